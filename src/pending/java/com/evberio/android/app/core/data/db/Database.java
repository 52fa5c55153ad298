package com.evberio.android.app.core.data.db;

import album.dao.AlbumDao;
import app.limits.LimitsDataSource;
import album.dao.PictureDao;
import app.footprints.dao.FootprintDao;
import app.messages.dao.MessageDao;
import app.templates.dao.PhotoDao;

import androidx.room.RoomDatabase;

import com.evberio.android.app.contacts.data.contacts.local.ContactDao;

/**
 * Room supplies the implementations of these abstract DAO getters.
 */
public abstract class Database extends RoomDatabase {
    public abstract PictureDao getMessageTemplateDao();

    public abstract ContactDao getContactDao();

    public abstract AlbumDao getMessageDao();

    public abstract PhotoDao getPictureDao();

    public abstract FootprintDao getChatPartnerDao();

    public abstract MessageDao getAttachmentDao();

    public abstract LimitsDataSource getProfileDao();
}
