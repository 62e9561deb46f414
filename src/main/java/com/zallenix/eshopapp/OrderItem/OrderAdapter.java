package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

/**
 * Binds ClassOrder rows and launches online payment for unpaid orders; it keeps the caller's list,
 * so the caller must notify it after changing that list.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private List<ClassOrder> data;
    private final OnOrderClickListener listener;

    private Activity activity;



    // Constructor to initialize the data and the click listener
    public OrderAdapter(Activity activity, List<ClassOrder> data, OnOrderClickListener listener) {
        this.data = data;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout for each item in the RecyclerView
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind the data of each order item to the views in the ViewHolder
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // Return the number of items in the list
        return data.size();
    }

    // ViewHolder class that holds references to the views in each row
    class ViewHolder extends RecyclerView.ViewHolder {
        // Declare the views
        private TextView Label_OrderNo, Label_OrderDate, Label_TotalItem, Label_OrderPrice;
        private TextView TextView_OrderNo, TextView_OrderDate, TextView_TotalItem, TextView_OrderPrice;
        private TextView TextView_Status;
        private Button Button_OnlinePay;

        public ViewHolder(View itemView) {
            super(itemView);

            Button_OnlinePay = itemView.findViewById(R.id.Button_OnlinePay);
            Button_OnlinePay.setTypeface(MainActivity.IRANSansMobile);
            // Initialize the views (Labels and TextViews)
            Label_OrderNo = itemView.findViewById(R.id.Label_OrderNo);
            Label_OrderDate = itemView.findViewById(R.id.Label_OrderDate);
            Label_TotalItem = itemView.findViewById(R.id.Label_TotalItem);
            Label_OrderPrice = itemView.findViewById(R.id.Label_OrderPrice);
            TextView_OrderNo = itemView.findViewById(R.id.TextView_OrderNo);
            TextView_OrderDate = itemView.findViewById(R.id.TextView_OrderDate);
            TextView_TotalItem = itemView.findViewById(R.id.TextView_TotalItem);
            TextView_OrderPrice = itemView.findViewById(R.id.TextView_OrderPrice);
            TextView_Status = itemView.findViewById(R.id.TextView_Status);


            // Set typeface for Labels
            Label_OrderNo.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderDate.setTypeface(MainActivity.IRANSansMobile);
            Label_TotalItem.setTypeface(MainActivity.IRANSansMobile);
            Label_OrderPrice.setTypeface(MainActivity.IRANSansMobile);
            TextView_Status.setTypeface(MainActivity.IRANSansMobile);

            // Set typeface for TextViews
            TextView_OrderNo.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderDate.setTypeface(MainActivity.IranYekanWebBold);
            TextView_TotalItem.setTypeface(MainActivity.IranYekanWebBold);
            TextView_OrderPrice.setTypeface(MainActivity.IranYekanWebBold);

        }

        public void bind(ClassOrder orderItem, OnOrderClickListener listener) {
            // Bind the data to the corresponding TextViews
            try {
                TextView_Status.setText(orderItem.Status);
                TextView_OrderNo.setText(String.valueOf(orderItem.OrderNo));
                TextView_OrderDate.setText(orderItem.OrderDate);
                TextView_TotalItem.setText(String.valueOf(orderItem.TotalItem));
                double orderPrice;
                if(orderItem.OrderPrice != 0){
                    // With CurrencyToman set the stored amount is divided by 10, e.g. 250000 is
                    // shown as 25000; otherwise it is shown unchanged.
                    orderPrice = (orderItem.OrderPrice / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
                }
                else
                {
                    orderPrice = 0;
                }

                TextView_OrderPrice.setText(Tools.DoubleToString(orderPrice));

                // The button is hidden again otherwise, so a recycled row does not keep it for an
                // order that is already paid or not payable online.
                if(orderItem.PayType == 1 && !orderItem.ISPay)
                {
                    Button_OnlinePay.setVisibility(View.VISIBLE);
                }
                else
                {
                    Button_OnlinePay.setVisibility(View.GONE);
                }

                Button_OnlinePay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, LastOrderActivity.class);
                        // CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
                        // TaskStackBuilder adds to the first intent of the stack it builds.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("OrderRecordID", orderItem.OrderID);
                        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(activity);
                        // Rebuilds the declared parent stack under LastOrderActivity so Back leads
                        // through its parents instead of returning here.
                        taskStackBuilder.addNextIntentWithParentStack(intent);
                        taskStackBuilder.startActivities();
                    }
                });

            }
            catch (Exception ex){

            }


            // Set a listener on the item to handle clicks on each row
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClick(orderItem); // Pass the clicked order item to the listener
                }
            });
        }
    }

    // Interface to handle item click events
    public interface OnOrderClickListener {
        void onRowClick(ClassOrder item);
    }
}
