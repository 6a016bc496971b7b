/*
 * Categories that decide which icon the Enter key shows.
 */
package vn.zenvilio.aslkey.ime

enum class ImeActionType {
    NEWLINE, SEARCH, SEND, DONE, NEXT, DEFAULT
}
