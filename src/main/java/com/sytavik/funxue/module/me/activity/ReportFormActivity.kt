/*
 * Builds a learning-report screen from one ReportBean: a pie chart with a matching subject list,
 * two line charts and an analysis list. initView attaches the two adapter fields to their
 * RecyclerViews and applies the fixed chart styling, and initData then asks the presenter for
 * data. setReportData, the ReportFormView callback, only fills in text, chart data and adapter
 * lists, so the chart setup done in initView must already be in place. The two adapters are fields
 * so they exist before initView attaches them and can be refilled later through setNewData.
 */
package com.sytavik.funxue.module.me.activity

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.ImageLoadUtil
import com.seldato.modulecommon.utils.StatusBarUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.me.adapter.ReportAnalysisAdapter
import com.sytavik.funxue.module.me.adapter.ReportSubjectAdapter
import com.sytavik.funxue.module.me.entity.ReportBean
import com.sytavik.funxue.module.me.presenter.ReportFormPresenter
import com.sytavik.funxue.module.me.view.ReportFormView
import com.sytavik.funxue.widget.DetailsMarkerView
import kotlinx.android.synthetic.main.activity_report_from.*

/**
 * 我的 - 学习报表
 */
class ReportFormActivity : BaseActivity<ReportFormView, ReportFormPresenter>(), ReportFormView {

    companion object {
        /**
         * Starts the screen from any Context with no extras, because all content comes from the
         * presenter.
         */
        fun newInstance(context: Context) {
            val mIntent = Intent(context, ReportFormActivity::class.java)
            context.startActivity(mIntent)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_report_from
    }

    override fun createPresenter(): ReportFormPresenter? {
        return ReportFormPresenter()
    }

    // Both adapters start with null data and are filled only by setNewData calls in setReportData
    // and setPieChatData.
    private val mSubjectAdapter = ReportSubjectAdapter(R.layout.item_report_subject, null)
    private val mAnalysisAdapter = ReportAnalysisAdapter(R.layout.item_report_analysis, null)

    // Both line charts get the same shared styling here, and setLineChatData later sets each
    // chart's axis range, labels and colours.
    override fun initView() {
        StatusBarUtil.transparent(this)
        rv_subject.layoutManager = LinearLayoutManager(this)
        rv_subject.adapter = mSubjectAdapter
        rv_analysis.layoutManager = LinearLayoutManager(this)
        rv_analysis.adapter = mAnalysisAdapter
        img_toolbar_back.setOnClickListener { finish() }
        initPieChat()
        initLineChat(chart_add)
        initLineChat(chart_review)
    }

    override fun initData() {
        // If mPresenter is null, nothing is requested and the charts and lists stay empty.
        mPresenter?.getData()
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.hide()
    }

    // Each section is optional: a null headimg leaves the avatar at its layout visibility, and a
    // null series leaves its chart unchanged. mAnalysisAdapter.setNewData still runs when
    // topic_info is null.
    override fun setReportData(data: ReportBean) {
        data.headimg?.let {
            img_avatar.visibility = View.VISIBLE
            ImageLoadUtil.loadImage(this, it, img_avatar)
        }
        tv_time.text = data.title1
        tv_most_wrong.text = data.title2
        tv_add.text = data.title3
        tv_review.text = data.title4
        data.topic_info?.let {
            setPieChatData(it)
        }
        data.add_info?.let {
            val entries = ArrayList<Entry>()
            val dateList = ArrayList<String>()
            for (i in it.indices) {
                // The x value is the list index, and a null num skips only the point while its
                // date is still added. With nums [3, null, 5], points fall at x=0 and x=2 and all
                // three labels stay aligned by index.
                it[i].num?.toFloat()?.let { it1 -> entries.add(Entry(i.toFloat(), it1)) }
                dateList.add(it[i].date.toString())
            }
            val drawable = ContextCompat.getDrawable(this, R.drawable.bg_fade_blue)
            setLineChatData(chart_add, entries, dateList, Color.parseColor("#5181FF"), drawable)
        }
        data.review_info?.let {
            val entries = ArrayList<Entry>()
            val dateList = ArrayList<String>()
            for (i in it.indices) {
                it[i].num?.toFloat()?.let { it1 -> entries.add(Entry(i.toFloat(), it1)) }
                dateList.add(it[i].date.toString())
            }
            val drawable = ContextCompat.getDrawable(this, R.drawable.bg_fade_pink)
            setLineChatData(chart_review, entries, dateList, Color.parseColor("#F2764B"), drawable)
        }
        mAnalysisAdapter.setNewData(data.topic_info)
    }

    private fun initPieChat() {
        // Slices show each total as a share of the sum: totals 30 and 10 become 75% and 25%, and
        // PercentFormatter adds the percent sign.
        chart_subject.setUsePercentValues(true)
        chart_subject.setDrawEntryLabels(false)
        chart_subject.setEntryLabelTextSize(6F)
        val description: Description = chart_subject.description
        description.isEnabled = false
        chart_subject.setExtraOffsets(0F, 0F, 0F, 0F)
        chart_subject.dragDecelerationFrictionCoef = 0.95f
        chart_subject.transparentCircleRadius = 0F
        chart_subject.animateY(1400, Easing.EaseInOutQuad)
        val l: Legend = chart_subject.legend
        l.isEnabled = false
    }

    private fun setPieChatData(list: List<ReportBean.TopicInfoBean>) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        for (bean in list) {
            // Each slice uses total as its value and subject_name as its label, and colors is
            // built in the same order so slice i gets bean i's color.
            entries.add(PieEntry(bean.total.toFloat(), bean.subject_name))
            colors.add(bean.color)
        }
        val dataSet = PieDataSet(entries, "")
        dataSet.colors = colors
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter(chart_subject))
        data.setValueTextSize(6f)
        data.setValueTextColor(Color.WHITE)
        chart_subject.data = data
        chart_subject.invalidate()

