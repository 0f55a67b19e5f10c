/*
 * Fills each history row from the Transaction at its position. A row is inflated from layoutId
 * only when the list has no view to reuse. Its five TextViews are then found once and kept in a
 * TransactionViewHolder stored as the view's tag, so a recycled row only gets new texts.
 */
package com.rallemex.shoot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Binds recharge requests to rows: amount, mobile number, status, date and payment method. */
public class TransactionAdapter extends ArrayAdapter<Transaction> {
    int layoutId;
    ArrayList<Transaction> items;
    LayoutInflater inflater;

    public TransactionAdapter(Context context, int layoutResourceId, ArrayList<Transaction> data) {
        super(context, layoutResourceId, data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId = layoutResourceId;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder;
        if (convertView == null) {
            holder = new TransactionViewHolder();
            // With a null parent, the layout parameters on the row XML's root element are not
            // applied.
            convertView = inflater.inflate(layoutId, null);
            holder.amountText = (TextView) convertView.findViewById(R.id.txtamount);
            holder.mobileText = (TextView) convertView.findViewById(R.id.txtmobile);
            holder.statusText = (TextView) convertView.findViewById(R.id.txtstatus);
            holder.dateText = (TextView) convertView.findViewById(R.id.txtdate);
            holder.methodText = (TextView) convertView.findViewById(R.id.txtmethod);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }
        // Reads from the list given to super, so positions match getCount.
        Transaction transaction = items.get(position);
        holder.amountText.setText(transaction.getAmount());
        holder.mobileText.setText(transaction.getMobile());
        holder.statusText.setText(transaction.getStatus());
        holder.dateText.setText(transaction.getTime());
        // All five texts are set on each call, so a reused row shows none of its earlier item's
        // values.
        holder.methodText.setText(transaction.getMethodName());
        return convertView;
    }

    /**
     * One holder per inflated row, so findViewById runs only at creation.
     */
    static class TransactionViewHolder {
        TextView amountText, mobileText, statusText, dateText, methodText;
    }
}
