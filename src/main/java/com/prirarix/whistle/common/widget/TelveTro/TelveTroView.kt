/*
 * Shows a list of tips as a strip of single-line text pages in a ViewPager, and opens a tip's web
 * address or its detail screen when it is tapped. setTipsList stores the list, installs a
 * TipsPagerAdapter and jumps to a far-off start position. For two or more tips the adapter reports
 * a huge page count and maps each position back onto the list with a modulo, so the strip can be
 * swiped on in either direction. startAutoScroll posts a delayed message to a handler built around
 * this view, and onDetachedFromWindow clears that handler.
 */
package com.prirarix.whistle.common.widget.TelveTro

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prirarix.whistle.R
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.mainpage.model.TipsBean
import com.prirarix.whistle.module.mainpage.view.TipsDetailActivity
import app.util2.DensityUtils
import app.telvetro.BannerHandlerCallback
import app.telvetro.BannerTouchListener
import app.listener.ContinuousClickListener

/**
 * 提示
 *
 */
class TelveTroView : RelativeLayout {
    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Assigned by initView, which both constructors call, so the later non-null assertions depend
     * on construction having finished.
     */
    @JvmField
    var viewPager: ViewPager? = null
    /**
     * Holds the last non-empty list given to setTipsList, and startAutoScroll reads it.
     */
    private var tipsList: List<TipsBean>? = null
    @JvmField
    val handler = Handler(BannerHandlerCallback(this))

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.tips_banner_content, this)
        viewPager = findViewById(R.id.vp_banner)
        viewPager!!.setOnTouchListener(touchListener)
    }
    /**
     * This initializer runs right after the super call and before either constructor body calls
     * initView, so the listener already exists when it is attached.
     */
    private val touchListener = BannerTouchListener(this)
    /**
     * 开始滚动
     */
    fun startAutoScroll() {
        // Clearing pending messages first keeps repeated calls from stacking up several delayed
        // messages, and a single tip or no list leaves nothing scheduled.
        handler.removeCallbacksAndMessages(null)
        if (tipsList != null) {
            if (tipsList!!.size > 1) {
                handler.sendEmptyMessageDelayed(1, 3500)
            }
        }
    }

    /**
     * Dropping queued messages stops the handler from receiving scroll messages after the view has
     * left the window.
     */
    override fun onDetachedFromWindow() {
        // 取消广播轮播
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * 设置广播通知
     */
    fun setTipsList(tips: List<TipsBean>?) {
        // An empty or null list only detaches the adapter and returns, so tipsList keeps its
        // earlier value.
        if (tips == null || tips.isEmpty()) {
            viewPager!!.setAdapter(null)
            return
        }

        this.tipsList = tips

        viewPager!!.setAdapter(TipsPagerAdapter(context, tips))
        // Starting at size × 10000 puts the pager on the first tip with room to swipe back, e.g. 3
        // tips give position 30000, and 30000 % 3 = 0.
        viewPager!!.setCurrentItem(tips.size * 10000, false)
    }

    /**
     * A tip with an empty url opens TipsDetailActivity with its id under "tips_id", and any other
     * tip opens its url through WhistleUtils, using the adapter's context.
     */
    class TipsItemClickListener(private val bean: TipsBean, private val adapter: TipsPagerAdapter) : ContinuousClickListener(333) {

        override fun onContinuousClick(v: View) {
            val url = bean.url
            if (TextUtils.isEmpty(url)) {
                val intent = Intent(adapter.context, TipsDetailActivity::class.java)
                intent.putExtra("tips_id", bean.id)
                adapter.context.startActivity(intent)
            } else {
                WhistleUtils.openWebUrl(adapter.context, url)
            }
        }
    }

    inner class TipsPagerAdapter(val context: Context, val tipsList: List<TipsBean>) : PagerAdapter() {
        override fun getCount(): Int {
            // With two or more tips the count is Int.MAX_VALUE so paging never reaches an end,
            // while zero or one tip gives an exact count and a single tip cannot be swiped.
            return if (tipsList.size <= 1) tipsList.size else Int.MAX_VALUE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page key returned by instantiateItem is the TextView itself, so identity
            // comparison matches a page to its view.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val textView = TextView(context)
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setTextColor(context.resources.getColor(R.color.base_text_color_1))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            textView.setPadding(DensityUtils.dpToPx(16f, context), 0, 0, 0)
            textView.gravity = Gravity.CENTER_VERTICAL
            // The modulo turns a virtual position into a list index, e.g. position 30004 with 3
            // tips gives index 1.
            val bean: TipsBean = tipsList[position % tipsList.size]
            val content = bean.content
            val tipsText = bean.tipsText
            // A non-empty tipsText is put before the content with a full-width colon, and
            // otherwise only the content is shown.
            textView.text = if (!TextUtils.isEmpty(tipsText)) "$tipsText：$content" else content

            textView.setOnClickListener(TipsItemClickListener(bean, this))
            container.addView(textView)
            return textView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View?)
        }

    }
}
