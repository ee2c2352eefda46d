/*
 * Lists message categories in a grid, extends the list with categories fetched from a remote
 * messages API, and opens a message list when a category is clicked. onCreate() reads the list
 * type. Then loadCategories() fills the shared items list with a leading Blank and the stored
 * categories. For the tab list with a network, it also starts MessagesLoadTask, whose result
 * appends rows to that same list. A click either opens a MsgListFragment or, when the interstitial
 * ad manager takes it, is kept in pendingCat and pendingPosition for onResume() to replay.
 * Scrolling reports header open and close to a ScrollListener.
 */
package com.brasatia.rasail.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.backend.api.messages.client.MessagesApi;
import com.backend.api.messages.client.model.MessagesResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.adapter.MixedListAdapter;
import com.brasatia.rasail.callback.ScrollListener;
import com.brasatia.rasail.data.Blank;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.OpenMoreModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.TagModel;
import com.brasatia.rasail.data.TitleModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.ApiClientFactory;
import com.brasatia.rasail.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main Tab with categories and messages
 */
public class HomeFragment extends Fragment
        implements MixedListAdapter.ItemClickListener {

    /**
     * Bundle key for the list type that onCreate() copies into msgType: 1 is the tab list, 2 is the
     * favourites list.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Written only as an empty string by the factory methods.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Created in onCreate() around the items list itself, before any view exists. Later appends to
     * items show up only through the notify calls made after them.
     */
    MixedListAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout coordinatorLayout;
    Menu optionsMenu;
    MenuInflater menuInflater;
    /**
     * Looked up in onCreateOptionsMenu(), so they stay null until a menu has been built for the
     * tab list.
     */
    MenuItem starItem = null;
    MenuItem updateItem = null;
    FirebaseAnalytics analytics;
    //Flasher
    boolean flashOn = false;
    /**
     * flashStar returns at once while this is true. The star menu action, onStop() and view creation
     * all set it back to true.
     */
    boolean stopFlash = true;
    /**
     * Drops by one each time the update icon turns red. The sequence ends when it reaches 0, so
     * starting from 5 there are four red phases that last a full delay, and the fifth red is
     * cleared at once.
     */
    int flashCount = 5;
    private MessagesApi api;
    // Header show/hide on scroll
    private int scrollDelta = 0;
    /**
     * Starts true. Only the scroll listener flips it, and it decides whether onClose or onOpen can
     * fire next.
     */
    private boolean headerShown = true;
    GridLayoutManager layoutManager = null;
    List<CatModel> cats = new ArrayList<>();

    /**
     * Category of a click that an ad took over. onResume() passes it back to onItemClick()
     * together with pendingPosition.
     */
    private CatModel pendingCat = null;

    //List of items to show
    List<RecyclerItem> items = new ArrayList<>();
    /**
     * Created with the fragment. It is used only to delay parsing of the fetched messages while
     * the RecyclerView is computing a layout.
     */
    protected Handler handler = new Handler();
    /**
     * -1 means no click is waiting. It holds the row of a click that an ad intercepted, and onResume()
     * replays it with pendingCat.
     */
    int pendingPosition = -1;
    //Type of list  1: tab list 2 : fav list
    int msgType = 1;

    /**
     * Receives header open and close events. While it is null, scrolling does not reach the header
     * logic, and scrollDelta does not change.
     */
    ScrollListener listener;

    /**
     * List type 1, the tab list with menu and remote fetch.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, 1);
        args.putString(ARG_PARAM2, "");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates an instance that opens a single category.
     */
    public static HomeFragment newCatInstance(String catId) {
        // Stores the category id under cat_id, which onCreateView() reads and then removes.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, 1);
        // Keeps list type 1. The first view step finds cat_id and opens this category at once.
        args.putString("cat_id", catId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * List type 2. onCreateOptionsMenu() leaves the menu empty, and loadCategories() uses
     * favourite categories and skips the remote fetch.
     */
    public static HomeFragment newFavInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, 2);
        args.putString(ARG_PARAM2, "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A transaction is prepared for every item but committed only for the four handled ids.
        // Each replaces main_content and is added to the back stack, so Back returns to this list.
        android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
        Bundle params = new Bundle();
        if (id == R.id.action_search) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_search");
            logEvent("menu_click", params);
            MsgListFragment newFragment = MsgListFragment.ofSearch();
            ((MainActivity) getActivity()).setToolbarTitle("");
            ft.replace(R.id.main_content, newFragment,
                    AppUtil.createFragmentTag());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else if (id == R.id.action_new) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_new");
            logEvent("menu_click", params);
            // MsgListFragment.ofCategoryId gets list type 4 with category id "0". The starred
            // action below uses type 3 the same way.
            MsgListFragment newFragment = MsgListFragment.ofCategoryId(4,"0");
            ft.replace(R.id.main_content, newFragment,
                    AppUtil.createFragmentTag());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else if (id == R.id.action_fav) {
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_fav");
            logEvent("menu_click", params);
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
            HomeFragment newFragment = HomeFragment.newFavInstance();
            ft.replace(R.id.main_content, newFragment,
                    AppUtil.createFragmentTag());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }else if (id==R.id.action_star){
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "action_star");
            logEvent("menu_click", params);
            MsgListFragment newFragment = MsgListFragment.ofCategoryId(3,"0");
            ft.replace(R.id.main_content, newFragment,
                    AppUtil.createFragmentTag());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // Once the starred list is opened, any pending flash step returns without changing the
            // icon.
            stopFlash=true;
        }
        // Every id, handled or not, is still passed on to super.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Errors from analytics are printed and swallowed, so the click that logs them still goes
     * ahead.
     */
    private void logEvent(String eventName, Bundle params) {
        try {
            analytics.logEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before the favourites check, so on the favourites list it stays
        // empty and starItem and updateItem are not reassigned.
        menu.clear();
        //For fav screen dont show menu
        if (msgType == 2) {
            return;
        }
        inflater.inflate(R.menu.tab_main, menu);
        menuInflater = inflater;
        optionsMenu = menu;
        starItem = menu.findItem(R.id.action_star);
        updateItem = menu.findItem(R.id.action_update);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        // Stopping the fragment ends the flash sequence at its next step.
        stopFlash = true;
        super.onStop();
    }

    /**
     * Flashes the update icon
     */
    private void flashStar() {
        // Each call posts one toggle of the update icon's red tint. Red lasts 1000 ms and plain
        // lasts 500 ms, because the delay is chosen from flashOn at the time of posting. Each
        // toggle schedules the next call until flashCount runs out.
        try {
            if (stopFlash) {
                AppUtil.logDebug("Stop Flash");
                return;
            }
            if (!isAdded()) {
                return;
            }
            if (recyclerView == null) {
                flashStar();
                return;
            }
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The menu may not have been built yet, so the step is rescheduled without
                        // toggling.
                        if (updateItem == null) {
                            flashStar();
                            return;
                        }
                        if (flashOn) {
                            updateItem.getIcon().clearColorFilter();

                        } else {
                            updateItem.getIcon().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
                        }
                        flashOn = !flashOn;
                        if (flashOn) {
                            flashCount--;
                        }
                        if (flashCount > 0) {
                            flashStar();
                        } else {
                            updateItem.getIcon().clearColorFilter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, flashOn ? 1000 : 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    private void setupScrollListener(){

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // scrollDelta is compared with the thresholds before this dy is added. With the
                // header shown and three scrolls of dy 20, scrollDelta reaches 60 after the third,
                // and onClose fires on the fourth call.
                super.onScrolled(recyclerView, dx, dy);
                if (listener == null) {
                    return;
                }
                // After each switch, scrollDelta goes back to 0, so the next change again needs
                // more than 50 pixels of movement in the opposite direction.
                if (scrollDelta > 50 && headerShown) {
                    listener.onClose();
                    headerShown = false;
                    scrollDelta = 0;
                } else if (scrollDelta < -50 && !headerShown) {
                    listener.onOpen();
                    headerShown = true;
                    scrollDelta = 0;
                }
                // && binds before ||, so dy is added only while scrolling down with the header
                // shown or up with it hidden. Movement the other way does not reduce the total.
                if (headerShown && dy > 0 || !headerShown && dy < 0) {
                    scrollDelta += dy;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_cats, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.posts_cats);
        coordinatorLayout=(FrameLayout)rootView.findViewById(R.id.coordinatorLayout);
        setupScrollListener();
        // Categories, tags, blanks and open-more rows take one cell. Any other row, such as the
        // TitleModel added by the fetch, spans the whole row of cats_columns cells.
        layoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.cats_columns));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Returns 1 while getContext() is null, before any item is looked up.
                if (getContext() == null) {
                    return 1;
                }
                if (items.get(position) instanceof TagModel) {
                    return 1;
                }
                if (items.get(position) instanceof CatModel) {
                    return 1;
                }
                if (items.get(position) instanceof Blank) {
                    return 1;
                }
                if (items.get(position) instanceof OpenMoreModel) {
                    return 1;
                }
                return getResources().getInteger(R.integer.cats_columns);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        attachAdapter();

        // A freshly built view starts with flashing stopped.
        stopFlash = true;
        try {
            if (getContext() != null) {
                recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_color1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.app_color1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //If one category to show
        if (getArguments()!=null && getArguments().containsKey("cat_id")){
            String catId=getArguments().getString("cat_id");
            CatModel cat=MessageRepository.getCategory(getContext(),catId);
            onItemClick(msgType,cat,0);
            // Opened once: a view made again (back from the list, or a tab change) shows the grid.
            getArguments().remove("cat_id");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current list type is written to the saved state under the same key the arguments
        // use.
        outState.putInt(ARG_PARAM1,msgType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns true if an ad is pending to show
     * @return
     */
    private boolean hasAdsToShow() {
        // Stays false when getActivity() is null, isAdded() is false or handleClick throws, so a failure lets the
        // click go through.
        boolean show = false;
        try {
            if (getActivity() != null) {
                if (isAdded()) {
                    show = AdMobInterstitialManager.getInstance()
                            .handleClick();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show;
    }


    /**
     * The null check allows a call before onCreateView() has found the RecyclerView.
     */
    private void attachAdapter() {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            msgType = getArguments().getInt(ARG_PARAM1);
        }
        // analytics and api are set before loadCategories(), because the fetch task it may start
        // calls api.
        analytics = FirebaseAnalytics.getInstance(getActivity());
        api = ApiClientFactory.createClient();
        loadCategories();
    }

    private void loadCategories() {
        adapter = new MixedListAdapter(items);
        adapter.setItemClickListener(this);
        // cats is cleared here, but items is only appended to.
        cats.clear();
        List<CatModel> cc = null;
        if (msgType==2){
            cc=MessageRepository.getFavCategories(getActivity());
        }else {
            cc = MessageRepository.getVisibleCategories(getActivity());
        }
        for (CatModel cat : cc) {
            cats.add(cat);
        }
        // Categories go in first and a Blank is inserted at index 0. With categories A and B,
        // items becomes [Blank, A, B].
        items.addAll(cats);
        items.add(0,new Blank());
        // The fetch runs only for the tab list with a network. It passes two empty strings, which
        // become both arguments of api.getMessages.
        if (AppUtil.isNetworkAvailable() && msgType!=2 ){
            new MessagesLoadTask().execute("","");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Ads are set up on attach, which runs before onCreate().
        try {
            //Init Ads
            AppUtil.initAds();

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A click kept for an ad is replayed only once the view exists. onItemClick() asks
            // hasAdsToShow() again, so the click stays pending if the ad manager takes it again.
            if (pendingPosition != -1) {
                if (recyclerView != null) {
                    onItemClick(msgType, pendingCat, pendingPosition);
                }
            }
            if (getActivity() != null) {
                if(msgType==2) {
                    ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_fav));
                }
                else {
                    ((MainActivity) getActivity()).setToolbarTitle("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (recyclerView != null) {
                try {
                    recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_color1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    coordinatorLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.app_color1));
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                // Rows may have been appended while the fragment was away, so the whole list is
                // rebound.
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An active ad blocker shows a toast and ends the click without storing it, so nothing is
     * replayed later. Type 17 rows, the ones parseMessages builds, open by id under the fixed tag
     * msg_post_list, and other rows open with the full CatModel. On both paths, msgType takes the
     * clicked row's type.
     */
    @Override
    public void onItemClick(int listType,
                            CatModel catModel, int listPos) {
        Bundle params = new Bundle();
        if (AppUtil.isAdBlockerActive(true)) {
            AppUtil.showShortToast(getString(R.string.adblocker_enabled), Toast.LENGTH_LONG);
            return;
        }
        try {
            // A null catModel throws here, and the exception is caught. The click goes on with an
            // empty params bundle.
            params.putString(FirebaseAnalytics.Param.ITEM_ID, catModel.id);
            params.putInt("msg_type", listType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!hasAdsToShow()) {
                try {
                    logEvent("cat_click", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listType == 17){
                    Fragment newFragment = MsgListFragment.ofCategoryId(17,catModel.id);
                    android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
                    ft.replace(R.id.main_content, newFragment,
                            "msg_post_list");
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                } else {
                    Fragment newFragment = MsgListFragment.ofCategory(listType, catModel);
                    android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
                    ft.replace(R.id.main_content, newFragment,
                            AppUtil.createFragmentTag());
                    ft.addToBackStack(null);
                    ft.commitAllowingStateLoss();
                }
                // Clearing this stops onResume() from replaying the click again.
                pendingPosition = -1;
                msgType = listType;

            } else {
                logEvent("show_ads", params);
                // Remember the click so it is replayed when the fragment starts again
                pendingCat = catModel;
                // A listPos of -1 matches the no-click value, so such a click would not be
                // replayed in onResume().
                pendingPosition = listPos;
                msgType = listType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * loadMessages runs on the AsyncTask background thread, and handleResult runs on the main
     * thread with its result.
     */
    private class MessagesLoadTask extends AsyncTask<String, Void, MessagesResponse> {
        String secondParam = "0";
        /**
         * Counts failed attempts for this task instance. After three exceptions the loop ends and
         * the result stays null.
         */
        int retryCount = 0;

        @Override
        protected MessagesResponse doInBackground(String... strings) {
            return loadMessages(strings);
        }

        @Override
        protected void onPostExecute(MessagesResponse messages) {
            handleResult(messages);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected MessagesResponse loadMessages(String... strings) {

            MessagesResponse result = null;

            try {
                while (retryCount < 3) {
                    try {
                        secondParam = strings[1];
                        // execute() makes the call synchronously on the background thread. The
                        // first call that returns without throwing ends the loop.
                        result = api.getMessages(strings[0], strings[1]).execute();
                        break;
                    } catch (Exception exc) {
                        retryCount++;
                        exc.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void handleResult(final MessagesResponse result) {
            try {
                // Returns if getActivity() is null by the time the fetch ends.
                if (getActivity() == null) {
                    return;
                }
                // A failed fetch still appends a trailing Blank, and only that one position is
                // passed to adapter.notifyItemInserted.
                if (result == null) {
                    // The Blank is the only row appended after a failure, and only its position is
                    // reported to the adapter.
                    items.add(new Blank());
                    adapter.notifyItemInserted(items.size() - 1);
                    return;
                }

                try {
                    // While recyclerView.isComputingLayout() is true, parsing waits 1000 ms on the handler. It is
                    // not checked again after the wait.
                    if (recyclerView != null && recyclerView.isComputingLayout()) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                parseMessages(result);
                            }
                        }, 1000);
                    } else {
                        parseMessages(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void parseMessages(MessagesResponse result) {
            try {
                // Any status other than 1 is treated like an empty result: one trailing Blank.
                if (result.getStatus() != 1) {
                    items.add(new Blank());
                    adapter.notifyItemInserted(items.size() - 1);
                    return;
                }
                List<RecyclerItem> messages = new ArrayList<>();
                // The content is a JSON object whose data array holds one object per category.
                JSONObject jo = new JSONObject(result.getContent());
                JSONArray jarray = jo.getJSONArray("data");
                if (jarray.length() == 0) {
                    items.add(new Blank());
                    adapter.notifyItemInserted(items.size() - 1);
                    return;
                }

                // The title row comes first and, not being a category, spans the full grid width.
                messages.add(new TitleModel(getString(R.string.extra_messages_title), getString(R.string.extra_messages_text)));
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jb = jarray.getJSONObject(i);
                    CatModel cat = new CatModel();
                    // A field that fails to read stops the remaining fields, but the row is still
                    // added. If total is "abc", parseInt throws, text stays unset, and the row
                    // keeps its id and title.
                    try {
                        cat.id = jb.getString("id");
                        cat.title = jb.getString("title");
                        cat.msgCount = Integer.parseInt(jb.getString("total"));
                        cat.text = jb.getString("text");
                        cat.msgType = 17;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messages.add(cat);
                }
                messages.add(new Blank());
                // With 5 rows already shown and 3 fetched entries, messages holds title, 3
                // categories and a Blank. notifyItemRangeInserted(5, 5) then reports positions 5
                // to 9.
                int startFrom = items.size();
                items.addAll(messages);
                adapter.notifyItemRangeInserted(startFrom, messages.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
