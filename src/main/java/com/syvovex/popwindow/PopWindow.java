/*
 * Inflates a fixed layout as the popup's content, fills its ListView from a list of
 * PopWindowItems, and routes each row tap to that item's own click listener. The same list object
 * backs both the click handler and the adapter, so both index it by the same positions. The window
 * wraps its content and is created focusable, with its outside-touch setup and animation style
 * applied before it is shown.
 */
package com.syvovex.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A drop-down menu: a vertical list of PopWindowItems. A tap on an entry runs that entry's
 * listener, which closes the window itself; a tap outside closes it too.
 */
public class PopWindow extends PopupWindow {

    public PopWindow(Context context, Drawable background, final List<PopWindowItem> items) {
        // The last argument makes the window focusable, so it takes key input and the back key can
        // dismiss it.
        super(LayoutInflater.from(context).inflate(R.layout.pop_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View contentView = getContentView();
        if (background != null) {
            contentView.findViewById(R.id.pop_layout).setBackground(background);
        }
        ListView listView = (ListView) contentView.findViewById(R.id.pop_list);
        listView.setAdapter(new ItemAdapter(context, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the click position indexes the items list
                // directly; an item with a null listener does nothing on tap.
                View.OnClickListener listener = items.get(position).getOnClickListener();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        // A background is needed for taps outside to close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationPreview);
    }

    private static class ItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<PopWindowItem> items;

        ItemAdapter(Context context, List<PopWindowItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row handed back as convertView is reused, so every field below is set on each
            // call, including the icon's visibility.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pop_window_item, parent, false);
            }
            PopWindowItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.list_item_textview)).setText(item.getText());
            ImageView imageView = (ImageView) convertView.findViewById(R.id.list_item_imageview);
            if (item.getIcon() != null) {
                imageView.setImageDrawable(item.getIcon());
                imageView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE lets the text take the icon's space.
                imageView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
