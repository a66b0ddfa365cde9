/*
 * Row of "t_product"; OrderService inserts one with id set to the order id times 100.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.baomidou.mybatisplus.annotation.TableName;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("t_product")
public class ProductPo implements Po {
    private Long id;
    private String name;
}
