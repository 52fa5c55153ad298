/*
 * Hosts the messenger tab: an app bar with a PRMenuBar above a child container that shows either a
 * chat list or a contact list, switched by menu bar clicks and restored from saved state. The
 * visibleFragment value decides which child receives search text, menu actions, reloads and the
 * analytics screen name. The MenuBarCallback instance is handed to each child so it can add,
 * remove and select items on the shared menu bar. Unread counts arrive from MessagesViewModel and
 * are pushed into the activity-scoped HomeActivityViewModel as the tab badge, checked against a
 * timestamp kept in EvbeRioPreferences. onAttach injects dependencies before anything else runs,
 * and onViewCreated wires the menu bar before it picks the first child.
 */
package com.evberio.android.app.messages.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.AppBarLayout;
import com.evberio.android.app.R;
import com.evberio.android.app.core.data.preferences.EvbeRioPreferences;
import com.evberio.android.app.core.analytics.AnalyticsReceiver;
import com.evberio.android.app.core.analytics.AnalyticsSender;
import com.evberio.android.app.core.notification.PushActionReceiver;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.home.ui.HomeActivityViewModel;
import com.evberio.android.app.home.ui.HomeFragment;
import com.evberio.android.app.home.ui.TabItemCounterInfo;
import com.evberio.android.app.messages.ui.chatlist.ChatListFragment;
import com.evberio.android.app.contacts.ui.contacts_list.ContactListFragment;
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuBar;
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuItem;
import app.imageformat.DateFormatter;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import androidx.appcompat.content.res.AppCompatResources;

import javax.inject.Inject;

import logging.Logger;

import kotlin.Pair;

import java.util.Collections;

import messages.MessagesViewModel;

import dagger.android.support.AndroidSupportInjection;

public class MessengerFragment extends Fragment implements HomeFragment, PRMenuBar.OnSearchListener, PRMenuBar.OnMenuItemClickListener, HasAndroidInjector {
    protected static final String TAG = "MessengerFragment";
    private AppBarLayout appBarLayout;
    /**
     * Assigned in onViewCreated before showMessagesList or showContactList run, since both start
     * transactions on it.
     */
    private FragmentManager childFragmentManager;
    private ChatListFragment chatListFragment;
    private ContactListFragment contactListFragment;
    @Inject
    DispatchingAndroidInjector<Object> androidInjector;
    private HomeActivityViewModel homeViewModel;
    /**
     * Set from the attaching context when it implements the callback interface, and cleared again
     * in onDetach.
     */
    public HomeFragment.HomeActivityCallback listener = null;
    @Inject
    PushActionReceiver pushManager;
    @Inject
    AnalyticsSender analyticsSender;
    private CharSequence searchHint;
    private EvbeRioPreferences preferences;
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private PRMenuBar menuBar;
    /**
     * latestUserId holds the second element of the last MessagesViewModel pair and storedUserId
     * the value read from preferences; both feed the badge check and persistSelection.
     */
    private String latestUserId, storedUserId;
    /**
     * Toggled by onShown and onHidden and written to the saved state bundle.
     */
    private boolean isHidden = false;
    /**
     * Null until restored in onCreate or set by the first showMessagesList or showContactList
     * call.
     */
    private FragmentVisible visibleFragment;

    /**
     * Routes the query to whichever child is visible; nothing happens when that child is null or
     * no child has been chosen yet.
     */
    private void applySearchQuery(String query) {
        if (this.visibleFragment == FragmentVisible.CONTACT_LIST && this.contactListFragment != null) {
            this.contactListFragment.onSearchTextChanged(query);
        } else if (this.visibleFragment == FragmentVisible.MESSAGES_LIST && this.chatListFragment != null) {
            this.chatListFragment.applySearchQuery(query);
        }
    }

    /**
     * Writes latestUserId back to preferences only when a stored value exists and differs from it,
     * so a null storedUserId means nothing is written. Runs on hide and on detach.
     */
    private void persistSelection() {
        if (this.storedUserId != null && !this.storedUserId.equals(this.latestUserId)) {
            this.preferences.setLastUnreadMessagesTimestamp(this.latestUserId);
        }
    }

    /**
     * The transaction is skipped when the contact list is already showing. Otherwise an instance
     * already registered under the tag is reused, which avoids a duplicate after recreation, and
     * the back stack entry lets Back undo the switch.
     */
    private void showContactList() {
        if (!(this.visibleFragment == FragmentVisible.CONTACT_LIST && this.contactListFragment != null)) {
            this.contactListFragment = (ContactListFragment) this.childFragmentManager.findFragmentByTag("contact_fragment");
            if (this.contactListFragment == null) {
                this.contactListFragment = new ContactListFragment();
            }
            FragmentTransaction trx = this.childFragmentManager.beginTransaction();
            trx.replace(R.id.fragment_container, this.contactListFragment, "contact_fragment");
            trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trx.addToBackStack(null);
            trx.commit();
            setSearchHint(getString(R.string.general_search));
        }
        // Runs on every call, even with no transaction, so the child always holds the menu
        // callback and the bar's selection matches visibleFragment.
        this.contactListFragment.setMenuCallback(this.menuListener);
        this.visibleFragment = FragmentVisible.CONTACT_LIST;
        updateMenuSelection();
    }

