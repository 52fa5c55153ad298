/*
 * Implements the remote template data source by forwarding each call to MessageTemplatesService.
 * Both the create and the get methods build a request body that puts the one template string into
 * headline and content alike. The fetch call reduces the paged response to its item list through a
 * stateless mapper object.
 */
package com.evberio.android.app.dataremote.messagetemplate.repositories

import com.evberio.android.app.dataremote.MessageTemplateRemoteDataSource
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateRequestBody
import com.evberio.android.app.dataremote.messagetemplate.model.MessageTemplateResponse
import com.evberio.android.app.messages.data.remote.templates.MessageTemplatesService
import com.evberio.android.app.core.data.model.PagedResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

class MessageTemplateRemoteRepository @Inject constructor(private val messageTemplatesService: MessageTemplatesService) :
    MessageTemplateRemoteDataSource {
    /**
     * Calls the service's edit endpoint for templateId, with editedTemplate filling both headline
     * and content of the body.
     */
    override fun createMessageTemplate(
        templateId: String,
        editedTemplate: String
    ): Single<MessageTemplateResponse> =
        messageTemplatesService.editMessageTemplate(
            templateId,
            MessageTemplateRequestBody(editedTemplate, editedTemplate)
        )

    /**
     * Posts the template text through the service's save endpoint, again with the same string as
     * headline and content, and emits the service's response.
     */
    override fun getMessageTemplate(template: String): Single<MessageTemplateResponse> =
        messageTemplatesService.saveMessageTemplate(MessageTemplateRequestBody(template, template))

    override fun deleteMessageTemplate(id: String) =
        messageTemplatesService.deleteMessageTemplate(id)

    override fun fetchMessageTemplates(cursor: String?, limit: Int) = // TODO implement paging pls
        messageTemplatesService.fetchMessageTemplates(null, 30).map(MessageTemplateListMapper)

    /**
     * Stateless singleton mapper that keeps only the items of a page and drops its cursors, so one
     * instance serves every fetch.
     */
    private object MessageTemplateListMapper :
        Function<PagedResponse<MessageTemplateResponse>, List<MessageTemplateResponse>> {
        override fun apply(t: PagedResponse<MessageTemplateResponse>): List<MessageTemplateResponse> =
            t.items
    }
}
