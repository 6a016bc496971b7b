/*
 * Drives the app's setup wizard, settings hub, typing, theme and macro screens under Robolectric,
 * tapping their views and checking what they show, which screens they start and what ends up in
 * PreferencesHelper. Several tests then build a KeyboardDriver after the screen has saved its
 * settings and check that the typed text reflects those settings. The prefs field reads and writes
 * the same stored values as the screens, so each test either seeds values before opening a screen
 * or reads them after tapping.
 */
package vn.zenvilio.aslkey.ui.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import vn.zenvilio.aslkey.KeyboardDriver
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.databinding.ActivityMacroBinding
import vn.zenvilio.aslkey.databinding.ActivitySettingsBinding
import vn.zenvilio.aslkey.databinding.ActivitySetupBinding
import vn.zenvilio.aslkey.databinding.ActivityThemeSettingsBinding
import vn.zenvilio.aslkey.databinding.ActivityTypingSettingsBinding
import vn.zenvilio.aslkey.databinding.DialogAddMacroBinding
import vn.zenvilio.aslkey.databinding.ItemMacroBinding
import vn.zenvilio.aslkey.engine.InputType
import vn.zenvilio.aslkey.ui.keyboard.ASLKeyboardView
import vn.zenvilio.aslkey.utils.KeyboardTheme
import vn.zenvilio.aslkey.utils.PreferencesHelper
import vn.zenvilio.aslkey.utils.ThemeManager
import vn.zenvilio.aslkey.utils.VibrationLevel

