/*
 * Needs SpringContextUtil to hold the context before registerMethods runs. Each annotated method
 * is stored with the bean instance it will be invoked on.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.eventhandler;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.util.ClassUtils;

/**
 * The @EventHandler methods of the context's beans, keyed by their event-type expression.
 */
@Data
public class EventHandlerMethodMapping {

    /**
     * Keyed by expression text: when two methods share an expression, only the last one registered
     * stays.
     */
    private Map<String, BeanMethod> beanMethodMaps = new LinkedHashMap<>();

    public void registerMethods() {
        ApplicationContext applicationContext = SpringContextUtil.getApplicationContext();
        for (String beanName : applicationContext.getBeanDefinitionNames()) {
            // false keeps getType from initialising FactoryBeans; a type that can't be determined
            // comes back null and the bean is skipped.
            Class<?> beanType = applicationContext.getType(beanName, false);
            if (beanType == null) {
                continue;
            }
            // getUserClass looks past a CGLIB subclass to the class whose methods carry the
            // annotation.
            Map<Method, EventHandler> methods = MethodIntrospector.selectMethods(ClassUtils.getUserClass(beanType),
                    (MethodIntrospector.MetadataLookup<EventHandler>) method -> AnnotatedElementUtils.findMergedAnnotation(method, EventHandler.class));
            methods.forEach((method, eventHandler) ->
                    beanMethodMaps.put(eventHandler.value(), new BeanMethod(applicationContext.getBean(beanName), method)));
        }
    }

    @Data
    @AllArgsConstructor
    public static class BeanMethod {
        private Object bean;
        private Method method;
    }
}
