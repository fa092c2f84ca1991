package com.fenrania.xpzpiles.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog whose title follows the picked date as "yyyy年 M月 d日", the same form
 * DatePickInput sets when it opens the dialog.
 */
public class NewDatePickerUtil extends DatePickerDialog {

    public NewDatePickerUtil(Context context, int theme, OnDateSetListener listener,
                             int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // Months are 0-based in the picker.
        setTitle(year + "年 " + (month + 1) + "月 " + dayOfMonth + "日");
    }
}
