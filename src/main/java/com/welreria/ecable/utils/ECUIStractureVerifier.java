/*
 * Checks the components held by an ECUIHandler's UI manager and repairs what it finds. It deletes
 * orphaned internal attach points and unconnected labels, and asks the manager to regenerate
 * attach points where a component's count is off. It also strips connection ids that have no
 * matching connected component. verifyECUIHandler runs these passes in a fixed order, and each
 * pass fetches getDataUIList for itself. Every repair is reported through the class logger at
 * error level.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompInternalAttachPoint;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class to verify the structure of the ECUIHandler
 * Executes some verifications and cleanup actions
 *
 */
public class ECUIStractureVerifier {

	/**
	 * One logger per verifier, and each repair writes one error line that names the handler.
	 */
	private Logger log = LogManager.getLogger(ECUIStractureVerifier.class);

    /**
     * A null handler is ignored. Attach points and labels are pruned before references are
     * checked, so the reference pass runs last.
     */
    public void verifyECUIHandler(ECUIHandler handler) {
        if (handler == null) {
            return;
        }
        checkInternalAttachPoints(handler);
        checkLabels(handler);
        checkConnectionReferences(handler);
    }

    /**
     * Removes connection ids that have no matching component in the connected list.
     */
    private void checkConnectionReferences(ECUIHandler handler) {
        if (handler == null) {
            return;
        }
        List<ECDataUI> uis = handler.getUIManager().getDataUIList();

        // For each component, an id from getConnectedIds is kept only if some component in
        // getConnectedList has that UID, and a null connected list drops every id. Example: ids
        // [4, 7] with connected UIDs {4} give toRemove [7].
        for (ECDataUI ui : uis) {
            List<Long> references = ui.getConnectedIds();
            if (references == null) {
                continue;
            }
            // Ids are collected first and removed after the loop, because removing from references
            // while iterating over it would throw ConcurrentModificationException.
            List<Long> toRemove = new ArrayList<Long>();

            List<ECDataUI> connections = ui.getConnectedList();
            // check the presence of the reference on the other side
            for (long id : references) {
                if (connections == null) {
                    toRemove.add(id);
                    continue;
                }
                boolean okay = false;
                for (ECDataUI uic : connections) {
                    if (uic.getUID() == id) {
                        okay = true;
                        break;
                    }
                }
                if (okay == false) {
                    toRemove.add(id);
                }
            }
            if (!toRemove.isEmpty()) {
                // remove erroneous references
                log.error("UIHandlerVerifier(" + handler.getName() + ") - remove connection references: " + ui + " -> " + toRemove);
                // removeAll acts on the list that getConnectedIds returned. A null id list was
                // skipped above rather than created.
                references.removeAll(toRemove);
            }

        }
    }

    /**
     * Deletes every ECCompLabel whose connected list is null or empty, and keeps labels with at
     * least one connection.
     */
    private void checkLabels(ECUIHandler handler) {
        if (handler == null) {
            return;
        }
        List<ECDataUI> uis = handler.getUIManager().getDataUIList();
        List<ECDataUI> uiLabels = new ArrayList<ECDataUI>();
        for (ECDataUI data : uis) {
            if (data instanceof ECCompLabel) {
                List<ECDataUI> connections = data.getConnectedList();
                if (connections == null) {
                    uiLabels.add(data);
                } else if (connections.isEmpty()) {
                    uiLabels.add(data);
                }
            }
        }
        // Deletion waits until the scan is finished, so uis is not being iterated while the
        // handler removes data.
        if (!uiLabels.isEmpty()) {
            log.error("UIHandlerVerifier (" + handler + ") - Floating labels (" + uiLabels.size() + ")");
            for (ECDataUI data : uiLabels) {
                handler.deleteData(data, false);
            }
        }
    }

    /**
     * Deletes invalid internal attachpoints and regenerates missing ones.
     */
    private void checkInternalAttachPoints(ECUIHandler handler) {
        if (handler == null) {
            return;
        }

        
        List<ECDataUI> uis = handler.getUIManager().getDataUIList();
        List<ECDataUI> uiInternalContacts = new ArrayList<ECDataUI>();

        // first check all internal attachpoints
        for (ECDataUI data : uis) {
            // An attach point counts as invalid when it has no parent or when its parent declares
            // zero internal attach points.
            if (data instanceof ECCompInternalAttachPoint) {
                if (data.getParent() == null) {
                    uiInternalContacts.add(data);
                } else if (data.getParent().getNumberOfInternalAttachPoints() == 0) {
                    uiInternalContacts.add(data);
                }
            }
        }
        if (!uiInternalContacts.isEmpty()) {
            log.error("UIHandlerVerifier (" + handler + ") - Internal contacts invalid (" + uiInternalContacts.size() + ")");
            for (ECDataUI data : uiInternalContacts) {
                handler.deleteData(data, false);
            }
        }

        // then check that all components have as many internal attachpoints
        // as defined by getNumberOfInternalAttachPoints
        List<ECDataUI> uiRegenerate = new ArrayList<ECDataUI>();
        // uisChilds is reused for every component and cleared before getInternalChilds fills it.
        List<ECDataUI> uisChilds = new ArrayList<ECDataUI>();
        for (ECDataUI data : uis) {
            if (data.getNumberOfInternalAttachPoints() == 0) {
                continue;
            }
            uisChilds.clear();
            data.getInternalChilds(uisChilds);
            int counter = 0;
            for (ECDataUI child : uisChilds) {
                // Only children of type 506 are counted. Example: a component that declares 2 but
                // has one type-506 child gives counter 1 and is queued, and a component with three
                // such children is queued too.
                if (child.getType() == ECDataTypes.INTERNAL_ATTACH_POINT) {
                    ++counter;
                }
            }

            if (counter != data.getNumberOfInternalAttachPoints()) {
                uiRegenerate.add(data);
            }
        }
        if (!uiRegenerate.isEmpty()) {

            for (ECDataUI data : uiRegenerate) {
                // Each mismatched component, whether it has too few or too many attach points, is
                // handed to the manager's verifyInternalAttachPoints.
                handler.getUIManager().verifyInternalAttachPoints(data);
            }
            log.error("UIHandlerVerifier(" + handler + ") - missing internal contacts, perform regenerate: " + uiRegenerate);
        }
    }

}
