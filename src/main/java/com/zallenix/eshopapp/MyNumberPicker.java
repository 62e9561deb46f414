/*
 * A NumberPicker that catches each child as it is added and sets the app font on the EditText
 * among them.
 */
package com.zallenix.eshopapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A NumberPicker whose text field uses the app font (MainActivity.IRANSansMobile, when loaded).
 */
public class MyNumberPicker extends NumberPicker {
    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // If IRANSansMobile is still null when a child is added, that child keeps the default
        // font; loading the font later does not apply it to the child.
        ApplyFont(child);
    }

    private void ApplyFont(View child) {
        if (child instanceof EditText && MainActivity.IRANSansMobile != null) {
            ((EditText) child).setTypeface(MainActivity.IRANSansMobile);
        }
    }
}
