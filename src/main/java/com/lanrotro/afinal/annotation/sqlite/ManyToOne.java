/*
 * Runtime-retained field annotation marking a many-to-one link, with column naming the database
 * column.
 */
package com.lanrotro.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 多对一
 */

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface ManyToOne
{
	public String column() default "";
}
