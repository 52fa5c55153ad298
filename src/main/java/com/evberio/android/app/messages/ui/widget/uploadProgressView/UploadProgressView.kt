/*
 * Shows the upload state of pictures counted by UploadViewModel: uploadPicture hands a uri to the
 * view model, and its LiveData drive the view. A new current uri starts UploadPictureService and
 * refreshes the count label, visibility and status ids show or hide the view, and an uploaded
 * picture goes to uploadCallback, which is lateinit and must be set before that happens. Local
 * broadcasts from the upload service feed progress, completion, duplicates and cancellation back
 * into the view model. Receivers, observers and the retry click are set up on each attach, and
 * receivers and binding are dropped on detach.
 */
package com.evberio.android.app.messages.ui.widget.uploadProgressView

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.databinding.ItemPhotoBinding
import app.image.PictureLoader
import com.evberio.android.app.R
import com.evberio.android.app.core.data.model.PictureDom
import com.evberio.android.app.core.data.model.PictureType
import com.evberio.android.app.media_viewer.picture_management.albums.data.UploadPictureService
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.Lazy
import javax.inject.Inject
import picture.PictureListener
import picture.UploadViewModel

class UploadProgressView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), HasAndroidInjector, LifecycleObserver {
    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): AndroidInjector<Any> = injector

    @Inject
    lateinit var viewModelFactory: Lazy<ViewModelProvider.Factory>

    lateinit var uploadCallback: PictureListener

    private val viewModel: UploadViewModel by lazy { createViewModel() }

    /**
     * Progress defaults to 0 when the extra is missing, and updateProgress ignores it unless the
     * uri matches the view model's current picture.
     */
    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                updateProgress(
                    intent.getIntExtra("KEY_PICTURE_UPLOAD_PROGRESS", 0),
                    intent.extras!!.get("EXTRA_PICTURE_URL") as Uri?
                )
            }
        }
    }

    /**
     * This receiver is registered for both the uploaded and the duplicate actions, so a duplicate
     * reaches the view model the same way as a finished upload, with whatever picture extra it
     * carries.
     */
    private val uploadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {

                setUploadedPicture(
                    picture = intent.getParcelableExtra("KEY_UPLOADED_PICTURE"),
                    uri = intent.extras!!.get("EXTRA_PICTURE_URL") as Uri
                )
            }
        }
    }

    /**
     * A cancellation goes to cancelUpload, which reports the uri to the view model as finished
     * without a picture.
     */
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.extras != null) {
                cancelUpload(
                    intent.extras!!.get("EXTRA_PICTURE_URL") as Uri
                )
            }
        }
    }

    private var binding: ItemPhotoBinding? = null

    init {
        // The layout is inflated with this view as its attached parent, so the item layout becomes
        // child 0, which onAttachedToWindow rebinds after a detach has cleared binding.
        binding = ItemPhotoBinding.inflate(LayoutInflater.from(context).context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)
    }

    private fun notifyPictureUploaded(dom: PictureDom) {
        uploadCallback.onPictureLoaded(dom)
    }

    private fun showPicturePreview(uri: Uri) {
        binding?.badgeImage?.let {
            PictureLoader.showPicture(
                null, it, PictureType.Picture(false, uri)
            )
        }
    }

    /**
     * The avatar image is the retry button that retryUpload hides, and it is shown again here
     * before the uri goes to the upload service.
     */
    private fun startUpload(uri: Uri) {
        binding?.avatarImage?.visibility = View.VISIBLE
        UploadPictureService.startUploadService(context, uri, "UNSORTED", false, null, 1000, 1500)
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(uploadedReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver)
    }

    /**
     * The view model is scoped to the view tree's ViewModelStoreOwner, so views under one owner
     * share an instance; because the property is lazy, it is created on first use, and !! throws
     * if no owner is set by then.
     */
    private fun createViewModel() = ViewModelProvider(findViewTreeViewModelStoreOwner()!!).get(UploadViewModel::class.java)

    /**
     * Nothing happens when no picture is counted; otherwise the retry button is hidden, the status
     * shows the retrying text, and the service is asked to cancel the current upload.
     */
    private fun retryUpload() {
        if (viewModel.pictureCount() > 0) {
            binding?.avatarImage?.visibility = View.INVISIBLE
            binding?.statusText?.text = context.getString(R.string.retrying_upload)
            UploadPictureService.cancelUpload(context, viewModel.currentPictureUri())
        }
    }

    private fun setUploadedPicture(uri: Uri?, picture: PictureDom?) {
        viewModel.onPictureUploaded(uri, picture)
    }

    /**
     * With two pictures and the first one current, a broadcast of 40 for that uri sets the bar to
     * 40, while one for the second uri is dropped.
     */
    private fun updateProgress(progress: Int, uri: Uri?) {
        if (viewModel.pictureCount() > 0 && viewModel.currentPictureUri() == uri)
            binding?.progressBar?.progress = progress
    }

    /**
     * Each of the three registrations here is matched by an unregister in unregisterReceivers,
     * which runs on detach; this runs on every attach, so the pairs must stay balanced.
     */
    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(progressReceiver,
                IntentFilter("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.UPLOAD_PICTURE_PROGESS"))

        val filter = IntentFilter("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_UPLOADED")
        filter.addAction("com.evberio.android.app.media_viewer.albums.data.UploadPictureService.action.PICTURE_DUPLICATE")
        LocalBroadcastManager.getInstance(context).registerReceiver(uploadedReceiver, filter)

        LocalBroadcastManager.getInstance(context).registerReceiver(cancelReceiver, IntentFilter("ACTION_UPLOAD_CANCELED"))
    }

    private fun setupClickListener() {
        binding?.avatarImage?.setOnClickListener {
            onButtonClick(it)
        }
    }

    private fun onButtonClick(view: View) {
        retryUpload()
    }

    /**
     * The label always shows 1 over the count, for example "1/3" when three pictures are counted.
     */
    private fun updateCountLabel() {
        binding?.nameText?.text = "1/${viewModel.pictureCount()}"
    }

    /**
     * Becoming visible also reloads the preview for the current uri, if there is one; GONE means
     * the hidden view takes no layout space.
     */
    private fun applyVisibility(visible: Boolean) {
        if (visible) {
            setVisibility(View.VISIBLE)
            viewModel.currentPictureUri()?.let { showPicturePreview(it) }
        } else {
            setVisibility(View.GONE)
        }
    }

    /**
     * Each new current uri starts its own upload through the service.
     */
    private fun onPictureUriChanged(uri: Uri) {
        startUpload(uri)
        updateCountLabel()
    }

    /**
     * A null status id hides the whole view, while a non-null one sets the text and refreshes the
     * preview and the count label.
     */
    private fun onMessageChanged(messageResId: Int?) {
        messageResId?.let { resId ->
            binding?.statusText?.text = context.getString(resId)
            viewModel.currentPictureUri()?.let { showPicturePreview(it) }
            updateCountLabel()
        }
        if (messageResId == null)
            setVisibility(View.GONE)
    }

    /**
     * The upload starts in onPictureUriChanged, when the view model's pictureUri LiveData emits,
     * rather than here.
     */
    fun uploadPicture(uri: Uri) {
        viewModel.upload(uri)
    }

    fun attachUploadCallback(_uploadCallback: PictureListener) {
        uploadCallback = _uploadCallback
    }

    /**
     * A cancellation is reported through the one-argument onPictureUploaded, the same way as an
     * upload finished without a picture.
     */
    fun cancelUpload(uri: Uri) {
        viewModel.onPictureUploaded(uri)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again binds the views inflated in init once more.
        binding = binding ?: ItemPhotoBinding.bind(getChildAt(0))
        observeViewModel()
        registerReceivers()
        setupClickListener()
    }

    /**
     * Observers are not removed here; they stay registered until the lifecycle owner's lifecycle
     * ends.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterReceivers()
        // After detach, views are released and every binding?. call is a no-op until the view is
        // attached again.
        binding = null
    }

    /**
     * Observers are bound to the view tree's lifecycle owner; get returns null, and !! throws, if
     * none is set. Each observer wraps a reference to this view's own function, so on a re-attach
     * LiveData finds it already registered and neither adds it again nor delivers the current
     * values (and so the current upload) once more.
     */
    fun observeViewModel() {
        // set visibility
        viewModel.visibility().observe(findViewTreeLifecycleOwner()!!, FunctionObserver(::applyVisibility))

        viewModel.pictureUri().observe(findViewTreeLifecycleOwner()!!, FunctionObserver(::onPictureUriChanged))

        // set messages
        viewModel.statusResId().observe(findViewTreeLifecycleOwner()!!, FunctionObserver(::onMessageChanged))

        viewModel.uploadedPicture().observe(findViewTreeLifecycleOwner()!!, FunctionObserver(::notifyPictureUploaded))
    }
}
