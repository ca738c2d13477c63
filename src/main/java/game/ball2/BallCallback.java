/*
 * Contract for a Ball's listener field: a liveness query and a release call.
 */
package game.ball2;

public interface BallCallback {

    boolean isAlive();

    void release();

}
