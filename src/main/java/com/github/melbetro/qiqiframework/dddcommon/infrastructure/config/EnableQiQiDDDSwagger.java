package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.swagger2.SwaggerConfig;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * ddd公共模块配置项
 **/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(SwaggerConfig.class)
public @interface EnableQiQiDDDSwagger {
}
