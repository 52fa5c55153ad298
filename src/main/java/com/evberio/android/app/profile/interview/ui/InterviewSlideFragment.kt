/*
 * Shows one interview slide as a fragment whose content is built by the injected presenter. In
 * onViewCreated it reads a slide name from the arguments, gets the matching slide from the
 * presenter, and passes it on with the host's listener and the picture compressor. The presenter
 * then calls the add… methods, which put stat views into bodyLayout, and the show, hide and set
 * methods, which change the header, price and footer text. The order of lifecycle calls matters:
 * onAttach injects the fields and takes the listener, onCreate builds pictureChooser, and the
 * binding exists only from onCreateView to onDestroyView. Activity results and permission results
 * go to pictureChooser.
 */
package com.evberio.android.app.profile.interview.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.evberio.android.app.R
import com.evberio.android.app.core.data.preferences.AppPreferences
import com.evberio.android.app.core.utils.UiMessageHelper
import com.evberio.android.app.profile.data.model.personal_information.EnumWithValueResource
import app.databinding.CardItemBinding
import injection.FragmentInjector
import app.util.extensions.setGone
import app.util.extensions.setVisible
import app.interview.InterviewContract
import app.interview.InterviewView
import app.profile.navigation.ProfileStat
import app.picture.PictureChooser
import app.picture.PictureCompressor
import app.vellarel.InterviewListener
import app.vellarel.VellaRelSlide
import profile.stat.GridChoiceView
import profile.stat.GridStatView
import profile.stat.HeadlineStatView
import profile.stat.MultiChoiceChipView
import profile.stat.PictureSlotView
import profile.stat.PictureStatView
import profile.stat.SingleChoiceSliderView
import profile.stat.SingleChoiceStatView
import profile.stat.SliderStatView
import profile.stat.StatBindingView
import profile.stat.TargetAgeSliderView
import statviews.ChoiceStatView
import javax.inject.Inject

class InterviewSlideFragment : Fragment(), InterviewView {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every view update uses a safe call, so a
     * presenter call that arrives while no view exists does nothing instead of throwing.
     */
    private var binding: CardItemBinding? = null

    /**
     * Assigned in onAttach by casting the host context. It is read only in onViewCreated, which
     * always comes after attach.
     */
    private lateinit var profileStatResultListener: InterviewListener
    private lateinit var slide: VellaRelSlide

    @Inject
    lateinit var presenter: InterviewContract

    @Inject
    lateinit var pictureHandler: PictureCompressor

    private lateinit var pictureChooser: PictureChooser

    /**
     * A value of -1 is MATCH_PARENT and -2 is WRAP_CONTENT. matchParams fills both dimensions, and
     * wrapParams fills the width and wraps the height. Each add… method chooses one of these two
     * instances, and the same instance is reused across views.
     */
    private val matchParams = LinearLayout.LayoutParams(-1, -1)
    private val wrapParams = LinearLayout.LayoutParams(-1, -2)

    private lateinit var uploadPictureView: PictureSlotView

    /**
     * The Unit? return is null when the binding is gone, which shows the presenter that the title
     * was not set.
     */
    override fun setTitle(@StringRes id: Int): Unit? = binding?.badgeText?.setText(id)

    /**
     * Taps on imageView end the slide through the presenter. The clicked view is passed in but not
     * read.
     */
    private fun onContinueClicked(view: View) {
        presenter.onFinish()
    }

    override fun showFinishSectionFooter() {
        binding?.footerText?.text = getString(R.string.card_stack_finish_section_text)
    }

    override fun hidePriceText() {
        binding?.priceText?.setGone()
        binding?.divider?.setGone()
    }

    // shows the picture at the given uri in the upload view
    override fun showPictureUri(uri: Uri) {
        // addPictureSlotView must have run first, since uploadPictureView is lateinit and unset until
        // then.
        uploadPictureView.setUri(uri)
    }

    override fun showBlockingError() {
        UiMessageHelper.showBlockingError(
            requireContext(),
            getString(R.string.card_stack_finish_exit_dialog_text), null
        )
    }

    override fun addPictureSlotView(profileStat: ProfileStat, id: Int) {
        // Each call builds a new slot view and replaces the reference, so showPictureUri only reaches the
        // most recent one.
        uploadPictureView = PictureSlotView(activity, requireContext(), profileStat, presenter, pictureChooser).apply { setId(id) }
        // Setting isScrollContainer to false tells the window that this scroll view should not be
        // resized when the soft keyboard opens. Only the picture slot, picture, headline, choice
        // and binding adders set it, and nothing here sets it back to true.
        binding?.scrollView?.isScrollContainer = false
        binding?.bodyLayout?.addView(uploadPictureView, wrapParams)
    }

    override fun showPriceText() {
        binding?.priceText?.setVisible()
        binding?.divider?.setVisible()
    }

