/*
 * MyBatis-Plus CRUD mapper for OrderPo rows, registered by the mapper scan.
 */
package com.github.melbetro.qiqiframework.example.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.melbetro.qiqiframework.example.OrderPo;

public interface OrderMapper extends BaseMapper<OrderPo> {
}
