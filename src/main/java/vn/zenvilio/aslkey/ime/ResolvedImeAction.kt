/*
 * Pairs an Enter icon category with the editor action id to send.
 */
package vn.zenvilio.aslkey.ime

data class ResolvedImeAction(val actionType: ImeActionType, val actionId: Int)
