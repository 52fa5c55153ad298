/*
 * Lets the user edit their relationship to a profile passed as EXTRA_USER: favorite, known
 * personally, linked, a note and folder tags. It saves the result through the content provider and
 * returns it as the activity result. onCreate restores contactInfo and folders from saved state or
 * takes contactInfo from the profile, then loads folders in the background behind a progress
 * dialog. setFolders then enables the folder button as either an add-folder or a select-folder
 * action. The folder dialogs and saveContact all change the shared contactInfo field, and
 * onSaveInstanceState keeps contactInfo and folders across recreation only when both exist.
 */
package com.evberio.android.app.core.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.EvbeRioApplication;
import com.evberio.android.app.R;
import com.evberio.android.app.ads.AdUtils;
import com.evberio.android.app.content.model.profile.PRContactInfo;
import com.evberio.android.app.content.model.profile.ProfileDom;
import com.evberio.android.app.content.model.profile.profiledata.LinkStatus;
import com.evberio.android.app.content.provider.EvbeRioProvider;
import com.evberio.android.app.messenger.contacts.ContactFolderDom;
import com.evberio.android.app.messenger.contacts.ContactFolderDomKt;
import com.evberio.android.app.messenger.contacts.repository.ContactFolderRepository;
import com.evberio.android.app.network.api.ResponseHandler;
import com.evberio.android.app.pictures.loader.ImageLoader;
import com.evberio.android.app.utils.DialogUtils;
import com.evberio.android.app.utils.KeyboardUtils;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EditContactActivity extends PRBaseActivity implements View.OnClickListener, HasAndroidInjector {
    Button folderButton;
    CompoundButton favoriteBox;
    CompoundButton knownPersonallyBox;
    CompoundButton linkedBox;
    EditText noteField;
    TextView deleteView;

    /**
     * The relationship being edited; null until it is restored, taken from the profile, or created
     * lazily by saveContact or updateSelectedFolder.
     */
    private PRContactInfo contactInfo;

    private ProfileDom profile;
    @Inject
    io.reactivex.rxjava3.disposables.a disposables;

    /**
     * Null until the repository answers, and set back to null after a load error.
     */
    private List<ContactFolderDom> folders;

    /**
     * Created only when folders were not restored; dismissLoadingDialog checks for null because of
     * this.
     */
    AlertDialog loadingDialog;
    @Inject
    ContactFolderRepository folderRepository;
    @Inject
    ResponseHandler errorHandler;
    @Inject
    EditContactTracker tracker;

    private static final String TAG = EditContactActivity.class.getSimpleName();

    TextView linkedTitle;
    @Inject
    DispatchingAndroidInjector<Object> injector;

    private void showDeleteConfirmDialog() {
        // The callback receives true only when the user confirms the deletion.
        DialogUtils.createConfirmDialog(this, R.string.dialog_delete_contact, this::onDeleteConfirmed).show();
    }

    /**
     * Results arrive in onFoldersLoaded and failures in onFolderLoadError, and both dismiss the
     * loading dialog before calling setFolders.
     */
    private void loadContactFolders() {
        disposables.b(folderRepository.getContactFolders()
                .A(Schedulers.io())
                .v(io.reactivex.z.a.d.b.c())
                .y(this::onFoldersLoaded, this::onFolderLoadError));
    }

    private void onAddFolderConfirmed(EditText dialogEditText, DialogInterface dialog, int which) {
        // The text is read when OK is pressed, so whatever the user typed last becomes the folder
        // name.
        createFolder(dialogEditText.getText().toString());

        dialog.dismiss();
    }

    private void onFolderSelectionChanged(DialogInterface dialog, int which, boolean isChecked) {
        updateSelectedFolder(which, isChecked);
    }

    private void onFolderDialogDismissed(DialogInterface dialog) {
        // Refreshes the button label from the tags that onFolderSelectionChanged changed while the
        // dialog was open.
        updateFolderLabel();
    }

    private void onDeleteConfirmed(boolean result) {
        if (result) {
            // Removes the contact and returns RESULT_OK with a null EXTRA_CONTACT, whereas
            // saveContact puts the edited info there.
            AdUtils.deleteContact(this, profile);

            Intent data = new Intent();
            data.putExtra("EXTRA_CONTACT", (Parcelable) null);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void onSelectFolderClicked(View v) {
        // Id 0 is the only id onCreateDialog maps to the folder selection dialog; the framework
        // creates that managed dialog once and reuses it on later calls.
        showDialog(0);
    }

    private void onAddFolderClicked(View v) {
        showAddFolderDialog();
    }

    private void onCreateFolderError(Throwable e) {
        errorHandler.handleError(e, R.string.error_could_not_create_folder);
    }

    private void onFolderLoadError(Throwable throwable) {
        dismissLoadingDialog();

        // Passing null still enables the button, wired to the add-folder action, so the user is
        // not left with a disabled control.
        setFolders(null);

        errorHandler.handleError(throwable, R.string.error_unknown_internal);
    }

    private void onFoldersLoaded(List<ContactFolderDom> folders) {
        dismissLoadingDialog();

        setFolders(folders);
    }

    /**
     * Tracks a save event first, then one event per checked box, and a no-relationship event only
     * when all three boxes are unchecked.
     */
    private void saveContact() {
        if (this.contactInfo == null) this.contactInfo = new PRContactInfo();
        tracker.trackSave(this);

        if (favoriteBox.isChecked()) {
            tracker.trackFavorite(this);
        }

        if (knownPersonallyBox.isChecked()) {
            tracker.trackKnownPersonally(this);
        }

        if (linkedBox.isChecked()) {
            tracker.trackLinked(this);
        }

        if (!favoriteBox.isChecked() && !knownPersonallyBox.isChecked() && !linkedBox.isChecked()) {
            tracker.trackNoRelationship(this);
        }

        this.contactInfo.favourite = favoriteBox.isChecked();
        this.contactInfo.known = knownPersonallyBox.isChecked();
        this.contactInfo.linked = linkedBox.isChecked();
        // An existing link is rejected when unchecked; a missing or rejected link is requested again when checked
        if (this.contactInfo.linkStatus != null && this.contactInfo.linkStatus != LinkStatus.REJECTED) {
            // For example, a PENDING status with the box unchecked becomes REJECTED, while a null
            // status with the box unchecked stays null.
            if (!linkedBox.isChecked()) {
                this.contactInfo.linkStatus = LinkStatus.REJECTED;
            }
        } else if (linkedBox.isChecked()) {
            this.contactInfo.linkStatus = LinkStatus.PENDING;
        }
        // The note is copied and tracked whenever the field returns text, including an empty note.
        if(noteField.getText() != null) {
            this.contactInfo.note = noteField.getText().toString();
            tracker.trackNote(this);
        }

        // The whole profile, carrying the updated contact info, is serialized into a single
        // CONTENT_KEY_USER value.
        ContentValues values = new ContentValues();

        // No contact info on the profile means a first save, so it is attached before serializing
        // and inserted. Otherwise contactInfo is set on the profile again, as a restored copy may
        // differ from the profile's, so serializing the profile carries the edits into the update.
        if (profile.getContactInfo() == null) {
            profile.setContactInfo(this.contactInfo);
            values.put("CONTENT_KEY_USER", KeyboardUtils.serialize(profile));
            getContentResolver().insert(EvbeRioProvider.UserContent.CONTENT_URI, values);
        } else {
            profile.setContactInfo(this.contactInfo);
            values.put("CONTENT_KEY_USER", KeyboardUtils.serialize(profile));
            // The row to update is addressed by appending the profile id to the user content URI.
            getContentResolver().update(Uri.withAppendedPath(EvbeRioProvider.UserContent.CONTENT_URI, profile.getId()), values, null, null);
        }

        Intent data = new Intent();
        // Hands the edited contact info back to the caller together with RESULT_OK.
        data.putExtra("EXTRA_CONTACT", this.contactInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.B(R.string.title_save_user);
            actionBar.u(false);
            actionBar.t(true);
            actionBar.s(true);
        }
    }

    /**
     * The linked box is checked for any status other than null or REJECTED; only PENDING changes
     * the title, to show that the link still awaits an answer.
     */
    private void populateFields() {
        noteField.setText(this.contactInfo.note);
        favoriteBox.setChecked(this.contactInfo.favourite);
        knownPersonallyBox.setChecked(this.contactInfo.known);
        linkedBox.setChecked((this.contactInfo.linkStatus != null && this.contactInfo.linkStatus != LinkStatus.REJECTED));
        if (this.contactInfo.linkStatus != null && this.contactInfo.linkStatus == LinkStatus.PENDING) {
            linkedTitle.setText(R.string.edit_relationship_linked_pending);
        }
        // Delete is offered only here, when a contact already exists to remove.
        deleteView.setVisibility(View.VISIBLE);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void clearFields() {
        noteField.setText("");
        favoriteBox.setChecked(false);
        knownPersonallyBox.setChecked(false);
        linkedBox.setChecked(false);
        // Hides delete because a profile without contact info has nothing to remove.
        deleteView.setVisibility(View.GONE);
    }

    private void initViews() {
        folderButton = findViewById(R.id.list_preference_spinner);
        favoriteBox = findViewById(R.id.edit_contact_id_favorite);
        knownPersonallyBox = findViewById(R.id.edit_contact_id_known_personally);
        linkedTitle = findViewById(R.id.linked_title);
        linkedBox = findViewById(R.id.edit_contact_id_linked);

        noteField = findViewById(R.id.edit_contact_enter_note);
        deleteView = findViewById(R.id.edit_contact_delete);
    }

    private void createFolder(String folderName) {
        // A null or empty name shows an error and sends no request.
        if (folderName == null || folderName.length() == 0) {
            DialogUtils.showErrorMessage(this, R.string.error_could_not_create_folder);
            return;
        }

        // The folders are reloaded once the request completes.
        createFolderRequest(folderName);
    }

    private void showAddFolderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EvbeRio_Dialog_Alert);
        builder.u(R.string.dialog_add_contact_folder);

        View layout = LayoutInflater.from(this).inflate(R.layout.default_edit_text, null);
        EditText dialogEditText = (EditText) layout.findViewById(R.id.edit_text);
        dialogEditText.setHint(R.string.hint_add_folder_name);

        builder.w(layout);
        // The EditText is captured in the lambda so the confirm handler can read its text.
        builder.q(R.string.btn_ok, (dialog, which) -> onAddFolderConfirmed(dialogEditText, dialog, which));
        builder.l(R.string.btn_cancel, (dialog, which) -> dialog.dismiss());

        builder.x();
    }

    /**
     * On success it reloads all folders, and the resulting setFolders call switches the button
     * from add to select once the first folder exists.
     */
    private void createFolderRequest(String folderName) {
        disposables.b(folderRepository.createContactFolder(folderName)
                .C(Schedulers.io())
                .u(io.reactivex.z.a.d.b.c())
                .A(EditContactActivity.this::loadContactFolders,
                        EditContactActivity.this::onCreateFolderError));
    }

    /**
     * Returns null while folders are not loaded. Each row is checked when contactInfo's tags
     * contain that folder's id; folders A (id 1) and B (id 2) with tags [2] give checked states
     * [false, true].
     */
    private Dialog createFolderSelectionDialog() {
        if (folders == null) return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(EditContactActivity.this);

        builder.v(null);

        final String[] possibleFolders = new String[folders.size()];
        final boolean[] selectedFolders = new boolean[possibleFolders.length];
        for (int i = 0; i < possibleFolders.length; i++) {
            possibleFolders[i] = folders.get(i).getFolderName();
            if (this.contactInfo != null && this.contactInfo.tags != null) {
                selectedFolders[i] = this.contactInfo.tags.contains(folders.get(i).getFolderId());
            }
        }

        builder.k(possibleFolders, selectedFolders, this::onFolderSelectionChanged);
        builder.o(this::onFolderDialogDismissed);

        return builder.a();
    }

    /**
     * Also used with folders restored from saved state. A null or empty list wires the button to
     * the add-folder dialog; otherwise the label is refreshed and the button opens the selection
     * dialog.
     */
    protected void setFolders(List<ContactFolderDom> folders) {
        this.folders = folders;

        folderButton.setEnabled(true);

        if (this.folders == null || this.folders.size() <= 0) {
            folderButton.setOnClickListener(this::onAddFolderClicked);
        } else {
            updateFolderLabel();
            folderButton.setOnClickListener(this::onSelectFolderClicked);
        }
    }

    /**
     * Sets the text to null when there are no tags or no folders, which clears any earlier label.
     */
    protected void updateFolderLabel() {
        String folderLabel = null;
        if (this.contactInfo != null && this.folders != null && this.contactInfo.tags != null && this.contactInfo.tags.size() > 0) {
            folderLabel = ContactFolderDomKt.joinSelectedFolderNames(this.folders, this.contactInfo.tags);
        }
        folderButton.setText(folderLabel);
        folderButton.requestLayout();
    }

    protected void updateSelectedFolder(int which, boolean isChecked) {
        if (folders == null || folders.size() < which) {
            l.a.a.f(TAG).d("Can not set selected contact folder!");
            return;
        }

        // Creates contactInfo and its tag list lazily, so choosing a folder for a profile with no
        // contact yet still records the choice for saveContact.
        if (this.contactInfo == null) {
            this.contactInfo = new PRContactInfo();
        }
        if (this.contactInfo.tags == null) {
            this.contactInfo.tags = new ArrayList<>();
        }

        ContactFolderDom folder = folders.get(which);
        if (isChecked) {
            // Checking adds the folder id to the tags and unchecking removes it, keeping the tags
            // in step with the dialog rows.
            this.contactInfo.tags.add(folder.getFolderId());
        } else {
            this.contactInfo.tags.remove(folder.getFolderId());
        }
    }

    // -----------------------------------------------------------------
    // INTERFACE HasAndroidInjector
    // -----------------------------------------------------------------

    @Override
    public AndroidInjector<Object> androidInjector() {
        return injector;
    }

    // -----------------------------------------------------------------
    // INTERFACE OnClickListener
    // -----------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Button 1 cancels without saving, button 2 saves and finishes, and the delete view asks
        // for confirmation first.
        int id = v.getId();

        switch (id) {
            case R.id.two_button_button_1:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.two_button_button_2:
                saveContact();
                break;
            case R.id.edit_contact_delete:
                showDeleteConfirmDialog();
                break;
            default:
                l.a.a.f(TAG).p("For this view there is no onClick implementation");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are set before any setup
        // code uses them.
        EvbeRioApplication.getInstance().getAppComponent().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_contact_activity);

        initViews();

        setupToolbar();

        // The profile extra is required: it is used without a null check for contact info, the
        // picture and on save.
        this.profile = getIntent().getParcelableExtra("EXTRA_USER");

        if (savedInstanceState != null) {
            // Saved state takes precedence, keeping unsaved edits and already loaded folders
            // across recreation.
            this.contactInfo = savedInstanceState.getParcelable("EXTRA_CONTACT");

            //noinspection unchecked
            folders = savedInstanceState.getParcelableArrayList("EXTRA_CONTACT_FOLDERS");
        }

        // Without saved state, contactInfo comes from the profile extra. Null means the profile has no
        // contact yet, which leads to clearFields below and to an insert on save.
        if (this.contactInfo == null) this.contactInfo = profile.getContactInfo();

        // Stays disabled until setFolders runs, so the folder dialogs cannot open before the
        // folder list is known.
        folderButton.setEnabled(false);
        if (folders == null) {
            // The dialog cannot be cancelled, so the screen stays blocked until the folder load
            // succeeds or fails.
            loadingDialog = DialogUtils.createProgressDialog(this, R.string.loading_contact_details, false, null);
            loadingDialog.show();
            loadContactFolders();
        } else {
            setFolders(folders);
        }

        deleteView.setText(R.string.edit_relationship_remove_user);

        deleteView.setOnClickListener(this);
        // Hidden until populateFields shows it for an existing contact.
        deleteView.setVisibility(View.GONE);
        findViewById(R.id.two_button_button_1).setOnClickListener(this);
        findViewById(R.id.two_button_button_2).setOnClickListener(this);

        SimpleDraweeView image = findViewById(R.id.edit_contact_background);
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size is passed so the background picture is loaded at full-display
        // dimensions.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageLoader.loadImage(profile.getPicture(), image, dm.widthPixels, dm.heightPixels);

        if (this.contactInfo != null) {
            // Fills the views from existing contact info, or resets them when the profile has no
            // contact yet.
            populateFields();
        } else {
            clearFields();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            // Only id 0 is handled here; other ids go to the framework.
            case 0:
                return createFolderSelectionDialog();
            default:
                return super.onCreateDialog(id, args);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If either field is null, nothing is stored, so a recreated activity reads contactInfo
        // from the profile again and reloads the folders.
        if (contactInfo != null && folders != null) {
            outState.putParcelable("EXTRA_CONTACT", contactInfo);

            // The list is copied into an ArrayList because putParcelableArrayList accepts only
            // that type.
            outState.putParcelableArrayList("EXTRA_CONTACT_FOLDERS", new ArrayList<>(folders));
        }
    }
}
