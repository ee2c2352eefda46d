/*
 * Scans one saved file into the media store and then tells the user it was saved. The constructor
 * connects the scanner, and the connection callback scans the file. When the scan completes, a
 * notification is shown if the "notify_image_save_not" preference is on (default true), a toast
 * follows on the main thread either way, and the connection is closed.
 */
package com.brasatia.rasail.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brasatia.rasail.R;
import com.brasatia.rasail.data.ItemModel;

import java.io.File;

public class MediaSaveListener implements MediaScannerConnection.MediaScannerConnectionClient {
    private final File file;
    private final MediaScannerConnection scanner;
    private int retries = 1;
    Context context;
    ItemModel item;

    public MediaSaveListener(final Context context, final File file,ItemModel item) {
        this.file = file;
        this.item = item;
        this.context = context;
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null mime type lets the scanner infer it from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(final String path, final Uri uri) {
        // Errors from the notice are caught so that the disconnect below still runs.
        try {



            notifySaved(uri,path);

        } catch (Exception e) {
            e.printStackTrace();
        }

        scanner.disconnect();
    }

    /**
     * The last argument to notifyImageSaved is a random int for .gif files; otherwise it is
     * item.id parsed as an int ("42" gives 42), or 0 when item.id is not numeric.
     */
    private void notifySaved(final Uri uri,final String path) {
        AppUtil.logDebug("setSaveUri", path);

        if(AppUtil.getBooleanPref("notify_image_save_not",true)) {
            if (file.getAbsolutePath().endsWith(".gif")) {
                AppUtil.notifyImageSaved(context, context.getString(R.string.image_saved), context.getString(R.string.image_saved), uri, new File(path), item.id, ImageUtils.nextRandomInt());
            } else {

                try {
                    AppUtil.notifyImageSaved(context, context.getString(R.string.image_saved), context.getString(R.string.image_saved), uri, new File(path), item.id, Integer.parseInt(item.id));
                } catch (NumberFormatException e) {
                    AppUtil.notifyImageSaved(context, context.getString(R.string.image_saved), context.getString(R.string.image_saved), uri, new File(path), item.id, 0);
                    e.printStackTrace();
                }
            }
        }
        showSavedMessage(uri, path);
    }

    private void showSavedMessage(final Uri uri, final String path) {

        // Posted to the main looper so the toast is shown there, whatever thread called this
        // method. The "$" in the message becomes the directory_name preference, or the app name
        // when that is unset.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtil.showShortToast(context.getString(R.string.image_saved).replace("$", AppUtil.getStringPref(context, "directory_name", context.getString(R.string.app_name))), Constants.PLAIN_TOAST_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


}
