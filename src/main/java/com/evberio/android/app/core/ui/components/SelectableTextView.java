/*
 * A text view that flips its selected state on each click and reports the new state to one
 * optional listener. The internal click handler is set once at construction, and the public
 * setOnClickListener always throws, so no caller can replace it.
 */
package com.evberio.android.app.core.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public final class SelectableTextView extends AppCompatTextView {
    @Nullable private SelectableTextView.OnSelectListener selectListener;

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // super is used because this class's own override throws.
        super.setOnClickListener((v) -> {
            this.toggleSelection(v);
        });
    }

    private void toggleSelection(View v) {
        // The new state is read back with isSelected, so the listener gets the value after the
        // flip.
        this.setSelected(!this.isSelected());
        if (this.selectListener != null) {
            this.selectListener.onSelectionChanged(this, this.isSelected());
        }

    }

    @Override
    public final void setOnClickListener(@Nullable View.OnClickListener l) {
        // Blocks replacing the click handler that does the toggling.
        throw new RuntimeException("not allowed for this view");
    }

    public final void setOnSelectListener(@Nullable SelectableTextView.OnSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnSelectListener {
        void onSelectionChanged(@NonNull SelectableTextView view, boolean selected);
    }
}
