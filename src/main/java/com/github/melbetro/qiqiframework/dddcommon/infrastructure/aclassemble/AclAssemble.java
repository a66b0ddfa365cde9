package com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble;

/**
 * ACL转化类接口
 **/

public interface AclAssemble {
    /**
     * 防腐层对象转化为内部PO
     *
     * @param source 防腐层对象
     * @return PO类对象
     */
    Object toAclPo(Object source);

    /**
     * 内部PO对象转化为防腐层对象
     *
     * @param source PO类对象
     * @return 防腐层对象
     */
    Object toAclDto(Object source);
}
