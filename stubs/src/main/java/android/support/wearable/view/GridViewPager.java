// Stand-in for the wearable UI library's GridViewPager (com.google.android.support:wearable is not
// served by the registry): shows the page in row 0, column 0 of its adapter, with that row's
// background; it does not swipe.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private FragmentGridPagerAdapter adapter;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.setPager(this);
        if (adapter.getRowCount() > 0 && adapter.getColumnCount(0) > 0 && getId() != NO_ID) {
            adapter.getFragmentManager().beginTransaction()
                    .replace(getId(), adapter.getFragment(0, 0))
                    .commit();
            setBackground(adapter.getBackgroundForRow(0));
        }
    }

    void onRowBackgroundChanged(int row) {
        if (row == 0) {
            setBackground(adapter.getBackgroundForRow(0));
        }
    }
}
