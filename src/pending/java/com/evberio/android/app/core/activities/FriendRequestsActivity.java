/*
 * Shows pending contact requests in a list and lets the user open, ignore or decline them.
 * onCreate injects dependencies, builds the list and adapter, then loads the requests through
 * ContactDataSource on an io thread. Results come back on the main thread to onRequestsLoaded, and
 * failures go to handleError. A successful ignore or decline reloads the whole list, so the
 * adapter is refilled from the server after each change. A long press flips a row to toggle its
 * ignore mark, and a later tap on a marked row sends the ignore call; a tap on an unmarked row
 * opens the profile.
 */
package com.evberio.android.app.core.activities;

import errors.ResponseHandler;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import com.evberio.android.app.analytics.TrackingSource;
import com.evberio.android.app.content.model.PRFriendRequestUser;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.datasources.contact.ContactDataSource;
import com.evberio.android.app.network.api.ApiException;
import com.evberio.android.app.utils.DialogUtils;
import com.evberio.android.app.widget.valdaZoDialog.ValdaZoDialogDom;
import com.evberio.android.app.widget.pulluptorefresh.PRProgressBar;

import dagger.android.AndroidInjection;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import databinding.ActivityFriendRequestsBinding;
import navigation.LinkDialogUtils;
import schedulers.RxSchedulers;

public class FriendRequestsActivity extends base.BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private FriendRequestsAdapter adapter;
    @Inject
    ContactDataSource contactDataSource;
    /**
     * Every subscription in this activity is handed to this holder through its c method.
     */
    @Inject
    io.reactivex.rxjava3.disposables.a_2 disposables;
    @Inject
    ResponseHandler errorHandler;
    private ActivityFriendRequestsBinding binding;
    private PRProgressBar progressBar;

    /**
     * Reloads all requests from scratch. It is also the success path of ignoreUser and
     * declineRequest, so the list is refreshed after each change.
     */
    private void loadPendingRequests() {
        this.progressBar.b();
        this.disposables.c(this.contactDataSource.fetchPendingContactRequests().subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(this::onRequestsLoaded, this::handleError));
    }

    /**
     * onItemClick flags the row as being ignored before this runs. On success the reload replaces
     * the row; a failure goes to handleError.
     */
    private void ignoreUser(String userId) {
        this.progressBar.b();
        this.disposables.c(this.contactDataSource.ignoreContactRequest(userId).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(() -> loadPendingRequests(), this::handleError));
    }

    private void setupToolbar() {
        setSupportActionBar(this.binding.toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.A(2132017831);
            ab.u(false);
            ab.t(true);
            ab.s(true);
        }
    }

    /**
     * Reached only from handleError; the dialog carries TrackingSource.ACCEPT_CONTACT_EXCEEDED and
     * the source label friendsRequest.
     */
    private void showValdaZoDialog() {
        DialogUtils.createValdaZoDialog(new ValdaZoDialogDom(getString(2132018320), 2131231400, getString(2132018319), TrackingSource.ACCEPT_CONTACT_EXCEEDED, "friendsRequest")).show(getSupportFragmentManager(), "com/evberio/android/app/widget/valdaZoDialog/ValdaZoDialog");
    }

    /**
     * Same flow as ignoreUser but it calls declineContactRequest, and it is package-private rather
     * than private; success triggers a full reload.
     */
    void declineRequest(String userId) {
        this.progressBar.b();
        this.disposables.c(this.contactDataSource.declineContactRequest(userId).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(() -> loadPendingRequests(), this::handleError));
    }

    /**
     * This is the shared failure path for all three network calls. A PrException flagged as limit
     * exceeded opens the dialog from showValdaZoDialog. Any other error, including a PrException
     * without that flag, goes to errorHandler with a fallback message resource.
     */
    public void handleError(Throwable error) {
        this.progressBar.c();
        if (error instanceof ApiException.PrException && ((ApiException.PrException) error).isLimitExceeded()) {
            showValdaZoDialog();
        } else {
            this.errorHandler.handleThrowable(error, 2132017722);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the @Inject fields are set before any lifecycle
        // code can reach them.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        this.binding = ActivityFriendRequestsBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        setupToolbar();
        this.binding.requestList.setOnItemClickListener(this);
        this.binding.requestList.setOnItemLongClickListener(this);
        // The list shows this separate view while the adapter has no rows.
        this.binding.requestList.setEmptyView(findViewById(2131362359));
        this.adapter = new FriendRequestsAdapter(this);
        this.binding.requestList.setAdapter(this.adapter);
        // progressBar must be assigned before loadPendingRequests, which uses it at once.
        this.progressBar = (PRProgressBar) findViewById(2131362361);
        loadPendingRequests();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final PRFriendRequestUser user = this.adapter.getItem(position);
        // A row marked by a long press is ignored on tap. It is flagged and redrawn first, then
        // the ignore call runs, and a reload replaces the list.
        if (user.mToIgnore) {
            user.mBeingIgnored = true;
            this.adapter.notifyDataSetChanged();
            ignoreUser(user.mUser.getId());
            return;
        }
        LinkDialogUtils.openProfile(this, user.mUser);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final PRFriendRequestUser user = this.adapter.getItem(position);
        if (user.isBeingIgnored()) {
            // A row already in an ignore call, as isBeingIgnored reports, cannot be toggled back;
            // returning true still consumes the press.
            return true;
        }
        // Flips the row vertically; the ignore state toggles at the halfway point.
        Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, ((float) view.getWidth()) / 2.0f, ((float) view.getHeight()) / 2.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
                user.mToIgnore = !user.mToIgnore;
                FriendRequestsActivity.this.adapter.notifyDataSetChanged();
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        // With one repeat in reverse mode, the row collapses over 200 ms and expands back over
        // another 200 ms. onAnimationRepeat fires between the two halves, so the mark changes
        // while the row is flat.
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(2);
        view.startAnimation(animation);
        // Returning true stops the same press from also counting as a click.
        return true;
    }

    /**
     * Both the first load and every reload after an ignore or decline end here, replacing the
     * adapter contents.
     */
    public void onRequestsLoaded(List<ProfileDom> response) {
        this.adapter.setProfiles(response);
        this.progressBar.c();
    }
}
