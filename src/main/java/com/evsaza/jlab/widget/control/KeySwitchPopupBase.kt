/*
 * Base class for the anchored function-picker popups. Subclasses supply only getFunctionList().
 * onCreate() registers this popup on EventBus, connects the RecyclerView to the adapter and loads
 * the list without exceptFunctionData. A tap passes the item to functionSelectedListener and then
 * dismisses. Any ForceDismissPopupEvent posted on the bus closes a live instance on the main
 * thread until onDestroy() unregisters it. The show and dismiss animation hooks report visibility
 * to visibilityListener.
 */
package com.evsaza.jlab.widget.control

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.event.ForceDismissPopupEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.TabControlFunctionPopupBinding
import com.evsaza.jlab.databinding.TabControlFunctionPopupItemBinding
import com.evsaza.jlab.widget.AttachPopupViewNoShade
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ViewConstructor")
abstract class KeySwitchPopupBase(
    context: Context,
    private val viewAt: View,
    private val popupWidth: Int?,
    private val params: Params?,
    private val exceptFunctionData: FunctionData?,
    private val visibilityListener: ((Boolean) -> Unit)? = null,
    private val functionSelectedListener: ((FunctionData) -> Unit)? = null,
) : AttachPopupViewNoShade(context) {
    /**
     * 列表适配器
     */
    class FunctionAdapter :
        BaseQuickAdapter<FunctionData, BaseViewHolder>(R.layout.tab_control_function_popup_item) {
        override fun convert(holder: BaseViewHolder, item: FunctionData) {
            // Binds to the recycled item view on each call, so no binding is cached per holder.
            val binding = TabControlFunctionPopupItemBinding.bind(holder.itemView)

            binding.functionName.text = context.getString(item.nameStringId)
            binding.icon.setImageResource(item.drawableId)
        }
    }

    private val binding: TabControlFunctionPopupBinding by lazy {
        // Bound lazily because popupImplView exists only after the base onCreate() inflates
        // getImplLayoutId().
        TabControlFunctionPopupBinding.bind(popupImplView)
    }

    private val mAdapter: FunctionAdapter by lazy {
        FunctionAdapter()
    }

    abstract fun getFunctionList(): MutableList<FunctionData>

    override fun getImplLayoutId() = R.layout.tab_control_function_popup

    /**
     * The width is read when the popup asks for it. A null popupWidth with a 300-pixel-wide anchor
     * gives a 300-pixel popup. An anchor that has not been laid out gives 0.
     */
    override fun getPopupWidth() = popupWidth ?: viewAt.width

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handForceDismiss(event: ForceDismissPopupEvent) {
        dismiss()
    }

    override fun doDismissAnimation() {
        super.doDismissAnimation()
        // Runs as the dismiss animation starts, not after it ends.
        visibilityListener?.invoke(false)
    }

    override fun doShowAnimation() {
        super.doShowAnimation()
        // Runs as the show animation starts, not after it ends.
        visibilityListener?.invoke(true)
    }

    /**
     * Pairs with register() in onCreate(), so bus events stop reaching a destroyed popup.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        // Registration needs the @Subscribe method above. Without it, EventBus throws at
        // register().
        EventBus.getDefault().register(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = mAdapter
        val functionList = getFunctionList()
        // Removes only the first element equal to exceptFunctionData, and a missing match leaves
        // the list unchanged. The removal changes the very list getFunctionList() returned.
        exceptFunctionData?.let { functionList.remove(it) }
        mAdapter.setNewInstance(functionList)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val functionData = adapter.getItem(position) as FunctionData
            // The listener is called before dismiss().
            functionSelectedListener?.invoke(functionData)
            dismiss()
        }
    }


    @Keep
    data class Params(
        var pid: String? = null,
        var actionId: Int? = null,
        var keyId: Int? = null,
        var isCallControl: Boolean? = false,
        var isButtonControl: Boolean? = false
    )

}
