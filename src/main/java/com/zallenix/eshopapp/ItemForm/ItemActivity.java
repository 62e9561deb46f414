/*
 * Shows a shopping screen: a horizontal strip of item groups above a paged grid of items, with a
 * search box, a navigation drawer and a running basket total, and lets the user change quantities
 * in the shared basket list MainActivity.BasketClassOrderItem. Start-up runs as a chain of web
 * calls: the remaining prestige balance is fetched first, its reply loads the item groups, and
 * that reply loads the first page of items. Later pages, searches and group picks reload items
 * through LoadItem. The IsSyncing flag is shared by every web call here, so a call started while
 * another is pending is skipped, and LoadItem's reply reissues itself when the query changed
 * meanwhile. Basket edits change a line keyed by item code, or, for items with float variants,
 * open a PopupChooseItemFloat whose callbacks set the total of a line keyed by item code and
 * second code; each edit then refreshes the shown total through InitBsaket.
 */
package com.zallenix.eshopapp.ItemForm;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.AccountDetail.AccountDetailForm;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.CrispChatActivity;
import com.zallenix.eshopapp.CustomTypefaceSpan;
import com.zallenix.eshopapp.CustomerVoucher.CustomerVoucherActivity;
import com.zallenix.eshopapp.EndlessRecyclerViewScrollListener;
import com.zallenix.eshopapp.Factor.FactorActivity;
import com.zallenix.eshopapp.Factor.ItemRemainActivity;
import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroup;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroups;
import com.zallenix.eshopapp.ItemGroup.ItemGroupsActivity;
import com.zallenix.eshopapp.ItemGroup.TopItemGroupAdapter;
import com.zallenix.eshopapp.Login.ClassSocialLink;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassClubCustomerRemainPrestige;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.OrderItem.PopupChooseItemFloat;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the drawer's item listener, so taps on navigation entries arrive in
 * onNavigationItemSelected below.
 */
