/*
 * Binds ClassFactor entries into item_row_order rows for FactorActivity's RecyclerView. The
 * adapter holds the caller's list by reference, so rows the activity appends show up after
 * notifyDataSetChanged, and getItemCount reads the list's current size. Each ViewHolder finds its
 * views and sets their typefaces once. Each bind fills the texts from one ClassFactor and attaches
 * a click handler that passes that same object to the OnOrderClickListener given to the
 * constructor.
 */
package com.zallenix.eshopapp.Factor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class FactorAdapter extends RecyclerView.Adapter<FactorAdapter.ViewHolder> {


    /**
     * The caller's list, not a copy, so it must only be changed on the UI thread before notifying.
     */
    private List<ClassFactor> data;
    private final OnOrderClickListener listener;

    public FactorAdapter(List<ClassFactor> data, OnOrderClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Callback that receives the ClassFactor of the tapped row.
     */
    public interface OnOrderClickListener {
        void onRowClick(ClassFactor classFactor);
    }

    /**
     * Looks up the row's views once at creation, so binding only has to set text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView Label_OrderNo, Label_OrderDate, Label_TotalItem, Label_OrderPrice;
        private TextView TextView_OrderNo, TextView_OrderDate, TextView_TotalItem, TextView_OrderPrice, TextView_Status;

        public ViewHolder(View v) {
            super(v);


            Label_OrderNo = v.findViewById(R.id.Label_OrderNo);
            Label_OrderDate = v.findViewById(R.id.Label_OrderDate);
            Label_TotalItem = v.findViewById(R.id.Label_TotalItem);
            Label_OrderPrice = v.findViewById(R.id.Label_OrderPrice);

            TextView_OrderNo = v.findViewById(R.id.TextView_OrderNo);
            TextView_OrderDate = v.findViewById(R.id.TextView_OrderDate);
            TextView_TotalItem = v.findViewById(R.id.TextView_TotalItem);
            TextView_OrderPrice = v.findViewById(R.id.TextView_OrderPrice);
            TextView_Status = v.findViewById(R.id.TextView_Status);


            // Labels use the regular face and values the bold one. This is set once per holder
            // because holders are reused across rows.
            Label_OrderNo.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderDate.setTypeface(MainActivity.IRANSansMobile);
            Label_TotalItem.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderPrice.setTypeface(MainActivity.IRANSansMobile);
            TextView_Status.setTypeface(MainActivity.IRANSansMobile);

            TextView_OrderNo.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderDate.setTypeface(MainActivity.IranYekanWebBold);
            TextView_TotalItem.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderPrice.setTypeface(MainActivity.IranYekanWebBold);


        }

        public void bind(final ClassFactor item, final OnOrderClickListener listener) {

            // Any exception while filling the texts is swallowed, so the click listener below is
            // still attached.
            try {

                TextView_Status.setText(item.Status);

                // Numbers are converted to strings because setText with an int would be read as a
                // resource id.
                TextView_OrderNo.setText(String.valueOf(item.FactorNo));
                TextView_OrderDate.setText(item.FactorDate);
                TextView_TotalItem.setText(String.valueOf(item.TotalItem));
                TextView_OrderPrice.setText(Tools.DoubleToString(item.FactorPrice));

            } catch (Exception ex) {

            }

            // Set on every bind because holders are recycled; otherwise a reused row would report
            // the item it showed earlier.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(item);
                }
            });


        }
    }
}
