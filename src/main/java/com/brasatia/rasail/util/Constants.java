package com.brasatia.rasail.util;

/**
 * Style values handed to AppUtil.showShortToast and showLongToast. Style 1 shows the red card for
 * errors; style 2 is the plain card the app uses for ordinary notices.
 */
public class Constants {

    public static final int TOAST_TYPE = 2;
    public static final int DEFAULT_MESSAGE_TYPE = 2;
    public static final int PLAIN_TOAST_TYPE = 2;
}
