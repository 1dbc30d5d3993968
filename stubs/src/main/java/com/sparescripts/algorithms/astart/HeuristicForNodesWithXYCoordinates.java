/* Stand-in for com.sparescripts.algorithms.astart.HeuristicForNodesWithXYCoordinates, an outside library that
   no registry serves: the A* heuristic, the straight line distance to the target node scaled to edge-value
   units. Edge values (lengths) need not match the drawn distances, so the scale is the smallest ratio of
   edge value to drawn edge length in the graph; the estimate then never exceeds the true remaining length
   and A* still finds the shortest path. */
package com.sparescripts.algorithms.astart;

import com.google.common.graph.EndpointPair;
import com.google.common.graph.ValueGraph;

import java.util.function.ToDoubleFunction;

public class HeuristicForNodesWithXYCoordinates implements ToDoubleFunction<NodeWithXYCoordinates> {
    private final NodeWithXYCoordinates target;
    private double scale = Double.POSITIVE_INFINITY;

    public HeuristicForNodesWithXYCoordinates(ValueGraph<NodeWithXYCoordinates, Double> graph, NodeWithXYCoordinates target) {
        this.target = target;
        for (EndpointPair<NodeWithXYCoordinates> edge : graph.edges()) {
            double drawn = distance(edge.nodeU(), edge.nodeV());
            if (drawn > 0) scale = Math.min(scale, graph.edgeValueOrDefault(edge, 0.0) / drawn);
        }
        if (scale == Double.POSITIVE_INFINITY) scale = 0;
    }

    @Override
    public double applyAsDouble(NodeWithXYCoordinates node) {
        return scale * distance(node, target);
    }

    private static double distance(NodeWithXYCoordinates a, NodeWithXYCoordinates b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }
}
