/*
 * Callbacks the keyboard view raises for key presses, editing, mode switches and opening panels.
 */
package vn.zenvilio.aslkey.ime

interface KeyboardActionListener {
    fun onKeyPress(code: Int, text: String?)
    fun onBackspace()
    fun onEnter()
    fun onSpace()
    fun onShiftToggle()
    fun onToggleVietnamese()
    fun onModeChange(mode: KeyboardMode)
    fun onOpenEmoji()
    fun onOpenSettings()
    fun onMoveCursor(step: Int)
}
