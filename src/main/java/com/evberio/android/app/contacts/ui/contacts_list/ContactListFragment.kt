/*
 * Hosts the Compose contact list and a filter popup whose choices (all contacts, search, or one
 * contact folder) are stored on a ContactsViewModel taken from the activity, followed by
 * showLoading so the list reloads. The popup also opens dialogs to create, rename and delete
 * folders. The fragment is injected in onAttach and takes the view model in onCreateView, so
 * everything that reads it runs after that. onViewCreated then observes folders to rebuild the
 * popup entries and adds the filter menu item through menuCallback. The popup adapter only exists
 * after the first folder list arrives.
 */
package com.evberio.android.app.contacts.ui.contacts_list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ListPopupWindow
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.contacts.data.contacts_folder.data.model.ContactFolderDom
import com.evberio.android.app.contacts.ui.ContactsViewModel
import com.evberio.android.app.contacts.ui.edit_contact.ui.EditContactActivity
import com.evberio.android.app.core.ui.components.prmenubar.PRMenuItem
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.messages.ui.MessengerFragment
import com.evberio.android.app.profile.data.model.ProfileDom
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import logging.Logger
import app.core.support.Navigator2
import overflowmenu.OverFlowMenuEntry
import overflowmenu.OverflowAdapter
import overflowmenu.OverflowEntry
import theme.AppTheme
import app.imageformat.AppUtils

class ContactListFragment : Fragment(), HasAndroidInjector {

    /**
     * Returned from androidInjector so objects that ask this fragment for injection get this
     * injector.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Set by injection in onAttach; onCreateView uses it to build ContactsViewModel.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Scoped to the activity, so any fragment in the same activity that requests ContactsViewModel
     * from the activity store gets this same instance and its filter state.
     */
    lateinit var viewModel: ContactsViewModel

    /**
     * Kept so showPopupMenu can refuse to open a second popup and dismissPopup can close the
     * current one.
     */
    private var popupMenu: ListPopupWindow? = null

    /**
     * Null until the first folder list is observed; after that the same adapter is updated in
     * place.
     */
    private var overflowAdapter: OverflowAdapter? = null
    private var overflowMenuItem: PRMenuItem? = null
    private var anchorView: View? = null

