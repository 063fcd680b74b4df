/*
 * Holds stateless helpers that join strings, numbers and objects with + or StringBuilder appends,
 * send the joined text to a logger (Log, AppLogger, HMSLog, TbsLog), fill small maps and Bundles,
 * evaluate fixed arithmetic formulas and apply colors. No member keeps state between calls.
 * Helpers that take a StringBuilder change the caller's builder in place, so it keeps everything
 * appended across repeated calls. The String they return is a snapshot of the builder's whole
 * contents, not only the newly added parts. The @JvmStatic members can be called from Java as
 * static methods.
 */
package app.text

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.database.HistoryDatabase
import app.notice.listener.SelectedUserItemBinder
import app.notice.util.AppLogger
import app.widget.BottomToast
import com.huawei.hms.support.log.HMSLog
import com.prirarix.whistle.common.widget.ContactInputView
import com.prirarix.whistle.module.notice.view.SelectedUserActivity
import com.tencent.smtt.utils.TbsLog
import com.umeng.commonsdk.debug.UMLogUtils
import kotlin.jvm.internal.Ref
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap

object TextHelper{
    /**
     * Returns the whole builder text, so a builder holding "x" with 5 and "s" yields "x5s".
     */
    @JvmStatic fun appendIntThenString(builder: StringBuilder, int: Int, suffix: String): String { builder.append(int); builder.append(suffix); return builder.toString() }
    @JvmStatic fun appendTwoStrings(builder: StringBuilder, first: String, last: String): String { builder.append(first); builder.append(last); return builder.toString() }
    @JvmStatic fun appendThreeStrings(builder: StringBuilder, first: String, second: String, third: String): String { builder.append(first); builder.append(second); builder.append(third); return builder.toString() }
    @JvmStatic fun appendFourStrings(builder: StringBuilder, first: String, second: String, third: String, fourth: String): String { builder.append(first); builder.append(second); builder.append(third); builder.append(fourth); return builder.toString() }
    fun appendThrowable(value: Throwable, builder: StringBuilder): String { builder.append(value.toString()); return builder.toString() }
    fun newStringBuffer(value: String): StringBuffer = StringBuffer().append(value)
    /**
     * Stores patternId and lenMsg joined as text under key, so 3 and "ab" give "3ab", replacing
     * any earlier entry for key. The returned builder is new, holds only occurrences and has no
     * link to the map.
     */
    fun putConcatAndBuild(patternId: Int, lenMsg: String, map: HashMap<String, String>, key: String, occurrences: Int): StringBuilder { map.put(key, patternId.toString() + lenMsg); return StringBuilder().append(occurrences) }

    @JvmStatic fun fileExists(path: String): Boolean = File(path).exists()
    /**
     * Appends whatever UMLogUtils.makeUrl builds from urlPath, then returns the builder's full
     * text.
     */
    fun appendUrl(urlPath: String, builder: StringBuilder): String { builder.append(UMLogUtils.makeUrl(urlPath)); return builder.toString() }
    @JvmStatic fun concatIntString(int: Int, suffix: String): String = int.toString() + suffix
    /**
     * String + on a Throwable uses its toString, which is the class name plus the message.
     */
    fun concatThrowable(prefix: String, value: Throwable): String = prefix + value
    /**
     * Counts from the end with 1 as the last element, so for a list of size 4 an indexFromEnd of 1
     * reads index 3. An indexFromEnd of 0, or one larger than the size, throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic fun listFromEnd(list: List<*>, indexFromEnd: Int): Any? = list[list.size - indexFromEnd]

    fun concatStringIntString(first: String, int: Int, second: String) = first + int + second
    fun concatFragment(prefix: String, value: Fragment, suffix: String) = prefix + value + suffix
    fun appendStringCharString(builder: StringBuilder, first: String, char: Char, second: String) { builder.append(first); builder.append(char); builder.append(second) }

    /**
     * A null value is rendered as the text "null".
     */
    fun concatObject(prefix: String, value: Any?): String = prefix + value
    fun appendThreeStringsVoid(builder: StringBuilder,first: String,second: String,third: String) { builder.append(first); builder.append(second); builder.append(third) }
    @JvmStatic fun concatTwoStrings(a: String, b: String): String = a + b
    @JvmStatic fun concatThreeStrings(a: String, b: String, c: String) = a + b + c
    fun appendFourStringsVoid(builder: StringBuilder,a: String,b: String,c: String,d: String) { builder.append(a); builder.append(b); builder.append(c); builder.append(d) }
    fun concatFourStrings(a: String, b: String, c: String, d: String) = a + b + c + d
    @JvmStatic fun concatFiveStrings(a: String, b: String, c: String, d: String, e: String): String = a + b + c + d + e

    @JvmStatic fun newStringBuilder(value: String): StringBuilder = StringBuilder().append(value)

