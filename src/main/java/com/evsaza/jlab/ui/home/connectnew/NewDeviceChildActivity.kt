/*
 * Screen that hosts one model-list fragment for a device type passed in the intent, and closes
 * itself when a FinishAddingActEvent is posted on the event bus. It registers with the bus in
 * initView and unregisters in onDestroy.
 */
package com.evsaza.jlab.ui.home.connectnew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.zennelia.base.base.BaseActivity
import com.evsaza.jlab.databinding.NewDeviceEarbudsActivityBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The model list of one device type, opened from the type chooser. Closes when a device has been added. */
class NewDeviceChildActivity : BaseActivity<NewDeviceEarbudsActivityBinding>() {

    companion object {
        private const val KEY_TYPE = "deviceType"

        fun start(context: Context, deviceType: Int) {
            context.startActivity(Intent(context, NewDeviceChildActivity::class.java).putExtra(KEY_TYPE, deviceType))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Skipped on recreation, where the fragment manager restores the fragment itself; adding
        // it again would stack a second one. A missing extra gives type 1.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(
                binding.rootFrame.id,
                NewDeviceEarbudsFragment.newInstance(false, intent.getIntExtra(KEY_TYPE, 1))
            ).commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishAdding(event: FinishAddingActEvent) = finish()

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
