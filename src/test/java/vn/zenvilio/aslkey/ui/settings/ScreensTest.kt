package vn.zenvilio.aslkey.ui.settings

import android.view.LayoutInflater
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.databinding.ActivityMacroBinding
import vn.zenvilio.aslkey.databinding.ActivitySettingsBinding
import vn.zenvilio.aslkey.databinding.ActivitySetupBinding
import vn.zenvilio.aslkey.databinding.ActivityThemeSettingsBinding
import vn.zenvilio.aslkey.databinding.ActivityTypingSettingsBinding
import vn.zenvilio.aslkey.databinding.DialogAddMacroBinding
import vn.zenvilio.aslkey.databinding.ItemMacroBinding

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun eachBindingInflatesItsLayout() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.Theme_ASLKey)
        val inflater = LayoutInflater.from(context)
        assertNotNull(ActivitySetupBinding.inflate(inflater).tvStep2Sub)
        assertNotNull(ActivitySettingsBinding.inflate(inflater).etTestTypingSettings)
        assertNotNull(ActivityTypingSettingsBinding.inflate(inflater).swSpellCheck)
        assertNotNull(ActivityThemeSettingsBinding.inflate(inflater).tvThemeSunsetTitle)
        assertNotNull(ActivityMacroBinding.inflate(inflater).rvMacros)
        assertNotNull(DialogAddMacroBinding.inflate(inflater).etMacroValue)
        assertNotNull(ItemMacroBinding.inflate(inflater).btnDeleteMacro)
    }

    @Test
    fun setupWizardShowsStatus() {
        val activity = Robolectric.buildActivity(SetupWizardActivity::class.java).setup().get()
        assertEquals("Bật ➔", activity.findViewById<TextView>(R.id.tv_step1_badge).text.toString())
    }
}
