/*
 * Empty marker interface; it declares no methods for implementers to supply.
 */
package com.evberio.android.app.content.model;

public interface PRObject {
}
