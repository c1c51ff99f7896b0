/*
 * Returns a lazy CreationExtras supplier: the caller's producer if given, else the host activity's
 * defaults.
 */
package com.evsaza.jlab.ui.home.mydevice

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

fun Fragment.activityViewModelExtrasProducer(
    extrasProducer: (() -> CreationExtras)?
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: requireActivity().defaultViewModelCreationExtras
}
