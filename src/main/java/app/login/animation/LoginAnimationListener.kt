/*
 * Animates the hint text on the login screen during an expand or collapse. On each frame it moves
 * the text's top and bottom margins and its text size by the animated fraction of deltas held on
 * the activity.
 */
package app.login.animation

import android.animation.ValueAnimator
import android.util.TypedValue
import android.widget.RelativeLayout
import com.prirarix.whistle.module.login.view.LoginActivity

class LoginAnimationListener(
    private val activity: LoginActivity,
    private val isExpand: Boolean
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val currentValue = animation.animatedValue as Float

        val layoutParams = activity.binding.hintText.layoutParams as RelativeLayout.LayoutParams
        val expandedSubValue = currentValue * activity.topMarginDelta
        val collapseAddValue = currentValue * activity.topMarginDelta
        // Expanding subtracts from the expanded values and collapsing adds to the collapsed ones.
        // With an animated value of 0.5, a topMarginDelta of 40 and an expandedTopMargin of 100,
        // the margin becomes 80; toInt truncates any fraction.
        layoutParams.topMargin = (if (isExpand) activity.expandedTopMargin - expandedSubValue else activity.collapsedTopMargin + collapseAddValue).toInt()
        val expandedBottomSubValue = currentValue * activity.bottomMarginDelta
        val collapseBottomAddValue = currentValue * activity.bottomMarginDelta
        layoutParams.bottomMargin = (if (isExpand) activity.expandedBottomMargin - expandedBottomSubValue else activity.collapsedBottomMargin + collapseBottomAddValue).toInt()
        val expandedTextSizeValue = currentValue * activity.textSizeDelta
        val collapseTextSizeValue = currentValue * activity.textSizeDelta
        activity.binding.hintText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (if (isExpand) activity.expandedTextSize - expandedTextSizeValue else activity.collapsedTextSize + collapseTextSizeValue)
        )
        // The margins were changed on the existing params object, so a layout pass must be
        // requested before they take effect.
        activity.binding.hintText.requestLayout()
    }
}
