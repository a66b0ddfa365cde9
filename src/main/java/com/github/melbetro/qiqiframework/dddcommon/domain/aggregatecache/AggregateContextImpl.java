/*
 * Delegates every snapshot operation to the inherited CacheObject, so attach, find, detach and
 * detectChanges all use the same store keyed by id. detectChanges reads the stored snapshot and
 * passes it, together with the current aggregate, to DiffUtil.diff in that order.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.Diff.DiffUtil;

import java.util.Map;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;
import redis.clients.jedis.JedisCluster;

@Data
@Slf4j
public class AggregateContextImpl extends AggregateContext {

    /**
     * Logs which backend is active. The map wins when both are set, which matches CacheObject's
     * own precedence. cacheObject must be set before this runs.
     */
    public void afterInit(){
        Map<String, Aggregate> cacheMap = getCacheObject().getCacheMap();
        JedisCluster jedisCluster = getCacheObject().getJedisCluster();
        boolean mapCacheFlag = (cacheMap != null);
        boolean redisCacheFlag = (jedisCluster != null);
        if(mapCacheFlag) {
            log.info("DDD领域模型缓存使用的是： mapCache");
        } else if(redisCacheFlag){
            log.info("DDD领域模型缓存使用的是： redisCache");
        }
    }

    @Override
    public void attach(String id, Aggregate aggregate) {
        cacheObject.save(id, aggregate);
    }

    @Override
    public void detach(String id) {
        cacheObject.remove(id);
    }

    @Override
    public DiffUtil.AggregateDiff detectChanges(String id, Aggregate currentAggregate) {
        Aggregate snapshot = cacheObject.find(id);
        return DiffUtil.diff(currentAggregate, snapshot);
    }

    @Override
    public Aggregate find(String id) {
        return cacheObject.find(id);
    }
}
