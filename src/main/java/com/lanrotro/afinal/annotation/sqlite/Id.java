/*
 * Runtime-retained field annotation marking the primary-key field, with column naming its database
 * column.
 */
package com.lanrotro.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段，column 为对应的数据库列名
 */
@Target(value= { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Id
{
	public String column() default "";
}
