/*
 * Shared static channels for service-level events: two payload-free signals, one EventQueue and a
 * signal carrying a DialogPreparation. All fields are final, so listeners stay attached.
 */
package app.bootstrap;

import util.events.MulticastValueListener;
import util.events.MulticastVoidListener;

import dispatch.EventQueue;

import app.boost.DialogPreparation;

public class ServiceEvents {
    public static final MulticastVoidListener startSignal = new MulticastVoidListener();
    public static final EventQueue dataEvent = new EventQueue();
    public static final MulticastVoidListener endSignal = new MulticastVoidListener();
    public static final MulticastValueListener<DialogPreparation> gameSignal = new MulticastValueListener<>();
}
