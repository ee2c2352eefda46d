/*
 * Shows a two-column grid of special items or posts read from Firebase Realtime Database, and
 * turns each tap on a row into a share, copy, draw, edit, format, like or navigation action.
 * onCreate reads the list type and category from saved state or arguments, and restoreState starts
 * the first load: loadSpecialItems, which hands types 9 and 10 to loadPosts. Both loaders feed
 * setItems, which fills the empty list once and passes later batches to appendItems. Taps arrive
 * through onItemAction or onItemActionWithText and are dispatched by row class; a handler may
 * defer a tap while an interstitial ad is shown, and onResume replays it from the pending fields.
 * A local broadcast receiver, registered in onStart and dropped in onStop, updates rows in place
 * when other screens change them.
 */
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
import com.brasatia.rasail.callback.ScrollListener;
import com.brasatia.rasail.callback.ItemActionListener;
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

/**
 * Serves as its own adapter callback for taps and load-more, and as its own search listener. items
 * is handed to the adapter, and each change made to it here is followed by the matching notify
 * call on that adapter.
 */
public class MessageListFragment extends Fragment
        implements SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        LoadMoreListener, ItemActionListener {

    ProgressBar loadingBar;
    MessageItemListAdapter adapter;
    GridLayoutManager layoutManager;
    ScrollListener scrollListener;
    private RecyclerView recyclerView;
    private int pendingIndex = -1;
    /**
     * List type read from "msg_type". It picks the loader (9 and 10 load posts), the toolbar
     * title, whether the loading bar starts visible, the append delay and which broadcasts are
     * registered.
     */
    int msgType = 0;
    /**
     * Category key read from "cat_id". For type 9 it is an author email and for type 10 a tag,
     * both used by loadPosts. Otherwise it is only saved and restored.
     */
    String categoryId = "0";
    /**
     * SQL WHERE fragment passed to MessageRepository.getMessagesAfter. The default compares id
     * with 0, and onQueryTextSubmit replaces it with a LIKE on message.
     */
    String filter = " id = 0";
    /**
     * Rows in display order, shared with the adapter and the span lookup. setItems and appendItems
     * add LoadMoreModel markers and native ads around each batch, and setItems also adds a Blank
     * row at the top.
     */
    List<RecyclerItem> items = new ArrayList<>();
    /**
     * Whether the scroll listener last reported the bar as open. It starts true, matching a bar
     * that is shown at first.
     */
    private boolean bottomBarVisible = true;
    MenuItem searchMenuItem = null;
    /**
     * Scroll accumulated in the direction that would toggle the bar, compared with 50 and -50 in
     * setupScrollListener and reset to 0 after each toggle.
     */
    private int scrollDistance;
    protected SearchView searchView;
    /**
     * Last submitted search term. It is copied into each filtered message's term and saved under
     * msg_query.
     */
    protected String searchQuery;
    /**
     * Built anew by createUpdateReceiver on each onStart, and unregistered in onStop.
     */
    private BroadcastReceiver updateReceiver;
    private FirebaseAnalytics analytics;
    com.backend.api.messages.client.MessagesApi api;

    /**
     * Row index of a tap deferred for an ad, or -1. onResume replays the tap only when this is not
     * -1.
     */
    int pendingPosition = -1;
    /**
     * Link or id that came with the deferred tap. It is empty when the tap came through
     * onItemAction.
     */
    String pendingId = "";
    /**
     * Action code of the last tap a handler saw. It is replayed together with pendingPosition.
     */
    int pendingAction = 1;
    // The share (2) or save (11) that waits for the storage permission, and its row.
    private SpecialItemModel permissionItem = null;
    private int permissionAction = 0;
    // Image shares whose load is under way: the image loader holds their targets only weakly.
    private final List<Target> shareTargets = new ArrayList<>();



    /**
     * Does nothing before onCreateView has set recyclerView.
     */
    public void scrollToTop() {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /**
     * Entry point for taps that carry a link or id, and the path onResume uses to replay deferred
     * taps. It drops index -1, indices past the end, and every tap while
     * AppUtil.isAdBlockerActive(true) reports true. It handles actions 24 and 28 first, without
     * looking at the row's class, and then dispatches to the handler for the row's class.
     */
    @Override
    public void onItemActionWithText(int index, int action, String link) {
        if (index == -1) return;
        try {
            if (AppUtil.isAdBlockerActive(true)) {
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.adblocker_enabled), 1);
                return;
            }

            if (index >= items.size()) return;
            if (items.size() == 0) return;

            // Action 24 treats link as a tag and opens a type-10 list for it, whatever row was
            // tapped.
            if (action == 24) {
                openTopicList(link);
                return;
            }
            // Action 28 expects a TopicModel row. For any other class the cast throws, and the
            // inner catch ends the call. The selected flag flips, the row is redrawn, and
            // TOPIC_ADDED carries the row itself as a Parcelable, whether it was just selected or
            // cleared.
            if (action == 28) {
                try {
                    TopicModel item = (TopicModel) items.get(index);
                    item.selected = !item.selected;
                    adapter.notifyItemChanged(index, item);
                    Intent intent = new Intent();
                    intent.setAction("TOPIC_ADDED");
                    intent.putExtra("topic", (Parcelable) item);
                    LocalBroadcastManager.getInstance(AppUtil.appContext).sendBroadcast(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (items.get(index) instanceof MsgModel) {
                handleMessageAction(index, action);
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

            // The rated preference is set before the store intent starts, so it stays set even
            // when nothing handles the market URI and the catch only logs. Unlike onItemAction,
            // this path leaves the card in the list.
            if (items.get(index) instanceof RateUsModel) {
                AppUtil.setBooleanPref(AppConstants.PrefKeys.isRated, true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    marketIntent.setData(Uri.parse("market://details?id=com.brasatia.rasail"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Replaces the main content with a new type-10 list for the tag and adds the change to the
     * back stack, so Back returns to this list. commitAllowingStateLoss lets the commit go through
     * even after the activity has saved its state.
     */
    private void openTopicList(String topicId) {
        if (getActivity() == null) return;

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.enter, R.anim.exit);
        ft.replace(R.id.main_content, MessageListFragment.newInstance(10, topicId),
                AppUtil.createFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    /**
     * Runs the same transaction as openTopicList, but builds a type-9 list keyed by the author's
     * email.
     */
    private void openPostList(String email) {
        if (getActivity() == null) return;

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,
                R.anim.enter, R.anim.exit);
        ft.replace(R.id.main_content, MessageListFragment.newInstance(9, email),
                AppUtil.createFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    /**
     * The two argument keys must match the ones read in onCreate, onActivityCreated and
     * restoreState: msg_type and cat_id.
     */
    public static MessageListFragment newInstance(int listType, String categoryId) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", listType);
        args.putString("cat_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs or defers one action for a special-item row. If the row at index is no longer a
     * SpecialItemModel, for example on a replay after the rows changed, the cast is caught, item
     * stays null and the call ends.
     */
    private void handleSpecialItemAction(int index, int action, String link) {
        SpecialItemModel item = null;
        try {
            item = (SpecialItemModel) items.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) return;

        Bundle bundle = new Bundle();
        // The action and link are stored before the ad check. When an ad is shown instead, onResume() can
        // then replay this tap through onItemActionWithText with the same values. pendingPosition is set
        // only on the ad path, and it is reset to -1 after any action runs.
        pendingAction = action;
        pendingId = link;

        try {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shouldShowAds()) {
            analytics.logEvent("show_ads", bundle);
            pendingPosition = index;
            return;
        }

        switch (action) {
            case 2:
                // An img that is null or the string "0" counts as no picture, and the text goes
                // straight to a chooser. Any other value is fetched as an image first.
                if (item.img == null || item.img.equals("0")) shareSpecialItem(item, "");
                else shareWithImage(item);
                break;

            // Action 11 opens the options menu. Its first entry saves the item's image.
            case 11:
                showItemMenu(item, index);
                break;

            case 13:
                analytics.logEvent("edit", bundle);
                openItemDetail(item);
                break;

            // DrawActivity receives the message text under the extra "msg".
            case 19:
                analytics.logEvent("draw", bundle);
                Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                startActivity(drawIntent);

                break;


            case 3:
                analytics.logEvent("copy", bundle);
                AppUtil.logDebug("COPY", item.id);
                AppUtil.copyToClipboard(item.msg);
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);

                break;

            // Action 4 names one fixed package. When AppUtil.isPackageInstalled rejects it,
            // shareSpecialItem falls back to the system chooser.
            case 4:
                shareSpecialItem(item, "com.whatsapp");
                break;

            // Action 29 opens the format dialog. The text chosen there replaces this row's msg.
            case 29:
                analytics.logEvent("format", bundle);
                showEditDialog(item, index);
                break;

            // Action 6 opens the Facebook share dialog with the store page as the link, the
            // message as the quote, and the facebook_hashtag string as the hashtag.
            case 6:
                ShareDialog.show(this,
                        new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                .setQuote(item.msg)
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag(getString(R.string.facebook_hashtag))
                                        .build())
                                .build());

                break;

        }

        // Cleared after every tap that runs, including unknown action codes, so onResume does not
        // replay the same tap again.
        pendingPosition = -1;
    }


    /**
     * Sends item.msg as plain text. Only for the package com.facebook.katana is the text replaced
     * by a link built from item.id, while subject and title still carry the message. A non-empty
     * package that is installed is targeted directly. An empty or missing package leads to a
     * chooser titled share_via. Example: shareSpecialItem(item, "") always ends in the chooser.
     */
    private void shareSpecialItem(SpecialItemModel item, String packageName) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);

            if (packageName.equals("com.facebook.katana")) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.msg);
                shareIntent.putExtra(Intent.EXTRA_TITLE, item.msg);
                String link = "https://share-host.example/getarticle.jsp?id=" + item.id + "&app=com.brasatia.rasail";
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);

            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);
            }

            if (!packageName.isEmpty() && AppUtil.isPackageInstalled(packageName)) {
                shareIntent.setPackage(packageName);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // If the targeted app fails to start, the error is only logged. There is no
                // fallback to the chooser on this path.
                try {
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for taps without text. It has the same guards as onItemActionWithText, but no
     * handling for actions 24 and 28, and every handler gets an empty link. On this path a rate-us
     * tap also removes the card before opening the store.
     */
    @Override
    public void onItemAction(int index, int action) {
        if (index == -1) return;
        try {

            if (AppUtil.isAdBlockerActive(true)) {
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.adblocker_enabled), 1);
                return;
            }

            if (index >= items.size()) return;

            if (items.get(index) instanceof MsgModel) {
                handleMessageAction(index, action);
            }

            if (items.get(index) instanceof SpecialItemModel) {
                handleSpecialItemAction(index, action, "");
            }

            if (items.get(index) instanceof PostModel) {
                handlePostAction(index, action, "");
            }

            if (items.get(index) instanceof SupportUsModel) {
                // The card is removed, so the row now at index is another one.
                handleSupportAction(index, action);
                return;
            }

            if (items.get(index) instanceof UserPostModel) {
                handleUserPostAction(index, action, "");
            }

            if (items.get(index) instanceof RateUsModel) {
                removeRateUsItem();
                AppUtil.setBooleanPref(AppConstants.PrefKeys.isRated, true);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    marketIntent.setData(Uri.parse("market://details?id=com.brasatia.rasail"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Message cards are shown and handled by MsgListFragment; this list loads none.
     */
    void handleMessageAction(int index, int action) {
    }

    /**
     * Follows the same defer-or-run pattern as handleSpecialItemAction. Actions 7, 9, 15 and 16
     * all show the registration prompt. Action 2 opens a text chooser and logs "share" after it
     * starts.
     */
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
            analytics.logEvent("show_ads", bundle);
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
                analytics.logEvent("edit", bundle);
                openPostDetail(item);
                break;

            case 3:
                AppUtil.logDebug("COPY", item.id);
                AppUtil.copyToClipboard(item.msg);
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                break;

            case 6:
                ShareDialog.show(this,
                        new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                .setQuote(item.msg)
                                .build());
                break;


            case 19:
                Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                startActivity(drawIntent);

                break;

            case 2:
                sharePost(item, "");
                analytics.logEvent("share", bundle);
                break;

        }

        pendingPosition = -1;
    }

    /**
     * Works like shareSpecialItem. For com.facebook.katana the text becomes a link built from
     * item.id and a long msg_copied2 toast is shown; otherwise the message is sent. The only
     * caller here passes an empty package, so the chooser opens.
     */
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
                        AppUtil.showLongToast(getString(R.string.msg_copied2), Constants.TOAST_TYPE);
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


                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first SupportUsModel from the top of the list and notifies the adapter at that
     * index. With no such row nothing changes.
     */
    private void removeSupportUsItem() {
        for (int i = 0; i < items.size(); i++) {
            RecyclerItem item = items.get(i);
            if (item instanceof SupportUsModel) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Removes the first RateUsModel from the top, the same way removeSupportUsItem does.
     */
    private void removeRateUsItem() {
        for (int i = 0; i < items.size(); i++) {
            RecyclerItem item = items.get(i);
            if (item instanceof RateUsModel) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Removes the card before acting, so index no longer points at it. Each answer sets the next
     * showSupportUs time 7, 30, 10 or 3 days ahead for actions 23, 21, 22 and 18. Actions 23, 21
     * and 22 also record impressions 3, 1 and 2. Actions 23 and 22 open MainActivity's feedback
     * dialog.
     */
    private void handleSupportAction(int index, int action) {
        removeSupportUsItem();
        switch (action) {

            case 23:
                AppUtil.setTimestampAfterDays(getContext(), AppConstants.PrefKeys.showSupportUs, 7);
                DataRepository.updateImpression(3);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showFeedbackDialog(getString(R.string.any_notes));
                break;

            case 21:
                AppUtil.setTimestampAfterDays(getContext(), AppConstants.PrefKeys.showSupportUs, 30);
                DataRepository.updateImpression(1);
                // Action 21 shows SupportUsFragment as a frameless dialog in the dark alert theme.
                DialogFragment frg = new SupportUsFragment();
                frg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
                frg.show(getActivity().getSupportFragmentManager(), "support_us_frg");
                break;

            case 22:
                AppUtil.setTimestampAfterDays(getContext(), AppConstants.PrefKeys.showSupportUs, 10);
                DataRepository.updateImpression(2);
                if (getActivity() != null)
                    ((MainActivity) getActivity()).showFeedbackDialog(getString(R.string.any_notes));
                break;

            // Action 18 broadcasts ACTION_REMOVE_SUPPORT_US. This fragment's own receiver also
            // listens for it, and then calls removeSupportUsItem again.
            case 18:
                AppUtil.setTimestampAfterDays(getContext(), AppConstants.PrefKeys.showSupportUs, 3);
                Intent rsIntent = new Intent();
                rsIntent.setAction("ACTION_REMOVE_SUPPORT_US");
                LocalBroadcastManager.getInstance(AppUtil.appContext).sendBroadcast(rsIntent);
                break;

        }

    }


    /**
     * Creates the adapter over items and the API client, then reads state, with saved state taking
     * priority over arguments. Only the saved-state path restores filter and searchQuery.
     * restoreState also starts the first load. On a fresh instance recyclerView is still null
     * here, so the layout-retry branch is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Empties the list so that setItems treats the first batch as the initial fill, not as an
        // append.
        items.clear();
        adapter = new MessageItemListAdapter(items, getContext());
        api = ApiClientFactory.createClient();

        if (savedInstanceState != null) {
            msgType = savedInstanceState.getInt("msg_type");
            filter = savedInstanceState.getString("msg_filter");
            searchQuery = savedInstanceState.getString("msg_query");
            restoreState(savedInstanceState);
        } else if (getArguments() != null) {
            Bundle args = getArguments();
            msgType = args.getInt("msg_type");
            restoreState(args);
        }
    }

    /**
     * Reads the arguments again after onCreate, so msgType from the arguments overrides the saved
     * one. filter and searchQuery keep their current values unless the arguments hold msg_filter
     * or msg_query, which newInstance never puts there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            Bundle args = getArguments();
            msgType = args.getInt("msg_type");
            filter = args.getString("msg_filter", filter);
            searchQuery = args.getString("msg_query", searchQuery);
        }
    }

    /**
     * Apart from reading cat_id, this starts the list's load. A second call would start another
     * load, and because items is then non-empty, setItems would pass its rows to appendItems.
     */
    private void restoreState(final Bundle savedInstanceState) {
        try {
            if (savedInstanceState != null && savedInstanceState.containsKey("cat_id")) {
                categoryId = savedInstanceState.getString("cat_id");
            }


            // While recyclerView.isComputingLayout() reports true, loading is postponed and retried every 100 ms
            // with the same bundle. categoryId is still read on each pass.
            if (recyclerView != null && recyclerView.isComputingLayout()) {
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


    /**
     * Lists what MessageRepository.getMessagesAfter returns for filter and timeStamp, tags each
     * row with searchQuery and clears the toolbar title. setItems replaces nothing: if rows are
     * already shown, the matches are appended below them.
     */
    protected void filterMessages(String timeStamp) {
        List<MsgModel> msgModels = MessageRepository.getMessagesAfter(getContext(), filter, timeStamp);
        for (MsgModel model : msgModels) {
            model.term = searchQuery;
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setToolbarTitle("");
            analytics.setCurrentScreen(getActivity(), "LIST FILTERED", "LIST FILTERED");
        }
        AppUtil.trackScreenView("LIST FILTERED");
        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(msgModels);
        setItems(list);

    }


    /**
     * Without a listener, the grid's scroll handler returns early and bottomBarVisible never
     * changes.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Reads the first AppConfig.INITIAL_LOAD_LIMIT children of the special-items node once, in key
     * order, and loadMoreAfter continues from the last key. Only the fields present in a child are
     * copied; missing ones keep the model's defaults. Values are cast directly, so item_type,
     * likes and create_date must be stored as numbers and the rest as strings.
     */
    protected void loadSpecialItems() {
        AppUtil.logDebug("GET LIST SPECIAL ITEMS");
        final List<RecyclerItem> loaded = new ArrayList<>();
        // An author's posts (type 9, by email) and a tag's posts (type 10) are lists of posts.
        if (msgType == 9 || msgType == 10) {
            loadPosts();
            return;
        }

        Query postsQuery;
        postsQuery = DataRepository.getSpecialItemsRef().limitToFirst(AppConfig.INITIAL_LOAD_LIMIT.intValue());


        AppUtil.trackScreenView("LIST SPECIAL");

        final List<SpecialItemModel> batch = new ArrayList<>();
        postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AppUtil.logDebug("We're done loading the initial " + dataSnapshot.getChildrenCount() + " Special items");
                for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()) {

                    SpecialItemModel item = new SpecialItemModel();
                    item.id = itemSnapshot.getKey();
                    if (itemSnapshot.hasChild("item_type"))
                        item.item_type = (Long) itemSnapshot.child("item_type").getValue();
                    if (itemSnapshot.hasChild("title"))
                        item.title = (String) itemSnapshot.child("title").getValue();
                    if (itemSnapshot.hasChild("msg"))
                        item.msg = (String) itemSnapshot.child("msg").getValue();
                    if (itemSnapshot.hasChild("link"))
                        item.link = (String) itemSnapshot.child("link").getValue();
                    if (itemSnapshot.hasChild("img"))
                        item.img = (String) itemSnapshot.child("img").getValue();
                    if (itemSnapshot.hasChild("extra1"))
                        item.extra1 = (String) itemSnapshot.child("extra1").getValue();
                    if (itemSnapshot.hasChild("extra2"))
                        item.extra2 = (String) itemSnapshot.child("extra2").getValue();
                    if (itemSnapshot.hasChild("extra3"))
                        item.extra3 = (String) itemSnapshot.child("extra3").getValue();
                    if (itemSnapshot.hasChild("action1"))
                        item.action1 = (String) itemSnapshot.child("action1").getValue();
                    if (itemSnapshot.hasChild("action2"))
                        item.action2 = (String) itemSnapshot.child("action2").getValue();
                    if (itemSnapshot.hasChild("action3"))
                        item.action3 = (String) itemSnapshot.child("action3").getValue();
                    // likes is read as a Long and narrowed to int. Values above Integer.MAX_VALUE
                    // wrap around.
                    if (itemSnapshot.hasChild("likes"))
                        item.likes = (int) ((Long) itemSnapshot.child("likes").getValue()).longValue();
                    if (itemSnapshot.hasChild("create_date"))
                        item.create_date = (Long) itemSnapshot.child("create_date").getValue();


                    batch.add(item);
                }

                // An empty result reaches setItems as an empty list. setItems ignores it, so the
                // loading bar stays visible.
                loaded.addAll(batch);
                setItems(loaded);


                AppUtil.logDebug("--------------------");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read only shows cannot_get_feed_items, and only while the activity is
                // alive.
                if (isActivityAlive())
                    AppUtil.showShortToast(MessageListFragment.this.getString(R.string.cannot_get_feed_items), 1);

            }

        });
    }

    /**
     * Each child of user_posts/<email, '.' as '_'> (type 9) or tags/<tag> (type 10) is a copy of
     * a post under its key; the newest comes first.
     */
    private void loadPosts() {
        loadPosts(msgType == 9
                ? DataRepository.getUserPostsRef(categoryId.replace(".", "_"))
                : DataRepository.getTagsRef(categoryId));
    }

    /**
     * Lists the posts the query reads, newest (last key) first.
     */
    protected void loadPosts(Query postsQuery) {
        // Inserting each post at position 0 reverses the order the snapshot gives. A child whose
        // value maps to null is skipped. The whole list goes through setItems once. onLoadMore
        // looks only for special items, so post lists never page further.
        postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<RecyclerItem> posts = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    UserPostModel post = postSnapshot.getValue(UserPostModel.class);
                    if (post == null) continue;
                    post.id = postSnapshot.getKey();
                    posts.add(0, post);
                }
                setItems(posts);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (isActivityAlive())
                    AppUtil.showShortToast(MessageListFragment.this.getString(R.string.cannot_get_feed_items), 1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Null or empty input changes nothing and leaves the loading bar as it is. When rows already
     * exist, the batch is appended. Otherwise it becomes the whole list. Example: three items
     * become Blank, the three items and LoadMoreModel, five rows, before AppUtil.insertNativeAds
     * adds ads. The caller's list is modified in place.
     */
    protected void setItems(List<RecyclerItem> pItems) {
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


        pItems.add(new LoadMoreModel());
        pItems.add(0, new Blank());
        items.addAll(AppUtil.insertNativeAds(pItems));

        // The list was empty before this call, so every row is reported as inserted starting at
        // position 0.
        if (adapter != null)
            adapter.notifyItemRangeInserted(0, items.size());
        else adapter = new MessageItemListAdapter(items, getContext());

        hideLoading();

    }

    /**
     * New rows are appended only after recyclerView.isComputingLayout() reports false. Until then the runnable
     * reschedules itself with the same delay: 7 ms for msgType 3, 21 and 22, and 20 ms for every
     * other type.
     */
    protected void appendItems(final List<RecyclerItem> pItems) {
        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (recyclerView.isComputingLayout()) {
                        appendItems(pItems);
                        return;
                    }
                    // The old LoadMoreModel is removed first so that only one stays at the end. A
                    // batch that loadMoreAfter's filtering left empty still removes it and adds
                    // nothing.
                    removeLoadMoreItem();
                    if (pItems.size() == 0) return;
                    pItems.add(new LoadMoreModel());

                    // tail is read before addAll, so it is the position of the first new row.
                    int tail = items.size();
                    items.addAll(AppUtil.insertNativeAds(pItems));
                    adapter.notifyItemRangeInserted(tail, pItems.size());
                }
            }, (msgType == 3 || msgType == 21 || msgType == 22) ? 7 : 20);
        } else {
            // With no view yet, rows are added at once, and this branch inserts no ads.
            removeLoadMoreItem();
            if (pItems.size() == 0) return;
            pItems.add(new LoadMoreModel());

            int tail = items.size();
            items.addAll(pItems);
            adapter.notifyItemRangeInserted(tail, pItems.size());
        }
    }

    /**
     * Reuses MsgListFragment's FontSheet. Font changes then reach this list through the
     * ACTION_UPDATE_FONT broadcast.
     */
    private void showBottomSheet() {
        if (getActivity() == null) return;
        MsgListFragment.FontSheet fontSheet = MsgListFragment.FontSheet.newInstance();
        fontSheet.show(getActivity().getSupportFragmentManager(), "Custom Bottom Sheet");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_size1:
                showBottomSheet();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (searchView != null) searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears items that other fragments added to the menu before inflating spec_list, so only this
     * list's menu shows.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.spec_list, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Switches to type 6 and loads the matches through filterMessages with timeStamp "0". Example:
     * the term it's becomes message like '%it''s%'. A null query would put the text null inside
     * the pattern.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        msgType = 6;
        // Quotes are doubled so the term stays inside the SQL string literal
        filter = " message like '%" + (query != null ? query.replace("'", "''") : null) + "%'";
        searchQuery = query;
        filterMessages("0");
        searchView.clearFocus();
        Bundle bundle = new Bundle();
        bundle.putString("term", query);
        analytics.logEvent("search", bundle);
        return true;
    }

    /**
     * Typing alone does nothing. Only a submit runs a search.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


    /**
     * Shows the search menu item again if one is set. Returning false lets the SearchView close
     * the way it normally does.
     */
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

    /**
     * Acts only when the bar is visible, so repeated calls after the first do nothing.
     */
    public void hideLoading() {
        if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * getContext() is cast to Activity, which holds while the fragment is attached. The result is
     * false when the fragment is detached or the activity is finishing.
     */
    private boolean isActivityAlive() {
        return getContext() != null && !((Activity) getContext()).isFinishing();
    }

    /**
     * Builds the grid, the loading bar and a new adapter over the same items each time the view is
     * created, so rows kept from before a view rebuild appear again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_message_list2, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.msg_id);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // In a 2-span grid, TagModel, TopicModel and OpenMoreModel take one span, so two of them
        // share a row. Every other item takes the full width of 2. When getContext() is null, 1 is
        // returned.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (getContext() == null) return 1;
                // The lookup reads items directly, so items must always hold as many rows as the
                // adapter reports.
                if (items.get(position) instanceof TagModel) return 1;
                if (items.get(position) instanceof TopicModel) return 1;
                if (items.get(position) instanceof OpenMoreModel) return 1;
                return 2;
            }
        });
        loadingBar = (ProgressBar) root.findViewById(R.id.loading_item);
        // Type 6 starts without the bar. Every other type shows it until setItems hides it or one
        // of the checks below does.
        if (msgType != 6) showLoading();
        else hideLoading();
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setItemPrefetchEnabled(true);
        setupScrollListener();

        try {
            recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_color1));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        adapter = new MessageItemListAdapter(items, getContext());
        adapter.setLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // More than five rows means data is already present, so the bar is hidden at once.
        if (items.size() > 5) hideLoading();

        // Types 1, 2 and 4 never show the bar after the view is built.
        switch (msgType) {
            case 1:
            case 2:
            case 4:
                hideLoading();
                break;
        }
        return root;
    }


    /**
     * Adds up dy only in the direction that would toggle the bar: downward while it is visible,
     * upward while it is hidden. The threshold is checked before dy is added, so the toggle
     * happens on the event after 50 is crossed. Example: with the bar visible, scrolls of 30 and
     * 30 bring the total to 60, and the third event calls onClose and resets the total to 0.
     */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener == null) return;

                if (scrollDistance > 50 && bottomBarVisible) {
                    scrollListener.onClose();
                    bottomBarVisible = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -50 && !bottomBarVisible) {
                    scrollListener.onOpen();
                    bottomBarVisible = true;
                    scrollDistance = 0;
                }

                if ((bottomBarVisible && dy > 0) || (!bottomBarVisible && dy < 0))
                    scrollDistance += dy;

            }
        });

    }

    /**
     * Scans from the end and returns the last SpecialItemModel, or null when there is none.
     */
    private RecyclerItem findLastSpecialItem() {
        for (int i = items.size() - 1; i >= 0 ; i--) {
            if (items.get(i) instanceof SpecialItemModel) {
                return items.get(i);
            }

        }
        return null;
    }

    /**
     * Scans from the end and removes only the last LoadMoreModel, notifying the adapter at its
     * index.
     */
    private void removeLoadMoreItem() {

        for (int i = items.size() - 1; i >= 0; i--) {
            RecyclerItem item = items.get(i);
            if (item instanceof LoadMoreModel) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Continues after the last special item's key. Lists with no special items, such as post lists
     * or search results, load nothing more.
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


    /**
     * Reads up to LOAD_MORE_LIMIT children in key order, starting at lastId. startAt includes
     * lastId itself, so that child is skipped, along with any id already in the list. Example: if
     * the limit were 10, at most 9 new rows could arrive. The rest goes to appendItems.
     */
    private void loadMoreAfter(final String lastId) {
        AppUtil.logDebug("Last Item", lastId);
        Query postsQuery;
        postsQuery = DataRepository.getSpecialItemsRef().orderByKey().startAt(lastId).limitToFirst(AppConfig.LOAD_MORE_LIMIT.intValue());
        final List<RecyclerItem> loaded = new ArrayList<>();

        postsQuery.addValueEventListener(new ValueEventListener() {
                          @Override
                          public void onDataChange(DataSnapshot dataSnapshot) {
                              // The listener is removed on its first callback, so it acts as a
                              // single read.
                              postsQuery.removeEventListener(this);
                              // Results that arrive after the fragment has left its activity are
                              // dropped.
                              if (getActivity() == null) return;
                              if (isDetached()) return;
                              if (!isAdded()) return;
                              if (isDetached()) return;
                              AppUtil.logDebug("We're done loading the initial " + dataSnapshot.getChildrenCount() + " items");
                              for (DataSnapshot itemSnapshot : dataSnapshot.getChildren()) {

                                  SpecialItemModel item = new SpecialItemModel();
                                  item.id = itemSnapshot.getKey();
                                  if (itemSnapshot.hasChild("item_type"))
                                      item.item_type = (Long) itemSnapshot.child("item_type").getValue();
                                  if (itemSnapshot.hasChild("title"))
                                      item.title = (String) itemSnapshot.child("title").getValue();
                                  if (itemSnapshot.hasChild("msg"))
                                      item.msg = (String) itemSnapshot.child("msg").getValue();
                                  if (itemSnapshot.hasChild("link"))
                                      item.link = (String) itemSnapshot.child("link").getValue();
                                  if (itemSnapshot.hasChild("img"))
                                      item.img = (String) itemSnapshot.child("img").getValue();
                                  if (itemSnapshot.hasChild("extra1"))
                                      item.extra1 = (String) itemSnapshot.child("extra1").getValue();
                                  if (itemSnapshot.hasChild("extra2"))
                                      item.extra2 = (String) itemSnapshot.child("extra2").getValue();
                                  if (itemSnapshot.hasChild("extra3"))
                                      item.extra3 = (String) itemSnapshot.child("extra3").getValue();
                                  if (itemSnapshot.hasChild("action1"))
                                      item.action1 = (String) itemSnapshot.child("action1").getValue();
                                  if (itemSnapshot.hasChild("action2"))
                                      item.action2 = (String) itemSnapshot.child("action2").getValue();
                                  if (itemSnapshot.hasChild("action3"))
                                      item.action3 = (String) itemSnapshot.child("action3").getValue();
                                  if (itemSnapshot.hasChild("likes"))
                                      item.likes = (int) ((Long) itemSnapshot.child("likes").getValue()).longValue();
                                  if (itemSnapshot.hasChild("create_date"))
                                      item.create_date = (Long) itemSnapshot.child("create_date").getValue();

                                  if (item.id.equals(lastId) || containsItem(item)) continue;
                                  loaded.add(item);
                              }
                              appendItems(loaded);
                          }

                          // A failed page read is ignored, and the LoadMoreModel row stays in
                          // place.
                          @Override
                          public void onCancelled(DatabaseError databaseError) {

                          }

                      });

    }



    /**
     * Linear scan comparing the ids of SpecialItemModel rows. It runs once per loaded child, so
     * each page costs rows times page size.
     */
    private boolean containsItem(SpecialItemModel item1) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SpecialItemModel) {
                if (((SpecialItemModel) items.get(i)).id.equals(item1.id)) return true;
            }
        }
        return false;
    }

    /**
     * These keys must match the ones read back in onCreate() and restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppUtil.logDebug("Activity", "onSaveInstanceState");
        outState.putInt("msg_type", msgType);
        outState.putString("cat_id", categoryId);
        outState.putString("msg_filter", filter);
        try {
            outState.putString("msg_query", searchQuery);
        } catch (Exception e) {
            outState.putString("msg_query", "");
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The replay calls a handler, which checks shouldShowAds again. If that is true, the tap is
     * deferred once more, with pendingPosition set again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            updateActionBarTitle();
            // The deferred action replays only when isAdded() is true, getActivity() is not null and
            // getSupportActionBar() on it is not null.
            if (!isAdded()) return;
            if (getActivity() == null) return;
            if (((AppCompatActivity) getActivity()).getSupportActionBar() == null)
                return;

            try {
                // Replay the action that was deferred while an ad was shown
                if (pendingPosition != -1) {
                    // The replay always goes through onItemActionWithText, even when the tap first came
                    // through onItemAction. In that case pendingId is empty, because
                    // onItemAction passes an empty link to every handler.
                    if (recyclerView != null)
                        onItemActionWithText(pendingPosition, pendingAction, pendingId);
                }
                // The grid background is reapplied on every resume.
                if (recyclerView != null)
                    recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_color1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the toolbar title when leaving. The MainActivity cast sits inside its own catch.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (searchView != null) searchView.clearFocus();
            try {
                ((MainActivity) getActivity()).setToolbarTitle("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 uses the first row's cat_name, but only if that row is a MsgModel. Type 2 uses
     * action_fav. Types 3, 4, 6 and 21 clear the title. Every other type leaves it unchanged.
     */
    private void updateActionBarTitle() {
        try {
            if (getActivity() == null) return;

            switch (msgType) {
                case 1:
                    if (items.isEmpty()) break;
                    if (!(items.get(0) instanceof MsgModel)) break;
                    MsgModel msgModel = (MsgModel) items.get(0);
                    ((MainActivity) getActivity()).setToolbarTitle(msgModel.cat_name);
                    break;

                case 2:
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                    break;
                case 3:
                case 4:
                case 6:
                case 21:
                    ((MainActivity) getActivity()).setToolbarTitle("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no activity, when the fragment is not added, or when
     * handleClick throws. In those cases the tap runs at once instead of being deferred.
     */
    boolean shouldShowAds() {

        try {
            if (getActivity() == null || !isAdded()) return false;
            return AdMobInterstitialManager.getInstance().handleClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens ShareFragment for the post and passes "0" where openItemDetail passes item.img.
     */
    private void openPostDetail(PostModel item) {
        ShareFragment frg = ShareFragment.newInstance(item.id, -1, item.msg, 0, "0");
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, frg, AppUtil.createFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the title first, then replaces the main content with ShareFragment for the item and its
     * image, adding the change to the back stack.
     */
    private void openItemDetail(SpecialItemModel item) {

        updateActionBarTitle();
        ShareFragment frg = ShareFragment.newInstance(item.id, -1, item.msg, 0, item.img);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_content, frg, AppUtil.createFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * The positive button opens MainActivity's registration, but only while an activity is
     * attached. The negative button only dismisses.
     */
    private void showRegisterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setMessage(getString(R.string.posts_reg_msg))
                .setTitle(R.string.posts_reg_title)
                .setPositiveButton(getString(R.string.dialog_register), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).openRegistration();
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    /**
     * Follows the same defer-or-run pattern as handleSpecialItemAction. Action 7 toggles a like
     * through DataRepository.togglePostLike. Actions 15 and 16 show coming_soon. Action 9 opens
     * the author's type-9 list by email. Action 2 only logs a share event.
     */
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
            analytics.logEvent("show_ads", bundle);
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
                    AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                break;

            case 15:
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.coming_soon), Constants.TOAST_TYPE);
                break;

            case 16:
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.coming_soon), Constants.TOAST_TYPE);
                break;

            case 19:
                Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                startActivity(drawIntent);

                break;

            case 2:
                analytics.logEvent("share", bundle);
                break;

            case 9:
                openPostList(item.email);
                break;

        }

        pendingPosition = -1;
    }

    private void showEditDialog(final SpecialItemModel item, final int index) {
        // extra3 falls back to msg when unset (extra1 is the card's date), and the dialog is given
        // extra3. The chosen text replaces msg for the row at the index captured when the dialog
        // opened.
        if (item.extra3 == null) item.extra3 = item.msg;
        FormatDialogFragment frg = new FormatDialogFragment();
        frg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);


        Bundle args = new Bundle();
        args.putString("msg", item.extra3);
        args.putInt("style", 1);
        frg.setArguments(args);

        frg.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int backIndex) {
                item.msg = text;
                items.set(index, item);
                adapter.notifyItemChanged(index, item);
            }
        });

        frg.show(getActivity().getSupportFragmentManager(), "decor_frg");
    }

    /**
     * Without storage permission, the item and action 2 are kept for onRequestPermissionsResult
     * and the dialog is shown. Otherwise Picasso loads model.img into a target that shareTargets
     * holds until a callback fires. A loaded bitmap is saved to a file and shared along with the
     * text. A failed load shares the text only.
     */
    private void shareWithImage(final SpecialItemModel model) {
        if (!hasStoragePermission()) {
            permissionItem = model;
            permissionAction = 2;
            showPermissionDialog();
            return;

        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                shareTargets.remove(this);
                try {
                    File file = ImageUtils.saveBitmap(bitmap);
                    sendShareIntent(model, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                shareTargets.remove(this);
                sendShareIntent(model, null);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        shareTargets.add(target);
        Picasso.with(getActivity())
                .load(model.img)
                .into(target);
    }

    /**
     * Chooses the payload. File and text give a JPEG stream with EXTRA_TEXT. Text alone gives
     * text/plain. A file without text gives the image alone. With neither, the chooser opens with
     * an untyped intent. Files go through FileProvider with the authority
     * com.brasatia.rasail.provider, which must match the provider declared in the manifest.
     */
    private void sendShareIntent(SpecialItemModel item, File file) {
        try {
            AppUtil.logDebug(item.id);
            AppUtil.logDebug(item.msg);
            AppUtil.logDebug(item.img);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (file == null || item.msg == null || item.msg.isEmpty()) {

                if (item.msg == null || item.msg.isEmpty()) {

                    if (file != null) {
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.brasatia.rasail.provider", file));
                    }
                } else {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);
                }
            } else {
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                        "com.brasatia.rasail.provider", file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);

            }

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both read and write must be granted. Below Jelly Bean it returns true, because
     * READ_EXTERNAL_STORAGE does not exist before API 16.
     */
    private boolean hasStoragePermission() {
        int writePermissionCheck;
        int readPermissionCheck;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            writePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);

            return writePermissionCheck == PackageManager.PERMISSION_GRANTED && readPermissionCheck == PackageManager.PERMISSION_GRANTED;
        } else return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 is showPermissionDialog's: once granted, the share or save that asked goes on.
        if (requestCode != 1 || permissionItem == null || !hasStoragePermission()) return;
        // When permission is still missing, the method returns early and permissionItem stays set
        // until a later grant.
        SpecialItemModel item = permissionItem;
        permissionItem = null;
        if (permissionAction == 2) shareWithImage(item);
        else saveImage(item);
    }

    /**
     * Explains the request before asking. OK requests both storage permissions with request code
     * 1, the code onRequestPermissionsResult checks. Cancel shows permission_error while the
     * activity is alive.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle(AppUtil.toFontSpannable(R.string.important));
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage(R.string.save_permession_confirm_text)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (isActivityAlive())
                            AppUtil.showLongToast(getString(R.string.permission_error), 1);

                    }
                });
        builder.create().show();
    }

    /**
     * Uses the same permission pattern as shareWithImage, but stores action 11 so that a grant
     * leads back here. ImageUtils.saveImageFromUrl does the saving.
     */
    private void saveImage(SpecialItemModel model) {
        if (!hasStoragePermission()) {
            permissionItem = model;
            permissionAction = 11;
            showPermissionDialog();
            return;

        }
        ImageUtils.saveImageFromUrl(model, getContext());

    }

    /**
     * Does nothing once the fragment is detached. Only the first entry of user_post_menu has a
     * handler, and it saves the image.
     */
    public void showItemMenu(final SpecialItemModel model, final int index) {
        if (!isAdded()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle(getString(R.string.options));
        builder.setItems(R.array.user_post_menu, new DialogInterface.OnClickListener() {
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

        builder.create().show();

    }

    /**
     * Handles three actions. ACTION_UPDATE_ITEM swaps in the Parcelable "item" for the first
     * UserPostModel with the same id, or for the first TopicModel with the same topic_id, marking
     * it selected. ACTION_REMOVE_SUPPORT_US removes the support card. ACTION_UPDATE_FONT redraws
     * every row.
     */
    private void createUpdateReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("ACTION_UPDATE_ITEM")
                        ) {
                    try {
                        AppUtil.logDebug("ACTION_UPDATE_ITEM", intent.getStringExtra("id"));
                        Parcelable arObj = intent.getParcelableExtra("item");

                        if (arObj instanceof UserPostModel) {
                            UserPostModel newItem = (UserPostModel) arObj;
                            AppUtil.logDebug("ACTION_UPDATE_ITEM", newItem.msg);
                            // index follows the for-each position, and the loop stops at the first
                            // match, so only one row is replaced.
                            int index = 0;
                            for (RecyclerItem item : items) {
                                if (item instanceof UserPostModel && ((UserPostModel) item).id.equals(newItem.id)) {

                                    items.set(index, newItem);
                                    adapter.notifyItemChanged(index, newItem);
                                    return;
                                }
                                index++;
                            }

                        } else if (arObj instanceof TopicModel) {
                            TopicModel newItem = (TopicModel) arObj;
                            int index = 0;
                            for (RecyclerItem item : items) {
                                if (item instanceof TopicModel && ((TopicModel) item).topic_id.equals(newItem.topic_id)) {
                                    newItem.selected = true;
                                    items.set(index, newItem);
                                    adapter.notifyItemChanged(index, newItem);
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
                        if (adapter != null) adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Unregisters before super.onStop(), and only while an activity is attached.
     */
    @Override
    public void onStop() {
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is built on every onStart(), and onStop() unregisters only the current one. Each onStart()
        // therefore has to be followed by onStop() before the next onStart(), or the earlier receiver stays
        // registered.
        if (getActivity() != null) {
            createUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            // Only types 22 and 23 listen for ACTION_UPDATE_ITEM. The remaining actions are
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

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        }

    }



}
