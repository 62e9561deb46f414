/*
 * Runs the sign-up screen: it collects a full name and a mobile number, checks them locally, posts
 * them through Retrofit, and on success saves the mobile with RegisterStep 1 and replaces itself
 * with ConfirmMobileForm. Ticking the rules checkbox fetches the rules text from the server and
 * shows it as HTML in a full-screen dialog. Both requests share the IsSyncing flag and one reused
 * PopupWaiting, so while either request is in flight a new one is ignored rather than queued. Init
 * looks up views, so it must run after setContentView.
 */
package com.zallenix.eshopapp.Login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.ClassConfigSetting;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;
import com.zallenix.eshopapp.WebService.Parameter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginForm extends AppCompatActivity
{
    /**
     * Assigned in Init; they stay null if setup throws before reaching them.
     */
    private EditText editText_mobile, editText_FullName;
    private CheckBox CheckBox_RuleSite;
    private ClassAccountDetail AccountDetail = null;
    /**
     * Set true just before a request is enqueued and cleared at the start of each callback; it
     * guards LoginAccount and GetRuleSite together.
     */
    private boolean IsSyncing = false;
    /**
     * Created lazily by the first ShowLoading and reused for every later request.
     */
    private PopupWaiting popupWaiting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any setup exception becomes a toast instead of a crash, which can leave the form partly
        // initialised.
        try
        {
            setContentView(R.layout.layout_login);
            Tools.ForceRTLIfSupported(LoginForm.this);
            Permission();
            Init();
            // Reached only when every earlier step succeeded.
            App.AddForm(LoginForm.this);
        }
        catch (Exception ex)
        {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    private void Init()
    {
        // تعريف وضعيت فونت ها
        MainActivity.IRANSansMobile = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        MainActivity.IranYekanWebBold = Typeface.createFromAsset(getAssets(), "IranYekanWebBold.ttf");
        // تنظيم عنوان
        TextView txt_message_login = findViewById(R.id.txt_message_login);
        txt_message_login.setTypeface(MainActivity.IRANSansMobile);
        // تنظيم وضعيت و مديريت دكمه ورود
        Button button_login = findViewById(R.id.button_login);
        button_login.setTypeface(MainActivity.IRANSansMobile);
        button_login.setOnClickListener((View v) -> {
            // A failed validation shows its own dialog, so no request is sent.
            if (ValidateForm())
            {
                LoginAccount();
            }
        });
        // تنظيم وضعيت و مديريت دكمه خروج
        Button button_exit = findViewById(R.id.button_exit);
        button_exit.setTypeface(MainActivity.IRANSansMobile);
        button_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // تنظيم Edit Text ماي موبايل و نام و تام خانوادگي
        editText_mobile = findViewById(R.id.editText_mobile);
        editText_mobile.setTypeface(MainActivity.IranYekanWebBold);
        editText_FullName = findViewById(R.id.editText_FullName);
        editText_FullName.setTypeface(MainActivity.IRANSansMobile);
        // تنظيم وضعيت CheckBox قوانين
        CheckBox_RuleSite = findViewById(R.id.CheckBox_RuleSite);
        CheckBox_RuleSite.setTypeface(MainActivity.IRANSansMobile);
        // For a CheckBox the click listener runs after the state toggles, so isChecked is the new
        // state: rules are fetched only when ticking, not when unticking.
        CheckBox_RuleSite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (CheckBox_RuleSite.isChecked())
                {
                    // If a request is already running this call does nothing and the box stays
                    // ticked.
                    GetRuleSite();
                }
            }
        });
    }

    private void ShowRuleSite(String Message)
    {
        // A fullscreen Material theme makes the rules dialog cover the whole screen.
        AlertDialog.Builder dialog = new AlertDialog.Builder(LoginForm.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        View view = getLayoutInflater().inflate(R.layout.layout_alert_rule, null);

        // تنظيم وضعيت قسمت قوانين
        TextView TextView_Content = view.findViewById(R.id.TextView_Content);
        TextView_Content.setTypeface(MainActivity.IRANSansMobile);
        // تنظيم وضعيت عنوان
        TextView TextView_Title = view.findViewById(R.id.TextView_Title);
        TextView_Title.setTypeface(MainActivity.IRANSansMobile, Typeface.BOLD);
        // تعريف حالت HTML
        TextView_Content.setText(Html.fromHtml(Message, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE));
        // تنظيم عكمل Alert Dialog
        AlertDialog alert = dialog.create();
        // تعريف تصوير بستن
        ImageView ImageView_Cancel = view.findViewById(R.id.ImageView_Cancel);
        // The close icon and the OK button only dismiss the dialog; neither changes the checkbox.
        ImageView_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.dismiss();
            }
        });
        // تعريف دكمه تاييد
        Button Button_Ok = view.findViewById(R.id.Button_Ok);
        Button_Ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.dismiss();
            }
        });

        // The custom view is set on the built dialog, so the builder itself never holds the
        // layout.
        alert.setView(view);
        alert.show();
    }

    private boolean ValidateForm()
    {
        // Every check runs even after a failure, so the user sees all problems at once in one
        // dialog.
        String ErrorMessage = "";
        boolean IsValidate = true;
        // بررسي قوانين
        if (!CheckBox_RuleSite.isChecked())
        {
            ErrorMessage = "کاربر گرامی لطفا بخش قوانین و ضوابط اپلیکیشن را تیک کنید .";
            IsValidate = false;
        }
        // بررسي صحت نام و نام خانوادگي
        String FullName = editText_FullName.getText().toString().trim();
        // The name is trimmed and must be at least 5 characters with a space in it, e.g. "Ali
        // Rezaei" passes while "Alireza" (one word) fails.
        if (FullName.length() < 5 || FullName.split(" ").length < 2)
        {
            // A newline is added only when an earlier message exists, so the text never starts
            // with a blank line.
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "نام و نام خانوادگی به درستی درج نشده است";
            IsValidate = false;
        }
        // Rejects names made only of Latin letters and spaces, such as "John Smith"; one character
        // outside that set lets the name pass this check.
        if (FullName.matches("[a-zA-Z ]+"))
        {
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "نام و نام خانوادگی را با حروف فارسی درج نمائید.";
            IsValidate = false;
        }
        // بررسي صحت شماره موبائل
        String Mobile = editText_mobile.getText().toString();
        // Example: "09121234567" has 11 characters and starts with 09, so it passes; "9121234567"
        // fails both tests.
        if (Mobile.length() != 11 || !Mobile.startsWith("09"))
        {
            ErrorMessage += (ErrorMessage.length() == 0 ? "" : "\n") + "موبایل به درستی درج نشده است";
            IsValidate = false;
        }
        if (!IsValidate)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(LoginForm.this);
            dialog.setTitle("کاربر گرامی لطفا دقت فرمائید");
            dialog.setMessage(ErrorMessage);
            // A null listener means the button just closes the dialog.
            dialog.setPositiveButton("بله متوجه شدم", null);
            dialog.show();
        }
        return IsValidate;
    }

    private void LoginAccount()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading("بررسی شماره همراه ...");
                IsSyncing = true;

                // The name is sent untrimmed into Onvan, as typed, even though validation trimmed
                // it.
                final ClassAccountDetail accountDetail = new ClassAccountDetail();
                accountDetail.Onvan = editText_FullName.getText().toString();
                accountDetail.Mobile = editText_mobile.getText().toString();

                BaseWebService webService = new BaseWebService();
                Call<ClassResult> call = webService.iClassLogin.GetLogin_CALL(accountDetail);
                // enqueue runs the call off the calling thread and reports back through this
                // callback.
                call.enqueue(new Callback<ClassResult>()
                {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response)
                    {
                        // The flag and popup are reset before the result is checked, so an empty
                        // or unsuccessful reply still unblocks later requests.
                        IsSyncing = false;
                        HideLoading();
                        ClassResult Result = response.body();
                        // body() is null for non-success HTTP codes or an empty body; that case
                        // and Result false both end in the else toast.
                        if (Result != null && Result.Result)
                        {
                            ClassConfigSetting CS = Tools.GetConfigSetting(LoginForm.this);
                            CS.RegisterStep = 1;
                            CS.Mobile = accountDetail.Mobile;
                            // The settings are written back before the screen changes, so
                            // RegisterStep 1 and the mobile are already stored when the next form
                            // opens.
                            Tools.SetConfigSetting(LoginForm.this, CS);
                            LoginForm.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Posted through runOnUiThread so finishing and starting
                                    // activities happens on the UI thread.
                                    ShowNextForm();
                                }
                            });
                        }
                        else
                        {
                            ShowToast("Null");
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        // Network or parsing failures land here after the flag and popup are
                        // reset.
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    private void GetRuleSite()
    {
        try
        {
            if (!IsSyncing)
            {
                ShowLoading("دریافت قوانین و ضوابط ...");
                IsSyncing = true;

                BaseWebService webService = new BaseWebService();
                // Sends an empty Parameter; the rules text comes back in Result.Message.
                Call<ClassResult> call = webService.iClassLogin.GetRuleSite_CALL(new Parameter());
                call.enqueue(new Callback<ClassResult>()
                {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response)
                    {
                        IsSyncing = false;
                        HideLoading();
                        final ClassResult Result = response.body();
                        // With no else branch, a null or unsuccessful reply shows nothing, while
                        // the checkbox stays ticked.
                        if (Result != null && Result.Result)
                        {
                            // Copied into a final local so the Runnable can capture it.
                            final String Message = Result.Message;
                            LoginForm.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    ShowRuleSite(Message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast("Throwable : " + t.getMessage());
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ShowToast("Error: " + ex.getMessage());
        }
    }

    private void ShowNextForm()
    {
        // finish comes before the new activity starts, so pressing back on ConfirmMobileForm does
        // not return to this form.
        finish();
        startActivity(new Intent(getApplicationContext(), ConfirmMobileForm.class));
    }

    ////////////////////////////////////// Other /////////////////////////////////////////

    public void Permission()
    {
        // permitAll turns off StrictMode checks for the calling thread, here the main thread, for
        // the rest of the process, not only for this activity.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void ShowToast(final String Message)
    {
        // Routing through runOnUiThread lets callbacks and catch blocks call this from any thread.
        LoginForm.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(LoginForm.this, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void ShowLoading(String Message)
    {
        // The first call builds the popup with its message; later calls only swap the message and
        // show the same instance again.
        if (popupWaiting == null)
        { // اگر از پيش ايجاد نشده باشد
            // و براي بار نخست Loading را فراخوني مي نماييم
            popupWaiting = new PopupWaiting(LoginForm.this, Message);
            popupWaiting.Show(); // آن را نمايش مي دهيم
        }
        else
        { // در غير اينصورت مشخصات قبلي اين شئ
            // و تنظيمات آن قبلاً انجام شده است
            popupWaiting.SetMessage(Message);
            popupWaiting.Show(); // فقط آن را نمايش مي دهيم
        }
    }

    private void HideLoading()
    {
        // Calling this before any ShowLoading does nothing, since no popup exists yet.
        if (popupWaiting != null)
        { // اگر موجود باشد
            // آن را به صورت موقت غيرفعال مي نماييم
            popupWaiting.Close();
        }
    }
}
