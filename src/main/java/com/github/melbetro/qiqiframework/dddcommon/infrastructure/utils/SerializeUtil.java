/*
 * Wraps Spring's SerializationUtils: objects must be Serializable, and null serialises to null and
 * back.
 */
package com.github.melbetro.qiqiframework.dddcommon.infrastructure.utils;

import org.springframework.util.SerializationUtils;

/**
 * Java serialization of the aggregates stored in Redis.
 */
public class SerializeUtil {

    public static byte[] serialise(Object object) {
        return SerializationUtils.serialize(object);
    }

    public static Object unSerialise(byte[] bytes) {
        return SerializationUtils.deserialize(bytes);
    }
}
