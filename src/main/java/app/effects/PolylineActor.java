/*
 * Turns a list of points into a textured triangle strip and draws it within a Scene2d stage.
 * configure sets the texture region and its scaling, and the constructor calls it first. buildMesh
 * then expands each point into a left and a right edge vertex, inserting width-preserving joins at
 * interior points, and flattens them into arrays. draw pauses the stage batch, draws those arrays
 * with a shared PolygonBatch, and resumes it; nothing extra is drawn until a mesh exists.
 */
package app.effects;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import app.audio.ResourceManager;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A Scene2d actor that renders a polyline as a textured triangle strip.
 */
public class PolylineActor extends Actor {

    /**
     * These are scratch vectors shared by every instance, which buildMesh uses to compute each
     * join without allocating.
     */
    static final Vector2 tmp1 = new Vector2();
    static final Vector2 tmp2 = new Vector2();
    static final Vector2 tmp3 = new Vector2();
    static final Vector2 tmp4 = new Vector2();

    /**
     * Holds five floats per vertex: x, y, packed colour, u, v. It stays null until buildMesh gets
     * at least two points.
     */
    private float[] vertices;
    private short[] indices;
    /**
     * The along-strip coordinate is the accumulated length divided by length, and each segment
     * adds its pixel length times uScale. For example, a vertical 32x128 region gives uScale 4 and
     * length 128, so a 64-pixel segment reaches 64*4/128 = 2.0, which Repeat wrapping tiles.
     */
    private float uScale;
    private float uOffset;
    private float length;
    private boolean vertical;
    public float lineWidth;
    private Texture texture;
    private TextureRegion region;
    private PolygonBatch renderer = createRenderer();
    Color color = new Color();

    public PolylineActor(TextureRegion region, float lineWidth, boolean vertical) {
        configure(region, lineWidth, vertical);
    }

    /**
     * Looks the batch up under a fixed key; on a miss it creates one and registers it under that
     * key, so later lookups can return it instead of building another.
     */
    public static PolygonBatch createRenderer() {
        PolygonBatch batch = (PolygonBatch) ResourceManager.getDisposable("LineRenderPolygonBatch");
        if (batch == null) {
            batch = new PolygonSpriteBatch();
            ResourceManager.registerDisposable("LineRenderPolygonBatch", batch);
        }
        return batch;
    }

    /**
     * Colours are rewritten only when the packed value differs from the first vertex's (index 2),
     * so an unchanged tint and parent alpha cost a single comparison. buildMesh writes white, so
     * the first call after a rebuild with a different tint rewrites all of them.
     */
    private void applyAlpha(float parentAlpha) {
        float[] vertices = this.vertices;
        float firstColor = vertices[2];
        color.set(getColor());
        color.a *= parentAlpha;

        if (color.toFloatBits() != firstColor) {
            float colorBits = color.toFloatBits();
            for (int i = 2; i < vertices.length; i += 5) {
                vertices[i] = colorBits;
            }
        }
    }

    /**
     * When vertical, the cross-strip value v goes in u and the along-strip ratio goes in v;
     * otherwise the two swap.
     */
    private void addVertex(Array<float[]> vertexList, Vector2 point, float color, float length, float v) {
        float[] vertex;
        if (vertical) {
            vertex = new float[]{point.x, point.y, color, v, length / this.length};
        } else {
            vertex = new float[]{point.x, point.y, color, length / this.length, v};
        }
        vertexList.add(vertex);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (vertices != null) {
            // The stage batch is ended so its pending sprites are drawn before the second batch,
            // and begun again so later actors keep drawing.
            batch.end();
            applyAlpha(parentAlpha);
            renderer.setProjectionMatrix(batch.getProjectionMatrix());
            renderer.setTransformMatrix(batch.getTransformMatrix());
            renderer.getTransformMatrix().translate(getX(), getY(), 0);
            renderer.begin();
            renderer.draw(texture, vertices, 0, vertices.length, indices, 0, indices.length);
            renderer.end();
            batch.begin();
        }
        super.draw(batch, parentAlpha);

    }

    @Override
    public void drawDebug(ShapeRenderer debugDrawer) {
        super.drawDebug(debugDrawer);
        debugDrawer.setColor(Color.DARK_GRAY);
        // Connects each vertex to the next; since vertices alternate between left and right edges,
        // this traces the strip's zigzag.
        for (int i = 0; i < vertices.length - 5; i += 5) {
            debugDrawer.line(vertices[i], vertices[i + 1], vertices[i + 5], vertices[i + 6]);
        }
    }

    class LineSegment {
        Vector2 start = new Vector2();
        Vector2 end = new Vector2();
        Vector2 leftOuter = new Vector2();
        Vector2 rightOuter = new Vector2();
        Vector2 normal = new Vector2();
        Vector2 offset = new Vector2();
        Vector2 leftEnd = new Vector2();
        Vector2 rightEnd = new Vector2();
        Vector2 leftDir = new Vector2();
        Vector2 rightDir = new Vector2();
        Vector2 direction = new Vector2();

        public LineSegment() {
        }

