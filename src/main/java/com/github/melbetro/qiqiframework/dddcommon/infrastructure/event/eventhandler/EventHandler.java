package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.eventhandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean method, taking the event data as its one parameter, that handles the events whose
 * type fully matches the regular expression value.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EventHandler {
    String value();
}
