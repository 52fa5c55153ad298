/*
 * Abstract Room database with one getter for each stored area: pictures, contacts, albums, message
 * templates, footprints, messages and limits. Callers obtain these from a concrete database
 * instance.
 */
package com.evberio.android.app.core.data.db;

import album.dao.AlbumDao;
import app.limits.LimitsDataSource;
import album.dao.PictureDao;
import app.footprints.dao.FootprintDao;
import app.messages.dao.MessageDao;
import app.templates.dao.MessageTemplateRoomDao;

import androidx.room.RoomDatabase;

import com.evberio.android.app.contacts.data.contacts.local.ContactDao;

public abstract class Database extends RoomDatabase {
    public abstract PictureDao getPictureDao();

    public abstract ContactDao getContactDao();

    public abstract AlbumDao getAlbumDao();

    public abstract MessageTemplateRoomDao getPhotoDao();

    public abstract FootprintDao getFootprintDao();

    public abstract MessageDao getMessageDao();

    public abstract LimitsDataSource getLimitsDataSource();
}
