/*
 * MyBatis-Plus mapper giving base CRUD on ProductPo rows in "t_product".
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.github.melbetro.qiqiframework.dddcommon.testapp.ProductPo;

public interface ProductMapper extends BaseMapper<ProductPo> {
}
