package com.github.melbetro.qiqiframework.dddcommon.infrastructure;

/**
 * Po - 领域模型实体的数据存储对象，Data Object
 * <p>
 * 标志接口
 * <p>
 * Po承载持久化对象，Entity承载领域对象
 * <p>
 * 一般情况：
 * Entity <=========> Po <=========> Table
 */
public interface Po {

}
