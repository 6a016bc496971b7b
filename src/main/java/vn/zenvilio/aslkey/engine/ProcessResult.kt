/*
 * Editor instruction: delete backspaces characters, then insert textToInsert.
 */
package vn.zenvilio.aslkey.engine

data class ProcessResult(
    val handled: Boolean,
    val backspaces: Int = 0,
    val textToInsert: String = "",
    val fullComposingWord: String = ""
)
