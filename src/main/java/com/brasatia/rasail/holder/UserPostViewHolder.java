/*
 * Binds a user post card, showing text, author, date, like count, an optional image and a
 * horizontal row of tags, and forwards taps on its buttons to a listener. The constructor finds
 * the views and attaches the fixed button handlers once. bind replaces the tag adapter, the like
 * handler and all content for each post, and reads font size, alignment, name and style from
 * stored preferences. A like tap starts a spinner that stays until updateLikes runs, and the like
 * state comes from a preference keyed by post id rather than from the model. Most button taps also
 * play a rotate animator on the tapped view.
 */
package com.brasatia.rasail.holder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Build;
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
import com.brasatia.rasail.adapter.TagListAdapter;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ColorStates;
import com.brasatia.rasail.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holder for a user post card. Each button reports the holder position and a fixed per-button code
 * through onItemAction. Tag taps go through onItemActionWithText with code 24 and the tag text.
 */
public class UserPostViewHolder extends RecyclerView.ViewHolder {

    TextView itemText;
    private TextView authorText, dateText, likesText, sharesText;
    private ImageButton shareButton, copyButton, likeButton, shareFbButton;
    private RecyclerView tagList;
    private ImageButton editButton, commentButton, drawButton;
    private FrameLayout contentLayout, imagePanel;
    ImageView likeLoading;
    private ImageView postImage, moreButton;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    /**
     * Kept so updateLikes can end the spinner animation started by animateLike; null until the
     * first like tap.
     */
    Animator likeAnimator=null;
    /**
     * Filled by applyTint on each bind and read by updateLikes for the unliked count colour, so
     * applyTint must run before updateLikes.
     */
    private ColorStateList colorStates;
    String placeholder="";
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

    private ItemActionListener listener;
    private TagListAdapter tagAdapter;

