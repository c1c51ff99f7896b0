/*
 * Checks under Robolectric that the settings layout inflates through its generated binding, under
 * the app theme, and that its language button shows the "Language" string resource.
 */
package cn.zennelia.base;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.evsaza.jlab.databinding.SettingsFragmentBinding;
import com.jlab.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void bindingInflatesLayoutWithTextFromResources() {
        // The layout is inflated under the app's theme rather than the bare application, so
        // attributes the layout takes from the theme resolve.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_JLAB);
        SettingsFragmentBinding binding = SettingsFragmentBinding.inflate(LayoutInflater.from(context));
        // The id aapt gave the string is the one the first commit's R names.
        assertEquals(com.evsaza.language.R$string.language, R.string.language);
        // The label is read back as text from the view, so this passes only if the resource
        // reached the button through the binding.
        assertEquals("Language", binding.mbLanguage.getText().toString());
    }
}
