/*
 * Shows the stored accounts as a swipeable ViewPager2 carousel and lets the user log in with one,
 * edit it, delete it or add another, then routes to the next screen. Dagger injects the fields in
 * onAttach, and onViewCreated builds the view model, passes it the "link" argument and starts
 * observing it. Each observer turns one view model stream into UI: a migration redirect,
 * rebuilding the pager, a login progress dialog, error dialogs, a spinner, or navigation to the
 * deactivated-profile, tour or home screen. The binding exists only between onCreateView and
 * onDestroyView, so every observer is tied to viewLifecycleOwner.
 */
package com.evberio.android.app.authentication.accountlist

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.evberio.android.app.R
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.authentication.login.LoginActivity
import com.evberio.android.app.authentication.login.LoginDialogs
import com.evberio.android.app.authentication.login.LoginError
import com.evberio.android.app.authentication.splash.SplashActivity
import com.evberio.android.app.authentication.tour.TourActivity
import com.evberio.android.app.content.model.PRAccount
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.home.HomeActivity
import com.evberio.android.app.migration.DataMigrationActivity
import com.evberio.android.app.network.api.ErrorConverter
import com.evberio.android.app.utils.DialogUtils
import com.evberio.android.app.widget.highlightAlertDialog.HighlightAlertDialogMode
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import databinding.AccountListBinding
import deeplink.DeepLinkFragment
import extensions.hide
import extensions.show
import javax.inject.Inject
import timber.log.Timber

/**
 * Provides a list of all available user accounts
 */

class AccountListFragment : Fragment(), HasAndroidInjector, AccountListAdapter.AccountActionListener {

    /**
     * Returned from androidInjector so that children of this fragment can be injected through
     * HasAndroidInjector.
     */
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var apiService: ErrorConverter

    private var _binding: AccountListBinding? = null
    /**
     * Throws a NullPointerException if used outside the view lifecycle, because _binding is null
     * before onCreateView and after onDestroyView.
     */
    private val binding get() = _binding!!
    private lateinit var viewModel: AccountListViewModel
    private var adapter: AccountListAdapter? = null
    /**
     * Kept so that rebuilding the pager can unregister the previous listener before adding a new
     * one.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Used to start the profile deactivated screen; on success the currently shown account is logged in.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // The pager's current index is used as an index into the loaded accounts; this
                // works because setupViewPager builds the adapter from that same list.
                val authState = viewModel.getAccountListState().value
                // sanity check
                if (authState is AccountListState.Loaded) {
                    val currentItem = binding.viewPager.currentItem
                    viewModel.login(authState.accounts[currentItem])
                }
            }
        }

    /**
     * A non-null name later emitted by getAccountName opens LoginActivity prefilled with it; see
     * the last observer in setupObservers.
     */
    private fun selectAccount(account: PRAccount) {
        viewModel.publishAccountName(account)
    }

    private fun handleLoginError(error: LoginError) {
        // API_ERROR and UNKNOWN_ERROR share the generic message, and any LoginError not listed
        // falls into the empty else branch and shows nothing.
        when (error) {
            LoginError.INVALID_CREDENTIALS -> {
                // password / username incorrect
                showInvalidCredentialsDialog()
            }

            LoginError.NO_INTERNET -> {
                showErrorMessage(requireActivity().getString(R.string.error_no_server))
            }

            LoginError.NO_SECURE_CONNECTION -> {
                showErrorMessage(requireActivity().getString(R.string.error_no_secure_connection))
            }

            LoginError.ACCOUNT_NOT_CONFIRMED -> {
                showErrorMessage(requireActivity().getString(R.string.error_account_not_confirmed))
            }

            LoginError.API_ERROR, LoginError.UNKNOWN_ERROR -> {
                showErrorMessage(requireActivity().getString(R.string.error_generic))
            }

            LoginError.SERVICE_UNAVAILABLE -> {
                showServiceUnavailableDialog()
            }

            LoginError.WRONG_API_KEY_ERROR -> {
                showWrongApiKeyDialog()
            }

            LoginError.ACCOUNT_BANNED -> {
                showAccountBannedDialog()
            }

            else -> {
            }
        }
    }

