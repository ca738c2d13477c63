/*
 * Splits a 2D polygon into triangles by ear clipping and merges triangles back into convex
 * polygons. Vertices arrive as interleaved x,y floats, and a vertex number is shifted left one bit
 * to reach its x float. earClip yields three vertex numbers per triangle. triangulate walks a list
 * in that form: it groups consecutive triangles that share a first corner into fans, then absorbs
 * lone triangles that sit on a polygon's closing edge. Both results live in fields of the
 * instance, so each call reuses and overwrites what the previous call returned.
 */
package app.spine;

import app.json.BooleanArray;
import app.json.Collision;
import app.json.FloatArray;
import app.json.ObjectArray;
import app.json.ShortArray;

class PolygonTriangulator {
   /**
    * Output of triangulate: one float list of x,y pairs per convex polygon, kept in step with
    * polygonIndices at the same position.
    */
   private final ObjectArray<FloatArray> polygons = new ObjectArray<>();
   private final ObjectArray<ShortArray> polygonIndices = new ObjectArray<>();
   /**
    * Working list of vertex numbers for earClip, kept position-aligned with earFlags while
    * vertices are clipped.
    */
   private final ShortArray triangleBuffer = new ShortArray();
   private final BooleanArray earFlags = new BooleanArray();
   /**
    * earClip returns this object itself, so a caller that needs the triangles after the next call
    * must copy them first.
    */
   private final ShortArray resultBuffer = new ShortArray();
   private final Collision<FloatArray> polygonPool = new Collision<FloatArray>() {
      @Override
      protected FloatArray e() {
         return new FloatArray(16);
      }
   };
   private final Collision<ShortArray> indexPool = new Collision<ShortArray>() {
      @Override
      protected ShortArray e() {
         return new ShortArray(16);
      }
   };

   /**
    * Tests the corner at position index of a ring of ps entries in verticesLength, wrapping so
    * that position 0 pairs with position ps-1. It is true exactly when isConvex is false; e.g.
    * (0,0),(1,0),(0,1) give an isConvex sum of -1, so the result is true.
    */
   private static boolean isEar(int index, int ps, float[] vertices, short[] verticesLength) {
      int previousOffset = verticesLength[(ps + index - 1) % ps] << 1;
      int current = verticesLength[index] << 1;
      int nextOffset = verticesLength[(index + 1) % ps] << 1;
      return !isConvex(vertices[previousOffset], vertices[previousOffset + 1], vertices[current], vertices[current + 1], vertices[nextOffset], vertices[nextOffset + 1]);
   }

   /**
    * The sum is minus twice the signed area of the three points, so collinear points (sum 0) count
    * as convex and only the turn direction decides.
    */
   private static boolean isConvex(float x1, float y1, float x2, float y2, float x3, float y3) {
      return x1 * (y3 - y2) + x2 * (y1 - y3) + x3 * (y2 - y1) >= 0.0F;
   }

   /**
    * Evaluates minus the cross product of (p2-p1) and (p3-p1). It returns 1 when that product is
    * zero or negative and -1 when positive; e.g. (0,0),(1,0),(0,1) give -1. Collinear points
    * therefore never produce a sign of their own.
    */
   private static int orientation(float x1, float y1, float x2, float y2, float x3, float y3) {
      float dx = x2 - x1;
      float dy = y2 - y1;
      return x3 * dy - y3 * dx + dx * y1 - x1 * dy >= 0.0F ? 1 : -1;
   }

