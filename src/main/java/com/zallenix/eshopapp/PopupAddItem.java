/*
 * Shows a dialog for one catalogue item where the user sets its basket quantity, sees the line
 * sum, marks the item as a favourite and sends a star rating with a comment. The constructor reads
 * any existing quantity from MainActivity.BasketClassOrderItem, inflates the layout and lets Init
 * wire every control. Quantity changes are not written to the basket here; they are reported
 * through the OnTotalChangeListener. The favourite and rating requests are sent with Retrofit and
 * share the IsSyncing flag and one PopupWaiting loading dialog. Callers construct the popup,
 * optionally set a listener, then call Show().
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.Item.ClassUserRate;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.ItemForm.ItemActivity;
import com.zallenix.eshopapp.ItemForm.ItemDetailActivity;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.WebService.BaseWebService;
import com.zallenix.eshopapp.WebService.ClassResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopupAddItem {

    /**
     * Current basket quantity for this item; 0 means the item is not in the basket. The
     * constructor seeds it and the add, plus and minus buttons change it.
     */
    private double Total = 0;
    private Dialog alert;
    private Activity activity;
    private View view;
    private EditText EditText_Comment;
    private Button Button_AddToBasket, Button_More_Detail, Button_add_favorite, Button_Add_Rate;
    private TextView TextView_TotalBuy, TextView_SumRow;
    private ImageView ImageButton_Rate_1,ImageButton_Rate_2,ImageButton_Rate_3,ImageButton_Rate_4,ImageButton_Rate_5;
    /**
     * Holds a single listener, which stays null until setOnOnTotalChangeListener is called, so
     * every notification checks for null first.
     */
    private OnTotalChangeListener listener = null;
    /**
     * Shared by AddFavorite and AddRate, so only one of their requests runs at a time. A click
     * made while a request is pending is ignored without feedback.
     */
    private boolean IsSyncing = false;
    /**
     * Created on first use by ShowLoading and then reused for later requests.
     */
    private PopupWaiting popupWaiting;

    public PopupAddItem(Activity activity,final ClassViewItem item) {
        popupWaiting = null;
        this.activity = activity;
        this.alert = new Dialog(activity);

        // There is no break, so if the same ItemCode appears more than once the last matching row
        // sets Total. If nothing matches, Total stays 0 and the popup opens in the not-in-basket
        // state.
        for (ClassOrderItem classOrderItem : MainActivity.BasketClassOrderItem) {
            if (classOrderItem.ItemCode.equals(item.ItemCode)) {
                Total = (classOrderItem.Total);
            }
        }


        // Must run before setContentView, because Android rejects window features that are
        // requested after content has been added.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);


        view = activity.getLayoutInflater().inflate(R.layout.popup_add_item, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // A transparent window background lets only the shape drawn by the inflated layout show.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alert.setCancelable(true);
        // If Init fails, the error message is shown as a toast, but the dialog is still built and
        // can be shown with only part of it wired.
        try {

            Init(item);


        } catch (Exception ex)
        {
            ShowToast(ex.getMessage());
        }
    }

    private void Init(final ClassViewItem item)
    {

        LinearLayout LinearLayout_AddRate = view.findViewById(R.id.LinearLayout_AddRate);

        // The rating row, with its stars, comment box and send button, appears only when the
        // global MainActivity flag allows it.
        LinearLayout_AddRate.setVisibility( (MainActivity.AllowAddRateInPopup) ? View.VISIBLE : View.GONE);


        EditText_Comment = view.findViewById(R.id.EditText_Comment);
        EditText_Comment.setTypeface(MainActivity.IRANSansMobile);


        TextView_TotalBuy = view.findViewById(R.id.TextView_TotalBuy);
        TextView_TotalBuy.setTypeface(MainActivity.IranYekanWebBold);
        TextView_TotalBuy.setText(Tools.DoubleToString(Total));

        Button_add_favorite = view.findViewById(R.id.Button_add_favorite);
        Button_add_favorite.setTypeface(MainActivity.IRANSansMobile);
        Button_add_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFavorite(item);
            }
        });


        Button_More_Detail = view.findViewById(R.id.Button_More_Detail);
        Button_More_Detail.setTypeface(MainActivity.IRANSansMobile);
        Button_More_Detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowItemDetailForm(item);
            }
        });

        ImageButton_Rate_1 = view.findViewById(R.id.ImageButton_Rate_1);
        ImageButton_Rate_2 = view.findViewById(R.id.ImageButton_Rate_2);
        ImageButton_Rate_3 = view.findViewById(R.id.ImageButton_Rate_3);
        ImageButton_Rate_4 = view.findViewById(R.id.ImageButton_Rate_4);
        ImageButton_Rate_5 = view.findViewById(R.id.ImageButton_Rate_5);

        // Each star both redraws the stars and stores its value on the shared item object. AddRate
        // later reads that value, and the change stays on the item after the dialog closes.
        ImageButton_Rate_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    SetRate(1);
                    item.Rate= 1.0;
            }
        });

        ImageButton_Rate_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRate(2);
                item.Rate= 2.0;
            }
        });

        ImageButton_Rate_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRate(3);
                item.Rate= 3.0;
            }
        });

        ImageButton_Rate_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRate(4);
                item.Rate= 4.0;
            }
        });

        ImageButton_Rate_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRate(5);
                item.Rate= 5.0;
            }
        });

        // Hides the favourite button when the item is already marked as a favourite, so it cannot
        // be added twice from this dialog.
        if (item.IsFavorite)
        {
            Button_add_favorite.setVisibility(View.GONE);
        }



        Button_Add_Rate = view.findViewById(R.id.Button_Add_Rate);
        Button_Add_Rate.setTypeface(MainActivity.IRANSansMobile);
        Button_Add_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               AddRate(item);
            }
        });

        Button_AddToBasket = view.findViewById(R.id.Button_AddToBasket);
        Button_AddToBasket.setTypeface(MainActivity.IRANSansMobile);
        Button_AddToBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding always sets the quantity to exactly 1, then refreshes the text and sum,
                // notifies the listener, and swaps the add button for the plus/minus basket row.
                Total = 1.0;

                    TextView_TotalBuy.setText(Tools.DoubleToString(Total));
                Calc(item);
                if (listener != null)
                    listener.onChangeTotal(Total);

                Button_AddToBasket.setVisibility(View.GONE);
                LinearLayout LinearLayout_Basket = view.findViewById(R.id.LinearLayout_Basket);
                LinearLayout_Basket.setVisibility(View.VISIBLE);

            }
        });

        // When the item was already in the basket on opening, the dialog starts with the quantity
        // row instead of the add button.
        if (Total != 0)
        {
            Button_AddToBasket.setVisibility(View.GONE);
            LinearLayout LinearLayout_Basket = view.findViewById(R.id.LinearLayout_Basket);
            LinearLayout_Basket.setVisibility(View.VISIBLE);


        }


        TextView_TotalBuy = view.findViewById(R.id.TextView_TotalBuy);
        TextView_TotalBuy.setTypeface(MainActivity.IranYekanWebBold);
        TextView_TotalBuy.setText(Tools.DoubleToString(Total));

        TextView_SumRow = view.findViewById(R.id.TextView_SumRow);
        TextView_SumRow.setTypeface(MainActivity.IranYekanWebBold);

        // Fills the sum row at once. For an item not yet in the basket this shows 0 x price = 0.
        Calc(item);



        ImageButton ImageButton_plus = view.findViewById(R.id.ImageButton_plus);

        ImageButton_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments by one and notifies the listener before the label and sum are
                // refreshed. For example, 2 becomes 3 and the listener receives 3.0.
                Total = Total + 1;
                if (listener != null)
                    listener.onChangeTotal(Total);

                    TextView_TotalBuy.setText(Tools.DoubleToString(Total));
                Calc(item);
            }
        });

        ImageButton ImageButton_minus = view.findViewById(R.id.ImageButton_minus);
        ImageButton_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the new value before the dialog closes, so a drop from 1
                // to 0 still reports 0.0. The labels are updated after cancel(), on the dialog
                // being dismissed.
                Total = Total - 1;
                if (listener != null)
                    listener.onChangeTotal(Total);
                if (Total == 0) {
                        alert.cancel();
                }
                TextView_TotalBuy.setText(Tools.DoubleToString(Total));

                Calc(item);
            }
        });





    }

    /**
     * Hands the item to the detail screen through the static ItemActivity.SelectedClassViewItem
     * field instead of intent extras, so that field must be set before the activity starts.
     */
    private void ShowItemDetailForm(ClassViewItem item)
    {
        ItemActivity.SelectedClassViewItem = item;
        Intent intent = new Intent(activity.getApplicationContext(), ItemDetailActivity.class);

        activity.startActivity(intent);
    }
    /**
     * Resets all five stars to unselected, then fills the first n, where n is the rate truncated
     * to int. A rate of 3.0 selects stars 1 to 3, and any value outside 1 to 5 leaves every star
     * unselected.
     */
    private void SetRate(double rate)
    {
        ImageButton_Rate_1.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_2.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_3.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_4.setImageResource(R.drawable.rate_unselected);
        ImageButton_Rate_5.setImageResource(R.drawable.rate_unselected);


        switch ((int)rate)
        {
            case 1:

                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                break;
            case 2:

                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                break;
            case 3:

                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                break;
            case 4:

                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_4.setImageResource(R.drawable.rate_selected);
                break;
            case 5:

                ImageButton_Rate_1.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_2.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_3.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_4.setImageResource(R.drawable.rate_selected);
                ImageButton_Rate_5.setImageResource(R.drawable.rate_selected);
                break;


        }

    }

    /**
     * Builds the quantity x unit price = sum row from Total and item.Price1. For example, a
     * quantity of 3 at 12500 shows 3 x 12500 = 37500, with every number formatted by
     * Tools.DoubleToString.
     */
    private void Calc(ClassViewItem item) {


            double sum = Total * item.Price1;
            TextView_SumRow.setText(Tools.DoubleToString(Total) + " x " + Tools.DoubleToString(item.Price1) + " = " + Tools.DoubleToString(sum));

    }


    /**
     * Only displays the dialog, because all building and wiring was done in the constructor.
     */
    public void Show() {
        alert.show();
    }


    /**
     * Callback that receives the new quantity after each add, plus or minus click.
     */
    public static interface OnTotalChangeListener {
        void onChangeTotal(double Total);
    }

    /**
     * Replaces any previously set listener, since only one is kept.
     */
    public void setOnOnTotalChangeListener(OnTotalChangeListener l) {
        listener = l;
    }

    /**
     * Sends a favourite record made of the global MainActivity.UserID and the item code. The
     * loading dialog and IsSyncing are set before the asynchronous call and reset in onResponse or
     * onFailure.
     */
    private void AddFavorite(final ClassViewItem item)
    {
        try
        {
            if (!IsSyncing) {
                ShowLoading(activity.getString(R.string.recive_items));
                IsSyncing = true;
                ClassUserFavorite classUserFavorite = new ClassUserFavorite();
                classUserFavorite.UserID = MainActivity.UserID;
                classUserFavorite.ItemCode =item.ItemCode;


                new BaseWebService().iClassUserFavorite.AddUserFavorite_CALL(classUserFavorite).enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        // A response with no body is sent through onFailure, so IsSyncing and the
                        // loading dialog are reset by one code path and the user sees the
                        // disconnected message.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // A true Result only hides the favourite button; a false Result shows an
                        // error toast instead.
                        if (response.body().Result == true) {
                            // Posts the view change to the activity's UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Button_add_favorite.setVisibility(View.GONE);

                                }
                            });

                        } else {
                            ShowToast(activity.getString(R.string.items_is_null));

                        }

                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(activity.getString(R.string.disconnected));
                    }
                });
            }
        }
        catch (Exception ex)
        {
            // Catches exceptions raised while the request is built or queued, before any callback
            // runs.
            ShowToast(activity.getString(R.string.disconnected));
        }
    }



    /**
     * Sends the user, the item code, the comment text and item.Rate truncated to int. The rate
     * comes from the last star tapped, or from whatever value the item already held.
     */
    private void AddRate(final ClassViewItem item)
    {
        try
        {
            if (!IsSyncing) {
                ShowLoading(activity.getString(R.string.recive_items));
                IsSyncing = true;
                ClassUserRate classUserRate = new ClassUserRate();
                classUserRate.UserID = MainActivity.UserID;
                classUserRate.ItemCode =item.ItemCode;
                classUserRate.Comment = EditText_Comment.getText().toString();
                classUserRate.Rate = item.Rate.intValue();

                new BaseWebService().iClassUserRate.AddUserRate_CALL(classUserRate).enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        // Same null-body handling as AddFavorite: the response is treated as a
                        // failure so the flag and loader are reset in one place.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }
                        IsSyncing = false;
                        HideLoading();
                        // On success only the comment box is cleared; the selected stars stay as
                        // they were.
                        if (response.body().Result == true) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EditText_Comment.setText("");

                                }
                            });

                        } else {
                            ShowToast(activity.getString(R.string.items_is_null));

                        }

                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        ShowToast(activity.getString(R.string.disconnected));
                    }
                });
            }
        }
        catch (Exception ex)
        {
            ShowToast(activity.getString(R.string.disconnected));
        }
    }

    /**
     * Runs the toast through runOnUiThread, so it can be called from Retrofit callbacks and catch
     * blocks alike.
     */
    private void ShowToast(final String Message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, Message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the waiting popup once; later calls update its message and show it again.
     */
    private void ShowLoading(String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(activity, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * Does nothing if no request has run yet, because the waiting popup does not exist until
     * ShowLoading first creates it.
     */
    private void HideLoading() {
        if (popupWaiting != null) {
            popupWaiting.Close();
        }

    }
}
