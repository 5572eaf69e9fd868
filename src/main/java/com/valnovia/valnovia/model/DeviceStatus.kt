package com.valnovia.valnovia.model

/**
 * What a device's portal answered: whether it is active, and the expiry it gives in phone.
 */
class DeviceStatus(private val active: Boolean, val phone: String) {
    /**
     * active is private, so callers read it only through isActive().
     */
    fun isActive(): Boolean = active
}
