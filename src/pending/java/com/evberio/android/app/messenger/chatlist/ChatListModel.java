/*
 * Holds the chat list state (chat items, page size, archived, pinned and search query) and
 * flattens it into a Parcel and back. writeToParcel and the private Parcel constructor must use
 * the same field order: pinned, page size, archived, items, query. Any change to one side has to
 * be made to the other.
 */
package com.evberio.android.app.messenger.chatlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import chat.ChatUser;

/**
 * Parcelable state of the chat list.
 */
public class ChatListModel implements Parcelable {

    private List<ChatUser> chatItems;

    private int pageSize;

    private boolean archived;

    private String searchQuery;

    private boolean pinned;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as a single byte, 1 for true and 0 for false, and the constructor
        // reads any nonzero byte back as true.
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeInt(pageSize);
        dest.writeByte((byte) (archived ? 1 : 0));
        dest.writeList(chatItems);
        dest.writeString(searchQuery);
    }

    public static final Parcelable.Creator<ChatListModel> CREATOR = new Parcelable.Creator<ChatListModel>() {
        public ChatListModel createFromParcel(Parcel in) {
            return new ChatListModel(in);
        }

        public ChatListModel[] newArray(int size) {
            return new ChatListModel[size];
        }
    };

    public ChatListModel() {
        // The default page size is 20, and chatItems stays null until the model is rebuilt from a
        // Parcel.
        this.pageSize = 20;
    }

    private ChatListModel(Parcel in) {
        this.pinned = in.readByte() != 0;
        this.pageSize = in.readInt();
        this.archived = in.readByte() != 0;
        // Starts from an empty list for readList to fill, passing ChatUser's class loader so the
        // items can be recreated.
        this.chatItems = new ArrayList<>();
        in.readList(this.chatItems, ChatUser.class.getClassLoader());
        this.searchQuery = in.readString();
    }

    public int getPageSize() {
        return pageSize;
    }


    public String getSearchQuery() {
        return searchQuery;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isPinned() {
        return pinned;
    }


    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }


    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

}
