/*
 * Displays one post row in a RecyclerView and turns taps on its buttons, comment count and author
 * name into numbered actions. Each action goes to an ItemActionListener together with the adapter
 * position. The constructor finds every view inside the cv layout and then attaches the button
 * listeners through setupClickListeners. bind fills the row from a PostModel only when
 * msg_item_type is 10 and leaves rows of other types as they are. Each bind reads theme colours
 * and the font size, name, style and alignment preferences. It also reads a per-author colour kept
 * in MainActivity.tagColors, a static map that every row reads and fills.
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
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.data.PostModel;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ColorStates;
import com.brasatia.rasail.util.ImageUtils;
import com.brasatia.rasail.util.ThemeHelper;

import java.text.ParseException;
import java.util.StringTokenizer;

public class PostViewHolder extends RecyclerView.ViewHolder {

    String text = "";
    public LinearLayout card;
    public TextView itemText;
    public TextView author;
    public TextView postDate;
    public TextView shares;
    public TextView likes;
    public TextView category;
    public ImageView copyButton;
    private ImageView moreButton;
    public ImageView shareButton;
    private ImageView shareFbButton;
    private ImageView editButton;
    private ImageView drawButton;
    private ImageView shareWhatsButton;
    private ImageView postImage;
    private FrameLayout imagePanel;
    private ProgressBar loadingBar;
    /**
     * May be null. Every handler checks it before reporting an action.
     */
    private ItemActionListener listener;

    /**
     * Delegates to AppUtil.timeAgo. bind passes it only the part of postDate before the first dot.
     */
    private String formatDate(String  string) throws ParseException {
        return AppUtil.timeAgo(string);
    }

    /**
     * Every lookup goes through card, so the layout must contain R.id.cv. An exception anywhere in
     * the try is printed and stops the rest of the setup, including any listeners not yet
     * attached.
     */
    public PostViewHolder(View view,ItemActionListener listener) {
        super(view);
        this.listener = listener;
        try {

            card                = (LinearLayout)view.findViewById(R.id.cv);
            itemText            = (TextView)card.findViewById(R.id.item_text);
            author              = (TextView)card.findViewById(R.id.author);
            postDate            = (TextView)card.findViewById(R.id.post_date);
            category            = (TextView)card.findViewById(R.id.post_cat);
            likes               = (TextView)card.findViewById(R.id.post_likes);
            shares              = (TextView)card.findViewById(R.id.post_shares);
            moreButton          = (ImageView) card.findViewById(R.id.btn_more);
            copyButton          = (ImageView) card.findViewById(R.id.btn_copy);
            shareButton         = (ImageView) card.findViewById(R.id.btn_share);
            shareFbButton       = (ImageView) card.findViewById(R.id.btn_share_fb);
            shareWhatsButton    = (ImageView) card.findViewById(R.id.btn_share_whats);
            drawButton          = (ImageView) card.findViewById(R.id.btn_draw);
            editButton          = (ImageView) card.findViewById(R.id.btn_edit);
            postImage           = (ImageView) card.findViewById(R.id.postImage);
            imagePanel          = (FrameLayout) card.findViewById(R.id.img_panel);
            loadingBar          = (ProgressBar) card.findViewById(R.id.loading);


            // Hidden once per holder. bind never shows it again.
            moreButton.setVisibility(View.GONE);
            setupClickListeners();

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Wires six buttons. Each one plays scale_out on itself and then sends a fixed code:
     * editButton 13, drawButton 19, copyButton 3, shareButton 2, shareWhatsButton 4 and
     * shareFbButton 6.
     */
    private void setupClickListeners(){
        ThemeHelper.getThemeStyle();

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit, draw and copy wrap the animation in try, so a failed animator load still
                // lets the action through. The three share handlers have no try, so an animation
                // exception there ends the click before the listener is called.
                try {

                    animateOut(v);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (listener != null) {
                    // getAdapterPosition may return RecyclerView.NO_POSITION (-1) while the holder
                    // is not laid out, and the listener receives that value unchanged.
                    listener.onItemAction(getAdapterPosition(),13);
                }
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    animateOut(v);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(),19);
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    animateOut(v);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(),3);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut(v);
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(),2);
                }
            }
        });
        shareWhatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut(v);
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(),4);
                }
            }
        });
        shareFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut(v);
                if (listener != null) {
                    listener.onItemAction(getAdapterPosition(),6);
                }
            }
        });
    }

    /**
     * Clears any view Animation on the whole card, then inflates a new scale_out Animator and
     * starts it on the tapped view only. A new Animator is created for every click.
     */
    private void animateOut(View view){

        card.clearAnimation();
        Animator scaleOut = AnimatorInflater.loadAnimator(itemView.getContext(), R.animator.scale_out);
        scaleOut.setTarget(view);
        scaleOut.start();
    }

    public void bind(PostModel model) {
          // For any other type nothing below runs, so a recycled holder keeps whatever the
          // previous bind set.
          if (model.msg_item_type == 10) {

              // applyTint runs first, so the detail colours and the per-author colour set further
              // down override what it gives the author view.
              applyTint();

              int attrId = ThemeHelper.getThemeStyle();
              PorterDuffColorFilter  bluef = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
              // Both requested attributes are iconColor, and only index 0 is read. If that entry
              // is not a resource reference, getResourceId returns the fallback R.attr.iconColor.
              TypedArray ta = itemView.getContext().getTheme().obtainStyledAttributes(attrId, new int[] { R.attr.iconColor, R.attr.iconColor });
              int textColorId = ta.getResourceId(0, R.attr.iconColor);
              int iconColor = ContextCompat.getColor(itemView.getContext(),textColorId);
              PorterDuffColorFilter filter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
              ta.recycle();

              TypedArray fTa = itemView.getContext().getTheme().obtainStyledAttributes(attrId, new int[] { R.attr.fav_icon_set, R.attr.fav_icon});

              // An img of "0" hides the image panel. Any other value goes to
              // ImageUtils.loadWithSpinner with the image view, progress bar and panel. This check
              // sits outside any try, so a null img ends bind with an exception.
              if (!model.img.equals("0")){
                  ImageUtils.loadWithSpinner(postImage, model.img, loadingBar, imagePanel);
              } else imagePanel.setVisibility(View.GONE);

              category.setText(model.cat_name);

              // The listener is replaced on every bind. A tap on the comment count sends action
              // 15.
              shares.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      try {
                          if (listener != null) {
                              listener.onItemAction(getAdapterPosition(),15);
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                  }
              });

              itemText.setText(model.msg);
              String dateText = model.postDate;
              // nextToken(".") skips any leading dots and returns the text up to the next dot. So
              // "x.y" gives "x", ".x" gives "x", and a value with no dot is kept whole. An empty
              // or all-dot string makes nextToken throw NoSuchElementException, which this catch
              // does not handle.
              StringTokenizer tok = new StringTokenizer(dateText);
              try {
                  dateText = tok.nextToken(".");
                  postDate.setText(formatDate(dateText));
              }catch (ParseException ce){
                  ce.printStackTrace();
              }

              // Zero or negative likes make the label INVISIBLE, so it keeps its space in the
              // layout.
              if (model.likes > 0){
                  likes.setText(Integer.toString(model.likes) +" "+itemView.getContext().getString(R.string.likes));
                  likes.setVisibility(View.VISIBLE);
                  boolean liked = AppUtil.getBooleanPref("like_" + model.id,false);
              } else likes.setVisibility(View.INVISIBLE);

              // Counts of 1 or above 10 use pcomments2, and counts of 2 through 10 use pcomments.
              // For example, 3 gives "3 " plus pcomments, and 11 gives "11 " plus pcomments2.
              if (model.comments > 0){
                  if (model.comments > 10 || model.comments == 1)  shares.setText(Integer.toString(model.comments)+" "+itemView.getContext().getString(R.string.pcomments2));
                  else shares.setText(Integer.toString(model.comments)+" "+itemView.getContext().getString(R.string.pcomments));

                  shares.setVisibility(View.VISIBLE);
              } else {
                  shares.setVisibility(View.INVISIBLE);
                  shares.setText("");
              }

              // This call is outside the try below, so a failure reading messageTextColor ends
              // bind here.
              itemText.setTextColor(AppUtil.getThemeColor(R.attr.messageTextColor));
              try {
                  postDate.setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
                  category.setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
                  likes.setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
                  shares.setTextColor(AppUtil.getThemeColor(R.attr.detailTextColor));
              }catch (Exception e){
                  e.printStackTrace();
              }
              try {
                  // one random color per theme and author, cached for later binds
                  String author = Integer.toString(ThemeHelper.getThemeStyle()) + model.email.replace("@","").replace(".","");
                  if (!MainActivity.tagColors.containsKey(author)) {
                      // incrementCounter must return 1 to tabColors.length, since 1 is subtracted to
                      // index the array. Any other value throws, the exception is logged, and the
                      // author keeps the applyTint colour.
                      int color = ContextCompat.getColor(itemView.getContext(), MainActivity.tabColors[AppUtil.incrementCounter(AppConstants.PrefKeys.chatColor, MainActivity.tabColors.length) - 1]);
                      MainActivity.tagColors.put(author, color);
                  }
                  this.author.setTextColor(MainActivity.tagColors.get(author));
              }catch (Exception e){
                  e.printStackTrace();
              }


              // The message uses the font_size preference (default 20 sp) and the author uses two
              // less, so 20 gives an 18 sp author name. Here author is the TextView field again,
              // because the local String ended with the try.
              int fontSize = AppUtil.getIntPref("font_size",20);
              // Animates shareButton back to alpha 1 on every bind, so a recycled row starts with
              // an opaque share button.
              shareButton.animate().alpha(1.0f);
              itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
              author.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize - 2);


              // setTextAlignment needs API 17, so below it the font_align preference is ignored.
              // The message text is set again after the alignment is applied.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                  int alignment = AppUtil.getIntPref("font_align", View.TEXT_ALIGNMENT_TEXT_START);
                  itemText.setTextAlignment(alignment);
                  itemText.setText(model.msg);
              }

              // A font_name of "0" selects the default typeface. Any other value is a file name
              // under assets/fonts and is loaded on every bind. A missing file throws out of bind,
              // because no try surrounds the load.
              String fontName = AppUtil.getStringPref("font_name","0");
              int fontStyle = AppUtil.getIntPref("font_style",Typeface.NORMAL);

              if (fontName.equals("0")){
                  itemText.setTypeface(Typeface.DEFAULT,fontStyle);
              }
              else {
                  Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + fontName);
                  itemText.setTypeface(tf,fontStyle);
              }
              author.setText(model.display_name);
              // A tap on the author name clears any card animation and sends action 9.
              author.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      card.clearAnimation();
                      Animation anim = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.slide_left_enter3);
                      AnimationSet set = new AnimationSet(true);
                      try {
                          if (listener != null) {
                              listener.onItemAction(getAdapterPosition(),9);
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                      }
                  }
              });

              // fTa is recycled here, and any exception during recycling is ignored.
              try {
                  fTa.recycle();
              }catch (Exception e){

              }


          }


    }


    /**
     * Builds a theme ColorStateList through ColorStates, gives its default colour to the author
     * name, and tints the six action buttons with it. On API 21 and above it uses
     * ImageView.setImageTintList; below that it uses ImageViewCompat. An exception is printed and
     * leaves the remaining buttons untinted.
     */
    private void applyTint(){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                ColorStateList stateList = ColorStates.createThemeColorStates(itemView.getContext());
                author.setTextColor(stateList.getDefaultColor());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    shareButton.setImageTintList(stateList);
                    shareWhatsButton.setImageTintList(stateList);
                    copyButton.setImageTintList(stateList);
                    drawButton.setImageTintList(stateList);
                    editButton.setImageTintList(stateList);
                    shareFbButton.setImageTintList(stateList);
                }

            } else {
                ColorStateList stateList = ColorStates.createThemeColorStates(itemView.getContext());
                author.setTextColor(stateList.getDefaultColor());
                ImageViewCompat.setImageTintList(shareButton,stateList);
                ImageViewCompat.setImageTintList(shareFbButton,stateList);
                ImageViewCompat.setImageTintList(copyButton,stateList);
                ImageViewCompat.setImageTintList(drawButton,stateList);
                ImageViewCompat.setImageTintList(editButton,stateList);
                ImageViewCompat.setImageTintList(shareWhatsButton,stateList);

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