    /**
     * Mirrors showContactList for the chat list under its own tag. The search hint set last is the
     * messages-specific string.
     */
    private void showMessagesList() {
        if (!(this.visibleFragment == FragmentVisible.MESSAGES_LIST && this.chatListFragment != null)) {
            this.chatListFragment = (ChatListFragment) this.childFragmentManager.findFragmentByTag("messenger_fragment");
            if (this.chatListFragment == null) {
                this.chatListFragment = new ChatListFragment();
            }
            setSearchHint(getString(R.string.general_search));
            FragmentTransaction trx = this.childFragmentManager.beginTransaction();
            trx.replace(R.id.fragment_container, this.chatListFragment, "messenger_fragment");
            trx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trx.addToBackStack(null);
            trx.commit();
            setSearchHint(getString(R.string.messenger_message_search));
        }
        this.chatListFragment.setCallback(this.menuListener);
        this.visibleFragment = FragmentVisible.MESSAGES_LIST;
        updateMenuSelection();
    }

    /**
     * Walks both enum values, selecting the item whose id belongs to visibleFragment and
     * deselecting the other. It relies on both items being in the bar, which setupMenuItems does
     * before the first show in onViewCreated.
     */
    private void updateMenuSelection() {
        if (this.menuBar != null) {
            FragmentVisible[] values = FragmentVisible.values();
            int length = values.length;
            for (int i = 0; i < length; i++) {
                FragmentVisible f = values[i];
                PRMenuItem menuItem = this.menuBar.findItemById(f.menuBarId);
                this.menuBar.setItemSelected(menuItem.id, f == this.visibleFragment);
            }
        }
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Ignores change callbacks where no characters were removed or inserted.
            if (before != 0 || count != 0) {
                // Text shorter than two characters is sent as null so the child clears its filter;
                // for example "a" sends null while "ab" sends "ab".
                String query = (charSequence == null || charSequence.length() < 2) ? null : charSequence.toString();
                MessengerFragment.this.applySearchQuery(query);
            }
        }
    };

    /**
     * Links each child list to the menu bar item id that selects it; updateMenuSelection and
     * onMenuItemClick rely on these ids matching.
     */
    private enum FragmentVisible {
        MESSAGES_LIST(R.id.prmenu_action_messages), CONTACT_LIST(R.id.prmenu_action_contacts);
        
        public final int menuBarId;

        private FragmentVisible(int resourceId) {
            this.menuBarId = resourceId;
        }
    }

    /**
     * Handed to the child lists so they can change this fragment's menu bar and app bar without
     * holding a reference to them.
     */
    public interface MenuBarCallback {
        void expandAppBar();

        void addMenuItem(PRMenuItem item);

        void removeItem(int resourceId);

        void setItemSelected(int resourceId, boolean state);
    }

    private void setSearchHint(CharSequence hint) {
        this.searchHint = hint;
    }

    /**
     * The two title items use the same ids as FragmentVisible, so updateMenuSelection can find and
     * select them.
     */
    private void setupMenuItems(PRMenuBar menu) {
        menu.addItem(PRMenuItem.withIcon(R.id.prmenu_action_membercard, R.string.tooltip_membercard, false, true, AppCompatResources.getDrawable(requireContext(), R.drawable.ic_action_membercard), PRMenuItem.ENTRY_POSITION.MENU_RIGHT));
        menu.addItem(PRMenuItem.ofTitle(R.id.prmenu_action_messages, R.string.tooltip_messenger_icon, false));
        menu.addItem(PRMenuItem.ofTitle(R.id.prmenu_action_contacts, R.string.tooltip_contact_icon, false));
    }

    /**
     * True only when the chat list is visible and reports a non-empty search query.
     */
    private boolean hasChatSearchQuery() {
        return this.visibleFragment == FragmentVisible.MESSAGES_LIST && this.chatListFragment != null && !TextUtils.isEmpty(this.chatListFragment.getSearchQuery());
    }

    /**
     * Keeps the badge count already stored for the messenger tab but sets its flag to false.
     */
    private void updateBadge() {
        this.homeViewModel.setCurrentTab(new TabItemCounterInfo(R.id.navigation_messenger, this.homeViewModel.getCurrentTab().getCount(), false));
    }

    private void observeUserPairs() {
        // The MessagesViewModel is scoped to this fragment and observed with the view lifecycle,
        // so the observer goes away with the view. LiveData only delivers once that lifecycle is
        // started, which is after onViewCreated has set homeViewModel.
        new ViewModelProvider(this, this.viewModelFactory).get(MessagesViewModel.class).getResult().observe(getViewLifecycleOwner(), new Observer<Pair<Integer, String>>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(Pair<Integer, String> unreadCountToLastReadTimestamp) {
                MessengerFragment.this.handleUnreadCount(unreadCountToLastReadTimestamp);
            }
        });
    }

    /**
     * Each method does nothing while menuBar is null, as before onViewCreated; after each menu
     * change requestLayout asks the bar to lay out again.
     */
    private final MenuBarCallback menuListener = new MenuBarCallback() {
        @Override
        public void addMenuItem(PRMenuItem item) {
            if (MessengerFragment.this.menuBar != null) {
                MessengerFragment.this.menuBar.addItem(item);
                MessengerFragment.this.menuBar.requestLayout();
            }
        }

        @Override
        public void setItemSelected(int resourceId, boolean state) {
            if (MessengerFragment.this.menuBar != null) {
                MessengerFragment.this.menuBar.setItemSelected(resourceId, state);
                MessengerFragment.this.menuBar.requestLayout();
            }
        }

        @Override
        public void removeItem(int resourceId) {
            if (MessengerFragment.this.menuBar != null) {
                MessengerFragment.this.menuBar.removeItem(resourceId);
                MessengerFragment.this.menuBar.requestLayout();
            }
        }

        @Override
        public void expandAppBar() {
            if (MessengerFragment.this.menuBar != null && MessengerFragment.this.appBarLayout != null) {
                MessengerFragment.this.appBarLayout.setExpanded(true);
            }
        }
    };

    /**
     * Re-reads the stored value from preferences on every update, so a timestamp written by
     * onShown is picked up. Example: a count of 3 with compareDates returning a positive result
     * sets the badge flag true; a count of 0 always leaves it false.
     */
    private void handleUnreadCount(Pair<Integer, String> unreadCountToLastReadTimestamp) {
        Integer unreadCount = unreadCountToLastReadTimestamp.getFirst();
        this.latestUserId = unreadCountToLastReadTimestamp.getSecond();
        this.storedUserId = this.preferences.getLastUnreadMessagesTimestamp();
        this.homeViewModel.setCurrentTab(new TabItemCounterInfo(R.id.navigation_messenger, unreadCount, unreadCount.intValue() > 0 && DateFormatter.compareDates(this.latestUserId, this.storedUserId) > 0));
    }

    /**
     * Chooses the child by isAdded with the chat list checked first, whereas reloadContent chooses
     * by visibleFragment.
     */
    protected void refreshLists() {
        if (this.chatListFragment != null && this.chatListFragment.isAdded()) {
            this.chatListFragment.refreshChats();
        } else if (this.contactListFragment != null && this.contactListFragment.isAdded()) {
            Logger.forTag(TAG).debug("Updating automatically contacts because online/favorites is selected...");
            this.contactListFragment.refreshContacts();
        }
    }

    /**
     * Dismisses any showing push notifications for messages and the two quick-share events through
     * pushManager.
     */
    protected void subscribePushEvents() {
        this.pushManager.dismissIfPresent(PushMessage.EVENT_NAME.MESSAGE);
        this.pushManager.dismissIfPresent(PushMessage.EVENT_NAME.QUICKSHAREGRANT);
        this.pushManager.dismissIfPresent(PushMessage.EVENT_NAME.QUICKSHAREREQUEST);
    }

    @Override
    public void setCallback(HomeFragment.HomeActivityCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean canScrollUp() {
        return false;
    }

    @Override
    public void reloadContent() {
        if (this.chatListFragment != null && this.visibleFragment == FragmentVisible.MESSAGES_LIST) {
            this.chatListFragment.refreshChats();
        } else if (this.contactListFragment != null && this.visibleFragment == FragmentVisible.CONTACT_LIST) {
            this.contactListFragment.refreshContacts();
        }
    }

    @Override
    public void onShown() {
        // Reopens the search widget only when the chat list still holds a query.
        if (hasChatSearchQuery()) {
            this.menuBar.showSearch();
        }
        subscribePushEvents();
        // The current time is stored before updateBadge so the next unread update compares against
        // it.
        this.preferences.setLastUnreadMessagesTimestamp(DateFormatter.formatNow());
        updateBadge();
        refreshLists();
        this.isHidden = false;
        trackCurrentScreen();
    }

    @Override
    public void onHidden() {
        persistSelection();
        this.isHidden = true;
    }

    @Override
    public void scrollToTop2() {
    }

    @Override
    public void releaseResources() {
    }

    public void trackCurrentScreen() {
        // Any state other than CONTACT_LIST, null included, is reported as "chatList"; events go
        // to the Firebase receiver only.
        if (this.visibleFragment == FragmentVisible.CONTACT_LIST) {
            this.analyticsSender.sendScreenEvent(requireActivity(), Collections.singletonList(AnalyticsReceiver.Firebase), "contacts");
        } else {
            this.analyticsSender.sendScreenEvent(requireActivity(), Collections.singletonList(AnalyticsReceiver.Firebase), "chatList");
        }
    }

    @Override // dagger.android.HasAndroidInjector
    public AndroidInjector<Object> androidInjector() {
        return this.androidInjector;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection runs before super.onAttach, as dagger.android expects for fragments, so
        // injected fields exist before any later callback.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof HomeFragment.HomeActivityCallback) {
            setCallback((HomeFragment.HomeActivityCallback) context);
        }
        this.preferences = EvbeRioPreferences.getInstance();
        // Seeds storedUserId so persistSelection and the badge check have a value before the first
        // view model update.
        this.storedUserId = this.preferences.getLastUnreadMessagesTimestamp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the child choice that onSaveInstanceState wrote under the same key.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_VISIBLE_FRAGMENT")) {
            this.visibleFragment = (FragmentVisible) savedInstanceState.getSerializable("KEY_VISIBLE_FRAGMENT");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.messenger_fragment, container, false);
    }

    @Override
    public void onDetach() {
        // Persists before the listener is cleared and the fragment detaches.
        persistSelection();
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle saveState) {
        saveState.putSerializable("KEY_VISIBLE_FRAGMENT", this.visibleFragment);
        saveState.putBoolean("FRAGMENT_IS_HIDDEN", this.isHidden);
        super.onSaveInstanceState(saveState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.menuBar = (PRMenuBar) view.findViewById(R.id.prMenuBar);
        this.appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        observeUserPairs();
        this.homeViewModel = new ViewModelProvider(requireActivity(), this.viewModelFactory).get(HomeActivityViewModel.class);
        if (this.menuBar != null) {
            this.menuBar.setOnMenuItemClickListener(this);
            this.menuBar.setOnSearchListener(this);
            this.menuBar.setSearchWidgetTextWatcher(this.searchTextWatcher);
            this.menuBar.setSearchWidgetHint(this.searchHint);
            this.menuBar.setVisibility(View.VISIBLE);
            this.menuBar.dismissKeyboardIfHidden();
            setupMenuItems(this.menuBar);
        }
        this.childFragmentManager = getChildFragmentManager();
        // A null choice, as on first creation, or MESSAGES_LIST opens the chat list; only a
        // restored CONTACT_LIST opens contacts.
        if (this.visibleFragment == null || this.visibleFragment != FragmentVisible.CONTACT_LIST) {
            showMessagesList();
        } else {
            showContactList();
        }
    }

    @Override
    public boolean onMenuItemClick(@Nullable View view, @Nullable PRMenuItem item) {
        if (item == null && view == null) {
            return false;
        }
        // The item id takes precedence over the view id.
        int itemClickAction = item != null ? item.id : view.getId();
        switch (itemClickAction) {
            case R.id.prmenu_action_messages /*2131362798*/:
                showMessagesList();
                trackCurrentScreen();
                return true;
            case R.id.prmenu_action_contacts /*2131362799*/:
                showContactList();
                trackCurrentScreen();
                return true;
            // The member card item is consumed here with no further action.
            case R.id.prmenu_action_membercard /*2131362815*/:
                return true;
            default:
                // Other ids go to the visible child's own handler and return its result; when
                // neither child is visible the click still counts as handled.
                if (this.visibleFragment == FragmentVisible.CONTACT_LIST) {
                    return this.contactListFragment.onOverflowItemSelected(view, itemClickAction);
                }
                if (this.visibleFragment == FragmentVisible.MESSAGES_LIST) {
                    return this.chatListFragment.onMenuItemSelected(itemClickAction);
                }
                return true;
        }
    }

    @Override
    public void onSearchTextSubmitted(CharSequence query, boolean closed) {
        // An open search rejects queries under four characters with a toast, for example "abc";
        // once closed, any query, null included, is forwarded so the child can reset.
        if (!closed && (query == null || query.length() < 4)) {
            Toast.makeText(getActivity(), R.string.general_search_min_char, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.visibleFragment == FragmentVisible.CONTACT_LIST && this.contactListFragment != null) {
            this.contactListFragment.onSearchTextChanged(query == null ? null : query.toString());
        } else if (this.visibleFragment == FragmentVisible.MESSAGES_LIST && this.chatListFragment != null) {
            this.chatListFragment.applySearchQuery(query == null ? null : query.toString());
        }
    }
}
