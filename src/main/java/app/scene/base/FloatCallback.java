package app.scene.base;

/**
 * 浮点数值回调接口。
 */
public interface FloatCallback {
    /**
     * 当浮点值更新时调用。
     *
     * @param value 浮点值
     */
    void onUpdate(float value);
}
