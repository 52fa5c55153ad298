/*
 * Empty interface that declares no constants or methods, so implementing it adds no behaviour.
 */
package com.evberio.android.app.radar.grid;

public interface SpanCount {}
