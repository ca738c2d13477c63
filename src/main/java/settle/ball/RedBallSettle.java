/*
 * Builds the red-ball settlement side panel: a background image sized to its texture, with a
 * collection progress ball centred on it, created only when collections are available in gameplay.
 */
package settle.ball;

import app.audio.ResourceManager;
import app.collection2.CollectionProgressBar;
import app.scene2.AlignUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.CollectionService;

/**
 * 红球结算侧旁：底图 + 进度球。
 */
public class RedBallSettle extends Group {

    private final CollectionProgressBar ball;

    private RedBallSettle() {
        Actor bg = ResourceManager.newCachedImage("images/texture2d/settle/redBall/background.png");
        // The group takes the background's size, so its bounds match the artwork the ball is laid
        // out on.
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        ball = new CollectionProgressBar(540f, 190f);
        addActor(ball);
        AlignUtils.align(ball, 1);
    }

    /**
     * {@link CollectionService#isCollectionAvailableInGameplay()} 为 false 时返回 null。
     */
    public static RedBallSettle createIfAvailable() {
        if (!CollectionService.isCollectionAvailableInGameplay()) {
            return null;
        }
        return new RedBallSettle();
    }

    public CollectionProgressBar getBall() {
        return ball;
    }
}