    /**
     * Plays the rotate animator on the given view and sets its rotation back to 0 when it ends, so
     * the view is upright for the next tap. It first clears any view animation on the content
     * layout, and inflates a new animator for each tap.
     */
    private void rotateView(View view) {
        try{
            contentLayout.clearAnimation();
            Animator animator = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.rotate);
            animator.setTarget(view);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try{
                        view.setRotation(0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every child view inside the cv frame, except the like spinner, which is looked up
     * from the root view. Each button gets a fixed event code: shareButton 2, copyButton 3,
     * shareFbButton 6, authorText 9, postImage and moreButton 11, editButton 13, sharesText 15,
     * commentButton 16, drawButton 19. The like button is wired in bind instead.
     */
    public UserPostViewHolder(View view, final ItemActionListener listener) {
        super(view);
        this.listener=listener;

        try{
            contentLayout=(FrameLayout)view.findViewById(R.id.cv);
            itemText =(TextView)contentLayout.findViewById(R.id.item_text);
            authorText =(TextView)contentLayout.findViewById(R.id.author);
            dateText =(TextView)contentLayout.findViewById(R.id.post_date);
            shareFbButton=(ImageButton)contentLayout.findViewById(R.id.btn_share_fb);
            likesText =(TextView)contentLayout.findViewById(R.id.post_likes);
            sharesText =(TextView)contentLayout.findViewById(R.id.post_shares);
            likeButton =(ImageButton)contentLayout.findViewById(R.id.btn_like);
            moreButton = (ImageView)contentLayout.findViewById(R.id.btn_more);
            commentButton=(ImageButton)contentLayout.findViewById(R.id.btn_comm);
            copyButton=(ImageButton)contentLayout.findViewById(R.id.btn_copy);
            shareButton=(ImageButton)contentLayout.findViewById(R.id.btn_share);
            likeLoading=(ImageView)view.findViewById(R.id.like_loading);
            drawButton=(ImageButton)contentLayout.findViewById(R.id.btn_draw);
            editButton=(ImageButton)contentLayout.findViewById(R.id.btn_edit);
            postImage =(ImageView)contentLayout.findViewById(R.id.postImage);
            tagList=(RecyclerView)contentLayout.findViewById(R.id.items_list);
            imagePanel=(FrameLayout)contentLayout.findViewById(R.id.img_panel);
            progressBar =(ProgressBar)contentLayout.findViewById(R.id.loading);

            // Tags scroll sideways in a single row.
            layoutManager=new LinearLayoutManager(view.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagList.setLayoutManager(layoutManager);
            // Replaced by a new adapter in every bind, so this one only serves until the first
            // bind.
            tagAdapter =new TagListAdapter();
            tagAdapter.setListener(new ItemActionListener() {
                @Override
                public void onItemAction(int start, int end) {}

                @Override
                public void onItemActionWithText(int postion, int event, String data) {
                    if (listener != null) {
                        listener.onItemActionWithText(getAdapterPosition(), 24, data);
                    }
                }
            });
            tagList.setAdapter(tagAdapter);
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        shareFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateView(v);
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 6);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateView(v);
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 2);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rotateView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 19);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rotateView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 13);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Rotates the whole image panel rather than only the tapped image. It sends
                    // the same code 11 as moreButton, so the listener cannot tell the two apart.
                    rotateView(imagePanel);
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 11);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 11);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rotateView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 3);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sharesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rotateView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 15);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    rotateView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 16);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        authorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most handlers this one plays no rotation; it only clears the content
                // layout's view animation.
                contentLayout.clearAnimation();
                try{
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 9);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();;
                }
            }
        });
    }

    /**
     * Inflates a new like_rotate animator on each call and stores it in likeAnimator, replacing
     * any earlier one, so updateLikes can only end the latest. The end listener sets rotation back
     * to 0, and calling end() from updateLikes also triggers that listener.
     */
    private void animateLike(View view) {
        try{
            likeAnimator = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.like_rotate);
            likeAnimator.setTarget(view);
            likeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try{
                        view.setRotation(0);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            likeAnimator.start();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the theme colour states on each call. The default colour goes to the divider line,
     * the author and the like count, and the full state list is used as the tint for the action
     * icons and the spinner. The like button gets accent states derived from the theme default.
     * From Lollipop on, each view's own setImageTintList is used; below it, ImageViewCompat does
     * the same.
     */
    private void applyTint() {
        try {
            colorStates = ColorStates.createThemeColorStates(itemView.getContext());
            itemView.findViewById(R.id.line).setBackgroundColor(colorStates.getDefaultColor());
            authorText.setTextColor(colorStates.getDefaultColor());
            likesText.setTextColor(colorStates.getDefaultColor());


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                shareButton.setImageTintList(colorStates);
                likeButton.setImageTintList(ColorStates.createAccentColorStates(itemView.getContext(),colorStates.getDefaultColor()));
                shareFbButton.setImageTintList(colorStates);
                copyButton.setImageTintList(colorStates);
                drawButton.setImageTintList(colorStates);
                editButton.setImageTintList(colorStates);
                drawButton.setImageTintList(colorStates);
                commentButton.setImageTintList(colorStates);
                likeLoading.setImageTintList(colorStates);
            }
            else {
                android.support.v4.widget.ImageViewCompat.setImageTintList(shareButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(shareFbButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(copyButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(drawButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(editButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(commentButton, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(likeLoading, colorStates);
                android.support.v4.widget.ImageViewCompat.setImageTintList(likeButton, ColorStates.createAccentColorStates(itemView.getContext(),colorStates.getDefaultColor()));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the card for one post, and the order matters: applyTint sets colorStates before
     * updateLikes reads it. A new TagListAdapter is made on every bind, so tags from the post this
     * recycled holder showed before do not carry over.
     */
    public void bind(UserPostModel post) {
        applyTint();
        tagAdapter =new TagListAdapter();
        tagAdapter.setListener(new ItemActionListener() {
            @Override
            public void onItemAction(int start, int end) {}

            @Override
            public void onItemActionWithText(int postion, int event, String data) {
                if (listener != null) {
                    listener.onItemActionWithText(getAdapterPosition(), 24, data);
                }
            }
        });
        tagList.setAdapter(tagAdapter);

        try {
            // Only the map keys are shown as tags and their values are not used here. A null tags
            // map lands in the catch and leaves the adapter empty, which then hides the tag row
            // below.
            for (String tag : post.tags.keySet()) {
                tagAdapter.addTag(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // INVISIBLE rather than GONE keeps the tag row's space in the layout.
        if (tagAdapter.tags.size() == 0) {
            itemView.findViewById(R.id.tag_icon).setVisibility(View.INVISIBLE);
            tagList.setVisibility(View.INVISIBLE);
        }
        else {
            itemView.findViewById(R.id.tag_icon).setVisibility(View.VISIBLE);
            tagList.setVisibility(View.VISIBLE);
        }

        // An img value of "0" means no image and collapses the panel. Any other value is handed to
        // ImageUtils.loadWithSpinner together with the spinner and the panel.
        if (!post.img.equals("0")) {
            ImageUtils.loadWithSpinner(postImage, post.img, progressBar, imagePanel);
        }
        else
            imagePanel.setVisibility(View.GONE);

        // Attached on every bind rather than in the constructor. A tap hides the button and count,
        // shows the spinning loader, flips the selected state at once and sends code 7.
        // updateLikes later restores the views and resets the selected state from the stored
        // preference.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    likeButton.setVisibility(View.GONE);
                    likesText.setVisibility(View.GONE);

                    likeLoading.setVisibility(View.VISIBLE);
                    animateLike(likeLoading);
                    likeButton.setSelected(!likeButton.isSelected());
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 7);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        itemText.setText(post.msg);
        if (post.msg.isEmpty()) itemText.setVisibility(View.GONE);
        else itemText.setVisibility(View.VISIBLE);

        try {
            String myFormat = itemView.getContext().getString(R.string.date_value);
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
            // create_date is cast to long and read as milliseconds since the epoch, then formatted
            // with the R.string.date_value pattern in the default locale.
            Date d=new Date((long )post.create_date);
            String dateString = sdf.format(d);
            dateText.setText(dateString);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Stops any like spinner left running from the previous post, shows the like button and
        // count again, and sets the count and the like colour from this post.
        updateLikes(post);

        // The message uses the stored font_size (default 20 sp) and the author is two sp smaller,
        // so a setting of 20 gives 18 sp for the author.
        int fontSize= AppUtil.getIntPref("font_size", 20);
        shareButton.animate().alpha(1.0f);
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        authorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 2);
        // Text alignment needs API 17, so on older devices the stored font_align is ignored; its
        // default is TEXT_ALIGNMENT_TEXT_START.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int fontAlign= AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START);
            itemText.setTextAlignment(fontAlign);
            itemText.setText(post.msg);

        }

        // A font_name of "0" selects the system default typeface. Any other value is taken as a
        // file name under the fonts asset folder and loaded again on each bind. The stored
        // font_style (default NORMAL) applies in both cases.
        String fontName= AppUtil.getStringPref("font_name", "0");
        int fontStyle=AppUtil.getIntPref("font_style", Typeface.NORMAL);

        if (fontName.equals("0")) {
            itemText.setTypeface(Typeface.DEFAULT, fontStyle);
        }
        else {
            Typeface typeface=Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + fontName);
            itemText.setTypeface(typeface, fontStyle);
        }

        authorText.setText(post.display_name);
    }

    /**
     * Called once the like result is known, and by bind. It ends the spinner, restores the button
     * and the count, and recolours them from the stored like state.
     */
    public void updateLikes(UserPostModel post) {
        // end() runs the animator's end listener, which sets the spinner's rotation back to 0.
        if (likeAnimator != null) likeAnimator.end();
        likeLoading.clearAnimation();

        likesText.setVisibility(View.VISIBLE);
        likeLoading.setVisibility(View.GONE);
        likeButton.setVisibility(View.VISIBLE);

        // The like state comes from the boolean preference like_<id>, for example like_42 for post
        // id 42, and defaults to false. It overrides the toggle made at tap time.
        likeButton.setSelected(AppUtil.getBooleanPref("like_" + post.id, false));
        if (likeButton.isSelected())

            likesText.setTextColor(Color.RED);
        else
            likesText.setTextColor(colorStates.getDefaultColor());


        // Zero or negative counts show an empty label instead of a number.
        if (post.likes > 0)
            likesText.setText(Integer.toString(post.likes));
        else
            likesText.setText("");

    }

}
