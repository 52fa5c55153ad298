package com.evberio.android.app.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.EvbeRioHelper;
import com.evberio.android.app.R;
import com.evberio.android.app.business.BusinessRequest;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.ResponseCallback;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.content.model.HeartbeatParser;
import com.evberio.android.app.content.model.PRContactFolder;
import com.evberio.android.app.content.model.PRPaging;
import com.evberio.android.app.content.model.PRUser;
import com.evberio.android.app.content.model.PagedResult;
import com.evberio.android.app.content.provider.ContactFolderLoader;
import com.evberio.android.app.content.provider.PagedLoader;
import com.evberio.android.app.content.provider.PictureCache;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.utils.UiErrorHandler;
import com.evberio.android.app.utils.UserSerializer;
import com.evberio.android.app.utils.WidgetHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Edits the note, favorite, known-personally, linked flag and folders of one user's contact.
 * Saving inserts the serialized user into the provider and returns RESULT_OK with EXTRA_CONTACT.
 * Cancelling returns RESULT_CANCELED.
 */
public class EditContactActivity extends PRBaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = EditContactActivity.class.getSimpleName();

    /**
     * Tag under which this instance's pictures are cached, so onDestroy releases exactly the
     * pictures this instance requested.
     */
    final String instanceId = Integer.toString(hashCode());

    // the contact related to the user
    private PRUser.Contact contact;
    // the contact folders loaded from the provider
    private ArrayList<PRContactFolder> folders;

    // model object/fields
    PRUser user;

    // the personal note input field
    private EditText noteInput;

    View linkNoteTitle;

    // the linked text input field
    EditText linkedTextInput;
    // the favorite checkbox
    private CompoundButton favoriteCheckBox;

    // the known personally checkbox
    private CompoundButton knownPersonallyCheckBox;

    // the linked checkbox
    private CompoundButton linkedCheckBox;

    // the remove button
    private TextView deleteButton;

    // the folder selection button
    private Button folderButton;

    // the helper used to load the contact folders
    private ContactFolderLoader contactFolderLoader;

    // receiver registered while the activity is alive
    private BroadcastReceiver receiver = new EditContactReceiver(this);

    String linkedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_contact_activity);

        // extract the model objects
        user = getIntent().getParcelableExtra("EXTRA_USER");

        // if we are back from a config change populate the local fields
        if (savedInstanceState != null) {
            // Both values are written only together in onSaveInstanceState, so they come back
            // together or not at all.
            contact = savedInstanceState.getParcelable("EXTRA_CONTACT");
            folders = savedInstanceState.getParcelableArrayList("EXTRA_CONTACT_FOLDERS");
        }

        // fetch the contact and folders data if one of the two items was not loaded from a previous activity instance
        if (contact == null || folders == null) {
            setDialog(WidgetHelper.showProgressDialog(this, R.string.loading_contact_details));
            // fetch the contact
            CommandExecutor.getInstance().execute(CommandFactory.createUsersCommand(new String[]{user.getId()}), new ContactFetchCallback());
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.title_save_user);

        // Shows the default icon until a contact arrives; populateForm calls this again
        // afterwards.
        updateIcon();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // init the folder row
        ViewGroup parentLayout = (ViewGroup) findViewById(R.id.edit_contact_folder);
        ImageView imageView = (ImageView) parentLayout.findViewById(R.id.list_preference_icon);
        imageView.setImageResource(R.drawable.save_contact_folder);
        TextView textView = (TextView) parentLayout.findViewById(R.id.list_preference_title);
        textView.setText(R.string.edit_relationship_folder);
        folderButton = ((Button) parentLayout.findViewById(R.id.list_preference_spinner));
        // Stays disabled until setFolders receives a non-empty list.
        folderButton.setEnabled(false);

        // initialize the find folders helper
        contactFolderLoader = new ContactFolderLoader(CommandExecutor.getInstance());
        contactFolderLoader.setListener(new FolderLoadCallback());

        // init the personal note input
        noteInput = (EditText) findViewById(R.id.edit_contact_enter_note);

        // the link note title is shown only while the linked checkbox is checked
        linkNoteTitle = findViewById(R.id.edit_relationship_enter_link_note_title);

        // the linked text input is shown only while the linked checkbox is checked
        linkedTextInput = (EditText) findViewById(R.id.edit_contact_enter_linked_text);

        // the favorite row
        parentLayout = (ViewGroup) findViewById(R.id.edit_contact_favorite);
        imageView = (ImageView) parentLayout.findViewById(android.R.id.icon);
        imageView.setImageResource(R.drawable.save_contact_favourite);
        textView = (TextView) parentLayout.findViewById(android.R.id.title);
        textView.setText(R.string.edit_relationship_favorite);
        favoriteCheckBox = (CompoundButton) parentLayout.findViewById(android.R.id.checkbox);

        // the known personally row
        parentLayout = (ViewGroup) findViewById(R.id.edit_contact_known_personally);
        imageView = (ImageView) parentLayout.findViewById(android.R.id.icon);
        imageView.setImageResource(R.drawable.save_contact_personal);
        textView = (TextView) parentLayout.findViewById(android.R.id.title);
        textView.setText(R.string.edit_relationship_known_personally);
        knownPersonallyCheckBox = (CompoundButton) parentLayout.findViewById(android.R.id.checkbox);

        // the linked row
        parentLayout = (ViewGroup) findViewById(R.id.edit_contact_linked);
        imageView = (ImageView) parentLayout.findViewById(android.R.id.icon);
        imageView.setImageResource(R.drawable.save_contact_linked);
        textView = (TextView) parentLayout.findViewById(android.R.id.title);
        textView.setText(R.string.edit_relationship_linked);
        linkedCheckBox = (CompoundButton) parentLayout.findViewById(android.R.id.checkbox);

        // Toggling also runs when populateForm or clearForm set the checkbox, so the link fields
        // follow the loaded state.
        linkedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    linkNoteTitle.setVisibility(View.VISIBLE);
                    linkedTextInput.setVisibility(View.VISIBLE);
                }
                else {
                    linkNoteTitle.setVisibility(View.GONE);
                    linkedTextInput.setVisibility(View.GONE);
                }
            }
        });

        // the delete button
        deleteButton = (TextView) findViewById(R.id.edit_contact_delete);
        deleteButton.setText(R.string.edit_relationship_remove_user);
        deleteButton.setOnClickListener(this);
        // Hidden until populateForm runs, so the remove action appears only once contact data is
        // available.
        deleteButton.setVisibility(View.GONE);

        // add the the two buttons click listeners
        findViewById(R.id.two_button_button_1).setOnClickListener(this);
        findViewById(R.id.two_button_button_2).setOnClickListener(this);

        final ImageView backgroundView = (ImageView) findViewById(R.id.edit_contact_background);

        ViewTreeObserver viewTreeObserver = backgroundView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new BackgroundLayoutListener(this, backgroundView));

        // setup the broadcast receivers
        EvbeRioHelper.registerReceiver(this, receiver);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving only a complete pair lets a recreated activity either restore both or refetch
        // both.
        if (contact != null && folders != null) {
            outState.putParcelable("EXTRA_CONTACT", contact);
            outState.putParcelableArrayList("EXTRA_CONTACT_FOLDERS", folders);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the contact is usually still loading, so the form is cleared and filled
        // later by the fetch callback.
        if (contact != null) {
            populateForm();
        }
        else {
            clearForm();
        }

        // enable the folder selection and populate its data
        setFolders(folders);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregister the broadcast receivers
        EvbeRioHelper.unregisterReceiver(this, receiver);

        // release the pictures cached under this activity's tag
        PictureCache.getInstance().releasePictures(instanceId);
    }

    /**
     * Resets all the fields to their default value (empty or unchecked)
     */
    private void clearForm() {
        noteInput.setText("");
        favoriteCheckBox.setChecked(false);
        knownPersonallyCheckBox.setChecked(false);
        linkedCheckBox.setChecked(false);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Sets the field values to the values from the associated contact
     */
    final void populateForm() {
        noteInput.setText(contact.note);
        linkedText = contact.linkedText;
        linkedTextInput.setText(contact.linkedText);
        favoriteCheckBox.setChecked(contact.favorite);
        knownPersonallyCheckBox.setChecked(contact.known);
        // Any status other than REJECTED, including non-final ones, shows as checked. A null
        // status shows as unchecked.
        linkedCheckBox.setChecked(contact.linkedStatus != null && contact.linkedStatus.ordinal() != PRUser.Contact.LINKED_STATUS.REJECTED.ordinal());

        deleteButton.setVisibility(View.VISIBLE);

        updateIcon();
    }

    /**
     * Updates the contact's picture in the action bar
     */
    final void updateIcon() {
        ActionBar actionBar = getSupportActionBar();

        Bitmap picture = null;
        if (user != null) {
            // A null result means no picture is available for this size, and the default icon
            // below is used.
            picture = PictureCache.getInstance().getUserPicture(user, null, instanceId, -1, actionBar.getHeight(), false);
            if (picture != null) {
                // set the contact's picture as action bar icon
                actionBar.setIcon(new BitmapDrawable(getResources(), picture));
            }
        }

        if (picture == null) {
            // default image if no one's provided
            actionBar.setIcon(R.drawable.myprofile);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog retValue;

        switch (id) {
            // folder selection dialog
            case 0:
                retValue = createFolderDialog();
                break;
            default:
                retValue = super.onCreateDialog(id);
        }

        return retValue;
    }

    private Dialog createFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        // folders is non-empty here because the button opening this dialog is enabled only by
        // setFolders with a non-empty list.
        int size = folders.size();
        String[] folderNames = new String[size];
        boolean[] foldersSelected = new boolean[size];
        for (int i = 0; i < size; i++) {
            folderNames[i] = folders.get(i).name;
            if (contact != null && contact.folders != null) {
                // Uses List.contains, so preselection depends on PRContactFolder equality between
                // server folders and loaded folders.
                foldersSelected[i] = contact.folders.contains(folders.get(i));
            }
        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                setFolderSelected(which, isChecked);
            }
        };

        // Every toggle changes contact.folders at once. There is no confirm button, so the choice
        // is kept even when the dialog is dismissed.
        builder.setMultiChoiceItems(folderNames, foldersSelected, listener);

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateFolderLabel();
            }
        };
        // Cancelling (back or outside touch) is how the dialog closes, and it refreshes the button
        // label with the new selection.
        builder.setOnCancelListener(cancelListener);

        return builder.create();
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            // cancel all the changes
            case R.id.two_button_button_1:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // save the contact
            case R.id.two_button_button_2:
                saveContact();
                break;
            // removes the contact from the user's list
            case R.id.edit_contact_delete:
                showDeleteDialog();
                break;
              }
    }

    /**
     * Shows the confirm dialog with the delete contact message
     */
    private void showDeleteDialog() {
        WidgetHelper.showConfirmDialog(this, R.string.dialog_delete_contact, new DeleteContactListener(this)).show();
    }

    /**
     * Adds the new contact to the provider
     */
    private void saveContact() {
        // The contact is still null if save is pressed before the fetch completes; a fresh contact
        // is then created.
        if (contact == null) {
            contact = new PRUser.Contact();
        }

        contact.favorite = favoriteCheckBox.isChecked();
        contact.known = knownPersonallyCheckBox.isChecked();
        // Unchecking stores REJECTED, which populateForm later maps back to unchecked.
        contact.linkedStatus = linkedCheckBox.isChecked() ? PRUser.Contact.LINKED_STATUS.ACCEPTED : PRUser.Contact.LINKED_STATUS.REJECTED;

        // The linked text is saved even when the linked box is unchecked and the input is hidden.
        if (linkedTextInput.getText() != null) {
            contact.linkedText = linkedTextInput.getText().toString();
        }

        if (noteInput.getText() != null) {
            contact.note = noteInput.getText().toString();
        }

        // save the contact via a provider operation

        // assign the contact to the user
        user.contact = contact;

        // create the content values for the insert operation
        ContentValues values = new ContentValues();
        values.put("CONTENT_KEY_USER", UserSerializer.serialize(user));

        // insert the user into the provider
        getContentResolver().insert(EvbeRioProvider.ProviderUris.CONTACTS, values);

        // create the result
        Intent result = new Intent();
        // add the saved contact
        result.putExtra("EXTRA_CONTACT", contact);

        // set the result for the calling activity so that will know to update the user data
        setResult(RESULT_OK, result);

        finish();
    }

    /**
     * Updates the display value of the folders list control. Clears the text if there are no folders available
     */
    protected void updateFolderLabel() {
        String folderLabel = null;
        if (contact != null && contact.folders != null) {
            if (contact.folders.size() > 0) {
                StringBuffer folderBuffer = new StringBuffer();
                for (PRContactFolder folder : contact.folders) {
                    folderBuffer.append(folder.name);
                    folderBuffer.append(", ");
                }

                // Drops the trailing separator: "A, B, " becomes "A, B". At least two characters
                // exist because the list is non-empty.
                folderBuffer.delete(folderBuffer.length() - 2, folderBuffer.length());
                folderLabel = folderBuffer.toString();
            }
        }

        // A null label clears the button text when no folders are selected.
        folderButton.setText(folderLabel);
    }

    /**
     * Sets the folders for the folder selection
     * @param folders
     */
    protected void setFolders(ArrayList<PRContactFolder> folders) {
        this.folders = folders;

        // A null or empty list leaves the button as it was, disabled on first load.
        if (this.folders != null && this.folders.size() > 0) {
            // show the folders label with the contact selected folders
            updateFolderLabel();
            folderButton.setEnabled(true);

            // attach the listener that will open the folder selection
            folderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(0);
                }
            });
        }
    }

    /**
     * Associates the user with the folder/disassociates it
     * @param position
     * @param isSelected
     */
    protected void setFolderSelected(int position, boolean isSelected) {
        if (folders != null && folders.size() >= position) {
            // A folder can be ticked before any contact exists, so the contact and its folder list
            // are created lazily.
            if (contact == null) {
                contact = new PRUser.Contact();
            }

            if (contact.folders == null) {
                contact.folders = new ArrayList<PRContactFolder>();
            }

            PRContactFolder folder = folders.get(position);
            if (isSelected) {
                contact.folders.add(folder);
            }
            else {
                // Removal relies on PRContactFolder equality, like the preselection in
                // createFolderDialog.
                contact.folders.remove(folder);
            }
        }
    }

    /**
     * Handles the user lookup for this contact. Form updates go through runOnUiThread, while the
     * contact field is assigned directly.
     */
    class ContactFetchCallback implements ResponseCallback<String> {

        @Override
        public void onSuccess(BusinessRequest<?> businessRequest, String response) {
            try {
                PagedResult<PRUser> result = HeartbeatParser.parseUsers(response);
                // Only the first returned user is used, and only when its id matches the requested
                // one. On a mismatch the contact stays null.
                if (result.getItems() != null && result.getItems().size() > 0) {
                    PRUser contactUser = result.getItems().get(0);
                    if (contactUser.getId().equals(user.getId())) {
                        contact = contactUser.contact;
                        // also populate the form
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                populateForm();
                            }
                        });
                    }
                }
                else {
                    // the contact could not be loaded, assume one must be created
                    contact = new PRUser.Contact();
                }

                // fetch all the folders for the user
                contactFolderLoader.load((Bundle) null);

            } catch (JSONException e) {
                // Parse errors take the same path as request failures: dismiss, show the error,
                // finish.
                onFailure(businessRequest, e);
            }
        }

        @Override
        public void onFailure(BusinessRequest<?> businessRequest, final Throwable throwable) {
            // dismiss the progress dialog
            dismissDialog();
            // show an error and finish the activity by going back
            UiErrorHandler.handleError(EditContactActivity.this, throwable, R.string.error_unknown_internal, LOG_TAG);
            finish();
        }
    }

    /**
     * Callback for the contact folder loader
     */
    class FolderLoadCallback implements PagedLoader.Listener {
        @Override
        public void onPageLoaded(PagedLoader<?> senderLoader, PagedResult<?> result) {
            // A null result or the last page ends paging, and all accumulated folders are
            // delivered. Otherwise the next page is requested, repeating until the last page.
            if (result == null || result.isLastPage()) {
                // Copied into an ArrayList because setFolders keeps it and onSaveInstanceState
                // parcels it.
                deliverFolders(new ArrayList<PRContactFolder>(contactFolderLoader.getFolders()));
            }
            else {
                // it looks like we have to trigger the fetching of the next page
                contactFolderLoader.loadNextPage();
            }
        }

        @Override
        public void onLoadFailed(PagedLoader<?> senderLoader, PRPaging paging, final Throwable exception) {
            // display a crouton with the error
            WidgetHelper.showErrorCrouton(EditContactActivity.this, exception.toString());
            // On failure the folder button stays disabled, but the rest of the form stays usable.
            deliverFolders(null);
        }

        private void deliverFolders(final ArrayList<PRContactFolder> folders) {
            dismissDialog();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setFolders(folders);
                }
            });
        }
    }

}
