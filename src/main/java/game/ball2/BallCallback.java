package game.ball2;

/**
 * Stored on Ball.listener.
 */
public interface BallCallback {

    boolean isFinished();

    void release();

}
