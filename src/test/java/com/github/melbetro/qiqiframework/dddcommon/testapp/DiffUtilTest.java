/*
 * Checks that DiffUtil.diff marks an aggregate as new when there is no earlier snapshot, reports
 * no change for an equal copy, and lists the changed fields in the order "name" then "line".
 */
package com.github.melbetro.qiqiframework.dddcommon.testapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.Diff.DiffUtil;

import org.junit.jupiter.api.Test;

class DiffUtilTest {

    @Test
    void tellsNewChangedAndUnchanged() {
        Order order = new Order(1L, "a", new OrderLine(1));
        assertThat(DiffUtil.diff(order, null).isNewAggregate()).isTrue();
        assertThat(DiffUtil.diff(order, new Order(1L, "a", new OrderLine(1))).isChanged()).isFalse();
        DiffUtil.AggregateDiff changed = DiffUtil.diff(order, new Order(1L, "b", new OrderLine(2)));
        assertThat(changed.isNewAggregate()).isFalse();
        assertThat(changed.getChangedFields()).containsExactly("name", "line");
    }
}
