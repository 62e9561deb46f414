/*
 * Binds a list of ClassViewItem records into product rows, each built from the item_row layout,
 * for a RecyclerView. Each row shows the name, codes, a price chosen by the item's price type
 * (with an optional crossed-out old price), a stock line, a rating, a favourite icon and a
 * thumbnail carousel. It also shows the quantity already in the basket, found by item code in the
 * static MainActivity.BasketClassOrderItem list. The adapter itself changes no basket data: plus,
 * minus, add, image, favourite and basket clicks are passed to listeners set through the Set...
 * methods, and those fields are read only when a click happens. Several rules come from
 * MainActivity statics, such as the currency setting, BaseURL, the fonts and
 * AllowShowResurantMenu.
 */
package com.zallenix.eshopapp.ItemForm;

import android.app.Activity;
import android.graphics.Paint;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.PopupAddItemKeyPad;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so the count, the bound rows and ChangeFavorite all see the
     * caller's list as it is when they run.
     */
    private List<ClassViewItem> data;
    private final OnItemClickListener listener;
    private OnPlusClickListener listenerPlus;
    private OnMinusClickListener listenerMinus;
    private OnAddClickListener listenerAdd;
    private OnImageClickListener listenerImage;
    /**
     * Favourite and basket listeners start as null and are checked before use, so rows work
     * without them.
     */
    private OnFavoriteClickListener listenerFavorite = null;
    private OnBasketClickListener listenerBasket = null;
    /**
     * Context for the PopupAddItemKeyPad that the add button and the unit total open.
     */
    private Activity activity;

    /***
     * Set On CarouselView Item Click (CarouselView)
     * @param listenerImage Listener Image Click
     */
    public void SetOnImageClick(OnImageClickListener listenerImage) {
        this.listenerImage = listenerImage;
    }

    /***
     * Set On Plus Add Item Click
     * @param listenerPlus Listener Plus Click
     */
    public void SetOnPlusClick(OnPlusClickListener listenerPlus){
        this.listenerPlus=listenerPlus;
    }

    /***
     * Set On Add Item Click
     * @param listenerAdd Listener Add Click
     */
    public void SetOnAddClick(OnAddClickListener listenerAdd){
        this.listenerAdd=listenerAdd;
    }

    /***
     * Set On Minus Remove Item Click
     * @param listenerMinus Listener Minus Click
     */
    public void SetOnMinusClick(OnMinusClickListener listenerMinus){
        this.listenerMinus=listenerMinus;
    }

    /***
     * Create Adapter (Activity,List<ClassViewItem>,OnItemClickListener)
     * @param data Data List
     */
    public ItemAdapter(Activity activity, List<ClassViewItem> data, OnItemClickListener listener) {
        super();
        this.data = data;
        this.listener = listener;
        this.activity = activity;
    }

    /***
     * Set On Favorite Click
     * @param listenerFavorite Listener Favorite Click
     */
    public void SetOnFavoriteClick(OnFavoriteClickListener listenerFavorite) {
        this.listenerFavorite = listenerFavorite;
    }

    /***
     * Set On Basket Click
     * @param listenerBasket Listener Basket Click
     */
    public void SetOnBasketClick(OnBasketClickListener listenerBasket) {
        this.listenerBasket = listenerBasket;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passes false as the attach flag because RecyclerView attaches the row itself; the parent
        // is still given so the layout parameters resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        Permission();
        return new ViewHolder(view);
    }

    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Every row gets the same adapter-level item click listener given to the constructor.
        viewHolder.bind(data.get(position), listener);
    }

    /**
     * Non-static inner class so click handlers can reach the adapter's listener fields and
     * activity at click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Basket quantity and Baste of the bound item, reset and refilled on every bind; the click
         * handlers read these fields when clicked, not values copied at bind time.
         */
        private Double Total = 0.0;
        private Double Baste=0.0;
        private LinearLayout LinearLayout_ButtonPlusMinus;
        private TextView TextView_Minus_Total, TextView_Plus_Total, BasketTotal, TextView_ItemCode, itemName, price, PriceDiscount, TextView_Rate_Title, TextView_Rate_Total,TextView_UnitTotal,TextView_StatusRemain,TextView_CodeFani;
        private CarouselView carouselView;
        private RelativeLayout RelativeLayout_Basket;
        private LinearLayout LinearLayout_Rate;
        private ImageView ImageView_Rate, ImageView_Favorite;
        private Button Button_Add_ToBasket;
        /**
         * Looks up every view once per holder and sets the MainActivity typefaces, so bind only
         * changes text, visibility and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            carouselView = itemView.findViewById(R.id.carouselView);
            Button_Add_ToBasket = itemView.findViewById(R.id.Button_Add_ToBasket);
            Button_Add_ToBasket.setTypeface(MainActivity.IRANSansMobile);
            LinearLayout_ButtonPlusMinus = itemView.findViewById(R.id.LinearLayout_ButtonPlusMinus);

            TextView_StatusRemain = itemView.findViewById(R.id.TextView_StatusRemain);
            TextView_StatusRemain.setTypeface(MainActivity.IRANSansMobile);

            TextView_Minus_Total = itemView.findViewById(R.id.TextView_Minus_Total);
            TextView_Plus_Total = itemView.findViewById(R.id.TextView_Plus_Total);
            itemName = itemView.findViewById(R.id.itemName);
            price = itemView.findViewById(R.id.price);
            PriceDiscount = itemView.findViewById(R.id.PriceDiscount);
            // Adds the strike-through flag to the existing paint flags, so the old price is drawn
            // crossed out without losing other flags.
            PriceDiscount.setPaintFlags(PriceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView_UnitTotal=itemView.findViewById(R.id.TextView_UnitTotal);
            TextView_UnitTotal.setTypeface(MainActivity.IranYekanWebBold);

            TextView_Rate_Title = itemView.findViewById(R.id.TextView_Rate_Title);
            TextView_Rate_Total = itemView.findViewById(R.id.TextView_Rate_Total);
            TextView_Rate_Title.setTypeface(MainActivity.IRANSansMobile);
            TextView_Rate_Total.setTypeface(MainActivity.IranYekanWebBold);

            TextView_ItemCode = itemView.findViewById(R.id.TextView_ItemCode);
            TextView_ItemCode.setTypeface(MainActivity.IRANSansMobile);

            TextView_CodeFani=itemView.findViewById(R.id.TextView_CodeFani);
            TextView_CodeFani.setTypeface(MainActivity.IRANSansMobile);

            itemName.setTypeface(MainActivity.IRANSansMobile);
            price.setTypeface(MainActivity.IranYekanWebBold);
            PriceDiscount.setTypeface(MainActivity.IranYekanWebBold);

            RelativeLayout_Basket = itemView.findViewById(R.id.RelativeLayout_Basket);
            BasketTotal = itemView.findViewById(R.id.BasketTotal);
            BasketTotal.setTypeface(MainActivity.IranYekanWebBold);
            ImageView_Rate = itemView.findViewById(R.id.ImageView_Rate);
            ImageView_Favorite = itemView.findViewById(R.id.ImageView_Favorite);
            LinearLayout_Rate = itemView.findViewById(R.id.LinearLayout_Rate);
        }

        /**
         * Sets every view each time, because a recycled holder still carries the state of the last
         * item it showed.
         */
        public void bind(final ClassViewItem item, final OnItemClickListener listener) {
            //Set Default
            Total = 0.0;
            Baste=0.0;
            String ImageURL = item.ImagePathName;
            String ItemName = item.ItemName;
            // Price1 is the default; TypePrice 1 to 4 picks Price1 to Price4 and 5 to 7 picks
            // ConsumerPrice, ConsumerPrice1 or ConsumerPrice2, so for example TypePrice 6 shows
            // ConsumerPrice1 and an unknown type such as 9 keeps Price1.
            Double Price = item.Price1;
            if (item.TypePrice == 1)
                Price = item.Price1;
            if (item.TypePrice == 2)
                Price = item.Price2;
            if (item.TypePrice == 3)
                Price = item.Price3;
            if (item.TypePrice == 4)
                Price = item.Price4;

            if (item.TypePrice == 5)
                Price = item.ConsumerPrice;
            if (item.TypePrice == 6)
                Price = item.ConsumerPrice1;
            if (item.TypePrice == 7)
                Price = item.ConsumerPrice2;
            TextView_ItemCode.setText("شناسه محصول : " + item.ItemCode);
            // Hidden and emptied first, so the technical code shows only when this item's CodeFani
            // is non-empty.
            TextView_CodeFani.setVisibility(View.INVISIBLE);
            TextView_CodeFani.setText("");
            if(item.CodeFani.length()>0)
            {
                TextView_CodeFani.setText("کد فنی : " + item.CodeFani);
                TextView_CodeFani.setVisibility(View.VISIBLE);
            }

            itemName.setText(ItemName);

            // When CurrencyToman is set the stored price is divided by 10, so 25000 is shown as
            // 2500; otherwise it is divided by 1 and shown as stored.
            if(Price==0)
                Price=0.0;
            else
                Price = Price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1);
            // With a discount the normal price goes to the crossed-out view and PriceDiscount,
            // scaled by the same currency rule, becomes the main price; for example Price 1000 and
            // PriceDiscount 800 with CurrencyToman set show 100 struck through and 80 as the
            // price.
            if (item.HasDiscount) {
                PriceDiscount.setVisibility(View.VISIBLE);
                PriceDiscount.setText(Tools.DoubleToString(Price));

                if(item.PriceDiscount==0)
                    Price=0.0;
                else
                    Price = item.PriceDiscount / (MainActivity.Configiguration.CurrencyToman ? 10 : 1);

                price.setText(Tools.DoubleToString(Price));

            } else {
                // Without a discount the crossed-out view is hidden with INVISIBLE, which keeps
                // its space, and the chosen price is the only one shown.
                PriceDiscount.setText("0");
                price.setText(Tools.DoubleToString(Price));
                PriceDiscount.setVisibility(View.INVISIBLE);
            }

            // ShowItemRemain selects the stock display: 1 shows the amount, 2 shows in-stock or
            // out-of-stock text with a colour, and 3 hides the line; the line is shown first, as a
            // recycled row may have hidden it.
            TextView_StatusRemain.setVisibility(View.VISIBLE);
            if(item.ShowItemRemain==1){
                //Show Remain= Default
                TextView_StatusRemain.setText("موجودی : " + item.Remain);
            }
            else if(item.ShowItemRemain==2){
                //Show Remain=Exist or  Not Exist
                if(item.Remain<=0) {
                    TextView_StatusRemain.setText("موجود نیست");
                    TextView_StatusRemain.setTextColor(itemView.getResources().getColor(R.color.color_text_no_remain));
                }
                else{
                    TextView_StatusRemain.setText("موجود است");
                    TextView_StatusRemain.setTextColor(itemView.getResources().getColor(R.color.color_text_has_remain));
                }
            }
            else  if(item.ShowItemRemain==3){
                TextView_StatusRemain.setVisibility(View.GONE);
            }


            // Basket badge hidden and emptied by default; the basket loop below shows it only when
            // the item is found.
            RelativeLayout_Basket.setVisibility(View.GONE);
            BasketTotal.setText("");

            // Default images are set first so a recycled row does not keep another item's rating
            // or favourite icon.
            ImageView_Rate.setImageResource(R.drawable.rate_0);
            ImageView_Favorite.setBackgroundResource(R.drawable.ic_favorite);
            // intValue drops the fraction, so a rate of 3.7 shows rate_3; any value outside 1 to
            // 5, such as 0 or 6, keeps rate_0.
            int Rate = item.Rate.intValue();
            switch (Rate) {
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
            if (Rate > 0)
                LinearLayout_Rate.setVisibility(View.VISIBLE);
            // Boolean.TRUE.equals treats a null IsFavorite as not favourite instead of failing on
            // unboxing.
            if (Boolean.TRUE.equals(item.IsFavorite)) {
                ImageView_Favorite.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
            }

            // Only the first basket entry with the same ItemCode is used; its Total and Baste fill
            // the holder fields and both the badge and the unit total text.
            for (ClassOrderItem ForBas : MainActivity.BasketClassOrderItem) {
                if (!ForBas.ItemCode.equals(item.ItemCode))
                    continue;
                RelativeLayout_Basket.setVisibility(View.VISIBLE);
                Total = ForBas.Total;
                Baste=ForBas.Baste;
                BasketTotal.setText(Tools.NumberToString(Total));
                TextView_UnitTotal.setText( Tools.NumberToString(Total) + " " + item.UnitName);
                break;
            }
            // A quantity above zero swaps the add button for the plus and minus controls; zero
            // shows the add button again.
            if(Total>0){
                LinearLayout_ButtonPlusMinus.setVisibility(View.VISIBLE);
                Button_Add_ToBasket.setVisibility(View.GONE);
            }else {
                LinearLayout_ButtonPlusMinus.setVisibility(View.GONE);
                Button_Add_ToBasket.setVisibility(View.VISIBLE);
            }
            // When buying is not allowed the add button becomes INVISIBLE, keeping its space, even
            // if the line above made it visible.
            if(!item.AllowBuy){
                //Allow Buy
                Button_Add_ToBasket.setVisibility(View.INVISIBLE);
            }

            //=======================================LOAD IMAGES==========================
            carouselView.setPageCount(item.ImageTumbPathNames.size());
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    try {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(imageView.getContext()).load(MainActivity.BaseURL + item.ImageTumbPathNames.get(position)).into(imageView);


                    } catch (Exception ex) {
                    }

                }
            });
            // TotalRate is shown with String.valueOf, so the text is the plain number.
            TextView_Rate_Total.setText(String.valueOf(item.TotalRate));
            //*****************************Set Event********************************
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });

            // Without zero-stock buying, plus is forwarded only while Remain is above the basket
            // Total; for example Remain 5 and Total 4 calls onPlusClick, but Total 5 shows the
            // not-allowed toast. With AllowBuyItemByZero set, every click is forwarded.
            TextView_Plus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.AllowBuyItemByZero && item.Remain>Total)
                        listenerPlus.onPlusClick(item);
                    else {
                        if (item.AllowBuyItemByZero)
                            listenerPlus.onPlusClick(item);
                        else
                            Tools.ShowToast(itemView.getContext().getString(R.string.not_allow_more_than_remain_item),itemView.getContext());
                    }
                }
            });
            // Minus is forwarded only when a listener is set; any lower bound on the quantity is
            // left to the listener.
            TextView_Minus_Total.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerMinus != null)
                        listenerMinus.onMinusClick(item);
                }
            });
            // With AllowShowResurantMenu set, the add button follows the same stock rule as plus
            // and adds one step through onPlusClick; otherwise it opens a keypad popup so a larger
            // quantity can be entered.
            Button_Add_ToBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.AllowShowResurantMenu) {
                        if (!item.AllowBuyItemByZero && item.Remain>Total)
                            listenerPlus.onPlusClick(item);
                        else {
                            if (item.AllowBuyItemByZero)
                                listenerPlus.onPlusClick(item);
                            else
                                Tools.ShowToast(itemView.getContext().getString(R.string.not_allow_more_than_remain_item),itemView.getContext());
                        }
                    }
                    else {
                        //Display More Than 1 Quantity
                        PopupAddItemKeyPad popupAddItemKeyPad = new PopupAddItemKeyPad(activity);
                        // The keypad's OK result, quantity and Baste quantity, is passed with the
                        // item to onAddClick.
                        popupAddItemKeyPad.setOnOkClickListener(new PopupAddItemKeyPad.OnOkClickListener() {
                            @Override
                            public void OkClick(double quantity,double basteQuantity) {
                                listenerAdd.onAddClick(item,quantity,basteQuantity);
                            }
                        });
                        // Show gets the current Total, an upper value, TotalInBox and Baste; the
                        // upper value is Remain while stock limits apply, or -1.0 when zero-stock
                        // buying is allowed. When neither case holds, only the toast is shown and
                        // the popup is never displayed.
                        if (!item.AllowBuyItemByZero && item.Remain>Total)
                            popupAddItemKeyPad.Show(Total, item.Remain,item.TotalInBox,Baste);
                        else {
                            if (item.AllowBuyItemByZero)
                                popupAddItemKeyPad.Show(Total, -1.0,item.TotalInBox,Baste);
                            else
                                Tools.ShowToast(itemView.getContext().getString(R.string.not_allow_more_than_remain_item),itemView.getContext());
                        }

                    }
                }
            });
            // Tapping any carousel page reports the item, not the page position, and only when an
            // image listener is set.
            carouselView.setImageClickListener(new ImageClickListener() {
                @Override
                public void onClick(int position) {
                    if(listenerImage!=null)
                        listenerImage.onImageClick(item);
                }
            });

            // The favourite tap is only reported here; ChangeFavorite updates the flag in the
            // data, and the icon changes only when the row is bound again.
            ImageView_Favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listenerFavorite!=null)
                        listenerFavorite.onFavoriteClick(item);
                }
            });
            // The basket badge reports a click without the item, so the listener is told only that
            // the basket was tapped.
            RelativeLayout_Basket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listenerBasket!=null)
                        listenerBasket.onBasketClick();
                }
            });

            // This runs after the basket lookup, so when zero-stock buying is not allowed and
            // nothing is left, the plus and minus controls are hidden even if the item is already
            // in the basket; otherwise they are shown again, as a recycled row may have hidden them.
            if(!item.AllowBuyItemByZero && item.Remain<=0){
                TextView_Plus_Total.setVisibility(View.GONE);
                TextView_Minus_Total.setVisibility(View.GONE);
            } else {
                TextView_Plus_Total.setVisibility(View.VISIBLE);
                TextView_Minus_Total.setVisibility(View.VISIBLE);
            }

            // Tapping the unit total opens the same keypad as the add button's non-menu branch,
            // with the same stock rule, so a basket quantity can be edited directly.
            TextView_UnitTotal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Display More Than 1 Quantity
                        PopupAddItemKeyPad popupAddItemKeyPad = new PopupAddItemKeyPad(activity);
                        popupAddItemKeyPad.setOnOkClickListener(new PopupAddItemKeyPad.OnOkClickListener() {
                            @Override
                            public void OkClick(double quantity,double basteQuantity) {
                                listenerAdd.onAddClick(item,quantity,basteQuantity);
                            }
                        });
                        if (!item.AllowBuyItemByZero && item.Remain>Total)
                            popupAddItemKeyPad.Show(Total, item.Remain,item.TotalInBox,Baste);
                        else {
                            if (item.AllowBuyItemByZero)
                                popupAddItemKeyPad.Show(Total, -1.0,item.TotalInBox,Baste);
                            else
                                Tools.ShowToast(itemView.getContext().getString(R.string.not_allow_more_than_remain_item),itemView.getContext());
                        }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size, so items the caller adds or removes count only
        // after the caller notifies the adapter.
        return data.size();
    }

    /**
     * Finds the first row whose ItemCode matches the given item and flips its IsFavorite, treating
     * null as false so it becomes true. It does not notify the adapter, so the icon updates when
     * that row is bound again.
     */
    public void ChangeFavorite(final ClassViewItem item) {
        for (ClassViewItem ForClassViewItem : data) {
            if (ForClassViewItem.ItemCode.equals(item.ItemCode)) {
                ForClassViewItem.IsFavorite = !Boolean.TRUE.equals(ForClassViewItem.IsFavorite);
                break;
            }
        }
    }

    /**
     * The single required callback, given to the constructor, for a tap on the row itself.
     */
    public interface OnItemClickListener {
        void onItemClick(ClassViewItem item);
    }

    /**
     * Receives the item with the quantity and Baste quantity confirmed in the keypad popup.
     */
    public interface OnAddClickListener {
        void onAddClick(ClassViewItem item,double quantity,double basteQuantity);
    }

    public interface OnPlusClickListener {
        void onPlusClick(ClassViewItem item);
    }

    public interface OnMinusClickListener {
        void onMinusClick(ClassViewItem item);
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(ClassViewItem item);
    }

    /**
     * Takes no arguments because the basket badge click is not tied to an item.
     */
    public interface OnBasketClickListener {
        void onBasketClick();
    }

    /**
     * Called for a tap on any carousel page; the page position is not passed on.
     */
    public interface OnImageClickListener {
        void onImageClick(ClassViewItem item);
    }
}
