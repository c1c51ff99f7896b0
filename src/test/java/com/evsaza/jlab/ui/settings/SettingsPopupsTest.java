package com.evsaza.jlab.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.LanguageUtils;
import com.evsaza.jlab.utils.DevelopVersionCheckPopup;
import com.jlab.app.R;
import com.realsil.sdk.bbpro.language.LanguageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsPopupsTest {

    /** Picking French and confirming applies the French locale to the app and keeps the choice. */
    @Test
    public void languagePickerAppliesAndKeepsTheChoice() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LanguageChangePopup popup = LanguageChangePopup.Companion.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker picker = popup.findViewById(R.id.number_picker);
        assertEquals(11, picker.getMaxValue());
        picker.setValue(1);
        popup.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, LanguageHelper.getSavedLanguage());
        assertEquals(Locale.FRANCE, LanguageUtils.getAppliedLanguage());
        assertEquals("fr", activity.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** A wrong password is refused and shows no hosts; the right one shows both server hosts. */
    @Test
    public void developerCheckRefusesAWrongPassword() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        DevelopVersionCheckPopup popup = DevelopVersionCheckPopup.Companion.create(activity, ok -> {
            results.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        EditText password = popup.findViewById(R.id.aet_password);
        TextView hosts = popup.findViewById(R.id.tv_host_address);

        password.setText("123456");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertEquals("", hosts.getText().toString());
        assertFalse(popup.w());

        popup = DevelopVersionCheckPopup.Companion.create(activity, ok -> {
            results.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        password = popup.findViewById(R.id.aet_password);
        password.setText("789789");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of(false, true), results);
        String shown = ((TextView) popup.findViewById(R.id.tv_host_address)).getText().toString();
        assertTrue(shown, shown.startsWith("Server1:\n") && shown.contains("Server2:\n"));
        assertTrue(popup.w());
    }
}
