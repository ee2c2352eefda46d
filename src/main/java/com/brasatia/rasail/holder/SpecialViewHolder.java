/*
 * Displays one SpecialItemModel card with a title, a message, a date taken from extra1, a like
 * count, an optional image and action buttons. Each button sends a fixed action number with the
 * adapter position to an ItemActionListener. The constructor finds the views inside the cv layout
 * and attaches the listeners. bind stores the item, fills the views, applies the like colour and
 * the font preferences, and ends with applyTint. The like handler reads the like_<id> preference
 * of the item stored by bind, so bind must run before a like tap can work, while bindMessage only
 * replaces the message text.
 */
package com.brasatia.rasail.holder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.SpecialItemModel;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ColorStates;
import com.brasatia.rasail.util.ImageUtils;
import com.brasatia.rasail.util.ThemeHelper;

public class SpecialViewHolder extends RecyclerView.ViewHolder {


    public FrameLayout card;
    public TextView msgView;

    public TextView titleView;
    public TextView dateView;
    public TextView likesView;

    public ImageButton shareButton;
    public ImageButton shareFbButton;
    public ImageButton okButton;
    public FrameLayout imagePanel;
    public ImageView itemImage;
    public ImageView likeButton;

    private LinearLayoutManager layoutManager;
    private ImageButton editButton;
    private ImageButton drawButton;
    private ImageButton formatButton;
    /**
     * A red multiply filter shared by the like handler and bind to mark a liked item.
     */
    PorterDuffColorFilter likeColorFilter;

    ProgressBar loadingBar;

