/*
 * Keeps message templates in step between a remote source and a local store, serving reads only
 * from the local store as LiveData. Each write goes to the remote source first, then updates the
 * local store by saving the returned template or by refetching and inserting the whole list.
 */
package com.evberio.android.app.data.messagetemplate.repositories

import localsource.MessageTemplateLocalDataSource
import model.MessageTemplate
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.evberio.android.app.datalocal.messagetemplate.entities.MessageTemplateEntity
import com.evberio.android.app.dataremote.MessageTemplateRemoteDataSource
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateResponse
import com.evberio.android.app.dataremote.messagetemplate.model.toMessageTemplateEntity
import javax.inject.Inject
import l4.a_2 as Completable
import mapper.fromEntity
import repository.MessageTemplateRepositoryApi

class MessageTemplateRepository @Inject constructor(
    private val messageTemplateRemoteRepository: MessageTemplateRemoteDataSource,
    private val messageTemplateLocalRepository: MessageTemplateLocalDataSource
) : MessageTemplateRepositoryApi {

    /**
     * Saves only the edited template that the remote call returns, without refetching the list.
     */
    override fun editMessageTemplate(templateId: String, editedTemplate: String): Completable {
        return messageTemplateRemoteRepository.editMessageTemplate(templateId, editedTemplate)
            .flatMapCompletable {
                messageTemplateLocalRepository.addMessage(it.toMessageTemplateEntity())
            }
    }

    /**
     * Unlike editing, this ignores the remote result and refetches the full list.
     */
    override fun addMessageTemplate(template: String): Completable {
        return messageTemplateRemoteRepository.addMessageTemplate(template)
            .flatMapCompletable {
                refreshTemplates()
            }
    }

    /**
     * Each list the local store emits is converted again, so observers also see changes written by
     * refreshTemplates.
     */
    override fun getTemplates(): LiveData<List<MessageTemplate>> {
        val templates: LiveData<List<MessageTemplateEntity>> = messageTemplateLocalRepository.getAll()
        return templates.map { list: List<MessageTemplateEntity> ->
            list.map { it.fromEntity() }
        }
    }

    override fun refreshTemplates(): Completable {
        return messageTemplateRemoteRepository.fetchTemplates().flatMapCompletable { list: List<MessageTemplateResponse> ->
            messageTemplateLocalRepository.insertAll(list.map { it.toMessageTemplateEntity() })
        }
    }

    /**
     * The delete yields no value, so andThen starts the refresh once it completes.
     */
    override fun deleteMessageTemplate(id: String): Completable {
        return messageTemplateRemoteRepository.deleteMessageTemplate(id)
            .andThen(refreshTemplates())
    }
}
