/*
 * Shows a paged, scrollable list of items with their store name and remaining quantity, fetched
 * from the web service, and opens a detail screen for a tapped row. onCreate calls Init, which
 * builds the list, adapter and scroll listener and then requests page 0. Later pages are requested
 * by the scroll listener once at least 50 rows are held. Each response is appended to the one list
 * the adapter also holds, followed by notifyDataSetChanged. IsSyncing keeps at most one request in
 * flight, and a single PopupWaiting is shown while it runs.
 */
package com.zallenix.eshopapp.Factor;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.EndlessRecyclerViewScrollListener;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.MainActivity;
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

public class ItemRemainActivity extends AppCompatActivity {


    /**
     * Backing list for the recycler view; the adapter is given this same object, so rows appear
     * only after items are appended here and the adapter is notified.
     */
    private List<ClassViewItem> CurrentListViewItem;
    private LinearLayoutManager _LinearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private ItemRemainAdapter _ItemRemainAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Page sent with the next request; it starts at 0 for the first load and is then overwritten
     * with the page number the scroll listener reports.
     */
    private int PageIndex=0;
    /**
     * True while a request is outstanding; LoadItemRemain does nothing while it is set, and both
     * callbacks clear it so a later scroll can fetch again.
     */
    private boolean IsSyncing=false;
    private TextView TextView_SumOrder;
    /**
     * Created on the first ShowLoading and reused after that.
     */
    private PopupWaiting popupWaiting = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is shown as a toast instead of ending the activity, which
        // then stays open with whatever was built before the failure.
        try{
            setContentView(R.layout.content_item_activity);
            Tools.ForceRTLIfSupported(this);
            Permission();
            Init();
            App.AddForm(this);
        }catch (Exception ex){
            ShowToast("Error: "+ex.getMessage());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_searchable_activity, menu);
        // The shared menu holds both back and search items; here back is shown and finishes the
        // activity, and search is hidden.
        MenuItem _MenuItemBack = menu.findItem(R.id.menu_back);
        _MenuItemBack.setVisible(true);
        _MenuItemBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                finish();//back action
                // Returning false lets Android's normal menu-item handling continue after finish.
                return false;
            }
        });
        MenuItem _MenuItemSearch= menu.findItem(R.id.menu_search_view);
        _MenuItemSearch.setVisible(false);
        return true;
    }

    private void Init(){
        // Must exist before LoadOrderRecyclerView, which hands this list to the adapter.
        CurrentListViewItem = new ArrayList<>();
        TextView_SumOrder=((TextView)findViewById(R.id.TextView_SumOrder));
        TextView_SumOrder.setTypeface(MainActivity.IranYekanWebBold);
        LinearLayout LinearLayout_BasketForm=findViewById(R.id.LinearLayout_BasketForm);
        LinearLayout_BasketForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowBasketForm();
            }
        });

        // The recycler view and scroll listener are set up before the first fetch, so the response
        // has an adapter to notify.
        LoadOrderRecyclerView();
        LoadItemRemain();

    }
    private void ShowBasketForm(){
        Intent targetIntent = new Intent(getApplicationContext(), OrderItemActivity.class);
        targetIntent.putExtra("ItemGroupCode", "");
        targetIntent.putExtra("ItemGroupName", "");
        startActivity(targetIntent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the total is recomputed from
        // Tools.GetSumPrice each time, including after coming back from the screen ShowBasketForm
        // opens.
        TextView_SumOrder.setText(Tools.DoubleToString(Tools.GetSumPrice()));
    }

    private void  LoadOrderRecyclerView(){
        try{
            _LinearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            mRecyclerView = findViewById(R.id.item_RecyclerView);
            mRecyclerView.setLayoutManager(_LinearLayoutManager);

            // Row taps are routed back here to open the detail screen for that row.
            _ItemRemainAdapter=new ItemRemainAdapter(CurrentListViewItem, new ItemRemainAdapter.OnOrderClickListener() {
                @Override
                public void onRowClick(ClassViewItem ViewItem) {
                    ShowItemCardex(ViewItem);
                }
            });
            mRecyclerView.setAdapter(_ItemRemainAdapter);
            LoadListinerItemPaging();

        }
        catch (Exception ex){
            ShowToast("LoadItemHorizontalGalary: \n\n" + ex.getMessage());
        }
    }



    private void LoadListinerItemPaging(){
        // Worked case: if page 0 returns 30 rows, the list holds 30, which is under 50, so no
        // further page is ever requested; if it returns 50, each later scroll-end event sets
        // PageIndex to the listener's page and fetches again.
        scrollListener = new EndlessRecyclerViewScrollListener(_LinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Only page further once a full first page has been loaded
                 if(CurrentListViewItem.size()>=50){
                    // If a request is still running, the page is recorded, but LoadItemRemain
                    // returns without fetching.
                    PageIndex=page;
                    LoadItemRemain();
                }

            }
        };

        mRecyclerView.addOnScrollListener(scrollListener);
    }

    private void ShowItemCardex(ClassViewItem currentItem){
        Intent targetIntent = new Intent(getApplicationContext(), ItemCardexActivity.class);
        // The row's code, name and remaining quantity go to ItemCardexActivity as extras.
        targetIntent.putExtra("ItemCode", currentItem.ItemCode);
        targetIntent.putExtra("ItemName", currentItem.ItemName);
        targetIntent.putExtra("Remain", currentItem.Remain);
        startActivity(targetIntent);
    }


    private void LoadItemRemain(){
        try{
            if(!IsSyncing){

                ShowLoading("در حال دریافت اطلاعات کاردکس انبار ...");
                // Set before enqueue so that a second scroll event arriving before the response is
                // ignored.
                IsSyncing=true;
                Parameter parameter=new Parameter();
                // The request body carries the page and MainActivity.UserID.
                parameter.PageIndex=PageIndex;
                parameter.UserID=MainActivity.UserID;

                // Asynchronous; the callbacks below run later, after LoadItemRemain has already
                // returned.
                new BaseWebService().iClassItemRemain.GetItemRemain_CALL(parameter).enqueue(new Callback<ClassViewItems>() {
                    @Override
                    public void onResponse(Call<ClassViewItems> call, Response<ClassViewItems> response) {
                        // Cleared first on both outcomes, so a failed or empty response does not
                        // block later loads.
                        IsSyncing=false;
                        HideLoading();
                        if(response.body()!=null && response.body().ListItems!=null){
                            // Appends rather than replaces, so each page accumulates below the
                            // earlier ones.
                            CurrentListViewItem.addAll(response.body().ListItems);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _ItemRemainAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        else {
                            // A missing body or a missing Data list leaves the list unchanged and
                            // only shows a toast.
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassViewItems> call, Throwable t) {
                        IsSyncing=false;
                        HideLoading();
                        ShowToast("Throwable : "+t.getMessage());
                    }
                });
            }

        }catch (Exception ex){
            ShowToast("Error: "+ex.getMessage());
        }

    }


    public void Permission() {
        // permitAll lifts every StrictMode thread check, such as for disk or network access, for
        // the thread that calls it, here the main thread from onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String message){
        // Posted to the UI thread so it can be called from any thread, including the web-service
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ItemRemainActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void ShowLoading(String message){
        // Reuses one popup; later calls only swap the message before showing it again.
        if (popupWaiting==null){
            popupWaiting=new PopupWaiting(this ,message);
            popupWaiting.Show();

        }
        else {
            popupWaiting.SetMessage(message);
            popupWaiting.Show();
        }
    }

    private void HideLoading(){
        // Does nothing when no popup was ever shown.
        if (popupWaiting!=null){
            popupWaiting.Close();
        }
    }


}
