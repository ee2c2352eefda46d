/*
 * Lets the user type text, style it, and turn the styled preview into an image file to save or
 * share. Each edit in the EditText is copied into `text` and pushed through `applyText`,
 * optionally transformed by the style index picked in a format dialog, onto `previewText`. The
 * background is either the solid `color1` or a gradient from `color1` to `color2` in
 * `gradientOrientation`. Colors come back from the color picker through `onActivityResult`, keyed
 * by request code. Every toolbar and action bar item goes to `handleMenuItem`. Saving and sharing
 * read `previewText`'s drawing cache and first need storage permission on Android M and above.
 */
package com.brasatia.rasail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.util.Constants;
import com.brasatia.rasail.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Holds the editing state in plain fields that listeners and callbacks read and write on the UI
 * thread: `text`, `selectedStyle`, `color1`, `color2` and `gradientOrientation`.
 */
public class DrawActivity extends AppCompatActivity {

    /**
     * Runs parallel to `gradientButtonIds`: button i shows and applies orientation i. Both arrays
     * have eight entries, so `setupGradientButtons` indexes them with one counter.
     */
    final  GradientDrawable.Orientation[] gradientOrientations = {
            GradientDrawable.Orientation.TL_BR,
            GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.TOP_BOTTOM,
            GradientDrawable.Orientation.BOTTOM_TOP,
            GradientDrawable.Orientation.LEFT_RIGHT,
            GradientDrawable.Orientation.RIGHT_LEFT,
            GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.TR_BL
    };




    Toolbar bottomToolbar;
    Toolbar oneColorToolbar;
    Toolbar twoColorsToolbar;
    Toolbar fontStyleToolbar;
    EditText textInput;
    RadioGroup bgTypeGroup;
    HorizontalScrollView menuBar;
    /**
     * `colorButton1` and `colorButton11` are both tinted with `color1` when it changes, and
     * `colorButton2` with `color2`.
     */
    ImageButton colorButton1;
    ImageButton colorButton11;
    ImageButton colorButton2;
    /**
     * -1 means no style, so `applyText` shows the raw text. Any other value is the index a format
     * dialog returned, and it is passed to `AppUtil.getStringAt` on every later refresh.
     */
    private int selectedStyle = -1;
    /**
     * The latest input text, kept in sync by the text watcher and handed to the format dialogs as
     * their "msg" argument.
     */
    String text = "";
    /**
     * Assigned in `showTextSizeDialog` before the dialog is shown. The seek bar listener writes
     * the current size into its title.
     */
    AlertDialog sizeDialog = null;
    /**
     * The eight gradient sample buttons, in the same order as `gradientOrientations`.
     */
    int[] gradientButtonIds = {
            R.id.gd1,
            R.id.gd2,
            R.id.gd3,
            R.id.gd4,
            R.id.gd5,
            R.id.gd6,
            R.id.gd7,
            R.id.gd8
    };
    /**
     * Changed only by a gradient button click and read by `applyBackgroundGradient`, so a color
     * change repaints with the last orientation the user picked. It starts as the first entry of
     * `gradientOrientations`.
     */
    GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TL_BR;
    /**
     * These defaults are overwritten in `onCreate` from the draw_color1 and draw_color2 resources.
     */
    int color1 = Color.BLACK;
    int color2 = Color.WHITE;

    /**
     * Supplies the random ints used in save and share file names and as notification ids.
     */
    private final SecureRandom random = new SecureRandom();


    /**
     * The view whose drawing cache becomes the saved or shared image, so everything the user
     * styles is applied to it.
     */
    TextView previewText;

    Menu menu;

