/*
 * Keeps a static energy counter between 0 and MAX_ENERGY (100) for the in-game bottle.
 * tryAddEnergy raises it by one per call while active, and setEnergy clamps any value into range.
 * Both report the new value through afterEnergyChange. When energy reaches 100, equipEnergyBomb
 * fires a bomb from the bottle's screen position, marks the current ball as mirrored, and drops
 * energy back to 0 with a second notification. Signal handlers registered at class initialization
 * clear energy and switch the active flag.
 */
package com.badlogic.gdx.service.gameplay;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.dialog2.IngameHud;
import app.game.shooter.BaseSkillActor;
import app.layer.GameLayer;
import app.scene2.AlignUtils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import game.ball2.BallActor;

import util.events.MulticastTripleListener;

public class EnergyBottleService {
    public static final int AVAILABLE_LEVEL = 2;
    public static final int MAX_ENERGY = 100;
    public static final MulticastTripleListener<Integer, Float, Float> afterEnergyChange;
    private static int energy;
    private static boolean isActive;

    static {
        afterEnergyChange = new MulticastTripleListener<>();
        // voidSignal clears energy but keeps the active flag, while refreshSignal clears both.
        GameEvents.voidSignal.add(() -> energy = 0);
        GameEvents.modeSignal.add((session) -> isActive = true);
        GameEvents.refreshSignal.add(() -> {
            energy = 0;
            isActive = false;
        });
    }

    private EnergyBottleService() {
    }

    private static void equipEnergyBomb(){
        GameLayer layer = GameManager.getGameWorld();
        IngameHud.SkillBar.EnergyBottle target = layer.getItemLayer().getEffects().getBottomBar().getEnergyBottle();
        // With no bottle in the bar, nothing fires and energy stays at 100.
        if (target == null) return;
        Vector2 pos = AlignUtils.localToStageOffset(target,
                Align.center, -40f, -45f);
        layer.getBoardGroup().stageToLocalCoordinates(pos);
        GameManager.getGameRenderer().fireBomb(pos.x, pos.y);
        BallActor hero = layer.getBoardLayer().getHero().getCurrentBall();

        if (hero instanceof BaseSkillActor) {
            ((BaseSkillActor)hero).mirrored = true;
        }
        energy = 0;
        // Listeners get 0 at position (0, 0), right after the earlier notification that reported
        // 100.
        afterEnergyChange.invoke(energy, 0f, 0f);
    }

    public static int getEnergy() {
        return energy;
    }

    /**
     * Empty; calling it forces class initialization, which registers the signal handlers.
     */
    public static void init(){

    }

    public static boolean isActive() {
        return isActive;
    }

    public static boolean isAvailable() {
        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }

    public static void setEnergy(int energy){
        // Unlike tryAddEnergy, this ignores isActive. For example, 150 clamps to 100 and fires the
        // bomb, and -5 clamps to 0.
        if (energy > MAX_ENERGY){
            energy = MAX_ENERGY;
        } else if (energy < 0){
            energy = 0;
        }
        EnergyBottleService.energy = energy;
        afterEnergyChange.invoke(EnergyBottleService.energy, 0f, 0f);
        if (EnergyBottleService.energy == MAX_ENERGY){
            equipEnergyBomb();
        }
    }

    public static void tryAddEnergy(float x, float y){
        if (!isActive) return;
        EnergyBottleService.energy++;
        if (EnergyBottleService.energy > MAX_ENERGY){
            EnergyBottleService.energy = MAX_ENERGY;
        }
        afterEnergyChange.invoke(EnergyBottleService.energy, x, y);
        // From 99, one call reports 100 at (x, y), fires the bomb, and then reports 0.
        if (EnergyBottleService.energy == MAX_ENERGY){
            equipEnergyBomb();
        }
    }
}
