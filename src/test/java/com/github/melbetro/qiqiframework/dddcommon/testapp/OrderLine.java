/*
 * An entity holding one quantity; the @Max(100) constraint is checked on its setter, so 100 is
 * accepted and 101 throws.
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import com.github.melbetro.qiqiframework.dddcommon.domain.Entity;

import javax.validation.constraints.Max;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class OrderLine implements Entity {
    @Max(100)
    private Integer quantity;

    public void changeQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
