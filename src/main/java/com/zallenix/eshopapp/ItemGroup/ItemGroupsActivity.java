/*
 * Shows one level of the product-group tree as a grid and sends each tap either one level deeper
 * or on to the item list. onCreate builds the empty list, the adapter and the navigation drawer.
 * onResume refreshes the basket total and then asks the server for the customer's remaining
 * prestige. That reply in turn starts the group-list request. Both requests share the IsSyncing
 * flag and one PopupWaiting. They refill CurrentListItemGroups in place, because the adapter reads
 * that same list. The drawer and the Activity's helper methods open the app's other screens
 * through Intents.
 */
package com.zallenix.eshopapp.ItemGroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zallenix.eshopapp.AccountDetail.AccountDetailForm;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.CrispChatActivity;
import com.zallenix.eshopapp.CustomTypefaceSpan;
import com.zallenix.eshopapp.CustomerVoucher.CustomerVoucherActivity;
import com.zallenix.eshopapp.Factor.FactorActivity;
import com.zallenix.eshopapp.Factor.ItemRemainActivity;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.Login.ClassSocialLink;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassClubCustomerRemainPrestige;
import com.zallenix.eshopapp.OrderItem.OrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemGroupsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Not read or written anywhere in this class.
     */
    private String OrderID = null;
    /**
     * Code of the parent group whose children this screen lists; it stays null when the Intent
     * carries none, as for the drawer's root entry.
     */
    private String ItemGroupCode = null;

    /**
     * The adapter holds this exact list object, so it is only cleared and refilled, never
     * replaced.
     */
    private List<ClassViewItemGroup> CurrentListItemGroups;
    private TextView TextView_SumOrder;
    private TextView txt_RemainPrestige;


    /**
     * Sent with every group request; nothing in this class changes it from 0.
     */
    private int PageIndex = 0;
    /**
     * Guards against overlapping requests: while true, GetLastRemainPrestige and LoadItemGroup
     * return without sending anything.
     */
    private boolean IsSyncing = false;
    private PopupWaiting popupWaiting = null;
    private AlertDialog SearchDialog;
    private MainItemGroupAdapter _MainItemGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout must be set first, because Init and LoadDrawer look up its views.
            setContentView(R.layout.activity_item);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();
            LoadDrawer();

            // Reached only if every setup step above finished without throwing; otherwise the
            // exception message is shown as a toast instead.
            App.AddForm(this);

        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void LoadDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View nav_header = navigationView.getHeaderView(0);
        TextView txtDrawer_Title = nav_header.findViewById(R.id.txt_Drawer_Title);
        TextView txt_Drawer_SubTitle = nav_header.findViewById(R.id.txt_Drawer_SubTitle);
        TextView txt_Drawer_Version = nav_header.findViewById(R.id.txt_Drawer_Version);
        try {
            // Shows the installed version name in the drawer header; if the package lookup fails,
            // the label keeps its layout text.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txt_Drawer_Version.setText(String.format("نسخه %s", version));
        } catch (PackageManager.NameNotFoundException e) {

        }
        txt_RemainPrestige = nav_header.findViewById(R.id.txt_RemainPrestige);
        TextView lbl_RemainPrestige = nav_header.findViewById(R.id.lbl_RemainPrestige);
        txtDrawer_Title.setTypeface(MainActivity.IRANSansMobile);
        txt_Drawer_SubTitle.setTypeface(MainActivity.IRANSansMobile);
        lbl_RemainPrestige.setTypeface(MainActivity.IRANSansMobile);
        txt_RemainPrestige.setTypeface(MainActivity.IranYekanWebBold);
        // Apply the app font to every menu and sub-menu title
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            // Sub-menu entries need their own span, because setting the parent item's title does
            // not restyle its children.
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    SpannableString spanString = new SpannableString(subMenuItem.getTitle());
                    spanString.setSpan(new CustomTypefaceSpan("", MainActivity.IRANSansMobile), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subMenuItem.setTitle(spanString);
                }
            }
            // These checks only ever make items visible, never hide them, so when a flag is off
            // the item keeps whatever visibility the menu resource gave it.
            if (mi.getItemId() == R.id.nav_factors && MainActivity.Configiguration.ViewFactors)
                mi.setVisible(true);
            if (mi.getItemId() == R.id.nav_cardex && MainActivity.Configiguration.ViewFactors)
                mi.setVisible(true);
            if (mi.getItemId() == R.id.nav_customer_voucher && MainActivity.Configiguration.ViewVouchers)
                mi.setVisible(true);
            SpannableString s = new SpannableString(mi.getTitle());
            s.setSpan(new CustomTypefaceSpan("", MainActivity.IRANSansMobile), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(s);
        }//for (int i = 0; i < menu.size(); i++)
    }

    /**
     * Fetches the remaining prestige for MainActivity.UserID and, once the reply arrives, chains
     * into LoadItemGroup. It does nothing while another request is running.
     */
    private void GetLastRemainPrestige() {
        try {
            if (!IsSyncing) {
                ShowLoading("");
                IsSyncing = true;

                Parameter para_customer = new Parameter();
                para_customer.UserID = MainActivity.UserID;
                Call<ClassClubCustomerRemainPrestige> call = new BaseWebService().iClassClubCustomerRemainPrestige.GetRemain_CALL(para_customer);
                call.enqueue(new Callback<ClassClubCustomerRemainPrestige>() {
                    @Override
                    public void onResponse(Call<ClassClubCustomerRemainPrestige> call, Response<ClassClubCustomerRemainPrestige> response) {
                        // An empty body is treated as a failure, so the flag and popup are reset
                        // there and the group list is not loaded.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // The flag has to be cleared before LoadItemGroup runs; otherwise its own
                        // IsSyncing guard would skip the request.
                        IsSyncing = false;
                        HideLoading();
                        if (response.body().Result) {

                            txt_RemainPrestige.setText(Tools.DoubleToString(response.body().RemainPrestige));
                        } else
                            ShowToast(response.body().Message);
                        // The group list loads even when the server reports Result false. It only
                        // stays unloaded when the prestige call itself fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadItemGroup();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ClassClubCustomerRemainPrestige> call, Throwable throwable) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + throwable.getMessage());
                    }
                });
            }
        } catch (Exception e) {
            ShowToast("Error: " + e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);
        // The toolbar back item simply finishes this screen. Returning false lets other handlers
        // still see the click.
        MenuItem back = menu.findItem(R.id.menu_back);
        back.setVisible(true);
        back.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return false;
            }
        });
        MenuItem menu_search_view = menu.findItem(R.id.menu_search_view);
        // Search is reached through the drawer's dialog instead, so the toolbar search view is
        // hidden.
        menu_search_view.setVisible(false);
        return true;
    }

    /**
     * Called once from onCreate. It reads the group code from the Intent and wires the basket bar.
     * It builds the grid with an empty list, and the data itself arrives later from onResume.
     */
    private void Init() {
        CurrentListItemGroups = new ArrayList<>();

        ItemGroupCode = null;


        Bundle bundle = getIntent().getExtras();
        // A missing bundle or key leaves ItemGroupCode null. An explicit null extra, as
        // ShowItemGroupsForm(null) sends, also yields null.
        if (bundle != null && bundle.size() > 0) {
            if (bundle.containsKey("ItemGroupCode"))
                ItemGroupCode = bundle.getString("ItemGroupCode");
        }


        TextView txt_basket_title = findViewById(R.id.textView_basket_title);
        txt_basket_title.setTypeface(MainActivity.IRANSansMobile);
        TextView_SumOrder = findViewById(R.id.TextView_SumOrder);
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);

        LinearLayout LinearLayout_BasketForm = findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        LoadItemGroupList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        InitBsaket();
        GetLastRemainPrestige();

    }

    /**
     * Shows the basket total from Tools.GetSumPrice. Any exception leaves the previous text in
     * place.
     */
    private void InitBsaket() {
        try {
            TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
        } catch (Exception ex) {
        }
    }

    private void LoadItemGroupList() {
        try {
            RecyclerView recyclerView = findViewById(R.id.item_RecyclerView);
            // Column count comes from MainActivity.GridItemGroupInRow. The same value is passed to
            // the adapter, which uses it for the card layout and the image height.
            recyclerView.setLayoutManager(new GridLayoutManager(ItemGroupsActivity.this, MainActivity.GridItemGroupInRow));
            recyclerView.setAdapter(_MainItemGroupAdapter = new MainItemGroupAdapter(CurrentListItemGroups, new MainItemGroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final ClassViewItemGroup item) {
                    // Groups with children open another copy of this screen one level down. Leaf
                    // groups open the item list for that group.
                    if (item.HasChild) {
                        ShowItemGroupsForm(item.ItemGroupCode);
                    } else {
                        ShowDetail(item);
                    }
                }
            }, true, MainActivity.GridItemGroupInRow));
        } catch (Exception ex) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + ex.getMessage());
        }
    }

    private void ShowDetail(ClassViewItemGroup item) {

        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "ViewItem");
        // Passes this screen's own group code as the parent of the group being opened.
        intent.putExtra("ParentItemGroupCode", ItemGroupCode);
        intent.putExtra("ItemGroupCode", item.ItemGroupCode);
        intent.putExtra("ItemGroupName", item.ItemGroupName);
        startActivity(intent);
    }

    /**
     * Requests the children of ItemGroupCode for the current user. The reply replaces the grid's
     * contents; it does nothing if another request is still running.
     */
    private void LoadItemGroup() {
        try {
            if (!IsSyncing) {
                IsSyncing = true;
                ShowLoading("");

                Parameter parameter = new Parameter();
                parameter.PageIndex = PageIndex;
                parameter.ItemGroupCode = ItemGroupCode;
                parameter.UserID = MainActivity.UserID;

                Call<ClassViewItemGroups> call = new BaseWebService().iClassViewItemGroups.GetViewItemGroup_CALL(parameter);
                call.enqueue(new Callback<ClassViewItemGroups>() {
                    @Override
                    public void onResponse(Call<ClassViewItemGroups> call, Response<ClassViewItemGroups> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();

                        // A null group list keeps the old contents on screen and shows a message
                        // instead. An empty list clears the grid.
                        if (response.body().ListItemGroups != null) {
                            CurrentListItemGroups.clear();
                            CurrentListItemGroups.addAll(response.body().ListItemGroups);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The adapter reads the shared list directly, so this
                                    // notification is all it needs to redraw.
                                    _MainItemGroupAdapter.notifyDataSetChanged();
                                }
                            });
                        } else
                            ShowToast(getString(R.string.item_groups_is_null));
                    }

                    @Override
                    public void onFailure(Call<ClassViewItemGroups> call, Throwable throwable) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception e) {
            // Thrown errors while building or sending the request are reported with the same
            // disconnected message as a network failure.
            ShowToast(getString(R.string.disconnected));
        }
    }

    public void Permission() {
        // Replaces the current thread policy with one that permits every operation. It runs in
        // onCreate before any view setup.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String msg) {
        // Posting to the UI thread lets callbacks and catch blocks call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItemGroupsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }//ShowToast(final String msg)

    private void ShowLoading(String Msg) {
        // One popup is created lazily and reused. Later calls only change its message and show it
        // again.
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(ItemGroupsActivity.this, Msg);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Msg);
            popupWaiting.Show();
        }
    }

    private void HideLoading() {
        // Does nothing if ShowLoading was never called.
        if (popupWaiting != null)
            popupWaiting.Close();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each drawer entry maps to one helper. IDs not listed still fall through to close the
        // drawer.
        if (id == R.id.nav_item_groups) {
            ShowItemGroupsForm(null);
        } else if (id == R.id.nav_items) {
            ShowItemForm();
        } else if (id == R.id.nav_favorite_items) {
            ShowFavoriteItemForm();
        } else if (id == R.id.nav_search) {
            SearchDialog();
        } else if (id == R.id.nav_basket) {
            ShowBasketForm();
        } else if (id == R.id.nav_orders) {
            ShowOrderForm();
        } else if (id == R.id.nav_factors) {
            ShowFactorForm();
        } else if (id == R.id.nav_cardex) {
            ShowCardexForm();
        } else if (id == R.id.nav_share) {
            Tools.ShareApp(this);
        } else if (id == R.id.nav_send) {
            SendIdia();
        } else if (id == R.id.nav_profile) {
            ShowAccountDetailForm();
        } else if (id == R.id.nav_company_amin) {
            ShowWebSite();
        } else if (id == R.id.nav_customer_voucher) {
            ShowCustomerVoucher();
        } else if (id == R.id.nav_about) {
            ShowAbout();
        } else if (id == R.id.nav_chat) {
            ShowChat();
        } else if (id == R.id.nav_whatsapp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.WhatsApp));
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped entry as the selected one.
        return true;
    }

    private void SearchDialog() {
        // A fresh input box and dialog are built on every call, and the field keeps only the
        // latest dialog.
        final EditText _EditText = new EditText(this);
        SearchDialog = new AlertDialog.Builder(this).create();

        // Not cancelable, so only the two buttons close it.
        SearchDialog.setCancelable(false);
        SearchDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
            }
        });
        SearchDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.search), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchDialog.dismiss();
                // The typed text goes through as-is, and may be empty.
                ShowSearchForm(_EditText.getText().toString());
            }
        });

        SearchDialog.setTitle(getString(R.string.search_product));
        SearchDialog.setMessage(getString(R.string.search_product_desc));
        SearchDialog.setView(_EditText);

        SearchDialog.show();
    }

    private void ShowSearchForm(String SearchWord) {
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "Search");
        // Search mode sends empty group code and name, so the item screen is not tied to any
        // group.
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");
        intent.putExtra("SearchWord", SearchWord);

        startActivity(intent);
    }

    private void ShowItemForm() {
        Intent intent = new Intent(getApplicationContext(), ItemActivity.class);

        intent.putExtra("Mode", "ViewItem");
        intent.putExtra("ItemGroupCode", "");
        intent.putExtra("ItemGroupName", "");

        startActivity(intent);
    }

    private void ShowFavoriteItemForm() {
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
        // Does nothing when no chat ID is configured, that is, when it has zero length.
        if (MainActivity._ClassConfigSetting.CrispChatID.length() == 0)
            return;

        Intent intent = new Intent(getApplicationContext(), CrispChatActivity.class);
        startActivity(intent);
    }

    private void ShowAbout() {
        // The page is formed by appending About to MainActivity.BaseURL and opened in an external
        // viewer.
        String url = MainActivity.BaseURL + "About";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void ShowItemGroupsForm(String ItemGroupCode) {
        Intent intent = new Intent(getApplicationContext(), ItemGroupsActivity.class);
        // The name shadows the field: this is the group to open, which becomes that new screen's
        // ItemGroupCode.
        intent.putExtra("ItemGroupCode", ItemGroupCode);

        startActivity(intent);
    }

    private void ShowAccountDetailForm() {
        Intent intent = new Intent(getApplicationContext(), AccountDetailForm.class);
        startActivity(intent);
    }

    private void ShowWebSite() {
        String url = "http://vendor-site.example";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void SendIdia() {
        // Opens a viewer for every configured link whose name equals Telegram exactly, case
        // included. If there is none, nothing happens.
        for (ClassSocialLink Social : MainActivity.Configiguration.SocialLinks) {
            if (Social.SocialName.equals("Telegram")) {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Social.Link));
                startActivity(it);
            }
        }
    }

    private void ShowBasketForm() {
        // Opens the basket only when MainActivity.BasketClassOrderItem holds at least one entry;
        // otherwise it shows the basket-empty message.
        if (MainActivity.BasketClassOrderItem.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), OrderItemActivity.class);
            intent.putExtra("ItemGroupCode", "");
            intent.putExtra("ItemGroupName", "");
            startActivity(intent);
        } else
            ShowToast(getString(R.string.basket_is_null));
    }

    private void ShowOrderForm() {
        Intent factor_intent = new Intent(getApplicationContext(), OrderActivity.class);
        startActivity(factor_intent);
    }

    private void ShowFactorForm() {
        Intent factor_intent = new Intent(getApplicationContext(), FactorActivity.class);
        startActivity(factor_intent);
    }

    private void ShowCardexForm() {
        Intent factor_intent = new Intent(getApplicationContext(), ItemRemainActivity.class);
        startActivity(factor_intent);
    }
}
