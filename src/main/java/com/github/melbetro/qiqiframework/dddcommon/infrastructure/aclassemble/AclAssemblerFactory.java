/*
 * Static entry points for ACL conversion that fetch the AclAssembleUtil bean. If the custom
 * conversion throws for any reason, including the lack of a converter bean for c, they fall back
 * to a deep property copy into c.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.PropertiesCopyUtil;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

/**
 * ACL转化类工厂
 **/

public interface AclAssemblerFactory {

    /**
     * 防腐层对象转化为内部PO
     *
     * @param aclDto 防腐层对象
     * @param c      PO类对象
     * @return PO类对象
     */
    public static Object toAclPo(Object aclDto, Class c) {
        AclAssembleUtil aclAssembleUtil = SpringContextUtil.getBean(AclAssembleUtil.class);
        Object aclPo = null;
        try {
            aclPo = aclAssembleUtil.toAclPo(aclDto, c);
        } catch (Exception e) {
            // The catch also covers exceptions raised inside a custom converter, so a failing
            // converter yields a plain property copy instead of an error.
            aclPo = PropertiesCopyUtil.deepCopyProperties(aclDto, c);
        }
        return aclPo;
    }

    /**
     * 内部PO对象转化为防腐层对象
     *
     * @param po PO对象
     * @param c  防腐层对象
     * @return 转化后的ACL对象
     */
    public static <T> T toAclDto(Object po, Class<T> c) {
        AclAssembleUtil aclAssembleUtil = SpringContextUtil.getBean(AclAssembleUtil.class);
        Object aclDto = null;
        try {
            aclDto = aclAssembleUtil.toAclDto(po, c);
        } catch (Exception e) {
            aclDto = PropertiesCopyUtil.deepCopyProperties(po, c);
        }
        return (T) aclDto;
    }
}
