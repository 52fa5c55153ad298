/*
 * Drives a side-menu panel. It wires click handlers on the menu rows and observes the active
 * location plus the account and profile live data. Account and profile changes go to the injected
 * presenter, which calls back into the view methods overridden here to render the name, picture,
 * online status, banner and upgrade button. Each row click opens another screen, starts an
 * activity whose result returns through onActivityResult, refreshes GPS or logs out. Most clicks
 * then tell the host through SideMenuCallbacks that an action finished. The binding exists only
 * between onCreateView and onDestroy, so every view update must run inside that span.
 */
package com.evberio.android.app.sidemenu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evberio.android.app.R
import com.evberio.android.app.authentication.account.data.local.model.OnlineStatus
import com.evberio.android.app.authentication.account.data.local.model.PRAccount
import com.evberio.android.app.billing.ui.BillingActivity
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.location.data.model.UserLocation
import com.evberio.android.app.location.ui.UserLocationActivity
import com.evberio.android.app.media_viewer.picture_management.albums.ui.AlbumListActivity
import com.evberio.android.app.more_menu.about_us.AboutUsActivity
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.sidemenu.factory.FactoryFragmentActivity
import com.evberio.android.app.utils.ActivityUtils
import app.account.AccountDataSource
import app.account.db.AccountProvider
import app.core.support.Navigator2
import app.image.PictureLoader
import app.imageformat.StringUtils
import app.logout.RouteController
import app.util.extensions.gone
import app.util.extensions.visible
import dagger.Lazy
import dagger.android.support.AndroidSupportInjection
import io.reactivex.rxjava3.schedulers.Schedulers
import databinding.SideMenuFragmentBinding
import location.UserLocationDataSource
import timber.log.Timber
import javax.inject.Inject

/**
 * Classes which display the menu side panel
 */
class SideMenuFragment : Fragment(), SideMenuView, View.OnClickListener {

    /**
     * Implemented by the hosting context; onAttach casts the context to this type, so a host that
     * does not implement it fails with a ClassCastException when the fragment attaches.
     */
    interface SideMenuCallbacks {
        /**
         * Will be called after an item got clicked.
         */
        fun onMenuActionDone()    }

    /**
     * Set only by updateAccount from the account live data. Click handlers, GPS refresh and the
     * upgrade result read it, so using it before the first non-null account arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var account: PRAccount

    private var _binding: SideMenuFragmentBinding? = null
    /**
     * Non-null from onCreateView until onDestroy; reading it outside that span throws through the
     * !! operator.
     */
    private val binding
        get() = _binding!!

    /**
     * Held from onAttach to onDetach, so notifyListener does nothing while the fragment is
     * detached.
     */
    private var listener: SideMenuCallbacks? = null

    @Inject
    lateinit var userLocationDataSource: UserLocationDataSource

    @Inject
    lateinit var accountProvider: AccountProvider

    @Inject
    lateinit var accountDataSource: AccountDataSource

    /**
     * Wrapped in Lazy so the logout controller is only obtained when the logout row is clicked.
     */
    @Inject
    lateinit var logoutManager: Lazy<RouteController>

    /**
     * Receives account, profile, online-status and location-refresh requests and answers through
     * the view methods below; disposed in onDestroy.
     */
    @Inject
    lateinit var presenter: SideMenuContract

    /**
     * Simply observe on [UserLocationDataSource]. It will notify us about changes and we will update our views.
     */
    private fun observeActiveLocation() {
        // start the "run" with showing progress
        showLocationProgress(visible = true, forGpsRefresh = false)

        // observe on the active location
        userLocationDataSource.locationLiveData().observe(viewLifecycleOwner) {
            // Each emission hides the initial spinner via updateLocation; observing with
            // viewLifecycleOwner stops delivery once the view is destroyed.
            updateLocation(it)
        }
    }

