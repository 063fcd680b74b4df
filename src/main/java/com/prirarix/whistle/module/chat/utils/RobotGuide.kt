/*
 * Holds the robot guide's views and data in one process-wide object. It builds the category tabs
 * as radio buttons, replaces and redraws the question list, and enables or disables all tabs
 * together. Callers assign context, tabGroup, loadingView and adapter before using the methods.
 * Without context no tab buttons are made, and setTabsEnabled requires tabGroup.
 */
package com.prirarix.whistle.module.chat.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prirarix.whistle.R
import com.prirarix.whistle.common.widget.LiteLoadingView
import com.prirarix.whistle.module.chat.model.RobotQBean

import app.notice.util.adapter.base.BaseAdapter2
import app.util2.DensityUtils

import java.io.Serializable

/**
 * 机器人引导
 *
 */
@SuppressLint("StaticFieldLeak")
object RobotGuide {
    @JvmField val TAG = this::class.java.simpleName

    /**
     * Used to build the tab buttons and to resolve colors, drawables and dp sizes; while it is
     * null, populateCategoryTabs creates no buttons.
     */
    @JvmField var context: Context? = null

    @JvmField var dialog: Dialog? = null

    //机器人引导页
    @JvmField var guideView: View? = null

    //分类按钮
    @JvmField var tabGroup: RadioGroup? = null

    //问题列表
    @JvmField var recyclerView: RecyclerView? = null

    //问题加载中
    @JvmField var loadingView: LiteLoadingView? = null

    @JvmField var adapter: BaseAdapter2<RobotQBean>? = null

    @JvmField val categories = arrayListOf<CategoryBean>()

    @JvmField val pendingCategories = arrayListOf<CategoryBean>()
    @JvmField val currentQuestions = arrayListOf<RobotQBean>()

    /**
     * 根据分类分类问题
     * */
    @JvmField val questionsByCategory = linkedMapOf<String, List<RobotQBean>>()

    /**
     * 缓存
     * */
    @JvmField val questionCache = linkedMapOf<String, List<RobotQBean>>()

    /**
     * The id must parse as an integer, because populateCategoryTabs uses it as the tab's view id;
     * for example, "12" becomes view id 12.
     */
    data class CategoryBean(var id: String, var name: String) : Serializable

    /**
     * 展示tabs
     * */
    fun populateCategoryTabs(
        list: List<RobotGuide.CategoryBean>
    ) {
        guideView?.visibility = View.VISIBLE

        // Clears the old tabs first, so a second call replaces the tabs instead of adding to them;
        // an empty list leaves no tabs.
        tabGroup?.removeAllViews()

        list.forEach { category ->
            val view = context?.let {
                RadioButton(it).apply {
                    minWidth = DensityUtils.dpToPx(40f, it)
                    setTextColor(
                        ContextCompat.getColorStateList(
                            it,
                            R.color.selector_robot_guide_tab_text_color
                        )
                    )
                    textSize = 16f
                    setPadding(
                        0,
                        DensityUtils.dpToPx(16f, it),
                        0,
                        DensityUtils.dpToPx(4f, it)
                    )
                    setButtonDrawable(0)
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    val bottomDrawable =
                        ContextCompat.getDrawable(
                            it,
                            R.drawable.selector_robot_guide_tab_bottom_drawable
                        )?.apply {
                            // setCompoundDrawables uses the bounds exactly as given, so the
                            // indicator needs its intrinsic size set before it is attached.
                            setBounds(
                                0,
                                0,
                                intrinsicWidth,
                                intrinsicHeight
                            )
                        }

                    setCompoundDrawables(
                        null,
                        null,
                        null,
                        bottomDrawable
                    )

                    compoundDrawablePadding = DensityUtils.dpToPx(6f, it)
                    layoutParams =
                        RadioGroup.LayoutParams(
                            WRAP_CONTENT,
                            WRAP_CONTENT
                        ).apply {
                            rightMargin = DensityUtils.dpToPx(14f, it)
                        }

                    text = category.name
                }
            }
            // A non-numeric id throws NumberFormatException here. Duplicate ids would leave
            // RadioGroup unable to tell the checked tab apart.
            view?.id = category.id.toInt()
            tabGroup?.addView(view)
        }

        (tabGroup?.getChildAt(0) as? RadioButton)?.isChecked = true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateQuestions(list: List<RobotQBean>) {
        loadingView?.visibility = View.GONE

        // Copies the items instead of keeping the caller's list, so later changes to that list do
        // not reach currentQuestions.
        currentQuestions.clear()
        currentQuestions.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    fun setTabsEnabled(enable: Boolean) {
        // Throws if tabGroup was never set, unlike the null-safe calls elsewhere in this object.
        val count = tabGroup!!.childCount

        if (count > 0) {
            for (i in 0 until count) {
                tabGroup?.getChildAt(i)?.isEnabled = enable
            }
        }
    }

}
