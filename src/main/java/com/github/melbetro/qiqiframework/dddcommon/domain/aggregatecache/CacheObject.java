/*
 * Stores aggregate snapshots either in an in-memory map or in a Redis cluster, and uses the map
 * whenever it is non-null. Redis keys join appName, an underscore and the id, so appName "order"
 * with id "42" becomes "order_42". Values are serialized with SerializeUtil and expire after
 * cacheExpiresTime seconds.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache;

import com.baomidou.mybatisplus.core.toolkit.SerializationUtils;
import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SerializeUtil;

import java.util.Map;

import lombok.Data;
import redis.clients.jedis.JedisCluster;

/**
 * 缓存对象
 * 两种实现方式：
 * 1、服务器内存中的map缓存
 * 2、redis缓存
 */
@Data
public class CacheObject {
    private String appName;
    private int cacheExpiresTime;
    private Map<String, Aggregate> cacheMap;

    private JedisCluster jedisCluster;

    public Aggregate find(String id) {
        if(cacheMap != null){
            return cacheMap.get(id);
        } else {
            byte[] bytes = jedisCluster.get((appName+"_"+id).getBytes());
            if(bytes != null) {
                Aggregate t = (Aggregate) SerializeUtil.unSerialise(bytes);
                // Each successful Redis read resets the expiry, so an entry lives cacheExpiresTime
                // seconds past its last read or write.
                jedisCluster.expire((appName+"_"+id).getBytes(), cacheExpiresTime);
                return t;
            } else {
                return null;
            }
        }
    }

    public void save(String id, Aggregate t) {
        if(cacheMap != null){
            // Stores a serialization-based deep copy, so later changes to the live aggregate leave
            // the snapshot intact for diffing.
            cacheMap.put(id, SerializationUtils.clone(t));
        } else if(jedisCluster != null){
            jedisCluster.setex((appName+"_"+id).getBytes(), cacheExpiresTime, SerializeUtil.serialise(t));
        }
    }

    public void remove(String id) {
        if(cacheMap != null){
            cacheMap.remove(id);
        } else if(jedisCluster != null){
            jedisCluster.del((appName+"_"+id).getBytes());
        }
    }
}
