/*
 * Hosts a Compose contact list inside a fragment and adds a popup folder filter plus dialogs for
 * managing folders and contacts. onAttach runs injection, onCreateView gets a ContactsViewModel
 * scoped to the host activity and passes the fragment's callbacks into ContactListScreen, and
 * onViewCreated starts observing folders and registers the filter item with the messenger menu.
 * Each folder emission rebuilds the popup entries, and handleMenuClick opens a ListPopupWindow
 * over them. Popup clicks change the view model's folder selection and refresh flag, then call
 * showBusy. The folder dialogs pass the user's input to the view model.
 */
package com.evberio.android.app.messenger.contacts.ui

import theme.AppTheme
import navigation.LinkDialogUtils
import overflowmenu.OverflowMenuAdapter
import overflowmenu.OverFlowMenuEntry
import overflowmenu.OverflowMenuEntryImpl

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evberio.android.app.R
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.messenger.MessengerFragment
import com.evberio.android.app.messenger.contacts.ContactsViewModel
import com.evberio.android.app.messenger.contacts.model.ContactFolderDom
import com.evberio.android.app.messenger.contacts.ui.editContact.EditContactActivity
import com.evberio.android.app.prmenubar.PRMenuItem
import com.evberio.android.app.utils.DensityUtils
import com.evberio.android.app.utils.DialogUtils

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import logging.Logger

import javax.inject.Inject

class ContactListFragment : Fragment(), HasAndroidInjector {

    /**
     * this is the dependency injector for all objects annotated with @Inject
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    /**
     * Used in onCreateView with the host activity as owner, so every fragment of that activity
     * asking for ContactsViewModel gets the same instance.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * A new window is assigned on each showOverflowMenu call; the previous one is not reused.
     */
    private var popupMenu: ListPopupWindow? = null
    /**
     * Stays null until foldersLiveData first emits, then is created once and updated in place by
     * later emissions.
     */
    private var menuAdapter: OverflowMenuAdapter? = null
    /**
     * Built lazily on the first updateMenuItem call; its checked flag reflects the view model only
     * at that moment.
     */
    private var menuItem: PRMenuItem? = null
    /**
     * Remembers the view passed to the most recent showOverflowMenu call, which the popup uses as
     * its anchor.
     */
    private var anchorView: View? = null
    /**
     * Registered at field initialisation, as the Activity Result API requires registration before
     * the fragment is started; editContact launches through it.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from the edit screen reaches this call; cancelled or other results do
            // nothing.
            viewModel.showBusy()
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ContactsViewModel

    /**
     * Set from outside and cleared in onDestroyView; every use is null-safe, so menu updates are
     * silently skipped while it is null.
     */
    var messengerMenu: MessengerFragment.MenuListener? = null

