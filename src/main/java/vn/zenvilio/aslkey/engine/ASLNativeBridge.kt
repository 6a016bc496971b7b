/*
 * Loads the native engine library when the object is first used and exposes its JNI entry points.
 * isNativeLoaded reports whether loading succeeded, so callers can fall back to the Kotlin engine.
 */
package vn.zenvilio.aslkey.engine

import android.util.Log

object ASLNativeBridge {

    private const val TAG = "ASLNativeBridge"

    private var nativeLoaded = false

    init {
        try {
            System.loadLibrary("aslkey_engine")
            nativeLoaded = true
            Log.i(TAG, "Native library libaslkey_engine.so loaded successfully")
        } catch (e: UnsatisfiedLinkError) {
            nativeLoaded = false
            Log.w(TAG, "Could not load libaslkey_engine.so, using pure Kotlin engine fallback: ${e.message}")
        }
    }

    fun isNativeLoaded(): Boolean = nativeLoaded

    /**
     * Settings are passed as Ints. Calling any external function after a failed load throws
     * UnsatisfiedLinkError.
     */
    external fun initEngine()

    external fun configureEngine(
        language: Int,
        inputType: Int,
        freeMark: Int,
        codeTable: Int,
        checkSpelling: Int,
        modernOrthography: Int,
        quickTelex: Int,
        useMacro: Int
    )

    external fun addMacro(key: String, text: String)

    external fun resetSession()
}
