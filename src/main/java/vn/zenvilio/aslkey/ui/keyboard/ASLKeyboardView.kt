/*
 * Builds the key page for the current mode as a vertical stack of row layouts holding KeyViews,
 * and handles every touch itself by mapping each finger to the key under it. Taps and long presses
 * come back from the keys through onKey and onLongPress, which turn them into
 * KeyboardActionListener calls. The mode, editor info and shift state outlive a rebuild: buildRows
 * creates new keys and then pushes these values onto them. Touch state (fingers, space-bar slide,
 * popup) is cleared on every rebuild and on a cancelled gesture.
 */
package vn.zenvilio.aslkey.ui.keyboard

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import kotlin.math.abs
import vn.zenvilio.aslkey.ime.ImeActionHelper
import vn.zenvilio.aslkey.ime.KeyboardActionListener
import vn.zenvilio.aslkey.ime.KeyboardMode
import vn.zenvilio.aslkey.utils.PreferencesHelper
import vn.zenvilio.aslkey.utils.ThemeColors
import vn.zenvilio.aslkey.utils.ThemeManager

/**
 * The on-screen keyboard: rows of KeyViews from KeyboardLayoutDef for the current mode, in the
 * saved theme. It takes every touch itself and feeds the key under each finger through KeyView's
 * onPressDown, onPressUp and onPressCancel.
 */
@SuppressLint("ViewConstructor")
class ASLKeyboardView(context: Context, private val listener: KeyboardActionListener) : LinearLayout(context) {

    /**
     * Read again at each build (theme, height, number row) and at each press (popup), so a changed
     * popup setting applies at once, while the others wait for a rebuild.
     */
    private val prefs = PreferencesHelper(context)
    /**
     * One popup serves every key; a key's release callback hides it, and so does
     * resetAllKeyStates.
     */
    private val popup = KeyPopupPreview(context)
    /**
     * Every KeyView of the current page in row order, refilled by buildRows and used to send
     * shift, enter-action and label changes to all keys.
     */
    private val keys = mutableListOf<KeyView>()
    /**
     * Set by applyTheme, which init calls before buildRows first reads it.
     */
    private lateinit var colors: ThemeColors
    private var mode = KeyboardMode.TEXT
    /**
     * Kept so buildRows can give the new keys the same enter action.
     */
    private var editorInfo: EditorInfo? = null

    /**
     * Caps lock is stored as isShifted false with isCapsLock true, and letters are uppercased when
     * either flag is set.
     */
    private var isShifted = false
    private var isCapsLock = false
    /** When a tap on shift turned it on: a second tap soon after locks the capitals. */
    private var shiftTappedAt: Long? = null

    /** The key held by each finger, by pointer id. */
    private val pressedKeys = HashMap<Int, KeyView>()
    /**
     * How far, in pixels, a finger on the space bar must move before the gesture becomes a cursor
     * slide.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The x where the space press began, moved forward by each whole step taken so the leftover
     * part of a step carries into the next move.
     */
    private var slideAnchorX = 0f
    private var isSliding = false

    init {
        orientation = VERTICAL
        // The orientation is set first so the rows built here stack vertically.
        applyTheme()
    }

    fun getCurrentMode(): KeyboardMode = mode

    fun setMode(newMode: KeyboardMode) {
        // Asking for the current mode returns early, so held keys and shift state are left as they
        // are.
        if (newMode == mode) return
        mode = newMode
        buildRows()
    }

    /** Re-reads the theme, borders, height, number row and popup settings and rebuilds the keys. */
    fun applyTheme() {
        colors = ThemeManager.getThemeColors(prefs.theme, prefs.isShowKeyBorders)
        setBackgroundColor(colors.keyboardBg)
        buildRows()
    }

    fun updateImeAction(info: EditorInfo?) {
        editorInfo = info
        // The second argument is true only on the numeric-secure and phone pads.
        val action = ImeActionHelper.resolveImeAction(
            info, mode == KeyboardMode.NUMERIC_SECURE || mode == KeyboardMode.PHONE_PAD
        )
        keys.forEach { it.setEnterAction(action) }
    }

    /** Shifts the letters for the next one typed; caps lock is left alone. */
    fun setAutoShift(on: Boolean) {
        if (!isCapsLock) setShiftState(on, false)
    }

    fun updateLanguageBadge() {
        // The label is null while Vietnamese is on, so the space key shows its model text again.
        val label = if (prefs.isVietnameseEnabled) null else "English"
        for (key in keys) {
            // Only space keys with a non-blank label are relabelled.
            if (key.model.type == KeyType.SPACE && key.model.primaryText.isNotBlank()) {
                key.primaryTextView.text = label ?: key.model.primaryText
            }
        }
    }

    fun resetAllKeyStates() {
        // Pending repeats and long presses are cancelled before the keys are dropped, so none
        // fires later for a key that was removed.
        keys.forEach { it.cancelRepeatAndLongPress() }
        pressedKeys.clear()
        isSliding = false
        popup.dismiss()
    }

