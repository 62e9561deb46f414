/*
 * Shows either the editable shopping basket or the items of a stored order, lets the user change
 * quantities, check a discount coupon and go on to delivery. Init reads an optional "OrderID"
 * extra. Without it, the shared MainActivity.BasketClassOrderItem list is used: the club's
 * remaining prestige is fetched first, and the list is built only when that reply succeeds. With
 * it, the list is built at once and filled from the web service into CurrentListOrderItem. Plus,
 * minus and delete handlers change the shared basket, then refresh the adapter and the total.
 * Saving collects the price groups found in multi-price items and, when there is more than one,
 * asks for a choice before opening the delivery screen.
 */
package com.zallenix.eshopapp.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.ShowMessage;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The public static fields belong to the class rather than to one instance, so their values
 * outlive this activity and can be read by class name.
 */
public class OrderItemActivity extends AppCompatActivity {

    private OrderItemAdapter _OrderItemAdapter;

    /**
     * Price groups offered in the picker, rebuilt by each SaveOrder. Picker positions index into
     * this list, not into the price numbers.
     */
    private List<ClassChooseItem> ListChooseItem = new ArrayList<>();
    /**
     * Holds the items of a stored order, filled by LoadOrderItem. It is shown only when OrderID is
     * set.
     */
    private List<ClassOrderItem> CurrentListOrderItem;

    /**
     * Null means basket mode. Init resets it before reading the extras.
     */
    public static String OrderID;
    public static double UsePrestige;
    public static double RemainPrestige;
    /**
     * Set from the coupon field on save, or after the server accepts a coupon in
     * CheckDiscountCoupon.
     */
    public static String Coupon="";

    /**
     * -1 means the user has not picked a price group yet, so the dialog opens on
     * IndexDefaultSelected. Both indexes keep their values across repeated saves in the same
     * instance.
     */
    private int IndexTypePriceSelected = -1;
    private int IndexDefaultSelected = 0;
    private int PageIndex = 0;
    /**
     * One flag is shared by all three requests, so while one request is open the others are
     * ignored. For example, a coupon check does nothing while the prestige call is running.
     */
    private boolean IsSyncing = false;
    /**
     * Created on first use and then reused for every later wait.
     */
    private PopupWaiting popupWaiting = null;
    private TextView TextView_SumOrder;
    private EditText editText_Coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in the try block shows a toast and leaves the activity open. In that
        // case App.AddForm is skipped.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_item_activity);
            Tools.ForceRTLIfSupported(this);
            // Runs before Init, so the replaced thread policy is already in force for everything
            // Init does on the main thread.
            Permission();
            Init();

