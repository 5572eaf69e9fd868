package com.google.firebase.f;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * A stateless factory shared as one instance. Each create call builds a new b_2 from the
 * container's f set and the shared d.
 */
final class c_2 implements ComponentFactory {
    private static final c_2 a = new c_2();

    private c_2() {
    }

    public static ComponentFactory a() {
        return a;
    }

    @Override
    public Object create(ComponentContainer container) {
        return new b_2(container.setOf(f.class), d.a());
    }
}
