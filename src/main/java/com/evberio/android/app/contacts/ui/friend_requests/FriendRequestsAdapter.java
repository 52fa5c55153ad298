package com.evberio.android.app.contacts.ui.friend_requests;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.core.data.model.PictureType;
import com.evberio.android.app.profile.data.model.ProfileDom;

import app.image.PictureLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps each profile in a PRFriendRequestUser, which holds that row's flip and lock state.
 */
class FriendRequestsAdapter extends BaseAdapter {
  private FriendRequestsActivity activity;
  private ArrayList<PRFriendRequestUser> items = new ArrayList<>();

  FriendRequestsAdapter(FriendRequestsActivity activity) {
    this.activity = activity;
  }

  /**
   * The tag is rebound in every getView call, so a recycled row declines the item it currently
   * shows.
   */
  private void onRowButtonClick(final View button) {
    final PRFriendRequestUser user = (PRFriendRequestUser)button.getTag();
    activity.declineRequest(user.profile.getId());
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public PRFriendRequestUser getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = activity.getLayoutInflater().inflate(R.layout.row_friend_request, parent, false);
      // The listener is attached only when the view is first inflated. The item it acts on comes
      // from the tag set below.
      convertView.findViewById(R.id.row_button).setOnClickListener(v -> onRowButtonClick(v));
    }

    final PRFriendRequestUser item = getItem(position);

    convertView.findViewById(R.id.row_button).setTag(item);
    final TextView display_nameView = convertView.findViewById(R.id.row_display_name);
    display_nameView.setText(item.profile.getName());

    final ImageView imageView = convertView.findViewById(R.id.row_image);
    if (imageView != null && item.profile != null) {
      PictureLoader.showPicture(item.profile.getPreviewPicture(), imageView, new PictureType.Grid(null, null));
    }

    // Every view is set explicitly in both branches because recycled rows keep the visibility left
    // by their previous item.
    if (item.flipped) {
      convertView.setBackgroundColor(Color.RED);
      convertView.findViewById(R.id.row_display_name).setVisibility(View.GONE);
      convertView.findViewById(R.id.row_button).setVisibility(View.GONE);
      convertView.findViewById(R.id.row_info_text).setVisibility(View.VISIBLE);
    } else {
      convertView.setBackgroundResource(R.drawable.bg_card);
      convertView.findViewById(R.id.row_display_name).setVisibility(View.VISIBLE);
      convertView.findViewById(R.id.row_button).setVisibility(View.VISIBLE);
      convertView.findViewById(R.id.row_info_text).setVisibility(View.GONE);
    }

    // The locked state overrides the flipped layout and hides the name and button in either case.
    if (item.isLocked()) {
      convertView.findViewById(R.id.row_info_text).setVisibility(View.VISIBLE);
      convertView.findViewById(R.id.row_display_name).setVisibility(View.GONE);
      convertView.findViewById(R.id.row_button).setVisibility(View.GONE);
      if (item.isRequestSent) {
        ((TextView)convertView.findViewById(R.id.row_info_text))
            .setText(convertView.getResources().getString(R.string.menu_contacts_item_add_contact_accepted, item.profile.getName()));
      } else {
        ((TextView)convertView.findViewById(R.id.row_info_text))
            .setText(convertView.getResources().getString(R.string.menu_contacts_item_add_contact_wait, item.profile.getName()));
      }
    } else {
      ((TextView)convertView.findViewById(R.id.row_info_text)).setText(R.string.menu_contacts_item_add_contact);
    }

    return convertView;
  }

  void setItems(List<ProfileDom> items) {
    // Builds a fresh list, so flip and lock flags from earlier rows are dropped. An empty input
    // leaves the list's empty view showing.
    this.items = new ArrayList<>(0);
    for (ProfileDom dom : items) {
      final PRFriendRequestUser user = new PRFriendRequestUser(dom);
      this.items.add(user);
    }
    notifyDataSetChanged();
  }
}
