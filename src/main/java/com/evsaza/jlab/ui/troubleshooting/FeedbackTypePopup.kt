/*
 * Shows a centered popup that lists eight fixed, localized request types and hands the tapped
 * one's text to the caller's callback before closing. The companion show builds it through XPopup.
 * XPopup inflates the layout named by getImplLayoutId before onCreate runs. onCreate then wires
 * the list, fills the adapter and registers the click handler, all reading the lazily bound views.
 */
package com.evsaza.jlab.ui.troubleshooting

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.widget.CommonItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.FeedbackRequesttypePopupBinding
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup

@SuppressLint("ViewConstructor")
class FeedbackTypePopup(
    context: Context,
    private val callback: (type: String) -> Unit,
) : CenterPopupView(context) {
    /**
     * Lazy, because popupImplView exists only after inflation; its first access is in onCreate.
     */
    private val binding by lazy { FeedbackRequesttypePopupBinding.bind(popupImplView) }
    private val adapter by lazy { TypeAdapter() }

    // Screen width minus a margin on each side.
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2
    }

    override fun onCreate() {
        super.onCreate()

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            val space = context.resources.getDimensionPixelSize(R.dimen.dp_13)
            addItemDecoration(CommonItemDecoration(0, 0, 0, space, 0, space))
            // The qualifier is needed because inside run a bare adapter would name the
            // RecyclerView's own property.
            adapter = this@FeedbackTypePopup.adapter
        }
        val types = mutableListOf<String>()
        types.add(context.getString(R.string.request_type_general_question))
        types.add(context.getString(R.string.request_type_change_my_order))
        types.add(context.getString(R.string.request_type_change_my_address))
        types.add(context.getString(R.string.request_type_request_for_refund))
        types.add(context.getString(R.string.request_type_order_cancellation))
        types.add(context.getString(R.string.request_type_troubleshooting_help))
        types.add(context.getString(R.string.request_type_warranty_claim))
        types.add(context.getString(R.string.request_type_return))
        // The order added above is the order shown.
        adapter.setNewInstance(types)
        // The callback gets the displayed localized string, not a key, so callers must match
        // against the same string resources.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as String
            callback.invoke(item)
            dismiss()
        }

    }

    override fun getImplLayoutId() = R.layout.feedback_requesttype_popup

    /**
     * Binds each type string into the item layout's tv_type view.
     */
    class TypeAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.feedback_requesttype_popup_item) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_type, item)
        }

    }

    companion object {
        fun show(
            context: Context,
            callback: (type: String) -> Unit,
        ): FeedbackTypePopup {
            // Back press dismisses the popup, the keyboard is not opened on show, and the popup is
            // destroyed when dismissed.
            return XPopup.Builder(context).dismissOnBackPressed(true).isDestroyOnDismiss(true).isViewMode(true)
                .autoOpenSoftInput(false).asCustom(FeedbackTypePopup(context, callback)).show() as FeedbackTypePopup
        }

    }
}
