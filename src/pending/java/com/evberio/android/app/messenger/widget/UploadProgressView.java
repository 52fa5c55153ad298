/*
 * Displays one picture upload (thumbnail, description text, counter, progress bar and cancel
 * button) as the passive view of a presenter that holds the upload logic. Three local-broadcast
 * receivers relay progress, completion (including duplicates) and cancellation events from the
 * upload service into the presenter. They are registered and unregistered through the UploadView
 * methods. The presenter is created in init after the views are bound, and it is told about window
 * attach and detach, cancel clicks, and state save and restore. The view, in turn, exposes setters
 * and starts or cancels uploads through UploadPictureService.
 */
package com.evberio.android.app.messenger.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evberio.android.app.R;
import com.evberio.android.app.content.model.PRPicture;
import com.evberio.android.app.picturemanagement.upload.UploadPictureService;
import com.evberio.android.app.pictures.loader.ImageLoader;

public class UploadProgressView extends FrameLayout implements UploadView {

    ImageView cancelButton;
    TextView counterView;
    TextView descriptionView;

    SimpleDraweeView image;
    ContentLoadingProgressBar progressBar;

    /**
     * The presenter is created in init with this view, and every receiver and lifecycle callback
     * dereferences it.
     */
    private UploadPresenterContract presenter;

    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are dropped. A missing progress extra becomes 0, and an
            // absent picture URL arrives as null.
            if (intent == null || intent.getExtras() == null) return;
            int progress = intent.getIntExtra("KEY_PICTURE_UPLOAD_PROGRESS", 0);
            Uri pictureUrl = (Uri) intent.getExtras().get("EXTRA_PICTURE_URL");
            // The progress bar's indeterminate state is passed along with the progress.
            presenter.onUploadProgress(progress, pictureUrl, progressBar.isIndeterminate());
        }
    };
    private final BroadcastReceiver uploadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) return;
            // This receiver gets both the uploaded and the duplicate actions (see
            // registerReceivers), so both reach the presenter as a finished upload.
            PRPicture picture = intent.getParcelableExtra("KEY_UPLOADED_PICTURE");
            Uri originalPictureUrl = (Uri) intent.getExtras().get("EXTRA_PICTURE_URL");
            presenter.onUploadFinished(originalPictureUrl, picture);
        }
    };
    private final BroadcastReceiver canceledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) return;
            Uri originalPictureUrl = (Uri) intent.getExtras().get("EXTRA_PICTURE_URL");
            presenter.onUploadCanceled(originalPictureUrl);
        }
    };

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Views must be bound before the click listener is attached, otherwise cancelButton would
        // still be null.
        inflate(getContext(), R.layout.upload_progress_view, this);
        bindViews();
        cancelButton.setOnClickListener(this::onCancelClicked);
        presenter = new UploadPresenter(this);
    }

    private void bindViews() {
        image = findViewById(R.id.image);
        cancelButton = findViewById(R.id.cancel_button);
        descriptionView = findViewById(R.id.item_description);
        counterView = findViewById(R.id.counter);
        progressBar = findViewById(R.id.progress_bar);
    }

    private void onCancelClicked(View view) {
        onCancel();
    }

    @Override
    public void showUploadingStart() {
        setText(getContext().getString(R.string.notification_uploading_picture_text_start));
    }

    @Override
    public void showThumbnail(Uri thumbNailUrl) {
        ImageLoader.loadImage(thumbNailUrl, image, false);
    }

    @Override
    public void hideCancelButton() {
        // INVISIBLE keeps the button's space so the layout does not shift, and clicks are switched
        // off as well.
        cancelButton.setVisibility(View.INVISIBLE);
        cancelButton.setClickable(false);
    }

    @Override
    public void setShown(boolean isShown) {
        setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void registerReceivers() {
        // These action strings must match the ones the upload service broadcasts exactly, because
        // any mismatch silently drops those events.
        IntentFilter intentFilter = new IntentFilter("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.UPLOAD_PICTURE_PROGESS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(progressReceiver, intentFilter);

        IntentFilter uploadFilter = new IntentFilter("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_UPLOADED");
        uploadFilter.addAction("com.evberio.android.app.picturemanagement.upload.UploadPictureService.action.PICTURE_DUPLICATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadedReceiver, uploadFilter);

        IntentFilter cancelFilter = new IntentFilter("ACTION_UPLOAD_CANCELED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(canceledReceiver, cancelFilter);
    }

    @Override
    public void cancelUpload(Uri pictureUrl) {
        UploadPictureService.cancelUpload(getContext(), pictureUrl);
    }

    @Override
    public void restartUpload(Uri originalPictureUrl, String description) {
        // Each restart passes the same fixed trailing arguments, so only the URL and description
        // vary between uploads.
        UploadPictureService.startUpload(
                getContext(),
                originalPictureUrl,
                description,
                "UNSORTED",
                false,
                null,
                1000,
                1500);
    }

    @Override
    public void unregisterReceivers() {
        // This releases all three receivers registered in registerReceivers.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadedReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(canceledReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(progressReceiver);
    }

    @Override
    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setClickable(true);
    }

    @Override
    public void showCancelingText() {
        setText(getContext().getString(R.string.notification_uploading_picture_text_cancel));
    }

    public void retryUpload(Uri pictureUrl) {
        presenter.retryUpload(pictureUrl);
    }

    public void bindUpload(PictureUploadListener listener, String description) {
        presenter.bindUpload(description, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not produced by this view's onSaveInstanceState goes straight to the parent.
        if (!(state instanceof UploadProgressViewSettings)) {
            super.onRestoreInstanceState(state);
            return;
        }
        UploadProgressViewSettings vs = (UploadProgressViewSettings) state;
        // The presenter restores from the wrapper first, then the parent gets back the state it
        // originally saved.
        presenter.restoreState(vs);
        super.onRestoreInstanceState(vs.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The parent state is wrapped, and the presenter fills the wrapper from the current
        // description text and progress bar value.
        UploadProgressViewSettings vs = new UploadProgressViewSettings(super.onSaveInstanceState());
        presenter.saveState(vs, descriptionView.getText().toString(), progressBar.getProgress());
        return vs;
    }

    /**
     * Cancel button clicks are routed here, and the presenter decides what happens next.
     */
    void onCancel() {
        presenter.onCancelClicked();
    }

    /**
     * Callers receive the finished picture through a listener handed to bindUpload.
     */
    public interface PictureUploadListener {
        void onPictureUploaded(PRPicture picture);
    }

    @Override
    public void setCounterText(String text) {
        counterView.setText(text);
    }

    @Override
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    @Override
    public void setProgressIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
    }

    @Override
    public void setText(String text) {
        descriptionView.setText(text);
    }
}
