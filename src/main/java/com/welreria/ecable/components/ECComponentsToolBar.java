/*
 * Builds a toolbar of placement buttons for schematic or harness components. Pressing one creates
 * a fresh component object and hands it to CommandHelper as the component to drop, and releasing a
 * pressed toggle sends null instead. The toggles and the ground drop-down are collected in one
 * NSButtonGroup, which unselectAll clears. Ground variants come from a drop-down whose trigger
 * listener builds a ground with a chosen image, and the table button opens a popup whose size
 * picker builds a table component. decorateToolBar decides which buttons are shown, first with the
 * schematic flag in the constructor and later through performToolBarUpdate.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.containers.components.ECCompBlackBox;
import com.welreria.ecable.containers.components.ECCompCableLogical;
import com.welreria.ecable.containers.components.ECCompCircuitBreaker;
import com.welreria.ecable.containers.components.ECCompConductorAttachPoint;
import com.welreria.ecable.containers.components.ECCompConductorLogical;
import com.welreria.ecable.containers.components.ECCompConnection;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompContact;
import com.welreria.ecable.containers.components.ECCompGround;
import com.welreria.ecable.containers.components.ECCompHarnessCable;
import com.welreria.ecable.containers.components.ECCompHarnessCableRectilinear;
import com.welreria.ecable.containers.components.ECCompShield;
import com.welreria.ecable.containers.components.ECCompTableGraphical;
import com.welreria.ecable.containers.components.ECCompTerminal;
import com.welreria.ecable.containers.components.ECCompTwist;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECConductorAttachPoint;
import com.welreria.ecable.containers.data.ECDataBlackBox;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataShield;
import com.welreria.ecable.containers.data.ECDataTerminal;
import com.welreria.ecable.containers.data.ECDataTwist;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.FileManager;
import com.sparescripts.draw.table.TableSelectionChangeListener;
import com.sparescripts.swing.components.NSButtonGroup;
import com.sparescripts.swing.components.SSDropDownSingleButton;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.swing.components.popups.panels.TableSelectionPopPanel;
import com.sparescripts.utils.ImageGenerator;
import com.sparescripts.utils.ImageManager;
import com.sparescripts.utils.containers.ImageRequest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * This class builds and manages the UI for the Components ToolBar.
 *
 */
public class ECComponentsToolBar extends ECToolBar implements ActionListener {

    /**
     * Each toggle stays pressed while its component type is armed for dropping, and
     * actionPerformed reads isSelected right after the click to choose between sending a new
     * component and sending null.
     */
    private JToggleButton bBlackBox = new JToggleButton();
    private JToggleButton bCable = new JToggleButton();
    private JToggleButton bCableAssembly = new JToggleButton();
    private JToggleButton bConductor = new JToggleButton();
    private JToggleButton bConductorAttachPoint = new JToggleButton();
    private JToggleButton bConnection = new JToggleButton();
    private JToggleButton bConnector = new JToggleButton();
    private JToggleButton bContact = new JToggleButton();
    private JToggleButton bShield = new JToggleButton();
    private JToggleButton bTerminal = new JToggleButton();
    private JToggleButton bTwist = new JToggleButton();
    private JToggleButton bPassive = new JToggleButton();
    private JToggleButton bHarness = new JToggleButton();
    private JToggleButton bHarnessRectilinear = new JToggleButton();
    private JToggleButton bCircuitBreaker = new JToggleButton();
    /**
     * Drop-down that holds the five ground buttons; it reports the chosen one through its trigger
     * listener rather than through actionPerformed.
     */
    private SSDropDownSingleButton bGround = new SSDropDownSingleButton();
    /**
     * A plain button, not a toggle, so it opens or closes tablePopup instead of arming a drop
     * mode; it is never added to the button group.
     */
    private JButton bTable = new JButton();
    /**
     * Size picker shown inside tablePopup; its selection listener builds the table component.
     */
    private TableSelectionPopPanel tablePopPanel = new TableSelectionPopPanel();
    private JPopupMenu tablePopup = new JPopupMenu();
    /**
     * Ground buttons in the order bGround offers them under its single Grounds entry.
     */
    private List<AbstractButton> groundsList = new ArrayList<>();
    private JButton bNormalGround = new JButton();
    private JButton bSignalGround = new JButton();
    private JButton bChassisGround = new JButton();
    private JButton bDigitalGround = new JButton();
    private JButton bAnalogGround = new JButton();

