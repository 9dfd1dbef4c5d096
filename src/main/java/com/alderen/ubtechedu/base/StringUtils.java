/*
 * Text checks for digits, email, mainland phone numbers and emptiness, plus reading an input's
 * text.
 */
package com.alderen.ubtechedu.base;

import android.text.TextUtils;
import android.widget.EditText;

public class StringUtils {

    public static boolean isNumeric(String str) {
        // matches needs the whole string to match, so "" and "-1" are false and "007" is true.
        return str != null && str.matches("[0-9]+");
    }

    public static boolean isNumber(String str) {
        return isNumeric(str);
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 大陆手机号
     */
    public static boolean isPhone(String str) {
        // Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
        return str != null && str.matches("1[3-9][0-9]{9}");
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 输入框当前文字（长度由调用方按 maxLength 截断）
     */
    public static String controlTextLength2(EditText et, CharSequence s, int maxLength) {
        // Null text gives an empty string.
        return s == null ? "" : s.toString();
    }
}
