/*
 * Binds item rows to a RecyclerView, showing each item's code, name, store name and formatted
 * remaining quantity, and reports row taps through OnOrderClickListener. The list passed to the
 * constructor is held as it is. The owner therefore updates rows by changing that list and calling
 * a notify method. getItemCount reads the list's size on every call.
 */
package com.zallenix.eshopapp.Factor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class ItemRemainAdapter extends RecyclerView.Adapter<ItemRemainAdapter.ViewHolder> {

    private final OnOrderClickListener listener;
    /**
     * The same list object the caller passed in; no copy is made here.
     */
    private List<ClassViewItem> data;

    /**
     * Callback for a tapped row, receiving the item bound to that row.
     */
    public interface OnOrderClickListener {
        void onRowClick(ClassViewItem ViewItem);
    }

    public ItemRemainAdapter(List<ClassViewItem> data, OnOrderClickListener orderClickListener) {
        this.data = data;
        this.listener = orderClickListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so that the layout parameters are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_itemremain, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views and sets their typefaces once per holder, so bind only has to set
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView TextView_StoreName;
        private TextView Label_StoreName;
        private TextView txt_ItemName;
        private TextView Label_ItemCode;
        private TextView TextView_ItemCode;
        private TextView Label_Remain;
        private TextView TextView_Remain;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            TextView_StoreName= itemView.findViewById(R.id.TextView_StoreName);
            Label_StoreName= itemView.findViewById(R.id.Label_StoreName);
            txt_ItemName= itemView.findViewById(R.id.txt_ItemName);
            Label_ItemCode= itemView.findViewById(R.id.Label_ItemCode);
            TextView_ItemCode= itemView.findViewById(R.id.TextView_ItemCode);
            Label_Remain= itemView.findViewById(R.id.Label_Remain);
            TextView_Remain= itemView.findViewById(R.id.TextView_Remain);

            txt_ItemName.setTypeface(MainActivity.IRANSansMobile);
            Label_ItemCode.setTypeface(MainActivity.IRANSansMobile);
            Label_Remain.setTypeface(MainActivity.IRANSansMobile);
            Label_StoreName.setTypeface(MainActivity.IRANSansMobile);
            TextView_StoreName.setTypeface(MainActivity.IRANSansMobile);

            TextView_ItemCode.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Remain.setTypeface(MainActivity.IranYekanWebBold);
        }

        public void bind(final ClassViewItem item, final OnOrderClickListener listener) {
            // Any exception while filling the texts is swallowed, leaving whatever was set before
            // it, which on a recycled row may be the previous item's values.
            try{
                TextView_ItemCode.setText(item.ItemCode);
                txt_ItemName.setText(item.ItemName);
                TextView_StoreName.setText(item.NameStore);
                TextView_Remain.setText(Tools.DoubleToStringAndDecimal(item.Remain));
            }
            catch (Exception ex){}
            // Set on each bind so that a recycled row reports the item it now shows, not the one
            // it was first bound to; it is set even when filling the texts failed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(item);
                }
            });


        }
    }
}
