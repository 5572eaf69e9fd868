package com.valnovia.valnovia.model

/**
 * A help entry. sendHelp is nonzero when it can be sent as a request, with sendDescription as the
 * message.
 */
class HelpItem {
    var id = 0
    var name: String = ""
    var description: String = ""
    var formatDescription: String = ""
    /**
     * An int flag, not a Boolean. Zero means the item cannot be sent.
     */
    var sendHelp = 0
    var sendDescription: String = ""
}
