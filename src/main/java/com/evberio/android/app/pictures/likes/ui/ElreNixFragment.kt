/*
 * Shows a picture's likes in a bottom sheet: a heart button, an animated like counter, a summary
 * line and a paged list of the users who liked it. The presenter drives the screen through the
 * view interface, and the fragment passes clicks, sheet state changes and view model data back to
 * it. A sheet behaviour must be attached through attachSheetBehavior before onViewCreated runs,
 * because that method reads the peek height. After that, onViewCreated binds the views and
 * installs the insets listener, and onDestroyView clears the subscriptions and disposes the
 * presenter.
 */
package com.evberio.android.app.pictures.likes.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.radar.adapter.UserListViewModel
import app.radar.list.RadarSearchPagingViewModel
import app.util.extensions.hide
import app.util.extensions.setInvisible
import app.util.extensions.show
import com.evberio.android.app.R
import com.evberio.android.app.core.EvbeRioApplication
import com.evberio.android.app.core.analytics.AnalyticsReceiver
import com.evberio.android.app.core.analytics.TrackingSource
import com.evberio.android.app.pictures.likes.usecases.PagingLikesAdapter
import com.evberio.android.app.pictures.likes.usecases.PictureLikeViewModel
import com.evberio.android.app.pictures.likes.usecases.ElreNixPresenter
import com.evberio.android.app.pictures.likes.usecases.ElreNixView
import com.evberio.android.app.radar.ui.UserListFragment
import com.evberio.android.app.radar.ui.viewholders.PictureLikeItemCallbacks
import com.evberio.android.app.talvotia.core.data.model.UserListBehaviourViewSettings
import com.evberio.android.app.talvotia.core.ui.UserListBehaviour
import io.reactivex.rxjava3.disposables.CompositeDisposable
import javax.inject.Inject

