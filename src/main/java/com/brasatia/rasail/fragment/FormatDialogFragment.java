/*
 * Dialog that shows a message above a list of variants of it and reports the chosen variant to a
 * SelectListener. onCreate() reads the message and a style flag from the arguments. It fills items
 * either from AppUtil.getCombinedStrings (plain) or by running the message through each decoration
 * style named in the decoration_option string array. Tapping a row sends that variant and its
 * index, and the cancel button sends the original message with index -1, and then the dialog
 * closes. setListener() has to be called before a choice is made for the result to reach anyone.
 */
package com.brasatia.rasail.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.rasail.R;
import com.brasatia.rasail.callback.SelectListener;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.TextDecorator;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog to pick a formatted version of a message
 */
public class FormatDialogFragment extends DialogFragment {
    /**
     * Variants in list order. A tapped row's position indexes straight into this array.
     */
    String[] items;
    String message = "";
    /**
     * While this is null, picking a row or cancelling only closes the dialog.
     */
    SelectListener listener = null;

    // 1: Plain 2: Styled
    int style=1;
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // items is filled only when getArguments() is non-null. style defaults to 1 (plain), and any other
        // value gives decorated items.
        if (getArguments() != null) {
            Bundle params = getArguments();
            message = params.getString("msg");
            style=params.getInt("style",1);
            if (style==1){
                //Show plain
                loadPlainItems();
            } else {
                //Show styled
                loadDecoratedItems();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.formats_dialog, container);
        TextView tvt1 = (TextView) v.findViewById(R.id.tvt1);
        TextView tvt2 = (TextView) v.findViewById(R.id.tv_title);
        Button cancel_format = (Button) v.findViewById(R.id.cancel_format);
        // The original message is shown above the list of variants.
        tvt1.setText(message);
        ListView lv = (ListView) v.findViewById(R.id.list_view);
        Typeface.createFromAsset(getContext().getAssets(), "fonts/font2.otf");
        // Each string is bound into the tv1 view of one format_item row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.format_item, R.id.tv1, items) {
        };
        if (lv != null) {
            lv.setAdapter(adapter);
            cancel_format.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Index -1 tells the listener the dialog was cancelled. It receives the
                        // unchanged message rather than a variant.
                        listener.onItemSelected(message, -1);
                    }
                    dismiss();
                }
            });
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // If the listener throws, the error is printed and dismiss() is skipped, so
                    // the dialog stays open.
                    try {
                        if (listener != null) {
                            listener.onItemSelected(items[position], position);
                        }
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return v;
    }

    private void loadDecoratedItems() {
        // Each entry of the decoration_option array is a style name passed to
        // TextDecorator.applyStyle. A style that throws is left out, so items can be shorter than
        // the array, and row positions then count only the styles that worked.
        String[] styles=getResources().getStringArray(R.array.decoration_option);
        List<String>decorated=new ArrayList<>();
        for(String style:styles){
            try {
                String text=TextDecorator.applyStyle(message,style);
                //Remove last \n
                if (text.endsWith("\n")){
                    text=text.substring(0,text.length()-1);
                }
                decorated.add(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copies the collected variants into a right-sized array so the adapter and the click
        // handler index the same items.
        items=new String[decorated.size()];
        items=decorated.toArray(items);
    }

    private void loadPlainItems() {
        // Plain mode takes its variants as AppUtil.getCombinedStrings returns them for the
        // message.
        items = AppUtil.getCombinedStrings(message);
    }

}
