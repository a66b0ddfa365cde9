/*
 * Declares lazily created Spring beans for the aggregate cache and the general repository, and
 * picks the cache backend from the cache.type property. When cache.type is map or absent, an
 * in-memory expiring map backs the CacheObject. When it is redis, properties bound under
 * cache.redis build a JedisCluster that backs it instead. The CacheObject is passed into the
 * AggregateContext, which in turn is injected into the RepositoryImpl exposed as
 * generalRepositoryImpl.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.cache;

import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.AggregateContext;
import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.AggregateContextImpl;
import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.CacheObject;
import com.github.melbetro.qiqiframework.dddcommon.domain.repository.Repository;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.poassemble.PoAssembleUtil;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.repository.RepositoryImpl;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.JedisCluster;

@Configuration
public class CacheConfiguration {

    /**
     * Seconds before an idle entry expires; the in-memory map uses it and CacheObject is also
     * given it.
     */
    @Value("${cache.cacheExpiresTime:240}")
    private int cacheExpiresTime;

    @Value("${cache.cacheExpiresSize:10000}")
    private int cacheExpiresSize;

    @Value("${cache.appName:public}")
    private String appName;

    /**
     * The container calls afterInit on the new context once it is created, and the lazy flag
     * delays all of this until the bean is first requested.
     */
    @Bean(value = "aggregateContextImpl", initMethod = "afterInit")
    @Lazy
    public AggregateContext aggregateContextImpl(@Qualifier("cacheObject") CacheObject cacheObject) {
        AggregateContext aggregateContextImpl = new AggregateContextImpl();
        aggregateContextImpl.setCacheObject(cacheObject);
        return aggregateContextImpl;
    }

    @Bean("cacheMap")
    @Lazy
    @ConditionalOnExpression("#{'map'.equals(environment['cache.type']) || null == environment['cache.type']}")
    public Map cacheMap(){
        // Holds at most cacheExpiresSize entries (10000 by default), and under the ACCESSED policy
        // each read restarts an entry's 240-second clock; variableExpiration allows per-entry
        // expiration times.
        return ExpiringMap.builder().maxSize(cacheExpiresSize)
                .expiration(cacheExpiresTime, TimeUnit.SECONDS)
                .variableExpiration()
                .expirationPolicy(ExpirationPolicy.ACCESSED)
                .build();
    }

    @Bean
    @Lazy
    @ConditionalOnExpression("#{'redis'.equals(environment['cache.type'])}")
    @ConfigurationProperties(prefix = "cache.redis")
    public RedisProperties redisProperties(){
        return new RedisProperties();
    }

    @Bean
    @Lazy
    @ConditionalOnExpression("#{'redis'.equals(environment['cache.type'])}")
    @ConfigurationProperties(prefix = "cache.redis.pool")
    public GenericObjectPoolConfig baseObjectPoolConfig(){
        return new GenericObjectPoolConfig();
    }

    @Bean("jedisCluster")
    @Lazy
    @ConditionalOnExpression("#{'redis'.equals(environment['cache.type'])}")
    public JedisCluster jedisCluster(){
        // Expects nodes as comma-separated host:port pairs, e.g. "a:7000,b:7001" gives two nodes;
        // inside a @Configuration class, calls to redisProperties() return the container's bean
        // rather than a fresh object.
        Set<HostAndPort> nodes = Arrays.stream(redisProperties().getNodes().split(",")).map(item-> new HostAndPort(item.split(":")[0],Integer.parseInt(item.split(":")[1]))).collect(Collectors.toSet());
        String password = redisProperties().getPassword();
        // These timeout and attempt values are unboxed from Integer, so they must be set under
        // cache.redis, or a NullPointerException follows.
        int connectionTimeout = redisProperties().getConnectionTimeout();
        int soTimeout = redisProperties().getSoTimeout();
        int maxAttempts = redisProperties().getMaxAttempts();
        String clientName = redisProperties().getClientName();
        return new JedisCluster(nodes,connectionTimeout,soTimeout,maxAttempts,password,clientName,baseObjectPoolConfig());
    }

    @Bean("cacheObject")
    @Lazy
    @ConditionalOnBean(name = "cacheMap")
    public CacheObject cacheObjectMap(){
        CacheObject cacheObject = new CacheObject();
        cacheObject.setCacheExpiresTime(cacheExpiresTime);
        cacheObject.setAppName(appName);
        Map cacheMap = cacheMap();
        if(cacheMap != null){
            cacheObject.setCacheMap(cacheMap);
        }
        return cacheObject;
    }

    @Bean("cacheObject")
    @Lazy
    @ConditionalOnBean(name = "jedisCluster")
    public CacheObject cacheObject(){
        CacheObject cacheObject = new CacheObject();
        cacheObject.setCacheExpiresTime(cacheExpiresTime);
        cacheObject.setAppName(appName);
        JedisCluster jedisCluster = jedisCluster();
        if(jedisCluster != null){
            cacheObject.setJedisCluster(jedisCluster);
        }
        return cacheObject;
    }

    @Bean("generalRepositoryImpl")
    @Lazy
    public Repository generalRepositoryImpl(@Qualifier("aggregateContextImpl") AggregateContext aggregateContext){
        RepositoryImpl generalRepository = new RepositoryImpl();
        generalRepository.setAggregateContext(aggregateContext);
        return generalRepository;
    }

    @Bean
    @Lazy
    public PoAssembleUtil domainDoAssembleUtil(){
        return new PoAssembleUtil();
    }

}
