package com.valnovia.valnovia.player

import androidx.e.a.d

/**
 * Adds no members, so it behaves exactly as its superclass.
 */
class CachedListFragment : d()
