/*
 * Shows a list of functions in a popup attached to an anchor view and reports the one the user
 * taps. create builds and shows it through XPopup; onCreate fills the list without the currently
 * selected function, and a tap invokes onFunctionSelected and then dismisses. EventBus
 * registration lasts from onCreate to onDestroy, so a ForceDismissPopupEvent posted in that span
 * closes the popup. onVisibilityChanged receives true on show and false on dismiss.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.event.ForceDismissPopupEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.evsaza.jlab.databinding.TabControlFunctionPopupBinding
import com.evsaza.jlab.databinding.TabControlFunctionPopupItemBinding
import com.evsaza.jlab.widget.AttachPopupViewNoShade
import com.realsil.sdk.bbpro.control2.FunctionListBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ViewConstructor")
class TouchControlSwitchPopup(
    context: Context,
    private val anchorView: View, // 依附父布局
    private val anchorWidth: Int?, // 宽度
    private val devicePid: String,
    private val channel: Int,
    private val side: Int,
    private val selectedFunction: FunctionData?,
    private val callsOnly: Boolean?,
    private val position: Int,
    private val onVisibilityChanged: ((visible: Boolean) -> Unit)?,
    private val onFunctionSelected: ((data: FunctionData) -> Unit)?
) : AttachPopupViewNoShade(context) {
    private val binding by lazy {
        TabControlFunctionPopupBinding.bind(popupImplView)
    }
    private val mAdapter by lazy {
        FunctionAdapter()
    }

    companion object {
        /**
         * The anchorWidth default reads anchorView.width at call time, which is 0 if the anchor
         * has not been laid out yet; getPopupWidth falls back to the live width only when null is
         * passed explicitly. The cast on the shown popup holds because asCustom receives an
         * instance of this class.
         */
        fun create(
            context: Context,
            anchorView: View,
            anchorWidth: Int? = anchorView.width,
            devicePid: String,
            channel: Int,
            side: Int,
            selectedFunction: FunctionData?,
            callsOnly: Boolean? = false,
            position: Int = 0,
            onVisibilityChanged: ((visible: Boolean) -> Unit)? = null,
            onFunctionSelected: ((data: FunctionData) -> Unit)? = null
        ): TouchControlSwitchPopup {
            return XPopup.Builder(context)
                .atView(anchorView)
                .watchView(anchorView) // 等于atView
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .offsetY(20)
                .dismissOnTouchOutside(false) // 触摸 父布局 是否消失
                .enableDrag(false) // 是否允许拖动
                .dismissOnBackPressed(true)
                .autoDismiss(true)
                .isDestroyOnDismiss(true)
                .asCustom(
                    TouchControlSwitchPopup(
                        context = context,
                        anchorView = anchorView,
                        anchorWidth = anchorWidth,
                        devicePid = devicePid,
                        channel = channel,
                        side = side,
                        selectedFunction = selectedFunction,
                        callsOnly = callsOnly,
                        position = position,
                        onVisibilityChanged = onVisibilityChanged,
                        onFunctionSelected = onFunctionSelected
                    )
                ).show() as TouchControlSwitchPopup
        }
    }

    override fun getPopupWidth(): Int {
        return this.anchorWidth ?: this.anchorView.width
    }

    /**
     * Delivered on the main thread because dismiss touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED")
    fun handForceDismiss(event: ForceDismissPopupEvent) {
        this.dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        this.onVisibilityChanged?.invoke(false)
    }

    override fun onShow() {
        super.onShow()
        this.onVisibilityChanged?.invoke(true)
    }

    /**
     * Pairs with the register call in onCreate, so the popup stops receiving dismiss events once
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.tab_control_function_popup
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        this.binding.recyclerView.layoutManager = LinearLayoutManager(context)
        this.binding.recyclerView.adapter = this.mAdapter
        // In calls-only mode channel, side and position are unused; otherwise they select the list
        // together with the pid.
        val functionList = if(this.callsOnly == true) {
            FunctionListBuilder.INSTANCE.getCallFunctions()
        } else {
            FunctionListBuilder.INSTANCE.buildFunctionList(this.devicePid, this.channel, this.side, this.position)
        }
        // Removal relies on FunctionData equality; when the selection is null or not in the list,
        // every entry is shown. The list from the builder is modified in place.
        this.selectedFunction?.let {
            functionList.remove(it)
        }
        this.mAdapter.setNewInstance(functionList)
        this.mAdapter.setOnItemClickListener(this::onItemClick)
    }

    /**
     * The callback runs before dismiss, so the caller gets the choice before onDismiss reports
     * visibility false.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.getItem(position) as FunctionData
        this.onFunctionSelected?.invoke(data)
        dismiss()
    }

    /**
     * Starts with no data until onCreate supplies the list through setNewInstance; each convert
     * binds the recycled item view again.
     */
    class FunctionAdapter : BaseQuickAdapter<FunctionData, BaseViewHolder>(
        R.layout.tab_control_function_popup_item, null
    ) {
        override fun convert(holder: BaseViewHolder, item: FunctionData) {
            val binding = TabControlFunctionPopupItemBinding.bind(holder.itemView)
            binding.functionName.text = context.getString(item.nameStringId)
            binding.icon.setImageResource(item.drawableId)
        }
    }
}
