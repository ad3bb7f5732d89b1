/*
 * Reports whether the active network uses a given transport, which backs the VPN and Wi-Fi checks.
 */
package fr.fentefen.lefigarov3.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtils {
    private fun isNetworkConnected(context: Context?, type: Int): Boolean {
        if (context != null) {
            try {
                val connectivityManager =
                    context.getSystemService(ConnectivityManager::class.java)
                val network = connectivityManager.activeNetwork
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)

                // With no active network or no capabilities the value is null, and the null-safe
                // call maps that to false. A null context and any exception thrown below also give
                // false.
                return networkCapabilities?.hasTransport(type) == true
            } catch (e: Exception) {
            }
        }
        return false
    }

    fun isVPNConnected(context: Context?) = isNetworkConnected(context, NetworkCapabilities.TRANSPORT_VPN)
    fun isWifiConnected(context: Context?) = isNetworkConnected(context, NetworkCapabilities.TRANSPORT_WIFI)
}
