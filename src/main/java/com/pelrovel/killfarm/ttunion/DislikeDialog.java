/*
 * Shows an ad's filter words as a plain text list and hands the chosen word to a single listener.
 * Names are copied in list order, so a row's position indexes the same word in words. The listener
 * may be set after construction, since it is read only at click time.
 */
package com.pelrovel.killfarm.ttunion;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.pelrovel.killfarm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists an ad's filter words (layout dlg_dislike_custom); picking one reports it and closes the
 * dialog.
 */
public class DislikeDialog extends Dialog {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, final List<FilterWord> words) {
        super(context);
        setContentView(R.layout.dlg_dislike_custom);
        List<String> names = new ArrayList<String>();
        // words must not be null; an empty list shows an empty list view.
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before the listener runs; with no listener set, a click only
                // closes it.
                dismiss();
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(words.get(position));
                }
            }
        });
    }

    public void setOnDislikeItemClick(OnDislikeItemClick listener) {
        mOnDislikeItemClick = listener;
    }
}