        // The subject list gets the same list in the same order, so each row lines up with its
        // slice.
        mSubjectAdapter.setNewData(list)
    }

    // Shared setup for both line charts: dragging is on but scaling is off, and the right axis and
    // legend are hidden.
    private fun initLineChat(lineChart: LineChart) {
        val description: Description = lineChart.description
        description.isEnabled = false
        val l: Legend = lineChart.legend
        l.isEnabled = false

        lineChart.setTouchEnabled(true)
        lineChart.isDragEnabled = true
        lineChart.setScaleEnabled(false)

        lineChart.axisRight.isEnabled = false
        // The y axis always starts at zero, even if every count is larger.
        lineChart.axisLeft.axisMinimum = 0F
        lineChart.axisLeft.gridColor = Color.parseColor("#D5D5D5")
        lineChart.axisLeft.textColor = Color.parseColor("#D5D5D5")
        lineChart.axisLeft.textSize = 10F
        val xAxis: XAxis = lineChart.xAxis
        xAxis.textColor = Color.parseColor("#D5D5D5")
        xAxis.axisLineColor = Color.parseColor("#D5D5D5")
        xAxis.gridColor = Color.parseColor("#D5D5D5")
        xAxis.textSize = 9F
        // This minimum is only a starting value, because setLineChatData resets it to -1 once data
        // arrives.
        xAxis.axisMinimum = 0F
        xAxis.setDrawAxisLine(true)//是否绘制轴线
        xAxis.setDrawLabels(true)//绘制标签  指x轴上的对应数值
        xAxis.granularity = 1f//设置重复的值不显示
        // BOTH_SIDED places the axis on both edges, and the renderer override below draws the
        // labels once, under the content area.
        xAxis.position = XAxis.XAxisPosition.BOTH_SIDED
        // 标签只绘制在图表底部
        lineChart.setXAxisRenderer(object : XAxisRenderer(
            lineChart.viewPortHandler, lineChart.xAxis,
            lineChart.getTransformer(YAxis.AxisDependency.LEFT)
        ) {
            override fun renderAxisLabels(c: Canvas?) {
                // Follows the base renderer's switches, so turning off labels or the axis still
                // hides them.
                if (!mXAxis.isEnabled || !mXAxis.isDrawLabelsEnabled) return
                // An anchor of (0.5, 0) centres each label on its x position and hangs it downward
                // from the given y.
                val drawLabelAnchor = MPPointF.getInstance(0f, 0f)
                mAxisLabelPaint.typeface = mXAxis.typeface
                mAxisLabelPaint.textSize = mXAxis.textSize
                mAxisLabelPaint.color = mXAxis.textColor
                drawLabelAnchor.x = 0.5f
                drawLabelAnchor.y = 0.0f
                // The y position is the bottom of the content area plus the axis yOffset, which
                // keeps the labels just below the plotted region.
                drawLabels(
                    c,
                    mViewPortHandler.contentBottom() + mXAxis.yOffset, //嵌套裁切区的底
                    drawLabelAnchor
                )
            }
        })
    }

    private fun setLineChatData(
        lineChart: LineChart,
        yValue: ArrayList<Entry>,
        xValue: List<String>,
        color: Int,
        drawable: Drawable?
    ) {
        // The range runs from -1 to size, which leaves one empty unit at each end. With 7 dates
        // the axis spans -1..7 and the points sit at 0..6, and IndexAxisValueFormatter gives no
        // text for the out-of-range indices.
        lineChart.xAxis.axisMinimum = -1F
        lineChart.xAxis.axisMaximum = xValue.size.toFloat()
        lineChart.xAxis.valueFormatter = IndexAxisValueFormatter(xValue)
        val set1: LineDataSet
        set1 = LineDataSet(yValue, "")
        set1.color = color
        set1.setCircleColor(color)
        set1.setDrawCircleHole(false)
        set1.lineWidth = 1f
        set1.setDrawFilled(true)
        set1.fillDrawable = drawable
        // HORIZONTAL_BEZIER draws a smooth curve through the points, and the fill under it uses
        // the passed drawable, which may be null.
        set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
        // Highlight lines are made transparent so a tap shows only the marker and no crosshair.
        set1.highLightColor = Color.TRANSPARENT

        // Each call makes a new marker in the series colour and ties it to this chart, replacing
        // any earlier marker.
        val marker = DetailsMarkerView(this, color)
        marker.chartView = lineChart
        lineChart.marker = marker

        val data = LineData(set1)
        // Point values are shown as whole numbers by truncation, so 4.7 shows as "4".
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return value.toInt().toString()
            }
        })
        lineChart.data = data
        lineChart.invalidate()
    }

    // Satisfies ReportFormView by returning the activity itself as its Context.
    override fun getContext(): Context {
        return this
    }
}
