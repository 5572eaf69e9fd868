package com.google.firebase.f;

/**
 * No members. b_2 is registered under this type by b_2.a().
 */
public interface h {
}
