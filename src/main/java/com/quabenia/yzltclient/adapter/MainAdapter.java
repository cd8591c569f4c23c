/*
 * Feeds a list of InfoItem rows to a list view, inflating one info_item_layout row per item. Each
 * row shows the item's title and loads its image URL into the left icon through BaseImageLoader.
 * The right icon is picked from the item type, and the background alternates by position. The
 * adapter reads the list it was given without copying it, so callers must call
 * notifyDataSetChanged after changing that list.
 */
package com.quabenia.yzltclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabenia.yzltclient.R;
import com.quabenia.yzltclient.model.InfoItem;
import com.quabenia.yzltclient.utils.BaseImageLoader;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

    /**
     * Type codes that are compared against InfoItem.type when a row is bound.
     */
    public enum ListType {
        LIST_SET(0),
        VIDEO(1);
        public int value;
        private ListType(int value) {
            this.value = value;
        }
    }

    private Context context;
    private ArrayList<InfoItem> list;

    public MainAdapter(Context context, ArrayList<InfoItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.info_item_layout, null);
            holder = new ViewHolder();
            holder.left = (ImageView) convertView.findViewById(R.id.left_icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.right = (ImageView) convertView.findViewById(R.id.right_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoItem info = list.get(position);
        holder.title.setText(info.title);
        BaseImageLoader.downLoad(info.imageURL, holder.left);
        // Only type 0 gets the arrow; any other code, such as 1 for VIDEO or an unknown value,
        // shows the play icon.
        if (info.type == ListType.LIST_SET.value) {
            holder.right.setImageResource(R.drawable.interaction_arrow);
        } else {
            holder.right.setImageResource(R.drawable.video_play_icon);
        }

        // The background is set on every bind because a recycled row keeps the color of its
        // previous position; for example, position 0 is white and position 1 gets the tinted
        // shade.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFDF5ED"));
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView left;
        TextView title;
        ImageView right;
    }
}
