/*
 * Presents stored accounts as swipeable pages and turns view-model LiveData into navigation,
 * dialogs and messages. onViewCreated must run first: it obtains the view model, copies the "link"
 * argument into selectedAccountId, then subscribes to every LiveData. An accounts emission either
 * rebuilds the pager or, while loading, hands off to the splash screen. A login starts from a tap
 * or long-press option. The login and profile states then open the home screen or the
 * deactivated-profile screen. An OK result from the deactivated-profile screen retries the login
 * with the account on the current page. Login errors are mapped to messages or dialogs, one per
 * LoginError value.
 */
package com.evberio.android.app.authentication.account_list.ui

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
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.authentication.deactivated.ProfileDeactivatedActivity
import com.evberio.android.app.authentication.login.ui.LoginActivity
import com.evberio.android.app.authentication.login.utils.LoginError
import com.evberio.android.app.core.network.ErrorMessageMapper
import com.evberio.android.app.core.ui.dialogs.highlight_alert_dialog.HighlightAlertDialogMode
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.home.ui.HomeActivity
import com.evberio.android.app.messages.data_migration.ui.DataMigrationActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.splash.ui.SplashActivity
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import app.databinding.ViewPagerScreenBinding
import app.core.ui.AccountDialogFragment
import app.util.extensions.setGone
import app.util.extensions.setVisible
import javax.inject.Inject
import loginsignup.LoginOrSignupFragment
import timber.log.Timber

class AccountListFragment : Fragment(), HasAndroidInjector, AccountListAdapter.OnAccountActionListener {

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var apiClient: ErrorMessageMapper

    private lateinit var viewModel: AccountListViewModel

    private var _binding: ViewPagerScreenBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var accountAdapter: AccountListAdapter? = null
    /**
     * Kept so that showAccounts can unregister the previous callback before registering a new one.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Receives the result of ProfileDeactivatedActivity. On RESULT_OK it retries the login with
     * the account on the pager's current page; it does this only if the latest accounts state
     * holds a list, and otherwise ignores the result.
     */
    private val activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            (viewModel.accountsState.value as? AccountsState.AccountListItems)?.let { accountListState ->
                viewModel.login(
                        accountListState.accounts[binding.viewPager.currentItem]
                )
            }
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    override fun onAttach(context: Context) {
        // Injects before super.onAttach, so the @Inject fields are set before any later lifecycle
        // callback reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ViewPagerScreenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Stops the adapter from calling back into this fragment once its view is gone.
        accountAdapter?.clearListener()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's own ViewModelStore, so the state survives configuration
        // changes but is not shared with the activity.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory)[AccountListViewModel::class.java]
        // Null when the fragment was built without the "link" argument. The title click and
        // openHome read this value later.
        viewModel.selectedAccountId = arguments?.getString("link")
        observeViewModel()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Swaps this fragment for LoginOrSignupFragment in the same container, passing an empty
        // string when there is no selected id. The back-stack entry lets Back return to the list.
        binding.titleView.setOnClickListener {
            val fragment = LoginOrSignupFragment.newInstance(
                viewModel.selectedAccountId.orEmpty()
            )
            requireActivity().supportFragmentManager.beginTransaction().apply {
                // The container is found through the parent view's id, so that parent must have
                // one.
                replace((requireView().parent as View).id, fragment, LoginOrSignupFragment::class.java.canonicalName)
                addToBackStack(LoginOrSignupFragment::class.java.simpleName)
            }.commit()
        }
    }

