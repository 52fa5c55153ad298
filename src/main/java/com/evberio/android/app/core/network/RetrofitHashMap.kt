package com.evberio.android.app.core.network

/**
 * Query parameters for a Retrofit @QueryMap: a HashMap with String keys. Retrofit writes each value
 * with toString(), so an array value is held as a list: it goes as "[A, B]", as a list value does.
 */
class RetrofitHashMap(map: Map<out String?, Any?>) :
    HashMap<String?, Any?>(map.mapValues { (_, value) -> (value as? Array<*>)?.toList() ?: value })
