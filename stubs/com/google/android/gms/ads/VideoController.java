// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController (the ad service is not rebuilt).
package com.google.android.gms.ads;

/** The placeholder ads carry no video, so there is nothing to play and no callback fires. */
public final class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
    }

    public boolean hasVideoContent() {
        return false;
    }

    /** 0 when the ad has no video, as the real controller reports. */
    public float getAspectRatio() {
        return 0f;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public static abstract class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
