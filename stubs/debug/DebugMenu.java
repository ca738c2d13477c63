package debug;

import java.util.LinkedHashMap;
import java.util.Map;

import callback.ActionCallback;

/** Stands in for the ad library's debug menu: named actions it would list. */
public class DebugMenu {
    public static final Map<String, ActionCallback> actions = new LinkedHashMap<>();
}