    /**
     * A non-null profile takes precedence whatever isLoggedIn holds; otherwise only an exact true
     * goes to the tour. For example, (null, null) and (null, false) both go home, and (null, true)
     * goes to the tour.
     */
    private fun handleProfileResult(profile: ProfileDom?, isLoggedIn: Boolean?) {
        if (profile != null) {
            launchProfileDeactivated(profile)
        } else if (isLoggedIn == true) {
            navigateToTour()
        } else {
            navigateToHome()
        }
    }

    private fun confirmAndRemoveAccount(account: PRAccount) {
        // With no access token, the user sees a connection error and gets no confirmation, so
        // nothing is deleted.
        if (account.accessToken == null) {
            DialogUtils.showError(context, R.string.error_no_connection)
        } else {
            DialogUtils.showConfirmDialog(
                requireContext(),
                R.string.dialog_message_deactivate_account,
                object : DialogUtils.DialogCallback {
                    override fun onConfirmed(confirmed: Boolean) {
                        // Deletion runs only on an explicit confirmation; a cancel does nothing.
                        if (confirmed) {
                            viewModel.deleteAccount(account)
                        }
                    }
                })
        }
    }

    private fun setupAddButton() {
        binding.addButton.setOnClickListener { _ ->
            val deepLink: String = viewModel.getSelectedAccountId() ?: ""
            val fragment: Fragment = DeepLinkFragment.newInstance(deepLink)
            // The transaction goes into the activity's deep_link_handler_fragment container and
            // onto the back stack, so Back returns to this list.
            requireActivity().supportFragmentManager
                .beginTransaction()
                .replace(R.id.deep_link_handler_fragment, fragment, DeepLinkFragment::class.java.canonicalName)
                .addToBackStack(DeepLinkFragment::class.java.simpleName)
                .commit()
        }
    }

