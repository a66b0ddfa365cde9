package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.domain.AggregateService;
import com.github.melbetro.qiqiframework.dddcommon.testapp.mapper.ProductMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class OrderService implements AggregateService {

    @Resource
    private ProductMapper productMapper;

    /**
     * Renames the order and writes a product row in the same transaction; fail throws afterwards.
     */
    public void renameAndRecord(Order order, String name, boolean fail) {
        order.rename(name);
        productMapper.insert(new ProductPo(order.getId() * 100, name));
        if (fail) {
            throw new IllegalStateException("service failed");
        }
    }
}
