/*
 * Room database that exposes seven DAO getters, one each for conversations, contacts, messages,
 * photos, profiles, searches and settings. Room generates the concrete subclass, so callers get
 * each DAO through these methods rather than building one.
 */
package com.evberio.android.app.database;

import androidx.room.RoomDatabase;

import dao.ContactDao;
import dao.ConversationDao;
import dao.MessageDao;
import dao.PhotoDao;
import dao.ProfileDao;
import dao.SearchDao;
import dao.SettingsDao;

public abstract class Database extends RoomDatabase {
    public abstract ConversationDao getConversationDao();

    public abstract ContactDao getContactDao();

    public abstract MessageDao getMessageDao();

    public abstract PhotoDao getPhotoDao();

    public abstract ProfileDao getProfileDao();

    public abstract SearchDao getSearchDao();

    public abstract SettingsDao getSettingsDao();
}
