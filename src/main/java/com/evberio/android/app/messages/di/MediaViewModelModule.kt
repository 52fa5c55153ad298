/*
 * Dagger module whose @Binds methods each add one entry to a multibound Map of ViewModel, keyed by
 * the class given in @ViewModelKey. Dagger generates the code, so the methods have no bodies. Each
 * parameter type is the concrete view model that Dagger must be able to construct, through an
 * injectable constructor or another binding. A lookup by class in that map then yields an instance
 * of the matching view model.
 */
package com.evberio.android.app.messages.di

import androidx.lifecycle.ViewModel
import aboutus.compose.AboutUsViewModel
import app.media.elrenix.ElreNixViewModel
import app.more_menu.ui.MoreMenuViewModel
import app.support.ui.SupportViewModel
import com.evberio.android.app.contacts.ui.ContactsViewModel
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactViewModel
import com.evberio.android.app.home.ui.HomeActivityViewModel
import com.evberio.android.app.messages.ui.chat.ui.ChatViewModel
import com.evberio.android.app.messages.ui.chatlist.ChatListViewModel
import com.evberio.android.app.profile.authenticity.ui.AuthenticityViewModel
import com.evberio.android.app.radar.model.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import messages.MessagesViewModel

/**
 * The view models of the home, messenger, contacts and more-menu screens, for the app's
 * ViewModelProvider.Factory.
 */
@Module
abstract class MediaViewModelModule {

    /**
     * The key and the parameter name the same class; a key naming another class would hand out
     * this view model under that other class.
     */
    @Binds
    @IntoMap
    @ViewModelKey(HomeActivityViewModel::class)
    abstract fun bindHomeActivityViewModel(viewModel: HomeActivityViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MessagesViewModel::class)
    abstract fun bindMessagesViewModel(viewModel: MessagesViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChatListViewModel::class)
    abstract fun bindChatListViewModel(viewModel: ChatListViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ChatViewModel::class)
    abstract fun bindChatViewModel(viewModel: ChatViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ContactsViewModel::class)
    abstract fun bindContactsViewModel(viewModel: ContactsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(EditContactViewModel::class)
    abstract fun bindEditContactViewModel(viewModel: EditContactViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MoreMenuViewModel::class)
    abstract fun bindMoreMenuViewModel(viewModel: MoreMenuViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(AboutUsViewModel::class)
    abstract fun bindAboutUsViewModel(viewModel: AboutUsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ElreNixViewModel::class)
    abstract fun bindElreNixViewModel(viewModel: ElreNixViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(SupportViewModel::class)
    abstract fun bindSupportViewModel(viewModel: SupportViewModel): ViewModel

    /**
     * Registering another view model means adding one more method in this shape; reusing a key
     * already in the map fails the Dagger build.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AuthenticityViewModel::class)
    abstract fun bindAuthenticityViewModel(viewModel: AuthenticityViewModel): ViewModel
}
