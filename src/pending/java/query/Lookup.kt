/*
 * Finds a Handler for a value by TypeKey; subclasses must be nested.
 */
package query

import handlers.Handler
import types.TypeKey

abstract class Lookup private constructor() {
    abstract fun <T> find(type: TypeKey<in T>, value: T): Handler<T>
}
