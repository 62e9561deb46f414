/*
 * Feeds a RecyclerView with offer cards inflated from item_offer_card, filling each card from a
 * ClassViewItem in bind. It always shows Price1, writing the same value to both price views, one
 * of which is struck through. Rate, favourite and basket state are reset first and then derived,
 * and the basket lookup scans the shared MainActivity.BasketClassOrderItem list by ItemCode.
 * onBindViewHolder raises the end-scroll callback on the last row of a list whose size is a
 * multiple of 20.
 */
package com.zallenix.eshopapp.Item;

import android.graphics.Paint;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.List;

public class MainItemOfferAdapter extends RecyclerView.Adapter<MainItemOfferAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the owner makes to the list appear only after a notify call.
     */
    private List<ClassViewItem> data;
    private OnItemClickListener listener = null;
    private OnEndScrollListener endScrollListener = null;

    public MainItemOfferAdapter(List<ClassViewItem> data) {
        this.data = data;
    }

    public void SetOnItemClick(OnItemClickListener _listener) {
        this.listener = _listener;
    }

    public void SetOnEndScroll(OnEndScrollListener _listener) {
        this.endScrollListener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offer_card, parent, false);
        // Applies a permit-all StrictMode policy to the calling thread on every holder creation;
        // the policy persists on that thread until replaced.
        Permission();
        return new ViewHolder(v);
    }
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassViewItem item = data.get(position);
        holder.bind(item, listener);
        if (endScrollListener != null) {
            // With 20 items the callback fires when position 19 binds; with 25 items it never
            // fires, because 25 % 20 is not 0.
            if (data.size() % 20 == 0 && data.size() - 1 == position) {
                endScrollListener.onEndScroll();
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(ClassViewItem item);
    }

    public interface OnEndScrollListener {
        void onEndScroll();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView itemName, price, price_offer;
        private RelativeLayout RelativeLayout_Basket;
        private TextView BasketTotal;
        private ImageView ImageView_Rate,ImageView_Favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
            price_offer = itemView.findViewById(R.id.price_offer);
            itemName.setTypeface(MainActivity.IRANSansMobile);
            price.setTypeface(MainActivity.IranYekanWebBold);
            price_offer.setTypeface(MainActivity.IranYekanWebBold);
            // Adds strike-through to price, using price_offer's current paint flags as the base
            // value.
            price.setPaintFlags(price_offer.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            RelativeLayout_Basket = itemView.findViewById(R.id.RelativeLayout_Basket);
            BasketTotal = itemView.findViewById(R.id.BasketTotal);
            BasketTotal.setTypeface(MainActivity.IranYekanWebBold);

            ImageView_Rate = itemView.findViewById(R.id.ImageView_Rate);
            ImageView_Favorite = itemView.findViewById(R.id.ImageView_Favorite);

        }

        public void bind(final ClassViewItem item, final OnItemClickListener listener) {
            String _imagePathName = item.ImagePathName;
            String _itemName = item.ItemName;
            Double _price1 = item.Price1;
            itemName.setText(_itemName);
            // Both views get Price1, so no TypePrice or discount field affects what this card
            // shows.
            price.setText(Tools.DoubleToString(_price1));
            price_offer.setText(Tools.DoubleToString(_price1));

            // The panel and icons are reset before they are derived, so a recycled card drops the
            // previous item's rate, favourite and basket state.
            RelativeLayout_Basket.setVisibility(View.GONE);
            ImageView_Rate.setImageResource(R.drawable.rate_0);
            ImageView_Favorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            switch (item.Rate.intValue()) {
                case 1:
                    ImageView_Rate.setImageResource(R.drawable.rate_1);
                    break;
                case 2:
                    ImageView_Rate.setImageResource(R.drawable.rate_2);
                    break;
                case 3:
                    ImageView_Rate.setImageResource(R.drawable.rate_3);
                    break;
                case 4:
                    ImageView_Rate.setImageResource(R.drawable.rate_4);
                    break;
                case 5:
                    ImageView_Rate.setImageResource(R.drawable.rate_5);
                    break;
            }
            if(Boolean.TRUE.equals(item.IsFavorite))
                ImageView_Favorite.setImageResource(R.drawable.ic_favorite_black_24dp);

            // The same first-match basket scan by ItemCode as in the main adapter, except that
            // Total is formatted with DoubleToString.
            for (ClassOrderItem oi : MainActivity.BasketClassOrderItem) {
                if (oi.ItemCode.equals(item.ItemCode)) {
                    RelativeLayout_Basket.setVisibility(View.VISIBLE);
                    BasketTotal.setText(Tools.DoubleToString(oi.Total));
                    break;
                }
            }

            // A null path clears the image, so a recycled card shows no earlier item's picture.
            if (_imagePathName != null)  {
                try {
                    // Glide loads BaseURL plus the relative path asynchronously; an exception
                    // thrown while starting the request is ignored.
                    Glide.with(itemView.getContext())
                            .load(MainActivity.BaseURL + _imagePathName)
                            .into(image);
                } catch (Exception ex) {
                }
            } else {
                Glide.with(itemView.getContext()).clear(image);
            }

            // Replaced on every bind, capturing the listener passed in at that moment, so rows
            // bound before SetOnItemClick keep the older listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
