/*
 * Measures harness distances between project nodes. showDialog calls setProject, which loads the
 * project into a HarnessCalculator, keeps graph node names that do not start with an underscore,
 * parses them as data UIDs and fills both combos with the matching ECData. Find runs a
 * shortest-path search between the two selected entries and shows its distance.
 * updateModelWireLengths reuses the same calculator to write a "Length" value onto wires whose
 * connectors both carry data. It relies on setProject having run first.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.utils.calc.HarnessCalculator;
import com.shared.general.ProjectModel;
import com.sparescripts.algorithms.astart.NodeWithXYCoordinates;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHarnessLength extends JDialog implements ActionListener {

    private JButton bFind = new JButton("Find");
    private JButton bClose = new JButton("Close");

    private JLabel lNode1 = new JLabel("Node1:");
    private JLabel lNode2 = new JLabel("Node2:");
    private JLabel lLength = new JLabel("Length:");

    private JComboBox<ECData> cbNode1 = new JComboBox<>();
    private JComboBox<ECData> cbNode2 = new JComboBox<>();
    private JLabel llLength = new JLabel("");

    /**
     * A single calculator holds the project graph for both the Find button and
     * updateModelWireLengths, and only setProject initializes it.
     */
    private HarnessCalculator harnessCalculator = new HarnessCalculator();
    /**
     * Stays null until showDialog receives a non-null project; updateModelWireLengths returns
     * early while it is null.
     */
    private ProjectModel project = null;

    public DialogHarnessLength(JFrame parent) {
        // Modal, so the setVisible call in showDialog blocks until the dialog is closed.
        super(parent, true);
        setTitle("Harness Length");
        initComponent();
        pack();
        setLocationRelativeTo(getOwner());
        setResizable(true);
    }

    private void initComponent() {
        setPreferredSize(new Dimension(250, 150));
        getContentPane().setLayout(new BorderLayout());

        //-------------main panel---------------------
        JPanel ppMain = new JPanel();
        ppMain.setLayout(new GridBagLayout());

        JPanel ppBottom = new JPanel();
        ((FlowLayout) ppBottom.getLayout()).setAlignment(FlowLayout.TRAILING);

        //------------------------buttons-------------------
        ppBottom.add(bFind);
        ppBottom.add(bClose);

        //------------fields-------------
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 0;
        gbc.gridy = 0;
        ppMain.add(lNode1, gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 1;
        gbc.gridy = 0;
        ppMain.add(cbNode1, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 0;
        gbc.gridy = 1;
        ppMain.add(lNode2, gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 1;
        gbc.gridy = 1;
        ppMain.add(cbNode2, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 0;
        gbc.gridy = 2;
        ppMain.add(lLength, gbc);

        gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.gridx = 1;
        gbc.gridy = 2;
        ppMain.add(llLength, gbc);

        //add to panel
        getContentPane().add(ppMain, BorderLayout.CENTER);
        getContentPane().add(ppBottom, BorderLayout.SOUTH);

        //add actions
        bFind.addActionListener(this);
        bClose.addActionListener(this);
    }

    /**
     * A null project leaves the earlier project, calculator state and combo contents unchanged.
     * Items are appended to whatever the combos already hold.
     */
    private void setProject(ProjectModel project) {
        if (project == null) {
            return;
        }
        this.project = project;
        harnessCalculator.initializeWithProject(project);

        List<NodeWithXYCoordinates> nodes = harnessCalculator.getNodesList();
        List<String> names = new ArrayList<>();
        // Names are tested with isEmpty first, so charAt(0) is never called on an empty name.
        // Names beginning with an underscore are left out of the combos.
        for(NodeWithXYCoordinates n : nodes) {
            String name = n.getName();
            if (name.isEmpty() == false) {
                if (name.charAt(0) != '_') {
                    names.add(name);
                }
            }
        }

        ECDataHandler dataHandler = project.getDataHandler();
        if (dataHandler == null) {
            return;
        }
        // Each remaining name must parse as a long UID. Example: "1024" looks up data 1024, while
        // a name like "A1" throws, prints a stack trace and is skipped.
        for (String name : names) {
            Long uid = null;
            try {
                uid = Long.parseLong(name);
            }catch(Exception e) {
                e.printStackTrace();
            }
            if (uid != null) {
                ECData data = dataHandler.getDataManger().getDataWithId(uid);
                cbNode1.addItem(data);
                cbNode2.addItem(data);
            }
        }
    }

    public void showDialog(ProjectModel project) {
        setProject(project);
        setVisible(true);
    }

    /**
     * UIDs are turned into strings because the calculator identifies nodes by the same names that
     * setProject parsed. The result is 0 if either side is null, and the double distance is
     * narrowed to float.
     */
    private float findLength(ECData data1, ECData data2) {
        if (data1 == null || data2 == null) {
            return 0;
        }
        List<NodeWithXYCoordinates> results = harnessCalculator.findShortestPath(data1.getUID() + "", data2.getUID() + "");
        double length = harnessCalculator.getDistance(results);

        return (float)length;
    }


    /**
     * Find-button path. If either combo has no selection, nothing happens; otherwise the distance
     * is shown as plain text through string concatenation.
     */
    private void findLength() {
        ECData node1 = (ECData)cbNode1.getSelectedItem();
        ECData node2 = (ECData)cbNode2.getSelectedItem();

        if (node1 == null || node2 == null) {
            return;
        }
        List<NodeWithXYCoordinates> results = harnessCalculator.findShortestPath(node1.getUID() + "", node2.getUID() + "");
        double length = harnessCalculator.getDistance(results);
        llLength.setText(length + "");
    }

    /**
     * Nothing happens until a project has been set.
     */
    public void updateModelWireLengths() {
        if (project == null) {
            return;
        }

        //get wires processed
        ECDataHandler dataHandler = project.getDataHandler();
        // Data of type codes 2 and 4 are merged into one list; a null result from either query is
        // skipped.
        List<ECData> wiresList = dataHandler.getDataManger().getDataWithType(2);
        List<ECData> multiList = dataHandler.getDataManger().getDataWithType(4);
        List<ECData> allMultiWires = new ArrayList<>();
        if (wiresList != null) {
            allMultiWires.addAll(wiresList);
        }
        if (multiList != null) {
            allMultiWires.addAll(multiList);
        }

        //update wire length with distance
        for (ECData wire : allMultiWires) {

            List<ECDataUI> uiWires = wire.getConnectedUI();

            // Data linked to fewer than two UI objects gets no length update.
            if (uiWires == null || uiWires.size() <= 1) {
                continue;
            }

            for (ECDataUI uiWire : uiWires) {
                if (uiWire instanceof ECCompAbstractWire) {
                    ECCompAbstractWire compWire = (ECCompAbstractWire) uiWire;
                    ECDataUI con1 = compWire.getCon1();
                    ECDataUI con2 = compWire.getCon2();

                    if (con1 == null || con2 == null) {
                        continue;
                    }

                    ECData con1Data = con1.getData();
                    ECData con2Data = con2.getData();

                    if (con1Data != null && con2Data != null) {
                        // emptyData is compared by reference, so connectors holding that shared
                        // placeholder are not measured.
                        if (con1Data != ECDataUI.emptyData && con2Data != ECDataUI.emptyData) {

                            float distance = findLength(con1Data, con2Data);
                            compWire.setDataWithKey(distance, "Length");
                            // Only the first wire component with two real connector data objects
                            // gets a "Length" value. The break skips the remaining UI objects of
                            // the same data.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (bFind == e.getSource()) {
            findLength();
        } else if (bClose == e.getSource()) {
            dispose();
        }
    }
}
