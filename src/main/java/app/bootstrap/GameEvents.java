/*
 * Holds shared static event channels for gameplay, so publishers and subscribers meet without
 * referencing each other. The generic parameters give each channel's payload, from none up to
 * three values (for example a GameSession plus two floats). The EventQueue fields use a separate
 * queue type. Listeners stay attached to the channel instance they were added to.
 */
package app.bootstrap;

import util.events.MulticastValueListener;
import util.events.MulticastTripleListener;
import util.events.MulticastVoidListener;
import util.events.MulticastPairListener;

import dispatch.EventQueue;

import app.game.GameSession;
import app.game.BallFactory;

import game.ball2.Ball;
import game.ball2.BallActor;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.List;

public class GameEvents {
    /**
     * modeSignal and modeSignal2 carry the same payload type but are separate instances, so a
     * listener on one never receives events fired on the other.
     */
    public static final MulticastValueListener<GameSession> modeSignal = new MulticastValueListener<>();
    public static final MulticastVoidListener voidSignal = new MulticastVoidListener();
    public static final MulticastValueListener<List<ItemType>> ballsSignal = new MulticastValueListener<>();
    public static final MulticastValueListener<Float> speedSignal = new MulticastValueListener<>();
    public static final EventQueue hitSignal = new EventQueue();
    public static final MulticastTripleListener<GameSession, Float, Float> modeSpeedSignal = new MulticastTripleListener<>();
    public static final MulticastValueListener<Ball> shooterSignal = new MulticastValueListener<>();
    public static final MulticastTripleListener<Ball, Float, Float> shooterPairSignal = new MulticastTripleListener<>();
    public static final MulticastPairListener<Ball, LaunchMode> shooterMapSignal = new MulticastPairListener<>();
    public static final MulticastValueListener<LaunchMode> levelSignal = new MulticastValueListener<>();
    /**
     * Carries game.ball2.BallActor, not the game.ball.BallActor class of the same name.
     */
    public static final MulticastValueListener<BallActor> stateSignal = new MulticastValueListener<>();
    public static final MulticastVoidListener refreshSignal = new MulticastVoidListener();
    public static final MulticastVoidListener resetSignal = new MulticastVoidListener();
    public static final MulticastValueListener<LevelSettings> configSignal = new MulticastValueListener<>();
    public static final MulticastVoidListener stopSignal = new MulticastVoidListener();
    /**
     * Not final: assigning a new queue here leaves any code holding the old instance, and its
     * contents, detached from the new one.
     */
    public static EventQueue pendingQueue = new EventQueue();
    public static final MulticastValueListener<GameSession> modeSignal2 = new MulticastValueListener<>();
    public static final MulticastVoidListener pauseSignal = new MulticastVoidListener();
    public static final MulticastValueListener<BallFactory> stateSignal2 = new MulticastValueListener<>();
    public static final MulticastPairListener<Group, LevelSettings> actorMapSignal = new MulticastPairListener<>();
    public static final EventQueue eventQueue = new EventQueue();
    /**
     * Not final, so replacing it drops every listener registered on the previous instance.
     */
    public static MulticastVoidListener resumeSignal = new MulticastVoidListener();

    /**
     * Payload for shooterMapSignal and levelSignal.
     */
    public enum LaunchMode {
        SHOOTER, RAIL;
    }
}
