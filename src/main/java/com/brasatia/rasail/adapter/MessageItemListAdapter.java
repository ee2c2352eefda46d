/*
 * Shows a mixed list of RecyclerItem models as typed rows in a RecyclerView. getItemViewType turns
 * each item's class into an integer code, using a field as well for special items and ads.
 * onCreateViewHolder inflates a layout and holder for that code, and the two onBindViewHolder
 * methods fill the holder by the same code, so all three switches must agree. The shared
 * ItemActionListener is passed into holders when they are created. Binding the progress row (code
 * 9) calls the LoadMoreListener, so paging starts when that row is shown.
 */
package com.brasatia.rasail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.base.AdCardHolder;
import com.brasatia.rasail.adapter.base.ClickableHolder;
import com.brasatia.rasail.adapter.base.FacebookAdHolder;
import com.brasatia.rasail.adapter.base.NativeAdHolder;
import com.brasatia.rasail.adapter.base.ProgressHolder;
import com.brasatia.rasail.adapter.base.ThemedCardBodyHolder;
import com.brasatia.rasail.adapter.base.ThemedCardHolder;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.Blank;
import com.brasatia.rasail.data.LoadMoreModel;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.NativeAdsModel;
import com.brasatia.rasail.data.OpenMoreModel;
import com.brasatia.rasail.data.PostModel;
import com.brasatia.rasail.data.RateUsModel;
import com.brasatia.rasail.data.RecyclerItem;
import com.brasatia.rasail.data.SpecialItemModel;
import com.brasatia.rasail.data.SupportUsModel;
import com.brasatia.rasail.data.TagModel;
import com.brasatia.rasail.data.TitleModel;
import com.brasatia.rasail.data.TopicModel;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.holder.FeedbackViewHolder;
import com.brasatia.rasail.holder.ItemViewHolder;
import com.brasatia.rasail.holder.MessageViewHolder;
import com.brasatia.rasail.holder.OpenMoreViewHolder;
import com.brasatia.rasail.holder.PostViewHolder;
import com.brasatia.rasail.holder.UserPostViewHolder;
import com.brasatia.rasail.holder.RateViewHolder;
import com.brasatia.rasail.holder.SpecialItemViewHolder;
import com.brasatia.rasail.holder.SpecialViewHolder;
import com.brasatia.rasail.holder.TagViewHolder;
import com.brasatia.rasail.holder.TitleViewHolder;
import com.brasatia.rasail.holder.TopicViewHolder;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

import java.util.List;

