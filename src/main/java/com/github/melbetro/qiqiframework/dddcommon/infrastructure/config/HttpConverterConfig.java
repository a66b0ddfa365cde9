package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * The RestTemplate of AclService; with Jackson on the classpath its converters send and read JSON.
 */
@Configuration
public class HttpConverterConfig {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
