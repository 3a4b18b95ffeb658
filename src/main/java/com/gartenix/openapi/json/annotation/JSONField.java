/*
 * Retained at runtime so JSON.fields can read it; isPassword makes a String field go through
 * Encrypt.password before it is written.
 */
package com.gartenix.openapi.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 字段注解：isPassword 的字段加密后发送 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONField {
    boolean isPassword() default false;
}
