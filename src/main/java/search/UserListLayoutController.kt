package search

import android.content.Context
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType

/**
 * Puts a user list into the layout of a column type.
 */
interface UserListLayoutController {

    fun trySwitchLayout(columnType: UserListColumnType, context: Context?)
}
