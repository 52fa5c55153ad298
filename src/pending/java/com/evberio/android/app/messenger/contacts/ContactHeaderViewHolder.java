/*
 * Row holder that shows its string data in a single header TextView.
 */
package com.evberio.android.app.messenger.contacts;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evberio.android.app.messenger.BaseViewHolder;

public class ContactHeaderViewHolder extends BaseViewHolder<String> {

  TextView mHeader;

  public ContactHeaderViewHolder(View itemView) {
    super(itemView);
    // Fills mHeader from itemView; bind relies on this having run.
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bind(String data) {
    mHeader.setText(data);
  }
}
