/*
 * Feeds a RecyclerView with product cards built from a list of ClassViewItem, inflating item_card
 * for each holder and filling it in bind. bind picks one of seven prices by the item's TypePrice,
 * shows the undiscounted price struck through beside PriceDiscount when HasDiscount is set, sets
 * the rate and favourite icons, and shows the basket count when the shared
 * MainActivity.BasketClassOrderItem list holds the same ItemCode. onBindViewHolder also fires the
 * end-scroll callback on the last row when the list size is a multiple of 20, so the owner can
 * request more rows. The list is held by reference, so the owner must call a notify method after
 * changing it.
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

public class MainItemAdapter extends RecyclerView.Adapter<MainItemAdapter.ViewHolder> {
    private List<ClassViewItem> data;
    private OnItemClickListener listener = null;
    /**
     * Typed with the offer adapter's listener interface; set through SetOnEndScroll and called
     * only from onBindViewHolder.
     */
    private MainItemOfferAdapter.OnEndScrollListener endScrollListener = null;
    /**
     * Read once per holder in the ViewHolder constructor; when true, both price views are made
     * visible there, otherwise the layout's own visibility stands.
     */
    private boolean IsShowDiscount = false;

    public MainItemAdapter(List<ClassViewItem> data, boolean IsShowDiscount) {
        this.data = data;
        this.IsShowDiscount=IsShowDiscount;
    }

    public void SetOnItemClick(OnItemClickListener _listener) {
        this.listener = _listener;
    }

    public void SetOnEndScroll(MainItemOfferAdapter.OnEndScrollListener _listener) {
        this.endScrollListener = _listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card, parent, false);
        // Sets a permit-all StrictMode thread policy on the calling thread each time a holder is
        // created; the policy is per thread and stays in force until replaced.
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
            // Fires only on the last row, and only when the size is an exact multiple of 20: with
            // 40 items it fires when position 39 binds, while with 37 items it never fires. It can
            // fire again whenever that last row is rebound.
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
        private TextView itemName,TextView_Price,TextView_DiscountPrice;
        private RelativeLayout RelativeLayout_Basket;
        private TextView BasketTotal;
        private ImageView ImageView_Rate,ImageView_Favorite;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            itemName = itemView.findViewById(R.id.itemName);
            TextView_Price = itemView.findViewById(R.id.TextView_Price);
            TextView_DiscountPrice = itemView.findViewById(R.id.TextView_DiscountPrice);
            itemName.setTypeface(MainActivity.IRANSansMobile);
            TextView_Price.setTypeface(MainActivity.IranYekanWebBold);
            TextView_DiscountPrice.setTypeface(MainActivity.IranYekanWebBold);
            // The strike-through goes on the view that bind fills with the undiscounted price, so
            // that amount appears crossed out.
            TextView_DiscountPrice.setPaintFlags(TextView_DiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (IsShowDiscount) {
                TextView_Price.setVisibility(View.VISIBLE);
                TextView_DiscountPrice.setVisibility(View.VISIBLE);
            }

            RelativeLayout_Basket = itemView.findViewById(R.id.RelativeLayout_Basket);
            BasketTotal = itemView.findViewById(R.id.BasketTotal);
            BasketTotal.setTypeface(MainActivity.IranYekanWebBold);

            ImageView_Rate = itemView.findViewById(R.id.ImageView_Rate);
            ImageView_Favorite = itemView.findViewById(R.id.ImageView_Favorite);
        }

        public void bind(final ClassViewItem item, final OnItemClickListener listener) {
            String _imagePathName = item.ImagePathName;
            String _itemName = item.ItemName;
            // Starts at 0.0 so that the name, icons and image are still set if the price block
            // throws, since the catch below swallows the exception.
            Double _price= 0.0;
            try {
                Double _price1 = item.Price1;
                Double _price2 = item.Price2;
                Double _price3 = item.Price3;
                Double _price4 = item.Price4;

                Double consumer_Price = item.ConsumerPrice;
                Double consumer_Price1 = item.ConsumerPrice1;
                Double consumer_Price2 = item.ConsumerPrice2;
                // Price1 is the fallback, so a TypePrice outside 1 to 7 keeps it: TypePrice 0
                // shows Price1, while TypePrice 6 shows ConsumerPrice1.
                _price = _price1;
                if (item.TypePrice == 1)
                    _price = _price1;
                if (item.TypePrice == 2)
                    _price = _price2;
                if (item.TypePrice == 3)
                    _price = _price3;
                if (item.TypePrice == 4)
                    _price = _price4;
                if (item.TypePrice == 5)
                    _price = consumer_Price;
                if (item.TypePrice == 6)
                    _price = consumer_Price1;
                if (item.TypePrice == 7)
                    _price = consumer_Price2;

                // Both price texts are written on every bind, so a recycled holder never shows a
                // previous item's prices.
                if (item.HasDiscount) {
                    // With a discount, the chosen price goes to the struck view and PriceDiscount
                    // to the main view; a price of 100 with a PriceDiscount of 80 shows 80 with
                    // 100 crossed out.
                    TextView_DiscountPrice.setText(Tools.DoubleToString(_price));
                    TextView_Price.setText(Tools.DoubleToString(item.PriceDiscount));
                } else {
                    TextView_DiscountPrice.setText("");
                    TextView_Price.setText(Tools.DoubleToString(_price));
                }

            } catch (Exception ex) {

            }
            itemName.setText(_itemName);
            // The basket panel, rate icon and favourite icon are reset to defaults before they are
            // derived, so a recycled holder does not keep another item's state.
            RelativeLayout_Basket.setVisibility(View.GONE);
            ImageView_Rate.setImageResource(R.drawable.rate_0);
            ImageView_Favorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            // Rates 1 to 5 each pick a matching drawable; any other value, such as 0 or 6, keeps
            // the rate_0 set just above.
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
            // Boolean.TRUE.equals treats a null IsFavorite as not a favourite.
            if(Boolean.TRUE.equals(item.IsFavorite))
                ImageView_Favorite.setImageResource(R.drawable.ic_favorite_black_24dp);

            // Linear scan of the shared basket: the first order line with an equal ItemCode shows
            // the panel with its Total, and any later lines with the same code are ignored.
            for (ClassOrderItem oi : MainActivity.BasketClassOrderItem) {
                if (oi.ItemCode.equals(item.ItemCode)) {
                    RelativeLayout_Basket.setVisibility(View.VISIBLE);
                    BasketTotal.setText(Tools.NumberToString(oi.Total));
                    break;
                }
            }

            // A null path clears the image, so a recycled holder shows no previous bitmap.
            if (_imagePathName != null) {
                try {
                    // Prefixes the relative path with MainActivity.BaseURL; Glide loads
                    // asynchronously, and any exception thrown while starting the request is
                    // swallowed.
                    Glide.with(itemView.getContext())
                            .load(MainActivity.BaseURL + _imagePathName)
                            .into(image);
                } catch (Exception ex) {
                }
            } else {
                Glide.with(itemView.getContext()).clear(image);
            }

            // A new click listener replaces the previous one on every bind. It captures the
            // listener passed in at bind time, so a listener set later applies only to rows bound
            // after that.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
