/*
 * Stands in for the host app in Robolectric tests: it opens an activity with an EditText, creates
 * ASLInputMethodService, takes its keyboard view and starts input on the editor's connection. It
 * then drives that view with made-up MotionEvents aimed at key centres, and runs the main looper
 * after each gesture so posted work lands in the editor. Keys are looked up by label each time
 * they are needed, so a page rebuilt by a mode change is seen. Before any coordinates are read,
 * the keyboard is laid out at 1080 px wide.
 */
package vn.zenvilio.aslkey

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethod
import android.widget.EditText
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import vn.zenvilio.aslkey.ime.ASLInputMethodService
import vn.zenvilio.aslkey.ime.KeyboardMode
import vn.zenvilio.aslkey.ui.keyboard.ASLKeyboardView
import vn.zenvilio.aslkey.ui.keyboard.KeyType
import vn.zenvilio.aslkey.ui.keyboard.KeyView

/**
 * Does the host's part for the keyboard: starts ASLInputMethodService, hands it an EditText's
 * editor as Android does, and touches the keys of its real keyboard view.
 */
class KeyboardDriver(inputType: Int = InputType.TYPE_CLASS_TEXT, imeOptions: Int = 0, text: String = "") {
    /**
     * setup() takes the activity through create, start and resume.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val editText = EditText(activity).apply {
        this.inputType = inputType
        this.imeOptions = imeOptions
        setText(text)
        setSelection(text.length)
    }
    val service: ASLInputMethodService = Robolectric.buildService(ASLInputMethodService::class.java).create().get()
    /**
     * The cast fails the test if the service's input view is some other kind of view.
     */
    val keyboard = service.onCreateInputView() as ASLKeyboardView
    /**
     * Filled in by the editor's onCreateInputConnection during init.
     */
    val info = EditorInfo()

    init {
        activity.setContentView(editText)
        editText.requestFocus()
        // Reports to the view root, through its shadow, that the editor's window has gained focus.
        Shadow.extract<ShadowViewRootImpl>(editText.viewRootImpl).callWindowFocusChanged(true)
        // TextView fills info with the editor's input type, IME options and selection.
        val connection = editText.onCreateInputConnection(info)
        (service.onCreateInputMethodInterface() as InputMethod).startInput(connection, info)
        // The keyboard's window shows for the editor.
        service.onStartInputView(info, false)
        // Runs whatever the start of input posted to the main looper.
        idle()
    }

    val text: String get() = editText.text.toString()

    /**
     * Reads the current child views on each call, so results follow page changes; each row must be
     * a ViewGroup of KeyViews or the cast fails.
     */
    fun keys(): List<KeyView> = (0 until keyboard.childCount).flatMap { row ->
        val rowView = keyboard.getChildAt(row) as ViewGroup
        (0 until rowView.childCount).map { rowView.getChildAt(it) as KeyView }
    }

    fun findKey(label: String): KeyView? = keys().firstOrNull {
        // Names in braces match by key type; other labels match the label text, ignoring case only
        // for single characters, so "a" finds the "A" key but "abc" would not match "ABC".
        when (label) {
            "{space}" -> it.model.type == KeyType.SPACE
            "{enter}" -> it.model.type == KeyType.ENTER
            "{backspace}" -> it.model.type == KeyType.BACKSPACE
            "{shift}" -> it.model.type == KeyType.SHIFT
            "{emoji}" -> it.model.type == KeyType.EMOJI
            else -> it.model.type != KeyType.SPACER && it.model.primaryText.equals(label, ignoreCase = label.length == 1)
        }
    }

    fun key(label: String): KeyView = findKey(label) ?: error("No key $label on ${keyboard.getCurrentMode()}")

