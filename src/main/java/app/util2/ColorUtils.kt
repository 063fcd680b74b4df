/*
 * Derives shades of a colour by moving it in HSV space: the hue is rotated, saturation and
 * brightness shift by fixed amounts per level, and the result is turned back into a colour. Levels
 * up to 6 lighten and desaturate, levels above 6 darken and saturate, and level 6 is a zero step.
 * getAdjustedThemeColor applies this to the app theme colour resource.
 */
package app.util2

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import com.prirarix.baselib.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.roundToInt

object ColorUtils {

    /**
     * Locale.ROOT fixes '.' as the decimal separator, so toFloat() can parse the formatted text
     * whatever the device locale.
     */
    private val format = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT))

    /**
     * 获取主题色不同色阶的颜色
     */
    @JvmStatic
    fun getAdjustedThemeColor(context: Context, level: Int) =
        adjustColorShade(context.resources.getColor(R.color.app_theme_color, null), level)

    /**
     * 获取不同色度下的颜色
     *
     * @param originColor 原始颜色
     * @param level 色度等级
     */
    @JvmStatic
    fun adjustColorShade(@ColorInt originColor: Int, level: Int): Int {
        // level <= 6：降低饱和度，提升亮度；
        // level > 6：提升饱和度，降低亮度；
        val useColorIncrease = level <= 6

        val hsv = FloatArray(3)
        Color.colorToHSV(originColor, hsv)

        hsv.forEachIndexed { i, f ->
            val step = if (useColorIncrease) 6 - level else level - 5 - 1
            when (i) {
                0 -> {
                    // 60 240
                    val isOriginColor = f in 60.0..240.0

                    // Lightening moves hues in 60..240 down and all other hues up by 2 per step,
                    // and darkening does the reverse; e.g. hue 200 at level 2 (step 4) becomes
                    // 192, and results wrap back into 0..360.
                    val temp = if (isOriginColor != useColorIncrease) {
                        f + step * 2
                    } else {
                        f - step * 2
                    }
                    hsv[i] = when {
                        temp < 0 -> temp + 360
                        temp >= 360 -> temp - 360
                        else -> temp
                    }.roundToInt().toFloat()
                }
                1 -> {
                    var temp = if (useColorIncrease) {
                        f - step * 0.16F
                    } else {
                        // When darkening, each step adds 0.05, except step 4 (level 10), which
                        // adds 0.16.
                        f + if (step == 4) 0.16F else step * 0.05F
                    }
                    if (temp > 1F) {
                        temp = 1F
                    }
                    // At level 1 (step 5), lightening caps saturation at 0.1; after that, every
                    // result is raised to at least 0.06.
                    if (useColorIncrease && step == 5 && temp > 0.1F) {
                        temp = 0.1F
                    }
                    if (temp < 0.06F) {
                        temp = 0.06F
                    }
                    hsv[i] = format.format(temp).toFloat()
                }
                2 -> {
                    // Lightening adds 0.05 per step and darkening subtracts 0.15 per step; e.g.
                    // brightness 0.9 at level 2 gives 1.1, which is stored as 1.00.
                    val temp = if (useColorIncrease) {
                        f + step * 0.05F
                    } else {
                        f - step * 0.15F
                    }
                    val argb = if (temp > 1F) 1F else temp
                    hsv[i] = format.format(argb).toFloat()
                }
            }
        }
        return Color.HSVToColor(hsv)
    }
}
