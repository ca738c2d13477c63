/*
 * Draws its children with a shader taken from a layout group handed in through visit. It falls
 * back to a plain group draw when no group or shader is set.
 */
package ui.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.layout.LayoutHandler;

import app.layout.LayoutGroup;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ViewportGroup extends Group implements LayoutHandler {
    private LayoutGroup effect;

    @Override
    public void visit(LayoutGroup layoutGroup) {
        effect = layoutGroup;
    }

    @Override
    public LayoutGroup getGroup() {
        return effect;
    }

    @Override
    public void draw(Batch batch, float aux0) {
        if (effect == null || effect.getTarget() == null) {
            super.draw(batch, aux0);
            return;
        }
        // The batch's current shader is saved and restored after drawing so that later actors keep
        // using it. applyBounds runs after the shader swap and before the children draw.
        ShaderProgram temp = batch.getShader();
        // 修改裁剪区域
        batch.setShader(effect.getTarget());
        // 应用效果
        effect.applyBounds();
        // 执行绘制
        super.draw(batch, aux0);
        // 恢复裁剪区域
        batch.setShader(temp);

    }
}
