package com.brasatia.rasail.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.DrawActivity;
import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.adapter.LoadMoreListener;
import com.brasatia.rasail.adapter.MessageItemListAdapter;
import com.brasatia.rasail.callback.LifecycleListener;
import com.brasatia.rasail.callback.RangeListener;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.data.Blank;
import com.brasatia.rasail.data.LoadMoreModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.OpenMoreModel;
import com.brasatia.rasail.data.PostModel;
import com.brasatia.rasail.data.RateUsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.SpecialItemModel;
import com.brasatia.rasail.data.SupportUsModel;
import com.brasatia.rasail.data.TagModel;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.ApiClientFactory;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.Constants;
import com.brasatia.rasail.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        LoadMoreListener, RangeListener {

    ProgressBar loadingBar;
    MessageItemListAdapter adapter;
    GridLayoutManager layoutManager;
    LifecycleListener scrollListener;
    private RecyclerView recyclerView;
    private int pendingIndex = -1;
    int msgType = 0;
    String categoryId = "0";
    String filter = " id = 0";
    List<RecyclerItem> items = new ArrayList<>();
    private boolean bottomBarVisible = true;
    MenuItem searchMenuItem = null;
    private int scrollDistance;
    private SearchView searchView;
    private String searchQuery;
    private BroadcastReceiver updateReceiver;
    private FirebaseAnalytics analytics;
    private com.b.a.a.a.a_2 settings;

    int pendingPosition = -1;
    String pendingId = "";
    int pendingAction = 1;



    public void scrollToTop() {
        if (recyclerView != null) recyclerView.a(0);
    }

    @Override
    public void onRangeLabeled(int index, int action, String link) {
        // -1 means no row. Indexes past the end are ignored below, and the ad-blocker check runs
        // before any action.
        if (index == -1) return;
        try {
            if (AppUtil.isAdBlockerActive(true)) {
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.adblocker_enabled), 1);
                return;
            }

            if (index >= items.size()) return;
            if (items.size() == 0) return;

            // Action 24 treats link as a topic id and opens a list of type 10. Action 28 toggles a
            // TopicModel's selection. Neither goes through the ad check below.
            if (action == 24) {
                openTopicList(link);
                return;
            }
            if (action == 28) {
                try {
                    TopicModel item = (TopicModel) items.get(index);
                    item.selected = !item.selected;
                    adapter.a(index, item);
                    Intent intent = new Intent();
                    boolean isAdd = item.selected;
                    intent.setAction("TOPIC_ADDED");
                    // The broadcast carries the item with its new selected value, sent under the
                    // same action name for selecting and unselecting.
                    intent.putExtra("topic", (Parcelable) item);
                    LocalBroadcastManager.a(AppUtil.appContext).a(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // These checks are independent ifs, so an item matching more than one type is handled
            // by each matching branch in turn.
            if (items.get(index) instanceof MsgModel) {
                handleSpecialItemAction(index, action, link);
            }

            if (items.get(index) instanceof SpecialItemModel) {
                handleSpecialItemAction(index, action, link);
            }

            if (items.get(index) instanceof PostModel) {
                handlePostAction(index, action, link);
            }

            if (items.get(index) instanceof UserPostModel) {
                handleUserPostAction(index, action, "");
            }

            if (items.get(index) instanceof RateUsModel) {
                AppUtil.setBooleanPref(AppConstants.PrefKeys.isRated, true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    marketIntent.setData(Uri.parse("market://details?id=com.brasatia.rasail"));
                    a(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the main content with a type 10 list and adds it to the back stack, so Back returns
     * to this list.
     */
    private void openTopicList(String topicId) {
        if (n() == null) return;

        FragmentTransaction ft = n().g().a();
        ft.a(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.enter, R.anim.exit);
        ft.b(R.id.main_content, MessageListFragment.newInstance(10, topicId),
                AppUtil.createFragmentTag());
        ft.a((String) null);
        ft.d();

    }

    private void openPostList(String email) {
        if (n() == null) return;

        FragmentTransaction ft = n().g().a();
        ft.a(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.enter, R.anim.exit);
        ft.b(R.id.main_content, MessageListFragment.newInstance(9, email),
                AppUtil.createFragmentTag());
        ft.a((String) null);
        ft.d();

    }

    /**
     * listType is stored as msg_type and categoryId as cat_id. Type 10 is used for topic lists and
     * type 9 for email post lists.
     */
    public static MessageListFragment newInstance(int listType, String categoryId) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", listType);
        args.putString("cat_id", categoryId);
        fragment.g(args);
        return fragment;
    }

    private void handleSpecialItemAction(int index, int action, String link) {
        SpecialItemModel item = null;
        try {
            item = (SpecialItemModel) items.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) return;

        Bundle bundle = new Bundle();
        // The action and link are stored before the ad check. When an ad is shown instead, B() can
        // then replay this tap through onRangeLabeled with the same values. pendingPosition is set
        // only on the ad path, and it is reset to -1 after any action runs.
        pendingAction = action;
        pendingId = link;

        try {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldShowAds()) {
            analytics.a("show_ads", bundle);
            pendingPosition = index;
            return;
        }

        // Actions not listed here do nothing apart from resetting pendingPosition.
        switch (action) {
            case 2:
                // Items with no img are shared as plain text through the chooser; items with an
                // img go through the image download path.
                if (item.img == null) shareSpecialItem(item, "");
                else shareWithImage(item);
                break;

            case 11:
                showItemMenu(item, index);
                break;

            case 13:
                analytics.a("edit", bundle);
                openItemDetail(item);
                break;

            case 19:
                analytics.a("draw", bundle);
                Intent drawIntent = new Intent(n(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                a(drawIntent);

                break;


            case 3:
                analytics.a("copy", bundle);
                AppUtil.logDebug("COPY", item.id);
                AppUtil.copyToClipboard(item.msg);
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.msg_copied), Constants.TOAST_TYPE);

                break;

            case 4:
                // Targets WhatsApp directly when it is installed, and uses the chooser otherwise.
                shareSpecialItem(item, "com.whatsapp");
                break;

            case 29:
                analytics.a("format", bundle);
                showEditDialog(item, index);
                break;

            case 6:
                ShareDialog.a(this,
                        new ShareLinkContent.Builder()
                                .a(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                .f(item.msg)
                                .a(new ShareHashtag.Builder()
                                        .a(a(R.string.facebook_hashtag))
                                        .a())
                                .a());

                break;

        }

        pendingPosition = -1;
    }


    private void shareSpecialItem(SpecialItemModel item, String packageName) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);

            // For this package, the message text is replaced with a share link built from item.id.
            // Because a second EXTRA_TEXT overwrites the first, only the last value put is sent.
            if (packageName.equals("com.facebook.katana")) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.msg);
                shareIntent.putExtra(Intent.EXTRA_TITLE, item.msg);
                String link = "https://share-host.example/getarticle.jsp?id=" + item.id + "&app=com.brasatia.rasail";
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);

            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);
            }

            // An explicit target is used only when a package is named and installed. Otherwise the
            // share falls back to a chooser. A failure when starting the targeted intent is caught
            // and does not fall back to the chooser.
            if (!packageName.isEmpty() && AppUtil.isPackageInstalled(packageName)) {
                shareIntent.setPackage(packageName);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {
                    a(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a(Intent.createChooser(shareIntent, a(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRangeChanged(int index, int action) {
        if (index == -1) return;
        try {

            if (AppUtil.isAdBlockerActive(true)) {
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.adblocker_enabled), 1);
                return;
            }

            if (index >= items.size()) return;

            if (items.get(index) instanceof SpecialItemModel) {
                handleSpecialItemAction(index, action, "");
            }

            if (items.get(index) instanceof PostModel) {
                handlePostAction(index, action, "");
            }

            if (items.get(index) instanceof SupportUsModel) {
                handleSupportAction(index, action);
            }

            if (items.get(index) instanceof UserPostModel) {
                handleUserPostAction(index, action, "");
            }

            if (items.get(index) instanceof RateUsModel) {
                // In this path the rate card is removed from the list before the store opens. The
                // rated flag is saved first, so it stays set even if no app can handle the market
                // intent.
                removeRateUsItem();
                AppUtil.setBooleanPref(AppConstants.PrefKeys.isRated, true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    marketIntent.setData(Uri.parse("market://details?id=com.brasatia.rasail"));
                    a(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handlePostAction(int index, int action, String link) {
        PostModel item = null;
        try {
            item = (PostModel) items.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) return;
        Bundle bundle = new Bundle();
        pendingAction = action;
        pendingId = link;

        try {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldShowAds()) {
            analytics.a("show_ads", bundle);
            pendingPosition = index;
            return;
        }

        switch (action) {

            case 7:
            case 9:
                showRegisterDialog();
                break;

            case 15:
            case 16:
                showRegisterDialog();
                break;

            case 13:
                analytics.a("edit", bundle);
                openPostDetail(item);
                break;

            case 3:
                AppUtil.logDebug("COPY", item.id);
                AppUtil.copyToClipboard(item.msg);
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.msg_copied), Constants.TOAST_TYPE);
                break;

            case 6:
                ShareDialog.a(this,
                        new ShareLinkContent.Builder()
                                .a(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                .f(item.msg)
                                .a());
                break;


            case 19:
                Intent drawIntent = new Intent(n(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                a(drawIntent);

                break;

            case 2:
                sharePost(item, "");
                analytics.a("share", bundle);
                break;

        }

        pendingPosition = -1;
    }

    private void sharePost(PostModel item, String packageName) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);

            if (packageName.equals("com.facebook.katana")) {
                String link = "https://share-host.example/show_posts.jsp?id=" + item.id;
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                try {
                    if (isActivityAlive())
                        AppUtil.showLongToast(a(R.string.msg_copied2), Constants.TOAST_TYPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);
            }

            if (!packageName.isEmpty() && AppUtil.isPackageInstalled(packageName)) {
                shareIntent.setPackage(packageName);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                try {


                    a(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a(Intent.createChooser(shareIntent, a(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first support card is removed. The list and the adapter are kept in step at the
     * same index.
     */
    private void removeSupportUsItem() {
        for (int i = 0; i < items.size(); i++) {
            RecyclerItem item = items.get(i);
            if (item instanceof SupportUsModel) {
                items.remove(i);
                adapter.d(i);
                return;
            }
        }
    }

    private void removeRateUsItem() {
        for (int i = 0; i < items.size(); i++) {
            RecyclerItem item = items.get(i);
            if (item instanceof RateUsModel) {
                items.remove(i);
                adapter.d(i);
                return;
            }
        }
    }

    /**
     * The support card is removed first whatever the action. Each case then sets when it may
     * appear again: 23 gives 7 days, 21 gives 30, 22 gives 10, and 18 gives 3. It also records
     * impression 3, 1 or 2; case 18 records none.
     */
    private void handleSupportAction(int index, int action) {
        removeSupportUsItem();
        switch (action) {

            case 23:
                AppUtil.setTimestampAfterDays(l(), AppConstants.PrefKeys.showSupportUs, 7);
                DataRepository.updateImpression(3);
                if (n() != null)
                    ((MainActivity) n()).showFeedback(a(R.string.any_notes));
                break;

            case 21:
                AppUtil.setTimestampAfterDays(l(), AppConstants.PrefKeys.showSupportUs, 30);
                DataRepository.updateImpression(1);
                DialogFragment frg = new SupportUsFragment();
                frg.a(2, R.style.Theme_ThemeDark_Dialog_Alert);
                frg.a(n().g(), "support_us_frg");
                break;

            case 22:
                AppUtil.setTimestampAfterDays(l(), AppConstants.PrefKeys.showSupportUs, 10);
                DataRepository.updateImpression(2);
                if (n() != null)
                    ((MainActivity) n()).showFeedback(a(R.string.any_notes));
                break;

            case 18:
                AppUtil.setTimestampAfterDays(l(), AppConstants.PrefKeys.showSupportUs, 3);
                Intent rsIntent = new Intent();
                rsIntent.setAction("ACTION_REMOVE_SUPPORT_US");
                // This fragment's own receiver also handles this broadcast. Its second removal
                // finds no card and does nothing.
                LocalBroadcastManager.a(AppUtil.appContext).a(rsIntent);
                break;

        }

    }


    /**
     * items is cleared before the adapter is built on it. Saved state takes precedence over the
     * arguments, and only saved state restores filter and searchQuery.
     */
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        e(true);
        analytics = FirebaseAnalytics.getInstance(n());
        items.clear();
        adapter = new MessageItemListAdapter(items, l());
        settings = ApiClientFactory.createClient();

        if (savedInstanceState != null) {
            msgType = savedInstanceState.getInt("msg_type");
            filter = savedInstanceState.getString("msg_filter");
            searchQuery = savedInstanceState.getString("msg_query");
            restoreState(savedInstanceState);
        } else if (j() != null) {
            Bundle args = j();
            msgType = args.getInt("msg_type");
            restoreState(args);
        }
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        if (j() != null) {
            Bundle args = j();
            msgType = args.getInt("msg_type");
            filter = args.getString("msg_filter");
            searchQuery = args.getString("msg_query");
        }
    }

    private void restoreState(final Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("cat_id")) {
                categoryId = savedInstanceState.getString("cat_id");
            }


            // While recyclerView.o() reports true, loading is postponed and retried every 100 ms
            // with the same bundle. categoryId is still read on each pass.
            if (recyclerView != null && recyclerView.o()) {
                recyclerView.postDelayed(new Runnable() {
                    public void run() {
                        restoreState(savedInstanceState);
                    }
                }, 100);
                return;
            }

            loadSpecialItems();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    private void filterMessages(String timeStamp) {
        List<MsgModel> msgModels = MessageRepository.getMessagesAfter(l(), filter, timeStamp);
        for (MsgModel model : msgModels) {
            // Each result carries the search term in its term field.
            model.term = searchQuery;
        }
        if (n() != null) {
            ((MainActivity) n()).setToolbarTitle("");
            analytics.setCurrentScreen(n(), "LIST FILTERED", "LIST FILTERED");
        }
        AppUtil.trackScreenView("LIST FILTERED");
        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(msgModels);
        setItems(list);

    }


    public void setScrollListener(LifecycleListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    private void loadSpecialItems() {
        AppUtil.logDebug("GET LIST SPECIAL ITEMS");
        final List<RecyclerItem> loaded = new ArrayList<>();

        Query postsQuery;
        postsQuery = DataRepository.getSpecialItemsRef().a(AppConfig.INITIAL_LOAD_LIMIT.intValue());


        AppUtil.trackScreenView("LIST SPECIAL");

        final List<SpecialItemModel> batch = new ArrayList<>();
        postsQuery.a(new ValueEventListener() {

            @Override
            public void a(DataSnapshot dataSnapshot) {
                AppUtil.logDebug("We're done loading the initial " + dataSnapshot.c() + " Special items");
                for (DataSnapshot itemSnapshot : dataSnapshot.f()) {

                    SpecialItemModel item = new SpecialItemModel();
                    item.id = itemSnapshot.e();
                    if (itemSnapshot.b("item_type"))
                        item.item_type = (Long) itemSnapshot.a("item_type").b();
                    if (itemSnapshot.b("title"))
                        item.title = (String) itemSnapshot.a("title").b();
                    if (itemSnapshot.b("msg"))
                        item.msg = (String) itemSnapshot.a("msg").b();
                    if (itemSnapshot.b("link"))
                        item.link = (String) itemSnapshot.a("link").b();
                    if (itemSnapshot.b("img"))
                        item.img = (String) itemSnapshot.a("img").b();
                    if (itemSnapshot.b("extra1"))
                        item.extra1 = (String) itemSnapshot.a("extra1").b();
                    if (itemSnapshot.b("extra2"))
                        item.extra2 = (String) itemSnapshot.a("extra2").b();
                    if (itemSnapshot.b("extra3"))
                        item.extra3 = (String) itemSnapshot.a("extra3").b();
                    if (itemSnapshot.b("action1"))
                        item.action1 = (String) itemSnapshot.a("action1").b();
                    if (itemSnapshot.b("action2"))
                        item.action2 = (String) itemSnapshot.a("action2").b();
                    if (itemSnapshot.b("action3"))
                        item.action3 = (String) itemSnapshot.a("action3").b();
                    if (itemSnapshot.b("likes"))
                        item.likes = (int) ((Long) itemSnapshot.a("likes").b()).longValue();
                    if (itemSnapshot.b("create_date"))
                        item.create_date = (Long) itemSnapshot.a("create_date").b();


                    batch.add(item);
                }

                loaded.addAll(batch);
                setItems(loaded);


                AppUtil.logDebug("--------------------");
            }

            @Override
            public void a(DatabaseError databaseError) {
                if (isActivityAlive())
                    AppUtil.showShortToast(MessageListFragment.this.a(R.string.cannot_get_feed_items), 1);

            }

        });
    }

    @Override
    public void h() {
        super.h();

    }


    /**
     * A null or empty list returns before hideLoading, so the loading bar stays up. When rows
     * already exist, the call becomes an append.
     */
    private void setItems(List<RecyclerItem> pItems) {
        if (pItems == null) {
            AppUtil.logDebug("Set Items", "Null pItems");
            return;
        }
        if (pItems.isEmpty()) {
            AppUtil.logDebug("Set Items", "pItems is Empty");
            return;
        }
        if (items.size() > 0) {
            AppUtil.logDebug("Add Items");
            appendItems(pItems);
            return;
        } else AppUtil.logDebug("Set Items");


        // pItems is changed in place. The LoadMoreModel goes last and a Blank goes at position 0,
        // so every loaded item's position in items is shifted by one before native ads are
        // inserted.
        pItems.add(new LoadMoreModel());
        pItems.add(0, new Blank());
        items.addAll(AppUtil.insertNativeAds(pItems));

        if (adapter != null)
            adapter.a(0, items.size());
        else adapter = new MessageItemListAdapter(items, l());

        hideLoading();

    }

    /**
     * New rows are appended only after recyclerView.o() reports false. Until then the runnable
     * reschedules itself with the same delay: 7 ms for msgType 3, 21 and 22, and 20 ms for every
     * other type.
     */
    private void appendItems(final List<RecyclerItem> pItems) {
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (recyclerView.o()) {
                        appendItems(pItems);
                        return;
                    }
                    // Any existing LoadMoreModel is removed before appending, and a new one is
                    // added after the batch, so at most one trailer stays at the end. An empty
                    // batch returns after the removal, which leaves the list without a trailer, so
                    // onLoadMore is not triggered again.
                    removeLoadMoreItem();
                    if (pItems.size() == 0) return;
                    pItems.add(new LoadMoreModel());

                    // The notified range starts at the old size. For example, with 10 rows and 5
                    // new items plus the trailer, tail is 10 and the adapter is told about 6 rows
                    // from position 10 to 15.
                    int tail = items.size();
                    items.addAll(AppUtil.insertNativeAds(pItems));
                    adapter.a(tail, pItems.size());
                }
            }, (msgType == 3 || msgType == 21 || msgType == 22) ? 7 : 20);
        } else {
            removeLoadMoreItem();
            if (pItems.size() == 0) return;
            pItems.add(new LoadMoreModel());

            int tail = items.size();
            items.addAll(pItems);
            adapter.a(tail, pItems.size());
        }
    }

    private void showBottomSheet() {
        if (n() == null) return;
        MsgListFragment.FontSheet fontSheet = MsgListFragment.FontSheet.newInstance();
        fontSheet.a(n().g(), "Custom Bottom Sheet");
    }

    @Override
    public boolean a(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_size1:
                showBottomSheet();
                return true;
        }

        return super.a(item);
    }

    @Override
    public void D() {
        super.D();
        try {
            if (searchView != null) searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.spec_list, menu);
        super.a(menu, inflater);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // msgType 6 also keeps the loading bar hidden if the view is rebuilt. For example, the
        // term it's becomes it''s inside the clause.
        msgType = 6;
        // Quotes are doubled so the term stays inside the SQL string literal
        filter = " message like '%" + (query != null ? query.replace("'", "''") : null) + "%'";
        searchQuery = query;
        // "0" is passed as the timestamp bound.
        filterMessages("0");
        searchView.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putString("term", query);
        analytics.a("search", bundle);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


    @Override
    public boolean onClose() {

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(true);

        }
        return false;
    }


    public void showLoading() {
        if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private boolean isActivityAlive() {
        return l() != null && !((Activity) l()).isFinishing();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_message_list2, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.msg_id);
        layoutManager = new GridLayoutManager(n(), 2);
        // In a 2-span grid, TagModel, TopicModel and OpenMoreModel take one span, so two of them
        // share a row. Every other item takes the full width of 2. When l() is null, 1 is
        // returned.
        layoutManager.a(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int a(int position) {
                if (l() == null) return 1;
                if (items.get(position) instanceof TagModel) return 1;
                if (items.get(position) instanceof TopicModel) return 1;
                if (items.get(position) instanceof OpenMoreModel) return 1;
                return 2;
            }
        });
        loadingBar = (ProgressBar) root.findViewById(R.id.loading_item);
        // A search list (type 6) starts with the bar hidden. Other types show it until setItems
        // fills the list.
        if (msgType != 6) showLoading();
        else hideLoading();
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.c(true);
        setupScrollListener();

        try {
            recyclerView.setBackgroundColor(ContextCompat.c(l(), R.color.app_color1));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        // The adapter is rebuilt on the same items list, so a recreated view shows rows that were
        // already loaded. With more than 5 rows, or for types 1, 2 and 4, the bar is hidden at
        // once.
        adapter = new MessageItemListAdapter(items, l());
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        if (items.size() > 5) hideLoading();

        switch (msgType) {
            case 1:
            case 2:
            case 4:
                hideLoading();
                break;
        }
        return root;
    }


    private void setupScrollListener() {
        recyclerView.a(new RecyclerView.OnScrollListener() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                if (scrollListener == null) return;

                // Bottom-bar hysteresis. dy is added only while scrolling in the direction that
                // would toggle the bar, and the bar toggles on the callback after the total passes
                // 50. For example, with the bar visible, downward scrolls of 20, 20 and 20 reach
                // 60, and the next callback calls onClose and resets the total to 0.
                if (scrollDistance > 50 && bottomBarVisible) {
                    scrollListener.onClose();
                    bottomBarVisible = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -50 && !bottomBarVisible) {
                    scrollListener.onOpen();
                    bottomBarVisible = true;
                    scrollDistance = 0;
                }

                // Scrolling against the toggle direction neither adds to nor clears
                // scrollDistance, so an earlier partial total carries over.
                if ((bottomBarVisible && dy > 0) || (!bottomBarVisible && dy < 0))
                    scrollDistance += dy;

            }
        });

    }

    private RecyclerItem findLastSpecialItem() {
        for (int i = items.size() - 1; i >= 0 ; i--) {
            if (items.get(i) instanceof SpecialItemModel) {
                return items.get(i);
            }

        }
        return null;
    }

    /**
     * The trailer normally sits last, so the scan runs from the end. Only the first match is
     * removed, and the adapter is notified at the same index so the two stay in step.
     */
    private void removeLoadMoreItem() {

        for (int i = items.size() - 1; i >= 0; i--) {
            RecyclerItem item = items.get(i);
            if (item instanceof LoadMoreModel) {
                items.remove(i);
                adapter.d(i);
                return;
            }
        }
    }

    /**
     * The id of the last SpecialItemModel in the list is the paging cursor. When no such item
     * exists, nothing is loaded.
     */
    @Override
    public void onLoadMore() {
        RecyclerItem lastItem = null;

        lastItem = findLastSpecialItem();
        SpecialItemModel sItem = null;
        if (lastItem instanceof SpecialItemModel)
            sItem = (SpecialItemModel) lastItem;
        if (sItem != null) loadMoreAfter(sItem.id);
    }


    private void loadMoreAfter(final String lastId) {
        AppUtil.logDebug("Last Item", lastId);
        Query postsQuery;
        // The page is cut at LOAD_MORE_LIMIT, and lastId is passed in as the cursor. The row with
        // that id and any id already in items are skipped below, so a page may append fewer than
        // the limit.
        postsQuery = DataRepository.getSpecialItemsRef().e().b(lastId).a(AppConfig.LOAD_MORE_LIMIT.intValue());
        final List<RecyclerItem> loaded = new ArrayList<>();

        postsQuery.a(new ValueEventListener() {
                          @Override
                          public void a(DataSnapshot dataSnapshot) {
                              // If any of these checks fails, the result is dropped and
                              // appendItems is not called.
                              if (n() == null) return;
                              if (u()) return;
                              if (!t()) return;
                              if (u()) return;
                              AppUtil.logDebug("We're done loading the initial " + dataSnapshot.c() + " items");
                              for (DataSnapshot itemSnapshot : dataSnapshot.f()) {

                                  SpecialItemModel item = new SpecialItemModel();
                                  item.id = itemSnapshot.e();
                                  if (itemSnapshot.b("item_type"))
                                      item.item_type = (Long) itemSnapshot.a("item_type").b();
                                  if (itemSnapshot.b("title"))
                                      item.title = (String) itemSnapshot.a("title").b();
                                  if (itemSnapshot.b("msg"))
                                      item.msg = (String) itemSnapshot.a("msg").b();
                                  if (itemSnapshot.b("link"))
                                      item.link = (String) itemSnapshot.a("link").b();
                                  if (itemSnapshot.b("img"))
                                      item.img = (String) itemSnapshot.a("img").b();
                                  if (itemSnapshot.b("extra1"))
                                      item.extra1 = (String) itemSnapshot.a("extra1").b();
                                  if (itemSnapshot.b("extra2"))
                                      item.extra2 = (String) itemSnapshot.a("extra2").b();
                                  if (itemSnapshot.b("extra3"))
                                      item.extra3 = (String) itemSnapshot.a("extra3").b();
                                  if (itemSnapshot.b("action1"))
                                      item.action1 = (String) itemSnapshot.a("action1").b();
                                  if (itemSnapshot.b("action2"))
                                      item.action2 = (String) itemSnapshot.a("action2").b();
                                  if (itemSnapshot.b("action3"))
                                      item.action3 = (String) itemSnapshot.a("action3").b();
                                  if (itemSnapshot.b("likes"))
                                      item.likes = (int) ((Long) itemSnapshot.a("likes").b()).longValue();
                                  if (itemSnapshot.b("create_date"))
                                      item.create_date = (Long) itemSnapshot.a("create_date").b();

                                  // containsItem scans the whole list for each loaded item, so
                                  // deduplication costs grow with list length times page size.
                                  if (item.id.equals(lastId) || containsItem(item)) continue;
                                  loaded.add(item);
                              }
                              postsQuery.b(this);
                              appendItems(loaded);
                          }

                          @Override
                          public void a(DatabaseError databaseError) {

                          }

                      });

    }



    private boolean containsItem(SpecialItemModel item1) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SpecialItemModel) {
                if (((SpecialItemModel) items.get(i)).id.equals(item1.id)) return true;
            }
        }
        return false;
    }

    /**
     * These keys must match the ones read back in b() and restoreState.
     */
    @Override
    public void e(Bundle outState) {
        AppUtil.logDebug("Activity", "onSaveInstanceState");
        outState.putInt("msg_type", msgType);
        outState.putString("cat_id", categoryId);
        outState.putString("msg_filter", filter);
        try {
            outState.putString("msg_query", searchQuery);
        } catch (Exception e) {
            outState.putString("msg_query", "");
        }
        super.e(outState);
    }

    @Override
    public void B() {
        super.B();
        try {
            updateActionBarTitle();
            // The deferred action replays only when t() is true, n() is not null and i() on it is
            // not null.
            if (!t()) return;
            if (n() == null) return;
            if (((AppCompatActivity) n()).i() == null)
                return;

            try {
                // Replay the action that was deferred while an ad was shown
                if (pendingPosition != -1) {
                    // The replay always goes through onRangeLabeled, even when the tap first came
                    // through onRangeChanged. In that case pendingId is empty, because
                    // onRangeChanged passes an empty link to every handler.
                    if (recyclerView != null)
                        onRangeLabeled(pendingPosition, pendingAction, pendingId);
                }
                if (recyclerView != null)
                    recyclerView.setBackgroundColor(ContextCompat.c(l(), R.color.app_color1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void C() {
        super.C();
        try {
            if (searchView != null) searchView.clearFocus();
            try {
                ((MainActivity) n()).setToolbarTitle("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 takes its title from the first row's cat_name, and only when that row is a MsgModel.
     * Types 3, 4, 6 and 21 clear the title, and other types leave it unchanged.
     */
    private void updateActionBarTitle() {
        try {
            if (n() == null) return;

            switch (msgType) {
                case 1:
                    if (items.isEmpty()) break;
                    if (!(items.get(0) instanceof MsgModel)) break;
                    MsgModel msgModel = (MsgModel) items.get(0);
                    ((MainActivity) n()).setToolbarTitle(msgModel.cat_name);
                    break;

                case 2:
                    ((MainActivity) n()).setToolbarTitle(a(R.string.action_fav));
                    break;
                case 3:
                case 4:
                case 6:
                case 21:
                    ((MainActivity) n()).setToolbarTitle("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when n() is null, when t() is false, or when handleClick throws. In those
     * cases the tap runs at once instead of being deferred.
     */
    private boolean shouldShowAds() {

        try {
            if (n() == null || !t()) return false;
            return AdMobInterstitialManager.getInstance().handleClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openPostDetail(PostModel item) {
        ShareFragment frg = ShareFragment.newInstance(item.id, -1, item.msg, 0, "0");
        FragmentTransaction ft = n().g().a();
        ft.b(R.id.main_content, frg, AppUtil.createFragmentTag());
        ft.a((String) null);
        ft.d();
    }

    private void openItemDetail(SpecialItemModel item) {

        updateActionBarTitle();
        ShareFragment frg = ShareFragment.newInstance(item.id, -1, item.msg, 0, item.img);
        FragmentTransaction ft = n().g().a();
        ft.b(R.id.main_content, frg, AppUtil.createFragmentTag());
        ft.a((String) null);
        ft.d();
    }

    private void showRegisterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(n(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.b(a(R.string.posts_reg_msg))
                .a(R.string.posts_reg_title)
                .a(a(R.string.dialog_register), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (n() != null)
                            ((MainActivity) n()).openRegistration();
                    }
                })
                .b(a(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.b().show();
    }

    private void handleUserPostAction(int index, int action, String link) {
        UserPostModel item = null;
        try {
            item = (UserPostModel) items.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) return;
        Bundle bundle = new Bundle();
        pendingAction = action;
        pendingId = link;

        try {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldShowAds()) {
            analytics.a("show_ads", bundle);
            pendingPosition = index;
            return;
        }

        switch (action) {
            case 7:
                DataRepository.togglePostLike(item);

                break;

            case 3:
                AppUtil.logDebug("COPY", item.id);
                AppUtil.copyToClipboard(item.msg);
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.msg_copied), 2);
                break;

            case 15:
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.coming_soon), 2);
                break;

            case 16:
                if (isActivityAlive())
                    AppUtil.showShortToast(a(R.string.coming_soon), 2);
                break;

            case 19:
                Intent drawIntent = new Intent(n(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                a(drawIntent);

                break;

            case 2:
                analytics.a("share", bundle);
                break;

            case 9:
                openPostList(item.email);
                break;

        }

        pendingPosition = -1;
    }

    private void showEditDialog(final SpecialItemModel item, final int index) {
        // extra1 falls back to msg when unset, but the dialog is given extra3. The chosen text
        // replaces msg for the row at the index captured when the dialog opened.
        if (item.extra1 == null) item.extra1 = item.msg;
        FormatDialogFragment frg = new FormatDialogFragment();
        frg.a(2, R.style.Theme_ThemeDark_Dialog_Alert);


        Bundle args = new Bundle();
        args.putString("msg", item.extra3);
        args.putInt("style", 1);
        frg.g(args);

        frg.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int backIndex) {
                item.msg = text;
                items.set(index, item);
                adapter.a(index, item);
            }
        });

        frg.a(n().g(), "decor_frg");
    }

    /**
     * Without both storage permissions, the permission dialog is shown and nothing is shared, even
     * as text.
     */
    private void shareWithImage(final SpecialItemModel model) {
        if (!hasStoragePermission()) {
            showPermissionDialog();
            return;

        }
        Target target = new Target() {
            @Override
            public void a(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    File file = ImageUtils.saveBitmap(bitmap);
                    sendShareIntent(model, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(Drawable errorDrawable) {
                // When the image fails to load, the share goes ahead with text only.
                sendShareIntent(model, null);
            }

            @Override
            public void b(Drawable placeHolderDrawable) {

            }
        };
        Picasso.a(n())
                .a(model.img)
                .a(target);
    }

    private void sendShareIntent(SpecialItemModel lastAr, File file) {
        try {
            AppUtil.logDebug(lastAr.id);
            AppUtil.logDebug(lastAr.msg);
            AppUtil.logDebug(lastAr.img);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Outcomes: with an image file and text, both are sent. With text but no file, only
            // text is sent. With a file but empty text, only the image is sent. With neither, the
            // chooser opens with no type and no extras.
            if (file == null || lastAr.msg == null || lastAr.msg.isEmpty()) {

                if (lastAr.msg == null || lastAr.msg.isEmpty()) {

                    if (file != null) {
                        shareIntent.setType("image/jpeg");
                        // The FileProvider authority must match the provider declared in the
                        // manifest, or getUriForFile throws and the catch below skips the share.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.a(n(), "com.brasatia.rasail.provider", file));
                    }
                } else {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, lastAr.msg);
                }
            } else {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.a(n(),
                        "com.brasatia.rasail.provider", file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, lastAr.msg);

            }

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a(Intent.createChooser(shareIntent, a(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean hasStoragePermission() {
        int writePermissionCheck;
        int readPermissionCheck;
        // Both read and write storage permissions are required. Below JELLY_BEAN the check always
        // passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            writePermissionCheck = ContextCompat.b(n(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readPermissionCheck = ContextCompat.b(n(), Manifest.permission.READ_EXTERNAL_STORAGE);

            return writePermissionCheck == PackageManager.PERMISSION_GRANTED && readPermissionCheck == PackageManager.PERMISSION_GRANTED;
        } else return true;
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(n(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.a(AppUtil.applyFontToResource(R.string.important));
        builder.c(R.drawable.ic_warning);
        builder.b(R.string.save_permession_confirm_text)
                .a(a(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try {
                            // Request code 1 asks for both storage permissions together.
                            a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .b(a(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (isActivityAlive())
                            AppUtil.showLongToast(a(R.string.permission_error), 1);

                    }
                });
        builder.b().show();
    }

    private void saveImage(SpecialItemModel model) {
        if (!hasStoragePermission()) {
            showPermissionDialog();
            return;

        }
        ImageUtils.saveImageFromUrl(model, l());

    }

    /**
     * Only the first menu entry (which == 0, save image) has an action. Other choices close the
     * menu without doing anything.
     */
    public void showItemMenu(final SpecialItemModel model, final int index) {
        if (!t()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(n(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.a(a(R.string.options));
        builder.d(R.array.user_post_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == 0) {
                        saveImage(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        builder.b().show();

    }

    private void createUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the first row whose id (UserPostModel) or topic_id (TopicModel) matches is
                // replaced and redrawn. When nothing matches, the list is left unchanged.
                if (intent.getAction().equals("ACTION_UPDATE_ITEM")
                        ) {
                    try {
                        AppUtil.logDebug("ACTION_UPDATE_ITEM", intent.getStringExtra("id"));
                        Parcelable arObj = intent.getParcelableExtra("item");

                        if (arObj instanceof UserPostModel) {
                            UserPostModel newItem = (UserPostModel) arObj;
                            AppUtil.logDebug("ACTION_UPDATE_ITEM", newItem.msg);
                            int index = 0;
                            for (RecyclerItem item : items) {
                                if (item instanceof UserPostModel && ((UserPostModel) item).id.equals(newItem.id)) {

                                    items.set(index, newItem);
                                    adapter.a(index, newItem);
                                    return;
                                }
                                index++;
                            }

                        } else if (arObj instanceof TopicModel) {
                            TopicModel newItem = (TopicModel) arObj;
                            int index = 0;
                            for (RecyclerItem item : items) {
                                if (item instanceof TopicModel && ((TopicModel) item).topic_id.equals(newItem.topic_id)) {
                                    // A topic replaced by this broadcast is always marked
                                    // selected, whatever selected value arrived with it.
                                    newItem.selected = true;
                                    items.set(index, newItem);
                                    adapter.a(index, newItem);
                                    return;
                                }
                                index++;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (intent.getAction().equals("ACTION_REMOVE_SUPPORT_US"
                )) {
                    removeSupportUsItem();
                }
                else if (intent.getAction().equals("ACTION_UPDATE_FONT")
                ) {
                    try {
                        if (adapter != null) adapter.e();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void g() {
        if (n() != null)
            LocalBroadcastManager.a(n()).a(updateReceiver);
        super.g();
    }

    @Override
    public void f() {
        super.f();
        // A new receiver is built on every f(), and g() unregisters only the current one. Each f()
        // therefore has to be followed by g() before the next f(), or the earlier receiver stays
        // registered.
        if (n() != null) {
            createUpdateReceiver();
            // This local filter hides the field of the same name, which holds the message filter
            // clause.
            IntentFilter filter = new IntentFilter();
            // Item updates are received only when msgType is 22 or 23. The other actions are
            // registered for every list type.
            if (msgType == 22) {
                filter.addAction("ACTION_UPDATE_ITEM");
            }
            if (msgType == 23) {
                filter.addAction("ACTION_UPDATE_ITEM");
            }
            filter.addAction("ACTION_REMOVE_SUPPORT_US");
            filter.addAction("TOPIC_ADDED");
            filter.addAction("TOPIC_REMOVED");
            filter.addAction("ACTION_UPDATE_FONT");

            LocalBroadcastManager.a(n()).a(updateReceiver, filter);
        }

    }



}
