/*
 * Marker type whose implementations' methods the service aspect wraps in transactions.
 */
package com.github.melbetro.qiqiframework.dddcommon.domain;

public interface AggregateService {
}
