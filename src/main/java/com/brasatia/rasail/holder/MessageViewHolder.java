/*
 * Drives one message row. The constructor finds each child view, hides the share button of any app
 * that is not installed, and wires click listeners. Those listeners turn taps into integer action
 * codes for the ItemActionListener. bindMessageDetails is the full bind from a MsgModel plus user
 * preferences (font size, alignment, typeface, style and saved bookmark), while bindMessage
 * refreshes only the text, fav state and bookmark. The model field is shared state: click handlers
 * read it and flip its isFav and isBookmark, so a bind must run before any tap. Button groups open
 * and close through Handler-delayed view animations, where INVISIBLE means collapsed and GONE
 * means never shown.
 */
package com.brasatia.rasail.holder;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ColorStates;
import com.sackcentury.shinebuttonlib.ShineButton;

/**
 * Row holder for one message card. It binds the text, badges and action buttons, and reports each
 * button tap to the ItemActionListener as getAdapterPosition() plus a fixed integer code per button. The share group
 * (Facebook, MSN, WhatsApp) and the format group (format, draw) are revealed on demand, and
 * opening one group closes the other.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView messageText;
    public ShineButton favButton;
    public ImageButton copyButton, shareButton, facebookButton;
    public TextView categoryText;
    public FrameLayout container;
    private ImageView newBadge, topBadge;
    private ImageButton msnButton, whatsappButton, drawButton, formatButton, styleButton, editButton;
    private ImageButton bookmarkButton;
    /**
     * May be null. Each handler checks it before reporting, so with no listener the row still
     * rotates buttons and opens groups but reports nothing.
     */
    ItemActionListener listener;
    /**
     * Set by both bind methods and read by the click handlers, so it is null until the first bind.
     */
    MsgModel model;
    int iconColor;

    /**
     * Every view other than the container itself is looked up inside the cv container. An
     * exception in the outer try stops the remaining lookups and the listener binding; it is
     * printed and construction goes on.
     */
    public MessageViewHolder(View itemView, ItemActionListener listener) {
        super(itemView);
        this.listener = listener;

        try {

            // On Lollipop and above the color comes from the state-list resource, and below it
            // from a plain color resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                iconColor = android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.icon_state_list);
            }else {
                iconColor = android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.icon_color);
            }
            container = (FrameLayout) itemView.findViewById(R.id.cv);
            messageText = (TextView) container.findViewById(R.id.item_text);
            categoryText = (TextView) container.findViewById(R.id.msg_cat);
            favButton = (ShineButton) container.findViewById(R.id.set_fav);
            newBadge = (ImageView) container.findViewById(R.id.is_new);
            topBadge = (ImageView) container.findViewById(R.id.is_top);
            copyButton = (ImageButton) container.findViewById(R.id.btn_copy);
            shareButton = (ImageButton) container.findViewById(R.id.btn_share);
            facebookButton = (ImageButton) container.findViewById(R.id.btn_share_fb);
            msnButton = (ImageButton) container.findViewById(R.id.btn_share_msn);
            whatsappButton = (ImageButton) container.findViewById(R.id.btn_share_whats);
            drawButton = (ImageButton) container.findViewById(R.id.btn_draw);
            formatButton = (ImageButton) container.findViewById(R.id.btn_format);
            styleButton = (ImageButton) container.findViewById(R.id.btn_style);
            editButton = (ImageButton) container.findViewById(R.id.btn_edit);
            bookmarkButton = (ImageButton) container.findViewById(R.id.btn_bookmark);


            // A button set GONE here is skipped by showShareButtons and bindMessageDetails, which
            // touch only views that are not GONE, so it stays out of the reveal.
            if (!AppUtil.isPackageInstalled("com.whatsapp")) {
                whatsappButton.setVisibility(View.GONE);
            }
            if (!AppUtil.isPackageInstalled("com.facebook.katana")) {
                facebookButton.setVisibility(View.GONE);
            }

            // The category font has its own try, so a missing asset only leaves the default
            // typeface and does not skip bindListeners below.
            try {
                Typeface titleFont = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
                categoryText.setTypeface(titleFont);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Listeners are bound after all lookups, because each handler closes over the view
            // fields found above.
            bindListeners();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fav button starts unchecked until a bind applies model.isFav.
        favButton.setChecked(false);

        placeholder();
    }

    /**
     * Maps each button to a fixed action code: edit 13, style 30, bookmark 5, format 29, msn 31,
     * draw 19, copy 3, share 2, whatsapp 4, facebook 6, card 1 and fav 17. Only edit and style are
     * null-checked before wiring.
     */
    private void bindListeners() {

        if (editButton != null) {

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // formatButton serves as the state probe for the format group. INVISIBLE means
                    // the group is collapsed, so the first tap only reveals it, and a later tap
                    // rotates the edit button and reports 13.
                    if (formatButton.getVisibility() == View.INVISIBLE) {
                        showFormatButtons();
                    } else {

                        try {
                            // The rotation and the report sit in separate try blocks, so an
                            // animation failure does not block the callback.
                            rotateView(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (listener != null) {
                                listener.onItemAction(getAdapterPosition(), 13);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

        if (styleButton != null) {

            styleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        rotateView(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (listener != null) {
                            listener.onItemAction(getAdapterPosition(), 30);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }


        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flag flips only when a listener exists and before the listener is called, so
                // the listener sees the new value in model.isBookmark.
                if (listener != null) {

                    model.isBookmark = !model.isBookmark;
                    boolean onOff = model.isBookmark;

                    listener.onItemAction(getAdapterPosition(), 5);
                }


            }
        });

        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    rotateView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 29);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        msnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    rotateView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 31);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    rotateView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 19);
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    rotateView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 3);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // msnButton is the probe for the share group because this class never sets it
                // GONE. INVISIBLE means collapsed, so the first tap reveals the group and a later
                // tap reports 2.
                if (msnButton.getVisibility() == View.INVISIBLE) {
                    showShareButtons();
                } else {

                    try {
                        rotateView(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (listener != null) {

                            listener.onItemAction(getAdapterPosition(), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rotateView(v);

                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 4);
                }
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rotateView(v);

                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 6);
                }
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows of msgType 3, the ones that show topBadge, do not report card taps.
                if (listener != null && model.msgType != 3) {
                    listener.onItemAction(getAdapterPosition(), 1);
                }
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // isFav flips on every tap, even with no listener, and the checked state is set
                // before code 17 is reported.
                model.isFav = !model.isFav;

                if (model.isFav) {
                    favButton.setChecked(false);
                } else {
                    favButton.setChecked(true);
                }

                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(), 17);
                }
            }
        });
    }

    /**
     * Reveals the share group one button at a time after closing the format group. Each button is
     * forced INVISIBLE first, because fadeInShareView animates only views in that state; a button
     * left GONE for an app that is not installed stays GONE. Delays are 200 + i*150 ms: 200, 350
     * and 500 ms for the three buttons.
     */
    private void showShareButtons() {

        try {
            final View[] targets = {facebookButton, msnButton, whatsappButton};

            // Closing the format group first keeps both groups from being open at once; that hide
            // runs on its own delayed schedule.
            hideFormatButtons();

            for (int i = 0; i < targets.length; i++) {

                if (targets[i] != null && targets[i].getVisibility() != View.GONE) {

                    targets[i].clearAnimation();
                    targets[i].setVisibility(View.INVISIBLE);

                    // The index is copied into a final local because the anonymous Runnable cannot
                    // capture the changing loop variable.
                    final int index = i;
                    // new Handler() binds to the looper of the calling thread, which for a click
                    // is the UI thread, so the fade later runs there.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            fadeInShareView(targets[index]);
                        }
                    }, 200 + (i * 150));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays the rotate animator on the tapped view. The end listener resets rotation to 0, so no
     * angle left by the animator carries into layout or into the next run. clearAnimation below
     * stops only a view animation on the container, not animators on the buttons.
     */
    private void rotateView(final View view) {

        try {
            container.clearAnimation();
            Animator animator = AnimatorInflater.loadAnimator(this.itemView.getContext(), R.animator.rotate);
            animator.setTarget(view);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        view.setRotation(0);
                    } catch (Exception e) {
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lighter bind that sets the text, shows the bookmark button only for msgType 1, and sets the
     * fav check and bookmark icon. It leaves tint, badges, button groups, fonts and highlight as
     * they were.
     */
    public void bindMessage(MsgModel msg) {

        model = msg;
        try {
            messageText.setText(model.msg);

            if (model.msgType == 1) {
                bookmarkButton.setVisibility(View.VISIBLE);
            } else {
                bookmarkButton.setVisibility(View.GONE);
            }

            if (model.isFav) {
                favButton.setChecked(true);
            } else {
                favButton.setChecked(false);
            }

            int bmResId = R.drawable.ic_bookmark;
            if (model.isBookmark) {
                bmResId = R.drawable.ic_bookmark_set;
            }
            bookmarkButton.setImageResource(bmResId);
        } catch (Exception e) {
        }

    }

    /**
     * Full bind for a row that may be recycled. It re-tints, sets both button groups and
     * styleButton to INVISIBLE so the next edit or share tap reveals them again (share buttons left
     * GONE for apps that are not installed stay GONE), then applies badges, text settings and
     * highlight.
     */
    public void bindMessageDetails(MsgModel msg) {

        model = msg;

        // Tint is reapplied on each bind from the context's theme colors.
        applyTint();

        // hide showing buttons

        View[] showingTargets = {facebookButton, whatsappButton, msnButton};
        for (View target : showingTargets) {
            if (target != null && target.getVisibility() != View.GONE) {
                target.setVisibility(View.INVISIBLE);
            }
        }

        View[] hidingTargets = {styleButton, drawButton, formatButton};
        for (View target : hidingTargets) {
            if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }
        }


        // For msgType 1 the bookmark is read from an int preference keyed "1_" plus the category
        // id. For example, cat_id 7 reads key "1_7", and a stored 42 marks the message whose id
        // string is "42". A mismatch leaves isBookmark as it was, since it is never cleared here,
        // and the default 0 matches only an id of "0".
        if (model.msgType == 1) {
            int bookId = AppUtil.getIntPref("1_" + model.cat_id, 0);

            if (model.id.equals(Integer.toString(bookId))) {
                model.isBookmark = true;
            }
        }

        if (bookmarkButton != null) {
            int bmResId = R.drawable.ic_bookmark;
            if (model.isBookmark) {
                bmResId = R.drawable.ic_bookmark_set;
            }
            bookmarkButton.setImageResource(bmResId);

            if (model.msgType == 1) {
                bookmarkButton.setVisibility(View.VISIBLE);
            } else {
                bookmarkButton.setVisibility(View.GONE);
            }
        }

        if (model.isNew) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }

        if (model.msgType == 3) {
            topBadge.setVisibility(View.VISIBLE);
        } else {
            topBadge.setVisibility(View.GONE);
        }

        messageText.setText(model.msg);

        // The default size is 20 sp, and the category text is 4 sp smaller with a floor of 4. For
        // example, 20 gives 16, and 3 gives 4 because 3 is not greater than 4.
        int fSize = AppUtil.getIntPref("font_size", 20);

        // animate().alpha(1f) starts an animation back to fully opaque rather than setting alpha
        // at once.
        shareButton.animate().alpha(1f);

        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);

        if (fSize > 4) {
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize - 4);
        } else {
            categoryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 4);
        }

        // The alignment preference needs API 17, and its default is TEXT_ALIGNMENT_TEXT_START.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int align = AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START);
            messageText.setTextAlignment(align);
            messageText.setText(model.msg);
        }

        // A font name of "0" selects the system default typeface. Any other value is a file name
        // under fonts/ in the assets, loaded on every bind and combined with the saved style.
        String fontName = AppUtil.getStringPref("font_name", "0");
        int fontStyle = AppUtil.getIntPref("font_style", Typeface.NORMAL);

        if (fontName.equals("0")) {
            messageText.setTypeface(Typeface.DEFAULT, fontStyle);
        } else {
            Typeface titleFont = Typeface.createFromAsset(this.itemView.getContext().getAssets(), "fonts/" + fontName);
            messageText.setTypeface(titleFont, fontStyle);
        }

        // msgType 6 colors the first case-insensitive match of model.term. For example, msg "Good
        // Morning" with term "morning" gives from 5 and to 12, coloring "Morning". No match gives
        // from -1, and the plain text set above stays.
        if (model.msgType == 6) {

            Spannable highlight = Spannable.Factory.getInstance().newSpannable(model.msg);
            int from = model.msg.toLowerCase().indexOf(model.term.toLowerCase());
            int to = from + model.term.length();

            if (from >= 0) {
                try {
                    highlight.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(this.itemView.getContext(), R.color.tag)), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageText.setText(highlight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A fixed prefix is stripped from the category name. The label is hidden for msgType 1
        // rows, the same type that shows the bookmark button.
        categoryText.setText(model.cat_name.replace("مسجات ", ""));
        if (model.msgType == 1) {
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setVisibility(View.VISIBLE);
        }

        try {
            if (model.isFav) {
                favButton.setChecked(true);
            } else {
                favButton.setChecked(false);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fades in a format-group button, switching it to VISIBLE in onAnimationStart so it appears
     * only when the animation begins. On API 17 and above, a view that is not INVISIBLE is left
     * alone; below that it becomes VISIBLE at once with no animation.
     */
    private void showViewAnimated(final View view) {
        Animation anim = AnimationUtils.loadAnimation(this.itemView.getContext(), R.anim.show_format);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.startAnimation(anim);
            }
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Collapses the share group with delays of 200, 300 and 400 ms. Each runnable checks
     * visibility when it fires: on API 17 and above only a VISIBLE button animates, and
     * onAnimationEnd sets it INVISIBLE; below that INVISIBLE is set directly.
     */
    private void hideShareButtons() {
        try {
            final View[] targets = {facebookButton, msnButton, whatsappButton};

            for (int i = 0; i < targets.length; i++) {

                if (targets[i] != null) {

                    // Cancels any reveal animation still running on the button before the hide is
                    // scheduled.
                    targets[i].clearAnimation();

                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            final View targetButton = targets[index];

                            Animation anim = AnimationUtils.loadAnimation(MessageViewHolder.this.itemView.getContext(), R.anim.hide_share);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    targetButton.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (targetButton.getVisibility() == View.VISIBLE) {
                                    targetButton.startAnimation(anim);
                                }
                            } else {
                                targetButton.setVisibility(View.INVISIBLE);
                            }

                        }
                    }, 200 + (i * 100));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same scheme as hideShareButtons for format and draw, with delays of 200 and 300 ms.
     * INVISIBLE is set in onAnimationEnd, so formatButton reads as collapsed only after its hide
     * animation finishes.
     */
    private void hideFormatButtons() {
        try {
            final View[] targets = {formatButton, drawButton};

            for (int i = 0; i < targets.length; i++) {

                if (targets[i] != null) {

                    targets[i].clearAnimation();

                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            final View targetButton = targets[index];

                            Animation anim = AnimationUtils.loadAnimation(MessageViewHolder.this.itemView.getContext(), R.anim.hide_format);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    targetButton.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (targetButton.getVisibility() == View.VISIBLE) {
                                    targetButton.startAnimation(anim);
                                }
                            } else {
                                targetButton.setVisibility(View.INVISIBLE);
                            }

                        }
                    }, 200 + (i * 100));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirror of showShareButtons for the format group. It closes the share group, forces format
     * and draw to INVISIBLE, and reveals them through showViewAnimated at 200 and 350 ms. No GONE
     * check appears here, and this class never sets these two buttons GONE.
     */
    private void showFormatButtons() {

        try {
            final View[] targets = {formatButton, drawButton};

            hideShareButtons();

            for (int i = 0; i < targets.length; i++) {

                if (targets[i] != null) {

                    targets[i].clearAnimation();
                    targets[i].setVisibility(View.INVISIBLE);

                    final int index = i;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showViewAnimated(targets[index]);
                        }
                    }, 200 + (i * 150));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share-group counterpart of showViewAnimated using the show_share animation. VISIBLE is set
     * when the animation starts, or at once below API 17.
     */
    private void fadeInShareView(final View targetButton) {

        Animation anim = AnimationUtils.loadAnimation(this.itemView.getContext(), R.anim.show_share);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                targetButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (targetButton.getVisibility() == View.INVISIBLE) {
                targetButton.startAnimation(anim);
            }
        } else {
            targetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the theme color state list. Its default color goes to the fav button, the divider
     * with id line and the category text, and the full list tints both badges and all ten image
     * buttons. Lollipop and above call setImageTintList directly, while older versions go through
     * ImageViewCompat. A failure stops the remaining tints and is printed.
     */
    private void applyTint() {
        try {
            ColorStateList colorStateList = ColorStates.createThemeColorStates(this.itemView.getContext());
            int tintColor = colorStateList.getDefaultColor();

            favButton.setBtnColor(tintColor);

            this.itemView.findViewById(R.id.line).setBackgroundColor(tintColor);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                topBadge.setImageTintList(colorStateList);
                newBadge.setImageTintList(colorStateList);
                shareButton.setImageTintList(colorStateList);
                bookmarkButton.setImageTintList(colorStateList);
                copyButton.setImageTintList(colorStateList);
                drawButton.setImageTintList(colorStateList);
                editButton.setImageTintList(colorStateList);
                facebookButton.setImageTintList(colorStateList);
                msnButton.setImageTintList(colorStateList);
                styleButton.setImageTintList(colorStateList);
                whatsappButton.setImageTintList(colorStateList);
                formatButton.setImageTintList(colorStateList);
                categoryText.setTextColor(colorStateList.getDefaultColor());
            } else {
                android.support.v4.widget.ImageViewCompat.setImageTintList(newBadge, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(topBadge, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(shareButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(bookmarkButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(copyButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(drawButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(editButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(styleButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(facebookButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(msnButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(whatsappButton, colorStateList);
                android.support.v4.widget.ImageViewCompat.setImageTintList(formatButton, colorStateList);
                categoryText.setTextColor(colorStateList.getDefaultColor());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void placeholder() {
    }
}
