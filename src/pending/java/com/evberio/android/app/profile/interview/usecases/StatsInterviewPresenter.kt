/*
 * Drives the slide-based profile interview and keeps its buttons in step with the current slide.
 * start stores the view settings and either loads the profile or takes the given one. It hands the
 * profile to InterviewDataSource to prepare slides, then refreshes the buttons and slide view on
 * success. Every later call looks up the slide by settings.slideId, so start must run first or the
 * lateinit settings throws. Data-source work is subscribed on the io scheduler and observed on the
 * scheduler from b_2.f(), and each subscription joins compositeDisposable, which dispose() ends.
 */
package com.evberio.android.app.profile.interview.usecases

import B3.applySchedulers
import com.evberio.android.app.content.model.profile.ProfileDom
import com.evberio.android.app.content.model.profile.profiledata.LookingFor
import com.evberio.android.app.network.api.ApiException
import com.evberio.android.app.profile.model.data.ProfileItem
import com.evberio.android.app.profile.model.data.UpdateProfileRequest
import com.evberio.android.app.utils.CrashReporter
import d3.ResponseHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import k4.b_2
import p3.InterviewDataSource
import p3.ProfileSlide

class StatsInterviewPresenter @Inject constructor(
    private val view: StatsInterviewView,
    private val interviewDataSource: InterviewDataSource,
    private val crashlyticsInterface: CrashReporter,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val tracker: InterviewTracker
) : InterviewPresenter {

    /**Point in time when slide user interaction started*/
    private var startTimeMillis: Long = 0
    /**
     * Assigned in start; every slideId lookup below reads it.
     */
    lateinit var settings: StatsInterviewContract.ViewSettings

    /**Push profile data given the new [ProfileDom] to [interviewDataSource] for further processing*/
    private fun updateSlideList(profile: ProfileDom) {
        // The profile is set before prepareSlides is subscribed; success refreshes the view and
        // failure goes to showError.
        interviewDataSource.setProfile(profile)

        interviewDataSource.prepareSlides()
            .applySchedulers(Schedulers.io(), b_2.f())
            .subscribeBy(
                onError = { throwable ->
                    showError(throwable)
                },
                onSuccess = {
                    refreshView()
                }).addTo(compositeDisposable)
    }

    private fun showInitialState() {
        interviewDataSource.getPendingUri()?.let {
            view.showUri(it)
        }

        view.showStatus(interviewDataSource.getSlideStatus())
    }

    /**
     * Whole seconds since start, truncated: started at 10_000 ms and read at 12_500 ms gives 2.
     * Returns 0 if start has not run.
     */
    private fun elapsedSeconds() =
        if (startTimeMillis == 0L)
            0
        else
            TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMillis).toInt()

    private fun goToNext() {
        // Only a complete slide moves on: the data source builds an update request, which
        // updateMyProfile sends. The loading state shown here is hidden only on error.
        if (interviewDataSource.isComplete(settings.slideId)) {
            settings.showLoading()
            interviewDataSource.createUpdateRequest()
                .applySchedulers(Schedulers.io(), b_2.f())
                .subscribeBy(
                    onError = { throwable ->
                        settings.hideLoading()
                        showError(throwable)
                    },
                    onNext = {
                        updateMyProfile(it)
                    }
                ).addTo(compositeDisposable)
        }
    }

    private fun skipSlide() {
        if (interviewDataSource.canSkip(settings.slideId)) {
            settings.hideLoading()
        }
    }

    private fun isSlideComplete(): Boolean {
        return interviewDataSource.isComplete(settings.slideId)
    }

    private fun canSkip(): Boolean {
        return interviewDataSource.canSkip(settings.slideId)
    }

    private fun hasIncompleteSlide(): Boolean {
        return !interviewDataSource.isComplete(settings.slideId)
    }

    /**
     * True only for the LookingForStat slide, with the activity check read from the current slide.
     */
    private fun isLookingForSlide(slide: ProfileSlide) =
        slide.name == ProfileItem.LookingForStat::class.java.simpleName && interviewDataSource.getSlide(settings.slideId).isActive

    /**
     * The last slide and the welcome and preview-picture slides are reported with false.
     */
    private fun shouldTrackSlide(slide: ProfileSlide) =
        !isLastSlide() && slide.name != ProfileItem.WelcomeStat::class.java.simpleName && slide.name != ProfileItem.PreviewPictureStat::class.java.simpleName

    private fun showError(throwable: Throwable) {
        // Only PrException failures also reach the crash reporter, wrapped with a message; every
        // error shows a message and refreshes the status.
        if (throwable is ApiException.PrException) {
            crashlyticsInterface.logException(Throwable("StatsInterviewPresenter compileSlideList onFailure", throwable))
        }

        responseHandler.showErrorMessage(throwable, 2132017722)

        view.showStatus(interviewDataSource.getSlideStatus())
    }

    private fun onProfileLoaded(profile: ProfileDom) {
        updateSlideList(profile)
    }

    /**
     * For a complete slide, finish shows on the last slide and next otherwise, skip is handled,
     * then refreshButtons runs. For an incomplete slide, next and continue are hidden and the
     * method returns before refreshButtons.
     */
    private fun updateButtons() {
        when {
            isSlideComplete() -> {
                if (isLastSlide()) {
                    view.showFinishButton()
                } else {
                    view.showNextButton()
                }

                if (canSkip()) {
                    view.showSkipButton()
                } else {
                    view.hideSkipButton()

                    view.showFinishButton()
                }
            }
            else -> {
                view.hideNextButton()
                view.hideContinueButton()
                return
            }
        }
        view.refreshButtons()
    }

    private fun isLastSlide(): Boolean {
        val slide = interviewDataSource.getSlide(settings.slideId)

        // && binds tighter than ||, so this is true when the first item is skipped, or when the
        // slide is the active SelectPictureStat slide. A slide with no items throws here.
        return (interviewDataSource.isItemSkipped(slide.items[0]) ||
                slide.name == ProfileItem.SelectPictureStat::class.java.simpleName && slide.isActive)
    }

    private fun refreshView() {
        updateButtons()

        val slide = interviewDataSource.getSlide(settings.slideId)

        view.updateSlideView(slide)
    }

    /**
     * Each LookingFor value sets its flag; repeated values change nothing and other values are
     * ignored. A slide holding only FRIENDSHIP reports false, true, false.
     */
    private fun trackLookingFor(slide: ProfileSlide) {
        // track each selected option type
        if (isLookingForSlide(slide)) {
            var sexDates = false
            var friendship = false
            var relationship = false

            slide.items[0]
                .values
                .filterIsInstance<LookingFor>()
                .forEach { slideItem ->
                    when (slideItem) {
                        LookingFor.SEXDATES -> {
                            sexDates = true
                        }
                        LookingFor.FRIENDSHIP -> {
                            friendship = true
                        }
                        LookingFor.RELATIONSHIP -> {
                            relationship = true
                        }
                        else -> {
                        }
                    }
                }

            tracker.trackLookingFor(sexDates, friendship, relationship)
        }
    }

    override fun start(viewSettings: StatsInterviewContract.ViewSettings, profile: ProfileDom?) {
        // Recorded first, so elapsedSeconds counts from this call for the whole session.
        startTimeMillis = System.currentTimeMillis()

        settings = viewSettings

        // Without a passed profile, one is loaded first; both paths end in updateSlideList.
        if (profile == null) {
            interviewDataSource
                .loadProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(b_2.f())
                .subscribeBy(
                    onError = { throwable ->
                        showError(throwable)
                    },
                    onSuccess = {
                        onProfileLoaded(it)
                    }
                ).addTo(compositeDisposable)
        } else {
            updateSlideList(profile)
        }

        tracker.trackStart()
    }

    override fun getViewSettings(): StatsInterviewContract.ViewSettings {
        return settings
    }

    override fun resume() {
        // Tracking reads the slide state before goToNext or showInitialState act on it.
        trackSlideView()

        // A complete slide is submitted through goToNext and its info shown; otherwise the pending
        // uri and status are shown. Buttons update in both cases.
        if (hasIncompleteSlide().not()) {
            goToNext()

            val slide = interviewDataSource.getSlide(settings.slideId)

            view.showSlideInfo(slide)
            view.showSkipButton()
        } else {
            showInitialState()
        }
        updateButtons()
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later at once, so later
     * subscriptions from this presenter never deliver results.
     */
    override fun dispose() {
        interviewDataSource.clear()
        // clear all disposables
        compositeDisposable.dispose()
    }

    override fun skip() {
        // The slide is shown again only when the data source allows skipping; buttons update
        // either way.
        if (canSkip()) {
            skipSlide()

            view.showSlide(interviewDataSource.getSlide(settings.slideId))
        }

        updateButtons()
    }

    override fun onSlideCompleted() {
        val slideName = interviewDataSource.getSlide(settings.slideId).name
        // Elapsed time counts from start, not from when this slide appeared.
        tracker.trackSlideComplete(slideName, elapsedSeconds())
        showInitialState()
    }

    override fun onResultsUpdated(result: ProfileItem) {
        // The result is stored through the data source; success refreshes only the buttons, not
        // the slide view.
        interviewDataSource.updateResult(result)
            .applySchedulers(Schedulers.io(), b_2.f())
            .subscribeBy(
                onError = { throwable ->
                    showError(throwable)
                },
                onSuccess = {
                    updateButtons()
                }
            ).addTo(compositeDisposable)
    }

    override fun onProfileStatUpdated(profileStat: ProfileItem) {
        updateButtons()
    }

    /**
     * An incomplete slide is tracked as an exit with the elapsed time; a complete one reports
     * looking-for choices and a slide view.
     */
    fun trackSlideView() {
        val slideName = interviewDataSource.getSlide(settings.slideId).name

        val slide = interviewDataSource.getSlide(settings.slideId)
        when {
            hasIncompleteSlide() -> {
                tracker.trackExit(elapsedSeconds())
            }
            else -> {
                trackLookingFor(slide)
                tracker.trackSlide(slideName, shouldTrackSlide(slide))
            }
        }
    }

    fun updateMyProfile(updateProfileStatsList: UpdateProfileRequest) {

        // Errors go to showError; on completion the data source is reset.
        interviewDataSource.createTravelRequest(updateProfileStatsList)
            .applySchedulers(Schedulers.io(), b_2.f())
            .subscribeBy(
                onError = { throwable ->
                    showError(throwable)
                },
                onComplete = {
                    interviewDataSource.reset()
                }
            ).addTo(compositeDisposable)
    }
}
