package com.valnovia.valnovia.Activity

/**
 * The player that channels of type 10 open; it plays them as ReproductorActivity does.
 */
class ReproductorSecundarioActivity : ReproductorActivity()
