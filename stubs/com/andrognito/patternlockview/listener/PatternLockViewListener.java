// Stand-in for PatternLockView (not served here): callbacks of a pattern being drawn on a PatternLockView.
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** A finger touched a first dot. */
    void onStarted();

    /** A dot was added; the list holds the dots drawn so far, in order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list holds the whole drawn pattern, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was wiped with clearPattern(). */
    void onCleared();
}
