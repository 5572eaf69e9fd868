package com.valnovia.valnovia.model

/**
 * A device of the user's account as the server lists it, with the portal it is checked on.
 */
class Device {
    /**
     * Every field defaults to an empty string, so an unset value never reads as null.
     */
    var id: String = ""
    var mac: String = ""
    var portal: String = ""
    var refer: String = ""
    var refer2: String = ""
    var status: String = ""
    var token: String = ""
    var device: String = ""
    var validaDevice: String = ""
    var cutOff: String = ""
    var vencimiento: String = ""
    var deviceOk2: String = ""
}
