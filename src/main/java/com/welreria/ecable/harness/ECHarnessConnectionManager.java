/*
 * Owns the project's list of DataHarnessConnection objects and a HarnessCalculator. Only the
 * connection list is written to XDO. toXDO wraps each connection's own XDO in a ListXDO named
 * XDO_LIST_ID. fromXDO accepts only a ListXDO with that name and replaces the whole list with
 * connections rebuilt from the matching children. The calculator is never serialized;
 * reinitializeHarnessCalculator rebuilds it from a project.
 */
package com.welreria.ecable.harness;

import com.welreria.ecable.io.xdo.ECHarnessDataConnectionXdo;
import com.welreria.ecable.utils.calc.HarnessCalculator;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.ProjectModel;
import com.shared.xdo.ListXDO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages harness connections and their calculator.
 */
public class ECHarnessConnectionManager implements XdoIO {
    /**
     * Name tag written by toXDO; fromXDO ignores any list whose name differs from it.
     */
    public final static String XDO_LIST_ID = "harness_connection_list";
    /**
     * Returned directly by getDataHarnessConnectionList, so changes made by callers act on this
     * same list.
     */
    private List<DataHarnessConnection> harnessConnections = new ArrayList<DataHarnessConnection>();
    //Transient!-------------------
    private HarnessCalculator harnessCalculator = new HarnessCalculator();

    public ECHarnessConnectionManager(){ }

    /**
     * Replaces the list of harness connections with the given ones.
     *
     * @param inList The harness connections to set
     */
    public void setDataHarnessConnection(List<DataHarnessConnection> inList){
        // The old contents are always dropped; a null input leaves the list empty.
        harnessConnections.clear();
        if(inList != null) harnessConnections.addAll(inList);
    }

    public void removeConnections(List<DataHarnessConnection> connections){
        if (null == connections) return;
        // DataHarnessConnection does not override equals, so only the same instances are removed,
        // not connections with equal ends.
        harnessConnections.removeAll(connections);
    }

    public List<DataHarnessConnection> getDataHarnessConnectionList(){
        return harnessConnections;
    }

    /**
     * Children that are not ECHarnessDataConnectionXdo are skipped. Rebuilt connections carry UIDs
     * only, with no ECData attached.
     */
    private void setConnectionsFromXDO(ListXDO listXDO){
        if (listXDO == null) return;
        List<DataHarnessConnection> newList = new ArrayList<>();
        Iterator iter = listXDO.getChildren();
        while (iter.hasNext()) {
            Object childXDO = iter.next();
            if(childXDO instanceof ECHarnessDataConnectionXdo ){
                newList.add(new DataHarnessConnection((ECHarnessDataConnectionXdo)childXDO));
            }
        }
        this.setDataHarnessConnection(newList);
    }

    public HarnessCalculator getHarnessCalculator() {
        return harnessCalculator;
    }

    /**
     * Re-initialize harness calculator from project.
     *
     * @param project The project model to initialize the calculator with
     */
    public void reinitializeHarnessCalculator(ProjectModel project) {
        // A null project keeps the current calculator. Otherwise a fresh one replaces it, so
        // earlier state is discarded.
        if (project != null) {
            harnessCalculator = new HarnessCalculator();
            harnessCalculator.initializeWithProject(project);
        }
    }


    @Override
    public void fromXDO(BaseXDO xdoData) {
        if (xdoData instanceof ListXDO ) {
            ListXDO listXDO = (ListXDO) xdoData;
            if (listXDO.getName().equals(XDO_LIST_ID)) {
                setConnectionsFromXDO(listXDO);
            }
        }
    }

    @Override
    public BaseXDO toXDO() {
        // Connections are written in list order, each through its own toXDO.
        ListXDO listXDO = new ListXDO();
        listXDO.setName(XDO_LIST_ID);
        for (DataHarnessConnection dhc : harnessConnections){
            listXDO.add(dhc.toXDO());
        }
        return listXDO;
    }


}