    /** Touches a key; held for holdMs before it is released (0: a tap). */
    fun touch(label: String, holdMs: Long = 0) {
        // The hold advances the looper clock by holdMs between down and up, so callbacks that fall
        // due within it run while the key is held.
        val point = center(key(label))
        send(MotionEvent.ACTION_DOWN, point)
        if (holdMs > 0) idle(holdMs)
        send(MotionEvent.ACTION_UP, point)
        idle()
    }

    /** Presses the space bar and slides dx pixels along it. */
    fun slideOnSpace(dx: Float) {
        val (x, y) = center(key("{space}"))
        send(MotionEvent.ACTION_DOWN, x to y)
        // The view sees the half-way move first; for dx = -344 that is -172 and then -344, all on
        // pointer id 0.
        send(MotionEvent.ACTION_MOVE, x + dx / 2 to y)
        send(MotionEvent.ACTION_MOVE, x + dx to y)
        send(MotionEvent.ACTION_UP, x + dx to y)
        idle()
    }

    /**
     * Types text by touching keys, as a person would: shift for a letter in the other case, the
     * mode keys for what the page lacks. {enter}, {backspace}, {shift}, {emoji}, {?123}, {=\<} and
     * {ABC} press those keys.
     */
    fun type(text: String) {
        // Each brace group is one token and every other character, newlines included, is its own;
        // for example, "a{enter}b" gives a, {enter}, b.
        val tokens = Regex("\\{[^}]+}|.", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.value }
        for (token in tokens) {
            when {
                token == " " -> touch("{space}")
                // The four named keys keep their braces for findKey, while ?123, =\< and ABC
                // become plain labels matched on the key text.
                token.startsWith("{") && token.length > 1 -> touch(token.removeSurrounding("{", "}").let {
                    if (it in listOf("enter", "backspace", "shift", "emoji")) "{$it}" else it
                })
                token[0].isLetter() -> {
                    // The letter page is opened first when the current page lacks the letter, and
                    // shift is tapped when the key shows the other case.
                    if (findKey(token) == null) touch("ABC")
                    if (key(token).primaryTextView.text.toString() != token) touch("{shift}")
                    touch(token)
                }
                else -> {
                    // The pages are tried in order, and each only while the character is still
                    // missing and that page's key is present; for example, a character found only
                    // on the second symbols page takes ?123 and then =\< from the text page.
                    for (page in listOf("?123", "=\\<")) {
                        if (findKey(token) == null && findKey(page) != null) touch(page)
                    }
                    touch(token)
                }
            }
        }
    }

    val mode: KeyboardMode get() = keyboard.getCurrentMode()

    private fun center(key: KeyView): Pair<Float, Float> {
        // Layout runs first, so a key's bounds are set even for a page just rebuilt.
        layout()
        val row = key.parent as View
        // A key's position is relative to its row, so the row's top is added to give a y in
        // keyboard coordinates.
        return (key.left + key.width / 2f) to (row.top + key.height / 2f)
    }

    private fun layout() {
        // The exact 1080 px width sets key widths and the 108 px slide step; the unspecified
        // height lets the rows take their own heights.
        keyboard.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        keyboard.layout(0, 0, 1080, keyboard.measuredHeight)
    }

    /** Sends one touch event with a finger on each key named, the fingers' ids in that order. */
    fun touchEvent(action: Int, vararg labels: String) {
        send(action, *labels.map { center(key(it)) }.toTypedArray())
        idle()
    }

    private fun send(action: Int, vararg points: Pair<Float, Float>) {
        // Pointer ids are the label positions, so the first key named is finger 0.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second } }
        val now = SystemClock.uptimeMillis()
        // The down time and event time are both now, so no event looks late.
        val event = MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        // Going through dispatchTouchEvent reaches the view's intercept, which claims every event.
        keyboard.dispatchTouchEvent(event)
        event.recycle()
    }

    companion object {
        /**
         * Advances the main looper clock by ms and runs tasks that come due, then runs whatever is
         * due now.
         */
        fun idle(ms: Long = 0) {
            if (ms > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
