/*
 * Exposes a single public static, mutable scene name; none of the inherited listener methods are
 * overridden.
 */
package app.scene.base;

import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * 场景名称占位符。
 */
public class SceneNameHolder extends InputListener {

    public static String sceneName;

}
