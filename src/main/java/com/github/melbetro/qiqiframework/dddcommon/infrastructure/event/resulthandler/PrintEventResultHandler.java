/*
 * Logs, at info level, the event type together with each handler result of an event.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventResult;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventSource;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.ApplicationEvent;

/**
 * Logs each EventResult of the event.
 */
@Slf4j
public class PrintEventResultHandler implements EventResultHandler {

    @Override
    public void handle(ApplicationEvent event) {
        // The cast fails with ClassCastException for any event whose source is not an EventSource.
        EventSource eventSource = (EventSource) event.getSource();
        // An event with no result list logs nothing.
        if (eventSource.getEventResults() != null) {
            for (EventResult eventResult : eventSource.getEventResults()) {
                log.info("事件：" + eventSource.getEventType() + "，处理结果：" + eventResult);
            }
        }
    }
}
