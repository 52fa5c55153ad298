package response

import android.content.Context
import androidx.annotation.StringRes
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.utils.UiErrorHandler
import javax.inject.Inject

/**
 * Turns failed calls and results into messages for the user on the current screen.
 */
class ResponseHandler @Inject constructor(
    private val context: Context,
    private val errorMessageMapper: ErrorMessageMapper
) {

    /**
     * Shows the message that the error maps to, or [fallbackResId] when it maps to none.
     */
    fun handleError(throwable: Throwable, @StringRes fallbackResId: Int) {
        UiErrorHandler.showError(
            context,
            errorMessageMapper.mapErrorStringId(throwable, fallbackResId),
            TAG,
            throwable.toString()
        )
    }

    fun handle(throwable: Throwable, @StringRes fallbackResId: Int) = handleError(throwable, fallbackResId)

    fun showError(throwable: Throwable, @StringRes fallbackResId: Int) = handleError(throwable, fallbackResId)

    fun showMessage(@StringRes resId: Int) {
        UiErrorHandler.showMessage(context, resId)
    }

    fun showMessage(message: String) {
        UiErrorHandler.showMessage(context, message)
    }

    fun handle(message: String) = showMessage(message)

    fun showMessageRes(@StringRes resId: Int) = showMessage(resId)

    fun showInfo(@StringRes resId: Int) = showMessage(resId)

    private companion object {
        const val TAG = "ResponseHandler"
    }
}
