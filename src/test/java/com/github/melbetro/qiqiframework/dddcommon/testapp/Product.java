package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.domain.Aggregate;
import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;

import lombok.Data;

/**
 * Has no converter bean: it is read through the property copy.
 */
@Data
public class Product implements Aggregate, Entity {
    private Long id;
    private String name;

    @Override
    public String idKey() {
        return "id";
    }

    @Override
    public Object idValue() {
        return id;
    }
}