    private fun setupClickListeners() {
        binding.run {
            // Every listed view routes its taps to onClick, which dispatches on the view id. An id
            // handled in onClick only reacts if its view is registered here.
            arrayOf(
                mySettingsFragmentItemManageOnlineStatus,
                mySettingsFragmentItemManageLocation,
                mySettingsFragmentItemManagePicturesContainer,
                mySettingsFragmentItemManageLogoutContainer,
                mySettingsFragmentItemManageLogoutContainer,
                mySettingsFragmentItem,
                mySettingsFragmentItemManageSettingsContainer,
                mySettingsFragmentItemManageSupportContainer,
                mySettingsFragmentItemAboutUsContainer,
                mySettingsFragmentItemPrivacyPolicyContainer,
                mySettingsFragmentLocationGpsRefresh,
            ).forEach {
                it.setOnClickListener(this@SideMenuFragment)
            }
        }
    }

    /**
     * Update the view with all account information.
     */
    private fun updateAccount(account: PRAccount?) {
        // Drops null accounts and emissions that arrive while the fragment is not added or is
        // being removed, so the presenter is not driven for a fragment that is going away.
        if (account != null && isAdded && !isRemoving && !isDetached) {
            this.account = account
            presenter.updateAccount(account)
        }
    }

    /**
     * Update the location view only when the user location has changed.
     */
    private fun updateLocation(location: UserLocation) {
        binding.run {
            // this is just a preliminary shown location
            myProfileFragmentLocationCoordinates.text = location.locationName

            // Hides the spinner; for a sensor location it also shows the GPS refresh button again,
            // otherwise the button is left for updateLocationViews to set.
            showLocationProgress(visible = false, forGpsRefresh = location.isSensor)

            // now update the details location
            updateLocationViews(location)
        }
    }

    /**
     * Update data for our the profile view.
     */
    private fun updateProfile(user: ProfileDom?) {
        // Same guard as updateAccount: null profiles and emissions during removal or detachment
        // never reach the presenter.
        if (user != null && isAdded && !isRemoving && !isDetached) {
            presenter.updateProfile(user)
        }
    }

    /**
     * The user pressed with the side menu open on GPS refresh.
     */
    private fun onGpsRefreshClick() {
        // Only when device location is enabled does it show progress over the refresh button and
        // ask the presenter for a new location; otherwise the settings dialog is shown and no
        // request is made.
        if (ActivityUtils.isLocationEnabled(requireContext())) {
            showLocationProgress(visible = true, forGpsRefresh = true)
            refreshAccountState()
        } else {
            UiMessageHelper.showLocationSettingsDialog(requireContext())
        }
    }

    /**
     * Fill in the address details.
     */
    private fun updateAddressView(location: UserLocation) {
        val address = location.address

        // just display the city as address field in the menu
        if (address.locationName.isNotEmpty()) {
            binding.mySettingsFragmentLocationAddress.text = address.locationName
            // show city
            binding.mySettingsFragmentLocationAddress.visible()

        } else {
            // hide the address view if no address
            binding.mySettingsFragmentLocationAddress.gone()
        }
    }

    /**
     * Update both location views with data.
     */
    private fun updateLocationViews(location: UserLocation) {
        // Example: a sensor location gets the active GPS icon and a visible refresh button; a
        // manually chosen one gets the plain location icon and the refresh button becomes GONE.
        val iconResourceId = if (location.isSensor) {
            R.drawable.ic_gps_active
        } else {
            R.drawable.ic_location
        }

        // Falls back to the sign-up location title when the name is null or empty, replacing the
        // preliminary text set in updateLocation.
        val locationName = if (!StringUtils.isNullOrEmpty(location.locationName)) {
            location.locationName
        } else {
            getString(R.string.sign_up_location_title)
        }

        updateAddressView(location)

        binding.run {
            myProfileFragmentLocationTitleIcon.setImageResource(iconResourceId)
            myProfileFragmentLocationCoordinates.text = locationName

            mySettingsFragmentLocationGpsRefresh.visibility = if (location.isSensor) View.VISIBLE else View.GONE
        }
    }

