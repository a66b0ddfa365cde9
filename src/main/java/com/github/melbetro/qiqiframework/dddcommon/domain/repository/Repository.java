package com.github.melbetro.qiqiframework.dddcommon.domain.repository;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;

import java.util.List;
import java.util.Map;

/**
 * The repository an application calls; c is the aggregate's class. An aggregate root stored
 * through it is also an Entity.
 */
public interface Repository {

    void save(Aggregate aggregate, Class c);

    /**
     * searchMap maps column names to values; null when no row matches.
     */
    List<Entity> find(Map<String, Object> searchMap, Class c);

    void remove(Aggregate aggregate, Class c);
}
