/*
 * Displays the rows of a factor in a RecyclerView by reusing the shared item_row layout in its
 * detail style, with the basket editing controls hidden. Each row shows the item name, the
 * quantity times the unit price, the line sum and the product image, which Glide loads from
 * MainActivity.BaseURL. A row whose ItemCode also appears in MainActivity.BasketClassOrderItem
 * also shows the quantity held in the basket. Only the last row reveals a summary card, and its
 * total is recomputed over the whole list each time that row is bound.
 */
package com.zallenix.eshopapp.Factor;

import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

/**
 * The list is held by reference, so rows the caller adds or removes appear once the adapter is
 * notified.
 */
public class FactorItemAdapter extends RecyclerView.Adapter<FactorItemAdapter.ViewHolder> {
    private List<ClassFactorItem> data;

    public FactorItemAdapter(List<ClassFactorItem> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        // Applies the permit-all thread policy each time a row view is created; the policy belongs
        // to the calling thread, which is the thread inflating the view.
        Permission();
        return new ViewHolder(itemView);
    }
    /**
     * Replaces the current thread's StrictMode policy with one that permits every operation, so
     * StrictMode flags no disk or network access made on that thread afterwards.
     */
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.bind(data.get(position));
        // Only the final position shows the order total; every other row must hide the card,
        // because a recycled holder may have shown it for an earlier last row.
        if(position == (data.size()-1))
        {
            viewHolder.CardView_SumOrder.setVisibility(View.VISIBLE);
            double sum = 0;
            // Sums price times quantity over all rows, e.g. rows (1000 x 2) and (500 x 3) give
            // 2000 + 1500 = 3500; an empty list never reaches here because no position is bound.
            for(ClassFactorItem _ClassFactorItem:data)
                sum = sum + (_ClassFactorItem.Price * _ClassFactorItem.Total);

            viewHolder.TextView_OrderPrice.setText(Tools.DoubleToString(sum));
        }else
        {
            viewHolder.CardView_SumOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds views from item_row, which contains the card, detail and factor layouts together; only
     * the detail style is ever shown by this adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView BasketTotal,TextView_delete_row_basket;

        private TextView itemName,price;
        private ImageView image;

        private TextView DetailStyle_itemName,DetailStyle_price,DetailStyle_sum_price;
        private ImageView DetailStyle_image;

        private TextView DetailStyle_TextView_Plus_Total,DetailStyle_TextView_Minus_Total;

        private TextView Label_OrderPrice,TextView_OrderPrice;

        private TextView Factor_Title,Factor_price;

        private RelativeLayout RelativeLayout_Basket;

        private LinearLayout LinearLayout_DetailStyle;
        private LinearLayout LinearLayout_CardStyle,LinearLayout_Factor;
        private CardView CardView_SumOrder;
        private Double Total = (double) 0;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout_DetailStyle = itemView.findViewById(R.id.LinearLayout_DetailStyle);
            LinearLayout_CardStyle = itemView.findViewById(R.id.LinearLayout_CardStyle);
            LinearLayout_Factor = itemView.findViewById(R.id.LinearLayout_Factor);

            CardView_SumOrder = itemView.findViewById(R.id.CardView_SumOrder);


            DetailStyle_TextView_Plus_Total = itemView.findViewById(R.id.DetailStyle_TextView_Plus_Total);
            DetailStyle_TextView_Minus_Total = itemView.findViewById(R.id.DetailStyle_TextView_Minus_Total);

            // Fixes the detail style on for every holder, so bind only has to fill in text and
            // images.
            LinearLayout_CardStyle.setVisibility(View.GONE);
            LinearLayout_DetailStyle.setVisibility(View.VISIBLE);

            //CardStyle.............................................................................
            TextView_delete_row_basket = itemView.findViewById(R.id.TextView_delete_row_basket);

            image = itemView.findViewById(R.id.image);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);

            DetailStyle_image = itemView.findViewById(R.id.DetailStyle_image);
            DetailStyle_itemName = itemView.findViewById(R.id.DetailStyle_itemName);
            DetailStyle_price = itemView.findViewById(R.id.DetailStyle_price);

