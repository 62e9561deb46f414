/*
 * Shows a cancelable dialog that lists the extras (ItemFloats) of one ClassViewItem in a
 * single-column RecyclerView, and passes the adapter's minus and plus taps on to whoever
 * registered through SetOnMinusClick and SetOnPlusClick. The constructor builds the dialog and
 * wires the list right away, so Show can be called straight after construction. The outer
 * listeners are read when a tap happens, not when the adapter is wired, so they may be set before
 * or after Show. A tap with no listener set is dropped.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

public class PopupChooseItemFloat {
    private Activity activity;
    private Dialog alert;
    private View view;
    private ClassViewItem item;

    public PopupChooseItemFloat(Activity activity, ClassViewItem item) {

        this.activity = activity;
        this.item = item;

        alert = new Dialog(activity);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is set.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_choose_itemfloat, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // With a transparent window background, only the inflated layout's own drawing shows, and
        // the default dialog frame colour is hidden.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key dismisses the dialog, and neither outer listener hears about it.
        alert.setCancelable(true);
        Init();
    }

    private void Init() {
        TextView TextView_Title = view.findViewById(R.id.TextView_Title);
        TextView_Title.setTypeface(MainActivity.IRANSansMobile);

        Button Button_Cancel = view.findViewById(R.id.Button_Cancel);
        Button_Cancel.setTypeface(MainActivity.IRANSansMobile);
        Button_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        LoadItemFloatList();
    }

    private void LoadItemFloatList() {
        try {
            RecyclerView ItemFloat_RecyclerView = this.view.findViewById(R.id.ItemFloat_RecyclerView);
            // A grid with a span of 1 lays the extras out as one column.
            final GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
            ItemFloat_RecyclerView.setLayoutManager(layoutManager);

            // The adapter receives the item code so every callback carries it with the extra's
            // code, name and count.
            final ItemFloatAdapter _ItemFloatAdapter = new ItemFloatAdapter(item.ItemFloats, item.ItemCode);
            ItemFloat_RecyclerView.setAdapter(_ItemFloatAdapter);
            // Each adapter callback is forwarded with its arguments unchanged to the matching
            // outer listener, if one is set at tap time; otherwise the tap has no effect outside
            // the adapter.
            _ItemFloatAdapter.SetOnMinusClick(new ItemFloatAdapter.OnMinusClickListener() {
                @Override
                public void onMinusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count) {
                    if(listenerMinus != null){
                        listenerMinus.onMinusClick(ItemCode, ItemExtraCode, ItemExtraName, Count);
                    }
                }
            });
            _ItemFloatAdapter.SetOnPlusClick(new ItemFloatAdapter.OnPlusClickListener() {
                @Override
                public void onPlusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count) {
                    if(listenerPlus != null){
                        listenerPlus.onPlusClick(ItemCode, ItemExtraCode, ItemExtraName, Count);
                    }
                }
            });


        } catch (Exception e) {
            // A failure while wiring the list is shown as a short toast instead of being thrown
            // out of the constructor, so the dialog can still be shown.
            ShowToast("LoadItemGroupHorizontalGalary: \n\n" + e.getMessage());
        }
    }

    public void Show() {
        alert.show();
    }

    /**
     * The toast is posted to the UI thread, so this can be called from any thread.
     */
    private void ShowToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This is null until SetOnMinusClick is called; the relay above checks for null on every tap.
     */
    private OnMinusClickListener listenerMinus;

    public interface OnMinusClickListener {
        void onMinusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count);
    }

    public void SetOnMinusClick(OnMinusClickListener listener) {
        this.listenerMinus = listener;
    }

    private OnPlusClickListener listenerPlus;

    public interface OnPlusClickListener {
        void onPlusClick(String ItemCode, String ItemExtraCode, String ItemExtraName, double Count);
    }

    public void SetOnPlusClick(OnPlusClickListener listener) {
        this.listenerPlus = listener;
    }
}