    /**
     * Holds every placement toggle plus bGround, so unselectAll can release them all with one
     * call; bTable and the individual ground buttons are not members.
     */
    private NSButtonGroup bg = new NSButtonGroup();

    /**
     * Constructor ECComponentsToolBar.
     */
    public ECComponentsToolBar() {
        bBlackBox.setToolTipText("Add Black Box");
        bCable.setToolTipText("Add Cable");
        bCableAssembly.setToolTipText("Add Cable Assembly");
        bConductor.setToolTipText("Add Conductor");
        bConductorAttachPoint.setToolTipText("Add Conductor Attach Point");
        bConnection.setToolTipText("Add Junction");
        bConnector.setToolTipText("Add Connector");
        bContact.setToolTipText("Add Contact");
        bPassive.setToolTipText("Add Graphical Component");
        bShield.setToolTipText("Add Shield");
        bTerminal.setToolTipText("Add Terminal");
        bTwist.setToolTipText("Add Twist");
        bCircuitBreaker.setToolTipText("Add Circuit Breaker");
        bHarness.setToolTipText("Add Harness Cable");
        bHarnessRectilinear.setToolTipText("Add Harness Rectilinear Cable");
        bTable.setToolTipText("Add Table");

        bBlackBox.setIcon(ECResources.getInstance().getFlatSvgIcon("blackbox.svg"));
        bConnector.setIcon(ECResources.getInstance().getFlatSvgIcon("connetor.svg"));
        bContact.setIcon(ECResources.getInstance().getFlatSvgIcon("contact.svg"));
        bConnection.setIcon(ECResources.getInstance().getFlatSvgIcon("connection.svg"));
        bCable.setIcon(ECResources.getInstance().getFlatSvgIcon("cable.svg"));
        bCableAssembly.setIcon(ECResources.getInstance().getFlatSvgIcon("cableAssy.svg"));
        bConductor.setIcon(ECResources.getInstance().getFlatSvgIcon("conductor.svg"));
        bConductorAttachPoint.setIcon(ECResources.getInstance().getFlatSvgIcon("conductorAttachPt.svg"));
        bShield.setIcon(ECResources.getInstance().getFlatSvgIcon("shield.svg"));
        bTerminal.setIcon(ECResources.getInstance().getFlatSvgIcon("terminal.svg"));
        bTwist.setIcon(ECResources.getInstance().getFlatSvgIcon("twist.svg"));
        // Unlike most icons here, these two request explicit sizes: 18 by 18 for the passive icon
        // and 18 by 9 for the circuit breaker.
        bPassive.setIcon(ECResources.getInstance().getFlatSvgIcon("resistor-svgrepo-com.svg", 18, 18));
        bCircuitBreaker.setIcon(ECResources.getInstance().getFlatSvgIcon("circuit_breaker.svg", 18, 9));
        // The harness buttons reuse the cable and conductor icons, so they are told apart only by
        // their tooltips.
        bHarness.setIcon(ECResources.getInstance().getFlatSvgIcon("cable.svg"));
        bHarnessRectilinear.setIcon(ECResources.getInstance().getFlatSvgIcon("conductor.svg"));
        bTable.setIcon(ECResources.getInstance().getFlatSvgIcon("DataTables.svg"));

        bNormalGround.setToolTipText("Ground");
        bNormalGround.setIcon(ECResources.getInstance().getFlatSvgIcon("gnd.svg", 16, 16));
        groundsList.add(bNormalGround);

        bChassisGround.setToolTipText("Chassis Ground");
        bChassisGround.setIcon(ECResources.getInstance().getFlatSvgIcon("chassis gnd.svg", 16, 16));
        groundsList.add(bChassisGround);

        bSignalGround.setToolTipText("Signal Ground");
        bSignalGround.setIcon(ECResources.getInstance().getFlatSvgIcon("signal gnd.svg", 16, 16));
        groundsList.add(bSignalGround);

        bDigitalGround.setToolTipText("Digital Ground");
        bDigitalGround.setIcon(ECResources.getInstance().getFlatSvgIcon("digital gnd.svg", 16, 16));
        groundsList.add(bDigitalGround);

        bAnalogGround.setToolTipText("Analog Ground");
        bAnalogGround.setIcon(ECResources.getInstance().getFlatSvgIcon("analog gnd.svg", 16, 16));
        groundsList.add(bAnalogGround);

        // setButtons takes a map from group label to buttons; here one Grounds group holds all
        // five ground choices.
        Map<String, List<AbstractButton>> map = new HashMap<>();
        map.put("Grounds", groundsList);
        bGround.setButtons(map);

        // The toolbar starts in schematic mode, so contact, shield, conductor and cable are shown
        // and the harness pair is not, until performToolBarUpdate passes another list.
        List<String> flags = new ArrayList<>();
        flags.add("schematic");

        // Buttons left off the toolbar by this call are still grouped and wired below, so a later
        // mode switch that adds them needs no extra setup.
        decorateToolBar(flags);
        bg.add(bBlackBox);
        bg.add(bConnector);
        bg.add(bContact);
        bg.add(bConnection);
        bg.add(bCable);
        bg.add(bCableAssembly);
        bg.add(bConductor);
        bg.add(bPassive);
        bg.add(bCircuitBreaker);
        bg.add(bShield);
        bg.add(bTerminal);
        bg.add(bTwist);
        bg.add(bGround);
        bg.add(bHarness);
        bg.add(bHarnessRectilinear);

        // Index 0 makes the picker the popup's content; the popup is only shown later, from the
        // bTable branch of actionPerformed.
        tablePopup.insert(tablePopPanel, 0);

        // All toggles and bTable route to actionPerformed, which tells them apart by the identity
        // of the event source.
        bBlackBox.addActionListener(this);
        bCable.addActionListener(this);
        bCableAssembly.addActionListener(this);
        bConductor.addActionListener(this);
        bConductorAttachPoint.addActionListener(this);
        bConnection.addActionListener(this);
        bConnector.addActionListener(this);
        bContact.addActionListener(this);
        bShield.addActionListener(this);
        bTerminal.addActionListener(this);
        bTwist.addActionListener(this);
        bPassive.addActionListener(this);
        bCircuitBreaker.addActionListener(this);
        bHarness.addActionListener(this);
        bHarnessRectilinear.addActionListener(this);

        bTable.addActionListener(this);

        // Ground buttons are plain buttons with no selected state, so every trigger sends a new
        // ground. bNormalGround leaves the ECCompGround image at its default, the other four set a
        // named image, and any other source sends null.
        bGround.setTriggerListener(new TriggerListener() {
            @Override
            public void onTriggered(Object source) {

                if ((source == bNormalGround)) {
                    ECCompGround cmp = new ECCompGround();
                    sendDropComponent(cmp);
                } else if ((source == bChassisGround)) {
                    ECCompGround cmp = new ECCompGround();
                    cmp.setImage("chassis");
                    sendDropComponent(cmp);
                } else if ((source == bSignalGround)) {
                    ECCompGround cmp = new ECCompGround();
                    cmp.setImage("signal");
                    sendDropComponent(cmp);
                } else if ((source == bDigitalGround)) {
                    ECCompGround cmp = new ECCompGround();
                    cmp.setImage("digital");
                    sendDropComponent(cmp);
                } else if ((source == bAnalogGround)) {
                    ECCompGround cmp = new ECCompGround();
                    cmp.setImage("analog");
                    sendDropComponent(cmp);
                } else {
                    sendDropComponent(null);
                }
            }
        });

        // Fires with the picked width and height. The table is sized before it is dropped, and the
        // popup is hidden so that the next click on bTable opens it again rather than closing it.
        tablePopPanel.setTableSelectionChangeListener(new TableSelectionChangeListener() {
            @Override
            public void onTableSelectionChange(int width, int height, Object o) {
                ECCompTableGraphical cmp = new ECCompTableGraphical();
                cmp.initalizeTableWithSize(width, height);
                sendDropComponent(cmp);
                tablePopup.setVisible(false);
            }
        });
    }

