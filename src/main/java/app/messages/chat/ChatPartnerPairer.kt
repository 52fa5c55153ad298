/*
 * Tags a loaded chat partner with the message it was fetched for, so an RxJava chain can pass both
 * on together as one pair.
 */
package app.messages.chat

import com.evberio.android.app.messages.data.local.chat.model.ChatPartnerEntity
import com.evberio.android.app.messages.data.model.MessageDom
import io.reactivex.rxjava3.functions.Function

class ChatPartnerPairer(private val messageDom: MessageDom) :
    Function<ChatPartnerEntity, Pair<MessageDom, ChatPartnerEntity>> {
    override fun apply(t: ChatPartnerEntity): Pair<MessageDom, ChatPartnerEntity> = Pair(messageDom, t)
}
