/*
 * An aggregate used as the test domain object, identified by id under the key "order_id", with a
 * nested OrderLine entity.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Order implements Aggregate, Entity {
    private Long id;
    private String name;
    private OrderLine line;

    public void rename(String name) {
        this.name = name;
    }

    /**
     * Changes name before throwing, so the aggregate is already modified when the exception
     * leaves.
     */
    public void fail() {
        this.name = "failed";
        throw new IllegalStateException("command failed");
    }

    @Override
    public String idKey() {
        return "order_id";
    }

    @Override
    public Object idValue() {
        return id;
    }
}
