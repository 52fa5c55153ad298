/*
 * Binds the topic screen's layout, five topic text views and a toolbar, to typed fields. bind
 * finds each view by id under the root and builds the binding only if all six exist. Otherwise it
 * throws with the resource name of the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

public final class ActivityZendeskTopicBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fifthTopic;

  @NonNull
  public final TextView firstTopic;

  @NonNull
  public final TextView fourthTopic;

  @NonNull
  public final TextView secondTopic;

  @NonNull
  public final TextView thirdTopic;

  @NonNull
  public final Toolbar toolbar;

  /**
   * bind passes the views in alphabetical order of field name, the same order as these parameters,
   * not in topic order.
   */
  private ActivityZendeskTopicBinding(@NonNull LinearLayout rootView, @NonNull TextView fifthTopic, @NonNull TextView firstTopic, @NonNull TextView fourthTopic, @NonNull TextView secondTopic, @NonNull TextView thirdTopic, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fifthTopic = fifthTopic;
    this.firstTopic = firstTopic;
    this.fourthTopic = fourthTopic;
    this.secondTopic = secondTopic;
    this.thirdTopic = thirdTopic;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityZendeskTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZendeskTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added by hand below, so this call returns the layout's root instead of the
    // parent.
    View root = inflater.inflate(R.layout.activity_zendesk_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZendeskTopicBinding bind(@NonNull View rootView) {
    // Lookups run fifth, first, fourth, second, third, then toolbar. When several views are
    // missing, the message names the first one in this order.
    int id;
    missingId: {
      id = R.id.fifth_topic;
      TextView fifthTopic = ViewBindings.findChildViewById(rootView, id);
      if (fifthTopic == null) {
        break missingId;
      }

      id = R.id.first_topic;
      TextView firstTopic = ViewBindings.findChildViewById(rootView, id);
      if (firstTopic == null) {
        break missingId;
      }

      id = R.id.fourth_topic;
      TextView fourthTopic = ViewBindings.findChildViewById(rootView, id);
      if (fourthTopic == null) {
        break missingId;
      }

      id = R.id.second_topic;
      TextView secondTopic = ViewBindings.findChildViewById(rootView, id);
      if (secondTopic == null) {
        break missingId;
      }

      id = R.id.third_topic;
      TextView thirdTopic = ViewBindings.findChildViewById(rootView, id);
      if (thirdTopic == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityZendeskTopicBinding((LinearLayout) rootView, fifthTopic, firstTopic, fourthTopic, secondTopic, thirdTopic, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