        public void update(Vector2 from, Vector2 to, float halfWidth) {
            start.set(from);
            end.set(to);
            direction.set(to).sub(from);
            // (-dy, dx) is the left-hand perpendicular of the direction, scaled to half the line
            // width; offset is its mirror on the right.
            normal.set(-direction.y, direction.x).nor().scl(halfWidth);
            offset.set(-normal.x, -normal.y);
            leftOuter.set(from).add(normal);
            rightOuter.set(from).add(offset);
            leftDir.set(normal);
            rightDir.set(offset);
            leftEnd.set(to).add(leftDir);
            rightEnd.set(to).add(rightDir);
        }

        public LineSegment(Vector2 from, Vector2 to, float halfWidth) {
            update(from, to, halfWidth);
        }
    }

    public void configure(TextureRegion region, float lineWidth, boolean vertical) {
        this.region = region;
        texture = region.getTexture();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        this.lineWidth = lineWidth;
        this.vertical = vertical;
        if (vertical) {
            // This is the fraction of the region's cross size left on each side of the line; for
            // example, width 32 and lineWidth 16 give (32-16)/2/32 = 0.25.
            uOffset = (region.getRegionWidth() - lineWidth) / 2 / region.getRegionWidth();
            uScale = (float) region.getRegionHeight() / region.getRegionWidth();
            length = region.getRegionHeight();
        } else {
            uOffset = (region.getRegionHeight() - lineWidth) / 2 / region.getRegionHeight();
            uScale = (float) region.getRegionWidth() / region.getRegionHeight();
            length = region.getRegionWidth();
        }
    }

    public void buildMesh(Array<Vector2> polyline) {
        vertices = null;
        if (polyline == null || polyline.size <= 1) {
            return;
        }

        float leftTex, rightTex;
        if (vertical) {
            leftTex = region.getU2();
            rightTex = region.getU();
        } else {
            // In the horizontal case v runs across the strip, so both edges are pulled inward by
            // uOffset.
            leftTex = region.getV2() - uOffset;
            rightTex = region.getV() + uOffset;
        }

        Array<float[]> vertexList = new Array<>();
        Array<int[]> indexList = new Array<>();
        float halfWidth = lineWidth / 2;
        float color = Color.WHITE.toFloatBits();

        LineSegment segmentA = new LineSegment();
        // segmentB holds the segment ending at the current point and segmentA the one starting
        // there; the first vertex pair sits at point 0 with along-coordinate 0.
        LineSegment segmentB = new LineSegment(polyline.get(0), polyline.get(1), halfWidth);
        float length = 0;

        addVertex(vertexList, segmentB.leftOuter, color, length, leftTex);
        addVertex(vertexList, segmentB.rightOuter, color, length, rightTex);

        // 添加顶点和索引
        int currentIndex = 0;
        for (int i = 1; i < polyline.size - 1; i++) {
            segmentA.update(polyline.get(i), polyline.get(i + 1), halfWidth);

            // The join vertex is the midpoint of the two left offsets at this point, pushed back
            // out to exactly halfWidth. For example, a right-angle turn from +x to +y with half
            // width h has offsets (0,h) and (-h,0), so the midpoint is (-h/2,h/2) and the result
            // is (-0.707h, 0.707h).
            Vector2 miterLeft = tmp1.set(segmentB.leftEnd).sub(segmentA.leftOuter).scl(0.5f).add(segmentA.leftOuter);
            tmp3.set(miterLeft).sub(segmentA.start).nor().scl(halfWidth);
            miterLeft.set(segmentA.start).add(tmp3);

            tmp4.set(-tmp3.x, -tmp3.y);
            Vector2 miterRight = tmp2.set(segmentA.start).add(tmp4);

            // Adds the segment just finished, so the join vertices carry the distance up to this
            // point.
            length += segmentB.direction.len() * uScale;
            addVertex(vertexList, miterLeft, color, length, leftTex);
            addVertex(vertexList, miterRight, color, length, rightTex);
            // Two triangles join the previous edge pair (left c, right c+1) to this one (c+2,
            // c+3).
            indexList.add(new int[]{currentIndex, currentIndex + 1, currentIndex + 2, currentIndex + 1, currentIndex + 3, currentIndex + 2});
            currentIndex = currentIndex + 2;

            // Swap A and B segments
            LineSegment temp = segmentA;
            segmentA = segmentB;
            segmentB = temp;
        }

        // After the loop, segmentB is the last segment, or the only one when there are exactly two
        // points and the loop never runs; its end offsets close the strip.
        length += segmentB.direction.len() * uScale;
        addVertex(vertexList, segmentB.leftEnd, color, length, leftTex);
        addVertex(vertexList, segmentB.rightEnd, color, length, rightTex);
        indexList.add(new int[]{currentIndex, currentIndex + 1, currentIndex + 2, currentIndex + 1, currentIndex + 3, currentIndex + 2});

        // 转换顶点和索引列表为数组
        vertices = new float[vertexList.size * 5];
        int verticeIndex = 0;
        for (int i = 0; i < vertexList.size; i++) {
            float[] vdata = vertexList.get(i);
            for (int j = 0; j < vdata.length; j++) {
                vertices[verticeIndex] = vdata[j];
                verticeIndex += 1;
            }
        }
        indices = new short[indexList.size * 12];
        int indicesIndex = 0;
        for (int i = 0; i < indexList.size; i++) {
            int[] idata = indexList.get(i);
            for (int j = 0; j < idata.length; j++) {
                indices[indicesIndex] = (short) idata[j];
                indicesIndex += 1;
            }
        }
    }
}
