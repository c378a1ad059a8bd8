/*
 * Builds a smoking and spending report screen from records stored as JSON in preferences, and lets
 * the user share it as an image. initView loads the records, splits them by type into smoking
 * counts and expenses, and totals them by current month, previous month, all time and day. It then
 * fills placeholders in the layout's template text and colours each value by finding its label.
 * The share dialog hides the title bar, renders the container view to a file once, and hands its
 * FileProvider URI to Share2.
 */
package com.lantetia.wheelsurf.tt

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lantetia.wheelsurf.Util
import com.lantetia.wheelsurf.entity.RecordModel
import com.lantetia.wheelsurf.util.PreferencesUtils
import com.lantetia.wheelsurf.util.Share2
import com.lantetia.wheelsurf.util.ShareContentType
import com.lantetia.wheelsurf.view.ShareDialog
import com.qiyinruanjian.jieyan.R

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReportActivity : BaseActivity(), View.OnClickListener {

    private val decimalFormat = DecimalFormat("#.#")
    /**
     * Both lists are filled only in initView, from allRecords: records with type 1 hold cigarette
     * counts, and every other type is treated as an expense with a price.
     */
    private val smokeRecords: MutableList<RecordModel> = mutableListOf()
    private val expenseRecords: MutableList<RecordModel> = mutableListOf()

    private val allRecords: MutableList<RecordModel> = mutableListOf()
    private var titleLayout: RelativeLayout? = null
    /**
     * Root view that is rendered to an image file when the report is shared.
     */
    private var container: FrameLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun initView() {
        super.initView()
        ImmersionBar.with(this).statusBarDarkFont(false)
            .init()
        val descTv = findViewById<TextView>(R.id.desc)
        // The filled report can be longer than the TextView, so it scrolls inside the view itself.
        descTv.movementMethod = ScrollingMovementMethod.getInstance()
        titleLayout = findViewById(R.id.rl_title)
        container = findViewById(R.id.fl_container)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_share).setOnClickListener {
            showShareDialog()
        }
        // An empty string means nothing has been saved yet; the lists stay empty and every total
        // below becomes zero.
        val recordStr = PreferencesUtils.getString(context, PreferencesUtils.allData, "")
        if (recordStr.isNotEmpty()) {
            val recordList: List<RecordModel> = Gson().fromJson(
                recordStr,
                object : TypeToken<List<RecordModel>>() {}.type
            )
            allRecords.addAll(recordList)
            allRecords.forEach { record ->
                if (record.type == 1) {
                    smokeRecords.add(record)
                } else {
                    expenseRecords.add(record)
                }
            }
        }
        val currentDate = Date()

        // sdf1 formats the header date, sdf2 gives a year.month key and sdf3 a year.month.day key;
        // records are grouped by comparing these formatted strings.
        val sdf1 = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        val sdf2: SimpleDateFormat =
            SimpleDateFormat("yyyy.MM", Locale.getDefault())
        val sdf3 = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val currentDateStr = sdf1.format(currentDate)
        val currentMonthStr = sdf2.format(currentDate)

        // s0 is the expense total for the current month, for example every record whose key equals
        // "2024.05" when today formats to that key.
        val s0 = expenseRecords
            .filter { record -> sdf2.format(Date(record.timeMills)) == currentMonthStr }
            .sumOf { it.price}
        val calendar = Calendar.getInstance(Locale.getDefault())
        // Moves to day 1 of the previous month. Day 1 keeps, say, March 31 from rolling over to
        // early March through a nonexistent February 31. In January, month -1 is normalized by the
        // lenient Calendar to December of the year before.
        calendar.set(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] - 1, 1
        )
        val lastMonth = calendar.time
        val lastMonthStr = sdf2.format(lastMonth)
        val s1 = expenseRecords
            .filter { record -> sdf2.format(Date(record.timeMills)) == lastMonthStr }
            .sumOf { it.price }
        // s2 sums all expense prices with no date filter, and s5 below does the same for cigarette
        // counts.
        val s2 = expenseRecords
            .sumOf { it.price}
        val s3 = smokeRecords
            .filter { record -> sdf2.format(Date(record.timeMills)) == currentMonthStr }
            .sumOf { it.count }
        val s4 = smokeRecords
            .filter { record -> sdf2.format(Date(record.timeMills)) == lastMonthStr }
            .sumOf { it.count }
        val s5 = smokeRecords
            .sumOf { it.count }

        // One day key per smoke record; duplicates are removed next, so s6 is the number of
        // distinct days that have at least one smoke record.
        val recordDays =
            smokeRecords.map { record: RecordModel -> sdf3.format(Date(record.timeMills)) }.toMutableList()
        val s6 = recordDays.toSet().size
        val days = recordDays.toSet()
        val dayCountList: MutableList<Int> = ArrayList()
        // Totals the counts for each distinct day. Days without a smoke record never appear here,
        // so the minimum s8 is taken only over days that have one.
        for (day in days) {
            val dayCount = smokeRecords
                .filter { record -> sdf3.format(Date(record.timeMills)) == day}
                .sumOf { it.count }
            dayCountList.add(dayCount)
        }
        // With no smoke records the list is empty, and both the maximum and the minimum fall back
        // to 0.
        val s7 = dayCountList.maxOrNull() ?: 0
        val s8 = dayCountList.minOrNull() ?: 0
        var s9 = "0"
        // Average per recorded day, rounded half-up to two places: 25 over 4 days gives "6.25", 10
        // over 3 gives "3.33". With no records, 0/0f is NaN and BigDecimal rejects it, so the
        // catch leaves s9 as "0".
        try {
            val f: Float = s5 / s6.toFloat()
            s9 = BigDecimal(f.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
        } catch (_: Exception) {
        }
        // Fill the placeholders of the report template with the computed values
        var desc = descTv.text.toString()
        desc = desc.replace("st", currentDateStr)
        desc = desc.replace("s0", s0.toString())
        desc = desc.replace("s1", s1.toString())
        desc = desc.replace("s2",s2.toString())
        desc = desc.replace("s3", s3.toString())
        desc = desc.replace("s4", s4.toString())
        desc = desc.replace("s5", s5.toString())
        desc = desc.replace("s6", s6.toString())
        desc = desc.replace("s7", s7.toString())
        desc = desc.replace("s8", s8.toString())
        desc = desc.replace("s9", s9)
        // Each value in the template is expected to come right after its label, so the span for a
        // value starts at the label index plus the label's character count.
        val dateIndex = desc.indexOf("截至", 0)
        val monthSpendIndex = desc.indexOf("买烟花费", 0)
        val lastMonthSpendIndex = desc.indexOf("上月花费", 0)
        val allSpendIndex = desc.indexOf("一共花费", 0)
        val monthSmokeIndex = desc.indexOf("一共抽烟", 0)
        val lastMonthSmokeIndex = desc.indexOf("上月抽烟", 0)
        // The template must contain "一共抽烟" twice. The first occurrence (monthSmokeIndex) marks this
        // month's count s3, and the last one (allSmokeIndex) marks the all-time count s5.
        val allSmokeIndex = desc.lastIndexOf("一共抽烟")
        val smokeDaysIndex = desc.indexOf("累计抽烟", 0)
        val maxDayIndex = desc.indexOf("最多一天抽烟", 0)
        val minDayIndex = desc.indexOf("最少一天抽烟", 0)
        val averageIndex = desc.indexOf("平均每天抽烟", 0)
        // Every span runs from the end of a label for the length of the value's string. The date
        // is dark grey and bold, and each statistic is red and bold.
        val ss = SpannableString(desc)
        val fc = Color.parseColor("#333333")
        val fc1 = Color.parseColor("#FF0000")
        // 2 is the length of "截至", so the span covers exactly the formatted date that follows it.
        ss.setSpan(ForegroundColorSpan(fc), dateIndex + 2, dateIndex + 2 + currentDateStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), dateIndex + 2, dateIndex + 2 + currentDateStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The four-character labels use an offset of 4. The six-character labels for maximum,
        // minimum and average further down use 6.
        ss.setSpan(ForegroundColorSpan(fc1), monthSpendIndex + 4, monthSpendIndex + 4 + s0.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), monthSpendIndex + 4, monthSpendIndex + 4 + s0.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), lastMonthSpendIndex + 4, lastMonthSpendIndex + 4 + s1.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), lastMonthSpendIndex + 4, lastMonthSpendIndex + 4 + s1.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), allSpendIndex + 4, allSpendIndex + 4 + s2.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), allSpendIndex + 4, allSpendIndex + 4 + s2.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), monthSmokeIndex + 4, monthSmokeIndex + 4 + s3.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), monthSmokeIndex + 4, monthSmokeIndex + 4 + s3.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), lastMonthSmokeIndex + 4, lastMonthSmokeIndex + 4 + s4.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), lastMonthSmokeIndex + 4, lastMonthSmokeIndex + 4 + s4.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), allSmokeIndex + 4, allSmokeIndex + 4 + s5.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), allSmokeIndex + 4, allSmokeIndex + 4 + s5.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), smokeDaysIndex + 4, smokeDaysIndex + 4 + s6.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), smokeDaysIndex + 4, smokeDaysIndex + 4 + s6.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), maxDayIndex + 6, maxDayIndex + 6 + s7.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), maxDayIndex + 6, maxDayIndex + 6 + s7.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), minDayIndex + 6, minDayIndex + 6 + s8.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), minDayIndex + 6, minDayIndex + 6 + s8.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(fc1), averageIndex + 6, averageIndex + 6 + s9.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), averageIndex + 6, averageIndex + 6 + s9.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        descTv.text = ss
    }

    /**
     * Brings back the title bar that the share callbacks hide before capturing, once the user
     * leaves for or returns from the share target.
     */
    override fun onPause() {
        super.onPause()
        titleLayout?.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        titleLayout?.visibility = View.VISIBLE
    }

    /**
     * Only the back button is registered with this listener; the share button has its own lambda.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }

    /**
     * Cached after the first capture, so later shares in this activity reuse the same image file
     * instead of rendering the view again.
     */
    private var shareUri: Uri? = null
    private fun showShareDialog() {
        val dialog = ShareDialog(context)
        dialog.setClick(object : ShareDialog.Click {
            override fun ok() {
                // The title bar is hidden before the container is drawn to a file, and the dialog
                // is dismissed before that as well.
                titleLayout!!.visibility = View.GONE
                dialog.dismiss()
                if (shareUri == null) {
                    val imageFile = Util.viewToLocalFile(
                        this@ReportActivity, container!!,
                        "我的报告" + "_" + System.currentTimeMillis()
                    )
                    // The authority string has to match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    shareUri = FileProvider.getUriForFile(
                        this@ReportActivity,
                        "com.qiyinruanjian.jieyan.fileprovider",
                        imageFile
                    )
                }
                // Sends the image to one fixed package and activity component rather than letting
                // the user pick a target.
                Share2.Builder(this@ReportActivity)
                    .setContentType(ShareContentType.IMAGE)
                    .setShareFileUri(shareUri)
                    .setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                    .setTitle("分享至")
                    .build()
                    .shareBySystem()
            }

            // Same capture and caching steps as ok, but the share below names no component, so the
            // system chooser titled "分享至" lets the user pick the target.
            override fun cancel() {
                titleLayout!!.visibility = View.GONE
                dialog.dismiss()
                if (shareUri == null) {
                    val imageFile = Util.viewToLocalFile(
                        this@ReportActivity, container!!,
                        "我的报告" + "_" + System.currentTimeMillis()
                    )
                    shareUri = FileProvider.getUriForFile(
                        this@ReportActivity,
                        "com.qiyinruanjian.jieyan.fileprovider",
                        imageFile
                    )
                }
                Share2.Builder(this@ReportActivity)
                    .setContentType(ShareContentType.IMAGE)
                    .setShareFileUri(shareUri)
                    .setTitle("分享至")
                    .build()
                    .shareBySystem()
            }
        })
        // Nothing is captured until the user picks one of the two dialog actions.
        dialog.show()
    }
}
