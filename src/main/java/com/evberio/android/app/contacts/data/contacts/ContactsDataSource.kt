package com.evberio.android.app.contacts.data.contacts

/**
 * The contacts data source that messages and report screens take: the same interface as
 * [ContactsRepository2].
 */
typealias ContactsDataSource = ContactsRepository2
