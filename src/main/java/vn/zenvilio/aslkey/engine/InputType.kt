/*
 * Input methods; SIMPLE_TELEX is Telex composed without standalone w.
 */
package vn.zenvilio.aslkey.engine

enum class InputType {
    TELEX,
    VNI,
    SIMPLE_TELEX
}
