/*
 * Subclasses supply the storage hooks, and aggregateContext must be set before any call. find
 * records a snapshot for every entity it loads, so the next save compares against what was read.
 * remove deletes the row and drops its snapshot.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain.repository;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;
import com.github.melbetro.qiqiframework.dddcommon.domain.aggregatecache.AggregateContext;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.Diff.DiffUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Repository on four storage hooks, with the AggregateContext keeping one snapshot per aggregate
 * class and idValue: a save inserts an aggregate without snapshot, updates a changed one and
 * leaves an unchanged one alone.
 */
@Data
public abstract class RepositorySupport implements Repository {

    private AggregateContext aggregateContext;

    public abstract void onInsert(Entity entity, Class c);

    public abstract List<Entity> onSelect(Map<String, Object> searchMap, Class c);

    public abstract void onUpdate(Entity entity, Map<String, Object> searchMap, Class c);

    public abstract void onDelete(Map<String, Object> searchMap, Class c);

    @Override
    public void save(Aggregate aggregate, Class c) {
        String id = contextId(aggregate, c);
        // newAggregate is set when no snapshot is held for id; otherwise changedFields lists the
        // fields that differ.
        DiffUtil.AggregateDiff diff = aggregateContext.detectChanges(id, aggregate);
        if (diff.isNewAggregate()) {
            onInsert((Entity) aggregate, c);
        } else if (diff.isChanged()) {
            onUpdate((Entity) aggregate, Collections.singletonMap(aggregate.idKey(), aggregate.idValue()), c);
        }
        // Attaching only after the write means a failed insert leaves no snapshot, so the next
        // save inserts again.
        aggregateContext.attach(id, aggregate);
    }

    @Override
    public List<Entity> find(Map<String, Object> searchMap, Class c) {
        List<Entity> entities = onSelect(searchMap, c);
        // A null result, as for no matching row, is returned without attaching anything.
        if (entities != null) {
            for (Entity entity : entities) {
                aggregateContext.attach(contextId((Aggregate) entity, c), (Aggregate) entity);
            }
        }
        return entities;
    }

    @Override
    public void remove(Aggregate aggregate, Class c) {
        onDelete(Collections.singletonMap(aggregate.idKey(), aggregate.idValue()), c);
        aggregateContext.detach(contextId(aggregate, c));
    }

    /**
     * For example, an Order with idValue 5 gets Order.class.getName() followed by "_5".
     */
    private String contextId(Aggregate aggregate, Class c) {
        return c.getName() + "_" + aggregate.idValue();
    }
}
