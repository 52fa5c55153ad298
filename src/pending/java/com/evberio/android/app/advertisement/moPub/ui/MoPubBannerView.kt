/*
 * Wraps the MoPub banner so that an AdBannerPresenter can drive it through the AdView methods:
 * loading an ad unit, requesting an ad, showing, hiding and broadcasting visibility. Both
 * constructors create the presenter with this view and register it as the banner's ad listener.
 * hide and show also switch auto refresh and pause or resume the presenter. The hidden flag is
 * saved in SavedState and passed back to the presenter on restore.
 */
package com.evberio.android.app.advertisement.moPub.ui

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mopub.common.MoPub
import com.mopub.mobileads.MoPubView
import com.evberio.android.app.EvbeRioApplication
import com.evberio.android.app.advertisement.AdManager
import com.evberio.android.app.advertisement.AdView
import com.evberio.android.app.advertisement.banner.presenter.AdBannerPresenter
import com.evberio.android.app.content.model.profile.PersonalInformation
import com.evberio.android.app.utils.extensions.toInt
import timber.log.Timber

/**
 * A moPub banner. Use it as usual in your layout xml:
 *
 * ```
 *  <com.evberio.android.app.advertisement.moPub.ui.MoPubBannerView
 *      android:id="@+id/banner"
 *      android:layout_width="match_parent"
 *      android:layout_height="wrap_content"
 *      android:layout_gravity="center"
 *      android:layout_alignParentTop="true"
 *      android:minHeight="50dp"/>
 * ```
 */
class MoPubBannerView : MoPubView, AdView, MoPubBannerListener {
  private val logTag = MoPubBannerView::class.java.simpleName

  /**
   * Kotlin runs property initializers after the super call and before this body, so presenter is
   * already built when it is registered here.
   */
  constructor(context: Context) : super(context) {
    setBannerAdListener(presenter)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    setBannerAdListener(presenter)
  }

  val presenter: AdBannerPresenter = AdBannerPresenter(
      this,
      EvbeRioApplication.instance.orbitNameGenerator(),
      EvbeRioApplication.instance.accountProvider().username(),
      EvbeRioApplication.instance.appVersionName
  )

  /**
   * Sets the ad unit ID and passes the SDK initialization state to the presenter.
   * */
  override fun loadAdUnit(adUnitId: String) {
    setAdUnitId(adUnitId)
    presenter.onSdkInitialized(MoPub.isSdkInitialized())
  }

  override fun requestAd() {
    loadAd()
  }

  /**
   * Unlike hide, this only changes visibility; auto refresh and the presenter keep running.
   */
  override fun hideAd() {
    visibility = View.GONE
  }

  override fun showAd() {
    visibility = View.VISIBLE
  }

  override fun bindAdManager(adManager: AdManager) {
    adManager.bind(context, presenter).subscribe()
  }

  override fun broadcastVisibility(visibility: Boolean) {
    // The broadcast stays inside the app. Receivers must use the same action and extra key to read
    // the Boolean.
    LocalBroadcastManager.getInstance(context)
      .sendBroadcast(Intent("AdBanner.ADBANNER_VISIBILITY").apply { putExtra("KEY_AD_VISIBILITY", visibility) })
    Timber.tag(logTag).d("Just send a broadcast that said ad visible = $visibility")
  }

  /**
   * Hides the banner. Besides hiding, auto refresh is disabled and the presenter is paused to stop
   * fetching the banner.
   */
  fun hide() {
    Timber.tag(logTag).d("setHidden called")
    autorefreshEnabled = false
    visibility = View.GONE
    presenter.pause()
  }

  /**
   * Undoes each step of hide.
   */
  fun show() {
    autorefreshEnabled = true
    visibility = View.VISIBLE
    presenter.resume()
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // Our own state is unwrapped so the superclass gets back the state it saved. Any other
    // Parcelable is passed on unchanged. View visibility is not set here; only the presenter is
    // paused or resumed.
    if (state is SavedState) {
      super.onRestoreInstanceState(state.superState)
      if (state.isHidden) {
        Timber.tag(logTag).d("save state said it should be hidden")
        presenter.pause()
      } else {
        Timber.tag(logTag).d("save state said it should be shown")
        presenter.resume()
      }
    } else {
      super.onRestoreInstanceState(state)
    }
  }

  override fun onSaveInstanceState(): Parcelable {
    // The hidden flag comes from the presenter, not from view visibility. The !! throws if the
    // superclass returns no state.
    return SavedState(super.onSaveInstanceState()!!).also { it.isHidden = !presenter.isVisible() }
  }

  class SavedState : BaseSavedState, Parcelable {
    var isHidden = false

    constructor(source: Parcel) : super(source) {
      // Must read in the order writeToParcel writes: superclass fields first, then this int. Only
      // 1 counts as hidden.
      isHidden = source.readInt() == 1
    }

    constructor(superState: Parcelable) : super(superState)

    override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeInt(isHidden.toInt())
    }

    override fun describeContents() = 0

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<SavedState> = SavedStateCreator()
    }
  }

  fun setPersonalInfo(personalInformation: PersonalInformation?) {
    // The age keyword is null when either the information or its age is null. Gender is always
    // sent as the same fixed value.
    userDataKeywords = presenter.createKeywords(
        mapOf(
            "m_gender" to "m",
            "m_age" to personalInformation?.age?.toString()
        )
    )
  }
}
