package com.callanix.vault.photo.gamecenter.luckywheel.game_util;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A RotateAnimation that remembers the angle it last applied, so another thread (the wheel's tick
 * timer) can read where the wheel is while it spins.
 */
public class MyRotateAnimation extends RotateAnimation {
    public final float fromDegrees;
    public final float toDegrees;
    public volatile float degrees;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.degrees = fromDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Same angle RotateAnimation applies for this frame.
        degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        super.applyTransformation(interpolatedTime, t);
    }

    public float getDegrees() {
        return degrees;
    }
}