    private fun setupObservers() {
        viewModel.getCachedAccountsState().observe(
            viewLifecycleOwner,
            { isMigrationRequired: Boolean? ->
                // Redirect to the data migration screen when a migration is required
                if (isMigrationRequired!!) {
                    val intent = Intent(
                        this@AccountListFragment.requireContext(),
                        DataMigrationActivity::class.java
                    )
                    // Clearing the task removes this screen, so Back cannot return to the account
                    // list from the migration.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        )

        viewModel.getAccountListState().observe(
            viewLifecycleOwner,
            { state: AccountListState? ->
                when (state) {
                    is AccountListState.Loaded -> setupViewPager(state.accounts, state.selectedPosition)
                    // Seeing Loading here restarts from the splash screen instead of waiting;
                    // every other state is ignored.
                    AccountListState.Loading -> restartApp()
                    else -> {}
                }
            })

        // Both dialog calls use childFragmentManager, so the dialog belongs to this fragment and
        // is looked up there to hide it.
        viewModel.getAccountLoginProgress().observe(viewLifecycleOwner) { (account, loggingIn): Pair<PRAccount, Boolean> ->
            if (loggingIn) {
                LoginDialogs.showLoginDialog(childFragmentManager, account)
            } else {
                LoginDialogs.hideLoginDialog(childFragmentManager)
            }
        }

        // The pair arrives as (login flag, profile) and is passed in swapped order to match
        // handleProfileResult(profile, isLoggedIn).
        viewModel.getProfileResult().observe(viewLifecycleOwner,
            { (payload, trigger): Pair<Boolean?, ProfileDom?> ->
                handleProfileResult(trigger, payload)
            })

        viewModel.getLoginErrorState().observe(viewLifecycleOwner,
            { state: AccountListEvent? ->
                when (state) {
                    is AccountListEvent.LoginFailed -> {
                        handleLoginError(state.error)
                    }

                    // An empty account list is reported with the same no-connection message used
                    // for a missing token.
                    AccountListEvent.NoAccounts -> {
                        DialogUtils.showError(context, R.string.error_no_connection)
                    }

                    AccountListEvent.SessionRestart -> {
                        showRestartDialog()
                    }

                    else -> {}
                }
            })

        viewModel.getLoadingState().observe(viewLifecycleOwner,
            { loading: Boolean? ->
                if (loading!!) {
                    binding.accountListProgress.show()
                } else {
                    binding.accountListProgress.hide()
                }
            })

        viewModel.getAccountName().observe(viewLifecycleOwner,
            { name: String? ->
                name?.let { it1 ->
                    launchLoginActivity(it1)
                }
            })
    }

    private fun showAccountBannedDialog() {
        // Clear banned users tracking
        viewModel.clearBannedUsersTracking()

        DialogUtils.showAlertDialog(
            R.string.dialog_title_account_suspended,
            R.string.dialog_message_account_suspended,
            R.string.dialog_ok,
            parentFragmentManager,
            "com.evberio.android.app.widget.defaultAlertDialog"
        )
    }

    /**
     * Runs on every Loaded state and replaces the adapter each time. selectedPosition must be a
     * valid index into accounts; an empty list or an out-of-range position throws.
     */
    private fun setupViewPager(accounts: List<PRAccount>, selectedPosition: Int) {
        adapter = AccountListAdapter(this, accounts, accounts[selectedPosition])
        val pager = binding.viewPager
        // Without this, each rebuild would add one more listener, and old ones would keep writing
        // to stale adapters.
        pageChangeCallback?.let { pager.unregisterOnPageChangeCallback(it) }
        pager.adapter = adapter
        // Keeps every page attached; with 3 accounts the limit is 3, so findViewWithTag below can
        // reach all pages, not only the visible ones.
        pager.offscreenPageLimit = accounts.size
        pager.setPageTransformer(AccountPageTransformer())
        pager.setCurrentItem(selectedPosition, true)
        val callback = object : ViewPager2.OnPageChangeCallback() {
            // Marks the page's account as selected in the adapter, then activates the username
            // title of that page and deactivates the title on every other page.
            override fun onPageSelected(position: Int) {
                adapter?.selectedAccount = accounts[position]
                for (i in accounts.indices) {
                    // This lookup expects each item view to be tagged with its index in accounts;
                    // a page with no matching view is skipped.
                    val view: View? = binding.viewPager.findViewWithTag(i)
                    view?.let {
                        val title = it.findViewById<TextView>(R.id.account_list_item_username)
                        if (i == position) {
                            title.isActivated = true
                            val anim = AlphaAnimation(0.0f, 1.0f)
                            anim.duration = 500
                        } else {
                            title.isActivated = false
                        }
                    }
                }
            }
        }
        pageChangeCallback = callback
        pager.registerOnPageChangeCallback(callback)
    }

    private fun showErrorMessage(message: String) {
        // The null listener shows the message with no action after it is dismissed.
        DialogUtils.showMessage(requireContext(), message, null)
    }

    private fun showRestartDialog() {
        DialogUtils.showConfirmWithMessage(
            requireContext(),
            getString(R.string.login_error_session_expired),
            object : DialogUtils.DialogCallback {
                override fun onConfirmed(confirmed: Boolean) {
                    // Restarts whatever confirmed holds, so either button leads back to the splash
                    // screen.
                    restartApp()
                }
            })
    }

    private fun showInvalidCredentialsDialog() {
        DialogUtils.showMessage(
            requireContext(),
            getString(R.string.error_invalid_username_password)
        ) { dialog: DialogInterface, which: Int ->
            launchLoginActivity("")
        }
    }

    private fun launchLoginActivity(username: String) {
        val intent = Intent(context, LoginActivity::class.java)
        // The username travels under the "EXTRA_USERNAME" key, with a slide-in-from-right and
        // fade-out transition.
        intent.putExtra("EXTRA_USERNAME", username)
        val transitionAnimations = ActivityOptionsCompat.makeCustomAnimation(
            requireContext(),
            R.anim.appear_from_right, R.anim.fade_out
        )
        startActivity(intent, transitionAnimations.toBundle())
    }

    private fun launchProfileDeactivated(profile: ProfileDom) {
        // Starts through activityResultLauncher, so an OK result from the deactivated-profile
        // screen logs in the account currently on screen.
        activityResultLauncher.launch(
            Intent(requireContext(), ProfileDeactivatedActivity::class.java)
                .putExtra(Intent.EXTRA_USER, profile)
        )
    }

    private fun showServiceUnavailableDialog() {
        DialogUtils.serviceUnavailableDialog()
            .show(parentFragmentManager, "com/evberio/android/app/widget/ServiceUnavailableDialogFragment.kt")
    }

    private fun restartApp() {
        val intent = Intent(context, SplashActivity::class.java)
        val transitionAnimations = ActivityOptionsCompat.makeCustomAnimation(
            requireContext(),
            R.anim.appear_from_right, R.anim.fade_out
        )
        startActivity(intent, transitionAnimations.toBundle())
        // Finishing the host activity keeps the account list off the back stack once the splash
        // screen is running.
        requireActivity().finish()
    }

    private fun showWrongApiKeyDialog() {
        DialogUtils.showHighlightAlertDialog(
            R.string.wrong_api_key_dialog_title,
            R.string.wrong_api_key_dialog_message,
            R.string.wrong_api_key_dialog_button,
            R.string.wrong_api_key_dialog_secondary_button,
            HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
            parentFragmentManager,
            "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }

    private fun navigateToHome() {
        // The selected account id is forwarded as the "link" extra, and the task is cleared so
        // Back cannot return here.
        val intent = Intent(requireContext(), HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("link", viewModel.getSelectedAccountId())
        startActivity(intent)
        requireActivity().finish()
    }

    private fun navigateToTour() {
        val intent = Intent(requireContext(), TourActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        // Started from the context instead of the fragment; the clear-task flags give the same
        // result, since the host activity is finished right after.
        requireContext().startActivity(intent)
        requireActivity().finish()
    }

    // AccountListAdapter.AccountActionListener implementation
    override fun onAccountOptionsClick(account: PRAccount) {
        // Items are handled by index: 0 logs in, 1 edits, 2 deletes. Reordering
        // dialog_account_options changes which action each entry runs.
        val items = resources.getStringArray(R.array.dialog_account_options)
        DialogUtils.showItemsDialog(
            context,
            null,
            R.string.title_account_options,
            0,
            items
        ) { dialog: DialogInterface, selectedItem: Int ->
            when (selectedItem) {
                0 -> {
                    // login
                    viewModel.login(account)
                }

                1 -> {
                    // edit
                    selectAccount(account)
                }
                2 -> {
                    // Delete
                    confirmAndRemoveAccount(account)
                }
                else -> Timber.tag(LOG_TAG).d("Unknown dialog item: %d", selectedItem)
            }
            // Dismisses the dialog after any choice, including an unknown index that is only
            // logged.
            dialog.dismiss()
        }
    }

    override fun onAccountClick(account: PRAccount) {
        // A plain tap skips the options dialog and logs in directly.
        viewModel.login(account)
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so that the injected fields are set before any
        // later lifecycle step uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached to the container here; the fragment manager adds the
        // returned root view itself.
        _binding = AccountListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The adapter is released after the binding is cleared; the adapter field itself still
        // keeps the reference.
        adapter?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment's own store, so the view model survives configuration changes
        // but is not shared with the activity.
        viewModel = ViewModelProvider(
            this.viewModelStore,
            viewModelFactory
        ).get(
            AccountListViewModel::class.java
        )

        // Read from the argument set by newInstance; it is null when the fragment has no
        // arguments.
        val fromLogin = arguments?.getString("link")
        viewModel.setSelectedAccountId(fromLogin)

        setupObservers()
        setupAddButton()
    }

    override fun selectPage(position: Int) {
        // Called through the adapter's listener and moves to the given page with a smooth scroll.
        binding.viewPager.setCurrentItem(position, true)
    }

    companion object {
        private val LOG_TAG = AccountListFragment::class.java.simpleName

        /**
         * The deep link is stored under the "link" key, which onViewCreated reads back as the
         * selected account id.
         */
        fun newInstance(deepLink: String): AccountListFragment {
            val fragment = AccountListFragment()
            val args = bundleOf(
                "link" to deepLink
            )
            fragment.arguments = args
            return fragment
        }
    }
}
