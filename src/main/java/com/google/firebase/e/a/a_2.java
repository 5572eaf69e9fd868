/*
 * Declares a_2 as an empty subclass of e_2, marked KeepForSdk.
 */
package com.google.firebase.e.a;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.firebase.e_2;

@KeepForSdk
public class a_2 extends e_2 {
}
