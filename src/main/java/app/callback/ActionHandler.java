package app.callback;

import app.core.FrameInfo;

import app.resource.ResourceManager;

/**
 * Implementations receive the shared resource manager and the current frame's info.
 */
public interface ActionHandler<T> {
    void handle(ResourceManager resources, FrameInfo frame);
}
