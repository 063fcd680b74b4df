/*
 * A type evaluator that interpolates between two Float values along a curve that passes the end
 * value before settling on it.
 */
package app.notice.ui;

import android.animation.TypeEvaluator;

public class OvershootEvaluator implements TypeEvaluator {
    public float duration = 0.0f;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Float start = (Float) startValue;
        Float end = (Float) endValue;
        float time = fraction * duration;
        float start1 = start;
        float change = end - start;
        // With a nonzero duration, this is fraction - 1. A fraction of 0 gives a factor of 0, so
        // the start value. A fraction of 1 gives a factor of 1, so the end value. A fraction of
        // 0.5 gives about 1.088, which is past the end.
        float f = time / duration - 1.0f;
        return Float.valueOf(((f * 2.70158f + 1.70158f) * (f * f) + 1.0f) * change + start1).floatValue();
    }
}
