/*
 * Previews a reward group as a chest skeleton animation whose skin comes from the group's
 * multiplier. A BubbleList of the group's items appears when the panel is touched. Animations are
 * chosen by index: 1 plays once at build, 0 and 3 play once when asked, and finishing the
 * skeleton's first animation switches to looping 2. playShow and playWin skip to the end of 3 or 0
 * and then loop 1 or 2.
 */
package app.ui.popup;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.spine.SkeletonActor;

import app.ui3.ChestFactory;

import app.util2.ActorUtil;

import app.json.SceneUtils;

public class SpinePreviewPanel extends Group {
    RewardGroup data;
    int skinIndex;
    SkeletonActor animation;
    BubbleList bubbleList;

    public SkeletonActor getAnimation() {
        return animation;
    }

    public RewardGroup getData() {
        return data;
    }

    public SpinePreviewPanel(RewardGroup data) {
        initView(data, 330, 260);
    }

    public SpinePreviewPanel(RewardGroup data, float width, float height) {
        initView(data, width, height);
        resize(width, height);
    }

    private void buildAnimation() {
        // Index 0 puts the skeleton behind the other children.
        addActorAt(0, animation = ChestFactory.createChestAnimation(skinIndex));
        animation.setApplyScale(true);
        animation.setAnimationByIndex(1, false);
        animation.updateAnimation(0);
        // Clearing track 0 leaves nothing playing until one of the play methods sets an animation.
        animation.getAnimationState().clearTrack(0);
        animation.getAnimationState().addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateListener() {
            @Override
            public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            }

            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
            }

            @Override
            public void interrupt(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            }

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                // When the entry's animation is the first animation of the skeleton data,
                // animation 2 is started looping.
                if (entry.getAnimation() == animation.getSkeleton().getData().getAnimations().get(0)) {
                    animation.setAnimationByIndex(2, true);
                }
            }

            @Override
            public void end(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            }

            @Override
            public void dispose(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
            }
        });
        ActorUtil.centerOn(animation, this);
        ActorUtil.disable(animation);
    }

    protected void initView(RewardGroup data, float width, float height) {
        this.data = data.scaled(1);
        skinIndex = data.getMultiplier();
        // The size is set before buildAnimation so that centring the skeleton uses the final size.
        setSize(width, height);
        bubbleList = new BubbleList(data);
        // The list is shown by a touch on this panel through attachTo.
        bubbleList.attachTo(this);
        buildAnimation();
    }

    public void playHide() {
        animation.setAnimationByIndex(3, false);
    }

    public void playShow() {
        // playHide puts animation 3 on track 0, and that entry's time is then set to 3's full
        // duration so it skips to the end before animation 1 is set to loop.
        playHide();
        ((com.esotericsoftware.spine.AnimationState.TrackEntry) animation.getAnimationState().getTracks()
                .get(0))
                .setTrackTime(animation.getAnimationDuration(3));
        animation.updateAnimation(0);
        animation.setAnimationByIndex(1, true);
    }

    public void playIdle() {
        animation.setAnimationByIndex(0, false);
    }

    public void playWin() {
        // Same pattern as playShow: animation 0 skips to its end, then 2 loops.
        playIdle();
        ((com.esotericsoftware.spine.AnimationState.TrackEntry) animation.getAnimationState().getTracks()
                .get(0))
                .setTrackTime(animation.getAnimationDuration(0));
        animation.updateAnimation(0);
        animation.setAnimationByIndex(2, true);
    }

    /**
     * 按比例缩放动画以适应给定尺寸
     */
    public void resize(float width, float height) {
        // The scale comes from SceneUtils.fitScale against the 330 by 260 reference size, and the
        // skeleton is re-centred after the panel size changes.
        float scale = SceneUtils.fitScale(330, 260, width, height);
        setSize(width, height);
        animation.setScale(scale);
        ActorUtil.centerOn(animation, this);
    }
}