            App.AddForm(this);

        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Reuses the searchable menu: the back item is shown and the search view is hidden.
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);

        MenuItem Item_Back = menu.findItem(R.id.menu_back);

        Item_Back.setVisible(true);

        Item_Back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                // Returning false lets the framework go on with its normal handling of the item
                // after finish().
                return false;
            }
        });

        menu.findItem(R.id.menu_search_view).setVisible(false);

        return true;
    }

    //region بارگذاری آیتم های صفحه
    private void Init() {

        // OrderID is static, so a value left by an earlier instance would otherwise survive.
        // Clearing it makes a missing extra mean basket mode.
        OrderID = null;
        CurrentListOrderItem = new ArrayList<>();

        TextView TextView_SaveOrder_title = findViewById(R.id.TextView_SaveOrder_title);
        TextView_SaveOrder_title.setTypeface(MainActivity.IRANSansMobile);

        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        editText_Coupon = findViewById(R.id.editText_Coupon);
        editText_Coupon.setTypeface(MainActivity.IRANSansMobile);

        Button button_UseCoupon = findViewById(R.id.button_UseCoupon);
        button_UseCoupon.setTypeface(MainActivity.IRANSansMobile);
        button_UseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckDiscountCoupon();
            }
        });



        Button Button_DescriptionOrder = findViewById(R.id.Button_DescriptionOrder);
        Button_DescriptionOrder.setTypeface(MainActivity.IRANSansMobile);
        Button_DescriptionOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupAddDeliveryMessage popupAddDeliveryMessage = new PopupAddDeliveryMessage(OrderItemActivity.this);
                popupAddDeliveryMessage.Show();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // The ID is taken only when the extras actually contain the "OrderID" key.
        if (bundle != null && bundle.size() > 0 && bundle.containsKey("OrderID")) {
            OrderID = bundle.getString("OrderID");
        }

        // In basket mode the save row and the description button are shown, and the coupon row
        // appears only when the configuration enables coupons. In order mode these views keep
        // their layout defaults.
        if (OrderID==null) {
            findViewById(R.id.LinearLayout_BasketForm).setVisibility(View.GONE);
            findViewById(R.id.LinearLayout_SaveOrder).setVisibility(View.VISIBLE);
            findViewById(R.id.Button_DescriptionOrder).setVisibility(View.VISIBLE);

            if (MainActivity.Configiguration.HasDiscountCoupon){
                findViewById(R.id.LinearLayout_Coupon).setVisibility(View.VISIBLE);
            }

        }
        // The listener is attached in both modes. Visibility alone decides whether the save row
        // can be reached.
        findViewById(R.id.LinearLayout_SaveOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveOrder();
            }
        });

        // If every basket item is flagged NotSaleAlone, saving is hidden and a warning appears.
        // For example, 3 flagged out of 3 hides it, while 2 out of 3 keeps it. An empty basket
        // gives 0 == 0 and also hides it. The basket is counted in order mode too.
        int CountNotSaleAlone = 0;
        for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {
            if (item.NotSaleAlone) {
                CountNotSaleAlone++;
            }
        }
        if (CountNotSaleAlone == MainActivity.BasketClassOrderItem.size()) {

            findViewById(R.id.LinearLayout_SaveOrder).setVisibility(View.GONE);
            new ShowMessage(this, "محدودیت خرید", MainActivity.Configiguration.WarningNotSaleAllow, true).Show();
        }

        // In order mode the list is built here. In basket mode the adapter stays null until the
        // prestige reply succeeds.
        if (OrderID != null) {
            LoadItemRecyclerView();
            LoadOrderItem();
        } else {
            GetLastRemainPrestige();
        }
    }
    //endregion

    //region اضافه و کم و حذف کردن آیتم از سبد خرید
    private void AddItemToBasket(ClassOrderItem SelectedItem) {

        // The step is Baste when it is above 1, otherwise 1. Adding is allowed when the basket
        // copy does not allow zero stock and Remain > Total, or when the selected item allows zero
        // stock. The loop has no break, so every entry with the same ItemCode is updated.
        for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {
            if (item.ItemCode.equals(SelectedItem.ItemCode)) {
                if (((item.AllowBuyItemByZero == false) && (item.Remain > item.Total)) || (SelectedItem.AllowBuyItemByZero == true)) {
                    // A nonzero MaxSale caps the new total. For example, MaxSale 10, Total 8 and
                    // Baste 3 gives 11, which is refused. MinSale is checked only when MaxSale is
                    // 0.
                    if (SelectedItem.MaxSale != 0) {
                        if (SelectedItem.MaxSale >= (item.Total + (item.Baste > 1 ? item.Baste : 1))) {
                            item.Total += (item.Baste > 1 ? item.Baste : 1);
                        } else {
                            Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", SelectedItem.MaxSale, SelectedItem.UnitName), this);
                        }
                    } else {
                        if (SelectedItem.MinSale != 0) {
                            if (SelectedItem.MinSale <= (item.Total + (item.Baste > 1 ? item.Baste : 1))) {
                                item.Total += (item.Baste > 1 ? item.Baste : 1);
                            } else {
                                Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", SelectedItem.MinSale, SelectedItem.UnitName), this);
                            }
                        } else {
                            item.Total += (item.Baste > 1 ? item.Baste : 1);
                        }
                    }
                } else {
                    Tools.ShowToast(getString(R.string.not_allow_more_than_remain_item), this);
                }
            }
        }

        // The list and the sum are refreshed even when the add was refused.
        _OrderItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }

    private void RemoveItemOfBasket(ClassOrderItem SelectedItem) {

        for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {
            if (item.ItemCode.equals(SelectedItem.ItemCode)) {
                // With a nonzero MinSale, the count drops only if the result stays at or above it.
                // For example, with MinSale 2 and step 1, Total 3 goes to 2, and the next press is
                // refused. With a positive MinSale the total cannot reach 0, so such a row leaves
                // the basket only through delete.
                if (SelectedItem.MinSale != 0) {
                    if (SelectedItem.MinSale <= (item.Total - (item.Baste > 1 ? item.Baste : 1))) {
                        item.Total -= (item.Baste > 1 ? item.Baste : 1);
                    } else {
                        Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", SelectedItem.MinSale, SelectedItem.UnitName), this);
                    }
                } else {
                    item.Total -= (item.Baste > 1 ? item.Baste : 1);
                }

                if (item.Total <= 0) {
                    MainActivity.BasketClassOrderItem.remove(item);
                }
                // Breaking right after the possible remove keeps the loop from iterating over the
                // changed list.
                break;
            }
        }

        _OrderItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }

    private void DeleteItemOfBasket(ClassOrderItem SelectedItem) {

        // Removes the first entry with the matching code, whatever its sale limits.
        for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {
            if (item.ItemCode.equals(SelectedItem.ItemCode)) {
                MainActivity.BasketClassOrderItem.remove(item);
                break;
            }
        }
        _OrderItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }
    //endregion

    //region دستورات ذخیره سفارش

    private void SaveOrder() {
        try {

            // Takes whatever is typed in the coupon field, whether or not it was checked,
            // replacing any value set by CheckDiscountCoupon.
            if (MainActivity.Configiguration.HasDiscountCoupon){
                Coupon = editText_Coupon.getText().toString();
            }


            // Cleared so that repeated saves do not pile up duplicate groups.
            ListChooseItem.clear();


            // چک کردن قیمت پیش فرض محصولات
            int DefalutTypePrice = 0;

            // گروه های قیمتی اصلی
            boolean GroupPrice1 = false;
            boolean GroupPrice2 = false;
            boolean GroupPrice3 = false;
            boolean GroupPrice4 = false;
            // Only AllowMultiPrice items count. A group is offered when any such item has a
            // nonzero price in that slot. DefalutTypePrice ends as the TypePrice of the last
            // multi-price item in basket order, or 0 if there is none.
            for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {
                if (item.AllowMultiPrice) {
                    if (item.Price1 != 0) {
                        GroupPrice1 = true;
                    }
                    if (item.Price2 != 0) {
                        GroupPrice2 = true;
                    }
                    if (item.Price3 != 0) {
                        GroupPrice3 = true;
                    }
                    if (item.Price4 != 0) {
                        GroupPrice4 = true;
                    }
                    DefalutTypePrice = item.TypePrice;
                }
            }


            // Groups are added in the fixed order 1 to 4, so picker positions shift. For example,
            // with only Price2 and Price4 present, index 0 means type 2 and index 1 means type 4.
            if (GroupPrice1)
                ListChooseItem.add(new ClassChooseItem("Price1", "نقد", DefalutTypePrice == 1, 1));
            if (GroupPrice2)
                ListChooseItem.add(new ClassChooseItem("Price2", "روال", DefalutTypePrice == 2, 2));
            if (GroupPrice3)
                ListChooseItem.add(new ClassChooseItem("Price3", "مدت", DefalutTypePrice == 3, 3));
            if (GroupPrice4)
                ListChooseItem.add(new ClassChooseItem("Price4", "دیگر", DefalutTypePrice == 4, 4));


            //اگر نوع چندگانه داشت باید انتخاب نوع قیمت را هم به نمایش بگذاریم
            if (ListChooseItem.size() > 1) {

                int Index = 0;
                List<String> SpinnerList = new ArrayList<>();
                for (ClassChooseItem item : ListChooseItem) {
                    SpinnerList.add(item.Title);
                    // If no group matches the default, IndexDefaultSelected keeps its earlier
                    // value, which starts at 0.
                    if (item.DefaultSelected)
                        IndexDefaultSelected = Index;

                    Index++;
                }

                ShowDialogChoosePrice(SpinnerList.toArray(new String[SpinnerList.size()]));
            } else //اگر نوع فقطه یک نوع داشته باشد مستقیما میریم ویوی بعدی
            {
                GoToOrderAddress();
            }

        } catch (Exception ex) {
            ShowToast(ex.getMessage());
        }
    }

    public void ShowDialogChoosePrice(String[] stringList) {

        // Opens on the user's last choice if there is one, otherwise on the default group.
        PopupSelectPrice popupSelectPrice = new PopupSelectPrice(OrderItemActivity.this, IndexTypePriceSelected == -1 ? IndexDefaultSelected : IndexTypePriceSelected, stringList);
        popupSelectPrice.Show();

        // Each change reprices the whole basket at once and refreshes the total. OK only moves on,
        // because the pricing is already applied.
        popupSelectPrice.SetOnChangePrice(new PopupSelectPrice.OnChangePriceListener() {
            @Override
            public void OnChangePrice(int Index) {
                IndexTypePriceSelected = Index;
                SelectTypePrice(IndexTypePriceSelected, true);
            }
        });

        popupSelectPrice.SetOnOkClick(new PopupSelectPrice.OnOkClickListener() {
            @Override
            public void OkClick() {
                GoToOrderAddress();
            }
        });
    }

    /**
     * The parameter hides the field of the same name. Out-of-range indexes raise an exception that
     * is caught below and shown as a toast.
     */
    private void SelectTypePrice(int IndexTypePriceSelected,boolean NeedUpdataDataSet)
    {

        try {

            for (ClassOrderItem item : MainActivity.BasketClassOrderItem) {

                // Every basket item is repriced, including items without AllowMultiPrice.
                item.TypePrice = ListChooseItem.get(IndexTypePriceSelected).TypePrice;

                // The chosen slot wins. Otherwise the first nonzero of the other slots is taken,
                // in the order 1, 2, 3, 4. For example, choosing Price3 for an item with Price3 0,
                // Price1 0 and Price2 500 sets Price to 500. If all four are zero, Price stays 0
                // from the first assignment.
                if (ListChooseItem.get(IndexTypePriceSelected).Value.equals("Price1")) {
                    item.Price = item.Price1;
                    if (item.Price1 != 0) {
                        item.Price = item.Price1;
                    } else if (item.Price2 != 0) {
                        item.Price = item.Price2;
                    } else if (item.Price3 != 0) {
                        item.Price = item.Price3;
                    } else if (item.Price4 != 0) {
                        item.Price = item.Price4;
                    }
                }
                if (ListChooseItem.get(IndexTypePriceSelected).Value.equals("Price2")) {
                    item.Price = item.Price2;
                    if (item.Price2 != 0) {
                        item.Price = item.Price2;
                    } else if (item.Price1 != 0) {
                        item.Price = item.Price1;
                    } else if (item.Price3 != 0) {
                        item.Price = item.Price3;
                    } else if (item.Price4 != 0) {
                        item.Price = item.Price4;
                    }
                }
                if (ListChooseItem.get(IndexTypePriceSelected).Value.equals("Price3")) {
                    item.Price = item.Price3;
                    if (item.Price3 != 0) {
                        item.Price = item.Price3;
                    } else if (item.Price1 != 0) {
                        item.Price = item.Price1;
                    } else if (item.Price2 != 0) {
                        item.Price = item.Price2;
                    } else if (item.Price4 != 0) {
                        item.Price = item.Price4;
                    }
                }
                if (ListChooseItem.get(IndexTypePriceSelected).Value.equals("Price4")) {
                    item.Price = item.Price4;
                    if (item.Price4 != 0) {
                        item.Price = item.Price4;
                    } else if (item.Price1 != 0) {
                        item.Price = item.Price1;
                    } else if (item.Price2 != 0) {
                        item.Price = item.Price2;
                    } else if (item.Price3 != 0) {
                        item.Price = item.Price3;
                    }
                }
            }

            //به روز رسانی لیست و مبلغ سفارش
            if (NeedUpdataDataSet) {
                _OrderItemAdapter.notifyDataSetChanged();
                InitBsaket();
            }

        } catch (Exception ex) {
            ShowToast(ex.getMessage());
        }

    }

    private void GoToOrderAddress() {
        try {
            // The flag chooses the next screen. This activity is not finished, so it stays on the
            // back stack.
            if (MainActivity.AllowOrderDeliveryType) {
                Intent intent = new Intent(getApplicationContext(), OrderDeliveryTypeActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), OrderDeliveryAddressActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            Tools.ShowToast(ex.getMessage(), getApplicationContext());
        }
    }
    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // The total is recomputed from Tools.GetSumPrice each time, so returning from another
        // screen shows the current sum.
        InitBsaket();
    }

    private void InitBsaket() {
        try {

            // Exceptions are swallowed here, for example when Init failed before TextView_SumOrder
            // was assigned.
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));

        } catch (Exception ex) {

        }
    }

    //region لود کردن آیتم های سبد خرید

    private void LoadItemRecyclerView() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(OrderItemActivity.this, LinearLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = findViewById(R.id.item_RecyclerView);
            recyclerView.setLayoutManager(layoutManager);

            // In basket mode the adapter is bound to the shared basket list itself, so the add,
            // remove and delete changes are what it shows after notify. In order mode it is bound
            // to CurrentListOrderItem, which is filled later. Each call creates a new adapter, and
            // row clicks do nothing.
            _OrderItemAdapter = new OrderItemAdapter(OrderID == null ? MainActivity.BasketClassOrderItem : CurrentListOrderItem, new OrderItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassOrderItem item) {
                }
            });

            _OrderItemAdapter.SetOnPlusClick(new OrderItemAdapter.OnPlusClickListener() {
                @Override
                public void onPlusClick(ClassOrderItem item) {
                    AddItemToBasket(item);
                }
            });

            _OrderItemAdapter.SetOnMinusClick(new OrderItemAdapter.OnMinusClickListener() {
                @Override
                public void onMinusClick(ClassOrderItem item) {
                    RemoveItemOfBasket(item);
                }
            });

            _OrderItemAdapter.SetOnDeleteRowClick(new OrderItemAdapter.OnDeleteRowClickListener() {
                @Override
                public void onClick(ClassOrderItem SelectedItem) {
                    DeleteItemOfBasket(SelectedItem);
                }
            });
            recyclerView.setAdapter(_OrderItemAdapter);
        } catch (Exception ex) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }
    //endregion

    private void LoadOrderItem() {
        try {
            // IsSyncing keeps a second request from starting while one is open. Both handlers
            // clear it.
            if (!IsSyncing) {
                ShowLoading(getString(R.string.waiting_recive_order_items));
                IsSyncing = true;
                Parameter GetParameter = new Parameter();
                // PageIndex stays 0 throughout this class, so only the first page is requested.
                GetParameter.PageIndex = PageIndex;
                GetParameter.OrderID = OrderID;

                new BaseWebService().iClassOrderItems.GetOrderItems_CALL(GetParameter).enqueue(new Callback<ClassOrderItems>() {
                    @Override
                    public void onResponse(Call<ClassOrderItems> call, Response<ClassOrderItems> response) {
                        // A missing body, as Retrofit gives for unsuccessful responses, is sent to
                        // onFailure so the flag and the popup are reset the same way.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListOrerItems != null) {
                            // The new items are appended, not replaced, and the notify is posted
                            // to the UI thread.
                            CurrentListOrderItem.addAll(response.body().ListOrerItems);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _OrderItemAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.error_null_order_item));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassOrderItems> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });


            }
        } catch (Exception ex) {
            ShowToast(getString(R.string.disconnected));
        }
    }

    private void CheckDiscountCoupon() {
        try {
            if (!IsSyncing) {
                ShowLoading("");
                IsSyncing = true;
                Parameter GetParameter = new Parameter();
                // Sends the user ID, the basket sum without currency formatting, and the typed
                // code as SearchWord.
                GetParameter.UserID = MainActivity.Configiguration.AccountDetail.UserID;
                GetParameter.Price = Tools.GetSumPriceNoCurrency();
                GetParameter.SearchWord = editText_Coupon.getText().toString();

                new BaseWebService().iClassOrderItems.GetCheckDiscountCoupon_CALL(GetParameter).enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        IsSyncing = false;
                        HideLoading();

                        // The coupon is stored only when the server accepts it, and the server's
                        // message is shown either way. The field is read again at that moment, so
                        // text edited during the request is what gets stored.
                        if (response.body().Result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Coupon = editText_Coupon.getText().toString();
                                }
                            });
                        }

                        ShowToast(response.body().Message);
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });


            }
        } catch (Exception ex) {
            ShowToast(getString(R.string.disconnected));
        }
    }

    public void Permission() {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so no
        // StrictMode checks are reported on the main thread afterwards. It does not request any
        // runtime permission.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(String Message) {
        // Posts to the UI thread, so it can be called from network callbacks and catch blocks
        // alike.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(OrderItemActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String PopupWaitingText) {

        // A single popup is reused, and later calls only change its message and show it again.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(OrderItemActivity.this, PopupWaitingText);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(PopupWaitingText);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // Does nothing if no popup was ever shown.
        if (popupWaiting != null)
            popupWaiting.Close();
    }

    private void GetLastRemainPrestige() {

        try {
            if (!IsSyncing) {
                ShowLoading("بررسی اعتبار باشگاه مشتریان ...");

                IsSyncing = true;
                Parameter GetParameter = new Parameter();
                // Uses MainActivity.UserID, while the coupon check uses the account's UserID.
                GetParameter.UserID = MainActivity.UserID;

                new BaseWebService().iClassClubCustomerRemainPrestige.GetRemain_CALL(GetParameter).enqueue(new Callback<ClassClubCustomerRemainPrestige>() {
                    @Override
                    public void onResponse(Call<ClassClubCustomerRemainPrestige> call, Response<ClassClubCustomerRemainPrestige> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // The basket list is built only on a positive result. If the result is
                        // negative or the call fails, the adapter is never created in basket mode,
                        // so plus, minus and delete cannot be reached.
                        if (response.body().Result) {
                            RemainPrestige = response.body().RemainPrestige;

                            LoadItemRecyclerView();
                        } else {
                            ShowToast(response.body().Message);
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassClubCustomerRemainPrestige> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }
}
