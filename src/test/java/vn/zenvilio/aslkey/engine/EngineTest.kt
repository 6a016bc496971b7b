/*
 * Unit tests for the Vietnamese engine classes VietnameseProcessor, TelexComposer and VnPhonology,
 * and for ASLNativeBridge, run under Robolectric. compose feeds a key string one char at a time to
 * a processor set up by a lambda and returns its composing text, while composer feeds each char as
 * a one-letter string to a TelexComposer and returns that composer. Each test checks the word
 * shown for a key sequence under a given setting, or the result of a single key.
 */
package vn.zenvilio.aslkey.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EngineTest {

    private fun compose(keys: String, setUp: VietnameseProcessor.() -> Unit = {}): String {
        // The setUp block runs before the first key, so a setting applies to the whole word.
        val engine = VietnameseProcessor().apply(setUp)
        keys.forEach { engine.processChar(it) }
        return engine.composingText
    }

    private fun composer(keys: String, setUp: TelexComposer.() -> Unit = {}) =
        TelexComposer().apply(setUp).apply { keys.forEach { input(it.toString()) } }

    @Test
    fun telexSpellsVietnameseWordsInEitherCase() {
        val words = mapOf(
            "tieengs" to "tiếng", "dduwowngf" to "đường", "vieetj" to "việt", "nguoiwf" to "người",
            "chuyeenj" to "chuyện", "quaf" to "quà", "gif" to "gì", "tooi" to "tôi", "VIEETJ" to "VIỆT",
            "Hoaf" to "Hòa", "tuaanf" to "tuần"
        )
        // The key string is the assertion message, so a failure names the word that went wrong.
        words.forEach { (keys, word) -> assertEquals(keys, word, compose(keys)) }
    }

    @Test
    fun theOrthographySettingPlacesTheToneOfOaOeUy() {
        assertEquals("hòa", compose("hoaf"))
        // The same keys give hòa by default and hoà with the setting turned off.
        assertEquals("hoà", compose("hoaf") { setUseModernOrthography(false) })
        // A final consonant puts it on the second vowel in both.
        assertEquals("hoàn", compose("hoanf") { setUseModernOrthography(false) })
    }

    @Test
    fun vniDigitsAreMarksAndTones() {
        // In VNI the digits take the place of the Telex letters: 6 and 7 add marks, 9 makes đ, and
        // 1 and 2 add tones.
        assertEquals("tiếng", compose("tie6ng1") { setInputType(InputType.VNI) })
        assertEquals("đường", compose("d9u7o7ng2") { setInputType(InputType.VNI) })
    }

    @Test
    fun aLoneWIsUOnlyWithStandaloneW() {
        assertEquals("ư", compose("w"))
        // In SIMPLE_TELEX a lone w stays a w.
        assertEquals("w", compose("w") { setInputType(InputType.SIMPLE_TELEX) })
    }

    @Test
    fun aStopFinalKeepsOnlySacAndNang() {
        assertEquals("học", compose("hocj"))
        assertEquals("hóc", compose("hocs"))
        // With the spelling check on, a grave tone on a word ending in c is dropped; with it off,
        // the tone stays.
        assertEquals("hoc", compose("hocf"))
        assertEquals("hòc", compose("hocf") { setCheckSpelling(false) })
    }

    @Test
    fun aCommittedWordIsRestoredToItsKeys() {
        val engine = VietnameseProcessor()
        assertTrue(engine.restoreComposingFromWord("Tiếng"))
        // The raw buffer keeps the case of the first letter.
        assertEquals("Tieengs", engine.rawBuffer)
        assertEquals("Tiếng", engine.composingText)
        assertEquals("duowngf", VnPhonology.decomposeWordToRaw("dường"))
        assertEquals("tie6ng1", VnPhonology.decomposeWordToRaw("tiếng", InputType.VNI))
        assertEquals("d9uo7ng2", VnPhonology.decomposeWordToRaw("đường", InputType.VNI))
        // A processor that is turned off does not take a word back.
        assertFalse(VietnameseProcessor().apply { isEnabled = false }.restoreComposingFromWord("tiếng"))
    }

    @Test
    fun aKeyThatChangesTheWordReplacesIt() {
        val engine = VietnameseProcessor()
        "tieeng".forEach { engine.processChar(it) }
        val result = engine.processChar('s')
        // The s key returns a result that carries the new word, for the caller to put in place of
        // the old one.
        assertEquals(ProcessResult(true, 5, "tiếng", "tiếng"), result)
        assertTrue(engine.handleBackspace())
        // One backspace removes only the tone that s added.
        assertEquals("tiêng", engine.composingText)
    }

    @Test
    fun macrosExpandOnABreakWithTheTypedCase() {
        val engine = VietnameseProcessor().apply { addMacro("KO", "không") }
        // Lookup ignores the case the macro was stored with, and the output follows the typed
        // case: all lower, first capital, or all capitals.
        assertEquals("không", engine.getMacro("ko"))
        assertEquals("Không", engine.getMacro("Ko"))
        assertEquals("KHÔNG", engine.getMacro("KO"))
        "Ko".forEach { engine.processChar(it) }
        // The space expands the macro, adds the space and ends composing.
        assertEquals(ProcessResult(true, 2, "Không "), engine.processChar(' '))
        assertFalse(engine.isComposing)
        // The word shown is one letter, đ, for two keys.
        engine.addMacro("dd", "được")
        "dd".forEach { engine.processChar(it) }
        assertEquals(ProcessResult(true, 1, "được "), engine.processChar(' '))
        engine.clearMacros()
        // After clearMacros no lookup finds the macro.
        assertNull(engine.getMacro("ko"))
    }

    @Test
    fun turnedOffTheEngineLetsKeysThrough() {
        val engine = VietnameseProcessor()
        "tie".forEach { engine.processChar(it) }
        engine.isEnabled = false
        // Turning the engine off mid-word ends the composition at once.
        assertFalse(engine.isComposing)
        // The next key passes through with a false first field and itself as the text to insert.
        assertEquals(ProcessResult(false, textToInsert = "s"), engine.processChar('s'))
    }

    @Test
    fun telexComposerConsumesTheKeyThatAddsAMark() {
        val words = mapOf(
            "taa" to "tâ", "tee" to "tê", "tooi" to "tôi", "tieengs" to "tiếng", "TIEENGS" to "TIẾNG",
            "vieetj" to "việt", "chuyeenj" to "chuyện", "dduwowngf" to "đường", "hoaf" to "hoà",
            "quaf" to "quà", "gif" to "gì", "tuwowo" to "tuô", "TUWOWO" to "TUÔ", "TAAW" to "TĂ"
        )
        words.forEach { (keys, word) -> assertEquals(keys, word, composer(keys).getComposingWord()) }
        // For this composer hoaf gives hoà by default and hòa with isNewStyleTone off.
        assertEquals("hòa", composer("hoaf") { isNewStyleTone = false }.getComposingWord())
    }

    @Test
    fun telexComposerUndoesAMarkTypedAgain() {
        val undone = composer("taaa")
        assertEquals("taa", undone.getComposingWord())
        // Typing a mark key a further time undoes the mark and leaves the typed letter, as in taaa
        // and tuwoww.
        assertEquals("tuow", composer("tuwoww").getComposingWord())
        assertTrue(undone.isDeliberate)
        assertEquals("taa", undone.originalWord)
        // An undone word is marked deliberate, keeps its keys as originalWord and is not treated
        // as Vietnamese.
        assertFalse(undone.isViet)
    }

    @Test
    fun telexComposerTakesBackAComposedWord() {
        val composer = TelexComposer()
        composer.setText("tiếng")
        assertEquals("tiếng", composer.getComposingWord())
        composer.setText("tiếngx")
        assertEquals("tiếngx", composer.getComposingWord())
        // After text is added to a word it took back, the composer can still revert.
        assertTrue(composer.canRevert())
        composer.setText("gì")
        assertEquals("gì", composer.getComposingWord())
        composer.clear()
        assertEquals("", composer.getComposingWord())
    }

    @Test
    fun withoutItsNativeLibraryTheBridgeSaysItIsNotLoaded() {
        // Plain JVM tests do not load the native library.
        assertFalse(ASLNativeBridge.isNativeLoaded())
    }
}
