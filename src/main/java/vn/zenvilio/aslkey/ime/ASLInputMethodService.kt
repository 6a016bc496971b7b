/*
 * An Android input method that takes key presses from an on-screen keyboard view and from a
 * physical keyboard, runs them through a Vietnamese composing engine, and writes the results into
 * the focused editor through the current InputConnection. When an editor starts, the lifecycle
 * callbacks reload the engine settings from preferences and pick a keyboard mode from the editor's
 * input type, autofill hints and hint text. They also set or clear FLAG_SECURE on the keyboard
 * window. While the engine reports isComposing, its text is shown as composing text, and it is
 * committed on a word-break character, space or enter, on a selection change, or when the view or
 * input finishes. Every path that ends a composition calls finishComposingText before
 * resetSession, so the editor and the engine stay in step. Auto-shift is worked out again after
 * most edits.
 */
package vn.zenvilio.aslkey.ime

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.os.Build
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import vn.zenvilio.aslkey.engine.ASLEngine
import vn.zenvilio.aslkey.engine.InputType as EngineInputType
import vn.zenvilio.aslkey.engine.VietnameseProcessor
import vn.zenvilio.aslkey.ui.keyboard.ASLKeyboardView
import vn.zenvilio.aslkey.ui.settings.SettingsActivity
import vn.zenvilio.aslkey.utils.PreferencesHelper

class ASLInputMethodService : InputMethodService(), KeyboardActionListener {

    private lateinit var prefs: PreferencesHelper
    private lateinit var feedback: SoundAndHapticFeedback
    private var keyboardView: ASLKeyboardView? = null
    /**
     * The engine is built with the instance, before onCreate, so it exists ahead of prefs; its
     * settings are applied only once reloadEngineSettings runs.
     */
    private val engine: ASLEngine = VietnameseProcessor()

    override fun onCreate() {
        super.onCreate()
        prefs = PreferencesHelper(this)
        feedback = SoundAndHapticFeedback(this)
        // This must come after prefs is assigned, because reloadEngineSettings reads the lateinit
        // field and would throw if prefs were not yet set.
        reloadEngineSettings()
    }

    override fun onCreateInputView(): View {
        // The service is passed both as the context and as the action listener. The view stays
        // null until the framework first asks for it, which is why every other use goes through a
        // safe call.
        keyboardView = ASLKeyboardView(this, this)
        return keyboardView!!
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        keyboardView?.resetAllKeyStates()
        // Each new editor begins with an empty session, and settings are reloaded so changes saved
        // in the settings screen take effect without restarting the service.
        engine.resetSession()
        reloadEngineSettings()
        val mode = evaluateKeyboardModeForEditor(attribute)
        keyboardView?.setMode(mode)
        keyboardView?.updateImeAction(attribute)
        updateAutoCapitalization(attribute)
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        keyboardView?.resetAllKeyStates()
        reloadEngineSettings()
        keyboardView?.applyTheme()

        val mode = evaluateKeyboardModeForEditor(info)
        keyboardView?.setMode(mode)

        // Each mask keeps one part of the editor's input type. For example, TYPE_CLASS_TEXT or
        // TYPE_TEXT_VARIATION_PASSWORD gives class TYPE_CLASS_TEXT and variation
        // TYPE_TEXT_VARIATION_PASSWORD, so isSecureField is true. Numeric and phone modes count as
        // secure whatever the variation is.
        val variation = (info?.inputType ?: 0) and InputType.TYPE_MASK_VARIATION
        val inputClass = (info?.inputType ?: 0) and InputType.TYPE_MASK_CLASS
        val isSecureField = mode == KeyboardMode.NUMERIC_SECURE || mode == KeyboardMode.PHONE_PAD ||
                (inputClass == InputType.TYPE_CLASS_TEXT && 
                 (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                  variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                  variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))

        if (isSecureField) {
            // Clearing the session on a secure field means no buffered word from an earlier field
            // is carried into it.
            engine.resetSession()
            try {
                // FLAG_SECURE stops the keyboard window from showing up in screenshots or screen
                // recordings. Any failure in reaching the window is ignored so that typing still
                // works.
                window?.window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
            } catch (_: Exception) {}
        } else {
            try {
                window?.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
            } catch (_: Exception) {}
        }

        keyboardView?.updateImeAction(info)
        updateAutoCapitalization(info)
    }