    fun concatType(prefix: String, value: Type) = prefix + value
    @JvmStatic fun buildStringWithInt(a: String, b: Int, c: String): StringBuilder = StringBuilder().append(a).append(b).append(c)
    /**
     * Like the other log helpers here, the arguments come as message, value, tag, while the
     * underlying logger takes the tag first.
     */
    fun logInfoHms(msg: String, value: Int, tag: String) { HMSLog.i(tag, msg + value) }

    fun concatList(prefix: String, list: ArrayList<*>): String = prefix + list
    /**
     * Joining an array with + uses the array's identity toString, not its elements.
     */
    fun concatArray(prefix: String, array: Array<Any>): String = prefix + array
    fun logErrorException(msg: String, e: Exception, tag: String) { Log.e(tag, msg + e) }
    fun logErrorThrowable(msg: String, e: Throwable, tag: String) { Log.e(tag, msg + e) }

    fun appendIntChar(builder: StringBuilder, value: Int, char: Char) = builder.append(value).append(char).toString()
    /**
     * A null prefix becomes the text "null" at the start.
     */
    fun concatStringIntStringInt(prefix: String?, value: Int, middle: String, suffix: Int): String = prefix + value + middle + suffix
    fun concatLong(prefix: String, value: Long): String = prefix + value

    fun newStringBuilderWith(prefix: String?, suffix: String): StringBuilder = StringBuilder(prefix).append(suffix)
    fun buildStringWithTwoInts(prefix: String, int1: Int, middle: String, int2: Int, suffix: String): StringBuilder = StringBuilder().append(prefix).append(int1).append(middle).append(int2).append(suffix)
    @JvmStatic fun concatFiveParts(a: String, b: Int, c: String, d: Int, e: String): String = a + b + c + d + e

    fun logErrorStrings(prefix: String, msg: String, tag: String) { Log.e(tag, prefix + msg) }
    @JvmStatic fun logDebugStrings(prefix: String, msg: String, tag: String) { AppLogger.debug(tag, prefix + msg) }
    fun concatUri(prefix: String, uri: Uri): String = prefix + uri

    @JvmStatic fun setPaintColor(paint: Paint, color: Int): Paint { paint.setColor(color); return Paint() }

    /**
     * Writes prefix + msg through AppLogger.debug before asking db for its database, and passes
     * cache to getDatabase unchanged.
     */
    @JvmStatic fun openSqliteDatabase(prefix: String, msg: String, tag: String, db: HistoryDatabase, cache: Boolean): SQLiteDatabase { AppLogger.debug(tag, prefix + msg); return db.getDatabase(cache) }

    @JvmStatic fun concatToBuilder(text: String, tail: String): StringBuilder = StringBuilder().append(text).append(tail)
    @JvmStatic fun concatThreeToBuilder(prefix: String, data: String, title: String): StringBuilder = StringBuilder().append(prefix).append(data).append(title)
    @JvmStatic fun concatFiveToBuilder(a: String, b: String, c: String, d: String, e: String): StringBuilder = StringBuilder().append(a).append(b).append(c).append(d).append(e)
    /**
     * Appends value to builder, then copies builder's whole text into messengerBuilder, so both
     * builders change. For example, "a", 7 and "m" leave builder as "a7" and messengerBuilder as
     * "ma7". The returned builder is new and holds only messenger.
     */
    fun appendAndReturnBuilder(builder: StringBuilder, value: Int, messengerBuilder: StringBuilder, messenger: String): StringBuilder { builder.append(value); messengerBuilder.append(builder.toString()); return StringBuilder().append(messenger) }

    /**
     * BouncyCastleProvider is a java.security.Provider and therefore a Properties map, so put
     * stores both pairs as provider properties. The returned builder is empty.
     */
    fun putPairsAndReturnBuilder(requests: BouncyCastleProvider, key1: String, value1: String, key2: String, value2: String): StringBuilder { requests.put(key1, value1); requests.put(key2, value2); return StringBuilder() }

    /**
     * The Boolean is rendered as "true" or "false" after msg.
     */
    fun logInfoTbs(msg: String, value: Boolean, tag: String) { TbsLog.i(tag, msg + value) }

    /**
     * Returns a mutable HashMap, so callers can add further entries.
     */
    @JvmStatic fun singletonMap(key: String, value: String): HashMap<String, String> = HashMap<String, String>().apply { put(key, value) }

