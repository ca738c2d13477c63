/*
 * Orders the vertices of a directed graph, given as vertex-to-successors lists, so that every
 * vertex comes before its successors. Null lists count as no edges. Vertices that appear only as
 * successors are still counted. If some vertices can never reach in-degree zero, it throws an
 * SdkException listing them instead of returning a partial order.
 */
package app.graph;

import app.exception.SdkException;

import util.MapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TopologicalSort {
    public TopologicalSort() {
    }
    // Kahn's algorithm: repeatedly take vertices whose in-degree has dropped to zero.
    public static <T> List<T> sort(Map<T, List<T>> graph) throws SdkException {
        Map<Object, Integer> inDegree = new HashMap<Object, Integer>();
        // Keys start at zero. Vertices that appear only as targets get their entry from the
        // counting loop below.
        for (Object node : graph.keySet()) {
            inDegree.put(node, 0);
        }
        for (List neighbors : graph.values()) {
            if (neighbors == null) continue;
            for (Object node : neighbors) {
                // Duplicate edges count twice and are later decremented twice, so they balance
                // out.
                inDegree.put(node, (Integer)MapUtil.getOrFallback(inDegree, node, 0) + 1);
            }
        }
        LinkedList<Object> queue = new LinkedList<Object>();
        // Only keys are seeded, because any vertex that appears only as a target has in-degree of
        // at least one.
        for (Object node : graph.keySet()) {
            if ((Integer)MapUtil.getOrFallback(inDegree, node, 0) != 0) continue;
            queue.offer(node);
        }
        ArrayList result = new ArrayList();
        while (!queue.isEmpty()) {
            Object node = queue.poll();
            result.add(node);
            List neighbors = (List)graph.get(node);
            if (neighbors == null) continue;
            for (Object neighbor : neighbors) {
                inDegree.put(neighbor, (Integer)inDegree.get(neighbor) - 1);
                if ((Integer)inDegree.get(neighbor) != 0) continue;
                queue.offer(neighbor);
            }
        }
        // Counting targets too catches vertices never reached. For A→B and B→A no vertex starts at
        // zero, so the result is empty, the count is 2, and the method throws.
        int verticeCount = TopologicalSort.countVertices(graph);
        if (result.size() != verticeCount) {
            // Lists every vertex left with a nonzero in-degree, including vertices reached from a
            // cycle, not only the cycle's own members.
            List cyclicVertexes = inDegree.entrySet().stream().filter(entry -> (Integer)entry.getValue() != 0).map(Map.Entry::getKey).collect(Collectors.toCollection(LinkedList::new));
            throw new SdkException(String.format("In a directed acyclic graph, cycles are not allowed.\nCyclic vertexes = %s\nPlease check the graph.", Arrays.toString(cyclicVertexes.toArray())));
        }
        return result;
    }
    public static <T> int countVertices(Map<T, List<T>> graph) {
        HashSet vertices = new HashSet();
        for (Map.Entry<T, List<T>> entry : graph.entrySet()) {
            vertices.add(entry.getKey());
            List<T> targets = entry.getValue();
            if (targets == null) continue;
            vertices.addAll(targets);
        }
        return vertices.size();
    }
}
