/*
 * Marks a field with a required selected string and an optional noSelected string, readable at
 * runtime.
 */
package com.lanrotro.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {
    String selected();
    String noSelected() default "";
}
