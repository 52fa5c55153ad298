/*
 * Shows a refreshable user list of either visitors or visited profiles, driving two injected
 * VisitsPresenter instances, of which only the one held in presenter is in use at a time. onCreate
 * injects dependencies, restores the mode and attaches the matching presenter. onViewCreated
 * builds the list controller, menu and listeners, hands the presenter its ViewSettings and starts
 * it; onDestroyView unregisters observers and detaches it again. Menu clicks switch presenters
 * through switchPresenter, which carries the ViewSettings across so the column choice survives the
 * switch. The presenter calls back through the VisitsView methods to show results, errors, the
 * empty view and the menu.
 */
package com.evberio.android.app.visits;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evberio.android.app.NavigationHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.core.notification.data.model.PushMessage;
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuBar;
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuItem;
import com.evberio.android.app.core.utils.UiErrorHandler;
import com.evberio.android.app.events.EventTracker;
import com.evberio.android.app.home.HomeBaseFragment;
import com.evberio.android.app.home.TabData;
import com.evberio.android.app.list.ListController;
import com.evberio.android.app.list.ListControllerImpl;
import com.evberio.android.app.talvotia.core.data.model.RadarItem;
import com.evberio.android.app.talvotia.core.data.model.RadarUserItem;
import com.evberio.android.app.talvotia.core.data.model.UserListColumnType;
import com.evberio.android.app.talvotia.core.ui.viewholders.UserListViewHolderFactory;
import com.evberio.android.app.tracking.TrackingConstants;
import com.evberio.android.app.userlist.UserListAdapterDelegate;
import com.evberio.android.app.userlist.adapter.UserListItemListener;
import com.evberio.android.app.utils.IntentUtils;
import com.evberio.android.app.utils.WidgetHelper;

