/*
 * Abstract contract for aggregate snapshots keyed by id. attach stores a snapshot, find reads it
 * and detach drops it, and detectChanges compares a current aggregate with the stored snapshot.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.Diff.DiffUtil;

import lombok.Data;

/**
 * 聚合根上下文：用于缓存聚合根快照，当更新后用快照比较差异
 */
@Data
public abstract class AggregateContext {

    public CacheObject cacheObject;

    public abstract void attach(String id, Aggregate aggregate);
    public abstract void detach(String id);
    public abstract Aggregate find(String id);
    public abstract DiffUtil.AggregateDiff detectChanges(String id, Aggregate aggregate);
}
