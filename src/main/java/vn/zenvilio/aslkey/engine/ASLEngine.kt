/*
 * Defines a keystroke-driven Vietnamese composing engine: callers feed characters, apply each
 * returned edit, and manage settings, macros and session resets.
 */
package vn.zenvilio.aslkey.engine

interface ASLEngine {
    var isEnabled: Boolean
    val composingText: String
    val rawBuffer: String
    val isComposing: Boolean

    fun setInputType(type: InputType)
    fun setUseModernOrthography(useModern: Boolean)
    fun setCheckSpelling(check: Boolean)
    fun processChar(char: Char): ProcessResult
    fun handleBackspace(): Boolean
    fun resetSession()
    fun addMacro(shortcut: String, fullText: String)
    fun clearMacros()
    fun getMacro(shortcut: String): String?
    fun restoreComposingFromWord(word: String): Boolean
}
