/*
 * Fills the inherited items list for its list type and handles taps on message cards; msgType,
 * categoryId, items, adapter, filter, api and the pending fields come from MessageListFragment.
 * loadSpecialItems picks the source for the first page, and message pages pass through rows() to
 * gain the prompt cards before setItems. onLoadMore appends later pages with appendItems, while
 * refresh and onQueryTextSubmit clear the rows before loading again. handleMessageAction stores
 * each tap in the pending fields before it acts, so a tap held back for an ad can be run later.
 * FontSheet is separate: it writes font preferences and broadcasts ACTION_UPDATE_FONT after each
 * change.
 */
package com.brasatia.rasail.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.backend.api.messages.client.MessagesApi;
import com.backend.api.messages.client.model.MessagesResponse;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.DrawActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.RateUsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.SupportUsModel;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main message list: a category (1), the favourites of a category (2), top (3), new (4),
 * search (6), an extra category from the backend (17), user posts (22) and topics (23). Messages
 * come from the local database in pages; posts and topics come from the database service.
 */
public class MsgListFragment extends MessageListFragment {

    // A type-17 page is on its way; the load-more row may ask again meanwhile.
    private boolean loadingExtra = false;

    /**
     * The category id is kept as a string; ofSearch passes "0".
     */
    public static MsgListFragment ofCategoryId(int listType, String categoryId) {
        MsgListFragment fragment = new MsgListFragment();
        Bundle args = new Bundle();
        args.putInt("msg_type", listType);
        args.putString("cat_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    public static MsgListFragment ofCategory(int listType, CatModel category) {
        return ofCategoryId(listType, category.id);
    }

    /**
     * A search list loads nothing until a query exists, because case 6 in loadSpecialItems checks
     * searchQuery.
     */
    public static MsgListFragment ofSearch() {
        return ofCategoryId(6, "0");
    }

    /**
     * Loads the first page of the list for its type.
     */
    @Override
    protected void loadSpecialItems() {
        // When the fragment is detached, nothing loads and the list stays as it is.
        Context context = getContext();
        if (context == null) return;
        // A type with no case here loads nothing.
        switch (msgType) {
            case 1:
                // Only type 1 is limited to AppConfig.pageSize; types 2, 3 and 4 are read whole,
                // which is why onLoadMore adds nothing for them.
                setItems(rows(MessageRepository.getRecentMessages(context, categoryId, AppConfig.pageSize)));
                break;
            case 2:
                setItems(rows(MessageRepository.getFavMessages(context, categoryId)));
                break;
            case 3:
                setItems(rows(MessageRepository.getTopMessages(context)));
                break;
            case 4:
                setItems(rows(MessageRepository.getNewMessages(context)));
                break;
            case 6:
                if (searchQuery != null) filterMessages("0");
                break;
            case 17:
                // Offset 0 marks the first page, so onPostExecute replaces the rows instead of
                // appending them.
                loadExtraMessages(0);
                break;
            case 22:
                loadUserPosts();
                break;
            case 23:
                loadTopics();
                break;
        }
    }

    /**
     * An empty list also ends the loading bar.
     */
    @Override
    protected void setItems(List<RecyclerItem> pItems) {
        // Only a non-null empty list hides the loading bar here; null is passed on unchanged.
        if (pItems != null && pItems.isEmpty()) hideLoading();
        super.setItems(pItems);
    }

    /**
     * A first page of messages, topped by the support-us card once its next-show time
     * (show_support_us, which the card's choices set) has passed, and the rate card once show_rate
     * has passed while the app is not rated.
     */
    private List<RecyclerItem> rows(List<MsgModel> messages) {
        // A new list is built so the cards can be inserted without changing the list the
        // repository returned.
        List<RecyclerItem> list = new ArrayList<>();
        list.addAll(messages);
        // An empty page gets no cards, so it stays empty and setItems hides the loading bar.
        if (list.isEmpty()) return list;
        // The rate card goes in at index 0 first, and the support card is then inserted in front
        // of it; when both are due the rows are SupportUs, RateUs, then the messages.
        if (!AppUtil.getBooleanPref(AppConstants.PrefKeys.isRated, false) && AppUtil.isPeriodExpired(AppConstants.PrefKeys.showRate))
            list.add(0, new RateUsModel());
        if (AppUtil.isPeriodExpired(AppConstants.PrefKeys.showSupportUs))
            list.add(0, new SupportUsModel());
        return list;
    }

    private void loadUserPosts() {
        // Ordering by key and keeping the last pageSize keys gives, for a pageSize of 20, the 20
        // highest keys.
        loadPosts(DataRepository.getPostsRef().orderByKey().limitToLast(AppConfig.pageSize));
    }

    /**
     * A page of the extra category's messages from the backend, from the offset; a failed request
     * or a status other than 1 gives an empty page, which ends the loading with the list as it is.
     */
    private void loadExtraMessages(final int offset) {
        // The flag stops a second request for the same page while one is running, for example when
        // the load-more row fires again.
        if (loadingExtra) return;
        loadingExtra = true;
        // The request runs in doInBackground off the main thread, and onPostExecute touches the
        // list on the main thread.
        new AsyncTask<Void, Void, List<MsgModel>>() {
            @Override
            protected List<MsgModel> doInBackground(Void... voids) {
                return getExtraPage(api, categoryId, offset);
            }

            @Override
            protected void onPostExecute(List<MsgModel> page) {
                // The flag is cleared before the context check, so a detached fragment does not
                // block later loads.
                loadingExtra = false;
                if (getContext() == null) return;
                // Only the first page goes through rows() and gains cards; later pages are
                // appended as they are.
                if (offset == 0) setItems(rows(page));
                else appendItems(new ArrayList<RecyclerItem>(page));
            }
        }.execute();
    }

    /**
     * One page of an extra category's messages from the backend, from the offset, as type-17
     * rows; a failed request or a status other than 1 gives an empty page. Off the main thread.
     */
    static List<MsgModel> getExtraPage(MessagesApi api, String catId, int offset) {
        // The page starts empty, so any failure returns an empty list rather than null.
        List<MsgModel> page = new ArrayList<>();
        try {
            // The offset is sent as text, so 40 becomes "40".
            MessagesResponse result = api.getMessages(catId, String.valueOf(offset)).execute();
            if (result.getStatus() == 1) {
                // Each object in "data" must have id, msg and cat; a missing key throws, and the
                // page keeps the rows parsed before it.
                JSONArray data = new JSONObject(result.getContent()).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jb = data.getJSONObject(i);
                    MsgModel model = new MsgModel();
                    model.id = jb.getString("id");
                    model.msg = jb.getString("msg");
                    model.cat_id = jb.getString("cat");
                    model.cat_name = "";
                    // Type 17 goes with each row, so opening a card passes 17 to the pager through
                    // item.msgType.
                    model.msgType = 17;
                    page.add(model);
                }
            }
        } catch (Exception e) {
            // Every exception ends here, so the caller always gets a list.
            e.printStackTrace();
        }
        return page;
    }

