package com.evberio.android.app.fragments.menu;

/**
 * Represents an entry in the menu bar.
 */
public class PRMenuItem {
	/** id of this item */
	public int id;
	
	/** id for the text part of this item */
	public int textRes;
	/** id for the icon part of this item */
	public int iconRes;
	
	public boolean keepOpen = false;
	
	/**
	 * indicate if this item is the active 
	 * element which the user selected before.
	 */
	public boolean active = false; 
	/**
	 * position of this item in the menu bar.
	 * see {@link ENTRY_POSITION}
	 */
	public ENTRY_POSITION position = ENTRY_POSITION.MENU_LEFT;
	
	/**
	 * -1 means no custom layout. PRMenuBar then uses pr_menu_item and writes that id back here.
	 */
	public int layoutRes = -1;
	
	@Override
	public String toString() {
		return "{ id " + id + " ENTRY_POSITION  "+position + " }";
	}

    /**
     * Where an item is placed in the menu bar.
     */
	public enum ENTRY_POSITION {
        /** Spot place on the left */
		MENU_LEFT,
        /** Spot place on right */
		MENU_RIGHT,
        /** Entry of the overflow menu on the right */
		SUBMENU_RIGHT
	}
}
