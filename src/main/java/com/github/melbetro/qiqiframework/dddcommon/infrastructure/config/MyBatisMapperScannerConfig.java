package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the application's MyBatis-Plus mappers under the package named by ddd.mapper.basePackage:
 * OrderMapper becomes the bean orderMapper.
 */
@Configuration
@MapperScan("${ddd.mapper.basePackage}")
public class MyBatisMapperScannerConfig {
}
