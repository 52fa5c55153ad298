/*
 * Shows text with a custom typeface, optional uppercasing and letter spacing, all read from XML
 * attributes. Both constructors read the attributes after the superclass has set up the view, then
 * call setText again so the styling reaches text that was set during construction. setText keeps
 * the caller's raw text in a field and passes a changed copy to the superclass, so getText returns
 * the raw text, not the displayed one.
 */
package com.evberio.android.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evberio.android.app.R;
import com.evberio.android.app.utils.fonts.FontsManager;

/**
 * Extension of TextView to apply custom typefaces and letter spacing from FontsManager.
 */
public class CustomTypefaceTextView extends AppCompatTextView {
    private boolean uppercase;
    private FontsManager.LetterSpacing letterSpacing;
    /**
     * Holds the text exactly as last passed to setText. The superclass constructor already calls
     * setText, and since this field has no initializer, the value stored then survives for
     * applyAttributes to reapply.
     */
    private CharSequence text;

    public CustomTypefaceTextView(final Context context, final AttributeSet attr) {
        super(context, attr);
        applyAttributes(context, attr);
    }

    public CustomTypefaceTextView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyAttributes(context, attrs);
    }

    @Override
    public CharSequence getText() {
        // In the layout editor preview, a fixed placeholder is returned instead of the stored
        // text.
        if (isInEditMode()) {
            return "Default empty text";
        }
        return text;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        // Uppercasing happens before letter spacing, so "abc" becomes "ABC" and only then gets
        // spaced.
        if (uppercase && text != null) {
            text = text.toString().toUpperCase();
        }
        if (letterSpacing != null && text != null) {
            CharSequence spacedText = FontsManager.getInstance().applyLetterSpacing(text, letterSpacing);
            super.setText(spacedText, type);
        } else {
            super.setText(text, type);
        }

    }

    /**
     * Must run after the superclass constructor, because it calls setTypeface and setText on a
     * view that is already built.
     */
    private void applyAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTypefaceTextView);
        // styleable indices: 0 = font, 1 = letter spacing, 2 = uppercase
        final String font = a.getString(0);

        uppercase = a.getBoolean(2, false);
        if (a.hasValue(1)) {
            int value = a.getInt(1, 0);
            // The XML integer is used as the enum ordinal, so it must lie between 0 and
            // values().length - 1.
            letterSpacing = FontsManager.LetterSpacing.values()[value];
        }

        // Loading fonts is skipped in the editor preview.
        if (font != null && !isInEditMode()) {
            final Typeface typeface = FontsManager.getInstance().loadTypeface(font);
            setTypeface(typeface);

        }

        a.recycle();

        // reapply the text so that uppercase and letter spacing take effect
        setText(text, BufferType.SPANNABLE);
    }
}