    /**
     * The checks run in a fixed order and the first match wins. A TYPE_CLASS_PHONE field returns
     * PHONE_PAD before any hint is read. A text field whose extras hint is "phoneNumber" becomes
     * "phonenumber", contains "phone", and also gives PHONE_PAD.
     */
    private fun evaluateKeyboardModeForEditor(info: EditorInfo?): KeyboardMode {
        if (info == null) return KeyboardMode.TEXT

        val inputTypeClass = info.inputType and InputType.TYPE_MASK_CLASS
        val variation = info.inputType and InputType.TYPE_MASK_VARIATION

        // 1. Check for Phone Field
        if (inputTypeClass == InputType.TYPE_CLASS_PHONE) {
            return KeyboardMode.PHONE_PAD
        }

        // 2. Check for number and date/time fields
        if (inputTypeClass == InputType.TYPE_CLASS_NUMBER ||
            inputTypeClass == InputType.TYPE_CLASS_DATETIME) {
            return KeyboardMode.NUMERIC_SECURE
        }
        if (inputTypeClass == InputType.TYPE_CLASS_NUMBER &&
            variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
            return KeyboardMode.NUMERIC_SECURE
        }

        // 3. Check autofill and extra attribute hints
        val extras = info.extras
        if (extras != null) {
            // The hint is read from the first of the two extras keys that holds a non-null string.
            val hint = extras.getString("autofillHint") ?: extras.getString("android.view.autofill.extra.HINT")
            if (!hint.isNullOrEmpty()) {
                val hintLower = hint.lowercase()
                if (hintLower.contains("phone") || hintLower.contains("tel")) {
                    return KeyboardMode.PHONE_PAD
                }
                // Phone words are tested first, so a hint that holds both "tel" and "code" gives
                // PHONE_PAD.
                if (hintLower.contains("otp") || hintLower.contains("sms") || 
                    hintLower.contains("pin") || hintLower.contains("creditcard") || 
                    hintLower.contains("code")) {
                    return KeyboardMode.NUMERIC_SECURE
                }
            }
        }

        // 4. Check standard autofillHints (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The field is read by name through reflection, and as? turns a value of any other
                // type into null. Any reflection error is caught, and the method goes on to the
                // hint-text checks.
                val hints = EditorInfo::class.java.getField("autofillHints").get(info) as? Array<*>
                if (hints != null) {
                    for (hObj in hints) {
                        // A null entry becomes an empty string, which matches none of the words
                        // below.
                        val h = hObj?.toString()?.lowercase() ?: ""
                        if (h.contains("phone") || h.contains("tel")) {
                            return KeyboardMode.PHONE_PAD
                        }
                        if (h.contains("otp") || h.contains("sms") || h.contains("pin") || 
                            h.contains("creditcard") || h.contains("verification") || h.contains("securitycode")) {
                            return KeyboardMode.NUMERIC_SECURE
                        }
                    }
                }
            } catch (_: Exception) {}
        }

        // 5. Context-based Vietnamese text hints checking
        val contextText = (info.hintText ?: info.fieldName ?: "").toString().lowercase()
        // Only hintText is checked when it is present, and fieldName is used only when it is not.
        // Both are lowercased, so "Nhập OTP" matches "nhập otp".
        if (contextText.isNotEmpty()) {
            if (contextText.contains("mã xác thực") ||
                contextText.contains("mã xác nhận") ||
                contextText.contains("mã otp") ||
                contextText.contains("nhập otp") ||
                contextText.contains("otp code") ||
                contextText.contains("mã pin") ||
                contextText.contains("passcode") ||
                contextText.contains("verification code")) {
                // In this step, code phrases are tested before phone phrases, which is the reverse
                // of the order used for the extras hints.
                return KeyboardMode.NUMERIC_SECURE
            }
            if (contextText.contains("số điện thoại") ||
                contextText.contains("phone number") ||
                contextText.contains("nhập số đt") ||
                contextText.contains("sđt")) {
                return KeyboardMode.PHONE_PAD
            }
        }

        return KeyboardMode.TEXT
    }

    override fun onUpdateSelection(
        oldSelStart: Int, oldSelEnd: Int,
        newSelStart: Int, newSelEnd: Int,
        candidatesStart: Int, candidatesEnd: Int
    ) {
        // After the base handling, a non-empty selection ends the composition, and a collapsed
        // cursor is checked against the composing text.
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        
        // 1. If a range of text is selected, immediately finish and commit
        // any pending composition, then reset session.
        if (newSelStart != newSelEnd) {
            // Selecting a range while composing commits the shown text as it is, so the engine
            // never edits text that is part of a selection.
            if (engine.isComposing) {
                currentInputConnection?.finishComposingText()
                engine.resetSession()
            }
        } else {
            // 2. Cursor is collapsed (no text highlighted). Re-verify synchronization
            // with the underlying editor to avoid duplicate or incorrect composing.
            syncComposingSession()
        }
        
        // Shift is worked out again after every cursor or selection move, so tapping after a full
        // stop can turn auto-shift on.
        updateAutoCapitalization(currentInputEditorInfo)
    }

    /**
     * The composition is kept only if the text right before the cursor still equals the composing
     * text. For example, with "viet" composing and "viet" just before the cursor, nothing changes.
     * If the user tapped elsewhere and "abcd" comes back, or null, the composition is finished and
     * the session reset.
     */
    private fun syncComposingSession() {
        if (!engine.isComposing) return
        
        val ic = currentInputConnection ?: run {
            engine.resetSession()
            return
        }
        
        val composingText = engine.composingText
        // The engine can report isComposing while holding no text. That case is closed out without
        // reading from the editor.
        if (composingText.isEmpty()) {
            ic.finishComposingText()
            engine.resetSession()
            return
        }
        
        // Check if the text right before the cursor matches our composing session text
        val beforeCursor = ic.getTextBeforeCursor(composingText.length, 0)
        if (beforeCursor?.toString() != composingText) {
            ic.finishComposingText()
            engine.resetSession()
        }
    }

    /**
     * Hiding the input view commits any shown composition as it is, so no half-built word is left
     * in the editor.
     */
    override fun onFinishInputView(finishingInput: Boolean) {
        super.onFinishInputView(finishingInput)
        keyboardView?.resetAllKeyStates()
        if (engine.isComposing) {
            currentInputConnection?.finishComposingText()
            engine.resetSession()
        }
    }

    override fun onFinishInput() {
        // Ending input for the editor tears down in the same way as hiding the view.
        super.onFinishInput()
        keyboardView?.resetAllKeyStates()
        if (engine.isComposing) {
            currentInputConnection?.finishComposingText()
            engine.resetSession()
        }
    }

    override fun onWindowHidden() {
        // A hidden window cannot show composing text, so the composition is committed and the
        // session cleared.
        super.onWindowHidden()
        keyboardView?.resetAllKeyStates()
        if (engine.isComposing) {
            currentInputConnection?.finishComposingText()
            engine.resetSession()
        }
    }

    /**
     * Copies every engine-relevant preference into the engine. It is called on create and on each
     * input start, so it must be cheap to repeat.
     */
    private fun reloadEngineSettings() {
        engine.isEnabled = prefs.isVietnameseEnabled
        engine.setInputType(prefs.inputType)
        engine.setUseModernOrthography(prefs.isModernOrthography)
        engine.setCheckSpelling(prefs.isSpellCheck)

        // Macros are cleared before they are loaded again, so a macro deleted in preferences does
        // not stay in the engine from an earlier load.
        engine.clearMacros()
        val macros = prefs.getMacros()
        for ((abbr, content) in macros) {
            engine.addMacro(abbr, content)
        }
    }

    /**
     * Does nothing when the preference is off or there is no connection. Otherwise it sets
     * auto-shift from the editor's caps mode, falling back to the text before the cursor.
     */
    private fun updateAutoCapitalization(info: EditorInfo?) {
        if (!prefs.isAutoCapitalization) return

        val ic = currentInputConnection ?: return
        val inputType = info?.inputType ?: 0
        val variation = inputType and InputType.TYPE_MASK_VARIATION

        // Skip capitalizations for TYPE_TEXT_VARIATION_PASSWORD or other non-capitalized fields
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_URI ||
            variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
            variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD ||
            variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
            // Password, URI, email and filter fields always have auto-shift turned off.
            keyboardView?.setAutoShift(false)
            return
        }

        val capsFlags = inputType and (InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or
                InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        // An editor that asks for no caps flags is still tested for sentence caps. For example, a
        // plain text field with capsFlags 0 uses TYPE_TEXT_FLAG_CAP_SENTENCES.
        val testFlags = if (capsFlags == 0) InputType.TYPE_TEXT_FLAG_CAP_SENTENCES else capsFlags
        var shouldShift = ic.getCursorCapsMode(testFlags) != 0

        if (!shouldShift) {
            // The fallback reads up to 8 characters before the cursor. An empty result, a trailing
            // newline, or sentence punctuation followed by whitespace turns shift on. For example,
            // "chào.  " matches the regex.
            val textBefore = ic.getTextBeforeCursor(8, 0)?.toString() ?: ""
            if (textBefore.isEmpty() || textBefore.endsWith("\n") || textBefore.endsWith(". ") || 
                textBefore.endsWith("! ") || textBefore.endsWith("? ") || textBefore.matches(Regex(".*[\\.?!]\\s+$"))) {
                shouldShift = true
            }
        }
        keyboardView?.setAutoShift(shouldShift)
    }

    /**
     * Returns the run of letters that ends at the end of the string, or "" if the last character
     * is not a letter or the run is longer than 20. For example, "xin chao" walks back from 'o' to
     * the space at index 3 and returns "chao", while "abc1" returns "".
     */
    private fun extractLastWordBeforeCursor(beforeCursor: String): String {
        if (beforeCursor.isEmpty()) return ""
        
        // If the last character is not a letter, there is no word to restore
        if (!Character.isLetter(beforeCursor.last())) {
            return ""
        }

        // Track back to find the starting position of the word
        var startPos = beforeCursor.length - 1
        // The loop stops at the first character that is not a letter, or at -1 when the whole
        // string is letters, so startPos + 1 is always a valid start.
        while (startPos >= 0 && Character.isLetter(beforeCursor[startPos])) {
            startPos--
        }
        val word = beforeCursor.substring(startPos + 1)
        
        // Valid word lengths are between 1 and 20 characters
        return if (word.isNotEmpty() && word.length < 21) {
            word
        } else {
            ""
        }
    }

    override fun onKeyPress(code: Int, text: String?) {
        // Click feedback plays before any checks, even when there is no connection or the text is
        // empty.
        feedback.performKeyClick(keyboardView)
        val ic = currentInputConnection ?: return

        if (text == null || text.isEmpty()) return

        // Numeric and phone pads commit keys directly
        if (keyboardView?.getCurrentMode() == KeyboardMode.NUMERIC_SECURE ||
            keyboardView?.getCurrentMode() == KeyboardMode.PHONE_PAD) {
            // Numeric and phone pads never compose, so a pending word is committed before the key
            // text.
            if (engine.isComposing) {
                ic.finishComposingText()
                engine.resetSession()
            }
            ic.commitText(text, 1)
            return
        }

        // Multi-character text is committed as is
        if (text.length > 1) {
            // Keys that carry more than one character go around the engine and are committed as
            // they are.
            if (engine.isComposing) {
                ic.finishComposingText()
                engine.resetSession()
            }
            ic.commitText(text, 1)
            return
        }

        val c = text[0]

        if (c == ' ') {
            onSpace()
            return
        }

        // A character goes to the engine when it is not a word-break character and is either not a
        // digit or typed while the input type preference is VNI. With any other input type, '5'
        // takes the else branch and is committed as a plain character.
        if (!WORD_BREAK_CHARS.contains(c) && (!Character.isDigit(c) || prefs.inputType == EngineInputType.VNI)) {

            // With Vietnamese off, characters are committed straight away, ending any composition
            // the engine still holds.
            if (!engine.isEnabled) {
                if (engine.isComposing) {
                    ic.finishComposingText()
                    engine.resetSession()
                }
                ic.commitText(c.toString(), 1)
                return
            }

            // Stateless restoration: check buffer sync
            var restoredWordBeforeCursor: String? = null
            // When nothing is being composed, the word just before the cursor is loaded back into
            // the engine, so a key typed right after it can still change it.
            if (!engine.isComposing) {
                if (Character.isLetter(c) || (prefs.inputType == EngineInputType.VNI && Character.isDigit(c))) {
                    val beforeCursor = ic.getTextBeforeCursor(24, 0)?.toString()
                    if (!beforeCursor.isNullOrEmpty()) {
                        val lastWord = extractLastWordBeforeCursor(beforeCursor)
                        if (lastWord.isNotEmpty()) {
                            if (engine.restoreComposingFromWord(lastWord)) {
                                val oldComposing = engine.composingText
                                engine.processChar(c)
                                val newComposing = engine.composingText
                                // If the key only added itself, for example restored "abc" plus
                                // 'd' giving "abcd", the restore changed nothing. The session is
                                // dropped, and the key goes through the normal path below.
                                if (newComposing != oldComposing + c) {
                                    // The new key changed the restored word
                                    restoredWordBeforeCursor = lastWord
                                } else {
                                    engine.resetSession()
                                    restoredWordBeforeCursor = null
                                }
                            }
                        }
                    }
                }
            }

            if (restoredWordBeforeCursor != null) {
                val newComposing = engine.composingText
                val oldLen = restoredWordBeforeCursor.length
                // The batch makes the editor treat removing the old word and inserting the new
                // composing text as one change. The delete length is the restored word's length,
                // so only that word is replaced.
                ic.beginBatchEdit()
                ic.deleteSurroundingText(oldLen, 0)
                ic.setComposingText(newComposing, 1)
                ic.endBatchEdit()
                return
            }

            // This runs before appending, so a composition the editor no longer shows is not
            // extended.
            syncComposingSession()

            // Letters and digits (if VNI) feed into Vietnamese Engine
            engine.processChar(c)
            ic.setComposingText(engine.composingText, 1)

            // After a sentence end or line break, update shift
            if (c == '\n' || c == '!' || c == '.' || c == '?') {
                updateAutoCapitalization(currentInputEditorInfo)
            }
        } else {
            // Word-breaking characters -> finalize current token
            if (engine.isComposing) {
                // The macro is looked up by the raw keys as typed, not by the composed text. When
                // one is found, its content replaces the word, and the break character is added
                // after it.
                val rawBuffer = engine.rawBuffer
                val macroResult = engine.getMacro(rawBuffer)
                val finalWord = macroResult ?: engine.composingText
                ic.commitText(finalWord + c, 1)
                engine.resetSession()
            } else {
                ic.commitText(c.toString(), 1)
            }

            if (c == '\n' || c == '!' || c == '.' || c == '?') {
                updateAutoCapitalization(currentInputEditorInfo)
            }
        }
    }

    /**
     * Deletes a highlighted selection if there is one, checking getSelectedText first and the
     * extracted text second. Otherwise it trims the composing word or deletes one character before
     * the cursor.
     */
    override fun onBackspace() {
        feedback.performKeyClick(keyboardView)
        val ic = currentInputConnection ?: return
        
        // 1. Check if there is a text selection highlight. If so, delete it wholly.
        val selectedText = ic.getSelectedText(0)
        if (!selectedText.isNullOrEmpty()) {
            if (engine.isComposing) {
                ic.finishComposingText()
                engine.resetSession()
            }
            // Committing empty text replaces the selected range.
            ic.commitText("", 1)
            updateAutoCapitalization(currentInputEditorInfo)
            return
        }

        // 2. Check the extracted selection state
        try {
            // This second check catches a selection that getSelectedText did not report. Any
            // exception falls through to the normal backspace below.
            val extracted = ic.getExtractedText(ExtractedTextRequest(), 0)
            if (extracted != null && extracted.selectionStart != extracted.selectionEnd) {
                if (engine.isComposing) {
                    ic.finishComposingText()
                    engine.resetSession()
                }
                if (extracted.text != null && extracted.selectionStart >= 0 && extracted.selectionEnd >= 0) {
                    ic.setSelection(extracted.selectionStart, extracted.selectionEnd)
                    ic.commitText("", 1)
                } else {
                    // When the extracted offsets or text are not available, a DEL key event lets
                    // the editor delete the selection itself.
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
                }
                updateAutoCapitalization(currentInputEditorInfo)
                return
            }
        } catch (e: Exception) {}

        // 3. Normal Backspace behavior
        if (engine.isComposing) {
            // The engine removes the last step from its own buffer. If that leaves it empty or no
            // longer composing, the composing span is cleared with empty text and the session
            // reset.
            engine.handleBackspace()
            if (engine.isComposing) {
                val preedit = engine.composingText
                if (preedit.isNotEmpty()) {
                    ic.setComposingText(preedit, 1)
                } else {
                    ic.setComposingText("", 1)
                    engine.resetSession()
                }
            } else {
                ic.setComposingText("", 1)
                engine.resetSession()
            }
            updateAutoCapitalization(currentInputEditorInfo)
        } else {
            engine.resetSession()
            // deleteSurroundingText returning false falls back to a DEL key event for the editor
            // to handle.
            if (!ic.deleteSurroundingText(1, 0)) {
                this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL)
            }
            updateAutoCapitalization(currentInputEditorInfo)
        }
    }

    /**
     * Commits the composed word, or its macro content if the raw keys match a macro, followed by a
     * single space.
     */
    override fun onSpace() {
        feedback.performKeyClick(keyboardView)
        val ic = currentInputConnection ?: return

        if (engine.isComposing) {
            val rawBuffer = engine.rawBuffer
            val macroResult = engine.getMacro(rawBuffer)
            if (macroResult != null) {
                ic.commitText("$macroResult ", 1)
            } else {
                ic.commitText("${engine.composingText} ", 1)
            }
            engine.resetSession()
        } else {
            ic.commitText(" ", 1)
        }
        updateAutoCapitalization(currentInputEditorInfo)
    }

    /**
     * Commits any composition without a trailing character, then performs the editor's action or
     * inserts a newline.
     */
    override fun onEnter() {
        feedback.performKeyClick(keyboardView)
        val ic = currentInputConnection ?: return

        if (engine.isComposing) {
            val rawBuffer = engine.rawBuffer
            val macroResult = engine.getMacro(rawBuffer)
            if (macroResult != null) {
                ic.commitText(macroResult, 1)
            } else {
                ic.commitText(engine.composingText, 1)
            }
            engine.resetSession()
        }

        // Determine the appropriate IME Action
        val editorInfo = currentInputEditorInfo
        // The number-only flag follows the current keyboard mode as well as the editor class, so a
        // text field shown as a numeric pad because of its hints still counts.
        val isNumberOnly = keyboardView?.getCurrentMode() == KeyboardMode.NUMERIC_SECURE ||
                ((editorInfo?.inputType ?: 0) and InputType.TYPE_MASK_CLASS).let { 
                    it == InputType.TYPE_CLASS_NUMBER || it == InputType.TYPE_CLASS_PHONE 
                } ||
                keyboardView?.getCurrentMode() == KeyboardMode.PHONE_PAD

        val actionConfig = ImeActionHelper.resolveImeAction(editorInfo, isNumberOnly)
        when (actionConfig.actionType) {
            ImeActionType.NEWLINE -> {
                // Fallback to sending raw KeyEvent
                if (!ic.commitText("\n", 1)) {
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
                }
            }
            ImeActionType.SEARCH,
            ImeActionType.SEND,
            ImeActionType.DONE,
            ImeActionType.NEXT -> {
                val actionId = actionConfig.actionId
                // NONE and UNSPECIFIED are never sent. Each failure moves to the next step:
                // performEditorAction, then sendDefaultEditorAction, then a raw ENTER key.
                val success = if (actionId != EditorInfo.IME_ACTION_NONE && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
                    ic.performEditorAction(actionId)
                } else {
                    false
                }
                if (!success) {
                    if (!sendDefaultEditorAction(true)) {
                        this.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
                    }
                }
            }
            ImeActionType.DEFAULT -> {
                if (!sendDefaultEditorAction(true)) {
                    this.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER)
                }
            }
        }
        updateAutoCapitalization(currentInputEditorInfo)
    }

    override fun onShiftToggle() {
        // Shift state is kept by the keyboard view; the service only plays feedback here.
        feedback.performKeyClick(keyboardView)
    }

    override fun onModeChange(mode: KeyboardMode) {
        feedback.performKeyClick(keyboardView)
        keyboardView?.setMode(mode)
    }

    override fun onToggleVietnamese() {
        feedback.performKeyClick(keyboardView)
        // The new state is saved to preferences before the engine changes, so reloadEngineSettings
        // on the next input start keeps it.
        val newState = !prefs.isVietnameseEnabled
        prefs.isVietnameseEnabled = newState
        // The word being composed stays in the editor as it is shown.
        if (engine.isComposing) currentInputConnection?.finishComposingText()
        engine.isEnabled = newState
        engine.resetSession()
        keyboardView?.updateLanguageBadge()
    }

    override fun onOpenSettings() {
        feedback.performKeyClick(keyboardView)
        val intent = Intent(this, SettingsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun onOpenEmoji() {
        feedback.performKeyClick(keyboardView)
        keyboardView?.setMode(KeyboardMode.EMOJI)
    }

    override fun onMoveCursor(step: Int) {
        feedback.performKeyClick(keyboardView)
        // The composition is finished before the cursor moves, so the engine never holds a word
        // the cursor has left. For example, step -3 sends three LEFT key events.
        if (engine.isComposing) currentInputConnection?.finishComposingText()
        engine.resetSession()
        if (currentInputConnection == null) return
        if (step < 0) {
            for (i in 0 until Math.abs(step)) {
                this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT)
            }
        } else if (step > 0) {
            for (i in 0 until step) {
                this.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Ctrl and Alt combinations go to default handling, except Alt+Z, which toggles Vietnamese
        // input.
        if (event.isCtrlPressed || event.isAltPressed) {
            if (event.isAltPressed && keyCode == KeyEvent.KEYCODE_Z) {
                onToggleVietnamese()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }

        // Handle physical keyboard keys
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                onBackspace()
                return true
            }
            KeyEvent.KEYCODE_ENTER -> {
                onEnter()
                return true
            }
            KeyEvent.KEYCODE_SPACE -> {
                onSpace()
                return true
            }
            else -> {
                // getUnicodeChar applies the current meta state, so Shift with a letter gives its
                // uppercase form. Only letters and digits are routed into onKeyPress, and other
                // keys are left to the default handling.
                val c = event.getUnicodeChar(event.metaState)
                // A value of 0 means the key has no character, and the c > 0 check also rejects
                // the negative values used for combining accents.
                if (c > 0 && Character.isLetterOrDigit(c.toChar())) {
                    onKeyPress(0, c.toChar().toString())
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * The characters that end a word in onKeyPress, committing the composed word or its macro
         * followed by the character. A space is caught earlier and goes to onSpace.
         */
        private val WORD_BREAK_CHARS = setOf(
            ' ', '\t', '\n', '.', ',', ';', ':',
            '!', '?', '(', ')', '[', ']', '{', '}',
            '<', '>', '/', '\\', '"', '\'', '-', '+',
            '=', '@', '#', '$', '%', '^', '&', '*'
        )
    }
}
