// Stand-in for the Firebase base type that the bundled com.google.firebase.e.a.a_2 extends; it has no members.
package com.google.firebase;

public class e_2 {
}
