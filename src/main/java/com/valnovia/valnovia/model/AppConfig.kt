package com.valnovia.valnovia.model

/**
 * Text fields default to an empty string and numeric fields to 0, so an unset value never reads
 * null. Callers cannot tell a missing value from a real empty string or zero.
 */
class AppConfig {
    var versionCode = 0
    var privacyNotice: String = ""
    var aboutText: String = ""
    var timeout = 0
    var apkUrl: String = ""
    var retryCount = 0
    var splashText: String = ""
    var menuText: String = ""
    var buttonText: String = ""
    var titleText: String = ""
    var subtitleText: String = ""
    var dialogText: String = ""
    var noticeText: String = ""
    var errorText: String = ""
    var emailText: String = ""
    var phoneText: String = ""
    var linkText: String = ""
    var imageUrl: String = ""
    var iconUrl: String = ""
    var maxItems = 0
    var pageSize = 0
    var helpText: String = ""
    var contactText: String = ""
    var headerText: String = ""
    var footerText: String = ""
    var bannerText: String = ""
    var adMobId: String = ""
    var serverUrl: String = ""
    var adLink: String = ""
    var cachedValueTwo: String = ""
    var cachedValueThree: String = ""
}
