/*
 * Filled only when registerMethods runs, which needs SpringContextUtil to hold the context.
 * Calling it twice adds the handlers again, so each then appears twice in the list.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Every EventResultHandler bean of the context.
 */
@Data
public class EventResultHandlerList {

    private List<EventResultHandler> eventResultHandlers = new ArrayList<>();

    public void registerMethods() {
        eventResultHandlers.addAll(SpringContextUtil.getApplicationContext().getBeansOfType(EventResultHandler.class).values());
    }
}