import app.di2.AppComponent;
import app.userlist.UserListAdapter;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class VisitsFragment extends HomeBaseFragment implements VisitsView, PRMenuBar.OnMenuItemClickListener,
        UserListItemListener {
    private static final String TAG = "VisitsFragment";
    /**
     * Decides which presenter is active and which strings and tracking names are used; it is set
     * in onCreate and by the switch methods, and saved under VIEW_MODE.
     */
    private Mode mode;

    /**
     * Both presenters are injected in onCreate; which one is attached depends on mode.
     */
    @Inject
    @Named("visitors")
    public VisitsPresenter visitorsPresenter;
    @Inject
    @Named("visited")
    public VisitsPresenter visitedPresenter;
    TextView mEmptyTextView;
    View mEmptyView;
    FloatingActionButton mFabBtn;
    PRMenuBar mMenuBar;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The currently attached presenter, always one of the two injected ones; view callbacks,
     * refreshes and menu actions go to it.
     */
    VisitsPresenter presenter;
    /**
     * Built with a no-argument Handler on the thread that constructs the fragment, so
     * content-change callbacks are posted to that thread's Looper.
     */
    private final ContentObserver contentObserver = new VisitsContentObserver(this, new Handler());
    private final BroadcastReceiver heartbeatReceiver = new HeartbeatReceiver(this);
    private ListController listController;

    private enum Mode {
        MODE_VISITORS, MODE_VISITED
    }

    private void registerObservers() {
        // Listens only for in-app local broadcasts with the heartbeat action; it must be paired
        // with unregisterObservers in onDestroyView, otherwise the registration outlives the view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.heartbeatReceiver, new IntentFilter("com.evberio.android.app.action.HEARTBEAT_RECEIVED"));
        // Passing false means only changes to VISITS_URI itself are reported, not changes to URIs
        // beneath it.
        getContext().getContentResolver().registerContentObserver(EvbeRioProvider.ProviderUris.VISITS_URI, false, this.contentObserver);
    }

    /**
     * Marks visitors selected and visited not; resetToVisitors calls it only after switching back
     * to visitors, so the menu matches the mode.
     */
    private void updateMenuChecks() {
        this.mMenuBar.setItemSelected(R.id.visitors, true);
        this.mMenuBar.setItemSelected(R.id.visited, false);
    }


    private void setupMenuBar() {
        this.mMenuBar.setOnMenuItemClickListener(this);
        this.mMenuBar.setVisibility(View.VISIBLE);
        this.mMenuBar.setSearchWidgetHint(getString(R.string.search_hint_radar));
    }

    private void setupScrollListener() {
        this.mRecyclerView.addOnScrollListener(new VisitsScrollListener(this));
    }

    /**
     * The visited presenter is reset before taking over, so it starts from a clean state each
     * time; the visitors presenter is not reset when switching back to it.
     */
    private void switchToVisited() {
        this.mode = Mode.MODE_VISITED;
        this.visitedPresenter.reset();
        switchPresenter(this.visitedPresenter);
    }
    private void switchToVisitors() {
        this.mode = Mode.MODE_VISITORS;
        switchPresenter(this.visitorsPresenter);
    }

    private void unregisterObservers() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.heartbeatReceiver);
        getContext().getContentResolver().unregisterContentObserver(this.contentObserver);
    }

    @Override
    public void showClearDialog() {
        // The message follows the current mode, and the confirm callback reads presenter only when
        // the user confirms, so it deletes through whichever presenter is active at that moment.
        WidgetHelper.createConfirmDialog(getActivity(), getString(this.mode == Mode.MODE_VISITORS ? R.string.dialog_msg_delete_visitors : R.string.dialog_msg_delete_visits), getString(R.string.btn_clear), getString(R.string.btn_cancel),
                confirmed -> {
                    if (confirmed) {
                        VisitsFragment.this.presenter.deleteAll();
                    }
                }).show();
    }

    @Override
    public void onDeleteFailed(Throwable error) {
        // Any mode other than MODE_VISITED reports the visitors message.
        if (mode == Mode.MODE_VISITED) {
            showError(R.string.error_could_not_delete_visits, error);
        } else {
            showError(R.string.error_could_not_delete_visitors, error);
        }
    }

    @Override
    public void onRefreshed() {
        // The home callback may be null; the refresh is simply skipped then.
        if (getHomeCallback() != null) getHomeCallback().refresh();
    }

    @Override
    public void applyColumnType(UserListColumnType columnType) {
        listController.setColumnType(columnType, getContext());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        this.mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
        this.mEmptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the profile with request code -1.
     */
    public void openProfileForResult(PRUser user) {
        NavigationHelper.openProfileForResult(this, user, -1);
    }

    public void openProfileInActivity(PRUser user) {
        NavigationHelper.openProfileInActivity(getActivity(), user);
    }


    @Override
    public void refreshList() {
        this.presenter.refreshList();
    }

    @Override
    public void openTab(int id) {
        // The tab data always targets the visitors navigation entry, with the given id as its last
        // argument.
        TabData tabData = new TabData(R.id.navigation_visitors, false, id);
        if (getHomeCallback() != null) getHomeCallback().updateTab(tabData);
    }

    @Override
    public void resetToVisitors() {
        // Switches only when another mode is active, avoiding a needless presenter swap and
        // reload; the refresh and screen tracking run in either case.
        if (mode != Mode.MODE_VISITORS) {
            switchToVisitors();
            updateMenuChecks();
        }
        this.presenter.refresh();
        trackScreenView();
    }

    @Override
    public void showSortDialog() {
        listController.showSortDialog(getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the Dagger component with a module fed by the application component's visitors
        // and visited services, then injects both presenters into this fragment.
        DaggerVisitsComponent.Builder builder = DaggerVisitsComponent.builder();
        AppComponent appComponent = EvbeRioApplication.getInstance().getAppComponent();
        builder.visitsModule(new VisitsModule(appComponent.getVisitorsService(), appComponent.getVisitedService()));
        builder.build().inject(this);

        if (savedInstanceState != null) {
            // Restoring relies on the VIEW_MODE name written by onSaveInstanceState; valueOf
            // throws if that name is missing or unknown.
            mode = Mode.valueOf(savedInstanceState.getString("VIEW_MODE"));
        } else {
            mode = Mode.MODE_VISITORS;
        }

        if (mode == Mode.MODE_VISITORS) {
            presenter = visitorsPresenter;
        } else {
            presenter = visitedPresenter;
        }

        // The presenter is attached before any view exists; onViewCreated attaches it again before
        // handing it settings.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes registerObservers and detaches the presenter each time the view is torn down;
        // onViewCreated redoes both when a new view is built.
        unregisterObservers();
        this.presenter.detachView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the active presenter's settings so the next onViewCreated restores them instead of
        // creating a fresh ViewSettingsImpl.
        outState.putParcelable("KEY_VIEW_MODEL", this.presenter.getViewSettings());
        // This layout manager state is handed to ListControllerImpl in onViewCreated.
        outState.putParcelable("SAVED_LAYOUT_MANAGER", mRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putString("VIEW_MODE", mode.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mFabBtn.hide();
        // Null on first creation; otherwise the layout manager state saved in onSaveInstanceState.
        Parcelable parcelable = savedInstanceState != null ? savedInstanceState.getParcelable("SAVED_LAYOUT_MANAGER") : null;

        UserListAdapter adapter = new UserListAdapter(new UserListViewHolderFactory(this));
        // The controller owns the adapter, its delegate and the restored layout state;
        // showResults, applyColumnType, showSortDialog and onStopLoading all go through it, so
        // they need onViewCreated to have run first.
        listController = new ListControllerImpl(getContext(), mRecyclerView, adapter, new UserListAdapterDelegate(adapter), parcelable);
        mRecyclerView.setAdapter(adapter);

        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.gray_light, R.color.gray_disabled, R.color.gray_light, R.color.gray);
        // Reads presenter when the pull happens, so the refresh goes to whichever presenter is
        // active then.
        this.mSwipeRefreshLayout.setOnRefreshListener(() -> VisitsFragment.this.presenter.onRefresh());
        setupMenuBar();
        setupScrollListener();
        this.mEmptyTextView.setText(R.string.no_results_generic);
        VisitsContract.ViewSettings viewSettings;
        // A fresh instance loads the stored column type; after recreation the parcelled settings
        // are reused, including the enabled flag.
        if (savedInstanceState == null) {
            viewSettings = new ViewSettingsImpl();
        } else {
            viewSettings = savedInstanceState.getParcelable("KEY_VIEW_MODEL");
        }
        registerObservers();
        this.presenter.attachView(this);
        // The settings are handed over after attaching and before start, and they come from the
        // same source on every view creation.
        this.presenter.setViewSettings(viewSettings);
        this.presenter.start();
    }

    @Override
    public void trackScreenView() {
        // Any mode other than visitors is tracked as the visits screen.
        if (mode != Mode.MODE_VISITORS) {
            IntentUtils.trackScreen(requireActivity(), "sn_visits");
        } else {
            IntentUtils.trackScreen(requireActivity(), "sn_visitors");
        }
    }

    @Override
    public void trackFootprintEvent() {
        EventTracker.track(PushMessage.EVENT_NAME.FOOTPRINT);
    }

    @Override
    public void onStopLoading() {
        listController.stopLoading();
    }

    @Override
    public boolean onMenuItemClick(View v, PRMenuItem menuItem) {
        // Only the three column-type items can set this; it becomes true when the presenter
        // accepts the change.
        boolean columnTypeApplied = false;
        switch (menuItem.id) {
            // This item marks itself selected even when the change isn't applied, and is marked
            // again below when it is.
            case R.id.pr_menubar_gridview_three_columns:
                columnTypeApplied = this.presenter.changeColumnType(UserListColumnType.GRID_SMALL);
                this.mMenuBar.setSelectedSubmenu(menuItem);
                break;
            case R.id.pr_menubar_gridview_two_columns:
                columnTypeApplied = this.presenter.changeColumnType(UserListColumnType.GRID_BIG);
                break;
            case R.id.pr_menubar_listview:
                columnTypeApplied = this.presenter.changeColumnType(UserListColumnType.LIST);
                break;
            case R.id.visited:
                switchToVisited();
                trackScreenView();
                break;
            case R.id.visitors:
                switchToVisitors();
                trackScreenView();
                break;
            case R.id.pr_menubar_visitiors_clear:
                this.presenter.onClearClicked();
                break;
        }
        if (columnTypeApplied) {
            this.mMenuBar.setSelectedSubmenu(menuItem);
        }
        // Every click is reported as handled, including ids that no case matches.
        return true;
    }

    @Override
    public boolean canLoadMore() {
        // Always false, whichever mode is active.
        return false;
    }

    @Override
    public void onLoadError(Throwable error) {
        if (mode == Mode.MODE_VISITED) {
            showError(R.string.error_could_not_get_visits, error);
        } else {
            showError(R.string.error_could_not_get_visitors, error);
        }
    }

    @Override
    public void onTabSelected(int id) {}

    public void openChatProfile(PRUser PRUser) {
        NavigationHelper.openChatProfile(getActivity(), PRUser);
    }

    public void openProfile(PRUser PRUser) {
        NavigationHelper.openProfile(getActivity(), PRUser, 0);
    }

    /**
     * Order matters: the settings are read from the old presenter before it is detached, then the
     * new one is attached, given those settings and reloaded, so layout choices carry across
     * modes.
     */
    private void switchPresenter(VisitsPresenter newPresenter) {
        VisitsContract.ViewSettings viewSettings = presenter.getViewSettings();
        presenter.detachView();
        presenter = newPresenter;
        presenter.attachView(this);
        presenter.setViewSettings(viewSettings);
        presenter.reload();
    }

    @Override
    public void showResults(List<RadarItem> data, boolean shouldAppend) {
        listController.setItems(data, shouldAppend);
    }

    @Override
    public void updateMenu(UserListColumnType columnType) {
        // Adds the two mode items, then the three column-type items with the one matching
        // columnType checked, then the clear item.
        mMenuBar.addItem(PRMenuItem.ofTitle(R.id.visitors, R.string.visitors, mode == Mode.MODE_VISITORS));
        mMenuBar.addItem(PRMenuItem.ofTitle(R.id.visited, R.string.visits, mode == Mode.MODE_VISITED));
        mMenuBar.addItem(PRMenuItem.withIcon(R.id.pr_menubar_gridview_three_columns, R.string.menu_grid_three_columns, columnType == UserListColumnType.GRID_SMALL, false, AppCompatResources.getDrawable(getContext(), R.drawable.ic_grid_small_padding), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT));
        Drawable columns2Icon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_grid_big_padding);
        // Only the two-column item passes an extra colour state resource.
        mMenuBar.addItem(PRMenuItem.create(R.id.pr_menubar_gridview_two_columns, R.string.menu_grid_two_columns, columnType == UserListColumnType.GRID_BIG, false, columns2Icon, PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT, R.color.color_state_plus_color));
        mMenuBar.addItem(PRMenuItem.withIcon(R.id.pr_menubar_listview, R.string.menu_list, columnType == UserListColumnType.LIST, false, AppCompatResources.getDrawable(getContext(), R.drawable.ic_list_visitor_padding), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT));
        mMenuBar.addItem(PRMenuItem.withIcon(R.id.pr_menubar_visitiors_clear, R.string.btn_clear, false, false, AppCompatResources.getDrawable(getContext(), R.drawable.ic_delete_padding), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT));
    }

    /**
     * Passes the fragment's TAG along with the message text and the error.
     */
    private void showError(int messageId, Throwable error) {
        UiErrorHandler.showErrorMessage(getContext(), getString(messageId), TAG, error, null);
    }

    @Override
    public void onItemAction(RadarItem radarItem, int action) {
        // Items that aren't a RadarUserItem give a null user, which is passed on unchanged to the
        // navigation calls for actions 0 to 3.
        PRUser storageUser = radarItem instanceof RadarUserItem ? new PRUser(((RadarUserItem) radarItem).getUser().getId()) : null;
        // Action 0 opens the chat profile, 1 the profile, 2 the profile in an activity, 3 the
        // profile for a result, and 5 the plus purchase screen; 4 and any other value do nothing.
        switch (action) {
            case 0:
                openChatProfile(storageUser);
                return;
            case 1:
                openProfile(storageUser);
                return;
            case 2:
                openProfileInActivity(storageUser);
                return;
            case 3:
                openProfileForResult(storageUser);
                return;
            case 5:
                NavigationHelper.openPlusPurchase(getContext(), TrackingConstants.SOURCE.VISITORS);
                return;
            default:
                return;
        }
    }
}
