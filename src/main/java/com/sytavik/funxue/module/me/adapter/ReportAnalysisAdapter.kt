/*
 * Binds each per-subject report item to a row that shows the subject name and description, a
 * subject-specific tinted background and icon, a two-slice pie of mastered versus unmastered
 * questions, and a horizontal stacked bar chart with one bar per knowledge point. convert drives
 * everything. It fills the text views, then passes the views to setColor, which uses tintDrawable.
 * It also passes them to the two chart builders, which read the item's total, failing count, color
 * and point list.
 */
package com.sytavik.funxue.module.me.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.entity.ReportBean

class ReportAnalysisAdapter(layoutResId: Int, data: MutableList<ReportBean.TopicInfoBean>?) :
    BaseQuickAdapter<ReportBean.TopicInfoBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Text fields are set even when item is null. The tint and icon step needs a non-null subject
     * name, and both charts are built only for a non-null item.
     */
    override fun convert(helper: BaseViewHolder, item: ReportBean.TopicInfoBean?) {
        helper.setText(R.id.tv_subject, item?.subject_name)
        val tvDescription = helper.getView<TextView>(R.id.tv_description)
        tvDescription.text = item?.description
        val imgIcon = helper.getView<ImageView>(R.id.img_subject_icon)
        item?.subject_name?.let { setColor(it, tvDescription, imgIcon) }

        if (item != null) {
            initPieChat(helper.getView(R.id.pieChart_analysis), item)
            initBarChat(helper.getView(R.id.barChart_analysis), item)
        }
    }

    /**
     * Only the ten subject names below get a tint and an icon; any other name clears the icon and
     * leaves the text view's background untouched.
     */
    private fun setColor(name: String, textView: TextView, imageView: ImageView) {
        // The !! makes this throw if the drawable resource cannot be loaded. Whichever branch
        // matches wraps and tints this same drawable.
        val bgDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_statistic_blue)!!
        when (name) {
            "化学" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_chemistry))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_chemistry, imageView)
            }
            "历史" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_history))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_history, imageView)
            }
            "地理" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_geography))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_geography, imageView)
            }
            "数学" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_math))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_math, imageView)
            }
            "政治" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_politics))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_politics, imageView)
            }
            "物理" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_physical))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_physical, imageView)
            }
            "生物" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_biological))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_biological, imageView)
            }
            "科学" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_science))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_science, imageView)
            }
            "英语" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_english))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_english, imageView)
            }
            "语文" -> {
                textView.background=tintDrawable(bgDrawable,ContextCompat.getColorStateList(mContext, R.color.report_chinese))
                ImageLoadUtil.loadImage(mContext, R.mipmap.ic_newbrushing_chinese, imageView)
            }
            else -> imageView.setImageDrawable(null)
        }
    }

    /**
     * Wraps the drawable with DrawableCompat so a tint list can be applied across platform
     * versions, then sets the given color state list as its tint. It returns the wrapped drawable,
     * which the caller assigns in place of the original.
     */
    private fun tintDrawable(
        drawable: Drawable,
        colors: ColorStateList?
    ): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTintList(wrappedDrawable, colors)
        return wrappedDrawable
    }

    /**
     * 饼图
     * */
    private fun initPieChat(pieChart: PieChart, item: ReportBean.TopicInfoBean) {

        pieChart.setDrawEntryLabels(true)
        pieChart.setEntryLabelTextSize(6f)
        val description = pieChart.description
        description.isEnabled = false

        // Zero extra offsets let the pie use the full chart view.
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)

        pieChart.dragDecelerationFrictionCoef = 0.95f

        // A zero transparent-circle radius draws no translucent ring around the hole.
        pieChart.transparentCircleRadius = 0f

        pieChart.animateY(1400, Easing.EaseInOutQuad)

        val l = pieChart.legend
        l.isEnabled = false

        // Center text joins the subject name with a fixed string resource.
        pieChart.centerText = item.subject_name + mContext.resources.getString(R.string.problem_grasp_situation)
        pieChart.setCenterTextSize(6f)
        pieChart.setCenterTextColor(ContextCompat.getColor(mContext, R.color.color_a6a6a6))
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        // The first slice counts mastered questions as total minus failing_to_master_number; for
        // example, total 20 with 5 failing gives slices of 15 and 5. Colors are matched to entries
        // by index, so colors.add must keep the same order as entries.add.
        entries.add(
            PieEntry(
                (item.total - item.failing_to_master_number).toFloat(),
                mContext.resources.getString(R.string.grasp)
            )
        )
        colors.add(item.color)
        entries.add(
            PieEntry(
                item.failing_to_master_number.toFloat(),
                mContext.resources.getString(R.string.not_grasp)
            )
        )
        // The second slice always uses this fixed color, while the first takes the item's own
        // color.
        colors.add(Color.parseColor("#FF688D"))

        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colors

        val data = PieData(dataSet)
        // Slice values are shown as whole numbers; toInt truncates, so 14.9 would show as 14.
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        })
        data.setValueTextSize(6f)
        data.setValueTextColor(Color.WHITE)
        pieChart.data = data
        pieChart.invalidate()
    }

    /**
     * Builds one stacked horizontal bar per knowledge point in item.point_info. Each bar uses its
     * index i as the x value and the stack [failing_to_master, mastery]. The left axis is hidden
     * and the right one carries the counts.
     */
    private fun initBarChat(chart: HorizontalBarChart, item: ReportBean.TopicInfoBean) {
        //左/上/右/下的偏移
        chart.setExtraOffsets(110f, 0f, 0f, 0f)
        val rightAxis = chart.axisRight
        //右侧Y轴最小值方便调整显示位置
        rightAxis.axisMinimum = 0f
        val leftAxis = chart.axisLeft
        //左侧Y轴最小值也是为了调整显示位置
        leftAxis.axisMinimum = 0f

        //是否可以被选中
        chart.setHighlightPerTapEnabled(false)
        //是否自动缩放最大最小值
        chart.setAutoScaleMinMaxEnabled(false)
        //绘制阴影背景
        chart.setDrawBarShadow(false)
        //不显示描述
        val description = chart.description
        description.isEnabled = false
        //网格背景
        chart.setDrawGridBackground(false)
        //留空柱子取全值
        chart.setFitBars(true)
        //X轴Y轴是否可以同时缩放
        chart.setPinchZoom(false)
        //是否可以缩放
        chart.setScaleEnabled(false)
        //是否被选中
        chart.setSelected(false)
        //数值不绘制在bar上方
        chart.setDrawValueAboveBar(false)
        //不显示图例，否则会出现个lable就一个色块
        val l = chart.legend
        l.isEnabled = false
        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
        //x轴标签左偏移
        xAxis.xOffset = -5f
        chart.xAxis.setDrawAxisLine(true) // 是否绘制轴线
        chart.xAxis.setDrawGridLines(false) // 设置x轴上每个点对应的线
        xAxis.granularity = 1f // 设置最小间隔，防止当放大时，出现重复标签。
        xAxis.textSize = 12f
        xAxis.textColor = Color.parseColor("#D5D5D5")
        xAxis.axisLineColor = Color.parseColor("#D5D5D5")
        leftAxis.isEnabled = false
        rightAxis.isEnabled = true
        chart.axisRight.setDrawAxisLine(true) // 是否绘制轴线
        chart.axisRight.setDrawGridLines(true) // 设置y轴上每个点对应的线
        rightAxis.granularity = 1f // 设置最小间隔，防止当放大时，出现重复标签。
        rightAxis.textSize = 12f
        rightAxis.textColor = Color.parseColor("#D5D5D5")
        rightAxis.axisLineColor = Color.parseColor("#D5D5D5")
        rightAxis.gridColor = Color.parseColor("#D5D5D5")
        //x轴标签，显示知识点名称
        val xValues = ArrayList<String>()
        // Labels are built in the same order as the bars below, so label index i matches bar x
        // value i. Names longer than 7 characters are cut to their first 8, and any full-width
        // period is then removed. A 10-character name keeps characters 0 to 7, while an
        // 8-character name is kept whole. If point_info is null, both this list and the bar list
        // stay empty.
        item.point_info?.let { pointInfo ->
            for (point in pointInfo) {
                xValues.add(
                    (if (point.point_name.toString().length > 7) point.point_name.toString()
                        .substring(0, 8) else point.point_name.toString()).replace("．", "")
                )
            }
        }

        // The formatter turns an axis value back into a list index by truncating it; granularity 1
        // keeps the label positions on whole numbers.
        xAxis.valueFormatter = object : ValueFormatter() {//X轴设置显示值的格式
            override fun getFormattedValue(value: Float): String {
                return xValues[value.toInt()]
            }
        }
        val bars = ArrayList<BarEntry>()
        val vals = item.point_info
        if (vals != null) {
            for (i in vals.indices) {
                val vl = vals[i]
                // Stack order fixes color order. The first value (failing_to_master) takes the
                // first color in set1.colors, and the second (mastery) takes the second.
                bars.add(
                    BarEntry(
                        i.toFloat(),
                        floatArrayOf(vl.failing_to_master.toFloat(), vl.mastery.toFloat())
                    )
                )
            }
        }
        val set1: BarDataSet = BarDataSet(bars, "")
        set1.setDrawIcons(false)
        //显示文字
        set1.setDrawValues(true)
        //文字颜色
        set1.valueTextColors = listOf(Color.WHITE)
        // Colors apply to stack segments by position, matching [failing_to_master, mastery] in
        // each BarEntry.
        set1.colors = listOf(Color.parseColor("#FF688D"), item.color)
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)
        //文字大小
        data.setValueTextSize(8f)
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Zero segments get an empty label, so no "0" is drawn on an empty part of a
                // stack; for example, a point with 0 failing and 4 mastered shows only 4.
                return if (value == 0f) "" else value.toInt().toString()
            }
        })
        //bar宽度
        data.barWidth = 0.5f
        // The data must be set before the visible ranges below, since those ranges are scaled
        // against the axis range the data sets up.
        chart.setData(data)
        //显示范围，方便拖动
        chart.setVisibleYRange(15f, 15f, YAxis.AxisDependency.RIGHT)
        chart.setVisibleXRange(5f, 5f)
    }

}
