/*
 * Spring application event whose source is the EventSource naming the type and data.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity;

import org.springframework.context.ApplicationEvent;

public class DddEvent extends ApplicationEvent {

    public DddEvent(EventSource source) {
        super(source);
    }
}