    /**
     * Works out (10 - 4) / 3 + 2 = 4.0. Because this is float arithmetic, a zero
     * totalFloatFilenamePackageSize yields Infinity or NaN instead of throwing.
     */
    @JvmStatic fun computeFloatDivided(currentFloatFilenamePosition: Float, endFloatFilenamePosition: Float, totalFloatFilenamePackageSize: Float, currentFloatFileHeaderSize: Float): Float = (currentFloatFilenamePosition - endFloatFilenamePosition) / totalFloatFilenamePackageSize + currentFloatFileHeaderSize
    /**
     * Works out (1 - 3) * 0.5 + 2 = 1.0.
     */
    fun computeFloat(start: Float, end: Float, progress: Float, duration: Float): Float = (start - end) * progress + duration
    /**
     * Int arithmetic wraps silently on overflow. For example, (2 * 3 + 1) * 4 = 28.
     */
    @JvmStatic fun computeIntFormula(value: Int, factor: Int, offset: Int, multiplier: Int): Int = (value * factor + offset) * multiplier
    /**
     * Works out 2 * 24 * 60 + 30 = 2910.0.
     */
    fun computeDouble(days: Double, hours: Double, minutes: Double, seconds: Double): Double = (days * hours * minutes) + seconds

    /**
     * msgId is resolved through context.getString, so it must be a string resource id, or
     * Resources.NotFoundException is thrown. ext goes to BottomToast.prepare unchanged.
     */
    @JvmStatic fun showToast(context: Context, msgId: Int, ext: Int) { BottomToast.prepare(context.getString(msgId), ext).show() }

    /**
     * Null values are kept as real entries. If key3 equals key1, value3 replaces value1 and the
     * map holds one entry.
     */
    @JvmStatic fun mapOfTwoPairs(key1: String, value1: String?, key3: String, value3: String?): HashMap<String, String?> = HashMap<String, String?>().apply { put(key1, value1); put(key3, value3) }


    fun appendSimpleNames(value: Class<*>, messageBuilder: StringBuilder, className: String, methodName: String): String =  messageBuilder.apply { append(value.simpleName); append(className); append(value.simpleName); append(methodName) }.toString()
    /**
     * endIndex is exclusive, so "abcdef" with 1 and 3 appends "bc". A startIndex above endIndex,
     * or an endIndex past the length, throws StringIndexOutOfBoundsException.
     */
    @JvmStatic fun appendSubstring(value: String, startIndex: Int, endIndex: Int, builder: StringBuilder, suffix: String) {builder.apply {append(value.substring(startIndex, endIndex)); append(suffix)}.toString()}
    fun appendException(exception: Exception,builder: StringBuilder): String =  builder.apply { append(exception.toString()) }.toString()
    @JvmStatic fun newBundleWithInt(key: String, value: Int): Bundle {return Bundle().apply { putInt(key, value) }}
    @JvmStatic fun concatStringInt(prefix: String, value: Int): String = prefix + value.toString()
    @JvmStatic fun setWindowBackground(color: Int, window: android.widget.PopupWindow) { window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(color)) }
    /**
     * Parses the text between the indices as an int field value. For example, "0930" with 0, 2 and
     * Calendar.HOUR_OF_DAY sets the hour to 9. Non-numeric text throws NumberFormatException.
     */
    @JvmStatic fun setCalendarField(value: String, startIndex: Int, endIndex: Int, calendar: Calendar, field: Int) {calendar.set(field, Integer.parseInt(value.substring(startIndex, endIndex)))}
    /**
     * Appends like appendSubstring, then hands back the builder's full text.
     */
    @JvmStatic fun appendSubstringReturn(value: String, startIndex: Int, endIndex: Int, builder: StringBuilder, suffix: String): String{builder.apply {append(value.substring(startIndex, endIndex)); append(suffix)}.toString(); return builder.toString()}
    /**
     * A null message is appended as "null". The builder's full text, including anything it held
     * before, becomes the HMSLog error entry.
     */
    fun logExceptionHms(ex: Exception, builder: StringBuilder, tag: String) { builder.apply { append(ex.message) }.toString().also { HMSLog.e(tag, it) }}

    /**
     * Builds the text the same way as logExceptionHms, but writes it through android Log.e.
     */
    fun logExceptionVivo(exception: Exception, builder: StringBuilder, tag: String) { Log.e(tag, builder.apply { append(exception.message) }.toString()) }



    /**
     * Collections.sort is stable and reorders the caller's list in place with the activity's
     * NameComparator, so the list stays sorted after the iterator is used up.
     */
    @JvmStatic fun sortedIterator(activity: SelectedUserActivity, value: SelectedUserItemBinder?, list: ArrayList<Any?>): Iterator<Any?> = list.apply { Collections.sort(this, activity.NameComparator()) }.iterator()


    @JvmStatic fun setPopupBackgroundColor(color: Int, view: PopupWindow) { view.setBackgroundDrawable(ColorDrawable(color)) }

    /**
     * The ItemCheckListener is built from the same map it is stored in, so it receives the map
     * that holds it. Any existing entry under key is replaced.
     */
    @JvmStatic fun putUserBinding(activity: SelectedUserActivity, map: HashMap<String, Any?>, key: String) { map.put(key, activity.ItemCheckListener(map)) }

    /**
     * trim strips leading and trailing whitespace from the view's value.
     */
    @JvmStatic fun trimInputValue(value: ContactInputView, type: String): String = value.getValue().trim()
}
