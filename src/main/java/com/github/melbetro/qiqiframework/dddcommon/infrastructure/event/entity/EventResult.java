package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity;

import java.lang.reflect.Method;

import lombok.Builder;
import lombok.Data;

/**
 * The outcome of one handler method run for an event.
 */
@Data
@Builder
public class EventResult {
    private Class beanType;
    private Method method;
    private String eventType;
    private boolean success;
    private Object result;
    private Exception exception;
}
