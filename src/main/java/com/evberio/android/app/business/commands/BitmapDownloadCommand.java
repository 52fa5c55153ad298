package com.evberio.android.app.business.commands;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evberio.android.app.core.Command;
import com.evberio.android.app.core.EvbeRioApplication;

import java.io.IOException;
import java.io.InputStream;

import app.imageformat.AppInfo;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Used by its callers (PictureService downloads through it): loads
 * the picture at a url with the app's plain OkHttp client and decodes it. The request names the app
 * and device of the given AppInfo as its user agent.
 */
public class BitmapDownloadCommand implements Command<Bitmap> {

    private final String url;
    private final AppInfo appInfo;

    public BitmapDownloadCommand(String url, AppInfo appInfo) {
        if (url == null) {
            throw new IllegalArgumentException("url must not be null");
        }
        this.url = url;
        this.appInfo = appInfo;
    }

    /**
     * The decoded picture, or null when the answer holds no picture.
     *
     * @throws IOException when the server answers with an error or can't be reached
     */
    @Override
    public Bitmap execute() throws Exception {
        Request.Builder request = new Request.Builder().url(url).get();
        if (appInfo != null) {
            request.header("User-Agent", appInfo.appId() + "/" + appInfo.appVersion()
                    + " (" + appInfo.osVersion() + "; " + appInfo.deviceName() + ")");
        }
        try (Response response = EvbeRioApplication.getInstance().getGlideOkHttpClient().get()
                .newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Picture download failed with " + response.code() + ": " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            try (InputStream in = body.byteStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
