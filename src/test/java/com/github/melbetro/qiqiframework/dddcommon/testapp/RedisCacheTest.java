/*
 * Runs the cache cycle with the Redis backend and checks that the snapshot is kept in the cluster
 * under an expiring key rather than in the map.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

/**
 * Runs against the redis-server cluster node named by the system property redis.nodes.
 */
@SpringBootTest(properties = {"cache.type=redis", "cache.redis.nodes=${redis.nodes}", "cache.redis.connectionTimeout=2000",
        "cache.redis.soTimeout=2000", "cache.redis.maxAttempts=3", "cache.appName=test", "cache.cacheExpiresTime=120"})
class RedisCacheTest extends CacheCycle {

    @Test
    void redisClusterHoldsTheSnapshots(CapturedOutput output) {
        String contextId = cycle(12L, "redisCache", output);
        assertThat(cacheObject.getCacheMap()).isNull();
        // The key is the appName "test", an underscore, then the context id. Its TTL must fall
        // within cacheExpiresTime, which is 120 seconds.
        assertThat(cacheObject.getJedisCluster().ttl(("test_" + contextId).getBytes())).isBetween(1L, 120L);
    }
}
