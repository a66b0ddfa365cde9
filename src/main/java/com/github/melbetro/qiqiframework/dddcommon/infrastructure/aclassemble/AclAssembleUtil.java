/*
 * Converts an object between its anti-corruption-layer form and its internal PO form through a
 * Spring bean found by naming convention from the target class. If that bean implements
 * AclAssemble the call goes through the interface. Otherwise the first public method with the
 * matching name is found by reflection, cached in methodMap and invoked.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

public class AclAssembleUtil {
    /**
     * Cache of reflected converter methods keyed by simple class name plus operation, e.g.
     * "UserPotoAclPo" for clazz UserPo; filled on first use and reused afterwards.
     */
    private Map<String, Method> methodMap = new ConcurrentHashMap<>();

    @SneakyThrows
    public Object toAclPo(Object source, Class clazz) {
        Object aclAssemble = getAclAssemble(clazz);
        if (aclAssemble == null) {
            throw new Exception("未自定义" + clazz.getSimpleName() + "ACL转化类！");
        }
        if(aclAssemble instanceof AclAssemble){
            return ((AclAssemble) aclAssemble).toAclPo(source);
        }
        // Only the method name is matched, so the first public toAclPo the bean exposes is used
        // and must accept source as its single argument.
        Method toAclPoMethod = methodMap.get(clazz.getSimpleName() + "toAclPo");
        if (toAclPoMethod == null) {
            Method[] methods = aclAssemble.getClass().getMethods();
            for (Method m : methods) {
                if (m.getName().equals("toAclPo")) {
                    methodMap.put(clazz.getSimpleName() + "toAclPo", m);
                    toAclPoMethod = m;
                    break;
                }
            }
        }
        return toAclPoMethod.invoke(aclAssemble, source);
    }

    @SneakyThrows
    public Object toAclDto(Object source, Class clazz) {
        Object aclAssemble = getAclAssemble(clazz);
        if (aclAssemble == null) {
            throw new Exception("未自定义" + clazz.getSimpleName() + "ACL转化类！");
        }
        if(aclAssemble instanceof AclAssemble){
            return ((AclAssemble) aclAssemble).toAclDto(source);
        }
        Method toAclDtoMethod = methodMap.get(clazz.getSimpleName() + "toAclDto");
        if (toAclDtoMethod == null) {
            Method[] methods = aclAssemble.getClass().getMethods();
            for (Method m : methods) {
                if (m.getName().equals("toAclDto")) {
                    methodMap.put(clazz.getSimpleName() + "toAclDto", m);
                    toAclDtoMethod = m;
                    break;
                }
            }
        }
        return toAclDtoMethod.invoke(aclAssemble, source);
    }

    private Object getAclAssemble(Class clazz) {
        String className = clazz.getSimpleName();
        // Bean name is the simple name with a lowercased first letter plus a fixed suffix, e.g.
        // UserPo becomes "userPoAclAssemblerImpl".
        String beanName = className.substring(0, 1).toLowerCase().concat(className.substring(1)) + "AclAssemblerImpl";
        return SpringContextUtil.getBean(beanName);
    }
}
