// Stand-in for Firebase's component registration: a type, its dependencies and the factory that builds it.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public final class Component<T> {
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;

    private Component(List<Dependency> dependencies, ComponentFactory<T> factory) {
        this.dependencies = dependencies;
        this.factory = factory;
    }

    /**
     * The type is ignored here, whereas Firebase's builder records it as the interface the
     * component provides.
     */
    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>();
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public static final class Builder<T> {
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        public Builder<T> add(Dependency dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            return new Component<>(dependencies, factory);
        }
    }
}
