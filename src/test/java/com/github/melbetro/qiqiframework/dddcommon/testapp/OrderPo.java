/*
 * Flat table row for an Order in "t_order": orderId is the @TableId, and quantity holds the single
 * OrderLine's quantity.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("t_order")
public class OrderPo implements Po {
    @TableId
    private Long orderId;
    private String name;
    private Integer quantity;
}
