package orientation;

import events.GameEvent;

/** Stands in for the billing library's purchase/restore result callback. */
public class PurchaseCallback implements GameEvent {
}
