/*
 * Starts the app's launcher activity under Robolectric with connectivity switched off, then lets
 * the splash screen's delayed work run. Robolectric only records the intent the splash starts, so
 * the test builds that activity by hand. It prints each row of that screen's surah list and
 * renders the whole window into a 480×800 bitmap, saved as a PNG for inspection.
 */
package com.obbetro.ibnekathir.english

import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The start: launches the app as Android would, with no network, and shows the screen it reaches. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Both calls are needed, so the default network and the active NetworkInfo both report
        // that there is no connection.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        // Advances the main looper by three seconds of simulated time, so messages due within that
        // span run and the splash can record its next intent.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val next: Intent = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        println("Splash finished: ${splash.isFinishing}; screen: ${screen.javaClass.simpleName}")
        val list = screen.findViewById<ListView>(R.id.TopicsListsurahmain)
        // Calling getView with a null convertView inflates a new row for each index, so the rows
        // can be read without the ListView ever being laid out.
        for (i in 0 until list.adapter.count) {
            val row = list.adapter.getView(i, null, list)
            println(row.findViewById<TextView>(R.id.ListItemNumber).text.toString() + " " + row.findViewById<TextView>(R.id.ListItemText).text)
        }
        val root: View = screen.window.decorView
        // Drawing needs a measured and laid-out view tree, and exact specs that match the bitmap
        // make the window fill it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        // The path is relative to the test's working directory, and outputStream throws if the
        // target folder does not exist.
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${png.absolutePath}")
    }
}
