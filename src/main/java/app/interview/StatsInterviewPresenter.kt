/*
 * Drives a stats interview screen. renderStats records the start time and view settings, then
 * obtains a ProfileDom, fetching one when none is passed. It hands the profile to
 * InterviewDataSource and loads the stats. Later view callbacks read the stat at settings.viewType
 * to decide which cards, title and loading state StatsInterviewView shows. Every subscription
 * routes failures to handleError and is added to the shared CompositeDisposable that dispose
 * releases. Because settings is lateinit, renderStats must run before any other callback.
 */
package app.interview

import android.net.Uri
import app.crashlytics.CrashlyticsInterface
import app.profile.navigation.ProfileStat
import app.vellarel.InterviewDataSource
import app.vellarel.VellaRelSlide
import response.ResponseHandler
import app.util.extensions.applyCompletableSchedulers
import app.util.extensions.applyMaybeSchedulers
import app.util.extensions.applySingleSchedulers
import com.evberio.android.app.R
import com.evberio.android.app.core.network.ApiException
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.data.model.UpdateProfileRequest
import com.evberio.android.app.profile.data.model.personal_information.LookingFor
import com.evberio.android.app.profile.interview.usecases.StatsInterviewContract
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * presenter implementation for [StatsInterviewContract]
 */
class StatsInterviewPresenter @Inject constructor(
    private val view: StatsInterviewView,
    private val interviewDataSource: InterviewDataSource,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val responseHandler: ResponseHandler,
    private val compositeDisposable: CompositeDisposable,
    private val tracker: SlideInterviewAnalytics
) : InterviewPresenter {

    /**
     * gets current view settings
     */
    lateinit var settings: StatsInterviewContract.ViewSettings
    /**
     * Throws UninitializedPropertyAccessException if called before renderStats has assigned
     * settings.
     */
    override fun getViewSettings() = settings

    /***
     * start time analytics
     */
    private var startTimeMillis: Long = 0

    /**
     * interview is started by calling renderStats method
     */
    override fun renderStats(viewSettings: StatsInterviewContract.ViewSettings, dom: ProfileDom?) {
        // elapsedSeconds measures from this value. While it is still 0, before any renderStats
        // call, elapsed time is reported as 0.
        startTimeMillis = System.currentTimeMillis() // set start time

        settings = viewSettings
        // Without a ProfileDom the profile is fetched first. saveLoadedProfile then runs the same
        // saveProfile path as the else branch, only asynchronously.
        if (dom == null) {
            interviewDataSource.fetchProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { handleError(it) },
                    onSuccess = { saveLoadedProfile(it) })
                .addTo(compositeDisposable)
        } else {
            saveProfile(dom)
        }
        // trackStarted fires right away, before any fetch or stats load has finished.
        tracker.trackStarted()
    }


    // region view interface calls

    override fun onResultReceived(result: ProfileStat) {
        // updateView runs only after the data source accepts the result. On failure, handleError
        // runs instead.
        interviewDataSource.submitStatResult(result)
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { handleError(it) }, onSuccess = { updateView() })
            .addTo(compositeDisposable)
    }

    override fun onFinish() {
        // Tracking runs before syncProfile calls settings.resetSettings, so it reads the settings
        // before they can change.
        trackInterviewState()
        // With a stat at the current viewType, the answers are saved and the card removed. With
        // none, the profile picture and profile are shown instead. updateView runs in both cases.
        if (hasProfileStats()) {
            syncProfile()
            view.removeItem(interviewDataSource.getStatAt(settings.viewType))
            view.showTitle()
        } else {
            loadProfilePicture()
        }
        updateView()
    }

    override fun onStart() {
        // isProfileComplete checks hasPreviousStat. completeInterview repeats that check before
        // applySettings, so applySettings runs only on this branch.
        if (isProfileComplete()) {
            completeInterview()
            view.showItem(interviewDataSource.getStatAt(settings.viewType))
        }
        updateView()
    }

    override fun onProfileStatSelected(profileStat: ProfileStat) {
        updateView()
    }

    override fun dispose() {
        // The data source is cleared before the subscriptions are disposed. Any disposable added
        // to the disposed CompositeDisposable afterwards is disposed at once.
        interviewDataSource.clear()
        compositeDisposable.dispose()
    }

    override fun onSkip() {
        val slide = interviewDataSource.getStatAt(settings.viewType)
        // elapsedSeconds truncates: a start at 10_000 ms and a skip at 75_500 ms report 65
        // seconds.
        tracker.trackDismissed(slide.name, elapsedSeconds())
        loadProfilePicture()
    }
    // endregion


    // region view utility methods

    /**
     * view updateView logic
     */
    private fun updateView() {
        // With no stat at the current viewType, the cards are dismissed and hidden and no title or
        // loading state is set.
        if (interviewDataSource.hasStatAt(settings.viewType).not()) {
            view.dismiss()
            view.hideCards()
            return
        }
        // An answered stat shows loading, otherwise onRetry runs. The branch below can call
        // showLoading a second time when there is no previous stat.
        if (hasAnsweredStat()) view.showLoading() else view.onRetry()
        if (interviewDataSource.hasPreviousStat(settings.viewType)) {
            view.showTitle()
        } else {
            view.hideTitle()
            view.showLoading()
        }
        view.showCards()
    }

    /**
     * check if stat is answered?
     */
    private fun hasAnsweredStat(): Boolean {
        val slide = interviewDataSource.getStatAt(settings.viewType)

        // && binds tighter than ||, so the check is (editProfileStats not empty && isStatPending(...))
        // || (name matches && hasEditProfileStats()). editProfileStats[0] is read only when the
        // slide holds at least one stat.
        return slide.editProfileStats.isNotEmpty() && interviewDataSource.isStatPending(slide.editProfileStats[0])
                || slide.name == ProfileStat.SelectPictureStat::class.java.simpleName
                && slide.hasEditProfileStats()
    }

    /**
     * refresh all items and update view
     */
    private fun refreshAll() {
        updateView()
        // hideItem runs after updateView has set the cards and title for the freshly loaded stats.
        view.hideItem(interviewDataSource.getStatAt(settings.viewType))
    }

    /**
     * get looking for data in first slide and send event analytics
     */
    private fun collectLookingFor(slide: VellaRelSlide) {
        // isFirstSlide needs the slide name to match LookingForStat. It also needs the stat
        // currently at settings.viewType, not the passed slide, to have edit profile stats.
        if (isFirstSlide(slide)) {
            var sexDates = false
            var friendship = false
            var relationship = false

            // Only the first edit stat is read, and values that are not LookingFor are skipped.
            // Duplicates set the same flag again, so [FRIENDSHIP, FRIENDSHIP] tracks (false, true,
            // false).
            slide.editProfileStats[0].values
                .filterIsInstance<LookingFor>()
                .forEach {
                    when (it) {
                        LookingFor.SEXDATES -> sexDates = true
                        LookingFor.FRIENDSHIP -> friendship = true
                        LookingFor.RELATIONSHIP -> relationship = true
                    }
                }

            tracker.trackLookingForSelected(
                sexDates, friendship, relationship
            )
        }
    }

    /**
     * save and request profile
     */
    private fun saveProfile(dom: ProfileDom) {
        // The data source takes the profile before loadStats runs, and refreshAll runs only once
        // the stats have loaded.
        interviewDataSource.updateProfile(dom)
        interviewDataSource.loadStats()
            .applySingleSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(onError = { handleError(it) }, onSuccess = { refreshAll() })
            .addTo(compositeDisposable)
    }

    /**
     * show current profile picture and profile
     */
    private fun loadProfilePicture() {
        // The upload is skipped when the data source has no picture Uri, but showProfile still
        // runs.
        interviewDataSource.getPictureUri()?.let { view.uploadPicture(it) }
        view.showProfile(interviewDataSource.profile)
    }

    /**
     * get elapsed seconds
     */
    private fun elapsedSeconds(): Int =
        if (startTimeMillis == 0L) 0
        else TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTimeMillis).toInt()

    /**
     * sync user profile
     */
    private fun syncProfile() {
        if (hasProfileStats()) {
            // Settings are reset before the save is subscribed. If the Maybe completes empty,
            // updateProfileStats is never called.
            settings.resetSettings()
            interviewDataSource.saveStats()
                .applyMaybeSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
                .subscribeBy(onError = { handleError(it) }, onSuccess = { updateProfileStats(it) })
                .addTo(compositeDisposable)
        }
    }

    /**
     * complete profile interview
     */
    private fun completeInterview() {
        if (isProfileComplete()) settings.applySettings()
    }

    /**
     * check if current user has any profile stats
     */
    private fun hasProfileStats(): Boolean =
        interviewDataSource.hasStatAt(settings.viewType)

    /**
     * check if current user has completed profile?
     */
    private fun isProfileComplete(): Boolean =
        interviewDataSource.hasPreviousStat(settings.viewType)

    /***
     * check if current user has not completed profile?
     */
    private fun needsProfileInput(): Boolean =
        interviewDataSource.hasStatAt(settings.viewType).not()

    /***
     * check if slide is the first interview slide
     */
    private fun isFirstSlide(slide: VellaRelSlide): Boolean
            = slide.name == ProfileStat.LookingForStat::class.java.simpleName
            && interviewDataSource.getStatAt(settings.viewType).hasEditProfileStats()

    /***
     * check if slide is a regular slide (stat not answered, not preview, not welcome)
     */
    private fun isRegularSlide(slide: VellaRelSlide): Boolean
            = hasAnsweredStat().not()
            && slide.name != ProfileStat.WelcomeStat::class.java.simpleName
            && slide.name != ProfileStat.PreviewPictureStat::class.java.simpleName

    /**
     * customized error handler
     */
    private fun handleError(e: Throwable) {
        // Only ApiException.PrException is reported to Crashlytics, wrapped with a message and
        // kept as the cause. Every error, this one included, shows general_error and the profile.
        when (e) {
            is ApiException.PrException ->
                crashlyticsInterface.logException(
                    Throwable(
                        "StatsInterviewPresenter compileSlideList onFailure. Error: $e", e
                    )
                )
        }
        responseHandler.showError(e, R.string.general_error)
        view.showProfile(interviewDataSource.profile)
    }

    /**
     * updates current profile with new [ProfileDom]
     */
    private fun saveLoadedProfile(dom: ProfileDom) {
        saveProfile(dom = dom)
    }

    /**
     * handle all analytics when interview state is changed
     */
    fun trackInterviewState() {
        val slideName = interviewDataSource.getStatAt(settings.viewType).name
        val slide = interviewDataSource.getStatAt(settings.viewType)

        when {
            // When no stat is left at the current viewType, only the finish and the elapsed time
            // are tracked.
            needsProfileInput() -> tracker.trackFinished(elapsedSeconds())
            else -> {
                collectLookingFor(slide)
                // isRegularSlide is true when the current stat is unanswered and the slide name is
                // neither WelcomeStat nor PreviewPictureStat.
                tracker.trackNextCard(slideName, isRegularSlide(slide))
            }
        }
    }

    /**
     * send edit profile data to backend
     */
    fun updateProfileStats(updateProfileStatsList: UpdateProfileRequest) {
        // Pending stats are cleared only when the save completes. On error they stay pending and
        // handleError runs.
        interviewDataSource.saveProfile(updateProfileStatsList)
            .applyCompletableSchedulers(Schedulers.io(), AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { handleError(it) },
                onComplete = { interviewDataSource.clearPendingStats() }
            ).addTo(compositeDisposable)
    }

    // endregion
}
