package com.github.melbetro.qiqiframework.example;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.PropertiesCopyUtil;

import org.springframework.stereotype.Component;

/**
 * Found by its name, orderPoAssemblerImpl, when an Order is stored or read.
 */
@Component
public class OrderPoAssemblerImpl {

    public OrderPo toPo(Order order) {
        return PropertiesCopyUtil.deepCopyProperties(order, OrderPo.class);
    }

    public Order toEntity(OrderPo po) {
        return new Order(po.getId(), po.getName(), po.getQuantity());
    }
}
