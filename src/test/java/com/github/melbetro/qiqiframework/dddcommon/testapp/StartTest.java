/*
 * Starts the full test application and checks that @EnableQiQiDDDCommon registered its beans under
 * the expected names and types. These are the general repository, the cache object, the task
 * executor, the event listener and a RestTemplate.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.CacheObject;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.Repository;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.acl.AclService;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.event.DddEventListener;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
class StartTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void startsWithTheImportedBeans() {
        assertThat(context.getBean("generalRepositoryImpl")).isInstanceOf(Repository.class);
        // With no cache.type set, the cache object is built with a map.
        assertThat(context.getBean("cacheObject", CacheObject.class).getCacheMap()).isNotNull();
        assertThat(context.getBean("threadPoolTaskExecutor")).isInstanceOf(ThreadPoolTaskExecutor.class);
        assertThat(context.getBean("eventListener")).isInstanceOf(DddEventListener.class);
        assertThat(context.getBean(RestTemplate.class)).isNotNull();
        // AclService must hold the same RestTemplate instance as the context, not a copy of its
        // own.
        assertThat(context.getBean(AclService.class).getRestTemplateAutowired()).isSameAs(context.getBean(RestTemplate.class));
    }
}
