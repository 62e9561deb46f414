/*
 * RecyclerView adapter that shows each delivery option as one text row and reports taps through
 * OnItemClickListener. On every bind it reads the static OrderDeliveryTypeActivity.DeliveryID to
 * decide which row looks selected. After that value changes, rows update only once they are
 * rebound. The list is held by reference, not copied.
 */
package com.zallenix.eshopapp.OrderItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.List;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {

    private static int Layout_delivry = R.layout.item_delivery;
    private final OnItemClickListener listener;
    private List<ClassDelivery> data;
    private boolean IsVertical = true;

    public DeliveryAdapter(List<ClassDelivery> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(Layout_delivry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list must not shrink without a notify call, or position can index past its end.
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ClassDelivery item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView DeliveryTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            DeliveryTitle = itemView.findViewById(R.id.TextView_DeliveryTitle);
            DeliveryTitle.setTypeface(MainActivity.IRANSansMobile);
        }

        public void bind(final ClassDelivery item, final OnItemClickListener listener) {
            DeliveryTitle.setTag(item.DeliveryID);
            DeliveryTitle.setText(item.DeliveryTitle);
            // Colour and background are reset on every bind because holders are recycled. Without
            // this, a row reused from the highlighted option would stay highlighted.
            DeliveryTitle.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
            DeliveryTitle.setBackgroundResource(R.drawable.back_button_unselected);

            // Highlight the delivery type currently chosen in the order screen
            if ((OrderDeliveryTypeActivity.DeliveryID != 0) && (item.DeliveryID == OrderDeliveryTypeActivity.DeliveryID)) {
                // Reached only when the selected id is non-zero, so zero means nothing is
                // selected. With a selected id of 3, only the row whose DeliveryID is 3 changes.
                // With 0, no row changes, not even one whose id is 0.
                DeliveryTitle.setTextColor(itemView.getResources().getColor(R.color.color_button_text));
                DeliveryTitle.setBackgroundResource(R.drawable.back_button);
            }

            // A new listener replaces the old one on each bind, so a recycled row reports its
            // current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
