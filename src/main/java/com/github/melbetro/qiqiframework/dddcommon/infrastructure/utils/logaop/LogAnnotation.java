/*
 * Runtime-retained marker on methods or types that the logging aspect's pointcut matches;
 * @Inherited passes a class-level use on to subclasses.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.logaop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @desc 日志注解，value默认为INFO
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@Qualifier
public @interface LogAnnotation {

    // Free-form text, so any level name is accepted without checking.
    String value() default "INFO";

}
