/*
 * The README's start, not a test of the suite: its name is outside surefire's *Test pattern, so
 * `mvn test` leaves it out. Run alone,
 *
 *     mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dapp.screenshot=target/screenshot.png
 *
 * it starts the stub server (stubs/StubServer.kt), points ApiEndpoints at it, launches MainActivity
 * from the MAIN/LAUNCHER intent as a launcher does, lets the first screen render on a phone-sized
 * screen and writes a PNG of what it shows (the activity's window with any dialog window over it)
 * to the path in the system property "app.screenshot" (default target/screenshot.png).
 */
package com.dorrotix.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dorrotix.app.data.net.ApiEndpoints
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        val out = File(System.getProperty("app.screenshot") ?: "target/screenshot.png").absoluteFile
        StubServer().start().use { stub ->
            ApiEndpoints.baseOverride = stub.base
            val app = ApplicationProvider.getApplicationContext<LifeLineApp>()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            val target = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
            launch.setClassName(target.packageName, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityScenario.launch<MainActivity>(launch).use { scenario ->
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
                scenario.onActivity { activity ->
                    val screen = activity.window.decorView
                    val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bmp)
                    // Every window on screen, the activity's first, then dialogs centred over a dim.
                    val global = WindowManagerGlobal.getInstance()
                    global.viewRootNames.map { global.getRootView(it) }.forEach { v: View ->
                        canvas.save()
                        if (v !== screen) {
                            canvas.drawColor(Color.argb(128, 0, 0, 0))
                            canvas.translate((screen.width - v.width) / 2f, (screen.height - v.height) / 2f)
                        }
                        v.draw(canvas)
                        canvas.restore()
                    }
                    out.parentFile?.mkdirs()
                    out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
            }
            ApiEndpoints.baseOverride = null
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("Screenshot written to $out")
    }
}
