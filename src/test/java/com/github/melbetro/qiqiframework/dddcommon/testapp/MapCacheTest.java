/*
 * Runs the shared cache cycle with the default settings and checks that snapshots go into the
 * in-memory map keyed by the context id, with no Redis cluster.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;

@SpringBootTest
class MapCacheTest extends CacheCycle {

    @Test
    void mapIsTheDefaultBackend(CapturedOutput output) {
        String contextId = cycle(11L, "mapCache", output);
        assertThat(cacheObject.getJedisCluster()).isNull();
        assertThat(cacheObject.getCacheMap()).containsKey(contextId);
    }
}
