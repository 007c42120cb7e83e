/*
 * Type-level field annotation kept at runtime, so reflection can find persisted fields; its only
 * element, id, defaults to false.
 */
package com.weltario.play.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 持久化字段，列名就是字段名；id = true 的字段是主键。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean id() default false;
}