    /**
     * Action bar items go through the same dispatcher as the toolbars. Ids it does not handle only
     * hide the keyboard before reaching super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        handleMenuItem(item, menu);
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the shared context in `AppUtil` before the other `AppUtil` calls in this method
        // run.
        AppUtil.appContext = this;
        setContentView(R.layout.activity_drawing);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        textInput = (EditText) findViewById(R.id.editText2);
        // Resource colors replace the field defaults before `previewText` gets its first
        // background.
        color1 = ContextCompat.getColor(DrawActivity.this, R.color.draw_color1);
        color2 = ContextCompat.getColor(DrawActivity.this, R.color.draw_color2);
        bgTypeGroup = (RadioGroup) findViewById(R.id.bg_type_group);
        toolbar.setTitle("");
        menuBar = (HorizontalScrollView) findViewById(R.id.menu_bar);
        colorButton1 = (ImageButton) findViewById(R.id.btn_color1);
        colorButton11 = (ImageButton) findViewById(R.id.btn_color11);
        colorButton2 = (ImageButton) findViewById(R.id.btn_color2);

        // After two seconds the menu bar scrolls to its far end, then 1.5 seconds later back to
        // its start. The `is_rtl` flag flips both directions, so in a right-to-left layout the
        // first scroll goes left.
        menuBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuBar.fullScroll(getResources().getBoolean(R.bool.is_rtl) ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
                menuBar.postDelayed(new Runnable() {
                    public void run() {
                        menuBar.fullScroll(getResources().getBoolean(R.bool.is_rtl) ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
                    }
                },1500);

            }
        }, 2000);

        AppUtil.trackScreenView("DRAW");
        ActionBar actionBar = getSupportActionBar();
        if (!(actionBar == null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.text_to_image);
        }

        if (getResources().getBoolean(R.bool.is_rtl)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            }
        }
        setupFontSpinner();
        // `previewText` must be assigned before `setupTwoColorsToolbar` runs, because that method
        // sets its gravity.
        previewText = (TextView) findViewById(R.id.textView);

      previewText.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 2000);

        // The preview starts with the solid `color1` background. The gradient is only drawn after
        // a gradient button click or a color change in two-color mode.
        previewText.setBackgroundColor(color1);
        // Every edit copies the text and calls `updateLayout`, which reapplies the selected style.
        // Typed text therefore keeps the style chosen earlier.
        textInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                text = String.valueOf(textInput.getText());
                updateLayout();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        // A "msg" extra preloads the input. `setText` fires the watcher above, so `text` and the
        // preview update through the usual path.
        if (!(getIntent().getStringExtra("msg") == null)) {
            text = getIntent().getStringExtra("msg");
            textInput.setText(text);
        }
        // Choosing two colors shows the gradient panel but does not repaint the preview. Choosing
        // one color hides it and restores the solid `color1`. Any other checked id changes
        // nothing.
        bgTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i != R.id.one_color) {
                    if (i == R.id.two_colors) {
                        oneColorToolbar.setVisibility(View.GONE);
                        twoColorsToolbar.setVisibility(View.VISIBLE);
                        findViewById(R.id.grad_panel).setVisibility(View.VISIBLE);
                    }
                    return;
                }
                oneColorToolbar.setVisibility(View.VISIBLE);
                twoColorsToolbar.setVisibility(View.GONE);
                findViewById(R.id.grad_panel).setVisibility(View.GONE);
                previewText.setBackgroundColor(color1);
            }
        });
        // Sets the initial preview typeface from the bundled Arabic font asset.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/noto_kufi_arabic.ttf");
        previewText.setTypeface(typeface);
        setupFontStyleToolbar();
        setupOneColorToolbar();
        setupTwoColorsToolbar();
        setupBottomToolbar();
    }

    /**
     * The spinner position indexes `font_values` and `font_names` in parallel. Position 0 means
     * the system default, so `font_values[0]` is never loaded as an asset, and the prompt is only
     * updated for other positions.
     */
    private void setupFontSpinner() {
        final Spinner spinner = (Spinner) findViewById(R.id.btn_text_font);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected( final AdapterView<?> adapterView, final View view, final int i, final long j) {
                final String[] stringArray = getResources().getStringArray(R.array.font_values);
                if (i == 0) {
                    previewText.setTypeface(Typeface.DEFAULT);
                } else {
                    Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/" + stringArray[i]);
                    previewText.setTypeface(createFromAsset);
                    spinner.setPrompt(getResources().getStringArray(R.array.font_names)[i]);
                }
                updateLayout();
            }

            public void onNothingSelected( final AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onResume() {
     // Rebuilds the gradient buttons on every resume with the current colors. This also follows a
     // return from the color picker, since `onActivityResult` runs before `onResume`.
     setupGradientButtons();
        super.onResume();
    }

    /**
     * The bottom toolbar carries the save and share items from `sharing_menu`. Its clicks are
     * dispatched and then reported as not consumed.
     */
    private void setupBottomToolbar() {
        this.bottomToolbar = (Toolbar) findViewById(R.id.toolbar_bottom);
        this.bottomToolbar.inflateMenu(R.menu.sharing_menu);
        this.bottomToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( final MenuItem menuItem) {
                handleMenuItem(menuItem, bottomToolbar.getMenu());
                return false;
            }
        });
        if (!(this.bottomToolbar.getMenu() == null || this.bottomToolbar.getMenu().findItem(R.id.action_share_fb) == null)) {
           ContextCompat.getColor(DrawActivity.this, R.color.icon_color);
        }

    }

