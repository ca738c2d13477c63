/*
 * Cuts attachment triangles against a clipping outline and keeps only the parts inside it.
 * clipStart turns the clip attachment's world outline into clockwise pieces, each closed by
 * repeating its first point. clipTriangles then cuts every incoming triangle against those pieces
 * with clipPolygon, one edge at a time, and fills clippedVertices and clippedTriangles with
 * interleaved position, color and interpolated UV data. Those lists are reused and cleared on each
 * call, so callers read them through the getters before the next clipTriangles or clipEnd. One
 * clip is active at a time: clipStart returns 0 while one is active, and clipEnd or a matching
 * clipEndForSlot ends it.
 */
package app.spine;

import com.badlogic.gdx.spine.s_2;

import attachments.ClipAttachment;
import utils.FloatList;
import app.json.ObjectArray;
import utils.ShortList;

public class SkeletonClipper {
    /**
     * Splits the clip outline into triangles and then into the polygons used as clipping areas.
     */
    private final PolygonTriangulator triangulator = new PolygonTriangulator();
    /**
     * World-space outline of the active clip, two floats per point, filled by clipStart.
     */
    private final FloatList worldVertices = new FloatList();
    /**
     * Scratch that clipPolygon writes each clipped triangle into; reused for every triangle and
     * polygon.
     */
    private final FloatList clipOutput = new FloatList(128);
    /**
     * Output of clipTriangles: 5 floats per vertex (x, y, light, u, v), or 6 with dark after light
     * when twoColor is set.
     */
    private final FloatList clippedVertices = new FloatList(128);
    /**
     * Triangle indices into clippedVertices, counted in vertices, not floats.
     */
    private final ShortList clippedTriangles = new ShortList(128);
    /**
     * Non-null while clipping is active; isClipping, clipStart and clipEnd test it.
     */
    private ClipAttachment clipAttachment;
    private ObjectArray<FloatList> clippedPolygons;
    /**
     * Second buffer that clipPolygon alternates with the caller's output between passes.
     */
    private final FloatList clipBuffer = new FloatList();

    // Reverses the vertex order unless the signed area is already negative.
    static void makeClockwise(FloatList polygon) {
        float[] vertices = polygon.items;
        int verticesLength = polygon.size;

        // Shoelace sum, starting with the closing edge from the last point back to the first; the
        // loop adds the remaining edges.
        float area = vertices[verticesLength - 2] * vertices[1] - vertices[0]
            * vertices[verticesLength - 1];
        float p1x;
        float p1y;

        float p2x;
        float p2y;
        int n = verticesLength - 3;
        for(int i = 0; i < n; i += 2) {
            p1x = vertices[i];
            p1y = vertices[i + 1];
            p2x = vertices[i + 2];
            p2y = vertices[i + 3];
            area += p1x * p2y - p2x * p1y;
        }
        if(area < 0) {
            return;
        }
        // Swaps point k with point count-1-k over the first half; e.g. 8 floats (4 points): n = 4,
        // i = 0 swaps points 0 and 3, i = 2 swaps points 1 and 2. With an odd count the middle
        // point swaps with itself.
        n = verticesLength >> 1;
        for(int i = 0; i < n; i += 2) {
            float x = vertices[i];
            float y = vertices[i + 1];
            int other = verticesLength - i - 2;
            vertices[i] = vertices[other];
            vertices[i + 1] = vertices[other + 1];
            vertices[other] = x;
            vertices[other + 1] = y;
        }
    }

