package com.valnovia.valnovia.model

/**
 * Until assigned, numeric fields read 0, flags read false and text fields read null, so readers
 * must handle null.
 */
class ChannelData {
    var number = 0
    var position = 0
    var count = 0
    var logo: String? = null
    var title: String? = null
    var subtitle: String? = null
    var thumbnail: String? = null
    var summary: String? = null
    var duration = 0
    var visible = false
    var enabled = false
    var refer: String? = null
    var extension: String? = null
    var pageUrl: String? = null
    var password: String? = null
    var guideId: String? = null
}