public class MessageItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int defaultType = 1;
    private final int pageLimit = 100;
    /**
     * Holders receive this at creation, through their constructor or right after it, so
     * setListener must run before rows are created; holders made earlier keep whatever value was
     * set then, possibly null.
     */
    ItemActionListener listener;
    ViewGroup parent = null;
    Context context = null;
    /**
     * Called when the progress row is bound; while null, binding that row does nothing.
     */
    private LoadMoreListener loadMoreListener;
    int lastPosition = 0;
    /**
     * Public and shared with callers, who change it directly and must then notify the adapter; a
     * null list makes getItemCount report zero.
     */
    public List<RecyclerItem> items;
    public String footerText = "";

    public MessageItemListAdapter(List<RecyclerItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates each layout with attachToRoot false because RecyclerView attaches the row view
     * itself. The holder class chosen here is what the bind methods later cast to for the same
     * code, so a code added here needs matching cases in getItemViewType and both bind methods.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 1:
                View view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item3, parent, false);
                viewHolder = new MessageViewHolder(view, listener);
                break;

            case 2:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_us, parent, false);
                viewHolder = new RateViewHolder(view, context, listener);
                break;

            case 6:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_express_item3, parent, false);
                viewHolder = new FacebookAdHolder(view, context);
                break;

            case 7:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_express_item2, parent, false);
                viewHolder = new NativeAdHolder(view, context);
                break;

            case 9:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                viewHolder = new ProgressHolder(view, context);
                break;

            case 10:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_item, parent, false);
                viewHolder = new PostViewHolder(view, listener);
                break;

            case 22:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.support_us_item, parent, false);
                // This holder gets the listener through a setter after construction rather than
                // through its constructor.
                viewHolder = new FeedbackViewHolder(view, context);
                ((FeedbackViewHolder) viewHolder).setListener(listener);
                break;

            case 23:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
                viewHolder = new BlankHolder(view);
                break;

            case 24:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
                viewHolder = new TitleViewHolder(view);
                break;

            case 25:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.user_post_list_item2, parent, false);
                viewHolder = new UserPostViewHolder(view, listener);
                break;

            case 26:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
                viewHolder = new TagViewHolder(view);
                ((TagViewHolder) viewHolder).listener = listener;
                break;

            case 27:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_more_item, parent, false);
                viewHolder = new OpenMoreViewHolder(view, listener);
                break;
            case 28:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
                viewHolder = new TopicViewHolder(view, listener);
                break;

            case 29:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.special_cat_item, parent, false);
                viewHolder = new ItemViewHolder(view, listener);
                break;

            case 30:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.special_msg_list_item, parent, false);
                viewHolder = new SpecialViewHolder(view, listener);
                break;
            case 31:
                view =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.special_title_item, parent, false);
                viewHolder = new SpecialItemViewHolder(view);
                break;

        }

        return viewHolder;
    }

    //returns the model type
    @Override
    public int getItemViewType(int position) {

        // The checks run in order and the first class that matches wins. Special items are mapped
        // by item_type: 1 to 30, 2 to 29 and 4 to 31; any other value falls through to the checks
        // below.
        if (items.get(position) instanceof MsgModel) {
            return 1;
        } else if (items.get(position) instanceof Blank) {
            return 23;
        } else if (items.get(position) instanceof OpenMoreModel) {
            return 27;
        } else if (items.get(position) instanceof PostModel) {
            return 10;
        } else if (items.get(position) instanceof TagModel) {
            return 26;
        } else if (items.get(position) instanceof SupportUsModel) {
            return 22;
        } else if (items.get(position) instanceof UserPostModel) {
            return 25;
        } else if (items.get(position) instanceof TopicModel) {
            return 28;
        } else if (items.get(position) instanceof SpecialItemModel) {
            switch ((int) ((SpecialItemModel) items.get(position)).item_type) {
                case 1:
                    return 30;
                case 2:
                    return 29;

                case 4:
                    return 31;
            }
        }
        if (items.get(position) instanceof RateUsModel) {
            return 2;
        } else if (items.get(position) instanceof TitleModel) {
            return 24;
        } else if (items.get(position) instanceof LoadMoreModel) {
            return 9;
        } else if (items.get(position) instanceof RateUsModel) {
            return 2;
        } else if (items.get(position) instanceof NativeAdsModel) {
            // An adsType of 1 selects the NativeAdHolder row (7); every other value selects the
            // FacebookAdHolder row (6).
            if (((NativeAdsModel) items.get(position)).adsType == 1)
                return 7;
            else
                return 6;
        } else {
            // Items that match nothing are logged and shown as the progress row (9). This includes
            // a special item with item_type 3, so binding such an item also calls onLoadMore.
            AppUtil.logDebug("MessageItemListAdapter", "Unkowen item type");
            AppUtil.logDebug("MessageItemListAdapter", getItemCount());

            return 9;
        }
    }

    /**
     * Handles partial rebinds that carry a payload, such as those from notifyItemChanged with an
     * argument. Only the codes listed below refresh part of their holder, for example likes on a
     * user post or a topic's selection; rows of other codes, such as 10 or 27, keep their current
     * content. Without a payload it falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if (payloads != null && !payloads.isEmpty()) {

            int viewType = getItemViewType(position);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            switch (viewType) {

                // The payload path uses bindMessage, while the full bind uses bindMessageDetails.
                case 1:
                    ((MessageViewHolder) holder).bindMessage((MsgModel)
                            items.get(position));
                    break;


                // A payload update of the progress row requests more items again, just as a full
                // bind does.
                case 9:
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();

                    break;


                case 24:
                    ((TitleViewHolder) holder).bind((TitleModel) items.get(position));
                    break;

                case 25:
                    ((UserPostViewHolder) holder).updateLikes((UserPostModel) items.get(position));

                    break;

                case 26:
                    ((TagViewHolder) holder).bind((TagModel) items.get(position));

                    break;
                case 28:
                    ((TopicViewHolder) holder).updateSelection((TopicModel) items.get(position));
                    break;

                case 29:
                    ((ItemViewHolder) holder).setItem((SpecialItemModel) items.get(position));
                    break;

                case 30:
                    ((SpecialViewHolder) holder).bindMessage((SpecialItemModel) items.get(position));

                    break;
            }

        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Full bind. The code from getItemViewType picks both the holder cast and the model cast, so
     * the item's class, its code and the holder created for that code must all correspond, or a
     * cast fails.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        switch (viewType) {

            case 1:
                ((MessageViewHolder) holder).bindMessageDetails((MsgModel)
                        items.get(position));

                break;

            // Each bind of the rate row also stores, through AppUtil, a timestamp two days ahead
            // under the showRate preference key.
            case 2:
                ((RateViewHolder) holder).updateColors();
                AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showRate, 2);

                break;

            case 4:
                ((ThemedCardBodyHolder) holder).applyTheme();
                AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showInvite, 7);
                break;

            case 5:
                ((AdCardHolder) holder).hide();
                break;

            case 6:
                ((FacebookAdHolder) holder).bind();
                break;

            case 7:
                ((NativeAdHolder) holder).showNativeAd();
                break;

            // Each bind of the progress row calls onLoadMore once more, including rebinds of the
            // same row, so the listener sees one call per bind rather than one per page.
            case 9:
                if (loadMoreListener != null)
                    loadMoreListener.onLoadMore();

                break;

            case 10:
                ((PostViewHolder) holder).bind((PostModel) items.get(position));

                break;

            case 24:
                ((TitleViewHolder) holder).bind((TitleModel) items.get(position));
                break;

            case 25:
                ((UserPostViewHolder) holder).bind((UserPostModel) items.get(position));

                break;

            case 26:
                ((TagViewHolder) holder).bind((TagModel) items.get(position));

                break;

            case 27:
                ((OpenMoreViewHolder) holder).setModel((OpenMoreModel) items.get(position));

                break;
            case 28:
                ((TopicViewHolder) holder).bind((TopicModel) items.get(position));

                break;

            case 29:
                ((ItemViewHolder) holder).bind((SpecialItemModel) items.get(position));

                break;

            case 30:
                ((SpecialViewHolder) holder).bind((SpecialItemModel) items.get(position));

                break;
            case 31:
                ((SpecialItemViewHolder) holder).bind((SpecialItemModel) items.get(position));

                break;
            case 13:
                ((ThemedCardHolder) holder).applyTheme();
                AppUtil.setTimestampAfterDays(context, AppConstants.PrefKeys.showFacebook, 14);

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    /**
     * The id is the position itself, so an item's id changes whenever rows are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for Blank items; since no bind case exists for code 23, the row keeps its inflated
     * layout unchanged.
     */
    public class BlankHolder extends ClickableHolder {
        BlankHolder(View itemView) {
            super(itemView);
        }
    }

}