class ElreNixFragment :
    UserListFragment<ElreNixPresenter>(R.layout.fragment_picture_likes),
    ElreNixView {
    @Inject
    override lateinit var presenter: ElreNixPresenter

    override lateinit var viewModel: UserListViewModel

    /**
     * Backing field for sheetBehavior; reading it before attachSheetBehavior throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _sheetBehavior: BottomSheetBehavior<*>
    lateinit var heart: ImageView
    lateinit var arrow: ImageView
    lateinit var counterSwitcher: TextSwitcher
    /**
     * Nullable and assigned in bindViews, so every use goes through safe calls and does nothing
     * before the view exists.
     */
    override var recyclerView: RecyclerView? = null
    lateinit var romeoText: TextView

    lateinit var clickToExpandView: View

    // while set, the sheet is kept hidden or collapsed instead of reporting state changes
    var expanded = false
        /**
         * Only lockSheet sets this to true and only unlockSheet sets it back to false.
         */
        private set

    /**
     * Scoped to the activity, so it is shared with any other fragment of the same activity that
     * asks for this class; the first access needs the fragment attached, or requireActivity
     * throws.
     */
    private val pictureLikeViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            viewModelFactory
        ).get(PictureLikeViewModel::class.java)
    }

    /**
     * Built once per fragment instance and kept across view recreation; item callbacks go straight
     * to the presenter.
     */
    val pagingAdapter by lazy {
        PagingLikesAdapter(PictureLikeItemCallbacks(presenter))
    }

    /**
     * Cleared rather than disposed in onDestroyView, so the same container can collect
     * subscriptions again when a new view is created.
     */
    private val disposables = CompositeDisposable()

    // The base class's hooks: the behaviour is put into the arguments before
    // the base class reads it, and the view model is chosen when the behaviour is set.
    override fun injectDependencies() = addBehaviourArguments()

    override fun setBehaviour(behaviour: UserListBehaviour) = initUserListViewModel(behaviour)

    /**
     * The behaviour argument is not used: the view model is always the activity-scoped
     * RadarSearchPagingViewModel.
     */
    fun initUserListViewModel(behaviour: UserListBehaviour) {
        viewModel =
            ViewModelProvider(requireActivity(), viewModelFactory).get(RadarSearchPagingViewModel::class.java)
    }

    fun addBehaviourArguments() {
        // Reuses an existing arguments bundle, so keys such as "liker_name" read in onViewCreated
        // stay in place.
        arguments = (arguments ?: Bundle(1)).apply {
            putParcelable(
                "extra_user_list_behaviour",
                ElreNixUserListBehaviour()
            )
            putBoolean("extra_new_behaviour", true)
        }
    }

    private fun bindViews() {
        heart = requireView().findViewById(R.id.heart)
        arrow = requireView().findViewById(R.id.arrow)
        counterSwitcher = requireView().findViewById(R.id.counter_switcher)
        recyclerView = requireView().findViewById(R.id.recycler_view)
        romeoText = requireView().findViewById(R.id.romeos_text)
        clickToExpandView = requireView().findViewById(R.id.click_to_expand_view)

        // Passes whether the sheet is expanded at the moment of the click.
        heart.setOnClickListener { presenter.onHeartClicked(isSheetExpanded) }
        // Toggles only between expanded and collapsed; a click while the sheet is dragging,
        // settling, half-expanded or hidden does nothing.
        arrow.setOnClickListener {
            val sheetState = sheetBehavior.state

            if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        clickToExpandView.setOnClickListener {
            val sheetState = sheetBehavior.state

            if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else if (sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // The TextSwitcher calls this to create its child views, so it must be set before the
        // first setText; attachToRoot is false because the switcher adds the views itself.
        counterSwitcher.setFactory {
            LayoutInflater.from(context)
                .inflate(
                    R.layout.like_counter,
                    counterSwitcher,
                    false
                )
        }
    }

    /**
     * The new count enters from the top while the old one leaves at the bottom;
     * applyBottomTextAnimation is the mirror case.
     */
    override fun applyTopTextAnimation() {
        counterSwitcher.setInAnimation(
            requireContext(),
            R.anim.text_slide_in_top
        )
        counterSwitcher.setOutAnimation(
            requireContext(),
            R.anim.text_slide_out_bottom
        )
    }

    override fun applyBottomTextAnimation() {
        counterSwitcher.setInAnimation(
            requireContext(),
            R.anim.text_slide_in_bottom
        )
        counterSwitcher.setOutAnimation(
            requireContext(),
            R.anim.text_slide_out_top
        )
    }

    override fun observeViewModel() {
        pictureLikeViewModel.loadingState.observe(viewLifecycleOwner) { presenter.onLoadingStateChanged(it) }
        pictureLikeViewModel.getLikesLiveData().observe(viewLifecycleOwner) { presenter.onLikesLoaded(it) }
    }

    override fun loadElreNix(pictureId: String, userListBehaviourViewSettings: UserListBehaviourViewSettings) {
        // A null result subscribes nothing; each emitted page is submitted against the current
        // view lifecycle, and every call adds one more subscription that stays active until
        // onDestroyView.
        pictureLikeViewModel.loadLikes(pictureId, userListBehaviourViewSettings)?.let { observable ->
            disposables.add(observable.subscribe { pagingData ->
                pagingAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            })
        }
    }

    override fun showLikesSummary(likesCount: Int, pictureLikerName: String) {
        // Format arguments are the liker name, the count and the plural word; the plural word is
        // null when the fragment is detached.
        romeoText.text = requireContext().getString(
            R.string.likes_text,
            pictureLikerName,
            likesCount,
            getLikesText(likesCount)
        )
    }

    override fun showCounter(likesCount: Int) {
        romeoText.text = getLikesText(likesCount)
        counterSwitcher.show()
        counterSwitcher.setText(likesCount.toString())
    }

    override fun showLikerName(pictureLikerName: String) {
        romeoText.text = pictureLikerName
    }

    override fun showNoLikes() {
        counterSwitcher.hide()
        romeoText.setText(R.string.be_the_first_to_like)
    }

    /**
     * The plural form is picked from the count, so 1 and 5 can select different quantity strings.
     */
    private fun getLikesText(likesCount: Int) = context?.resources?.getQuantityString(
        R.plurals.romeo,
        likesCount
    )

    override fun likePicture(pictureId: String) {
        pictureLikeViewModel.fetchLikesSummary(pictureId)
    }

    override fun refreshList() {
        // The check is needed because viewLifecycleOwner throws when there is no view; submitting
        // empty data clears the list until new pages arrive.
        if (view != null) {
            pagingAdapter.submitData(viewLifecycleOwner.lifecycle, PagingData.empty())
        }
    }

    override fun restoreLayout(layoutManagerState: Parcelable?) {
        // The adapter is bound first, so with a null context the method returns with the adapter
        // set and the old layout manager left in place.
        bindAdapter()
        recyclerView?.layoutManager = presenter.getViewSettings().columnType.getLayoutManager(context ?: return)
        // The saved state is restored onto the new layout manager, so the scroll position survives
        // the swap.
        layoutManagerState?.let { recyclerView?.layoutManager?.onRestoreInstanceState(it) }
        setColumnType(presenter.getViewSettings().columnType)
    }

    override fun trackEvent(trackingSource: TrackingSource, itemIdentifier: String?) {
        // no tracking implemented
    }

    override fun activateHeart() {
        heart.isActivated = true
    }

    override fun deactivateHeart() {
        heart.isActivated = false
    }

    override fun disableHeart() {
        heart.isClickable = false
        heart.isEnabled = false
    }

    override fun enableHeart() {
        heart.isClickable = true
        heart.isEnabled = true
    }

    override fun trackScreen(screenName: String) {
        EvbeRioApplication.instance.analyticsManager.get()
            .sendScreenEvent(requireActivity(), listOf(AnalyticsReceiver.Firebase), screenName)
    }

    override fun onRecyclerReady() {
        bindAdapter()
    }

    override fun bindAdapter() {
        recyclerView?.adapter = pagingAdapter
    }

    override fun hideCounter() {
        counterSwitcher.hide()
        romeoText.text = ""
    }

    // region BottomSheet

    var sheetBehavior: BottomSheetBehavior<*>
        get() = _sheetBehavior
        set(value) {
            // Each assignment registers a new callback on the given behaviour; callbacks added to
            // an earlier behaviour stay registered.
            _sheetBehavior = value

            bindSheetCallbacks()
        }

    override fun setSheetState(newState: Int) {
        sheetBehavior.state = newState
    }

    private fun bindSheetCallbacks() {
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // While locked, the sheet is forced back to hidden or collapsed and the presenter
                // is not told; for example, dragging to expanded gives newState EXPANDED with the
                // current state not hidden, so the sheet is set to collapsed.
                if (expanded) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN && newState != BottomSheetBehavior.STATE_HIDDEN) {
                        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    } else {
                        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                } else {
                    presenter.onSheetStateChanged(newState)
                }
            }

            // The offset runs from 0 when collapsed to 1 when expanded, so the arrow turns from 0
            // to 180 degrees and the list fades in from transparent.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                arrow.rotation = slideOffset * 180
                recyclerView?.alpha = slideOffset
            }
        })
    }

    fun attachSheetBehavior(behaviour: BottomSheetBehavior<View>) {
        sheetBehavior = behaviour
    }

    // endregion

    // region WindowInsets

    private fun applyWindowInsets(windowInsets: WindowInsets, peekHeight: Int) {
        // From Android Q the gesture inset is used; for example, a base of 200 px with a 48 px
        // inset gives a peek of 248 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sheetBehavior.setPeekHeight(
                peekHeight + windowInsets.systemGestureInsets.bottom
            )
        } else {
            sheetBehavior.setPeekHeight(
                peekHeight + windowInsets.systemWindowInsetBottom
            )
        }

        // Turning off fit-to-contents lets the expanded offset below the top inset take effect;
        // the half-expanded ratio is also set to a very small fraction.
        sheetBehavior.setFitToContents(false)
        sheetBehavior.setHalfExpandedRatio(0.01f)
        sheetBehavior.setExpandedOffset(windowInsets.systemWindowInsetTop)
    }

    // endregion

    // region UI

    override fun lockSheet() {
        // Invisible rather than gone, so the arrow keeps its layout space while locked.
        expanded = true

        arrow.setInvisible()
    }

    override fun unlockSheet() {
        expanded = false

        arrow.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        disposables.clear()
        presenter.dispose()
    }

    fun updateLikeState(pictureId: String, heartClicked: Boolean) {
        presenter.updateLikeState(pictureId, heartClicked)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.run {
            // The liker name must reach the presenter before bindViews wires the click handlers.
            getString("liker_name")?.let { presenter.setPictureLikerName(it) }
        }
        bindViews()

        // initial peek height, the insets are added on top of it
        val peekHeight =
            sheetBehavior.getPeekHeight()
        // Insets can be dispatched many times, and adding them to the peek height captured once
        // keeps the result from growing with each dispatch.
        view.setOnApplyWindowInsetsListener { _, insets ->
            applyWindowInsets(insets, peekHeight)
            insets
        }

        // Starts transparent to match the collapsed offset of 0 used in onSlide.
        recyclerView?.alpha = 0f
    }

    /**
     * Once insets have been applied, this includes the inset added to the base peek height.
     */
    val sheetPeekHeight
        get() = sheetBehavior.getPeekHeight()
    val isSheetExpanded: Boolean
        get() = sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    // endregion

    companion object
}
