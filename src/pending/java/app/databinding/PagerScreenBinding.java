/*
 * Binds a pager screen whose CoordinatorLayout root holds a toolbar, tabs, a ViewPager2, a
 * scrollable detail area and a RecyclerView, together with the ConstraintLayout helpers that
 * position them. inflate creates the tree from R.layout.pager_screen and passes it to bind. bind
 * looks up sixteen children in a fixed order and returns a binding only if all are found and the
 * root is a CoordinatorLayout. Otherwise it throws, naming the first missing id. Each field refers
 * into the single tree given to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class PagerScreenBinding {
  /**
   * The CoordinatorLayout passed to bind. It is reachable only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Barrier extends ConstraintHelper, which is a View. It therefore sits in the tree and is found
   * by id like any other child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Guideline is also a View in the tree, so bind finds it by id and requires it to be present.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView captionText;

  /**
   * Holds the view with id containerDetail. It must be a ConstraintLayout or the assignment in
   * bind fails.
   */
  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final TextView actionText;

  /**
   * Holds the view with id layoutMainContent. It is a separate ConstraintLayout from detailLayout,
   * and each is found under its own id.
   */
  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final RecyclerView itemList;

  /**
   * Holds the view with id scrollDetail. It must be an androidx NestedScrollView.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TabLayout tabs;

  /**
   * This is the androidx appcompat Toolbar, found by the same toolbar id that other layouts use.
   * The lookup is scoped to this root.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 pager;

  /**
   * Private, so instances come only from bind, after all sixteen children have been found.
   */
  private PagerScreenBinding(@NonNull CoordinatorLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull Barrier barrier, @NonNull TextView headerText, @NonNull TextView subtitleText,
      @NonNull Guideline guideline, @NonNull TextView captionText,
      @NonNull ConstraintLayout detailLayout, @NonNull TextView actionText,
      @NonNull ConstraintLayout infoLayout, @NonNull RecyclerView itemList,
      @NonNull NestedScrollView scrollContainer, @NonNull ImageView iconImage,
      @NonNull TextView footerText, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.barrier = barrier;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.guideline = guideline;
    this.captionText = captionText;
    this.detailLayout = detailLayout;
    this.actionText = actionText;
    this.infoLayout = infoLayout;
    this.itemList = itemList;
    this.scrollContainer = scrollContainer;
    this.iconImage = iconImage;
    this.footerText = footerText;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.pager = pager;
  }

  /**
   * Returns the same CoordinatorLayout that was passed to bind.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and leaves it unattached.
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes layout params during inflation. The root is added to it afterwards when
   * attachToParent is true, and bind then validates every required child.
   */
  @NonNull
  public static PagerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pager_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in declaration order and stops at the first null. If textTitle and viewPager
   * are both missing, the chain breaks at textTitle, so viewPager is never looked up or reported.
   */
  @NonNull
  public static PagerScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barProgress;
      // findChildViewById returns null for an absent id. A present view of another type throws
      // ClassCastException at this assignment instead.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.barrierHeader;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textCaption;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.containerDetail;
      ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.textActionLink;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.layoutMainContent;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.listItems;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.scrollDetail;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.imageBackdrop;
      // Holds the view with id imageBackdrop. It is accepted as long as it is some ImageView.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.textSummary;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Shares the viewPager id with the tabs layout. The search is limited to this root, so the
      // other layout's view is never picked up.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only here, after all sixteen lookups. A wrong root type
      // is therefore reported only when nothing is missing.
      return new PagerScreenBinding((CoordinatorLayout) rootView, progressBar, barrier, headerText,
          subtitleText, guideline, captionText, detailLayout, actionText, infoLayout, itemList,
          scrollContainer, iconImage, footerText, tabs, toolbar, pager);
    }
    // Converts the id that caused the break into its resource name. Throws
    // Resources.NotFoundException instead if the resources lack that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause. The message carries the missing resource's
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
