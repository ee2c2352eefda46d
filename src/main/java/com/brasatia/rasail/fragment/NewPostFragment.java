/*
 * Runs a compose screen where the user writes a message, adds tags, optionally attaches an image,
 * and sends the result as a post through DataRepository.savePost. onCreate must run first: it
 * builds the post model from the fragment arguments, and onCreateView then reads post.img and
 * post.msg to fill the image and editor. The send button is disabled on each click and re-enabled
 * on every early exit or failure. submitPost picks one of two paths: with an image URI it uploads
 * to Firebase Storage and saves the post from the upload's success callback, and without one it
 * saves at once. The screen can also share its text or a picked image to other apps through an
 * ACTION_SEND intent, and can open a dialog that restyles the text.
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
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.TagListAdapter;
import com.brasatia.rasail.callback.ItemActionListener;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.data.MsgModel;
import com.brasatia.rasail.data.UserPostModel;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.ApiClientFactory;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.Constants;
import com.brasatia.rasail.util.ImageUtils;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class NewPostFragment extends Fragment {
    TextInputLayout tagInputLayout;
    com.google.firebase.storage.FirebaseStorage storage;
    /**
     * When true, shareToApp shows a wait toast and returns without sending anything.
     */
    private boolean uploading;
    EditText messageEditor, tagEditText;
    private ProgressBar progressBar;
    ImageView imageView, sendButton, imgButton, copyButton, formatButton, addTagButton;
    /**
     * Last bitmap shown in imageView, set either from a picked image or from a finished load of
     * the post's image.
     */
    Bitmap bitmap;
    // Held from the load until its callback runs, as the image loader keeps targets only weakly.
    Target imgTarget;
    /**
     * Local copy of the current image, written by ImageUtils.saveBitmap and cleared along with
     * imageUri when the image is removed.
     */
    File imageFile = null;
    private String pendingShareTarget = null;
    File pendingShareFile = null;
    MsgModel post = null;
    private LinearLayoutManager layoutManager;
    /**
     * Copied from the "is_post" argument, and left at -1 when the fragment has no arguments.
     */
    int postFlag = -1;
    /**
     * A value of -1 means no style has been chosen. Otherwise it holds a style from the "format"
     * argument or from the format dialog, and loadMessageIntoEditor and showDecorDialog branch on
     * it.
     */
    int format = -1;
    /**
     * URI of the picked image. A non-null value makes submitPost upload the image before saving,
     * and confirmDeleteImage sets it back to null.
     */
    Uri imageUri = null;
    String msgId = null;
    String imgUrl = null;
    private RecyclerView itemsList;
    String defaultDisplayName = "0";
    private TagListAdapter tagsAdapter;
    private com.backend.api.messages.client.MessagesApi apiClient;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 matches the request made in showPermissionDialog.
        switch (requestCode) {
            case 1: {
                // Both entries must be granted, in the order they were requested: write storage
                // first, then read storage.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED))
                    pickImage();
                else
                    AppUtil.showLongToast(getString(R.string.permission_error), 1);
            }
        }
    }


    /**
     * Explains the need for storage access before asking for it. OK requests both storage
     * permissions with code 1, and the answer arrives in onRequestPermissionsResult. Cancel only
     * shows the permission error toast.
     */
    private void showPermissionDialog() {
        if (getActivity() == null) return;
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        alertBuilder.setTitle(AppUtil.toFontSpannable(R.string.important));
        alertBuilder.setIcon(R.drawable.ic_warning);
        alertBuilder.setMessage(R.string.add_permession_confirm_text)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // requestPermissions exists only from API 23 on. Below that,
                            // hasStoragePermission returns true, so the image button never reaches
                            // this dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                requestPermissions(new
                                        String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtil.showLongToast(getString(R.string.permission_error), 1);
                    }
                });

        alertBuilder.create().show();
    }

    /**
     * Builds an ACTION_SEND intent. With no file it is plain text. With a file it is a JPEG passed
     * as a content URI. It goes straight to the named app when that app is installed, and
     * otherwise opens a chooser. Any exception is caught and printed, so a failed share ends
     * quietly.
     */
    public void shareToApp(String packageStr, File file) {
        try {
            if (uploading) {
                if (isActivityAlive())
                    AppUtil.showShortToast(getString(R.string.wait_img_upload), 1);
                return;
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            if (file == null)
                sendIntent.setType("text/plain");
            else{
                sendIntent.setType("image/jpeg");
                sendIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(getActivity(), "com.brasatia.rasail.provider",file));}
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // For this one package string, the text extra carries the share link from
            // buildShareUrl, and the message itself goes to the clipboard with a toast.
            if (packageStr.equals("com.facebook.katana")) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareUrl());
                AppUtil.copyToClipboard(getMessageText());

                try {
                    AppUtil.showLongToast(getString(R.string.msg_copied2), Constants.DEFAULT_MESSAGE_TYPE);
                } catch (Exception ed) {
                    ed.printStackTrace();
                }

            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, getMessageText());
            }

            // setPackage is called only for an installed package, so the check below sees a null
            // package whenever the app is missing.
            if (isPackageInstalled(packageStr))
                sendIntent.setPackage(packageStr);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Example: packageStr "" makes isPackageInstalled return false, the package stays
            // null, and the chooser opens. An installed, non-empty package launches that app
            // directly.
            if (!packageStr.isEmpty() && sendIntent.getPackage() != null && !sendIntent.getPackage().isEmpty())
                startActivity(sendIntent);
            else
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the link path from post.msg_item_type. onCreate sets it to 10 when is_post is 1 and to
     * 1 otherwise, so an "is_post" of 0 yields the article link with post.id appended.
     */
    private String buildShareUrl() {
        String shareUrl;
        if (post.msg_item_type == 1)
            shareUrl = "https://share.example/getarticle.jsp?id=" + post.id;
        else
            shareUrl = "https://share.example/show_posts.jsp?id=" + post.id;
        return shareUrl;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
     * the next line means the package exists. An empty string returns false before the package
     * manager is asked.
     */
    private boolean isPackageInstalled(String packageStr) {
        if (packageStr.isEmpty()) return false;
        boolean installed = false;
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageStr, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }
        return installed;
    }

    /**
     * Falls back to a fixed text when the editor is not bound yet or is empty, so the share never
     * carries an empty text extra.
     */
    private String getMessageText() {
        if (messageEditor != null && messageEditor.getText().length() > 0)
            return String.valueOf(messageEditor.getText());
        else
            return "OK";
    }

    /**
     * The argument keys written here are read back under the same names in onCreate. An "img" of
     * "0" marks a post with no image, which onCreateView checks before loading one.
     */
    public static NewPostFragment newInstance(String id, int format, String msg, int is_post, String img) {
        NewPostFragment fragment = new NewPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("format", format);
        bundle.putString("msg", msg);
        bundle.putString("img", img);
        bundle.putInt("is_post", is_post);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A pending share is replayed once when this callback runs and the check on isAdded() passes. Both
     * pending fields are then cleared, so the share never repeats on the next pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning here leaves the pending share fields set, so they can still be replayed on a
        // later resume.
        if (!isAdded()) return;
        if (pendingShareTarget != null)
            shareToApp(pendingShareTarget, pendingShareFile);
        pendingShareTarget = null;
        pendingShareFile = null;
        try {
            // The cast assumes the host is MainActivity. Any other host throws, and the exception
            // is caught and printed.
            if (getActivity() != null && isAdded()) {
                ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.create_post_txt));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_new_post, container, false);
        itemsList = (RecyclerView) rootView.findViewById(R.id.items_list);
        RelativeLayout mainPanel = (RelativeLayout) rootView.findViewById(R.id.main_panel);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        tagEditText = (EditText) rootView.findViewById(R.id.tagEditText);
        messageEditor = (EditText) rootView.findViewById(R.id.msg_editor);
        copyButton = (ImageView) rootView.findViewById(R.id.btn_copy);
        addTagButton = (ImageButton) rootView.findViewById(R.id.btn_add_tag);
        // The listener reads tagInputLayout and tagsAdapter, which are assigned further down in
        // this method. It works because clicks can only arrive after onCreateView has returned.
        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag rules: the tag must pass AppUtil.hasForbiddenChars and be 3 to 25 characters
                // long. A valid tag clears the field and the error.
                if (tagEditText.getText().length() == 0)
                    return;
                if (AppUtil.hasForbiddenChars(tagEditText.getText().toString())) {
                    tagInputLayout.setErrorEnabled(true);
                    tagInputLayout.setError(getString(R.string.invalid_tag));
                } else if (tagEditText.getText().toString().length() > 25) {
                    tagInputLayout.setErrorEnabled(true);
                    tagInputLayout.setError(getString(R.string.long_tag));
                } else if (tagEditText.getText().toString().length() < 3) {
                    tagInputLayout.setErrorEnabled(true);
                    tagInputLayout.setError(getString(R.string.short_tag));
                } else {

                    tagsAdapter.addTag(tagEditText.getText().toString());
                    tagEditText.setText("");
                    tagInputLayout.setErrorEnabled(false);
                }
            }
        });
        tagInputLayout = (TextInputLayout) rootView.findViewById(R.id.tagEditTexted);
        formatButton = (ImageView) rootView.findViewById(R.id.btn_format);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.create_post_txt));
        sendButton = (ImageView) rootView.findViewById(R.id.btn_send);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies only non-empty text. An empty editor gives no snackbar.
                if (messageEditor != null && messageEditor.getText().length() > 0) {
                    AppUtil.copyToClipboard(String.valueOf(messageEditor.getText()));
                    Snackbar.make(messageEditor, getString(R.string.msg_copied), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The format dialog opens only when there is text. Otherwise a no-text toast is
                // shown while the activity is alive.
                if (messageEditor != null) {
                    if (messageEditor.getText().length() > 0)
                        showDecorDialog();
                    else if (isActivityAlive())
                        AppUtil.showShortToast(getString(R.string.no_text), 1);

                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first blocks a double send. Each exit path re-enables it:
                // blank text here, a blank name or a cancel in the name dialog, each validation
                // return in submitPost, and the upload failure listener.
                sendButton.setEnabled(false);
                if (messageEditor.getText().toString().trim().length() == 0) {
                    sendButton.setEnabled(true);
                    return;
                }

                // A stored name equal to the default "0" or to a fixed placeholder name means no
                // real name has been chosen, so the user is asked for one before the post is
                // submitted.
                if (AppUtil.getStringPref("display_name", "0").equals("0") || AppUtil.getStringPref("display_name", "0").equals("الكاتب"))
                    showDisplayNameDialog();
                else
                    submitPost();


            }
        });
        imgButton = (ImageView) rootView.findViewById(R.id.btn_img);
        imageView = (ImageView) rootView.findViewById(R.id.imageView2);
        int mainColor = android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorAccent);
        final PorterDuffColorFilter mainColorFilter = new PorterDuffColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
        Drawable imgDrawable = android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_add_image);
        imgDrawable.setColorFilter(mainColorFilter);
        // post.img comes from the "img" argument, and "0" marks no image. This equals call needs
        // post.img to be non-null.
        if (!post.img.equals("0"))
            loadImage(post.img);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 23 hasStoragePermission returns true, so the picker opens directly.
                if (!hasStoragePermission())
                    showPermissionDialog();
                else
                    pickImage();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shown image asks whether to remove it.
                confirmDeleteImage();
            }
        });
        rootView.findViewById(R.id.title_ed).setVisibility(View.GONE);
        // Needs post from onCreate and messageEditor bound above, because it reads post.msg and
        // may write the editor's text back into it.
        loadMessageIntoEditor();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemsList.setLayoutManager(layoutManager);
        tagsAdapter = new TagListAdapter();
        // Both callbacks remove the tag at position start. The toast is built before the removal
        // so it can still read the tag. Example: with tags [a, b, c] and start 1, the toast names
        // b, the list becomes [a, c], and row 1 is reported as removed.
        tagsAdapter.setListener(new ItemActionListener() {
            @Override
            public void onItemActionWithText(int start, int count, String word) {
                if (isActivityAlive())
                    AppUtil.showShortToast("تم حذف " + tagsAdapter.tags.get(start), Constants.DEFAULT_MESSAGE_TYPE);
                tagsAdapter.tags.remove(start);
                tagsAdapter.notifyItemRemoved(start);

            }

            @Override
            public void onItemAction(int start, int end) {
                if (isActivityAlive())
                    AppUtil.showShortToast("تم حذف " + tagsAdapter.tags.get(start), Constants.DEFAULT_MESSAGE_TYPE);
                tagsAdapter.tags.remove(start);
                tagsAdapter.notifyItemRemoved(start);
            }
        });
        itemsList.setAdapter(tagsAdapter);

        // Enter or D-pad centre applies the same tag rules as the add button. Returning true
        // consumes the key so it never reaches the field, and every other key returns false so
        // normal typing goes through.
        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // An empty field still consumes the key, but nothing is added.
                    if (tagEditText.getText().length() == 0)
                        return true;
                    if (AppUtil.hasForbiddenChars(tagEditText.getText().toString())) {
                        tagInputLayout.setErrorEnabled(true);
                        tagInputLayout.setError(getString(R.string.invalid_tag));
                    } else if (tagEditText.getText().toString().length() > 25) {
                        tagInputLayout.setErrorEnabled(true);
                        tagInputLayout.setError(getString(R.string.long_tag));
                    } else if (tagEditText.getText().toString().length() < 3) {
                        tagInputLayout.setErrorEnabled(true);
                        tagInputLayout.setError(getString(R.string.short_tag));
                    } else {
                        tagsAdapter.addTag(tagEditText.getText().toString());
                        tagEditText.setText("");
                        tagInputLayout.setErrorEnabled(false);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return rootView;
    }

    /**
     * Asks for a display name before the first send. A non-blank name is stored under
     * "display_name" and the post is submitted. A blank name re-enables the send button and
     * returns. The cancel button calls cancel, which fires the cancel listener, which re-enables
     * the send button.
     */
    private void showDisplayNameDialog() {
        if (getActivity() == null) return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setTitle(R.string.display_name).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String text = input.getText().toString();
                try {

                    // The trim check alone catches empty and whitespace-only input. Example: "   "
                    // trims to length 0 and is rejected.
                    if (text.isEmpty() || text.length() == 0 || text.trim().length() == 0) {
                        sendButton.setEnabled(true);
                        return;
                    }
                    // Once a name is stored, later sends pass the name check and go straight to
                    // submitPost.
                    AppUtil.setStringPref("display_name", text);
                    submitPost();
                } catch (Exception ignored) {
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendButton.setEnabled(true);
            }
        });
        builder.create().show();
    }

    private void showProgressDialog() {
        // The dialog is built once and then reused on later sends.
        if (progressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_ThemeDark_Dialog_Alert);
            builder.setView(R.layout.dialog_progress);
            progressDialog = builder.create();
        }
        progressDialog.show();
    }

    private AlertDialog progressDialog;

    private void dismissProgressDialog() {
        // Dismisses only while the host activity is still running.
        if (isActivityAlive() && progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Checks for text, turns any text left in the tag field into a tag, requires at least one tag,
     * and then either uploads the image or saves the post at once. When AppConfig.postingDisabled
     * is set, the method returns before any of these steps.
     */
    private void submitPost() {
        if (AppConfig.postingDisabled) return;
        if (messageEditor.getText().toString().trim().length() == 0) {
            sendButton.setEnabled(true);
            return;
        }
        // Text still in the tag field counts as a tag and must pass the same rules as the add
        // button. Example: the field holds "news" and the list is empty; the tag is added, the
        // size becomes 1, and the send goes on.
        if (tagEditText.getText().length() > 0) {
            if (AppUtil.hasForbiddenChars(tagEditText.getText().toString())) {
                tagInputLayout.setErrorEnabled(true);
                tagInputLayout.setError(getString(R.string.invalid_tag));
                sendButton.setEnabled(true);
                return;
            } else if (tagEditText.getText().toString().length() > 25) {
                tagInputLayout.setErrorEnabled(true);
                tagInputLayout.setError(getString(R.string.long_tag));
                sendButton.setEnabled(true);
                return;
            } else if (tagEditText.getText().toString().length() < 3) {
                tagInputLayout.setErrorEnabled(true);
                tagInputLayout.setError(getString(R.string.short_tag));
                sendButton.setEnabled(true);
                return;
            }
            tagsAdapter.addTag(tagEditText.getText().toString());
            tagEditText.setText("");
        }
        // At least one tag is required.
        if (tagsAdapter.tags.size() == 0) {
            tagInputLayout.setError(getString(R.string.tag_req));
            sendButton.setEnabled(true);
            return;
        }
        showProgressDialog();
        // On this path nothing is saved here. The post is built and saved in the upload's success
        // callback, which also handles the progress dialog and navigation.
        if (imageUri != null)
            uploadImage(imageUri);
        else {
            UserPostModel m = new UserPostModel();
            // "0" marks a post with no image, the same sentinel that onCreateView checks on
            // post.img.
            m.img = "0";
            m.msg = messageEditor.getText().toString();
            try {
                // The email field receives the signed-in user's uid. When no user is signed in,
                // the field is left unset.
                if (FirebaseAuth.getInstance().getCurrentUser() != null)
                    m.email = FirebaseAuth.getInstance().getCurrentUser().getUid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tags are stored as map keys set to true after trimming, so tags that become equal
            // after trimming are stored once. Example: " art" and "art" both become the key "art".
            for (String s : tagsAdapter.tags)
                m.tags.put(trimTag(s), true);
            // The success toasts and navigation follow at once. No result from savePost is awaited
            // here.
            DataRepository.savePost(m);
            dismissProgressDialog();
            sendButton.setEnabled(true);
            if (isActivityAlive()) {
                AppUtil.showShortToast(getString(R.string.send_succeed), Constants.DEFAULT_MESSAGE_TYPE);
                AppUtil.showLongToast(getString(R.string.wating_approval), Constants.DEFAULT_MESSAGE_TYPE);
            }
            // Leaves the screen once the post has been handed to the repository.
            if (getActivity() != null) getActivity().onBackPressed();
        }
    }

    private String trimTag(String s) {
        return s.trim();
    }

    /**
     * Yes removes the image from the view and clears both imageFile and imageUri, so the next
     * submit takes the no-image path. No only dismisses the dialog.
     */
    private void confirmDeleteImage() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        Drawable icoDrawable = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_delete, null);
        if (icoDrawable != null)
            icoDrawable.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        alertBuilder.setIcon(icoDrawable);
        alertBuilder.setMessage(getString(R.string.confirm_delete_image))
                .setTitle(R.string.delete_image)
                .setIcon(icoDrawable)
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageView.setImageDrawable(null);
                        imageFile = null;
                        imageUri = null;
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertBuilder.create().show();
    }

    /**
     * Loads the image straight into imageView first. Then it loads post.img a second time into a
     * target that saves the bitmap to a file, shows it, and keeps it in bitmap.
     */
    private void loadImage(String img_url) {
        Picasso.with(getActivity()).load(img_url).into(imageView);
        imgTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bit, Picasso.LoadedFrom loadedFrom) {
                // Clearing the field in both callbacks releases the target once it has done its
                // job.
                imgTarget = null;
                try {
                    // If saving fails, the exception is caught. The view then keeps whatever the
                    // direct load put there, and bitmap is left unchanged.
                    imageFile = ImageUtils.saveBitmap(bit);
                    imageView.setImageBitmap(bit);
                    bitmap = bit;
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                imgTarget = null;
            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The field keeps the target until one of its callbacks runs.
        Picasso.with(getActivity()).load(post.img).into((imgTarget));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host before this screen's menu is inflated. The
        // undo item is hidden on this screen.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_undo).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // post is created before the arguments are read. When there are no arguments, it keeps the
        // model's defaults.
        post = new MsgModel();
        Bundle data = getArguments();
        storage = com.google.firebase.storage.FirebaseStorage.getInstance();
        try {
            if (getActivity() != null) {
                try {
                    // getCurrentUser may be null, and the resulting exception is caught so screen
                    // tracking below still runs.
                    FirebaseAnalytics.getInstance(getActivity()).setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), "New Post", "New Post");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            String id = data.getString("id");
            postFlag = data.getInt("is_post");
            post.id = id;
            post.msg = data.getString("msg");
            post.img = data.getString("img");
            // An "is_post" of 1 maps to item type 10, and anything else maps to 1. buildShareUrl
            // tests for 1.
            if (data.getInt("is_post") == 1)
                post.msg_item_type = 10;
            else
                post.msg_item_type = 1;
            format = data.getInt("format");
        }
        apiClient = ApiClientFactory.createClient();
        AppUtil.trackScreenView("EDIT SHARE");
    }

    @Override
    public void onDestroy() {
        try {
            // Clears the title this screen set and hides the soft keyboard from whichever view has
            // focus, so neither stays behind after the screen closes.
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setToolbarTitle("");
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Opens FormatDialogFragment with the current text and style 1. The chosen style goes into
     * format, and the editor text is replaced only when the returned text differs from it.
     */
    public void showDecorDialog() {
        if (messageEditor != null && messageEditor.getText().length() == 0) {
            if (isActivityAlive()) AppUtil.showShortToast(getString(R.string.no_text), 1);
            return;
        }
        if (!isAdded()) return;
        // While no style has been chosen, post.msg keeps a copy of the plain text as typed.
        if (format == -1)
            post.msg = messageEditor.getText().toString();
        FormatDialogFragment df = new FormatDialogFragment();
        df.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_ThemeDark_Dialog_Alert);
        Bundle args = new Bundle();
        args.putString("msg", messageEditor.getText().toString());
        args.putInt("style", 1);
        df.setArguments(args);
        df.setListener(new SelectListener() {
            @Override
            public void onItemSelected(String text, int style) {
                format = style;
                if (!messageEditor.getText().toString().equals(text))
                    messageEditor.setText(text);
            }
        });
        // Shown through the activity's support fragment manager under the tag "decor_frg".
        // getActivity() must be non-null here.
        df.show(getActivity().getSupportFragmentManager(), "decor_frg");


    }

    /**
     * An empty stored message falls back to whatever the editor already holds. When a format is
     * set, the message is passed through AppUtil.getStringAt before it is shown. post.msg must
     * not be null here.
     */
    private void loadMessageIntoEditor() {
        if (post.msg.isEmpty()) {
            //If Its Empty Provide Default Text
            post.msg = messageEditor.getText().toString();
        }

        if (format == -1)
            messageEditor.setText(post.msg);
        else {
            // With a format set and an empty message, the editor is left as it is.
            if (!post.msg.isEmpty())
                messageEditor.setText(AppUtil.getStringAt(post.msg, format));
        }
    }

    /**
     * Uses request code 1, which onActivityResult checks. The MIME filter asks the picker for PNG
     * images only.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/png");
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 here belongs to the picker. The permission request's code 1 goes to
        // onRequestPermissionsResult instead.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                progressBar.setVisibility(View.GONE);
                Uri selectedImage = data.getData();
                imageView.setImageURI(selectedImage);
                // imageUri is set before the drawable check below, so even an image that cannot be
                // shown will still be uploaded on send.
                imageUri = selectedImage;
                if (isActivityAlive() && getActivity() != null && !isDetached())
                    AppUtil.showShortToast(getString(R.string.to_delete_img), Constants.DEFAULT_MESSAGE_TYPE);

                imageView.setDrawingCacheEnabled(true);
                if (imageView.getDrawable() == null)
                    return;
                // The cast assumes setImageURI produced a BitmapDrawable. Any other drawable
                // throws, and the outer catch takes it.
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                try {
                    imageFile = ImageUtils.saveBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageView.setDrawingCacheEnabled(false);
                // size stays 0 if compressing fails, and then no size warning is shown.
                int size = 0;
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(
                            Bitmap.CompressFormat.JPEG, 75, stream);
                    byte[] byteArray = stream.toByteArray();
                    size = byteArray.length;
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The limit is 500 × 1024 × 1024 = 524,288,000 bytes of JPEG at quality 75. Going
                // over it only shows a toast, and the image stays selected.
                if (size >= 500 * 1024 * 1024 && getActivity() != null && !isDetached() && isActivityAlive()) {
                    AppUtil.showShortToast(getString(R.string.image_is_big), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file is stored under images/ plus a random id and the last path segment of the URI, so
     * two URIs ending in the same segment still map to different storage paths.
     */
    void uploadImage(Uri file) {

        storage.getReference().child("images/" + java.util.UUID.randomUUID() + "_" + file.getLastPathSegment()).putFile(file)
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                    }
                })
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.storage.UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL from the finished upload becomes the post's image link,
                        // replacing the "0" used on the no-image path.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        UserPostModel m = new UserPostModel();
                        m.img = downloadUrl.toString();
                        m.msg = messageEditor.getText().toString();
                        if (FirebaseAuth.getInstance().getCurrentUser() != null)
                            m.email = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        for (String s : tagsAdapter.tags)
                            m.tags.put(NewPostFragment.this.trimTag(s), true);
                        DataRepository.savePost(m);
                        try {
                            // UI updates run only while the fragment is attached. The post is
                            // saved before this check, so it is saved even if the screen is gone.
                            if (getActivity() != null && !isDetached()) {
                                dismissProgressDialog();
                                if (isActivityAlive()) {
                                    AppUtil.showShortToast(NewPostFragment.this.getString(R.string.send_succeed), Constants.DEFAULT_MESSAGE_TYPE);
                                    AppUtil.showLongToast(NewPostFragment.this.getString(R.string.wating_approval), Constants.DEFAULT_MESSAGE_TYPE);
                                }
                            }

                            if (getActivity() != null) getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnProgressListener(new com.google.firebase.storage.OnProgressListener<com.google.firebase.storage.UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(com.google.firebase.storage.UploadTask.TaskSnapshot taskSnapshot) {
                        // Gives a percentage as a double. Example: 256 of 1024 bytes gives 25.0. A
                        // total of 0 gives NaN or Infinity, not an exception, because this is
                        // floating-point division.
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                                .getTotalByteCount();
                        AppUtil.logDebug("Progress", String.valueOf(progress));
                    }
                }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Re-enabling the button lets the user retry. The dialog and the toast appear only
                // while the activity is alive.
                sendButton.setEnabled(true);
                if (isActivityAlive()) {

                    dismissProgressDialog();
                    AppUtil.showShortToast(NewPostFragment.this.getString(R.string.send_failed), 1);
                }
            }
        });
    }

    /**
     * Always true below API 23, because those versions grant storage permissions at install.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum is 0
        // only when both are granted. Example: granted plus denied is 0 + -1 = -1, which fails the
        // test.
        int res = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isActivityAlive() {
        // The cast assumes the fragment's context is an Activity. A null context counts as not
        // alive.
        return getContext() != null && !((Activity) getContext()).isFinishing();
    }
}
