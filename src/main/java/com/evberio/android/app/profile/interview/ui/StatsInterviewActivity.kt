/*
 * Runs an interview as animated card fragments, driven by a presenter through the view interface.
 * onCreate restores saved view settings or builds new ones, reads an optional profile from the
 * launching intent and passes both to renderStats. The presenter then calls showItem, hideItem and
 * removeItem to place slide fragments, and the title, subtitle and card methods to change what is
 * visible. Callbacks from the fragments come in through the listener methods and go straight on to
 * the presenter. Settings are saved under the same bundle key that onCreate reads.
 */
package com.evberio.android.app.profile.interview.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.evberio.android.app.R
import app.core.ui.BaseActivity
import app.databinding.TwoCardLayoutBinding
import app.interview.InterviewPresenter
import app.interview.StatsInterviewView
import app.profile.navigation.ProfileStat
import app.vellarel.InterviewListener
import app.vellarel.VellaRelSlide
import app.util.extensions.setGone
import app.util.extensions.setInvisible
import app.util.extensions.setVisible
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import com.evberio.android.app.profile.data.model.ProfileDom
import com.evberio.android.app.profile.edit.ui.EditProfileActivity
import com.evberio.android.app.profile.interview.usecases.StatsInterviewViewSettings
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.util.Random
import javax.inject.Inject

/**
 * Implements HasAndroidInjector so fragments hosted here can get their dependencies from this
 * activity's injector.
 */
class StatsInterviewActivity : BaseActivity(), StatsInterviewView, InterviewListener, HasAndroidInjector {
  @Inject
  lateinit var presenter: InterviewPresenter

  @Inject
  lateinit var injector: DispatchingAndroidInjector<Any>
  override fun androidInjector(): AndroidInjector<Any> = injector

  /**
   * Set in onCreate, either from the saved bundle or as a new default instance, so it must not be
   * read before onCreate runs.
   */
  lateinit var viewSettings: StatsInterviewViewSettings
  lateinit var binding: TwoCardLayoutBinding

  // Card animations are picked at random from these sets
  private val forwardAnimations =
      arrayOf(R.anim.card_flip_left_in, R.anim.card_flip_right_in, R.anim.card_flip_top_in)

  /**
   * Exit animations for removeItem. The entry animation for the same transaction is drawn
   * separately from backwardReverseAnimations, so a left back-in entry may be paired with a top
   * exit.
   */
  private val backwardAnimations =
      arrayOf(R.anim.card_flip_left_out, R.anim.card_flip_right_out, R.anim.card_flip_top_out)

  private val backwardReverseAnimations =
      arrayOf(R.anim.card_flip_left_back_in, R.anim.card_flip_right_back_in, R.anim.card_flip_top_back_in)

  private val random = Random()

  private fun initViews() {
    // A tap on the title starts the interview and a tap on the subtitle finishes it. dismiss,
    // onRetry and showLoading change how the subtitle looks, but its click always calls onFinish.
    binding.titleText.setOnClickListener { presenter.onStart() }
    binding.subtitleText.setOnClickListener { presenter.onFinish() }
  }

  /**
   * Shared by the three slide methods. Each fragment is tagged with its slide's name so later
   * findFragmentByTag lookups return the same instance. If the fragment is already added, the
   * method returns and the transaction, along with its animations, is never committed.
   */
  private fun addFragment(fragment: Fragment, transaction: FragmentTransaction, slide: VellaRelSlide) {
    if (fragment.isAdded) return
    transaction.add(R.id.container, fragment, slide.name)
    transaction.commit()
  }

  override fun showItem(current: VellaRelSlide) {
    val supportFragmentManager = supportFragmentManager
    val transaction = supportFragmentManager.beginTransaction()
    // One of the three entry animations is chosen at random, while the exit animation is always
    // the same.
    transaction.setCustomAnimations(
        forwardAnimations[random.nextInt(forwardAnimations.size)],
        R.anim.card_flip_down_out)

    // Reuses the fragment already held under this slide's name, and creates a new one only if none
    // is found.
    val fragment = supportFragmentManager.findFragmentByTag(current.name) ?: InterviewSlideFragment.newInstance(current)
    addFragment(fragment, transaction, current)
  }

