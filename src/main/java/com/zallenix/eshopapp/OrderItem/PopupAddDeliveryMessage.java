/*
 * Shows a title-less dialog for typing a delivery message, pre-filled from the static
 * OrderDeliveryTypeActivity.DeliveryMessage and written back there only when OK is pressed. The
 * constructor builds and configures the dialog and calls Init, so Show can be called straight
 * after construction. Closing the dialog with the back button or an outside tap leaves the stored
 * message unchanged.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

public class PopupAddDeliveryMessage {
    private View view;
    private EditText EditText_Comment;
    private Dialog alert;
    private Activity activity;

    public PopupAddDeliveryMessage(Activity activity) {
        this.activity = activity;
        alert = new Dialog(activity);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent because the dialog becomes its container through
        // setContentView.
        view = inflater.inflate(R.layout.popup_add_delivery_message, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // A transparent window background lets the layout's own background and corners show
        // instead of the default dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);

        Init();
    }

    private void Init() {
        ((TextView) view.findViewById(R.id.TextView_Title)).setTypeface(MainActivity.IRANSansMobile);
        ((TextView) view.findViewById(R.id.TextView_Comment)).setTypeface(MainActivity.IRANSansMobile);
        EditText_Comment = view.findViewById(R.id.EditText_Comment);
        EditText_Comment.setTypeface(MainActivity.IRANSansMobile);
        EditText_Comment.setText(OrderDeliveryTypeActivity.DeliveryMessage);

        Button button = view.findViewById(R.id.Button_OK);
        button.setTypeface(MainActivity.IRANSansMobile);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the text exactly as typed, so pressing OK with an empty field stores an
                // empty string.
                OrderDeliveryTypeActivity.DeliveryMessage = EditText_Comment.getText().toString();
                alert.dismiss();
            }
        });
    }

    public void Show() {
        alert.show();
    }


    private void ShowToast(String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
