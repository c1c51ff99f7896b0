/*
 * Shows a controls-guide image and title for a product or device. The `start` method passes a pid
 * and name, while `startWithTransitions` passes only shared-element transition names. In
 * `initView`, the transition names are applied and the image is sized first; then one image source
 * is chosen. That source is the given pid, otherwise the in-use device loaded from `DeviceStore`
 * on the IO dispatcher, otherwise the first system-connected Bluetooth device whose name is a key
 * in the name-keyed image map. The back button is debounced, and the screen view is tracked once
 * per `initView` call.
 */
package com.evsaza.jlab.ui.commonfeature

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.jieli.jl_bt_ota.util.BluetoothUtil
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonfeatureDetailProductcontrolActivityBinding
import com.evsaza.jlab.utils.BlePermissionUtil
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DeviceImageResolver
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.blankj.utilcode.util.ScreenUtils
import com.realsil.sdk.bbpro.view.ClickUtils
import com.realsil.sdk.bbpro.view2.ImageViewKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductControlActivity :
    BaseActivity<CommonfeatureDetailProductcontrolActivityBinding>() {
    companion object {
        /**
         * 启动详情页，无共享元素动画（默认过渡动画）
         * @param context 上下文
         * @param pid 商品id
         * @param name 商品名称
         */
        fun start(context: Context, pid: String, name: String) {
            // `initView` reads these extras under the keys "pid" and "name"; no transition extras
            // are set, so both views get empty transition names.
            val intent = Intent(context, ProductControlActivity::class.java)
            val bundle = Bundle()
            bundle.putString("pid", pid)
            bundle.putString("name", name)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         * 启动详情页，有共享元素动画
         * @param context 上下文
         * @param imageView 需要共享的 ImageView
         * @param textView 需要共享的 TextView
         */
        fun startWithTransitions(
            context: Context, imageView: ImageView, textView: TextView
        ) {
            // No pid extra is set here, so `initView` always takes the in-use-device lookup path.
            val intent = Intent(context, ProductControlActivity::class.java)
            intent.putExtra("image_transition", imageView.transitionName)
            intent.putExtra("text_transition", textView.transitionName)

            // `context` must be an `AppCompatActivity`, since it is cast here.
            val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as AppCompatActivity,
                Pair(imageView, imageView.transitionName),
                Pair(textView, textView.transitionName)
            )

            context.startActivity(intent, activityOptions.toBundle())
        }
    }

    @SuppressLint("SetTextI18n", "MissingPermission")
    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra becomes "", which also makes the back handler skip its text reset.
        val imageTransition = intent.getStringExtra("image_transition") ?: ""
        val textTransition = intent.getStringExtra("text_transition") ?: ""

        // 设置 transition names
        binding.ifvPhoto.transitionName = imageTransition
        binding.tvName.transitionName = textTransition
        
        // 启动共享元素动画
        startPostponedEnterTransition()

        // 计算图片宽度（屏幕宽度减去左右边距）
        val width = ScreenUtils.getScreenWidth() - 2 * resources.getDimensionPixelSize(R.dimen.dp_20)
        // Width is the screen width minus 20dp per side; for example, a 1080px screen with `dp_20`
        // at 60px gives 960px.
        binding.ivControlsPhoto.layoutParams.width = width
        var specId: String
        var specName: String
        // Both branches assign both vars so they are definitely assigned; with no extras the empty
        // pid selects the lookup path below.
        intent?.extras?.let { extras ->
            specId = extras.getString("pid", "")
            specName = extras.getString("name", "")
        } ?: let {
            specId = ""
            specName = ""
        }
        LogUtils.v("specId:$specId,specName:$specName")
        // Clicks within 200 ms of the last one are ignored.
        ClickUtils.setDebouncedClickListener(binding.mbBack, 200L) { v ->
            // 返回时恢复文本居左
            if (imageTransition.isNotEmpty()) {
                binding.tvName.text = getString(R.string.product_controls)
                binding.tvName.gravity = android.view.Gravity.START
            }
            
            lifecycleScope.launch {
                // Back is dispatched 100 ms after the click, after the title change above.
                delay(100)
                onBackPressedDispatcher.onBackPressed()
            }
        }
        if (specId.isNotEmpty()) {
            ImageViewKt.loadImage(binding.ivControlsPhoto, 
                this@ProductControlActivity,
                DeviceImageResolver.INSTANCE.resolveControlsImage(specId, specName, null)
            )
            binding.tvName.text = "$specName\n${getString(R.string.default_controls)}"
        } else {
            lifecycleScope.launch {
                // A throw from `getUsingDevice` is caught here, so neither callback branch runs
                // and the image and title stay unset.
                runCatching {
                    withContext(Dispatchers.IO) {
                        // 获取当前使用中的设备
                        DeviceStore.getUsingDevice()
                    }
                }.onSuccess {
                    if (it != null) {
                        LogUtils.v("正在使用中的设备:${it.deviceName},pid:${it.pid},vid:${it.vid}")
                        ImageViewKt.loadImage(binding.ivControlsPhoto, 
                            this@ProductControlActivity,
                            DeviceImageResolver.INSTANCE.resolveControlsImage(it.pid, it.deviceName ?: "", it.vid)
                        )
                        binding.tvName.text = "${it.deviceName}\n${getString(R.string.default_controls)}"
                    } else {
                        LogUtils.v("正在使用中的设备为空,所以Control Guide只能通过名字进行全匹配")
                        // 如果当前使用中的设备为空，则根据名字进行全匹配，匹配不到则不显示
                        if (!BlePermissionUtil.isConnectPermissionGranted()) return@onSuccess
                        // 获取系统已连接的设备
                        val connectedBtDeviceList =
                            BluetoothUtil.getSystemConnectedBtDeviceList(this@ProductControlActivity)
                                ?: return@onSuccess
                        // Keeps connected devices whose name (null treated as "") is a key in the
                        // name map; only the first match is shown, and no match leaves the view
                        // empty.
                        val controlsDeviceList =
                            connectedBtDeviceList.filter { DeviceImageResolver.INSTANCE.getControlsImageByName().containsKey(it.name ?: "") }
                        controlsDeviceList.firstOrNull()?.let { device ->
                            val name = device.name
                            if (name.isNotEmpty()) {
                                ImageViewKt.loadImage(binding.ivControlsPhoto, this@ProductControlActivity, DeviceImageResolver.INSTANCE.getImageResByName(name))
                                binding.tvName.text = "${device.name}\n${getString(R.string.default_controls)}"
                            }
                        }
                    }
                }
            }
        }

        // 埋点统计
        AnalyticsTracker.INSTANCE.trackScreen(this@ProductControlActivity, ProductControlActivity::class.java, null, null)
    }
}
