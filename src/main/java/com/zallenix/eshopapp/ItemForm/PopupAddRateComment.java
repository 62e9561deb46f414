/*
 * Shows a dialog with no title and a transparent background, where the user picks a rating of one
 * to five stars, types a comment and posts both to the web service. The constructor inflates the
 * layout and calls Init, which wires the cancel button, the submit button and five star buttons.
 * Each star click redraws the stars through SetRate and stores the chosen value in the shared
 * ItemActivity.SelectedClassViewItem.Rate, which AddRate later reads instead of keeping its own
 * copy. AddRate guards with IsSyncing, shows a PopupWaiting and enqueues a Retrofit call whose
 * callbacks clear the flag, hide the waiting popup, and then either dismiss the dialog or show a
 * toast. Callers must call Show after construction for anything to appear.
 */
package com.zallenix.eshopapp.ItemForm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenix.eshopapp.Item.ClassUserRate;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupAddRateComment
{
    /**
     * The dialog itself; it is dismissed by the cancel button or after a save the server reports
     * as successful.
     */
    private Dialog alert;
    private View view;
    private Activity activity;

    private EditText EditText_Comment;
    private Button Button_Add_Rate;

    private ImageView ImageButton_Rate_1, ImageButton_Rate_2, ImageButton_Rate_3, ImageButton_Rate_4, ImageButton_Rate_5;

    private ClassViewItem item;

    /**
     * Set to true when a request is sent and cleared in onResponse, onFailure or the catch block;
     * while it is true, further submit taps are ignored.
     */
    private boolean IsSyncing = false;
    /**
     * Created on the first ShowLoading call and reused for every later request.
     */
    private PopupWaiting popupWaiting = null;

    private Button Button_AddToBasket;

    public PopupAddRateComment(Activity activity, ClassViewItem item)
    {
        this.activity = activity;
        this.item = item;
        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_add_rate_comment, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // A transparent window background lets only the layout's own drawn shape show, instead of
        // the default dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);
        // Init must run after the layout is inflated because it looks up every child view inside
        // view.
        Init();
    }

    private void Init()
    {
        TextView TextView_Title = view.findViewById(R.id.TextView_Title);
        TextView_Title.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Comment = view.findViewById(R.id.TextView_Comment);
        TextView_Comment.setTypeface(MainActivity.IRANSansMobile);

        EditText_Comment = view.findViewById(R.id.EditText_Comment);
        EditText_Comment.setTypeface(MainActivity.IRANSansMobile);

        Button Button_Cancel = view.findViewById(R.id.Button_Cancel);
        Button_Cancel.setTypeface(MainActivity.IRANSansMobile);
        Button_Cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alert.dismiss();
            }
        });

        Button_Add_Rate = view.findViewById(R.id.Button_Add_Rate);
        Button_Add_Rate.setTypeface(MainActivity.IRANSansMobile);
        Button_Add_Rate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AddRate();
            }
        });

        ImageButton_Rate_1 = view.findViewById(R.id.ImageButton_Rate_1);
        ImageButton_Rate_2 = view.findViewById(R.id.ImageButton_Rate_2);
        ImageButton_Rate_3 = view.findViewById(R.id.ImageButton_Rate_3);
        ImageButton_Rate_4 = view.findViewById(R.id.ImageButton_Rate_4);
        ImageButton_Rate_5 = view.findViewById(R.id.ImageButton_Rate_5);

        ImageButton_Rate_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // SetRate only changes the images; the value itself is written to the shared
                // selected item so AddRate can read it when the user submits.
                SetRate(1);
                ItemActivity.SelectedClassViewItem.Rate = 1.0;
            }
        });

        ImageButton_Rate_2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetRate(2);
                ItemActivity.SelectedClassViewItem.Rate = 2.0;
            }
        });

        ImageButton_Rate_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetRate(3);
                ItemActivity.SelectedClassViewItem.Rate = 3.0;
            }
        });

        ImageButton_Rate_4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetRate(4);
                ItemActivity.SelectedClassViewItem.Rate = 4.0;
            }
        });

        ImageButton_Rate_5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetRate(5);
                ItemActivity.SelectedClassViewItem.Rate = 5.0;
            }
        });
    }

    /**
     * Resets all five stars to unselected and then fills stars 1 to n, so picking 3 after 5 clears
     * stars 4 and 5. The double is truncated by the int cast, and a value outside 1 to 5 leaves
     * every star unselected.
     */
    private void SetRate(double Rate)
    {
        ImageButton_Rate_1.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_2.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_3.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_4.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_5.setImageResource(R.drawable.rate_unselected);

        switch ((int)Rate)
        {
            case 1:
            {
                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                break;
            }
            case 2:
            {
                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                break;
            }
            case 3:
            {
                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                break;
            }
            case 4:
            {
                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_4.setImageResource(R.drawable.rate_selected);
                break;
            }
            case 5:
            {
                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_4.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_5.setImageResource(R.drawable.rate_selected);
                break;
            }
        }
    }

    public void Show()
    {
        alert.show();
    }

    private void AddRate()
    {
        try
        {
            // Repeated taps while a request is pending fall through and do nothing.
            if (!IsSyncing)
            {
                ShowLoading(activity.getString(R.string.sending_rate_comment));
                IsSyncing = true;

                ClassUserRate objClassUserRate = new ClassUserRate();

                objClassUserRate.UserID = MainActivity.UserID;
                objClassUserRate.ItemCode = item.ItemCode;
                objClassUserRate.Comment = EditText_Comment.getText().toString();
                // The rate comes from the shared selected item, not from the item passed to the
                // constructor, and intValue turns 4.0 into 4. If no star was clicked, the item's
                // existing value is sent; a null Rate makes intValue throw, which lands in the
                // catch below.
                objClassUserRate.Rate = (ItemActivity.SelectedClassViewItem.Rate).intValue();

                // enqueue runs the request asynchronously and returns at once, so the rest of this
                // method finishes before any callback fires.
                Call<ClassResult> cObjClassResult = new BaseWebService().iClassUserRate.AddUserRate_CALL(objClassUserRate);

                cObjClassResult.enqueue(new Callback<ClassResult>()
                {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response)
                    {
                        // The flag is cleared first so the user can retry after an error response.
                        IsSyncing = false;
                        HideLoading();

                        // Retrofit gives a null body for a non-2xx response.
                        ClassResult objClassResult = response.body();

                        // Only a non-null body with Result true counts as saved. An HTTP error or
                        // Result false shows the toast and leaves the dialog open for another try.
                        if (objClassResult != null && objClassResult.Result)
                        {
                            // runOnUiThread keeps the dismiss on the main thread, whatever thread
                            // the callback runs on.
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    alert.dismiss();
                                }
                            });
                        }
                        else
                        {
                            ShowToast(activity.getString(R.string.error_save_rate_comment));
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t)
                    {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(activity.getString(R.string.disconnected));
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Covers exceptions thrown while building or enqueuing the request and resets the
            // state the same way onFailure does.
            IsSyncing = false;
            HideLoading();
            ShowToast(activity.getString(R.string.disconnected));
        }
    }

    /**
     * Posts to the UI thread, so it can be called from network callbacks.
     */
    private void ShowToast(final String toastText)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The first call creates the popup with the message; later calls update the message on the
     * existing popup before showing it again.
     */
    private void ShowLoading(String Message)
    {
        if (popupWaiting == null)
        {
            popupWaiting = new PopupWaiting(activity, Message);
            popupWaiting.Show();
        }
        else
        {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * Closes the popup but keeps the instance for reuse, and does nothing if loading was never
     * shown.
     */
    private void HideLoading()
    {
        if (popupWaiting != null)
        {
            popupWaiting.Close();
        }
    }
}
