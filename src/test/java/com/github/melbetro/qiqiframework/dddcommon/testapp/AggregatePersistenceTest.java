/*
 * Spring Boot test against the test app's order and product tables. Commands called from this
 * class are saved: a new order is inserted, a changed one updated, an unchanged one left alone,
 * and an entity command saves its root. It also checks finds, removal, and a service's commit and
 * rollback.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.github.melbetro.qiqiframework.dddcommon.domain.Application;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;
import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.AggregateContext;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.Repository;
import com.github.melbetro.qiqiframework.dddcommon.testapp.mapper.OrderMapper;
import com.github.melbetro.qiqiframework.dddcommon.testapp.mapper.ProductMapper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Jobs 2 to 5: this class is the Application that calls the commands.
 */
@SpringBootTest
class AggregatePersistenceTest implements Application {

    @Resource
    private OrderMapper orderMapper;
    @Resource
    private ProductMapper productMapper;
    @Resource
    private Repository generalRepositoryImpl;
    @Resource
    private AggregateContext aggregateContext;
    @Resource
    private OrderService orderService;

    /**
     * Calls a command from a class that is not an Application.
     */
    static class NotApplication {
        /**
         * Called from here rather than from an Application, so the rename must store nothing.
         */
        static void rename(Order order) {
            order.rename("ignored");
        }
    }

    @Test
    void commandsInsertUpdateOrLeaveTheRow() {
        orderMapper.insert(new OrderPo(9L, "other", 1));
        Order order = new Order(1L, "new", new OrderLine(1));
        order.rename("first");
        // The row's quantity of 1 comes from the OrderLine, so the conversion flattens the line
        // into the quantity column.
        assertThat(orderMapper.selectById(1L)).isEqualTo(new OrderPo(1L, "first", 1));

        // Finding by the order_id column attaches a snapshot, so the next command saves as an
        // update.
        Order found = (Order) generalRepositoryImpl.find(Collections.singletonMap("order_id", 1L), Order.class).get(0);
        found.rename("second");
        assertThat(orderMapper.selectById(1L).getName()).isEqualTo("second");
        assertThat(orderMapper.selectById(9L).getName()).isEqualTo("other");

        // an update from outside stays: a command that changes nothing issues no update
        orderMapper.updateById(new OrderPo(1L, "outside", 1));
        found.rename("second");
        assertThat(orderMapper.selectById(1L).getName()).isEqualTo("outside");

        Order failing = new Order(2L, "new", new OrderLine(1));
        // A command that throws stores nothing, so no row for id 2 appears.
        assertThatThrownBy(failing::fail).hasMessage("command failed");
        Order foreign = new Order(3L, "new", new OrderLine(1));
        NotApplication.rename(foreign);
        assertThat(orderMapper.selectBatchIds(java.util.Arrays.asList(2L, 3L))).isEmpty();
    }

    @Test
    void entityCommandSavesTheRootItCameFrom() {
        Order order = new Order(4L, "root", new OrderLine(1));
        order.rename("root");
        order.getLine().changeQuantity(5);
        // The line's command saved the order it belongs to, bringing the new quantity to the
        // order's row.
        assertThat(orderMapper.selectById(4L).getQuantity()).isEqualTo(5);
    }

    @Test
    void findsThroughConverterOrCopyAndRemoves() {
        orderMapper.insert(new OrderPo(5L, "stored", 7));
        Order order = (Order) generalRepositoryImpl.find(Collections.singletonMap("name", "stored"), Order.class).get(0);
        // The row's quantity lands in the line, a reshaping that a same-name property copy would
        // not do.
        assertThat(order.getLine().getQuantity()).isEqualTo(7);

        for (long id = 1; id <= 20; id++) {
            productMapper.insert(new ProductPo(id, "product" + id));
        }
        // An empty search map sets no conditions, so all 20 product rows come back, each with its
        // name.
        List<Entity> products = generalRepositoryImpl.find(Collections.emptyMap(), Product.class);
        assertThat(products).hasSize(20).allSatisfy(p -> assertThat(((Product) p).getName()).startsWith("product"));

        generalRepositoryImpl.remove(order, Order.class);
        assertThat(orderMapper.selectById(5L)).isNull();
        // remove also dropped the snapshot, so the context holds nothing under the order's context
        // id.
        assertThat(aggregateContext.find(Order.class.getName() + "_5")).isNull();
    }

    @Test
    void aggregateServiceCommitsOrRollsBack() throws Exception {
        Order order = new Order(6L, "before", new OrderLine(1));
        order.rename("before");

        orderService.renameAndRecord(order, "committed", false);
        assertThat(orderMapper.selectById(6L).getName()).isEqualTo("committed");
        // Called with false, the service commits both the rename and a product row with id 600.
        assertThat(productMapper.selectById(600L)).isNotNull();

        // Removing product 600 lets the rollback check see whether the failing call inserted it
        // again.
        productMapper.deleteById(600L);
        assertThatThrownBy(() -> orderService.renameAndRecord(order, "rolled back", true))
                .isInstanceOf(IllegalStateException.class).hasMessage("service failed");
        // With true the service throws, and both the rename and the product insert are rolled
        // back.
        assertThat(orderMapper.selectById(6L).getName()).isEqualTo("committed");
        assertThat(productMapper.selectById(600L)).isNull();

        // past 15 calls Method.invoke goes through a generated accessor, the aspect's reflective branch
        Method method = OrderService.class.getMethod("renameAndRecord", Order.class, String.class, boolean.class);
        // Twenty calls pass that threshold, so the later ones take the reflective branch.
        for (long id = 10; id < 30; id++) {
            method.invoke(orderService, new Order(id, "new", new OrderLine(1)), "reflective", false);
        }
        // No transaction is left bound to the test thread after the reflective calls.
        assertThat(TransactionSynchronizationManager.isActualTransactionActive()).isFalse();
    }
}
