/*
 * Shows messages in a pager, one per page, with toolbar, menu and button actions that act on the
 * page on screen. onCreate reads the message type, category, filter, position and message id from
 * saved state or the arguments. It then fills the shared msgList through one loader, and each
 * loader ends in appendMsgs, which searches the list for msgId. onCreateView builds the pager over
 * the same adapter, with a page listener that keeps msgId, position and the counter text in step
 * with the visible page. Clicks that arrive while an interstitial ad is showing are kept and
 * replayed in onResume, and both the font broadcast and the theme toggle rebuild the pager's
 * pages.
 */
package com.brasatia.rasail.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.adapter.MessagePagerAdapter;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.data.ImageModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.update.AppInfo;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.ApiClientFactory;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.Constants;
import com.brasatia.rasail.util.ThemeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Message pager that shows one message per page, loaded by msgType (1 category, 2 favorites, 3
 * top, 4 new, 17 an extra category from the backend). It also wires share, copy, favorite, format
 * and theme actions for the page on screen.
 */
public class ArticlePagerFragment extends Fragment {

    /**
     * Base for links to a message; buildAppIndexAction appends the message id as plain text, so
     * the result is this string followed directly by the id.
     */
    static final Uri ARTICLE_URI = Uri.parse("https://messages.example/getarticle.jsp?id=");

    /**
     * Set in onCreateOptionsMenu and null until the menu is built, which is why onPause checks it
     * before clearing its action view's animation.
     */
    MenuItem favMenuItem = null;
    /**
     * Its title mirrors the page counter text; onPageUpdated writes it only once the menu exists.
     */
    MenuItem infoMenuItem;
    ViewPager viewPager;
    MessagePagerAdapter pagerAdapter;
    ProgressBar progressBar;
    ViewGroup rootView;
    /**
     * Index of the page on screen in msgList and the adapter. It starts from the arguments or
     * saved state, is replaced by msgId's index in selectCurrentPosition, and follows each page
     * selection.
     */
    int position;
    /**
     * A click made while an interstitial was showing; onResume clicks it again, and the listener
     * clears it once the click goes through.
     */
    View pendingClickView;
    private BroadcastReceiver fontReceiver;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * Updated on each page selection and whenever a format is chosen or cancelled in
     * showFormatOptions.
     */
    private String currentMsgText;
    ImageButton favButton;
    TextView catNameText;
    private LinearLayout loadingPanel;
    private RelativeLayout pagerPanel;
    TextView totalImgsText;
    TextView unseenImgsText;

    //Params
    int msgType = 0;
    /**
     * Used only by the search type (6), where it is passed to MessageRepository.getMessagesAfter;
     * restored from the arguments or saved state.
     */
    private String msgFilter = " id = 0";
    /**
     * Category id for the category and favorites loaders and for countVisibleMessages; for type 17
     * it names the backend category to page through.
     */
    String catId = "0";

    /**
     * Id of the message to show: first the one the caller opened, later the one on screen.
     * selectCurrentPosition searches msgList for it, and loadCatMsgs uses it as the upper bound of
     * the first load.
     */
    private String msgId;
    private String pendingFilter = null;
    private String lastMsgId = null;
    boolean adShown = false;
    Activity hostActivity = null;
    int catItemCount = 0;

    /**
     * Row index of the format chosen in the format list or dialog, or -1 when none is; both edit
     * actions pass it to ShareFragment.
     */
    private int formatIndex = -1;

    /**
     * Backing list shared with pagerAdapter; loaders add to it only through appendMsgs, which then
     * notifies the adapter.
     */
    List<MsgModel> msgList = new ArrayList<>();

    public ArticlePagerFragment() {
    }

    /**
     * Counts page selections that reach the pager listener.
     */
    int viewCount = 0;

