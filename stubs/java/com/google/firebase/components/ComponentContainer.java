// Stand-in for the Firebase container that hands a factory its dependencies.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
