package com.evberio.android.app.messages.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity
import com.evberio.android.app.messages.data.local.templates.model.toMessageTemplateDom
import com.evberio.android.app.messages.data.model.MessageTemplateDom
import com.evberio.android.app.messages.data.remote.templates.model.toEntity
import io.reactivex.Completable
import javax.inject.Inject
import app.templates.dao.MessageTemplateDao
import remote.MessageTemplateRemoteRepository

/**
 * Repository for message templates, combining the remote source with the local store.
 *
 * @param messageTemplateRemoteRepository used for network operations
 * @param messageTemplateLocalRepository used for the locally stored templates
 */
class MessageTemplateRepositoryImpl @Inject constructor(
    private val messageTemplateRemoteRepository: MessageTemplateRemoteRepository,
    private val messageTemplateLocalRepository: MessageTemplateDao
) : MessageTemplateRepository {

    /**
     * Despite the name, this fetches the whole remote template list and writes every entry
     * locally. It completes once insertAll completes and fails if either step fails.
     */
    override fun addMessageTemplate(): Completable =
        messageTemplateRemoteRepository.getMessageTemplates().flatMapCompletable { list ->
            messageTemplateLocalRepository.insertAll(list.map {
                it.toEntity()
            })
        }

    /**
     * Emits the mapped list again each time the local store's LiveData emits.
     */
    override fun observeMessageTemplates(): LiveData<List<MessageTemplateDom>> =
        messageTemplateLocalRepository.getAll().map {
            mapEntitiesToDom(it)
        }

    override fun deleteMessageTemplate(id: String): Completable {
        // The local refresh runs only after the remote delete completes. A failed delete leaves
        // the local store untouched.
        return messageTemplateRemoteRepository.deleteMessageTemplate(id).andThen(addMessageTemplate())
    }

    /**
     * The fetched value is discarded. Success only triggers a full refresh of the local store.
     */
    override fun getMessageTemplate(template: String): Completable =
        messageTemplateRemoteRepository.getMessageTemplate(template).flatMapCompletable {
            addMessageTemplate()
        }

    override fun updateMessageTemplate(
        templateId: String,
        editedTemplate: String
    ): Completable =

        messageTemplateRemoteRepository.updateMessageTemplate(templateId, editedTemplate)
            .flatMapCompletable {
                // Only the returned template is written locally, with no full list refresh.
                messageTemplateLocalRepository.insert(it.toEntity())
            }


    private fun mapEntitiesToDom(list: List<MessageTemplateEntity>): List<MessageTemplateDom> =
        list.map { it.toMessageTemplateDom() }
}
