package com.evberio.android.app.contacts.ui.friend_requests;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import app.core.ui.BaseActivity;

import com.evberio.android.app.R;
import com.evberio.android.app.contacts.data.contacts.ContactsDataSource;
import com.evberio.android.app.core.analytics.TrackingSource;
import com.evberio.android.app.core.network.ApiException;
import com.evberio.android.app.core.ui.dialogs.buy_plus_dialog.ValdaZoDialogDom;
import com.evberio.android.app.core.utils.UiMessageHelper;
import com.evberio.android.app.profile.data.model.ProfileDom;

import dagger.android.AndroidInjection;

import app.databinding.FriendRequestsBinding;

import response.ResponseHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import app.core.support.Navigator2;

/**
 * Shows pending contact requests. Tapping a flipped row accepts the request, tapping any other row
 * opens the profile, and the row button declines.
 */
public class FriendRequestsActivity extends BaseActivity
    implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  @Inject
  CompositeDisposable disposables;
  @Inject
  ContactsDataSource contactsRepository;
  @Inject
  ResponseHandler errorHandler;
  private PRProgressBar progressBar;
  private FriendRequestsAdapter adapter;
  private FriendRequestsBinding binding;

  static FriendRequestsAdapter getAdapter(FriendRequestsActivity activity) {
    return activity.adapter;
  }

  /**
   * The progress bar starts here and stops in onRequestsLoaded or onLoadError, whichever of the
   * two passed method references runs.
   */
  private void loadRequests() {
    progressBar.startAnimation();
    disposables.add(contactsRepository.fetchPendingContactRequests()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onRequestsLoaded, this::onLoadError));
  }

  /**
   * After a successful accept the whole list is reloaded, which rebuilds every row with its flags
   * reset.
   */
  private void acceptRequest(String entityId) {
    progressBar.startAnimation();
    disposables.add(contactsRepository.acceptContactRequest(entityId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::loadRequests, this::onLoadError));
  }

  private void setupToolbar() {
    setSupportActionBar(binding.toolbar);
    final androidx.appcompat.app.ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setTitle(2132017824);
      ab.setDisplayShowHomeEnabled(false);
      ab.setDisplayShowTitleEnabled(true);
      ab.setDisplayHomeAsUpEnabled(true);
    }
  }

  /**
   * The final string is the fragment tag for the dialog in the fragment manager.
   */
  private void showValdaZoDialog() {
    UiMessageHelper.createValdaZoDialog(
        new ValdaZoDialogDom(getString(R.string.dlg_headline_friends_exceeded),
        R.drawable.img_error_messaging_exceeded,
        getString(R.string.dlg_info_friends_exceeded),
        TrackingSource.ACCEPT_CONTACT_EXCEEDED,
        "friendsRequest"))
    .show(getSupportFragmentManager(),
        "com/evberio/android/app/core/ui/components/widget/valdaZoDialog/ValdaZoDialog");
  }

  /**
   * Called by the adapter's row button. Like acceptRequest, it reloads the list afterwards.
   */
  void declineRequest(String entityId) {
    progressBar.startAnimation();
    disposables.add(contactsRepository.unlinkContact(entityId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::loadRequests, this::onLoadError));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The injected fields must be set before super.onCreate and before loadRequests reads them.
    AndroidInjection.inject(this);
    super.onCreate(savedInstanceState);

    binding = FriendRequestsBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    setupToolbar();

    binding.listView.setOnItemClickListener(this);
    binding.listView.setOnItemLongClickListener(this);
    binding.listView.setEmptyView(findViewById(R.id.empty_list_view));
    adapter = new FriendRequestsAdapter(this);
    binding.listView.setAdapter(adapter);

    progressBar = findViewById(R.id.friend_requests_progress_bar);

    loadRequests();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    PRFriendRequestUser user = adapter.getItem(position);
    // Marks the row in flight and redraws before the call, so the adapter shows it locked and a
    // second tap cannot start another accept.
    if (user.flipped) {
      user.isRequestInFlight = true;
      adapter.notifyDataSetChanged();
      acceptRequest(user.profile.getId());
    } else {
      Navigator2.openOwnOrOtherProfile(this, user.profile);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    final PRFriendRequestUser user = adapter.getItem(position);
    // Returning true consumes the long click, so a locked row neither flips nor falls through to a
    // normal click.
    if (user.isLocked()) {
      return true;
    }

    // Collapses the row vertically about its centre. With one reverse repeat, the full flip takes
    // 2 × 200 ms = 400 ms.
    final Animation anim = new ScaleAnimation(1f, 1f, 1f, 0f, view.getWidth() / 2f, view.getHeight() / 2f);
    anim.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
            // Runs at the repeat point, when the row is collapsed to zero height, so the content
            // swap cannot be seen.
            user.flipped = !user.flipped;
            getAdapter(FriendRequestsActivity.this).notifyDataSetChanged();
          }
        }
    );
    anim.setDuration(200);
    anim.setRepeatCount(1);
    anim.setRepeatMode(Animation.REVERSE);
    view.startAnimation(anim);
    return true;
  }

  /**
   * Serves load, accept and decline failures alike. A limit-exceeded API error offers the upgrade
   * dialog, and anything else goes to the error handler.
   */
  public void onLoadError(Throwable ex) {
    progressBar.stopAnimation();
    if ((ex instanceof ApiException.PrException) && ((ApiException.PrException) ex).isLimitExceeded()) {
      showValdaZoDialog();
    } else {
      errorHandler.handleError(ex, R.string.toast_accept_contact_failed);
    }
  }

  public void onRequestsLoaded(List<ProfileDom> list) {
    adapter.setItems(list);
    progressBar.stopAnimation();
  }
}
