package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity;

import java.util.List;

import lombok.Data;

/**
 * The source of a DddEvent: the handlers whose expression matches eventType get data; the listener
 * records the times and one result per handler run.
 */
@Data
public class EventSource {
    private String eventType;
    private Object data;
    private Long handleTime;
    private Long finishTime;
    private List<EventResult> eventResults;
}