    @Override
    public void onStart() {
        super.onStart();
        try {

            // Connects apiClient here; onStop() pairs this with apiClient.disconnect() inside its own try, so a
            // failure there does not skip unregistering the receiver.
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }

            // The receiver is registered only when getActivity() is non-null, and onStop() unregisters under the
            // same guard, so register and unregister stay paired.
            if (getActivity() != null) {
                // A new receiver is built before each registration, and onStop unregisters that
                // same instance.
                initFontReceiver();
                IntentFilter intfit = new IntentFilter();
                intfit.addAction("ACTION_UPDATE_FONT");
                android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(fontReceiver, intfit);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the receiver for the local font-update broadcast. Setting the adapter again makes
     * the pager drop its page views and build them anew.
     */
    private void initFontReceiver() {
        fontReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                if (action.equals("ACTION_UPDATE_FONT")) {
                    try {
                        // setAdapter puts the pager back on the first item, so the next line
                        // returns to position without animation and the reader stays on the same
                        // message.
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(position, false);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
        };
    }

    /**
     * Builds the app indexing view action for the current message.
     */
    private com.google.android.gms.appindexing.Action buildAppIndexAction() {
        // currentMsg() reads the pager's current item, so the action describes the page on screen
        // at call time; onPageSelected calls this after the pager has moved.
        MsgModel msg = currentMsg();
        // The view action carries the message text as its title, a web URI made from ARTICLE_URI
        // plus the id, and an in-app URI built from the same id.
        com.google.android.gms.appindexing.Action action = com.google.android.gms.appindexing.Action.newAction(
                "http://schema.org/ViewAction",
                msg.msg,
                Uri.parse(ARTICLE_URI + "" + msg.id),
                Uri.parse("android-app://com.brasatia.rasail/rasailapp/article/" + msg.id));

        new com.google.android.gms.appindexing.Thing.Builder()
                .setName(msg.cat_name)
                .setDescription(msg.msg)
                .put("webUri", ARTICLE_URI + "" + msg.id)
                .setUrl(Uri.parse("rasailapp/article/" + msg.id))
                .build();

        return action;
    }

    @Override
    public void onStop() {

        try {
            apiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() != null)
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(fontReceiver);

        super.onStop();
    }

    /**
     * Sets the adapter again and moves to the page counted from the end of msgList; with 10
     * messages and position 2 the pager goes to item 7. It then hides the loading panel, shows the
     * pager, and refreshes the counter and favorite icon through onPageUpdated.
     */
    private void setupPager() {
        try {
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewPager.setCurrentItem(msgList.size() - 1 - position, true);

            try {
                // This has its own try, so a failure reading the current message still lets the
                // panel switch and onPageUpdated run.
                currentMsgText = currentMsg().msg;
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadingPanel.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            onPageUpdated(position, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a tab title into catNameText for the list types, and other types leave the text as it
     * was. It returns early when detached, because getResources() needs an attached host.
     */
    private void updateTitle() {

        if (!isAdded() || getActivity() == null) {
            return;
        }

        String[] titles = getResources().getStringArray(R.array.tab_titles);

        if (catNameText == null) {
            return;
        }

        // Mapping from type to title index: 1 uses titles[0], 4 uses titles[1], 3 uses titles[2]
        // and 2 uses titles[3]; search (6) uses its own string.
        switch (msgType) {
            case 2:
                catNameText.setText(titles[3]);
                break;
            case 1:
                catNameText.setText(titles[0]);
                break;
            case 3:
                catNameText.setText(titles[2]);
                break;
            case 4:
                catNameText.setText(titles[1]);
                break;
            case 6:
                if (!isAdded() || getActivity() == null) {
                    break;
                }
                String searchTitle = getResources().getString(R.string.search_res);
                catNameText.setText(searchTitle);
                break;
            default:
                break;
        }

    }

    /**
     * Looks the package up in the package manager, and only NameNotFoundException turns the result
     * to false. It needs hostActivity, which onAttach sets.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = hostActivity.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens the system chooser with the text as a plain-text share; any failure to start it is
     * printed and dropped.
     */
    public void shareText(String text) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares one message with the app named by appPackage. A name containing "face" goes to the
     * Facebook SDK share dialog, with the store page link, the text as quote and a hashtag from
     * resources. Any other name sends a plain-text intent, which is aimed at that package when it
     * is installed; an empty name opens the chooser instead.
     */
    public void shareMsgTo(MsgModel msg, String appPackage) {

        try {
            String page_url = "https://play.google.com/store/apps/details?id=com.brasatia.rasail";

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            if (appPackage.contains("face")) {
                com.facebook.share.widget.ShareDialog.show(this, new com.facebook.share.model.ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(page_url))
                        .setQuote(msg.msg)
                        .setShareHashtag(new com.facebook.share.model.ShareHashtag.Builder()
                                .setHashtag(getString(R.string.facebook_hashtag))
                                .build())
                        .build());
            } else {

                sendIntent.putExtra(Intent.EXTRA_TEXT, msg.msg);

                // When the package is not installed, the intent stays unaimed but is still started
                // directly, unless the name is empty, so the system resolves the handler itself.
                if (isAppInstalled(appPackage)) {
                    sendIntent.setPackage(appPackage);
                }

                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (!appPackage.isEmpty()) {
                    startActivity(sendIntent);
                } else {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles menu events
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch runs inside one try, so a failing action is printed and the call still
        // returns the superclass result. The edit and favorite items act on
        // pagerAdapter.getMessage(position), while copy and share use currentMsg(), the pager's
        // current item.
        try {
            MsgModel msg;

            switch (item.getItemId()) {
                case R.id.action_copy:
                    AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                    AppUtil.copyToClipboard(currentMsg().msg);
                    break;
                case R.id.action_edit:
                    // Opens ShareFragment in main_content with the text as now shown and
                    // formatIndex. The swap goes on the back stack, so Back returns to the pager.
                    msg = pagerAdapter.getMessage(position);
                    Fragment shareFragment = ShareFragment.newInstance(msg.id, formatIndex, msg.msg, 0, "0");

                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_content, shareFragment, AppUtil.createFragmentTag());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();


                    break;
                case R.id.action_fav:
                    // 1 marks the message as a favorite and 0 clears it, always the opposite of
                    // its current flag. The stored flag is written first and the in-memory one
                    // flipped after, so the icon below shows the new state.
                    int setFav = pagerAdapter.getMessage(position).isFav ? 0 : 1;

                    MessageRepository.setFavorite(pagerAdapter.getMessage(position).id, getActivity(), setFav);
                    pagerAdapter.getMessage(position).isFav = !pagerAdapter.getMessage(position).isFav;

                    Drawable favIcon = android.support.v4.content.ContextCompat.getDrawable(
                            getContext(),
                            pagerAdapter.getMessage(position).isFav ? R.drawable.ic_action_fav_set : R.drawable.ic_action_fav);
                    // The action view is the ImageView set in onCreateOptionsMenu. It gets the new
                    // icon as the scale animation starts and is tinted red only when the message
                    // became a favorite.
                    if (favMenuItem.getActionView() != null) {
                        animateFavIcon((ImageView) favMenuItem.getActionView(), favIcon, pagerAdapter.getMessage(position).isFav);

                        if (pagerAdapter.getMessage(position).isFav) {
                            ((ImageView) favMenuItem.getActionView()).setColorFilter(Color.RED);
                        }
                    }
                    break;
                case R.id.action_share:
                    // Unlike the share button, a menu share made while an ad is showing is dropped
                    // rather than kept for onResume.
                    boolean adShowing = isAdShowing();
                    if (!adShowing) {
                        msg = currentMsg();
                        shareText(msg.msg);

                        // Integer.valueOf throws on a non-numeric id; the share has already
                        // started by then, and the outer catch drops only the tracking.
                        AppUtil.trackShare("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                    }
                    break;
                case R.id.action_format:
                    showFormatOptions();
                    break;
                case R.id.action_theme:
                    toggleTheme();
                    break;
                case R.id.action_size1:
                    showSizeSheet();
                    break;
                // Both the go-to and info items open the numeric jump dialog.
                case R.id.action_goto:
                case R.id.action_info:
                    showGotoDialog();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks that the fragment is attached before reading the current message, since shareMsgTo
     * starts activities and reads string resources.
     */
    private void shareToApp(String packageName) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        MsgModel msg;
        msg = currentMsg();
        shareMsgTo(msg, packageName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Plays the scale_out animator on the image view and swaps in the new drawable at its start,
     * so the change shows during the animation rather than after it.
     */
    private void animateFavIcon(final ImageView imageView, final Drawable drawable, boolean isFavorite) {
        Animator animation = AnimatorInflater.loadAnimator(getActivity(), R.animator.scale_out);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                imageView.setImageDrawable(drawable);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.setTarget(imageView);
        animation.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);

        // hostActivity is null here when the cast in onAttach failed. Otherwise the host's package
        // name must equal the one AppInfo reports, or creation stops with an exception.
        if (hostActivity != null && !hostActivity.getPackageName().equals(AppInfo.getPackageName())) {
            throw new ClassCastException("Activity must be active.");
        }

        // The adapter is built over msgList before any loader runs, so the loaders only need to
        // add to the list and notify it.
        pagerAdapter = new MessagePagerAdapter(getActivity(), msgList);

        // Client for the app indexing API. It is connected in onStart, disconnected in onStop, and
        // used by the page listener on each selection.
        apiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(getActivity()).addApi(com.google.android.gms.appindexing.AppIndex.API).build();

        try {
            // Saved state, where there is one, is applied instead of the arguments bundle, so
            // loadByMsgType runs once.
            if (savedInstanceState != null) {
                msgType = savedInstanceState.getInt("msg_type");
                position = savedInstanceState.getInt("pos");
                catId = savedInstanceState.getString("cat_id");
                msgId = savedInstanceState.getString("msg_id");
                msgFilter = savedInstanceState.getString("msg_filter");
                catItemCount = MessageRepository.countVisibleMessages(getContext(), catId);

                loadByMsgType(savedInstanceState);
            }

            Bundle bundle = getArguments();
            if (savedInstanceState == null && bundle != null) {
                msgType = bundle.getInt("msg_type");
                msgFilter = bundle.getString("msg_filter");
                position = bundle.getInt("pos");
                msgId = bundle.getString("msg_id");
                catId = bundle.getString("cat_id");

                // This try is separate so that a loader failure does not lose the fields already
                // read from the arguments.
                try {
                    catItemCount = MessageRepository.countVisibleMessages(getContext(), catId);
                    loadByMsgType(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bundle keys must match the ones read in onCreate(Bundle) and written in onSaveInstanceState(Bundle).
     */
    public static ArticlePagerFragment newInstance(
            int type,
            String catId,
            String filter,
            int pos,
            String msgId) {

        // pos is the starting page index and msgId the message to open. selectCurrentPosition
        // replaces pos with msgId's index once the list holds that message.
        ArticlePagerFragment pagerFragment = new ArticlePagerFragment();
        Bundle arguments = new Bundle();

        arguments.putInt("msg_type", type);
        arguments.putString("cat_id", catId);
        arguments.putString("msg_id", msgId);
        arguments.putString("msg_filter", filter);
        arguments.putInt("pos", pos);

        pagerFragment.setArguments(arguments);

        return pagerFragment;
    }

    /**
     * Returns what the interstitial manager's handleClick reports, or false when the fragment is
     * detached or the call throws, so a failure lets the action go ahead.
     */
    private boolean isAdShowing() {
        try {
            if (getActivity() != null && isAdded()) {
                return AdMobInterstitialManager.getInstance().handleClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * extra1 keeps the text msg had the first time the dialog opened, so later choices start from
     * that text rather than from one already changed here.
     */
    private void showFormatDialog() {
        if (pagerAdapter.getMessage(position).extra1 == null) {
            pagerAdapter.getMessage(position).extra1 = pagerAdapter.getMessage(position).msg;
        }

        FormatDialogFragment dialogFragment = new FormatDialogFragment();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        final Bundle bundle = new Bundle();
        bundle.putString("msg", pagerAdapter.getMessage(position).extra1);
        bundle.putInt("style", 1);
        dialogFragment.setArguments(bundle);
        dialogFragment.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String msg, int selectedIndex) {
                // The choice replaces msg in memory only. The text view is found inside the page
                // view whose tag equals the current item index.
                formatIndex = selectedIndex;

                pagerAdapter.getMessage(position).msg = msg;

                TextView textView =
                        (TextView) viewPager
                                .findViewWithTag(
                                        viewPager.getCurrentItem())
                                .findViewById(R.id.msg_text);

                textView.setText(pagerAdapter.getMessage(position).msg);
            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "decor_frg");
    }

    /**
     * Lists every form that AppUtil.transliterateAll gives for the stored text of the message at
     * position, with the stored text shown at the top. Choosing an entry and cancelling both
     * reload the text from MessageRepository first, so a choice never builds on an earlier one.
     * The change is kept in memory and shown on the current page only.
     */
    private void showFormatOptions() {
        MsgModel messageModel = MessageRepository.getMessage(hostActivity, pagerAdapter.getMessage(position).id);
        String msgText = messageModel.msg;
        String[] msgFormats = AppUtil.transliterateAll(msgText);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.formats_dialog, null);
        TextView title = view.findViewById(R.id.tv_title);

        Button cancelFormat = view.findViewById(R.id.cancel_format);
        TextView tvt1 = view.findViewById(R.id.tvt1);
        tvt1.setText(msgText);
        ListView formatsList = view.findViewById(R.id.list_view);

        // The font asset is loaded on each call and styles only the title and cancel button.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/font2.otf");
        title.setTypeface(font);
        cancelFormat.setTypeface(font);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setView(view);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        cancelFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the choice, puts the stored text back into the model and the
                // current page, then closes the dialog.
                formatIndex = -1;
                pagerAdapter.getMessage(position).msg = MessageRepository.getMessage(hostActivity, pagerAdapter.getMessage(position).id).msg;
                currentMsgText = pagerAdapter.getMessage(position).msg;

                TextView textView =
                        (TextView) viewPager
                                .findViewWithTag(
                                        viewPager.getCurrentItem())
                                .findViewById(R.id.msg_text);

                textView.setText(pagerAdapter.getMessage(position).msg);

                dialog.dismiss();
            }
        });

        ListAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.format_item, R.id.tv1, msgFormats) {
        };
        if (formatsList != null) {
            formatsList.setAdapter(adapter);
            formatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The row index becomes formatIndex and is handed to AppUtil.getStringAt
                        // together with the freshly reloaded stored text.
                        formatIndex = i;
                        pagerAdapter.getMessage(position).msg = MessageRepository.getMessage(hostActivity, pagerAdapter.getMessage(position).id).msg;
                        String txt = pagerAdapter.getMessage(position).msg;
                        txt = AppUtil.getStringAt(txt, formatIndex);
                        pagerAdapter.getMessage(position).msg = txt;
                        currentMsgText = pagerAdapter.getMessage(position).msg;

                        TextView textView =
                                (TextView) viewPager
                                        .findViewWithTag(
                                                viewPager.getCurrentItem())
                                        .findViewById(R.id.msg_text);

                        textView.setText(pagerAdapter.getMessage(position).msg);

                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is swallowed and leaves hostActivity null; the package check in
            // onCreate runs only when it is set.
            hostActivity = (MainActivity) context;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_message_pager, container, false);
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        rotate.setRepeatCount(Animation.INFINITE);

        favButton = (ImageButton) rootView.findViewById(R.id.btn_fav);

        ((MainActivity) hostActivity).setToolbarTitle("");

        loadingPanel = (LinearLayout) rootView.findViewById(R.id.loading_panel);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // This is the same adapter created in onCreate, already holding whatever the loaders added
        // there.
        viewPager.setAdapter(pagerAdapter);

        if (getContext() != null && getContext().getResources() != null) {
            // Rotating 180 degrees about the Y axis mirrors the pager and its pages left to right,
            // which reverses the swipe direction on screen.
            viewPager.setRotationY(180);
        }

        pagerPanel = (RelativeLayout) rootView.findViewById(R.id.pager_panel);

        totalImgsText = (TextView) rootView.findViewById(R.id.total_imgs);
        totalImgsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        unseenImgsText = (TextView) rootView.findViewById(R.id.unseen_imgs);
        catNameText = (TextView) rootView.findViewById(R.id.cat_name);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        try {
            pagerPanel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.main_bg_color));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on each page change, whether it comes from a swipe or from setCurrentItem. It
        // records the new message, reports the view to the indexing API, and refreshes the counter
        // and icons.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {

                try {
                    MsgModel msgModel = pagerAdapter.getMessage(pos);

                    // msgId follows the selected page, so onSaveInstanceState saves the message on screen
                    // and selectCurrentPosition can restore it.
                    msgId = msgModel.id;
                    currentMsgText = msgModel.msg;

                    AppUtil.logDebug("MSG ID: " + msgId);
                    AppUtil.logDebug("MSG POS: ", pos);

                    viewCount++;

                    // start and end are sent back to back, each with a new action built for the
                    // now-current item.
                    com.google.android.gms.appindexing.AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
                    com.google.android.gms.appindexing.AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                }

                try {
                    // position is set outside the first try, so the counter still moves when
                    // reading the message or indexing fails.
                    position = pos;
                    onPageUpdated(position, pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        final Animation moveIn = AnimationUtils.loadAnimation(getActivity(), R.anim.move_in_from_bottom);

        final LinearLayout actionsPanel =
                (LinearLayout) rootView.findViewById(R.id.actions_panel);

        // Every child starts hidden, and only ImageButton children get actionClickListener. With i
        // as the child index, the entrance delays are 200, 300, 400 ms and so on.
        for (int i = 0; i < actionsPanel.getChildCount(); i++) {
            final View child = actionsPanel.getChildAt(i);

            child.clearAnimation();
            child.setVisibility(View.INVISIBLE);

            if (child instanceof ImageButton) {
                child.setOnClickListener(actionClickListener);
            }

            Handler handler = new Handler();

            // Staggers the entrance of each action button
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateActionIn(child);
                }
            }, i * 100 + 200);

        }
        // Moves the new pager to msgId's page using whatever the loaders have added so far. For
        // type 17 the list may still be empty, and the backend task repeats this through
        // appendMsgs when it ends.
        selectCurrentPosition();
        loadingPanel.setVisibility(View.GONE);
        return rootView;
    }

    private void loadByMsgType(Bundle extras) {

        // Types without a loader add no messages. Search (6) reads the list's filter again; an extra
        // category (17) loads from the backend.
        switch (msgType) {
            case 6:
                appendMsgs(MessageRepository.getMessagesAfter(getContext(), msgFilter, "0"));
                break;
            case 1:
                loadCatMsgs(catId, "0");
                break;
            case 2:
                loadFavMsgs(catId);
                break;
            case 4:
                loadNewMsgs();
                break;
            case 3:
                loadTopMsgs();
                break;
            case 17:
                loadExtraMsgs();
                break;
            default:
                break;
        }

        // viewPager is null until onCreateView inflates the view, so during onCreate(Bundle)
        // only position is kept.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Load fav messages and fill then inside the list
     */
    private void loadFavMsgs(String catId) {
        // Fetches the messages of catId marked as favorites. The toolbar takes the first one's
        // category name, and an empty result leaves the title as it was and adds nothing.
        List<MsgModel> msgs = MessageRepository.getFavMessages(getContext(), catId);

        if (!msgs.isEmpty()) {
            ((MainActivity) getActivity()).setToolbarTitle(msgs.get(0).cat_name);
        }
        AppUtil.trackScreenView("LIST FAV");

        List<MsgModel> newMessages = new ArrayList<>();
        newMessages.addAll(msgs);
        appendMsgs(msgs);
    }

    /**
     * Load cat Messages and fill then inside the list
     */
    private void loadCatMsgs(String catId, String startId) {
        List<MsgModel> msgs;

        AppUtil.logDebug("Pager Start ID", msgId);

        // When the list already holds messages, startId becomes the first one's id, so the query
        // fetches messages before it; with a first id of "120" this calls getMessagesBefore(catId,
        // "120"). Only an empty list with startId "0" runs the first load, up to msgId.
        if (msgList.size() > 0) {
            startId = msgList.get(0).id;
        }

        if (startId.equals("0")) {
            msgs = MessageRepository.getMessagesUpTo(getContext(), catId, msgId);
        } else {
            msgs = MessageRepository.getMessagesBefore(getContext(), catId, startId);
        }

        AppUtil.logDebug("Pager Items", msgs.size());

        if (!msgs.isEmpty()) {
            ((MainActivity) getActivity()).setToolbarTitle(msgs.get(0).cat_name);
        }

        String catName = "CAT " + catId;
        AppUtil.trackScreenView("PAGER " + catName);

        List<MsgModel> newMessages = new ArrayList<>();
        newMessages.addAll(msgs);
        appendMsgs(msgs);
    }

    /**
     * TOP Messages
     */
    private void loadTopMsgs() {
        List<MsgModel> msgs = MessageRepository.getTopMessages(getContext());
        // Records 1 under appStartType, as loadNewMsgs also does.
        AppUtil.setIntPref(AppConstants.PrefKeys.appStartType, 1);

        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_top));
        AppUtil.trackScreenView("LIST TOP");

        List<MsgModel> newMessages = new ArrayList<>();
        newMessages.addAll(msgs);
        appendMsgs(msgs);
    }

    /**
     * NEW Messages
     */
    private void loadNewMsgs() {
        List<MsgModel> msgs = MessageRepository.getNewMessages(getContext());
        AppUtil.setIntPref(AppConstants.PrefKeys.appStartType, 1);

        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_new));
        AppUtil.trackScreenView("LIST NEW");

        List<MsgModel> newMessages = new ArrayList<>();
        newMessages.addAll(msgs);
        appendMsgs(msgs);
    }

    /**
     * An extra category's messages from the backend, off the main thread, page by page from offset
     * 0 until a page holds msgId or comes back empty (as a failed request does). The pages are
     * appended together: a page without msgId would move the pager, and msgId with it.
     */
    private void loadExtraMsgs() {
        // The client and both ids are read on the main thread and captured as finals, so the
        // background loop never reads fields that page selection changes meanwhile.
        final com.backend.api.messages.client.MessagesApi api = ApiClientFactory.createClient();
        final String extraCatId = catId;
        final String tappedId = msgId;
        new AsyncTask<Void, Void, List<MsgModel>>() {
            @Override
            protected List<MsgModel> doInBackground(Void... voids) {
                List<MsgModel> loaded = new ArrayList<>();
                boolean found = false;
                while (!found) {
                    // loaded.size() is the offset, so each request starts after the messages
                    // already fetched; with pages of 20 the offsets are 0, 20 and 40.
                    List<MsgModel> page = MsgListFragment.getExtraPage(api, extraCatId, loaded.size());
                    if (page.isEmpty()) break;
                    loaded.addAll(page);
                    // found is OR-ed across the page, so a match anywhere in it ends the loop
                    // after this page has been added.
                    for (MsgModel msg : page) found |= msg.id.equals(tappedId);
                }
                return loaded;
            }

            @Override
            protected void onPostExecute(List<MsgModel> loaded) {
                // Skips the update when the fragment has lost its context or nothing arrived.
                if (getContext() == null || loaded.isEmpty()) return;
                appendMsgs(loaded);
                // The pager may stay on item 0, which selects no page; the counter is set here.
                onPageUpdated(position, position);
            }
        }.execute();
    }

    /**
     * Adds to the list, notifies the adapter, then looks for msgId again, since the new items may
     * include it or shift its index.
     */
    private void appendMsgs(List<MsgModel> moreMessages) {
        msgList.addAll(moreMessages);
        pagerAdapter.notifyDataSetChanged();
        selectCurrentPosition();
    }

    private void selectCurrentPosition() {
        // Scans up to the adapter's count and stops at the first id equal to msgId; when none
        // matches, position keeps its earlier value. msgList and the adapter are read together
        // here, so both must hold the same messages.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (msgId.equals(msgList.get(i).id)) {
                position = i;
                break;
            }
        }

        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Returns the adapter's message at the pager's current item, not at position; the two can
     * differ until a page selection or selectCurrentPosition updates position.
     */
    private MsgModel currentMsg() {
        return
                pagerAdapter.getMessage(viewPager.getCurrentItem());
    }

    /**
     * Only a child that is still INVISIBLE is animated, so a second call for a visible child does
     * nothing, and the view becomes visible as the to_top animation starts. Below API 17 the child
     * is simply made visible.
     */
    private void animateActionIn(final View child) {
        Animation moveIn = AnimationUtils.loadAnimation(hostActivity, R.anim.to_top);
        moveIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                child.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (child.getVisibility() == View.INVISIBLE) {
                child.startAnimation(moveIn);
            }
        } else {
            child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the ImageButtons of the action panel; onCreateView attaches it.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // When AppUtil.isAdBlockerActive(true) reports true, every action stops here after
                // a toast.
                if (AppUtil.isAdBlockerActive(true)) {
                    AppUtil.showShortToast(getString(R.string.adblocker_enabled), Toast.LENGTH_LONG);
                    return;
                }

                int id = view.getId();

                final MsgModel msg = currentMsg();
                boolean isAdShowing = isAdShowing();
                // While an interstitial is showing, the clicked view is kept and onResume() clicks it
                // again later.
                if (!isAdShowing) {
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("item_id", msg.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared before the action runs, so a click replayed from onResume runs once
                    // and is not stored again.
                    pendingClickView = null;

                    switch (id) {
                        case R.id.btn_share:
                            shareText(msg.msg);

                            // Each share path also calls DataRepository.toggleMsgLike for the
                            // message and tracks the share with the message's category and id.
                            DataRepository.toggleMsgLike(msg);
                            AppUtil.trackShare("Share", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_fb:
                            shareToApp("com.facebook.katana");

                            DataRepository.toggleMsgLike(msg);
                            AppUtil.trackShare("ShareFB", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_copy:
                            if (getActivity() != null) {
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("copy", bundle);
                            }

                            AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                            AppUtil.copyToClipboard(currentMsg().msg);
                            break;
                        case R.id.whats_btn:
                            shareToApp("com.whatsapp");

                            DataRepository.toggleMsgLike(msg);
                            AppUtil.trackShare("ShareWhats", msg.cat_id, msg.id, Integer.valueOf(msg.id));
                            break;
                        case R.id.btn_fav:
                            // Same toggle as the menu favorite but on currentMsg(). The stored
                            // flag becomes the opposite of the current one, then the in-memory
                            // flag flips and updateFavIcon repaints the button.
                            int setFav = !currentMsg().isFav ? 1 : 0;

                            MessageRepository.setFavorite(currentMsg().id, getActivity(), setFav);
                            currentMsg().isFav = !currentMsg().isFav;
                            updateFavIcon();

                            DataRepository.toggleMsgLike(currentMsg());
                            break;

                        case R.id.btn_edit:

                            // Same edit flow as the menu item, but for the message read from the
                            // pager's current item.
                            Fragment shareFragment = ShareFragment.newInstance(msg.id, formatIndex, msg.msg, 0, "0");

                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.main_content, shareFragment, AppUtil.createFragmentTag());
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                            break;
                        case R.id.btn_format:
                            showFormatDialog();
                            break;

                        case R.id.btn_size:
                            showSizeSheet();
                            break;
                    }
                } else {
                    // Kept for onResume, which clicks it again once the fragment resumes after the
                    // ad.
                    pendingClickView = view;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppUtil.logDebug("Click", view.getId() == R.id.btn_share);
        }
    };
    int pendingCount = 0;
    File cacheFile = null;
    ImageModel imageModel = null;
    String defaultText = "";

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Keys mirror newInstance and onCreate(Bundle). msgId is the message on screen, not the one first
        // opened.
        bundle.putInt("msg_type", msgType);
        bundle.putString("cat_id", catId);
        // position is saved too, but on restore selectCurrentPosition replaces it with msgId's
        // index when the list holds that message.
        bundle.putInt("pos", position);
        bundle.putString("msg_id", msgId);
        bundle.putString("msg_filter", msgFilter);

        AppUtil.logDebug("Pager", "onSaveInstanceState");

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isAdded()) {
            return;
        }
        try {
            // Replays the kept click; the listener clears pendingClickView when no ad is showing,
            // or stores the view again if one still is.
            if (pendingClickView != null) {
                pendingClickView.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the toolbar title for the list type as the pager leaves the screen.
        updateActionBarTitle();

        if (favMenuItem != null) {
            // Stops the slide-in animation started on the favorite action view in
            // onCreateOptionsMenu.
            favMenuItem.getActionView().clearAnimation();
        }
    }

    protected void checkAdded() {
        try {
            if (!isAdded()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the toolbar title from msgType. Search clears it, a category uses the first message's
     * category name, favorites, new and top use their string resources, and other types leave it
     * unchanged.
     */
    private void updateActionBarTitle() {

        try {
            if (getActivity() == null) {
                return;
            }
            switch (msgType) {
                case 6:
                    ((MainActivity) getActivity()).setToolbarTitle("");
                    break;
                case 1:
                    if (!msgList.isEmpty()) {
                        ((MainActivity) getActivity()).setToolbarTitle(msgList.get(0).cat_name);
                    }
                    break;
                case 2:
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                    break;
                case 4:
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_new));
                    break;
                case 3:
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_top));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showGotoDialog() {

        // Builds a number-only input dialog; the entered number counts pages from 1.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setContentDescription(getString(R.string.goto_title));
        alertDialogBuilder.setView(input);
        alertDialogBuilder
                .setTitle(R.string.goto_title)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String pos = input.getText().toString();
                        try {
                            int val = Integer.parseInt(pos);
                            // With 10 pages, entering 4 goes to item 3, and entering 12 goes back
                            // to item 0. Entering 0 asks for item -1, which ViewPager clamps to 0.
                            // Non-numeric input throws in parseInt, is ignored, and the dialog
                            // still closes.
                            if (val > pagerAdapter.getCount()) {
                                viewPager.setCurrentItem(0);
                            } else {
                                viewPager.setCurrentItem(val - 1);
                            }

                        } catch (Exception ignored) {
                        }

                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        android.support.v7.app.AlertDialog goToDialog = alertDialogBuilder.create();
        goToDialog.show();

    }

    private void showSizeSheet() {

        // Does nothing once the fragment is detached; otherwise shows the font bottom sheet from
        // MsgListFragment.
        if (getActivity() == null) {
            return;
        }
        MsgListFragment.FontSheet fontSheet = MsgListFragment.FontSheet.newInstance();

        fontSheet.show(getActivity().getSupportFragmentManager(), "Custom Bottom Sheet");
    }

    public void toggleTheme() {
        // The themes preference is read as a string and parsed; 0 switches to 1, and any other
        // number switches to 0.
        int currentTheme = Integer.parseInt(AppUtil.getStringPref("themes", "0"));
        int newTheme;
        if (currentTheme == 0) {
            newTheme = 1;
        } else {
            newTheme = 0;
        }

        // Applies and refreshes the theme on the host first, then recolors the pager panel with
        // the color resource as it now resolves.
        ThemeHelper.applyTheme(getActivity(), newTheme);
        ThemeHelper.refresh(getActivity());

        try {
            if (pagerPanel != null) {
                pagerPanel.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.main_bg_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The item is saved before setupPager, which jumps to the reversed index, and restored
        // after it, so the reader stays on the same page.
        int current = viewPager.getCurrentItem();

        setupPager();

        viewPager.setCurrentItem(current);


    }

    private void updateFavIcon() {
        // Returns without change when the fragment is detached, before the view exists, or when
        // there are no pages.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        if (favButton == null) {
            return;
        }
        try {
            if (pagerAdapter == null) {
                return;
            }

            if (pagerAdapter.getCount() == 0) {
                return;
            }

            MsgModel msg = currentMsg();

            // set favorite icon
            favButton.setImageDrawable(
                    android.support.graphics.drawable.VectorDrawableCompat.create(
                            getResources(),
                            msg.isFav ? R.drawable.ic_fav_set : R.drawable.ic_fav, null));

            // Red for favorites; otherwise a color resource chosen by platform level, a state list
            // from Lollipop on.
            if (msg.isFav) {
                favButton.setColorFilter(Color.RED);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    favButton.setColorFilter(
                            android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.icon_state_list));
                } else {
                    favButton.setColorFilter(
                            android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.app_color8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameters shadow the position field: position is shown as a 1-based counter and
     * prevPosition is the page marked seen. Every caller passes the same index for both; with
     * position 4 and 12 messages the counter reads 5, the pager_of string, then 12.
     */
    private void onPageUpdated(int position, int prevPosition) {
        try {
            if (currentMsg() == null) {
                return;
            }

            updateTitle();
            checkAdded();

            int count = pagerAdapter.getCount();

            updateFavIcon();

            String ofTxt = getString(R.string.pager_of);
            String leftTxt = getString(R.string.pager_unseen);

            totalImgsText.setText(Integer.toString(position + 1) + " " + ofTxt + " " + Integer.toString(count));
            // The info item exists only after the menu is built; onCreateOptionsMenu calls this method
            // again for that case.
            if (infoMenuItem != null) {
                infoMenuItem.setTitle(totalImgsText.getText());
                if (hostActivity != null) {
                    ((MainActivity) hostActivity).setToolbarTitle(currentMsg().cat_name);
                }
            }

            // Favorites clear the unseen text; every other type sets isSeen on the message in
            // memory only.
            if (msgType == 2) {
                unseenImgsText.setText("");
            } else {
                if (!pagerAdapter.getMessage(prevPosition).isSeen) {
                    pagerAdapter.getMessage(prevPosition).isSeen = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the item with an ImageView showing its own icon. Tapping it runs
     * performIdentifierAction, which routes the item to onOptionsItemSelected, and the slide-in
     * animation restarts each time the menu is built.
     */
    private void setupMenuActionView(final Menu menu, final MenuItem favMenuItem) {
        favMenuItem.setActionView(R.layout.img);
        ImageView actionView = (ImageView) favMenuItem.getActionView();
        actionView.setImageDrawable(favMenuItem.getIcon());

        favMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(favMenuItem.getItemId(), 0);
            }
        });

        if (favMenuItem != null && favMenuItem.getActionView() != null) {
            Animation scaleIn = AnimationUtils.loadAnimation(getActivity(), R.anim.quick_slide_in);
            favMenuItem.getActionView().clearAnimation();
            favMenuItem.getActionView().startAnimation(scaleIn);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Clearing removes every item already in the menu, so only the pager menu shows.
        menu.clear();

        inflater.inflate(R.menu.pager, menu);

        favMenuItem = menu.findItem(R.id.action_fav);

        infoMenuItem = menu.findItem(R.id.action_info);

        // The favorite item gets the img layout but, unlike the five items below, no copy of its
        // menu icon; animateFavIcon sets its image when it is toggled.
        favMenuItem.setActionView(R.layout.img);
        final MenuItem gotoMenuItem = menu.findItem(R.id.action_goto);
        final MenuItem editMenuItem = menu.findItem(R.id.action_edit);
        final MenuItem formatMenuItem = menu.findItem(R.id.action_format);
        final MenuItem copyMenuItem = menu.findItem(R.id.action_copy);
        final MenuItem shareMenuItem = menu.findItem(R.id.action_share);

        setupMenuActionView(menu, gotoMenuItem);
        setupMenuActionView(menu, editMenuItem);
        setupMenuActionView(menu, formatMenuItem);
        setupMenuActionView(menu, copyMenuItem);
        setupMenuActionView(menu, shareMenuItem);

        favMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.performIdentifierAction(favMenuItem.getItemId(), 0);
            }
        });

        if (favMenuItem.getActionView() != null) {
            Animation scaleIn = AnimationUtils.loadAnimation(getActivity(), R.anim.quick_slide_in);
            favMenuItem.getActionView().clearAnimation();
            favMenuItem.getActionView().startAnimation(scaleIn);
        }

        if (isAdded() && getActivity() != null) {
            updateFavIcon();
        }

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
        }

        try {
            // Called now that infoMenuItem exists, so the info title gets the counter text and the
            // toolbar gets the current category name.
            onPageUpdated(position, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