    private void loadTopics() {
        // A single-value listener reads the topics once; later changes in the database do not
        // update the list.
        DataRepository.getTopicsRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<RecyclerItem> topics = new ArrayList<>();
                for (DataSnapshot topicSnapshot : dataSnapshot.getChildren()) {
                    TopicModel topic = topicSnapshot.getValue(TopicModel.class);
                    // Children that do not map to a TopicModel are skipped.
                    if (topic == null) continue;
                    // When the stored object has no topic_id, the child's key is used.
                    if (topic.topic_id == null) topic.topic_id = topicSnapshot.getKey();
                    topics.add(topic);
                }
                // Topics skip rows(), so no prompt cards appear above them; an empty result hides
                // the loading bar through setItems.
                setItems(topics);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read only the loading bar is hidden; the rows stay as they are.
                hideLoading();
            }
        });
    }

    /**
     * The next page after the last message shown (type 17: from the number of messages listed);
     * lists that are loaded whole only drop the load-more row.
     */
    @Override
    public void onLoadMore() {
        // The offset counts only message rows, not cards or the load-more row; with a support card
        // and 20 messages the next offset is 20.
        if (msgType == 17) {
            int listed = 0;
            for (RecyclerItem item : items) if (item instanceof MsgModel) listed++;
            loadExtraMessages(listed);
            return;
        }
        Context context = getContext();
        MsgModel last = null;
        // The scan runs from the end because the last rows may not be messages.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof MsgModel) {
                last = (MsgModel) items.get(i);
                break;
            }
        }
        List<RecyclerItem> more = new ArrayList<>();
        // For other types, or when no message is shown, more stays empty and appendItems only
        // drops the load-more row.
        if (context != null && last != null) {
            if (msgType == 1) {
                // Type 1 pages by the id of the last message shown, within the same category.
                more.addAll(MessageRepository.getMessagesBefore(context, categoryId, last.id));
            } else if (msgType == 6) {
                List<MsgModel> found = MessageRepository.getMessagesAfter(context, filter, last.id);
                for (MsgModel model : found) model.term = searchQuery;
                more.addAll(found);
            }
        }
        appendItems(more);
    }

    /**
     * A message card's action, by the MessageViewHolder code: 1 open the pager, 2 share, 3 copy,
     * 4 WhatsApp, 5 bookmark, 6 Facebook, 13 edit, 17 favourite, 19 draw, 29 format. When an
     * interstitial shows instead, the tap is kept and onResume replays it.
     */
    @Override
    void handleMessageAction(int index, int action) {
        MsgModel item = (MsgModel) items.get(index);
        // The action is stored before the ad check, so a held-back tap keeps its action code;
        // pendingId is cleared because card actions carry no text.
        pendingAction = action;
        pendingId = "";
        // When an ad is due, the position is kept and nothing runs now; otherwise -1 marks that no
        // tap is pending.
        if (shouldShowAds()) {
            pendingPosition = index;
            return;
        }
        pendingPosition = -1;

        switch (action) {
            case 1:
                // Search results page through the same filter; the other lists by their type.
                openInMainContent(ArticlePagerFragment.newInstance(item.msgType, item.cat_id, filter, index, item.id));
                break;
            case 2:
                shareMessage(item, "");
                break;
            case 3:
                // The copied text is the card's current text, which may be a formatted variant.
                AppUtil.copyToClipboard(item.msg);
                AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                break;
            case 4:
                shareMessage(item, "com.whatsapp");
                break;
            case 5:
                // One bookmark per category: the holder has flipped isBookmark, so any other
                // bookmarked card is cleared and the id (or 0) stored under "1_<cat_id>".
                for (int i = 0; i < items.size(); i++) {
                    if (i != index && items.get(i) instanceof MsgModel && ((MsgModel) items.get(i)).isBookmark) {
                        ((MsgModel) items.get(i)).isBookmark = false;
                        adapter.notifyItemChanged(i, items.get(i));
                    }
                }
                // The id must parse as an int; for cat_id "7" and id "1234" the key is "1_7" with
                // value 1234, and clearing the bookmark stores 0.
                AppUtil.setIntPref("1_" + item.cat_id, item.isBookmark ? Integer.parseInt(item.id) : 0);
                adapter.notifyItemChanged(index, item);
                break;
            case 6:
                // The share dialog gets the app's store page as its link, the message as its quote
                // and the hashtag from resources.
                ShareDialog.show(this,
                        new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                .setQuote(item.msg)
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag(getString(R.string.facebook_hashtag))
                                        .build())
                                .build());
                break;
            case 13:
                openInMainContent(ShareFragment.newInstance(item.id, -1, item.msg, 0, "0"));
                break;
            case 17:
                // The holder has flipped isFav already.
                MessageRepository.setFavorite(item.id, getContext(), item.isFav ? 1 : 0);
                break;
            case 19:
                // The drawing screen receives the card's current text under the extra "msg".
                Intent drawIntent = new Intent(getActivity(), DrawActivity.class);
                drawIntent.putExtra("msg", item.msg);
                startActivity(drawIntent);
                break;
            case 29:
                showFormatDialog(item, index);
                break;
        }
    }

    private void openInMainContent(android.support.v4.app.Fragment fragment) {
        // When the fragment is detached, nothing opens.
        if (getActivity() == null) return;
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
        // The fragment replaces the main content and goes on the back stack, so Back returns to
        // this list; commitAllowingStateLoss also commits after the state is saved.
        ft.replace(R.id.main_content, fragment, AppUtil.createFragmentTag());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shares the text straight to the named app when it is installed, else through the chooser.
     */
    private void shareMessage(MsgModel item, String packageName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, item.msg);
        // An empty package name, as the plain share passes, always goes to the chooser; a named
        // package that is not installed does too.
        if (!packageName.isEmpty() && AppUtil.isPackageInstalled(packageName)) {
            shareIntent.setPackage(packageName);
            startActivity(shareIntent);
        } else {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
        }
    }

    /**
     * The variants are built from the unformatted text kept in extra1; the one picked replaces
     * the card's text.
     */
    private void showFormatDialog(final MsgModel item, final int index) {
        // extra1 is set only once, so later formatting starts from the original text and variants
        // do not build on each other.
        if (item.extra1 == null) item.extra1 = item.msg;
        FormatDialogFragment frg = new FormatDialogFragment();
        frg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle args = new Bundle();
        args.putString("msg", item.extra1);
        args.putInt("style", 1);
        frg.setArguments(args);
        frg.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int backIndex) {
                // Only the row in memory changes; nothing here writes the new text to the
                // database.
                item.msg = text;
                adapter.notifyItemChanged(index, item);
            }
        });
        // This needs the fragment to be attached, because getActivity is used without a null
        // check.
        frg.show(getActivity().getSupportFragmentManager(), "decor_frg");
    }

    /**
     * Loads the list again from the start.
     */
    public void refresh() {
        // The rows are cleared and the adapter is notified before reloading, so old rows do not
        // stay on screen during the load.
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        showLoading();
        loadSpecialItems();
    }

    /**
     * A new search replaces the rows of the previous one.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The rows are cleared before the parent runs the search, so its results replace the
        // earlier ones.
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        return super.onQueryTextSubmit(query);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only the search list adds a search field to the menu.
        if (msgType != 6 || getActivity() == null) return;
        searchView = new SearchView(getActivity());
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // The search field opens expanded, ready for typing.
        searchView.setIconified(false);
        searchMenuItem = menu.add(Menu.NONE, Menu.NONE, 0, R.string.search_res);
        searchMenuItem.setIcon(R.drawable.abc_ic_search_api_material);
        searchMenuItem.setActionView(searchView);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Sheet that sets the message font: size, typeface, style and alignment. Each change is
     * stored and announced with ACTION_UPDATE_FONT, which the lists and the pager receive.
     */
    public static class FontSheet extends BottomSheetDialogFragment {

        public static FontSheet newInstance() {
            return new FontSheet();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Context context = getActivity();
            // 16 dp in pixels, rounded down; at density 2.5 this is 40.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            TextView sizeTitle = new TextView(context);
            sizeTitle.setText(R.string.action_text_size);
            root.addView(sizeTitle);
            SeekBar sizeBar = new SeekBar(context);
            // Sizes 12 to 42 sp.
            sizeBar.setMax(30);
            // Progress 0 to 30 maps to 12 to 42 sp; the default 20 sp gives progress 8.
            sizeBar.setProgress(AppUtil.getIntPref("font_size", 20) - 12);
            sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Changes made in code are ignored, so only the user's drags store a size and
                    // broadcast.
                    if (!fromUser) return;
                    AppUtil.setIntPref("font_size", progress + 12);
                    sendUpdate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(sizeBar);

            TextView nameTitle = new TextView(context);
            nameTitle.setText(R.string.action_font_name);
            root.addView(nameTitle);
            final String[] fontValues = context.getResources().getStringArray(R.array.font_values);
            Spinner fontSpinner = new Spinner(context);
            fontSpinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item,
                    context.getResources().getStringArray(R.array.font_names)));
            // Position 0 is the default typeface, stored as "0".
            String fontName = AppUtil.getStringPref("font_name", "0");
            // The search starts at 1 because position 0 is the default; an unknown stored name
            // leaves the spinner at 0.
            for (int i = 1; i < fontValues.length; i++) {
                if (fontValues[i].equals(fontName)) fontSpinner.setSelection(i, false);
            }
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is always stored as "0", whatever fontValues[0] holds.
                    String value = position == 0 ? "0" : fontValues[position];
                    // A spinner can report its first selection when it is laid out; this check
                    // keeps that from storing a value or broadcasting.
                    if (value.equals(AppUtil.getStringPref("font_name", "0"))) return;
                    AppUtil.setStringPref("font_name", value);
                    sendUpdate();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            root.addView(fontSpinner);

            // Each style button shows its own label in that style.
            final int[] styles = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC};
            RadioGroup styleGroup = new RadioGroup(context);
            styleGroup.setOrientation(LinearLayout.HORIZONTAL);
            int currentStyle = AppUtil.getIntPref("font_style", Typeface.NORMAL);
            for (int style : styles) {
                RadioButton button = new RadioButton(context);
                // Each button needs its own id because the RadioGroup tracks the checked button by
                // id.
                button.setId(View.generateViewId());
                button.setText(R.string.action_font_name);
                button.setTypeface(Typeface.DEFAULT, style);
                button.setTag(style);
                styleGroup.addView(button);
                // The saved style is checked before the listener is set, so opening the sheet
                // broadcasts nothing.
                if (style == currentStyle) button.setChecked(true);
            }
            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View button = group.findViewById(checkedId);
                    if (button == null) return;
                    // The tag holds the Typeface style constant of the button that was tapped.
                    AppUtil.setIntPref("font_style", (Integer) button.getTag());
                    sendUpdate();
                }
            });
            root.addView(styleGroup);

            // The alignment labels are the ones of the drawing screen's font menu: right is the
            // text start, left the text end.
            Menu alignMenu = new PopupMenu(context, root).getMenu();
            new MenuInflater(context).inflate(R.menu.menu_font_style, alignMenu);
            int[][] aligns = {
                    {R.id.action_font_align_right, View.TEXT_ALIGNMENT_TEXT_START},
                    {R.id.action_font_align_center, View.TEXT_ALIGNMENT_CENTER},
                    {R.id.action_font_align_left, View.TEXT_ALIGNMENT_TEXT_END}};
            RadioGroup alignGroup = new RadioGroup(context);
            alignGroup.setOrientation(LinearLayout.HORIZONTAL);
            alignGroup.setGravity(Gravity.CENTER_HORIZONTAL);
            int currentAlign = AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START);
            for (int[] align : aligns) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setText(alignMenu.findItem(align[0]).getTitle());
                button.setTag(align[1]);
                alignGroup.addView(button);
                // As with the styles, the saved alignment is checked before the listener is
                // attached, so it does not fire here.
                if (align[1] == currentAlign) button.setChecked(true);
            }
            alignGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View button = group.findViewById(checkedId);
                    if (button == null) return;
                    AppUtil.setIntPref("font_align", (Integer) button.getTag());
                    sendUpdate();
                }
            });
            root.addView(alignGroup);
            return root;
        }

        private void sendUpdate() {
            if (getActivity() == null) return;
            // A local broadcast reaches only receivers in this app's process.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_UPDATE_FONT"));
        }
    }
}
