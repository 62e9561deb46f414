/*
 * Lists an order's items in a RecyclerView, one row per ClassOrderItem, showing unit price,
 * quantity, line total, discount, tax plus dues, and the item's quantity in
 * MainActivity.BasketClassOrderItem. The last row also carries an order-total card and, when
 * OrderItemActivity reports remaining prestige and no OrderID, a card whose button toggles
 * spending that prestige against the order. Prestige state lives in static fields of
 * OrderItemActivity (RemainPrestige, UsePrestige, OrderID), which the adapter and its view holders
 * both read and write. Plus, minus and delete taps are only forwarded to listeners the host
 * installs through the Set methods. Money is divided by 10 for display whenever
 * MainActivity.Configiguration.CurrencyToman is set.
 */
package com.zallenix.eshopapp.OrderItem;

import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    /**
     * Held by reference as passed, never copied, so the caller's later edits show up after a
     * notify call; the view holders also read it to compute order totals.
     */
    private List<ClassOrderItem> data;
    /**
     * Given once in the constructor and passed to every bind call for whole-row taps.
     */
    private final OnItemClickListener listener;
    /**
     * These three listeners stay null until the matching Set method is called, so the host must
     * set them before the user can tap plus, minus or delete.
     */
    private OnPlusClickListener listenerPlus;
    private OnMinusClickListener listenerMinus;
    private OnDeleteRowClickListener listenerDeleteRow;

    public interface OnItemClickListener {
        void onItemClick(ClassOrderItem item);
    }

    public interface OnPlusClickListener {
        void onPlusClick(ClassOrderItem item);
    }

    public interface OnDeleteRowClickListener {
        void onClick(ClassOrderItem item);
    }

    public interface OnMinusClickListener {
        void onMinusClick(ClassOrderItem item);
    }

    public void SetOnPlusClick(OnPlusClickListener listener) {
        this.listenerPlus = listener;
    }

    public void SetOnMinusClick(OnMinusClickListener listener) {
        this.listenerMinus = listener;
    }

    public void SetOnDeleteRowClick(OnDeleteRowClickListener listener) {
        this.listenerDeleteRow = listener;
    }


    public OrderItemAdapter(List<ClassOrderItem> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public OrderItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
        // Runs for every holder created, replacing the calling thread's StrictMode policy each
        // time.
        Permission();
        return (new ViewHolder(view));
    }

    /**
     * Installs a thread policy that permits every StrictMode check on the calling thread, which
     * here is the thread creating view holders.
     */
    public void Permission() {
        StrictMode.ThreadPolicy myPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(myPolicy);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Row contents are bound first; the branch below only adds or hides the last-row summary.
        holder.bind(data.get(position), listener);
        // The order summary and prestige card are shown only under the last row
        if (position == data.size() - 1) {
            // Both branches set visibility because holders are recycled; a holder that once showed
            // the summary would keep it on another row otherwise.
            holder.CardView_SumOrder.setVisibility(View.VISIBLE);
            double OrderPrice = 0.0;
            for (ClassOrderItem _itemrow : data) {
                // Discount, Dues and Tax are per unit, so the row is (Price - Discount + Dues +
                // Tax) times Total. Example: Price 1000, Total 3, Discount 200, Dues 50, Tax 90
                // gives 2820.
                OrderPrice += (_itemrow.Price - _itemrow.Discount + _itemrow.Dues + _itemrow.Tax) * _itemrow.Total;
            }
            // Continuing the example above, 2820 with CurrencyToman set is shown as 282.
            double SumPrice = OrderPrice == 0 ? 0 : OrderPrice / (MainActivity.Configiguration.CurrencyToman ? 10 : 1);
            holder.TextView_OrderPrice.setText(Tools.DoubleToString(SumPrice));
            // The prestige card is shown only for a new order (OrderID null) with prestige left.
            if (OrderItemActivity.RemainPrestige > 0 && OrderItemActivity.OrderID == null) {
                holder.CardView_Prestige.setVisibility(View.VISIBLE);
                double RemainPrestige = OrderItemActivity.RemainPrestige != 0
                        ? OrderItemActivity.RemainPrestige / (MainActivity.Configiguration.CurrencyToman ? 10 : 1) : 0;
                holder.TextView_RemainPrestige.setText(Tools.DoubleToString(RemainPrestige));
            }
            // Runs even when the prestige card stays hidden; it recomputes UsePrestige from the
            // current rows, so a rebind of the last row after a quantity change refreshes the
            // amount used.
            holder.CheckStatusPrestige();
        } else {
            holder.CardView_SumOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner, not static, so its methods can read the adapter's data list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView DetailStyle_image;
        private TextView DetailStyle_itemName, DetailStyle_price, DetailStyle_multi,DetailStyle_total,DetailStyle_sum_price
                ,DetailStyle_Discount,DetailStyle_lblDiscount,DetailStyle_lblTaxDues,DetailStyle_TaxDues
                ,TextView_OrderPrice,Label_OrderPrice,BasketTotal,itemName,price,Factor_Title,Factor_price;
        private TextView TextView_RemainPrestige,Label_RemainPrestige,TextView_RemainPrestigeOrderPrice,Label_RemainPrestigeOrderPrice;
        private Button operation_UsePrestige;
        private RelativeLayout RelativeLayout_RemainPrestigeOrderPrice;
        private LinearLayout LinearLayout_DetailStyle,LinearLayout_CardStyle;
        private LinearLayout LinearLayout_Factor;
        private TextView DetailStyle_TextView_Minus_Total, DetailStyle_TextView_Plus_Total,TextView_delete_row_basket;
        private CardView CardView_SumOrder,CardView_Prestige;
        private RelativeLayout RelativeLayout_Basket;
        /**
         * Quantity of this row's item in the basket, 0 when the item is not there; reset on every
         * bind and read by the plus button check.
         */
        private Double Total=0.0;

        /**
         * Looks up every view once, sets typefaces and wires the prestige button; per-item values
         * are filled in by bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            LinearLayout_DetailStyle = itemView.findViewById(R.id.LinearLayout_DetailStyle);
            LinearLayout_CardStyle = itemView.findViewById(R.id.LinearLayout_CardStyle);
            LinearLayout_Factor=itemView.findViewById(R.id.LinearLayout_Factor);

            CardView_SumOrder = itemView.findViewById(R.id.CardView_SumOrder);
            CardView_Prestige = itemView.findViewById(R.id.CardView_Prestige);

            DetailStyle_TextView_Plus_Total = itemView.findViewById(R.id.DetailStyle_TextView_Plus_Total);
            DetailStyle_TextView_Minus_Total = itemView.findViewById(R.id.DetailStyle_TextView_Minus_Total);
            DetailStyle_lblDiscount=itemView.findViewById(R.id.DetailStyle_lblDiscount);
            DetailStyle_Discount=itemView.findViewById(R.id.DetailStyle_Discount);
            DetailStyle_lblTaxDues=itemView.findViewById(R.id.DetailStyle_lblTaxDues);
            DetailStyle_TaxDues=itemView.findViewById(R.id.DetailStyle_TaxDues);



            TextView_RemainPrestige=itemView.findViewById(R.id.TextView_RemainPrestige);
            Label_RemainPrestige=itemView.findViewById(R.id.Label_RemainPrestige);
            TextView_RemainPrestigeOrderPrice=itemView.findViewById(R.id.TextView_RemainPrestigeOrderPrice);
            Label_RemainPrestigeOrderPrice=itemView.findViewById(R.id.Label_RemainPrestigeOrderPrice);
            operation_UsePrestige=itemView.findViewById(R.id.operation_UsePrestige);
            RelativeLayout_RemainPrestigeOrderPrice=itemView.findViewById(R.id.RelativeLayout_RemainPrestigeOrderPrice);
            // Wired once per holder, not per bind, since the toggle depends only on shared state
            // and the data list.
            operation_UsePrestige.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CalcUsePrestige();
                }
            });



            TextView_RemainPrestige.setTypeface(MainActivity.IranYekanWebBold);
            Label_RemainPrestige.setTypeface(MainActivity.IRANSansMobile);
            operation_UsePrestige.setTypeface(MainActivity.IRANSansMobile);
            TextView_RemainPrestigeOrderPrice.setTypeface(MainActivity.IranYekanWebBold);
            Label_RemainPrestigeOrderPrice.setTypeface(MainActivity.IRANSansMobile);

            // Every row uses the detail layout; the card layout is always hidden.
            LinearLayout_CardStyle.setVisibility(View.GONE);
            LinearLayout_DetailStyle.setVisibility(View.VISIBLE);


            TextView_delete_row_basket= itemView.findViewById(R.id.TextView_delete_row_basket);
            TextView_delete_row_basket.setTypeface(MainActivity.IRANSansMobile);

            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);

            DetailStyle_image=itemView.findViewById(R.id.DetailStyle_image);
            DetailStyle_itemName =itemView.findViewById(R.id.DetailStyle_itemName);
            DetailStyle_price = itemView.findViewById(R.id.DetailStyle_price);
            DetailStyle_multi=itemView.findViewById(R.id.DetailStyle_multi);

            DetailStyle_total = itemView.findViewById(R.id.DetailStyle_total);
            DetailStyle_sum_price=itemView.findViewById(R.id.DetailStyle_sum_price);
            Factor_Title= itemView.findViewById(R.id.Factor_Title);
            Factor_price=itemView.findViewById(R.id.Factor_price);

            TextView_RemainPrestigeOrderPrice.setTypeface(MainActivity.IranYekanWebBold);
            Label_RemainPrestigeOrderPrice.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderPrice=itemView.findViewById(R.id.Label_OrderPrice);
            Label_OrderPrice.setTypeface(MainActivity.IRANSansMobile);
            TextView_OrderPrice=itemView.findViewById(R.id.TextView_OrderPrice);
            TextView_OrderPrice.setTypeface(MainActivity.IranYekanWebBold);


            DetailStyle_lblDiscount.setTypeface(MainActivity.IRANSansMobile);
            DetailStyle_Discount.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_lblTaxDues.setTypeface(MainActivity.IRANSansMobile);
            DetailStyle_TaxDues.setTypeface(MainActivity.IranYekanWebBold);


            itemName.setTypeface(MainActivity.IRANSansMobile);
            price.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_itemName.setTypeface(MainActivity.IRANSansMobile);
            DetailStyle_price.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_multi.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_total.setTypeface(MainActivity.IranYekanWebBold);
            DetailStyle_sum_price.setTypeface(MainActivity.IranYekanWebBold);
            Factor_Title.setTypeface(MainActivity.IRANSansMobile);
            Factor_price.setTypeface(MainActivity.IranYekanWebBold);


            RelativeLayout_Basket=itemView.findViewById(R.id.RelativeLayout_Basket);
            BasketTotal=itemView.findViewById(R.id.BasketTotal);
            BasketTotal.setTypeface(MainActivity.IranYekanWebBold);
            // OrderID is read only when the holder is built, so an existing order hides the plus,
            // minus and delete controls for holders made while it is set.
            if (OrderItemActivity.OrderID!=null)
            {
                TextView_delete_row_basket.setVisibility(View.GONE);
                DetailStyle_TextView_Plus_Total.setVisibility(View.GONE);
                DetailStyle_TextView_Minus_Total.setVisibility(View.GONE);
            }
        }

        /**
         * Toggles prestige use: a nonzero UsePrestige is cleared, otherwise it is set to the
         * smaller of RemainPrestige and the order's plain price sum.
         */
        private void CalcUsePrestige() {
            if (OrderItemActivity.UsePrestige != 0) {
                OrderItemActivity.UsePrestige =0.0;
            } else {
                // This sum uses Price times Total only, without discount, dues or tax.
                double OrderPrice = 0.0;
                for (ClassOrderItem _itemrow : data) {
                    OrderPrice += _itemrow.Price * _itemrow.Total;
                }
                if (OrderItemActivity.RemainPrestige>OrderPrice)
                {
                    OrderItemActivity.UsePrestige =OrderPrice;
                }
                else
                {
                    OrderItemActivity.UsePrestige =OrderItemActivity.RemainPrestige;
                }

            }
            // When UsePrestige is nonzero, CheckStatusPrestige recomputes it against the full row
            // prices, so the value set above is replaced.
            CheckStatusPrestige();
        }

            /**
             * Any exception is swallowed, which can leave the button and totals partly updated.
             */
            private void CheckStatusPrestige() {
            try {
                // The nonzero branch shows the net-price row and switches the button to red with
                // its cancel label; the other branch hides it and restores the blue button.
                if (OrderItemActivity.UsePrestige != 0) {
                    RelativeLayout_RemainPrestigeOrderPrice.setVisibility(View.VISIBLE);
                    operation_UsePrestige.setBackgroundResource(R.drawable.back_btn_red_light);
                    operation_UsePrestige.setText("اعتبار باشگاه را استفاده نمی کنم");

                    double OrderPrice=0.0;
                    for (ClassOrderItem _itemrow : data) {
                        // Same per-unit row price as in onBindViewHolder, so the cap matches the
                        // displayed order total.
                        double Price = (_itemrow.Price-_itemrow.Discount+(_itemrow.Dues+_itemrow.Tax));
                        OrderPrice += Price * _itemrow.Total;
                    }
                    // UsePrestige is capped at the order price. Example: order 30000,
                    // RemainPrestige 10000 gives UsePrestige 10000; with RemainPrestige 50000 it
                    // becomes 30000.
                    if (OrderItemActivity.RemainPrestige>=OrderPrice)
                    {
                        OrderItemActivity.UsePrestige =OrderPrice;
                    }
                    else
                    {
                        OrderItemActivity.UsePrestige =OrderItemActivity.RemainPrestige;
                    }

                    // Prestige in display currency, so it matches the converted order price
                    double UsePrestigeShown = 0.0;
                    if (OrderItemActivity.UsePrestige!=0) {
                        UsePrestigeShown = MainActivity.Configiguration.CurrencyToman ? (OrderItemActivity.UsePrestige / 10) : OrderItemActivity.UsePrestige;
                    }
                    // Example: order 30000 and UsePrestige 10000 with CurrencyToman set give 3000
                    // minus 1000, so 2000 is shown.
                    OrderPrice=(OrderPrice==0?0:(MainActivity.Configiguration.CurrencyToman ? (OrderPrice/10) : OrderPrice))-UsePrestigeShown;
                    TextView_RemainPrestigeOrderPrice.setText(Tools.DoubleToString(OrderPrice));
                } else {
                    // The net price is cleared to 0 before its row is hidden.
                    TextView_RemainPrestigeOrderPrice.setText(Tools.DoubleToString(0.0));
                    RelativeLayout_RemainPrestigeOrderPrice.setVisibility(View.GONE);
                    operation_UsePrestige.setBackgroundResource(R.drawable.back_btn_blue_light);
                    operation_UsePrestige.setText("استفاده از اعتبار باشگاه");
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Fills the row from item and rewires all click listeners, so they always capture the item
         * currently bound.
         */
        public void bind(final ClassOrderItem item, final OnItemClickListener listener) {
            // Reset so a recycled holder does not keep the previous item's basket quantity when
            // this item is not in the basket.
            Total=0.0;
            String _ImagePathName = item.ImagePathName;
            String ItemName = item.ItemName;
            itemName.setText(ItemName);
            price.setText(Tools.DoubleToString(item.Price));
              RelativeLayout_Basket.setVisibility(View.GONE);
            DetailStyle_itemName.setText(ItemName);
            // Example: Price 25000 and Total 2 with CurrencyToman set show 2500 as unit price and
            // 5000 as line total.
            DetailStyle_price.setText(Tools.DoubleToString(item.Price==0?0:item.Price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1)));
            DetailStyle_total.setText(Tools.NumberToString(item.Total));
            DetailStyle_sum_price.setText(Tools.DoubleToString(item.Price==0?0:(item.Price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1))*item.Total));

            // Hidden first so a recycled holder does not show the previous item's discount or tax.
            DetailStyle_Discount.setVisibility(View.INVISIBLE);
            DetailStyle_lblDiscount.setVisibility(View.INVISIBLE);
            DetailStyle_TaxDues.setVisibility(View.INVISIBLE);
            DetailStyle_lblTaxDues.setVisibility(View.INVISIBLE);
            if(item.Discount!=0)
            {
                DetailStyle_Discount.setVisibility(View.VISIBLE);
                DetailStyle_lblDiscount.setVisibility(View.VISIBLE);
                // Discount is per unit, so the shown amount is multiplied by the quantity:
                // Discount 200, Total 3 shows 600, or 60 with CurrencyToman.
                double Discount=item.Discount/(MainActivity.Configiguration.CurrencyToman?10:1);
                DetailStyle_Discount.setText(Tools.DoubleToString(Discount*item.Total));
            }
            // The tax-and-dues pair is shown only when Tax is nonzero; Dues on their own stay
            // hidden here, though they still count in the order totals.
            if(item.Tax!=0)
            {
                DetailStyle_TaxDues.setVisibility(View.VISIBLE);
                DetailStyle_lblTaxDues.setVisibility(View.VISIBLE);
                double TaxDues=(item.Tax+item.Dues)/(MainActivity.Configiguration.CurrencyToman?10:1);
                DetailStyle_TaxDues.setText(Tools.DoubleToString(TaxDues*item.Total));
            }

            // The first basket entry with an equal ItemCode supplies the basket quantity; the loop
            // stops there.
            for (ClassOrderItem order : MainActivity.BasketClassOrderItem) {
                if (order.ItemCode.equals(item.ItemCode)) {
                    RelativeLayout_Basket.setVisibility(View.VISIBLE);
                    Total=order.Total;
                    BasketTotal.setText(Tools.DoubleToString(order.Total));
                    break;
                }
            }

            // The image path is appended to MainActivity.BaseURL; any exception Glide throws is
            // ignored and the image is left unchanged.
            if ( _ImagePathName != null) {
                try {
                    Glide.with(itemView.getContext()).load(MainActivity.BaseURL + _ImagePathName).into(DetailStyle_image);
                } catch (Exception ee) {
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

            DetailStyle_TextView_Minus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerMinus.onMinusClick(item);
                }
            });
            DetailStyle_TextView_Plus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item not marked AllowBuy can be increased only while Remain exceeds the
                    // basket quantity: Remain 5 with Total 4 forwards the tap, Remain 5 with Total
                    // 5 shows the toast.
                    if (item.AllowBuy==false && item.Remain>Total)
                       {
                           listenerPlus.onPlusClick(item);
                       }
                    else if(item.AllowBuy)
                        {
                            listenerPlus.onPlusClick(item);
                        }else
                    {
                        Tools.ShowToast(itemView.getContext().getString(R.string.not_allow_more_than_remain_item), itemView.getContext());
                    }
                }
            });

            // Forwards the row's item; the removal itself is left to the host.
            TextView_delete_row_basket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerDeleteRow.onClick(item);
                }
            });


        }
    }
}