    /**
     * Set from outside; every use is null-safe, so menu bar updates are skipped while it is unset,
     * and it is cleared when the view is destroyed.
     */
    var menuCallback: MessengerFragment.MenuBarCallback? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started; only RESULT_OK triggers a reload, and cancelled edits change
     * nothing.
     */
    private val editContactLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.showLoading()
            }
        }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so injector and factory are set before any later
        // lifecycle step reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(requireActivity(), factory)[ContactsViewModel::class.java]
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    val model = viewModel
                    // Bound method references to this fragment's private handlers, passed into the
                    // screen as click callbacks.
                    val onOpenProfile = ::openProfile
                    val onOpenChat = ::openChat
                    val onSetFootprint = ::setFootprint
                    val onEditContact = ::editContact
                    val onUnblockAndDelete = ::unblockAndDelete
                    ContactListScreen(
                        viewModel = model,
                        onContactClicked = onOpenProfile,
                        onChatIconClicked = onOpenChat,
                        onFootprintClicked = onSetFootprint,
                        onEditContactClicked = onEditContact,
                        onDeleteContactClicked = onUnblockAndDelete,
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the host callback along with the view; the host has to set it again for a new
        // view.
        menuCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps read viewModel, which onCreateView has already assigned.
        observeContacts()
        setupOverflowMenu()
    }

    private fun observeContacts() {
        // Tied to the view lifecycle, so the observer stops with the view; each emission rebuilds
        // the whole entry list.
        viewModel.getFolders().observe(viewLifecycleOwner) { folders ->
            updateOverflowEntries(folders)
        }
    }

    /**
     * Builds the entries in a fixed order: All, Search, then one entry per folder; with two
     * folders that gives four entries, and the adapter adds its own "add folder" row after them.
     * All is selected only when search is off and no folder filter is set.
     */
    private fun updateOverflowEntries(folders: List<ContactFolderDom>) {
        val overflowItems = mutableListOf<OverFlowMenuEntry>()

        val allOverflowItem = OverflowEntry(
            R.id.menu_contacts_filter_all, resources.getString(R.string.all_chats), R.drawable.ic_menu_filter_all, null,
        )
        allOverflowItem.isSelected = !viewModel.isSearchActive && viewModel.requiredFolderNames.isEmpty()
        overflowItems.add(allOverflowItem)

        val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_menu_favorites)
        val openSearchItem = OverflowEntry(R.id.menu_contacts_filter_search, resources.getString(R.string.search), drawable, null)
        openSearchItem.isSelected = viewModel.isSearchActive
        overflowItems.add(openSearchItem)

        for (folder in folders) {
            val folderDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_contacts_folder)
            // Item id 0 matches neither filter id, so clicking this entry takes the folder branch
            // of the click handler, which reads the folder from the data field.
            val overflowItem = OverflowEntry(0, folder.name, folderDrawable, folder)
            // Selection compares folder.id against requiredFolderNames, which is the list the
            // folder branch fills with ids.
            overflowItem.isSelected = viewModel.requiredFolderNames.contains(folder.id)
            overflowItems.add(overflowItem)
        }

        // The first emission creates the adapter; later ones replace its entries, so an open popup
        // keeps the adapter it was given.
        if (overflowAdapter == null) {
            overflowAdapter = OverflowAdapter(context, R.string.overflow_add_folder, overflowItems, menuClickListener)
        } else {
            overflowAdapter?.updateEntries(overflowItems)
        }
    }

    private val menuClickListener = View.OnClickListener { v ->
        if (v.id == R.id.rowOverflow) {
            // The tag is cast directly, so a row tag that is not a ContactFolderDom throws
            // ClassCastException.
            val folder = v.tag as ContactFolderDom
            showFolderOptions(folder)
        }
    }

    /**
     * Always returns true, so the caller treats every id as handled, but only the overflow id with
     * a non-null view opens the popup.
     */
    fun onOverflowItemSelected(view: View?, id: Int): Boolean {
        if (id == R.id.overFlowMenu && view != null) {
            showPopupMenu(view)
        }
        return true
    }

    fun refreshContacts() {
        viewModel.showLoading()
    }

    fun onSearchTextChanged(text: String?) {
        // A null text is stored as an empty query before the reload.
        viewModel.searchQuery = text ?: ""
        viewModel.showLoading()
    }

    inner class OverflowItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(
            adapterView: AdapterView<*>, view: View, position: Int, id: Long
        ) {
            dismissPopupFromItem()
            // The last entry of the list is the "add folder" row
            if (position < adapterView.count - 1) {
                val overflowItem = adapterView.getItemAtPosition(position) as OverFlowMenuEntry
                when (overflowItem.itemId) {
                    R.id.menu_contacts_filter_search -> {
                        // Turning on search also clears any folder filter, so the two modes are
                        // never active together.
                        viewModel.isSearchActive = true
                        overflowAdapter?.selectEntry(overflowItem)
                        menuCallback?.setItemSelected(R.id.overFlowMenu, true)
                        viewModel.requiredFolderNames = emptyList()
                        // The adapter is told both that its data changed and that it is invalid,
                        // so list views using it rebind.
                        overflowAdapter?.notifyDataSetChanged()
                        overflowAdapter?.notifyDataSetInvalidated()
                        viewModel.showLoading()
                    }
                    R.id.menu_contacts_filter_all -> {
                        viewModel.isSearchActive = false
                        overflowAdapter?.selectEntry(overflowItem)
                        menuCallback?.setItemSelected(R.id.overFlowMenu, false)
                        viewModel.requiredFolderNames = emptyList()
                        overflowAdapter?.notifyDataSetChanged()
                        overflowAdapter?.notifyDataSetInvalidated()
                        viewModel.showLoading()
                    }
                    else -> {
                        viewModel.isSearchActive = false
                        overflowAdapter?.selectEntry(overflowItem)
                        menuCallback?.setItemSelected(R.id.overFlowMenu, true)
                        // If an entry carries no folder, search is still turned off but the
                        // previous folder filter stays in place.
                        val folder = overflowItem.data as ContactFolderDom?
                        if (folder != null) {
                            viewModel.requiredFolderNames = listOf(folder.id)
                            menuCallback?.setItemSelected(R.id.filter, true)
                        }
                        overflowAdapter?.notifyDataSetChanged()
                        overflowAdapter?.notifyDataSetInvalidated()
                        viewModel.showLoading()
                    }
                }
            } else {
                showCreateFolderDialog()
            }
        }
    }

    private fun showPopupMenu(anchorView: View) {
        // A second tap while the popup is showing does nothing.
        if (popupMenu != null && popupMenu!!.isShowing) return
        this.anchorView = anchorView

        // The menu icon is marked selected only when a folder filter is set; search alone does not
        // mark it here.
        menuCallback?.setItemSelected(R.id.overFlowMenu, viewModel.requiredFolderNames?.isNotEmpty() ?: false)

        popupMenu = ListPopupWindow(requireContext()).apply {
            isModal = true
            inputMethodMode = ListPopupWindow.INPUT_METHOD_NEEDED
            // Falls back to width 0 when no folder list has arrived yet and the adapter is still
            // null.
            setContentWidth(overflowAdapter?.contentWidth ?: 0)
            setAdapter(overflowAdapter)
            this.anchorView = anchorView
            setOnItemClickListener(OverflowItemClickListener())
            show()
        }
    }

    private fun dismissPopupFromItem() {
        // runOnUiThread runs the dismissal at once when called on the main thread, which is where
        // item clicks are delivered.
        requireActivity().runOnUiThread { dismissPopup() }
    }

    private fun dismissPopup() {
        if (popupMenu != null && popupMenu!!.isShowing) {
            popupMenu?.let { it.dismiss() }
        }
    }

    private fun showCreateFolderDialog() {
        // Inflated without a parent because the dialog supplies the container for setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_contacts_add_folder, null)
        val editText = view.findViewById<EditText>(R.id.et_new_folder_name)

        editText.setHint(R.string.folder_name)

        MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogStyle).setTitle(R.string.create_folder).setView(view)
            .setPositiveButton(R.string.ok) { dialogInterface, i ->
                createFolder(editText.text.toString())
                dialogInterface.dismiss()
            }.setNegativeButton(R.string.cancel) { dialogInterface, i -> dialogInterface.dismiss() }
            .show()
    }

    private fun showRenameFolderDialog(folder: ContactFolderDom) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_contacts_add_folder, null)
        val editText = view.findViewById<EditText>(R.id.et_new_folder_name)
        editText.setText(folder.name)

        MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogStyle).setTitle(R.string.edit_contact_folder).setView(view)
            .setPositiveButton(R.string.ok) { dialogInterface, i ->
                AppUtils.hideKeyboard(activity, editText)
                dialogInterface.dismiss()
                // Unlike creation, the new name is passed on without a blank check.
                viewModel.renameContactFolder(folder, editText.text.toString())
            }.setNegativeButton(R.string.cancel) { dialogInterface, i -> dialogInterface.dismiss() }
            .show()
    }

    private fun showDeleteFolderDialog(folder: ContactFolderDom) {
        MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.delete_contact_folder)
            .setMessage(R.string.delete_contact_folder_description).setPositiveButton(R.string.yes) { dialogInterface, i ->
                dialogInterface.dismiss()
                // Deletion is done by the view model; the folder list is rebuilt when new folders
                // are observed.
                viewModel.deleteContactFolder(folder)
            }.setNegativeButton(R.string.no) { dialogInterface, i -> dialogInterface.dismiss() }
            .show()
    }

    private fun showFolderOptions(folder: ContactFolderDom) {
        val folderId = folder.id
        val listeners = arrayOf(
            getString(R.string.rename), getString(R.string.delete)
        )

        UiMessageHelper.showListDialog(context, null, R.string.edit_contact_folder, -1, listeners) { dialog, position ->
            when (position) {
                // Positions match the order of the two labels built above, 0 for rename and 1 for
                // delete.
                0 -> showRenameFolderDialog(folder)
                1 -> showDeleteFolderDialog(folder)
                else -> Logger.logError("clicked position no recognized")
            }
            dialog.dismiss()
        }
    }

    private fun editContact(profile: ProfileDom) {
        val intent = Navigator2.createProfileIntent(requireContext(), profile, EditContactActivity::class.java, null)
        // Launched through editContactLauncher so that a successful edit reloads the list.
        editContactLauncher.launch(intent)
    }

    private fun createFolder(folderName: String?) {
        // Null, empty or whitespace-only names show a failure snackbar and create nothing.
        if (folderName.isNullOrBlank()) {
            UiMessageHelper.showSnackbarWithResourceResult(activity, R.string.contact_folder_add_fail)
        } else {
            viewModel.createContactFolder(folderName)
        }
    }

    private fun setFootprint(profile: ProfileDom) {
        Navigator2.openFootprints(requireActivity(), profile)
    }

    private fun openProfile(profile: ProfileDom) {
        Navigator2.openOwnOrOtherProfile(requireContext(), profile)
    }

    private fun openChat(profile: ProfileDom) {
        Navigator2.openViewProfile(requireActivity(), profile)
    }

    private fun unblockAndDelete(profile: ProfileDom) {
        // The success snackbar is shown right after the delete call, without waiting for any
        // result from the view model.
        viewModel.deleteContact(profile)
        UiMessageHelper.showSnackbarByResId(requireActivity(), R.string.unblock_successful)
    }

    private fun setupOverflowMenu() {
        // Created once per fragment instance, so its initial selected state reflects the filters
        // only at that moment; later changes go through setItemSelected.
        if (overflowMenuItem == null) {
            val selected = viewModel.isSearchActive || (viewModel.requiredFolderNames?.isNotEmpty() ?: false)
            overflowMenuItem = PRMenuItem.withIcon(
                R.id.overFlowMenu, 0, selected, false,
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_menu_filter),
                PRMenuItem.ENTRY_POSITION.MENU_RIGHT,
            )
        }

        // Removing before adding keeps a single overflow item when the view is created again and
        // the same item is added once more.
        menuCallback?.removeItem(R.id.overFlowMenu)
        menuCallback?.addMenuItem(overflowMenuItem)
    }
}
