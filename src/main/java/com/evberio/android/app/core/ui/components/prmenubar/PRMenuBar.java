/*
 * A Toolbar that places its own menu item views and a search overlay instead of relying on the
 * toolbar's default layout. addItem stores each item in a PRSubMenuItem container and adds a child
 * view for it at once. When the bounds change, addMenuItemViews measures the left items against
 * the width and collapses them into one overflow entry if they don't fit; layoutRightItems then
 * places the more button and MENU_RIGHT items from the right edge and MENU_LEFT items from the
 * left. The more button and the overflow entry open a ListPopupWindow backed by PRMenuAdapter. The
 * search widget is revealed and hidden with a circular animation, and submitted text goes to
 * OnSearchListener.
 */
package com.evberio.android.app.core.ui.components.prmenubar;

import logging.Logger;
import androidx.appcompat.content.res.AppCompatResources;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import app.imageformat.AppUtils;
import app.imageformat.AppUtils2;
import widgets.SearchWidgetView;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PRMenuBar extends Toolbar implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "PRMenuBar";
    /**
     * Static, so every bar shares it; each init sets it to 5dp in pixels, e.g. 10 at density 2.0.
     * It is the gap kept before the right items and the popup's side margin.
     */
    protected static int padding;
    /**
     * Action bar height from AppUtils2; used as this view's measured height, each child's layout
     * height and the popup row minimum height.
     */
    protected int barHeight;
    protected OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Holds every item passed to addItem, in insertion order; getSubItems returns a copy on each
     * call.
     */
    private final PRSubMenuItem menuItems;
    /**
     * Set by addItemView to the view of the most recently added item; updateMoreButton turns that
     * view into the more button.
     */
    private View moreButton;
    /**
     * Together with revealCenterX and revealCenterY, recomputed by computeRevealGeometry before
     * each reveal or hide animation.
     */
    private float revealRadius;
    private ListPopupWindow popupMenu;
    private int revealCenterX;
    private int revealCenterY;
    private View searchWidget;
    private EditText searchEditText;
    private boolean showSubmenuDivider;
    /**
     * Receives "close" when the search close button is clicked; as a BehaviorSubject it replays
     * the latest value to new subscribers.
     */
    BehaviorSubject<String> callBehaviorSubject;
    private OnSearchListener onSearchListener;

    public PRMenuBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.menuItems = new PRSubMenuItem();
        this.callBehaviorSubject = BehaviorSubject.create();
        // init adds the search widget, so it is the first child before any item view.
        this.init();
    }

    /**
     * Builds a new ListPopupWindow on each call and replaces popupMenu. With a null anchor it only
     * logs, and popupMenu keeps its previous value.
     */
    private void showPopupMenu(View view, List<PRMenuItem> list) {
        if (view == null) {
            Logger.tag(LOG_TAG).d("The anchor view is mandatory");
        } else {
            this.popupMenu = new ListPopupWindow(this.getContext(), null, 2130968584);
            PRMenuAdapter prmenuAdapter = new PRMenuAdapter(this.getContext(), this.barHeight, this.showSubmenuDivider, list);
            this.popupMenu.setAnchorView(view);
            this.popupMenu.setModal(true);
            this.popupMenu.setAdapter(prmenuAdapter);
            // The popup width comes from measuring the adapter's rows, and is at least 200dp.
            this.popupMenu.setContentWidth(this.measurePopupWidth(prmenuAdapter));
            // The popup does not interact with the soft keyboard.
            this.popupMenu.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
            // Row clicks go to onItemClick, which dismisses the popup.
            this.popupMenu.setOnItemClickListener(this);
            this.popupMenu.show();
        }
    }

    /**
     * The widget is made visible first. The animation is started only when the widget is attached,
     * because createCircularReveal throws on a detached view.
     */
    private void revealSearchWidget(boolean showKeyboard) {
        this.showSearchView(showKeyboard);
        if (this.searchWidget.isAttachedToWindow()) {
            this.computeRevealGeometry();
            // The circle grows from radius 0 to revealRadius, which reaches the left corners, the
            // farthest points from a center at 85% of the width.
            ViewAnimationUtils.createCircularReveal(this.searchWidget, this.revealCenterX, this.revealCenterY, 0.0f, this.revealRadius).start();
        }
    }

    /**
     * Hides the keyboard and then hands the current text to the listener. closed is true when the
     * call comes from resetSearchWidget and false from the submit button or the IME search action.
     */
    private void submitSearch(boolean closed) {
        AppUtils.hideKeyboard(this.getContext(), this.searchWidget);
        if (this.onSearchListener != null) {
            this.onSearchListener.onSearchTextSubmitted(this.searchEditText.getText().toString(), closed);
        }
    }

    /**
     * Clears the selected flag on every item view in the bar, except SUBMENU_RIGHT ones;
     * selectItemView calls it so that only one left item stays checked.
     */
    private void uncheckMenuItems() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (!(view instanceof PRMenuItemView)) continue;
            PRMenuItemView prMenuItemView = (PRMenuItemView) view;
            PRMenuItem prMenuItem = prMenuItemView.getItem();
            if (prMenuItem.position == PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT) continue;
            prMenuItemView.setChecked(false);
        }
    }

    static void hideSearchWidget(PRMenuBar prMenuBar) {
        prMenuBar.resetSearchWidget();
    }

    /**
     * Shows the search widget and hides the other children with GONE. onLayout then lays out only
     * the widget, and onMeasure skips the hidden children.
     */
    private void showSearchView(boolean showKeyboard) {
        this.searchWidget.setVisibility(View.VISIBLE);
        // GONE, so the other children take no space while search is open.
        this.setOtherChildrenVisibility(View.GONE);
        if (showKeyboard) {
            AppUtils.toggleKeyboard(this.getContext(), this.searchWidget);
        }
    }

    private void setOtherChildrenVisibility(int visibility) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (view == this.searchWidget) continue;
            view.setVisibility(visibility);
        }
    }

    /**
     * Runs only when at least one SUBMENU_RIGHT item exists. The moreButton view gets the more id
     * and a MENU_RIGHT item with an icon and no title, and its icon is tinted with that item's
     * text color. Because the item is MENU_RIGHT, addMenuItemViews counts its width among the
     * right items.
     */
    private void updateMoreButton() {
        List<PRMenuItem> submenuItems = this.filterItemsByPosition(this.menuItems.getSubItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT);
        if (submenuItems.size() > 0) {
            PRMenuItem prMenuItem = PRMenuItem.withIcon(2131362790, 0, false, false, AppCompatResources.getDrawable(this.getContext(), 2131231181), PRMenuItem.ENTRY_POSITION.MENU_RIGHT);
            this.moreButton.setId(2131362790);
            ((PRMenuItemView) this.moreButton).setItem(prMenuItem);
            ImageView imageView = this.moreButton.findViewById(2131362406);
            if (imageView != null) {
                Drawable drawable = AppCompatResources.getDrawable(this.getContext(), 2131231181);
                if (drawable != null) {
                    drawable.setTintList(ContextCompat.getColorStateList(this.getContext(), prMenuItem.textColorResId));
                    imageView.setImageDrawable(drawable);
                }
            }
            this.moreButton.invalidate();
            this.moreButton.measure(-1, -1);
        }
    }

    /**
     * Given the bar width, first subtracts the width of each MENU_RIGHT child, then creates views
     * for left items that have none yet. If the running width drops below zero, it adds a single
     * overflow entry instead.
     */
    private void addMenuItemViews(int availableWidth) {
        int childCount = this.getChildCount();
        // Must run before the loop below so that the more button already has its MENU_RIGHT item
        // and its width is subtracted.
        this.updateMoreButton();
        int rightItemsStart = availableWidth;
        // rightItemsStart ends as the x where the right items begin; for example, width 1080 with
        // two right items of 120 each gives 840.
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (view instanceof PRMenuItemView && ((PRMenuItemView) view).getItem().position == PRMenuItem.ENTRY_POSITION.MENU_RIGHT) {
                view.measure(-1, -1);
                rightItemsStart = availableWidth - view.getMeasuredWidth();
                availableWidth = rightItemsStart;
            }
        }
        List<View> itemViews = new ArrayList<>();
        List<PRMenuItem> leftItems = this.filterItemsByPosition(this.menuItems.getSubItems(), PRMenuItem.ENTRY_POSITION.MENU_LEFT);
        for (PRMenuItem item : leftItems) {
            // Items that already have a view with their id are skipped, so repeated layout passes
            // don't add duplicates; addItem has normally created one already.
            if (this.findViewById(item.id) != null) continue;
            int layoutResId = item.layoutResId;
            // -1 means no layout was chosen, so the default layout id is used and written back to
            // the item.
            if (layoutResId == -1) {
                layoutResId = 2131558693;
            }
            item.layoutResId = layoutResId;
            View itemView = new PRMenuItemView(this.getContext(), item, item.layoutResId);
            itemView.measure(-1, -1);
            itemView.setOnClickListener(this);
            availableWidth -= itemView.getMeasuredWidth();
            if (availableWidth < 0) {
                // Left items don't fit: show one overflow entry titled after the selected (or first) item
                itemViews.clear();
                PRMenuItem selectedItem = null;
                for (PRMenuItem candidate : leftItems) {
                    if (candidate.selected) {
                        selectedItem = candidate;
                        break;
                    }
                }
                View overflowView = this.findViewById(2131362780);
                if (overflowView == null) {
                    // The overflow entry is created only once and then found again by its id. Its
                    // title comes from the first selected left item, or from the first left item
                    // when none is selected.
                    overflowView = this.createOverflowItem(selectedItem == null && !leftItems.isEmpty() ? leftItems.get(0) : selectedItem);
                    this.addViewInLayout(overflowView, -1, this.generateDefaultLayoutParams(), true);
                }
                ((TextView) overflowView.findViewById(2131363164)).setMaxWidth(rightItemsStart - padding);
                // The title may reach at most up to the right items minus the padding; with 840
                // and 10 that is 830 pixels. Returning here means none of the collected left views
                // are added in this pass.
                return;
            }
            itemViews.add(itemView);
        }
        // Views are added only after all of them fit, so a partial row of left items is never
        // added.
        for (View itemView : itemViews) {
            this.addViewInLayout(itemView, -1, this.generateDefaultLayoutParams(), true);
        }
    }

    /**
     * Uses the same default layout rule as addMenuItemViews and routes the view's clicks to
     * onClick.
     */
    private View createItemView(PRMenuItem item) {
        int currentLayoutResId = item.layoutResId;
        int layoutResId = currentLayoutResId == -1 ? 2131558693 : currentLayoutResId;
        item.layoutResId = layoutResId;
        PRMenuItemView itemView = new PRMenuItemView(this.getContext(), item, item.layoutResId);
        itemView.setOnClickListener(this);
        return itemView;
    }

    /**
     * Runs when the hide animation ends. The text is cleared before submitSearch(true), so the
     * listener receives an empty string with closed set to true.
     */
    private void resetSearchWidget() {
        this.searchWidget.setVisibility(View.GONE);
        this.setOtherChildrenVisibility(View.VISIBLE);
        if (this.searchEditText != null) {
            this.searchEditText.setText("");
        }
        this.submitSearch(true);
    }

    /**
     * Keeps items with the given position in list order and drops nested PRSubMenuItem containers.
     */
    private List<PRMenuItem> filterItemsByPosition(List<PRMenuItem> items, PRMenuItem.ENTRY_POSITION position) {
        ArrayList<PRMenuItem> filtered = new ArrayList<PRMenuItem>();
        for (PRMenuItem item : items) {
            if (item instanceof PRSubMenuItem || item.position != position) continue;
            filtered.add(item);
        }
        return filtered;
    }

    private void addItemView(PRMenuItem item) {
        View view = this.createItemView(item);
        this.addViewInLayout(view, -1, this.generateDefaultLayoutParams(), true);
        this.moreButton = view;
    }

    /**
     * Wraps the given item's title in a selected MENU_LEFT item with the overflow id, inflated
     * with the overflow layout. onClick recognizes the overflow entry by that id and opens the
     * left items in a popup.
     */
    private PRMenuItemView createOverflowItem(PRMenuItem item) {
        PRMenuItem prMenuItem = PRMenuItem.ofTitle(2131362780, item.titleResId, true);
        PRMenuItemView prMenuItemView = new PRMenuItemView(this.getContext(), prMenuItem, 2131558694);
        prMenuItemView.setOnClickListener(this);
        return prMenuItemView;
    }

    private void init() {
        // Converts 5dp to pixels with the screen density.
        padding = (int) (5.0f * this.getResources().getDisplayMetrics().density);
        this.searchWidget = new SearchWidgetView(this.getContext());
        this.searchWidget.findViewById(2131363035).setOnClickListener(this);
        this.searchEditText = this.searchWidget.findViewById(2131363037);
        this.searchEditText.setOnEditorActionListener((textView, actionId, keyEvent) -> onSearchEditorAction(textView, actionId, keyEvent));
        // The widget is added before any item view.
        this.addViewInLayout(this.searchWidget, -1, this.generateDefaultLayoutParams(), true);
        // INVISIBLE rather than GONE, so onMeasure still measures the widget and onLayout lays out
        // both the widget and the items until search is first shown.
        this.searchWidget.setVisibility(View.INVISIBLE);
        this.barHeight = AppUtils2.getActionBarHeight(this.getContext());
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The search action is consumed even when no listener is set.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (this.onSearchListener != null) {
                this.submitSearch(false);
            }
            return true;
        }
        // Other editor actions return false, so the EditText's default handling still runs.
        return false;
    }

    /**
     * Used as the popup's dismiss listener, so the more button is unchecked when its submenu
     * closes.
     */
    private void resetMoreButton() {
        this.setItemSelected(2131362790, false);
    }

    private void onCloseSearchClicked(View view) {
        // "close" is published before the animation. The widget is reset only when the animation
        // ends.
        this.callBehaviorSubject.onNext("close");
        this.animateHideSearch();
    }

    /**
     * Places the visible item views right to left: the more button at the far right, then the
     * MENU_RIGHT items in child order, then the MENU_LEFT items from x = 0. Each left item is cut
     * off at the left edge of the right group minus the padding. For example, width 1080, a more
     * button of 120 and one right item of 100 place them at 960..1080 and 860..960, and left items
     * end at 850 or earlier. SUBMENU_RIGHT views are not positioned.
     */
    private void layoutRightItems(int width) {
        int childCount = this.getChildCount();
        List<View> leftList = new ArrayList<>();
        List<View> rightList = new ArrayList<>();
        View moreView = null;
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Hidden item views are not positioned.
            if (!(child instanceof PRMenuItemView) || child.getVisibility() != View.VISIBLE) continue;
            PRMenuItemView prMenuItemView = (PRMenuItemView) child;
            PRMenuItem prMenuItem = prMenuItemView.getItem();
            if (prMenuItem.id == 2131362790) {
                moreView = prMenuItemView;
                continue;
            }
            if (prMenuItem.position == PRMenuItem.ENTRY_POSITION.MENU_RIGHT) {
                rightList.add(child);
                continue;
            }
            if (prMenuItem.position != PRMenuItem.ENTRY_POSITION.MENU_LEFT) continue;
            leftList.add(child);
        }
        int right = width;
        // With no more button and no right items, left stays at the full width, so left items are
        // limited to width minus padding.
        int left = width;
        if (moreView != null) {
            moreView.measure(-1, -1);
            left = right - moreView.getMeasuredWidth();
            moreView.layout(left, 0, right, this.barHeight);
            right = left;
        }
        for (View rightView : rightList) {
            rightView.measure(-1, -1);
            left = right - rightView.getMeasuredWidth();
            rightView.layout(left, 0, right, this.barHeight);
            right = left;
        }
        int start = 0;
        for (View leftView : leftList) {
            leftView.measure(-1, -1);
            int end = Math.min(leftView.getMeasuredWidth() + start, left - padding);
            leftView.layout(start, 0, end, this.barHeight);
            start = end;
        }
    }

    /**
     * Each row is measured unconstrained (mode UNSPECIFIED), reusing one convert view. Only
     * visible rows are counted.
     */
    private int measurePopupWidth(ListAdapter listAdapter) {
        int count = listAdapter.getCount();
        View view = null;
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        for (int i = 0; i < count; ++i) {
            view = listAdapter.getView(i, view, this);
            view.measure(widthSpec, heightSpec);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
        }
        // Takes the larger of 200dp and the widest row plus padding on both sides; for example, a
        // 300px row with 10px padding gives 320, which becomes 400 at density 2.
        return Math.max(AppUtils2.dpToPx(this.getContext(), 200), maxWidth + padding * 2);
    }

    /**
     * Center at 85% of the width and half the height, with the radius reaching the corner at the
     * origin; for example, 1000×112 gives center (850, 56) and radius about 851.8.
     */
    private void computeRevealGeometry() {
        this.revealCenterX = (int) ((double) this.searchWidget.getWidth() * 0.85);
        this.revealCenterY = this.searchWidget.getHeight() / 2;
        this.revealRadius = (float) Math.hypot(this.revealCenterX, this.revealCenterY);
    }

    /**
     * Returns false for null; otherwise unchecks the other item views before checking this one.
     */
    private boolean selectItemView(PRMenuItemView itemView) {
        if (itemView == null) {
            return false;
        }
        this.uncheckMenuItems();
        itemView.setChecked(true);
        return true;
    }

    /**
     * Looks the view up by the item id, which PRMenuItemView uses as its view id; does nothing
     * when no such child exists. PRMenuItemView.invalidate rebinds title and icon, so the change
     * shows at once.
     */
    public void setItemSelected(int id, boolean selected) {
        PRMenuItemView itemView = this.findViewById(id);
        if (itemView != null) {
            itemView.setChecked(selected);
            itemView.invalidate();
        }
    }

    /**
     * Opens search with the keyboard and sets the close button's listener again on each call.
     */
    public void showSearch() {
        this.revealSearchWidget(true);
        this.searchWidget.findViewById(2131363034).setOnClickListener(view -> onCloseSearchClicked(view));
    }

    /**
     * Stores the item and adds its view immediately, whatever its position.
     */
    public void addItem(PRMenuItem item) {
        this.menuItems.addSubItem(item);
        this.addItemView(item);
    }

    public BehaviorSubject<String> getCallBehaviorSubject() {
        return this.callBehaviorSubject;
    }

    public String getSearchWidgetText() {
        if (this.searchWidget != null) {
            return this.searchEditText.getText().toString();
        }
        return "";
    }

    /**
     * Checks the visibility of the EditText itself, not of the search widget.
     */
    public void dismissKeyboardIfHidden() {
        if (this.searchWidget.findViewById(2131363037).getVisibility() != View.VISIBLE) {
            AppUtils.hideKeyboard(this.getContext(), this.searchWidget);
        }
    }

    /**
     * Returns the first item with a matching id in insertion order, or null when there is none.
     */
    public PRMenuItem findItemById(int id) {
        for (PRMenuItem item : this.menuItems.getSubItems()) {
            if (item.id != id) continue;
            return item;
        }
        return null;
    }

    /**
     * Plays the reveal backwards, from revealRadius to 0. The widget is hidden, the other children
     * shown again and an empty closed search submitted only in onAnimationEnd.
     */
    public void animateHideSearch() {
        this.computeRevealGeometry();
        Animator animator = ViewAnimationUtils.createCircularReveal(this.searchWidget, this.revealCenterX, this.revealCenterY, this.revealRadius, 0.0f);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PRMenuBar.hideSearchWidget(PRMenuBar.this);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View view) {
        // The overflow entry lists the MENU_LEFT items in a popup.
        if (view.getId() == 2131362780) {
            this.showPopupMenu(view, this.filterItemsByPosition(this.menuItems.getSubItems(), PRMenuItem.ENTRY_POSITION.MENU_LEFT));
        } else if (view.getId() == 2131362790) {
            // The more button stays checked while its submenu is open. The dismiss listener can
            // only be set after showPopupMenu, because that call creates the popup window.
            this.setItemSelected(2131362790, true);
            this.showPopupMenu(view, this.filterItemsByPosition(this.menuItems.getSubItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT));
            this.popupMenu.setOnDismissListener(() -> resetMoreButton());
        } else if (view.getId() == 2131363035) {
            // The submit button submits only when a listener is set.
            if (this.onSearchListener != null) {
                this.submitSearch(false);
            }
        } else {
            PRMenuItem prMenuItem;
            if (view instanceof PRMenuItemView) {
                PRMenuItemView prMenuItemView = (PRMenuItemView) view;
                prMenuItem = prMenuItemView.getItem();
                // The search item opens search and does not notify the menu listener.
                if (prMenuItem != null && prMenuItem.id == 2131362791) {
                    this.showSearch();
                    return;
                }
                // A clicked left item becomes the only checked item view.
                if (prMenuItem.position == PRMenuItem.ENTRY_POSITION.MENU_LEFT) {
                    this.selectItemView(prMenuItemView);
                }
            } else {
                // Clicks from views that are not PRMenuItemView reach the listener with a null
                // item.
                prMenuItem = null;
            }
            if (this.onMenuItemClickListener != null) {
                this.onMenuItemClickListener.onMenuItemClick(view, prMenuItem);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is dismissed first; rows whose item is already selected then do nothing else.
        this.popupMenu.dismiss();
        PRMenuItem prMenuItem = (PRMenuItem) adapterView.getItemAtPosition(position);
        if (prMenuItem != null && !prMenuItem.selected) {
            if (prMenuItem.id == 2131362791) {
                this.showSearch();
                return;
            }
            // Picking a left item from the overflow popup gives its title to the overflow entry.
            if (prMenuItem.position == PRMenuItem.ENTRY_POSITION.MENU_LEFT) {
                ((PRMenuItemView) this.findViewById(2131362780)).setTitleResId(prMenuItem.titleResId);
            }
            if (this.onMenuItemClickListener != null) {
                this.onMenuItemClickListener.onMenuItemClick(view, prMenuItem);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Item views are created or collapsed only when the bounds change.
        if (changed) {
            this.addMenuItemViews(right - left);
        }
        // The widget covers the whole bar unless it is GONE; while it is INVISIBLE, which is the
        // state after init, both branches run.
        if (this.searchWidget.getVisibility() != View.GONE) {
            this.searchWidget.layout(0, 0, right - left, bottom - top);
        }
        if (this.searchWidget.getVisibility() != View.VISIBLE) {
            this.layoutRightItems(right - left);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = this.getChildAt(i);
            if (view.getVisibility() == View.GONE) continue;
            this.measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.barHeight);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void setSearchWidgetHint(CharSequence charSequence) {
        if (this.searchWidget != null) {
            EditText editText = this.searchWidget.findViewById(2131363037);
            editText.setHint(charSequence);
        }
    }

    public void setSearchWidgetText(CharSequence charSequence) {
        if (this.searchWidget != null) {
            EditText editText = this.searchWidget.findViewById(2131363037);
            editText.setText(charSequence);
        }
    }

    public void setSearchWidgetTextWatcher(TextWatcher textWatcher) {
        if (this.searchWidget == null) {
            return;
        }
        EditText editText = this.searchWidget.findViewById(2131363037);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Sets selected only on the SUBMENU_RIGHT item equal to selectedItem; PRMenuItem does not
     * override equals, so this means the same object. Passing null clears them all. The popup
     * adapter reads these flags when the popup is built.
     */
    public void setSelectedSubmenu(PRMenuItem selectedItem) {
        List<PRMenuItem> submenuItems = this.filterItemsByPosition(this.menuItems.getSubItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT);
        for (PRMenuItem item : submenuItems) {
            item.selected = item.equals(selectedItem);
        }
    }

    /**
     * Applies to popups opened afterwards, since the flag is copied into each new adapter.
     */
    public void setSubMenuFirstItemDivider(boolean showDivider) {
        this.showSubmenuDivider = showDivider;
    }

    /**
     * Finds the view by the item id and does nothing when no such view exists.
     */
    public void removeItem(int id) {
        PRMenuItemView itemView = this.findViewById(id);
        if (itemView != null) {
            this.removeView(itemView);
            this.menuItems.getSubItems().remove(itemView.getItem());
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(View view, PRMenuItem item);
    }

    public interface OnSearchListener {
        /**
         * closed is true when the search is closed and false for the submit button or the IME
         * search action.
         */
        void onSearchTextSubmitted(CharSequence text, boolean closed);
    }

}
