/*
 * Binds cardex rows to item_row_itemcardex views for ItemCardexActivity, one row per stock
 * movement. Each row shows the date, factor number, package, operation name, description and the
 * running balance that the activity computed. The quantity goes in the In column when IsInStock is
 * 1 and in the Out column when it is 2, and the other column shows 0. A click on a row is passed
 * to the OnOrderClickListener given at construction.
 */
package com.zallenix.eshopapp.Factor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class ItemCardexAdapter extends RecyclerView.Adapter<ItemCardexAdapter.ViewHolder> {
    /**
     * Shared by reference with the activity, which appends each new page to it and then calls
     * notifyDataSetChanged.
     */
    private List<ClassCardexItem> data;
    /**
     * Callback that receives the clicked row's data item.
     */
    public interface OnOrderClickListener {
        void onRowClick(ClassCardexItem _ClassCardexItem);
    }
    private final ItemCardexAdapter.OnOrderClickListener listener;

    public ItemCardexAdapter(List<ClassCardexItem> data, ItemCardexAdapter.OnOrderClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_itemcardex, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Passes the listener along so each holder can rebind its click handler to the current
        // row.
        viewHolder.bind(data.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView TextView_Date,TextView_In,TextView_Out,
                         TextView_FactorNo,TextView_Package,TextView_RowRemain,
                         TextView_OperationName,TextView_RowDesc;

        /**
         * Views and typefaces are looked up once per holder; bind only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            TextView_Date = itemView.findViewById(R.id.TextView_Date);
            TextView_In = itemView.findViewById(R.id.TextView_In);

            TextView_Out = itemView.findViewById(R.id.TextView_Out);
            TextView_FactorNo = itemView.findViewById(R.id.TextView_FactorNo);

            TextView_Package = itemView.findViewById(R.id.TextView_Package);
            TextView_RowRemain = itemView.findViewById(R.id.TextView_RowRemain);

            TextView_OperationName = itemView.findViewById(R.id.TextView_OperationName);
            TextView_RowDesc = itemView.findViewById(R.id.TextView_RowDesc);

            TextView_Date.setTypeface(MainActivity.IranYekanWebBold);
            TextView_In.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Out.setTypeface(MainActivity.IranYekanWebBold);
            TextView_FactorNo.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Package.setTypeface(MainActivity.IranYekanWebBold);
            TextView_RowRemain.setTypeface(MainActivity.IranYekanWebBold);

            TextView_OperationName.setTypeface(MainActivity.IRANSansMobile);
            TextView_RowDesc.setTypeface(MainActivity.IRANSansMobile);



        }

        /**
         * Worked example: IsInStock 2 with Total 5 shows "0" under In and the formatted 5 under
         * Out; any value other than 1 or 2 shows "0" in both columns.
         */
        public void bind(ClassCardexItem _ClassCardexItem, OnOrderClickListener listener) {
            // If setting any text throws, the rest of this row's fields are left unset, but the
            // click listener below is still installed.
            try {

                TextView_Date.setText(_ClassCardexItem.FactorDate);
                TextView_In.setText(_ClassCardexItem.IsInStock == 1?Tools.DoubleToStringAndDecimal(_ClassCardexItem.Total):"0");
                TextView_Out.setText(_ClassCardexItem.IsInStock == 2?Tools.DoubleToStringAndDecimal(_ClassCardexItem.Total):"0");
                TextView_FactorNo.setText(String.valueOf(_ClassCardexItem.FactorNo));
                TextView_Package.setText(Tools.DoubleToStringAndDecimal(_ClassCardexItem.Package));
                // RowRemain is filled in by the activity when the page arrives, not by the server
                // row itself.
                TextView_RowRemain.setText(Tools.DoubleToStringAndDecimal(_ClassCardexItem.RowRemain));

                TextView_OperationName.setText(_ClassCardexItem.OperationName);
                TextView_RowDesc.setText(_ClassCardexItem.RowDesc);


            } catch (Exception ex) {
            }

            // The listener is set again on every bind, so a recycled holder reports the row it now
            // shows and not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(_ClassCardexItem);
                }
            });

        }
    }

}
