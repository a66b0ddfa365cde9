package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import lombok.SneakyThrows;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

public class PropertiesCopyUtil {

    /**
     * Creates a new c holding the source's same-named readable properties. A nested bean is copied
     * into a new object of the target property's type; simple values, collections, maps and arrays
     * are set as they are. A property whose value does not fit the target type is left unset.
     */
    @SneakyThrows
    public static <T> T deepCopyProperties(Object source, Class<T> c) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(c);
        for (PropertyDescriptor targetPd : BeanUtils.getPropertyDescriptors(c)) {
            PropertyDescriptor sourcePd = BeanUtils.getPropertyDescriptor(source.getClass(), targetPd.getName());
            Method writeMethod = targetPd.getWriteMethod();
            if (writeMethod == null || sourcePd == null || sourcePd.getReadMethod() == null) {
                continue;
            }
            Object value = sourcePd.getReadMethod().invoke(source);
            Class<?> type = targetPd.getPropertyType();
            if (value != null && !BeanUtils.isSimpleValueType(value.getClass()) && !value.getClass().isArray()
                    && !(value instanceof Collection) && !(value instanceof Map)) {
                Class<?> nestedType = type.isInterface() || Modifier.isAbstract(type.getModifiers()) ? value.getClass() : type;
                value = deepCopyProperties(value, nestedType);
            }
            if (ClassUtils.isAssignableValue(type, value)) {
                writeMethod.invoke(target, value);
            }
        }
        return target;
    }
}
