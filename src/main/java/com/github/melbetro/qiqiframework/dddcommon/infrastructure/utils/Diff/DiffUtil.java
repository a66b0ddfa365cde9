package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils.Diff;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Data;
import lombok.SneakyThrows;

/**
 * Compares an aggregate with its snapshot field by field, reading the fields directly so that no
 * advised getter runs.
 */
public class DiffUtil {

    @Data
    public static class AggregateDiff {
        /**
         * There was no snapshot: the aggregate is new.
         */
        private boolean newAggregate;
        /**
         * Names of the fields whose values differ from the snapshot.
         */
        private List<String> changedFields = new ArrayList<>();

        public boolean isChanged() {
            return !changedFields.isEmpty();
        }
    }

    @SneakyThrows
    public static AggregateDiff diff(Object current, Object snapshot) {
        AggregateDiff aggregateDiff = new AggregateDiff();
        if (snapshot == null) {
            aggregateDiff.setNewAggregate(true);
            return aggregateDiff;
        }
        for (Class<?> c = current.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (!Objects.deepEquals(field.get(current), field.get(snapshot))) {
                    aggregateDiff.getChangedFields().add(field.getName());
                }
            }
        }
        return aggregateDiff;
    }
}
