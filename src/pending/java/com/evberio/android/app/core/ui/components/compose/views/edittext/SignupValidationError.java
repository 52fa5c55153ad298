/*
 * Captures every argument of a DsInputField call so that the call can be made again through the
 * two-argument invoke of p_2. The constructor stores its twenty parameters unchanged in final
 * fields. invoke hands them back in the constructor's order, followed by the composer and change
 * flags it receives as Object values, cast to Composer and Integer. An instance can be built once
 * and invoked any number of times, and each call repeats the same field values.
 */
package com.evberio.android.app.core.ui.components.compose.views.edittext;

import androidx.compose.foundation.text.i_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.h_2;

import app.functional.a_2;
import app.functional.l_2;
import app.functional.p_2;

public final class SignupValidationError implements p_2 {
    public final boolean enabled;
    public final l_2 onValueChange;
    public final h_2 modifier;
    public final boolean readOnly;
    public final boolean singleLine;
    public final i_2 keyboardOptions;
    public final a_2 onClear;
    public final boolean isError;
    public final String placeholder;
    public final boolean showHint;
    public final int startPadding;
    public final int endPadding;
    public final int topPadding;
    public final int bottomPadding;

    public final int minLines;
    public final Integer hintRes;
    public final p_2 leadingIcon;
    public final p_2 trailingIcon;
    public final Integer errorRes;
    public final Integer counterRes;

    /**
     * Arguments are stored by reference with no checks, so a null resource id, icon or callback
     * reaches DsInputField as null. invoke follows this parameter order, not the order in which
     * the fields are declared.
     */
    public SignupValidationError(final h_2 modifier, final int minLines, final Integer hintRes, final p_2 leadingIcon, final p_2 trailingIcon, final Integer errorRes, final Integer counterRes, final boolean enabled, boolean readOnly, boolean singleLine, final i_2 keyboardOptions, final l_2 onValueChange, final a_2 onClear, boolean isError, final String placeholder, final boolean showHint, final int startPadding, final int endPadding, final int topPadding, final int bottomPadding) {

        super();
        this.modifier = modifier;
        this.minLines = minLines;
        this.hintRes = hintRes;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.errorRes = errorRes;
        this.counterRes = counterRes;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.singleLine = singleLine;
        this.keyboardOptions = keyboardOptions;
        this.onValueChange = onValueChange;
        this.onClear = onClear;
        this.isError = isError;
        this.placeholder = placeholder;
        this.showHint = showHint;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        return DsInputFieldKt.DsInputField(modifier, minLines, hintRes, leadingIcon, trailingIcon, errorRes, counterRes, enabled, readOnly, singleLine, keyboardOptions, onValueChange, onClear, isError, placeholder, showHint, startPadding, endPadding, topPadding, bottomPadding, (Composer) composer, (Integer) changed);
    }
}
