/*
 * Robolectric tests that start the app, switch MainActivity to its settings tab and follow each
 * entry into the screens, popups and requests it leads to. Each test gets a fresh local
 * JlabApiServer, which records what the feedback form posts, and tearDown stops it and resets the
 * device, preference and night-mode state a test may leave behind. Taps go through click, which
 * clears the click debounce and lets posted work run. next reads the intent the last tap started
 * and checks its target class, and open then starts that activity. find and hasText walk the view
 * tree, so popups and rows are located by type or by their exact text.
 */
package com.evsaza.jlab.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import cn.zennelia.base.widget.ConfirmPopup
import cn.zennelia.base.widget.LoadingPopup
import com.blankj.utilcode.util.SPUtils
import com.evsaza.jlab.LinkedDeviceShadow
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.NavTabChangeEvent
import com.evsaza.jlab.SplashActivity
import com.evsaza.jlab.Start
import com.evsaza.jlab.touch
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.awha.ui.VideoGuideActivity
import com.evsaza.jlab.platform.awha.ui.VideoGuideDetailActivity
import com.evsaza.jlab.server.JlabApiServer
import com.evsaza.jlab.ui.settings.LanguageChangePopup
import com.evsaza.jlab.ui.troubleshooting.ContactHomeActivity
import com.evsaza.jlab.ui.troubleshooting.FeedbackTypePopup
import com.evsaza.jlab.ui.troubleshooting.SendFeedbackEmailActivity
import com.evsaza.jlab.ui.troubleshooting.WebViewActivity
import com.evsaza.jlab.utils.DevelopVersionCheckPopup
import com.evsaza.jlab.widget.NavigationBar
import com.evsaza.jlab.widget.sn.SNButtonViewJL
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.standin.JlStandInDevice
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.ad.HelpLinks
import com.realsil.sdk.bbpro.view.ClickUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each job of the settings tab, from the app's start, on the tab as MainActivity hosts it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LinkedDeviceShadow::class])
class SettingsTabTest {
    /**
     * Created anew in setUp; feedback tests read its received list of path and JSON body pairs.
     */
    private lateinit var server: JlabApiServer

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, so tests never clash over a fixed one.
        server = JlabApiServer.start(0)
        Start.phone(paired = false)
    }

    @After
    fun tearDown() {
        Start.close()
        server.stop()
        JlStandInDevice.all().forEach { RCSPController.getInstance().disconnectDevice(BluetoothUtil.getRemoteDevice(it.edrAddr)) }
        JlStandInDevice.clear()
        // The language, theme and device in use outlive Robolectric's app in utilcode's and AppCompat's statics.
        listOf("Language", "Utils", "using_device").forEach { SPUtils.getInstance(it).clear() }
        // The dark mode test sets MODE_NIGHT_YES through a static, which would otherwise carry
        // into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Index 2 of NavTabChangeEvent is the tab these tests treat as settings; the settle gives the
     * tab's views time to appear.
     */
    private fun settingsTab(): MainActivity = Start.launch().also {
        it.onHandNavTabChangeEvent(NavTabChangeEvent(2))
        Start.settle(500)
    }

    /**
     * Clearing ClickUtils.lastClickTime makes every tap count, even when two taps come within the
     * debounce window.
     */
    private fun click(view: View) {
        ClickUtils.lastClickTime = 0
        view.performClick()
        Start.settle(300)
    }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call checks the next
     * activity started from that activity.
     */
    private fun next(from: Activity, expected: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(expected.name, it.component?.className) }

    private fun <T : Activity> open(intent: Intent, type: Class<T>): T =
        Start.open(type, intent).also { Start.settle(300) }

    /**
     * Depth first: the view itself if it has the type, else the first match among its children in
     * order, else null.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    private inline fun <reified T : View> View.find(): T? = find(T::class.java)

    /**
     * contentEquals compares characters, so a TextView holding a styled CharSequence still matches
     * a plain String.
     */
    private fun View.hasText(text: String): Boolean = when (this) {
        is TextView -> text.contentEquals(this.text)
        is ViewGroup -> (0 until childCount).any { getChildAt(it).hasText(text) }
        else -> false
    }

    @Test
    fun helpRegistrationLegalAndContactPagesOpenWithTheirAddresses() {
        val main = settingsTab()
        click(main.findViewById(R.id.mb_troubleshooting))
        // The troubleshooting and registration entries pass their address as the url extra of
        // WebViewActivity.
        assertEquals("https://help.brand.example/", next(main, WebViewActivity::class.java).getStringExtra("url"))
        click(main.findViewById(R.id.mb_device_registration))
        assertEquals(HelpLinks.INSTANCE.getRegisterUrl(), next(main, WebViewActivity::class.java).getStringExtra("url"))

        click(main.findViewById(R.id.mb_legal))
        val legal = open(next(main, LegalActivity::class.java), LegalActivity::class.java)
        click(legal.findViewById(R.id.mb_agreement))
        val eula = open(next(legal, WebViewActivity::class.java), WebViewActivity::class.java)
        // The EULA page is checked by the address its WebView last loaded, which works only
        // because the activity was actually opened first.
        assertEquals("http://app-prod.company.example:8080/html/EULA.html",
            shadowOf(eula.agentWeb!!.webCreator.webView).lastLoadedUrl)
        click(legal.findViewById(R.id.mb_policy))
        assertEquals("https://www.company.example/policies/privacy-policy",
            next(legal, WebViewActivity::class.java).getStringExtra("url"))

        click(main.findViewById(R.id.mb_contact))
        val contact = open(next(main, ContactHomeActivity::class.java), ContactHomeActivity::class.java)
        click(contact.findViewById(R.id.mb_contact_webpage))
        assertEquals(HelpLinks.INSTANCE.getContactUrl(), next(contact, WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun videoGuideOpensTheHearingAidGuideWhichLeadsToItsPages() {
        val main = settingsTab()
        click(main.findViewById(R.id.mb_video_guide))
        val guide = open(next(main, VideoGuideActivity::class.java), VideoGuideActivity::class.java)
        click(guide.findViewById(R.id.mb_ready))
        val detail = open(next(guide, VideoGuideDetailActivity::class.java), VideoGuideDetailActivity::class.java)
        Start.settle(200)
        // The guide detail counts as working when its pager has at least one page and the ready
        // button exists.
        assertTrue(detail.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).adapter!!.itemCount > 0)
        assertNotNull(detail.findViewById<View>(R.id.mb_ready_to_use))
    }

    private fun languagePopup(main: MainActivity): LanguageChangePopup {
        click(main.findViewById(R.id.mb_language))
        // The popup attaches to MainActivity's decor view; the !! fails the test if it never
        // appears.
        return main.window.decorView.find<LanguageChangePopup>()!!
    }

    @Test
    fun languagePickerRelaunchesTheAppInThatLanguageAndKeepsIt() {
        // Picker row 1 is the second language; confirming restarts the app through SplashActivity
        // from the application context, so the application's shadow holds that intent and the
        // activity's does not.
        var popup = languagePopup(settingsTab())
        popup.findViewById<NumberPicker>(R.id.number_picker).value = 1
        click(popup.findViewById(R.id.tv_confirm))
        assertEquals(SplashActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)

        // A fresh launch shows the French label, the picker starts at the saved row 1, and
        // choosing row 0 brings the English label back.
        val french = settingsTab()
        assertTrue(french.window.decorView.hasText("Appareils"))
        popup = languagePopup(french)
        val picker = popup.findViewById<NumberPicker>(R.id.number_picker)
        assertEquals(1, picker.value)
        // The first EditText found inside the NumberPicker is the one showing the selected value.
        assertEquals("Français", picker.find<EditText>()!!.text.toString()) // the wheel's centre row
        picker.value = 0
        click(popup.findViewById(R.id.tv_confirm))
        assertTrue(settingsTab().window.decorView.hasText("Devices"))
    }

    @Test
    fun darkModeSwitchChangesTheThemeAndKeepsIt() {
        val main = settingsTab()
        val switch = main.findViewById<CompoundButton>(R.id.msm_dark_mode)
        assertFalse(switch.isChecked)
        click(switch)
        Start.settle(1000)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A new start, with the phone in day mode: the splash restores the saved night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The notnight qualifier leaves the saved setting as the only source of night mode on this
        // second launch.
        RuntimeEnvironment.setQualifiers("notnight")
        val again = settingsTab()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(again.findViewById<CompoundButton>(R.id.msm_dark_mode).isChecked)
        // The bottom bar darkens with its words, which night mode turns white
        val bar = again.findViewById<NavigationBar>(R.id.navigation).binding.root.background as ColorDrawable
        // With night mode the bar's colour no longer equals the default text colour.
        assertNotEquals(again.getColor(R.color.default_text_color), bar.color)
    }

    @Test
    fun tenTapsOnTheVersionOpenTheDeveloperCheckWhichRefusesAWrongPassword() {
        val main = settingsTab()
        val version = main.findViewById<View>(R.id.tv_version)
        // Nine taps straight after each other, with no settle in between, must not open the check;
        // the tenth does.
        repeat(9) { version.performClick() }
        Start.settle(300)
        assertNull(main.window.decorView.find<DevelopVersionCheckPopup>())
        version.performClick()
        Start.settle(300)
        val check = main.window.decorView.find<DevelopVersionCheckPopup>()!!
        val password = check.findViewById<EditText>(R.id.aet_password)
        // A width above zero shows the fields were laid out, not merely inflated.
        assertTrue(password.width > 0 && check.findViewById<View>(R.id.tv_host_address).width > 0)
        // The IME done action submits the password; a wrong one leaves the host address empty and
        // closes the popup.
        password.setText("123456")
        password.onEditorAction(EditorInfo.IME_ACTION_DONE)
        Start.settle(500)
        assertEquals("", check.findViewById<TextView>(R.id.tv_host_address).text.toString())
        assertNull(main.window.decorView.find<DevelopVersionCheckPopup>())
    }

    /** The feedback form, reached from the tab through Contact, filled but for the e-mail. */
    private fun feedbackForm(type: String): SendFeedbackEmailActivity {
        val main = settingsTab()
        click(main.findViewById(R.id.mb_contact))
        val contact = open(next(main, ContactHomeActivity::class.java), ContactHomeActivity::class.java)
        click(contact.findViewById(R.id.mb_contact_form))
        val form = open(next(contact, SendFeedbackEmailActivity::class.java), SendFeedbackEmailActivity::class.java)
        form.findViewById<EditText>(R.id.aet_first_name).setText("Ada")
        form.findViewById<EditText>(R.id.aet_last_name).setText("Lovelace")
        form.findViewById<EditText>(R.id.aet_message).setText("The left bud is quiet.")
        click(form.findViewById(R.id.mb_request_type))
        val types = form.window.decorView.find<FeedbackTypePopup>()!!.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until types.childCount).map { types.getChildAt(it) }.single { it.hasText(type) }.performClick()
        Start.settle(300)
        return form
    }

    @Test
    fun feedbackFormPostsItsFieldsAndRefusesAnEmptyEmail() {
        val type = RuntimeEnvironment.getApplication().getString(R.string.request_type_troubleshooting_help)
        val form = feedbackForm(type)
        assertEquals(type, form.findViewById<TextView>(R.id.mb_request_type).text.toString())
        val send = form.findViewById<View>(R.id.mb_send)
        // Send stays disabled while the e-mail is empty, and clicking a disabled view runs no
        // listener, so nothing reaches the server.
        assertFalse(send.isEnabled)
        click(send)
        Start.settle(1000)
        assertTrue(server.received.isEmpty())

        form.findViewById<EditText>(R.id.aet_email).setText("ada@mail.example")
        assertTrue(send.isEnabled)
        click(send)
        // The request runs off the main thread, so the test polls for the success message for up
        // to 20 s of real time.
        val until = System.currentTimeMillis() + 20000
        while (!form.window.decorView.hasText(form.getString(R.string.message_sent_successfully)) &&
            System.currentTimeMillis() < until) Start.settle(100)
        // single requires exactly one request; the pair is the request path and its parsed JSON
        // body.
        val (path, body) = server.received.single()
        assertEquals(JlabApiServer.FEEDBACK, path)
        assertEquals("ada@mail.example", body["emailAddress"].asString)
        assertEquals("Ada", body["firstName"].asString)
        assertEquals(type, body["type"].asString)
        assertEquals("The left bud is quiet.", body["message"].asString)
        assertTrue(form.window.decorView.hasText(form.getString(R.string.message_sent_successfully)))
        // Confirming the success popup finishes the form.
        form.window.decorView.find<ConfirmPopup>()!!.findViewById<View>(R.id.tv_confirm).touch()
        Start.settle(500)
        assertTrue(form.isFinishing)
    }

    @Test
    fun feedbackThatCannotReachTheServerIsReportedAsFailed() {
        val form = feedbackForm(RuntimeEnvironment.getApplication().getString(R.string.request_type_troubleshooting_help))
        // The socket is bound to a free port and closed again at once, leaving a port where
        // nothing listens, so the connection is refused.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        // The address is changed after the form is built, so the test relies on the form reading
        // it only when sending.
        System.setProperty("jlab.api.baseUrl", "http://127.0.0.1:$closed")
        form.findViewById<EditText>(R.id.aet_email).setText("ada@mail.example")
        click(form.findViewById(R.id.mb_send))
        val failed = form.getString(R.string.feedback_failed)
        val until = System.currentTimeMillis() + 20000
        // The failure appears as a toast, found by its text inside the latest toast's view.
        fun shown() = org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.hasText(failed) == true
        while (!shown() && System.currentTimeMillis() < until) Start.settle(100)
        assertTrue(shown())
        assertFalse(form.window.decorView.hasText(form.getString(R.string.message_sent_successfully)))
    }

    @Test
    fun feedbackShowsTheLoadingMessageWhileTheServerHasNotAnswered() {
        val form = feedbackForm(RuntimeEnvironment.getApplication().getString(R.string.request_type_troubleshooting_help))
        // The socket stays open for the whole block and never answers, so the request stays
        // pending and the loading popup stays up.
        java.net.ServerSocket(0).use { silent ->
            System.setProperty("jlab.api.baseUrl", "http://127.0.0.1:${silent.localPort}")
            form.findViewById<EditText>(R.id.aet_email).setText("ada@mail.example")
            click(form.findViewById(R.id.mb_send))
            Start.settle(500)
            val loading = form.window.decorView.find<LoadingPopup>()!!.findViewById<TextView>(R.id.tv_content)
            assertEquals(form.getString(R.string.global_loading), loading.text.toString())
            assertTrue(loading.width > 0)
        }
    }

    @Test
    fun serialNumberButtonShowsTheConnectedDevicesNumber() {
        val edr = "11:22:33:44:55:66"
        JlStandInDevice.clear()
        val device = JlStandInDevice.add(JlStandInDevice("JLab Go Air Sport", edr, "11:22:33:44:55:77", 54))
        RCSPController.getInstance().connectDevice(BluetoothUtil.getRemoteDevice(edr), 1)
        DeviceStore.saveUsingDevice(DeviceInfo.createDefault().apply { edrAddress = edr; pid = "54" })

        val main = settingsTab()
        val snArea = main.findViewById<ViewGroup>(R.id.ll_sn_code)
        // The tab reads the device in use on an IO thread before it adds the button, which then asks the earbud.
        val until = System.currentTimeMillis() + 20000
        while (snArea.find<SNButtonViewJL>()?.snCode != device.serialNumber && System.currentTimeMillis() < until) Start.settle(100)
        assertEquals(View.VISIBLE, snArea.visibility)
        val button = snArea.find<SNButtonViewJL>()
        assertNotNull(button)
        click(button!!.findViewById(R.id.mb_device_sn))
        // The shown text is the two labels joined by a space, then a colon, a line break and the
        // serial number.
        val label = main.getString(R.string.device_s_n) + " " + main.getString(R.string.tracking_code)
        assertTrue(main.window.decorView.hasText("$label:\n${device.serialNumber}"))
    }

    @Test
    fun contactScreenCopiesTheSupportAddressAndDialsTheHelpLine() {
        val main = settingsTab()
        click(main.findViewById(R.id.mb_contact))
        val contact = open(next(main, ContactHomeActivity::class.java), ContactHomeActivity::class.java)
        click(contact.findViewById(R.id.mb_contact_email))
        val clipboard = contact.getSystemService(ClipboardManager::class.java)
        // Tapping the e-mail entry puts the support address on the clipboard as the first item of
        // the primary clip.
        assertEquals("support@contact.example", clipboard.primaryClip!!.getItemAt(0).text.toString())
        click(contact.findViewById(R.id.mb_contact_phone))
        // The dial intent is read from the application's shadow rather than the contact
        // activity's.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:1-555-555-0100", dial.data.toString())
    }
}
