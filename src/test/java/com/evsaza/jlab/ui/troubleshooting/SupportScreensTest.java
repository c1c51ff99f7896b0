/*
 * Tests the help and support screens against a JlabApiServer started for each test. It covers
 * WebViewActivity's address handling, the registration form's post and the troubleshooting
 * screen's buttons. Form posts run on a background thread and land in server.received, so
 * awaitPosts idles the main looper while it polls that list. Buttons are pressed through click,
 * which first clears ClickUtils' shared debounce. Each started activity is read back from
 * Robolectric's shadow of the screen.
 */
package com.evsaza.jlab.ui.troubleshooting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evsaza.jlab.Start;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.server.JlabApiServer;
import com.google.gson.JsonObject;
import com.realsil.sdk.bbpro.ad.DeviceStore;
import com.realsil.sdk.bbpro.ad.HelpLinks;
import com.realsil.sdk.bbpro.view.ClickUtils;
import com.jlab.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    /**
     * Each entry in received pairs a post's key, which is compared with JlabApiServer.REGISTER,
     * with its JSON body.
     */
    private JlabApiServer server;

    @Before
    public void startServer() throws Exception {
        server = JlabApiServer.start(0);
        // utilcode's SPUtils keeps an earlier test's device in use across Robolectric's tests: start from none.
        DeviceStore.INSTANCE.clearUsingDevice();
    }

    @After
    public void stopServer() {
        Start.INSTANCE.close();
        server.stop();
    }

    /** Runs the main looper until the server holds n posts (the request runs on a background thread). */
    private void awaitPosts(int n) {
        // Waits at most 20 s of wall time. On timeout or interrupt it returns quietly, so the
        // caller's own size check is what fails; the interrupt flag is not set again.
        long until = System.currentTimeMillis() + 20000;
        while (server.received.size() < n && System.currentTimeMillis() < until) {
            // Idling each round lets the request's main-thread callbacks run, and the 50 ms sleep
            // gives the background thread time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static WebView webViewOf(Intent intent) {
        WebViewActivity page = Start.INSTANCE.open(WebViewActivity.class, intent);
        // Reaches the WebView through the activity's agentWeb field, so the last loaded URL can be
        // read from Robolectric's shadow.
        return page.agentWeb.getWebCreator().getWebView();
    }

    /** A page opens in the app's WebView at its address; an address that is not http(s) loads nothing. */
    @Test
    public void webPageOpensAtItsAddress() {
        AppCompatActivity host = Start.INSTANCE.open(AppCompatActivity.class);
        // From Java this default-argument form needs a mask and a trailing null. Mask 8 sets bit
        // 3, so the fourth argument, the null, takes its default.
        WebViewActivity.Companion.startDefault(WebViewActivity.Companion, host, "Help", "https://help.example/", null, 8, null);
        // getNextStartedActivity removes the intent it returns, so that intent is taken once and
        // then opened as the real page.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://help.example/", shadowOf(webViewOf(started)).getLastLoadedUrl());

        Intent other = new Intent(host, WebViewActivity.class).putExtra("url", "file:///etc/hosts");
        // This intent is built by hand with a "url" extra, so WebViewActivity itself must refuse
        // the file address. An empty last URL means no load was made.
        assertEquals("", shadowOf(webViewOf(other)).getLastLoadedUrl());
    }

    /** The registration form posts its fields, with the product's name, to the API server. */
    @Test
    public void registrationFormPostsItsFields() {
        Intent intent = new Intent().putExtra("name", "Go Air Pop");
        DeviceRegistrationActivity screen = Start.INSTANCE.open(DeviceRegistrationActivity.class, intent);
        ((EditText) screen.findViewById(R.id.aet_first_name)).setText("Ada");
        ((EditText) screen.findViewById(R.id.aet_last_name)).setText("Lovelace");
        ((EditText) screen.findViewById(R.id.aet_email)).setText("ada@mail.example");
        ((EditText) screen.findViewById(R.id.aet_where)).setText("Store");
        ((EditText) screen.findViewById(R.id.aet_when)).setText("2024-05-01");
        // The button must already be enabled once the fields hold text, or the click would do
        // nothing.
        assertTrue(screen.findViewById(R.id.mb_subscribe).isEnabled());
        click(screen.findViewById(R.id.mb_subscribe));

        awaitPosts(1);
        // awaitPosts can return on timeout, so the count is asserted here: exactly one post.
        assertEquals(1, server.received.size());
        Map.Entry<String, JsonObject> post = server.received.get(0);
        assertEquals(JlabApiServer.REGISTER, post.getKey());
        JsonObject body = post.getValue();
        // deviceName comes from the intent's "name" extra, not from a field.
        assertEquals("Go Air Pop", body.get("deviceName").getAsString());
        assertEquals("Ada", body.get("firstName").getAsString());
        assertEquals("ada@mail.example", body.get("emailAddress").getAsString());
        assertEquals("Store", body.get("buyPlace").getAsString());
        assertEquals("2024-05-01", body.get("buyTime").getAsString());
    }

    private static void click(View button) {
        ClickUtils.lastClickTime = 0; // the screen's buttons share one 200 ms debounce
        button.performClick();
    }

    /** With no device in use the troubleshooting screen hides the header and opens its help pages and the contact screen. */
    @Test
    public void troubleshootingScreenOpensItsPages() {
        TroubleshootingActivity screen = Start.INSTANCE.open(TroubleshootingActivity.class);
        // @Before cleared the device in use, so this is the no-device case.
        assertEquals(View.GONE, screen.findViewById(R.id.deviceHeaderView).getVisibility());
        click(screen.findViewById(R.id.mb_setup_video));
        // The expected URL is computed with the same HelpLinks call and "0", so it follows
        // whatever address HelpLinks yields.
        assertEquals(HelpLinks.INSTANCE.getSetupLinkUrl("0"), shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        click(screen.findViewById(R.id.mb_device_support));
        // Each getNextStartedActivity takes the intent from the click just before it, so the three
        // checks cannot see each other's intents.
        assertEquals("https://help.example/", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
        click(screen.findViewById(R.id.mb_contact));
        assertEquals(ContactHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The how-to-pair button shows only for the Epic Lab Edition (pid 2036) in use, and opens its help page. */
    @Test
    public void howToPairShowsForTheLabEditionOnly() {
        DeviceInfo device = DeviceInfo.Companion.createDefault();
        device.setPid("54");
        DeviceStore.INSTANCE.saveUsingDevice(device);
        // The same DeviceInfo is saved again after its pid changes, and a new screen is opened
        // after each save instead of reusing the first.
        assertEquals(View.GONE, Start.INSTANCE.open(TroubleshootingActivity.class).findViewById(R.id.mb_how_to_pair).getVisibility());
        device.setPid("2036");
        DeviceStore.INSTANCE.saveUsingDevice(device);
        TroubleshootingActivity screen = Start.INSTANCE.open(TroubleshootingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mb_how_to_pair).getVisibility());
        click(screen.findViewById(R.id.mb_how_to_pair));
        assertEquals("https://help.example/", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