public class ItemActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * ItemGroupCode is sent with every item request and marks the highlighted group in the strip;
     * ParentItemGroupCode chooses which groups fill the strip. ItemGroupName is read from the
     * extras only when ItemGroupCode is present.
     */
    public String ItemGroupCode, ItemGroupName, ParentItemGroupCode;
    /**
     * Set by the image tap just before the detail screen starts; that Intent carries no extras,
     * and the field is static, so the value outlives this instance.
     */
    public static ClassViewItem SelectedClassViewItem;

    /**
     * Both lists are filled in place by the web replies, and the adapters were built on these same
     * list objects, so a notifyDataSetChanged call is enough to show new rows.
     */
    private List<ClassViewItemGroup> CurrentListItemGroups;
    private List<ClassViewItem> CurrentListItems;

    private RecyclerView ItemGroup_RecyclerView;
    private LinearLayoutManager LinearLayoutManager_ItemGroup_RecyclerView;
    private TopItemGroupAdapter _TopItemGroupAdapter;

    private GridLayoutManager _GridLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;

    private SearchView searchView;
    /**
     * The pending search timer; each keystroke cancels it and starts a new one, so only the last
     * one fires.
     */
    private CountDownTimer cntr;

    private boolean FormLoaded = false;
    private RecyclerView mRecyclerView;
    private ItemAdapter _ItemAdapter;

    private int waitingTime = 1000; // 1 sec
    /**
     * Mode is "ViewItem" unless an extra overrides it; "ViewFavoriteItem" adds the favourite
     * filter to item requests and "Search" stops LoadItemGroup from marking a selected group.
     */
    private String SearchWord = "", Mode = "ViewItem";
    /**
     * Page sent with the next item request; LoadItem's reply compares it with the page it asked
     * for to detect a stale answer.
     */
    private int PageIndex = 0;
    /**
     * Busy flag shared by all four web calls; it is set before a request is queued and cleared in
     * both the response and failure paths.
     */
    private boolean IsSyncing = false;
    private TextView TextView_SumOrder;
    private TextView txt_RemainPrestige;

    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private AlertDialog SearchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the layout must exist before any findViewById, Init and LoadDrawer
        // wire the views that later callbacks use, and the web chain starts last. An exception at
        // any step shows a toast and skips the steps after it.
        try {
            setContentView(R.layout.activity_item);
            Tools.ForceRTLIfSupported(this);
            // Runs before the first web call.
            Permission();
            Init();
            LoadDrawer();
            App.AddForm(this);
            // Started last because its reply writes to txt_RemainPrestige, which LoadDrawer sets,
            // and then chains into group and item loads that use the adapters built in Init.
            GetLastRemainPrestige();
        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    /**
     * Binds the toolbar as the action bar, hooks the drawer toggle, fills the drawer header and
     * restyles every menu title with the app's typeface.
     */
    private void LoadDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        final View headerLayout = navigationView.getHeaderView(0);

        TextView txt_Drawer_Title = headerLayout.findViewById(R.id.txt_Drawer_Title);
        TextView txt_Drawer_SubTitle = headerLayout.findViewById(R.id.txt_Drawer_SubTitle);
        TextView txt_Drawer_Version = headerLayout.findViewById(R.id.txt_Drawer_Version);
        try {
            // Reads this app's own version name to show it in the header after a localized prefix;
            // if the lookup throws, the version text is left as the layout had it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txt_Drawer_Version.setText(String.format("%s%s", "نسخه ", version));
        } catch (PackageManager.NameNotFoundException e) {
        }
        txt_RemainPrestige = headerLayout.findViewById(R.id.txt_RemainPrestige);
        TextView lbl_RemainPrestige = headerLayout.findViewById(R.id.lbl_RemainPrestige);
        txt_Drawer_Title.setTypeface(MainActivity.IRANSansMobile);
        txt_Drawer_SubTitle.setTypeface(MainActivity.IRANSansMobile);
        lbl_RemainPrestige.setTypeface(MainActivity.IRANSansMobile);
        txt_RemainPrestige.setTypeface(MainActivity.IranYekanWebBold);

        Menu nvMenu = navigationView.getMenu();
        // This loop only switches entries on and never hides one, so an entry keeps its visibility
        // from the menu resource unless its configuration flag is true.
        for (int index = 0; index < nvMenu.size(); index++) {
            MenuItem mi = nvMenu.getItem(index);

            SubMenu subMenu = mi.getSubMenu();

            // Sub-menu titles are restyled one by one, since restyling the parent title does not
            // reach its children.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString mNewTitle = new SpannableString(subMenuItem.getTitle());
                    mNewTitle.setSpan(new CustomTypefaceSpan("", MainActivity.IRANSansMobile), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subMenuItem.setTitle(mNewTitle);
                }
            }

            if (mi.getItemId() == R.id.nav_factors) {
                if (MainActivity.Configiguration.ViewFactors) {
                    mi.setVisible(true);
                }
            }
            if (mi.getItemId() == R.id.nav_cardex) {
                // The stock-card entry is gated by the same ViewFactors flag as the invoices
                // entry.
                if (MainActivity.Configiguration.ViewFactors) {
                    mi.setVisible(true);
                }
            }
            if (mi.getItemId() == R.id.nav_customer_voucher) {
                if (MainActivity.Configiguration.ViewVouchers) {
                    mi.setVisible(true);
                }
            }

            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            // The span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps it
            // from spreading to text inserted at either edge.
            mNewTitle.setSpan(new CustomTypefaceSpan("", MainActivity.IRANSansMobile), 0, mNewTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }

    /**
     * Fetches the user's remaining prestige balance, shows it in the drawer and then starts the
     * group load. It does nothing while another call is busy.
     */
    private void GetLastRemainPrestige() {
        try {
            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;
                Parameter parameter = new Parameter();
                parameter.UserID = MainActivity.UserID;

                retrofit2.Call<ClassClubCustomerRemainPrestige> call = new BaseWebService().iClassClubCustomerRemainPrestige.GetRemain_CALL(parameter);

                call.enqueue(new retrofit2.Callback<ClassClubCustomerRemainPrestige>() {
                    @Override
                    public void onResponse(retrofit2.Call<ClassClubCustomerRemainPrestige> call, retrofit2.Response<ClassClubCustomerRemainPrestige> response) {
                        // A missing body is routed to onFailure so the busy flag is cleared and
                        // the overlay hidden on that path too.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // The flag is cleared before LoadItemGroup runs below; otherwise that
                        // method's own IsSyncing check would skip the group load.
                        IsSyncing = false;
                        HideLoading();
                        // When the server reports Result false its message is shown as a toast,
                        // and the chain still goes on to load the groups.
                        if (response.body().Result) {
                            txt_RemainPrestige.setText(Tools.DoubleToString(response.body().RemainPrestige));
                        } else {
                            ShowToast(response.body().Message);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadItemGroup();
                            }
                        });
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ClassClubCustomerRemainPrestige> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        } catch (final Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);

        MenuItem itemBack = menu.findItem(R.id.menu_back);
        itemBack.setVisible(true);
        itemBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });

        // The search view only exists once this menu is built, which is why Init cannot always
        // write the query into it.
        searchView = (SearchView) menu.findItem(R.id.menu_search_view).getActionView();
        // Assumes current activity is the searchable activity
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // getSystemService can return null; then the view simply has no searchable configuration.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // SearchWord is updated at once, but the reload waits for the timer below, so a
                // burst of keystrokes costs one request.
                SearchWord = newText;

                if (cntr != null) {
                    cntr.cancel();
                }
                // Debounce: with waitingTime 1000 and keystrokes at 0 ms and 400 ms, the first
                // timer is cancelled and only the second fires, at 1400 ms. The 100 ms tick
                // interval does nothing.
                cntr = new CountDownTimer(waitingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    // A new query starts from page 0 on an empty list; the scroll listener is
                    // reset as well so its paging starts over.
                    public void onFinish() {
                        if (scrollListener != null) {
                            scrollListener.resetState();
                        }
                        PageIndex = 0;
                        CurrentListItems.clear();
                        LoadItem();
                    }
                }.start();

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit reloads at once with the submitted text, without waiting for a timer.
                if (scrollListener != null) {
                    scrollListener.resetState();
                }
                SearchWord = query;
                PageIndex = 0;
                CurrentListItems.clear();
                LoadItem();
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        // Restores a query that came from the extras or from earlier typing when the menu is
        // rebuilt.
        if (SearchWord.length() != 0) {
            searchView.setQuery(SearchWord, false);
        }
        return true;
    }

    /**
     * Reads the launch extras into the screen's state, wires the basket bar and builds both lists
     * on empty data, which the web replies fill later.
     */
    private void Init() {
        CurrentListItemGroups = new ArrayList<>();
        CurrentListItems = new ArrayList<>();
        // The group codes belong to this screen; with no extra given they stay null.
        ItemGroupCode = null;
        ParentItemGroupCode = null;

        // Extras that are missing or empty leave Mode at "ViewItem", SearchWord empty and both
        // group codes null.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.size() > 0) {
            if (extras.containsKey("Mode")) {
                Mode = extras.getString("Mode");
            }
            if (extras.containsKey("SearchWord")) {
                SearchWord = extras.getString("SearchWord");
                // searchView is only assigned in onCreateOptionsMenu; when that has not run yet,
                // the menu code copies SearchWord into the view later.
                if (searchView != null) {
                    searchView.setQuery(SearchWord, false);
                    searchView.clearFocus();
                }
            }
            if (extras.containsKey("ItemGroupCode")) {
                ItemGroupCode = extras.getString("ItemGroupCode");
                ItemGroupName = extras.getString("ItemGroupName");
            }
            if (extras.containsKey("ParentItemGroupCode")) {
                ParentItemGroupCode = extras.getString("ParentItemGroupCode");
            }
        }

        if (Mode.equals("Search")) {
        }

        // The basket bar shows the running basket total; tapping anywhere in it opens the basket
        // screen.
        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);
        TextView textView_basket_title = findViewById(R.id.textView_basket_title);
        textView_basket_title.setTypeface(MainActivity.IRANSansMobile);
        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        // The item grid is built before the group strip; both adapters start on the still-empty
        // lists that the web replies fill in place.
        LoadItemRecyclerView();
        LoadItemGroupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _ItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }

    /**
     * Recomputes the basket sum through Tools.GetSumPrice and writes it to the basket bar; if that
     * throws, the previous text stays.
     */
    private void InitBsaket() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
        } catch (final Exception ex) {
        }
    }

    /**
     * Builds the horizontal group strip; tapping a group makes it the selected one and reloads the
     * items for it from the first page.
     */
    private void LoadItemGroupList() {
        try {
            LinearLayoutManager_ItemGroup_RecyclerView = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            ItemGroup_RecyclerView = findViewById(R.id.ItemGroup_RecyclerView);
            ItemGroup_RecyclerView.setLayoutManager(LinearLayoutManager_ItemGroup_RecyclerView);

            _TopItemGroupAdapter = new TopItemGroupAdapter(CurrentListItemGroups, new TopItemGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final ClassViewItemGroup item) {
                    // The chosen group is this screen's own; other ItemActivity screens keep theirs.
                    ItemGroupCode = item.ItemGroupCode;
                    _TopItemGroupAdapter.SetItemGroupCode(ItemGroupCode);
                    _TopItemGroupAdapter.notifyDataSetChanged();
                    // After the highlight changes, the strip scrolls the chosen group into view,
                    // placed 10 pixels from the strip's start edge.
                    final int pos = _TopItemGroupAdapter.GetPositionSelected(ItemGroupCode);
                    LinearLayoutManager_ItemGroup_RecyclerView.scrollToPositionWithOffset(pos, 10);

                    // A new group starts from page 0 on an empty list; the list must be cleared
                    // here because LoadItem only ever appends.
                    PageIndex = 0;
                    if (scrollListener != null) {
                        scrollListener.resetState();
                    }
                    CurrentListItems.clear();
                    LoadItem();
                }
            });
            ItemGroup_RecyclerView.setAdapter(_TopItemGroupAdapter);
        } catch (final Exception ex) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + ex.getMessage());
        }
    }

    /**
     * Builds the item grid and routes each kind of tap on an item card to the basket, favourite or
     * detail action.
     */
    private void LoadItemRecyclerView() {
        try {
            mRecyclerView = findViewById(R.id.item_RecyclerView);
            // The column count comes from MainActivity.GridItemInRow, shared with other screens.
            _GridLayoutManager = new GridLayoutManager(this, MainActivity.GridItemInRow);
            mRecyclerView.setLayoutManager(_GridLayoutManager);
            // A plain tap on a card does nothing; every action comes through the specific
            // listeners set below.
            _ItemAdapter = new ItemAdapter(this, CurrentListItems, new ItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItem item) {
                }
            });

            // The plus button adds one step to the line: the pack size Baste when it is above 1,
            // otherwise 1.
            _ItemAdapter.SetOnPlusClick(new ItemAdapter.OnPlusClickListener() {
                @Override
                public void onPlusClick(ClassViewItem item) {
                    AddItemToBasket(item);
                }
            });

            // The add listener carries an absolute quantity rather than a step; a quantity of 0
            // removes the whole line instead of storing a zero total.
            _ItemAdapter.SetOnAddClick(new ItemAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(ClassViewItem item, double quantity, double basteQuantity) {
                    if (quantity == 0) {
                        RemoveItemOfBasketFinal(item);
                    } else {
                        AddItemToBasket(item, quantity, basteQuantity);
                    }
                }
            });

            _ItemAdapter.SetOnMinusClick(new ItemAdapter.OnMinusClickListener() {
                @Override
                public void onMinusClick(ClassViewItem item) {
                    RemoveItemOfBasket(item);
                }
            });

            // The item goes through the static field, since the detail screen is started without
            // extras.
            _ItemAdapter.SetOnImageClick(new ItemAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(ClassViewItem item) {
                    SelectedClassViewItem = item;
                    ShowItemDetailForm();
                }
            });

            _ItemAdapter.SetOnFavoriteClick(new ItemAdapter.OnFavoriteClickListener() {
                @Override
                public void onFavoriteClick(ClassViewItem item) {
                    AddFavorite(item);
                }
            });

            _ItemAdapter.SetOnBasketClick(new ItemAdapter.OnBasketClickListener() {
                @Override
                public void onBasketClick() {
                    ShowBasketForm();
                }
            });

            mRecyclerView.setAdapter(_ItemAdapter);
            // Paging is attached only after the adapter is set, since the listener works from the
            // grid's layout manager.
            LoadListinerItemPaging();
        } catch (final Exception ex) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }

    /**
     * Requests further pages as the grid nears its end, using the page number the scroll listener
     * passes in.
     */
    private void LoadListinerItemPaging() {
        scrollListener = new EndlessRecyclerViewScrollListener(_GridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A list shorter than 20 is taken as the whole result: if the first page returned
                // 12 items, scrolling never asks for page 1.
                if (CurrentListItems.size() >= 20) {
                    PageIndex = page;
                    LoadItem();
                }
            }
        };
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Opens the detail screen for SelectedClassViewItem.
     */
    private void ShowItemDetailForm() {
        Intent i = new Intent(getApplicationContext(), ItemDetailActivity.class);
        startActivity(i);
    }

    /**
     * Sets the total of a float-variant line keyed by item code plus ItemCode2. Total is the
     * absolute count from the popup, not a step. Every matching line is updated, and a new line is
     * built only when none matched.
     */
    private void AddItemByFloatItem(ClassViewItem cv, String ItemCode2, String item2Name, double Total) {
        boolean exist = false;
        for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
            if (cov.ItemCode.equals(cv.ItemCode) && cov.ItemCode2.equals(ItemCode2)) {
                cov.Total = Total;
                exist = true;
            }
        }
        if (!exist) {
            // Unit price by TypePrice: 1 to 4 pick Price1 to Price4, 5 to 7 pick ConsumerPrice,
            // ConsumerPrice1 and ConsumerPrice2, and any other value keeps Price1. For example,
            // TypePrice 6 stores ConsumerPrice1.
            Double price = cv.Price1;
            if (cv.TypePrice == 1) {
                price = cv.Price1;
            }
            if (cv.TypePrice == 2) {
                price = cv.Price2;
            }
            if (cv.TypePrice == 3) {
                price = cv.Price3;
            }
            if (cv.TypePrice == 4) {
                price = cv.Price4;
            }
            if (cv.TypePrice == 5) {
                price = cv.ConsumerPrice;
            }
            if (cv.TypePrice == 6) {
                price = cv.ConsumerPrice1;
            }
            if (cv.TypePrice == 7) {
                price = cv.ConsumerPrice2;
            }

            ClassOrderItem coi = new ClassOrderItem();
            coi.ItemCode = cv.ItemCode;
            coi.ItemCode2 = ItemCode2;
            // The variant name is appended in brackets, so item "Shirt" with variant "Red" is
            // stored as "Shirt(Red)".
            coi.ItemName = cv.ItemName + "(" + item2Name + ")";
            coi.Total = Total;
            coi.Price = price;
            coi.ImagePathName = cv.ImagePathName;

            coi.AllowBuy = cv.AllowBuy;
            coi.Remain = cv.Remain;
            coi.AllowMultiPrice = cv.AllowMultiPrice;
            coi.Price1 = cv.Price1;
            coi.Price2 = cv.Price2;
            coi.Price3 = cv.Price3;
            coi.Price4 = cv.Price4;
            coi.ConsumerPrice = cv.ConsumerPrice;
            coi.ConsumerPrice1 = cv.ConsumerPrice1;
            coi.ConsumerPrice2 = cv.ConsumerPrice2;
            coi.Discount = cv.Discount;
            coi.DiscountPercent = cv.DiscountPercent;
            // When only an amount is given, the percent is derived from it: Discount 5 on Price 50
            // gives (5 / 50) * 100 = 10 percent.
            if (coi.DiscountPercent == 0 && coi.Discount != 0) {
                coi.DiscountPercent = (coi.Discount / coi.Price) * 100;
            }
            coi.TaxPercent = cv.TaxPercent;
            coi.DuesPercent = cv.DuesPercent;
            coi.TypePrice = cv.TypePrice;
            coi.NotSaleAlone = cv.NotSaleAlone;

            // On this path Discount is recomputed from the percent as the amount taken off the
            // Price, as the other builders keep it. With price 50 and 10 percent the stored
            // Discount is 5, and tax and dues are taken on 50 - 5 = 45.
            coi.Discount = (coi.DiscountPercent * 0.01) * coi.Price;
            coi.Tax = (coi.TaxPercent * 0.01) * (coi.Price - coi.Discount);
            coi.Dues = (coi.DuesPercent * 0.01) * (coi.Price - coi.Discount);

            MainActivity.BasketClassOrderItem.add(coi);
        }
    }

    /**
     * Plus-button path: for a plain item it raises an existing line by one step within MaxSale, or
     * adds a new line with Total 1; for an item with floats it opens the variant popup instead.
     */
    private void AddItemToBasket(final ClassViewItem cv) {
        if (cv.ItemFloats.size() <= 0) {
            boolean exist = false;

            for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
                if (cov.ItemCode.equals(cv.ItemCode)) {
                    if (cv.MaxSale != 0) {
                        // MaxSale caps the total after the step. With Baste 6, Total 12 and
                        // MaxSale 15, 12 + 6 = 18 exceeds 15, so a toast says buying more than 15
                        // units is not possible and the total stays at 12.
                        if (cv.MaxSale >= cov.Total + (cov.Baste > 1 ? cov.Baste : 1)) {
                            cov.Total = cov.Total + (cov.Baste > 1 ? cov.Baste : 1);
                        } else {
                            Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", cv.MaxSale, cv.UnitName), this);
                        }
                    } else {
                        // A MaxSale of 0 means no upper limit, so the step is added unchecked.
                        cov.Total = cov.Total + (cov.Baste > 1 ? cov.Baste : 1);
                    }

                    exist = true;
                }
            }

            // A first press builds the line with Total 1 at the unit price chosen by TypePrice,
            // using the same mapping as AddItemByFloatItem.
            if (!exist) {
                Double price = cv.Price1;
                if (cv.TypePrice == 1) {
                    price = cv.Price1;
                }
                if (cv.TypePrice == 2) {
                    price = cv.Price2;
                }
                if (cv.TypePrice == 3) {
                    price = cv.Price3;
                }
                if (cv.TypePrice == 4) {
                    price = cv.Price4;
                }
                if (cv.TypePrice == 5) {
                    price = cv.ConsumerPrice;
                }
                if (cv.TypePrice == 6) {
                    price = cv.ConsumerPrice1;
                }
                if (cv.TypePrice == 7) {
                    price = cv.ConsumerPrice2;
                }

                ClassOrderItem coi = new ClassOrderItem();
                coi.ItemCode = cv.ItemCode;
                coi.ItemName = cv.ItemName;
                coi.Total = 1;
                coi.Price = price;
                coi.ImagePathName = cv.ImagePathName;

                coi.AllowBuyItemByZero = cv.AllowBuyItemByZero;
                coi.AllowBuy = cv.AllowBuy;
                coi.Remain = cv.Remain;
                coi.AllowMultiPrice = cv.AllowMultiPrice;
                coi.Price1 = cv.Price1;
                coi.Price2 = cv.Price2;
                coi.Price3 = cv.Price3;
                coi.Price4 = cv.Price4;
                coi.ConsumerPrice = cv.ConsumerPrice;
                coi.ConsumerPrice1 = cv.ConsumerPrice1;
                coi.ConsumerPrice2 = cv.ConsumerPrice2;
                coi.Discount = cv.Discount;
                coi.DiscountPercent = cv.DiscountPercent;
                // The percent is derived only when the item gives an amount but no percent; here
                // Discount itself stays as the item's amount.
                if (coi.DiscountPercent == 0 && coi.Discount != 0) {
                    coi.DiscountPercent = (coi.Discount / coi.Price) * 100;
                }
                coi.TaxPercent = cv.TaxPercent;
                coi.DuesPercent = cv.DuesPercent;
                coi.TypePrice = cv.TypePrice;
                coi.NotSaleAlone = cv.NotSaleAlone;
                // Tax and dues are taken on the price after the discount amount: TaxPercent 9,
                // Price 100 and Discount 10 give 0.09 * 90 = 8.1.
                coi.Tax = (coi.TaxPercent * 0.01) * (coi.Price - coi.Discount);
                coi.Dues = (coi.DuesPercent * 0.01) * (coi.Price - coi.Discount);

                MainActivity.BasketClassOrderItem.add(coi);
            }
            _ItemAdapter.notifyDataSetChanged();
        } else {
            // For float items the popup chooses the variant; its plus and minus callbacks pass the
            // new absolute total for that variant, and each callback refreshes the basket total.
            PopupChooseItemFloat pcif = new PopupChooseItemFloat(this, cv);
            pcif.Show();
            pcif.SetOnPlusClick(new PopupChooseItemFloat.OnPlusClickListener() {
                @Override
                public void onPlusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    AddItemByFloatItem(cv, ItemCode2, item2Name, Total);
                    InitBsaket();
                }
            });
            pcif.SetOnMinusClick(new PopupChooseItemFloat.OnMinusClickListener() {
                @Override
                public void onMinusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    RemoveItemByFloatItem(cv, ItemCode2, Total);
                    InitBsaket();
                }
            });
        }

        // Runs on both branches; for float items it runs as soon as the popup opens, before any
        // choice is made.
        InitBsaket();
    }

    /**
     * Add-button path with an absolute quantity and pack size: it sets an existing line or creates
     * one through AddItemNow, after checking the sale limits.
     */
    private void AddItemToBasket(final ClassViewItem cv, final double Total, final double Baste) {
        if (cv.ItemFloats.size() > 0) {
            PopupChooseItemFloat pcif = new PopupChooseItemFloat(this, cv);
            pcif.Show();
            pcif.SetOnPlusClick(new PopupChooseItemFloat.OnPlusClickListener() {
                @Override
                public void onPlusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    AddItemByFloatItem(cv, ItemCode2, item2Name, Total);
                    InitBsaket();
                }
            });
            pcif.SetOnMinusClick(new PopupChooseItemFloat.OnMinusClickListener() {
                @Override
                public void onMinusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    RemoveItemByFloatItem(cv, ItemCode2, Total);
                    InitBsaket();
                }
            });
        } else {
            boolean exist = false;
            // Each line with this item code has its total and pack size replaced, not added to.
            for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
                if (cov.ItemCode.equals(cv.ItemCode)) {
                    // A zero total removes the whole line; the add listener already routes
                    // quantity 0 to removal before calling here.
                    if (Total == 0) {
                        RemoveItemOfBasketFinal(cv);
                    } else {
                        // The limits are checked in a fixed order: when MaxSale is nonzero, only
                        // the upper limit applies, and MinSale is checked only when MaxSale is 0.
                        // With MaxSale 10, a total of 12 is refused with a toast and the line
                        // keeps its old values.
                        if (cv.MaxSale != 0) {
                            if (cv.MaxSale >= Total) {
                                cov.Total = Total;
                                cov.Baste = Baste;
                            } else {
                                Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", cv.MaxSale, cv.UnitName), this);
                            }
                        } else {
                            if (cv.MinSale != 0) {
                                // With MaxSale 0 and MinSale 3, a total of 2 is refused with a
                                // toast saying buying fewer than 3 units is not possible; 3 or
                                // more is stored.
                                if (cv.MinSale <= Total) {
                                    cov.Total = Total;
                                    cov.Baste = Baste;
                                } else {
                                    Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", cv.MinSale, cv.UnitName), this);
                                }
                            } else {
                                cov.Total = Total;
                                cov.Baste = Baste;
                            }
                        }
                    }
                    exist = true;
                }
            }

            // With no existing line, a nonzero total is added only if it passes the same limits,
            // in the same order; a zero total adds nothing.
            if (!exist && Total != 0) {
                if (cv.MaxSale != 0) {
                    if (cv.MaxSale >= Total) {
                        AddItemNow(cv, Total, Baste);
                    } else {
                        Tools.ShowToast(String.format("خرید بیش از %s %s امکان پذیر نیست.", cv.MaxSale, cv.UnitName), this);
                    }
                } else {
                    if (cv.MinSale != 0) {
                        if (cv.MinSale <= Total) {
                            AddItemNow(cv, Total, Baste);
                        } else {
                            Tools.ShowToast(String.format("خرید کمتر از %s %s امکان پذیر نیست.", cv.MinSale, cv.UnitName), this);
                        }
                    } else {
                        AddItemNow(cv, Total, Baste);
                    }
                }
            }
            _ItemAdapter.notifyDataSetChanged();
        }

        InitBsaket();
    }

    /**
     * Builds a new basket line with the given total and pack size. Price, discount, tax and dues
     * are worked out as in AddItemToBasket, and TotalInBox is also copied from the item.
     */
    private void AddItemNow(ClassViewItem cv, double Total, double Baste) {
        Double price = cv.Price1;
        if (cv.TypePrice == 1) {
            price = cv.Price1;
        }
        if (cv.TypePrice == 2) {
            price = cv.Price2;
        }
        if (cv.TypePrice == 3) {
            price = cv.Price3;
        }
        if (cv.TypePrice == 4) {
            price = cv.Price4;
        }
        if (cv.TypePrice == 5) {
            price = cv.ConsumerPrice;
        }
        if (cv.TypePrice == 6) {
            price = cv.ConsumerPrice1;
        }
        if (cv.TypePrice == 7) {
            price = cv.ConsumerPrice2;
        }

        ClassOrderItem coi = new ClassOrderItem();
        coi.ItemCode = cv.ItemCode;
        coi.ItemName = cv.ItemName;
        coi.Total = Total;
        coi.Price = price;
        coi.ImagePathName = cv.ImagePathName;
        coi.AllowBuyItemByZero = cv.AllowBuyItemByZero;
        coi.AllowBuy = cv.AllowBuy;
        coi.Remain = cv.Remain;
        coi.AllowMultiPrice = cv.AllowMultiPrice;
        coi.Price1 = cv.Price1;
        coi.Price2 = cv.Price2;
        coi.Price3 = cv.Price3;
        coi.Price4 = cv.Price4;
        coi.ConsumerPrice = cv.ConsumerPrice;
        coi.ConsumerPrice1 = cv.ConsumerPrice1;
        coi.ConsumerPrice2 = cv.ConsumerPrice2;
        coi.Discount = cv.Discount;
        coi.DiscountPercent = cv.DiscountPercent;
        if (coi.DiscountPercent == 0 && coi.Discount != 0) {
            coi.DiscountPercent = (coi.Discount / coi.Price) * 100;
        }
        coi.TaxPercent = cv.TaxPercent;
        coi.DuesPercent = cv.DuesPercent;
        coi.TypePrice = cv.TypePrice;
        coi.NotSaleAlone = cv.NotSaleAlone;
        coi.Tax = (coi.TaxPercent * 0.01) * (coi.Price - coi.Discount);
        coi.Dues = (coi.DuesPercent * 0.01) * (coi.Price - coi.Discount);
        coi.Baste = Baste;
        coi.TotalInBox = cv.TotalInBox;

        MainActivity.BasketClassOrderItem.add(coi);
    }

    /**
     * Sets the total of the variant line matching both codes and drops the line once the total
     * reaches 0 or below.
     */
    private void RemoveItemByFloatItem(ClassViewItem cv, String ItemCode2, double Total) {
        for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
            if (cov.ItemCode.equals(cv.ItemCode) && cov.ItemCode2.equals(ItemCode2)) {
                cov.Total = Total;
                if (cov.Total <= 0) {
                    MainActivity.BasketClassOrderItem.remove(cov);
                }
                // The loop ends right after the first match, so the for-each never steps on after
                // a removal changed the list.
                break;
            }
        }
    }

    /**
     * Minus-button path: for a plain item it lowers the first matching line by one step, Baste
     * when above 1, else 1; for float items it opens the variant popup.
     */
    private void RemoveItemOfBasket(final ClassViewItem cv) {
        if (cv.ItemFloats.size() <= 0) {
            for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
                if (cov.ItemCode.equals(cv.ItemCode)) {
                    cov.Total = cov.Total - (cov.Baste > 1 ? cov.Baste : 1);
                    // With Baste 6 and Total 6, one press gives 0 and the line is removed; with
                    // Total 1 and no pack size, one press also removes it.
                    if (cov.Total <= 0) {
                        MainActivity.BasketClassOrderItem.remove(cov);
                    }
                    break;
                }
            }
        } else {
            PopupChooseItemFloat pcif = new PopupChooseItemFloat(this, cv);
            pcif.Show();
            pcif.SetOnPlusClick(new PopupChooseItemFloat.OnPlusClickListener() {
                @Override
                public void onPlusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    AddItemByFloatItem(cv, ItemCode2, item2Name, Total);
                    InitBsaket();
                }
            });
            pcif.SetOnMinusClick(new PopupChooseItemFloat.OnMinusClickListener() {
                @Override
                public void onMinusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    RemoveItemByFloatItem(cv, ItemCode2, Total);
                    InitBsaket();
                }
            });
        }

        _ItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }

    /**
     * Removes a plain item's line outright whatever its total; for float items it opens the popup,
     * where the total of each variant is set instead.
     */
    private void RemoveItemOfBasketFinal(final ClassViewItem cv) {
        if (cv.ItemFloats.size() <= 0) {
            for (ClassOrderItem cov : MainActivity.BasketClassOrderItem) {
                if (cov.ItemCode.equals(cv.ItemCode)) {
                    MainActivity.BasketClassOrderItem.remove(cov);
                    break;
                }
            }
        } else {
            PopupChooseItemFloat pcif = new PopupChooseItemFloat(this, cv);
            pcif.Show();
            pcif.SetOnPlusClick(new PopupChooseItemFloat.OnPlusClickListener() {
                @Override
                public void onPlusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    AddItemByFloatItem(cv, ItemCode2, item2Name, Total);
                    InitBsaket();
                }
            });
            pcif.SetOnMinusClick(new PopupChooseItemFloat.OnMinusClickListener() {
                @Override
                public void onMinusClick(String ItemCode, String ItemCode2, String item2Name, double Total) {
                    RemoveItemByFloatItem(cv, ItemCode2, Total);
                    InitBsaket();
                }
            });
        }

        _ItemAdapter.notifyDataSetChanged();
        InitBsaket();
    }

    /**
     * Requests one page of items for the current search word, group, user and mode, and appends it
     * to the grid. It does nothing while another call is busy.
     */
    private void LoadItem() {
        try {
            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;
                // The request values are kept in a final object so the reply can compare them with
                // the screen's state at the time it arrives.
                final Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.SearchWord = SearchWord;
                parameter.ItemGroupCode = ItemGroupCode;
                parameter.UserID = MainActivity.UserID;
                // Only favourite mode sets IsFavorite; search mode sends the same fields as normal
                // viewing, with the search word filled in.
                if (Mode.equals("ViewFavoriteItem")) {
                    parameter.IsFavorite = true;
                }
                retrofit2.Call<ClassViewItems> call = new BaseWebService().iClassViewItems.GetViewItem_CALL(parameter);

                call.enqueue(new retrofit2.Callback<ClassViewItems>() {
                    @Override
                    public void onResponse(retrofit2.Call<ClassViewItems> call, retrofit2.Response<ClassViewItems> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // A search or group chosen while this page was on its way cleared the list,
                        // and its own load was skipped as busy; this page belongs to the old choice,
                        // so it is dropped and the list loads for the new one.
                        if (parameter.PageIndex != PageIndex || !TextUtils.equals(parameter.SearchWord, SearchWord) || !TextUtils.equals(parameter.ItemGroupCode, ItemGroupCode)) {
                            LoadItem();
                            return;
                        }
                        // Each page is appended to CurrentListItems. Callers clear the list before
                        // a new search or group, so here pages only ever add up.
                        if (response.body().ListItems != null) {
                            CurrentListItems.addAll(response.body().ListItems);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _ItemAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            // A reply without a list shows a message and leaves the grid as it
                            // was.
                            ShowToast(getString(R.string.items_is_null));
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ClassViewItems> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (final Exception e) {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * The overlay is looked up on each call rather than cached, so ShowLoading and HideLoading
     * share no state but the layout itself.
     */
    private void ShowLoading() {
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.VISIBLE);
    }

    private void HideLoading() {
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the first page of groups under ParentItemGroupCode into the strip, then loads the
     * first page of items; groups are appended to the list, which is not cleared first.
     */
    private void LoadItemGroup() {
        try {
            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;
                Parameter parameter = new Parameter();
                parameter.PageIndex = 0;
                parameter.ItemGroupCode = ParentItemGroupCode;
                retrofit2.Call<ClassViewItemGroups> call = new BaseWebService().iClassViewItemGroups.GetViewItemGroup_CALL(parameter);

                call.enqueue(new retrofit2.Callback<ClassViewItemGroups>() {
                    @Override
                    public void onResponse(retrofit2.Call<ClassViewItemGroups> call, retrofit2.Response<ClassViewItemGroups> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // The flag is cleared before the runnable below calls LoadItem, so that
                        // call is not skipped as busy.
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().ListItemGroups != null) {
                            CurrentListItemGroups.addAll(response.body().ListItemGroups);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // In search mode no group is marked as selected, but the strip
                                    // still scrolls to the position the adapter reports for
                                    // ItemGroupCode.
                                    if (!Mode.equals("Search")) {
                                        _TopItemGroupAdapter.SetItemGroupCode(ItemGroupCode);
                                    }
                                    _TopItemGroupAdapter.notifyDataSetChanged();
                                    final int pos = _TopItemGroupAdapter.GetPositionSelected(ItemGroupCode);
                                    LinearLayoutManager_ItemGroup_RecyclerView.scrollToPositionWithOffset(pos, 10);

                                    LoadItem();
                                }
                            });
                        } else {
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ClassViewItemGroups> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        } catch (final Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    /**
     * Marks an item as a favourite for the current user on the server; only a Result of true
     * updates the card, through the adapter's ChangeFavorite. It does nothing while another call
     * is busy.
     */
    private void AddFavorite(final ClassViewItem item) {
        try {
            if (!IsSyncing) {

                ShowLoading();
                IsSyncing = true;
                ClassUserFavorite favorite = new ClassUserFavorite();
                favorite.UserID = MainActivity.UserID;
                favorite.ItemCode = item.ItemCode;
                retrofit2.Call<ClassResult> call = new BaseWebService().iClassUserFavorite.AddUserFavorite_CALL(favorite);

                call.enqueue(new retrofit2.Callback<ClassResult>() {
                    @Override
                    public void onResponse(retrofit2.Call<ClassResult> call, retrofit2.Response<ClassResult> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().Result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _ItemAdapter.ChangeFavorite(item);
                                    _ItemAdapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.items_is_null));
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (final Exception e) {
            ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Installs a thread policy that permits everything, so StrictMode flags no disk or network
     * work on this thread; onCreate calls it before any web call.
     */
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread, including web
     * callbacks.
     */
    private void ShowToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItemActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dispatches drawer taps to the matching screen or action; unknown ids do nothing. The drawer
     * is closed in every case.
     */
    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_item_groups: {
                ShowItemGroupsForm(null);
                break;
            }
            case R.id.nav_items: {
                ShowItemForm();
                break;
            }
            case R.id.nav_favorite_items: {
                ShowFavoriteItemForm();
                break;
            }
            case R.id.nav_search: {
                SearchDialog();
                break;
            }
            case R.id.nav_basket: {
                ShowBasketForm();
                break;
            }
            case R.id.nav_orders: {
                ShowOrderForm();
                break;
            }
            case R.id.nav_factors: {
                ShowFactorForm();
                break;
            }
            case R.id.nav_cardex: {
                ShowCardexForm();
                break;
            }
            case R.id.nav_share: {
                Tools.ShareApp(this);
                break;
            }
            case R.id.nav_send: {
                SendIdia();
                break;
            }
            case R.id.nav_profile: {
                ShowAccountDetailForm();
                break;
            }
            case R.id.nav_company_amin: {
                ShowWebSite();
                break;
            }
            case R.id.nav_customer_voucher: {
                ShowCustomerVoucher();
                break;
            }
            case R.id.nav_about: {
                ShowAbout();
                break;
            }
            case R.id.nav_chat: {
                ShowChat();
                break;
            }
            case R.id.nav_whatsapp: {
                // The WhatsApp address comes from MainActivity.WhatsApp and is handed to any app
                // that can view it.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.WhatsApp));
                startActivity(sendIntent);
                break;
            }
            default: {
                break;
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);

        // Returning true marks the tapped entry as the selected one.
        return true;
    }

    /**
     * Asks for a search word in a dialog; on confirm it opens a new instance of this screen in
     * search mode instead of filtering this one.
     */
    private void SearchDialog() {
        final EditText input = new EditText(this);

        SearchDialog = new AlertDialog.Builder(this).create();
        // Not cancellable, so back and outside taps do not close it; only its two buttons do.
        SearchDialog.setCancelable(false);
        SearchDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
            }
        });
        SearchDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
                ShowSearchForm(input.getText().toString());
            }
        });
        SearchDialog.setTitle(getString(R.string.search_product));
        SearchDialog.setMessage(getString(R.string.search_product_desc));
        SearchDialog.setView(input);
        SearchDialog.show();
    }

    /**
     * The parameter shadows the field of the same name; only the typed text goes into the new
     * screen's extras.
     */
    private void ShowSearchForm(String SearchWord) {
        Intent i = new Intent(getApplicationContext(), ItemActivity.class);
        i.putExtra("Mode", "Search");
        i.putExtra("ItemGroupCode", "");
        i.putExtra("ItemGroupName", "");
        i.putExtra("SearchWord", SearchWord);
        startActivity(i);
    }

    /**
     * Opens a fresh instance of this screen in normal viewing mode, with empty group extras.
     */
    private void ShowItemForm() {
        Intent i = new Intent(getApplicationContext(), ItemActivity.class);
        i.putExtra("Mode", "ViewItem");
        i.putExtra("ItemGroupCode", "");
        i.putExtra("ItemGroupName", "");
        startActivity(i);
    }

    /**
     * Same as ShowItemForm but in favourite mode, so its item requests carry IsFavorite.
     */
    private void ShowFavoriteItemForm() {
        Intent i = new Intent(getApplicationContext(), ItemActivity.class);
        i.putExtra("Mode", "ViewFavoriteItem");
        i.putExtra("ItemGroupCode", "");
        i.putExtra("ItemGroupName", "");
        startActivity(i);
    }

    private void ShowCustomerVoucher() {
        Intent i = new Intent(getApplicationContext(), CustomerVoucherActivity.class);
        startActivity(i);
    }

    /**
     * Opens the chat screen only when a chat ID is configured; otherwise the tap does nothing.
     */
    private void ShowChat() {
        if (MainActivity._ClassConfigSetting.CrispChatID.length() != 0) {
            Intent i = new Intent(getApplicationContext(), CrispChatActivity.class);
            startActivity(i);
        }
    }

    /**
     * Opens the page named "About" under MainActivity.BaseURL in an external viewer.
     */
    private void ShowAbout() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.BaseURL + "About"));
        startActivity(sendIntent);
    }

    /**
     * The parent code is put in the extras even when null; the drawer passes null here.
     */
    private void ShowItemGroupsForm(String ParentCode) {
        Intent i = new Intent(getApplicationContext(), ItemGroupsActivity.class);
        i.putExtra("ItemGroupCode", ParentCode);
        startActivity(i);
    }

    private void ShowAccountDetailForm() {
        Intent i = new Intent(getApplicationContext(), AccountDetailForm.class);
        startActivity(i);
    }

    /**
     * Opens the company site in an external viewer.
     */
    private void ShowWebSite() {
        String sAppUrl = "http://company.example";
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sAppUrl));
        startActivity(sendIntent);
    }

    /**
     * Opens every configured social link whose name is "Telegram"; each match starts its own
     * activity.
     */
    private void SendIdia() {
        for (ClassSocialLink socialLink : MainActivity.Configiguration.SocialLinks) {
            if (socialLink.SocialName.equals("Telegram")) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialLink.Link));
                startActivity(sendIntent);
            }
        }
    }

    /**
     * Opens the basket screen only when the shared basket has at least one line; an empty basket
     * shows a toast instead.
     */
    private void ShowBasketForm() {
        if (MainActivity.BasketClassOrderItem.size() > 0) {
            Intent i = new Intent(getApplicationContext(), OrderItemActivity.class);
            i.putExtra("ItemGroupCode", "");
            i.putExtra("ItemGroupName", "");
            startActivity(i);
        } else {
            ShowToast(getString(R.string.basket_is_null));
        }
    }

    /**
     * Opens the orders screen without extras.
     */
    private void ShowOrderForm() {
        Intent i = new Intent(getApplicationContext(), OrderActivity.class);
        startActivity(i);
    }

    /**
     * Opens the invoices screen, whose drawer entry LoadDrawer shows only when ViewFactors is set.
     */
    private void ShowFactorForm() {
        Intent i = new Intent(getApplicationContext(), FactorActivity.class);
        startActivity(i);
    }

    /**
     * Opens the stock-card screen, gated in the drawer by the same ViewFactors flag.
     */
    private void ShowCardexForm() {
        Intent i = new Intent(getApplicationContext(), ItemRemainActivity.class);
        startActivity(i);
    }

}