    /**
     * Only releases the grouped toggles; it does not send a null drop component itself.
     */
    public void unselectAll() {
        bg.clearSelection();
    }

    /**
     * Every drop request from this toolbar passes through here with the toolbar as sender. Null is
     * sent whenever a toggle is released or the ground trigger reports an unknown source.
     */
    public void sendDropComponent(ECDataUI component) {
        CommandHelper.sendAMCommandDropComponent(component, this);
    }

    /**
     * isSelected already reflects the click, so pressing an unpressed toggle yields true and
     * builds a fresh component, while clicking a pressed one yields false and sends null. For
     * example, clicking bCable twice sends a new ECCompCableLogical and then null. A new object is
     * built on every press, so no component instance is shared between drops.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == bBlackBox) {
            if (bBlackBox.isSelected()) {
                // Types with a data object get a new one wrapped in their component, so each
                // dropped component starts from an unedited data instance.
                ECDataBlackBox bbox = new ECDataBlackBox();
                ECCompBlackBox cmp = new ECCompBlackBox(bbox);
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bPassive) {
            // The graphical component reuses the black box classes and differs only by the black
            // box type being set to 1 before wrapping.
            if (bPassive.isSelected()) {
                ECDataBlackBox bbox = new ECDataBlackBox();
                bbox.setBlackBoxType(1);
                ECCompBlackBox cmp = new ECCompBlackBox(bbox);
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bCable) {
            if (bCable.isSelected()) {
                ECCompCableLogical cable = new ECCompCableLogical();
                sendDropComponent(cable);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bCableAssembly) {
        } else if (e.getSource() == bConductor) {
            if (bConductor.isSelected()) {
                ECCompConductorLogical cmd = new ECCompConductorLogical();
                sendDropComponent(cmd);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bHarness) {
            if (bHarness.isSelected()) {
                ECCompHarnessCable cbHarness = new ECCompHarnessCable();
                sendDropComponent(cbHarness);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bHarnessRectilinear) {
            if (bHarnessRectilinear.isSelected()) {
                ECCompHarnessCableRectilinear cbHarness = new ECCompHarnessCableRectilinear();
                sendDropComponent(cbHarness);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bConductorAttachPoint) {
            // This toggle is handled here although decorateToolBar never adds it, so it only
            // reacts if it is placed somewhere else.
            if (bConductorAttachPoint.isSelected()) {
                ECConductorAttachPoint cap = new ECConductorAttachPoint();
                ECCompConductorAttachPoint cmp = new ECCompConductorAttachPoint(cap);
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bConnector) {
            if (bConnector.isSelected()) {
                ECDataConnector dc = new ECDataConnector();
                ECCompConnector cc = new ECCompConnector(dc);
                sendDropComponent(cc);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bConnection) {
            if (bConnection.isSelected()) {
                ECCompConnection cmp = new ECCompConnection();
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bContact) {
            if (bContact.isSelected()) {
                ECDataContact dc = new ECDataContact();
                ECCompContact cmp = new ECCompContact(dc);
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bShield) {
            if (bShield.isSelected()) {
                ECDataShield dc = new ECDataShield();
                ECCompShield cmp = new ECCompShield(dc);
                sendDropComponent(cmp);
            } else {
                sendDropComponent(null);
            }

        } else if (e.getSource() == bTerminal) {
            if (bTerminal.isSelected()) {
                ECDataTerminal dt = new ECDataTerminal();
                ECCompTerminal ct = new ECCompTerminal(dt);
                sendDropComponent(ct);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bTwist) {
            if (bTwist.isSelected()) {
                ECDataTwist dt = new ECDataTwist();
                ECCompTwist ct = new ECCompTwist(dt);
                sendDropComponent(ct);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bCircuitBreaker) {
            if (bCircuitBreaker.isSelected()) {
                ECCompCircuitBreaker cbCircuitBreaker = new ECCompCircuitBreaker();
                sendDropComponent(cbCircuitBreaker);
            } else {
                sendDropComponent(null);
            }
        } else if (e.getSource() == bTable) {
            // bTable toggles the popup: a second click hides it. On opening, the previous size
            // selection is cleared and the popup is placed directly under bTable, at its x and its
            // bottom edge, in this toolbar's coordinates.
            if (tablePopup.isVisible()) {
                tablePopup.setVisible(false);
            } else {
                tablePopPanel.getTableSelectionView().clearSelection();
                tablePopup.show(this, bTable.getX(), bTable.getY() + bTable.getHeight());
            }
        }
    }

    /**
     * Rebuilds the toolbar from scratch, because removeAll drops every child before buttons are
     * re-added. Black box, connector, passive, terminal, connection, ground and table always
     * appear. Schematic adds contact, shield, conductor and cable. Harness adds its pair only when
     * schematic is absent, because schematic wins the else-if. An empty list leaves only the
     * always-present buttons and the two separators.
     */
    private void decorateToolBar(List<String> modes) {
        removeAll();

        add(bBlackBox);
        add(bConnector);

        if (modes.contains("schematic")) {
            add(bContact);
        }
        add(bPassive);
        add(bTerminal);

        if (modes.contains("schematic")) {
            add(bShield);
        }

        addSeparator();

        if (modes.contains("schematic")) {
            add(bConductor);
            add(bCable);
        } else if (modes.contains("harness")) {
            add(bHarnessRectilinear);
            add(bHarness);
        }
        add(bConnection);
        add(bGround);

        addSeparator();

        add(bTable);
    }

