/*
 * Shows one order's line items in a RecyclerView, one row per ClassOrderItem. Each row is inflated
 * from a single layout that holds an order header section, an item line and a footer section.
 * bind() hides the header and footer on every row, then shows the header on row 0 and the footer
 * on the last row. Header and footer values come from the static
 * LastOrderActivity.CurrentLastOrder, not from the adapter's list, so that object must be filled
 * before the list is bound. Fonts and the currency label come from static fields on MainActivity
 * and are applied once when a holder is created.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class LastOrderAdapter extends RecyclerView.Adapter<LastOrderAdapter.ViewHolder> {
    /**
     * Backing list; getItemCount() reads its size, so it must not be null while the RecyclerView
     * is attached.
     */
    private List<ClassOrderItem> data;
    /**
     * Passed to PopupRateOrder when the rate button is tapped.
     */
    private Activity activity;

    public LastOrderAdapter(Activity activity, List<ClassOrderItem> data) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Replaces the list reference only and does not call notifyDataSetChanged, so the RecyclerView
     * keeps showing the old rows until the caller notifies it.
     */
    public void SetData(List<ClassOrderItem> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_row_last_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed on so bind() can tell the first and last rows apart.
        holder.bind(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner (non-static) class so the click listener can reach the adapter's activity. Every view
     * lookup and font assignment happens once here; bind() only changes text and visibility.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private Button Button_SaveRateOrder;
        private TextView Label_OrderNo, Label_OrderTime, Label_OrderDate, Label_PayTypeName, Label_FullName, Label_Mobile,
                TextView_Status, TextView_OrderNo, TextView_OrderTime, TextView_OrderDate,
                TextView_PayTypeName, TextView_FullName, TextView_Mobile,TextView_Address,
                TextView_Header_Index,TextView_Header_ItemName,TextView_Header_Price,TextView_Header_Total,
                TextView_Index,TextView_ItemName,TextView_Price,TextView_Total,
                Label_SumOrderItem,Label_SumTaxDues,Label_SumCost,Label_SumPrestige,Label_SumDiscount,
                Label_SumOrder,TextView_SumOrderItem,TextView_SumTaxDues,TextView_SumCost,TextView_SumPrestige,
                TextView_SumDiscount,TextView_SumOrder;
        private RelativeLayout RelativeLayout_IsPay;
        private LinearLayout LinearLayout_HeaderOrder,LinearLayout_HeaderOrderItem,LinearLayout_OrderItem,
                LinearLayout_FooterOrder;
        private RelativeLayout RelativeLayout_SumPrestige,RelativeLayout_SumCost;

        public ViewHolder(View view) {
            super(view);

            Button_SaveRateOrder = view.findViewById(R.id.Button_SaveRateOrder);
            // The listener is set once per holder and is not tied to a row, so any recycled row
            // opens the same popup for the button it contains.
            Button_SaveRateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupRateOrder popUp = new PopupRateOrder(activity, Button_SaveRateOrder);
                    popUp.Show();

                }
            });

            Label_OrderNo = view.findViewById(R.id.Label_OrderNo);
            Label_OrderTime = view.findViewById(R.id.Label_OrderTime);
            Label_OrderDate = view.findViewById(R.id.Label_OrderDate);
            Label_PayTypeName = view.findViewById(R.id.Label_PayTypeName);
            Label_FullName = view.findViewById(R.id.Label_FullName);
            Label_Mobile = view.findViewById(R.id.Label_Mobile);
            // Labels use the regular face and all value, header, item and footer texts use the
            // bold face; both are static fields on MainActivity and must be loaded before the
            // first row is created.
            Label_OrderNo.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderTime.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderDate.setTypeface(MainActivity.IRANSansMobile);
            Label_PayTypeName.setTypeface(MainActivity.IRANSansMobile);
            Label_FullName.setTypeface(MainActivity.IRANSansMobile);
            Label_Mobile.setTypeface(MainActivity.IRANSansMobile);

            TextView_Status = view.findViewById(R.id.TextView_Status);
            TextView_OrderNo = view.findViewById(R.id.TextView_OrderNo);
            TextView_OrderTime = view.findViewById(R.id.TextView_OrderTime);
            TextView_OrderDate = view.findViewById(R.id.TextView_OrderDate);
            TextView_PayTypeName = view.findViewById(R.id.TextView_PayTypeName);
            TextView_FullName = view.findViewById(R.id.TextView_FullName);
            TextView_Mobile = view.findViewById(R.id.TextView_Mobile);
            TextView_Address = view.findViewById(R.id.TextView_Address);
            TextView_Status.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderNo.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderTime.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderDate.setTypeface(MainActivity.IranYekanWebBold);
            TextView_PayTypeName.setTypeface(MainActivity.IranYekanWebBold);
            TextView_FullName.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Mobile.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Address.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Header_Index = view.findViewById(R.id.TextView_Header_Index);
            TextView_Header_ItemName = view.findViewById(R.id.TextView_Header_ItemName);
            TextView_Header_Price = view.findViewById(R.id.TextView_Header_Price);
            TextView_Header_Total = view.findViewById(R.id.TextView_Header_Total);
            TextView_Header_Index.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Header_ItemName.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Header_Price.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Header_Total.setTypeface(MainActivity.IranYekanWebBold);
            // The currency name is read when the holder is built, so holders that already exist
            // keep the old label if the configuration changes later.
            TextView_Header_Price.setText(String.format("قیمت (%s)",MainActivity.Configiguration.Currency));
            TextView_Index = view.findViewById(R.id.TextView_Index);
            TextView_ItemName = view.findViewById(R.id.TextView_ItemName);
            TextView_Price = view.findViewById(R.id.TextView_Price);
            TextView_Total = view.findViewById(R.id.TextView_Total);
            TextView_Index.setTypeface(MainActivity.IranYekanWebBold);
            TextView_ItemName.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Price.setTypeface(MainActivity.IranYekanWebBold);
            TextView_Total.setTypeface(MainActivity.IranYekanWebBold);

            Label_SumOrderItem = view.findViewById(R.id.Label_SumOrderItem);
            Label_SumTaxDues = view.findViewById(R.id.Label_SumTaxDues);
            Label_SumCost = view.findViewById(R.id.Label_SumCost);
            Label_SumPrestige = view.findViewById(R.id.Label_SumPrestige);
            Label_SumDiscount = view.findViewById(R.id.Label_SumDiscount);
            Label_SumOrder = view.findViewById(R.id.Label_SumOrder);
            Label_SumOrderItem.setTypeface(MainActivity.IranYekanWebBold);
            Label_SumTaxDues.setTypeface(MainActivity.IranYekanWebBold);
            Label_SumCost.setTypeface(MainActivity.IranYekanWebBold);
            Label_SumPrestige.setTypeface(MainActivity.IranYekanWebBold);
            Label_SumDiscount.setTypeface(MainActivity.IranYekanWebBold);
            Label_SumOrder.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumOrderItem = view.findViewById(R.id.TextView_SumOrderItem);
            TextView_SumTaxDues = view.findViewById(R.id.TextView_SumTaxDues);
            TextView_SumCost = view.findViewById(R.id.TextView_SumCost);
            TextView_SumPrestige = view.findViewById(R.id.TextView_SumPrestige);
            TextView_SumDiscount = view.findViewById(R.id.TextView_SumDiscount);
            TextView_SumOrder = view.findViewById(R.id.TextView_SumOrder);
            TextView_SumOrderItem.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumTaxDues.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumCost.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumPrestige.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumDiscount.setTypeface(MainActivity.IranYekanWebBold);
            TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

            // Section containers whose visibility bind() switches for each row.
            RelativeLayout_IsPay = view.findViewById(R.id.RelativeLayout_IsPay);
            LinearLayout_HeaderOrder = view.findViewById(R.id.LinearLayout_HeaderOrder);
            LinearLayout_HeaderOrderItem = view.findViewById(R.id.LinearLayout_HeaderOrderItem);
            LinearLayout_OrderItem = view.findViewById(R.id.LinearLayout_OrderItem);
            LinearLayout_FooterOrder = view.findViewById(R.id.LinearLayout_FooterOrder);
            RelativeLayout_SumPrestige = view.findViewById(R.id.RelativeLayout_SumPrestige);
            RelativeLayout_SumCost = view.findViewById(R.id.RelativeLayout_SumCost);
        }



        /**
         * Fills a row from the item and from LastOrderActivity.CurrentLastOrder. A one-item list
         * makes row 0 also the last row, so that row shows the header, the item line and the
         * footer. Any exception is caught and dropped, leaving the row with whatever was set
         * before the failure.
         */
        public void bind(ClassOrderItem classOrderItem, int position) {
            try {
                // Every section is reset to GONE first because holders are reused. Without this, a
                // row that was once row 0 or the last row would keep its header or footer when it
                // is bound to a middle position.
                LinearLayout_HeaderOrder.setVisibility(View.GONE);
                LinearLayout_FooterOrder.setVisibility(View.GONE);
                LinearLayout_HeaderOrderItem.setVisibility(View.GONE);
                // Applied to every row, not just row 0, because the check sits outside the
                // position tests.
                if(LastOrderActivity.CurrentLastOrder.IsPay)
                {
                    RelativeLayout_IsPay.setVisibility(View.VISIBLE);
                }
                else
                {
                    RelativeLayout_IsPay.setVisibility(View.GONE);
                }
                // Header texts are written only here; on other rows the header is hidden, so stale
                // text from earlier binds is never visible.
                if (position == 0) {
                    TextView_Status.setText(LastOrderActivity.CurrentLastOrder.Status);
                    TextView_OrderNo.setText(String.valueOf(LastOrderActivity.CurrentLastOrder.OrderNo));
                    TextView_OrderTime.setText(LastOrderActivity.CurrentLastOrder.OrderTime);
                    TextView_OrderDate.setText(LastOrderActivity.CurrentLastOrder.OrderDate);
                    TextView_PayTypeName.setText(LastOrderActivity.CurrentLastOrder.PayType);
                    TextView_FullName.setText(LastOrderActivity.CurrentLastOrder.FullName);
                    TextView_Mobile.setText(LastOrderActivity.CurrentLastOrder.Mobile);
                    TextView_Address.setText(LastOrderActivity.CurrentLastOrder.Address);

                    LinearLayout_HeaderOrder.setVisibility(View.VISIBLE);
                    LinearLayout_HeaderOrderItem.setVisibility(View.VISIBLE);

                    // The rate button shows only when AllowShowSaveRateOrder is true and the user
                    // has not rated yet; otherwise it is hidden, also on a rebound row.
                    if(LastOrderActivity.CurrentLastOrder.AllowShowSaveRateOrder)
                    {
                        if(!LastOrderActivity.CurrentLastOrder.HasRateByUser)
                        {
                            Button_SaveRateOrder.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Button_SaveRateOrder.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        Button_SaveRateOrder.setVisibility(View.GONE);
                    }
                }


                // The displayed index is one-based: position 0 shows "1".
                TextView_Index.setText(String.valueOf(position+1));
                TextView_ItemName.setText(classOrderItem.ItemName);
                // Total is formatted as stored and does not go through the toman division that
                // Price and the sums below use.
                TextView_Total.setText(Tools.NumberToString(classOrderItem.Total));
                // amounts are divided by 10 when the currency is shown in toman
                double Price = (classOrderItem.Price == 0) ? 0 : (classOrderItem.Price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                // Example: a Price of 125000 with CurrencyToman set shows 12500, and with it unset
                // shows 125000; a Price of 0 shows 0 either way.
                TextView_Price.setText(Tools.DoubleToString(Price));


                // The last row is found from CurrentLastOrder.ListOrderItem, not from the
                // adapter's list, so the two lists must have the same length for the footer to
                // appear under the final item.
                if(position == LastOrderActivity.CurrentLastOrder.ListOrderItem.size() - 1) // آخرین ردیف است
                {
                    LinearLayout_FooterOrder.setVisibility(View.VISIBLE);

                    // Each sum uses the same rule as the item price: zero stays zero, otherwise it
                    // is divided by 10 when CurrencyToman is set. For example, a SumOrder of
                    // 480000 shows 48000 in toman.
                    double SumOrderItem = (LastOrderActivity.CurrentLastOrder.SumOrderItem == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumOrderItem / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                    TextView_SumOrderItem.setText(Tools.DoubleToString(SumOrderItem));
                    double SumTaxDues = (LastOrderActivity.CurrentLastOrder.SumTaxDues == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumTaxDues / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                    TextView_SumTaxDues.setText(Tools.DoubleToString(SumTaxDues));
                    double SumCost = (LastOrderActivity.CurrentLastOrder.SumCost == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumCost / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                    TextView_SumCost.setText(Tools.DoubleToString(SumCost));
                    double SumDiscount = (LastOrderActivity.CurrentLastOrder.SumDiscount == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumDiscount / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                    TextView_SumDiscount.setText(Tools.DoubleToString(SumDiscount));
                    double SumOrder = (LastOrderActivity.CurrentLastOrder.SumOrder == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumOrder / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                    TextView_SumOrder.setText(Tools.DoubleToString(SumOrder));

                    // The prestige row is shown only for a nonzero sum, so its text is set only on
                    // that branch. The inner zero test on the next lines therefore always takes
                    // the division path.
                    if(LastOrderActivity.CurrentLastOrder.SumPrestige != 0)
                    {
                        RelativeLayout_SumPrestige.setVisibility(View.VISIBLE);
                        double SumPrestige = (LastOrderActivity.CurrentLastOrder.SumPrestige == 0) ? 0 : (LastOrderActivity.CurrentLastOrder.SumPrestige / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                        TextView_SumPrestige.setText(Tools.DoubleToString(SumPrestige));
                    }
                    else
                    {
                        RelativeLayout_SumPrestige.setVisibility(View.GONE);
                    }

                    // Reset to GONE and then shown only for a nonzero SumCost. Its text was
                    // already set above in both cases, so a zero cost is written but stays hidden.
                    RelativeLayout_SumCost.setVisibility(View.GONE);
                    if(LastOrderActivity.CurrentLastOrder.SumCost != 0)
                    {
                        RelativeLayout_SumCost.setVisibility(View.VISIBLE);
                    }
                }
            }
            catch (Exception ex)
            {

            }
        }


    }
}
