/*
 * Builds one undirected weighted graph from every harness diagram of a project and answers
 * shortest-length queries over it. Each wire component becomes an edge, weighted by its length,
 * between the nodes for the components at its two ends. initializeWithProject must run before any
 * query, because the graph stays null until then and each call rebuilds it. A length is found by
 * resolving both endpoints to node names, running A* between them, and summing the edge values
 * along the path.
 */
package com.welreria.ecable.utils.calc;

import com.google.common.graph.MutableValueGraph;
import com.google.common.graph.ValueGraph;
import com.google.common.graph.ValueGraphBuilder;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompInternalAttachPoint;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.shared.general.ProjectModel;
import com.sparescripts.algorithms.astart.AStarWithTreeSet;
import com.sparescripts.algorithms.astart.HeuristicForNodesWithXYCoordinates;
import com.sparescripts.algorithms.astart.NodeWithXYCoordinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HarnessCalculator {

	private Logger log = LogManager.getLogger(HarnessCalculator.class);
	private  MutableValueGraph<NodeWithXYCoordinates, Double> graph = null;
	private Map<String, NodeWithXYCoordinates> nodeByName = null;
	/**
	 * Holds every node created across all diagrams, in creation order. Name lookups scan it
	 * linearly.
	 */
	private  ArrayList<NodeWithXYCoordinates> nodesList = new ArrayList<>(100);
	/**
	 * Counter for nodes that have neither a UID nor an internal ID, giving the names "_0", "_1"
	 * and so on. It is reset on each initialization.
	 */
	private  int globalCount = 0;
	
	public List<NodeWithXYCoordinates> getNodesList() {
		return nodesList;
	}

	public void initializeWithProject(ProjectModel project) {
		if(project == null) return;

		List<ECUIHandlerHarness> harnessDiagramsList = project.getHarnessHandlers();
		// A fresh graph and an emptied node list mean a second call discards the previous project
		// entirely.
		graph = ValueGraphBuilder.undirected().build();
		nodesList.clear();
		globalCount = 0;

		for(ECUIHandlerHarness handler : harnessDiagramsList) {
			// Diagrams not yet loaded are initialised first, so their UI list is populated before
			// nodes are read.
			if(handler.isInitialised() == false) {
				ProjectManager.getInstance().getLoader().initialiseDiagram(project, handler);
			}
			createNotesFromHandler(handler);
		}
	}
	
	private void createNotesFromHandler(ECUIHandlerHarness handler) {
		if(handler == null) return;
		
		List<ECDataUI> uiList = handler.getUIManager().getDataUIList();
		List<ECCompAbstractWire> wiresList = new ArrayList<>(50);
		
		// UI types 22 and 23 are the wire components
		for(ECDataUI uiData : uiList) {
			if(uiData.getType() == ECDataTypes.HARNESS_CABLE || uiData.getType() == ECDataTypes.HARNESS_CABLE_RECTILINEAR){
				wiresList.add((ECCompAbstractWire)uiData);
			}
		}
		
		// Nodes must exist before edges, because addEdgesToGraph connects only ends present in
		// this map. The map is per diagram, so a component seen in two diagrams gets a separate
		// node object in each.
		Map<ECDataUI, NodeWithXYCoordinates> newNotes = createNodesMap(wiresList, handler);
		nodesList.addAll(newNotes.values());
		addEdgesToGraph(wiresList, newNotes);
	}
	
	/**
	 * Endpoints come from getCon1 and getCon2 here, while createNodesMap keyed its map by UID
	 * lookups. A wire therefore adds an edge only when both of these objects are keys of that map.
	 */
	private void addEdgesToGraph(List<ECCompAbstractWire> wiresList, Map<ECDataUI, NodeWithXYCoordinates> nodes) {
		if(wiresList == null || nodes == null) return;
		
		for(ECCompAbstractWire wire : wiresList) {
			ECDataUI con1 = wire.getCon1();
			ECDataUI con2 = wire.getCon2();
			
			if(con1 == null && con2 == null) continue;
			NodeWithXYCoordinates node1 = nodes.get(con1);
			NodeWithXYCoordinates node2 = nodes.get(con2);
			if(node1 == null || node2 == null) continue;
			// Wires whose two ends map to the same node are skipped, so the graph holds no
			// self-loops.
			if(node1.equals(node2) == false) {
				Double length = (double)wire.getLength();
				// putEdgeValue replaces any earlier value for the same node pair, so with parallel
				// wires the last wire's length is kept.
				graph.putEdgeValue(node1, node2, length);
			}
		}
	}
	
	private Map<ECDataUI, NodeWithXYCoordinates> createNodesMap(List<ECCompAbstractWire> wiresList, ECUIHandler handler) {
		HashMap<ECDataUI, NodeWithXYCoordinates> notes = new HashMap<>();
		
		if(wiresList == null) return notes;
		
		for(ECCompAbstractWire wire : wiresList) {
			ECDataUI con1 = handler.getDataFromUID(wire.getConUID1());
			ECDataUI con2 = handler.getDataFromUID(wire.getConUID2());
			
			// A wire with only one resolved end still creates that end's node, though
			// addEdgesToGraph later skips the wire.
			if(con1 == null && con2 == null) continue;
			addNodeToMap(con1, notes);
			addNodeToMap(con2, notes);
		}
		
		return notes;
	}
	
	private void addNodeToMap(ECDataUI con, Map<ECDataUI, NodeWithXYCoordinates> notes) {
		if(con == null) return;
		NodeWithXYCoordinates node = notes.get(con);
		if(con.getData() == null) {
			log.error("Failed to add node, data of component is null: " + con + " " + con.getClass());
			return;
		}
		if(node == null) {
			NodeWithXYCoordinates newNode = null;
			long uid = con.getData().getUID();
			// A UID other than -1 names the node: UID 42 gives "42", which matches the names
			// findLength builds from harness node UIDs.
			if(uid != -1) {
				newNode = new NodeWithXYCoordinates("" + uid, con.getConnectionPointX(), con.getConnectionPointY());
			} else if(con.getInternalID() > 0) {
				ECDataUI parent = con.getParent();
				if(parent == null) return;
				if(parent.requiredData() == false) return;
				String nodeName = parent.getData().getUID() + "_" + con.getInternalID();
				newNode = new NodeWithXYCoordinates(nodeName, con.getConnectionPointX(), con.getConnectionPointY());
			} else {
				newNode = new NodeWithXYCoordinates("_" + globalCount++, con.getConnectionPointX(), con.getConnectionPointY());
			}
			notes.put(con, newNode);
		}
	}
	
	/**
	 * Linear search by name; if several diagrams produced the same name, the node added first is
	 * returned.
	 */
	private NodeWithXYCoordinates findNodeWithID(String UID) {
		if(UID == null) return null;
		for(NodeWithXYCoordinates node : nodesList) {
			if(UID.equals(node.getName())) {
				return node;
			}
		}
		return null;
	}
	
	public List<NodeWithXYCoordinates> findShortestPath(String startlID, String endlID) {
		return findShortestPath(graph, startlID, endlID);
	}
	
	public List<NodeWithXYCoordinates> findShortestPath(ValueGraph<NodeWithXYCoordinates, Double> graph, String from, String to) {
		NodeWithXYCoordinates start = findNodeWithID(from);
		NodeWithXYCoordinates end = findNodeWithID(to);
		
		// Returns null at once when both ends are missing. A* runs only when both nodes are in the
		// graph; otherwise the result is null as well.
		if(start == null && end == null) return null;
		
		if(graph.nodes().contains(end) && graph.nodes().contains(start)) {
			return AStarWithTreeSet.findShortestPath(graph, start, end, new HeuristicForNodesWithXYCoordinates(graph, end));
		}
		return null;
	}
	
	/**
	 * Takes the nodes directly, skipping the name lookup and the membership test.
	 */
	public List<NodeWithXYCoordinates> findShortestPath(ValueGraph<NodeWithXYCoordinates, Double> graph, NodeWithXYCoordinates start, NodeWithXYCoordinates end) {
		if(start == null || end == null) return null;
		return AStarWithTreeSet.findShortestPath(graph, start, end, new HeuristicForNodesWithXYCoordinates(graph, end));
	}
	
	/**
	 * Calculate total path length
	 * @param path
	 * @return  path length
	 */
	public double getDistance(List<NodeWithXYCoordinates> path) {
		// Sums the field graph's edge values between consecutive nodes, even for a path from
		// another graph. Null, empty or single-node paths give 0, and a missing edge counts as 0.
		// For example, edges A-B 10 and B-C 5.5 give 15.5.
		if(path == null) return 0;
		double distance = 0;
		
		if (path.size() > 1) {
			for(int i = 0; i< path.size()-1; i++) {
				distance += graph.edgeValueOrDefault(path.get(i), path.get(i+1), 0.0);
			}
		}
		return distance;
	}
	
	/**
	 * Finds shortest distance between two data objects
	 * @param from - start data object
	 * @param  to - end data object
	 * @return 0 if any of parameters is null
	 */
	public float findLength(ECData from, ECData to) {
		if(from == null || to == null) return 0;
		
		// Each object maps to its harness node, whose UID as a string is the node name. A null
		// path comes back as 0.
		ECData fromData = from.getHarnessNode();
		ECData toData = to.getHarnessNode();
		
		if(fromData == null || toData == null) return 0;
		
		return (float)getDistance(findShortestPath(""+ fromData.getUID(), ""+ toData.getUID()));
	}
	
	/**
	 * Finds shortest distance between two UI objects
	 * @param from - start UI object
	 * @param  to - end UI object
	 * @return 0 if any of parameters is null
	 */
	public float findLength(ECDataUI from, ECDataUI to) {
		if(from == null || to == null) return 0;
	
		ECData fromData = from.getData();
		ECData toData = to.getData();
		
		if(fromData == null || toData == null) return 0;
		String fromHarnessID = "";
		String  toHarnessID = "";
		
		// Internal attach points are named from the parent's UID and internal ID, exactly as
		// addNodeToMap does. A missing parent, or one whose requiredData is false, gives 0.
		if(from instanceof ECCompInternalAttachPoint) {
			ECDataUI parent = from.getParent();
			if(parent == null) return 0;
			if(parent.requiredData() == false) return 0;
			fromHarnessID = parent.getData().getUID() + "_" +from.getInternalID();
		}
		if(to instanceof ECCompInternalAttachPoint) {
			ECDataUI parent = to.getParent();
			if(parent == null) return 0;
			if(parent.requiredData() == false) return 0;
			toHarnessID = parent.getData().getUID() + "_" + to.getInternalID();
		}
		
		// Other components fall back to their harness node's UID; with no harness node the name
		// stays empty.
		if(fromHarnessID.isEmpty() == true) {
			ECData data = fromData.getHarnessNode();
			if(data != null) {
				fromHarnessID = "" + data.getUID();
			}
		}
		if(toHarnessID.isEmpty() == true) {
			ECData data = toData.getHarnessNode();
			if(data !=null) {
				toHarnessID = "" + data.getUID();
			}
		}
		
		// Both names are needed; otherwise, or when no path exists, the length is 0.
		if(fromHarnessID.isEmpty() == false && toHarnessID.isEmpty() == false) {
			return (float)getDistance(findShortestPath(fromHarnessID, toHarnessID));
		}
		
		return 0;
	}
	
	public void debugPrintNodes() {
		for(NodeWithXYCoordinates node : nodesList) {
			System.out.println("Node name: " + node.getName() + " (" + node.getX() + ", " + node.getY() +")");
		}
	}
}
