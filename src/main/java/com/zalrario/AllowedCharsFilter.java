/*
 * Input filter that keeps a typed or pasted chunk only when each of its characters is in
 * allowedChars and none is in forbiddenChars, and otherwise drops the whole chunk; both strings
 * must be non-null.
 */
package com.zalrario;

import android.text.InputFilter;
import android.text.Spanned;

public final class AllowedCharsFilter implements InputFilter {
    final LuaEditText editText;
    final String allowedChars;
    final String forbiddenChars;

    public AllowedCharsFilter(LuaEditText editText, String allowedChars, String forbiddenChars) {
        this.editText = editText;
        this.allowedChars = allowedChars;
        this.forbiddenChars = forbiddenChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder allowChars = new StringBuilder(allowedChars);
        StringBuilder denyChars = new StringBuilder(forbiddenChars);
        // A deletion has an empty range, so the loop is skipped and it passes. Example with
        // allowed "abc" and forbidden "c": "ab" returns null and is kept as typed, while "abd" and
        // "ac" return "" and insert nothing.
        for (int i = start; i < end; i++) {
            char currentChar = source.charAt(i);
            if (denyChars.toString().indexOf(String.valueOf(currentChar)) != -1) {
                return "";
            } else if (allowChars.toString().indexOf(String.valueOf(currentChar)) == -1) {
                return "";
            }
        }
        return null;
    }
}