    /**
     * Opens the login screen with a fade, prefilled with the given username. The
     * invalid-credentials dialog passes an empty string here.
     */
    private fun startLoginWithUsername(username: String) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("EXTRA_USERNAME", username)
        }

        val options = ActivityOptionsCompat.makeCustomAnimation(
                requireContext(),
                R.anim.fade_enter,
                R.anim.fade_leave
        )
        startActivity(intent, options.toBundle())
    }

    private fun observeViewModel() {
        viewModel.hasLocalDataState.observe(viewLifecycleOwner) {
            if (it) {
                // The two flags replace the whole task with the migration screen.
                Intent(requireContext(), DataMigrationActivity::class.java)
                        .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
                        .also(::startActivity)
            }
        }
        viewModel.accountsState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AccountsState.AccountListItems -> showAccounts(state.accounts, state.position)
                // Opens the splash screen and finishes this activity.
                AccountsState.Loading -> startSplashScreen()
            }
        }
        viewModel.loginState.observe(viewLifecycleOwner) {
            // The first component is the account for the dialog, and the second is whether a login
            // is running.
            val (account, isLoading) = it
            when (isLoading) {
                true -> AccountDialogFragment.showAccountDialog(childFragmentManager, account)
                else -> AccountDialogFragment.dismissIfShown(childFragmentManager)
            }
        }
        viewModel.profileState.observe(viewLifecycleOwner) {
            // The order here is the active flag first, then the profile.
            val (isUserActive, user) = it
            handleProfile(user, isUserActive)
        }
        viewModel.errorState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is AccountListState.AccountListLoginError -> handleLoginError(state.loginError)
                // Shows a "login failed" confirmation, and either answer restarts the splash
                // screen.
                AccountListState.AccountListLoaded -> showConfirmDialog()
                AccountListState.AccountListIdle -> UiMessageHelper.showSnackbarWithResourceResult(
                    context,
                    R.string.login_error
                )
            }
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) binding.progressBar.setVisible() else binding.progressBar.setGone()
        }
        // Null values are ignored; each non-null value opens the login screen for that username.
        viewModel.accountNameState.observe(viewLifecycleOwner) { accountId ->
            accountId?.let { startLoginWithUsername(it) }
        }
    }

    override fun onAccountPositionSelected(pos: Int) {
        binding.viewPager.setCurrentItem(pos, true)
    }

    override fun onAccountClicked(account: PRAccount) {
        viewModel.login(account)
    }

    override fun onAccountLongClicked(account: PRAccount) {
        // The list indices are tied to the order of profile_options_array: 0 logs in, 1 shows the
        // name, 2 asks to remove. Any other index is only logged, and the dialog is closed in
        // every case.
        val strings = resources.getStringArray(R.array.profile_options_array)
        UiMessageHelper.showListDialog(
                context,
                null,
                R.string.account_options,
                0,
                strings
        ) { dialog: DialogInterface, item: Int ->
            when (item) {
                0 -> viewModel.login(account)
                1 -> setDefaultAccount(account)
                2 -> confirmAccountRemoval(account)
                else -> Timber.tag(LOG_TAG).d("Unknown dialog item: %d", item)
            }
            dialog.dismiss()
        }
    }

    private fun handleLoginError(error: LoginError) {
        // NO_SECURE_CONNECTION uses the reduced-features text, and API_ERROR and UNKNOWN_ERROR
        // share the same api_error text.
        when (error) {
            LoginError.NO_INTERNET -> showErrorMessage(requireActivity().getString(R.string.internet_not_available))
            LoginError.ACCOUNT_NOT_CONFIRMED -> showErrorMessage(requireActivity().getString(R.string.account_not_confirmed_error))
            LoginError.INVALID_CREDENTIALS -> showInvalidCredentialsDialog()
            LoginError.API_ERROR -> showErrorMessage(requireActivity().getString(R.string.api_error))
            LoginError.SERVICE_UNAVAILABLE -> showServiceUnavailableDialog()
            LoginError.NO_SECURE_CONNECTION -> showErrorMessage(requireActivity().getString(R.string.reduced_features))
            LoginError.UNKNOWN_ERROR -> showErrorMessage(requireActivity().getString(R.string.api_error))
            LoginError.WRONG_API_KEY_ERROR -> showWrongApiKeyDialog()
            LoginError.ACCOUNT_BANNED -> showDefaultErrorDialog()
        }
    }

    private fun handleProfile(profileDom: ProfileDom?, isUserActive: Boolean?) {
        // The choice depends only on whether a profile is present: a non-null profile goes to the
        // deactivated screen, and null goes home.
        if (profileDom != null) {
            startDeactivatedProfile(profileDom)
        } else {
            openHome()
        }
    }

    private fun startDeactivatedProfile(profileDom: ProfileDom) {
        val intent = Intent(requireContext(), ProfileDeactivatedActivity::class.java).apply {
            // This putExtra overload compiles only if ProfileDom is Parcelable or Serializable.
            putExtra(Intent.EXTRA_USER, profileDom)
        }
        activityLauncher.launch(intent)
    }

    private fun confirmAccountRemoval(account: PRAccount) {
        // An account without a userId cannot be deleted and gets an error snackbar instead.
        // Deletion runs only on a positive answer.
        if (account.userId != null) {
            UiMessageHelper.showConfirmDialogByResId(
                    requireContext(),
                    R.string.delete_account_title,
                    object : UiMessageHelper.ConfirmationListener {
                        override fun onResult(positive: Boolean) {
                            if (positive) viewModel.deleteAccount(account)
                        }
                    }
            )
        } else {
            UiMessageHelper.showSnackbarWithResourceResult(context, R.string.login_error)
        }
    }

    private fun setDefaultAccount(account: PRAccount) {
        // The view model answers through accountNameState, which opens the login screen for that
        // account.
        viewModel.showAccountName(account)
    }

    private fun startSplashScreen() {
        startActivity(
                Intent(context, SplashActivity::class.java),
                ActivityOptionsCompat.makeCustomAnimation(requireContext(), R.anim.fade_enter, R.anim.fade_leave).toBundle()
        )
        // Finishing the activity keeps Back from returning to the account list.
        requireActivity().finish()
    }

    private fun showDefaultErrorDialog() {
        // The banned user is recorded before the suspension dialog is shown.
        viewModel.trackBannedUsers()
        UiMessageHelper.showFragmentDialog(
                R.string.account_permanently_suspended,
                R.string.please_contact_support,
                R.string.ok,
                parentFragmentManager,
                "com.evberio.android.app.widget.defaultAlertDialog"
        )
    }

    private fun showWrongApiKeyDialog() {
        UiMessageHelper.showHighlightAlertDialog(
                R.string.server_error_title,
                R.string.server_error_message,
                R.string.uninstall,
                R.string.reinstall,
                HighlightAlertDialogMode.WRONG_API_KEY_DIALOG,
                parentFragmentManager,
                "com.evberio.android.app.widget.highlightAlertDialog"
        )
    }

    private fun showServiceUnavailableDialog() {
        // When the fragment is detached, context is null and nothing is shown.
        context?.let {
            UiMessageHelper.openServiceUnavailable(it)
        }
    }

    private fun showAccounts(accounts: List<PRAccount>, position: Int) {
        // A new adapter is built on every list emission. position must index into accounts, so an
        // empty list or an out-of-range position throws here.
        accountAdapter = AccountListAdapter(
                this,
                accounts,
                accounts[position]
        )
        binding.viewPager.apply {
            // The callback of an earlier list is dropped, so only the current list is indexed.
            pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
            adapter = accountAdapter
            // Keeping every page attached means all pages can be found in the loop below.
            // ViewPager2 rejects a limit of 0, but an empty list has already failed above.
            offscreenPageLimit = accounts.size
            setPageTransformer(RadarItemFactory())
            setCurrentItem(position, true)
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // This position is the newly selected page, and it shadows the method
                    // parameter.
                    accountAdapter?.updateCurrentlySelectedItem(accounts[position])

                    // Highlight the name of the selected page, reset all others
                    for (i in accounts.indices) {
                        // Each page view is looked up by a tag equal to its index; indices with no
                        // matching view are skipped.
                        val tagAtPos = binding.viewPager.findViewWithTag<View>(i)
                        if (tagAtPos != null) {
                            val textView = tagAtPos.findViewById<TextView>(R.id.name)

                            if (i == position) {
                                // The activated state lets the name's styling mark the selected
                                // page.
                                textView.isActivated = true
                                val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                                    duration = 500
                                }
                            } else {
                                textView.isActivated = false
                            }
                        }
                    }
                }
            }.also { registerOnPageChangeCallback(it) }
        }
    }

    private fun openHome() {
        startActivity(
                Intent(requireContext(), HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("link", viewModel.selectedAccountId)
        )
        requireActivity().finish()
    }

    private fun showErrorMessage(message: String) {
        UiMessageHelper.showBlockingError(requireContext(), message, null)
    }

    private fun showConfirmDialog() {
        UiMessageHelper.showConfirmDialogByResId(requireContext(), R.string.login_failed, object : UiMessageHelper.ConfirmationListener {
            override fun onResult(positive: Boolean) = startSplashScreen()
        })
    }

    private fun showInvalidCredentialsDialog() {
        UiMessageHelper.showBlockingError(requireContext(), getString(R.string.wrong_login_credentials)) { _, _ ->
            startLoginWithUsername("")
        }
    }

    companion object {
        private val LOG_TAG: String = AccountListFragment::class.java.simpleName

        /**
         * The deep link is stored under "link", which onViewCreated reads into selectedAccountId.
         */
        fun newInstance(deepLink: String) = AccountListFragment().apply {
            arguments = bundleOf("link" to deepLink)
        }
    }
}
