/*
 * Marker type: calls made from its implementers trigger the aspects' automatic saves.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain;

public interface Application {
}
