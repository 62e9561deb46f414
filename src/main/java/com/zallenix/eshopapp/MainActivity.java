/*
 * Drives the shop's home screen: a navigation drawer, a slide carousel, either a category grid or
 * a fixed menu grid, and three horizontal item strips (discounted, new, sub-category) that page in
 * more items on scroll. onCreate binds the views and adapters, then starts a chain of web-service
 * calls in which each Retrofit response starts the next request: remaining prestige, sliders, item
 * groups, discounted items, new items and sub-category items. One IsSyncing flag lets only one
 * request run at a time, so a request made while another is in flight is dropped. Public statics
 * hold server settings, fonts, configuration and the order basket for other screens.
 */
package com.zallenix.eshopapp;

import android.app.DownloadManager;
import android.app.SearchManager;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.AccountDetail.AccountDetailForm;
import com.zallenix.eshopapp.CustomerVoucher.CustomerVoucherActivity;
import com.zallenix.eshopapp.Factor.FactorActivity;
import com.zallenix.eshopapp.Factor.ItemRemainActivity;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.Item.MainItemAdapter;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.ItemForm.ItemDetailActivity;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroup;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroups;
import com.zallenix.eshopapp.ItemGroup.ItemGroupsActivity;
import com.zallenix.eshopapp.ItemGroup.MainItemGroupAdapter;
import com.zallenix.eshopapp.Login.ClassConfigiguration;
import com.zallenix.eshopapp.Main.ClassSlider;
import com.zallenix.eshopapp.Main.ClassSliders;
import com.zallenix.eshopapp.OrderItem.ClassClubCustomerRemainPrestige;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.OrderItem.LastOrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.Service.ShopNotificationService;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer's item listener itself, so once LoadDrawer registers this activity every
 * drawer tap arrives in onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bound in InitForm with no pages; ShowSliders later sets its page count and resizes it to the
     * first slide's aspect ratio.
     */
    private CarouselView carouselView;
    private FloatingActionButton fab_Basket, fab_Search;

    /**
     * Shows the basket's total price; CalcRow refreshes it on resume and after the quantity popup
     * changes an item.
     */
    private TextView TextView_SumOrder;

    /**
     * Null until onCreate loads them from assets, so views in this class are styled only after the
     * font block in onCreate has run.
     */
    public static Typeface BNazanin, DroidNaskh, DroidKufi, IRANSansMobile, IranYekanWebBold;

    /**
     * Public and static so other screens can read the categories; onCreate assigns a new list, and
     * LoadItemGroup clears and refills that same list object, the one passed to the group adapter,
     * before calling notifyDataSetChanged.
     */
    public static List<ClassViewItemGroup> CurrentListItemGroups;
    /**
     * Backing lists for the three horizontal strips; each load appends its page, so the lists grow
     * as the user scrolls and are not cleared anywhere in this class.
     */
    private List<ClassViewItem> CurrentListItems;
    private List<ClassViewItem> CurrentListItemDiscount;
    private List<ClassViewItem> CurrentListSubCategoryItems;

    /**
     * Replaced in full by each usable slider response, then turned into image URLs by ShowSliders.
     */
    private List<ClassSlider> CurrentListSliders;

    /**
     * Checked by onResume before refreshing the new-item adapter and by LoadItemDiscount before it
     * starts the new-item load; it starts true and LoadItemHorizontalNewItem sets it true again.
     */
    private boolean AllowLoadItem = true;
    /**
     * Single in-flight flag shared by every web-service call here; each loader returns without
     * doing anything while it is true, and every response or failure callback clears it first, so
     * the next step of the chain can get past its own guard.
     */
    private boolean IsSyncing = false;

    public static String CHID = "eshop_channel_01";

    /**
     * Basket shared across screens; being static it outlives this activity for as long as the
     * process lives. Entries are matched by ItemCode when added or removed, and ShowBasketForm
     * opens the order screen only when the list is non-empty.
     */
    public static List<ClassOrderItem> BasketClassOrderItem = new ArrayList<>();

    /**
     * Image URLs the carousel listener reads by position; final, so the listener created in
     * InitForm reads the same list that ShowSliders clears and refills.
     */
    private final List<String> sampleImages = new ArrayList<>();

    /**
     * Strip and grid adapters, all created during onCreate before any network callback can refresh
     * them; the discount adapter is the one built with true.
     */
    private MainItemAdapter _MainItemAdapter;
    private MainItemAdapter _MainItemDiscountAdapter;
    private MainItemGroupAdapter _MainItemGroupAdapter;
    private MainItemAdapter _SubCategoryItemAdapter;

    private RecyclerView NewItem_RecyclerView, ItemDiscount_RecyclerView, SubCategoryItem_RecyclerView;
    private LinearLayoutManager NewItem_LayoutManager, SubCategoryItem_LayoutManager, Discount_LayoutManager;
    /**
     * Held in a field so the button handlers created in SearchDialog() can dismiss the dialog they
     * belong to.
     */
    private AlertDialog SearchDialog;
    /**
     * One endless-scroll listener per strip; each onLoadMore override starts only its own strip's
     * load method.
     */
    private EndlessRecyclerViewScrollListener scrollListener, scrollListenerDiscount, scrollListenerSubCategory;

    /**
     * Page numbers sent as PageIndex. For the discount and new-item strips, a response for page 0
     * is the only one that starts the next strip's load.
     */
    private int NewItem_PageIndexItem = 0;
    /**
     * False until LoadItemHorizontalDiscount creates the discount adapter; onResume checks it
     * before touching that adapter, and LoadItemGroup checks it before starting the discount load.
     */
    private boolean AllowLoadItemOffer = false;
    private int PageIndexItemDiscount = 0;
    private int SubCategoryItem_PageIndexItem = 0;
    /**
     * Set by LoadSubCategoryItemHorizontal; the first page of new items starts the sub-category
     * load only when this is true.
     */
    private boolean AllowSubCategoryItem = false;


    /**
     * Filled by AllowUpdateVersion from the second line of the version file and read by
     * DownloadUpdateVersion, so the version check has to run before a download.
     */
    private String UrlFile = "", FileDownloadedNewVersion = "";
    /**
     * Local path and File of the downloaded package; set in DownloadUpdateVersion and read again
     * when the download-complete broadcast arrives.
     */
    private String FileDownloaded = "";
    private File file = null;

    /**
     * Read from Tools in onCreate; its UserID is copied into the static UserID sent with every
     * request.
     */
    public static ClassConfigSetting _ClassConfigSetting;

    //#region _Server Config
    public static String TCP = "https://";
    public static String DomainName = "shop.example";
    /**
     * BaseURL and UrlFileVersion are built once when the class is initialised, so assigning TCP or
     * DomainName later leaves both unchanged; they have to be assigned themselves to point
     * elsewhere.
     */
    public static String BaseURL = TCP + DomainName + "/";//آدرس وب سایت
    /**
     * Checked in CallNotification; when false, no notification service is started.
     */
    public static boolean AllowServiceAutoStart = true;
    /**
     * Used as the URI for ACTION_VIEW by the drawer item and SendIdia; an empty string makes both
     * do nothing.
     */
    public static String WhatsApp = "";

    /**
     * Text file whose first line is parsed as an integer version code and whose second line is the
     * package file name, as read in AllowUpdateVersion.
     */
    public static String UrlFileVersion = BaseURL + "apk/version.txt";
    /**
     * MainGridItemGroupInRow sets the column count of both the category grid and the menu grid and
     * is also passed to their adapters.
     */
    public static int GridItemInRow = 2, MainGridItemGroupInRow = 2, GridItemGroupInRow = 2;
    public static boolean AllowAddRateInPopup = false, AllowAddDateOrder = false, AllowAddFullAddress = true, AllowOrderDeliveryType = false;
    /**
     * Set from Tools.GetWidth in onCreate and used by ShowSliders as the carousel width; it is 0
     * before that.
     */
    public static int ScreenWidth = 0;
    /**
     * Chooses which grid the home screen shows: true keeps the fixed menu grid and hides the
     * category card, false does the reverse.
     */
    public static boolean AllowShowResurantMenu = false;
    public static boolean AllowAddTimeOrder = false;
    /**
     * Copied from the config setting in onCreate and sent as UserID with every request.
     */
    public static int UserID = 0;

    public static String CrispChatID = null;

    /**
     * Must be assigned before onCreate runs: InitForm and LoadDrawer read it without a null check,
     * and an exception there is caught by onCreate, which then skips every later setup step.
     */
    public static ClassConfigiguration Configiguration;
    //#endregion


    private TextView TextView_Address;
    /**
     * Prestige label in the drawer header; bound in LoadDrawer, which has to run before
     * GetLastRemainPrestige's response writes to it.
     */
    private TextView txt_RemainPrestige;


    /**
     * Order matters: fonts load before any view is styled, LoadDrawer binds txt_RemainPrestige,
     * and all strip adapters exist before GetLastRemainPrestige starts the server chain whose
     * callbacks refresh them. Any exception aborts the rest of the sequence and only shows a
     * toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            ScreenWidth = Tools.GetWidth(MainActivity.this);

            //#region Variable
            OrderItemActivity.UsePrestige = 0D;
            // Both prestige statics on OrderItemActivity are zeroed each time the home screen is
            // created.
            OrderItemActivity.RemainPrestige = 0D;

            _ClassConfigSetting = Tools.GetConfigSetting(MainActivity.this);
            MainActivity.UserID = _ClassConfigSetting.UserID;
            //#endregion Variable

            //#region Fonts
            BNazanin = Typeface.createFromAsset(getAssets(), "BYEKAN.ttf");
            DroidNaskh = Typeface.createFromAsset(getAssets(), "DroidNaskh.ttf");
            DroidKufi = Typeface.createFromAsset(getAssets(), "DroidKufi.ttf");
            IRANSansMobile = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
            IranYekanWebBold = Typeface.createFromAsset(getAssets(), "IranYekanWebBold.ttf");
            //#endregion Fonts

            CurrentListSliders = new ArrayList<>();
            CurrentListItems = new ArrayList<>();
            // CurrentListItemGroups is static, so this replaces the list any other screen reads
            // with a new empty one.
            CurrentListItemGroups = new ArrayList<>();
            CurrentListItemDiscount = new ArrayList<>();
            CurrentListSubCategoryItems = new ArrayList<>();


            // Relaxes StrictMode on the calling thread, here the main thread, so network and disk
            // access there are not flagged.
            Permission();//تنظیم دسترسی

            LoadDrawer();//تنظیم منو

            InitForm();//آماده سازی فرم

            // Both grids are built; AllowShowResurantMenu decides which one stays visible.
            LoadMenuList();

            LoadItemGroupList();// نمایش دسته بندی

            // These calls only create the adapters and scroll listeners over empty lists; the
            // items themselves arrive later through the server chain.
            LoadItemHorizontalDiscount();//نمایش محصولات تخفیف دار
            LoadItemHorizontalNewItem();// نمایش محصولات جدید
            LoadSubCategoryItemHorizontal();
            // Starts the request chain: prestige, then sliders, item groups, discounted items, new
            // items and sub-category items, each started from the previous response.
            GetLastRemainPrestige();//دریافت امتیاز باقیمانده
            // Works from the already loaded configuration without a request, so the closed-shop
            // message can appear while the chain is still loading.
            CheckShopClosed();//بررسی تعطیلی فروشگاه

        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    /**
     * Starts the notification service with a times extra of 5, through
     * ContextCompat.startForegroundService on Android O (API 26) and later and startService before
     * it; nothing starts when AllowServiceAutoStart is false, and any exception is ignored.
     */
    private void CallNotification() {
        try {
            Intent intent = new Intent(MainActivity.this, ShopNotificationService.class);
            intent.putExtra("times", 5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (AllowServiceAutoStart)
                    ContextCompat.startForegroundService(MainActivity.this, intent);
            } else {
                if (AllowServiceAutoStart)
                    startService(intent);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Skipped entirely while another request is in flight, which also skips the rest of the chain.
     * Any response, successful or not, clears IsSyncing and then calls LoadSliders; a network
     * failure ends the chain after a toast.
     */
    private void GetLastRemainPrestige() {
        try {
            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;
                Parameter _Parameter = new Parameter();
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassClubCustomerRemainPrestige> _Call =
                        new BaseWebService().iClassClubCustomerRemainPrestige.GetRemain_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassClubCustomerRemainPrestige>() {
                    @Override
                    public void onResponse(Call<ClassClubCustomerRemainPrestige> call, Response<ClassClubCustomerRemainPrestige> response) {
                        IsSyncing = false;
                        HideLoading();

                        // Result false carries a server Message to show; a null body shows
                        // nothing, and both cases still move on to the sliders.
                        if (response.body() != null && response.body().Result) {
                            double RemainPrestige = response.body().RemainPrestige;

                            txt_RemainPrestige.setText(Tools.DoubleToString(RemainPrestige));
                        } else if (response.body() != null) {
                            ShowToast(response.body().Message);
                        }

                        // Runs after IsSyncing was cleared above, which LoadSliders needs to get
                        // past its guard.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadSliders();//نمایش اسلایدر
                            }
                        });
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

    /**
     * Msg starts empty, so the separator branch adds nothing and the message is just ShopTimeWork
     * when ShopClosed is true; a null Configiguration, ShopClosed false or an empty ShopTimeWork
     * shows nothing.
     */
    private void CheckShopClosed() {
        String Msg = "";

        if (Configiguration != null && Configiguration.ShopClosed) {
            Msg += (Msg.isEmpty() ? "" : "<br><br>") + Configiguration.ShopTimeWork;
        }

        if (!Msg.isEmpty()) {
            ShowMessage _ShowMessage = new ShowMessage(MainActivity.this, getString(R.string.app_name), Msg, false);
            _ShowMessage.Show();
        }
    }

    //#region InitForm
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Links the search action to the searchable configuration for getComponentName();
        // submitting a query opens the item list in Search mode, while onQueryTextChange consumes
        // each keystroke without doing anything.
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);

        // Retrieve the SearchView and plug it into SearchManager
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search_view).getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ShowSearchForm(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        return true;
    }

    /**
     * Runs after LoadDrawer and before the loaders; fonts must already be loaded and
     * Configiguration set, because ListFullAddress and CategoryIndexDescription are read without
     * null checks.
     */
    private void InitForm() {
        //#region TextView
        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(IranYekanWebBold);

        TextView_Address = findViewById(R.id.TextView_Address);
        TextView_Address.setTypeface(IranYekanWebBold);
        TextView_Address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToLinkAddress();
            }
        });

        // Joins address titles with a blank line between them, then turns newlines into <br>:
        // titles "A" and "B\nC" become "A<br><br>B<br>C", which renders as A, an empty line, then
        // B and C on separate lines.
        String FullAddress = "";
        for (ClassAddress item : Configiguration.ListFullAddress) {
            FullAddress += (FullAddress.isEmpty() ? item.Title : "<br><br>" + item.Title);
        }

        // Html.fromHtml with a flags argument exists from API 24 on.
        TextView_Address.setText(Html.fromHtml(FullAddress.replaceAll("\\n", "<br>"), Html.FROM_HTML_MODE_COMPACT));

        // Only ever made visible here; with no addresses the view keeps the visibility given in
        // the layout.
        if (FullAddress.length() > 0) TextView_Address.setVisibility(View.VISIBLE);

        TextView TextView_TitleItemGroup = findViewById(R.id.TextView_TitleItemGroup);
        // Section titles start hidden; the load callbacks show each one once its list has data.
        TextView_TitleItemGroup.setVisibility(View.GONE);

        TextView TextView_TitleItemGroupDiscount = findViewById(R.id.TextView_TitleDiscount);
        TextView_TitleItemGroupDiscount.setVisibility(View.GONE);

        TextView TextView_TitleBestSale = findViewById(R.id.TextView_TitleBestSale);
        TextView_TitleBestSale.setVisibility(View.GONE);

        TextView textView = findViewById(R.id.TextView_CategoryIndexDescription);
        textView.setTypeface(IRANSansMobile);
        // Shown only when the configuration carries a description; otherwise the layout's own
        // visibility applies.
        if (Configiguration.CategoryIndexDescription != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(Html.fromHtml(Configiguration.CategoryIndexDescription, Html.FROM_HTML_MODE_COMPACT));
        }

        TextView_TitleBestSale.setTypeface(IRANSansMobile);
        TextView_TitleItemGroupDiscount.setTypeface(IRANSansMobile);
        ((TextView) findViewById(R.id.textView_basket_title)).setTypeface(IRANSansMobile);
        TextView_TitleItemGroup.setTypeface(IRANSansMobile);

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBasketForm();//سبد خرید
            }
        });

        // Bound here with a page count of zero, because sampleImages is still empty until
        // ShowSliders fills it.
        carouselView = findViewById(R.id.carouselView);
        //#endregion TextView
        //#region Slider Images
        carouselView.setPageCount(sampleImages.size());
        // Glide fetches the URL stored at the requested position; a failure shows the exception
        // message as a toast instead of propagating.
        carouselView.setImageListener(new ImageListener() {
            @Override
            public void setImageForPosition(int position, ImageView imageView) {
                try {
                    Glide.with(imageView.getContext())
                            .load(sampleImages.get(position))
                            .into(imageView);

                } catch (Exception exception) {
                    ShowToast(exception.getMessage());
                }
            }
        });
        //#endregion Slider Images
    }

    /**
     * Lists the configured address titles; the index the dialog returns lines up with
     * ListFullAddress because titles are added in the same order. Picking an entry opens its Href
     * with ACTION_VIEW, and an entry with an empty Href does nothing.
     */
    private void GoToLinkAddress() {
        List<String> ListAddress = new ArrayList<>();
        for (ClassAddress Address : Configiguration.ListFullAddress) {
            ListAddress.add(Address.Title);
        }

        CharSequence[] cs = ListAddress.toArray(new CharSequence[ListAddress.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("مسیریابی و تماس");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!Configiguration.ListFullAddress.get(which).Href.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configiguration.ListFullAddress.get(which).Href));
                    startActivity(intent);
                }
            }
        });

        builder.setPositiveButton("انصراف", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    //#endregion

    //#region LoadSliders
    private void ShowSliders() {
        // Called on the UI thread after CurrentListSliders has been refilled. With an empty list,
        // get(0) below throws, the outer catch swallows it, and the carousel keeps its previous
        // pages and size.
        try {//اسلایدرها

            if (!CurrentListSliders.isEmpty()) {
                carouselView.setVisibility(View.VISIBLE);
            }

            // Only the first slide decides the carousel's height.
            String _Address = MainActivity.BaseURL + "Images/slide/mobile/" + CurrentListSliders.get(0).SliderImage;

            // Downloads that first image on a worker thread to read its size, then posts the
            // layout change to the UI thread, where views must be changed. Example: a 1200x600
            // image on a 1080-pixel screen gives ratio 0.5 and a 1080x540 carousel. Any failure
            // leaves the size unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bmp = BitmapFactory.decodeStream(new URL(_Address).openConnection().getInputStream());
                        float ratio = (float) bmp.getHeight() / (float) bmp.getWidth();

                        int sliderWidth = MainActivity.ScreenWidth;
                        int sliderHeight = (int) (MainActivity.ScreenWidth * ratio);

                        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(sliderWidth, sliderHeight);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                carouselView.setLayoutParams(sliderParams);
                            }
                        });
                    } catch (Exception ignored) {
                    }
                }
            }).start();

            // Rebuilt from scratch so repeated slider loads do not add duplicate pages.
            sampleImages.clear();

            for (ClassSlider Item : CurrentListSliders) {
                try {
                    String Address = MainActivity.BaseURL + "Images/slide/mobile/" + Item.SliderImage;
                    sampleImages.add(Address);
                } catch (Exception e) {
                }
            }

            // Matches the page count to the rebuilt list, so every position the listener is asked
            // for exists in sampleImages.
            carouselView.setPageCount(sampleImages.size());

        } catch (Exception ignored) {
        }
    }
    //#endregion LoadSliders

    //#region Drawer & Permission

    private void LoadDrawer() {
        // Makes the toolbar the action bar and ties it to the drawer toggle, then styles the
        // header and menu. Must run before GetLastRemainPrestige, because it binds
        // txt_RemainPrestige.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // Draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View ViewHeaderLayout = navigationView.getHeaderView(0);

        TextView tvName = ViewHeaderLayout.findViewById(R.id.txt_Drawer_Title);
        TextView tvMobile = ViewHeaderLayout.findViewById(R.id.txt_Drawer_SubTitle);
        TextView tvVersion = ViewHeaderLayout.findViewById(R.id.txt_Drawer_Version);
        try {
            // Shows the installed versionName; if the lookup throws, the label keeps its layout
            // text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText(String.format("نسخه %s", pInfo.versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }

        txt_RemainPrestige = ViewHeaderLayout.findViewById(R.id.txt_RemainPrestige);
        TextView lbl_RemainPrestige = ViewHeaderLayout.findViewById(R.id.lbl_RemainPrestige);
        tvName.setTypeface(IRANSansMobile);
        tvMobile.setTypeface(IRANSansMobile);
        lbl_RemainPrestige.setTypeface(IRANSansMobile);
        txt_RemainPrestige.setTypeface(IranYekanWebBold);

        Menu m = navigationView.getMenu();
        // Walks the top-level items; submenu items only get the font and are not checked against
        // the visibility rules below.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString subMenuTitle = new SpannableString(subMenuItem.getTitle());
                    subMenuTitle.setSpan(new CustomTypefaceSpan("", IRANSansMobile), 0, subMenuTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subMenuItem.setTitle(subMenuTitle);
                }
            }

            // These checks only make items visible, so an item hidden in the menu resource stays
            // hidden when its flag is false.
            if (mi.getItemId() == R.id.nav_factors && Configiguration.ViewFactors) {
                mi.setVisible(true);
            }

            if (mi.getItemId() == R.id.nav_cardex && Configiguration.ViewFactors) {
                mi.setVisible(true);
            }

            if (mi.getItemId() == R.id.nav_customer_voucher && Configiguration.ViewVouchers) {
                mi.setVisible(true);
            }

            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypefaceSpan("", IRANSansMobile), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }

    /**
     * Also runs right after onCreate. Redraws the strips when returning from another screen; the
     * try block covers adapters that were never created because onCreate stopped early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AllowLoadItem)
                _MainItemAdapter.notifyDataSetChanged();
            if (AllowLoadItemOffer)
                _MainItemDiscountAdapter.notifyDataSetChanged();
        } catch (Exception ignore) {
        }

        CalcRow();
    }


    /**
     * Shows the sum from Tools.GetSumPrice formatted by Tools.DoubleToString; any exception, such
     * as the view not yet being bound, is ignored.
     */
    private void CalcRow() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
        } catch (Exception ignore) {
        }
    }


    /**
     * permitAll turns off every StrictMode check for the calling thread, allowing network and disk
     * access there.
     */
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Back first closes an open drawer; otherwise it asks for confirmation and finishes the
     * activity only when OK is pressed, so cancelling keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            ShowMessage _ShowMessage = new ShowMessage(MainActivity.this, getString(R.string.app_name), "آیا تمایل دارید از نرم افزار خارج شوید؟", ShowMessage.TypeMessage.OkCancel, false);
            _ShowMessage.Show();

            _ShowMessage.setOnOkClickListener(new ShowMessage.OnOkClickListener() {
                @Override
                public void OkClick() {
                    finish();
                }
            });
        }
    }
    //#endregion

    //#region Item Horizontal Gallerys

    //#region Load New Item
    private void LoadItemHorizontalNewItem() {
        // Builds the new-item strip around CurrentListItems, which is still empty here; items
        // arrive through LoadNewItem later in the chain. A tap stores the item in ItemActivity's
        // static SelectedClassViewItem before opening the detail screen.
        try {
            AllowLoadItem = true;

            NewItem_LayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            NewItem_RecyclerView = findViewById(R.id.NewItem_RecyclerView);
            NewItem_RecyclerView.setLayoutManager(NewItem_LayoutManager);
            _MainItemAdapter = new MainItemAdapter(CurrentListItems, false);
            NewItem_RecyclerView.setAdapter(_MainItemAdapter);

            // The scroll listener needs NewItem_LayoutManager and NewItem_RecyclerView, so it is
            // attached only after both are set.
            LoadListinerNewItemPaging();

            _MainItemAdapter.SetOnItemClick(new MainItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItem item) {
                    ItemActivity.SelectedClassViewItem = item;
                    Intent intent = new Intent(getApplicationContext(), ItemDetailActivity.class);
                    startActivity(intent);
                }
            });

            if (scrollListener != null) scrollListener.resetState();

        } catch (Exception exception) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + exception.getMessage());
        }
    }

    private void LoadItemHorizontalDiscount() {
        // Same pattern as the new-item strip, over CurrentListItemDiscount; setting
        // AllowLoadItemOffer here is what lets LoadItemGroup start the discount load and onResume
        // refresh this adapter.
        try {
            AllowLoadItemOffer = true;

            Discount_LayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            ItemDiscount_RecyclerView = findViewById(R.id.ItemDiscount_RecyclerView);
            ItemDiscount_RecyclerView.setLayoutManager(Discount_LayoutManager);
            _MainItemDiscountAdapter = new MainItemAdapter(CurrentListItemDiscount, true);
            ItemDiscount_RecyclerView.setAdapter(_MainItemDiscountAdapter);

            LoadListinerItemDiscountPaging();

            _MainItemDiscountAdapter.SetOnItemClick(new MainItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItem item) {
                    ItemActivity.SelectedClassViewItem = item;
                    Intent intent = new Intent(getApplicationContext(), ItemDetailActivity.class);
                    startActivity(intent);
                }
            });

            if (scrollListenerDiscount != null) scrollListenerDiscount.resetState();

        } catch (Exception exception) {
            ShowToast("LoadItemHorizontalGalary: \n\n" + exception.getMessage());
        }
    }

    private void LoadSubCategoryItemHorizontal() {
        // Builds the sub-category strip; setting AllowSubCategoryItem lets the first page of new
        // items start the sub-category load. Errors here are dropped without a toast.
        try {
            AllowSubCategoryItem = true;

            SubCategoryItem_LayoutManager = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
            SubCategoryItem_RecyclerView = findViewById(R.id.SubCategoryItem_RecyclerView);
            SubCategoryItem_RecyclerView.setLayoutManager(SubCategoryItem_LayoutManager);
            _SubCategoryItemAdapter = new MainItemAdapter(CurrentListSubCategoryItems, false);
            SubCategoryItem_RecyclerView.setAdapter(_SubCategoryItemAdapter);

            LoadListinerSubCategoryItemPaging();

            _SubCategoryItemAdapter.SetOnItemClick(new MainItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItem item) {
                    ItemActivity.SelectedClassViewItem = item;
                    Intent intent = new Intent(getApplicationContext(), ItemDetailActivity.class);
                    startActivity(intent);
                }
            });

            if (scrollListener != null) scrollListener.resetState();

        } catch (Exception ignore) {
        }
    }

    private void LoadListinerItemDiscountPaging() {
        // More discounted items are requested only once the strip already holds at least 20, so a
        // first page of 12 items never pages further. The page is stored first; if another request
        // is in flight, LoadItemDiscount returns at its guard and that page is not fetched.
        scrollListenerDiscount = new EndlessRecyclerViewScrollListener(Discount_LayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (CurrentListItemDiscount.size() >= 20) {
                    PageIndexItemDiscount = page;
                    LoadItemDiscount();
                }
            }
        };

        ItemDiscount_RecyclerView.addOnScrollListener(scrollListenerDiscount);
    }

    private void LoadListinerNewItemPaging() {
        // Same rule for new items: with fewer than 20 loaded, no further page is requested.
        scrollListener = new EndlessRecyclerViewScrollListener(NewItem_LayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (CurrentListItems.size() >= 20) {
                    NewItem_PageIndexItem = page;
                    LoadNewItem();
                }
            }
        };
        NewItem_RecyclerView.addOnScrollListener(scrollListener);
    }

    private void LoadListinerSubCategoryItemPaging() {
        // Same rule for sub-category items, with their own page index.
        scrollListenerSubCategory = new EndlessRecyclerViewScrollListener(SubCategoryItem_LayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (CurrentListSubCategoryItems.size() >= 20) {
                    SubCategoryItem_PageIndexItem = page;
                    LoadSubCategoryItem();
                }
            }
        };

        SubCategoryItem_RecyclerView.addOnScrollListener(scrollListenerSubCategory);
    }
    //#endregion

    //#region LoadItemGroupList
    private void LoadItemGroupList() {
        // Builds the category grid over the static CurrentListItemGroups with
        // MainGridItemGroupInRow columns. A tapped group with children opens the group screen for
        // its code; a group without children opens the item list in ViewItem mode.
        try {
            RecyclerView ItemGroup_RecyclerView = findViewById(R.id.ItemGroup_RecyclerView);
            ItemGroup_RecyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, MainGridItemGroupInRow));
            _MainItemGroupAdapter = new MainItemGroupAdapter(CurrentListItemGroups, new MainItemGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItemGroup item) {
                    if (item.HasChild) {
                        ShowItemGroupsForm(item.ItemGroupCode);
                    } else {
                        ShowDetail(item);
                    }
                }
            }, true, MainGridItemGroupInRow);

            ItemGroup_RecyclerView.setAdapter(_MainItemGroupAdapter);

            CardView CardView_ItemGroup = findViewById(R.id.CardView_ItemGroup);
            // Hidden when the fixed menu grid is in use; LoadMenuList applies the opposite rule to
            // its own grid.
            CardView_ItemGroup.setVisibility(AllowShowResurantMenu ? View.GONE : View.VISIBLE);

        } catch (Exception exception) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + exception.getMessage());
        }
    }
    //#endregion

    private void LoadMenuList() {
        // Builds a fixed five-entry grid from local drawables; each entry's first argument is the
        // code FunctionMenu switches on, so an added entry needs a matching case there.
        try {
            List<ClassViewItemGroup> _ListItemGroups = new ArrayList<>();
            _ListItemGroups.add(new ClassViewItemGroup("menufood", "منوی غذا", R.drawable.menufood));
            _ListItemGroups.add(new ClassViewItemGroup("favorite", "غذای برگزیده", R.drawable.favorite));
            _ListItemGroups.add(new ClassViewItemGroup("followers", "هواداران", R.drawable.followers));
            _ListItemGroups.add(new ClassViewItemGroup("callmanager", "تماس با مدیریت", R.drawable.callmanager));
            _ListItemGroups.add(new ClassViewItemGroup("lastorder", "امتیاز به غذا", R.drawable.lastorder));

            RecyclerView ItemMenu_RecyclerView = findViewById(R.id.Menu_RecyclerView);
            ItemMenu_RecyclerView.setVisibility(View.VISIBLE);
            ItemMenu_RecyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, MainGridItemGroupInRow));

            MainItemGroupAdapter mainItemGroupAdapter = new MainItemGroupAdapter(_ListItemGroups, new MainItemGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassViewItemGroup item) {
                    FunctionMenu(item.ItemGroupCode);
                }
            }, true, MainGridItemGroupInRow);

            ItemMenu_RecyclerView.setAdapter(mainItemGroupAdapter);
            // Overrides the VISIBLE set above; the grid stays shown only when
            // AllowShowResurantMenu is true.
            ItemMenu_RecyclerView.setVisibility(AllowShowResurantMenu ? View.VISIBLE : View.GONE);

        } catch (Exception exception) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + exception.getMessage());
        }
    }

    /**
     * Maps a menu code to its action: the full group list, favourites, an external web page, the
     * dialer, the WhatsApp link or the last-order rating screen; any other code does nothing.
     */
    private void FunctionMenu(String ItemGroupCode) {
        switch (ItemGroupCode) {
            case "menufood":
                ShowItemGroupsForm(null);
                break;
            case "favorite":
                ShowFavoriteItemForm();
                break;
            case "followers":
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_shop"));
                startActivity(browserIntent);
                break;
            case "callmanager":
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in without
                // placing the call, so no call permission is needed.
                Intent CallIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:00000000000"));
                startActivity(CallIntent);
                break;
            case "comment":
                SendIdia();
                break;
            case "lastorder":
                ShowLastOrder();
                break;
            default:
                break;
        }
    }
    //#endregion


    //#region Add Remove Item to Basket
    private void AddItemToBasket(ClassViewItem Item, double Total) {
        // An item already in the basket, matched by ItemCode, only has its Total replaced; the
        // loop does not stop at the first match, so every entry with that code gets the new value.
        boolean IsChanged = false;
        for (ClassOrderItem Order : BasketClassOrderItem) {
            if (Order.ItemCode.equals(Item.ItemCode)) {
                Order.Total = Total;
                IsChanged = true;
            }
        }

        if (!IsChanged) {
            ClassOrderItem _ClassOrderItem = new ClassOrderItem();
            _ClassOrderItem.ItemCode = Item.ItemCode;
            _ClassOrderItem.ItemName = Item.ItemName;
            _ClassOrderItem.Total = 1;
            _ClassOrderItem.Discount = Item.Discount;
            _ClassOrderItem.DiscountPercent = Item.DiscountPercent;
            _ClassOrderItem.Price = Item.Price1;
            // Tax and dues are per unit, on the discounted price: Price1 100000, Discount 10000
            // and TaxPercent 9 give Tax = 0.09 × 90000 = 8100, and DuesPercent 3 gives Dues =
            // 2700.
            _ClassOrderItem.Tax = Item.TaxPercent * 0.01 * (_ClassOrderItem.Price - _ClassOrderItem.Discount);
            _ClassOrderItem.TaxPercent = Item.TaxPercent;
            _ClassOrderItem.Dues = Item.DuesPercent * 0.01 * (_ClassOrderItem.Price - _ClassOrderItem.Discount);
            _ClassOrderItem.DuesPercent = Item.DuesPercent;
            _ClassOrderItem.ImagePathName = Item.ImagePathName;

            BasketClassOrderItem.add(_ClassOrderItem);
        }
    }

    private void RemoveItemOfBasket(ClassViewItem Item) {
        // Removes only the first entry with the item's code; the break is needed because
        // continuing a for-each over an ArrayList after remove would normally throw
        // ConcurrentModificationException.
        for (ClassOrderItem Order : BasketClassOrderItem) {
            if (Order.ItemCode.equals(Item.ItemCode)) {
                BasketClassOrderItem.remove(Order);
                break;
            }
        }
    }

    private void ShowPopup(ClassViewItem item) {
        // A total above zero adds or updates the basket entry, zero or less removes it; both item
        // strips and the basket sum are then refreshed.
        PopupAddItem _PopupAddItem = new PopupAddItem(MainActivity.this, item);
        _PopupAddItem.Show();
        _PopupAddItem.setOnOnTotalChangeListener(new PopupAddItem.OnTotalChangeListener() {
            @Override
            public void onChangeTotal(double Total) {
                if (Total > 0) AddItemToBasket(item, Total);
                else RemoveItemOfBasket(item);
                _MainItemAdapter.notifyDataSetChanged();
                _MainItemDiscountAdapter.notifyDataSetChanged();
                CalcRow();
            }
        });
    }
    //#endregion

    //#region LoadItem
    private void ShowDetail(ClassViewItemGroup Item) {

        // Opens the item list for a group without children, passing its code and name with Mode
        // ViewItem.
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "ViewItem");
        intent.putExtra("ItemGroupCode", Item.ItemGroupCode);
        intent.putExtra("ItemGroupName", Item.ItemGroupName);
        startActivity(intent);
    }
    //#endregion

    //#region Menu
    private void SearchDialog() {
        // Non-cancelable dialog around a plain EditText, so only its two buttons close it; Search
        // passes the text, possibly empty, to ShowSearchForm.
        final EditText edittext = new EditText(MainActivity.this);
        SearchDialog = new AlertDialog.Builder(MainActivity.this).create();
        SearchDialog.setCancelable(false);

        SearchDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
            }
        });

        SearchDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.search), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
                ShowSearchForm(edittext.getText().toString());
            }
        });


        SearchDialog.setTitle(getString(R.string.search_product));
        SearchDialog.setMessage(getString(R.string.search_product_desc));

        SearchDialog.setView(edittext);

        SearchDialog.show();
    }

    private void ShowSearchForm(String searchWord) {
        // ItemActivity serves ViewItem, ViewFavoriteItem and Search, told apart only by the Mode
        // extra; here the group extras are empty.
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "Search");
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");
        intent.putExtra("SearchWord", searchWord);

        startActivity(intent);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Dispatches by item id and closes the drawer for every tap, including ids not listed and
        // a WhatsApp item with no link; returning true shows the item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_item_groups) {
            ShowItemGroupsForm(null);  // نمایش گروه کالاها

        } else if (id == R.id.nav_items) {
            ShowItemForm();  // مدیریت کالاها

        } else if (id == R.id.nav_favorite_items) {
            ShowFavoriteItemForm();  // کالاهای مورد علاقه

        } else if (id == R.id.nav_search) {
            SearchDialog();

        } else if (id == R.id.nav_basket) {
            ShowBasketForm(); // سبد خرید

        } else if (id == R.id.nav_orders) {
            ShowOrderForm();//سفارش‌ها

        } else if (id == R.id.nav_factors) {
            ShowFactorForm();//خریدهای مشتری

        } else if (id == R.id.nav_cardex) {
            ShowCardexForm();//کاردکس

        } else if (id == R.id.nav_share) {
            Tools.ShareApp(MainActivity.this);

        } else if (id == R.id.nav_send) {
            SendIdia();

        } else if (id == R.id.nav_profile) {
            ShowAccountDetailForm();// پروفایل کاربری

        } else if (id == R.id.nav_company_amin) {
            ShowWebSite();//سازنده

        } else if (id == R.id.nav_customer_voucher) {
            ShowCustomerVoucher();// اسناد مالی

        } else if (id == R.id.nav_about) {
            ShowAbout();// درباره ما

        } else if (id == R.id.nav_chat) {
            ShowChat();// چت

        } else if (id == R.id.nav_whatsapp) {
            if (WhatsApp.length() != 0) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WhatsApp));
                startActivity(browserIntent);
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void ShowItemForm() {
        // Same ViewItem mode as ShowDetail, but with empty group extras.
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "ViewItem");
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");
        startActivity(intent);
    }

    private void ShowFavoriteItemForm() {
        // ViewFavoriteItem mode with empty group extras.
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "ViewFavoriteItem");
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");
        startActivity(intent);
    }

    private void ShowCustomerVoucher() {
        Intent intent = new Intent(getApplicationContext(), CustomerVoucherActivity.class);

        startActivity(intent);
    }

    private void ShowChat() {
        // Checks the chat id on the config setting instance, not the static CrispChatID; an empty
        // id opens nothing.
        if (_ClassConfigSetting.CrispChatID.length() != 0) {
            Intent intent = new Intent(getApplicationContext(), CrispChatActivity.class);

            startActivity(intent);
        }
    }

    private void ShowAbout() {
        // Opens the About page of the site at BaseURL in an external viewer.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseURL + "About"));
        startActivity(browserIntent);
    }
    //#endregion

    //#region Show Form
    private void ShowItemGroupsForm(String ItemGroupCode) {
        // Passes the parent group code; the drawer and menu pass null, a group with children
        // passes its own code.
        Intent intent = new Intent(getApplicationContext(), ItemGroupsActivity.class);

        intent.putExtra("ItemGroupCode", ItemGroupCode);
        startActivity(intent);
    }

    private void ShowAccountDetailForm() {
        Intent intent = new Intent(getApplicationContext(), AccountDetailForm.class);

        startActivity(intent);
    }

    private void ShowWebSite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maker.example"));
        startActivity(browserIntent);
    }

    private void ShowLastOrder() {
        // Starts the last-order screen with ForRate true through a TaskStackBuilder, which also
        // starts the parent activities declared for it in the manifest, so Back leads through that
        // parent chain.
        Intent intent = new Intent(MainActivity.this, LastOrderActivity.class);
        intent.putExtra("ForRate", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MainActivity.this);
        stackBuilder.addNextIntentWithParentStack(intent);
        stackBuilder.startActivities();
    }

    /**
     * Opens the WhatsApp link when one is set; an empty string does nothing.
     */
    private void SendIdia() {
        if (WhatsApp.length() != 0) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WhatsApp));
            startActivity(browserIntent);
        }
    }

    private void ShowBasketForm() {
        // Opens the order screen only when the static basket holds at least one item; otherwise
        // shows the empty-basket toast.
        if (BasketClassOrderItem.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);

            intent.putExtra("ItemGroupCode", "");
            intent.putExtra("ItemGroupName", "");

            startActivity(intent);
        } else {
            ShowToast(getString(R.string.basket_is_null));
        }
    }

    private void ShowOrderForm() {
        Intent intent = new Intent(getApplicationContext(), OrderActivity.class);

        startActivity(intent);
    }

    private void ShowFactorForm() {
        Intent intent = new Intent(getApplicationContext(), FactorActivity.class);

        startActivity(intent);
    }

    private void ShowCardexForm() {
        Intent intent = new Intent(getApplicationContext(), ItemRemainActivity.class);

        startActivity(intent);
    }
    //#endregion

    //#region Load Data from Server
    private void LoadSliders() {
        // Second step of the chain. A usable response replaces CurrentListSliders, shows the
        // slides and starts LoadItemGroup; a null body or list only shows a toast and ends the
        // chain, as does a network failure.
        try {

            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;

                Parameter _Parameter = new Parameter();
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassSliders> _Call =
                        new BaseWebService().iClassSlider.GetSliders_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassSliders>() {
                    @Override
                    public void onResponse(Call<ClassSliders> call, Response<ClassSliders> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListSliders != null) {
                            // Clear then addAll keeps the same list object, so a repeated load
                            // replaces the slides instead of adding to them.
                            CurrentListSliders.clear();
                            CurrentListSliders.addAll(response.body().ListSliders);

                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // ShowSliders runs before LoadItemGroup, which can start
                                    // because IsSyncing was cleared at the top of this callback.
                                    ShowSliders();
                                    LoadItemGroup();// دریافت گروه کالاها
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.items_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassSliders> call, Throwable t) {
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

    private void LoadNewItem() {
        // Fetches one page of new items and appends it, so pages accumulate in the strip. Even
        // with a null body it still posts the UI block, which shows the section once the list has
        // items and, on page 0, starts the sub-category load.
        try {

            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;

                Parameter _Parameter = new Parameter();
                _Parameter.PageIndex = NewItem_PageIndexItem;
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassViewItems> _Call =
                        new BaseWebService().iClassViewItems.GetViewNewItem_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassViewItems>() {
                    @Override
                    public void onResponse(Call<ClassViewItems> call, Response<ClassViewItems> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListItems != null) {
                            CurrentListItems.addAll(response.body().ListItems);
                        } else {
                            ShowToast(getString(R.string.items_is_null));
                        }

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CurrentListItems.size() > 0) {
                                    _MainItemAdapter.notifyDataSetChanged();
                                    TextView TextView_TitleBestSale = findViewById(R.id.TextView_TitleBestSale);
                                    TextView_TitleBestSale.setVisibility(View.VISIBLE);
                                    CardView CardView_NewItem = findViewById(R.id.CardView_NewItem);
                                    CardView_NewItem.setVisibility(View.VISIBLE);
                                }

                                // Limits this to the first load; later pages from scrolling do not
                                // reload the sub-category strip.
                                if (AllowSubCategoryItem && NewItem_PageIndexItem == 0)
                                    LoadSubCategoryItem();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ClassViewItems> call, Throwable t) {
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

    private void LoadItemDiscount() {
        // Fetches a page of discounted items and appends it. On page 0 an empty result hides the
        // title and anything else shows it, then the new-item load starts. A null body or list
        // only shows a toast, which ends the chain here, unlike LoadNewItem.
        try {

            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;

                Parameter _Parameter = new Parameter();
                _Parameter.PageIndex = PageIndexItemDiscount;
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassViewItems> _Call =
                        new BaseWebService().iClassViewItemOffers.GetViewItemOffer_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassViewItems>() {
                    @Override
                    public void onResponse(Call<ClassViewItems> call, Response<ClassViewItems> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListItems != null) {
                            CurrentListItemDiscount.addAll(response.body().ListItems);
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (PageIndexItemDiscount == 0 && CurrentListItemDiscount.size() == 0) {
                                        TextView TextView_TitleDiscount = findViewById(R.id.TextView_TitleDiscount);
                                        TextView_TitleDiscount.setVisibility(View.GONE);
                                    } else {
                                        TextView TextView_TitleDiscount = findViewById(R.id.TextView_TitleDiscount);
                                        TextView_TitleDiscount.setVisibility(View.VISIBLE);
                                    }
                                    _MainItemDiscountAdapter.notifyDataSetChanged();

                                    // AllowLoadItem starts true and LoadItemHorizontalNewItem sets
                                    // it true again, so the first discount page leads on to the
                                    // new-item load.
                                    if (AllowLoadItem && PageIndexItemDiscount == 0)
                                        LoadNewItem();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.items_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassViewItems> call, Throwable t) {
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

    private void LoadItemGroup() {
        // Requests PageIndex 0 only, so a single page of groups is loaded. The list is cleared and
        // refilled in place, the title is shown and, once the discount strip exists, the discount
        // load starts.
        try {

            if (!IsSyncing) {
                IsSyncing = true;
                ShowLoading();

                Parameter _Parameter = new Parameter();
                _Parameter.PageIndex = 0;
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassViewItemGroups> _Call =
                        new BaseWebService().iClassViewItemGroups.GetViewItemGroup_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassViewItemGroups>() {
                    @Override
                    public void onResponse(Call<ClassViewItemGroups> call, Response<ClassViewItemGroups> response) {
                        IsSyncing = false;
                        HideLoading();
                        if (response.body() != null && response.body().ListItemGroups != null) {
                            CurrentListItemGroups.clear();
                            CurrentListItemGroups.addAll(response.body().ListItemGroups);
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _MainItemGroupAdapter.notifyDataSetChanged();
                                    findViewById(R.id.TextView_TitleItemGroup).setVisibility(View.VISIBLE);

                                    if (AllowLoadItemOffer)
                                        LoadItemDiscount();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.item_groups_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassViewItemGroups> call, Throwable t) {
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

    private void LoadSubCategoryItem() {
        // Last step of the chain and also the paging target of the sub-category strip. Appends the
        // page; once the list has items the title is shown and set to the CategoryTitle of the
        // latest response. A null response shows no toast.
        try {

            if (!IsSyncing) {
                ShowLoading();
                IsSyncing = true;

                Parameter _Parameter = new Parameter();
                _Parameter.PageIndex = SubCategoryItem_PageIndexItem;
                _Parameter.UserID = MainActivity.UserID;

                Call<ClassViewItems> _Call =
                        new BaseWebService().iClassViewItems.GetCategoryItems_CALL(_Parameter);

                _Call.enqueue(new Callback<ClassViewItems>() {
                    @Override
                    public void onResponse(Call<ClassViewItems> call, Response<ClassViewItems> response) {
                        IsSyncing = false;
                        HideLoading();

                        if (response.body() != null && response.body().ListItems != null) {
                            // Kept in a local so the posted UI block can read CategoryTitle.
                            ClassViewItems _ClassViewItems = response.body();
                            CurrentListSubCategoryItems.addAll(response.body().ListItems);
                            if (CurrentListSubCategoryItems.size() > 0) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        _SubCategoryItemAdapter.notifyDataSetChanged();
                                        TextView TextView_TitleSubCategory = findViewById(R.id.TextView_TitleSubCategory);
                                        TextView_TitleSubCategory.setVisibility(View.VISIBLE);
                                        TextView_TitleSubCategory.setTypeface(IRANSansMobile);
                                        TextView_TitleSubCategory.setText(_ClassViewItems.CategoryTitle);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassViewItems> call, Throwable t) {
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
    //#endregion

    private void ShowToast(String Message) {
        // Posts the toast to the UI thread, so it can be called from worker threads and network
        // callbacks alike; runOnUiThread runs it at once when already on that thread.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading() {
        // The overlay is looked up on each call; with IsSyncing allowing one request at a time,
        // each request makes one show and one hide.
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.VISIBLE);
    }

    private void HideLoading() {
        RelativeLayout ProgressBar_RelativeLayout = findViewById(R.id.ProgressBar_RelativeLayout);
        ProgressBar_RelativeLayout.setVisibility(View.GONE);
    }


    //#region Install Update Application
    private boolean AllowUpdateVersion() {
        // Reads the version file synchronously on the calling thread with caching off. Line one is
        // the version code compared with the installed versionCode; line two names the package and
        // sets UrlFile. Any difference counts, so a lower server number also returns true.
        // Example: "42" and "app.apk" with 41 installed give true and UrlFile = BaseURL +
        // "apk/app.apk". Fewer than two lines, a non-number or a network error give false.
        boolean IsNewVersion = false;
        try {

            URL url = new URL(MainActivity.UrlFileVersion);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            if (urlConnection.getUseCaches())
                urlConnection.setUseCaches(false);

            urlConnection.connect();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            ArrayList<String> lines = new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int CurrentVersion = pInfo.versionCode;
            int NewVersion = Integer.parseInt(lines.get(0).trim());

            FileDownloadedNewVersion = lines.get(1).trim();

            UrlFile = MainActivity.BaseURL + "apk/" + FileDownloadedNewVersion;

            if (NewVersion != CurrentVersion)
                IsNewVersion = true;

        } catch (Exception ignored) {
        }

        return IsNewVersion;
    }

    private void Update() {
        // Because && short-circuits, the version file is read only when the server is reachable;
        // OK in the prompt leads to the list of update sources.
        if (Tools.isConnectedToServer(UrlFileVersion) && AllowUpdateVersion()) {
            String Message = String.format("آیا تمایل دارید نسخه جدید نرم افزار فروشگاه %s دانلود کنید.", getResources().getString(R.string.app_name));
            ShowMessage _ShowMessage = new ShowMessage(MainActivity.this, "نسخه جدید نرم افزار", Message, ShowMessage.TypeMessage.OkCancel, true);
            _ShowMessage.Show();

            _ShowMessage.setOnOkClickListener(new ShowMessage.OnOkClickListener() {
                @Override
                public void OkClick() {
                    ShowListUpdate();
                }
            });
        }
    }

    private void ShowListUpdate() {
        // Lists the titles from Configiguration.ListAppUpdate; choosing one opens the Link at the
        // same index with ACTION_VIEW, and the positive button only dismisses the dialog.
        List<String> ListAUpdate = new ArrayList<>();
        for (ClassAppUpdate Item : Configiguration.ListAppUpdate) {
            ListAUpdate.add(Item.Title);
        }

        CharSequence[] cs = ListAUpdate.toArray(new CharSequence[ListAUpdate.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("انتخاب مسیر به روز رسانی اپلیکیشن");
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Configiguration.ListAppUpdate.get(which).Link));
                startActivity(browserIntent);
            }
        });

        builder.setPositiveButton("بعدا به روز رسانی می کنم", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }

    private void DownloadUpdateVersion() {
        // Relies on UrlFile and FileDownloadedNewVersion set by AllowUpdateVersion. Saves the
        // package under the public Downloads folder, deleting an older copy with the same name
        // first, then enqueues it with DownloadManager.
        String strDownloadedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";

        FileDownloaded = strDownloadedPath + FileDownloadedNewVersion;
        Uri uri = Uri.parse("file://" + FileDownloaded);

        file = new File(FileDownloaded);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(UrlFile));
        request.setDescription(getString(R.string.notification_description_download));
        request.setTitle(getString(R.string.app_name));
        request.setDestinationUri(uri);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // On a download-complete broadcast, the package is exposed through the FileProvider
        // authority packageName + ".provider", the installer gets read permission on that URI, and
        // the receiver unregisters itself so it handles one broadcast.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {

                Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

                startActivity(install);

                unregisterReceiver(this);
            }
        };

        // The receiver reads the field file when it runs, so a later call that reassigns file
        // changes which package gets installed.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public boolean isReadStoragePermissionGranted() {
        // Returns true when already granted; otherwise asks with request code 3 and returns false,
        // and the user's answer arrives later in onRequestPermissionsResult.
        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        return false;
    }

    public boolean isWriteStoragePermissionGranted() {
        // Same for write access with request code 2; when the user grants it,
        // onRequestPermissionsResult continues with DownloadUpdateVersion.
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Acts only on request code 2: a grant of write access continues with the package
        // download, and only the first result is checked since one permission was requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //resume tasks needing this permission
                DownloadUpdateVersion();
            }
        }
    }

    private void onItemChanged(ClassViewItem item) {
    }

//#endregion Install Update Application
}
