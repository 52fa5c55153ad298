package com.evberio.android.app.core.network

/**
 * Query parameters for a Retrofit @QueryMap: a HashMap with String keys.
 */
class RetrofitHashMap(map: Map<out String?, Any?>) : HashMap<String?, Any?>(map)