    /**
     * Show progress after a gps request.
     */
    override fun showLocationProgress(visible: Boolean, forGpsRefresh: Boolean) {
        binding.run {
            // INVISIBLE keeps the spinner's layout space, so toggling it does not resize the
            // location row.
            myProfileFragmentLocationProgress.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            if (forGpsRefresh) {
                // Spinner and refresh button swap: while loading, the button is hidden, and when
                // done it is shown. With forGpsRefresh false, the button's visibility is left
                // untouched.
                mySettingsFragmentLocationGpsRefresh.visibility = if (visible) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    /**
     * Update the display for the current [onlineStatus].
     */
    override fun showOnlineStatus(onlineStatus: OnlineStatus) {
        // Presenter callbacks may arrive after detach; returning early avoids touching the views
        // of a fragment that is no longer added.
        if (!isAdded) {
            return
        }
        binding.myProfileFragmentManageOnlineStatusText.setText(onlineStatus.title)
        binding.myProfileFragmentOnlineDot.onlineStatus = onlineStatus
    }

    /**
     * Show the 'plus button'.
     */
    override fun showPlusButton(account: PRAccount) {
        binding.run {
            myProfileFragmentUpgradeContainer.visibility = View.VISIBLE

            // Plus users see the "you are plus" label and others the upgrade prompt; in both cases
            // the container opens billing.
            val upgradeNowTextResource = if (account.isPlusUser) {
                R.string.menu_plus_youareplus
            } else {
                R.string.menu_plus_updgradenow
            }

            plusButton.setText(upgradeNowTextResource)
            myProfileFragmentUpgradeContainer.setOnClickListener {
                // Request code 1205 is matched in onActivityResult. There, a successful result
                // re-runs showPlusButton with the cached account to refresh the label.
                startActivityForResult(Navigator2.createBillingIntent(requireContext(), TrackingSource.SETTINGS, ""), 1205)
                notifyListener()
            }

            plusButton.visible()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1206 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK from the online-status screen must carry ONLINE_STATUS_EXTRA, or
                    // the !! throws. The presenter is only told when the provider currently has an
                    // account.
                    val onlineStatus = data!!.getSerializableExtra("ONLINE_STATUS_EXTRA") as OnlineStatus
                    accountProvider.account?.let {
                        presenter.updateOnlineStatus(onlineStatus, it)
                    }
                }
            }
            1205 -> {
                if (resultCode == Activity.RESULT_OK) {
                    showPlusButton(account)
                }
            }
            else -> {
                Timber.tag(LOG_TAG).d("Unknown request code: %d", requestCode)
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the injected fields are set before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        listener = context as SideMenuCallbacks
    }

    override fun onClick(view: View) {
        // Dispatches on the clicked view's id. After the when, notifyListener tells the host an
        // action finished. The GPS refresh and privacy branches return early and skip it, so the
        // host gets no callback for those two.
        when (view.id) {
            R.id.my_settings_fragment_item ->
                Navigator2.openOwnOrOtherProfile(requireContext(), ProfileDom.fromId(account.userId))
            R.id.my_settings_fragment_item_manage_pictures_container -> {
                val intent = Intent(activity, AlbumListActivity::class.java)
                intent.putExtra("display_album_folders_activity_user_id", account.userId)
                startActivity(intent)
            }
            R.id.my_settings_fragment_item_manage_online_status -> {
                val intent = Intent(activity, FactoryFragmentActivity::class.java)

                // Asks FactoryFragmentActivity for a new instance of the fragment identified by
                // the online-status id. It is started for result so the chosen status comes back
                // under request code 1206.
                intent.putExtra("KEY_INSTANTIATE_NEW", true)
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_onlinestatus)
                startActivityForResult(intent, 1206)
            }
            R.id.my_settings_fragment_item_manage_support_container -> {
                val intent = Intent(activity, FactoryFragmentActivity::class.java)
                // Support and settings open the same host activity, differing only in the fragment
                // id extra, and are not started for result.
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_feedback)
                startActivity(intent)
            }
            R.id.my_settings_fragment_item_manage_settings_container -> {
                val intent = Intent(activity, FactoryFragmentActivity::class.java)
                intent.putExtra("KEY_FRAGMENT_ID", R.id.my_profile_fragment_settings)
                startActivity(intent)
            }
            R.id.my_settings_fragment_item_about_us_container ->
                startActivity(Intent(activity, AboutUsActivity::class.java))
            R.id.my_settings_fragment_location_gps_refresh -> return onGpsRefreshClick()
            R.id.my_settings_fragment_item_manage_logout_container -> {
                // Logout is subscribed on the io scheduler and not awaited: the account entry
                // screen opens immediately, and a failure is only logged.
                logoutManager.get().logout()
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, { Timber.tag(LOG_TAG).w(it, "Logout failed") })
                Navigator2.openAccountEntry(requireActivity())
            }
            R.id.my_settings_fragment_item_privacy_policy_container -> return openPrivacyPolicy()
            R.id.my_settings_fragment_item_manage_location -> UserLocationActivity.start(requireContext())
            R.id.my_settings_billing_activity -> startActivity(Intent(activity, BillingActivity::class.java))
            else -> {
                Timber.tag(LOG_TAG).d("Unknown id %d", view.id)
            }
        }
        notifyListener()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = SideMenuFragmentBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the presenter and clears the binding so neither outlives the fragment; any
        // later view callback would fail on the binding getter.
        presenter.dispose()
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding exists. presenter.start is called before the
        // account and profile observers are registered, so the presenter is started before any
        // updateAccount or updateProfile reaches it.
        observeActiveLocation()
        setupClickListeners()
        presenter.start()

        // subscribe to changes on the account
        accountDataSource.getAccountLiveData()
            .observe(viewLifecycleOwner) {
                updateAccount(it)
            }
        // subscribe to changes on the profile
        accountDataSource.getProfileLiveData()
            .observe(viewLifecycleOwner) {
                updateProfile(it)
            }
    }

