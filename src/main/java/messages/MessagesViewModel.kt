package messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.messages.data.MessageDataSource
import javax.inject.Inject

/**
 * Combines the unread count and the current user id into a single LiveData pair.
 */
class MessagesViewModel @Inject constructor(
    messageDataSource: MessageDataSource
) : ViewModel() {

    private val messageCount = messageDataSource.getUnreadCount()

    private val title = messageDataSource.getCurrentUserId()

    /** The data in which [messageCount] and [title] are combined */
    private val result = MediatorLiveData<Pair<Int, String>>()

    /**
     * Both sources run the same refresh, so whichever emits builds the pair from the latest value
     * of each.
     */
    init {
        result.addSource(messageCount, ::onCountChanged)
        result.addSource(title, ::onTitleChanged)
    }

    /**
     * Executes if the observed [messageCount] has been changed.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onCountChanged(integer: Int?) {
        refreshResult()
    }

    /**
     * Executes if the observed [title] has been changed.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onTitleChanged(s1: String?) {
        refreshResult()
    }

    /**
     * Combines the current state of [messageCount] and [title] into the [result].
     */
    private fun refreshResult() {
        val count = messageCount.value
        // Nothing is emitted until the count has a value. A missing title is replaced by an empty
        // string, so a pair can appear before the user id arrives.
        if (count != null) {
            result.postValue(count to (title.value ?: ""))
        }
    }

    /**
     * Gets the [result] which contains the combined [messageCount] and [title].
     */
    fun getResult(): LiveData<Pair<Int, String>> = result
}
