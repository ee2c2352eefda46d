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
}
