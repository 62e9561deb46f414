/*
 * RecyclerView adapter listing ClassItemFloat entries that belong to one parent item code. Each
 * row shows a name, a count, and either a Buy button or minus/plus controls. A tap changes that
 * entry's Total in place in the caller's list and refreshes the row. It then reports the new
 * count, together with the parent ItemCode, to the plus or minus listener if one is set. Listeners
 * can be set after construction, because each click reads the field when it fires.
 */
package com.zallenix.eshopapp.OrderItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Item.ClassItemFloat;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class ItemFloatAdapter extends RecyclerView.Adapter<ItemFloatAdapter.ViewHolder> {
    private List<ClassItemFloat> data;
    /**
     * Passed unchanged as the first listener argument for every row, so all rows report under the
     * same parent code.
     */
    private String ItemCode;

    /**
     * Stays null until SetOnPlusClick is called; clicks still update the row but report nothing.
     */
    private OnPlusClickListener listenerPlus;
    private OnMinusClickListener listenerMinus;

    public void SetOnPlusClick(OnPlusClickListener listener) {
        this.listenerPlus = listener;
    }

    public void SetOnMinusClick(OnMinusClickListener listener) {
        this.listenerMinus = listener;
    }

    public ItemFloatAdapter(List<ClassItemFloat> data, String ItemCode) {
        this.data = data;
        this.ItemCode = ItemCode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_row_itemfloat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bound element is the list's own object, so later clicks change the caller's data
        // directly.
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView TextView_ItemFloatName;
        private LinearLayout LinearLayout_PlusMines;
        private Button Button_Buy;
        private TextView TextView_Minus_Total;
        private TextView TextView_Total;
        private TextView TextView_Plus_Total;

        public ViewHolder(View itemView) {
            super(itemView);
            TextView_ItemFloatName = itemView.findViewById(R.id.TextView_ItemFloatName);
            TextView_ItemFloatName.setTypeface(MainActivity.IRANSansMobile);

            LinearLayout_PlusMines = itemView.findViewById(R.id.LinearLayout_PlusMines);

            Button_Buy = itemView.findViewById(R.id.Button_Buy);
            Button_Buy.setTypeface(MainActivity.IRANSansMobile);

            TextView_Minus_Total = itemView.findViewById(R.id.TextView_Minus_Total);
            TextView_Minus_Total.setTypeface(MainActivity.IRANSansMobile);
            TextView_Total = itemView.findViewById(R.id.TextView_Total);
            TextView_Total.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Plus_Total = itemView.findViewById(R.id.TextView_Plus_Total);
            TextView_Plus_Total.setTypeface(MainActivity.IRANSansMobile);
        }

        /**
         * Listeners are attached again on every bind, so a recycled row always acts on the item it
         * currently shows.
         */
        public void bind(final ClassItemFloat item) {
            TextView_ItemFloatName.setText(item.Name);
            TextView_Total.setText(Tools.DoubleToString(item.Total));

            // A Total of exactly 0 shows only Buy; any other value, fractional ones included,
            // shows the counter.
            if (item.Total == 0) {
                LinearLayout_PlusMines.setVisibility(View.GONE);
                Button_Buy.setVisibility(View.VISIBLE);
            } else {
                LinearLayout_PlusMines.setVisibility(View.VISIBLE);
                Button_Buy.setVisibility(View.GONE);
            }

            Button_Buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy sets the count to 1 rather than adding to it, and reports through the
                    // plus listener; there is no separate buy callback.
                    item.Total = 1;

                    LinearLayout_PlusMines.setVisibility(View.VISIBLE);
                    Button_Buy.setVisibility(View.GONE);
                    TextView_Total.setText(Tools.DoubleToString(item.Total));

                    if (listenerPlus != null) {
                        listenerPlus.onPlusClick(ItemCode, item.Code, item.Name, item.Total);
                    }
                }
            });

            TextView_Minus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard stops Total going below 0, yet the minus listener still fires.
                    // Example: Total 1 becomes 0, the counter hides, Buy shows, and the listener
                    // gets 0; a further tap at 0 is not possible because the counter is hidden.
                    if (item.Total > 0) {
                        item.Total = item.Total - 1;
                    }
                    if (item.Total == 0) {
                        LinearLayout_PlusMines.setVisibility(View.GONE);
                        Button_Buy.setVisibility(View.VISIBLE);
                    }
                    TextView_Total.setText(Tools.DoubleToString(item.Total));

                    if (listenerMinus != null) {
                        listenerMinus.onMinusClick(ItemCode, item.Code, item.Name, item.Total);
                    }
                }
            });

            TextView_Plus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper bound is applied; every tap adds 1 and reports the new total.
                    item.Total = item.Total + 1;
                    TextView_Total.setText(Tools.DoubleToString(item.Total));

                    if (listenerPlus != null) {
                        listenerPlus.onPlusClick(ItemCode, item.Code, item.Name, item.Total);
                    }
                }
            });
        }
    }

    /**
     * ItemExtraCode receives item.Code and ItemExtraName receives item.Name. Count is the Total
     * after the change has been applied.
     */
    public interface OnPlusClickListener {
        void onPlusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count);
    }

    public interface OnMinusClickListener {
        void onMinusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count);
    }
}
