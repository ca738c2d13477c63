/*
 * Plays the rolling sound when shooterSignal fires for a ball, and stops it when shooterPairSignal
 * fires for the same ball. The load result for each ball is kept in a static map between the two
 * signals.
 */
package com.badlogic.gdx.service.gameplay;

import app.async.AsyncLoader;
import app.audio.SoundManager;
import app.bootstrap.GameEvents;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.service.SoundService;

import game.ball2.Ball;

import java.util.HashMap;
import java.util.Map;

public class TargetBallSoundService {
    private static final Map<Ball, AsyncLoader.LoadResult> ballSoundWrapperMap = new HashMap<>();

    static {
        GameEvents.shooterSignal.add((ball) -> {
            AsyncLoader.LoadResult wrapper = SoundService.soundExecutor.load(SoundService.getSound("sound/se/ballRolling.mp3"),
                    SoundManager.getMusicVolume());
            // A second start for the same ball replaces the earlier entry, so only the newest
            // sound can be stopped.
            ballSoundWrapperMap.put(ball, wrapper);
        });

        GameEvents.shooterPairSignal.add((ball, lx, ly) -> {
            AsyncLoader.LoadResult wrapper = ballSoundWrapperMap.get(ball);
            // Returns without stopping anything when the ball has no entry or its sound source is
            // missing.
            if (wrapper == null) return;
            Sound player = wrapper.getSource();
            if (player == null) return;
            // The load result's value is the sound instance id that Sound.stop takes.
            player.stop(wrapper.getResult().get());
        });
    }

    /**
     * Empty; calling it forces class initialization, which registers both handlers.
     */
    public static void init(){

    }
}
