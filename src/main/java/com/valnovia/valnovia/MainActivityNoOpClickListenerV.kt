/*
 * Singleton click listener; a click on any view has no effect.
 */
package com.valnovia.valnovia

import android.view.View

internal object MainActivityNoOpClickListenerV : View.OnClickListener {
    override fun onClick(v: View?) {}
}
