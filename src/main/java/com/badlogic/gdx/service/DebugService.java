/*
 * Holds the debug flags loaded from preferences, plus a hidden four-drag gesture that turns them
 * on. Each touch-up compares the drag with the vector on top of a static stack. A close match pops
 * that vector, a miss refills the stack, and emptying the stack enables debug. flush writes the
 * current flags back.
 */
package com.badlogic.gdx.service;

import util.events.MulticastValueListener;
import util.events.VoidListener;

import app.debug2.DebugFlags;

import app.persistence.DebugPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.util.Stack;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class DebugService {
    public static VoidListener showAdMaxPanel = () -> {
    };

    /**
     * 隐藏/展示关卡滚动条时触发
     */
    public static final MulticastValueListener<Boolean> afterIsLevelButtonScrollBarVisibleChanged = new MulticastValueListener<>();


    /**
     * Shared by every listener from debugButtonShowListener, so gesture progress carries across
     * them.
     */
    private static final Stack<Vector2> gestureVectors = new Stack<>();
    private static DebugFlags debug;

    static {
        resetGestureVectors();

        debug = DebugPreferences.loadDebugConfig();
    }

    private DebugService() {

    }

    public static ClickListener debugButtonShowListener() {
        final Vector2 touchDownPoint = new Vector2();
        final Vector2 touchUpPoint = new Vector2();
        return new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchDownPoint.set(x, y);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touchUpPoint.set(x, y);

                // The drag is measured in the listener's local coordinates, from touch-down to
                // touch-up.
                final Vector2 dragVector = touchUpPoint.cpy().sub(touchDownPoint);
                if (gestureVectors.size() > 0) {
                    final Vector2 predictVec = gestureVectors.peek();
                    // The distance to the expected vector must be below 125. A drag of (10, -380)
                    // against (0, -400) is about 22 off, so it counts.
                    final float speed = dragVector.sub(predictVec).len();
                    if (speed < 125) {
                        gestureVectors.pop();
                        // After success the stack stays empty, so later drags do nothing.
                        if (gestureVectors.size() == 0) {
                            // success
                            debug.setEnabled(true);
                        }
                    } else {
                        resetGestureVectors();
                    }
                }

                super.touchUp(event, x, y, pointer, button);
            }
        };
    }

    public static void flush() {
        DebugPreferences.saveDebugConfig(getDebug());
    }

    public static DebugFlags getDebug() {
        return debug;
    }

    private static void resetGestureVectors() {
        gestureVectors.clear();
        // Pushed in reverse order. The expected gesture is two downward drags of 400, then left
        // 300, then right 300, with y growing upward.
        gestureVectors.push(new Vector2(300, 0));
        gestureVectors.push(new Vector2(-300, 0));
        gestureVectors.push(new Vector2(0, -400));
        gestureVectors.push(new Vector2(0f, -400));
    }

    public static void setDebug(DebugFlags debug) {
        DebugService.debug = debug;
    }
}
