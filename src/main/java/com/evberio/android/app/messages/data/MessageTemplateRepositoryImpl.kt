package com.evberio.android.app.messages.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity
import com.evberio.android.app.messages.data.local.templates.model.toMessageTemplateDom
import com.evberio.android.app.messages.data.model.MessageTemplateDom
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateRequestBody
import com.evberio.android.app.dataremote.messagetemplate.model.toEntity
import com.evberio.android.app.messages.data.remote.templates.MessageTemplatesService
import io.reactivex.rxjava3.core.Completable
import javax.inject.Inject
import app.database.DatabaseHolder

/**
 * Repository for message templates, combining the remote source with the local store.
 *
 * @param messageTemplatesService used for network operations
 * @param databaseHolder gives the account's local template store
 */
class MessageTemplateRepositoryImpl @Inject constructor(
    private val messageTemplatesService: MessageTemplatesService,
    private val databaseHolder: DatabaseHolder
) : MessageTemplateRepository {

    private val messageTemplateLocalRepository
        get() = databaseHolder.messageTemplateDao()

    /**
     * Fetches the whole remote template list (one page) and replaces the local list with it. It
     * completes once upsertAll completes and fails if either step fails.
     */
    override fun refreshTemplates(): Completable =
        messageTemplatesService.fetchMessageTemplates(null, 30).map { it.items }.flatMapCompletable { list ->
            Completable.fromAction {
                messageTemplateLocalRepository.upsertAll(list.map {
                    it.toEntity()
                })
            }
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
        return messageTemplatesService.deleteMessageTemplate(id).andThen(refreshTemplates())
    }

    /**
     * Saves the template remotely (the same text goes into both headline and content). The
     * returned value is discarded. Success only triggers a full refresh of the local store.
     */
    override fun addMessageTemplate(template: String): Completable =
        messageTemplatesService.saveMessageTemplate(MessageTemplateRequestBody(template, template)).flatMapCompletable {
            refreshTemplates()
        }

    override fun updateMessageTemplate(
        templateId: String,
        editedTemplate: String
    ): Completable =

        messageTemplatesService.editMessageTemplate(templateId, MessageTemplateRequestBody(editedTemplate, editedTemplate))
            .flatMapCompletable {
                // Only the returned template is written locally, with no full list refresh.
                messageTemplateLocalRepository.insert(it.toEntity())
            }


    private fun mapEntitiesToDom(list: List<MessageTemplateEntity>): List<MessageTemplateDom> =
        list.map { it.toMessageTemplateDom() }
}