    /**
     * Given to OverflowMenuAdapter; for the edit button the view's tag must hold a
     * ContactFolderDom, or the cast throws ClassCastException.
     */
    private val folderClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.folder_edit_button -> {
                showFolderOptions(v.tag as ContactFolderDom)
            }
        }
    }

    private fun showAddFolderDialog() {
        val context: Context = requireContext()
        val inflater = LayoutInflater.from(activity)
        // Inflated with a null root because the dialog supplies the container for the view.
        val v: View = inflater.inflate(R.layout.text_editor_dialog, null)
        val editText = v.findViewById<EditText>(R.id.text_input)
        editText.setHint(R.string.folder_dialog_hint)

        // show dialog
        MaterialAlertDialogBuilder(context, R.style.PopupDialogTheme)
            .setTitle(R.string.folder_dialog_title)
            .setView(v)
            .setPositiveButton(
                R.string.common_generic_confirmation_ok
            ) { di: DialogInterface, _: Int ->
                createFolder(editText.text.toString())
                di.dismiss()
            }
            .setNegativeButton(
                R.string.common_generic_confirmation_cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            .show()
    }

    /**
     * The order of items must match the positions handled below: index 0 renames, index 1 deletes.
     */
    private fun showFolderOptions(folder: ContactFolderDom) {
        val folderId: String = folder.id
        val items = arrayOf(
            getString(R.string.rename), getString(R.string.delete)
        )
        DialogUtils.showListDialog(
            context, null, R.string.contact_folder_options, AdapterView.INVALID_POSITION, items, { dialog: DialogInterface, clickedPosition: Int ->
                when (clickedPosition) {
                    0 -> showRenameFolderDialog(folder)
                    1 -> confirmDeleteFolder(folder)
                    else -> Logger.instance.error("clicked position no recognized")
                }
                dialog.dismiss()
            }
        )
    }

    /**
     * Deletion runs only from the positive button, after the dialog has been dismissed.
     */
    private fun confirmDeleteFolder(folder: ContactFolderDom) {
        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setTitle(R.string.confirm)
        builder.setMessage(R.string.contact_delete_folder_confirmation)
        builder.setPositiveButton(
            R.string.common_generic_confirmation_yes
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            viewModel.deleteContactFolder(folder)
        }
        builder.setNegativeButton(
            R.string.common_generic_confirmation_no
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        builder.show()
    }

    private fun showOverflowMenu(v: View) {
        if (popupMenu?.a() == true) {
            return
        }
        anchorView = v
        // isNullOrEmpty makes the filter item checked whenever at least one folder id is selected.
        val selectedFolders: Collection<String?> = viewModel.selectedFolders
        messengerMenu?.setItemChecked(
            R.id.messenger_menu_filter,
            !selectedFolders.isNullOrEmpty()
        )
        popupMenu = ListPopupWindow(requireContext())
        popupMenu?.apply {
            H(true)
            G(1)
            // Falls back to position 0 when the adapter has not been created yet.
            D(menuAdapter?.selectedPosition ?: 0)
            setAdapter(menuAdapter)
            B(this@ContactListFragment.anchorView)
            // Each popup gets a fresh listener instance.
            setOnItemClickListener(MenuItemClickListener())

            show()
        }
    }

    private fun showRenameFolderDialog(folder: ContactFolderDom) {
        val context: Context = requireActivity()
        val inflater = LayoutInflater.from(activity)
        val v: View = inflater.inflate(R.layout.text_editor_dialog, null)
        val editText = v.findViewById<EditText>(R.id.text_input)
        // Prefilled with the current name so the user edits it rather than retyping it.
        editText.setText(folder.name)

        // show dialog
        MaterialAlertDialogBuilder(
            context, R.style.PopupDialogTheme
        )
            .setTitle(R.string.contact_folder_options)
            .setView(v)
            .setPositiveButton(
                R.string.common_generic_confirmation_ok
            ) { di: DialogInterface, _: Int ->
                DensityUtils.hideKeyboard(activity, editText)
                di.dismiss()
                viewModel.renameContactFolder(folder, editText.text.toString())
            }
            .setNegativeButton(
                R.string.common_generic_confirmation_cancel
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            .show()
    }

    /**
     * The message is shown right after deleteContact is called, without waiting for any result
     * from the view model.
     */
    private fun unblockAndDelete(user: ProfileDom) {
        viewModel.deleteContact(user)
        val activity = requireActivity();
        DialogUtils.showMessage(activity, R.string.contact_delete_blocked_dialog)
    }

    /**
     * Null or whitespace-only input, e.g. "   ", shows an error; any other text reaches the view
     * model unchanged, so " Work " keeps its spaces.
     */
    private fun createFolder(folderName: String?) {
        if (folderName == null || folderName.isBlank()) {
            DialogUtils.showError(
                activity, R.string.contact_cannot_create_empty_folder
            )
        } else {
            viewModel.createContactFolder(folderName)
        }
    }

    /**
     * Entry order is fixed: "all labels" at 0, refresh at 1, then folders in list order.
     * MenuItemClickListener treats the adapter's last row as the add-folder button.
     */
    private fun updateOverflowMenu(folders: List<ContactFolderDom>) {
        val items: MutableList<OverFlowMenuEntry> = ArrayList()

        // add Overflow (...) menu entries
        items.add(
            OverflowMenuEntryImpl(
                R.id.menu_folder_no_filter,
                resources.getString(R.string.all_labels),
                R.drawable.select_chevron_icon,
                null
            ).apply {
                // Checked only when no refresh is in progress and no folder is selected.
                isChecked = !viewModel.isLoading && viewModel.selectedFolders.isEmpty()
            }
        )

        items.add(
            OverflowMenuEntryImpl(
                R.id.menu_folder_refresh,
                resources.getString(R.string.menu_menu_refresh_contacts),
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.refresh_icon_24px
                ),
                null
            ).apply { isChecked = viewModel.isLoading }
        )

        // Folder entries use id 0, so the click listener reaches its else branch for them and
        // identifies the folder through the tag.
        for (folder in folders) {
            items.add(
                OverflowMenuEntryImpl(
                    0, folder.name, AppCompatResources.getDrawable(
                        requireContext(), R.drawable.folder_icon_24px
                    ), folder
                ).apply { isChecked = viewModel.selectedFolders.contains(folder.id) }
            )
        }

        // Updating the existing adapter keeps any popup already bound to it in sync.
        if (menuAdapter == null) {
            menuAdapter = OverflowMenuAdapter(
                context, R.string.add_new_folder, items, folderClickListener
            )
        } else {
            menuAdapter?.updateEntries(items)
        }
    }

    private fun scheduleDismissPopup() {
        // dismiss the menu on the UI thread
        requireActivity().runOnUiThread {
            if (popupMenu?.a() == true) {
                popupMenu?.dismiss()
            }
        }
    }

    private fun openChat(user: ProfileDom) {
        LinkDialogUtils.openChat(activity, user)
    }

    private fun observeContacts() {
        // Bound to viewLifecycleOwner, so the observer is removed with the view and
        // observeContacts can run again in the next onViewCreated without adding a duplicate.
        viewModel.foldersLiveData.observe(viewLifecycleOwner) { list: List<ContactFolderDom> ->
            updateOverflowMenu(list)
        }
    }

    /**
     * The three branches differ only in state: "no filter" clears refreshing, unchecks the filter
     * and clears the selection; refresh sets refreshing, checks the filter and clears the
     * selection; a folder clears refreshing, checks the filter and selects just that folder. Each
     * one then notifies the adapter and calls showBusy.
     */
    private inner class MenuItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // in all cases the popup is dismissed, including the add folder button
            scheduleDismissPopup()

            // Example: with two folders the entries fill positions 0 to 3 and the add-folder row
            // is 4, so count is 5; position 4 fails this test and opens the add dialog.
            if ((position < (parent.count - 1))) {
                val entry = parent.getItemAtPosition(position) as OverFlowMenuEntry

                when (entry.id) {
                    // disable refresh and show all contacts
                    R.id.menu_folder_no_filter -> {
                        viewModel.setRefreshing(false)
                        menuAdapter?.select(entry)
                        messengerMenu?.setItemChecked(R.id.messenger_menu_filter, false)
                        viewModel.selectedFolders = emptyList()
                        menuAdapter?.notifyDataSetChanged()
                        menuAdapter?.notifyDataSetInvalidated()
                        viewModel.showBusy()
                    }
                    // refresh contacts while showing all contacts
                    R.id.menu_folder_refresh -> {
                        viewModel.setRefreshing(true)
                        menuAdapter?.select(entry)
                        messengerMenu?.setItemChecked(R.id.messenger_menu_filter, true)
                        viewModel.selectedFolders = emptyList()
                        menuAdapter?.notifyDataSetChanged()
                        menuAdapter?.notifyDataSetInvalidated()
                        viewModel.showBusy()
                    }
                    // select folder filter
                    else -> {
                        viewModel.setRefreshing(false)
                        menuAdapter?.select(entry)
                        messengerMenu?.setItemChecked(R.id.messenger_menu_filter, true)
                        // When the tag is null the previous selection is kept, but the filter item
                        // stays checked.
                        val folder = entry.tag as ContactFolderDom?
                        if (folder != null) {
                            viewModel.selectedFolders = listOf(folder.id)
                            messengerMenu?.setItemChecked(R.id.messenger_menu_activate, true)
                        }
                        menuAdapter?.notifyDataSetChanged()
                        menuAdapter?.notifyDataSetInvalidated()
                        viewModel.showBusy()
                    }
                }
            } else {
                // add a new folder
                showAddFolderDialog()
            }
        }
    }

    /**
     * Hands out the injected dispatcher so child components can be injected through this fragment.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return injector
    }

    override fun onAttach(context: Context) {
        // injects all objects defined with @Inject in this class
        V5.a_2.b(this)
        // Called after injection so that injected fields are set before the base class attaches
        // the fragment.
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val parentActivity: FragmentActivity = requireActivity()

        // The first time viewModelProvider is accessed, the viewModel is created with our factory.
        // return a new instance of the same ViewModel (if it exists) in any further access
        viewModel = ViewModelProvider(
            parentActivity, factory
        )[ContactsViewModel::class.java]

        // The ComposeView is the fragment's whole view; the method references let the screen call
        // back into this fragment for navigation and dialogs.
        val composeView = ComposeView(requireContext())
        composeView.setContent {
                    AppTheme {
                        ContactListScreen(
                            viewModel,
                            this::openProfile,
                            this::openChat,
                            this::setFootprint,
                            this::editContact,
                            this::unblockAndDelete
                        )
                    }
                }
        return composeView
    }

    /**
     * Launched through launcher so that the result comes back to its callback.
     */
    private fun editContact(dom: ProfileDom) {
        val intent = LinkDialogUtils.createEditIntent(
            requireContext(), dom, EditContactActivity::class.java, null
        )
        launcher.launch(intent)
    }

    private fun setFootprint(dom: ProfileDom) {
        LinkDialogUtils.showFootprint(requireActivity(), dom)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The host must set the listener again before the next onViewCreated, or updateMenuItem
        // cannot add the filter item.
        messengerMenu = null
    }

    /**
     * lifecycle method, called after onCreateView before onActivityCreated
     * - dependencies are ready
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeContacts()
        updateMenuItem()
    }

    /**
     * Returns true for every item id, even ones it ignores; a null view never opens the popup.
     */
    fun handleMenuClick(v: View?, itemId: Int): Boolean {
        if (itemId == R.id.messenger_menu_filter && v != null) {
            showOverflowMenu(v)
        }
        return true
    }

    /**
     * Refreshes the contact list
     */
    fun refreshContacts() {
        viewModel.showBusy()
    }

    fun setSearchQuery(text: String?) {
        // A null query is passed on as an empty string.
        viewModel.setSearchQuery(text ?: "")
        viewModel.showBusy()
    }

    /**
     * Removing the item before adding it keeps repeated calls, one per view creation, from adding
     * a duplicate filter item.
     */
    private fun updateMenuItem() {
        if (menuItem == null) {
            menuItem = PRMenuItem.createItem(
                R.id.messenger_menu_filter,
                0,
                viewModel.isLoading || !viewModel.selectedFolders.isNullOrEmpty(),
                false,
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.filter_icon_24px
                ),
                PRMenuItem.ENTRY_POSITION.MENU_RIGHT
            )
        }
        messengerMenu?.removeItem(R.id.messenger_menu_filter)
        messengerMenu?.onItemAdded(menuItem)
    }

    private fun openProfile(dom: ProfileDom) {
        LinkDialogUtils.openProfile(requireContext(), dom)
    }

}