  override fun hideItem(current: VellaRelSlide) {
    val supportFragmentManager = supportFragmentManager
    val transaction = supportFragmentManager.beginTransaction()

    transaction.setCustomAnimations(
        R.anim.card_slide_in,
        R.anim.card_slide_out)

    val fragment = supportFragmentManager.findFragmentByTag(current.name) ?: InterviewSlideFragment.newInstance(current)
    addFragment(fragment, transaction, current)
  }

  override fun removeItem(current: VellaRelSlide) {
    val supportFragmentManager = supportFragmentManager
    val transaction = supportFragmentManager.beginTransaction()
    transaction.setCustomAnimations(
        backwardReverseAnimations[random.nextInt(backwardReverseAnimations.size)],
        backwardAnimations[random.nextInt(backwardAnimations.size)]
    )

    val fragment = supportFragmentManager.findFragmentByTag(current.name) ?: InterviewSlideFragment.newInstance(current)
    addFragment(fragment, transaction, current)
  }

  override fun dismiss() {
    // Puts the subtitle back into its blue, clickable style with the "no" label, the same styling
    // showLoading uses.
    binding.subtitleText.setTextColor(ContextCompat.getColorStateList(this, R.color.main_blue_color))
    binding.subtitleText.text = getString(R.string.interview_onboarding_button_no)
    binding.subtitleText.background = AppCompatResources.getDrawable(this, R.drawable.selectable_item_background)
  }

  override fun onProfileStatSelected(profileStat: ProfileStat) = presenter.onProfileStatSelected(profileStat)

  override fun hideTitle() {
    binding.titleText.setInvisible()
  }

  override fun showTitle() {
    binding.titleText.setVisible()
  }

  override fun onRetry() {
    // Error style: red text with no background, and the label reused from the error dialog's
    // action button.
    binding.subtitleText.setTextColor(ContextCompat.getColorStateList(this, R.color.red))
    binding.subtitleText.text = getString(R.string.default_error_dialog_action_button)
    binding.subtitleText.background = null
  }

  override fun showLoading() {
    binding.subtitleText.setTextColor(ContextCompat.getColorStateList(this, R.color.main_blue_color))
    binding.subtitleText.text = getString(R.string.state_lodaing)
    binding.subtitleText.background = AppCompatResources.getDrawable(this, R.drawable.selectable_item_background)
  }

  override fun hideCards() {
    binding.firstCard.setGone()
    binding.secondCard.setGone()
  }

  override fun showCards() {
    binding.firstCard.setVisible()
    binding.secondCard.setVisible()
  }

  override fun uploadPicture(uri: Uri) = UploadPictureService.uploadProfilePictureQuietly(this, uri)

  override fun onResultReceived(result: ProfileStat) = presenter.onResultReceived(result)

  override fun onCreate(savedInstanceState: Bundle?) {
    // Injection happens before super.onCreate, so the presenter and injector are set before any
    // fragment restored by the superclass asks to be injected.
    AndroidInjection.inject(this)
    super.onCreate(savedInstanceState)

    binding = TwoCardLayoutBinding.inflate(layoutInflater)
    setContentView(binding.root)

    initViews()

    // Reads the key that onSaveInstanceState writes. On first launch the bundle is null and
    // default settings are used.
    viewSettings = savedInstanceState?.getParcelable<StatsInterviewViewSettings>("stats_interview_view_model")
        ?: StatsInterviewViewSettings()

    // Null when the intent carries no profile. The presenter receives that null as it is.
    val profileSource: ProfileDom? = intent?.getParcelableExtra<ProfileDom>("key_stats_interview_profile")

    presenter.renderStats(viewSettings, profileSource)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dispose()
  }

  override fun onSkip() = presenter.onSkip()

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Passes the permission result to every fragment in the manager, so the slide fragment that
    // asked for the permission receives it.
    supportFragmentManager.fragments.forEach { fragment ->
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Saves the presenter's current settings, not the viewSettings field, so the state onCreate
    // restores includes any changes the presenter made.
    outState.putParcelable("stats_interview_view_model", presenter.getViewSettings())
  }

  override fun showProfile(profile: ProfileDom) {
    // Opens the profile editor without passing it the given profile. The interview then finishes,
    // so going back does not return to it.
    startActivity(Intent(this, EditProfileActivity::class.java))
    finish()
  }
}
