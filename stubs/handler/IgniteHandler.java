package handler;

/** Stands in for the Ignite SDK's handler (IgniteBridge only holds one). */
public interface IgniteHandler {
}
