/*
 * Shows one enlarged label above a pressed key, using a PopupWindow that reuses a single TextView
 * across calls. show() restyles the label from the theme and sizes the window from the anchor key.
 * It then either moves the already visible window or opens it, and dismiss() hides it. Both
 * swallow exceptions from the window, so a failed show or dismiss does not propagate to the
 * caller.
 */
package vn.zenvilio.aslkey.ui.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import kotlin.math.max
import vn.zenvilio.aslkey.utils.ThemeColors

class KeyPopupPreview(context: Context) {
    /**
     * Created once and reused; each show() call replaces its text, text colour and background.
     */
    private val popupTextView: TextView = TextView(context).apply {
        gravity      = Gravity.CENTER
        textSize     = 28f
        typeface     = Typeface.DEFAULT_BOLD
    }

    /**
     * Not touchable, so touches reach the keys underneath. Clipping is off so the popup may extend
     * past the screen edge, and animations are off so it keeps up with quick key changes.
     */
    private val popupWindow: PopupWindow = PopupWindow(popupTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        isClippingEnabled = false
        isTouchable = false
        animationStyle = 0
        setBackgroundDrawable(null)
    }

    fun show(anchorView: View, text: String, themeColors: ThemeColors) {
        // A detached anchor has no window token to attach the popup to, so the call does nothing.
        if (!anchorView.isAttachedToWindow || anchorView.windowToken == null) return

        popupTextView.text = text
        popupTextView.setTextColor(themeColors.keyTextColor)

        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 14f
            // A zero pressed colour falls back to a fixed colour, and a zero border colour draws
            // no stroke.
            setColor(if (themeColors.keyPressedBg != 0) themeColors.keyPressedBg else Color.parseColor("#3B4252"))
            if (themeColors.borderColor != 0) {
                setStroke(2, themeColors.borderColor)
            }
        }
        popupTextView.background = bgDrawable

        val density = anchorView.resources.displayMetrics.density
        // Example at density 2: a key 30px wide and 40px tall gives width max(34, 88) = 88px and
        // height max(52, 104) = 104px.
        val width = max((anchorView.width * 1.15f).toInt(), (44 * density).toInt())
        val height = max((anchorView.height * 1.30f).toInt(), (52 * density).toInt())

        popupWindow.width = width
        popupWindow.height = height

        val location = IntArray(2)
        anchorView.getLocationInWindow(location)

        // Centres the popup over the key and places its bottom 4dp above the key's top, using the
        // coordinates from getLocationInWindow.
        val xOffset = location[0] + (anchorView.width - width) / 2
        val yOffset = location[1] - height - (4 * density).toInt()

        try {
            // When the popup is already visible, update moves and resizes it in place instead of
            // opening it again.
            if (popupWindow.isShowing) {
                popupWindow.update(xOffset, yOffset, width, height)
            } else {
                popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, yOffset)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismiss() {
        try {
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
