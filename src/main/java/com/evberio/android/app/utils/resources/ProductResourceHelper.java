package com.evberio.android.app.utils.resources;

/**
 * Written from its callers (the class stands in no tree): the product list screen creates it and
 * hands it to its module; no caller in any tree asks it for anything, so it has no members.
 */
public class ProductResourceHelper {
}
