package com.evberio.android.app.business.commands;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberio.android.app.authentication.account.data.local.model.PRAccount;
import com.evberio.android.app.business.net.BackendException;
import com.evberio.android.app.content.model.ModelFactory;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.core.EvbeRioApplication;
import com.evberio.android.app.media_viewer.picture_management.albums.data.remote.model.ProgressRequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Written from its callers (the class stands in no tree; UploadPictureService runs it, the
 * CommandFactory creates it): uploads a picture (a file or a bitmap) into an album, as the built
 * picture service does (multipart POST v4/pictures with the parts picture, album_id and comment),
 * in the session of the account in use. When both maxima are given, the picture is first scaled
 * so that its smaller side is at most maxSmallSide and its bigger side at most maxBigSide. The
 * progress of the upload is told to the progress listener in percent.
 */
public class UploadCommand extends BackendCommand {

    /**
     * Told how much of the picture was sent, in percent.
     */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final String filePath;
    private final Bitmap bitmap;
    private final String folderId;
    private final String comment;
    private final int maxSmallSide;
    private final int maxBigSide;
    private ProgressListener progressListener;

    UploadCommand(String filePath, Bitmap bitmap, String folderId, String comment, int maxSmallSide, int maxBigSide) {
        super(REQUEST_METHOD.POST, "pictures", (String) null);
        if (filePath == null && bitmap == null) {
            throw new IllegalArgumentException("Nothing to upload");
        }
        this.filePath = filePath;
        this.bitmap = bitmap;
        this.folderId = folderId;
        this.comment = comment;
        this.maxSmallSide = maxSmallSide;
        this.maxBigSide = maxBigSide;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Uploads the picture and gives the server's answer.
     */
    @Override
    public String execute() throws Exception {
        final String name = filePath != null ? new File(filePath).getName() : "picture.jpg";
        RequestBody picture = new ProgressRequestBody(RequestBody.create(JPEG, toJpeg()), percent -> {
            if (progressListener != null) {
                progressListener.onProgress(percent);
            }
            return Unit.INSTANCE;
        });

        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("picture", name, picture);
        if (folderId != null) {
            body.addPart(MultipartBody.Part.createFormData("album_id", null, RequestBody.create(TEXT, folderId)));
        }
        body.addPart(MultipartBody.Part.createFormData("comment", null, RequestBody.create(TEXT, comment == null ? "" : comment)));

        final String url = buildUrl();
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        addHeaders(request);
        // The body is multipart, not the JSON the other commands send.
        request.removeHeader("Content-type");
        PRAccount account = SessionManager.getInstance().getCurrentAccount();
        if (account != null && account.getSessionId() != null) {
            request.addHeader("X-Session-Id", account.getSessionId());
        }

        try (Response response = EvbeRioApplication.getInstance().getGlideOkHttpClient().get()
                .newCall(request.build()).execute()) {
            String answer = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                BackendException error = ModelFactory.createBackendException(response.code(), answer, url,
                        response.header(BackendException.HEADER_FIELD_KEY_CF_RAY), response.header("Content-type"), 0, 0);
                logException(error);
                throw error;
            }
            return answer;
        }
    }

    private byte[] toJpeg() throws IOException {
        Bitmap source = bitmap != null ? bitmap : BitmapFactory.decodeFile(filePath);
        if (source == null) {
            throw new IOException("Can not read the picture " + filePath);
        }
        Bitmap scaled = scale(source);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private Bitmap scale(Bitmap source) {
        if (maxSmallSide <= 0 || maxBigSide <= 0) {
            return source;
        }
        int small = Math.min(source.getWidth(), source.getHeight());
        int big = Math.max(source.getWidth(), source.getHeight());
        float factor = Math.min(1f, Math.min((float) maxSmallSide / small, (float) maxBigSide / big));
        if (factor >= 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * factor)),
                Math.max(1, Math.round(source.getHeight() * factor)), true);
    }
}
