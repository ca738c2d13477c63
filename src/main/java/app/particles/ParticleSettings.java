/*
 * Particle component base that fills minParticles and maxParticles from the JSON keys
 * minParticleCount and maxParticleCount, leaving the rest of the component to subclasses.
 */
package app.particles;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * 粒子数量设置，从 JSON 读取
 */
public abstract class ParticleSettings extends ParticleControllerComponent implements Json.Serializable {
    /** 最小粒子数 */
    public int minParticles;
    /** 最大粒子数 */
    public int maxParticles = 4;

    /**
     * Both fields are overwritten from the JSON, which replaces the default maximum of 4.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        // 粒子计数
        minParticles = json.readValue("minParticleCount", Integer.TYPE, jsonData);
        maxParticles = json.readValue("maxParticleCount", Integer.TYPE, jsonData);
    }
}