            DetailStyle_sum_price = itemView.findViewById(R.id.DetailStyle_sum_price);

            Factor_Title = itemView.findViewById(R.id.Factor_Title);
            Factor_price = itemView.findViewById(R.id.Factor_price);

            Label_OrderPrice = itemView.findViewById(R.id.Label_OrderPrice);
            TextView_OrderPrice = itemView.findViewById(R.id.TextView_OrderPrice);

            Label_OrderPrice.setTypeface(MainActivity.IRANSansMobile);
            TextView_OrderPrice.setTypeface(MainActivity.IranYekanWebBold);

            itemName.setTypeface(MainActivity.IRANSansMobile);
            price.setTypeface(MainActivity.IranYekanWebBold);

            DetailStyle_itemName.setTypeface(MainActivity.IRANSansMobile);
            DetailStyle_price.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_sum_price.setTypeface(MainActivity.IranYekanWebBold);

            Factor_Title.setTypeface(MainActivity.IRANSansMobile);
            Factor_price.setTypeface(MainActivity.IranYekanWebBold);


            RelativeLayout_Basket = itemView.findViewById(R.id.RelativeLayout_Basket);

            BasketTotal = itemView.findViewById(R.id.BasketTotal);
            BasketTotal.setTypeface(MainActivity.IranYekanWebBold);

            // Hides the delete and plus/minus controls so factor rows cannot edit the basket.
            TextView_delete_row_basket.setVisibility(View.GONE);
            DetailStyle_TextView_Plus_Total.setVisibility(View.GONE);
            DetailStyle_TextView_Minus_Total.setVisibility(View.GONE);
        }

        /**
         * Fills both the card-style and the detail-style views from one factor row, then marks
         * whether the item is also in the current basket.
         */
        public void bind(ClassFactorItem _ClassFactorItem) {

            // Resets the basket quantity before the lookup, so a row not found in the basket keeps
            // zero rather than an earlier row's value.
            Total = (double) 0;
            String ImagePathName = _ClassFactorItem.ImagePathName;
            String ItemName = _ClassFactorItem.ItemName;

            itemName.setText(ItemName);
            price.setText(Tools.DoubleToString(_ClassFactorItem.Price));

            // Hidden by default and shown only on a basket match below; this is needed because
            // holders are recycled between rows.
            RelativeLayout_Basket.setVisibility(View.GONE);

            DetailStyle_itemName.setText(ItemName);
            // Quantity comes first, then " x ", then the unit price, e.g. Total 2 and Price 1000
            // read as the formatted 2, " x ", and the formatted 1000.
            DetailStyle_price.setText(Tools.DoubleToString(_ClassFactorItem.Total)+" x "+Tools.DoubleToString(_ClassFactorItem.Price));

            DetailStyle_sum_price.setText(Tools.DoubleToString(_ClassFactorItem.Price*_ClassFactorItem.Total));

            // Linear scan of the shared basket; the first order item with the same ItemCode wins
            // and the break stops the search.
            for(ClassOrderItem _ClassOrderItem: MainActivity.BasketClassOrderItem)
            {
                if(_ClassOrderItem.ItemCode.equals(_ClassFactorItem.ItemCode))
                {
                    RelativeLayout_Basket.setVisibility(View.VISIBLE);
                    Total = _ClassOrderItem.Total;
                    BasketTotal.setText(Tools.DoubleToString(_ClassOrderItem.Total));

                    break;
                }
            }

            // No image is loaded when the path is null; a recycled view then drops the previous
            // row's image.
            if (ImagePathName != null) {
                try {
                    // The same URL is loaded into both image views, so the card and detail styles
                    // show the same picture.
                    Glide.with(itemView.getContext()).load(MainActivity.BaseURL+ImagePathName).into(image);
                    Glide.with(itemView.getContext()).load(MainActivity.BaseURL+ImagePathName).into(DetailStyle_image);
                } catch (Exception ex) {
                }
            } else {
                Glide.with(itemView.getContext()).clear(image);
                Glide.with(itemView.getContext()).clear(DetailStyle_image);
            }

        }
    }

}
