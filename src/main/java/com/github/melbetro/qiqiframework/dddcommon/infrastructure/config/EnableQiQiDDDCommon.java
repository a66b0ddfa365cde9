package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import com.github.melbetro.qiqiframework.dddcommon.domain.busivalid.DddValidationManager;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl.AclService;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.aclassemble.AclAssembleUtil;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.cache.CacheConfiguration;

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
@Import({SpringContextUtil.class, MyBatisMapperScannerConfig.class, CacheConfiguration.class
        , AsyncConfig.class, EventDrivenConfig.class, DddValidationManager.class, HttpConverterConfig.class, AclService.class, AclAssembleUtil.class})
public @interface EnableQiQiDDDCommon {
}
