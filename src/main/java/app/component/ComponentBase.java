package app.component;

import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

/**
 * 组件基础
 */
public abstract class ComponentBase extends ParticleControllerComponent {}
