/*
 * Runtime-retained field annotation marking a one-to-many link; manyColumn has no default, so
 * every use must set it.
 */
package com.lanrotro.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一对多<br>
 * <br>
 * 例如：
 * @OneToMany(manyColumn = "userId")
 * public List<Message> messages;
 */

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface OneToMany
{
	public String manyColumn();
}
