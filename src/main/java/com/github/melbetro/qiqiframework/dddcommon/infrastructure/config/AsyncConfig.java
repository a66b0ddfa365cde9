/*
 * Declares the Spring thread pool for asynchronous work, sized from ddd.async.threadpool.*
 * properties, and registers the AsyncAspectjAop bean.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.config;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.async.AsyncAspectjAop;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
public class AsyncConfig {
    /**
     * Defaults apply when a property is absent: 10 core threads, 20 max, a queue of 100, and idle
     * threads above core kept 180 seconds.
     */
    @Value("${ddd.async.threadpool.corePoolSize:10}")
    private int corePoolSize;
    @Value("${ddd.async.threadpool.maxPoolSize:20}")
    private int maxPoolSize;
    @Value("${ddd.async.threadpool.queueCapacity:100}")
    private int queueCapacity;
    @Value("${ddd.async.threadpool.keepAliveSeconds:180}")
    private int keepAliveSeconds;


    @Bean("threadPoolTaskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(corePoolSize);
        // With ThreadPoolTaskExecutor, threads beyond the core 10 start only once the 100-slot
        // queue is full, so by default the 11th thread appears at the 111th concurrent task.
        threadPoolTaskExecutor.setMaxPoolSize(maxPoolSize);
        threadPoolTaskExecutor.setQueueCapacity(queueCapacity);
        threadPoolTaskExecutor.setKeepAliveSeconds(keepAliveSeconds);
        return threadPoolTaskExecutor;
    }

    @Bean
    public AsyncAspectjAop asyncAop(){
        return new AsyncAspectjAop();
    }

}
