/*
 * Builds a dialog with no title from popup_select_type_pay, with one radio button for each way of
 * paying. InitTypePay hides the buttons whose flag is false and wires each one to dismiss the
 * dialog and pass its fixed key to the listener. The caller sets the listener with
 * SetOnChangeTypePay and calls Show. A choice made before a listener is set closes the dialog and
 * reports nothing, and cancelling the dialog also reports nothing.
 */
package com.zallenix.eshopapp.OrderItem;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

/**
 * Asks how an order is paid. Only the allowed ways are shown; picking one closes the dialog and
 * reports PayOrderOnline, PayInPlace, PayOrderCradNumber or PayOrderAccountNumber.
 */
public class PopupSelectTypePay {
    private final Dialog alert;
    /**
     * Kept as a field so that InitTypePay can find the buttons; the constructor assigns it before
     * the first InitTypePay call.
     */
    private final View view;
    private OnChangeTypePayListener listener;

    public PopupSelectTypePay(Activity activity, boolean PayOrderOnline, boolean PayInPlace, boolean PayOrderCradNumber, boolean PayOrderAccountNumber) {
        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = activity.getLayoutInflater().inflate(R.layout.popup_select_type_pay, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);

        ((TextView) view.findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);
        InitTypePay(R.id.RadioButton_PayOrderOnline, PayOrderOnline, "PayOrderOnline");
        InitTypePay(R.id.RadioButton_PayInPlace, PayInPlace, "PayInPlace");
        InitTypePay(R.id.RadioButton_PayOrderCradNumber, PayOrderCradNumber, "PayOrderCradNumber");
        InitTypePay(R.id.RadioButton_PayOrderAccountNumber, PayOrderAccountNumber, "PayOrderAccountNumber");
    }

    private void InitTypePay(int id, boolean allowed, final String typePay) {
        RadioButton radioButton = view.findViewById(id);
        radioButton.setTypeface(MainActivity.IRANSansMobile);
        // GONE removes a hidden button from the layout, so it leaves no gap. If all four flags are
        // false, only the title is shown.
        radioButton.setVisibility(allowed ? View.VISIBLE : View.GONE);
        // A click listener is used rather than a checked-change listener, so tapping a button that
        // is already checked still reports its key.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // Each button captures its own key, so the callback gets the string passed in for
                // that button, not a view id.
                if (listener != null)
                    listener.OnChangeTypePay(typePay);
            }
        });
    }

    public void SetOnChangeTypePay(OnChangeTypePayListener listener) {
        this.listener = listener;
    }

    public void Show() {
        alert.show();
    }

    public interface OnChangeTypePayListener {
        void OnChangeTypePay(String typePay);
    }
}
