/*
 * Converts an entity to its Po and back through a Spring bean found by naming convention from the
 * entity class, e.g. Order -> "orderPoAssemblerImpl": its first public toPo or toEntity method is
 * found by reflection, cached in methodMap and invoked with the source.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.poassemble;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.Po;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

public class PoAssembleUtil {

    private Map<String, Method> methodMap = new ConcurrentHashMap<>();

    public Po toPo(Object entity) {
        return (Po) invoke("toPo", entity, entity.getClass());
    }

    public Object toEntity(Po po, Class clazz) {
        return invoke("toEntity", po, clazz);
    }

    @SneakyThrows
    private Object invoke(String methodName, Object source, Class clazz) {
        String className = clazz.getSimpleName();
        Object poAssemble = SpringContextUtil.getBean(className.substring(0, 1).toLowerCase().concat(className.substring(1)) + "PoAssemblerImpl");
        if (poAssemble == null) {
            throw new Exception("未自定义" + className + "PO转化类！");
        }
        Method method = methodMap.get(className + methodName);
        if (method == null) {
            for (Method m : poAssemble.getClass().getMethods()) {
                if (m.getName().equals(methodName)) {
                    methodMap.put(className + methodName, m);
                    method = m;
                    break;
                }
            }
        }
        return method.invoke(poAssemble, source);
    }
}
