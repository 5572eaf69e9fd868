/*
 * Builds one user-agent string from a set of library versions and keeps it alongside the global
 * version registrar. component() registers the class under UserAgentPublisher with a set
 * dependency on LibraryVersion. The shared factory then passes the container's set and the
 * registrar's single instance to the constructor, which formats the string once.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String userAgent;
    private final GlobalLibraryVersionRegistrar registrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> infoSet, GlobalLibraryVersionRegistrar registrar) {
        // The string is computed once and held in a final field, so it reflects the set as it
        // stood at construction.
        userAgent = toUserAgent(infoSet);
        this.registrar = registrar;
    }

    // Joins each entry as "name/version", separated by spaces
    private static String toUserAgent(Set<LibraryVersion> infos) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = infos.iterator();
        while (it.hasNext()) {
            LibraryVersion info = it.next();
            sb.append(info.getLibraryName());
            sb.append('/');
            sb.append(info.getVersion());
            // The space goes only between entries, so an empty set gives an empty string and there
            // is no trailing space. The order follows the set's iterator.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The set dependency on LibraryVersion lets the factory receive every registered version.
     */
    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryVersion.class)).factory(DefaultUserAgentPublisherFactory.getInstance()).build();
    }
}
