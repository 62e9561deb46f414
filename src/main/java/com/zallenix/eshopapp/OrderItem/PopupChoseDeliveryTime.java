/*
 * Offers a fixed menu of ten delivery times in a dialog and reports the one the user taps. Init
 * fills the list first and then builds the adapter over that same list, so the adapter sees all
 * ten entries from the start. A tap passes the chosen ClassDeliveryTime to the listener set
 * through SetPopupListiner, if there is one, and then closes the dialog. Each opening of the
 * dialog therefore yields at most one choice.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.ClassDeliveryTime;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import java.util.ArrayList;
import java.util.List;

public class PopupChoseDeliveryTime {
    private Activity activity;
    private Dialog alert;
    private View view;
    private RecyclerView RecyclerView_DeliveryTime;
    private TextView TextView_DeliveryTime;
    private DeliveryTimeAdapter _DeliveryTimeAdapter;

    /**
     * InitDeliveryTime fills this list once, and the adapter is then built over this same list.
     */
    private List<ClassDeliveryTime> ListClassDeliveryTime = new ArrayList<>();

    public PopupChoseDeliveryTime(Activity activity) {
        this.activity = activity;

        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_chose_delivery_time, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);
        Init();
    }

    private void Init() {
        TextView_DeliveryTime = view.findViewById(R.id.TextView_DeliveryTime);
        TextView_DeliveryTime.setTypeface(MainActivity.IRANSansMobile);

        // The list has to be filled before LoadDeliveryTimeList creates the adapter from it.
        InitDeliveryTime();

        LoadDeliveryTimeList();
    }

    private void InitDeliveryTime() {
        // The entries rise in steps of 15 from 45 to 180, and each one is paired with the same
        // span as an hh:mm label; for example 90 pairs with "01:30", which is 1 h 30 m. The list
        // keeps this ascending order.
        ListClassDeliveryTime.add(new ClassDeliveryTime(45,"00:45"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(60,"01:00"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(75,"01:15"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(90,"01:30"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(105,"01:45"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(120,"02:00"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(135,"02:15"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(150,"02:30"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(165,"02:45"));
        ListClassDeliveryTime.add(new ClassDeliveryTime(180,"03:00"));
    }

    public void Show() {
        alert.show();
    }

    private void LoadDeliveryTimeList() {
        try {
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            RecyclerView_DeliveryTime = view.findViewById(R.id.RecyclerView_DeliveryTime);
            RecyclerView_DeliveryTime.setLayoutManager(linearLayoutManager);
            _DeliveryTimeAdapter = new DeliveryTimeAdapter(ListClassDeliveryTime, new DeliveryTimeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ClassDeliveryTime _DeliveryTime) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // open; with no listener, a tap only closes the dialog.
                    if (listener != null)
                        listener.onSelected(_DeliveryTime);
                    alert.dismiss();
                }
            });
            RecyclerView_DeliveryTime.setAdapter(_DeliveryTimeAdapter);
        } catch (Exception e) {
            // If building the list fails, the error is reported as a toast rather than thrown, and
            // the dialog can still be shown.
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + e.getMessage());
        }
    }

    private void ShowToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * While this is null, choosing a time only closes the dialog.
     */
    private OnSelectedListener listener = null;

    public interface OnSelectedListener {
        void onSelected(ClassDeliveryTime _DeliveryTime);
    }

    public void SetPopupListiner(OnSelectedListener listener) {
        this.listener = listener;
    }
}
