/*
 * A menu row that inflates its own layout into itself and binds a title, an email text and a body
 * container. The email text can be set from a string or from a string resource, and enabling or
 * disabling the row also applies to the title and the email text.
 */
package com.evberio.android.app.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evberio.android.app.R;

public class ChangeEmailMenuItemView extends RelativeLayout {
    TextView mTitle;

    TextView mEmail;

    RelativeLayout mBody;

    public ChangeEmailMenuItemView(Context context) {
        super(context);
        inflateLayout(LayoutInflater.from(context));
    }

    public ChangeEmailMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(LayoutInflater.from(context));
    }

    public ChangeEmailMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(LayoutInflater.from(context));
    }

    public void setEmailText(String text) {
        mEmail.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTitle.setEnabled(enabled);
        mEmail.setEnabled(enabled);
    }

    private void inflateLayout(LayoutInflater inflater) {
        // Inflating with this as the root attaches the children directly, and binding uses the row
        // itself as the source for lookups.
        inflater.inflate(R.layout.change_email_menu_item, this);
        ButterKnife.bind(this);
    }

    public void setEmailText(int id) {
        mEmail.setText(id);
    }
}
