/*
 * Declares an empty final class with no fields or methods.
 */
package com.evberio.android.app.location.address.data.model;

public final class AddressModels {
}
