package com.evberio.android.app.fragments;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * Watches the fields of an AccountSettingsFragment input dialog together and enables its positive
 * button only while none of them is empty.
 */
class ValidationWatcher implements TextWatcher {

    private final EditText[] fields;
    private final AlertDialog dialog;

    ValidationWatcher(AccountSettingsFragment fragment, EditText[] fields, AlertDialog dialog) {
        this.fields = fields;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each edit re-checks every field, not only the edited one. With two fields, for example,
     * typing into the first while the second is still empty keeps the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean complete = true;
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                complete = false;
                break;
            }
        }
        // AlertDialog returns null for its button until the dialog has been created, so an edit
        // made before then changes nothing.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setEnabled(complete);
        }
    }
}
