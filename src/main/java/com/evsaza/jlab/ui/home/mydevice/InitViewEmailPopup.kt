/*
 * Shows the email popup and saves the email its callback returns.
 */
package com.evsaza.jlab.ui.home.mydevice

import com.evsaza.jlab.ui.popup.EmailPopup

suspend fun ControlFragment.showEmailPopupOnInit() {
    EmailPopup.show(requireContext()) { EmailPopup.saveEmail(it) }
}
