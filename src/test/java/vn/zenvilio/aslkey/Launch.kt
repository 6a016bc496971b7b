/*
 * A JUnit test meant to be run by hand with system properties: it opens an activity of the app,
 * clicks views by id, and prints what the screen shows. The printout covers visible texts, any
 * dialog still showing, the latest toast and the next started activity, and it can also save a PNG
 * of the screen. With -Dtype it hands the text to KeyboardDriver, which types it on the keyboard
 * service by touching keys. The Config qualifiers fix a 360 by 640 dp xhdpi screen.
 */
package vn.zenvilio.aslkey

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start (README): does the host's part and no more. Opens the launcher activity, or
 * -Dactivity=<screen of ui.settings>, taps the views of -Dtap=<id,...>, prints the texts shown and
 * saves target/<-Dpng> (with -Drobolectric.graphicsMode=NATIVE, x86_64 only). With -Dtype=<text> it
 * then starts the keyboard on an editor of -Dinput=<kind> and types the text by touching its keys.
 * Surefire's default includes skip it: mvn -q test -Dtest=Launch -D...
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val typed = System.getProperty("type")
        // With -Dtype alone only the keyboard runs; the screen opens when there is no text to type
        // or when an activity or taps are also given.
        if (typed == null || System.getProperty("activity") != null || System.getProperty("tap") != null) openScreen()
        if (typed != null) {
            // The editor kind defaults to plain text.
            val keyboard = KeyboardDriver(inputTypeOf(System.getProperty("input") ?: "text"))
            keyboard.type(typed)
            println("Typed on ${keyboard.mode}: ${keyboard.text}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun openScreen() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // -Dactivity is a simple class name under ui.settings; without it, the launcher's
        // component is opened.
        val name = System.getProperty("activity")?.let { "vn.zenvilio.aslkey.ui.settings.$it" } ?: intent.component!!.className
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        // Each id is trimmed and looked up by resource name; with no -Dtap the list is empty.
        for (id in System.getProperty("tap")?.split(',').orEmpty()) {
            activity.findViewById<View>(app.resources.getIdentifier(id.trim(), "id", app.packageName)).performClick()
            // Lets work on other threads, such as the update check, come back to the screen.
            repeat(30) { Thread.sleep(100); KeyboardDriver.idle() }
        }
        println("== ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView)
        // Only the latest dialog is printed, and only while it is still showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("== Dialog")
            printTexts(it.window!!.decorView)
        }
        ShadowToast.getTextOfLatestToast()?.let { println("== Toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("== Started: $it") }
        System.getProperty("png")?.let { savePicture(activity.window.decorView, File("target", it)) }
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped together with everything inside it.
        if (view.visibility != View.VISIBLE) return
        // CompoundButton and EditText are both TextViews, so they must come first; an empty
        // EditText prints its hint inside brackets.
        when (view) {
            is CompoundButton -> println("${if (view.isChecked) "[x]" else "[ ]"} ${view.text}")
            is EditText -> println("[${view.text.ifEmpty { view.hint ?: "" }}]")
            is TextView -> if (view.text.isNotBlank()) println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }

    private fun savePicture(view: View, file: File) {
        // Without native graphics only a note is printed, and no file is written.
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("No picture: it needs -Drobolectric.graphicsMode=NATIVE, which loads on x86_64 only.")
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Makes the target directory if it is missing.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }

    /**
     * Known names map to input types; anything else is read as a raw integer, and toInt throws
     * NumberFormatException for text that is not a number.
     */
    private fun inputTypeOf(kind: String): Int = when (kind) {
        "text" -> InputType.TYPE_CLASS_TEXT
        "number" -> InputType.TYPE_CLASS_NUMBER
        "phone" -> InputType.TYPE_CLASS_PHONE
        "password" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        "multiline" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        else -> kind.toInt()
    }
}
