package com.evsaza.jlab.ui.home.connectnew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zennelia.base.base.BaseActivity
import com.evsaza.jlab.databinding.NewdeviceParentActivityBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Adding a device from the device list: the type chooser, then the model list of the chosen type.
 * Closes when a device has been added.
 */
class NewDeviceActivity : BaseActivity<NewdeviceParentActivityBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewDeviceActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.flContainer.id, NewDeviceTypeFragment.newInstance(true)).commit()
        }
    }

    /** Opens the model list of the chosen type (0 headphones, 1 earbuds, 3 speaker). */
    fun routeToEarbuds(deviceType: Int) {
        supportFragmentManager.beginTransaction()
            .replace(binding.flContainer.id, NewDeviceEarbudsFragment.newInstance(false, deviceType))
            .addToBackStack(null).commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishAdding(event: FinishAddingActEvent) = finish()

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
