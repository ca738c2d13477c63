/*
 * Collects named rectangles and, when applyBounds runs, sends each one to a ShaderProgram as a
 * four-float vertex attribute of the same name. putBounds only records values, so a target must be
 * set and applyBounds called before the values reach the shader. With no target set, applyBounds
 * does nothing.
 */
package app.layout;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

public class LayoutGroup
{
    private ShaderProgram target;

    private final HashMap<String, Bounds> boundsByName = new HashMap<String, Bounds>();

    private static class Bounds
    {
        private float left, top, width, height;

        public Bounds(float left, float top, float width, float height)
        {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public void applyBounds()
    {
        if(target == null)
            return;

        for(Map.Entry<String, LayoutGroup.Bounds> entry : boundsByName.entrySet())
        {
            String boundsName = entry.getKey();
            Bounds bounds = entry.getValue();
            target.setAttributef(boundsName, bounds.left, bounds.top, bounds.width, bounds.height);
        }
    }

    public ShaderProgram getTarget()
    {
        return target;
    }

    public void putBounds(String boundsName, float left, float top, float width, float height)
    {
        Bounds bounds = new Bounds(left, top, width, height);
        // A second call with the same name replaces the earlier rectangle.
        boundsByName.put(boundsName, bounds);
    }

    public void setTarget(ShaderProgram target)
    {
        this.target = target;
    }
}
