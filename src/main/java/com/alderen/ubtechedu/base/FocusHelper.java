/*
 * Finds the focused text input inside a view tree.
 */
package com.alderen.ubtechedu.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class FocusHelper {

    /**
     * 找到 view 之下获得焦点的输入框，没有则返回 null
     */
    public static EditText getEditText(View view) {
        // findFocus searches the whole subtree; if the focused view is not an EditText, each child
        // is checked the same way depth first, and null means no focused input was found.
        View focused = view.findFocus();
        if (focused instanceof EditText) {
            return (EditText) focused;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText editText = getEditText(group.getChildAt(i));
                if (editText != null) {
                    return editText;
                }
            }
        }
        return null;
    }
}