    /**
     * Starts hidden. It is shown by the two-colors radio choice or by the background style item
     * when two colors is checked.
     */
    private void setupTwoColorsToolbar() {
        this.twoColorsToolbar = (Toolbar) findViewById(R.id.toolbar_two_colors);
        this.twoColorsToolbar.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            previewText.setGravity(2);
        }
        this.twoColorsToolbar.setTitleTextColor(ContextCompat.getColor(DrawActivity.this, R.color.colorAccent));
        // Clicks go to the common dispatcher like every other toolbar.
        this.twoColorsToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( final MenuItem menuItem) {
                handleMenuItem(menuItem, twoColorsToolbar.getMenu());
                return false;
            }
        });
    }

    /**
     * Only the title color and click routing are set here. Its visibility is driven by the radio
     * group and the background style item.
     */
    private void setupOneColorToolbar() {
        this.oneColorToolbar = (Toolbar) findViewById(R.id.toolbar_one_color);
        this.oneColorToolbar.setTitleTextColor(ContextCompat.getColor(DrawActivity.this, R.color.colorAccent));
        if (!(this.oneColorToolbar.getMenu() == null || this.oneColorToolbar.getMenu().findItem(R.id.action_bg) == null)) {

        }
        this.oneColorToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( final MenuItem menuItem) {
                handleMenuItem(menuItem, oneColorToolbar.getMenu());
                return false;
            }
        });
    }

    /**
     * The font style toolbar inflates `menu_font_style`, which holds the font, size, color and
     * alignment items.
     */
    private void setupFontStyleToolbar() {
        this.fontStyleToolbar = (Toolbar) findViewById(R.id.toolbar_font_style);
        this.fontStyleToolbar.inflateMenu(R.menu.menu_font_style);
        this.fontStyleToolbar.setTitleTextColor(ContextCompat.getColor(DrawActivity.this, R.color.toolbar_icon_color));
        this.fontStyleToolbar.setSubtitleTextColor(ContextCompat.getColor(DrawActivity.this, R.color.toolbar_icon_color));
        // The three alignment items are hidden only below API 17, where `setTextAlignment` is
        // unavailable. The check also needs the menu and its `action_fontname` item to exist.
        if (!(this.fontStyleToolbar.getMenu() == null || this.fontStyleToolbar.getMenu().findItem(R.id.action_fontname) == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            fontStyleToolbar.getMenu().findItem(R.id.action_font_align_right).setVisible(false);
            fontStyleToolbar.getMenu().findItem(R.id.action_font_align_center).setVisible(false);
            fontStyleToolbar.getMenu().findItem(R.id.action_font_align_left).setVisible(false);
        }
        // Unlike the other toolbars, this listener reports the click as consumed.
        this.fontStyleToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                handleMenuItem(menuItem, fontStyleToolbar.getMenu());
                return true;
            }
        });
    }

    /**
     * Hides the soft keyboard for every item first, then dispatches by id. Save, style and shadow
     * are tested directly; background ids, then font ids, then share ids go through nested
     * switches, and any unmatched id just returns.
     */
    private void handleMenuItem(MenuItem menuItem, Menu menu) {
        int itemId = menuItem.getItemId();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
        // Saving needs storage permission. Without it only the explanation dialog appears and
        // nothing is written, so the user must tap save again after granting. Exceptions from
        // saving are printed and swallowed.
        if (itemId == R.id.action_save) {
            try {
                if (!hasStoragePermission()) {
                    showPermissionDialog();
                } else {
                    AppUtil.trackEvent("Draw", "SHARE", "SAVE", "action_save");
                    saveImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemId == R.id.action_style) {
            showDecorDialog();
        } else if (itemId != R.id.action_text_shadow) {
            switch (itemId) {
                case R.id.action_bg:
                    setBgColor1(null);
                    return;
                case R.id.action_bg2:
                    setBgColor2(null);
                    return;
                // Toggles the background style panel. Hiding it also hides both color toolbars.
                // Showing it shows only the toolbar that matches the checked radio button.
                case R.id.action_bg_style:
                    if (findViewById(R.id.toolbar_bg_style).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.toolbar_bg_style).setVisibility(View.GONE);
                        this.twoColorsToolbar.setVisibility(View.GONE);
                        oneColorToolbar.setVisibility(View.GONE);
                        return;
                    }
                    findViewById(R.id.toolbar_bg_style).setVisibility(View.VISIBLE);
                    if (bgTypeGroup.getCheckedRadioButtonId() == R.id.one_color) {
                        oneColorToolbar.setVisibility(View.VISIBLE);
                        this.twoColorsToolbar.setVisibility(View.GONE);
                        return;
                    }
                    oneColorToolbar.setVisibility(View.GONE);
                    this.twoColorsToolbar.setVisibility(View.VISIBLE);
                    return;
                default:
                    switch (itemId) {
                        // Alignment calls need API 17. Below that these items do nothing, though
                        // they are hidden there anyway.
                        case R.id.action_font_align_center:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                previewText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                updateLayout();
                                return;
                            }
                            return;
                        // The "left" item maps to TEXT_END and "right" to TEXT_START. For text
                        // laid out right to left, end is the left edge and start the right.
                        case R.id.action_font_align_left:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                                updateLayout();
                                return;
                            }
                            return;
                        case R.id.action_font_align_right:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                previewText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                updateLayout();
                                return;
                            }
                            return;
                        // Hides every background control, so only the font style toolbar is open.
                        case R.id.action_font_style:
                            showFontStyleToolbar();
                            this.fontStyleToolbar.setVisibility(View.VISIBLE);
                            return;
                        case R.id.action_fontcolor:
                            pickTextColor();
                            return;
                        case R.id.action_fontname:
                            try {
                                showFontNameDialog();
                                return;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return;
                            }
                        case R.id.action_fontsize:
                            try {
                                showTextSizeDialog();
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                         // `break` leaves the inner switch and reaches the end of the method,
                         // which has the same effect as the returns around it.
                         case R.id.action_format:
                        {
                       showFormatDialog();
                            break;
                        }
                        default:
                            switch (itemId) {
                                // An empty package name makes `isPackageInstalled` return false,
                                // so the generic share always opens the system chooser.
                                case R.id.action_share:
                                    try {
                                        if (!hasStoragePermission()) {
                                            showPermissionDialog();
                                            return;
                                        } else {

                                            shareImage("");
                                            return;
                                        }
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                        return;
                                    }
                                // The named app's package is targeted directly. If it is not
                                // installed, `shareImage` falls back to the chooser.
                                case R.id.action_share_fb:
                                    try {
                                        if (!hasStoragePermission()) {
                                            showPermissionDialog();
                                            return;
                                        } else {
                                            AppUtil.trackEvent("Draw", "SHARE", "SAVE", "action_share_fb");
                                            shareImage("com.facebook.katana");
                                            return;
                                        }
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                        return;
                                    }
                                case R.id.action_share_whats:
                                    try {
                                        if (!hasStoragePermission()) {
                                            showPermissionDialog();
                                            return;
                                        } else {
                                            AppUtil.trackEvent("Draw", "SHARE", "SAVE", "action_share_whats");

                                            shareImage("com.whatsapp");

                                            return;
                                        }
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                        return;
                                    }
                                default:
                                    return;
                            }
                    }
            }
        } else {
            // The checked state is flipped first and then read. Becoming checked opens the shadow
            // color picker, and result 6004 applies the shadow. Becoming unchecked clears it with
            // a zero radius.
            menuItem.setChecked(!menuItem.isChecked());
            if (menuItem.isChecked()) {
                if (previewText != null) {
                    showShadowPicker();
                }
            } else {
                AppUtil.showShortToast(getString(R.string.shadow_canceled), 1);
                if (previewText != null) {
                    previewText.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
                }
            }

        }
    }

    /**
     * OK asks for both storage permissions with request code 1, which `onRequestPermissionsResult`
     * checks. Below M nothing is requested, but there `hasStoragePermission` returns true, so this
     * dialog is not reached. Cancel shows the permission error toast.
     */
    private void showPermissionDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this, R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle(AppUtil.toFontSpannable(R.string.important));
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage(R.string.save_permession_confirm_text).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int i) {
                dialog.dismiss();
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DrawActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int i) {
                dialog.dismiss();
                AppUtil.showLongToast(getString(R.string.permission_error), 1);
            }
        });
       builder.create().show();
    }

    
    /**
     * Opens the same fragment as `showFormatDialog` with the current text and style mode 2. The
     * chosen string goes straight onto the preview, and its index is stored so later edits are
     * restyled by `applyText`.
     */
    private void showDecorDialog() {
        com.brasatia.rasail.fragment.FormatDialogFragment formatDialogFragment = new com.brasatia.rasail.fragment.FormatDialogFragment();
        formatDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        bundle.putInt("style", 2);
        formatDialogFragment.setArguments(bundle);
        formatDialogFragment.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String str, int i) {
                selectedStyle = i;
                previewText.setText(str);
            }
        });
        formatDialogFragment.show(getSupportFragmentManager(), "decor_frg");
    }
    
    /**
     * Mode 1 of the same fragment, with the same tag and the same handling of the result as the
     * decoration dialog.
     */
    private void showFormatDialog() {
        com.brasatia.rasail.fragment.FormatDialogFragment formatDialogFragment = new com.brasatia.rasail.fragment.FormatDialogFragment();
        formatDialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        bundle.putInt("style", 1);
        formatDialogFragment.setArguments(bundle);
        formatDialogFragment.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String str, int i) {
                selectedStyle = i;
                previewText.setText(str);
            }
        });
        formatDialogFragment.show(getSupportFragmentManager(), "decor_frg");
    }

    
    /**
     * With a style set and empty text, the preview is left unchanged. For example, with
     * `selectedStyle` 3, deleting all input keeps the last styled string on screen, while with -1
     * the preview clears.
     */
    private void applyText() {
        if (selectedStyle == -1) {
            previewText.setText(text);
        } else if (!text.isEmpty()) {
            previewText.setText(AppUtil.getStringAt(text, selectedStyle));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arrive in the order requested on line 467: grantResults[0] is the write permission and
        // grantResults[1] the read permission. The toast shows when either is missing. A granted request
        // does not resume the save or share that asked for it, so the user has to tap again.
        if (requestCode == 1 && !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            AppUtil.showLongToast(getString(R.string.permission_error), 1);
        }
    }

    /**
     * Both permissions must be granted; `checkSelfPermission` returns 0 for granted. Below M this
     * always returns true, since storage permissions are granted at install time there.
     */
    private boolean hasStoragePermission() {

       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(DrawActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
            return !((ContextCompat.checkSelfPermission(DrawActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) != 0 || writePermission != 0);
        }

        return true;
    }

    /**
     * Scans one saved file through `MediaScannerConnection`. The constructor connects, the
     * connection callback starts the scan, and the completion callback notifies the user and
     * disconnects. The caller keeps no reference, so the connection callbacks are its only link.
     */
    private class SaveScanner implements MediaScannerConnection.MediaScannerConnectionClient {

      private final MediaScannerConnection connection;
          private final File file;
        private int attempts = 1;

        public SaveScanner( final Context context,  final File file) {
            this.file = file;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        public void onMediaScannerConnected() {
            this.connection.scanFile(this.file.getAbsolutePath(), null);
        }

        /**
         * Runs once the media store has indexed the file, so the Uri passed to the notification
         * points at the scanned image.
         */
        public void onScanCompleted( final String str,  final Uri uri) {
            notifySaved(uri, str);
            this.connection.disconnect();
        }

        private void notifySaved( final Uri uri,  final String path) {
                   AppUtil.logDebug("setSaveUri", path);
            String charSequence = previewText.getText().toString();
            if (charSequence.length() > 30) {
                charSequence.substring(0, 25);
            }
            // A notification is posted only when the path does not end in .gif and the
            // "notify_image_save_not" preference, default true, is set. A random id keeps
            // successive notifications from replacing each other.
            if (!(path.endsWith(".gif") || !AppUtil.getBooleanPref("notify_image_save_not", true))) {
                AppUtil.notifyImageSaved(DrawActivity.this, getString(R.string.image_saved), getString(R.string.image_saved), uri, new File(path), new File(path).getName(), DrawActivity.this.random.nextInt());
            }
            showSavedToast(uri, path);

        }

        /**
         * The toast is posted to the main looper, so it can show even if the scanner callback runs
         * off the UI thread.
         */
        private void showSavedToast( final Uri uri, final String str) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        // The "$" in the `image_saved` string is replaced by the directory name
                        // preference, which defaults to the app name.
                        AppUtil.showShortToast(getString(R.string.image_saved).replace("$", AppUtil.getStringPref(DrawActivity.this, "directory_name", getString(R.string.app_name))), Constants.PLAIN_TOAST_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Enables the drawing cache so `getDrawingCache` returns the preview's current pixels. They
     * are written as a quality-100 JPEG under a random name in the user's chosen directory. The
     * path is stored as DEFAULT_PATH, and the file is announced both by a scan broadcast and by a
     * `SaveScanner`.
     */
    private void saveImage() {
        try {
             previewText.setDrawingCacheEnabled(true);
            Bitmap drawingCache = previewText.getDrawingCache();

            String directoryName = AppUtil.getStringPref(DrawActivity.this, "directory_name", getString(R.string.app_name));
            File file = new File(AppUtil.getImageFilePath(random.nextInt(), directoryName));
            FileOutputStream out = new FileOutputStream(file);
            drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            File parentFile = file.getParentFile();
            try {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                AppUtil.setStringPref(DrawActivity.this, "DEFAULT_PATH", file.getAbsolutePath());
                sendBroadcast(intent);
             new SaveScanner(this, file);

            } catch (Exception e) {
                try {
                    e.printStackTrace();

                } catch (Exception e2) {
                    try {
                        e2.printStackTrace();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }

            // Turning the cache off drops the bitmap, so the next save or share renders the
            // preview again.
            previewText.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
         }

    }

    /**
     * Shows the font style toolbar and hides all background controls, so only one panel is open.
     */
    private void showFontStyleToolbar() {
        this.fontStyleToolbar.setVisibility(View.VISIBLE);
        this.twoColorsToolbar.setVisibility(View.GONE);
        this.oneColorToolbar.setVisibility(View.GONE);
        findViewById(R.id.grad_panel).setVisibility(View.GONE);
        findViewById(R.id.toolbar_bg_style).setVisibility(View.GONE);
    }

    /**
     * The chosen row indexes `font_values` at the same position as `font_names`. Unlike the
     * spinner, position 0 here also loads an asset font.
     */
    private void showFontNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
        builder.setTitle(getString(R.string.action_font_name)).setItems(R.array.font_names, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int i) {
                Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/" + getResources().getStringArray(R.array.font_values)[i]);
                previewText.setTypeface(createFromAsset);
                updateLayout();
            }
        });
       builder.create().show();
    }

    /**
     * The size bar runs from 0 to 100 sp and starts at 24 each time the dialog opens, whatever the
     * current size is. Each move sets the text size, shows the number in the title and refreshes
     * the preview. Progress 0 gives size 0.
     */
    private void showTextSizeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this, R.style.Theme_ThemeDark_Dialog_Alert);
        VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(), R.drawable.ic_font, null);
        if (icon != null) {
            builder.setIcon(icon);
        }
        SeekBar seekBar = null;
        try {
            LayoutInflater layoutInflaterVar = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!(layoutInflaterVar == null)) {
                seekBar = (SeekBar) layoutInflaterVar.inflate(R.layout.seek_item, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(seekBar == null)) {
            seekBar.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }
        builder.setView(seekBar);
        builder.setTitle(getString(R.string.action_text_size));
        seekBar.setMax(100);
        seekBar.setProgress(24);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean z) {
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) progress);
                sizeDialog.setTitle(String.valueOf(progress));
               updateLayout();
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // The dialog is stored before it is shown, so the listener's `sizeDialog` reference is set
        // by the time the user can drag the bar.
        sizeDialog = builder.create();
        sizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(final DialogInterface dialog) {
            }
        });
        sizeDialog.show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void onDelayedInit() {

    }

    /**
     * Called after each change to text, font, size, alignment or background. It reapplies the text
     * through `applyText`, and any exception is only printed.
     */
    private void updateLayout() {
        try {
            applyText();
            new RelativeLayout.LayoutParams(-1, previewText.getWidth() - textInput.getHeight()).addRule(RelativeLayout.BELOW, R.id.editText2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a square-cornered gradient from the current orientation and both colors. It is
     * applied only on API levels above 16.
     */
    private void applyBackgroundGradient() {
        GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientation, new int[]{color1, color2});
        gradientDrawable.setCornerRadius(0.0f);
        if (Build.VERSION.SDK_INT > 16)
            previewText.setBackground(gradientDrawable);
        this.updateLayout();

    }

    /**
     * For each index, builds a gradient with that orientation and the current colors, blanks the
     * button label and uses the gradient as the button background. A click stores the orientation
     * and puts that same drawable on the preview. The drawables capture the colors at build time,
     * so this must run again after either color changes.
     */
    private void setupGradientButtons() {

        int i = 0;
        while (i < gradientButtonIds.length) {
            new ShapeDrawable();
            final GradientDrawable gradientDrawable = new GradientDrawable(gradientOrientations[i], new int[]{color1, color2});
            gradientDrawable.setCornerRadius(0.0f);
            int btnId = gradientButtonIds[i];
            ((Button) findViewById(btnId)).setText(" ");
            if (Build.VERSION.SDK_INT > 16)
                findViewById(gradientButtonIds[i]).setBackground(gradientDrawable);
            final int index = i;
            findViewById(gradientButtonIds[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                     gradientOrientation = gradientOrientations[index];
                    if (Build.VERSION.SDK_INT > 16)
                        previewText.setBackground(gradientDrawable);
                    updateLayout();
                }
            });
            i++;
        }
    }

    /**
     * Request code 6002 marks the result as the first background color in `onActivityResult`.
     */
    public void setBgColor1(View view) {
        AppColorPickerActivity.setTitleRes(R.string.choose_color);
       AppColorPickerActivity.startForResult(this, 6002);
    }

    /**
     * Request code 6004 marks the result as the shadow color.
     */
    private void showShadowPicker() {
        AppColorPickerActivity.setTitleRes(R.string.show_shadow);
        AppColorPickerActivity.startForResult(this, 6004);
    }

    /**
     * Request code 6003 marks the result as the second gradient color.
     */
    public void setBgColor2(View view) {
        AppColorPickerActivity.setTitleRes(R.string.choose_color);
      AppColorPickerActivity.startForResult(this, 6003);
    }

    /**
     * Codes map as follows: 6001 text color, 6002 first background color, 6003 second color, 6004
     * shadow color. Results other than `RESULT_OK` are ignored, and any exception is swallowed
     * silently.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK && requestCode == 6001) {
                Integer pickedColor = AppColorPickerActivity.getPickedColor(data);
                previewText.setTextColor(pickedColor);
            } else if (resultCode == RESULT_OK && requestCode == 6002) {
                Integer pickedColor = AppColorPickerActivity.getPickedColor(data);
                color1 = pickedColor;
                // MULTIPLY tints the button drawables with the picked color.
                colorButton1.getDrawable().setColorFilter(color1, PorterDuff.Mode.MULTIPLY);
                colorButton11.getDrawable().setColorFilter(color1, PorterDuff.Mode.MULTIPLY);
                // In one-color mode the solid color is applied. Otherwise the preview gradient and
                // the sample buttons are rebuilt with the new `color1`.
                if (bgTypeGroup.getCheckedRadioButtonId() == R.id.one_color) {
                    previewText.setBackgroundColor(pickedColor);
                   updateLayout();
                } else {
                    applyBackgroundGradient();
                    setupGradientButtons();
                }
            } else if (resultCode == RESULT_OK && requestCode == 6003) {
                // `color2` is used only in gradients, so this rebuilds the sample buttons and
                // repaints the preview gradient.
                color2 = AppColorPickerActivity.getPickedColor(data);
               colorButton2.getDrawable().setColorFilter(color2, PorterDuff.Mode.MULTIPLY);
                setupGradientButtons();
                applyBackgroundGradient();
            } else if (resultCode == RESULT_OK && requestCode == 6004) {
                Integer pickedColor = AppColorPickerActivity.getPickedColor(data);
                // Draws a shadow with a 2 px radius offset 2 px right and down in the picked
                // color.
                previewText.setShadowLayer(2.0f, 2.0f, 2.0f, pickedColor.intValue());
            }

        } catch (Exception e) {
        }
    }

    private void pickTextColor() {
        AppColorPickerActivity.setTitleRes(R.string.choose_color);
        AppColorPickerActivity.startForResult(this, 6001);
    }

    /**
     * An empty name returns false without a lookup. Otherwise the package counts as installed
     * exactly when `getPackageInfo` does not throw `NameNotFoundException`.
     */
    private boolean isPackageInstalled(String str) {
        if (str.isEmpty()) {
            return false;
        }
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(str, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the preview as a quality-100 PNG to a random name under the "MERSAL_SHARE" directory
     * and shares it as image/png. The Uri comes from `FileProvider`, so the authority string must
     * match the provider the app declares. Errors from writing or a direct launch propagate to
     * `handleMenuItem`'s catch.
     */
    private void shareImage( final String str) throws IOException {
        File file = new File(AppUtil.getImageFilePath(random.nextInt(), "MERSAL_SHARE"));
        previewText.setDrawingCacheEnabled(true);
        FileOutputStream out = new FileOutputStream(file);
        previewText.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.brasatia.rasail.provider", file));
        intent.setType("image/png");
        previewText.setDrawingCacheEnabled(false);
        // A non-empty name of an installed app sends the intent straight to it. An empty or
        // missing package opens the chooser, whose launch errors are only printed.
        if (isPackageInstalled(str)) {
            intent.setPackage(str);
            startActivity(intent);
        } else {
            try {
                startActivity(Intent.createChooser(intent, "مشاركة بواسطة"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
