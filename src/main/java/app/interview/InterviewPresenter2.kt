/*
 * Presents one interview slide. bindItem stores the slide, its listener and its picture
 * compressor, sets the toolbar texts from the slide's resource ids, then adds one view per stat,
 * with the view chosen by stat type. Later callbacks pass changed stats to the listener, turn
 * picture results into view updates or errors, and log failures to crash reporting. The lateinit
 * fields are set only in bindItem, so any other method that reads them needs bindItem to have run
 * first, or Kotlin throws on access.
 */
package app.interview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.crashlytics.CrashlyticsInterface
import app.picture.PictureCompressor
import app.profile.navigation.ProfileStat
import app.vellarel.InterviewDataSource
import app.vellarel.InterviewListener
import app.vellarel.VellaRelSlide
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.profile.ui.StatType
import javax.inject.Inject

class InterviewPresenter2 @Inject constructor(
    private val view: InterviewView,
    private val crashlyticsInterface: CrashlyticsInterface,
    private val userPreferences: AppPreferences,
    private val interviewDataSource: InterviewDataSource
) : InterviewContract {

    /**
     * Set in bindItem; it receives stat results from onStatChanged and onPictureUriReady, and
     * onSkip from onFinish.
     */
    private lateinit var listener: InterviewListener
    private lateinit var stats: List<ProfileStat>
    private lateinit var slide: VellaRelSlide
    private lateinit var pictureHandler: PictureCompressor

    private fun showStats() {

        // Int.hashCode returns the int itself, so each view's code is just the stat's position in
        // the list; for example, the third stat gets 2.
        stats.forEachIndexed { index, stat ->
            val code = index.hashCode()
            val hasExistingValues = stat.values.isNotEmpty()

            when(stat.type){
                StatType.SIMPLE_TEXT -> view.addHeadlineStatView(stat, code)
                StatType.SELECT_PICTURE -> {
                    view.addPictureSlotView(stat, code)
                    // This runs after updateToolbar in bindItem, so a picture slot that already
                    // has values replaces the slide's title, subtitle and footer with the picture
                    // hint texts.
                    if(hasExistingValues) showPictureHint()
                }
                // hideSubtitle also runs after updateToolbar, so it overrides any subtitle that
                // footerRes set.
                StatType.PREVIEW_PICTURE -> {view.addPictureStatView(stat, code); view.hideSubtitle() }
                StatType.MULTIPLE_SELECTION -> {
                    view.addMultiChoiceChipView(stat, code)
                    if(hasExistingValues){ view.setSelectedValuesText(stat); view.showPriceText()}
                }
                StatType.SINGLE_SELECTION -> view.addSingleChoiceStatView(stat, code)
                StatType.MULTI_SELECTION_GRID -> {
                    view.addGridChoiceView(stat, code)
                    if(hasExistingValues){view.setSelectedValuesText(stat); view.showPriceText() }
                }
                StatType.RANGE -> view.addTargetAgeSliderView(stat, code)
                StatType.BAR_SELECTION -> view.addSliderStatView(userPreferences, stat, code)
                StatType.SINGLE_SELECTION_GRID -> view.addGridStatView(stat, code)
                StatType.WELCOME -> view.addStatBindingView(stat, code)
                StatType.STEPPED_BAR_SELECTION_LIST -> view.addChoiceStatView(stat, code)
                StatType.STEPPED_BAR_TEXTS -> view.addSingleChoiceSliderView(stat, code)
                else -> view.addSlideTextView(stat, code)
            }
        }
    }

    // -1 and -2 are markers, any other value is a resource id
    private fun updateLeftAction(){
        when(slide.footerRes){
            -1 -> view.showFinishSectionSubtitle()
            -2 -> view.hideSubtitle()
            else  -> view.setSubtitle(slide.footerRes)
        }
    }


    private fun updateRightAction(){
        when(slide.subFooterRes){
            -1 -> view.showFinishSectionFooter()
            -2 -> view.hideFooterText()
            else -> view.setFooterText(slide.subFooterRes)
        }
    }

    private fun updateTitle() {
        if (slide.titleRes != -1){
            view.setTitle(slide.titleRes)
        } else {
            view.hideTitle()
        }
    }

    private fun updateToolbar(){
        updateTitle()
        updateLeftAction()
        updateRightAction()
    }

    /**
     * Hides the price text when the stat has no values; otherwise it refreshes the selected-values
     * text before showing it.
     */
    private fun openStat(stat : ProfileStat){
        view.beginValueTransition(stat)
        if(stat.values.isEmpty()) view.hidePriceText() else { view.setSelectedValuesText(stat); view.showPriceText() }
    }

    private fun showPictureHint(){
        view.setTitle(2132019648)
        view.setSubtitle(2132019624)
        view.setFooterText(2132019655)
    }

    private fun showWelcomeHint() {
        view.setTitle(2132019634)
        view.hideSubtitle()
        view.setFooterText(2132019623)
    }

    /**
     * TooLarge shows a blocking error and nothing is displayed; a PictureUri result is only shown
     * in the view here.
     */
    override fun onResult(result: PictureCompressor.Result) {
        when (result) {
            PictureCompressor.Result.TooLarge -> view.showBlockingError()
            is PictureCompressor.Result.PictureUri -> {
                view.showPictureUri(result.uri)
            }
        }

    }

    override fun showError(errorString: String) {
        view.showMessage(errorString)
    }

    override fun onStatChanged(profileStat: ProfileStat) {
        view.hideMessage()
        // branches on the position of the type within StatType
        when(profileStat.type.ordinal){
            0, 5 -> {
                openStat(profileStat)
                listener.onResultReceived(profileStat)
            }
            // Order matters here: showWelcomeHint runs last, so after the selection is applied the
            // welcome title and footer replace the picture hint, and the subtitle ends up hidden.
            9 -> {
                showPictureHint()
                listener.onProfileStatSelected(profileStat)
                interviewDataSource.applySelectedStat()
                showWelcomeHint()
            }
            // These two ordinals are ignored, so neither the view nor the listener is notified,
            // although the message was already hidden above.
            10, 11 -> {}
            else -> listener.onResultReceived(profileStat)
        }
    }

    override fun onFinish() {
        listener.onSkip()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        view.startIntentForResult(intent, requestCode)
    }

    /**
     * Needs the slide to hold at least one stat. It acts only when the uri is non-null and the
     * first stat is a picture-select stat, and then hands that updated stat to the listener. The
     * log call runs in every case.
     */
    override fun onPictureUriReady(uri: Uri?) {
        if (uri != null && slide.editProfileStats[0] is ProfileStat.SelectPictureStat) {
            val picture = slide.editProfileStats[0]
            // Index 0 keeps the token and index 1 takes the uri, the slot getPictureUri and the
            // preview read. A null uri is skipped.
            picture.values = arrayOf(picture.values.getOrElse(0) { "" }, uri)
            listener.onResultReceived(slide.editProfileStats[0])
        }
        crashlyticsInterface.log("onPictureUriUpdated")
    }

    override fun onPictureLoaded(
        bitmap: Bitmap?,
        uri: Uri?
    ) {
        // A null bitmap is dropped silently; otherwise the compressor gets this presenter as the
        // receiver of its outcome.
        bitmap?.let {
            pictureHandler.compress(it, this)
        }
    }

    override fun findItem(name: String?): VellaRelSlide {
        // Names missing from slidesByName fall back to the first slide in firstGroup whose name
        // equals the WelcomeStat class's simple name; first throws NoSuchElementException when
        // there is no such slide.
        return interviewDataSource.statCollection.slidesByName[name] ?: interviewDataSource.statCollection.firstGroup.first { it.name == ProfileStat.WelcomeStat::class.java.simpleName }
    }

    override fun onError(throwable: Throwable) {
        crashlyticsInterface.log("onSavePictureError")
    }

    override fun onPictureError() {
        crashlyticsInterface.log("onReadBitmapError")
    }

    override fun bindItem(
        slide: VellaRelSlide,
        profileStatResultListener: InterviewListener,
        pictureHandler: PictureCompressor
    ) {
        // Assignment order matters: slide and stats must be set before updateToolbar and showStats
        // read them, and showStats runs last so its hints override the toolbar texts.
        this.listener = profileStatResultListener
        this.slide = slide
        stats = slide.editProfileStats
        this.pictureHandler = pictureHandler
        updateToolbar()
        showStats()
    }
}
