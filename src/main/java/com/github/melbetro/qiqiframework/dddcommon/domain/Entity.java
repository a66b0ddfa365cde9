/*
 * Serializable marker for entities, whose commands trigger saving the recorded root.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain;

import java.io.Serializable;

public interface Entity extends Serializable {
}
