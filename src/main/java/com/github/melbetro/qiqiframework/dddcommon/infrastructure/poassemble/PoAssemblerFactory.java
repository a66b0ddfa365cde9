/*
 * Static entry points for Po conversion over the PoAssembleUtil bean. toEntity falls back to a deep
 * property copy into c when the conversion throws for any reason, including the lack of a
 * converter bean.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.poassemble;

import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.PropertiesCopyUtil;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

public interface PoAssemblerFactory {

    static Po toPo(Object entity) {
        return SpringContextUtil.getBean(PoAssembleUtil.class).toPo(entity);
    }

    static Entity toEntity(Po po, Class c) {
        try {
            return (Entity) SpringContextUtil.getBean(PoAssembleUtil.class).toEntity(po, c);
        } catch (Exception e) {
            return (Entity) PropertiesCopyUtil.deepCopyProperties(po, c);
        }
    }
}
