/*
 * Provides an open base activity that subclasses extend for analytics logging, font-scale capping
 * and a connectivity check. onCreate creates the FirebaseAnalytics instance, so logAnalyticsEvent
 * may only be called after super.onCreate has run. The permission launcher is registered while the
 * activity is being constructed, which the AndroidX result API requires before the activity is
 * started.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

/**
 * Base activity that logs analytics events, limits the font scale and checks connectivity.
 **/
@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity() {

    // Registers the launcher directly with the activity result registry
    @JvmField
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultHandler(this, 0))





    /**
     * Being lateinit, reading this before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var myFirebaseAnalytics: FirebaseAnalytics


    fun logAnalyticsEvent(event: String) {
        // Example: "Open Screen" becomes "open_screen"; trim runs after spaces are already
        // underscores, so it only strips other whitespace such as tabs or newlines.
        val eventValue = event.lowercase(Locale.getDefault()).replace(' ', '_')
        val newEvent = eventValue.trim()
        val bundle = Bundle()
        // The event name is used both as the single parameter key and as its value.
        bundle.putString(newEvent, newEvent)
        myFirebaseAnalytics.logEvent(newEvent, bundle)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)  // Always call the superclass first
        myFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onResume() {
        super.onResume()  // Always call the superclass first
    }

    override fun onPause() {
        super.onPause() // Always call the superclass first

    }

    // Caps the font scale at 0.9

    fun limitFontScale(configuration: Configuration) {
        // Only scales above 0.9 are changed: 1.3 becomes 0.9, and with density 2.0 scaledDensity
        // becomes 1.8; smaller scales leave everything untouched.
        if (configuration.fontScale > 0.9) {
            configuration.fontScale = 0.9f
            val metrics = resources.displayMetrics
            val wm = baseContext.getSystemService(WINDOW_SERVICE) as WindowManager
            // Refreshes the metrics from the default display so scaledDensity is computed from the
            // current density.
            wm.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = configuration.fontScale * metrics.density
            // The passed configuration is changed in place and applied to the base context's
            // resources.
            baseContext.resources.updateConfiguration(configuration, metrics)
        }
    }
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 only Wi-Fi, cellular or Ethernet transport counts as available; any other
        // transport, or no capabilities, falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network)

            if (capabilities != null) {
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        } else {
            // Older devices use NetworkInfo; no active network gives false.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected
            }
        }
        return false
    }
}
