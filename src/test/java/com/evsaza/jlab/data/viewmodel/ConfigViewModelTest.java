/*
 * Runs ConfigViewModel against a JlabApiServer that is started before each test and stopped after
 * it. The feedback result and error LiveData are watched with forever-observers that collect into
 * lists. The test sends feedback with an empty e-mail and expects exactly one error with code 400,
 * nothing recorded by the server, and no sent result.
 */
package com.evsaza.jlab.data.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zennelia.base.http.ApiException;

import com.evsaza.jlab.server.JlabApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigViewModelTest {
    private JlabApiServer server;

    @Before
    public void startServer() throws Exception {
        server = JlabApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the list gets a value, for at most 20 s, and returns quietly on
     * timeout or interrupt, leaving the assertions to report a failure.
     */
    private static void await(List<?> values) {
        long until = System.currentTimeMillis() + 20000;
        while (values.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Feedback with an empty e-mail is refused by the API and reported as an error, not as sent (SettingsTabTest sends a filled form). */
    @Test
    public void feedbackWithAnEmptyEmailIsRefused() {
        ConfigViewModel model = new ConfigViewModel();
        List<Object> sent = new ArrayList<>();
        List<ApiException> errors = new ArrayList<>();
        model.getFeedbackResult().observeForever(sent::add);
        model.getFeedbackError().observeForever(errors::add);

        // The third argument is the e-mail, left empty here.
        model.sendFeedbackEmail("Ada", "Lovelace", "", "Return", "Hello", null);
        await(errors);
        assertEquals(1, errors.size());
        assertEquals(400, errors.get(0).getErrorCode());
        // The server's received list stays empty for a refused request.
        assertEquals(0, server.received.size());
        assertEquals(0, sent.size());
    }
}
