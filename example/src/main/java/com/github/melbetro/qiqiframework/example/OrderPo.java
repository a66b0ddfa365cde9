/*
 * Row of t_order; its property names match Order's so the property copy can fill it.
 */
package com.github.melbetro.qiqiframework.example;

import com.baomidou.mybatisplus.annotation.TableName;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;

import lombok.Data;

@Data
@TableName("t_order")
public class OrderPo implements Po {
    private Long id;
    private String name;
    private Integer quantity;
}
