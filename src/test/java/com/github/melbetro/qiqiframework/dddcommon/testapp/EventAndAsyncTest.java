/*
 * Publishes DddEvent objects through the Spring context and checks the results written back into
 * each EventSource. The test waits until the result handler in EventHandlers has queued the event
 * before it reads them. It also checks that a method marked @AsyncAnnotation runs on the executor
 * pool.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.DddEvent;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventResult;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.entity.EventSource;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;

@SpringBootTest
class EventAndAsyncTest {

    @Resource
    private ApplicationContext context;
    @Resource
    private EventHandlers eventHandlers;

    /**
     * Polls the shared queue for up to 10 seconds per attempt. It skips events whose source is not
     * this one, because the queue keeps events from earlier publishes and earlier tests. A null
     * from a timeout ends the loop and fails the assertion that follows.
     */
    private EventSource publish(String eventType) throws InterruptedException {
        EventSource source = new EventSource();
        source.setEventType(eventType);
        source.setData("order 1");
        context.publishEvent(new DddEvent(source));
        ApplicationEvent handled;
        do {
            handled = eventHandlers.handledEvents().poll(10, TimeUnit.SECONDS);
        } while (handled != null && handled.getSource() != source);
        assertThat(handled).as("event handed to the result handlers").isNotNull();
        return source;
    }

    @Test
    void eventRunsTheMatchingHandlers() throws Exception {
        // "order.created" matches both handler patterns, so there are two results: the success
        // returns "handled order 1", and the failure holds an InvocationTargetException because
        // the handler is invoked by reflection.
        EventSource source = publish("order.created");
        assertThat(source.getHandleTime()).isNotNull();
        assertThat(source.getFinishTime()).isGreaterThanOrEqualTo(source.getHandleTime());
        assertThat(source.getEventResults()).hasSize(2);
        EventResult success = source.getEventResults().stream().filter(EventResult::isSuccess).findFirst().get();
        EventResult failure = source.getEventResults().stream().filter(r -> !r.isSuccess()).findFirst().get();
        assertThat(success.getResult()).isEqualTo("handled order 1");
        assertThat(failure.getException()).isInstanceOf(InvocationTargetException.class);

        // "order.paid" matches only the "order\\..*" pattern, which gives one result.
        // "customer.created" matches neither pattern, so the results stay null rather than an
        // empty list.
        assertThat(publish("order.paid").getEventResults()).hasSize(1);
        assertThat(publish("customer.created").getEventResults()).isNull();
    }

    @Test
    void asyncMethodRunsOnThePool() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CompletableFuture<String> threadName = new CompletableFuture<>();
        // The null result comes back before the latch is released. If the method ran on the
        // caller's thread, release.await() would block here and the test would never reach
        // countDown.
        assertThat(eventHandlers.runAsync(release, threadName)).isNull();
        release.countDown();
        assertThat(threadName.get(10, TimeUnit.SECONDS)).startsWith("threadPoolTaskExecutor");
    }
}