    /**
     * Update the profile picture.
     */
    override fun updateProfilePicture(user: ProfileDom) {
            // Loads the preview picture into the menu item icon using the generic picture type.
            PictureLoader.showPicture(
                user.previewPicture,
                binding.mySettingsFragmentItemIcon,
                PictureType.Picture()
            )
    }

    /**
     * Hide the status messages for activated accounts.
     */
    override fun updateBannerVisibility(account: PRAccount) {
        // Example: a confirmed account hides the status messages container; an unconfirmed one
        // shows it.
        binding.statusMessagesContainer.visibility = if (account.isConfirmedAccount) View.GONE else View.VISIBLE
    }

    private fun notifyListener() {
        listener?.onMenuActionDone()
    }

    private fun refreshAccountState() {
        presenter.refreshLocation(account)
    }

    private fun openPrivacyPolicy() {
        Navigator2.openCustomTabOrRomeoWebView(requireContext(), getString(R.string.url_privacy_statement), getString(R.string.privacy_statement))
    }

    /**
     * Hide the view when the profile has a picture, unless [hide] is set.
     */
    override fun updateProfileVisibility(profile: ProfileDom?, hide: Boolean) {
        // Example: with a preview picture and hide false the image view is GONE; with hide true, a
        // null profile or no picture, it is VISIBLE.
        val hasPicture = profile?.previewPicture != null

        binding.run {
            myProfileFragmentImage.visibility = if (!hide && hasPicture) View.GONE else View.VISIBLE
        }
    }

    /**
     * Show the user name.
     */
    override fun showUserName(account: PRAccount) {
        binding.myProfileFragmentName.text = account.userName
    }

    /**
     * Scroll to the top of the sidemenu.
     */
    fun scrollToTop() {
        // The target y is the scroll view's top position within its parent, passed as a scroll
        // offset.
        binding.sideMenuScrollview.smoothScrollTo(0, binding.sideMenuScrollview.getTop())
    }

    companion object {
        /**
         * Tag for this fragment's Timber debug and warning logs.
         */
        private val LOG_TAG: String = SideMenuFragment::class.java.simpleName
    }
}
