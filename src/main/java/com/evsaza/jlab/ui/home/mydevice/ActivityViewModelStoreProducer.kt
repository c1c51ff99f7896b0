/*
 * Returns a lambda giving the host activity's ViewModelStore; requireActivity runs only when it is
 * called.
 */
package com.evsaza.jlab.ui.home.mydevice

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

fun Fragment.activityViewModelStoreProducer(): () -> ViewModelStore = {
    requireActivity().viewModelStore
}
