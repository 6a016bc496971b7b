/*
 * Draws one keyboard key and turns press events from its owner into key actions. The owner calls
 * onPressDown, onPressUp and onPressCancel. commitGate tracks whether a press is still waiting,
 * and commitPendingPress passes it to onKeyDownAction when commit() returns true. A Handler on the
 * main looper runs two delayed tasks, backspace auto-repeat and long press on comma, period and
 * space, and every cancel path clears all of its callbacks. updateTheme rebuilds the rounded,
 * inset backgrounds for both states and recolours text and icons. It runs again on each size
 * change because the vertical inset depends on height.
 */
package vn.zenvilio.aslkey.ui.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.ime.ImeActionType
import vn.zenvilio.aslkey.ime.ResolvedImeAction
import vn.zenvilio.aslkey.utils.ThemeColors

/**
 * Press state changes only through the press methods called by the owner; canRetarget and
 * hasPendingPress let the owner inspect the current press.
 */
class KeyView(
    context: Context,
    val model: KeyModel,
    private var themeColors: ThemeColors,
    private val onKeyDownAction: (KeyModel) -> Unit,
    private val onKeyUpAction: ((KeyModel) -> Unit)? = null,
    private val onKeyLongPress: ((KeyModel) -> Unit)? = null
) : FrameLayout(context) {

    /**
     * True from onPressDown until a cancel path clears it; both delayed tasks check it before
     * acting.
     */
    private var isPressedState = false
    private val commitGate = PressCommitGate()
    /**
     * Set when a long press fires; onPressUp then skips the normal commit, so the key does not
     * also type its primary action.
     */
    private var isLongPressTriggered = false
    /**
     * Shared by both delayed tasks, so removeCallbacksAndMessages(null) clears both at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Acts only while the key is held and its press is still pending. It cancels the gate first so
     * that the later release cannot also commit the normal action.
     */
    private val longPressRunnable = Runnable {
        if (isPressedState && commitGate.pending) {
            commitGate.cancel()
            isLongPressTriggered = true
            onKeyLongPress?.invoke(model)
        }
    }

    /**
     * Backspace repeat starts 350ms after press down and then calls onKeyDownAction every 50ms.
     * Holding for 1s gives the press-down delete plus about 14 repeats. It stops itself once the
     * key is released, detached or hidden.
     */
    private val repeatRunnable = object : Runnable {
        override fun run() {
            if (isPressedState && isAttachedToWindow && isShown) {
                onKeyDownAction(model)
                handler.postDelayed(this, 50) // Repeat every 50ms
            } else {
                cancelRepeatAndLongPress()
            }
        }
    }

    val primaryTextView: TextView = TextView(context)
    val iconImageView: ImageView = ImageView(context)
    private val secondaryTextView: TextView = TextView(context)

    /**
     * Built by updateTheme and swapped in by updateBackground; init calls updateTheme for every
     * non-spacer key.
     */
    private var normalBgDrawable: Drawable? = null
    private var pressedBgDrawable: Drawable? = null
    
    /**
     * Both start false and are read by init only for the first label, so letters start lowercase
     * until setShiftState runs.
     */
    private var isShifted = false
    private var isCapsLock = false

    /**
     * Spacers stay invisible, take no focus or clicks and get no children; the press and theme
     * methods return early for them.
     */
    init { run setUp@{
        if (model.type == KeyType.SPACER) {
            visibility = View.INVISIBLE
            isClickable = false
            isFocusable = false
            return@setUp
        }

        val density = resources.displayMetrics.density

        // Setup primary view
        if (model.type == KeyType.SHIFT || model.type == KeyType.BACKSPACE || model.type == KeyType.ENTER || model.type == KeyType.EMOJI) {
            // Shift, backspace, enter and emoji show a fixed-size centred icon instead of text.
            // Enter starts with the search icon until setEnterAction replaces it.
            val iconSizeDp = when (model.type) {
                KeyType.BACKSPACE -> 19f
                KeyType.EMOJI -> 19f
                else -> 18f
            }
            val lp = LayoutParams((iconSizeDp * density).toInt(), (iconSizeDp * density).toInt()).apply {
                gravity = Gravity.CENTER
            }
            iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            when (model.type) {
                KeyType.SHIFT -> iconImageView.setImageResource(R.drawable.ic_ime_shift)
                KeyType.BACKSPACE -> iconImageView.setImageResource(R.drawable.ic_ime_backspace)
                KeyType.ENTER -> iconImageView.setImageResource(R.drawable.ic_ime_search)
                KeyType.EMOJI -> iconImageView.setImageResource(R.drawable.ic_ime_emoji)
                else -> {}
            }
            addView(iconImageView, lp)
            primaryTextView.visibility = View.GONE
        } else {
            // Only single-letter NORMAL keys follow shift; other labels such as "123" or "," stay
            // as given.
            primaryTextView.text = if (model.type == KeyType.NORMAL && model.primaryText.length == 1 && model.primaryText[0].isLetter()) {
                if (isShifted || isCapsLock) model.primaryText.uppercase() else model.primaryText.lowercase()
            } else {
                model.primaryText
            }
            primaryTextView.textSize = when (model.type) {
                KeyType.SPACE -> 12.5f
                KeyType.MODE_CHANGE -> 14f
                else -> 18.5f
            }
            primaryTextView.typeface = Typeface.DEFAULT
            primaryTextView.gravity = Gravity.CENTER
            primaryTextView.setTextColor(themeColors.keyTextColor)
            
            addView(primaryTextView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        // Setup secondary text if present
        if (model.secondaryText != null) {
            // Small hint label pinned to the top-right corner with a little margin.
            secondaryTextView.text = model.secondaryText
            secondaryTextView.textSize = 8.5f
            secondaryTextView.typeface = Typeface.DEFAULT
            secondaryTextView.setTextColor(themeColors.secondaryTextColor)
            secondaryTextView.gravity = Gravity.TOP or Gravity.END
            
            val lpSecondary = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.TOP or Gravity.END
                setMargins(0, (1.5f * density).toInt(), (3.5f * density).toInt(), 0)
            }
            addView(secondaryTextView, lpSecondary)
        }

        // Sets the first background, but height may still be 0 here, so onSizeChanged repeats this
        // once the key is measured.
        updateTheme(themeColors)
    } }

    /**
     * True only for a normal key whose press is uncommitted and has not become a long press, so
     * the owner may move that press to another key.
     */
    val canRetarget: Boolean
        get() = model.type == KeyType.NORMAL && commitGate.pending && !isLongPressTriggered

    val hasPendingPress: Boolean
        get() = commitGate.pending

    /**
     * The gate begins before any immediate commit below, so commitPendingPress has a pending press
     * to commit.
     */
    fun onPressDown() {
        if (model.type == KeyType.SPACER) return
        isPressedState = true
        isLongPressTriggered = false
        commitGate.begin()
        updateBackground(true)

        // Commit backspace and shift immediately on press down
        if (model.type == KeyType.BACKSPACE || model.type == KeyType.SHIFT) {
            // Backspace and shift act on press down rather than on release.
            commitPendingPress()
        }
        
        if (model.type == KeyType.BACKSPACE) {
            handler.postDelayed(repeatRunnable, 350)
        } else if (model.primaryText == "," || model.primaryText == "." || model.type == KeyType.SPACE) {
            // Comma, period and space get a 400ms long press; other keys schedule nothing here and
            // act on release.
            handler.postDelayed(longPressRunnable, 400)
        }
    }

    fun onPressUp(wasDragging: Boolean = false) {
        if (model.type == KeyType.SPACER) return
        val isTrigger = isLongPressTriggered
        // A drag or a fired long press means the release must not commit; otherwise a still
        // pending press commits here.
        if (!wasDragging && !isTrigger) {
            commitPendingPress()
        }
        // Runs after the commit so the release gets its chance to fire the action before the gate
        // is cancelled.
        cancelRepeatAndLongPress()
        onKeyUpAction?.invoke(model)
        performClick()
    }

    /**
     * Drops the press without calling onKeyDownAction, onKeyUpAction or performClick.
     */
    fun onPressCancel() {
        if (model.type == KeyType.SPACER) return
        cancelRepeatAndLongPress()
    }

    fun cancelRepeatAndLongPress() {
        commitGate.cancel()
        isPressedState = false
        // Removes both the repeat and the long-press tasks, along with anything else posted on
        // this handler.
        handler.removeCallbacksAndMessages(null)
        updateBackground(false)
    }

    fun commitPendingPress() {
        // The key action fires only when commit returns true, and the long-press task is removed
        // first so it cannot fire as well.
        if (commitGate.commit()) {
            handler.removeCallbacks(longPressRunnable)
            onKeyDownAction(model)
        }
    }

    /**
     * Backgrounds depend on height through the vertical inset, so they are rebuilt on every
     * resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (model.type == KeyType.SPACER) return
        updateTheme(themeColors)
    }

    /**
     * Detaching, hiding the window and hiding this view all stop repeat and long press, so a held
     * backspace cannot keep deleting off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelRepeatAndLongPress()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != View.VISIBLE) {
            cancelRepeatAndLongPress()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            cancelRepeatAndLongPress()
        }
    }

    /**
     * The shift key picks one of three icons, with caps lock taking priority. Single-letter keys
     * change case and set the text only when it actually differs.
     */
    fun setShiftState(shifted: Boolean, capsLock: Boolean) {
        this.isShifted = shifted
        this.isCapsLock = capsLock
        if (model.type == KeyType.SHIFT) {
            val iconRes = when {
                capsLock -> R.drawable.ic_ime_caps_lock
                shifted -> R.drawable.ic_ime_shift_active 
                else -> R.drawable.ic_ime_shift
            }
            iconImageView.setImageResource(iconRes)
        } else if (model.type == KeyType.NORMAL && model.primaryText.length == 1 && model.primaryText[0].isLetter()) {
            val text = if (shifted || capsLock) model.primaryText.uppercase() else model.primaryText.lowercase()
            if (primaryTextView.text != text) {
                primaryTextView.text = text
            }
        }
    }

    /**
     * Keeps the current caps-lock value.
     */
    fun setShifted(shifted: Boolean) {
        setShiftState(shifted, isCapsLock)
    }

    fun updateTheme(colors: ThemeColors) {
        if (model.type == KeyType.SPACER) return
        this.themeColors = colors
        val density = resources.displayMetrics.density

        // Enter and space use 16dp corners; shift, backspace and mode keys use 10dp; all others
        // use 6.5dp.
        val radiusDp = when (model.type) {
            KeyType.ENTER, KeyType.SPACE -> 16f
            KeyType.SHIFT, KeyType.BACKSPACE, KeyType.MODE_CHANGE -> 10f
            else -> 6.5f
        }
        val radiusPx = radiusDp * density

        // Comma and period keys are matched by text, so they get the special colours whatever
        // their type.
        val isSpecialKey = model.type == KeyType.SHIFT || model.type == KeyType.BACKSPACE ||
                           model.type == KeyType.MODE_CHANGE || model.type == KeyType.EMOJI ||
                           model.primaryText == "," || model.primaryText == "."

        val bgColor = when {
            model.type == KeyType.ENTER -> colors.actionKeyBg
            isSpecialKey -> colors.specialKeyBg
            else -> colors.keyBg
        }
        val pressedBgColor = when {
            model.type == KeyType.ENTER -> colors.actionKeyPressedBg
            isSpecialKey -> colors.specialKeyPressedBg
            else -> colors.keyPressedBg
        }

        val normalBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radiusPx
            setColor(bgColor)
            if (colors.borderColor != Color.TRANSPARENT) {
                // Kept at least 1px, so at density 0.75 the 0.75 truncates to 0 and is raised to
                // 1.
                val borderWidth = (1.0f * density).toInt().coerceAtLeast(1)
                setStroke(borderWidth, colors.borderColor)
            }
        }

        val pressedBg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radiusPx
            setColor(pressedBgColor)
            if (colors.borderColor != Color.TRANSPARENT) {
                val borderWidth = (1.0f * density).toInt().coerceAtLeast(1)
                setStroke(borderWidth, colors.borderColor)
            }
        }

        // Inset so adjacent keys are visually separated
        val insetX = (1.8f * density).toInt().coerceAtLeast(1)
        // Height is converted to dp for the geometry helper and the result back to px; it is at
        // least 1px even when height is still 0.
        val vertInset = (KeyboardGeometry.verticalInsetDp(height / density) * density).toInt().coerceAtLeast(1)

        // The inset leaves a gap around each key; at density 3, insetX is 5px on the left and
        // right.
        normalBgDrawable = InsetDrawable(normalBg, insetX, vertInset, insetX, vertInset)
        pressedBgDrawable = InsetDrawable(pressedBg, insetX, vertInset, insetX, vertInset)

        // Reapplies the current press state, so a theme change during a press keeps the pressed
        // look.
        updateBackground(isPressedState)

        // Dark text on yellow action keys and light themes
        val isYellowAction = colors.actionKeyBg == Color.parseColor("#FFB800") || 
                             colors.actionKeyBg == Color.parseColor("#FFC107") || 
                             colors.isLight
        // A fixed dark text colour replaces keyTextColor when the action background matches either
        // listed colour or the theme is light.
        val actionTextCol = if (isYellowAction) Color.parseColor("#080C14") else colors.keyTextColor

        // Only enter uses that colour, and icons are tinted with the same colour as the text.
        if (model.type == KeyType.ENTER) {
            primaryTextView.setTextColor(actionTextCol)
            iconImageView.setColorFilter(actionTextCol)
        } else {
            primaryTextView.setTextColor(colors.keyTextColor)
            iconImageView.setColorFilter(colors.keyTextColor)
        }
        secondaryTextView.setTextColor(colors.secondaryTextColor)
    }

    /**
     * Non-enter keys ignore this; DEFAULT shows the same icon as SEARCH.
     */
    fun setEnterAction(action: ResolvedImeAction) {
        if (model.type != KeyType.ENTER) return
        val res = when (action.actionType) {
            ImeActionType.SEND -> R.drawable.ic_ime_send
            ImeActionType.DONE -> R.drawable.ic_ime_done
            ImeActionType.NEXT -> R.drawable.ic_ime_next
            ImeActionType.NEWLINE -> R.drawable.ic_ime_enter
            ImeActionType.SEARCH -> R.drawable.ic_ime_search
            ImeActionType.DEFAULT -> R.drawable.ic_ime_search
        }
        iconImageView.setImageResource(res)
        iconImageView.visibility = View.VISIBLE
        primaryTextView.visibility = View.GONE
    }

    /**
     * Before the first updateTheme both drawables are null, which clears the background.
     */
    private fun updateBackground(isPressed: Boolean) {
        background = if (isPressed) pressedBgDrawable else normalBgDrawable
    }

    /**
     * Calls super so click listeners still run on release, and always reports the click as
     * handled.
     */
    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
