/*
 * Shows one check box per string assigned to tags, stacked vertically. Assigning tags rebuilds all
 * the children. selectedTags walks the children in order and returns the labels of the ticked
 * boxes. Tick state lives only in the child views, so assigning tags again clears every tick.
 */
package com.app.micaihu.army.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout

/**
 * 兴趣标签：一行一个可勾选的标签
 */
class ArmyTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /** 可选的标签，设置后重新生成 */
    var tags: List<String> = emptyList()
        set(value) {
            field = value
            // The old boxes are removed first, so a new assignment replaces the previous set
            // instead of adding to it. An empty list leaves no children.
            removeAllViews()
            value.forEach { tag ->
                val checkBox = CheckBox(context)
                checkBox.text = tag
                addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            }
        }

    /** 已勾选的标签 */
    val selectedTags: List<String>
        get() {
            val selected = ArrayList<String>()
            for (i in 0 until childCount) {
                // Children that are not check boxes are skipped instead of failing the cast.
                // Duplicate labels give duplicate entries.
                val checkBox = getChildAt(i) as? CheckBox ?: continue
                if (checkBox.isChecked) {
                    selected.add(checkBox.text.toString())
                }
            }
            return selected
        }
}
