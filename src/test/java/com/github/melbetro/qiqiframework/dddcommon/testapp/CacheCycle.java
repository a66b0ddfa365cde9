/*
 * Shared cycle for tests that each cover one cache backend; subclasses pass the backend name and
 * the captured output. It inserts an order through a command, finds it, changes it through a
 * command, then checks the row, the snapshot the backend holds and the log line naming the
 * backend.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.melbetro.qiqiframework.dddcommon.domain.Application;
import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.CacheObject;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.Repository;
import com.github.melbetro.qiqiframework.dddcommon.testapp.mapper.OrderMapper;

import java.util.Collections;

import javax.annotation.Resource;

import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Job 6: the save, find and change cycle of an aggregate over the configured cache backend.
 */
@ExtendWith(OutputCaptureExtension.class)
abstract class CacheCycle implements Application {

    @Resource
    private OrderMapper orderMapper;
    @Resource
    private Repository generalRepositoryImpl;
    @Resource
    protected CacheObject cacheObject;

    /**
     * Returns the context id of the aggregate, whose snapshot the backend holds.
     */
    String cycle(long id, String backend, CapturedOutput output) {
        Order order = new Order(id, "new", new OrderLine(1));
        order.rename("cached");
        // find attaches the loaded order under the same context id the insert used.
        Order found = (Order) generalRepositoryImpl.find(Collections.singletonMap("order_id", id), Order.class).get(0);
        found.rename("changed");
        assertThat(orderMapper.selectById(id).getName()).isEqualTo("changed");
        String contextId = Order.class.getName() + "_" + id;
        // The backend holds the state attached after the update, so the name there is already
        // changed.
        assertThat(((Order) cacheObject.find(contextId)).getName()).isEqualTo("changed");
        assertThat(output).contains("DDD领域模型缓存使用的是： " + backend);
        return contextId;
    }
}
