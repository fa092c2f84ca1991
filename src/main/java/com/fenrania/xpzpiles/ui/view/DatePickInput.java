/*
 * Makes a read-only text field that opens a date dialog when tapped and holds the chosen date as
 * yyyy-MM-dd text. onFinishInflate sets up the listener once. Each tap reads the current text as
 * the dialog's start date and builds a new dialog. The dialog's confirm button writes the picked
 * date back, and its cancel button clears the text.
 */
package com.fenrania.xpzpiles.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickInput extends TextView {
    private NewDatePickerUtil mDialog;
    private Context context;

    public DatePickInput(Context context) {
        super(context);
        this.context = context;
    }

    public DatePickInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DatePickInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout preview the method returns early and no click listener is attached.
        if (this.isInEditMode()) {
            return;
        }

        setFocusable(false);

        /** 年月日格式 */
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        /** 初始日历记录 */
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);

        // The format and the calendar are captured once and shared by every tap, so each tap
        // resets the calendar from the current text.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the text is empty or does not parse, the ParseException is ignored and the
                // dialog starts on the current date.
                Date date = new Date();
                try {
                    date = dateFormat.parse(getText().toString());
                } catch (ParseException e) {
                }
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                mDialog = new NewDatePickerUtil(getContext(),
                        AlertDialog.THEME_HOLO_LIGHT, null, year, month, day);
                // Calendar months count from zero, so month index 2 is shown in the title as 3.
                mDialog.setTitle(year + "年 " + (month + 1) + "月 " + day + "日");
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatePicker datePicker = mDialog.getDatePicker();
                                int y = datePicker.getYear();
                                int mon = datePicker.getMonth();
                                int day = datePicker.getDayOfMonth();
                                // The dialog is read from the mDialog field, which always holds
                                // the dialog built by the most recent tap.
                                calendar.set(y, mon, day);
                                setText(dateFormat.format(calendar.getTime()));
                            }
                        });
                mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setText("");
                            }
                        });
                mDialog.show();

                /** 设置月份选择器的显示值 */
                DatePicker datePicker = mDialog.getDatePicker();
                if (datePicker != null) {
                    // Assumes the month NumberPicker is the second child inside the first child of
                    // the first child of the DatePicker.
                    NumberPicker monthPicker = (NumberPicker) ((ViewGroup) ((ViewGroup) datePicker
                            .getChildAt(0)).getChildAt(0)).getChildAt(1);
                    // The twelve labels replace the month names with the numbers 1 to 12, one
                    // label for each zero-based month value from 0 to 11.
                    monthPicker.setDisplayedValues(mDisplayMonths);
                }
            }
        };
        setOnClickListener(listener);
    }

    /** 月份显示值 */
    private String[] mDisplayMonths = new String[]{"1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "12"};
}
