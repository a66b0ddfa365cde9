/*
 * Dispatches DddEvent application events to registered handler methods and records each outcome on
 * the event's source. For each event it stamps the handle time and runs every handler whose key,
 * read as a regular expression, fully matches the event type. It appends one EventResult per call,
 * stamps the finish time, then passes the event to each result handler. Other ApplicationEvent
 * types are ignored.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.DddEvent;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventResult;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventSource;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.eventhandler.EventHandlerMethodMapping;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler.EventResultHandler;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler.EventResultHandlerList;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async.AsyncAnnotation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * 事件总监听器
 *
 **/
@Slf4j
@Data
public class DddEventListener implements ApplicationListener {

    @Autowired
    private EventHandlerMethodMapping eventHandlerMethodMapping;
    @Autowired
    private EventResultHandlerList eventResultHandlerList;

    /**
     * 驱动非同步事件异步执行
     *
     * @param event
     * @return void
     */
    @AsyncAnnotation
    public void onApplicationEvent(ApplicationEvent event) {
        // The source of a DddEvent is cast to EventSource throughout, so a DddEvent built with any
        // other source type fails with ClassCastException.
        if (event instanceof DddEvent) {
            ((EventSource) event.getSource()).setHandleTime(System.currentTimeMillis());
            Map<String, EventHandlerMethodMapping.BeanMethod> beanMethodMaps = eventHandlerMethodMapping.getBeanMethodMaps();
            String eventType = ((EventSource) event.getSource()).getEventType();
            for (Map.Entry<String, EventHandlerMethodMapping.BeanMethod> stringBeanMethodEntry : beanMethodMaps.entrySet()) {
                String handlerType = stringBeanMethodEntry.getKey();
                EventHandlerMethodMapping.BeanMethod handler = stringBeanMethodEntry.getValue();
                // matches() needs the whole event type to match: key "order\\..*" matches
                // "order.created", while key "order" does not. The pattern is compiled again for
                // every handler on every event.
                Pattern p = Pattern.compile(handlerType);
                Matcher m = p.matcher(eventType);
                if (m.matches()) {
                    Object bean = handler.getBean();
                    Method method = handler.getMethod();
                    Object data = ((EventSource) event.getSource()).getData();
                    // eventType in the result is the matching handler key, not the event's own
                    // type.
                    EventResult eventResult = EventResult.builder().beanType(bean.getClass()).method(method).eventType(handlerType).build();
                    try {
                        // data is the only argument, so the handler method must take one parameter
                        // compatible with it; a mismatch raises IllegalArgumentException, recorded
                        // below as a failure.
                        Object invokeResult = method.invoke(bean, data);
                        eventResult.setSuccess(true);
                        eventResult.setResult(invokeResult);
                    } catch (Exception e) {
                        eventResult.setSuccess(false);
                        // An exception thrown by the handler itself arrives wrapped in
                        // InvocationTargetException, and that wrapper is what gets stored;
                        // catching here lets the remaining handlers still run.
                        eventResult.setException(e);
                        log.error("事件：" + event + "驱动" + bean.getClass().getSimpleName() + "." + method.getName() + "失败", e);
                    }
                    List eventResults = ((EventSource) event.getSource()).getEventResults();
                    // The list is created on the first match only, so it stays null when no
                    // handler matched.
                    if (eventResults == null) {
                        eventResults = new ArrayList<>();
                        ((EventSource) event.getSource()).setEventResults(eventResults);
                    }
                    eventResults.add(eventResult);
                }
            }
            ((EventSource) event.getSource()).setFinishTime(System.currentTimeMillis());
            handleEventResult(event);
            if (log.isDebugEnabled()) {
                log.debug("事件：" + event + "驱动完成调用。");
            }
        }
    }

    /**
     * 处理事件结果
     *
     * @param event
     * @return void
     */
    private void handleEventResult(ApplicationEvent event) {
        List<EventResultHandler> eventResultHandlers = eventResultHandlerList.getEventResultHandlers();
        // Result handlers run in list order; a failure in one is logged and does not stop the
        // rest.
        for (EventResultHandler handler : eventResultHandlers) {
            try {
                handler.handle(event);
            } catch (Exception e) {
                log.error("处理事件结果时，事件处理器<" + handler.getClass().getSimpleName() + ">处理失败", e);
            }
        }
    }

    /**
     * Runs once after injection, so both registries are filled before any event is dispatched.
     */
    @PostConstruct
    private void registerMethods() {
        eventHandlerMethodMapping.registerMethods();
        eventResultHandlerList.registerMethods();
    }
}
