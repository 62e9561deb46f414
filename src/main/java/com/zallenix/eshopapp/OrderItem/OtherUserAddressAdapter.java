/*
 * Shows a scrolling list of saved delivery addresses, one card per ClassOtherUserAddress, and
 * reports taps back to the owner through OnItemClickListener, with a TypeSelect saying which
 * action was chosen. Each ViewHolder looks up its views and applies typefaces once, when it is
 * created, and also sets the visibility of optional rows from the configuration. On each bind it
 * fills the text and resets the selected look. It then re-applies that look by comparing the
 * item's ID with the static OrderDeliveryAddressActivity.SelectedOtherUserAddress, and wires the
 * row, Edit and Delete clicks. The adapter holds the list and the listener and hands them to each
 * holder on bind.
 */
package com.zallenix.eshopapp.OrderItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;

import java.util.List;

public class OtherUserAddressAdapter extends RecyclerView.Adapter<OtherUserAddressAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list appear only after the usual
     * RecyclerView notify calls.
     */
    private List<ClassOtherUserAddress> data;
    /**
     * Stays null until SetItemClickListener is called. bind passes it into each row's click
     * handlers, so a listener set later reaches a row only when that row is bound again.
     */
    private OnItemClickListener listener = null;

    public OtherUserAddressAdapter(List<ClassOtherUserAddress> mydata) {
        data = mydata;
    }

    public void SetItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the item view itself. The
        // parent is still passed so the item layout's size params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_user_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherUserAddressAdapter.ViewHolder holder, int position) {
        holder.bind(data.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of one address card. All lookups and typeface setup happen in the
     * constructor, so bind, which runs again whenever a holder is reused, only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView TextView_AddressTitle;
        private TextView TextView_FullName;
        private TextView TextView_FullName_Title;
        private TextView TextView_Phone;
        private TextView TextView_Phone_Title;
        private TextView TextView_CityCode;
        private TextView TextView_CityCode_Title;
        private TextView TextView_StateCity;
        private TextView TextView_StateCity_Title;
        private TextView TextView_Mobile;
        private TextView TextView_Mobile_Title;
        private TextView TextView_PostCode;
        private TextView TextView_PostCode_Title;
        private TextView TextView_Address;
        private TextView TextView_Address_Title;
        private Button Button_Edit;
        private Button Button_Delete;
        private ImageView ImageView_CheckBox;

        public ViewHolder(View itemView) {
            super(itemView);

            // Title labels get the regular shared typeface and value fields get the bold one,
            // except the address value, which uses the regular one.
            TextView_AddressTitle = itemView.findViewById(R.id.TextView_AddressTitle);
            TextView_AddressTitle.setTypeface(MainActivity.IRANSansMobile);

            TextView_FullName_Title = itemView.findViewById(R.id.TextView_FullName_Title);
            TextView_FullName_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_FullName = itemView.findViewById(R.id.TextView_FullName);
            TextView_FullName.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Phone_Title = itemView.findViewById(R.id.TextView_Phone_Title);
            TextView_Phone_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_Phone = itemView.findViewById(R.id.TextView_Phone);
            TextView_Phone.setTypeface(MainActivity.IranYekanWebBold);

            TextView_CityCode_Title = itemView.findViewById(R.id.TextView_CityCode_Title);
            TextView_CityCode_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_CityCode = itemView.findViewById(R.id.TextView_CityCode);
            TextView_CityCode.setTypeface(MainActivity.IranYekanWebBold);

            TextView_StateCity_Title = itemView.findViewById(R.id.TextView_StateCity_Title);
            TextView_StateCity_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_StateCity = itemView.findViewById(R.id.TextView_StateCity);
            TextView_StateCity.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Mobile_Title = itemView.findViewById(R.id.TextView_Mobile_Title);
            TextView_Mobile_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_Mobile = itemView.findViewById(R.id.TextView_Mobile);
            TextView_Mobile.setTypeface(MainActivity.IranYekanWebBold);

            TextView_PostCode_Title = itemView.findViewById(R.id.TextView_PostCode_Title);
            TextView_PostCode_Title.setTypeface(MainActivity.IRANSansMobile);

            TextView_PostCode = itemView.findViewById(R.id.TextView_PostCode);
            TextView_PostCode.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Address = itemView.findViewById(R.id.TextView_Address);
            TextView_Address.setTypeface(MainActivity.IRANSansMobile);

            TextView_Address_Title = itemView.findViewById(R.id.TextView_Address_Title);
            TextView_Address_Title.setTypeface(MainActivity.IRANSansMobile);

            Button_Edit = itemView.findViewById(R.id.Button_Edit);

            Button_Delete = itemView.findViewById(R.id.Button_Delete);

            ImageView_CheckBox = itemView.findViewById(R.id.ImageView_CheckBox);

            // Optional rows are switched to VISIBLE only when the configured required-field list
            // contains their key; otherwise they keep the visibility from the layout. This runs
            // once per holder, so a later configuration change does not affect holders already
            // created.
            if (MainActivity.Configiguration.RequiredFiledRegister.contains("CityCode"))
                ((LinearLayout) itemView.findViewById(R.id.LinearLayout_CityCode)).setVisibility(View.VISIBLE);
            if (MainActivity.Configiguration.RequiredFiledRegister.contains("Phone"))
                ((LinearLayout) itemView.findViewById(R.id.LinearLayout_Phone)).setVisibility(View.VISIBLE);
            if (MainActivity.Configiguration.RequiredFiledRegister.contains("StateCity"))
                ((LinearLayout) itemView.findViewById(R.id.LinearLayout_StateCity)).setVisibility(View.VISIBLE);
            if (MainActivity.Configiguration.RequiredFiledRegister.contains("Postcode"))
                ((LinearLayout) itemView.findViewById(R.id.LinearLayout_Postcode)).setVisibility(View.VISIBLE);
        }

        public void bind(final ClassOtherUserAddress item, final OnItemClickListener listener) {
            // Holders are reused for different positions, so Delete is made visible again here
            // before the ID check below may hide it.
            Button_Delete.setVisibility(View.VISIBLE);

            TextView_AddressTitle.setText(item.AddressTitle);
            TextView_FullName.setText(item.FullName);
            TextView_CityCode.setText(item.CityCode);
            TextView_Phone.setText(item.Phone);
            TextView_Mobile.setText(item.Mobile);
            // Joins state and city with commas and appends the zone only when ZoneID is non-zero.
            // For example, state A and city B with ZoneID 0 give "A,B", while ZoneID 5 with zone C
            // gives "A,B,C".
            TextView_StateCity.setText(item.StateName + "," + item.CityName + (item.ZoneID == 0 ? "" : "," + item.ZoneName));
            TextView_PostCode.setText(item.Postcode);
            TextView_Address.setText(item.Address);

            // Clears the check mark and sets the title backgrounds and the address text to the
            // unselected color before the selection test. This keeps a reused holder from carrying
            // the previous item's highlight in these views.
            ImageView_CheckBox.setImageResource(0);
            TextView_AddressTitle.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_FullName_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_CityCode_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_Phone_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_Mobile_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_StateCity_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_PostCode_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_Address_Title.setBackgroundColor(itemView.getResources().getColor(R.color.color_text_unselected));
            TextView_Address.setTextColor(itemView.getResources().getColor(R.color.color_text_unselected));

            // The row counts as selected when a selection exists and its OtherUserAddressID equals
            // this item's; with both IDs 0 the row is selected too. A null selection leaves every
            // row unselected.
            if (OrderDeliveryAddressActivity.SelectedOtherUserAddress != null && OrderDeliveryAddressActivity.SelectedOtherUserAddress.OtherUserAddressID == item.OtherUserAddressID ||
                    OrderDeliveryAddressActivity.SelectedOtherUserAddress != null && OrderDeliveryAddressActivity.SelectedOtherUserAddress.OtherUserAddressID == 0 && item.OtherUserAddressID == 0) {
                ImageView_CheckBox.setImageResource(R.drawable.ic_check_black);

                TextView_AddressTitle.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_Address.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_Address_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_FullName.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_FullName_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_Phone.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_Phone_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_CityCode.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_CityCode_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_Mobile.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_Mobile_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_StateCity.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_StateCity_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));

                TextView_PostCode.setTextColor(itemView.getResources().getColor(R.color.color_text_selected));
                TextView_PostCode_Title.setBackgroundColor(itemView.getResources().getColor(R.color.colorPrimaryDark));
            }
            // Items whose OtherUserAddressID is 0 get no Delete button.
            if (item.OtherUserAddressID == 0)
                Button_Delete.setVisibility(View.GONE);

            // The three handlers capture this item and the listener passed in, replacing any
            // handlers from an earlier bind. A tap on the card reports Select, and the two buttons
            // report Edit and Delete.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, TypeSelect.Select);
                }
            });

            Button_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, TypeSelect.Edit);
                }
            });

            Button_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item, TypeSelect.Delete);
                }
            });
        }
    }


    /**
     * Tells the listener which action a callback stands for; this adapter sends Select, Edit and
     * Delete.
     */
    public enum TypeSelect {
        Delete,
        Edit,
        Select,
        LongSelect,
        New
    }

    /**
     * Implemented by the screen that owns the list, which receives the tapped item itself rather
     * than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassOtherUserAddress item, TypeSelect typeSelect);
    }
}
