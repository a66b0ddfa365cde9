/*
 * Serializable marker interface for value objects; it declares no members.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain;

import java.io.Serializable;

public interface Vo extends Serializable {
}
