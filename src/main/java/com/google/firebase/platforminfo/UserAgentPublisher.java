package com.google.firebase.platforminfo;

/**
 * No members. DefaultUserAgentPublisher is registered under this type by its component().
 */
public interface UserAgentPublisher {
}
