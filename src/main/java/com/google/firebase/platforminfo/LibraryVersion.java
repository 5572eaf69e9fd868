package com.google.firebase.platforminfo;

/**
 * A library's name and version, as DefaultUserAgentPublisher joins them.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    /**
     * Neither value is checked. A null is written as "null" when StringBuilder joins it into the
     * user agent.
     */
    public LibraryVersion(String name, String version) {
        libraryName = name;
        this.version = version;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }
}
