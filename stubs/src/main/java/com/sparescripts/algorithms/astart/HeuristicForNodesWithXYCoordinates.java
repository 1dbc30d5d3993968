/* Stand-in for com.sparescripts.algorithms.astart.HeuristicForNodesWithXYCoordinates, an outside library that
   no registry serves: straight line distance to the target node, the A* heuristic. */
package com.sparescripts.algorithms.astart;

import com.google.common.graph.ValueGraph;

import java.util.function.ToDoubleFunction;

public class HeuristicForNodesWithXYCoordinates implements ToDoubleFunction<NodeWithXYCoordinates> {
    private final NodeWithXYCoordinates target;

    public HeuristicForNodesWithXYCoordinates(ValueGraph<NodeWithXYCoordinates, Double> graph, NodeWithXYCoordinates target) {
        this.target = target;
    }

    @Override
    public double applyAsDouble(NodeWithXYCoordinates node) {
        double dx = node.getX() - target.getX();
        double dy = node.getY() - target.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }
}
