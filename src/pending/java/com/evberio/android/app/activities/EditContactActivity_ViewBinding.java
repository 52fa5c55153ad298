/*
 * Finds seven views of the contact-editing screen in a source view and stores them in the
 * activity's fields, then sets those fields back to null on unbind. The constructor does all
 * lookups at once. unbind may run only once per binding, and after it the activity holds none of
 * these views.
 */
package com.evberio.android.app.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evberio.android.app.R;

/**
 * View binding for {@link EditContactActivity}.
 */
public class EditContactActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the binding as cleared.
     */
    private EditContactActivity target;

    public EditContactActivity_ViewBinding(EditContactActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class; the
        // quoted string names the field in that error. The favorite, known-personally and linked
        // controls are typed as CompoundButton, so any checkable widget fits.
        target.mSpinnerButton = Utils.findRequiredViewAsType(source, R.id.list_preference_spinner, "field 'mSpinnerButton'", Button.class);
        target.mFavoriteButton = Utils.findRequiredViewAsType(source, R.id.edit_contact_id_favorite, "field 'mFavoriteButton'", CompoundButton.class);
        target.mKnownPersonallyButton = Utils.findRequiredViewAsType(source, R.id.edit_contact_id_known_personally, "field 'mKnownPersonallyButton'", CompoundButton.class);
        target.mLinkedText = Utils.findRequiredViewAsType(source, R.id.linked_title, "field 'mLinkedText'", TextView.class);
        target.mLinkedButton = Utils.findRequiredViewAsType(source, R.id.edit_contact_id_linked, "field 'mLinkedButton'", CompoundButton.class);
        target.mNoteText = Utils.findRequiredViewAsType(source, R.id.edit_contact_enter_note, "field 'mNoteText'", EditText.class);
        target.mDeleteContactButton = Utils.findRequiredViewAsType(source, R.id.edit_contact_delete, "field 'mDeleteContactButton'", TextView.class);
    }

    @Override
    public void unbind() {
        EditContactActivity target = this.target;
        // A second unbind call fails here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references keeps the activity from holding the old view hierarchy.
        target.mSpinnerButton = null;
        target.mFavoriteButton = null;
        target.mKnownPersonallyButton = null;
        target.mLinkedText = null;
        target.mLinkedButton = null;
        target.mNoteText = null;
        target.mDeleteContactButton = null;
    }
}