    /**
     * Grid, headline, target-age, binding and slide-text views are added with matchParams. All
     * other views use wrapParams.
     */
    override fun addGridChoiceView(profileStat: ProfileStat, id: Int) {
        GridChoiceView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, matchParams)
        }
    }

    override fun addPictureStatView(profileStat: ProfileStat, id: Int) {
        PictureStatView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.scrollView?.isScrollContainer = false
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun addHeadlineStatView(profileStat: ProfileStat, id: Int) {
        HeadlineStatView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.scrollView?.isScrollContainer = false
            binding?.bodyLayout?.addView(this, matchParams)
        }
    }

    override fun showMessage(errorString: String) {
        binding?.titleText?.text = errorString
        binding?.titleText?.setVisible()
    }

    override fun addSliderStatView(userPreferences: AppPreferences, profileStat: ProfileStat, id: Int) {
        SliderStatView(requireContext(), profileStat, presenter, userPreferences).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun showFinishSectionSubtitle() {
        binding?.subtitleText?.text = getString(R.string.card_stack_finish_section_text)
    }

    override fun addTargetAgeSliderView(profileStat: ProfileStat, id: Int) {
        TargetAgeSliderView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, matchParams)
        }
    }

    override fun addMultiChoiceChipView(profileStat: ProfileStat, id: Int) {
        MultiChoiceChipView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun addChoiceStatView(profileStat: ProfileStat, id: Int) {
        ChoiceStatView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.scrollView?.isScrollContainer = false
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun addGridStatView(profileStat: ProfileStat, id: Int) {
        GridStatView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, matchParams)
        }
    }

    override fun addSingleChoiceSliderView(profileStat: ProfileStat, id: Int) {
        SingleChoiceSliderView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun addSlideTextView(profileStat: ProfileStat, id: Int) {
        // Unlike the other adders, this one sets layoutParams on the view itself, uses the
        // one-argument addView, and builds the view from the nullable context rather than
        // requireContext. Its text is whatever slide.toString() returns.
        TextView(context).apply {
            text = slide.toString()
            gravity = Gravity.CENTER
            layoutParams = matchParams
            binding?.bodyLayout?.addView(this)
        }
    }

    override fun setSelectedValuesText(profileStat: ProfileStat) {
        // Only the values that are EnumWithValueResource are kept, and each is turned into its
        // string resource. For example, two such values that resolve to "Hiking" and "Reading",
        // plus one value of another type, give "Hiking, Reading". If no values match, the result
        // is an empty string.
        val text = profileStat.values.filterIsInstance<EnumWithValueResource>()
            .map { getString(it.valueResource) }
            .joinToString(", ")
        binding?.priceText?.text = text
    }

    /**
     * This must be called before badgeText or priceText change, because beginDelayedTransition
     * animates the next layout pass under cardLayout. Only those two views are animated, and the
     * result argument is not read.
     */
    override fun beginValueTransition(result: ProfileStat) {
        binding?.let {
            val transition: Transition = AutoTransition()
            transition.addTarget(it.badgeText)
            transition.addTarget(it.priceText)
            TransitionManager.beginDelayedTransition(it.cardLayout, transition)
        }
    }

    override fun addStatBindingView(profileStat: ProfileStat, id: Int) {
        StatBindingView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.scrollView?.isScrollContainer = false
            binding?.bodyLayout?.addView(this, matchParams)
        }
    }

    override fun addSingleChoiceStatView(profileStat: ProfileStat, id: Int) {
        SingleChoiceStatView(requireContext(), profileStat, presenter).apply {
            this.id = id
            binding?.bodyLayout?.addView(this, wrapParams)
        }
    }

    override fun hideTitle(): Unit? = binding?.badgeText?.setGone()

    override fun hideSubtitle(): Unit? = binding?.subtitleText?.setGone()


    override fun hideFooterText(): Unit? = binding?.footerText?.setGone()

    override fun hideMessage(): Unit? = binding?.titleText?.setGone()

    override fun setSubtitle(id: Int): Unit? = binding?.subtitleText?.setText(id)

    override fun setFooterText(id: Int): Unit? = binding?.footerText?.setText(id)

    /**
     * Starting from the fragment means the result comes back to this fragment's onActivityResult
     * below.
     */
    override fun startIntentForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        // Every result is forwarded to pictureChooser whatever its requestCode. pictureChooser
        // checks the code and the result.
        pictureChooser.handleActivityResult(activity, requestCode, resultCode, imageReturnedIntent)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenter and pictureHandler are set before
        // onCreate passes presenter to PictureChooser.
        FragmentInjector.inject(this)

        super.onAttach(context)


        try {
            // A host that does not implement InterviewListener fails here with a
            // ClassCastException whose message names the context.
            profileStatResultListener = context as InterviewListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement ProfileStatResultListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The chooser gets savedInstanceState, which is null on a first creation and holds the
        // saved bundle after the fragment is recreated.
        pictureChooser = PictureChooser(presenter, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CardItemBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only the request code and the grant results are forwarded; the permission names are
        // dropped.
        pictureChooser.handlePermissionResult(activity, requestCode, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The key is the slide name that Factory.newInstance stored under the same
        // "interview_slide" key.
        val key = arguments?.getString("interview_slide") ?: ""
        // slide is assigned here, so addSlideTextView and anything else reading it needs the view to
        // have been created first.
        slide = presenter.findItem(key)
        // Binding runs after the view is inflated, so the presenter's add and show calls reach
        // live views inside binding.
        presenter.bindItem(slide, profileStatResultListener, pictureHandler)

        binding?.imageView?.setOnClickListener {
            onContinueClicked(it)
        }
    }

    companion object Factory {
        /**
         * Only slide.name, a String, is stored in the arguments. The fragment rebuilds the slide
         * from that name in onViewCreated, so the name is all that has to survive when the
         * fragment is recreated.
         */
        fun newInstance(slide: VellaRelSlide) = InterviewSlideFragment().apply {
            arguments = bundleOf("interview_slide" to slide.name)
        }
    }
}