    /**
     * Mode lists from the ECToolBar side arrive here and are passed on unchanged, so the toolbar
     * is redecorated on every update.
     */
    @Override
    protected void performToolBarUpdate(List<String> args) {
        decorateToolBar(args);
    }

    /**
     * This class provides a specialized button for graphical components.
     */
    private class PassiveButton extends JButton {
        /**
         * Identifier of the source xdo, returned by getUID.
         */
        private String uid = "";
        private String name = "";
        private String imageName = "";

        /**
         * Constructor PassiveButton.
         *
         * @param xdo the graphical component whose name and image the button shows
         */
        public PassiveButton(ECPassiveXdo xdo) {
            super();
            uid = xdo.getUID();
            name = xdo.getName();
            setToolTipText(name);
            // Full path under the configured graphics path, returned by getImageName.
            imageName = FileManager.getInstance().getPath("graphics path") + File.separator + xdo.getImageName();

            // Requests the same path synchronously. If the image is null, or cropping with 2 for
            // each of its four margins returns null, the button gets no icon and keeps only its
            // tooltip name.
            ImageRequest ir = new ImageRequest(FileManager.getInstance().getPath("graphics path") + File.separator + xdo.getImageName(), 20, 20, 30, null, null);
            BufferedImage image = ImageManager.getInstance().requestSync(ir);
            if (image != null) {
                BufferedImage scaledImage = ImageGenerator.cropImage(image, 2, 2, 2, 2);
                if (scaledImage != null) {
                    setIcon(new ImageIcon(scaledImage));
                }
            }
        }

        public String getImageName() {
            return imageName;
        }

        public String getUID() {
            return uid;
        }
    }
}
