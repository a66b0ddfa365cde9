package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the ApplicationContext so that aspects, factories and other plain objects reach its beans.
 */
@Component
public class SpringContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextUtil.applicationContext = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Returns null when no bean has that name, so callers can tell a missing converter apart.
     */
    public static Object getBean(String name) {
        return applicationContext.containsBean(name) ? applicationContext.getBean(name) : null;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }
}
