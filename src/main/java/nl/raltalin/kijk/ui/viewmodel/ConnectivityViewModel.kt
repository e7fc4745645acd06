package nl.raltalin.kijk.ui.viewmodel

import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * Check actual connection status with usage of ConnectivityManager
 */
class ConnectivityViewModel : DisposableViewModel() {
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Created on first access; connectionStatus exposes this same instance, so posts made by the
     * callback reach its observers.
     */
    val connectivityLiveData by lazy { MutableLiveData<Boolean>() }
    val connectionStatus: MutableLiveData<Boolean> = connectivityLiveData
    val connectivityStatus: MutableLiveData<Boolean> = connectivityLiveData

    /**
     * Null when built on a thread without a Looper; then onLost schedules nothing and false is
     * never posted.
     */
    private val handler = Looper.myLooper()?.let(::Handler)

    private val listener = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // A network returning within PING_INTERVAL cancels the pending false report, so brief
            // drops are never published.
            handler?.removeCallbacks(retryRunnable)
            connectivityLiveData.postValue(true)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            handler?.postDelayed(retryRunnable, PING_INTERVAL)
        }
    }

    /** The connectivity service and this model's network callback, as the activities register it. */
    val connectivityManger: ConnectivityManager
        get() = connectivityManager

    val networkCallback: ConnectivityManager.NetworkCallback
        get() = listener

    val connectivityManagerCallback: ConnectivityManager.NetworkCallback
        get() = listener

    // Reports the connection as lost when it has not come back within PING_INTERVAL
    private val retryRunnable = Runnable {
        connectivityLiveData.postValue(false)
    }

    companion object {
        /**
         * Delay in milliseconds, 3000 ms, before a lost network is reported as disconnected.
         */
        const val PING_INTERVAL = 3000L
    }
}
