/*
 * Forwards message template calls to MessageTemplatesService. It returns the service's own results
 * unchanged, except for the template list. fetchMessageTemplates passes TemplateListMapper to the
 * service result's t method, and the mapper reduces a PagedResponse to its items list.
 */
package app.messages.templates

import com.evberio.android.app.core.data.model.PagedResponse
import com.evberio.android.app.messages.data.remote.templates.MessageTemplatesService
import com.evberio.android.app.messages.data.remote.templates.model.MessageTemplateRequestBody
import com.evberio.android.app.messages.data.remote.templates.model.MessageTemplateResponse
import e7.a_2
import e7.y_2
import g7.f_2
import javax.inject.Inject

class MessageTemplateRepository @Inject constructor(private val messageTemplatesService: MessageTemplatesService) : MessageTemplateDataSource {

    override fun fetchMessageTemplates(type: String?, page: Int): y_2<List<MessageTemplateResponse>> =
        messageTemplatesService.getMessageTemplates().t(TemplateListMapper)

    /**
     * The same text fills both MessageTemplateRequestBody arguments; editTemplate builds its body
     * the same way.
     */
    override fun saveTemplate(template: String): y_2<MessageTemplateResponse> =
        messageTemplatesService.saveMessageTemplate(MessageTemplateRequestBody(template, template))

    override fun deleteMessageTemplate(id: String): a_2 = messageTemplatesService.deleteMessageTemplate(id)

    override fun editTemplate(templateId: String, editedTemplate: String): y_2<MessageTemplateResponse> = messageTemplatesService.editMessageTemplate(templateId, MessageTemplateRequestBody(editedTemplate, editedTemplate))

    /**
     * Returns page.items as the list, so callers receive the items without the surrounding
     * PagedResponse.
     */
    object TemplateListMapper : f_2<PagedResponse<MessageTemplateResponse>, List<MessageTemplateResponse>> {
        override fun apply(page: PagedResponse<MessageTemplateResponse>) = page.items
    }

}