    String label = "";
    ItemActionListener listener;
    /**
     * Set only by bind and read by the like handler.
     */
    SpecialItemModel item;
    public SpecialViewHolder(View view, ItemActionListener listener) {
        super(view);
        this.listener = listener;

        likeColorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // The lookups share one try, but the listeners below are attached outside it. A missing
        // likeButton, editButton, shareButton, shareFbButton, drawButton or itemImage therefore
        // throws from the constructor.
        try {

            card = (FrameLayout) view.findViewById(R.id.cv);

            msgView = (TextView) card.findViewById(R.id.item_text);
            titleView = (TextView) card.findViewById(R.id.item_title);
            dateView = (TextView) card.findViewById(R.id.create_date);
            likesView = (TextView) card.findViewById(R.id.post_likes);
            editButton = (ImageButton) card.findViewById(R.id.btn_edit);
            likeButton = (ImageView) card.findViewById(R.id.btn_like);
            shareButton = (ImageButton) card.findViewById(R.id.btn_share);
            shareFbButton = (ImageButton) card.findViewById(R.id.btn_share_fb);
            formatButton = (ImageButton) card.findViewById(R.id.btn_format);
            okButton = (ImageButton) card.findViewById(R.id.btn_ok);
            drawButton = (ImageButton) card.findViewById(R.id.btn_draw);
            itemImage = (ImageView) card.findViewById(R.id.item_image);
            imagePanel = (FrameLayout) card.findViewById(R.id.img_panel);
            loadingBar = (ProgressBar) card.findViewById(R.id.loading);
            layoutManager = new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            try {
                Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font2.otf");
                titleView.setTypeface(tf);

            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Colours the icon from the preference as it stands before the listener runs. If like_<id>
        // is false the icon turns red; if it is true the icon colour is restored. The listener
        // then receives action 7.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean liked = AppUtil.getBooleanPref("like_" + item.id,false);
                    if (!liked) likeButton.setColorFilter(likeColorFilter);
                    else {
                        // On API 21 and above, icon_state_list goes to getColor, which returns
                        // that list's default colour. Below that, icon_color is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) likeButton.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.icon_state_list));
                        else likeButton.setColorFilter(ContextCompat.getColor(view.getContext(),R.color.icon_color));
                    }

                    try {
                        if (listener != null) {
                            listener.onItemAction(getAdapterPosition(),7);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    try {
                        e.printStackTrace();
                    }catch (Exception ce){
                        ce.printStackTrace();
                    }
                }
            }
        });
        // Edit (13), draw (19) and format (29) play scale_out before sending their code. Share
        // (2), shareFbButton (6) and the image (11) send their code only.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Animator scaleOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scale_out);
                    scaleOut.setTarget(v);
                    scaleOut.start();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),13);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),2);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        shareFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),6);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Animator scaleOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scale_out);
                    scaleOut.setTarget(v);
                    scaleOut.start();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),19);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // formatButton is optional in the layout. It is null-checked here and in applyTint, unlike
        // the other buttons.
        if (formatButton != null) formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Animator scaleOut = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scale_out);
                    scaleOut.setTarget(v);
                    scaleOut.start();
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),29);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(),11);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the theme ColorStateList's default colour to the date, the title and the R.id.line
     * view, and tints the share, ok, draw, edit, shareFb and optional format buttons with it.
     * likeButton is not touched here; its colour comes from the filters in bind.
     */
    private void applyTint(){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                ColorStateList stateList = ColorStates.createThemeColorStates(itemView.getContext());
                 dateView.setTextColor(stateList.getDefaultColor());
                titleView.setTextColor(stateList.getDefaultColor());
                itemView.findViewById(R.id.line).setBackgroundColor(stateList.getDefaultColor());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shareButton.setImageTintList(stateList);
                    okButton.setImageTintList(stateList);
                    drawButton.setImageTintList(stateList);
                    editButton.setImageTintList(stateList);
                    if (formatButton != null) formatButton.setImageTintList(stateList);
                    shareFbButton.setImageTintList(stateList);


                }

            } else {
                ColorStateList stateList = ColorStates.createThemeColorStates(itemView.getContext());
                dateView.setTextColor(stateList.getDefaultColor());
                titleView.setTextColor(stateList.getDefaultColor());
                itemView.findViewById(R.id.line).setBackgroundColor(stateList.getDefaultColor());
                ImageViewCompat.setImageTintList(shareButton,stateList);
                if (formatButton != null) ImageViewCompat.setImageTintList(formatButton,stateList);
                ImageViewCompat.setImageTintList(okButton,stateList);
                ImageViewCompat.setImageTintList(drawButton,stateList);
                ImageViewCompat.setImageTintList(editButton,stateList);
                ImageViewCompat.setImageTintList(shareFbButton,stateList);

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    public void bind(SpecialItemModel item) {

        this.item = item;
        boolean liked = AppUtil.getBooleanPref("like_" + item.id,false);
        int attrId = ThemeHelper.getThemeStyle();
        // Both requested attributes are iconColor, and only index 0 is read. If the entry is not a
        // resource reference, getResourceId returns the fallback R.attr.iconColor.
        TypedArray ta = itemView.getContext().getTheme().obtainStyledAttributes(attrId, new int[] { R.attr.iconColor, R.attr.iconColor });
        int textColorId = ta.getResourceId(0, R.attr.iconColor);
        int iconColor = ContextCompat.getColor(itemView.getContext(),textColorId);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        ta.recycle();

        TypedArray fta = itemView.getContext().getTheme().obtainStyledAttributes(attrId, new int[] { R.attr.fav_icon_set, R.attr.fav_icon});

        // A null img or an img of "0" hides the panel.
        if (item.img != null) {
            if (!item.img.equals("0")) {
                ImageUtils.loadWithSpinner(itemImage, item.img, loadingBar, imagePanel);
            }
            else imagePanel.setVisibility(View.GONE);
        }
        else imagePanel.setVisibility(View.GONE);
        msgView.setText(item.msg);
        // A null msg leaves the visibility set by the previous bind. An empty msg hides the view,
        // and any other text shows it.
        if (item.msg != null) {
            if (item.msg.isEmpty()) msgView.setVisibility(View.GONE);
            else msgView.setVisibility(View.VISIBLE);
        }
        // The date line shows extra1 exactly as stored, with no formatting.
        dateView.setText(item.extra1);

        // The red filter is applied only when like_<id> is set; otherwise the icon goes back to
        // the icon colour. With no likes, the label reads "0" plus the likes string.
        if (item.likes > 0) {
            likesView.setText(Integer.toString(item.likes)+" "+itemView.getContext().getString(R.string.likes));
            if (AppUtil.getBooleanPref("like_" + item.id,false))likeButton.setColorFilter(likeColorFilter);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.icon_state_list));
            else  likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.icon_color));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.icon_state_list));
            else  likeButton.setColorFilter(ContextCompat.getColor(itemView.getContext(),R.color.icon_color));
            likesView.setText("0"+" "+itemView.getContext().getString(R.string.likes));
        }


        // The title is six sp smaller than the message, so a font_size of 20 (the default) gives a
        // 14 sp title and a 20 sp message.
        int fontSize = AppUtil.getIntPref("font_size",20);
        // Animates shareButton back to alpha 1 on every bind, so a recycled card starts with an
        // opaque share button.
        shareButton.animate().alpha(1.0f);

        if (fontSize > 6) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize -  6);
        else titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize -  6);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);

        // setTextAlignment needs API 17, so below it the font_align preference is ignored. The
        // message text is set again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int alignment = AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START);
            msgView.setTextAlignment(alignment);
            msgView.setText(item.msg);
        }

        // A font_name of "0" selects the default typeface. Any other value is loaded from
        // assets/fonts on every bind, and a missing file throws out of bind.
        String fontName = AppUtil.getStringPref("font_name","0");
        int fontStyle = AppUtil.getIntPref("font_style",Typeface.NORMAL);

        if (fontName.equals("0")){
            msgView.setTypeface(Typeface.DEFAULT,fontStyle);
        }
        else {
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + fontName);
            msgView.setTypeface(tf,fontStyle);
        }

        titleView.setText(item.title);


        // fta is recycled at the end of bind. Any exception in this block is ignored.
        try {
            fta.recycle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList stateList = ColorStates.createThemeColorStates(itemView.getContext());
            }
        }catch (Exception e){
        }


        // applyTint runs last, so its theme colour replaces any colour a recycled card still had
        // on its title and date.
        applyTint();
    }

   /**
    * Replaces only the message text. It does not store item, so the like handler keeps using the
    * item from the last bind.
    */
   public void bindMessage(SpecialItemModel item) {
       PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
       msgView.setText(item.msg);

    }
}
