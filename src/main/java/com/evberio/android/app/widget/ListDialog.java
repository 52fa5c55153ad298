/*
 * Builds a dialog that shows a list of DialogEntry items inside an inflated custom layout, with
 * its own title row in place of the window title. The constructor runs setupDialog first.
 * setupDialog checks the entries, removes the window title, inflates the layout, binds a
 * DialogListAdapter to the ListView with id android.R.id.list and sets the content view. Only then
 * does the private setTitle fill or hide the title row, because it looks up views in contentView.
 * The layout must contain that ListView plus views with ids custom_dialog_title and
 * custom_dialog_title_divider.
 */
package com.evberio.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.adapters.DialogEntry;
import com.evberio.android.app.adapters.DialogListAdapter;

import java.util.List;

public class ListDialog extends Dialog {

    protected Context context;
    protected List<DialogEntry> entries;
    protected View contentView;
    protected DIALOG_THEME theme;

    public static enum DIALOG_THEME {
        LIGHT,
        YELLOW,
        GREEN,
        YELLOW_DOTS
    }

    private View.OnClickListener itemClickListener = null;

    public ListDialog(Context context, Integer title, List<DialogEntry> entries, int contentView, DIALOG_THEME theme) {
        super(context);
        this.context = context;
        setupDialog(context, contentView, entries, theme);
        setTitle(title);
    }

    /**
     * Throws IllegalArgumentException for a null or empty list. The theme is stored before
     * setupAdapter runs because the adapter is built with it.
     */
    public void setupDialog(Context context, int contentView, List<DialogEntry> entries, DIALOG_THEME theme) {
        if (entries == null || entries.isEmpty()) {
            throw new IllegalArgumentException("Dialog entries musst be not null and not empty");
        }

        this.entries = entries;
        this.theme = theme;

        // Android only accepts window feature requests before content is added, so this must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(contentView, null);

        // On devices below API level 11, the list's selector is replaced by empty_list_selector.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ListView list = (ListView) this.contentView.findViewById(android.R.id.list);
            list.setSelector(R.drawable.empty_list_selector);
        }

        setupAdapter(context, this.entries);

        setContentView(this.contentView);
    }

    /**
     * The Integer parameter is an exact match for the argument, so this overload is chosen over
     * Dialog.setTitle(int). A string resource id shows both the title and its divider; null hides
     * both with GONE so they take no space.
     */
    private void setTitle(Integer title) {
        if (title != null) {
            ((TextView) contentView.findViewById(R.id.custom_dialog_title)).setText(context.getString(title));
            contentView.findViewById(R.id.custom_dialog_title).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.custom_dialog_title_divider).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.custom_dialog_title).setVisibility(View.GONE);
            contentView.findViewById(R.id.custom_dialog_title_divider).setVisibility(View.GONE);
        }
    }

    protected void setupAdapter(Context context, List<DialogEntry> entries) {
        DialogListAdapter adapter = new DialogListAdapter(context, entries, theme, itemClickListener);
        getListView().setAdapter(adapter);
    }

    /**
     * Looks the view up on each call rather than caching it.
     */
    public ListView getListView() {
        return (ListView) contentView.findViewById(android.R.id.list);
    }

    /**
     * Can be called at any time after construction; the listener goes straight to the ListView.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ListView list = (ListView) contentView.findViewById(android.R.id.list);
        list.setOnItemClickListener(listener);
    }
}
