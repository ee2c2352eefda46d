// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (the Facebook app is not rebuilt).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Hands the link, quote and hashtag to an ACTION_SEND text intent (to the Facebook app when it is
 * installed) and reports the share to the registered callback once the intent is out.
 */
public final class ShareDialog {

    static final int REQUEST_CODE = 0xface + 2;
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE);
        this.callback = callback;
    }

    /**
     * Unlike the Facebook SDK, which reports the share only when the dialog's result comes back
     * through the CallbackManager, this dialog reports onSuccess with a null post id as soon as
     * the intent starts. It reports onError only when no app takes the intent.
     */
    public void show(ShareContent content) {
        try {
            activity.startActivityForResult(buildIntent(activity, content), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e));
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(null));
        }
    }

    public static void show(Fragment fragment, ShareContent content) {
        fragment.startActivity(buildIntent(fragment.getActivity(), content));
    }

    private static Intent buildIntent(Context context, ShareContent content) {
        StringBuilder text = new StringBuilder();
        if (content instanceof ShareLinkContent && ((ShareLinkContent) content).getQuote() != null) {
            text.append(((ShareLinkContent) content).getQuote());
        }
        if (content.getShareHashtag() != null && content.getShareHashtag().getHashtag() != null) {
            if (text.length() > 0) text.append('\n');
            text.append(content.getShareHashtag().getHashtag());
        }
        if (content.getContentUrl() != null) {
            if (text.length() > 0) text.append('\n');
            text.append(content.getContentUrl().toString());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(FACEBOOK_PACKAGE);
        // Without the Facebook app, any app that accepts plain text can take the share, whereas
        // the SDK falls back to its own web dialog.
        if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        return intent;
    }
}
