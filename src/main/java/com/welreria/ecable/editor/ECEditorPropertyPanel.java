/*
 * Property editor panel that shows the properties shared by the selected components and turns
 * edits into update commands. setData first flushes values still buffered in the sub-panels onto
 * the previous copies. It then works out the keys common to every component and filters them by
 * keyOrder for one component or keyOrderGroup for several. The visible sub-panels are rebuilt only
 * when the selection differs from copyList, and the panels are filled with the first component's
 * values. Edits return through OnNewDataSet, which writes them to every copy and sends an update
 * through CommandHelper with uiHandler.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.containers.data.DataSetListener;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ECEditorPropertyPanel extends JPanel implements DataSetListener {

    /**
     * Keys allowed for a single selection; clearKeys only filters with it, so display order
     * follows the components' property order, not this array.
     */
    private String[] keyOrder = {"position", "size", "rotation", "segment_angle", "label",
                                 "Sub Index", "property"};
    /**
     * Only these keys survive when several components are selected.
     */
    private String[] keyOrderGroup = {"size", "rotation", "segment_angle"};

    private JLabel lTitle = new JLabel("Properties");
    private JPanel contentPanel = new JPanel();
    /**
     * Sub-panels in registration order; updatePanel matches each key to a panel by getIdentifier.
     */
    private List<PEPanel> panelList = new ArrayList<>();

    //Panels
    private PELocationPanel locPanel = new PELocationPanel();
    private PESizePanel sizePanel = new PESizePanel();
    private PERotationPanel rotPanel = new PERotationPanel();
    private PELabelPanel labelPanel = new PELabelPanel();
    private PEContactNumber contactNumPanel = new PEContactNumber();
    private PEPropertyPanel propertyPanel = new PEPropertyPanel();
    private PESegmentAngle segmentPanel = new PESegmentAngle();

    private JPanel fillPanel = new JPanel();

    /**
     * Objects from getCopy of the shown selection; edits are written to these and sent as an
     * update, and new selections are compared against their UIDs.
     */
    private List<ECDataUI> copyList = new ArrayList<>();

    private ECUIHandler uiHandler = null;
    /**
     * Gathers values the panels still hold when the selection changes, so they are applied before
     * copyList is replaced.
     */
    private BufferedDataSetListener bufferdListener = new BufferedDataSetListener();
    private ECDataEditorTemplate curTemplate = null;


    public ECEditorPropertyPanel() {
        super();
        setBorder(UIManager.getBorder("ScrollPane.border"));
        initComponents();
        panelList.add(locPanel);
        panelList.add(sizePanel);
        panelList.add(rotPanel);
        panelList.add(labelPanel);
        panelList.add(contactNumPanel);
        panelList.add(segmentPanel);
        panelList.add(propertyPanel);

    }

    private void initComponents() {
        contentPanel.setBorder(null);
        contentPanel.setLayout(new GridBagLayout());
        contentPanel.setMinimumSize(new Dimension(200, 200));


        JScrollPane scrollPane = new JScrollPane(contentPanel);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));

        setLayout(new GridBagLayout());

        lTitle.setFont(lTitle.getFont().deriveFont(18.0f));

//Add Title
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 0;
        gc.gridx = 0;
        add(lTitle, gc);

//Add Seperator
        gc = new GridBagConstraints();
        gc.gridy = 1;
        gc.gridx = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        JSeparator separator = new JSeparator();
        separator.setOrientation(SwingConstants.HORIZONTAL);
        add(separator, gc);

