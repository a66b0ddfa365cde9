/*
 * A Spring component that declares two @EventHandler methods with regex patterns matched against
 * the event type. It also acts as the EventResultHandler that queues every event it receives, so
 * tests can wait for handling to finish. It carries an @AsyncAnnotation method for the pool test.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.eventhandler.EventHandler;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.resulthandler.EventResultHandler;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async.AsyncAnnotation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.context.ApplicationEvent;
import org.springframework.stereotype.Component;

/**
 * Event handlers, a result handler that queues the events it gets, and an asynchronous method.
 */
@Component
public class EventHandlers implements EventResultHandler {

    /**
     * Unbounded and never cleared, so it keeps events from every publish for the life of the
     * context.
     */
    private final BlockingQueue<ApplicationEvent> handledEvents = new LinkedBlockingQueue<>();

    public BlockingQueue<ApplicationEvent> handledEvents() {
        return handledEvents;
    }

    @EventHandler("order\\..*")
    public String onOrder(Object data) {
        return "handled " + data;
    }

    /**
     * Its pattern also matches "order.created", so that event gets one success and one failure.
     */
    @EventHandler("order\\.created")
    public String failOnCreated(Object data) {
        throw new IllegalStateException("handler failed");
    }

    @Override
    public void handle(ApplicationEvent event) {
        handledEvents.add(event);
    }

    @AsyncAnnotation
    public String runAsync(CountDownLatch release, CompletableFuture<String> threadName) throws InterruptedException {
        release.await();
        threadName.complete(Thread.currentThread().getName());
        return "finished";
    }
}
