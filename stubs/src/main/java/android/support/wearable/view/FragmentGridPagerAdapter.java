// Stand-in for the wearable UI library's FragmentGridPagerAdapter (com.google.android.support:wearable
// is not served by the registry): the pages of a GridViewPager, one fragment per row and column,
// with a background per row.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;

public abstract class FragmentGridPagerAdapter {

    private final FragmentManager fragmentManager;
    private GridViewPager pager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** The background of a row; none by default. */
    public Drawable getBackgroundForRow(int row) {
        return null;
    }

    /** Tells the pager that the background of the row changed. */
    public void notifyRowBackgroundChanged(int row) {
        if (pager != null) {
            pager.onRowBackgroundChanged(row);
        }
    }

    FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    void setPager(GridViewPager pager) {
        this.pager = pager;
    }
}
