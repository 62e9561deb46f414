/*
 * Lets the user pick one of up to four price types shown as radio buttons and confirm with OK. The
 * constructor takes the labels and the index to pre-check, and Init puts items[i] onto the
 * (i+1)-th radio button. Tapping a button reports its 0-based index to the OnChangePriceListener
 * at once, before OK, so the caller has to track the choice itself; the popup stores no selection
 * beyond the initial index. OK dismisses the dialog and calls OkClick only when an
 * OnOkClickListener is set, while Cancel and the back key just dismiss it.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

public class PopupSelectPrice {
    private Activity activity;
    private Dialog alert;
    private View view;
    private OnChangePriceListener listener = null;
    private RadioButton RadioButton_Price1;
    private RadioButton RadioButton_Price2;
    private RadioButton RadioButton_Price3;
    private RadioButton RadioButton_Price4;
    /**
     * This is the index to pre-check, and it is read only in Init; taps do not update it.
     */
    private int IndexTypePriceSelected;
    private Button Button_Ok;
    private OnOkClickListener listenerOk = null;
    /**
     * These are the labels for the radio buttons; entries past the fourth are ignored.
     */
    private String[] items;

    public PopupSelectPrice(Activity activity, int IndexTypePriceSelected, String[] items) {

        this.activity = activity;
        this.IndexTypePriceSelected = IndexTypePriceSelected;

        alert = new Dialog(activity);
        this.items = items;
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_select_price, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);
        // Init reads items and IndexTypePriceSelected, which is why both are assigned above before
        // this call.
        Init();
    }

    /**
     * Both listeners are read at click time, so they can be set any time after construction.
     */
    public void SetOnChangePrice(OnChangePriceListener listener) {
        this.listener = listener;
    }

    public void SetOnOkClick(OnOkClickListener listenerOk) {
        this.listenerOk = listenerOk;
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

        RadioButton_Price1 = view.findViewById(R.id.RadioButton_Price1);
        RadioButton_Price2 = view.findViewById(R.id.RadioButton_Price2);
        RadioButton_Price3 = view.findViewById(R.id.RadioButton_Price3);
        RadioButton_Price4 = view.findViewById(R.id.RadioButton_Price4);

        RadioButton_Price1.setTypeface(MainActivity.IRANSansMobile);
        RadioButton_Price2.setTypeface(MainActivity.IRANSansMobile);
        RadioButton_Price3.setTypeface(MainActivity.IRANSansMobile);
        RadioButton_Price4.setTypeface(MainActivity.IRANSansMobile);

        // Entry i of items goes to radio button i+1. For example, items of length 2 with index 1
        // labels buttons 1 and 2, checks button 2 and makes it visible, and leaves buttons 3 and 4
        // as the layout set them. An index outside 0 to 3, or past the end of items, checks no
        // button.
        int i = 0;
        for (String item : items) {
            if (i == 0) {
                RadioButton_Price1.setText(item);

                if (IndexTypePriceSelected == 0)
                    RadioButton_Price1.setChecked(true);
            }
            if (i == 1) {
                RadioButton_Price2.setText(item);
                if (IndexTypePriceSelected == 1)
                    RadioButton_Price2.setChecked(true);
                // Buttons 2 to 4 are made visible only when an item reaches them; button 1's
                // visibility is not changed here.
                RadioButton_Price2.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                RadioButton_Price3.setText(item);
                if (IndexTypePriceSelected == 2)
                    RadioButton_Price3.setChecked(true);
                RadioButton_Price3.setVisibility(View.VISIBLE);
            }
            if (i == 3) {
                RadioButton_Price4.setText(item);
                if (IndexTypePriceSelected == 3)
                    RadioButton_Price4.setChecked(true);
                RadioButton_Price4.setVisibility(View.VISIBLE);
            }
            i++;
        }

        // Each button reports its fixed index from 0 to 3, which is the position in items of the
        // label shown on it.
        RadioButton_Price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnChangePrice(0);
                }
            }
        });
        RadioButton_Price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnChangePrice(1);
                }
            }
        });
        RadioButton_Price3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnChangePrice(2);
                }
            }
        });
        RadioButton_Price4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnChangePrice(3);
                }
            }
        });

        Button_Ok = view.findViewById(R.id.Button_Ok);
        Button_Ok.setTypeface(MainActivity.IRANSansMobile);
        Button_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an OK listener the tap does nothing and the dialog stays open.
                if(listenerOk != null){
                    // Dismiss runs before OkClick, so the callback runs after the popup has been
                    // told to close.
                    alert.dismiss();
                    listenerOk.OkClick();
                }
            }
        });
    }

    public void Show() {
        alert.show();
    }

    private void ShowToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnChangePriceListener {
        /**
         * index is the 0-based position in items of the radio button that was tapped.
         */
        void OnChangePrice(int index);
    }

    public interface OnOkClickListener {
        void OkClick();
    }

}
