/*
 * Input filter that rejects any typed or pasted text containing emoji.
 */
package com.alderen.ubtechedu.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 过滤输入中的表情符号
 */
public class EmojiFilter implements InputFilter {
    /**
     * Matches a surrogate pair whose high half lies in D83C–D83E, or a single character in
     * 2600–27BF.
     */
    private static final Pattern EMOJI = Pattern.compile("[\\ud83c-\\ud83e][\\udc00-\\udfff]|[\\u2600-\\u27bf]");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // One match drops the whole insertion by returning an empty string; null keeps the input
        // as typed.
        return EMOJI.matcher(source).find() ? "" : null;
    }
}
