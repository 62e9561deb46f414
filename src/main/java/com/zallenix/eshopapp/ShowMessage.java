/*
 * Message dialog with an optional title, an HTML-formatted body, an OK button and, for the
 * OkCancel type, a Cancel button. Both constructors store their options before Init, which reads
 * ShowTitle and typeMessage while building the views; the dialog appears only on Show. OK
 * dismisses and then calls the listener, while Cancel or Back just dismiss it.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ShowMessage {

    private Dialog alert;
    private Activity activity;
    private View view;
    private TypeMessage typeMessage;
    private OnOkClickListener _OnOkClickListener;
    private boolean ShowTitle = true;

    public ShowMessage(Activity activity, String Title, String Message, ShowMessage.TypeMessage typeMessage, boolean showTitle) {
        this.activity = activity;
        alert = new Dialog(activity);
        this.typeMessage = typeMessage;
        ShowTitle = showTitle;
        Init(Title, Message);
    }

    /**
     * May be set after construction, since the OK click reads the field only when pressed.
     */
    public void setOnOkClickListener(OnOkClickListener listener) {
        this._OnOkClickListener = listener;
    }


    public enum TypeMessage {
        OK,
        OkCancel
    }

    /**
     * Leaves typeMessage null, so only OK is set up.
     */
    public ShowMessage(Activity activity, String Title, String Message, boolean showTitle) {
        this.activity = activity;
        ShowTitle = showTitle;
        alert = new Dialog(activity);
        Init(Title, Message);
    }

    private void Init(String Title, String Message) {
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.show_message, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alert.setCancelable(true);

        TextView txtTitle = view.findViewById(R.id.TextView_Title);
        txtTitle.setVisibility((ShowTitle ? View.VISIBLE : View.GONE));
        txtTitle.setTypeface(MainActivity.IRANSansMobile);
        txtTitle.setText(Title);

        TextView txtMessage = view.findViewById(R.id.TextView_Message);
        txtMessage.setTypeface(MainActivity.IRANSansMobile);
        txtMessage.setText(Message);

        // The body is parsed as HTML in compact mode and replaces the plain text set just above,
        // so tags in Message are rendered rather than shown.
        txtMessage.setText(Html.fromHtml(Message, Html.FROM_HTML_MODE_COMPACT));

        //*******OK button
        Button Button_OK = view.findViewById(R.id.Button_OK);
        Button_OK.setTypeface(MainActivity.IRANSansMobile);
        Button_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                if (_OnOkClickListener != null) {
                    _OnOkClickListener.OkClick();
                }
            }
        });

        // Cancel is made visible and wired only here; for OK or null types it keeps whatever
        // visibility the layout gives it.
        if (typeMessage != null && typeMessage == TypeMessage.OkCancel) {
            Button Button_Cancel = view.findViewById(R.id.Button_Cancel);
            Button_Cancel.setVisibility(View.VISIBLE);
            Button_Cancel.setTypeface(MainActivity.IRANSansMobile);
            Button_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without calling the OK listener.
                    alert.dismiss();
                }
            });
        }
    }

    public void Show() {
        alert.show();
    }

    public interface OnOkClickListener {
        public void OkClick();
    }
}
