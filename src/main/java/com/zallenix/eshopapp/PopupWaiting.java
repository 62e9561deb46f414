/*
 * Modal progress dialog showing one line of text that can be changed while it is open; Show and
 * Close may be called repeatedly on the same instance, as SplashScreen does.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PopupWaiting {

    private Dialog alert;
    private View view;
    private TextView TextView_Message;

    public PopupWaiting(Activity activity, String Message) {
        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.popup_waiting, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Not cancelable, so Back cannot close it; only Close does.
        alert.setCancelable(false);

        TextView_Message = view.findViewById(R.id.TextView_Message);
        TextView_Message.setTypeface(MainActivity.IRANSansMobile);
        TextView_Message.setText(Message);
    }

    /**
     * Updates the text in place, whether or not the dialog is showing.
     */
    public void SetMessage(String Message) {
        TextView_Message.setText(Message);
    }

    public void Show() {
        alert.show();
    }

    public void Close() {
        alert.dismiss();
    }
}