    // Clips the triangle against the convex clipping polygon and writes the result to output.
    // Returns whether the triangle was clipped.
    boolean clipPolygon(float x1, float y1, float x2, float y2, float x3, float y3,
                        FloatList clippingArea, FloatList output) {

        FloatList originalOutput = output;
        boolean clipped = false;

        // Pick the buffers so that the last pass writes into the caller's output.
        FloatList input;
        // clippingArea holds k points plus its repeated first point, giving k passes that each
        // swap buffers. size % 4 >= 2 means k is even, so the first pass writes into clipBuffer
        // and the last lands in output; e.g. a triangle area has 8 floats, k = 3, and the first
        // pass writes straight into output.
        if(clippingArea.size % 4 >= 2) {
            input = output;
            output = clipBuffer;
        } else {
            input = clipBuffer;
        }

        // The triangle is closed by repeating its first point so the loop below walks its three
        // edges.
        input.clear();
        input.add(x1);
        input.add(y1);
        input.add(x2);
        input.add(y2);
        input.add(x3);
        input.add(y3);
        input.add(x1);
        input.add(y1);

        output.clear();
        float[] clippingVertices = clippingArea.items;
        // The loop ends after the pass for the edge that starts at this offset, the last edge
        // before the repeated point.
        int clippingVerticesLast = clippingArea.size - 4;
        for(int i = 0; ; i += 2) {
            float edgeX = clippingVertices[i];
            float edgeY = clippingVertices[i + 1];
            float edgeX2 = clippingVertices[i + 2];
            float edgeY2 = clippingVertices[i + 3];
            float deltaX = edgeX - edgeX2;
            float deltaY = edgeY - edgeY2;

            float[] inputVertices = input.items;
            int inputVerticesLength = input.size - 2;
            int outputStart = output.size;
            for(int ii = 0; ii <inputVerticesLength; ii += 2) {
                float inputX = inputVertices[ii];
                float inputY = inputVertices[ii + 1];
                float inputX2 = inputVertices[ii + 2];
                float inputY2 = inputVertices[ii + 3];
                boolean side2 = deltaX * (inputY2 - edgeY2) - deltaY * (inputX2 - edgeX2) > 0;
                // Per input edge: both points kept emits the second; kept then dropped emits the
                // crossing; dropped then kept emits the crossing and then the second; both dropped
                // emits nothing. A positive cross product against the clip edge marks a kept
                // point.
                if(deltaX * (inputY - edgeY2) - deltaY * (inputX - edgeX2) > 0) {
                    if(side2) {
                        output.add(inputX2);
                        output.add(inputY2);
                        continue;
                    }
                    float c0 = inputY2 - inputY;
                    float c2 = inputX2 - inputX;
                    // s is the cross product of the two directions; near zero means the lines are
                    // parallel, so the clip edge's start point is used instead of dividing.
                    float s = c0 * (edgeX2 - edgeX) - c2 * (edgeY2 - edgeY);
                    if(Math.abs(s) > 0.000001f) {
                        float ua = (c2 * (edgeY - inputY) - c0 * (edgeX - inputX)) / s;
                        output.add(edgeX + (edgeX2 - edgeX) * ua);
                        output.add(edgeY + (edgeY2 - edgeY) * ua);
                    } else {
                        output.add(edgeX);
                        output.add(edgeY);
                    }
                } else if(side2) {
                    float c0 = inputY2 - inputY;
                    float c2 = inputX2 - inputX;
                    float s = c0 * (edgeX2 - edgeX) - c2 * (edgeY2 - edgeY);
                    if(Math.abs(s) > 0.000001f) {
                        float ua = (c2 * (edgeY - inputY) - c0 * (edgeX - inputX)) / s;
                        output.add(edgeX + (edgeX2 - edgeX) * ua);
                        output.add(edgeY + (edgeY2 - edgeY) * ua);
                    } else {
                        output.add(edgeX);
                        output.add(edgeY);
                    }
                    output.add(inputX2);
                    output.add(inputY2);
                }
                // Reached for every case but both-kept, so any point on the dropped side marks the
                // triangle as clipped.
                clipped = true;
            }
            // Nothing survived this edge, so the triangle lies wholly outside; the caller's output
            // is emptied and true returned, which clipTriangles reads as zero output.
            if(outputStart == output.size) {
                originalOutput.clear();
                return true;
            }
            // Close the result by repeating its first point, the form the next pass expects as
            // input.
            output.add(output.items[0]);
            output.add(output.items[1]);

            if(i == clippingVerticesLast) {
                break;
            }
            // This pass's result becomes the next input; the old input is cleared and takes the
            // next output.
            FloatList temp = output;
            output = input;
            output.clear();
            input = temp;
        }

        // Drop the trailing repeated point, copying only when the final pass landed in clipBuffer.
        if(originalOutput != output) {
            originalOutput.clear();
            originalOutput.addAll(output.items, 0, output.size - 2);
        } else {
            originalOutput.setSize(originalOutput.size - 2);
        }

        return clipped;
    }

