package app.templates.dao;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

/**
 * Room DAO of the message templates. The implementation is MessageTemplateDaoImpl.
 */
public abstract class MessageTemplateRoomDao {

    public abstract void deleteAll();

    /** Templates ordered by sort_index; emits again on every change of the table. */
    public abstract LiveData<List<MessageTemplateEntity>> getAll();

    /** Stores one template, replacing a stored one with the same id. */
    public abstract Completable insert(MessageTemplateEntity messageTemplate);

    public abstract void insertAll(List<MessageTemplateEntity> messageTemplates);

    /**
     * Replaces every stored template with the given ones. The implementation runs it in one
     * transaction.
     */
    public void upsertAll(List<MessageTemplateEntity> templates) {
        deleteAll();
        insertAll(templates);
    }
}
