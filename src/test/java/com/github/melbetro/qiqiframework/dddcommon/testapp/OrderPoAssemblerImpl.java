package com.github.melbetro.qiqiframework.dddcommon.testapp;

import org.springframework.stereotype.Component;

/**
 * The converter that PoAssembleUtil finds for Order by its name.
 */
@Component
public class OrderPoAssemblerImpl {

    public OrderPo toPo(Order order) {
        return new OrderPo(order.getId(), order.getName(), order.getLine().getQuantity());
    }

    public Order toEntity(OrderPo po) {
        return new Order(po.getOrderId(), po.getName(), new OrderLine(po.getQuantity()));
    }
}
