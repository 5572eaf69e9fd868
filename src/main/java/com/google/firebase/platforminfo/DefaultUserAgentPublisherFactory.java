package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * A stateless factory shared as one instance. Each create call builds a new
 * DefaultUserAgentPublisher from the container's LibraryVersion set and the shared registrar.
 */
final class DefaultUserAgentPublisherFactory implements ComponentFactory {
    /**
     * Created with the class. It holds no state, so this one instance serves every container.
     */
    private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

    private DefaultUserAgentPublisherFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        // The registrar comes from the process-wide getInstance, so every publisher built here
        // shares the same one.
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }
}
