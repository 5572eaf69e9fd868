/*
 * Declares an empty Fragment subclass; all behaviour comes from the Fragment base class.
 */
package com.valnovia.valnovia.player

import androidx.fragment.app.Fragment

class CachedListFragment : Fragment()
