/*
 * Example aggregate root, itself an entity, with two commands that each set one field.
 */
package com.github.melbetro.qiqiframework.example;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Order implements Aggregate, Entity {
    private Long id;
    private String name;
    private Integer quantity;

    public void rename(String name) {
        this.name = name;
    }

    public void changeQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * idKey and idValue form the one-entry where map for updates and deletes, so "id" must be the
     * name of the id column.
     */
    @Override
    public String idKey() {
        return "id";
    }

    @Override
    public Object idValue() {
        return id;
    }
}
