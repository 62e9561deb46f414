/*
 * Shows item-group titles in a RecyclerView and highlights the one whose ItemGroupCode equals
 * SelectedItemGroupCode. The caller sets the selection with SetItemGroupCode. Binding styles each
 * row by comparing codes and records the matching position in CurrentPosition, which
 * GetPositionSelected can also recompute by scanning the list. A tap on a row passes that row's
 * ClassViewItemGroup object to the OnItemClickListener given to the constructor. The adapter reads
 * the caller's list directly, so the item count follows the list's current size.
 */
package com.zallenix.eshopapp.ItemGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.List;

//*****************************************************************************
// عنوان گروه کالا - که در هدر لیست کالا ها نمایش داده میشوند.
//*****************************************************************************
public class TopItemGroupAdapter extends RecyclerView.Adapter<TopItemGroupAdapter.ViewHolder> {
    private List<ClassViewItemGroup> data;
    private final OnItemClickListener listener;
    /**
     * Code of the highlighted group, compared with equals against each item's code; while it is
     * null no row matches.
     */
    private String SelectedItemGroupCode;
    /**
     * Last position found holding the selected code; it stays 0 until a match is seen and keeps
     * its old value if the selection is no longer in the list.
     */
    private int CurrentPosition = 0;

    //*********************************************************************
    // تعیین مقدار کلید گروه کالا
    //*********************************************************************
    public void SetItemGroupCode(String ItemGroupCode) {
        // Only stores the code and does not notify the adapter, so rows already on screen keep
        // their old styling until the caller refreshes the adapter.
        SelectedItemGroupCode = ItemGroupCode;
    }

    //*********************************************************************
    // انتصاب لیست گروه کالاها
    //*********************************************************************
    public TopItemGroupAdapter(List<ClassViewItemGroup> data, OnItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassViewItemGroup item = data.get(position);

        // Binding has a side effect: the selected group's position is remembered as its row is
        // bound.
        if (item.ItemGroupCode.equals(SelectedItemGroupCode)) {
            CurrentPosition = position;
        }

        holder.bind(item, listener);
    }

    /**
     * Scans every row for SelectedItemGroupCode, and the last match wins; for codes [A, B, C] with
     * B selected it returns 1, and with no match it returns the previous CurrentPosition.
     */
    public int GetPositionSelected(String ItemGroupCode) {
        for (int i = 0; i < getItemCount(); i++) {
            if (data.get(i).ItemGroupCode.equals(SelectedItemGroupCode)) {
                CurrentPosition = i;
            }
        }

        return CurrentPosition;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //*********************************************************************
    // نمای آیتم گروه کالا
    //*********************************************************************
    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView CardView_ItemGroup;
        private TextView TextView_ItemGroup;

        public ViewHolder(View view) {
            super(view);
            CardView_ItemGroup = view.findViewById(R.id.CardView_ItemGroup);

            TextView_ItemGroup = view.findViewById(R.id.TextView_ItemGroup);
            // Uses the static MainActivity.IRANSansMobile, so that typeface has to be loaded
            // before any row is created; ConfirmMobileForm.Init loads it.
            TextView_ItemGroup.setTypeface(MainActivity.IRANSansMobile);
        }

        //*********************************************************************
        // اعمال گروه کالا در آیتم
        //*********************************************************************
        public void bind(final ClassViewItemGroup item, final OnItemClickListener listener) {
            try {
                String ItemGroupCode = item.ItemGroupCode;

                String ItemGroupName = item.ItemGroupName;
                // The holder is a non-static inner class, so it reads the adapter's current
                // SelectedItemGroupCode at every bind.
                if (item.ItemGroupCode.equals(SelectedItemGroupCode)) {
                    //*****************************************
                    // گروه کالای انتخاب شده
                    //*****************************************
                    itemView.setSelected(true);

                    CardView_ItemGroup.setBackgroundResource(R.drawable.item_group_background_press);

                    TextView_ItemGroup.setTextColor(itemView.getResources().getColor(R.color.color_selected_itemgroup_text));
                } else {
                    //*****************************************
                    // گروه کالاهایی که انتخاب نشده اند
                    //*****************************************
                    TextView_ItemGroup.setTextColor(itemView.getResources().getColor(R.color.color_unselected_itemgroup_text));
                    CardView_ItemGroup.setBackgroundResource(R.drawable.item_group_background);
                }

                // The tag carries the group code, so code holding only the TextView can recover
                // which group it shows.
                TextView_ItemGroup.setTag(ItemGroupCode);
                TextView_ItemGroup.setText(ItemGroupName);

                // A new listener is set on every bind, so a recycled row always reports the item
                // it was last bound to, not the item at its old position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(item);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /////////////////////////////////////////
    // مدیریت کلیک روی گروه کالاها
    public interface OnItemClickListener {
        /**
         * Receives the tapped group object itself, not its adapter position.
         */
        void onItemClick(ClassViewItemGroup item);
    }
}
