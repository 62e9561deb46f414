/*
 * Binds group records to grid cards and reports taps back to whoever built it. The constructor
 * picks a card layout from the column count. Each ViewHolder shows either the card's vertical or
 * horizontal section and sizes its image from the screen width. bind fills both sections with the
 * group's name and picture. The list is held by reference, so the caller changes it and then
 * notifies.
 */
package com.zallenix.eshopapp.ItemGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.List;

public class MainItemGroupAdapter extends RecyclerView.Adapter<MainItemGroupAdapter.ViewHolder> {

    /**
     * The caller's own list, not a copy; getItemCount follows whatever it holds at the moment.
     */
    private List<ClassViewItemGroup> data;
    private final OnItemClickListener listener;
    private boolean IsVertical;
    /**
     * Static, so it is shared by every adapter instance. A column count outside 1 to 3 keeps the
     * layout chosen by the last adapter built, which is card3 at first.
     */
    private static int Layout_group_card = R.layout.item_group_card3;
    private int GridItemGroupInRow;


    public MainItemGroupAdapter(List<ClassViewItemGroup> data, OnItemClickListener listener, boolean IsVertical, int GridItemGroupInRow) {
        this.GridItemGroupInRow = GridItemGroupInRow;
        this.data = data;
        this.listener = listener;
        this.IsVertical = IsVertical;

        switch (GridItemGroupInRow) {
            case 1:
                Layout_group_card = R.layout.item_group_card1;
                break;
            case 2:
                Layout_group_card = R.layout.item_group_card2;
                break;
            case 3:
                Layout_group_card = R.layout.item_group_card3;
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(Layout_group_card, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind passes the listener given to the constructor.
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView itemGroup;
        private final ImageView image;

        private final TextView horizontal_itemGroup;
        private final ImageView horizontal_image;

        public ViewHolder(View view) {
            super(view);

            itemGroup = view.findViewById(R.id.itemGroup);
            itemGroup.setTypeface(MainActivity.IRANSansMobile);
            image = view.findViewById(R.id.image);

            horizontal_itemGroup = view.findViewById(R.id.horizontal_itemGroup);
            horizontal_itemGroup.setTypeface(MainActivity.IRANSansMobile);
            horizontal_image = view.findViewById(R.id.horizontal_image);

            // Image spans the screen width; height shrinks with the number of columns
            int ItemWidth = MainActivity.ScreenWidth;
            // Height is the screen width divided by the column count, truncated. For example, a
            // width of 1000 with 3 columns gives 333.
            int ItemHeight = (int) ((float) ItemWidth / GridItemGroupInRow);
            RelativeLayout.LayoutParams iparame = new RelativeLayout.LayoutParams(ItemWidth, ItemHeight);
            image.setLayoutParams(iparame);

            View LinearLayout_vertical = view.findViewById(R.id.LinearLayout_vertical);
            LinearLayout_vertical.setVisibility(View.GONE);
            // Every card layout contains both sections. IsVertical shows the vertical one and
            // hides the horizontal one; false does the reverse.
            if (IsVertical)
                LinearLayout_vertical.setVisibility(View.VISIBLE);
            View LinearLayout_horizontal = view.findViewById(R.id.LinearLayout_horizontal);
            LinearLayout_horizontal.setVisibility(View.VISIBLE);
            if (IsVertical)
                LinearLayout_horizontal.setVisibility(View.GONE);
        }

        public void bind(final ClassViewItemGroup item, final OnItemClickListener listener) {
            final String _ItemGroupCode = item.ItemGroupCode;
            final String _ItemGroupName = item.ItemGroupName;

            // Name and code go to both sections, so whichever one is visible is correct.
            itemGroup.setTag(_ItemGroupCode);
            itemGroup.setText(_ItemGroupName);

            horizontal_itemGroup.setTag(_ItemGroupCode);
            horizontal_itemGroup.setText(_ItemGroupName);

            // Reset to the placeholder first, so a recycled holder never keeps the previous
            // group's picture.
            image.setImageResource(R.drawable.product);
            horizontal_image.setImageResource(R.drawable.product);
            // A non-zero bundled resource ID takes priority. Otherwise ImagePathName is loaded
            // relative to MainActivity.BaseURL, and a null path leaves the placeholder.
            if (item.Image != 0) {
                image.setImageResource(item.Image);
                horizontal_image.setImageResource(item.Image);
            } else {
                try {
                    if (item.ImagePathName != null) {
                        Glide.with(itemView.getContext()).load(MainActivity.BaseURL + item.ImagePathName).into(image);
                        Glide.with(itemView.getContext()).load(MainActivity.BaseURL + item.ImagePathName).into(horizontal_image);
                    }
                } catch (Exception ex) {
                    image.setImageResource(R.drawable.product);
                    horizontal_image.setImageResource(R.drawable.product);
                }
            }
            // The whole card is clickable, and the tap hands back the bound record.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * The screen implements this to choose between opening a subgroup and opening the group's
     * items.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassViewItemGroup item);
    }

}
