// Stand-in for PatternLockView (not served here): turns a drawn pattern into the string that is stored and compared.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** The dot ids (row * 3 + column) as digits in drawing order, e.g. an L down the left and along the bottom is "03678". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getId());
        }
        return sb.toString();
    }
}
