/*
 * End-to-end tests of the keyboard: each builds a KeyboardDriver, which starts a new service on a
 * new editor, and touches keys as a person would. The tests then check the editor's text and
 * composing span, the preferences, the service window's secure flag, the key icons and labels, and
 * the feedback given. Preferences are written before a driver is built and are read by the service
 * and the keyboard view. The @Before method turns off auto-capitals, so typed words start in lower
 * case unless a test turns them back on.
 */
package vn.zenvilio.aslkey.ime

import android.content.ComponentName
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.os.VibratorManager
import android.text.InputType
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vn.zenvilio.aslkey.KeyboardDriver
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.engine.InputType as EngineInputType
import vn.zenvilio.aslkey.ui.keyboard.KeyboardGeometry
import vn.zenvilio.aslkey.ui.settings.SettingsActivity
import vn.zenvilio.aslkey.utils.KeyboardTheme
import vn.zenvilio.aslkey.utils.PreferencesHelper
import vn.zenvilio.aslkey.utils.ThemeManager
import vn.zenvilio.aslkey.utils.VibrationLevel

/** The keyboard's jobs, each by touches on the real keyboard view of the started service. */
@RunWith(RobolectricTestRunner::class)
class KeyboardTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferencesHelper(app)

    @Before
    fun noAutoCapitals() {
        // Only the auto-shift test turns this back on.
        prefs.isAutoCapitalization = false
    }

    private fun secure(kb: KeyboardDriver) =
        kb.service.window.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    @Test
    fun telexComposesInTheComposingRegionAndSpaceCommits() {
        val kb = KeyboardDriver()
        kb.type("tieengs")
        assertEquals("tiếng", kb.text)
        // While a word is being composed, it sits in a composing span on the editor.
        assertTrue(BaseInputConnection.getComposingSpanStart(kb.editText.text) >= 0)
        kb.type(" dduwowngf vieetj,")
        assertEquals("tiếng đường việt,", kb.text)
        // The comma committed the last word, so no composing span is left.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(kb.editText.text))
    }

    @Test
    fun vniTypesWithItsDigitKeys() {
        // Set before the driver starts the service.
        prefs.inputType = EngineInputType.VNI
        val kb = KeyboardDriver()
        kb.type("tie6ng1 2024 ")
        assertEquals("tiếng 2024 ", kb.text)
    }

    @Test
    fun macrosExpandOnBreaksWithTheTypedCase() {
        val kb = KeyboardDriver()
        kb.type("ko Ko. VN{enter}")
        // The test adds no macros of its own and still expects ko and VN to expand; trimEnd
        // accepts the text with or without a newline from enter.
        assertEquals("không Không. VIỆT NAM", kb.text.trimEnd('\n'))
    }

    @Test
    fun aMarkKeyReEditsTheWordBeforeTheCursor() {
        val kb = KeyboardDriver(text = "tiêng")
        // The editor starts with the cursor after tiêng, so the tone key re-edits that word.
        kb.type("s")
        assertEquals("tiếng", kb.text)
        // Plain letters after a word leave it as it is.
        val other = KeyboardDriver(text = "xin ")
        other.type("ab")
        assertEquals("xin ab", other.text)
    }

    @Test
    fun backspaceEditsTheWordDeletesASelectionElseOneCharacter() {
        val kb = KeyboardDriver(text = "xin ")
        kb.type("tieeng{backspace}")
        // Backspace removes the final g from the composed word; the first check is on the start
        // only, and the second on the whole text.
        assertEquals("xin tiê", kb.text.substring(0, 7))
        assertEquals("xin tiên", kb.text)
        kb.type(" ")
        kb.editText.setSelection(0, 4)
        // With xin and its space selected, backspace deletes just the selection.
        kb.type("{backspace}")
        assertEquals("tiên ", kb.text)
        kb.editText.setSelection(5)
        kb.type("{backspace}")
        // With the cursor at the end, backspace deletes only the trailing space.
        assertEquals("tiên", kb.text)
    }

    @Test
    fun enterCommitsThenPerformsTheEditorsActionOrANewLine() {
        val actions = mutableListOf<Int>()
        val kb = KeyboardDriver(imeOptions = EditorInfo.IME_ACTION_SEND)
        // The listener records each editor action and returns true, so the action counts as
        // handled.
        kb.editText.setOnEditorActionListener { _, id, _ -> actions.add(id); true }
        kb.type("chaof{enter}")
        assertEquals("chào", kb.text)
        // Enter committed chào and sent IME_ACTION_SEND once, without adding a newline.
        assertEquals(listOf(EditorInfo.IME_ACTION_SEND), actions)

        val notes = KeyboardDriver(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        notes.type("a{enter}b")
        // A multi-line editor gets a newline from enter instead.
        assertEquals("a\nb", notes.text)
    }

    @Test
    fun vietnameseTurnsOffAndOnByAltZAndByHoldingSpace() {
        val kb = KeyboardDriver()
        // Alt+Z reaches the service as a hardware key with the Alt meta state.
        kb.service.onKeyDown(KeyEvent.KEYCODE_Z, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_ALT_ON))
        assertFalse(prefs.isVietnameseEnabled)
        assertEquals("English", kb.key("{space}").primaryTextView.text.toString())
        kb.type("tieengs ")
        // With Vietnamese off, Telex keys are typed as they are.
        assertEquals("tieengs ", kb.text)
        // A 600 ms hold on space toggles Vietnamese back on.
        kb.touch("{space}", holdMs = 600)
        assertTrue(prefs.isVietnameseEnabled)
        assertEquals("Tiếng Việt", kb.key("{space}").primaryTextView.text.toString())
        kb.type("tieengs ")
        assertEquals("tieengs tiếng ", kb.text)
        // A word being composed stays as shown when Vietnamese turns off.
        kb.type("vie")
        kb.touch("{space}", holdMs = 600)
        kb.type("x")
        assertEquals("tieengs tiếng viex", kb.text)
    }

    @Test
    fun modeKeysChangePagesAndTheEmojiPageTypes() {
        val kb = KeyboardDriver()
        kb.type("{?123}")
        assertEquals(KeyboardMode.SYMBOLS_1, kb.mode)
        kb.type("{=\\<}")
        assertEquals(KeyboardMode.SYMBOLS_2, kb.mode)
        // The euro sign is typed on the second symbols page before ABC returns to the text page.
        kb.type("€{ABC}")
        assertEquals(KeyboardMode.TEXT, kb.mode)
        kb.type("{emoji}")
        assertEquals(KeyboardMode.EMOJI, kb.mode)
        // The emoji is typed from the emoji page, and a lands on the text page after ABC.
        kb.type("😀{ABC}a")
        assertEquals("€😀a", kb.text)
    }

    @Test
    fun numberAndPhoneFieldsGetTheirPadsAndPasswordsAreSecure() {
        val pin = KeyboardDriver(InputType.TYPE_CLASS_NUMBER)
        // A number field opens the numeric-secure pad with a secure window.
        assertEquals(KeyboardMode.NUMERIC_SECURE, pin.mode)
        pin.type("12")
        assertEquals("12", pin.text)
        assertTrue(secure(pin))

        val phone = KeyboardDriver(InputType.TYPE_CLASS_PHONE)
        assertEquals(KeyboardMode.PHONE_PAD, phone.mode)
        phone.type("09+")
        assertEquals("09+", phone.text)
        // The phone pad's 9 key carries WXYZ as its small label.
        assertEquals("WXYZ", phone.keys().first { it.model.primaryText == "9" }.model.secondaryText)

        assertTrue(secure(KeyboardDriver(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)))
        // A password field is secure, while a plain text field is not.
        assertFalse(secure(KeyboardDriver()))
    }

    @Test
    fun shiftTurnsOnAtTheStartAndAfterASentenceEnd() {
        prefs.isAutoCapitalization = true
        val kb = KeyboardDriver()
        // With auto-capitals on, the letters show in capitals at the start of the field.
        assertEquals("Q", kb.key("q").primaryTextView.text.toString())
        kb.touch("x")
        // After the capital X, shift is off again, so i is lower case.
        kb.touch("i")
        assertEquals("Xi", kb.text)
        kb.type(". ")
        // After a full stop and a space, shift comes back on.
        assertEquals("Q", kb.key("q").primaryTextView.text.toString())
        kb.touch("a")
        assertEquals("Xi. A", kb.text)
    }

    @Test
    fun slidingOnTheSpaceBarMovesTheCursor() {
        val kb = KeyboardDriver(text = "abcdef")
        val presses = mutableListOf<Int>()
        // The listener records the key codes of the down events sent to the editor, and returns
        // false so they still go through.
        kb.editText.setOnKeyListener { _, code, event -> if (event.action == KeyEvent.ACTION_DOWN) presses.add(code); false }
        // The slide is -344 px; at 108 px a step that makes 3 whole steps left, with 20 px left
        // over, and no space is typed.
        kb.slideOnSpace(-3 * 108f - 20f)
        assertEquals(List(3) { KeyEvent.KEYCODE_DPAD_LEFT }, presses)
        assertEquals("abcdef", kb.text)
    }

    @Test
    fun holdingCommaOpensSettings() {
        val kb = KeyboardDriver()
        // Holding the comma for 600 ms opens SettingsActivity and types nothing.
        kb.touch(",", holdMs = 600)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, SettingsActivity::class.java), started.component)
        assertEquals("", kb.text)
    }

    @Test
    fun keysVibrateAtTheChosenLevelAndClickWhenSoundIsOn() {
        val vibrator = (app.getSystemService(VibratorManager::class.java) as VibratorManager).defaultVibrator
        prefs.vibrationLevel = VibrationLevel.STRONG
        KeyboardDriver().touch("a")
        // This is the duration the vibrator shadow records for one key press at the STRONG level.
        assertEquals(21L, shadowOf(vibrator).milliseconds)

        val sounds = mutableListOf<Int>()
        // The AudioManager subclass records each sound effect, and the context wrapper hands it
        // out as the audio service, so SoundAndHapticFeedback plays through it.
        val audio = object : AudioManager(app) {
            override fun playSoundEffect(effectType: Int, volume: Float) { sounds.add(effectType) }
        }
        val quiet = object : android.content.ContextWrapper(app) {
            override fun getSystemService(name: String): Any? =
                if (name == AUDIO_SERVICE) audio else super.getSystemService(name)
        }
        prefs.isSoundEnabled = true
        SoundAndHapticFeedback(quiet).performKeyClick()
        assertEquals(listOf(AudioManager.FX_KEYPRESS_STANDARD), sounds)
        prefs.isSoundEnabled = false
        SoundAndHapticFeedback(quiet).performKeyClick()
        // With sound off, a click adds no effect to the list.
        assertEquals(1, sounds.size)
    }

    @Test
    fun hardwareLettersGoThroughTheEngine() {
        val kb = KeyboardDriver()
        for (c in "tieengs") {
            // Each letter becomes its KEYCODE_ constant, for example KEYCODE_T.
            val code = KeyEvent.keyCodeFromString("KEYCODE_" + c.uppercaseChar())
            kb.service.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
        }
        // The hardware space commits the composed word, as the on-screen space does.
        kb.service.onKeyDown(KeyEvent.KEYCODE_SPACE, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE))
        assertEquals("tiếng ", kb.text)
    }

    @Test
    fun theKeyboardShowsTheThemeBordersHeightAndNumberRowThatAreSet() {
        prefs.theme = KeyboardTheme.LIGHT
        prefs.isShowKeyBorders = false
        // All four settings are written before the driver builds the keyboard.
        prefs.keyboardHeightRatio = 1.15f
        prefs.isShowNumberRow = true
        val kb = KeyboardDriver()
        val light = ThemeManager.getThemeColors(KeyboardTheme.LIGHT, false)
        assertEquals(light.keyboardBg, (kb.keyboard.background as ColorDrawable).color)
        val keyBackground = shadowOf((kb.key("q").background as InsetDrawable).drawable as GradientDrawable)
        assertEquals(light.keyBg, keyBackground.lastSetColor)
        assertEquals(0, keyBackground.strokeWidth)
        // The number row makes 5 rows, and its first key is 1.
        assertEquals(5, kb.keyboard.childCount)
        assertEquals("1", kb.keys().first().model.primaryText)
        val density = app.resources.displayMetrics.density
        // The check is on the second row, which is the first row of letters.
        assertEquals((KeyboardGeometry.rowHeightDp(1.15f) * density).toInt(), kb.keyboard.getChildAt(1).layoutParams.height)

        prefs.theme = KeyboardTheme.CYBERPUNK
        prefs.isShowKeyBorders = true
        prefs.isShowNumberRow = false
        // Starting input again rebuilds the keyboard with the new settings, so there are 4 rows
        // and the border colour of the new theme.
        kb.service.onStartInputView(kb.info, false)
        assertEquals(4, kb.keyboard.childCount)
        val cyber = ThemeManager.getThemeColors(KeyboardTheme.CYBERPUNK, true)
        val bordered = shadowOf((kb.key("q").background as InsetDrawable).drawable as GradientDrawable)
        assertEquals(cyber.borderColor, bordered.strokeColor)
    }

    @Test
    fun shiftShiftsOneLetterADoubleTapLocksCapitals() {
        val kb = KeyboardDriver()
        kb.touch("{shift}")
        // One shift tap capitalises only the next letter: b becomes B and a stays lower case.
        kb.touch("b")
        kb.touch("a")
        kb.touch("{space}")
        kb.touch("{shift}")
        // Two quick taps lock capitals, which shows as the caps-lock icon.
        kb.touch("{shift}")
        assertEquals(R.drawable.ic_ime_caps_lock, shadowOf(kb.key("{shift}").iconImageView.drawable).createdFromResId)
        kb.touch("b")
        kb.touch("c")
        assertEquals("Ba BC", kb.text)
        kb.touch("{shift}")
        // A tap while caps lock is on turns capitals off.
        assertEquals("d", kb.key("d").primaryTextView.text.toString())
        // Two taps far apart shift and unshift.
        kb.touch("{shift}")
        // Waiting past the double-tap timeout makes the next tap turn shift off, not lock it.
        KeyboardDriver.idle(1000)
        kb.touch("{shift}")
        assertEquals(R.drawable.ic_ime_shift, shadowOf(kb.key("{shift}").iconImageView.drawable).createdFromResId)
    }

    @Test
    fun theEnterKeysIconFollowsTheEditorsAction() {
        // Reads the resource id the enter key's icon was created from.
        fun icon(kb: KeyboardDriver) = shadowOf(kb.key("{enter}").iconImageView.drawable).createdFromResId
        assertEquals(R.drawable.ic_ime_send, icon(KeyboardDriver(imeOptions = EditorInfo.IME_ACTION_SEND)))
        assertEquals(R.drawable.ic_ime_next, icon(KeyboardDriver(imeOptions = EditorInfo.IME_ACTION_NEXT)))
        val notes = KeyboardDriver(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        assertEquals(R.drawable.ic_ime_enter, icon(notes))
        notes.type("{?123}")
        // After a page change the enter key keeps the multi-line icon, because a rebuild applies
        // the stored editor info again.
        assertEquals(R.drawable.ic_ime_enter, icon(notes))
        // A number field's enter key shows the done icon.
        assertEquals(R.drawable.ic_ime_done, icon(KeyboardDriver(InputType.TYPE_CLASS_NUMBER)))
    }

    @Test
    fun aPendingLetterFollowsTheFingerAndASecondFingerCommitsTheFirst() {
        val kb = KeyboardDriver()
        kb.touchEvent(MotionEvent.ACTION_DOWN, "a")
        kb.touchEvent(MotionEvent.ACTION_MOVE, "s")
        kb.touchEvent(MotionEvent.ACTION_UP, "s")
        // The press followed the finger from a to s, so only s was typed.
        assertEquals("s", kb.text)
        // This puts pointer index 1, the second finger, into the action bits.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        kb.touchEvent(MotionEvent.ACTION_DOWN, "d")
        kb.touchEvent(MotionEvent.ACTION_POINTER_DOWN or second, "d", "f")
        // The second finger going down committed d straight away.
        assertEquals("sd", kb.text)
        kb.touchEvent(MotionEvent.ACTION_POINTER_UP or second, "d", "f")
        kb.touchEvent(MotionEvent.ACTION_UP, "d")
        // Releasing the second finger types f; d's own release adds nothing, since d was already
        // committed.
        assertEquals("sdf", kb.text)
    }
}
