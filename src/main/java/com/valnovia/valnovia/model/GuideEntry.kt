package com.valnovia.valnovia.model

/**
 * One programme of a channel's guide. Dates are "dd/MM/yyyy HH:mm" text; startTime is the minutes
 * left until it starts.
 */
class GuideEntry {
    var description: String = ""
    var title: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var programDate: String = ""
    var currentDate: String = ""
    var timeZone: String = ""
    /**
     * Zero by default, so an entry with no value set reads as starting now.
     */
    var startTime = 0
}
