/* Stand-in for com.sparescripts.algorithms.astart.AStarWithTreeSet, an outside library that no registry serves:
   A* shortest path search over a Guava value graph whose edge values are lengths; the open set is a TreeSet
   ordered by estimated total length. */
package com.sparescripts.algorithms.astart;

import com.google.common.graph.ValueGraph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.ToDoubleFunction;

public class AStarWithTreeSet {

    /**
     * Returns the nodes from start to end, both included, or null when end cannot be reached.
     */
    public static <T> List<T> findShortestPath(ValueGraph<T, Double> graph, T start, T end, ToDoubleFunction<T> heuristic) {
        Map<T, Double> costs = new HashMap<>();
        Map<T, Double> estimates = new HashMap<>();
        Map<T, Integer> order = new HashMap<>();
        Map<T, T> previous = new HashMap<>();
        int added = 0;
        // Ties on the estimate are broken by insertion order, so equal estimates stay distinct in the set.
        TreeSet<T> open = new TreeSet<>(Comparator.<T>comparingDouble(estimates::get).thenComparingInt(order::get));

        costs.put(start, 0.0);
        estimates.put(start, heuristic.applyAsDouble(start));
        order.put(start, added++);
        open.add(start);

        while (!open.isEmpty()) {
            T current = open.pollFirst();
            if (current.equals(end)) {
                List<T> path = new ArrayList<>();
                for (T n = end; n != null; n = previous.get(n)) {
                    path.add(n);
                }
                Collections.reverse(path);
                return path;
            }
            double currentCost = costs.get(current);
            for (T next : graph.adjacentNodes(current)) {
                double cost = currentCost + graph.edgeValueOrDefault(current, next, 0.0);
                Double known = costs.get(next);
                if (known != null && cost >= known) {
                    continue;
                }
                // Taken out before its estimate changes, so the set stays ordered.
                if (known != null) open.remove(next);
                costs.put(next, cost);
                estimates.put(next, cost + heuristic.applyAsDouble(next));
                order.put(next, added++);
                previous.put(next, current);
                open.add(next);
            }
        }
        return null;
    }
}