//Add ScrollPane
        gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.gridx = 0;
        gc.gridy = 2;
        add(scrollPane, gc);


        // With null lists every sub-panel is disabled until data arrives, and listeners are
        // attached afterwards.
        updatePanel(null, null);
        setDataListeners();
    }


    public void setActiveTemplate(ECDataEditorTemplate t) {

        curTemplate = t;
        for (PEPanel p : panelList) {
            p.setActiveTemplate(t);
        }
    }

    public void setUsedProperties(List<String> e) {
        propertyPanel.setUsedProperties(e);
    }


    public void setUIHandler(ECUIHandler handler) {
        uiHandler = handler;
    }

    private void setDataListeners() {
        for (PEPanel p : panelList) {
            p.setDataSetListener(this);
        }
    }

    private void removeDataListeners() {
        for (PEPanel p : panelList) {
            p.setDataSetListener(null);
        }
    }


    /**
     * Panels are shown only when both lists are non-empty; otherwise they are disabled and the
     * method returns before touching contentPanel.
     */
    private void updatePanel(List<ECDataUI> e, List<String> keys) {
        boolean showPanel = true;
        if (e == null) showPanel = false;
        else if (keys == null) showPanel = false;
        else if (e.size() == 0) showPanel = false;
        else if (keys.size() == 0) showPanel = false;
        enablePanels(showPanel);
        if (!showPanel) return;


        contentPanel.removeAll();
        for (String key : keys) {
            // For the position key the location panel is told whether any selected component moves
            // on grid.
            if ("position".equals(key))
                locPanel.setMovingOnGrid(movingOnGrid(e));
            for (PEPanel p : panelList)
                if (Objects.equals(p.getIdentifier(), key)) {
                    addToContentPanel(p);
                    break;
                }

        }

        // The fill panel takes the leftover vertical space so the property rows stay at the top.
        addFillPanel();

        contentPanel.revalidate();
        contentPanel.repaint();


    }


    /**
     * Listeners are detached while values are pushed into the panels, so pushed values are not
     * reported back as edits; with null input only the buffered flush runs.
     */
    public void setData(List<ECDataUI> e) {
        removeDataListeners();
        // Runs before copyList can be replaced, so pending edits reach the previously selected
        // components.
        checkForBuffereData();
        if (e != null) {
            boolean isSingleData = false;
            if (e.size() == 1) isSingleData = true;
            List<String> commonKeys = getCommonKeys(e);

            if (isSingleData) {
                clearKeys(commonKeys, keyOrder);
            } else {
                clearKeys(commonKeys, keyOrderGroup);
            }


            // Copies and layout are rebuilt only for a changed selection; otherwise
            // checkNewDataImported has already refreshed the existing copies with updateData.
            if (checkNewDataImported(e)) {
                updateDataBufferedList(e);
                updatePanel(e, commonKeys);
            }

            setDataToPanels(e, commonKeys);

        }

        setDataListeners();
    }

    // Collects values still buffered in the panels and applies them to the copied components
    private void checkForBuffereData() {
        if (copyList.isEmpty()) return;
        bufferdListener.clear();
        // Each panel reports pending values to bufferdListener; then every value is applied to
        // every copy, and one update is sent if any setDataWithKey returned true.
        for (PEPanel p : panelList) {
            p.setDataSetListener(bufferdListener);
            p.checkForBufferedData();
        }
        removeDataListeners();
        Bundle b = bufferdListener.getBundle();
        if (!b.isEmpty()) {//Have new values
            boolean updateRequired = false;
            for (Map.Entry<String, Object> m : b.entrySet()) {

                for (ECDataUI d : copyList) {
                    if (d.setDataWithKey(m.getValue(), (String) m.getKey())) updateRequired = true;
                }
            }

            if (updateRequired)
                sendUpdate();
        }
    }


    /**
     * Builds the union of keys in first-seen order, then drops any key some component lacks.
     * Example: A has position, size, label and B has position, size, so label is removed.
     */
    private List<String> getCommonKeys(List<ECDataUI> e) {
        List<String> data = new ArrayList<>();
        if (e == null) return data;
        List<List<String>> keyList = new ArrayList<>();
        for (ECDataUI d : e) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            d.getDisplayableProperties(map);

            List<String> keys = new ArrayList<>(map.keySet());
            keyList.add(keys);
            for (String key : keys) if (!data.contains(key)) data.add(key);
        }

        List<String> notFound = new ArrayList<>();
        for (String key : data) {
            for (List<String> k : keyList) {
                if (!k.contains(key)) notFound.add(key);
            }
        }


        data.removeAll(notFound);
        return data;
    }


    //Is ANY components moving om grid
    private boolean movingOnGrid(List<ECDataUI> e) {
        if (e == null) return false;
        for (ECDataUI d : e) {
            if (d.movingOnGrid()) return true;
        }
        return false;
    }


    private void addToContentPanel(JPanel p) {
        if (p == null) return;
        // Each call uses two rows, the panel at gy and its separator at gy + 1; a second call
        // starts at gy 2 because two components were already added.
        int gy = contentPanel.getComponentCount();
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.gridx = 0;
        gc.insets = new Insets(3, 6, 3, 6);
        gc.gridy = gy;
        contentPanel.add(p, gc);

        //Seperator
        JSeparator s = new JSeparator();
        s.setOrientation(SwingConstants.HORIZONTAL);
        gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridx = 0;
        gc.gridy = gy + 1;

        contentPanel.add(s, gc);
    }


    private void addFillPanel() {
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.weightx = 1;
        gc.weighty = 1;
        gc.gridx = 0;
        // A gridy of -1 is GridBagConstraints.RELATIVE, placing the fill panel below the last
        // added row.
        gc.gridy = -1;

        contentPanel.add(fillPanel, gc);
    }


    private void enablePanels(boolean e) {
        for (PEPanel p : panelList) {
            p.enablePanel(e);
        }
    }


    private void sendUpdate() {
        if (copyList.isEmpty()) return;
        CommandHelper.sendCommandUpdateComponentsUI(copyList, null, null, uiHandler, null, false, this);
    }


    /**
     * Values come from the first component only, so a group shows its first member's value for
     * each shared key; every sub-panel gets the bundle, shown or not.
     */
    private void setDataToPanels(List<ECDataUI> e, List<String> keys) {
        if (e == null || keys == null) return;
        if (e.size() == 0) return;
        Bundle bundle = new Bundle();
        for (String key : keys) {
            bundle.put(key, e.get(0).getDataWithKey(key));
        }

        for (PEPanel p : panelList) {
            p.setData(bundle);
        }


    }


    /**
     * Removes, in place, every key not listed in keyArray, so the caller's commonKeys list is
     * changed.
     */
    private void clearKeys(List<String> keys, String[] keyArray) {
        if (keys == null || keyArray == null) return;
        boolean contains = false;
        List<String> remKeys = new ArrayList<>();
        for (String key : keys) {
            contains = false;
            for (String akey : keyArray) {
                if (akey.equals(key)) contains = true;
                if (contains) break;
            }
            if (!contains && !remKeys.contains(key)) remKeys.add(key);
        }
        keys.removeAll(remKeys);
    }


    /**
     * Returns true when a selected UID has no copy or the counts differ, and refreshes matching
     * copies with updateData as a side effect. Example: copies with UIDs 1 and 2 against a
     * selection of 1 find every UID, but sizes 1 and 2 differ, so it returns true.
     */
    private boolean checkNewDataImported(List<ECDataUI> e) {
        if (e == null) return false;
        boolean found = false;
        int matched = 0;

        for (ECDataUI d : e) {
            found = false;
            for (ECDataUI cp : copyList) {
                if (cp.getUID() == d.getUID()) {
                    cp.updateData(d);
                    matched++;
                    found = true;
                    break;
                }
            }

            if (!found) return true;


        }

        if (matched != e.size()) return true;

        if (e.size() != copyList.size()) return true;

        return false;
    }


    private void updateDataBufferedList(List<ECDataUI> e) {
        copyList.clear();
        if (e != null) {
            for (ECDataUI d : e) {
                copyList.add(d.getCopy());
            }
        }
    }


    @Override
    public void OnNewDataSet(String key, Object cur, Object prev) {
        for (ECDataUI d : copyList) {
            d.setDataWithKey(cur, key);
        }
        sendUpdate();
    }

    /**
     * Takes the place of the property panel as listener during checkForBuffereData, recording each
     * reported key and value in a Bundle instead of applying it.
     */
    private class BufferedDataSetListener implements DataSetListener {

        private Bundle bundle = new Bundle();

        public void clear() {
            bundle.clear();
        }

        public Bundle getBundle() {
            return bundle;
        }

        @Override
        public void OnNewDataSet(String key, Object cur, Object prev) {
            bundle.put(key, cur);
        }

    }

}
