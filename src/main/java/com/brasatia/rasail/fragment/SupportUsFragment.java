/*
 * Shows a dialog listing ways to support the app and reports the tapped row's position to the
 * hosting activity. Each row pairs a title from a string array with an icon chosen by its index.
 * onAttach captures the activity as the listener. onCreateView then styles the title, rebuilds the
 * item list through loadItems and binds it to a ListView via SupportAdapter. A tap notifies the
 * listener and dismisses the dialog, so each opening handles at most one selection.
 */
package com.brasatia.rasail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.rasail.R;

import java.util.ArrayList;
import java.util.List;

public class SupportUsFragment extends DialogFragment {
    public static String countryCodeKey = "countrycode";
    /**
     * Rebuilt from resources on every onCreateView and shared with the adapter, which reads rows
     * from it by position.
     */
    private List<SupportItem> items;
    OnSupportClickListener listener;
    Context context = null;

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The object returned by getActivity() must implement OnSupportClickListener, or this cast throws
        // ClassCastException during attach.
        listener =  (OnSupportClickListener)getActivity();
        context = getActivity();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Pairs each title in R.array.support_us_titles with an icon by position: indices 0 to 2 each
     * get the vector drawable named in the switch, and any later index gets a null icon. If icon
     * creation throws, the exception is printed and the item is still added with a null icon, so
     * the list has one entry per title.
     */
    private void loadItems() {
        // A fresh list on each call, so recreating the view does not append duplicate rows.
        items = new ArrayList<>();
        TypedArray titles = getResources().obtainTypedArray(R.array.support_us_titles);
        for (int i = 0; i < titles.length(); i++) {
            android.support.graphics.drawable.VectorDrawableCompat icon = null;
            try {
                switch (i) {
                    case 0:
                        icon = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_star, null);
                        break;
                    case 1:
                        icon = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_share, null);
                        break;
                    case 2:
                        icon = android.support.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.facebook_ic, null);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            items.add(new SupportItem(titles.getString(i),icon));
        }
        // Recycling releases the TypedArray, so it must follow the last getString call; a recycled
        // array can no longer be read.
        titles.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.support_us_fragment, container);

        final ListView listView = (ListView)dialogView.findViewById(R.id.listView1);
        final TextView dialog_title = (TextView)dialogView.findViewById(R.id.dialog_title);
        try {
            // If the font asset fails to load, the exception is caught and the title keeps its
            // default typeface; the text is still set below.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/stc.otf");
            dialog_title.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog_title.setText(getString(R.string.how_to_support_us));


        // Items must be loaded before the adapter is built, because the adapter holds this same
        // list and reads from it.
        loadItems();
        SupportAdapter adapter = new SupportAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The host is notified only when getActivity() is non-null. The dialog is dismissed either
                // way.
                if(getActivity() != null) {
                    if(listener != null){
                        listener.onSupportSelected(position);
                    }
                }
                getDialog().dismiss();
            }
        });
        return dialogView;
    }

    /**
     * Immutable title and icon pair for one row; the icon is null when no drawable was created for
     * its index.
     */
    public class SupportItem {
        private String title;
        private Drawable icon;
        public SupportItem(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }
        public String getTitle() {
            return title;
        }
        public Drawable getIcon() {
            return icon;
        }


    }

    /**
     * Binds SupportItem rows into support_us_list_item views and reuses recycled rows through a
     * ViewHolder stored in each view's tag.
     */
    public class SupportAdapter extends ArrayAdapter<SupportItem> {
        private final Activity activity;
        private final List<SupportItem> items;

        public SupportAdapter(Activity activity, List<SupportItem> items) {
            super(activity, R.layout.support_us_list_item, items);
            this.activity = activity;
            this.items = items;
        }

        /**
         * Caches the row's text and image views, so findViewById runs only when a row is first
         * inflated.
         */
        class ViewHolder {
            protected TextView name;
            protected ImageView flag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder is attached as the tag; recycled rows already carry one.
            if (convertView == null) {
                LayoutInflater inflator = activity.getLayoutInflater();
                view = inflator.inflate(R.layout.support_us_list_item, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.flag = (ImageView) view.findViewById(R.id.flag);
                view.setTag(viewHolder);
            } else {
                view = convertView;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // The typeface is created from the asset on each bind. Font, text and image are all
            // reset every time, so a recycled row never shows the previous item, and a null icon
            // clears the image.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),  "fonts/1_roman.ttf");
            holder.name.setTypeface(typeface);
            holder.name.setText(items.get(position).getTitle());
            holder.flag.setImageDrawable(items.get(position).getIcon());
            return view;
        }
    }


    /**
     * Implemented by the host activity; position is the tapped row's index, which is also the
     * title's index in the resource array.
     */
    public interface OnSupportClickListener {
        void onSupportSelected(int position);
    }
}
