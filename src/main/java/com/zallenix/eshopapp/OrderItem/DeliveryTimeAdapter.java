/*
 * RecyclerView adapter that shows each delivery time option with its waiting text, a computed
 * delivery time and a MyVectorClock view, and passes taps to OnItemClickListener. Binding also
 * writes the formatted label back into the item's DeliveryTime. The object handed to the listener
 * therefore carries the label from its most recent bind.
 */
package com.zallenix.eshopapp.OrderItem;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ClassDeliveryTime;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.MyVectorClock;
import com.zallenix.eshopapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DeliveryTimeAdapter extends RecyclerView.Adapter<DeliveryTimeAdapter.ViewHolder> {

    private final OnItemClickListener listener;
    private List<ClassDeliveryTime> data;
    private boolean IsVertical = true;

    public DeliveryTimeAdapter(List<ClassDeliveryTime> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
        IsVertical = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_delivery_time, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ClassDeliveryTime item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView TextView_TimeDelivery;
        private TextView TextView_TimeRemain;
        private MyVectorClock VectorClock;


        public ViewHolder(View itemView) {
            super(itemView);
            TextView_TimeDelivery = itemView.findViewById(R.id.TextView_TimeDelivery);
            TextView_TimeRemain = itemView.findViewById(R.id.TextView_TimeRemain);
            TextView_TimeDelivery.setTypeface(MainActivity.IRANSansMobile);
            TextView_TimeRemain.setTypeface(MainActivity.IRANSansMobile);
            VectorClock = itemView.findViewById(R.id.VectorClock);
        }

        public void bind(final ClassDeliveryTime item, final OnItemClickListener listener) {
            // MinuteRemain is inserted through %s, so its string form is shown unchanged.
            TextView_TimeRemain.setText(String.format("مدت زمان انتظار شما : %s", item.MinuteRemain));
            // Expected delivery moment: now plus the item's extra minutes
            Calendar calendar = Calendar.getInstance();
            // The time is taken when the row is bound, not when the adapter is created, so a later
            // rebind moves it. At 14:50 with AddMinute 25, the label reads 15:15. Calendar rolls
            // the date past midnight, so 23:50 plus 20 minutes shows 00:10.
            calendar.add(Calendar.MINUTE, item.AddMinute);
            // Uses the device's default locale and time zone, and HH gives a 24-hour clock.
            SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
            String strDate = mdformat.format(calendar.getTime());
            // Changes the list element itself, not a copy.
            item.DeliveryTime = String.format("تحویل سفارش %s", strDate);
            TextView_TimeDelivery.setText(item.DeliveryTime);
            // The clock receives the same calendar, so it shows the computed delivery time rather
            // than the current time.
            VectorClock.setCalendar(calendar)
                    .setDiameterInDp(100)
                    .setOpacity(1f)
                    .setShowSeconds(false)
                    .setColor(Color.BLACK);

            // Set anew on each bind so a recycled row reports its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
