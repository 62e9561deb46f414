/* Stand-in for ir.hamsaa:persiandatepicker, which no registry serves: a small working replacement with only the members this app calls. */
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * An AlertDialog with year, month and day wheels for choosing a Persian date. The positive
 * button reports the date, the neutral button (when visible) moves the wheels to today.
 */
public class PersianDatePickerDialog {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private String positiveText = "تایید";
    private String negativeText = "انصراف";
    private String todayText = "امروز";
    private boolean todayVisible = false;
    private int minYear = -1;
    private int maxYear = -1;
    private boolean cancelable = true;
    private PersianCalendar initDate;
    private Integer actionTextColor;
    private Typeface typeface;
    private Listener listener;

    private NumberPicker yearPicker, monthPicker, dayPicker;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayVisible = visible;
        return this;
    }

    /** -1 means 100 years before the current year. */
    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    /** -1 means 100 years after the current year. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar date) {
        initDate = date;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setTypeFace(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final PersianCalendar today = new PersianCalendar();
        PersianCalendar start = initDate != null ? initDate : today;

        yearPicker = newPicker();
        yearPicker.setMinValue(minYear == -1 ? today.getPersianYear() - 100 : minYear);
        yearPicker.setMaxValue(maxYear == -1 ? today.getPersianYear() + 100 : maxYear);
        monthPicker = newPicker();
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        dayPicker = newPicker();
        dayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener limitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(limitDays);
        monthPicker.setOnValueChangedListener(limitDays);
        setPickers(start);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(yearPicker, wheelParams());
        layout.addView(monthPicker, wheelParams());
        layout.addView(dayPicker, wheelParams());

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            PersianCalendar chosen = new PersianCalendar();
                            chosen.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
                            listener.onDateSelected(chosen);
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDismissed();
                        }
                    }
                });
        if (todayVisible) {
            builder.setNeutralButton(todayText, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();

        if (todayVisible) {
            // Replaces the default handler so the dialog stays open
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPickers(new PersianCalendar());
                }
            });
        }
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        for (int which : buttons) {
            Button button = dialog.getButton(which);
            if (button == null) {
                continue;
            }
            if (typeface != null) {
                button.setTypeface(typeface);
            }
            if (actionTextColor != null) {
                button.setTextColor(actionTextColor);
            }
        }
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private static LinearLayout.LayoutParams wheelParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /** Moves the wheels to the date, keeping the year inside the wheel's range. */
    private void setPickers(PersianCalendar date) {
        int year = Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), date.getPersianYear()));
        yearPicker.setValue(year);
        monthPicker.setValue(date.getPersianMonth());
        updateDayRange();
        dayPicker.setValue(date.getPersianDay());
    }

    /** Limits the day wheel to the length of the chosen month. */
    private void updateDayRange() {
        PersianCalendar firstOfMonth = new PersianCalendar();
        firstOfMonth.setPersianDate(yearPicker.getValue(), monthPicker.getValue(), 1);
        dayPicker.setMaxValue(firstOfMonth.getMonthLength());
    }
}
