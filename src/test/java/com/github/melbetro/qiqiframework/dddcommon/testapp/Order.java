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

    public void fail() {
        this.name = "failed";
        throw new IllegalStateException("command failed");
    }

    /**
     * The quantity column, read by the mapper's update.
     */
    public Integer getQuantity() {
        return line.getQuantity();
    }

    @Override
    public String idKey() {
        return "id";
    }

    @Override
    public Object idValue() {
        return id;
    }
}
