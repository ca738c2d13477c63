package app.ui.popup;

import com.badlogic.gdx.data.d_2;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.spine.SkeletonActor;

import app.ui3.ChestFactory;

import app.util2.ActorUtil;

import app.json.SceneUtils;

public class SpinePreviewPanel extends Group {
    d_2 data;
    int skinIndex;
    SkeletonActor animation;
    BubbleList bubbleList;

    public SkeletonActor getAnimation() {
        return animation;
    }

    public d_2 getData() {
        return data;
    }

    public SpinePreviewPanel(d_2 data) {
        initView(data, 330, 260);
    }

    public SpinePreviewPanel(d_2 data, float width, float height) {
        initView(data, width, height);
        resize(width, height);
    }

    private void buildAnimation() {
        // Inserted at index 0 so the animation draws behind any other children.
        addActorAt(0, animation = ChestFactory.createChestAnimation(skinIndex));
        animation.setApplyScale(true);
        animation.setAnimationByIndex(1, false);
        animation.updateAnimation(0);
        animation.getAnimationState().g(0);
        animation.getAnimationState().a(new com.badlogic.gdx.spine.b_2.c_2() {
            @Override
            public void a(com.badlogic.gdx.spine.b_2.f_2 entry) {
            }

            @Override
            public void b(com.badlogic.gdx.spine.b_2.f_2 entry, com.badlogic.gdx.spine.h_2 event) {
            }

            @Override
            public void c(com.badlogic.gdx.spine.b_2.f_2 entry) {
            }

            @Override
            public void d(com.badlogic.gdx.spine.b_2.f_2 entry) {
                // When entry.a() matches the first item of animation.getSkeleton().h().i(),
                // animation 2 is started looping.
                if (entry.a() == animation.getSkeleton().h().i().get(0)) {
                    animation.setAnimationByIndex(2, true);
                }
            }

            @Override
            public void e(com.badlogic.gdx.spine.b_2.f_2 entry) {
            }

            @Override
            public void f(com.badlogic.gdx.spine.b_2.f_2 entry) {
            }
        });
        ActorUtil.centerOn(animation, this);
        ActorUtil.disable(animation);
    }

    protected void initView(d_2 data, float width, float height) {
        // The stored data is data.d(1), but the bubble list is built from the d_2 passed in.
        this.data = data.d(1);
        skinIndex = data.g();
        setSize(width, height);
        bubbleList = new BubbleList(data);
        // Touching the panel opens the bubble list over it.
        bubbleList.attachTo(this);
        buildAnimation();
    }

    public void playHide() {
        animation.setAnimationByIndex(3, false);
    }

    public void playShow() {
        playHide();
        ((com.badlogic.gdx.spine.b_2.f_2) animation.getAnimationState().n()
                .get(0))
                .d(animation.getAnimationDuration(3));
        animation.updateAnimation(0);
        animation.setAnimationByIndex(1, true);
    }

    public void playIdle() {
        animation.setAnimationByIndex(0, false);
    }

    public void playWin() {
        playIdle();
        ((com.badlogic.gdx.spine.b_2.f_2) animation.getAnimationState().n()
                .get(0))
                .d(animation.getAnimationDuration(0));
        animation.updateAnimation(0);
        animation.setAnimationByIndex(2, true);
    }

    /**
     * 按比例缩放动画以适应给定尺寸
     */
    public void resize(float width, float height) {
        // 330x260 is the size the animation is fitted at by default, so resizing to it keeps the
        // scale fitScale returns for equal sizes.
        float scale = SceneUtils.fitScale(330, 260, width, height);
        setSize(width, height);
        animation.setScale(scale);
        ActorUtil.centerOn(animation, this);
    }
}
