package com.evberio.android.app.utils.resources;

/**
 * The product list screen creates it and hands it to its module; no caller asks it for anything, so
 * it has no members.
 */
public class ProductResourceHelper {
}
