// Stand-in for bigkoo Android-PickerView's OptionsPickerView (not served): a small working picker,
// a dialog holding a NumberPicker over the options; OK hands the chosen index to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Only one option level is kept here, and the listener always gets 0 for the second and third
 * options, whereas the library can also hold linked second and third levels.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private ArrayList<T> items = new ArrayList<>();
    private int selected;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1Items) {
        items = options1Items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(context);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) {
            picker.setDisplayedValues(names);
        }
        picker.setValue(selected);
        new AlertDialog.Builder(context).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = picker.getValue();
                        if (listener != null && !items.isEmpty()) {
                            listener.onOptionsSelect(selected, 0, 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
