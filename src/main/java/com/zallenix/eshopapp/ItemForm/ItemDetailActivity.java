/*
 * Shows one catalog item, read from the static ItemActivity.SelectedClassViewItem, and lets the
 * user change that item's line in the shared static basket MainActivity.BasketClassOrderItem. Init
 * binds every view, fills in the name, price, description and images, and wires the plus, minus,
 * keypad, favorite, rating and basket-bar controls. Each basket change goes through
 * AddItemToBasket, RemoveItemOfBasket or RemoveItemOfBasketFinal, and each of these ends in
 * InitBsaket. InitBsaket recomputes the order sum and calls CheckShowHideBasket, which sets the
 * visible controls from the item's basket line. Adding a favorite is the only network call; it is
 * sent through Retrofit and guarded by IsSyncing.
 */
package com.zallenix.eshopapp.ItemForm;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.UserRateActivity;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.PopupAddItemKeyPad;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for the item chosen in ItemActivity. It keeps no item of its own, so every handler reads
 * ItemActivity.SelectedClassViewItem at the moment it runs. The basket it edits is the list also
 * read by OrderItemActivity, through ShowBasketForm.
 */
public class ItemDetailActivity extends AppCompatActivity {

    /**
     * Created on the first ShowLoading call and reused after that, so one waiting popup serves
     * every request.
     */
    private PopupWaiting popupWaiting = null;
    /**
     * Bar linking to the basket form. Its visibility is set both by the keypad callbacks and by
     * CheckShowHideBasket; the later call wins.
     */
    private RelativeLayout RelativeLayout_Basket;
    private ImageView ImageView_Favorite;

    private TextView TextView_Plus_Total;
    private TextView TextView_Minus_Total;
    private Button Button_Add_ToBasket;
    private TextView TextView_UnitTotal;
    private TextView TextView_ItemCode;
    private TextView TextView_ItemCodeTitle;
    private TextView TextView_CodeFani;
    private TextView TextView_SumOrder;
    private TextView BasketTotal;
    private Button Button_add_favorite;
    private ImageView ImageViewItem;

    private TextView TextView_Rate_Title;
    private TextView TextView_Rate_Total;
    private Button Button_Add_Rate;
    /**
     * True while an add-favorite request is in flight. AddFavorite ignores taps while it is set,
     * and both Retrofit callbacks clear it.
     */
    private boolean IsSyncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception thrown from layout inflation or Init is swallowed here, so a failure
        // leaves a partly initialised screen rather than a crash. App.AddForm is reached only when
        // Init completes.
        try {
            setContentView(R.layout.content_item_detail_activity);

            Tools.ForceRTLIfSupported(this);

            Init();

            App.AddForm(this);

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);
        // The shared search menu is reused: its back item closes this activity, and its search
        // view is hidden because this screen has nothing to search.
        MenuItem menuItem = menu.findItem(R.id.menu_back);
        menuItem.setVisible(true);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ItemDetailActivity.this.finish();

