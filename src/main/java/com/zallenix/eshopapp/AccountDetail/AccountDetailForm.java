/*
 * Shows the account details for MainActivity.UserID read-only. On create it sets the layout,
 * forces right-to-left and relaxes the thread's StrictMode policy; Init then reveals the sections
 * the configuration asks for, binds and styles the views, and starts LoadAccountDetail. That load
 * posts the user ID through Retrofit, stores the reply in AccountDetail and copies it into the
 * value views with SetParameterAccountDetail. The request and its callbacks share IsSyncing and
 * one reused PopupWaiting, so only one load runs at a time and the spinner closes on both success
 * and failure. The edit button replaces this screen with EditAccountDetailForm.
 */
package com.zallenix.eshopapp.AccountDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each detail has a pair of views: a TextView_ field that receives the server value and a Label_
 * field that holds its caption. Init looks all of them up, so they are null before it runs.
 */
public class AccountDetailForm extends AppCompatActivity {
    private TextView TextView_Onvan;
    private TextView TextView_NationalCode;
    private TextView TextView_CityCode;
    private TextView TextView_Phone;
    private TextView TextView_Mobile;
    private TextView TextView_Email;
    private TextView TextView_Address;
    private TextView TextView_Postcode;
    private TextView TextView_ZoneName;
    private TextView TextView_CityName;
    private TextView TextView_StateName;

    private TextView Label_Onvan;
    private TextView Label_NationalCode;
    private TextView Label_CityCode;
    private TextView Label_Phone;
    private TextView Label_Mobile;
    private TextView Label_Email;
    private TextView Label_Address;
    private TextView Label_Postcode;
    private TextView Label_CityName;
    private TextView Label_ZoneName;
    private TextView Label_StateName;

    /**
     * Stays null until a response carries a non-null detail. SetParameterAccountDetail returns
     * early while it is null.
     */
    private ClassAccountDetail AccountDetail=null;

