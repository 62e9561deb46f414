/*
 * Shows the user's saved delivery addresses fetched from the web service, and lets each row be
 * chosen, edited or deleted. A tapped row is first stored in
 * OrderDeliveryAddressActivity.SelectedOtherUserAddress, and the delete dialog and delete request
 * read that shared static, so the row must be stored before its action runs. Loading and deleting
 * share one IsSyncing flag, so only one request is in flight at a time and a call made while
 * another is pending is skipped without notice. The list reloads on every resume, so changes made
 * in the add or edit form appear on return.
 */
package com.zallenix.eshopapp.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.ConfirmEvent;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListOtherUserAddressActivity extends AppCompatActivity {


    /**
     * Built once in LoadOtherUserAddressList; calling its notifyDataSetChanged is what makes each
     * reload visible.
     */
    private OtherUserAddressAdapter _OtherUserAddressAdapter;
    /**
     * The adapter is given this very list object, so reloads clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old rows.
     */
    private List<ClassOtherUserAddress> CurrentListOtherUserAddress = new ArrayList<ClassOtherUserAddress>();
    /**
     * Never changed in this class, so every request asks for page 0.
     */
    private int PageIndex = 0;

    /**
     * True while a load or delete request is pending; every callback path resets it, including a
     * null response body, which is routed to onFailure.
     */
    private boolean IsSyncing = false;

    /**
     * Created by the first ShowLoading and reused after that.
     */
    private PopupWaiting popupWaiting = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.content_other_user_address_activity);

            Tools.ForceRTLIfSupported(this);



            // Runs before Init so the relaxed thread policy is in place before the first request
            // goes out.
            Permission();

            Init();

            App.AddForm(this);


        } catch (Exception ex) {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Reloads each time the screen returns, for example from the add or edit form. On the
            // first resume the load started by Init is usually still pending, so IsSyncing turns
            // this call into a no-op instead of a second request.
            LoadOtherUserAddress();

        } catch (Exception ex) {

        }
    }

    private void Init() {
        TextView TextView_Title = findViewById(R.id.TextView_Title);

        TextView_Title.setTypeface(MainActivity.IRANSansMobile);

        ImageView ImageView_back = findViewById(R.id.ImageView_back);
        ImageView_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button Button_NewOtherUserAddress = findViewById(R.id.Button_NewOtherUserAddress);
        Button_NewOtherUserAddress.setTypeface(MainActivity.IRANSansMobile);
        Button_NewOtherUserAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Null means a new address, so no Mode extra is sent.
                ShowNewOtherUserAddress(null);
            }
        });

        LoadOtherUserAddressList();
    }


    private void ShowNewOtherUserAddress(OtherUserAddressAdapter.TypeSelect typeSelect) {
        Intent intent = new Intent(getApplicationContext(), AddOtherUserAddressActivity.class);
        // A new address starts without a map point; the form gives an edited one its saved point.
        AddOtherUserAddressActivity.Location = "";
        SetLocationActivity._GeoPoint = null;
        // Only Edit adds the Mode extra; the item click has already stored the row being edited as
        // the shared selection before this runs.
        if(typeSelect != null && typeSelect == OtherUserAddressAdapter.TypeSelect.Edit){
            intent.putExtra("Mode", "Edit");
        }
        startActivity(intent);
    }


    private void ConfirmDeleteOtherUserAddress(){
        // The title and text both come from the stored selection, so this must run only after a
        // row has been stored there.
        ConfirmEvent confirmEvent = new ConfirmEvent(ListOtherUserAddressActivity.this, "حذف آدرس تحویل", String.format("آیا تمایل دارید آدرس %s را حذف نمائید؟ \n\n%s",OrderDeliveryAddressActivity.SelectedOtherUserAddress.AddressTitle, OrderDeliveryAddressActivity.SelectedOtherUserAddress.Address), "حذف آدرس" );
        confirmEvent.SetOnResultListener(new ConfirmEvent.OnResultListener() {
            @Override
            public void OnResult(boolean result) {
                if(result){
                    DeleteOtherUserAddress();
                }

            }
        });
        confirmEvent.Show();

    }

    private void DeleteOtherUserAddress() {
        try {
            // A delete confirmed while the list is still loading is dropped without a message, and
            // the user has to confirm again.
            if(! IsSyncing) {

                IsSyncing = true;

                ClassOtherUserAddress OtherUserAddress = new ClassOtherUserAddress();
                OtherUserAddress.UserID = MainActivity.UserID;
                OtherUserAddress.OtherUserAddressID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.OtherUserAddressID;
                // Besides the action, only the user ID and the address ID are sent.
                OtherUserAddress.Action = "Delete";

                Call<ClassResult> _Call = new BaseWebService().iClassSaveOtherUserAddress.SaveOtherUserAddress_CALL(OtherUserAddress);
                _Call.enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        if (response.body() == null) {
                            // A missing body is handled like a network failure, which also clears
                            // IsSyncing.
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        // Cleared before the reload below; otherwise LoadOtherUserAddress would
                        // see a pending request and skip the refresh.
                        IsSyncing = false;
                        // A delete that succeeds reloads the list and drops the deleted address
                        // as the chosen one; a refused one leaves the list as it was.
                        if (response.body().Result) {
                            OrderDeliveryAddressActivity.SelectedOtherUserAddress = null;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    LoadOtherUserAddress();
                                }
                            });
                        } else {
                            ShowToast(getString(R.string.save_factor_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception ex) {
            ShowToast(getString(R.string.disconnected));
        }
    }



    private void LoadOtherUserAddressList() {
        try {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            RecyclerView _RecyclerView = findViewById(R.id.RecyclerView_OtherUserAddress);
            _RecyclerView.setLayoutManager(linearLayoutManager);

            _OtherUserAddressAdapter = new OtherUserAddressAdapter(CurrentListOtherUserAddress);
            _OtherUserAddressAdapter.SetItemClickListener(new OtherUserAddressAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassOtherUserAddress item, OtherUserAddressAdapter.TypeSelect typeSelect) {
                    // The tapped row becomes the shared selection before any action, because the
                    // delete dialog and delete request read it from there.
                    OrderDeliveryAddressActivity.SelectedOtherUserAddress = item;
                    // A zero cost leaves SumCost as it was. For example, a previous 50000 stays
                    // when the new row's Cost1 is 0, while a Cost1 of 30000 replaces it.
                    if(item.Cost1 != 0){
                        OrderDeliveryTypeActivity.SumCost = item.Cost1;
                    }
                    // Redraws every row after the selection changes.
                    _OtherUserAddressAdapter.notifyDataSetChanged();

                    if(typeSelect == OtherUserAddressAdapter.TypeSelect.Delete){
                        ConfirmDeleteOtherUserAddress();
                    }
                    else if(typeSelect == OtherUserAddressAdapter.TypeSelect.Edit){
                        ShowNewOtherUserAddress(typeSelect);
                    }
                    else if(typeSelect == OtherUserAddressAdapter.TypeSelect.Select){
                        // Select closes the screen and leaves this row as the shared selection.
                        finish();
                    }

            }
            });

            _RecyclerView.setAdapter(_OtherUserAddressAdapter);

            // The first load starts here, during onCreate.
            LoadOtherUserAddress();

        } catch (Exception ex) {
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + ex.getMessage());
        }
    }

    private void LoadOtherUserAddress() {
        try {
            if(!IsSyncing)
            {
                IsSyncing = true;
                // The waiting popup is hidden on every path that clears IsSyncing.
                ShowLoading("دریافت اطلاعات آدرس تحویل ...");
                Parameter Params = new Parameter();
                Params.PageIndex = PageIndex;
                Params.UserID = MainActivity.UserID;
                Call<ClassOtherUserAddresses> _Call = new BaseWebService().iClassOtherUserAddress.GetOtherUserAddress_CALL(Params);
                _Call.enqueue(new Callback<ClassOtherUserAddresses>() {
                    @Override
                    public void onResponse(Call<ClassOtherUserAddresses> call, Response<ClassOtherUserAddresses> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // An empty list clears the rows, so the last address deleted goes too; a
                        // missing list keeps the old rows on screen.
                        if(response.body().ListOtherUserAddress != null) {

                            CurrentListOtherUserAddress.clear();
                            CurrentListOtherUserAddress.addAll(response.body().ListOtherUserAddress);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    _OtherUserAddressAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure(Call<ClassOtherUserAddresses> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ShowToast(getString(R.string.disconnected));
        }
    }


    // Allows network calls on the main thread
    public void Permission() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    /**
     * Posts to the UI thread, so network callbacks and catch blocks can call it alike.
     */
    private void ShowToast(final String value) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ListOtherUserAddressActivity.this, value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the text of the single popup is updated on later calls, so one instance serves every
     * load.
     */
    private void ShowLoading(String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(ListOtherUserAddressActivity.this, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * Does nothing if loading was never shown.
     */
    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }
    }


}
