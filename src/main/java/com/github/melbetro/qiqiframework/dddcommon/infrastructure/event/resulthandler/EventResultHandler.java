package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler;

import org.springframework.context.ApplicationEvent;

/**
 * Gets each DddEvent after its handlers have run, with their results on the EventSource.
 */
public interface EventResultHandler {
    void handle(ApplicationEvent event);
}
