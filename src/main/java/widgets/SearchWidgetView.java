/*
 * Builds the row in code, with no layout file: a horizontal, vertically centred LinearLayout with
 * a fixed-size icon on each side of a text field that fills the rest.
 */
package widgets;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The search row of PRMenuBar: a search icon, the query field and a close button. The bar looks its
 * children up by these view ids.
 */
public class SearchWidgetView extends LinearLayout {
    /**
     * The three ids must stay distinct from each other, because findViewById returns the first
     * matching child.
     */
    static final int ID_SEARCH_ICON = 2131363035;
    static final int ID_EDIT_TEXT = 2131363037;
    static final int ID_CLOSE = 2131363034;

    public SearchWidgetView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ImageView searchIcon = new ImageView(context);
        searchIcon.setId(ID_SEARCH_ICON);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        EditText editText = new EditText(context);
        editText.setId(ID_EDIT_TEXT);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // With a single-line field, the enter key sends the search action instead of adding a new
        // line.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the field all the width left after both icons are measured.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView closeButton = new ImageView(context);
        closeButton.setId(ID_CLOSE);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