    public void clipEnd() {
        // With no active clip there is nothing to reset, and the lists keep their last contents.
        if(clipAttachment == null) {
            return;
        }
        clipAttachment = null;
        clippedPolygons = null;
        clippedVertices.clear();
        clippedTriangles.clear();
        worldVertices.clear();
    }

    public void clipEndForSlot(s_2 slot) {
        // Ends the clip only when slot.d() equals the attachment's end slot; other slots leave
        // clipping active.
        if(clipAttachment != null && clipAttachment.getEndSlot() == slot.d()) {
            clipEnd();
        }
    }

    public int clipStart(s_2 slot, ClipAttachment clip) {
        // Nested clips are ignored; 0 is also returned for outlines under three points (6 floats).
        if(clipAttachment != null) {
            return 0;
        }
        int n = clip.getWorldVerticesLength();
        if(n < 6) {
            return 0;
        }
        clipAttachment = clip;
        // setSize returns the backing array, so world vertices are written straight into
        // worldVertices with stride 2.
        float[] vertices = worldVertices.setSize(n);
        clip.computeWorldVertices(slot, 0, n, vertices, 0, 2);

        // Each resulting polygon is made clockwise and closed with its first point, since
        // clipPolygon walks edges up to that repeated point and relies on one winding.
        makeClockwise(worldVertices);
        ShortList triangles = triangulator.earClip(worldVertices);
        clippedPolygons = triangulator.triangulate(worldVertices, triangles);
        for(FloatList polygon : clippedPolygons) {
            makeClockwise(polygon);
            polygon.add(polygon.items[0]);
            polygon.add(polygon.items[1]);
        }
        // Number of clipping polygons; with zero, clipTriangles emits nothing.
        return clippedPolygons.size;
    }

