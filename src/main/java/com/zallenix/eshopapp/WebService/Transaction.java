/*
 * Sends a finished order or an order rating to the server while a progress dialog is shown, then
 * updates the screens when the reply arrives. SaveDialog and SaveRateOrderDialog each build and
 * show a new progress dialog, then call SaveOrder or SaveRateOrder. Those methods enqueue one
 * request, guarded by the IsSyncing flag that both share. SaveOrder assembles its ClassSaveOrder
 * from static fields set by earlier order screens. On success it empties the basket, resets the
 * delivery and prestige fields, and either opens LastOrderActivity or shows a toast, depending on
 * LevelApproved. A failed request dismisses the dialog and shows a disconnected toast; ShowLoading
 * and HideLoading manage a separate PopupWaiting that this object keeps for reuse.
 */
package com.zallenix.eshopapp.WebService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.OrderItem.ClassLastOrder;
import com.zallenix.eshopapp.OrderItem.ClassOrderAddress;
import com.zallenix.eshopapp.OrderItem.ClassSaveOrder;
import com.zallenix.eshopapp.OrderItem.LastOrderActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryAddressActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryDateTimeActivity;
import com.zallenix.eshopapp.OrderItem.OrderDeliveryTypeActivity;
import com.zallenix.eshopapp.OrderItem.OrderItemActivity;
import com.zallenix.eshopapp.PopupWaiting;
import com.zallenix.eshopapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Transaction {
    /**
     * Shared by both send methods, so while an order save is pending a rating save sends nothing,
     * and the reverse holds too.
     */
    private boolean IsSyncing = false;
    /**
     * Replaced on each dialog call; the callbacks dismiss whichever dialog the field holds when
     * they run.
     */
    private ProgressDialog SaveDialog;
    /**
     * Stays null until the first ShowLoading call, then is kept and reused.
     */
    private PopupWaiting popupWaiting = null;


    /**
     * Shows the dialog on the UI thread and then starts the request. The cancel button only
     * dismisses the dialog and does not stop the enqueued request. LevelApproved is passed through
     * to decide what happens after success.
     */
    public void SaveDialog(final Activity activity, int TypePay, int LevelApproved) {
        SaveDialog = new ProgressDialog(activity);
        SaveDialog.setCancelable(false);

        SaveDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveDialog.dismiss();
            }
        });

        SaveDialog.setTitle(activity.getString(R.string.send_factor));

        SaveDialog.setMessage(activity.getString(R.string.waiting_send_factor));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SaveDialog.show();
            }
        });

        SaveOrder(activity, TypePay, LevelApproved);
    }


    private void SaveOrder(final Activity activity, final int TypePay, final int LevelApproved) {
        try {
            // A call made while another request is pending enqueues nothing.
            if (!IsSyncing) {
                IsSyncing = true;

                // Every value here comes from static fields set by earlier screens, so those
                // screens must have filled them before this runs.
                final ClassSaveOrder classSaveOrder = new ClassSaveOrder();
                classSaveOrder.UserID = MainActivity.UserID;
                classSaveOrder.TypePay = TypePay;
                classSaveOrder.UsePrestige = OrderItemActivity.UsePrestige;
                classSaveOrder.SumCost = OrderDeliveryTypeActivity.SumCost;
                classSaveOrder.CostTitle = "هزینه ارسال";
                // The basket list itself is attached, so the clear() on success empties this same
                // list.
                classSaveOrder.ListOrderItems = MainActivity.BasketClassOrderItem;
                classSaveOrder.Coupon = OrderItemActivity.Coupon;
                classSaveOrder.LevelApproved = LevelApproved;

                // Address, delivery type, date and time travel only inside this block; without a
                // selected address none of them is set on the order here.
                if (OrderDeliveryAddressActivity.SelectedOtherUserAddress != null) {
                    ClassOrderAddress classOrderAddress = new ClassOrderAddress();
                    classOrderAddress.Address = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Address;
                    classOrderAddress.CityID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.CityID;
                    classOrderAddress.StateID = OrderDeliveryAddressActivity.SelectedOtherUserAddress.StateID;
                    classOrderAddress.DeliveryID = OrderDeliveryTypeActivity.DeliveryID;
                    classOrderAddress.DeliveryMessage = OrderDeliveryTypeActivity.DeliveryMessage;
                    classOrderAddress.FullName = OrderDeliveryAddressActivity.SelectedOtherUserAddress.FullName;
                    // The gift flag is fixed to false here.
                    classOrderAddress.HasGift = false;
                    classOrderAddress.Location = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Location;
                    classOrderAddress.Mobile = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Mobile;
                    classOrderAddress.Phone = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Phone;
                    classOrderAddress.PostalCode = OrderDeliveryAddressActivity.SelectedOtherUserAddress.Postcode;
                    classOrderAddress.DeliveryTime = OrderDeliveryDateTimeActivity.DeliveryTime;
                    classOrderAddress.DeliveryDate = OrderDeliveryDateTimeActivity.DeliveryDate;

                    classSaveOrder.DeliveryOrderAddress = classOrderAddress;
                }


                // A new BaseWebService is built for each send, which also builds all of its
                // Retrofit clients again.
                BaseWebService baseWebService = new BaseWebService();
                baseWebService.iClassSaveOrder.SaveOrder_CALL(classSaveOrder).enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        // A missing body, for example from a non-2xx status, goes to onFailure,
                        // which resets IsSyncing, dismisses the dialog and shows the disconnected
                        // toast.
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        // Reset before the result is read, so a later tap can retry.
                        IsSyncing = false;

                        if (response.body().Result) {
                            // The basket is cleared before the UI runnable runs, so screens that
                            // read it afterwards see it empty.
                            MainActivity.BasketClassOrderItem.clear();

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SaveDialog.dismiss();

                                    // Resets the prestige and delivery cost fields so the next
                                    // order starts from zero.
                                    OrderItemActivity.UsePrestige = 0;
                                    OrderItemActivity.RemainPrestige = 0;

                                    OrderDeliveryTypeActivity.SumCost = 0;
                                    OrderDeliveryTypeActivity.DeliveryID = 0;

                                    // LevelApproved 10 closes the order screens and opens the
                                    // order list; any other value, for example 0, only shows a
                                    // confirmation toast.
                                    if (LevelApproved == 10)
                                        ShowOrderForm(activity);
                                    else
                                        ShowToast(activity, "ذخیره سفارش جهت استعلام با موفقیت انجام شد.");
                                }
                            });

                        } else
                            ShowToast(activity, activity.getString(R.string.save_factor_failed));

                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SaveDialog.dismiss();
                            }
                        });
                        ShowToast(activity, activity.getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception ex) {
            // Covers errors raised while the order is built or enqueued, and appends the exception
            // message to the disconnected text.
            ShowToast(activity, activity.getString(R.string.disconnected) + "\n" + ex.getMessage());
        }
    }


    /**
     * Same dialog pattern as SaveDialog, but it sends a rating for OrderID; RateOrderView is the
     * view hidden once the server accepts the rating.
     */
    public void SaveRateOrderDialog(final Activity activity, final String OrderID, String RateComment, int RateOrder, int RateDelivery, final View RateOrderView) {
        SaveDialog = new ProgressDialog(activity);
        SaveDialog.setCancelable(false);

        SaveDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveDialog.dismiss();
            }
        });

        SaveDialog.setTitle(activity.getString(R.string.save_rate_order));
        SaveDialog.setMessage(activity.getString(R.string.waiting_send_rate_order));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SaveDialog.show();
            }
        });

        SaveRateOrder(activity, OrderID, RateComment, RateOrder, RateDelivery, RateOrderView);
    }

    private void SaveRateOrder(final Activity activity, String OrderID, String RateComment, int RateOrder, int RateDelivery, final View RateOrderView) {
        try {
            if (!IsSyncing) {
                IsSyncing = true;

                // ClassLastOrder serves as the request body and carries only the order ID, the
                // comment and the two ratings.
                ClassLastOrder classLastOrder = new ClassLastOrder();
                classLastOrder.OrderID = OrderID;
                classLastOrder.RateComment = RateComment;
                classLastOrder.RateOrder = RateOrder;
                classLastOrder.RateDelivery = RateDelivery;

                BaseWebService baseWebService = new BaseWebService();
                baseWebService.iClassSaveRateOrder.SaveRateOrder_CALL(classLastOrder).enqueue(new Callback<ClassResult>() {
                    @Override
                    public void onResponse(Call<ClassResult> call, Response<ClassResult> response) {
                        if (response.body() == null) {
                            onFailure(call, new Throwable(response.message()));
                            return;
                        }

                        IsSyncing = false;
                        // Closes the PopupWaiting if one was opened earlier through ShowLoading;
                        // the progress dialog is dismissed separately below.
                        HideLoading();

                        if (response.body().Result) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SaveDialog.dismiss();
                                    // Hiding the rating view on success keeps the same order from
                                    // being rated again from this screen.
                                    RateOrderView.setVisibility(View.GONE);
                                }
                            });

                        } else
                            ShowToast(activity, activity.getString(R.string.save_rate_order_failed));

                    }

                    @Override
                    public void onFailure(Call<ClassResult> call, Throwable t) {
                        IsSyncing = false;
                        HideLoading();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SaveDialog.dismiss();
                            }
                        });
                        ShowToast(activity, activity.getString(R.string.disconnected));
                    }
                });
            }
        } catch (Exception ex) {
            ShowToast(activity, activity.getString(R.string.disconnected) + "\n" + ex.getMessage());
        }
    }


    /**
     * Calls App.CloseAll and finishes the current activity, then starts LastOrderActivity in a
     * cleared task. addNextIntentWithParentStack adds any parent activities declared for it, so
     * Back leads to that parent.
     */
    private void ShowOrderForm(Activity mActivity) {
        App.CloseAll();
        mActivity.finish();
        Intent LastOrderActivityIntent = new Intent(mActivity, LastOrderActivity.class);
        LastOrderActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder.create(mActivity).addNextIntentWithParentStack(LastOrderActivityIntent).startActivities();
    }

    /**
     * Posts to the UI thread, so the Retrofit callbacks and the catch blocks can call it from any
     * thread.
     */
    private void ShowToast(final Activity mActivity, final String Text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, Text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The first call creates the popup with the given activity. Later calls reuse that popup with
     * the new message, and their mActivity argument is not used.
     */
    public void ShowLoading(Activity mActivity, String Message) {
        if (popupWaiting == null) {
            popupWaiting = new PopupWaiting(mActivity, Message);
            popupWaiting.Show();
        } else {
            popupWaiting.SetMessage(Message);
            popupWaiting.Show();
        }
    }

    /**
     * Closes the popup but keeps the instance, so the next ShowLoading shows the same popup again.
     */
    public void HideLoading() {
        if (popupWaiting != null)
            popupWaiting.Close();
    }


}
