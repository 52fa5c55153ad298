package app.templates.dao;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity;

import e7.a_2;

import java.util.List;

/**
 * Inserts return a_2 rather than writing directly, and reads are exposed as LiveData.
 */
public interface MessageTemplateDao {

    a_2 insert(MessageTemplateEntity messageTemplates);

    a_2 insertAll(List<MessageTemplateEntity> messageTemplates);

    LiveData<List<MessageTemplateEntity>> getAll();
}
