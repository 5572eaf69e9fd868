package com.valnovia.valnovia.Utilidades

import com.valnovia.valnovia.model.Device
import com.valnovia.valnovia.model.DeviceStatus
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Looks a device up on its own portal. The call blocks, so it must run off the main thread.
 */
object DeviceStatusChecker {
    /**
     * Asks the portal for the account of the device's MAC. The device is active when the portal
     * answers with the account's expiry in "phone"; any failure counts as not active.
     */
    fun check(device: Device): DeviceStatus {
        return try {
            // Only the MAC is encoded. portal must be a complete url without a query of its own,
            // since "?" is appended to it.
            val url = device.portal + "?type=account_info&action=get_main_info&mac=" + URLEncoder.encode(device.mac, "utf-8")
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.setRequestProperty("Authorization", "Bearer " + device.token)
            connection.setRequestProperty("Cookie", "mac=" + device.mac)
            connection.setRequestProperty("Referer", device.refer)
            // An error status makes inputStream throw, and a body that is not a JSON object makes
            // JSONObject throw. Both end in the catch.
            val account = JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).optJSONObject("js")
            // A missing js object or phone field gives an empty expiry, which counts as not
            // active.
            val expiry = account?.optString("phone", "") ?: ""
            DeviceStatus(expiry != "", expiry)
        } catch (e: Exception) {
            DeviceStatus(false, "")
        }
    }
}