/** The five screens, opened as Android opens them and tapped as a user taps them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesHelper(app)

    /**
     * setup() runs the activity through create, start, resume and visible, so its views exist and
     * have their listeners before anything is tapped.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Each call removes the oldest queued intent, so calls must come in the same order as the taps
     * that started the activities.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun eachBindingInflatesItsLayout() {
        // The inflater comes from an opened activity, so the layouts inflate with that activity's
        // theme.
        val inflater = LayoutInflater.from(open(SettingsActivity::class.java))
        assertNotNull(ActivitySetupBinding.inflate(inflater).tvStep2Sub)
        assertNotNull(ActivitySettingsBinding.inflate(inflater).etTestTypingSettings)
        assertNotNull(ActivityTypingSettingsBinding.inflate(inflater).swSpellCheck)
        assertNotNull(ActivityThemeSettingsBinding.inflate(inflater).tvThemeSunsetTitle)
        assertNotNull(ActivityMacroBinding.inflate(inflater).rvMacros)
        assertNotNull(DialogAddMacroBinding.inflate(inflater).etMacroValue)
        assertNotNull(ItemMacroBinding.inflate(inflater).btnDeleteMacro)
    }

    @Test
    fun setupWizardTellsWhetherTheKeyboardIsEnabledAndSelected() {
        var wizard = open(SetupWizardActivity::class.java)
        assertEquals("Bật ➔", wizard.text(R.id.tv_step1_badge))
        assertEquals("Chọn ➔", wizard.text(R.id.tv_step2_badge))
        assertTrue(wizard.text(R.id.tv_status).contains("Bước 1"))

        val imm = app.getSystemService(InputMethodManager::class.java)
        val ime = InputMethodInfo(app.packageName, "vn.zenvilio.aslkey.ime.ASLInputMethodService", "ASL Key", null)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(ime))
        // A new wizard is opened after each change to the enabled or default input method, and its
        // badges and status are read from that fresh setup pass.
        wizard = open(SetupWizardActivity::class.java)
        assertEquals("✓ Đã bật", wizard.text(R.id.tv_step1_badge))
        assertTrue(wizard.text(R.id.tv_status).contains("Bước 2"))

        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, ime.id)
        wizard = open(SetupWizardActivity::class.java)
        assertEquals("✓ Đang dùng", wizard.text(R.id.tv_step2_badge))
        assertTrue(wizard.text(R.id.tv_status).startsWith("✅"))
    }

    @Test
    fun setupWizardStepsOpenTheSystemScreensAndFinishOpensSettings() {
        val wizard = open(SetupWizardActivity::class.java)
        wizard.tap(R.id.card_step_1)
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted().action)
        wizard.tap(R.id.card_step_2)
        // Tapping step 2 must not raise any toast at all.
        assertNull(ShadowToast.getLatestToast())
        wizard.tap(R.id.btn_finish)
        assertEquals(ComponentName(app, SettingsActivity::class.java), nextStarted().component)
        // Finish must both start SettingsActivity and close the wizard.
        assertTrue(wizard.isFinishing)
    }

    @Test
    fun settingsShowsTheVersionAndOpensEachScreenAndTheWebsite() {
        val settings = open(SettingsActivity::class.java)
        assertTrue(settings.text(R.id.tv_current_version).contains("v1.2.3"))
        val screens = mapOf(
            R.id.btn_typing_settings to TypingSettingsActivity::class.java,
            R.id.btn_theme_settings to ThemeSettingsActivity::class.java,
            R.id.btn_macro_manager to MacroManagerActivity::class.java
        )
        // Each tap is followed at once by one nextStarted() call, so every started screen is
        // matched to the button just tapped.
        for ((button, screen) in screens) {
            settings.tap(button)
            assertEquals(ComponentName(app, screen), nextStarted().component)
        }
        settings.tap(R.id.btn_visit_website)
        val web = nextStarted()
        assertEquals(Intent.ACTION_VIEW, web.action)
        // Only the scheme of the website link is checked, not its host.
        assertEquals("https", web.data!!.scheme)
    }

    @Test
    fun typingSettingsShowAndSaveEachControlAndTheKeyboardObeys() {
        prefs.isSpellCheck = false
        val screen = open(TypingSettingsActivity::class.java)
        assertFalse(screen.findViewById<SwitchMaterial>(R.id.sw_spell_check).isChecked)
        assertTrue(screen.findViewById<SwitchMaterial>(R.id.sw_modern_orthography).isChecked)

        screen.tap(R.id.sw_spell_check)
        screen.tap(R.id.sw_modern_orthography)
        screen.tap(R.id.sw_auto_capitalization)
        screen.tap(R.id.sw_number_row)
        screen.tap(R.id.sw_key_popup)
        screen.tap(R.id.sw_sound)
        screen.tap(R.id.rb_vni)
        screen.tap(R.id.rb_vib_strong)
        assertTrue(prefs.isSpellCheck)
        assertFalse(prefs.isModernOrthography)
        assertFalse(prefs.isAutoCapitalization)
        assertTrue(prefs.isShowNumberRow)
        assertTrue(prefs.isShowKeyPopup)
        assertTrue(prefs.isSoundEnabled)
        assertEquals(InputType.VNI, prefs.inputType)
        assertEquals(VibrationLevel.STRONG, prefs.vibrationLevel)

        val vibrator = app.getSystemService(android.os.VibratorManager::class.java).defaultVibrator
        screen.tap(R.id.btn_test_vibration)
        // The shadow vibrator records the duration of the last vibration, and 21 ms is the value
        // expected with the strong level chosen.
        assertEquals(21L, shadowOf(vibrator).milliseconds)

        // Built after the taps, so it sees the saved settings: the first key is "1" because the
        // number row is now on.
        val kb = KeyboardDriver()
        assertEquals("1", kb.keys().first().model.primaryText)
        kb.type("hoa2 hoc2 tie6ng1 ")
        // With VNI and spell check on, "hoa2" gets its mark but "hoc2" ends up as plain "hoc".
        assertEquals("hoà hoc tiếng ", kb.text)

        // Switching to Telex and turning spell check off again lets "hocf" become "hòc" in the
        // second driver.
        screen.tap(R.id.rb_telex)
        screen.tap(R.id.sw_spell_check)
        screen.tap(R.id.btn_back)
        assertTrue(screen.isFinishing)
        val telex = KeyboardDriver()
        telex.type("hocf ")
        assertEquals("hòc ", telex.text)
    }

    @Test
    fun themeSettingsSaveTheThemeBordersAndHeightAndRedrawThePreview() {
        val screen = open(ThemeSettingsActivity::class.java)
        // Before any tap, the dark card carries the active badge.
        assertEquals("✓ Đang dùng", screen.text(R.id.tv_theme_dark_status))
        screen.tap(R.id.card_theme_ocean)
        assertEquals(KeyboardTheme.OCEAN, prefs.theme)
        val badges = listOf(
            R.id.tv_theme_cyber_hud_status, R.id.tv_theme_dark_status, R.id.tv_theme_light_status,
            R.id.tv_theme_peach_status, R.id.tv_theme_amoled_status, R.id.tv_theme_cyberpunk_status,
            R.id.tv_theme_ocean_status, R.id.tv_theme_sunset_status
        ).map { screen.text(it) }
        // Exactly one of the eight badges may start with the check mark after the ocean card is
        // tapped.
        assertEquals(listOf("✓ Đang dùng"), badges.filter { it.startsWith("✓") })
        assertEquals("✓ Đang dùng", screen.text(R.id.tv_theme_ocean_status))

        // The key borders switch starts on, so one tap stores false, and the tall option stores a
        // height ratio of 1.15.
        screen.tap(R.id.sw_key_borders)
        screen.tap(R.id.rb_height_tall)
        assertFalse(prefs.isShowKeyBorders)
        assertEquals(1.15f, prefs.keyboardHeightRatio)
        val preview = screen.findViewById<FrameLayout>(R.id.preview_container)
        // The preview container must hold a single keyboard view after the redraw.
        assertEquals(1, preview.childCount)
        val keyboard = preview.getChildAt(0) as ASLKeyboardView
        // The preview's background must equal the ocean theme's keyboard background from
        // ThemeManager.
        assertEquals(ThemeManager.getThemeColors(KeyboardTheme.OCEAN, false).keyboardBg, (keyboard.background as ColorDrawable).color)
    }

    @Test
    fun thePreviewShowsTheKeyPopupWhenItIsSet() {
        // The popup setting is stored before the screen is opened, so the preview keyboard is
        // built with it on.
        prefs.isShowKeyPopup = true
        val screen = open(ThemeSettingsActivity::class.java)
        val keyboard = screen.findViewById<FrameLayout>(R.id.preview_container).getChildAt(0) as ASLKeyboardView
        val row = keyboard.getChildAt(0) as android.view.ViewGroup
        val key = row.getChildAt(0)
        // x uses key.left, which is relative to the row, so it lands at the key's center only
        // while the row starts at the keyboard's left edge; y adds the row's top offset to half
        // the key height.
        val x = key.left + key.width / 2f
        val y = row.top + key.height / 2f
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // The popup must show while the finger is down and hide again on release.
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
    }

    @Test
    fun macroManagerListsAddsAndDeletesMacrosThatTheKeyboardUses() {
        val screen = open(MacroManagerActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_macros)
        // A fresh install lists five macros.
        assertEquals(5, list.adapter!!.itemCount)

        // Opens the add dialog from the FAB, fills both fields, confirms, then calls
        // KeyboardDriver.idle() before the list is checked.
        fun add(key: String, value: String) {
            screen.tap(R.id.fab_add_macro)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.findViewById<EditText>(R.id.et_macro_key).setText(key)
            dialog.findViewById<EditText>(R.id.et_macro_value).setText(value)
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            KeyboardDriver.idle()
        }
        // A macro with an empty key must be rejected, so the count stays at five.
        add("", "trống")
        assertEquals(5, list.adapter!!.itemCount)
        add("hn", "Hà Nội")
        // A newly added macro is stored first.
        assertEquals("hn" to "Hà Nội", prefs.getMacros().first())
        // Before measure and layout the RecyclerView has no bound rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        val firstRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Hà Nội", firstRow.findViewById<TextView>(R.id.tv_macro_value).text.toString())

        val kb = KeyboardDriver()
        kb.type("hn ")
        assertEquals("Hà Nội ", kb.text)

        // Position 1 holds the first of the five original macros. Deleting it returns the count
        // from six to five and leaves "hn" followed by the other four.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btn_delete_macro).performClick()
        assertEquals(5, list.adapter!!.itemCount)
        assertEquals(listOf("hn", "dc", "ko", "ng", "vn"), prefs.getMacros().map { it.first })
    }
}
