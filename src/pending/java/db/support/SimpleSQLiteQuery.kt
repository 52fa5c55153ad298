package db.support

/**
 * A simple query wrapper that wraps a query string and its bind arguments.
 * While not necessary, it is recommended to bind all arguments wherever possible to prevent
 * SQL injection attacks. To bind arguments to the query, you can use
 * the [db.support.SupportSQLiteProgram] bind methods.
 */
class SimpleSQLiteQuery(
    private val query: String,
    private val bindArgs: Array<Any?>?
) : SupportSQLiteQuery {
    override val sql: String
        get() = query

    override fun bindTo(statement: SupportSQLiteProgram) {
        bind(statement, bindArgs)
    }

    companion object {
        /**
         * Maps each value onto an SQLite type. Float and the narrower integer types are widened,
         * Boolean binds as 1 or 0, and any other type throws IllegalArgumentException.
         */
        private fun bindArgument(statement: SupportSQLiteProgram, index: Int, arg: Any?) {
            when (arg) {
                null -> statement.bindNull(index)
                is ByteArray -> statement.bindBlob(index, arg)
                is Float -> statement.bindDouble(index, arg.toDouble())
                is Double -> statement.bindDouble(index, arg)
                is Long -> statement.bindLong(index, arg)
                is Int -> statement.bindLong(index, arg.toLong())
                is Short -> statement.bindLong(index, arg.toLong())
                is Byte -> statement.bindLong(index, arg.toLong())
                is String -> statement.bindString(index, arg)
                is Boolean -> statement.bindLong(index, (if (arg) 1 else 0).toLong())
                else -> throw IllegalArgumentException(
                    "Cannot bind $arg at index $index" +
                        " Supported types: Null, ByteArray, Float, Double, Long, Int, Short," +
                        " Byte, String"
                )
            }
        }

        fun bind(statement: SupportSQLiteProgram, args: Array<Any?>?) {
            // A null array binds nothing and leaves the statement untouched.
            if (args == null) return
            for (i in args.indices) {
                // SQLite bind parameters are 1-based, so args[0] is bound at index 1 and args[n-1]
                // at index n.
                val bindIndex = i + 1
                val arg = args[i]
                bindArgument(statement, bindIndex, arg)
            }
        }
    }

    /**
     * @param query The SQL query text that might include bind arguments.
     */
    @Suppress("unused")
    constructor(query: String) : this(query, null)
}
