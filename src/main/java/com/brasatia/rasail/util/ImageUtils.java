/*
 * Loads remote images with Picasso and writes bitmaps to external storage as JPEGs.
 * loadWithSpinner ties a spinner and panel to one load. saveBitmap empties a share folder and
 * writes one timestamped file into it. saveImageFromUrl loads an item's image, writes it on a
 * background thread, requests a media scan and hands the file to MediaSaveListener for the saved
 * notice, with pendingTargets shared between starting a save and its Picasso callbacks.
 */
package com.brasatia.rasail.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.data.ItemModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ImageUtils {

    public static String defaultTag = "come";
    public final static SecureRandom random = new SecureRandom();
    /**
     * Picasso holds a Target only weakly, so each pending save keeps its Target here until its
     * load ends.
     */
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * Returns any int, negative or zero included.
     */
    public static int nextRandomInt() {
        return random.nextInt();
    }

    /**
     * Shows the panel and its spinner and loads url into image. The spinner stays until the load
     * succeeds; a failed load hides the whole panel.
     */
    public static void loadWithSpinner(ImageView image, String url, final View spinner, final View panel) {
        panel.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        Picasso.with(image.getContext()).load(url).into(image, new Callback() {
            @Override
            public void onSuccess() {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                panel.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Deletes everything already in the share folder before writing, so the folder keeps only the
     * newest image. If listing or deleting fails, the error is swallowed and the write still goes
     * ahead; a failure opening or writing the new file throws IOException to the caller.
     */
    public static File saveBitmap(Bitmap bmp) throws IOException {
        // Names go to the second, as in yyyy-MM-dd-HH-mm-ss.jpg, so two saves in the same second
        // share a name and the later one overwrites the earlier. Locale.US keeps the digits ASCII
        // under any device locale.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        String mPath = Environment.getExternalStorageDirectory() + "/Android/data/com.brasatia.rasail/share/";
        String fileName = timeStamp + ".jpg";
        File directory = new File(mPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        try {
            File[] files = directory.listFiles();
            for (File f : files) {
                try {
                    f.delete();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        File imageFile = new File(mPath + fileName);
        FileOutputStream out = new FileOutputStream(imageFile);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return imageFile;
    }


    /**
     * Returns before anything is saved. Picasso loads the image, and the bitmap is then written on
     * a new thread, which keeps JPEG encoding and file I/O off the main thread where Picasso calls
     * Target methods. A failed load saves nothing and shows no notice.
     */
    public static void saveImageFromUrl(ItemModel model, Context context) {
        String url = model.img;
        AppUtil.logDebug(model.img, "saveImageByGlide");

        AppUtil.getStringPref(context, "directory_name", context.getString(R.string.app_name));

        try {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The target leaves the set on success here and on failure below, so each
                    // finished load releases it.
                    pendingTargets.remove(this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.logDebug("onBitmapLoaded");


                            String dirName = AppUtil.getStringPref(context, "directory_name", context.getString(R.string.app_name));
                            File file = new File(AppUtil.getImageFilePath(new SecureRandom().nextInt(), dirName));
                            // If the path already exists, createNewFile is skipped and the stream
                            // below overwrites that file.
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                FileOutputStream ostream = new FileOutputStream(String.valueOf(file));
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                ostream.close();
                                AppUtil.logDebug("saveImage");
                                // Both this broadcast and MediaSaveListener request a scan; only
                                // the listener's callback leads to the saved notice.
                                Intent mediaScanIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(file);
                                mediaScanIntent.setData(contentUri);
                                context.sendBroadcast(mediaScanIntent);

                                // The constructor connects the scanner, so creating the object
                                // starts the scan; no reference is kept.
                                new MediaSaveListener(context, file,model);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Added before into(): when the image is already in memory, Picasso calls
            // onBitmapLoaded inside into(), and adding afterwards would leave the target in the
            // set for good.
            pendingTargets.add(target);
            Picasso.with(context).load(url).into(target);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
