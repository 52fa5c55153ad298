package support

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the user's mail app with a message to customer support.
 */
object SupportNavigator {

    /**
     * Starts a mail to [email] with [subject]; the body holds [message] (if any) followed by the
     * app's [userAgent], so support sees the app and device. [title] heads the app chooser.
     */
    @JvmStatic
    fun writeToCustomerSupport(
        context: Context,
        title: String,
        email: String,
        subject: String,
        userAgent: String?,
        message: String?
    ) {
        val body = listOfNotNull(message, userAgent?.let { "\n\n--\n$it" }).joinToString("")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        val chooser = Intent.createChooser(intent, title)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
