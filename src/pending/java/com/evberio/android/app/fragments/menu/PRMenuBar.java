/*
 * An action-bar style ViewGroup that holds PRMenuItem entries, builds a PRMenuItemView for each,
 * and lays out left entries from the left edge and right entries from the right edge. Entries are
 * registered through addItem. Right entries get views at once, while left entries get views during
 * layouts whose bounds changed, where layoutOverflowItems either adds them all or replaces them
 * with one left overflow view. SUBMENU_RIGHT entries turn the first right view into an overflow
 * button, and both overflow views open a ListPopupWindow backed by OverflowAdapter. Clicks from
 * views and popup rows are routed by id in onClick and onItemClick, to the registered listeners or
 * to the search and radius widgets, which are laid out over the whole bar.
 */
package com.evberio.android.app.fragments.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.fragments.menu.PRMenuItem.ENTRY_POSITION;
import com.evberio.android.app.utils.AppUtils;

import java.util.ArrayList;

public class PRMenuBar extends ViewGroup implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Registered entries in insertion order, and also the monitor that addItem synchronizes on.
	 */
	protected MenuItemList menuItems;
	/**
	 * Stays null until setOnMenuItemClickListener is called.
	 */
	protected OnMenuItemClickListener menuItemClickListener;
	
	/**
	 * Height given to every entry and reported by onMeasure, taken from the Activity's action bar
	 * height in init.
	 */
	protected int barHeight;
	
	/**
	 * The most recently shown popup; onItemClick dismisses it, and the right overflow click
	 * attaches a dismiss listener to it.
	 */
	private ListPopupWindow popupWindow = null;
	
	/**
	 * Static, so it is shared by all bars and rewritten by each init; at density 2 it is 10 px,
	 * and at 1.5 it is 7 px because the cast truncates 7.5.
	 */
	protected static int spacing; // common spacing between widgets, in pixels

	/**
	 * The first MENU_RIGHT view created by addRightItemView; updateRightOverflow turns it into the
	 * right overflow button.
	 */
	private View overflowOnRight;
	OnSearchListener searchListener;
	View searchWidget;
	EditText searchInput;

	/**
	 * Full-bar widget opened from the overflow popup; while it is visible, dispatchTouchEvent
	 * sends it all touches.
	 */
	View radiusWidget;

    private static final String TAG = PRMenuBar.class.getSimpleName();
	
	public PRMenuBar(Context context) {
		super(context);
		
		init();
	}
	
	public PRMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * Called from both constructors. The search and radius widgets are added first and start GONE,
	 * so onMeasure skips them and they come before any item view in child order. getContext must
	 * be an Activity because of the cast used for barHeight.
	 */
	protected void init() {
		spacing = (int)(5*getResources().getDisplayMetrics().density); 
		
		menuItems = new MenuItemList();
		
		searchWidget = new SearchWidget(getContext());
        searchWidget.findViewById(R.id.search_widget_btn_search).setOnClickListener(this);
    	searchInput = (EditText) searchWidget.findViewById(R.id.search_widget_search_input);
    	searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    	// Passing true skips requestLayout while the bar is still being constructed.
    	addViewInLayout(searchWidget, -1, generateDefaultLayoutParams(), true);
    	searchWidget.setVisibility(GONE);
    	
    	radiusWidget = new RadiusWidget(getContext());
    	radiusWidget.findViewById(R.id.radius_widget_btn_confirm).setOnClickListener(this);
    	addViewInLayout(radiusWidget, -1, generateDefaultLayoutParams(), true);
    	radiusWidget.setVisibility(GONE);
    	
		barHeight = AppUtils.getActionBarHeight((Activity)getContext());
	}
	
	/**
	 * Measures each visible child against the bar's own specs so the children have measured sizes,
	 * then reports the full available width and a fixed barHeight, whatever the child sizes or the
	 * height spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				height = Math.max(barHeight, child.getMeasuredHeight());
			}
		}
		
		height = Math.max(barHeight, getSuggestedMinimumHeight());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);
	}
	
	/**
	 * Overflow handling runs only when the bounds changed, since it creates and adds views;
	 * visible search and radius widgets span the whole bar, and entries are positioned on every
	 * pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - r;
		
		if (changed) {
			layoutOverflowItems(width, height);
		}
		
		if (searchWidget.getVisibility() == VISIBLE) {
			searchWidget.layout(0, 0, r - l, b - t);
		}
		
		if (radiusWidget.getVisibility() == VISIBLE) {
			radiusWidget.layout(0, 0, r - l, b - t);
		}
		layoutEntries(width, height);
	}
	
	/**
	 * Splits visible item views into right and left groups in child order, so the first right view
	 * added ends up rightmost.
	 */
	private void layoutEntries(int width, int height) {
		int count = getChildCount();
		int xpos0 = 0, xpos1 = width;
		
		ArrayList<PRMenuItemView> rightItems = new ArrayList<PRMenuItemView>();
		ArrayList<PRMenuItemView> leftItems = new ArrayList<PRMenuItemView>();
		
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof PRMenuItemView &&
					child.getVisibility() == VISIBLE) {
				PRMenuItem item = ((PRMenuItemView) child).getMenuItem();
				if (item.position == ENTRY_POSITION.MENU_RIGHT)  {
					rightItems.add((PRMenuItemView) child);
				} else if (item.position == ENTRY_POSITION.MENU_LEFT) {
					leftItems.add((PRMenuItemView) child);
				}
			}
		}
		
		// right items are placed from the right edge leftwards
		for (final PRMenuItemView item: rightItems) {
			item.measure(-1, -1);
			final int w = item.getMeasuredWidth();
			// Example with width 400 and right items 48 and 60 wide: the first goes to 352..400
			// and the second to 292..352, leaving xpos1 at 292 for the left loop. With no right
			// items, xpos1 keeps the full width.
			xpos1 = width - w;
			item.layout(xpos1, 0, width, barHeight);
			// Shrinking width makes the next right item end where this one starts.
			width = xpos1;
		}
		
		// left items are placed from the left edge, clipped before the right items
		for (final PRMenuItemView item: leftItems) {
			item.measure(-1, -1);
			final int w = item.getMeasuredWidth();
			// Continuing with spacing 10, a left item 100 wide gets 0..100, then one 250 wide is
			// cut to 100..282, leaving a 10 px gap before the right block.
			final int end = Math.min(xpos0 + w, xpos1 - spacing);
			item.layout(xpos0, 0, end, barHeight);
			xpos0 = end;
		}
	}
	
	/**
	 * Creates views for left entries that have none yet and adds them only if all of them fit
	 * beside the right items; otherwise none are added, and a single left overflow view labeled
	 * with the active or first left entry stands in for them.
	 */
	private void layoutOverflowItems(int width, int height) {
        int count = getChildCount();
        int wpos1 = width;

        // Runs first so the right overflow button is configured and measured before the right
        // widths are summed below.
        updateRightOverflow(width);

        int buf = width;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child instanceof PRMenuItemView &&
                    ((PRMenuItemView)child).getMenuItem().position == ENTRY_POSITION.MENU_RIGHT) {
                child.measure(-1, -1);
                final int w = child.getMeasuredWidth();
                wpos1 -= w;
                // Ends as the left edge of the right block, i.e. width minus the total right
                // widths. It stays the full width when there are no right items.
                buf = wpos1;
            }
        }

        boolean found = false;

        final ArrayList<PRMenuItemView> arrayList = new ArrayList<PRMenuItemView>();

        // Only MENU_LEFT entries can collapse into the left overflow.
        ArrayList<PRMenuItem> items = filterItems(menuItems.getItems(), ENTRY_POSITION.MENU_LEFT);

        for (PRMenuItem item : items) {
            // Entries that already have a view, matched by id, are skipped so repeated layouts
            // don't duplicate them, and their widths are not subtracted.
            if (findViewById(item.id) != null) {
                continue;
            }

            // Writes the default layout back into the entry, as createMenuItemView does.
            item.layoutRes = item.layoutRes == -1 ? R.layout.pr_menu_item : item.layoutRes;

            View itemView = new PRMenuItemView(getContext(), item, item.layoutRes);
            itemView.measure(-1, -1);
            itemView.setOnClickListener(this);

            final int w = itemView.getMeasuredWidth();
            wpos1 -= w;

            // Example: width 400 and a right block of 108 leave 292; left items 100, 120 and 90
            // bring it to 192, 72 and then -18, so the views collected so far are discarded and
            // the overflow is used.
            if (wpos1 < 0) {
                arrayList.clear();
                found = true;
                break;
            }

            arrayList.add((PRMenuItemView)itemView);
        }

        // left items that don't fit are collapsed into a single overflow item
        if (found) {
            PRMenuItem activeItem = null;

            PRMenuItem lastAddedItem = null;

            // The first left entry whose active flag is set becomes the label; if none is set, the
            // first left entry is used.
            for (final PRMenuItem item: items) {
                 if (item.active) {
                     activeItem = item;
                     break;
                 }
            }

            final boolean hasItems = items.size() > 0;

            if (activeItem == null && hasItems) {
                lastAddedItem = items.get(0);
            } else {
                lastAddedItem = activeItem;
            }

            // Reused if an earlier layout already added it, so the bar holds at most one view with
            // this id.
            PRMenuItemView leftActiveOverflow = (PRMenuItemView) findViewById(R.id.pr_menubar_left_overflow_menu);

            if (leftActiveOverflow == null) {
                leftActiveOverflow = createLeftOverflowItem(lastAddedItem);
                addViewInLayout(leftActiveOverflow, -1, generateDefaultLayoutParams(), true);
            }
            TextView textView = (TextView)leftActiveOverflow.findViewById(R.id.text);

            // Caps the label so it ends one spacing before the right block; in the example above,
            // 292 - 10 gives 282 px.
            int wposMaxSize = buf - spacing;

            textView.setMaxWidth(wposMaxSize);

        } else {
            // All left items fit, so each new view is appended without requesting another layout.
            for (PRMenuItemView item: arrayList) {
                addViewInLayout(item, -1, generateDefaultLayoutParams(), true);
            }
        }
    }
	
	/**
	 * Acts only when some SUBMENU_RIGHT entry exists. It gives overflowOnRight a fresh MENU_RIGHT
	 * item with the overflow icon and the right overflow id, then moves the search entry into the
	 * submenu. It expects overflowOnRight to have been set by addRightItemView and an entry with
	 * id pr_menubar_search to exist.
	 */
	private void updateRightOverflow(final int width) {
        final ArrayList<PRMenuItem> arrayList = filterItems(menuItems.getItems(), ENTRY_POSITION.SUBMENU_RIGHT);

        if (arrayList.size() > 0) {
            PRMenuItem item = new PRMenuItem();
            item.position = ENTRY_POSITION.MENU_RIGHT;

            item.iconRes = R.drawable.sl_overflow_selector;
            item.id = R.id.pr_menubar_right_overflow_menu;

            // The view id must match the item id, because onClick and findViewById look the button
            // up by it.
            overflowOnRight.setId(R.id.pr_menubar_right_overflow_menu);

            ((PRMenuItemView)overflowOnRight).setMenuItem(item);

            ImageView icon = (ImageView)overflowOnRight.findViewById(R.id.icon);

            if (icon != null) {
                icon.setImageResource(R.drawable.sl_overflow_selector);
            }

            overflowOnRight.invalidate();
            overflowOnRight.measure(-1, -1);

            PRMenuItem sbr = getItemById(R.id.pr_menubar_search);

            sbr.position = ENTRY_POSITION.SUBMENU_RIGHT;
        }
	}
	
	/**
	 * The overflow view gets its own id and layout, is marked active, and shows the text resource
	 * of the entry passed in; onItemClick later swaps that text for the picked left entry.
	 */
	private PRMenuItemView createLeftOverflowItem(final PRMenuItem itemName) {
		final PRMenuItem item = new PRMenuItem();
        item.active = true;
		item.id = R.id.pr_menubar_left_overflow_menu;
		item.textRes = itemName.textRes;
		
		final PRMenuItemView menuView = new PRMenuItemView(getContext(), item, R.layout.pr_menu_left_overflow_item);
		menuView.setOnClickListener(this);
		return menuView;
	}
	
	/**
	 * Linear search that returns the first entry with the id, or null.
	 */
	public PRMenuItem getItemById(final int id) {
		for (final PRMenuItem item: menuItems.getItems()) {
			if (item.id == id) return item;
		}
		return null;
	}
	
	/**
	 * Only MENU_RIGHT entries get a view immediately; other positions return null, and left
	 * entries get views during layout. The first right view is remembered as overflowOnRight.
	 */
	protected View addRightItemView(final PRMenuItem item) {
		View view = null;
		if (item.position == ENTRY_POSITION.MENU_RIGHT) {
			view = createMenuItemView(item);
			if (overflowOnRight == null) {
				overflowOnRight = view;
			}
		}
		return view;
	}
	
	/**
	 * A layoutRes of -1 selects the default pr_menu_item layout, and that choice is written back
	 * to the entry. The view is appended without requesting layout.
	 */
	protected View createMenuItemView(final PRMenuItem item) {
		item.layoutRes = item.layoutRes == -1 ? R.layout.pr_menu_item : item.layoutRes;
		final PRMenuItemView menuView = new PRMenuItemView(getContext(), item, item.layoutRes);
		menuView.setOnClickListener(this);

		addViewInLayout(menuView, -1, generateDefaultLayoutParams(), true);
		return menuView;
	}
	
	/**
	 * Measures every row unconstrained, reusing the previous row as convertView, and returns the
	 * widest plus spacing on each side, but never less than AppUtils.dpToPx of 200. For a widest
	 * row of 300 px and spacing 10, that is 320 px unless the minimum is larger.
	 */
	private int measureAdapterWidth(ListAdapter adapter) {
		final int count = adapter.getCount();
		
		final int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		
		int elementWidth = 0;
		View view = null;
		
		for (int i = 0; i < count; i++) {
			view = adapter.getView(i, view, this);
			view.measure(widthSpec, heightSpec);
			elementWidth = Math.max(elementWidth, view.getMeasuredWidth());
		}
		return Math.max(AppUtils.dpToPx(getContext(), 200), elementWidth + 2*spacing);
	}
	
	
	/**
	 * Keeps the input order and skips entries that are MenuItemList instances.
	 */
	private ArrayList<PRMenuItem> filterItems(final ArrayList<PRMenuItem> items, final ENTRY_POSITION pos) {
		final ArrayList<PRMenuItem> list = new ArrayList<PRMenuItem>();
		for (final PRMenuItem prMenuItem: items) {
			if (!(prMenuItem instanceof MenuItemList) && prMenuItem.position == pos) {
				list.add(prMenuItem);
			}
		}
		return list;
	}
	
	/**
	 * Creates the list if it is missing, adds the entry under a lock on the list, then creates a
	 * view only for right entries.
	 */
	public void addItem(final PRMenuItem menuItem) {
		if (menuItems == null) {
			menuItems = new MenuItemList();
		}		
		synchronized (menuItems) {
			if (menuItems != null) {
				menuItems.addItem(menuItem);
			}
		}
		addRightItemView(menuItem);
	}
	
	/**
	 * Works through the view: an id with no view in the bar also leaves the list unchanged.
	 */
	public void removeItem(final int id) {
		final PRMenuItemView item = (PRMenuItemView) findViewById(id);
		if (item != null) {
			removeView(item);
			menuItems.getItems().remove(item.getMenuItem());
		}
	}
	
	public void setOnMenuItemClickListener(final OnMenuItemClickListener l) {
		menuItemClickListener = l;
	}
	
	/**
	 * Marks the view with the given id as the active one.
	 * If there is no such view, only the active flag
	 * of the menu items is updated.
	 * @param id
	 */
	public void setActiveStatus(final int id) {
		final View v = findViewById(id);
		
		// When the view exists, only view active states change and the entries' active flags stay
		// as they were.
		if (!setActiveView((PRMenuItemView) v)) {
			for (final PRMenuItem item: menuItems.getItems()) {
				// Each entry's flag becomes whether its id equals the given id.
				item.active = item.id == id;
			}
		}
	}
	
	
	/**
	 * Clears the active state of every item view before setting v, so only v stays active among
	 * the children; when v is null, nothing changes and it returns false.
	 */
	private boolean setActiveView(final PRMenuItemView v) {
		boolean result = false;
		if (v != null) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View item = getChildAt(i);
				if (item instanceof PRMenuItemView) {
					((PRMenuItemView) item).setActive(false);
				}
			}
			v.setActive(true);
		    result = true;
		}
		return result;
	}
	
	/**
	 * A null anchor shows nothing and leaves popupWindow at its previous value. Each call builds a
	 * new popup whose rows are as tall as the bar, sized by measureAdapterWidth, with this bar as
	 * the row click listener.
	 */
	private void showPopupMenu(final View anchor, ArrayList<PRMenuItem> list) {
		if (anchor != null) {
			popupWindow = new ListPopupWindow(getContext());
			popupWindow.setAnchorView(anchor);
			
			final ListAdapter adapter = new OverflowAdapter(getContext(), barHeight, list);
			
			popupWindow.setModal(true);
	 		popupWindow.setForceIgnoreOutsideTouch(false);
	 		popupWindow.setDropDownAlwaysVisible(false);
	 		popupWindow.setAdapter(adapter);
	 		popupWindow.setContentWidth(measureAdapterWidth(adapter));
	 		popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
	 		popupWindow.setOnItemClickListener(this);
			
			popupWindow.show();
		}
	}
	
	
	/**
	 * Dispatches by view id: the two overflow buttons open popups, the search button runs a
	 * search, and the radius confirm button notifies the listener with a null entry and hides the
	 * radius widget. Any other view is treated as a menu entry.
	 */
	@Override
	public void onClick(final View v) {
		PRMenuItem item = null;
		
		if (v.getId() == R.id.pr_menubar_left_overflow_menu) {
			ArrayList<PRMenuItem> itemList = filterItems(menuItems.getItems(), ENTRY_POSITION.MENU_LEFT);
			showPopupMenu(v, itemList);
		} else if (v.getId() == R.id.pr_menubar_right_overflow_menu) {
			// Highlights the right overflow button while its popup is open; the dismiss listener
			// is attached after showPopupMenu because that call creates popupWindow.
			setItemSelected(R.id.pr_menubar_right_overflow_menu, true);
			ArrayList<PRMenuItem> itemList = filterItems(menuItems.getItems(), ENTRY_POSITION.SUBMENU_RIGHT);
			showPopupMenu(v, itemList);

            popupWindow.setOnDismissListener(new MenuDismissListener(this));
		} else if (v.getId() == R.id.search_widget_btn_search) {
			if (searchListener != null) {
		    	performSearch(false);
		    }
		} else if (v.getId() == R.id.radius_widget_btn_confirm) {		
			menuItemClickListener.onMenuItemClicked(v, null);	
			hideRadiusWidget();
		} else {
			if (v instanceof PRMenuItemView) {
				item = ((PRMenuItemView) v).getMenuItem();
				// Returns before the click listener is notified.
				if (item != null && item.id == R.id.pr_menubar_search) {
					// show search widget instead
					showSearchWidget();
					return;
				}
				// Clicking a left entry whose flag is already active reports onMenuItemActivated
				// first; the view then becomes the single active one, and onMenuItemClicked
				// follows.
				if (item.position == ENTRY_POSITION.MENU_LEFT) {
					
					if (item.active && menuItemClickListener != null) {
						menuItemClickListener.onMenuItemActivated(v, item);
					}
					setActiveView((PRMenuItemView) v);
				}
			}
			// Right entries and other views reach here too, with a null entry for views that
			// aren't PRMenuItemView.
			if (menuItemClickListener != null) {
				menuItemClickListener.onMenuItemClicked(v, item);
			}
		}
	}
	
    /**
     * Slides the radius widget in without asking for the keyboard.
     */
    private void showRadiusWidget() {
    	final Animation inFromRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);      	
    	inFromRightAnimation.setAnimationListener(new SlideInAnimationListener(this, false));
    	
    	radiusWidget.setVisibility(View.VISIBLE);   	
    	radiusWidget.startAnimation(inFromRightAnimation);	    	
    }
    
    /**
     * Changes every child except the search and radius widgets, so those keep their own
     * visibility.
     */
    final void setChildrenVisibility(final int newVisibility) {
    	final int count = getChildCount();
    	for (int i = 0; i < count; i++) {
    		final View child = getChildAt(i);
    		
			if (child != searchWidget && child != radiusWidget) {
				child.setVisibility(newVisibility);
			}
    	}
    }
    
    public void setSearchWidgetHint(int resourceId) {
    	EditText edit = (EditText)searchWidget.findViewById(R.id.search_widget_search_input);
    	edit.setHint(resourceId);
    }
    
    /**
     * Each call adds another watcher, and earlier ones stay attached.
     */
    public void setSearchWidgetTextWather(final TextWatcher textWatcher) {
    	if (searchWidget != null) {
    		EditText edit = (EditText)searchWidget.findViewById(R.id.search_widget_search_input);
    		edit.addTextChangedListener(textWatcher);
    	}
    }
    
    /**
     * The view is made visible before the animation starts so it is drawn while sliding in; the
     * listener receives showKeyboard.
     */
    private void animateShowView(View view, final boolean showKeyboard) {
    	final Animation inFromRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);      	
    	inFromRightAnimation.setAnimationListener(new SlideInAnimationListener(this, showKeyboard));
    	
    	view.setVisibility(View.VISIBLE);   	
    	view.startAnimation(inFromRightAnimation);	    	
    }
    
    /**
     * Slides the radius widget out and fades the whole bar in with the other children visible
     * again; the visibility of radiusWidget itself is not changed here.
     */
    private void hideRadiusWidget(){ 	
        final Animation outToRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left); 	
        outToRightAnimation.setAnimationListener(new SlideOutAnimationListener(this));        
        radiusWidget.startAnimation(outToRightAnimation);
        
        final Animation alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        
        setChildrenVisibility(VISIBLE);
        startAnimation(alphaInAnim);
    }
    
    /**
     * Same steps as hideRadiusWidget, applied to the search widget, with a FadeInAnimationListener
     * on the slide-out.
     */
    final void hideSearchWidget() {
    	final Animation outToRightAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);        
        searchWidget.startAnimation(outToRightAnimation);
        
        final Animation alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);

        outToRightAnimation.setAnimationListener(new FadeInAnimationListener(this));
        
        setChildrenVisibility(VISIBLE);
        startAnimation(alphaInAnim);
    }
    
    /**
     * Shows the search widget with the keyboard flag set and rebinds its close button, replacing
     * any earlier listener.
     */
    public void showSearchWidget() {
    	animateShowView(searchWidget, true);
    	
    	searchWidget.findViewById(R.id.search_widget_btn_close).setOnClickListener(
    			new SearchCloseListener(this));
    }

	/**
	 * Hides the keyboard before reporting the current input text; hideWidget is passed through
	 * unchanged.
	 */
	private void performSearch(boolean hideWidget) {
        AppUtils.hideKeyboard(getContext(), searchWidget);

        if (searchListener != null)
            searchListener.onSearch(searchInput.getText().toString(), hideWidget);
	}
	
	/**
	 * Dismisses the popup before handling the row. Search and radius rows open their widgets and
	 * skip the listener, and a left row relabels the left overflow view with its text. All other
	 * cases notify onMenuItemClicked with the row view.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		popupWindow.dismiss();
		
		// Resolved through OverflowAdapter.getItem, which returns the entry at that row.
		PRMenuItem prMenuItem = (PRMenuItem)adapterView.getItemAtPosition(i);
		
		if (prMenuItem != null) {
			if (prMenuItem.id == R.id.pr_menubar_search) {
				showSearchWidget();
				return;
			} else if (prMenuItem.id == R.id.pr_menubar_overflow_radius) {
				showRadiusWidget();
				return;
			} else if (prMenuItem.position == ENTRY_POSITION.MENU_LEFT) {
				((PRMenuItemView)findViewById(R.id.pr_menubar_left_overflow_menu))
					.setTextRes(prMenuItem.textRes);
			}
		}
		
		if (menuItemClickListener != null) {
			menuItemClickListener.onMenuItemClicked(view, prMenuItem);
		}
	}
	
	/**
	 * Hides both widgets at once, without animation, and shows every other child again.
	 */
	public void hideWidgets() {
		if (searchWidget != null) {
			searchWidget.setVisibility(View.GONE);
		}
		
		if (radiusWidget != null) {
			radiusWidget.setVisibility(GONE);
		}
		
		setChildrenVisibility(View.VISIBLE);
	}

	public void setSearchWidgetHint(CharSequence text) {
		if (searchWidget != null) {
			EditText edit = (EditText)searchWidget.findViewById(R.id.search_widget_search_input);
			edit.setHint(text);
		}	
	}
	
	public void setOnSearchListener(final OnSearchListener listener) {
		searchListener = listener;
	}

	/**
	 * Receives the search input text; hideWidget is false when the search button triggers it.
	 */
	public interface OnSearchListener {
		void onSearch(CharSequence query, boolean hideWidget);
	}
	
	public interface OnMenuItemClickListener {
	    boolean onMenuItemClicked(View v, PRMenuItem item);
	    
	    boolean onMenuItemActivated(View v, PRMenuItem item);
	}

    /**
     * Rows are inflated from sl_overflow_menu_item, are at least itemHeight tall and use a fixed
     * background color; text and icon are set only for resource ids above 0. getItem returns the
     * PRMenuItem itself, which onItemClick relies on.
     */
    private static class OverflowAdapter extends BaseAdapter {
		private int itemHeight = 0;
		private Context context;
        private ArrayList<PRMenuItem> items;
        private int backgroundColor = 0;

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

		public OverflowAdapter(Context context, int itemHeight, ArrayList<PRMenuItem> items) {
			this.context = context;
			this.itemHeight = itemHeight;
            this.items = items;
            backgroundColor = context.getResources().getColor(R.color.black_light);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return items != null ? items.size() : 0;
		}
		
		public PRMenuItem getMenuItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift whenever the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
		    if (itemView == null) {
		        final LayoutInflater vi = LayoutInflater.from(context);
		        itemView = vi.inflate(R.layout.sl_overflow_menu_item, parent, false);
		    }

            itemView.setMinimumHeight(itemHeight);
		    itemView.setBackgroundColor(backgroundColor);
		    TextView text = (TextView)itemView.findViewById(R.id.sl_overflow_text);
            ImageView icon = (ImageView)itemView.findViewById(R.id.sl_overflow_icon);
            PRMenuItem item  = getMenuItem(position);

            if (item.textRes > 0) {
                text.setText(item.textRes);
            }

            if (item.iconRes > 0) {
                icon.setImageResource(item.iconRes);
            }

		    return itemView;
		}
	}
	
    /**
     * Does nothing when no view has the id; otherwise it sets that view's active state.
     */
    public void setItemSelected(int resId, boolean selected) {
        PRMenuItemView menu = (PRMenuItemView)findViewById(resId);

        if (menu != null) {
            menu.setActive(selected);
            menu.invalidate();
        }
    }

    /**
     * Updates the icon field of the entry behind the view found by id and invalidates the view;
     * unknown ids are ignored.
     */
    public void setItemIconRes(int resId, int iconResId) {
        PRMenuItemView menu = (PRMenuItemView)findViewById(resId);

        if (menu != null) {
            menu.getMenuItem().iconRes = iconResId;
            menu.invalidate();
        }
    }

    /**
     * activateItem and deactivateItem delegate to the view found by id and do nothing if there is
     * none.
     */
    public void activateItem(int resId) {
        PRMenuItemView menu = (PRMenuItemView)findViewById(resId);

        if (menu != null) {
            menu.activate();
        }
    }

    public void deactivateItem(int resId) {
        PRMenuItemView menu = (PRMenuItemView)findViewById(resId);

        if (menu != null) {
            menu.deactivate();
        }
    }

    /**
     * The nearest ViewPager ancestor, cached once found; it stays null if there is none.
     */
    private ViewParent viewPager;

    /**
     * Looks for the pager after inflation; dispatchTouchEvent tries again later while the field is
     * still null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        findViewPager();
    }

    /**
     * Walks up the parent chain and keeps the first ViewPager it finds.
     */
    private void findViewPager() {
        ViewParent parent = getParent();

        for ( ; parent != null; parent = parent.getParent()) {
            if (parent instanceof ViewPager) {
                viewPager = parent;
                break;
            }
        }
    }

    /**
     * While the radius widget is visible and a pager ancestor exists, every event goes straight to
     * the radius widget and is consumed, so the other children receive none. ACTION_DOWN blocks
     * the pager from intercepting and ACTION_UP releases it. Without a pager, normal dispatch
     * applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // while the radius widget is shown, keep the pager from stealing its touches
        if (radiusWidget.getVisibility() == VISIBLE) {
            if (viewPager == null) {
                findViewPager();
            }

            if (viewPager != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        viewPager.requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }

                radiusWidget.dispatchTouchEvent(ev);
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }
}