    private fun rowsFor(mode: KeyboardMode): List<List<KeyModel>> = with(KeyboardLayoutDef) {
        when (mode) {
            // The text page has 5 rows with the number-row setting on and 4 with it off; every
            // other page has 4.
            KeyboardMode.TEXT -> (if (prefs.isShowNumberRow) listOf(NUMBER_ROW) else emptyList()) +
                    listOf(QWERTY_ROW_1, QWERTY_ROW_2, QWERTY_ROW_3, BOTTOM_ROW)
            KeyboardMode.SYMBOLS_1 -> listOf(SYMBOLS_ROW_1, SYMBOLS_ROW_2, SYMBOLS_ROW_3, SYMBOLS_ROW_4)
            KeyboardMode.SYMBOLS_2 -> listOf(SYMBOLS2_ROW_1, SYMBOLS2_ROW_2, SYMBOLS2_ROW_3, SYMBOLS2_ROW_4)
            KeyboardMode.EMOJI -> listOf(EMOJI_ROW_1, EMOJI_ROW_2, EMOJI_ROW_3, EMOJI_ROW_4)
            KeyboardMode.NUMERIC_SECURE -> listOf(NUMERIC_SECURE_ROW_1, NUMERIC_SECURE_ROW_2, NUMERIC_SECURE_ROW_3, NUMERIC_SECURE_ROW_4)
            KeyboardMode.PHONE_PAD -> listOf(PHONE_PAD_ROW_1, PHONE_PAD_ROW_2, PHONE_PAD_ROW_3, PHONE_PAD_ROW_4)
        }
    }

    private fun buildRows() {
        // Clearing the touch state first means no finger keeps pointing at a KeyView that is
        // removed here.
        resetAllKeyStates()
        removeAllViews()
        keys.clear()
        val density = resources.displayMetrics.density
        val ratio = prefs.keyboardHeightRatio
        for (row in rowsFor(mode)) {
            // This is an identity check, so only the NUMBER_ROW list itself gets the number-row
            // height.
            val isNumberRow = row === KeyboardLayoutDef.NUMBER_ROW
            val rowView = LinearLayout(context)
            for (model in row) {
                // Each key gets this view's tap and long-press handlers, plus a callback that
                // hides the popup.
                val key = KeyView(context, model, colors, ::onKey, { popup.dismiss() }, ::onLongPress)
                keys.add(key)
                // A width of 0 with a weight shares the row by widthWeight; for example, ten keys
                // of weight 1 on a 1080 px row get 108 px each.
                rowView.addView(key, LayoutParams(0, LayoutParams.MATCH_PARENT, model.widthWeight))
            }
            // The row height in dp comes from the height ratio and the number-row flag; it is
            // scaled by density and truncated to whole pixels.
            val height = (KeyboardGeometry.rowHeightDp(ratio, isNumberRow) * density).toInt()
            addView(rowView, LayoutParams(LayoutParams.MATCH_PARENT, height))
        }
        // New keys start without the shift state, enter action or language label, so all three are
        // applied again.
        setShiftState(isShifted, isCapsLock)
        updateImeAction(editorInfo)
        updateLanguageBadge()
    }

    private fun isLetter(model: KeyModel) =
        model.type == KeyType.NORMAL && model.primaryText.length == 1 && model.primaryText[0].isLetter()

    private fun setShiftState(shifted: Boolean, capsLock: Boolean) {
        // Any change of shift, whether from a typed letter or from setAutoShift, forgets the last
        // shift tap, so a later tap only toggles and does not lock.
        if (shifted != isShifted) shiftTappedAt = null
        isShifted = shifted
        isCapsLock = capsLock
        keys.forEach { it.setShiftState(shifted, capsLock) }
    }

    private fun onKey(model: KeyModel) {
        when (model.type) {
            KeyType.NORMAL -> {
                val letter = isLetter(model)
                val text = when {
                    // Labels that are not letters are sent unchanged; letters are cased from the
                    // shift state.
                    !letter -> model.primaryText
                    isShifted || isCapsLock -> model.primaryText.uppercase()
                    else -> model.primaryText.lowercase()
                }
                // A shifted letter turns shift off before the listener may turn it on again.
                if (letter && isShifted && !isCapsLock) setShiftState(false, false)
                listener.onKeyPress(model.code, text)
            }
            KeyType.SHIFT -> {
                // The listener hears of every shift tap, whatever state comes out of it.
                listener.onShiftToggle()
                val now = SystemClock.uptimeMillis()
                val tappedAt = shiftTappedAt
                // For example, a tap at 0 ms turns shift on and records 0; a tap at 200 ms within
                // the double-tap timeout gives caps lock, while a tap after the timeout just turns
                // shift off; with caps lock on, a tap turns everything off.
                when {
                    isCapsLock -> setShiftState(false, false)
                    tappedAt != null && now - tappedAt <= ViewConfiguration.getDoubleTapTimeout() -> setShiftState(false, true)
                    else -> setShiftState(!isShifted, false)
                }
                // A time is kept only while shift is on, so the tap that turned shift off cannot
                // start a lock.
                shiftTappedAt = if (isShifted) now else null
            }
            KeyType.BACKSPACE -> listener.onBackspace()
            KeyType.ENTER -> listener.onEnter()
            KeyType.SPACE -> listener.onSpace()
            // The target page comes from the key's label: "?123" opens the first symbols page,
            // "=\<" the second, and any other label opens the text page.
            KeyType.MODE_CHANGE -> listener.onModeChange(
                when (model.primaryText) {
                    "?123" -> KeyboardMode.SYMBOLS_1
                    "=\\<" -> KeyboardMode.SYMBOLS_2
                    else -> KeyboardMode.TEXT
                }
            )
            KeyType.EMOJI -> listener.onOpenEmoji()
            KeyType.ACTION, KeyType.SPACER -> {}
        }
    }