                return false;
            }
        });

        menu.findItem(R.id.menu_search_view).setVisible(false);

        return true;
    }

    /**
     * Views must be bound before any code that touches them runs. For this reason
     * CheckShowHideBasket, InitBsaket and LoadOtherItemImage come last, after the plus and minus
     * views are bound further down.
     */
    private void Init() {
        Button_Add_ToBasket = findViewById(R.id.Button_Add_ToBasket);
        Button_Add_ToBasket.setTypeface(MainActivity.IRANSansMobile);

        TextView_ItemCode = findViewById(R.id.TextView_ItemCode);
        TextView_ItemCode.setTypeface(MainActivity.IRANSansMobile);

        TextView_UnitTotal = findViewById(R.id.TextView_UnitTotal);
        TextView_UnitTotal.setTypeface(MainActivity.IranYekanWebBold);

        TextView_ItemCodeTitle = findViewById(R.id.TextView_ItemCodeTitle);
        TextView_ItemCodeTitle.setTypeface(MainActivity.IRANSansMobile);

        TextView_CodeFani = findViewById(R.id.TextView_CodeFani);
        TextView_CodeFani.setTypeface(MainActivity.IRANSansMobile);

        TextView_Rate_Title = findViewById(R.id.TextView_Rate_Title);
        TextView_Rate_Title.setTypeface(MainActivity.IRANSansMobile);

        TextView_Rate_Total = findViewById(R.id.TextView_Rate_Total);
        TextView_Rate_Total.setTypeface(MainActivity.IranYekanWebBold);
        // TotalRate is shown as it comes, through String.valueOf, so a Double reads like "4.0".
        TextView_Rate_Total.setText(String.valueOf(ItemActivity.SelectedClassViewItem.TotalRate));

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        ImageView_Favorite = findViewById(R.id.ImageView_Favorite);

        Button_add_favorite = findViewById(R.id.Button_add_favorite);
        Button_add_favorite.setTypeface(MainActivity.IRANSansMobile);
        Button_add_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFavorite(ItemActivity.SelectedClassViewItem);
            }
        });

        Button_Add_Rate = findViewById(R.id.Button_Add_Rate);
        Button_Add_Rate.setTypeface(MainActivity.IRANSansMobile);
        Button_Add_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPopupCommentRate();
            }
        });

        // Boolean.TRUE.equals treats a null IsFavorite like false, so the add-favorite button
        // stays visible unless the flag is explicitly true.
        if(Boolean.TRUE.equals(ItemActivity.SelectedClassViewItem.IsFavorite))
        {
            ImageView_Favorite.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
            Button_add_favorite.setVisibility(View.GONE);
        }


        TextView textView_basket_title = findViewById(R.id.textView_basket_title);
        textView_basket_title.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_TitleBar_Description = findViewById(R.id.TextView_TitleBar_Description);
        TextView_TitleBar_Description.setTypeface(MainActivity.IRANSansMobile);

        BasketTotal = findViewById(R.id.BasketTotal);
        BasketTotal.setTypeface(MainActivity.IranYekanWebBold);

        ImageViewItem = findViewById(R.id.image);

        try {
            // The main image is loaded from MainActivity.BaseURL plus the item's relative path.
            // Without a path, the view keeps whatever the layout gives it.
            if (ItemActivity.SelectedClassViewItem.ImagePathName != null)
                Glide.with(this)
                        .load(MainActivity.BaseURL + ItemActivity.SelectedClassViewItem.ImagePathName)
                        .into(ImageViewItem);
        } catch (Exception ex) {

        }

        ImageViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No zoom until the picture has loaded: before that the view holds no bitmap.
                if (!(ImageViewItem.getDrawable() instanceof BitmapDrawable))
                    return;

                AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(ItemDetailActivity.this);

                // The dialog is sized from the visible window frame. Its width is used for both
                // the minimum width and the minimum height, so on a 1080-pixel-wide frame the zoom
                // layout is at least 1080 by 1080.
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

                LayoutInflater InflaterLayout = getLayoutInflater();
                View layout = InflaterLayout.inflate(R.layout.dialog_custom_layout, null);
                layout.setMinimumWidth(displayRectangle.width());
                layout.setMinimumHeight(displayRectangle.width());

                PhotoView photoView = layout.findViewById(R.id.imageView);
                TextView TextView_TitleZooming = layout.findViewById(R.id.TextView_TitleZooming);
                TextView_TitleZooming.setTypeface(MainActivity.IRANSansMobile);

                // The image view holds a BitmapDrawable here, checked above.
                photoView.setImageBitmap(((BitmapDrawable) ImageViewItem.getDrawable()).getBitmap());

                DialogBuilder.setView(layout);
                // The dialog is created before the title listener is attached, because that
                // listener needs the dialog instance to dismiss it.
                final AlertDialog mDialog = DialogBuilder.create();

                TextView_TitleZooming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

                //Dialog cancelable
                mDialog.setCanceledOnTouchOutside(true);
                //Show
                mDialog.show();
            }
        });

        TextView TextView_Description = findViewById(R.id.TextView_Description);
        TextView_Description.setTypeface(MainActivity.IRANSansMobile);

        TextView_ItemCode.setText(ItemActivity.SelectedClassViewItem.ItemCode);
        TextView_UnitTotal.setText(ItemActivity.SelectedClassViewItem.UnitName);
        // Tapping the unit text opens the quantity keypad. It behaves like the add-to-basket
        // button, except that here an entry of 0 removes the basket line directly.
        TextView_UnitTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final PopupAddItemKeyPad popupAddItemKeyPad = new PopupAddItemKeyPad(ItemDetailActivity.this);

                popupAddItemKeyPad.setOnOkClickListener(new PopupAddItemKeyPad.OnOkClickListener() {
                    @Override
                    public void OkClick(double EnteredTotal, double Baste) {
                        // A non-zero entry shows the plus and minus buttons and the basket bar; an
                        // entered 0 hides them all. The CheckShowHideBasket call reached through
                        // InitBsaket then sets the final state from the basket.
                        TextView_Minus_Total.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        TextView_Plus_Total.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        RelativeLayout_Basket.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        if (EnteredTotal != 0)
                            AddItemToBasket(ItemActivity.SelectedClassViewItem, EnteredTotal, Baste);
                        else
                            RemoveItemOfBasketFinal(ItemActivity.SelectedClassViewItem);
                    }
                });

                // The keypad is seeded with the item's current basket quantity and pack size, so
                // editing starts from what is already ordered. Both stay 0 when the item is not in
                // the basket.
                Double Total = 0.0;
                Double Baste = 0.0;
                for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
                    if (classOrderItem.ItemCode.equals(ItemActivity.SelectedClassViewItem.ItemCode)) {
                        Total = classOrderItem.Total;
                        Baste = classOrderItem.Baste;
                        break;
                    }
                }

                // For stock-limited items, the keypad opens only while stock exceeds the basket
                // quantity, with Remain passed as the limit. For example, Remain 5 with Total 3
                // opens it, while Remain 5 with Total 5 shows the not-allowed toast. Items that
                // may be bought at zero stock pass -1 instead of Remain.
                if (!ItemActivity.SelectedClassViewItem.AllowBuyItemByZero && ItemActivity.SelectedClassViewItem.Remain > Total) {
                    popupAddItemKeyPad.Show(Total, ItemActivity.SelectedClassViewItem.Remain, ItemActivity.SelectedClassViewItem.TotalInBox, Baste);
                } else if (ItemActivity.SelectedClassViewItem.AllowBuyItemByZero) {
                    popupAddItemKeyPad.Show(Total, -1, ItemActivity.SelectedClassViewItem.TotalInBox, Baste);
                } else {
                    Tools.ShowToast(getString(R.string.not_allow_more_than_remain_item), ItemDetailActivity.this);
                }
            }
        });

        TextView_CodeFani.setText(ItemActivity.SelectedClassViewItem.CodeFani);

        // The technical-code view is made visible only when CodeFani has at least one character.
        if (ItemActivity.SelectedClassViewItem.CodeFani.length() > 0) {
            TextView_CodeFani.setVisibility(View.VISIBLE);
        }


        TextView TextView_ItemName = findViewById(R.id.itemName);
        TextView_ItemName.setTypeface(MainActivity.IRANSansMobile);
        TextView_ItemName.setText(ItemActivity.SelectedClassViewItem.ItemName);

        TextView TextView_Price = findViewById(R.id.price);
        TextView TextView_PriceDiscount = findViewById(R.id.PriceDiscount);
        TextView_PriceDiscount.setPaintFlags(TextView_PriceDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView_Price.setTypeface(MainActivity.IranYekanWebBold);
        TextView_PriceDiscount.setTypeface(MainActivity.IranYekanWebBold);
        // TypePrice selects the price: 1 to 4 pick Price1 to Price4, 5 picks ConsumerPrice, 6
        // picks ConsumerPrice1 and 7 picks ConsumerPrice2. Any other value keeps Price1. The same
        // mapping is repeated in both AddItemToBasket methods.
        Double price = ItemActivity.SelectedClassViewItem.Price1;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 1)
            price = ItemActivity.SelectedClassViewItem.Price1;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 2)
            price = ItemActivity.SelectedClassViewItem.Price2;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 3)
            price = ItemActivity.SelectedClassViewItem.Price3;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 4)
            price = ItemActivity.SelectedClassViewItem.Price4;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 5)
            price = ItemActivity.SelectedClassViewItem.ConsumerPrice;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 6)
            price = ItemActivity.SelectedClassViewItem.ConsumerPrice1;
        if (ItemActivity.SelectedClassViewItem.TypePrice == 7)
            price = ItemActivity.SelectedClassViewItem.ConsumerPrice2;


        // When Configiguration.CurrencyToman is set, shown prices are divided by 10. For example,
        // a stored 125000 displays as 12500, and a discounted 110000 as 11000. A zero price is
        // shown as 0.0 without dividing.
        if (ItemActivity.SelectedClassViewItem.HasDiscount) {
            // Original price is shown struck through, the discounted price as the main price
            double priceDisplay = (price == 0 ? 0.0 : price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
            double discountDisplay = (ItemActivity.SelectedClassViewItem.PriceDiscount == 0 ? 0.0 : ItemActivity.SelectedClassViewItem.PriceDiscount / (MainActivity.Configiguration.CurrencyToman ? 10 : 1));
            TextView_PriceDiscount.setVisibility(View.VISIBLE);
            TextView_PriceDiscount.setText(Tools.DoubleToString(priceDisplay));
            TextView_Price.setText(Tools.DoubleToString(discountDisplay));

        } else {
            TextView_PriceDiscount.setText("0");
            TextView_Price.setText(Tools.DoubleToString((price == 0 ? 0.0 : price / (MainActivity.Configiguration.CurrencyToman ? 10 : 1))));
            // INVISIBLE rather than GONE keeps the struck-through price's space in the layout when
            // there is no discount.
            TextView_PriceDiscount.setVisibility(View.INVISIBLE);
        }


        RelativeLayout_Basket = findViewById(R.id.RelativeLayout_Basket);

        // This local refers to the same view id as the BasketTotal field bound above. The field is
        // what CheckShowHideBasket later updates.
        TextView BasketTotal = findViewById(R.id.BasketTotal);
        BasketTotal.setTypeface(MainActivity.IranYekanWebBold);

        RelativeLayout_Basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        // The body is the short Description, two HTML line breaks, then DecriptionFull, or
        // DecriptionSmall when the full text is null. Null parts become empty strings.
        String Description = (ItemActivity.SelectedClassViewItem.Description != null ? ItemActivity.SelectedClassViewItem.Description : "") + "<br/><br/>";
        Description += (ItemActivity.SelectedClassViewItem.DecriptionFull != null ? ItemActivity.SelectedClassViewItem.DecriptionFull : (ItemActivity.SelectedClassViewItem.DecriptionSmall != null ? ItemActivity.SelectedClassViewItem.DecriptionSmall : ""));

        // Plain newlines are turned into <br> before HTML parsing, because Html.fromHtml would
        // otherwise collapse them into spaces.
        TextView_Description.setText(Html.fromHtml(Description.replaceAll("\\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));
        TextView_Plus_Total = findViewById(R.id.TextView_Plus_Total);
        TextView_Plus_Total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus adds one step through the single-argument AddItemToBasket. It applies the
                // same stock rule as the keypad: for a stock-limited item, the step is allowed
                // only while Remain is greater than the current basket quantity.
                Double Total = 0.0;
                for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
                    if (classOrderItem.ItemCode.equals(ItemActivity.SelectedClassViewItem.ItemCode)) {
                        RelativeLayout_Basket.setVisibility(View.VISIBLE);
                        Total = classOrderItem.Total;
                        break;
                    }
                }
                if (!ItemActivity.SelectedClassViewItem.AllowBuyItemByZero && ItemActivity.SelectedClassViewItem.Remain > Total) {
                    AddItemToBasket(ItemActivity.SelectedClassViewItem);
                } else if (ItemActivity.SelectedClassViewItem.AllowBuyItemByZero) {
                    AddItemToBasket(ItemActivity.SelectedClassViewItem);
                } else {
                    Tools.ShowToast(getString(R.string.not_allow_more_than_remain_item), ItemDetailActivity.this);
                }
            }
        });

        TextView_Minus_Total = findViewById(R.id.TextView_Minus_Total);
        // Minus takes one step off the basket line; RemoveItemOfBasket deletes the line once it
        // reaches zero or below.
        TextView_Minus_Total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoveItemOfBasket(ItemActivity.SelectedClassViewItem);
            }
        });


        // The add button shares the keypad flow of the unit text. Its callback always calls
        // AddItemToBasket with the entered total, and that method turns an entry of 0 on an
        // existing line into a removal.
        Button_Add_ToBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupAddItemKeyPad popupAddItemKeyPad = new PopupAddItemKeyPad(ItemDetailActivity.this);

                popupAddItemKeyPad.setOnOkClickListener(new PopupAddItemKeyPad.OnOkClickListener() {
                    @Override
                    public void OkClick(double EnteredTotal, double Baste) {
                        TextView_Minus_Total.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        TextView_Plus_Total.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        RelativeLayout_Basket.setVisibility(EnteredTotal != 0 ? View.VISIBLE : View.GONE);
                        AddItemToBasket(ItemActivity.SelectedClassViewItem, EnteredTotal, Baste);
                    }
                });

                Double Total = 0.0;
                Double Baste = 0.0;
                for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
                    if (classOrderItem.ItemCode.equals(ItemActivity.SelectedClassViewItem.ItemCode)) {
                        Total = classOrderItem.Total;
                        Baste = classOrderItem.Baste;
                        break;
                    }
                }

                if (!ItemActivity.SelectedClassViewItem.AllowBuyItemByZero && ItemActivity.SelectedClassViewItem.Remain > Total) {
                    popupAddItemKeyPad.Show(Total, ItemActivity.SelectedClassViewItem.Remain, ItemActivity.SelectedClassViewItem.TotalInBox, Baste);
                } else if (ItemActivity.SelectedClassViewItem.AllowBuyItemByZero) {
                    popupAddItemKeyPad.Show(Total, -1, ItemActivity.SelectedClassViewItem.TotalInBox, Baste);
                } else {
                    Tools.ShowToast(getString(R.string.not_allow_more_than_remain_item), ItemDetailActivity.this);
                }
            }
        });

        // Plus, minus and add all start hidden. Only the add button can be turned back on here,
        // and only for buyable items that are either in stock or allowed at zero stock.
        TextView_Minus_Total.setVisibility(View.GONE);
        TextView_Plus_Total.setVisibility(View.GONE);
        Button_Add_ToBasket.setVisibility(View.GONE);


        if (!ItemActivity.SelectedClassViewItem.AllowBuy) {
            TextView_Minus_Total.setVisibility(View.GONE);
            TextView_Plus_Total.setVisibility(View.GONE);
            Button_Add_ToBasket.setVisibility(View.GONE);
        } else {

            // Example: AllowBuy true, AllowBuyItemByZero false and Remain 0 keeps every buy
            // control hidden. The same item with Remain 3 shows the add button.
            if (!ItemActivity.SelectedClassViewItem.AllowBuyItemByZero && ItemActivity.SelectedClassViewItem.Remain <= 0) {
                TextView_Plus_Total.setVisibility(View.GONE);
                TextView_Minus_Total.setVisibility(View.GONE);
                Button_Add_ToBasket.setVisibility(View.GONE);
            } else
                Button_Add_ToBasket.setVisibility(View.VISIBLE);
        }

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        TextView TextView_UserRate = findViewById(R.id.TextView_UserRate);
        TextView_UserRate.setTypeface(MainActivity.IRANSansMobile);
        LinearLayout LinearLayout_UserRate = findViewById(R.id.LinearLayout_UserRate);
        LinearLayout_UserRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUserRate();
            }
        });
        // This runs after the visibility rules above. When the item already has a basket line, it
        // swaps in plus and minus, or the add button, according to that line's quantity.
        CheckShowHideBasket();

        InitBsaket();

        LoadOtherItemImage();
    }

    /**
     * The thumbnail strip is filled only when the item has more than one image path. A single
     * image leaves the RecyclerView without a layout manager or adapter.
     */
    private void LoadOtherItemImage() {
        if (ItemActivity.SelectedClassViewItem.ImagePathNames != null && ItemActivity.SelectedClassViewItem.ImagePathNames.size() > 1) {

            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            RecyclerView recyclerView = findViewById(R.id.ItemImage_RecyclerView);
            recyclerView.setLayoutManager(manager);
            OtherItemImageAdapter adapter = new OtherItemImageAdapter(ItemActivity.SelectedClassViewItem.ImagePathNames, new OtherItemImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String ImagePathName) {
                    try {
                        // The tapped path is passed to Glide as given, without the
                        // MainActivity.BaseURL prefix used for the first image. The zoom dialog
                        // then shows whichever bitmap this load leaves in ImageViewItem.
                        Glide.with(ItemDetailActivity.this)
                                .load(ImagePathName)
                                .into(ImageViewItem);
                    } catch (Exception ex) {

                    }
                }
            });
            recyclerView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens UserRateActivity with an empty intent; no item data is put into it here.
     */
    public void ShowUserRate()
    {
        Intent intent = new Intent(getApplicationContext(), UserRateActivity.class);
        startActivity(intent);
    }


    private void ShowPopupCommentRate()
    {
        // The rate-and-comment popup is given the selected item directly, and it is shown straight
        // away.
        new PopupAddRateComment(this, ItemActivity.SelectedClassViewItem).Show();
    }

    /**
     * Posts the toast through runOnUiThread, so it can be called from Retrofit callbacks as well
     * as from UI code.
     */
    private void ShowToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItemDetailActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On later calls, the existing popup gets the new message and is shown again instead of being
     * created a second time.
     */
    private void ShowLoading(String message) {
        if (popupWaiting == null) {

            popupWaiting = new PopupWaiting(this, message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(message);
            popupWaiting.Show();
        }
    }

    /**
     * Does nothing before the first ShowLoading, because the popup is created lazily.
     */
    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }

    private void AddFavorite(final ClassViewItem item) {

        try {
            // A second tap while a request is pending is silently dropped, with no toast and no
            // second call.
            if (!IsSyncing) {

                ShowLoading(getString(R.string.recive_items));
                IsSyncing = true;

                ClassUserFavorite classUserFavorite = new ClassUserFavorite();
                classUserFavorite.UserID = MainActivity.UserID;
                classUserFavorite.ItemCode = item.ItemCode;

                // The request carries only the logged-in MainActivity.UserID and the item code.
                // The response is a ClassResult whose Result flag decides success.
                Call<ClassResult> call = new BaseWebService().iClassUserFavorite.AddUserFavorite_CALL(classUserFavorite);
                call.enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        IsSyncing = false;
                        HideLoading();
                        // Success needs both a non-null body and Result true. Then the filled
                        // heart is shown and the add button hidden, the same state Init sets for
                        // an item already marked favorite.
                        if (response.body() != null && response.body().Result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView_Favorite.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
                                    Button_add_favorite.setVisibility(View.GONE);
                                }
                            });

                        } else {
                            ShowToast(getString(R.string.items_is_null));
                        }

                    }

                    @Override
                    public void onFailure(final Call<ClassResult> call, final Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (final Exception ex) {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Resets the basket bar and total to hidden, then restores them from the first basket line
     * with the selected item's code. With no such line, the plus, minus and add buttons and the
     * unit text keep their current state.
     */
    private void CheckShowHideBasket() {
        RelativeLayout_Basket.setVisibility(View.GONE);
        BasketTotal.setVisibility(View.GONE);
        for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(ItemActivity.SelectedClassViewItem.ItemCode)) {
                RelativeLayout_Basket.setVisibility(View.VISIBLE);
                BasketTotal.setVisibility(View.VISIBLE);
                BasketTotal.setText(Tools.NumberToString(classOrderItem.Total));
                // The unit text becomes quantity plus unit name; for example, a Total of 3 with
                // unit "box" shows "3 box".
                TextView_UnitTotal.setText(Tools.NumberToString(classOrderItem.Total) + " " + ItemActivity.SelectedClassViewItem.UnitName);

                // A line kept at quantity 0 shows the add button in place of plus and minus.
                if (classOrderItem.Total == 0) {
                    TextView_Plus_Total.setVisibility(View.GONE);
                    TextView_Minus_Total.setVisibility(View.GONE);
                    Button_Add_ToBasket.setVisibility(View.VISIBLE);
                } else {
                    TextView_Plus_Total.setVisibility(View.VISIBLE);
                    TextView_Minus_Total.setVisibility(View.VISIBLE);
                    Button_Add_ToBasket.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * An empty basket only shows a toast. Otherwise the basket form opens with an empty group code
     * and name.
     */
    private void ShowBasketForm() {
        if (MainActivity.BasketClassOrderItem.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);
            intent.putExtra("ItemGroupCode", "");
            intent.putExtra("ItemGroupName", "");
            startActivity(intent);
        } else {
            ShowToast(getString(R.string.basket_is_null));
        }
    }

    /**
     * Adds one step to the item's basket line, or creates a line with quantity 1. The step is the
     * line's Baste when that is above 1, otherwise 1.
     */
    private void AddItemToBasket(ClassViewItem Item) {

        boolean IsFind = false;

        // The loop has no break, so every line with this item code is stepped, and IsFind becomes
        // true on the first match.
        for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(Item.ItemCode)) {


                // MaxSale 0 means no cap. With a cap, the step happens only if the new total stays
                // within it. For example, Baste 12, Total 24 and MaxSale 30 gives 36, which
                // exceeds the cap, so a toast is shown and the total stays 24.
                if (Item.MaxSale != 0) {
                    if (Item.MaxSale >= (classOrderItem.Total + (classOrderItem.Baste > 1 ? classOrderItem.Baste : 1))) {
                        classOrderItem.Total += (classOrderItem.Baste > 1 ? classOrderItem.Baste : 1);
                    } else {
                        Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", Item.MaxSale, Item.UnitName), ItemDetailActivity.this);
                    }
                } else {
                    classOrderItem.Total += (classOrderItem.Baste > 1 ? classOrderItem.Baste : 1);
                }

                IsFind = true;
            }
        }
        if (!IsFind) {
            Double price = Item.Price1;
            if (Item.TypePrice == 1)
                price = Item.Price1;
            if (Item.TypePrice == 2)
                price = Item.Price2;
            if (Item.TypePrice == 3)
                price = Item.Price3;
            if (Item.TypePrice == 4)
                price = Item.Price4;
            if (Item.TypePrice == 5)
                price = Item.ConsumerPrice;
            if (Item.TypePrice == 6)
                price = Item.ConsumerPrice1;
            if (Item.TypePrice == 7)
                price = Item.ConsumerPrice2;

            ClassOrderItem classOrderItem = new ClassOrderItem();
            classOrderItem.TypePrice = Item.TypePrice;
            classOrderItem.ItemCode = Item.ItemCode;
            classOrderItem.ItemName = Item.ItemName;
            // A new line starts at quantity 1. Baste and TotalInBox are not copied here, unlike in
            // the keypad overload.
            classOrderItem.Total = 1.0;
            classOrderItem.Price = price;
            classOrderItem.ImagePathName = Item.ImagePathName;
            // The line keeps the item's AllowBuy and AllowBuyItemByZero, as ItemActivity's
            // builders do; the basket reads AllowBuyItemByZero.
            classOrderItem.AllowBuyItemByZero = Item.AllowBuyItemByZero;
            classOrderItem.AllowBuy = Item.AllowBuy;
            classOrderItem.Remain = Item.Remain;
            classOrderItem.AllowMultiPrice = Item.AllowMultiPrice;
            classOrderItem.Price1 = Item.Price1;
            classOrderItem.Price2 = Item.Price2;
            classOrderItem.Price3 = Item.Price3;
            classOrderItem.Price4 = Item.Price4;
            classOrderItem.ConsumerPrice = Item.ConsumerPrice;
            classOrderItem.ConsumerPrice1 = Item.ConsumerPrice1;
            classOrderItem.ConsumerPrice2 = Item.ConsumerPrice2;
            classOrderItem.Discount = Item.Discount;
            classOrderItem.DiscountPercent = Item.DiscountPercent;

            // When only an absolute discount is known, the percentage is derived from the chosen
            // price. For example, Discount 5000 on Price 50000 gives 10.
            if(classOrderItem.DiscountPercent == 0.0 && classOrderItem.Discount!=0.0){
                classOrderItem.DiscountPercent = (classOrderItem.Discount / classOrderItem.Price) * 100;
            }

            classOrderItem.TaxPercent = Item.TaxPercent;
            // Tax and dues are per-unit percentages of the price after the absolute discount. For
            // example, TaxPercent 9 with Price 50000 and Discount 5000 gives 0.09 × 45000 = 4050.
            classOrderItem.Tax = (Item.TaxPercent * 0.01) * (classOrderItem.Price - classOrderItem.Discount);
            classOrderItem.DuesPercent = Item.DuesPercent;
            classOrderItem.Dues = (Item.DuesPercent * 0.01) * (classOrderItem.Price - classOrderItem.Discount);
            classOrderItem.NotSaleAlone = Item.NotSaleAlone;

            MainActivity.BasketClassOrderItem.add(classOrderItem);
        }

        InitBsaket();

    }

    /**
     * Sets the item's basket quantity to a keypad total, replacing it rather than adding to it,
     * and stores the pack size Baste with it. An entry of 0 for an item not in the basket adds
     * nothing.
     */
    private void AddItemToBasket(ClassViewItem Item, double EnteredTotal, double Baste) {

        boolean IsFind = false;

        for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(Item.ItemCode)) {


                // A keypad entry of 0 deletes the existing line instead of storing a zero total,
                // and the loop ends there, as the basket list has just changed.
                if (EnteredTotal == 0) {
                    RemoveItemOfBasketFinal(Item);
                    break;
                } else {
                    // Only one bound is enforced: MinSale is checked only when MaxSale is 0. For
                    // example, MaxSale 10 and entry 12 gives a toast and leaves the line
                    // unchanged; MaxSale 0, MinSale 5 and entry 3 is rejected the same way.
                    if (Item.MaxSale != 0) {
                        if (Item.MaxSale >= EnteredTotal) {
                            classOrderItem.Total = EnteredTotal;
                            classOrderItem.Baste = Baste;
                        } else {
                            Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", Item.MaxSale, Item.UnitName), ItemDetailActivity.this);
                        }
                    } else if (Item.MinSale != 0) {
                        if (Item.MinSale <= EnteredTotal) {
                            classOrderItem.Total = EnteredTotal;
                            classOrderItem.Baste = Baste;
                        } else {
                            Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", Item.MinSale, Item.UnitName), ItemDetailActivity.this);
                        }
                    } else {
                        classOrderItem.Total = EnteredTotal;
                        classOrderItem.Baste = Baste;
                    }
                }

                IsFind = true;
            }
        }
        // A new line must pass the same MaxSale-then-MinSale check. On rejection, InitBsaket still
        // runs before returning, so the controls hidden or shown by the keypad callback are set
        // back from the basket.
        if (!IsFind && EnteredTotal != 0) {
            if (Item.MaxSale != 0) {
                if (Item.MaxSale >= EnteredTotal) {
                } else {
                    Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", Item.MaxSale, Item.UnitName), ItemDetailActivity.this);
                    InitBsaket();
                    return;
                }
            } else if(Item.MinSale != 0) {
                if (Item.MinSale <= EnteredTotal) {
                } else {
                    Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", Item.MinSale, Item.UnitName), ItemDetailActivity.this);
                    InitBsaket();
                    return;
                }
            }

            Double price = Item.Price1;
            if (Item.TypePrice == 1)
                price = Item.Price1;
            if (Item.TypePrice == 2)
                price = Item.Price2;
            if (Item.TypePrice == 3)
                price = Item.Price3;
            if (Item.TypePrice == 4)
                price = Item.Price4;
            if (Item.TypePrice == 5)
                price = Item.ConsumerPrice;
            if (Item.TypePrice == 6)
                price = Item.ConsumerPrice1;
            if (Item.TypePrice == 7)
                price = Item.ConsumerPrice2;

            ClassOrderItem classOrderItem = new ClassOrderItem();
            classOrderItem.TypePrice = Item.TypePrice;
            classOrderItem.ItemCode = Item.ItemCode;
            classOrderItem.ItemName = Item.ItemName;
            classOrderItem.Total = EnteredTotal;
            classOrderItem.Price = price;
            classOrderItem.ImagePathName = Item.ImagePathName;
            classOrderItem.AllowBuyItemByZero = Item.AllowBuyItemByZero;
            classOrderItem.AllowBuy = Item.AllowBuy;
            classOrderItem.Remain = Item.Remain;
            classOrderItem.AllowMultiPrice = Item.AllowMultiPrice;
            classOrderItem.Price1 = Item.Price1;
            classOrderItem.Price2 = Item.Price2;
            classOrderItem.Price3 = Item.Price3;
            classOrderItem.Price4 = Item.Price4;
            classOrderItem.ConsumerPrice = Item.ConsumerPrice;
            classOrderItem.ConsumerPrice1 = Item.ConsumerPrice1;
            classOrderItem.ConsumerPrice2 = Item.ConsumerPrice2;
            classOrderItem.Discount = Item.Discount;
            classOrderItem.DiscountPercent = Item.DiscountPercent;

            if(classOrderItem.DiscountPercent == 0.0 && classOrderItem.Discount!=0.0){
                classOrderItem.DiscountPercent = (classOrderItem.Discount / classOrderItem.Price) * 100;
            }

            classOrderItem.TaxPercent = Item.TaxPercent;
            classOrderItem.Tax = (Item.TaxPercent * 0.01) * (classOrderItem.Price - classOrderItem.Discount);
            classOrderItem.DuesPercent = Item.DuesPercent;
            classOrderItem.Dues = (Item.DuesPercent * 0.01) * (classOrderItem.Price - classOrderItem.Discount);
            classOrderItem.NotSaleAlone = Item.NotSaleAlone;
            // This overload keeps the keypad's pack size and the item's TotalInBox on the new
            // line. Later plus and minus steps use that Baste.
            classOrderItem.Baste = Baste;
            classOrderItem.TotalInBox = Item.TotalInBox;

            MainActivity.BasketClassOrderItem.add(classOrderItem);
        }

        InitBsaket();

    }

    /**
     * Steps the item's line down by Baste, or by 1 when Baste is 1 or less. For example, Baste 6
     * and Total 6 reaches 0, so the line is removed and the add button returns.
     */
    private void RemoveItemOfBasket(ClassViewItem Item) {
        for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(Item.ItemCode)) {
                classOrderItem.Total -= (classOrderItem.Baste > 1 ? classOrderItem.Baste : 1);
                if (classOrderItem.Total <= 0) {
                    MainActivity.BasketClassOrderItem.remove(classOrderItem);
                    TextView_Plus_Total.setVisibility(View.GONE);
                    TextView_Minus_Total.setVisibility(View.GONE);
                    Button_Add_ToBasket.setVisibility(View.VISIBLE);
                }
                // The break must follow the remove, so the for-each loop never advances its
                // iterator over the changed list.
                break;
            }
        }
        InitBsaket();
    }

    /**
     * Deletes the item's line whatever its quantity. It is used for a keypad entry of 0, and it
     * swaps plus and minus for the add button.
     */
    private void RemoveItemOfBasketFinal(ClassViewItem Item) {
        for (final ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(Item.ItemCode)) {
                MainActivity.BasketClassOrderItem.remove(classOrderItem);
                TextView_Plus_Total.setVisibility(View.GONE);
                TextView_Minus_Total.setVisibility(View.GONE);
                Button_Add_ToBasket.setVisibility(View.VISIBLE);
                break;
            }
        }
        InitBsaket();
    }

    /**
     * Refreshes the order sum from Tools.GetSumPrice over the whole basket, then the item's
     * controls. Any exception is swallowed, so a failure leaves the previous text on screen.
     */
    private void InitBsaket() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
            CheckShowHideBasket();
        } catch (Exception ex) {

        }
    }


}
