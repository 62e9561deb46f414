/*
 * Collects two ratings and a free-text comment. One rating is for the order and one for its
 * delivery, and each is chosen on a row of five smile cards. Each card's click handler first
 * clears the highlight from every card in its own row, then highlights the tapped card, then
 * stores that card's step (1 to 5) in RateOrder or RateDelivery. So at most one card per row is
 * highlighted, and the stored value matches it; the two rows keep separate state and do not affect
 * each other. OK closes the dialog and hands everything to Transaction.SaveRateOrderDialog: the
 * order ID from LastOrderActivity.CurrentLastOrder, the comment, both ratings and the caller's
 * view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;
import com.zallenix.eshopapp.WebService.Transaction;

public class PopupRateOrder {
    private Activity activity;
    private Dialog alert;
    private View view;
    /**
     * This holds the view the caller passed in, not the dialog content; it is only stored here and
     * passed on to SaveRateOrderDialog when OK is pressed.
     */
    private View buttonSaveRate = null;

    private LinearLayout CardView_Delivery_smile1;
    private LinearLayout CardView_Delivery_smile2;
    private LinearLayout CardView_Delivery_smile3;
    private LinearLayout CardView_Delivery_smile4;
    private LinearLayout CardView_Delivery_smile5;
    private LinearLayout CardView_Order_smile1;
    private LinearLayout CardView_Order_smile2;
    private LinearLayout CardView_Order_smile3;
    private LinearLayout CardView_Order_smile4;
    private LinearLayout CardView_Order_smile5;
    private EditText EditText_RateOrderComment;

    //Rate
    private int RateOrder = 0;
    /**
     * RateOrder above and RateDelivery both start at 0, meaning no card in that row has been
     * tapped. A tap sets the value to 1 through 5, and if the user presses OK without choosing, 0
     * is what gets submitted.
     */
    private int RateDelivery = 0;

    /**
     * The second parameter is kept as buttonSaveRate, while this.view is the inflated layout, so
     * inside this constructor view and this.view refer to different objects.
     */
    public PopupRateOrder(Activity activity, View view) {

        this.activity = activity;

        alert = new Dialog(activity);
        buttonSaveRate = view;
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        this.view = inflater.inflate(R.layout.popup_rate_order, null);
        Tools.ForceRTLIfSupported(this.view);
        alert.setContentView(this.view);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setCancelable(true);
        Init();
    }

    private void Init() {
        // Every label and the comment field take the shared typeface held statically by
        // MainActivity.
        TextView TextView_TitleRateOrder = view.findViewById(R.id.TextView_TitleRateOrder);
        TextView_TitleRateOrder.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_TitleRateDelivery = view.findViewById(R.id.TextView_TitleRateDelivery);
        TextView_TitleRateDelivery.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_RateOrderComment = view.findViewById(R.id.TextView_RateOrderComment);
        TextView_RateOrderComment.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Order_smile1 = view.findViewById(R.id.TextView_Order_smile1);
        TextView_Order_smile1.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Order_smile2 = view.findViewById(R.id.TextView_Order_smile2);
        TextView_Order_smile2.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Order_smile3 = view.findViewById(R.id.TextView_Order_smile3);
        TextView_Order_smile3.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Order_smile4 = view.findViewById(R.id.TextView_Order_smile4);
        TextView_Order_smile4.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Order_smile5 = view.findViewById(R.id.TextView_Order_smile5);
        TextView_Order_smile5.setTypeface(MainActivity.IRANSansMobile);

        TextView TextView_Delivery_smile1 = view.findViewById(R.id.TextView_Delivery_smile1);
        TextView_Delivery_smile1.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Delivery_smile2 = view.findViewById(R.id.TextView_Delivery_smile2);
        TextView_Delivery_smile2.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Delivery_smile3 = view.findViewById(R.id.TextView_Delivery_smile3);
        TextView_Delivery_smile3.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Delivery_smile4 = view.findViewById(R.id.TextView_Delivery_smile4);
        TextView_Delivery_smile4.setTypeface(MainActivity.IRANSansMobile);
        TextView TextView_Delivery_smile5 = view.findViewById(R.id.TextView_Delivery_smile5);
        TextView_Delivery_smile5.setTypeface(MainActivity.IRANSansMobile);

        EditText_RateOrderComment = view.findViewById(R.id.EditText_RateOrderComment);
        EditText_RateOrderComment.setTypeface(MainActivity.IRANSansMobile);

        //CardView_Delivery
        CardView_Delivery_smile1 = view.findViewById(R.id.CardView_Delivery_smile1);
        // Each delivery card's handler calls SetRateDelivery with its own card, which clears all
        // five and highlights this one, and then records its step, so card n sets RateDelivery to
        // n.
        CardView_Delivery_smile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateDelivery(v);
                RateDelivery = 1;
            }
        });
        CardView_Delivery_smile2 = view.findViewById(R.id.CardView_Delivery_smile2);
        CardView_Delivery_smile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateDelivery(v);
                RateDelivery = 2;
            }
        });
        CardView_Delivery_smile3 = view.findViewById(R.id.CardView_Delivery_smile3);
        CardView_Delivery_smile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateDelivery(v);
                RateDelivery = 3;
            }
        });
        CardView_Delivery_smile4 = view.findViewById(R.id.CardView_Delivery_smile4);
        CardView_Delivery_smile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateDelivery(v);
                RateDelivery = 4;
            }
        });
        CardView_Delivery_smile5 = view.findViewById(R.id.CardView_Delivery_smile5);
        CardView_Delivery_smile5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateDelivery(v);
                RateDelivery = 5;
            }
        });

        //CardView_Order
        CardView_Order_smile1 = view.findViewById(R.id.CardView_Order_smile1);
        // The order row works the same way as the delivery row: card n highlights itself through
        // SetRateOrder and sets RateOrder to n.
        CardView_Order_smile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateOrder(v);
                RateOrder = 1;
            }
        });
        CardView_Order_smile2 = view.findViewById(R.id.CardView_Order_smile2);
        CardView_Order_smile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateOrder(v);
                RateOrder = 2;
            }
        });
        CardView_Order_smile3 = view.findViewById(R.id.CardView_Order_smile3);
        CardView_Order_smile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateOrder(v);
                RateOrder = 3;
            }
        });
        CardView_Order_smile4 = view.findViewById(R.id.CardView_Order_smile4);
        CardView_Order_smile4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateOrder(v);
                RateOrder = 4;
            }
        });
        CardView_Order_smile5 = view.findViewById(R.id.CardView_Order_smile5);
        CardView_Order_smile5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetRateOrder(v);
                RateOrder = 5;
            }
        });

        Button Button_OK = view.findViewById(R.id.Button_OK);
        Button_OK.setTypeface(MainActivity.IRANSansMobile);
        Button_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the save then starts with the values held at
                // this moment. For example, tapping delivery card 4 and no order card sends
                // RateOrder 0 and RateDelivery 4.
                alert.dismiss();
                // OrderID is read from the static LastOrderActivity.CurrentLastOrder at click
                // time, so that field must hold the order being rated; if it is null, this line
                // throws.
                new Transaction().SaveRateOrderDialog(activity, LastOrderActivity.CurrentLastOrder.OrderID,
                        EditText_RateOrderComment.getText().toString(), RateOrder, RateDelivery, buttonSaveRate);
            }
        });

        // Called with null to clear the highlights in both rows at start-up, which matches the
        // initial ratings of 0.
        SetRateOrder(null);
        SetRateDelivery(null);
    }

    /**
     * Background resource 0 removes any background, so all five order cards become plain; then
     * only a non-null v gets back_green.
     */
    private void SetRateOrder(View v) {
        CardView_Order_smile1.setBackgroundResource(0);
        CardView_Order_smile2.setBackgroundResource(0);
        CardView_Order_smile3.setBackgroundResource(0);
        CardView_Order_smile4.setBackgroundResource(0);
        CardView_Order_smile5.setBackgroundResource(0);

        if (v != null)
            v.setBackgroundResource(R.drawable.back_green);
    }

    /**
     * Follows the same clear-then-highlight steps as SetRateOrder, but only for the five delivery
     * cards.
     */
    private void SetRateDelivery(View v) {
        CardView_Delivery_smile1.setBackgroundResource(0);
        CardView_Delivery_smile2.setBackgroundResource(0);
        CardView_Delivery_smile3.setBackgroundResource(0);
        CardView_Delivery_smile4.setBackgroundResource(0);
        CardView_Delivery_smile5.setBackgroundResource(0);

        if (v != null)
            v.setBackgroundResource(R.drawable.back_green);
    }

    public void Show() {
        alert.show();
    }
}
