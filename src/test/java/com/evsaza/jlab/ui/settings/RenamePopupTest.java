/*
 * Drives RenamePopup's name field under Robolectric. The popup is shown over a plain activity and
 * the main looper is idled before its views are used. Text is set on the field and Done is sent
 * through the field itself. The callback records each name it accepts, so an empty list after Done
 * means the popup refused that name.
 */
package com.evsaza.jlab.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.evsaza.jlab.Start;
import com.jlab.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenamePopupTest {
    @After
    public void closeScreens() {
        Start.INSTANCE.close();
    }

    /** The name field holds 23 bytes for pids 1003/0805, an empty name is refused, Done renames. */
    @Test
    public void doneRenamesWithinTheDeviceByteLimit() {
        AppCompatActivity activity = Start.INSTANCE.open(AppCompatActivity.class);
        List<String> names = new ArrayList<>();
        // The lambda returns kotlin.Unit.INSTANCE because a Kotlin function type that returns Unit
        // must hand back that object when it is implemented from Java.
        RenamePopup popup = RenamePopup.Companion.show(activity, "JLab Go Air", "1003", name -> {
            names.add(name);
            return kotlin.Unit.INSTANCE;
        });
        // Idling runs the main looper's queued work before the field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = popup.findViewById(R.id.aet_name);
        assertEquals("JLab Go Air", field.getText().toString());

        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(names.isEmpty());

        field.setText("A name that is much longer than the limit");
        // The field caps the text as setText delivers it. The 41 ASCII characters are cut to their
        // first 23, and the callback then receives "A name that is much lon".
        assertEquals(23, field.getText().length());
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("A name that is much lon"), names);
    }

    /** An emoji that only half fits the byte limit is left out whole, not cut to a lone surrogate. */
    @Test
    public void emojiAtTheByteLimitIsDroppedWhole() {
        AppCompatActivity activity = Start.INSTANCE.open(AppCompatActivity.class);
        RenamePopup popup = RenamePopup.Companion.show(activity, "", "1003", name -> kotlin.Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = popup.findViewById(R.id.aet_name);
        field.setText("A name that is much \uD83D\uDE00");
        // The prefix is 20 one-byte characters, which leaves 3 bytes under the cap. The emoji's
        // surrogate pair needs 4 bytes in UTF-8, so neither half is kept.
        assertEquals("A name that is much ", field.getText().toString());
    }
}
