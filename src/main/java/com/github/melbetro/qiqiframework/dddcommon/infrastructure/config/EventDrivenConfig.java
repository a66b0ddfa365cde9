/*
 * Wires the event infrastructure: the handler-method mapping, the result-handler list and a
 * printing result handler become beans, and a DddEventListener receives the mapping and list
 * through setters.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.DddEventListener;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.eventhandler.EventHandlerMethodMapping;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler.EventResultHandlerList;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler.PrintEventResultHandler;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

@Slf4j
@Configuration
public class EventDrivenConfig {

    @Bean
    @Lazy
    public DddEventListener eventListener() {
        DddEventListener dddEventListener = new DddEventListener();
        // Inside a @Configuration class these calls go through Spring's proxy, so the listener
        // gets the same singleton beans exposed below rather than fresh instances.
        dddEventListener.setEventHandlerMethodMapping(eventHandlerMethodMapping());
        dddEventListener.setEventResultHandlerList(eventResultHandlerList());
        return dddEventListener;
    }

    @Bean
    public EventResultHandlerList eventResultHandlerList() {
        return new EventResultHandlerList();
    }


    @Bean
    public PrintEventResultHandler printEventResultHandler() {
        return new PrintEventResultHandler();
    }

    @Bean
    public EventHandlerMethodMapping eventHandlerMethodMapping() {
        return new EventHandlerMethodMapping();
    }
}
