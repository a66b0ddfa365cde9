/*
 * Holds the Redis cluster settings bound from cache.redis; nodes is a comma-separated list of
 * host:port pairs.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.cache;

import lombok.Data;

@Data
public class RedisProperties {
    private String nodes;
    private String password;
    private Integer connectionTimeout;
    private Integer soTimeout;
    private Integer maxAttempts;
    private String clientName;
    private Integer maxTotal;
    private Integer maxIdle;
    private Integer minIdle;
}
