package app.json;

import app.audio.ResourceManager;
import app.particle.ParticleActor;

import com.badlogic.gdx.utils.Pool;

/**
 * Keeps the pool of trail particles that fly into the energy bottle (IngameHud.EnergyBottle).
 * Pooled actors carry a nonzero particle id, so ParticleActor.remove frees them here.
 */
public class EnergyService {
    /** The code names no file for the trail; a missing effect loads as the empty particle. */
    static final String TRAIL_PARTICLE = "images/particle/energy/energy_trail";

    private static EnergyService instance;
    private int created;

    private final Pool<ParticleActor> particlePool = new Pool<ParticleActor>() {
        @Override
        protected ParticleActor newObject() {
            ParticleActor actor = ResourceManager.createParticleTrack(TRAIL_PARTICLE);
            actor.setParticleId(++created);
            return actor;
        }
    };

    public static EnergyService getInstance() {
        if (instance == null) instance = new EnergyService();
        return instance;
    }

    public Pool<ParticleActor> getParticlePool() {
        return particlePool;
    }
}
