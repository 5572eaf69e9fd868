/*
 * Holds configuration values as plain mutable fields: version and update details, ad flags and
 * ids, user-facing texts and server addresses. Every string starts empty and every integer at
 * zero, so a field that is never set reads as empty or 0 rather than null.
 */
package com.valnovia.valnovia.model

class AppConfig {
    var versionCode = 0
    var privacyNotice: String = ""
    var aboutText: String = ""
    var version = 0
    var apkUrl: String = ""
    var showAds = 0
    var packageName: String = ""
    var itrPlayer: String = ""
    var itrCategoryBlock: String = ""
    var itrMain: String = ""
    var itrSeries: String = ""
    var bannerLoginId: String = ""
    var bannerChannelsId: String = ""
    var bannerMainId: String = ""
    var bannerSeries: String = ""
    var blCuatro: String = ""
    var blUno: String = ""
    var blDos: String = ""
    var blTres: String = ""
    var showAdStart = 0
    var showAdNext = 0
    var appName: String = ""
    var ppi: String = ""
    var telegramName: String = ""
    var adContent: String = ""
    var loadingMessage: String = ""
    var adMobId: String = ""
    var serverUrl: String = ""
    var adLink: String = ""
    var cachedValueTwo: String = ""
    var cachedValueThree: String = ""
}
