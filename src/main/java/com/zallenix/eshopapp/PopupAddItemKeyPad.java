/*
 * Dialog with an on-screen number pad that edits a quantity, either as a total count or as a count
 * of boxes from which the total is derived. Init inflates the layout and wires every key to
 * NumberKey or Back. Show sets the cap and box size, fills the fields and opens the dialog, and OK
 * parses both fields and hands them to the listener. IsEditTotal, set by tapping a field or by
 * Show, picks which field the keys edit. Fields hold text with "/" as the decimal separator,
 * swapped for "." whenever a value is parsed and swapped back whenever a number is written.
 */
package com.zallenix.eshopapp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupAddItemKeyPad {

    private Dialog alert;
    private Activity activity;
    private View view;
    /**
     * Receives the parsed total and box count when OK is pressed; with none set, OK only closes
     * the dialog.
     */
    private OnOkClickListener _OnOkClickListener;
    /**
     * True while the total field takes key presses, false while the box field does; set by tapping
     * either field, and false from Show when only the box field shows.
     */
    private boolean IsEditTotal = true;
    private LinearLayout LinearLayout_Baste, LinearLayout_Number;
    private TextView TextView_Number, TextView_Baste;
    /**
     * Cap on the total count; any value of zero or below, such as the initial -1, turns the cap
     * off in NumberKey.
     */
    private double Remain = -1;
    /**
     * Items per box, the factor that turns a box count into a total; Show switches to box mode for
     * any value other than 0 or 1.
     */
    private double TotalInBox = 0;

    public PopupAddItemKeyPad(Activity activity) {
        this.activity = activity;
        alert = new Dialog(activity);
        Init();
    }


    public void setOnOkClickListener(OnOkClickListener listener) {
        this._OnOkClickListener = listener;
    }

    /**
     * Builds the dialog once per instance, so repeated Show calls reuse the same views and keep
     * their last text. The window has no title bar and can be closed with Back without calling the
     * listener.
     */
    private void Init() {

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(R.layout.layout_item_keypad, null);
        Tools.ForceRTLIfSupported(view);
        alert.setContentView(view);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alert.setCancelable(true);


        LinearLayout_Baste = view.findViewById(R.id.LinearLayout_Baste);
        LinearLayout_Number = view.findViewById(R.id.LinearLayout_Number);

        TextView txtTitleBaste = view.findViewById(R.id.TextView_Baste_Label);
        txtTitleBaste.setTypeface(MainActivity.IranYekanWebBold);


        TextView TextView_Number_Label = view.findViewById(R.id.TextView_Number_Label);
        TextView_Number_Label.setTypeface(MainActivity.IranYekanWebBold);

        TextView_Number = view.findViewById(R.id.TextView_Number);
        TextView_Number.setTypeface(MainActivity.IranYekanWebBold);
        // Tapping a field makes it the one the keys edit and swaps the two backgrounds to mark it.
        TextView_Number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsEditTotal = true;
                TextView_Number.setBackgroundResource(R.drawable.back_edittext);
                TextView_Baste.setBackgroundResource(R.drawable.back_edittext_disable);

            }
        });


        TextView_Baste = view.findViewById(R.id.TextView_Baste);
        TextView_Baste.setTypeface(MainActivity.IranYekanWebBold);
        TextView_Baste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsEditTotal = false;
                TextView_Number.setBackgroundResource(R.drawable.back_edittext_disable);
                TextView_Baste.setBackgroundResource(R.drawable.back_edittext);
            }
        });

        //*******OK button
        Button Button_OK = view.findViewById(R.id.Button_OK);
        Button_OK.setTypeface(MainActivity.IRANSansMobile);
        Button_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before parsing, so it closes even with no listener; both
                // fields are read whatever the mode, so in total mode the box field's current text
                // is passed as well.
                alert.dismiss();
                if (_OnOkClickListener != null) {
                    // For example "12/5" becomes 12.5 here.
                    double TotalCount = Double.parseDouble(TextView_Number.getText().toString().replace("/", "."));
                    double Baste = Double.parseDouble(TextView_Baste.getText().toString().replace("/", "."));
                    _OnOkClickListener.OkClick(TotalCount, Baste);
                }
            }
        });
        Button Button_Decimal = view.findViewById(R.id.Button_Decimal);
        Button_Decimal.setTypeface(MainActivity.IranYekanWebBold);
        Button_Decimal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decimal key sends the displayed separator "/" rather than ".".
                NumberKey("/");
            }
        });
        Button Button_0 = view.findViewById(R.id.Button_0);
        Button_0.setTypeface(MainActivity.IranYekanWebBold);
        Button_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("0");
            }
        });
        Button Button_1 = view.findViewById(R.id.Button_1);
        Button_1.setTypeface(MainActivity.IranYekanWebBold);
        Button_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("1");
            }
        });
        Button Button_2 = view.findViewById(R.id.Button_2);
        Button_2.setTypeface(MainActivity.IranYekanWebBold);
        Button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("2");
            }
        });

        Button Button_3 = view.findViewById(R.id.Button_3);
        Button_3.setTypeface(MainActivity.IranYekanWebBold);
        Button_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("3");
            }
        });
        Button Button_4 = view.findViewById(R.id.Button_4);
        Button_4.setTypeface(MainActivity.IranYekanWebBold);
        Button_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("4");
            }
        });
        Button Button_5 = view.findViewById(R.id.Button_5);
        Button_5.setTypeface(MainActivity.IranYekanWebBold);
        Button_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("5");
            }
        });
        Button Button_6 = view.findViewById(R.id.Button_6);
        Button_6.setTypeface(MainActivity.IranYekanWebBold);
        Button_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("6");
            }
        });

        Button Button_7 = view.findViewById(R.id.Button_7);
        Button_7.setTypeface(MainActivity.IranYekanWebBold);
        Button_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("7");
            }
        });
        Button Button_8 = view.findViewById(R.id.Button_8);
        Button_8.setTypeface(MainActivity.IranYekanWebBold);
        Button_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("8");
            }
        });
        Button Button_9 = view.findViewById(R.id.Button_9);
        Button_9.setTypeface(MainActivity.IranYekanWebBold);
        Button_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberKey("9");
            }
        });
        Button Button_Back = view.findViewById(R.id.Button_Back);
        Button_Back.setTypeface(MainActivity.IRANSansMobile);
        Button_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back();
            }
        });
    }

    /**
     * Handles one key press: reads both fields, works out the active field's value after the key,
     * drops the key if it would break the Remain cap, then appends it within length limits. In box
     * mode every accepted digit also rewrites the total field as box count times TotalInBox.
     */
    private void NumberKey(String key) {
        double Baste = Double.parseDouble(TextView_Baste.getText().toString().replace("/", "."));
        double TotalCount = Double.parseDouble(TextView_Number.getText().toString().replace("/", "."));
        // The active field's value once this key is added, for example 99 for a 9 after a 9.
        String Text = (IsEditTotal ? TextView_Number : TextView_Baste).getText().toString();
        // A lone "0" is replaced rather than extended, and "1/" with key 5 gives 1.5; the
        // separator key itself counts as 0.
        double Next = key.equals("/") ? 0 : Double.parseDouble((Text.equals("0") ? key : Text + key).replace("/", "."));
        if (IsEditTotal) {
            // Once the cap is reached, every further key is ignored, including the separator, and
            // a key that would pass Remain is ignored too, so input never grows past Remain (for
            // example, Remain 10 and total 10, or Remain 10 and total 9).
            if (Remain > 0 && (Remain <= TotalCount || Remain < Next))
                return;
        } else {
            // Box mode caps the derived total instead: with Remain 20 and TotalInBox 6, box text 3
            // gives 18, below 20, but key 4 makes Next 34 and 34 times 6 is 204, past 20, so the
            // key is dropped.
            if (Remain > 0 && (Remain <= Baste * TotalInBox || Remain < Next * TotalInBox))
                return;
        }

        // The separator is appended only if the field has none yet, so "3/" stays as it is on a
        // second press; in box mode this branch leaves the total field untouched.
        if (key.equals("/")) {
            if (IsEditTotal) {
                if (TextView_Number.getText().toString().indexOf("/") == -1) {
                    TextView_Number.setText(TextView_Number.getText().toString() + key);
                }
            } else {
                if (TextView_Baste.getText().toString().indexOf("/") == -1) {
                    TextView_Baste.setText(TextView_Baste.getText().toString() + key);
                }
            }

        } else {
            if (IsEditTotal) {
                if (TextView_Number.getText().toString().indexOf("/") == -1) {
                    // Whole part: at most six characters, so a seventh digit is ignored; "0" is
                    // replaced by the key.
                    if (TextView_Number.getText().toString().length() < 6) {
                        TextView_Number.setText((TextView_Number.getText().toString().equals("0")) ? key : TextView_Number.getText().toString() + key);
                    }
                } else {
                    // After the separator at most two decimals are kept: for "12/5" the length 4
                    // minus index 2 is 2, so a digit is added to give "12/55", and then 5 minus 2
                    // is 3, which stops further digits.
                    if (TextView_Number.getText().toString().length() - TextView_Number.getText().toString().indexOf("/") < 3) {
                        TextView_Number.setText(TextView_Number.getText().toString() + key);
                    }
                }
            } else {

                if (TextView_Baste.getText().toString().indexOf("/") == -1) {
                    if (TextView_Baste.getText().toString().length() < 6) {
                        TextView_Baste.setText((TextView_Baste.getText().toString().equals("0")) ? key : TextView_Baste.getText().toString() + key);
                        // The total is rebuilt from the new box text, for example 2/5 boxes with
                        // TotalInBox 4 gives 10, formatted by Tools.NumberToString with "." turned
                        // into "/" and "," removed so that Double.parseDouble can read it back
                        // later.
                        Baste = Double.parseDouble(TextView_Baste.getText().toString().replace("/", "."));
                        double Total = Baste * TotalInBox;
                        TextView_Number.setText(Tools.NumberToString(Total).replace(".", "/").replace(",", ""));
                    }
                } else {
                    // Same two-decimal limit as the total field, followed by the same total
                    // update.
                    if (TextView_Baste.getText().toString().length() - TextView_Baste.getText().toString().indexOf("/") < 3) {
                        TextView_Baste.setText(TextView_Baste.getText().toString() + key);
                        Baste = Double.parseDouble(TextView_Baste.getText().toString().replace("/", "."));
                        double Total = Baste * TotalInBox;
                        TextView_Number.setText(Tools.NumberToString(Total).replace(".", "/").replace(",", ""));
                    }
                }


            }
        }
    }

    /**
     * Deletes from the active field; removing the last character leaves "0" so the field never
     * goes empty. In the box field the total is derived again, as NumberKey does.
     */
    private void Back() {
        TextView Field = IsEditTotal ? TextView_Number : TextView_Baste;

        if (!Field.getText().toString().equals("0")) {
            // "12/5" becomes "12/", and a single non-zero character such as "7" becomes "0".
            if (Field.getText().toString().length() > 1) {

                int L = Field.getText().toString().length();
                Field.setText(Field.getText().toString().substring(0, L - 1));
            } else
                Field.setText("0");
        }
        // Runs even when nothing was deleted, so in box mode the total is always rewritten from
        // box count times TotalInBox.
        if (!IsEditTotal) {
            double Total = Double.parseDouble(TextView_Baste.getText().toString().replace("/", ".")) * TotalInBox;
            TextView_Number.setText(Tools.NumberToString(Total).replace(".", "/").replace(",", ""));
        }
    }

    /**
     * Stores the cap and box size for NumberKey, fills each field only from a non-zero argument so
     * a zero leaves its current text, then opens the dialog. The row visibility set here is not
     * reverted by later Show calls on the same instance.
     */
    public void Show(double TotalCount, double Remain, double TotalInBox, double Baste) {
        this.Remain = Remain;
        this.TotalInBox = TotalInBox;
        if (TotalCount != 0)
            TextView_Number.setText(Tools.NumberToString(TotalCount).replace(".", "/").replace(",", ""));
        // With more than one item per box, the total row is hidden and the box row is shown and
        // takes the keys; the total is then only derived from box input.
        if (TotalInBox != 0 && TotalInBox != 1) {
            LinearLayout_Number.setVisibility(View.GONE);
            LinearLayout_Baste.setVisibility(View.VISIBLE);
            IsEditTotal = false;
            TextView_Baste.setBackgroundResource(R.drawable.back_edittext);
        }
        if (Baste != 0) {
            TextView_Baste.setText(Tools.NumberToString(Baste).replace(".", "/").replace(",", ""));
        }
        alert.show();
    }

    public enum TypeMessage {
        OK,
        OkCancel
    }

    /**
     * Called from OK with both fields parsed as doubles; in box mode TotalCount is the derived
     * total.
     */
    public interface OnOkClickListener {
        void OkClick(double TotalCount, double Baste);
    }
}
