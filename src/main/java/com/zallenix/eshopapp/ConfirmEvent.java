/*
 * Builds a dialog with no title from popup_confirm_event, fills in the title, message and OK
 * label, and sets the app font on each text. Both buttons go through Close, which dismisses the
 * dialog and then reports to the listener. A caller constructs it, sets the listener with
 * SetOnResultListener and calls Show. Because the dialog is cancelable, the back key closes it
 * without any OnResult call.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Yes/no dialog: OnResult(true) when its OK button is tapped, OnResult(false) on Cancel.
 */
public class ConfirmEvent {
    private final Dialog alert;
    /**
     * Stays null until SetOnResultListener is called; a tap made before that closes the dialog and
     * reports nothing.
     */
    private OnResultListener listener;

    public ConfirmEvent(Activity activity, String Title, String Message, String OkText) {
        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_confirm_event, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // The window background is made transparent so that only the inflated layout's own
        // background is drawn.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);

        TextView TextView_Title = view.findViewById(R.id.TextView_Title);
        TextView_Title.setTypeface(MainActivity.IRANSansMobile);
        TextView_Title.setText(Title);
        TextView TextView_Message = view.findViewById(R.id.TextView_Message);
        TextView_Message.setTypeface(MainActivity.IRANSansMobile);
        TextView_Message.setText(Message);

        Button Button_OK = view.findViewById(R.id.Button_OK);
        Button_OK.setTypeface(MainActivity.IRANSansMobile);
        // Only the OK label is passed in; Cancel keeps the text set in the layout.
        Button_OK.setText(OkText);
        Button_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close(true);
            }
        });
        Button Button_Cancel = view.findViewById(R.id.Button_Cancel);
        Button_Cancel.setTypeface(MainActivity.IRANSansMobile);
        Button_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close(false);
            }
        });
    }

    /**
     * The dialog is dismissed before the callback runs, so the listener is free to open another
     * dialog or screen.
     */
    private void Close(boolean result) {
        alert.dismiss();
        if (listener != null)
            listener.OnResult(result);
    }

    public void SetOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void Show() {
        alert.show();
    }

    public interface OnResultListener {
        void OnResult(boolean result);
    }
}
