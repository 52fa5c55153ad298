package com.evberio.android.app.messages.data;

import androidx.lifecycle.z_2;

import com.evberio.android.app.messages.data.model.MessageTemplateDom;

import java.util.List;

/**
 * Templates are addressed by id for update and delete. Add takes only the text.
 */
public interface MessageTemplateRepository {
    e7.a_2 addMessageTemplate(String template);

    e7.a_2 deleteMessageTemplate(String id);

    z_2<List<MessageTemplateDom>> observeMessageTemplates();

    e7.a_2 refreshTemplates();

    e7.a_2 updateMessageTemplate(String id, String template);
}
