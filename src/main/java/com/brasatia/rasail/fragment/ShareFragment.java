/*
 * Lets the user edit a message passed in as arguments, restyle it through a format dialog, attach
 * an image, and send the result to other apps. newInstance packs id, format, message, image and
 * post flag into arguments, and onCreate unpacks them into msgModel and format. onCreateView then
 * fills the editor through applyFormat and seeds the undo stack before attaching UndoTextWatcher.
 * Share buttons first call showInterstitialIfNeeded: if an ad is shown, the target package and
 * image file are parked in pendingPackage and pendingImageFile, and onResume replays shareTo when
 * the fragment comes back. imageFile is set by loadImage's callback or by onActivityResult after a
 * pick, and the delete dialog clears it.
 */
package com.brasatia.rasail.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.share.model.ShareHashtag;
import com.google.firebase.storage.FirebaseStorage;
import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.ads.AdMobInterstitialManager;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.util.ApiClientFactory;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.Constants;
import com.brasatia.rasail.util.ImageUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

public class ShareFragment extends Fragment {

    /**
     * The JPEG written by ImageUtils.saveBitmap that shareTo attaches; null makes the share text
     * only.
     */
    File imageFile = null;
    /**
     * Target package of a share deferred behind an interstitial. Null means nothing is pending,
     * while an empty string means a pending chooser share.
     */
    private String pendingPackage = null;
    File pendingImageFile = null;
    private com.backend.api.messages.client.MessagesApi api;
    EditText messageEditor;
    MsgModel msgModel = null;
    ImageView facebookButton;
    int postType = -1;
    /**
     * -1 shows the message unformatted; any other value is the index passed to
     * AppUtil.getStringAt, and both dialog listeners overwrite it with the chosen format.
     */
    int format = -1;
    /**
     * Earlier editor texts, newest on top. onCreateView seeds it with the initial text,
     * UndoTextWatcher pushes the old text before each change, and the undo menu item pops it.
     */
    Stack<String> undoStack = new Stack<>();
    ImageView copyButton, shareButton, formatButton, styleButton,whatsButton;
    ImageView imageButton;
    ImageView removeButton;
    ImageView imagePreview;
    private ProgressBar progressBar;
    Uri imageUri = null;
    String lastMsg = null;
    String lastImg = null;
    String defaultImg = "0";
    MenuItem undoItem;
    /**
     * Set just before undo writes popped text back, so the watcher skips pushing that change; the
     * watcher resets it on the very next change.
     */
    boolean undoing = false;
    Bitmap bitmap;
    // Held from the load until its callback runs, as the image loader keeps targets only weakly.
    Target imageTarget;
    FirebaseStorage storage;
    /**
     * While true, shareTo and the Facebook button refuse to share and show a wait toast instead.
     */
    private boolean uploading;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in showPermissionDialog; the picker opens only
        // when both storage permissions come back granted, otherwise the permission error toast is
        // shown.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                AppUtil.showLongToast(getString(R.string.permission_error), 1);
            }
        }
    }

    /**
     * Explains why storage access is needed before asking. OK requests write and read storage
     * under code 1 (only from API 23, where runtime permissions exist) and the answer arrives in
     * onRequestPermissionsResult; Cancel only shows the permission error toast.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setTitle(AppUtil.toFontSpannable(R.string.important));

            builder.setIcon(R.drawable.ic_warning);
            builder.setMessage(R.string.save_permession_confirm_text)
                    .setPositiveButton(getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                    try {
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

            builder.setNegativeButton(getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            AppUtil.showLongToast(getString(R.string.permission_error), 1);
                        }
                    });
        builder.create().show();
    }




    /**
     * Builds an ACTION_SEND intent carrying the editor text and, when file is non-null, the image
     * as a content URI from the app's FileProvider authority. An empty pakage, or one that is not
     * installed, leaves the intent without a package so a chooser is shown; otherwise the named
     * app opens directly. The Facebook package is handled by the SDK's ShareDialog instead, and
     * falls through to the intent only if that call throws.
     */
    public void shareTo(String pakage,File file) {
        try {
            if(uploading){
                AppUtil.showShortToast(getString(R.string.wait_img_upload), 1);
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            // Without a file the intent is typed as plain text; with one it is typed image/jpeg,
            // and the text still goes along as EXTRA_TEXT for other packages.
            if (file == null) {
                share.setType("text/plain");
            } else {
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.brasatia.rasail.provider",file));
            }
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

            // The SDK dialog shares a store link with the editor text as quote and a hashtag from
            // resources; the image file is not attached on this path, and a successful show
            // returns before any intent starts.
            if (pakage.equals("com.facebook.katana")) {
                try {
                    com.facebook.share.widget.ShareDialog.show(this,
                            new com.facebook.share.model.ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.brasatia.rasail"))
                                    .setQuote(getShareText())
                                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(getString(R.string.facebook_hashtag)).build())
                                    .build());
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                share.putExtra(Intent.EXTRA_TEXT, getShareText());
            }
            // The package is set only when installed, so a missing target app falls back to the
            // chooser below instead of an intent that nothing can resolve. For example, an absent
            // app leaves getPackage() null and the chooser opens.
            if (isPackageInstalled(pakage)) {
                share.setPackage(pakage);
            }

            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (pakage.isEmpty() || share.getPackage() == null || share.getPackage().isEmpty()) {
                startActivity(Intent.createChooser(share, getString(R.string.share_via)));
            } else {
                startActivity(share);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An empty id is rejected before querying; a NameNotFoundException from getPackageInfo is read
     * as not installed.
     */
    private boolean isPackageInstalled(String pakage) {
        if (pakage.isEmpty()) return false;
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(pakage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the editor text, or the literal "OK" when the editor is missing or empty, so the
     * intent text and the quote are never empty.
     */
    private String getShareText() {
        if (messageEditor != null) {
            if (messageEditor.getText().length() > 0) {
                return String.valueOf(messageEditor.getText());
            } else {
                return "OK";
            }
        } else {
            return "OK";
        }
    }

    /**
     * The keys written here are the ones onCreate reads back; isPost 1 later selects item type 10,
     * and img "0" means there is no image to load.
     */
    public static ShareFragment newInstance(String id, int format, String msg, int isPost, String img) {
        ShareFragment f = new ShareFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putInt("format", format);
        b.putString("msg", msg);
        b.putString("img", img);
        b.putInt("is_post", isPost);
        f.setArguments(b);
        return f;
    }




    /**
     * Replays a share deferred while an interstitial was on screen, then clears both pending
     * fields so it runs only once. The toolbar title is set again here because onPause clears it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isAdded()){
            return;
        }
        if(pendingPackage != null)
            shareTo(pendingPackage,pendingImageFile);
        pendingPackage = null;
        pendingImageFile = null;
        try {
            if(getActivity() != null)
                ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.edit_message));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True while the fragment has a context whose activity is not finishing; the copy toast is
     * skipped otherwise.
     */
    private boolean isActivityAlive() {
        return getContext() != null && !((Activity) getContext()).isFinishing();
    }

    /**
     * Inflates the layout, wires each button, and starts an image load unless msgModel.img is "0".
     * The closing order matters: applyFormat fills the editor, that text becomes the bottom undo
     * entry, and only then is the watcher attached, so the initial fill is not recorded as a user
     * edit.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share, container, false);
        RelativeLayout rlMainPanel = (RelativeLayout) v.findViewById(R.id.main_panel);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        messageEditor = (EditText) v.findViewById(R.id.msg_editor);
        copyButton = (ImageView) v.findViewById(R.id.btn_copy);
        shareButton = (ImageView) v.findViewById(R.id.btn_share);
        formatButton = (ImageView) v.findViewById(R.id.btn_format);
        styleButton = (ImageView) v.findViewById(R.id.btn_style);
        facebookButton = (ImageView) v.findViewById(R.id.btn_facebook);
        whatsButton = (ImageView) v.findViewById(R.id.btn_whats);
        // Copies only non-empty text, and the confirmation toast appears only while the activity
        // is still alive.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEditor != null) {
                    if (messageEditor.getText().length() > 0) {
                        AppUtil.copyToClipboard(String.valueOf(messageEditor.getText()));
                        if(isActivityAlive())
                            AppUtil.showShortToast(getString(R.string.msg_copied), Constants.TOAST_TYPE);
                    }
                }
            }
        });
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEditor != null) {
                    if (messageEditor.getText().length() > 0) {
                        formatMessage();
                    } else {
                        AppUtil.showShortToast(getString(R.string.no_text), 1);
                    }
                }
            }
        });

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageEditor != null) {
                    if (messageEditor.getText().length() > 0) {
                        showStyleDialog();
                    } else {
                        AppUtil.showShortToast(getString(R.string.no_text), 1);
                    }
                }

            }
        });
        // Each share button follows one pattern: share at once unless an interstitial was shown,
        // in which case the package and current image file are stored for onResume to replay.
        whatsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!showInterstitialIfNeeded()) {
                        shareTo("com.whatsapp", imageFile);
                    }else{
                        pendingPackage = ("com.whatsapp");
                        pendingImageFile = imageFile;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // The empty package makes shareTo open the chooser rather than a specific app.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(!showInterstitialIfNeeded()) {
                        shareTo("", imageFile);
                    }else{
                        pendingPackage = ("");
                        pendingImageFile = imageFile;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // For item type 1 an ongoing upload blocks the share and an empty editor is refilled from
        // the stored message first; item type 10 shares the editor text as it is.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(msgModel.msg_item_type == 1) {
                        if(uploading){
                            AppUtil.showShortToast(getString(R.string.wait), 1);
                            return;
                        }
                        if (messageEditor.getText().length() == 0) {
                            applyFormat();
                        }
                        if(!showInterstitialIfNeeded()) {
                            shareTo("com.facebook.katana", imageFile);
                        }else{
                            pendingImageFile = imageFile;
                            pendingPackage = "com.facebook.katana";
                        }
                    }else{
                        if(!showInterstitialIfNeeded()) {
                            shareTo("com.facebook.katana", imageFile);
                        }else{
                            pendingPackage = "com.facebook.katana";
                            pendingImageFile = imageFile;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        imageButton = (ImageView) v.findViewById(R.id.btn_img);
        imagePreview = (ImageView) v.findViewById(R.id.imageView2);
        removeButton = (ImageView) v.findViewById(R.id.remove_btn);

        int accentColor = ContextCompat.getColor(getContext(),R.color.colorAccent);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.edit_message));

        PorterDuffColorFilter muteColorFilter = new PorterDuffColorFilter(accentColor,
                PorterDuff.Mode.MULTIPLY);
        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_add_image);
        d.setColorFilter(muteColorFilter);


        // "0" is the no-image marker from the arguments; any other value is treated as an image
        // URL to load.
        if (!msgModel.img.equals("0")) {
            loadImage(msgModel.img);
        }

        // Without both storage permissions the explanation dialog asks for them, and a grant opens
        // the picker from onRequestPermissionsResult; with them the picker opens directly.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasStoragePermission()) {
                    showPermissionDialog();
                    return;
                }
                pickImage();
            }
        });


        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteImageDialog();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteImageDialog();
            }
        });
        v.findViewById(R.id.title_ed).setVisibility(View.GONE);
        applyFormat();
        undoStack.push(messageEditor.getText().toString());
        messageEditor.addTextChangedListener(new UndoTextWatcher());

        return v;
    }

    /**
     * Clears the toolbar title while the fragment is not in front; onResume sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            ((MainActivity) getActivity()).setToolbarTitle("");
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Yes clears the preview, hides the remove button and drops imageFile, so later shares go out
     * as text only; bitmap and imageUri are not reset here.
     */
    private void showDeleteImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        Drawable dr = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(),
                R.drawable.ic_delete, null);
        if (dr != null) {
            dr.setColorFilter(ContextCompat.getColor(getActivity(),
                    R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        }
        builder.setIcon(dr);
        builder.setMessage(getString(R.string.confirm_delete_image))
                .setTitle(R.string.delete_image)

                .setIcon(dr).setPositiveButton(getString(R.string.dialog_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                imagePreview.setImageDrawable(null);
                                imageFile = null;
                                removeButton.setVisibility(View.GONE);
                            }
                        })

                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the image in the preview and, through imageTarget, also receives the decoded bitmap,
     * saves it with ImageUtils.saveBitmap and keeps the file in imageFile for sharing. The target
     * request loads msgModel.img, which is the value onCreateView passes as url.
     */
    private void loadImage(String url) {

        Picasso.with(getActivity()).load(url).into(imagePreview);
        imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Dropping the reference once the callback fires lets the target be collected.
                imageTarget = null;
                try {
                    // If saving throws, the remaining steps are skipped: imageFile keeps its
                    // previous value and the remove button stays hidden.
                    imageFile = ImageUtils.saveBitmap(bitmap);
                    imagePreview.setImageBitmap(bitmap);
                    ShareFragment.this.bitmap = bitmap;
                    removeButton.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imageTarget = null;
            }

            @Override
            public void onPrepareLoad(Drawable errorDrawable) {

            }
        };
        Picasso.with(getActivity()).load(msgModel.img).into(imageTarget);
    }

    /**
     * Undo pops the newest saved text and writes it back with undoing set, so the watcher does not
     * push the text being replaced. Every item returns true, so each selection counts as consumed
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_undo) {
            if (!undoStack.empty()) {
                String toUndo = undoStack.pop();
                undoing = true;
                messageEditor.setText(toUndo);

            }
        }
        return true;
    }

    /**
     * Replaces any existing menu with menu_main and hides undo until the watcher records a change.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        undoItem = menu.findItem(R.id.action_undo);
        undoItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Unpacks the arguments written by newInstance into a fresh MsgModel; without arguments only
     * the model, storage and API client are created, and format stays -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        msgModel = new MsgModel();
        Bundle args = getArguments();
        storage = FirebaseStorage.getInstance();
        if (args != null) {
            String id = args.getString("id");
            postType = args.getInt("is_post");
            msgModel.id = (id);
            msgModel.msg = (args.getString("msg"));
            msgModel.img = (args.getString("img"));
            // is_post 1 maps to item type 10 and anything else to 1. Only type 1 refills an empty
            // editor with the formatted message before a Facebook share.
            if (args.getInt("is_post") == 1) {
                msgModel.msg_item_type = (10);
            } else {
                msgModel.msg_item_type = (1);

            }
            format = args.getInt("format");

        }
        api = ApiClientFactory.createClient();
        AppUtil.logDebug("" + "EDIT SHARE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void formatMessage() {
        showFormatDialog();
    }

    /**
     * Opens FormatDialogFragment in style 2 on the stored message, falling back to the editor text
     * when the stored one is empty. The listener gets back the chosen text and format index and
     * writes the text only when it differs, since every setText would push another undo entry.
     */
    private void showStyleDialog() {
        if (messageEditor != null) {
            if (messageEditor.getText().length() == 0) {
                AppUtil.showShortToast(getString(R.string.no_text), 1);
                return;
            }
        }
        try {
            // A null stored message makes isEmpty throw; the catch lets the dialog open with that
            // null message unchanged.
            if (msgModel.msg.isEmpty()) {
                msgModel.msg = messageEditor.getText().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final FormatDialogFragment frg = new FormatDialogFragment();
        frg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle b = new Bundle();
        b.putString("msg", msgModel.msg);
        b.putInt("style", 2);
        frg.setArguments(b);
        frg.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int format) {
                ShareFragment.this.format = (format);
                if (!messageEditor.getText().toString().equals(text)) {
                    messageEditor.setText(text);
                }
            }
        });
        frg.show(getActivity().getSupportFragmentManager(), "decor_frg");
    }

    /**
     * Same flow as showStyleDialog but passes style 1; both dialogs use the decor_frg tag.
     */
    private void showFormatDialog() {
        if (messageEditor != null) {
            if (messageEditor.getText().length() == 0) {
                AppUtil.showShortToast(getString(R.string.no_text), 1);
                return;
            }
        }
        try {
            if (msgModel.msg.isEmpty()) {
                msgModel.msg = messageEditor.getText().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final FormatDialogFragment frg = new FormatDialogFragment();
        frg.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle b = new Bundle();
        b.putString("msg", msgModel.msg);
        b.putInt("style", 1);
        frg.setArguments(b);
        frg.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int format) {
                ShareFragment.this.format = (format);
                if (!messageEditor.getText().toString().equals(text)) {
                    messageEditor.setText(text);
                }
            }
        });
        frg.show(getActivity().getSupportFragmentManager(), "decor_frg");
    }

    /**
     * Fills the editor from msgModel.msg, first adopting the current editor text when the stored
     * message is empty. Called from the Facebook button on an empty editor, it restores the stored
     * message or its formatted form.
     */
    private void applyFormat() {
        if (msgModel.msg.isEmpty()) {
            msgModel.msg = messageEditor.getText().toString();
        }
        // A format of -1 shows the raw message. Any other value is applied through getStringAt, and
        // only to non-empty text.
        if (format == -1) {
            messageEditor.setText(msgModel.msg);
        } else {
            if (!msgModel.msg.isEmpty()) {
                messageEditor.setText(AppUtil.getStringAt(msgModel.msg, format));
            }
        }
    }

    /**
     * Returns true only when the ad manager reports it handled the click, which callers take as an
     * interstitial covering the screen. A detached fragment or any exception counts as false, so
     * the share runs at once.
     */
    private boolean showInterstitialIfNeeded() {
        try {
            if(getActivity() == null || !isAdded())
                return false;
            return AdMobInterstitialManager.getInstance().handleClick();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Request code 1 is the one onActivityResult checks for the picked image.
     */
    private void pickImage() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }




    /**
     * Handles the picker result: shows the picked image, takes its bitmap from the preview's
     * drawable and saves it to imageFile, then measures a JPEG at quality 75 to decide whether to
     * warn that the image is too big. The limit is 500 * 1024 * 1024 = 524,288,000 bytes of
     * compressed output.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1) {
            progressBar.setVisibility(View.GONE);
            Uri selectedImageUri = data.getData();
            imagePreview.setImageURI(selectedImageUri);
            imageUri = selectedImageUri;
            removeButton.setVisibility(View.VISIBLE);
            imagePreview.setDrawingCacheEnabled(true);

            if (imagePreview.getDrawable() != null) {
                try {
                    // If saving throws, bitmap already holds the new image while imageFile keeps
                    // its old value.
                    bitmap = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
                    imageFile = ImageUtils.saveBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();

                }


                imagePreview.setDrawingCacheEnabled(false);
                Bitmap bm = bitmap;
                // size stays 0 when compression throws, which lands in the no-warning branch.
                int size = 0;
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                    byte[] byteArray = stream.toByteArray();
                    size = byteArray.length;
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (size >= 500 * 1024 * 1024) {
                    AppUtil.showShortToast(getString(R.string.image_is_big), 1);
                } else {
                    selectedImageUri.getPath();
                }



            }

        }

    }


    /**
     * Below API 23 storage permissions are granted at install, so this returns true; otherwise
     * write and read storage must both be granted.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED || result1 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


    /**
     * Records the text as it was before each edit, so popping the stack restores the previous
     * state.
     */
    class UndoTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // record each modification
            if (!undoing) {
                // Past 100 entries the whole history is dropped, not just the oldest, before the
                // push; the stack therefore never holds more than 101 entries.
                if (undoStack.size() > 100) {
                    undoStack.clear();
                }
                undoStack.push(s.toString());
            }
            // Reset on every change so only the single setText done by undo goes unrecorded.
            undoing = false;
            try {
                // undoItem stays null until the options menu is created, and the catch covers
                // edits made before that.
                undoItem.setVisible(!undoStack.empty());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
