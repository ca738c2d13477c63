/*
 * Wraps the level-select screen in a debug variant that adds a narrow vertical bar for scrolling
 * the level map directly. The content class builds on LevelSelectScreen, adds its scroll pane and
 * then the bar, whose visibility follows a DebugService flag. Touching or dragging the bar turns
 * the touch height into a scroll percentage, and each act frame turns the pane's scroll back into
 * a thumb position, so the thumb and the pane stay in step both ways. The bar subscribes to a
 * static DebugService event in its constructor and unsubscribes in remove(), which dispose()
 * calls.
 */
package com.badlogic.gdx.ui.main;

import app.audio.ResourceManager;
import app.scene2.AlignUtils;
import app.texture.TextureCache;
import app.ui2.OrientedActors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.service.DebugService;

import app.json.EventRegistry;
import util.events.ValueListener;

public class DebugLevelSelectScreen extends OrientedActors<LevelSelectScreen> {

    public DebugLevelSelectScreen() {
        super(new DebugLevelSelectContent(), null);
    }

    /** Removing the bar takes its listener off the static DebugService event (MainLayer disposes this). */
    @Override
    public void dispose() {
        super.dispose();
        ((DebugLevelSelectContent) getCurrent()).debugScrollBar.remove();
    }


    public static class DebugLevelSelectContent extends LevelSelectScreen {
        private final Actor debugScrollBar;

        public DebugLevelSelectContent() {
            EventRegistry.register(this);

            scrollPane.setSize(getWidth(), getHeight());

            // LevelSelectScreen creates the scroll pane but never adds it to itself, so this
            // subclass must add it for the map to be drawn and receive input.
            addActor(scrollPane);

            debugScrollBar = new DebugScrollBar();
            // Added after the scroll pane, so the bar is drawn above it and is hit-tested before
            // it.
            addActor(debugScrollBar);
            AlignUtils.alignToParentOffset(debugScrollBar, 1, 8, 165, -25);

            // Only the initial visibility is read here; later flag changes arrive through the
            // bar's visibilityListener.
            debugScrollBar.setVisible(DebugService.getDebug ().isLevelButtonScrollBarVisible ());
        }

        /**
         * An inner class, so it can reach the enclosing content's scrollPane.
         */
        public class DebugScrollBar extends Group {
            private final com.badlogic.gdx.scenes.scene2d.ui.Image thumb;
            /**
             * Kept in a field so the very same instance can be removed in remove(); a new lambda
             * there would not match the registered one.
             */
            private final ValueListener<Boolean> visibilityListener = (useLevelPosition) -> {
                applyVisibility(useLevelPosition);
            };

            public DebugScrollBar() {
                this.thumb = ResourceManager.newCachedImage("images/texture2d/common/smallRoundRedLabel.png");

                setSize(25, 750);
                Actor trackImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(TextureCache.getInstance().getColorTexture(new Color(187)));
                trackImage.setSize(25, 750);
                addActor(trackImage);
                addActor(thumb);
                AlignUtils.align(thumb, 1);

                addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Returning true claims the touch, so drag events for this pointer keep
                        // arriving at this listener.
                        moveThumb(y);
                        updateScreenScroll(y);
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        moveThumb(y);
                        updateScreenScroll(y);
                    }
                });

                DebugService.afterIsLevelButtonScrollBarVisibleChanged.add(visibilityListener);
            }

            /**
             * Clamps to the bar's height, e.g. with height 750 a touch at -10 becomes 0 and one at
             * 800 becomes 750, then centres the thumb on that height while keeping its horizontal
             * centre.
             */
            private void moveThumb(float touchY) {

                if (touchY < 0) {
                    touchY = 0;
                } else if (touchY > getHeight()) {
                    touchY = getHeight();
                }

                thumb.setPosition(thumb.getX(1), touchY, 1);
            }

            /**
             * Scene2d y grows upward, while a scroll percentage of 0 is the top, so the ratio is
             * inverted: y 600 on a 750 bar gives ratio 0.8 and percent 0.2, near the top.
             */
            private void updateScreenScroll(float touchY) {
                float verticalRatio = touchY / getHeight();
                scrollPane.setScrollPercentY(1 - verticalRatio);

            }

            private void applyVisibility(boolean useLevelPosition) {
                setVisible(useLevelPosition);
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                // The inverse of updateScreenScroll: percent 0.2 on a 750 bar gives (1 - 0.2) *
                // 750 = 600, so the thumb also follows flings and drags made on the pane itself.
                float currentScrollY = (1 - scrollPane.getScrollPercentY()) * getHeight();
                moveThumb(currentScrollY);
            }

            @Override
            public boolean remove() {
                DebugService.afterIsLevelButtonScrollBarVisibleChanged.remove(visibilityListener);
                return super.remove();
            }
        }
    }
}
