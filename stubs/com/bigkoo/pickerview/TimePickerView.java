// Stand-in for bigkoo Android-PickerView's TimePickerView (not served): a small working date picker,
// a dialog holding year / month / day NumberPickers; OK hands the chosen date to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    private final Context context;
    private final Calendar time = Calendar.getInstance();
    private int startYear = 1900, endYear = 2100;
    private boolean cyclic, cancelable = true;
    private OnTimeSelectListener listener;
    private AlertDialog dialog;

    /**
     * The type is ignored: this stub always shows year, month and day pickers, unlike the library,
     * which picks its columns, hours and minutes among them, from the type.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date date) {
        time.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        final NumberPicker year = picker(layout, startYear, endYear, time.get(Calendar.YEAR));
        final NumberPicker month = picker(layout, 1, 12, time.get(Calendar.MONTH) + 1);
        final NumberPicker day = picker(layout, 1, 31, time.get(Calendar.DAY_OF_MONTH));
        dialog = new AlertDialog.Builder(context).setView(layout).setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(year.getValue(), month.getValue() - 1, 1);
                        c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        time.setTime(c.getTime());
                        if (listener != null) {
                            listener.onTimeSelect(c.getTime());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private NumberPicker picker(LinearLayout layout, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        layout.addView(picker);
        return picker;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
