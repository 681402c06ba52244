/*
 * Robolectric tests for the host framework's helpers: the loading-dialog singleton, the
 * window-insets and keyboard compat wrappers, screen-scale math, the downloader stream and its
 * config, and a set of message, URI, id and file utilities. Each test restarts the host process
 * first. Tests that show UI also build a real Activity, so the helpers have an activity to attach
 * to. Work the helpers post to the main thread runs only when the main Looper is idled, which each
 * check waits for.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.bytedance.ttgame.tob.common.host.HostProcess
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.utils.MessageHub
import com.bytedance.ttgame.tob.common.host.base.api.utils.UriUtils
import com.bytedance.ttgame.tob.common.host.base.api.utils.UriUtils.addUriParameter
import com.bytedance.ttgame.tob.common.host.framework.compat.OnApplyWindowInsetsListener
import com.bytedance.ttgame.tob.common.host.framework.compat.ViewCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowInsetsAnimationCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowInsetsCompat
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig
import com.bytedance.ttgame.tob.common.host.framework.download.http.DownloaderStream
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import com.bytedance.ttgame.tob.common.host.framework.util.KeyboardUtils
import com.bytedance.ttgame.tob.common.host.framework.util.UUIDUtils
import com.bytedance.ttgame.tob.common.host.framework.util.UnitUtils
import com.bytedance.ttgame.tob.common.host.framework.widget.loading.LoadingDialog
import com.bytedance.ttgame.tob.common.host.framework.widget.loading.LoadingSingle
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.sun.net.httpserver.HttpServer
import jaldalix.common.host.FileUtils
import osdk.okhttp3.OkHttpClient
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FrameworkHelpersTest {

    @Test
    fun loadingDialogShowsOnceBecomesCancelableAndDismisses() {
        HostProcess.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no arguments the dialog attaches to the activity set up above and shows the default
        // tips string.
        LoadingSingle.showDialog()
        // Showing is posted to the main thread, so the looper is idled before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(dialog.isShowing)
        assertSame(activity, dialog.ownerActivity)
        val tips = dialog.findViewById<TextView>(DynamicR.getResId("tv_loading_tips", "id"))
        assertEquals(activity.getString(DynamicR.getResId("osdk_framework_string_loading_dialog_tips", "string")), tips.text.toString())
        // A second show while one is visible reuses the same dialog instead of opening another.
        LoadingSingle.showDialog(activity, "again")
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // Right after showing, back presses are ignored. After ten seconds of looper time the
        // dialog becomes cancelable, and the next back press dismisses it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        // Once the first dialog is dismissed, a new show builds a fresh dialog with the given tips
        // text.
        LoadingSingle.showDialog(activity, "next")
        shadowOf(Looper.getMainLooper()).idle()
        val next = ShadowDialog.getLatestDialog() as LoadingDialog
        assertNotEquals(dialog, next)
        assertEquals("next", next.findViewById<TextView>(DynamicR.getResId("tv_loading_tips", "id")).text.toString())
        // dismissDialog closes the dialog without any looper idle.
        LoadingSingle.dismissDialog()
        assertFalse(next.isShowing)
    }

    @Test
    fun insetsReachTheListenerAndCallbackAndTheKeyboardShowsAndHides() {
        HostProcess.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<View>(android.R.id.content)
        // IME insets of 300 px at the bottom, marked visible, to pass through the compat layer.
        val ime = WindowInsets.Builder()
            .setInsets(WindowInsets.Type.ime(), android.graphics.Insets.of(0, 0, 0, 300))
            .setVisible(WindowInsets.Type.ime(), true)
            .build()
        var applied: WindowInsetsCompat? = null
        // The compat listener gets the platform insets wrapped, equal to what toWindowInsetsCompat
        // builds from the same object.
        ViewCompat.setOnApplyWindowInsetsListener(content, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                applied = insets
                return insets
            }
        })
        content.dispatchApplyWindowInsets(ime)
        assertTrue(applied!!.isVisible(WindowInsetsCompat.Type.ime()))
        assertEquals(300, applied!!.getInsets(WindowInsetsCompat.Type.ime()).bottom)
        assertEquals(WindowInsetsCompat.toWindowInsetsCompat(ime), applied)

        var animated: WindowInsetsCompat? = null
        // The animation callback's onProgress receives the same wrapped insets during progress
        // dispatch. The list of running animations is empty here.
        ViewCompat.setWindowInsetsAnimationCallback(content, object : WindowInsetsAnimationCompat.Callback() {
            override fun onProgress(insets: WindowInsetsCompat, runningAnimations: List<android.view.WindowInsetsAnimation>): WindowInsetsCompat {
                animated = insets
                return insets
            }
        })
        content.dispatchWindowInsetsAnimationProgress(ime, emptyList())
        assertEquals(300, animated!!.getInsets(WindowInsetsCompat.Type.ime()).bottom)

        val decor = activity.window.decorView
        // getRootWindowInsets wraps the decor view's root insets, or gives null when the view has
        // none.
        assertEquals(decor.rootWindowInsets?.let { WindowInsetsCompat.toWindowInsetsCompat(it) }, ViewCompat.getRootWindowInsets(decor))
        // Whatever the emulated screen reports, a shown keyboard and a positive keyboard height go
        // together.
        assertEquals(KeyboardUtils.isKeyboardShow(activity), KeyboardUtils.getKeyboardHeight(activity) > 0)
        val imm = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // showKeyboard and hideKeyboard drive the input method manager, whose shadow records the
        // soft-input state.
        KeyboardUtils.showKeyboard(activity)
        assertTrue(imm.isSoftInputVisible)
        KeyboardUtils.hideKeyboard(activity)
        assertFalse(imm.isSoftInputVisible)
    }

    @Test
    fun sizesScaleBetweenThePhoneAndPadBases() {
        HostProcess.start()
        // On the default Robolectric screen dp and px are one to one, so 15 maps to 15 in both
        // directions.
        assertEquals(15, UnitUtils.dp2px(15f))
        assertEquals(15f, UnitUtils.px2dp(15), 0f)
        assertEquals(1f, UnitUtils.getScale(), 0f)
        // A width of 1536 gives a scale of 2. scaleIfNeed below applies that same factor to the
        // view's scaleX.
        assertEquals(2f, UnitUtils.getScale(1536), 0f)
        assertFalse(UnitUtils.isLargeSize())
        // A size of 800 counts as large, while the default screen does not.
        assertTrue(UnitUtils.isLargeSize(800))
        // HostProcess.start returns the application, which serves here as the view's context.
        val view = View(HostProcess.start())
        UnitUtils.scaleIfNeed(view, 1536)
        assertEquals(2f, view.scaleX, 0f)
    }

    @Test
    @Config(qualifiers = "w300dp-h600dp-port")
    fun smallScreensScaleDownFromThePhoneBase() {
        HostProcess.start()
        // On a 300 dp wide portrait screen the scale is 300/375 = 0.8, shrinking from the 375 dp
        // phone base.
        assertEquals(300f / 375f, UnitUtils.getScale(), 0.001f)
        var scaled = 0f
        // scaleSyncIfNeed hands the scale to its callback before returning, with no looper idle
        // needed.
        UnitUtils.scaleSyncIfNeed { scaled = it }
        assertEquals(300f / 375f, scaled, 0.001f)
    }

    @Test
    fun downloadStreamsAndTheirConfig() {
        val app = HostProcess.start()
        // Port 0 lets the system pick a free port. The only context is /file, which serves the
        // 11-byte body "patch-bytes".
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/file") { exchange ->
            val body = "patch-bytes".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val stream = DownloaderStream.createDownloaderStream("$base/file")
            // The response code, length and body all come from the one exchange opened by
            // createDownloaderStream.
            assertEquals(200, stream.getResponseCode())
            assertEquals(11L, stream.getContentLength())
            assertEquals("patch-bytes", stream.getInputStream().readBytes().decodeToString())
            stream.readEnd()
            try {
                // The server has no /missing context, so it answers 404, and
                // createDownloaderStream throws IOException instead of returning a stream.
                DownloaderStream.createDownloaderStream("$base/missing")
                fail("a missing file")
            } catch (expected: IOException) {
            }
            // the refused answer gave its connection back
            val client = DownloaderStream::class.java.getDeclaredField("okClient\$delegate")
                .apply { isAccessible = true }.get(null) as Lazy<*>
            val pool = (client.value as OkHttpClient).connectionPool()
            // Every pooled connection is idle, so the refused response did not keep one busy.
            assertEquals(pool.connectionCount(), pool.idleConnectionCount())
        } finally {
            server.stop(0)
        }

        val dir = File(app.cacheDir, "downloads")
        // adaptSavePath drops the trailing slash and creates the directory.
        assertEquals(dir.path, DownloaderUtils.adaptSavePath(app, dir.path + "/"))
        assertTrue(dir.isDirectory)
        // An empty path falls back to a default folder ending in osdk_download/default.
        assertTrue(DownloaderUtils.adaptSavePath(app, "").endsWith("osdk_download/default"))
        // Downloads are written under a temporary name with .otmp appended.
        assertEquals("a.apk.otmp", DownloaderUtils.adaptTempFileName("a.apk"))
        // The builder normalises its inputs: savePath loses its trailing slash, the temp name is
        // derived from the file name, and the back URL becomes a one-item list.
        val config = DownloaderInitConfig.Builder(app, "https://cdn.example/a.apk", dir.path + "/", "a.apk")
            .withBackUrl("https://cdn2.example/a.apk")
            .withRetryCount(2)
            .build()
        // The stored retry count is one more than requested, so 2 becomes 3.
        assertEquals(3, config.retryCount)
        assertEquals(dir.path, config.savePath)
        assertEquals("a.apk.otmp", config.tempFileName)
        assertEquals(listOf("https://cdn2.example/a.apk"), config.backUrls)
        // The downloader id joins URL, save path and file name with '#'.
        assertEquals("https://cdn.example/a.apk#${dir.path}#a.apk", DownloaderUtils.genDownloaderId(config))
        // A negative request still leaves one try: -5 becomes 1.
        assertEquals(1, DownloaderInitConfig.Builder(app, "u", dir.path, "f").withRetryCount(-5).build().retryCount)
        var ranOnMain = false
        // The task is posted from a background thread. It runs only when the main looper is idled,
        // and it runs on that looper.
        Thread { DownloaderExecutors.mainThread.execute { ranOnMain = Looper.myLooper() == Looper.getMainLooper() } }.apply { start(); join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ranOnMain)
    }

    @Test
    fun messagesUrlsIdsAndFiles() {
        val app = HostProcess.start()
        val heard = mutableListOf<Any>()
        val listener: (Any) -> Unit = { heard.add(it) }
        // Posted before any listener exists, 3 is still delivered once a listener registers with
        // the default sticky setting.
        MessageHub.postMessage("level", 3)
        MessageHub.registerListener("level", listener = listener)
        MessageHub.postMessage("level", 4)
        // A non-sticky listener on a key nothing was posted to receives nothing.
        MessageHub.registerListener("fresh", sticky = false, listener = listener)
        // After unregistering, 5 is not heard, which leaves exactly [3, 4].
        MessageHub.unregisterListener("level", listener)
        MessageHub.postMessage("level", 5)
        assertEquals(listOf<Any>(3, 4), heard)

        val url = "https://api.example/p?x=1&y=2&x=3"
        // After addUriParameter, the first y read back is 9. A key that was absent, k, is added.
        assertEquals("9", Uri.parse(url).addUriParameter("y", "9").getQueryParameter("y"))
        assertEquals("z", Uri.parse(url).addUriParameter("k", "z").getQueryParameter("k"))
        // findQuery counts how often a key appears: twice for x, zero for a missing key.
        assertEquals(2, UriUtils.findQuery(url, "x"))
        assertEquals(0, UriUtils.findQuery(url, "none"))
        assertFalse(UriUtils.removeQuery(url, "y").toString().contains("y=2"))
        // getAllQueries keeps the first value of a repeated key, so x maps to 1, not 3.
        assertEquals(mapOf("x" to "1", "y" to "2"), UriUtils.getAllQueries(url))
        val encoded = "https://api.example/p?k=a%20b&z=1"
        // A key with a percent-encoded value is still found, and removing it leaves only z=1.
        assertEquals(1, UriUtils.findQuery(encoded, "k"))
        assertEquals("https://api.example/p?z=1", UriUtils.removeQuery(encoded, "k").toString())
        // getExtraInfo returns the given default for a key that was never set.
        assertEquals("none", DygameLogExtra.Builder(url, "api.example", "/p").build().getExtraInfo("absent", "none"))

        assertNotEquals(UUIDUtils.getUUID(), UUIDUtils.getUUID())
        // getUUIDEndsWithMillis yields more than 32 characters.
        assertTrue(UUIDUtils.getUUIDEndsWithMillis().length > 32)

        val source = File(app.cacheDir, "a/b/source.txt")
        // createFile makes the missing a/b parents before the file itself.
        FileUtils.createFile(source)
        assertTrue(FileUtils.copyStreamToFile("saved".byteInputStream(), source))
        val copy = File(app.cacheDir, "c/copy.txt")
        // copyFile creates the c folder for its target.
        assertTrue(FileUtils.copyFile(source, copy))
        assertEquals("saved", FileUtils.readStreamToString(copy.inputStream()))
        // delete removes the a folder with its contents and leaves the copy under c untouched.
        FileUtils.delete(File(app.cacheDir, "a"))
        assertFalse(source.exists())
        assertTrue(copy.exists())
    }
}
