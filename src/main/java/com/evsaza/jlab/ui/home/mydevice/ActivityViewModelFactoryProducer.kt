/*
 * Returns a lambda that gives the host activity's default ViewModel factory, looked up only when
 * called.
 */
package com.evsaza.jlab.ui.home.mydevice

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

fun Fragment.activityViewModelFactoryProducer(): () -> ViewModelProvider.Factory = {
    requireActivity().defaultViewModelProviderFactory
}