    /** Space toggles Vietnamese, the ⚙ of the comma key opens Settings, other keys type their small label. */
    private fun onLongPress(model: KeyModel) {
        // The checks run in order, so a space key always toggles Vietnamese, whatever small label
        // it has, and keys with no small label do nothing.
        when {
            model.type == KeyType.SPACE -> listener.onToggleVietnamese()
            model.secondaryText == "⚙" -> listener.onOpenSettings()
            model.secondaryText != null -> listener.onKeyPress(model.code, model.secondaryText)
        }
    }

    /**
     * Child keys never get touches themselves, which lets a finger move from one key to another
     * within a single gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The action index is used only for down and up events; a move event walks every pointer
        // instead.
        val index = event.actionIndex
        val pointerId = event.getPointerId(index)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger commits what the first one is holding.
                pressedKeys.values.forEach { it.commitPendingPress() }
                // A touch outside any key or on a spacer is consumed but not tracked, so its later
                // release finds no key.
                val key = keyAt(event.getX(index), event.getY(index)) ?: return true
                pressedKeys[pointerId] = key
                // There is one anchor and one sliding flag, shared by whatever finger is on the
                // space bar.
                if (key.model.type == KeyType.SPACE) {
                    slideAnchorX = event.getX(index)
                    isSliding = false
                }
                press(key)
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.pointerCount) {
                    val key = pressedKeys[event.getPointerId(i)] ?: continue
                    // A press on the space bar never moves to another key; it can only slide.
                    if (key.model.type == KeyType.SPACE) {
                        slideOnSpace(key, event.getX(i))
                        continue
                    }
                    val under = keyAt(event.getX(i), event.getY(i))
                    // The press moves only to a different, non-spacer key, and only when the held
                    // key allows it; the old press is cancelled and the new key is pressed, so a
                    // finger dragged from a to s types s.
                    if (under != null && under !== key && key.canRetarget) {
                        key.onPressCancel()
                        pressedKeys[event.getPointerId(i)] = under
                        press(under)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                val key = pressedKeys.remove(pointerId)
                // The space key hears that it was dragged only when a slide happened; its release
                // then resets the slide flag.
                key?.onPressUp(wasDragging = key.model.type == KeyType.SPACE && isSliding)
                if (key?.model?.type == KeyType.SPACE) isSliding = false
            }
            // A cancelled gesture drops every press and hides the popup.
            MotionEvent.ACTION_CANCEL -> resetAllKeyStates()
        }
        return true
    }

    private fun press(key: KeyView) {
        key.onPressDown()
        // The popup shows the key's current label, so a shifted letter shows as a capital.
        if (prefs.isShowKeyPopup && key.model.type == KeyType.NORMAL) {
            popup.show(key, key.primaryTextView.text.toString(), colors)
        }
    }

    /** Past the touch slop a drag on the space bar moves the cursor one step per key width instead of typing a space. */
    private fun slideOnSpace(space: KeyView, x: Float) {
        // The first move past the slop starts the slide and cancels the space press, so no space
        // is typed.
        if (!isSliding && abs(x - slideAnchorX) > touchSlop) {
            isSliding = true
            space.onPressCancel()
        }
        if (!isSliding) return
        // A step is a tenth of the view's width, which is 108 px on a 1080 px view.
        val stepWidth = width / 10f
        // toInt truncates toward zero: with the anchor at 540 and x at 196, -344/108 is -3.18, so
        // 3 steps left; the anchor moves to 216 and -20 px carries over.
        val steps = ((x - slideAnchorX) / stepWidth).toInt()
        if (steps != 0) {
            listener.onMoveCursor(steps)
            slideAnchorX += steps * stepWidth
        }
    }

    /**
     * Rows are matched by y in this view's coordinates and keys by x in their row's coordinates,
     * which treats each row as starting at this view's left edge.
     */
    private fun keyAt(x: Float, y: Float): KeyView? {
        for (i in 0 until childCount) {
            val row = getChildAt(i) as LinearLayout
            // Ranges include the top edge and exclude the bottom, so a point on a border belongs
            // to the lower row.
            if (y < row.top || y >= row.bottom) continue
            for (j in 0 until row.childCount) {
                val key = row.getChildAt(j) as KeyView
                // A spacer under the finger gives null, and the search stops there.
                if (x >= key.left && x < key.right) return key.takeIf { it.model.type != KeyType.SPACER }
            }
        }
        // Reached for points outside every row, including any point before layout, while all
        // bounds are zero.
        return null
    }
}
