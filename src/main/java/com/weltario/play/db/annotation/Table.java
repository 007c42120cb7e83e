/*
 * Type annotation kept at runtime; name has no default, so each annotated class must supply its
 * table name.
 */
package com.weltario.play.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体对应的表名，DBManager 运行时通过反射读取。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
