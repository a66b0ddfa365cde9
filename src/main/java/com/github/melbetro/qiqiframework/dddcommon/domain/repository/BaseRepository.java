package com.github.melbetro.qiqiframework.dddcommon.domain.repository;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.SpringContextUtil;

/**
 * The aspects' way to the generalRepositoryImpl bean.
 */
public interface BaseRepository {

    /**
     * A null aggregate (no root recorded for an Entity command) saves nothing.
     */
    static void save(Aggregate aggregate, Class c) {
        if (aggregate != null) {
            ((Repository) SpringContextUtil.getBean("generalRepositoryImpl")).save(aggregate, c);
        }
    }
}
