/*
 * Static setters store the activity's disposables, contacts data source and response handler in
 * its fields, so an already created activity can be filled in; each call is independent of the
 * others and they may run in any order.
 */
package com.evberio.android.app.contacts.ui.friend_requests;

import H6.b_2;

import com.evberio.android.app.contacts.data.contacts.ContactsDataSource;

import errors.ResponseHandler;

import io.reactivex.rxjava3.disposables.a_2;

public final class FriendRequestsActivityMembersInjector implements b_2<FriendRequestsActivity> {
  /**
   * Each method assigns a package-visible field of the activity directly.
   */
  public static void injectDisposables(FriendRequestsActivity instance, a_2 disposables) {
    instance.disposables = disposables;
  }

  public static void injectContactsRepository(FriendRequestsActivity instance,
      ContactsDataSource contactsRepository) {
    // Calling again replaces the earlier value, and a null argument is stored as given.
    instance.contactsRepository = contactsRepository;
  }

  public static void injectErrorHandler(FriendRequestsActivity instance,
      ResponseHandler errorHandler) {
    instance.errorHandler = errorHandler;
  }
}
