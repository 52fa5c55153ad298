/*
 * Holds direct references to six TextViews found under a given root view, so callers can set each
 * stat text without searching the tree again. The private constructor is reached only from the
 * static bind method. bind resolves the six children in order from first to sixth. It returns a
 * binding over all of them or throws naming the first one that is absent. Callers pass in a view
 * they have already inflated.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.evberio.android.app.R;

/**
 * Binds the block of up to six VIP stat texts of a radar list row.
 */
public final class ListViewVipStatsBinding {
  /**
   * Returned unchanged by getRoot. bind never casts it, so a root of any View type is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView textviewVipStat1;

  @NonNull
  public final TextView textviewVipStat2;

  @NonNull
  public final TextView textviewVipStat3;

  @NonNull
  public final TextView textviewVipStat4;

  @NonNull
  public final TextView textviewVipStat5;

  @NonNull
  public final TextView textviewVipStat6;

  private ListViewVipStatsBinding(@NonNull View rootView,
      @NonNull TextView textviewVipStat1,
      @NonNull TextView textviewVipStat2,
      @NonNull TextView textviewVipStat3,
      @NonNull TextView textviewVipStat4,
      @NonNull TextView textviewVipStat5,
      @NonNull TextView textviewVipStat6) {
    this.rootView = rootView;
    this.textviewVipStat1 = textviewVipStat1;
    this.textviewVipStat2 = textviewVipStat2;
    this.textviewVipStat3 = textviewVipStat3;
    this.textviewVipStat4 = textviewVipStat4;
    this.textviewVipStat5 = textviewVipStat5;
    this.textviewVipStat6 = textviewVipStat6;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The lookups stop at the first absent id. For example, with stat1 to stat3 present and stat4
   * absent, the block is left with id holding textview_vip_stat4, and stat5 and stat6 are never
   * searched.
   */
  @NonNull
  public static ListViewVipStatsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.textview_vip_stat1;
      // The generic lookup is cast to TextView on assignment. A view of another class under this
      // id therefore throws ClassCastException here, not the missing-view error.
      TextView textviewVipStat1 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat1 == null) {
        break missingId;
      }

      id = R.id.textview_vip_stat2;
      TextView textviewVipStat2 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat2 == null) {
        break missingId;
      }

      id = R.id.textview_vip_stat3;
      TextView textviewVipStat3 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat3 == null) {
        break missingId;
      }

      id = R.id.textview_vip_stat4;
      TextView textviewVipStat4 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat4 == null) {
        break missingId;
      }

      id = R.id.textview_vip_stat5;
      TextView textviewVipStat5 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat5 == null) {
        break missingId;
      }

      id = R.id.textview_vip_stat6;
      TextView textviewVipStat6 = ViewBindings.findChildViewById(rootView, id);
      if (textviewVipStat6 == null) {
        break missingId;
      }

      return new ListViewVipStatsBinding(rootView, textviewVipStat1, textviewVipStat2, textviewVipStat3, textviewVipStat4, textviewVipStat5, textviewVipStat6);
    }
    // getResourceName turns the int id into its readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
