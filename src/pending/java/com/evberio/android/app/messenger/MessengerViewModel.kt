/*
 * Combines the count and string LiveData from the message data source into one pair, re-emitting
 * whenever either source changes while the result is observed.
 */
package com.evberio.android.app.messenger

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.evberio.android.app.messenger.data.MessageDataSource
import javax.inject.Inject

class MessengerViewModel @Inject constructor(
    messageDataSource: MessageDataSource
) : ViewModel() {

    private val _result = MediatorLiveData<Pair<Int, String>>()
    private val countSource = messageDataSource.countSource()
    private val stringSource = messageDataSource.stringSource()

    /**
     * Nothing is posted until a count exists. A missing string becomes empty, so a count of 3 with
     * no string yet posts (3, "").
     */
    private fun publish() {
        val value = countSource.value
        if (value != null) _result.postValue(value to stringSource.value.orEmpty())
    }

    val result: LiveData<Pair<Int, String>>
        get() = _result

    init {
        _result.addSource(countSource) {
            publish()
        }

        _result.addSource(stringSource) {
            publish()
        }
    }
}