    /**
     * Set before the request is enqueued and cleared in both callbacks, so a second
     * LoadAccountDetail call made while one is in flight does nothing.
     */
    private boolean IsSyncing = false;
    /**
     * Created by the first ShowLoading and reused after that, so each later call only changes its
     * message.
     */
    private PopupWaiting popupWaiting =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception from layout inflation or Init is caught here and shown as a toast. The
        // activity stays open with whatever was set up before the failure.
        try{
            setContentView(R.layout.layout_account_detail);
            Tools.ForceRTLIfSupported(this);

            // Applied before Init, so the relaxed policy is already in effect for everything Init
            // and the load do on this thread.
            this.Permission();

            this.Init();
            // Registers the activity with App only after Init succeeds; an exception above skips
            // this call.
            App.AddForm(this);
        }catch(Exception ex){
            this.ShowToast("Error: "+ex.getMessage());
        }
    }
    private void Init(){
        ((TextView) findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);

        // Each optional section is only made visible here, never hidden, so sections not named in
        // RequiredFiledRegister keep the visibility set in the layout. Mobile, Address and Onvan
        // are not toggled at all. For example, a configuration containing "StateCity" reveals the
        // state and city rows together.
        if (MainActivity.Configiguration.RequiredFiledRegister.contains("NationalCode")){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_NationalCode);
            SelectBox.setVisibility(View.VISIBLE);
        }

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("Email")){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_Email);
            SelectBox.setVisibility(View.VISIBLE);
        }

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("CityCode")){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_CityCode);
            SelectBox.setVisibility(View.VISIBLE);
        }

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("Phone")){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_Phone);
            SelectBox.setVisibility(View.VISIBLE);
        }

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("StateCity")){
            LinearLayout SelectBox1=findViewById(R.id.LinearLayout_StateName);
            SelectBox1.setVisibility(View.VISIBLE);

            LinearLayout SelectBox2=findViewById(R.id.LinearLayout_CityName);
            SelectBox2.setVisibility(View.VISIBLE);
        }

        if (MainActivity.Configiguration.RequiredFiledRegister.contains("Postcode")){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_Postcode);
            SelectBox.setVisibility(View.VISIBLE);
        }

        // These lookups must come after setContentView, and every ID must exist in
        // layout_account_detail, because the typeface calls below use each result without a null
        // check.
        this.TextView_Onvan=findViewById(R.id.TextView_Onvan);
        this.TextView_NationalCode =findViewById(R.id.TextView_NationalCode);
        this.TextView_CityCode =findViewById(R.id.TextView_CityCode);
        this.TextView_Phone =findViewById(R.id.TextView_Phone);
        this.TextView_Mobile =findViewById(R.id.TextView_Mobile);
        this.TextView_Email =findViewById(R.id.TextView_Email);
        this.TextView_Address =findViewById(R.id.TextView_Address);
        this.TextView_Postcode =findViewById(R.id.TextView_Postcode);
        this.TextView_CityName =findViewById(R.id.TextView_CityName);
        this.TextView_StateName =findViewById(R.id.TextView_StateName);
        this.TextView_ZoneName =findViewById(R.id.TextView_ZoneName);

        this.Label_Onvan=findViewById(R.id.Label_Onvan);
        this.Label_NationalCode =findViewById(R.id.Label_NationalCode);
        this.Label_CityCode =findViewById(R.id.Label_CityCode);
        this.Label_Phone =findViewById(R.id.Label_Phone);
        this.Label_Mobile =findViewById(R.id.Label_Mobile);
        this.Label_Email =findViewById(R.id.Label_Email);
        this.Label_Address =findViewById(R.id.Label_Address);
        this.Label_Postcode =findViewById(R.id.Label_Postcode);
        this.Label_CityName =findViewById(R.id.Label_CityName);
        this.Label_ZoneName =findViewById(R.id.Label_ZoneName);
        this.Label_StateName =findViewById(R.id.Label_StateName);

        // Values that are codes or numbers (national code, city code, phone, mobile, postcode) use
        // IranYekanWebBold; text values and every label use IRANSansMobile.
        this.TextView_Onvan.setTypeface(MainActivity.IRANSansMobile);
        this.TextView_NationalCode.setTypeface(MainActivity.IranYekanWebBold);
        this.TextView_CityCode.setTypeface(MainActivity.IranYekanWebBold);
        this.TextView_Phone.setTypeface(MainActivity.IranYekanWebBold);
        this.TextView_Mobile.setTypeface(MainActivity.IranYekanWebBold);
        this.TextView_Email.setTypeface(MainActivity.IRANSansMobile);
        this.TextView_Address.setTypeface(MainActivity.IRANSansMobile);
        this.TextView_Postcode.setTypeface(MainActivity.IranYekanWebBold);
        this.TextView_CityName.setTypeface(MainActivity.IRANSansMobile);
        this.TextView_StateName.setTypeface(MainActivity.IRANSansMobile);
        this.TextView_ZoneName.setTypeface(MainActivity.IRANSansMobile);

        this.Label_Onvan.setTypeface(MainActivity.IRANSansMobile);
        this.Label_NationalCode.setTypeface(MainActivity.IRANSansMobile);
        this.Label_CityCode.setTypeface(MainActivity.IRANSansMobile);
        this.Label_Phone.setTypeface(MainActivity.IRANSansMobile);
        this.Label_Mobile.setTypeface(MainActivity.IRANSansMobile);
        this.Label_Email.setTypeface(MainActivity.IRANSansMobile);
        this.Label_Address.setTypeface(MainActivity.IRANSansMobile);
        this.Label_Postcode.setTypeface(MainActivity.IRANSansMobile);
        this.Label_CityName.setTypeface(MainActivity.IRANSansMobile);
        this.Label_ZoneName.setTypeface(MainActivity.IRANSansMobile);
        this.Label_StateName.setTypeface(MainActivity.IRANSansMobile);

        ((TextView) findViewById(R.id.TextView_Edit)).setTypeface(MainActivity.IRANSansMobile);
        ((LinearLayout) findViewById(R.id.LinearLayout_Edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowEditForm();
            }
        });
        ((ImageView) findViewById(R.id.ImageView_back)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Called last, so every value view is bound before a response can be copied into it.
        LoadAccountDetail();
    }
    private void ShowEditForm(){
        // finish() only schedules the close, so the startActivity call below still runs. As a
        // result the edit form replaces this screen instead of opening on top of it.
        this.finish();
        Intent intent=new Intent(getApplicationContext(), EditAccountDetailForm.class);
        startActivity(intent);
    }
    /**
     * Copies every field of AccountDetail into its value view; a null string leaves that view
     * empty. The zone row is shown only for a non-zero ZoneID: ZoneID 0 keeps the layout's default
     * visibility, while 12 reveals the row. This method never hides the row again.
     */
    private void SetParameterAccountDetail(){
        if (this.AccountDetail==null)
            return ;

        this.TextView_Onvan.setText(this.AccountDetail.Onvan);
        this.TextView_NationalCode.setText(this.AccountDetail.NationalCode);
        this.TextView_CityCode.setText(this.AccountDetail.CityCode);
        this.TextView_Phone.setText(this.AccountDetail.Phone);
        this.TextView_Mobile.setText(this.AccountDetail.Mobile);
        this.TextView_Email.setText(this.AccountDetail.Email);
        this.TextView_Address.setText(this.AccountDetail.Address);
        this.TextView_Postcode.setText(this.AccountDetail.Postcode);
        this.TextView_CityName.setText(this.AccountDetail.CityName);
        this.TextView_ZoneName.setText(this.AccountDetail.ZoneName);
        this.TextView_StateName.setText(this.AccountDetail.StateName);
        if (this.AccountDetail.ZoneID!=0){
            LinearLayout SelectBox=findViewById(R.id.LinearLayout_ZoneName);
            SelectBox.setVisibility(View.VISIBLE);
        }

    }

    private void LoadAccountDetail(){
        try{
            // A call made while IsSyncing is true returns without showing the spinner or sending
            // anything.
            if (!this.IsSyncing){
                this.ShowLoading(getString(R.string.recive_accountdetail));
                this.IsSyncing=true;
                // The request body carries only the user ID taken from MainActivity.
                Parameter parameter=new Parameter();
                parameter.UserID= MainActivity.UserID;
                Call<ClassAccountDetails> connect=new BaseWebService().iClassAccountDetail.GetAccountDetail_CALL(parameter);
                // enqueue sends the request asynchronously. This method returns at once, and the
                // outcome arrives in one of the two callbacks below.
                connect.enqueue(new Callback<ClassAccountDetails>() {
                    @Override
                    public void onResponse(Call<ClassAccountDetails> call, Response<ClassAccountDetails> response) {
                        // The flag and the spinner are reset before the body is checked, so even
                        // an empty reply allows a later load.
                        IsSyncing=false;
                        HideLoading();

                        // If the reply has no parsed body or a null AccountDetail, any earlier
                        // detail is kept and only the accountdetail_is_null message is shown.
                        if (response.body()!=null && response.body().AccountDetail!=null){
                            AccountDetail = response.body().AccountDetail;
                            // Rendering is posted to the UI thread because it changes views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SetParameterAccountDetail();
                                }
                            });
                        }else{
                            ShowToast(getString(R.string.accountdetail_is_null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassAccountDetails> call, Throwable t) {
                        // Network and parsing failures arrive here and show the same disconnected
                        // message used for exceptions thrown while building the request.
                        IsSyncing=false;
                        HideLoading();
                        ShowToast(getString(R.string.disconnected));
                    }
                });
            }
        }catch(Exception ex){
            // Covers exceptions thrown synchronously while building or enqueuing the call, before
            // either callback runs.
            this.ShowToast(getString(R.string.disconnected));
        }
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits every operation, so
     * nothing on that thread is detected or penalised.
     */
    public void Permission(){
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including the Retrofit
     * callbacks.
     */
    private void ShowToast(final String Message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AccountDetailForm.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The first call creates the popup with the given message and shows it. Later calls update the
     * message on the same instance and show it again.
     */
    private void ShowLoading(String Message){
        if (this.popupWaiting==null){
            this.popupWaiting=new PopupWaiting(AccountDetailForm.this,Message);
            this.popupWaiting.Show();
        }else{
            this.popupWaiting.SetMessage(Message);
            this.popupWaiting.Show();
        }
    }
    /**
     * Does nothing if ShowLoading never ran. Otherwise it closes the shared popup, which
     * ShowLoading reuses the next time.
     */
    private void HideLoading(){
        if (this.popupWaiting!=null){
            this.popupWaiting.Close();
        }
    }
}