   /**
    * Works in two passes over the triangles and then prunes. Entries are shifted on read, so
    * t1..t3 and everything stored in the index lists are float offsets, not vertex numbers.
    * prevPolygonSign records the winding of a fan's first triangle, and every later merge must
    * reproduce it.
    */
   public ObjectArray<FloatArray> triangulate(FloatArray verticesArray, ShortArray triangles) {
      float[] vertices = verticesArray.a;
      ObjectArray<FloatArray> polygons = this.polygons;
      this.polygonPool.c(polygons);
      polygons.clear();
      ObjectArray<ShortArray> polygonIndices = this.polygonIndices;
      this.indexPool.c(polygonIndices);
      polygonIndices.clear();
      ShortArray convexPolygonsIndices = this.indexPool.f();
      convexPolygonsIndices.c();
      FloatArray convexPolygons = this.polygonPool.f();
      convexPolygons.e();
      short[] trianglesItems = triangles.a;
      int ti = 0;
      int tl = triangles.b;
      int prevPolygonIndex = -1;
      int prevPolygonSign = 0;

      int minYIndex;
      while(ti < tl) {
         int t1 = trianglesItems[ti] << 1;
         int t2 = trianglesItems[ti + 1] << 1;
         int t3 = trianglesItems[ti + 2] << 1;
         float x1 = vertices[t1];
         float y1 = vertices[t1 + 1];
         float x2 = vertices[t2];
         float y2 = vertices[t2 + 1];
         float x3 = vertices[t3];
         float y3 = vertices[t3 + 1];
         // A triangle continues the current fan only if its first corner is the fan's first
         // corner, and then only its third corner is appended.
         if (prevPolygonIndex == t1) {
            minYIndex = convexPolygons.b;
            float[] polygonItems = convexPolygons.a;
            // p1 and p2 leapfrog over the last four floats, so py1..py4 are the fan's last two
            // vertices.
            int p1 = minYIndex - 4;
            int p2 = p1 + 1;
            float py1 = polygonItems[p1];
            p1 = p2 + 1;
            float py2 = polygonItems[p2];
            p2 = p1 + 1;
            float py3 = polygonItems[p1];
            p1 = p2 + 1;
            float py4 = polygonItems[p2];
            // The new corner is kept only if it turns the same way as the first triangle, both
            // after the fan's last edge and before its first edge, which keeps the fan convex.
            int s2 = orientation(x3, y3, polygonItems[0], polygonItems[1], polygonItems[2], polygonItems[3]);
            if (orientation(py1, py2, py3, py4, x3, y3) == prevPolygonSign && s2 == prevPolygonSign) {
               convexPolygons.a(x3);
               convexPolygons.a(y3);
               convexPolygonsIndices.a(t3);
               ti += 3;
               continue;
            }
         }

         // On the first triangle the arrays taken before the loop are still unwritten, so they go
         // to the else branch instead of the output.
         if (convexPolygons.b > 0) {
            polygons.b(convexPolygons);
            polygonIndices.b(convexPolygonsIndices);
         } else {
            this.polygonPool.b(convexPolygons);
            this.indexPool.b(convexPolygonsIndices);
         }

         convexPolygons = this.polygonPool.f();
         convexPolygons.e();
         convexPolygons.a(x1);
         convexPolygons.a(y1);
         convexPolygons.a(x2);
         convexPolygons.a(y2);
         convexPolygons.a(x3);
         convexPolygons.a(y3);
         convexPolygonsIndices = this.indexPool.f();
         convexPolygonsIndices.c();
         convexPolygonsIndices.a(t1);
         convexPolygonsIndices.a(t2);
         convexPolygonsIndices.a(t3);
         prevPolygonSign = orientation(x1, y1, x2, y2, x3, y3);
         prevPolygonIndex = t1;
         ti += 3;
      }

      // The last fan is still open when the loop ends, so it is added here.
      if (convexPolygons.b > 0) {
         polygons.b(convexPolygons);
         polygonIndices.b(convexPolygonsIndices);
      }

      tl = polygons.b;

      // Second pass: a polygon absorbs any single triangle that shares its closing edge, growing
      // by one vertex per merge.
      for(ti = 0; ti < tl; ++ti) {
         ShortArray indices = polygonIndices.get(ti);
         int vertexCount = indices.b;
         if (vertexCount != 0) {
            short firstVertex = indices.e(0);
            short lastVertex = indices.e(vertexCount - 1);
            FloatArray polygon = polygons.get(ti);
            minYIndex = polygon.b;
            float[] polygonItems = polygon.a;
            // s1 first addresses the last two vertices, then is reused to hold the polygon's
            // winding sign.
            int s1 = minYIndex - 4;
            float prevPrevX = polygonItems[s1];
            float prevPrevY = polygonItems[s1 + 1];
            float prevX = polygonItems[s1 + 2];
            float prevY = polygonItems[s1 + 3];
            float firstX = polygonItems[0];
            float firstY = polygonItems[1];
            s1 = orientation(prevPrevX, prevPrevY, prevX, prevY, firstX, firstY);
            float secondX = polygonItems[2];
            float secondY = polygonItems[3];

            for(int ii = 0; ii < tl; ++ii) {
               if (ii != ti) {
                  ShortArray otherIndices = polygonIndices.get(ii);
                  // Only three-entry index lists are candidates, so a fan that has already grown
                  // is never absorbed into another.
                  if (otherIndices.b == 3) {
                     short otherFirstVertex = otherIndices.e(0);
                     short otherSecondVertex = otherIndices.e(1);
                     short otherLastVertex = otherIndices.e(2);
                     FloatArray otherPoly = polygons.get(ii);
                     float x3 = otherPoly.h(otherPoly.b - 2);
                     float y3 = otherPoly.h(otherPoly.b - 1);
                     // The other triangle must start at this polygon's first vertex and continue
                     // at its last one; its third vertex then extends the polygon past its last
                     // edge.
                     if (otherFirstVertex == firstVertex && otherSecondVertex == lastVertex) {
                        int s2 = orientation(prevPrevX, prevPrevY, prevX, prevY, x3, y3);
                        int s3 = orientation(x3, y3, firstX, firstY, secondX, secondY);
                        // Same convexity rule as the first pass: the new vertex must turn with the
                        // polygon's winding after the old last edge and before the first edge.
                        if (s2 == s1 && s3 == s1) {
                           // The absorbed triangle is emptied rather than deleted, so positions
                           // stay valid during the scan, and it can no longer match the
                           // three-entry test.
                           otherPoly.e();
                           otherIndices.c();
                           polygon.a(x3);
                           polygon.a(y3);
                           indices.a(otherLastVertex);
                           // The new vertex becomes the last one, so later checks use the edge
                           // that ends at it.
                           prevPrevX = prevX;
                           prevPrevY = prevY;
                           prevX = x3;
                           prevY = y3;
                           // Rewinding ii rescans the other entries against the new last edge.
                           ii = 0;
                        }
                     }
                  }
               }
            }
         }
      }

      // Emptied polygons are dropped back to front, so a removal never shifts an entry not yet
      // visited. Both lists are removed at the same position to stay aligned.
      for(ti = polygons.b - 1; ti >= 0; --ti) {
         FloatArray polygon = polygons.get(ti);
         if (polygon.b == 0) {
            polygons.m(ti);
            this.polygonPool.b(polygon);
            ShortArray indices = polygonIndices.m(ti);
            this.indexPool.b(indices);
         }
      }

      return polygons;
   }

