/*
 * Keeps per-thread state in three static expiring maps keyed by thread id: the last recorded
 * aggregate root, its class, and an integer counter. Each entry expires 60 seconds after it was
 * last read or written, because ExpirationPolicy.ACCESSED restarts the timer on access. Nothing in
 * this class removes entries otherwise. The aspects write the root and class through the setters
 * and read them back through the getters on the same thread.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aspectjaop;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;

import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

public class ThreadLocalAggregateAopUtil {
    private static final ExpiringMap<Long, Integer> threadCountMap = ExpiringMap.builder()
            .expiration(60L, TimeUnit.SECONDS)
            .variableExpiration()
            .expirationPolicy(ExpirationPolicy.ACCESSED)
            .build();

    private static final ExpiringMap<Long, Aggregate> threadAggregateObjectMap = ExpiringMap.builder()
            .expiration(60L, TimeUnit.SECONDS)
            .variableExpiration()
            .expirationPolicy(ExpirationPolicy.ACCESSED)
            .build();
    private static final ExpiringMap<Long, Class> threadAggregateClassMap = ExpiringMap.builder()
            .expiration(60L, TimeUnit.SECONDS)
            .variableExpiration()
            .expirationPolicy(ExpirationPolicy.ACCESSED)
            .build();

    public static void setAggregate(Long threadId, Aggregate aggregate){
        threadAggregateObjectMap.put(threadId, aggregate);
    }

    public static Aggregate getAggregate(Long threadId){
        return threadAggregateObjectMap.get(threadId);
    }

    public static <T extends Aggregate> void setAggregateClass(Long threadId, Class<T> aClass){
        threadAggregateClassMap.put(threadId, aClass);
    }

    public static <T extends Aggregate> Class getAggregateClass(Long threadId){
        return threadAggregateClassMap.get(threadId);
    }

    /**
     * A missing count is stored as 0 before returning, which also starts that entry's expiry
     * timer.
     */
    public static int  getCount(Long threadId){
        Integer count = threadCountMap.get(threadId);
        if(count == null){
            threadCountMap.put(threadId, 0);
            count = 0;
        }
        return count;
    }

    /**
     * A missing or expired count is treated as 0. For example, the first call stores and returns
     * 1, and a second call returns 2.
     */
    public static int plusCount(Long threadId){
        Integer count = threadCountMap.get(threadId);
        if(count == null){
            count = 0;
        }
        threadCountMap.put(threadId, ++count);
        return count;
    }

    /**
     * Decrements from the stored value or from 0. On a missing entry this stores and returns -1.
     */
    public static int subtractCount(Long threadId){
        Integer count = threadCountMap.get(threadId);
        if(count == null){
            count = 0;
        }
        threadCountMap.put(threadId, --count);
        return count;
    }
}
