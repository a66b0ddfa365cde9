/*
 * Boots the example as a Spring Boot app with the framework's DDD support and Swagger enabled,
 * then runs one order through two commands. After each command it prints every t_order row, so the
 * stored state can be seen changing.
 */
package com.github.melbetro.qiqiframework.example;

import com.github.melbetro.qiqiframework.dddcommon.domain.Application;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.config.EnableQiQiDDDCommon;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.config.EnableQiQiDDDSwagger;
import com.github.melbetro.qiqiframework.example.mapper.OrderMapper;

import javax.annotation.Resource;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Creates an order and changes it: each command, called from this Application, stores the order.
 */
@SpringBootApplication
@EnableQiQiDDDCommon
@EnableQiQiDDDSwagger
public class ExampleApplication implements Application, CommandLineRunner {

    @Resource
    private OrderMapper orderMapper;

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Override
    public void run(String... args) {
        // The new order has no snapshot yet, so the save after rename inserts its row and the save
        // after changeQuantity updates it.
        Order order = new Order(1L, "book", 1);
        order.rename("notebook");
        System.out.println("stored after rename: " + orderMapper.selectList(null));
        order.changeQuantity(3);
        System.out.println("stored after changeQuantity: " + orderMapper.selectList(null));
    }
}
