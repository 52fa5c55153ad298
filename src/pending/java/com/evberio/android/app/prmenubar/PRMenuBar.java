/*
 * A toolbar that keeps its own list of menu items and places their views itself. Left items run
 * from the start edge, while right items and an overflow button pack against the end edge. A
 * search widget can cover the whole bar. addItem records an item and creates its view. onLayout
 * later adds views for left items while width remains, or one "more" button when it runs out, and
 * positions the item views while search is not fully shown. Taps on bar views go to onClick, and
 * taps on popup rows go to onItemClick; both forward to the registered item listener.
 */
package com.evberio.android.app.prmenubar;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.evberio.android.app.utils.DensityUtils;
import com.evberio.android.app.utils.DimensionUtils;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import logging.Logger;

import resources.DrawableResources;

import searchwidget.SearchWidgetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own child views and as item listener for the popup list it
 * opens, so both paths share the fields below.
 */
public class PRMenuBar extends Toolbar implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = PRMenuBar.class.getSimpleName();

    /**
     * Model list; filterItems reads it to pick left items, right items or submenu items, and skips
     * nested PRMenuItemList entries.
     */
    private final PRMenuItemList items = new PRMenuItemList();

    /**
     * Static, so every bar shares one value, rewritten by each initView: density 2.0 gives 10 px.
     */
    protected static int itemMargin;

    private View searchView;
    private EditText searchEditText;
    /**
     * Reveal centre and radius are recomputed by computeRevealGeometry right before each
     * animation, from the search view's current size.
     */
    private int revealCenterX;
    private int revealCenterY;
    private ListPopupWindow popupMenu;
    private float revealRadius;
    protected int barHeight;
    private boolean subMenuFirstItemDivider;
    protected OnMenuItemClickListener menuItemClickListener;
    private OnSearchListener searchListener;
    /**
     * Holds the view of the last item passed to addItem; updateOverflowItem reassigns that view's
     * id and item to make it the overflow button.
     */
    private View overflowView;

    public PRMenuBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Must run before any layout or search call, because those read searchView and barHeight.
        initView();
    }

    /**
     * Builds a new popup on each call and stores it in popupMenu, which onItemClick and the
     * overflow dismiss listener then use; a null anchor only logs and leaves popupMenu unchanged.
     */
    private void showPopupMenu(View anchorView, List<PRMenuItem> items) {
        if (anchorView == null) {
            Logger.tag(TAG).d("The anchor view is mandatory");
            return;
        }

        popupMenu = new ListPopupWindow(getContext(), null, 2130968584);
        PRSubMenuAdapter adapter = new PRSubMenuAdapter(getContext(), barHeight, subMenuFirstItemDivider, items);
        popupMenu.B(anchorView);
        popupMenu.H(true);
        popupMenu.setAdapter(adapter);
        // Width comes from measureSubMenuWidth, so the popup is never narrower than its floor.
        popupMenu.D(measureSubMenuWidth(adapter));
        popupMenu.G(2);
        popupMenu.setOnItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Shows the layout before animating; the reveal runs only when attached, because
     * createCircularReveal cannot start on a detached view.
     */
    private void revealSearchWidget(boolean focus) {
        showSearchLayout(focus);

        if (searchView.isAttachedToWindow()) {
            computeRevealGeometry();
            // Radius goes from 0 to revealRadius, so the widget grows outward from the centre
            // point.
            Animator fadeInAnimator = ViewAnimationUtils.createCircularReveal(searchView, revealCenterX, revealCenterY, 0, revealRadius);
            fadeInAnimator.start();
        }
    }

    /**
     * Hides the keyboard even with no listener; closed is true only when called from
     * hideSearchWidget.
     */
    private void submitSearch(boolean closed) {
        DensityUtils.hideKeyboard(getContext(), searchView);
        if (searchListener != null) {
            searchListener.onSearch(searchEditText.getText().toString(), closed);
        }
    }

    /**
     * Clears the checked state of every item view except those in SUBMENU_RIGHT; selectMenuItem
     * then checks one, so left items keep a single selection.
     */
    private void uncheckMenuItems() {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View childView = getChildAt(index);
            if (childView instanceof PRMenuItemView) {
                PRMenuItemView menuItemView = (PRMenuItemView) childView;
                if (menuItemView.getMenuItem().position != PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT) {
                    menuItemView.setChecked(false);
                }
            }
        }
    }

    /**
     * A BehaviorSubject replays its latest value, so a late subscriber still receives the last
     * "close".
     */
    public BehaviorSubject<String> getCallBehaviorSubject() {
        return callBehaviorSubject;
    }

    BehaviorSubject<String> callBehaviorSubject = BehaviorSubject.create();

    /**
     * Others go GONE, so onMeasure skips them and layoutItems, which keeps only VISIBLE views,
     * places none of them.
     */
    private void showSearchLayout(boolean focus) {
        searchView.setVisibility(View.VISIBLE);
        setOtherChildrenVisibility(View.GONE);
        if (focus) {
            DensityUtils.showKeyboard(getContext(), searchView);
        }
    }

    private void setOtherChildrenVisibility(int visibility) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View childView = getChildAt(index);
            if (childView != searchView) {
                childView.setVisibility(visibility);
            }
        }
    }

    /**
     * Acts only when SUBMENU_RIGHT items exist; it then turns overflowView into a MENU_RIGHT item
     * with count 0 under the overflow id.
     */
    private void updateOverflowItem() {
        List<PRMenuItem> rightItems = filterItems(items.getItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT);
        if (rightItems.size() > 0) {
            // refresh icon color
            PRMenuItem item = PRMenuItem.createItem(R.id.pr_nav_bar_overflow_menu_id, 0, false, false, DrawableResources.getDrawable(getContext(), 2131231193), PRMenuItem.ENTRY_POSITION.MENU_RIGHT);
            overflowView.setId(R.id.pr_nav_bar_overflow_menu_id);
            ((PRMenuItemView) overflowView).setMenuItem(item);
            ImageView icon = overflowView.findViewById(R.id.pr_menu_item_image);
            if (icon != null) {
                Drawable overflowIcon = DrawableResources.getDrawable(getContext(), 2131231193);
                if (overflowIcon != null) {
                    // Tints with the colour state list named by item.labelRes, which createItem
                    // fills with PRMenuItem's default label value.
                    overflowIcon.setTintList(ContextCompat.getColorStateList(getContext(), item.labelRes));
                    icon.setImageDrawable(overflowIcon);
                }
            }
            overflowView.invalidate();
            // Measured now so later width reads in layoutItems and layoutLeftItems have a value.
            overflowView.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Subtracts the widths of existing MENU_RIGHT views first; width 1080 with right items of 120
     * and 96 gives availableWidth and rightItemsStart 864.
     */
    private void layoutLeftItems(int width) {
        int count = getChildCount();
        updateOverflowItem();
        int availableWidth = width;
        int rightItemsStart = 0;
        for (int index = 0; index < count; index++) {
            View childView = getChildAt(index);
            if (childView instanceof PRMenuItemView) {
                PRMenuItemView pullOutView = ((PRMenuItemView) childView);
                PRMenuItem item = pullOutView.getMenuItem();
                if (item.position == PRMenuItem.ENTRY_POSITION.MENU_RIGHT) {
                    childView.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    availableWidth -= childView.getMeasuredWidth();
                    rightItemsStart = availableWidth;
                }
            }
        }

        List<View> viewsToAdd = new ArrayList<>();
        List<PRMenuItem> itemsToAdd = filterItems(items.getItems(), PRMenuItem.ENTRY_POSITION.MENU_LEFT);

        for (PRMenuItem item : itemsToAdd) {
            // Items whose id already resolves to a child view are skipped, so repeated layout
            // passes add no duplicates.
            if (findViewById(item.id) == null) {
                // -1 marks "no style"; the default is written back into the item.
                item.styleRes = item.styleRes == -1 ? 2131558709 : item.styleRes;
                PRMenuItemView pullOutView = new PRMenuItemView(getContext(), item, item.styleRes);
                pullOutView.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                pullOutView.setOnClickListener(this);
                availableWidth -= pullOutView.getMeasuredWidth();
                // Left widths of 300, 300, 300 against 864 leave 564, 264, then -36, so the third
                // triggers this branch.
                if (availableWidth < 0) {
                    // Pending views are discarded, so left items are added all together or not at
                    // all, and the more button stands in for them.
                    viewsToAdd.clear();
                    PRMenuItem selectedItem = null;
                    for (PRMenuItem pullOutItemToFind : itemsToAdd) {
                        if (pullOutItemToFind.selected) {
                            selectedItem = pullOutItemToFind;
                            break;
                        }
                    }

                    // Falls back to the first left item when none is selected; the list is
                    // non-empty here because the loop is iterating it.
                    if (selectedItem == null && !itemsToAdd.isEmpty()) {
                        selectedItem = itemsToAdd.get(0);
                    }

                    // Looked up by id so only one more button ever exists, even across passes.
                    PRMenuItemView moreButton = findViewById(R.id.pr_nav_bar_more_button_id);
                    if (moreButton == null) {
                        moreButton = createMoreButton(selectedItem);
                        addViewInLayout(moreButton, -1, generateDefaultLayoutParams(), true);
                    }
                    TextView textView = moreButton.findViewById(R.id.pr_menu_item_text);
                    // Caps the button's text so it ends one margin before the right items: 864 -
                    // 10 = 854 px.
                    textView.setMaxWidth(rightItemsStart - itemMargin);
                    break;
                } else {
                    viewsToAdd.add(pullOutView);
                }
            }
        }
        // here we can safely add the views to the layout
        for (View view : viewsToAdd) {
            addViewInLayout(view, -1, generateDefaultLayoutParams(), true);
        }
    }

    /**
     * Applies the same default-style rule but does not measure; layoutItems measures before
     * placing.
     */
    private View createMenuItemView(PRMenuItem item) {
        item.styleRes = item.styleRes == -1 ? 2131558709 : item.styleRes;
        PRMenuItemView pullOutView = new PRMenuItemView(getContext(), item, item.styleRes);
        pullOutView.setOnClickListener(this);
        return pullOutView;
    }

    /**
     * The text is cleared before submitSearch(true), so the listener receives an empty query with
     * closed set.
     */
    private void hideSearchWidget() {
        searchView.setVisibility(View.GONE);
        setOtherChildrenVisibility(View.VISIBLE);

        if (searchEditText != null) {
            searchEditText.setText("");
        }
        submitSearch(true);
    }

    /**
     * Keeps list order, which is the order views are created and popup rows are shown.
     */
    private List<PRMenuItem> filterItems(List<PRMenuItem> pullOutItems, PRMenuItem.ENTRY_POSITION ENTRY_POSITION) {
        List<PRMenuItem> filteredItems = new ArrayList<>();
        for (PRMenuItem item : pullOutItems) {
            // nested item lists are skipped
            if (!(item instanceof PRMenuItemList) && item.position == ENTRY_POSITION) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Adds a view whatever the item's position; layoutItems places only overflow, MENU_RIGHT and
     * MENU_LEFT views, so a SUBMENU_RIGHT view gets no layout call.
     */
    private void addRightItem(PRMenuItem item) {
        View childView = createMenuItemView(item);
        addViewInLayout(childView, -1, generateDefaultLayoutParams(), true);
        overflowView = childView;
    }

    /**
     * The button shows the chosen item's count and is created already selected, with its own
     * style.
     */
    private PRMenuItemView createMoreButton(PRMenuItem selectedItem) {
        PRMenuItem item = PRMenuItem.createLeftItem(R.id.pr_nav_bar_more_button_id, selectedItem.count, true);
        PRMenuItemView moreButton = new PRMenuItemView(getContext(), item, 2131558710);
        moreButton.setOnClickListener(this);
        return moreButton;
    }

    /**
     * The search view is added first at index 0, without requesting layout, and starts INVISIBLE:
     * onLayout still sizes it because it is not GONE, and still lays out items because it is not
     * VISIBLE.
     */
    private void initView() {
        itemMargin = (int) (getResources().getDisplayMetrics().density * 5);
        searchView = new SearchWidgetView(getContext());
        searchView.findViewById(R.id.pr_search_icon).setOnClickListener(this);
        searchEditText = searchView.findViewById(R.id.pr_search_edit_text);
        // A search action is consumed even with no listener; other actions return false so default
        // handling runs.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchListener != null) {
                    submitSearch(false);
                }
                return true;
            }
            return false;
        });

        addViewInLayout(searchView, -1, generateDefaultLayoutParams(), true);
        searchView.setVisibility(INVISIBLE);
        // barHeight is the bar's measured height and the bottom edge of each item placed by
        // layoutItems.
        barHeight = DimensionUtils.getActionBarHeight(getContext());
    }

    /**
     * Used as the overflow popup's dismiss listener, so the overflow button unchecks when its
     * popup closes.
     */
    private void uncheckOverflow() {
        setItemChecked(R.id.pr_nav_bar_overflow_menu_id, false);
    }

    private void onSearchCloseClicked(View v) {
        callBehaviorSubject.onNext("close");
        animateHideSearch();
    }

    /**
     * Places right-anchored views from the end edge inward, then left views from x = 0, clipping
     * them at one margin before the right group.
     */
    private void layoutItems(int width) {
        int availableSpace = width;
        int rightItemsStart = width;
        int x = 0;
        View overflowItem = null;
        int count = getChildCount();
        List<PRMenuItemView> rightAnchoredItems = new ArrayList<>();
        List<PRMenuItemView> leftAnchoredItems = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView instanceof PRMenuItemView && childView.getVisibility() == VISIBLE) {
                PRMenuItemView menuItemView = (PRMenuItemView) childView;
                PRMenuItem item = menuItemView.getMenuItem();
                if (item.id == R.id.pr_nav_bar_overflow_menu_id) {
                    overflowItem = menuItemView;
                } else if (item.position == PRMenuItem.ENTRY_POSITION.MENU_RIGHT) {
                    rightAnchoredItems.add(menuItemView);
                } else if (item.position == PRMenuItem.ENTRY_POSITION.MENU_LEFT) {
                    leftAnchoredItems.add(menuItemView);
                }
            }
        }

        // Width 1080 with an overflow of 96 places it at 984..1080.
        if (overflowItem != null) {
            overflowItem.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            availableSpace -= overflowItem.getMeasuredWidth();
            overflowItem.layout(availableSpace, 0, availableSpace + overflowItem.getMeasuredWidth(), barHeight);
            rightItemsStart = availableSpace;
        }

        // Each right item goes just left of the one before, in child order: width 120 gives
        // 864..984, so rightItemsStart becomes 864.
        for (PRMenuItemView item : rightAnchoredItems) {
            item.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            availableSpace -= item.getMeasuredWidth();
            item.layout(availableSpace, 0, availableSpace + item.getMeasuredWidth(), barHeight);
            rightItemsStart = availableSpace;
        }

        for (PRMenuItemView item : leftAnchoredItems) {
            item.measure(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // With margin 10, left widths 500 and 500 give 0..500 and then 500..min(1000, 854) =
            // 854; any later item gets zero width.
            int layoutSpace = Math.min(x + item.getMeasuredWidth(), rightItemsStart - itemMargin);
            item.layout(x, 0, layoutSpace, barHeight);
            x = layoutSpace;
        }
    }

    /**
     * Measures each row unconstrained, reusing one row view, and keeps the widest.
     */
    private int measureSubMenuWidth(ListAdapter adapter) {
        int count = adapter.getCount();

        View itemView = null;
        int width = 0;
        int widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < count; i++) {
            itemView = adapter.getView(i, itemView, this);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            int itemWidth = itemView.getMeasuredWidth();
            width = Math.max(width, itemWidth);
        }

        // The result is the larger of dpToPx(200) and the widest row plus a margin on each side:
        // 350 + 20 = 370 px.
        return Math.max(DimensionUtils.dpToPx(getContext(), 200), width + itemMargin * 2);
    }

    /**
     * The centre sits at 85% of the width and half the height; the radius reaches the origin
     * corner, the farthest one since the centre lies right of middle: 1080x168 gives (918, 84) and
     * about 921.8.
     */
    private void computeRevealGeometry() {
        revealCenterX = (int) (searchView.getWidth() * 0.85);
        revealCenterY = searchView.getHeight() / 2;

        revealRadius = (float) Math.hypot(revealCenterX, revealCenterY);
    }

    /**
     * Linear search of the top-level list only; returns the first match, or null.
     */
    public PRMenuItem findItemById(int id){
        for (PRMenuItem item : items.getItems()) {
            if(item.id == id){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns false and changes nothing for a null view.
     */
    private boolean selectMenuItem(PRMenuItemView menuItemView) {
        if (menuItemView != null) {
            uncheckMenuItems();
            menuItemView.setChecked(true);
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no view has that id; the result is cast to PRMenuItemView.
     */
    public void setItemChecked(int id, boolean checked) {
        PRMenuItemView menuItemView = findViewById(id);
        if (menuItemView != null) {
            menuItemView.setChecked(checked);
            menuItemView.invalidate();
        }
    }

    public void showSearch() {
        revealSearchWidget(true);
        // The cancel listener is rebound on each call and routes to onSearchCloseClicked.
        searchView.findViewById(R.id.pr_nav_bar_recycler_cancel).setOnClickListener(this::onSearchCloseClicked);
    }

    /**
     * The model is updated before the view is created; addViewInLayout requests no layout.
     */
    public void addItem(PRMenuItem item) {
        items.add(item);
        addRightItem(item);
    }

    public String getSearchWidgetText() {
        // The check is on searchView, but the text comes from searchEditText; initView sets both
        // together.
        return searchView != null ? searchEditText.getText().toString() : "";
    }

    public void hideKeyboardIfEditHidden() {
        if (searchView.findViewById(R.id.pr_search_edit_text).getVisibility() != VISIBLE) {
            DensityUtils.hideKeyboard(getContext(), searchView);
        }
    }

    /**
     * Shrinks the reveal to radius 0. hideSearchWidget runs in onAnimationEnd, so items come back
     * only once the animation ends; a cancelled animator also ends.
     */
    public void animateHideSearch() {
        computeRevealGeometry();

        Animator fadeOutAnimator = ViewAnimationUtils.createCircularReveal(searchView, revealCenterX, revealCenterY, revealRadius, 0);
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                PRMenuBar.this.hideSearchWidget();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Handled in order: more button, overflow button, search icon, then item views. Only item
     * views not opening search, and unmatched views, reach the listener; for non-item views item
     * stays null.
     */
    @Override
    public void onClick(View view) {
        PRMenuItem item = null;
        if (view.getId() == R.id.pr_nav_bar_more_button_id) {
            showPopupMenu(view, filterItems(items.getItems(), PRMenuItem.ENTRY_POSITION.MENU_LEFT));
            return;
        } else if (view.getId() == R.id.pr_nav_bar_overflow_menu_id) {
            setItemChecked(R.id.pr_nav_bar_overflow_menu_id, true);
            showPopupMenu(view, filterItems(items.getItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT));
            // Set after show on the popup just created, so dismissal unchecks the overflow button.
            popupMenu.setOnDismissListener(this::uncheckOverflow);
            return;
        } else if (view.getId() == R.id.pr_search_icon) {
            if (searchListener != null) {
                submitSearch(false);
            }
            return;
        } else if (view instanceof PRMenuItemView) {
            PRMenuItemView menuItemView = (PRMenuItemView) view;

            item = menuItemView.getMenuItem();
            if (item != null && item.id == R.id.pr_nav_bar_search_button_id) {
                showSearch();
                return;
            }

            if (item.position == PRMenuItem.ENTRY_POSITION.MENU_LEFT) {
                selectMenuItem(menuItemView);
            }
        }

        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(view, item);
        }
    }

    /**
     * The popup closes first; rows already selected are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupMenu.dismiss();

        PRMenuItem item = (PRMenuItem) parent.getItemAtPosition(position);
        if (item != null && !item.selected) {
            if (item.id == R.id.pr_nav_bar_search_button_id) {
                showSearch();
                return;
            }

            // A left item chosen from the more popup copies its count onto the more button.
            if (item.position == PRMenuItem.ENTRY_POSITION.MENU_LEFT) {
                PRMenuItemView moreView = findViewById(R.id.pr_nav_bar_more_button_id);
                moreView.setCount(item.count);
            }

            if (menuItemClickListener != null) {
                menuItemClickListener.onMenuItemClick(view, item);
            }
        }

    }

    /**
     * layoutLeftItems creates views, so it runs only when bounds change; the search view fills the
     * bar unless GONE, and items are placed unless search is fully VISIBLE.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            layoutLeftItems(right - left);
        }

        if (this.searchView.getVisibility() != GONE) {
            this.searchView.layout(0, 0, right - left, bottom - top);
        }

        if (this.searchView.getVisibility() != VISIBLE) {
            layoutItems(right - left);
        }
    }

    /**
     * Height is always barHeight whatever the spec allows; width is the spec's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = this.getChildAt(i);
            if (childView.getVisibility() != GONE) {
                this.measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setSearchWidgetHint(CharSequence hint) {
        if (searchView != null) {
            EditText editTextView = searchView.findViewById(R.id.pr_search_edit_text);
            editTextView.setHint(hint);
        }
    }

    public void setSearchWidgetText(CharSequence text) {
        if (searchView != null) {
            EditText editTextView = searchView.findViewById(R.id.pr_search_edit_text);
            editTextView.setText(text);
        }
    }

    public void setSearchWidgetTextWatcher(TextWatcher watcher) {
        if (searchView == null) return;

        EditText editTextView = searchView.findViewById(R.id.pr_search_edit_text);
        editTextView.addTextChangedListener(watcher);
    }

    /**
     * PRMenuItem does not override equals, so this compares identity: the matching submenu item is
     * selected and the rest cleared, or all cleared if none match.
     */
    public void setSelectedSubmenu(PRMenuItem item) {
        List<PRMenuItem> subMenuItems = filterItems(items.getItems(), PRMenuItem.ENTRY_POSITION.SUBMENU_RIGHT);
        for (PRMenuItem pullOutItem : subMenuItems) {
            pullOutItem.selected = pullOutItem.equals(item);
        }
    }

    public void setSubMenuFirstItemDivider(boolean divider) {
        subMenuFirstItemDivider = divider;
    }

    /**
     * Acts only when a view with that id exists, and removes the model item that view holds.
     */
    public void removeItem(int id) {
        PRMenuItemView view = findViewById(id);
        if (view != null) {
            removeView(view);
            items.getItems().remove(view.getMenuItem());
        }
    }

    /**
     * The returned boolean is ignored by both callers.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(View menuItem, PRMenuItem pullOutMenuItem);
    }

    /**
     * closed is true when the search widget is being dismissed, and false for an explicit submit.
     */
    public interface OnSearchListener {
        void onSearch(CharSequence query, boolean closed);
    }
}
