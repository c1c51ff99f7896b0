/*
 * Checks DevelopVersionCheckPopup when the accepted password arrives through its field with the
 * Done action. The popup must report true to its callback exactly once and then stay open, showing
 * the server hosts. The callback is a Kotlin function type, so the Java lambda returns Unit.
 */
package com.evsaza.jlab.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evsaza.jlab.Start;
import com.evsaza.jlab.utils.DevelopVersionCheckPopup;
import com.jlab.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsPopupsTest {
    @After
    public void closeScreens() {
        Start.INSTANCE.close();
    }

    /** The right password passes and shows both server hosts (SettingsTabTest covers a wrong one). */
    @Test
    public void developerCheckAcceptsTheRightPassword() {
        AppCompatActivity activity = Start.INSTANCE.open(AppCompatActivity.class);
        List<Boolean> results = new ArrayList<>();
        DevelopVersionCheckPopup popup = DevelopVersionCheckPopup.Companion.create(activity, ok -> {
            results.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = popup.findViewById(R.id.aet_password);
        password.setText("789789");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The list must hold a single true: a second call, or a false result, would change it.
        assertEquals(List.of(true), results);
        String shown = ((TextView) popup.findViewById(R.id.tv_host_address)).getText().toString();
        // The shown text is passed as the message, so a failure prints what the popup displayed.
        assertTrue(shown, shown.startsWith("Server1:\n") && shown.contains("Server2:\n"));
        // On success the popup stays up, so the host text is read from a visible popup.
        assertTrue(popup.isShowing());
    }
}