   /**
    * Clips one vertex per round until three remain and writes each triangle as previous, clipped,
    * next vertex numbers. Flags come from isEar, and only the two neighbours of a clipped vertex
    * are recomputed, since no other corner changes.
    */
   public ShortArray earClip(FloatArray verticesArray) {
      float[] vertices = verticesArray.a;
      int vertexCount = verticesArray.b >> 1;
      ShortArray triangles = this.triangleBuffer;
      triangles.c();
      short[] indices = triangles.h(vertexCount);

      for(int i = 0; i < vertexCount; ++i) {
         indices[i] = (short)i;
      }

      BooleanArray isEarArray = this.earFlags;
      boolean[] isEar = isEarArray.c(vertexCount);

      for(int i = 0; i < vertexCount; ++i) {
         isEar[i] = isEar(i, vertexCount, vertices, indices);
      }

      ShortArray triangulated = this.resultBuffer;
      triangulated.c();
      triangulated.d(Math.max(0, vertexCount - 2) << 2);

      while(vertexCount > 3) {
         // Walk the polygon until an unflagged vertex is found whose triangle contains no flagged vertex.
         int previous = vertexCount - 1;
         int i = 0;
         int next = 1;
         while (true) {
            search: {
               if (!isEar[i]) {
                  int p1 = indices[previous] << 1;
                  int p2 = indices[i] << 1;
                  int p3 = indices[next] << 1;
                  float x1 = vertices[p1];
                  float y1 = vertices[p1 + 1];
                  float x2 = vertices[p2];
                  float y2 = vertices[p2 + 1];
                  float x3 = vertices[p3];
                  float y3 = vertices[p3 + 1];
                  // Scans every vertex except the three corners; a flagged vertex that passes all
                  // three isConvex edge tests disqualifies i.
                  for (int ii = (next + 1) % vertexCount; ii != previous; ii = (ii + 1) % vertexCount) {
                     if (isEar[ii]) {
                        int v = indices[ii] << 1;
                        float vx = vertices[v];
                        float vy = vertices[v + 1];
                        if (isConvex(x3, y3, x1, y1, vx, vy) && isConvex(x1, y1, x2, y2, vx, vy) && isConvex(x2, y2, x3, y3, vx, vy)) {
                           break search;
                        }
                     }
                  }
                  // No flagged vertex passed all three tests, so i is the vertex to clip.
                  break;
               }
            }
            // next reaches 0 only after i has visited the last position, which ends one full pass.
            if (next != 0) {
               int following = (next + 1) % vertexCount;
               previous = i;
               i = next;
               next = following;
               continue;
            }
            // Nothing found in a full pass: step back past flagged vertices.
            while (isEar[i] && --i > 0) {}
            break;
         }

         // Neighbours are found modulo the current count, so position 0 pairs with the last
         // position.
         triangulated.b(indices[(vertexCount + i - 1) % vertexCount]);
         triangulated.b(indices[i]);
         triangulated.b(indices[(i + 1) % vertexCount]);
         triangles.f(i);
         isEarArray.a(i);
         --vertexCount;
         // After the count drops, the vertex that followed i now sits at position i, or at 0 if i
         // was last; e.g. count 5 and i=4 give count 4, previousIndex 3 and nextIndex 0.
         int previousIndex = (vertexCount + i - 1) % vertexCount;
         int nextIndex = i == vertexCount ? 0 : i;
         isEar[previousIndex] = isEar(previousIndex, vertexCount, vertices, indices);
         isEar[nextIndex] = isEar(nextIndex, vertexCount, vertices, indices);
      }

      // The remaining three are emitted as 2,0,1, the same previous, current, next order the loop
      // uses for position 0; with fewer than three vertices nothing is emitted.
      if (vertexCount == 3) {
         triangulated.b(indices[2]);
         triangulated.b(indices[0]);
         triangulated.b(indices[1]);
      }

      return triangulated;
   }
}
