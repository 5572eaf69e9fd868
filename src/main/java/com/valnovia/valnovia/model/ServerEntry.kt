package com.valnovia.valnovia.model

/**
 * A services url read from the server list.
 */
class ServerEntry(val url: String)
