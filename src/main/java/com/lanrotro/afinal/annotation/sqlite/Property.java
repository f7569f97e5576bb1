package com.lanrotro.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置字段对应的数据库列
 */

@Target(value = { ElementType.FIELD })
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Property
{
	/**
	 * 数据库字段名称
	 */
	public String column() default "";
	/**
	 * 数据库字段默认值
	 */
	public String defaultValue() default "";
}
