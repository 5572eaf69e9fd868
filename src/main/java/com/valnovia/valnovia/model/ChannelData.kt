/*
 * Describes one channel with mutable fields for ids, display text, stream and page addresses, and
 * lock and favourite flags; text fields start null.
 */
package com.valnovia.valnovia.model

class ChannelData {
    var channelId = 0
    var categoryId = 0
    var channelNumber = 0
    var logo: String? = null
    var title: String? = null
    var channelUrl: String? = null
    var playerUrl: String? = null
    var summary: String? = null
    var type = 0
    var locked = false
    var favorite = false
    var refer: String? = null
    var extension: String? = null
    var pageUrl: String? = null
    var password: String? = null
    var guideId: String? = null
}