    /**
     * vertices and uvs hold two floats per vertex and triangles indexes them; light, and dark when
     * twoColor, are copied unchanged into every output vertex. Requires an active clip, since it
     * reads clippedPolygons.
     */
    public void clipTriangles(float[] vertices, int verticesLength, short[] triangles,
                              int trianglesLength, float[] uvs, float light, float dark,
                              boolean twoColor) {
        FloatList output = clipOutput;
        FloatList clippedVertices = this.clippedVertices;
        ShortList clippedTriangles = this.clippedTriangles;

        Object[] polygonsItems = clippedPolygons.items;
        int polygonsSize = clippedPolygons.size;

        int vertexSize = twoColor ? 6 : 5;
        float x1, y1, x2, y2, x3, y3, u1, v1, u2, v2, u3, v3;

        clippedVertices.clear();
        clippedTriangles.clear();

        // Vertex number of the next emitted vertex, so indices point at whole vertices in
        // clippedVertices.
        short index = 0;

        for(int i = 0; i < trianglesLength; i += 3) {
            // Index times two gives the float offset into both vertices and uvs.
            int vertexOffset = (triangles[i]) << 1;
            x1 = vertices[vertexOffset];
            y1 = vertices[vertexOffset + 1];
            u1 = uvs[vertexOffset];
            v1 = uvs[vertexOffset + 1];

            vertexOffset = (triangles[i + 1]) << 1;
            x2 = vertices[vertexOffset];
            y2 = vertices[vertexOffset + 1];
            u2 = uvs[vertexOffset];
            v2 = uvs[vertexOffset + 1];

            vertexOffset = (triangles[i + 2]) << 1;
            x3 = vertices[vertexOffset];
            y3 = vertices[vertexOffset + 1];
            u3 = uvs[vertexOffset];
            v3 = uvs[vertexOffset + 1];

            for(int polygonIndex = 0; polygonIndex < polygonsSize; polygonIndex++) {
                int s = clippedVertices.size;
                // false means the triangle lies wholly on the kept side of this polygon: it is
                // copied unchanged and the remaining polygons are skipped.
                if(!clipPolygon(x1, y1, x2, y2, x3, y3, (FloatList)polygonsItems[polygonIndex], output)) {
                    float[] clippedVerteces = clippedVertices.setSize(s + 3 * vertexSize);
                    clippedVerteces[s] = x1;
                    clippedVerteces[s + 1] = y1;
                    clippedVerteces[s + 2] = light;
                    if(!twoColor) {
                        clippedVerteces[s + 3] = u1;
                        clippedVerteces[s + 4] = v1;

                        clippedVerteces[s + 5] = x2;
                        clippedVerteces[s + 6] = y2;
                        clippedVerteces[s + 7] = light;
                        clippedVerteces[s + 8] = u2;
                        clippedVerteces[s + 9] = v2;

                        clippedVerteces[s + 10] = x3;
                        clippedVerteces[s + 11] = y3;
                        clippedVerteces[s + 12] = light;
                        clippedVerteces[s + 13] = u3;
                        clippedVerteces[s + 14] = v3;
                    } else {
                        clippedVerteces[s + 3] = dark;
                        clippedVerteces[s + 4] = u1;
                        clippedVerteces[s + 5] = v1;

                        clippedVerteces[s + 6] = x2;
                        clippedVerteces[s + 7] = y2;
                        clippedVerteces[s + 8] = light;
                        clippedVerteces[s + 9] = dark;
                        clippedVerteces[s + 10] = u2;
                        clippedVerteces[s + 11] = v2;

                        clippedVerteces[s + 12] = x3;
                        clippedVerteces[s + 13] = y3;
                        clippedVerteces[s + 14] = light;
                        clippedVerteces[s + 15] = dark;
                        clippedVerteces[s + 16] = u3;
                        clippedVerteces[s + 17] = v3;
                    }
                    s = clippedTriangles.size;
                    short[] clipped = clippedTriangles.setSize(s + 3);
                    clipped[s] = index;
                    clipped[s + 1] =(short) (index + 1);
                    clipped[s + 2] =(short) (index + 2);
                    index += 3;
                    break;
                }

                // Reciprocal of the triangle's doubled signed area, used for the barycentric
                // weights below.
                float d = 1f / ((y2 - y3) * (x1 - x3) + (x3 - x2) * (y1 - y3));

                int clipOutputLength = output.size;
                // Fully clipped away by this polygon.
                if(clipOutputLength == 0) {
                    continue;
                }
                int clipOutputCount = clipOutputLength >> 1;
                float[] clipOutputItems = output.items;
                // Reserves clipOutputCount whole vertices after position s.
                int s2 = s + clipOutputCount * vertexSize;
                float[] clippedVerteces = clippedVertices.setSize(s2);
                for(int ii = 0; ii < clipOutputLength; ii += 2) {
                    float x = clipOutputItems[ii];
                    float y = clipOutputItems[ii + 1];
                    clippedVerteces[s] = x;
                    clippedVerteces[s + 1] = y;
                    clippedVerteces[s + 2] = light;
                    if(!twoColor) {
                        s += 3;
                    } else {
                        clippedVerteces[s + 3] = dark;
                        s += 4;
                    }
                    float c0 = x - x3;
                    float c1 = y - y3;
                    // Barycentric weights of (x, y): a is 1 at point 1, b is 1 at point 2, c is
                    // the rest; e.g. a point at (x1, y1) gets a = 1, b = c = 0 and so exactly u1,
                    // v1.
                    float a = ((y2 - y3) * c0 + (x3 - x2) * c1) * d;
                    float b = ((y3 - y1) * c0 + (x1 - x3) * c1) * d;
                    float c = 1f - a - b;
                    clippedVerteces[s] = u1 * a + u2 * b + u3 * c;
                    clippedVerteces[s + 1] = v1 * a + v2 * b + v3 * c;
                    s += 2;
                }

                s = clippedTriangles.size;
                // Fans the clipped polygon from its first vertex: n points give n - 2 triangles;
                // e.g. 5 points give (0,1,2), (0,2,3), (0,3,4) offset by index, and index then
                // advances by 5.
                short[] items = clippedTriangles.setSize(s + 3 * (clipOutputCount - 2));
                clipOutputCount--;
                for(int ii = 1; ii < clipOutputCount; ii++) {
                    items[s] = index;
                    items[s + 1] = (short) (index + ii);
                    items[s + 2] = (short) (index + ii + 1);
                    s += 3;
                }
                index += clipOutputCount + 1;
            }
        }
    }

    /**
     * Both getters return the clipper's own lists, which the next clipTriangles or clipEnd clears.
     */
    public ShortList getClippedTriangles() {
        return clippedTriangles;
    }

    public FloatList getClippedVertices() {
        return clippedVertices;
    }

    public boolean isClipping() {
        return clipAttachment != null;
    }
}
