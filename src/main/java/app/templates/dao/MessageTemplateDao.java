package app.templates.dao;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.messages.data.local.templates.model.MessageTemplateEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

/**
 * Inserts return a Completable rather than writing directly, and reads are exposed as LiveData.
 */
public interface MessageTemplateDao {

    Completable insert(MessageTemplateEntity messageTemplates);

    Completable insertAll(List<MessageTemplateEntity> messageTemplates);

    LiveData<List<MessageTemplateEntity>> getAll();
}
