/*
 * Shared click listener whose onClick returns at once without acting.
 */
package com.valnovia.valnovia

import android.view.View

internal object MainActivityNoOpClickListenerX : View.OnClickListener {
    override fun onClick(v: View?) {}
}
