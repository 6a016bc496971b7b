/*
 * Exercises the update check behind Settings' update button against a local HttpServer that serves
 * a version JSON and an APK body. Each test starts the server with or without content, points the
 * check at it through a system property, taps the button, then polls with waitFor until a dialog,
 * a toast or a started activity appears. A newer version code leads through an offer dialog and a
 * progress dialog to an installer intent and a saved APK. An equal code, a 404 and a refused
 * connection each end in their own message. stop() shuts the server down and clears the property
 * after every test.
 */
package vn.zenvilio.aslkey.utils

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vn.zenvilio.aslkey.KeyboardDriver
import vn.zenvilio.aslkey.R
import vn.zenvilio.aslkey.ui.settings.SettingsActivity

/** Settings' update button against an update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * Port 0 lets the system pick a free port, which base reads back once it is bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Filled with a fixed repeating pattern so the saved file can be compared byte for byte, e.g.
     * index 9 gives 279, stored as the byte 23.
     */
    private val apk = ByteArray(50_000) { (it * 31).toByte() }
    private val base = "http://127.0.0.1:${server.address.port}"

    private fun serve(versionCode: Int) {
        // The version name in the JSON is what the offer title and the saved file name are
        // expected to contain.
        val json = """{"versionCode": $versionCode, "versionName": "1.3.0", "apkUrl": "$base/ASLKey.apk", "changelog": "Sửa lỗi gõ dấu"}"""
        mapOf("/android_version.json" to json.toByteArray(), "/ASLKey.apk" to apk).forEach { (path, body) ->
            server.createContext(path) { exchange ->
                exchange.sendResponseHeaders(200, body.size.toLong())
                // Closing the body stream ends the exchange.
                exchange.responseBody.use { it.write(body) }
            }
        }
        server.start()
    }

    private fun checkForUpdates(url: String = "$base/android_version.json"): SettingsActivity {
        // The URL is set before the activity is built and is cleared again in stop().
        System.setProperty("aslkey.update.url", url)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(R.id.btn_check_update).performClick()
        return settings
    }

    /**
     * Polls for up to 10 seconds, sleeping 20 ms and calling KeyboardDriver.idle() each round. The
     * final assert checks once more, so a timeout fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            KeyboardDriver.idle()
        }
        assertTrue(what())
    }

    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty("aslkey.update.url")
    }

    @Test
    fun aNewerVersionIsDownloadedAndOpenedInTheInstaller() {
        // 124 leads to an offer, while 123 in theSameVersionIsUpToDate leads to "already up to
        // date".
        serve(124)
        val settings = checkForUpdates()
        waitFor { latestDialog() is AlertDialog }
        val offer = latestDialog() as AlertDialog
        assertTrue(offer.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.contains("v1.3.0"))
        assertTrue(offer.findViewById<TextView>(android.R.id.message)!!.text.contains("Sửa lỗi gõ dấu"))
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        KeyboardDriver.idle()
        // Accepting the offer must replace it with a progress dialog.
        assertTrue(latestDialog() is android.app.ProgressDialog)

        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        waitFor { shadowOf(settings).peekNextStartedActivity() != null }
        val installer: Intent = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("vn.zenvilio.aslkey.fileprovider", installer.data!!.authority)
        // The download is saved under the app's external files directory, named from the version
        // name.
        assertArrayEquals(apk, File(settings.getExternalFilesDir(null), "ASLKey-v1.3.0.apk").readBytes())
    }

    @Test
    fun theSameVersionIsUpToDate() {
        serve(123)
        checkForUpdates()
        waitFor { latestDialog() is AlertDialog }
        assertEquals("Đã là bản mới nhất", (latestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun aMissingVersionFileGivesAToast() {
        // No contexts are registered, so HttpServer answers every path with 404.
        server.start()
        checkForUpdates()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("HTTP 404") == true }
    }

    @Test
    fun aServerThatIsDownGivesAToast() {
        // The socket binds a free port and closes it at once, so nothing listens there and the
        // connection is refused.
        val closedPort = ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        checkForUpdates("http://127.0.0.1:$closedPort/android_version.json")
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Lỗi kiểm tra cập nhật") == true }
    }
}
