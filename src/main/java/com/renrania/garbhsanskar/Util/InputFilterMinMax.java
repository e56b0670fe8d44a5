package com.renrania.garbhsanskar.Util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only while the whole number it would leave stays within min..max; a refused
 * edit leaves the text as it was. Deleting is always accepted.
 */
public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: refused below
        }
        return start == end ? null : dest.subSequence(dstart, dend);
    }
}
