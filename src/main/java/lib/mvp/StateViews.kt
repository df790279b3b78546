/*
 * Inflates the shared empty-state layout, sets its image and message, and fixes its height only
 * when asked; BaseActivity and BaseFragment both build their empty views through it.
 */
package lib.mvp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.app.utils.R
import com.blankj.utilcode.util.SizeUtils

/** 空数据视图：图片、提示文字，height 大于 0 时按该高度（dp） */
internal fun LayoutInflater.inflateEmptyView(@DrawableRes resId: Int, text: String, height: Float): View {
    val emptyView: View = inflate(R.layout.view_no_more_view, null, false)
    emptyView.findViewById<ImageView>(R.id.ivNoDateView).setImageResource(resId)
    emptyView.findViewById<TextView>(R.id.tvMessage).text = text
    if (height > 0) {
        // Full width; a height of 0 or less keeps the layout's own size, while 200f gives
        // SizeUtils.dp2px(200) pixels.
        emptyView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(height))
    }
    return emptyView
}
