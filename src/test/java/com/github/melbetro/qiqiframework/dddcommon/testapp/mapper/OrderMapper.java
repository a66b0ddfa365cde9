/*
 * MyBatis-Plus mapper giving base CRUD on OrderPo rows in "t_order".
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.melbetro.qiqiframework.dddcommon.testapp.OrderPo;

public interface OrderMapper extends BaseMapper<OrderPo> {
}
