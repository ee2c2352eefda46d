package com.brasatia.rasail;

public final class AppConfig {
    /**
     * Boxed final constants; both flags stay false for the whole run.
     */
    public static final Boolean DEBUG_FLAG = Boolean.valueOf(false);
    public static final Boolean ENABLED_FLAG = Boolean.valueOf(false);
    public static final Integer BUFFER_SIZE = Integer.valueOf(100);
    public static final Integer PADDING = Integer.valueOf(16);
    public static final Integer RETRY_DELAY = Integer.valueOf(30);
    public static final Integer MAX_RETRIES = Integer.valueOf(3);
    public static final Integer ICON_SIZE = Integer.valueOf(16);
    public static final Integer ITEM_LIMIT = Integer.valueOf(9);
    public static final Boolean debug = Boolean.valueOf(false);
    public static final Boolean isDevMode = Boolean.valueOf(false);
    public static final boolean postingDisabled = false;
    // Rows of the first page of a message list; later pages hold 30 (MessageRepository).
    public static final int pageSize = 30;
    // Native-ad rows: the first at nativeStartAt, then one every adsPeriod rows.
    public static final int nativeStartAt = 3;
    public static final int adsPeriod = 9;
    // Special-items feed: children read first, and per load-more page.
    public static final Integer INITIAL_LOAD_LIMIT = Integer.valueOf(16);
    public static final Integer LOAD_MORE_LIMIT = Integer.valueOf(16);
}
