/*
 * Collects shared constants in one place: a debug switch taken from AppConfig, and string keys
 * grouped into PrefKeys and MiscKeys. Nothing here reads or writes storage. Each field's string
 * value is itself the key that other code passes in, so it is the string, not the field name, that
 * must match what was stored earlier. Renaming a field is only a source change, while editing a
 * string points every reader at a different key and leaves anything stored under the old key
 * unreached.
 */
package com.brasatia.rasail.util;

import com.brasatia.rasail.AppConfig;

public final class AppConstants {
    /**
     * Copied from AppConfig.debug when AppConstants is first initialised and final after that, so
     * every reader sees one value for the whole process.
     */
    public final static boolean debugEnabled = AppConfig.debug;

    /**
     * The key fields are public static but not final, so any code can assign a new string at run
     * time, and every later reader of that field then uses the new key.
     */
    public static class PrefKeys {
        /**
         * Keys are matched exactly, case included. Most are lower snake case, but acctName,
         * allowImg and gcmToken are upper case, adLoadTries and appStartType are camel case, and
         * showThumb ("show_thum") and welcomeFlag ("wel") do not spell out their field names, so
         * never derive a key from its field name.
         */
        public static String
                msgVersion = "msg_version",
                msgUrl = "msg_url",
                currAppMsg = "curr_app_msg",
                memoryLru = "memory_lru",
                download = "download",
                showThumb = "show_thum",
                startupImg = "startup_img",
                iconColor = "icon_color",
                helpUpdated = "help_updated",
                textColor = "text_color",
                lastBannerType = "last_banner_type",
                showInvite = "show_invite",
                showRate = "show_rate",
                showRecommend = "show_recommend",
                isRecommended = "is_recommended",
                invite = "invite",
                rateCards = "rate_cards",
                fbSize = "fb_size",
                nativeAdsOrder = "native_ads_order",
                admobSizeOrder = "admob_size_order",
                nativeAdsTypeOrder = "native_ads_type_order",
                showBanners = "show_banners",
                showStartAds = "show_start_ads",
                showNativeAds = "show_native_ads",
                admobNativeTries = "admob_native_tries",
                favList = "fav_list",
                helpVersion = "help_version",
                nativeAdsTries = "native_ads_tries",
                askToShowPosts = "ask_to_show_posts",
                fontSize = "font_size",
                notifyNewUpdateConfirm = "notify_new_update_confirm",
                showSupportUs = "show_support_us",
                addImage = "add_image",
                eventTitle = "event_title",
                eventText = "event_text",
                lastOpen = "last_open",
                fullTries = "full_tries",
                adClick = "ad_click",
                startAdsType = "start_ads_type",
                helpStar = "help_star",
                fridayHour = "friday_hour",
                fridayMinute = "friday_minute",
                updateHour = "update_hour",
                updateMinute = "update_minute",
                helpFont = "help_font",
                oneColorHelp = "one_color_help",
                twoColorHelp = "two_color_help",
                welcomeMessage = "welcome_message",
                welcomeFlag = "wel",
                drawHelp = "draw_help",
                helpMyPosts = "help_my_posts",
                tagsLimit = "tags_limit",
                appReady = "app_ready",
                showClickAds = "show_click_ads",
                showNatives = "show_natives",
                showBannerAds = "show_banner_ads",
                showNativeAdsInMsg = "show_native_ads_in_msg",
                showBannerAdsInMsg = "show_banner_ads_in_msg",
                showNativeAdsInPost = "show_native_ads_in_post",
                showBannerAdsInPost = "show_banner_ads_in_post",
                bannerType = "banner_type",
                nativeAdsCount = "native_ads_count",
                showAdAtStartUp = "show_ad_at_start_up",
                clicksToShowFullAds = "clicks_to_show_full_ads",
                pVersion = "p_version",
                showAdAtClick = "show_ad_at_click",
                showAppsAds = "show_apps_ads",
                admobNativeType = "admob_native_type",
                nativeType = "native_type",
                admobAdsTypeOrder = "admob_ads_type_order",
                displayName = "display_name",
                acctName = "ACCT_NAME",
                bannerTries = "banner_tries",
                isFacebookLiked = "is_facebook_liked",
                showFacebook = "show_facebook",
                progressOrder = "progress_order",
                allowImg = "ALLOW_IMG",
                chatColor = "chat_color",
                gcmToken = "GCM_TOKEN",
                moreLimit = "more_limit",
                imagesLimit = "images_limit",
                feedLimit = "feed_limit",
                isSettingsSuccess = "is_settings_success",
                isRated = "is_rated",
                isUserLearned = "is_user_learned",
                dragHelp = "drag_help",
                trained = "trained",
                pick = "pick",
                dbVersion = "db_version",
                checkUpdate = "check_update",
                adLoadTries = "AdLoadTries",
                backs = "backs",
                lastIndexHost = "last_index_host",
                lastSubIndexHost = "last_sub_index_host",
                appStartType = "AppStartType",
                gridBacks = "grid_backs",
                moreAppsVersion = "more_apps_version",
                moreAppsUrl = "more_apps_url",
                catsVersion = "cats_version",
                catsUrl = "cats_url",
                topImagesVersion = "top_images_version",
                topImagesUrl = "top_images_url",
                extraImagesVersion = "extra_images_version",
                extraImagesUrl = "extra_images_url";

        /**
         * A second declaration under the same rules as the group above: mutable public strings
         * whose values are the keys themselves.
         */
        public static String
                exitCount = "exit_count",
                notificationDialogShown = "notification_dialog_shown";

        /**
         * Private, so unlike the other fields here, only code inside PrefKeys can reach it.
         */
        private static String appPackage = "com.brasatia.msg";

    }

    /**
     * comeKey holds the same string as ImageUtils.defaultTag, but they are separate fields, so
     * reassigning one leaves the other unchanged.
     */
    public static class MiscKeys {
        public static String comeKey = "come";
    }
}
