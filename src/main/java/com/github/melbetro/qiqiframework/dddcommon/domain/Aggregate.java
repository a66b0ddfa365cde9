/*
 * Serializable marker for aggregate roots, each exposing an id key and value.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain;

import java.io.Serializable;

public interface Aggregate extends Serializable {

    String idKey();

    Object idValue();
}
