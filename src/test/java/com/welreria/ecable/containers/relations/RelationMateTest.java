/*
 * Tests mating relations between two connectors built by hand before each test, each wrapped in a
 * connector UI with a UID of its own. One test asks a data-level mating which of its ends has no
 * UI in a given list. The other two save a mating, at handler level and at UI level, to XML, load
 * it into a new object, and then hand it the connectors or UIs so that it becomes active again
 * with both ends in their first order.
 */
package com.welreria.ecable.containers.relations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.onemileup.common.Factory;
import com.onemileup.common.xdo.BaseXDO;
import com.welreria.ecable.containers.RelationHandler;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** A mating of two connectors: the end missing from a list, and both ends after saving and loading. */
public class RelationMateTest {

    private ECDataConnector a;
    private ECDataConnector b;
    private ECCompConnector uiA;
    private ECCompConnector uiB;

    @Before
    public void setUp() throws Exception {
        // A Factory is built from the "etc path" location before any connector is made.
        new Factory(FileManager.getInstance().getPath("etc path"));
        a = new ECDataConnector();
        // The data UIDs 11 and 12 and the UI UIDs 21 and 22 are all different, so no end can be
        // mistaken for another after loading.
        a.setUID(11);
        a.setName("P1");
        b = new ECDataConnector();
        b.setUID(12);
        b.setName("P2");
        uiA = new ECCompConnector(a);
        uiA.setUID(21);
        uiB = new ECCompConnector(b);
        uiB.setUID(22);
    }

    @Test
    public void theMissingEndIsTheOneWhoseUIIsNotInTheList() {
        RelationMate mating = new RelationMate(a, b);
        List<ECDataUI> shown = new ArrayList<ECDataUI>();
        shown.add(uiA);
        List<ECData> missing = new ArrayList<ECData>();

        // Only uiA is in the shown list, so the end added to `missing` is b.
        mating.getMissingData(shown, missing);

        assertEquals(List.of(b), missing);
    }

    @Test
    public void aSavedMatingFindsBothEndsAgainAfterLoading() throws Exception {
        RelationHandler handler = new RelationHandler();
        // Connecting the two UIs records a mating in the handler, which is what gets saved.
        handler.performConnect(uiA, uiB);

        RelationHandler loaded = new RelationHandler();
        loaded.fromXDO(BaseXDO.initFromXML(handler.toXDO().toXML()));
        // The loaded relation gets back its ends from the connector data given here and must keep
        // them in the saved order, a then b.
        loaded.initialiseRelations(List.of(a, b));

        SimpleRelation mating = loaded.getRelationList().get(0);
        assertTrue(mating.isActive());
        assertSame(a, mating.getData()[0]);
        assertSame(b, mating.getData()[1]);
    }

    @Test
    public void aSavedUIMatingFindsBothEndsAgainAfterLoading() throws Exception {
        RelationMateUI mating = new RelationMateUI(uiA, uiB);

        RelationMateUI loaded = new RelationMateUI();
        loaded.fromXDO(BaseXDO.initFromXML(mating.toXDO().toXML()));
        // Each UI is offered in turn; after both the loaded mating is active with uiA first.
        loaded.connectsData(uiA);
        loaded.connectsData(uiB);

        assertTrue(loaded.isActive());
        assertSame(uiA, loaded.getData()[0]);
        assertSame(uiB, loaded.getData()[1]);
    }
}
