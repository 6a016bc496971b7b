/*
 * Checks a remote JSON manifest for a newer build, offers it in a dialog, downloads the APK with a
 * progress bar and hands the file to the system installer. checkForUpdates fetches on the shared
 * executor and posts the outcome to the main thread through mainHandler. The dialog's positive
 * button calls downloadAndInstallApk, which streams to disk on the same executor and then calls
 * installApk on the main thread. Because the executor has one thread, a check and a download queue
 * behind each other rather than overlap. Only manual checks report errors or an up-to-date result;
 * automatic checks surface only a found update.
 */
package vn.zenvilio.aslkey.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONObject
import vn.zenvilio.aslkey.BuildConfig

object UpdateManager {
    private const val UPDATE_JSON_URL = "https://updates.example/android_version.json"
    /**
     * Tasks run one at a time in submission order, so network work never runs in parallel here.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Every UI call is posted through this handler because the network code runs off the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun checkForUpdates(activity: Activity, isManualCheck: Boolean = false) {
        if (isManualCheck) {
            Toast.makeText(activity, "Đang kiểm tra bản cập nhật mới...", Toast.LENGTH_SHORT).show()
        }

        executor.execute {
            try {
                // A set system property overrides the built-in manifest address.
                val url = URL(System.getProperty("aslkey.update.url") ?: UPDATE_JSON_URL)
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.requestMethod = "GET"
                connection.setRequestProperty("User-Agent", "ASLKey-Android/1.2.3")

                // Any status other than 200 skips parsing; only a manual check reports the code.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStr = connection.inputStream.bufferedReader().use { it.readText() }
                    val json = JSONObject(responseStr)
                    
                    // Missing fields fall back to defaults: versionCode 0 never exceeds a positive
                    // VERSION_CODE, and an empty apkUrl fails the check below, so no dialog
                    // appears.
                    val latestVersionCode = json.optInt("versionCode", 0)
                    val latestVersionName = json.optString("versionName", "")
                    val apkUrl = json.optString("apkUrl", "")
                    val changelog = json.optString("changelog", "Bản cập nhật mới với nhiều cải tiến hiệu năng và giao diện.")

                    mainHandler.post {
                        // The activity may have closed during the request, so nothing is shown on
                        // a finishing or destroyed one.
                        if (activity.isFinishing || activity.isDestroyed) return@post

                        // With installed VERSION_CODE 12, a manifest versionCode of 13 plus a
                        // non-empty apkUrl opens the dialog, while 12 or lower goes to the else
                        // branch.
                        if (latestVersionCode > BuildConfig.VERSION_CODE && apkUrl.isNotEmpty()) {
                            showUpdateDialog(activity, latestVersionName, changelog, apkUrl)
                        } else {
                            if (isManualCheck) {
                                MaterialAlertDialogBuilder(activity)
                                    .setTitle("Đã là bản mới nhất")
                                    .setMessage("Bạn đang sử dụng phiên bản ASL EV mới nhất (v1.2.3).")
                                    .setPositiveButton("OK", null)
                                    .show()
                            }
                        }
                    }
                } else {
                    if (isManualCheck) {
                        mainHandler.post {
                            Toast.makeText(activity, "Không thể kết nối tới máy chủ cập nhật (HTTP ${connection.responseCode})", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                // Malformed URLs, I/O errors and JSON parse errors all end here; an automatic
                // check drops them silently.
                if (isManualCheck) {
                    mainHandler.post {
                        Toast.makeText(activity, "Lỗi kiểm tra cập nhật: ${e.localizedMessage ?: "Vui lòng thử lại sau"}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose; the negative
     * button only closes it.
     */
    private fun showUpdateDialog(activity: Activity, versionName: String, changelog: String, apkUrl: String) {
        MaterialAlertDialogBuilder(activity)
            .setTitle("🎉 Có bản cập nhật mới (v$versionName)")
            .setMessage("Nội dung thay đổi:\n\n$changelog\n\nBạn có muốn tải và cài đặt ngay không?")
            .setCancelable(false)
            .setPositiveButton("Cập nhật ngay") { _, _ ->
                downloadAndInstallApk(activity, apkUrl, versionName)
            }
            .setNegativeButton("Để sau", null)
            .show()
    }

    private fun downloadAndInstallApk(activity: Activity, apkUrl: String, versionName: String) {
        // Determinate bar from 0 to 100 that cannot be cancelled, so it stays up until the worker
        // dismisses it.
        val progressDialog = ProgressDialog(activity).apply {
            setTitle("Đang tải bản cập nhật")
            setMessage("Đang tải ASL EV v$versionName...")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            isIndeterminate = false
            max = 100
            setCancelable(false)
        }
        progressDialog.show()

        executor.execute {
            try {
                val url = URL(apkUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                connection.requestMethod = "GET"

                // This is -1 when the server sends no length, and the bar then stays at 0.
                val totalLength = connection.contentLength
                // Uses the app-specific external files directory, or cacheDir when that is
                // unavailable, with the version in the file name.
                val apkFile = File(activity.getExternalFilesDir(null) ?: activity.cacheDir, "ASLKey-v$versionName.apk")
                
                // Any leftover file for the same version from an earlier attempt is removed first.
                if (apkFile.exists()) {
                    apkFile.delete()
                }

                connection.inputStream.use { input ->
                    FileOutputStream(apkFile).use { output ->
                        val buffer = ByteArray(4096)
                        var bytesReadTotal = 0L
                        var n: Int
                        while (input.read(buffer).also { n = it } != -1) {
                            bytesReadTotal += n
                            if (totalLength > 0) {
                                // bytesReadTotal is Long, so the product cannot overflow Int;
                                // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 =
                                // 25.
                                val percentage = (bytesReadTotal * 100 / totalLength).toInt()
                                // One post for each chunk of up to 4096 bytes, each carrying that
                                // iteration's percentage.
                                mainHandler.post {
                                    progressDialog.progress = percentage
                                }
                            }
                            output.write(buffer, 0, n)
                        }
                    }
                }

                // This runs after both use blocks have closed their streams, so the file is
                // complete before the installer opens it.
                mainHandler.post {
                    progressDialog.dismiss()
                    installApk(activity, apkFile)
                }
            } catch (e: Exception) {
                mainHandler.post {
                    progressDialog.dismiss()
                    Toast.makeText(activity, "Tải cập nhật thất bại: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun installApk(context: Context, apkFile: File) {
        try {
            // The authority must match a FileProvider declared as packageName plus
            // ".fileprovider"; a file outside its configured paths throws, which is caught below.
            val fileUri: Uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, "application/vnd.android.package-archive")
                // NEW_TASK lets a non-activity context start the installer, and the read grant
                // lets it open the content URI.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(installIntent)
        } catch (e: Exception) {
            Toast.makeText(context, "Không thể mở file cài đặt: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }
}
