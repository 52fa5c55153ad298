/*
 * Declares template storage: adding takes only text, while update and delete address a template by
 * String id, and all writes return Completable. The current list is observed as LiveData.
 */
package com.evberio.android.app.messages.data;

import androidx.lifecycle.LiveData;
import io.reactivex.rxjava3.core.Completable;

import com.evberio.android.app.messages.data.model.MessageTemplateDom;

import java.util.List;

public interface MessageTemplateRepository {
    Completable addMessageTemplate(String template);

    Completable deleteMessageTemplate(String id);

    LiveData<List<MessageTemplateDom>> observeMessageTemplates();

    Completable refreshTemplates();

    Completable updateMessageTemplate(String id, String template);
}
