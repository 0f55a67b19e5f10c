/*
 * Fills each list row from the OrderItem at its position and reuses the row views the list passes
 * back. A new row is inflated from layoutId, its four TextViews are found once and kept in a
 * RecordViewHolder stored as the view's tag. Later calls only fetch that holder and set the texts.
 */
package com.rallemex.shoot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds network members to rows: user name, first name, their member count and, in txtuid, the
 * user id that a tap on the row opens.
 */
public class RecordAdapter extends ArrayAdapter<OrderItem> {
    int layoutId;
    ArrayList<OrderItem> items;
    LayoutInflater inflater;

    public RecordAdapter(Context context, int layoutResourceId, ArrayList<OrderItem> data) {
        super(context, layoutResourceId, data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutResourceId;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            // With a null parent, the layout parameters on the row XML's root element are not
            // applied.
            convertView = inflater.inflate(layoutId, null);
            holder.userNameText = (TextView) convertView.findViewById(R.id.txtusername);
            holder.firstNameText = (TextView) convertView.findViewById(R.id.txtfirstname);
            holder.membersText = (TextView) convertView.findViewById(R.id.txtmembers);
            holder.uidText = (TextView) convertView.findViewById(R.id.txtuid);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // items is the same list passed to super, so positions match the rows the adapter counts.
        OrderItem item = items.get(position);
        holder.userNameText.setText(item.getUserName());
        holder.firstNameText.setText(item.getFirstName());
        holder.membersText.setText(item.getChildMembers());
        // Every text is set on each call, so a reused row never keeps a value from its earlier
        // item.
        holder.uidText.setText(item.getUserId());
        return convertView;
    }

    /**
     * Holds one inflated row's text views so that findViewById runs only when the row is created.
     */
    static class RecordViewHolder {
        TextView userNameText, firstNameText, membersText, uidText;
    }
}
