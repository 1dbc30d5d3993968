/*
 * Shows and edits the properties of the current selection, which is either model data (ECData) or
 * placed UI elements (ECDataUI), in one scrolling tool panel. updateData receives a bundle whose
 * "source" list is grouped by data handler into dataMap. It then computes the keys that every
 * selected item shares, fills the widgets through setDataFromModel and setDataFromPropertyMap, and
 * rebuilds the rows in decorateForType. User edits come in through trigger, focus, action, mouse
 * and data-change callbacks. Each edit writes into the containers' copy data or into
 * tempPropertyMap, and sendUpdate or sendUIUpdate then issues commands through CommandHelper and
 * reselects the original source objects. During a refresh the edit listeners are detached, and
 * setUpComplete is false, so values set by the code are not sent back as edits.
 */
package com.welreria.ecable.components.tools;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.DialogEditType;
import com.welreria.ecable.components.dialogs.DialogFamilySettings;
import com.welreria.ecable.components.dialogs.DialogNewDiagram;
import com.welreria.ecable.components.dialogs.DialogNoteEditor;
import com.welreria.ecable.components.dialogs.DialogSearchLibrary;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.text.ConsistentHTMLEditorKit;
import com.welreria.ecable.components.text.TextHTML;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.DataUpdateContainer;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.Gauge;
import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataCable;
import com.welreria.ecable.containers.data.ECDataConductor;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.data.ECDataLabel;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.filters.DataEqualsFilter;
import com.welreria.ecable.containers.filters.DataTypeFilter;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.text.SelectAllCaret;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.GaugeUtils;
import com.welreria.ecable.utils.calc.Unit;
import com.welreria.ecable.utils.calc.Units;
import com.shared.general.Project;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.list.ObservableListAction;
import com.sparescripts.swing.components.IntegerOnlyTextField;
import com.sparescripts.swing.components.NumberOnlyTextField;
import com.sparescripts.swing.components.TJTextField;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.swing.components.colorpicker.ColorPicker;
import com.sparescripts.swing.components.colorpicker.ColorPreviewPanel;
import com.sparescripts.swing.components.dialogs.simple.DialogImportText;
import com.sparescripts.swing.components.flex.FlexToolPanel;
import com.sparescripts.swing.components.renderers.LineRenderer;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.swing.listeners.DataChangeListener;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;
import com.sparescripts.utils.SSUtilsSwing;
import com.sparescripts.utils.SwingUtilsExtra;
import com.sparescripts.utils.filereference.FileReference;
import com.sparescripts.utils.filereference.ZipReference;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
*
* Tool that manages the data edit of one or multiple entities.
*
**/
public class ECEditDataTool extends FlexToolPanel implements TriggerListener, FocusListener, DataChangeListener, ActionListener, MouseListener{

    /**
     * Combo labels for the connector and contact subtypes. Their position in each combo is the
     * integer stored under "Connector Subtype" or "Contact Subtype", so Undefined is 0, Plug 1,
     * Receptacle 2 and Symmetric 3.
     */
    private static final String UNDEFINED = "Undefined";
    private static final String PLUG = "Plug";
    private static final String RECEPTACLE = "Receptacle";
    private static final String SYMMETRIC = "Symmetric";
    private static final String PIN = "Pin";
    private static final String SOCKET = "Socket";

    /* UI components */
    private JLabel lComponentType = new JLabel("Type:");
    private JLabel lPartType = new JLabel("Symbol:");
    private JLabel lComponentSignal = new JLabel("Signal:");
    private JLabel lName = new JLabel("Name:");
    private JLabel lID = new JLabel("ID:");
    private JLabel lPartNumber = new JLabel("Part Number:");
    /**
     * lDescription labels the model description row (spDesc). lDescriptionUI labels the
     * single-line "Description" property of placed UI elements (tvDescriptionUI).
     */
    private JLabel lDescription = new JLabel("Description");
    private JLabel lDescriptionUI = new JLabel("Description");

    private JLabel lNote = new JLabel("Note");
    private JLabel lManufacturer = new JLabel("Manufacturer:");
    private JLabel lTools = new JLabel("Tools:");
    private JLabel lGauge = new JLabel("Gauge:");
    private JLabel lConnectorSubtype = new JLabel("Subtype:");
    private JLabel lContactSubtype = new JLabel("Subtype:");
    private JLabel lNOC = new JLabel("Contacts:");
    private JLabel lValidMates = new JLabel("Family:");
    private JLabel lAccessories = new JLabel("Additional Parts: ");
    private JLabel lAlight = new JLabel("Horizontal alignment");
    private JLabel lBOM = new JLabel("Show In BOM");

    private JLabel lTerm1 = new JLabel("Termination 1");
    private JLabel lTerm2 = new JLabel("Termination 2");
    private JLabel lExtraProperties = new JLabel("Extra Properties");
    private JLabel lColorText = new JLabel("Color:");
    private JLabel lPath = new JLabel("Path:");
    private JLabel lLength = new JLabel("Length:");
    /**
     * lNumLength labels the var_num_length row. lNumLengthChange labels the var_num_length_change
     * row, whose unit is chosen in cbLengthUnitsText.
     */
    private JLabel lNumLength = new JLabel("Length:");
    private JLabel lNumLengthChange = new JLabel("Length:");

    private JLabel lUIName = new JLabel("Name: ");

    private JLabel lPage = new JLabel("Page:");

    private JLabel lDescHtml = new JLabel("Description");
    
    /**
     * Read-only value labels start as "-", and setDataFromModel puts "-" back whenever there is no
     * value to show.
     */
    private JLabel llComponentType = new JLabel("-");
    private JLabel llPartType = new JLabel("-");

    private JLabel llComponentSignal = new JLabel("-");
    private JLabel llPage = new JLabel("-");

    /**
     * llLengthUnits shows the short name of the current unit next to tvNumLength, and
     * llLengthUnitsText shows it next to the override length field llLength.
     */
    private JLabel llLengthUnits = new JLabel("");
    private JLabel llLengthUnitsText = new JLabel("");

    /**
     * Warning icon in the length row. It is visible only while a non-negative "Length_override" is
     * stored and the override is not disabled.
     */
    private JLabel llLengthExclamationMark = new JLabel();

    private TJTextField tvName = new TJTextField();
    private TJTextField tvUIName = new TJTextField();
    private TJTextField tvID = new TJTextField();
    private TJTextField tvPartNumber = new TJTextField();
    private TJTextField tvManufacturer = new TJTextField();
    private TJTextField tvColor = new TJTextField();
    private TJTextField tvPath = new TJTextField();
    /**
     * Editable override length, in the current unit. Because it is active only on trigger, its
     * value reaches onDataChanged(Object) when editing is confirmed, not on every keystroke.
     */
    private NumberOnlyTextField llLength = new NumberOnlyTextField();
    /**
     * tvNumLength holds var_num_length converted from UV into the current unit. tvNumLengthChange
     * holds var_num_length_change as a plain number, with no unit conversion.
     */
    private NumberOnlyTextField tvNumLength = new NumberOnlyTextField();
    private NumberOnlyTextField tvNumLengthChange = new NumberOnlyTextField();


    private JLabel llTools = new JLabel("-");
    /**
     * Requested number of contact children. It accepts no negative numbers and is applied by
     * manageContactEdit on Enter or when the field loses focus.
     */
    private IntegerOnlyTextField tvNOC = new IntegerOnlyTextField();
    private JLabel llValidMates = new JLabel("-");
    private JLabel llAccessories = new JLabel("-");
    /**
     * Size list for the gauge system selected in cbGauge. The last entry is always
     * GAUGE_VALUE_NONE, and choosing it stores a gauge value of -1.
     */
    private JComboBox<String> cbGaugeItems = new JComboBox<>();

    private JTextArea taDescription = new JTextArea(1, 15);
    /**
     * Read-only preview of the formatted (HTML) description. Changes are made through the bHTML
     * dialog, not by typing here.
     */
    private JTextPane taHTML = new JTextPane();

    private JTextArea taNote = new JTextArea(1, 15);
    private TJTextField tvDescriptionUI = new TJTextField();

    private JComboBox<String> cbConnectorSubtype = new JComboBox<>();
    private JComboBox<String> cbContactSubtype = new JComboBox<>();
    /**
     * The index of the gauge system chosen here is stored as the Gauge unit: 0 for AWG and 1 for
     * mm².
     */
    private JComboBox<String> cbGauge = new JComboBox<>();

    /**
     * Short unit names in Units.array order. The selected name is sent as var_unit_length_change.
     */
    private JComboBox<String> cbLengthUnitsText = new JComboBox<>();


    private JButton bTool = new JButton("...");
    private JButton bValid = new JButton("...");
    private JButton bAcc = new JButton("...");
    private JButton bType = new JButton("...");
    private JButton bNOC = new JButton("...");
    /**
     * Opens the extra-properties dialog for the single selected data item.
     */
    private JButton bEX = new JButton("Edit");
    private JButton bSignal = new JButton("...");
    private JButton bDesc = new JButton("...");
    private JButton bHTML = new JButton("...");
    private JButton bNote = new JButton("...");

    private JButton bPath = new JButton("...");

    private JButton bPartType = new JButton("...");

    private JButton bPage = new JButton("...");

    /**
     * Removes the overrides from the selected component and from all of its children in one
     * update.
     */
    private JButton bDefault = new JButton("Default");

    private JCheckBox cbAlight = new JCheckBox();
    private JCheckBox cbBOM = new JCheckBox();

    private JComboBox<String> cbTerm1 = new JComboBox<>();
    private JComboBox<String> cbTerm2 = new JComboBox<>();

    private JLabel lColor = new JLabel("Color:");
    private JLabel lStrokeColor = new JLabel("Stroke Color:");
    private JLabel lPatternType = new JLabel("Line Type:");

    /**
     * A left mouse press opens a ColorPicker, and a changed colour is sent as var_color.
     * strokeColorPanel does the same for text_stroke_color.
     */
    private ColorPreviewPanel colorPanel = new ColorPreviewPanel();
    private ColorPreviewPanel strokeColorPanel = new ColorPreviewPanel();
    /**
     * Line, dot and dash strokes drawn by LineRenderer. The ID of the chosen StrokeEntry is sent
     * as var_stroke_type.
     */
    private JComboBox<StrokeEntry> cbPattern = new JComboBox<>();

    /* logic data */
    private DataUpdateContainer singleContainer = null;

    /**
     * Selected containers grouped by their data handler. It is null while nothing is selected, and
     * sendUpdate and sendUIUpdate do nothing in that state.
     */
    private Map<ECDataHandler, List<DataUpdateContainer>> dataMap = null;

    private Project project = null; //Project where the data (type) is located

    private ECDataHandler dh = null;

    private Bundle dataBundle = new Bundle();

    /**
     * Pending UI property edits, empty after each refresh. An edit
     * puts one key here and sendUIUpdate applies the whole map to copies of each UI, then clears
     * it.
     */
    private LinkedHashMap<String, Object> tempPropertyMap = new LinkedHashMap<>();
    private Map<String, Object> tempModelPropertyMap = new LinkedHashMap<>();

    private Bundle bufBundle = new Bundle();
    /**
     * False while updateData is filling the widgets. The subtype and alignment handlers ignore
     * events until it becomes true.
     */
    private boolean setUpComplete = false;

    private boolean isPartOfLibrary = false; //The data used to update components is part of the library or the root component.

    /* UI Band panels */
    private JPanel spGauge = new JPanel();
    /**
     * Row panels built by createRowPanel. Each pairs an action button or input with the field or
     * label that shows the value.
     */
    private JPanel spTool = new JPanel();
    private JPanel spValid = new JPanel();
    private JPanel spNOC = new JPanel();
    private JPanel spType = new JPanel();
    private JPanel spAcc = new JPanel();
    private JPanel spSignal = new JPanel();
    private JPanel spDesc = new JPanel();
    private JPanel spHTML = new JPanel();

    private JPanel spNote = new JPanel();
    private JPanel spPath = new JPanel();
    private JPanel spNumLength = new JPanel();
    private JPanel spNumLengthChange = new JPanel();

    private JPanel spPartType = new JPanel();

    private JPanel spPage = new JPanel();

    private JPanel spLength = new JPanel();

    /**
     * Empty panel placed to the right of bDefault so the reset row fills both columns.
     */
    private JPanel spResetFill = new JPanel();

    /**
     * Last row of the grid, which takes all spare vertical space so the property rows stay packed
     * at the top.
     */
    private JPanel pFill = new JPanel();

    private JPanel pSpaceDesc = new JPanel();

    /**
     * Text of the focused component when it gained focus, or the last value sent. A save happens
     * only when the current text differs from it.
     */
    private String tempString = "";
    /**
     * Text component that currently has focus. updateData sends any unsaved change in it before
     * replacing the selection.
     */
    private JTextComponent tempTJ = null;

    /**
     * Last element of the source list. After a single-component update, the select command
     * reselects it.
     */
    private Object refocusComponent = null;

    /**
     * True when the source list contained only ECDataUI items, so the panel edits UI properties
     * through tempPropertyMap.
     */
    private boolean uiMode = false;

    /**
     * The whole source list passed to updateData. It is reselected after group and bulk updates.
     */
    private List<Object> refocusList = null;

    /* Constants */
    private final String GAUGE_VALUE_NONE = "Undefined";

    /**
     * Parsed from the "Length" string after removing every character that is not a digit or a dot.
     * For example, "12.5 m" becomes 12.5.
     */
    private float bufLength = 0f; //Keeps the length in UV

    /**
     * Harness length converted to the current unit with two decimals; if fromUV returns 2.5 it
     * becomes "2.50". setLengthFromOverride compares it with the string form of the typed value to
     * detect a return to the computed length.
     */
    private String clearLengthValue = "";

    /**
     * Starts as the default unit. updateData replaces it with the user-selected unit of the first
     * handler whose root project is not null.
     */
    private Unit unit = Units.getDefault();


    /**
     * For a single selection, only keys in this list are kept, and their rows appear in this
     * order. Keys are compared by reference, so they must be these same string constants. Keys
     * without a branch in decorateForType, such as "var_unit_length", are loaded but get no row.
     */
    private String[] keyOrder = {
        "Type",
        "Symbol Type",
        "_Name",
        "ID",
        "Part Number",
        "Path",
        "Description",

        "HTML",

        "Note",
        "Manufacturer",
        "Contact Subtype",
        "Connector Subtype",
        "Number of Contacts",
        "Valid Mates",
        "Var_Gauge",
        "Color Text",
        "Length",
        "var_unit_length",
        "Accessories",
        "Contact Label",
        "Extra Properties",
        "Tools",

        "Add to BOM",

        "reset_default",

        "Termination 1",
        "Termination 2",

        "Diagram Settings",

        "reset_default",
        "Length_override"

    };

    /**
     * When several items are selected, only these keys are kept. Their setDataFromModel branches
     * work out a combined value when data is null.
     */
    private String[] keyOrderGroup = {
        "Valid Mates",
        "Contact Label",
        "Add to BOM"
    };

    boolean nameModified = false;

    /**
     * All widgets are built once here, and the panel stays empty until updateData supplies a
     * selection.
     */
    public ECEditDataTool() {
        initComponents();    
    }

    /** Builds the UI components and registers the listeners */
    private void initComponents() {

        
        // mainView belongs to the inherited tool panel. Each property row is added to it as a
        // two-column GridBag row.
        mainView.setLayout(new GridBagLayout());
        mainView.setMinSize(200,550);

        // The order in which items are added fixes the index stored for each subtype; see the
        // constants above.
        cbConnectorSubtype.addItem(UNDEFINED);
        cbConnectorSubtype.addItem(PLUG);
        cbConnectorSubtype.addItem(RECEPTACLE);
        cbConnectorSubtype.addItem(SYMMETRIC);


        cbContactSubtype.addItem(UNDEFINED);
        cbContactSubtype.addItem(PIN);
        cbContactSubtype.addItem(SOCKET);

        // These strings are also the keys passed to GaugeUtils.getListForKey when the size list is
        // rebuilt.
        cbGauge.addItem("AWG");
        cbGauge.addItem("mm\u00b2");

        // The combo holds the unit short names in Units.array order. setDataFromPropertyMap
        // selects an entry by matching that name exactly.
        for(Unit u : Units.array){
            cbLengthUnitsText.addItem(u.getShort());
        }

        //UI config
        tvName.setCaret(new SelectAllCaret());
        tvUIName.setCaret(new SelectAllCaret());
        tvID.setCaret(new SelectAllCaret());
        tvPartNumber.setCaret(new SelectAllCaret());
        
        // A negative contact count would make manageContactEdit try to delete children that do not
        // exist, so negative input is refused here.
        tvNOC.setAllowNegative(false);

        cbPattern.addItem(SSResources.STROKE_LINE);
        cbPattern.addItem(SSResources.STROKE_DOTS);
        cbPattern.addItem(SSResources.STROKE_DASHES);

        cbPattern.setRenderer(new LineRenderer());

        // Right-hand part of the length row: the unit name label followed by the override warning
        // icon.
        JPanel lenP = new JPanel();
        lenP.add(llLengthUnitsText);
        lenP.add(llLengthExclamationMark);
        llLengthExclamationMark.setIcon(ECResources.getInstance().EXCLAMATION_MARK);
        llLengthExclamationMark.setToolTipText("The value has been overridden.");

        // With reverse false, the right component takes the extra width. The numeric length rows
        // pass true so the input field on the left stretches instead.
        createRowPanel(spGauge, cbGauge, cbGaugeItems,false);
        createRowPanel(spTool, bTool, llTools,false);
        createRowPanel(spAcc, bAcc, llAccessories,false);
        createRowPanel(spValid, bValid, llValidMates,false);
        createRowPanel(spNOC, bNOC, tvNOC,false);
        createRowPanel(spType, bType, llComponentType,false);
        createRowPanel(spSignal, bSignal, llComponentSignal,false);
        createRowPanel(spPath, bPath, tvPath,false);
        createRowPanel(spPartType, bPartType, llPartType,false);
        createRowPanel(spNumLength, tvNumLength, llLengthUnits, true);
        createRowPanel(spNumLengthChange, tvNumLengthChange, cbLengthUnitsText,true);
        createRowPanel(spPage, bPage, llPage,false);
        createRowPanel(spLength, llLength, lenP,true);


        taDescription.setLineWrap(true);
        taNote.setLineWrap(true); 

        JScrollPane pane = new JScrollPane(taDescription);

        createRowPanel(spDesc, bDesc, pane, false);

        JScrollPane notePane = new JScrollPane(taNote);

        createRowPanel(spNote, bNote, notePane,false);


        JScrollPane descPane = new JScrollPane(taHTML);

        // Fixed 25-pixel height keeps the HTML preview one line tall inside its row.
        descPane.setMaximumSize(new Dimension(Integer.MAX_VALUE,25));
        descPane.setPreferredSize(new Dimension(10,25));
        descPane.setMinimumSize(new Dimension(10,25));

        createRowPanel(spHTML, bHTML, descPane,false);

        // Fills cbGaugeItems for the first gauge system (AWG) before any data is shown.
        updateGaugeComboBox();

        // Starts with the text fields cleared and disabled, and with a layout that holds only the
        // filler row.
        disablePanel();

        decorateForType(null, null);

        // Button listeners stay registered for the life of the panel. The value widgets are
        // attached separately in addListeners because updateData detaches them.
        bNOC.addActionListener(this);
        bValid.addActionListener(this);
        bType.addActionListener(this);
        bTool.addActionListener(this);
        bAcc.addActionListener(this);
        bEX.addActionListener(this);
        bSignal.addActionListener(this);

        bDesc.addActionListener(this);
        bHTML.addActionListener(this);
        bNote.addActionListener(this);
        bPath.addActionListener(this);

        bPartType.addActionListener(this);

        bPage.addActionListener(this);
        bDefault.addActionListener(this);

        tvDescriptionUI.addActionListener(this);
        tvUIName.addActionListener(this);


        colorPanel.addMouseListener(this);
        strokeColorPanel.addMouseListener(this);

        tvName.addFocusListener(this);
        tvUIName.addFocusListener(this);
        tvID.addFocusListener(this);
        tvPartNumber.addFocusListener(this);
        tvManufacturer.addFocusListener(this);
        taDescription.addFocusListener(this);
        taNote.addFocusListener(this);

        tvColor.addFocusListener(this);
        tvPath.addFocusListener(this);
        tvDescriptionUI.addFocusListener(this);
        tvNumLength.addFocusListener(this);
        tvNumLengthChange.addFocusListener(this);

        // llLength gets both listeners. Enter fires actionPerformed, which handles only the blank
        // case, while normal values arrive through the data change listener.
        llLength.addFocusListener(this);

        llLength.addActionListener(this);


        cbLengthUnitsText.addActionListener(this);

        // Must run after the combos have been filled, so that adding items does not fire edit
        // events.
        addListeners();

        //TAB moves the focus instead of inserting a tab in the description panels.
        final InputMap inputMap = taDescription.getInputMap();
        final KeyStroke down = KeyStroke.getKeyStroke("TAB");
        taDescription.getActionMap().put(inputMap.get(down), new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SSUtilsSwing.findNextFocus().requestFocusInWindow();
            }
        });

        // Reuses the TAB action key found in taDescription's input map for the HTML preview.
        taHTML.getActionMap().put(inputMap.get(down), new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SSUtilsSwing.findNextFocus().requestFocusInWindow();
            }
        });

        final InputMap inputMap2 = taNote.getInputMap();
        final KeyStroke down2 = KeyStroke.getKeyStroke("TAB");
        taNote.getActionMap().put(inputMap2.get(down2), new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                SSUtilsSwing.findNextFocus().requestFocusInWindow();
            }
        });

        // The content type is set first and the custom HTML editor kit afterwards, so the kit that
        // is left in place is ConsistentHTMLEditorKit.
        taHTML.setContentType("text/html");

        ConsistentHTMLEditorKit kit = new ConsistentHTMLEditorKit();
        taHTML.setEditorKit(kit);

        taHTML.setEditable(false);
        
        // A caret that paints nothing, so the read-only preview never shows a text cursor.
        DefaultCaret c = new DefaultCaret() {
            @Override
            public void paint(Graphics g) { // don't paint anything at all
            }
        };
        taHTML.setCaret(c);

        bHTML.setToolTipText("Edit formatted description");

    }

    /**
     * Lays out one or two components on row 0 of pane. Only one of them gets horizontal weight,
     * chosen by reverse, and the left one keeps a 5-pixel gap before the right.
     */
    private void createRowPanel(JPanel pane, JComponent left, JComponent right, boolean reverse){

        //Create layout for the text panel
        pane.setLayout(new GridBagLayout());

        //Right component, takes the extra width unless reversed
        GridBagConstraints gbc3 = new GridBagConstraints();
        gbc3.fill = GridBagConstraints.BOTH;
        gbc3.insets = new Insets(0, 0, 0, 0);

        gbc3.gridx = 1;
        gbc3.gridy = 0;
        if (!reverse) gbc3.weightx = 1;
        pane.add(right, gbc3);

        //Left component, takes the extra width when reversed
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.insets = new Insets(0, 0, 0, 5);

        gbc2.gridx = 0;
        gbc2.gridy = 0;
        if (reverse) gbc2.weightx = 1;
        pane.add(left, gbc2);

    }

    /** Configure the layout for the components in the same row */
    private void addNextPair(JPanel pane, JComponent left, JComponent right, int rowID){

        //Insert first label
        GridBagConstraints gbc0 = new GridBagConstraints();
        gbc0.fill = GridBagConstraints.BOTH;
        gbc0.insets = new Insets(3, 3, 3, 3);

        gbc0.gridx = 0;
        gbc0.gridy = rowID;

        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.insets = new Insets(3, 3, 3, 3);

        gbc1.gridx = 1;
        gbc1.gridy = rowID;
        gbc1.weightx = 1;


        pane.add(left, gbc0);
        pane.add(right, gbc1);
    }


    /**
     * Attaches the listeners of widgets that updateData sets from code. Detaching them during the
     * refresh keeps those programmatic changes from being sent as user edits.
     */
    private void addListeners(){
        cbConnectorSubtype.addActionListener(this);
        cbContactSubtype.addActionListener(this);
        cbGauge.addActionListener(this);
        cbGaugeItems.addActionListener(this);
        cbAlight.addActionListener(this);
        cbBOM.addActionListener(this);
        cbPattern.addActionListener(this);


        cbTerm1.addActionListener(this);
        cbTerm2.addActionListener(this); 
        
        tvName.setTriggerListener(this);
        tvUIName.setTriggerListener(this);

        tvPartNumber.setTriggerListener(this);
        tvManufacturer.setTriggerListener(this);
        tvID.setTriggerListener(this);
        tvColor.setTriggerListener(this);
        tvPath.setTriggerListener(this);
        tvDescriptionUI.setTriggerListener(this);

        tvNOC.addActionListener(this);
        tvNOC.addFocusListener(this);

        // Numeric fields report a change to onDataChanged only when editing is confirmed, not on
        // every keystroke.
        tvNumLength.setActiveOnlyOnTrigger(true);
        tvNumLength.setDataChangeListener(this);

        tvNumLengthChange.setActiveOnlyOnTrigger(true);
        tvNumLengthChange.setDataChangeListener(this);

        llLength.setActiveOnlyOnTrigger(true);
        llLength.setDataChangeListener(this);

    }

    /**
     * Mirror of addListeners. It must undo every registration made there, or a repeated refresh
     * would leave duplicate listeners that send each edit twice.
     */
    private void removeListeners(){
        cbConnectorSubtype.removeActionListener(this);
        cbContactSubtype.removeActionListener(this);
        cbGauge.removeActionListener(this);
        cbGaugeItems.removeActionListener(this);
        cbAlight.removeActionListener(this);
        cbBOM.removeActionListener(this);
        cbPattern.removeActionListener(this);


        cbTerm1.removeActionListener(this);
        cbTerm2.removeActionListener(this);
        
        tvName.setTriggerListener(null);
        tvUIName.setTriggerListener(null);

        tvPartNumber.setTriggerListener(null);
        tvManufacturer.setTriggerListener(null);
        tvID.setTriggerListener(null);
        tvColor.setTriggerListener(null);
        tvPath.setTriggerListener(null);
        tvDescriptionUI.setTriggerListener(null);

        tvNOC.removeActionListener(this);
        tvNOC.removeFocusListener(this);

        tvNumLength.setDataChangeListener(null);
        tvNumLengthChange.setDataChangeListener(null);

        llLength.setDataChangeListener(null);
    }

    /**
     * For a group selection, the family button is enabled only when none of the selected items is
     * part of a library component.
     */
    private void enableTypeGroupSelection(Map<ECDataHandler, List<DataUpdateContainer>> dataMap){
        if (dataMap == null) return;

        boolean allow = false;

        if ( isAnyComponentTyped(dataMap) ) allow = false;
        else allow = true;

        bValid.setEnabled(allow);

    }

    /**
     * Locks the fields that come from a library type when data is part of a library component. For
     * library data itself, the name stays editable while tools and accessories are locked. It also
     * decides whether the type, symbol and reset buttons are active.
     */
    private void enableComponentType(ECData data, ECData typeData){

        boolean libOff = false;

        if (data.isPartOfLibraryComp()) libOff = true;
        else libOff = false;

        if (libOff) {
            if ( data.getTypeData() != null ) bType.setEnabled(true);
            else if ( data.hasActiveReferenceToLibEntry() ) bType.setEnabled(true);
            else bType.setEnabled(false);
        } else {
            bType.setEnabled(true);
        }

        // Reset to default is offered only for library-based components that actually have
        // overrides somewhere in their tree.
        if (libOff) bDefault.setEnabled(data.checkForOverridesTreeStructure());
        else bDefault.setEnabled(false);



        // The symbol can be changed only while the component has no type data.
        if (data.getTypeData() == null) bPartType.setEnabled(true);
        else bPartType.setEnabled(false);

        if ( data != null && data.isLibraryData() ) {
            tvName.setEnabled(true);
            bAcc.setEnabled(! libOff);
            bTool.setEnabled(! libOff);
        } else {
            tvName.setEnabled(! libOff);
            bAcc.setEnabled(true);
            bTool.setEnabled(true);
        }

        tvPartNumber.setEnabled(! libOff);
        tvManufacturer.setEnabled(! libOff);

        tvColor.setEnabled(! libOff);

        cbConnectorSubtype.setEnabled(! libOff);

        cbContactSubtype.setEnabled(! libOff);

        cbGauge.setEnabled(! libOff);

        cbGaugeItems.setEnabled(! libOff);

        tvNOC.setEnabled(! libOff);

        bValid.setEnabled(! libOff);

        // The ID is editable exactly when the type button is enabled.
        tvID.setEnabled(bType.isEnabled());

        // The type label prefers the root type data. If there is none, it shows the type name of
        // an active library reference, and otherwise "-".
        if (typeData != null){
            llComponentType.setText(typeData.toString());
        } else if (data.hasActiveReferenceToLibEntry()){
            if (!data.getTypeName().isEmpty()) llComponentType.setText(data.getTypeName());
            else llComponentType.setText("-");
        } else {
            llComponentType.setText("-");
        }

    }

    /**
     * Rebuilds the grid from scratch. Model rows come first, sorted by keyOrder, followed by UI
     * property rows in map order. Each key is compared by reference with the literals below, and
     * keys without a branch get no row. With both arguments null, only the filler row remains.
     */
    private void decorateForType(List<String> keyList, LinkedHashMap<String, Object> propertyMap) {

        mainView.removeAll();

        int idx = 0;

        List<String> localList = null;

        if (keyList != null){
            // Sorts the visible keys into keyOrder sequence; keys missing from keyOrder are
            // dropped.
            localList = performOrderKeyList(keyList, keyOrder);

            for ( String key : localList) {

                if (key == "Type") {
                    addNextPair(mainView, lComponentType, spType, idx++);
                } else if (key == "_Name") {
                    addNextPair(mainView, lName, tvName, idx++);
                } else if (key == "ID") {
                    addNextPair(mainView, lID, tvID, idx++);
                } else if (key == "Part Number") {
                    addNextPair(mainView, lPartNumber, tvPartNumber, idx++);
                } else if (key == "Path") {
                    addNextPair(mainView, lPath, spPath, idx++);
                } else if (key == "Description") {
                    addNextPair(mainView, lDescription, spDesc, idx++);
                } else if (key == "HTML") {
                    addNextPair(mainView, lDescHtml, spHTML, idx++);
                } else if (key == "Note") {
                    addNextPair(mainView, lNote, spNote, idx++);
                } else if (key == "Manufacturer") {
                    addNextPair(mainView, lManufacturer, tvManufacturer, idx++);
                } else if (key == "Contact Subtype") {
                    addNextPair(mainView, lContactSubtype, cbContactSubtype, idx++);
                } else if (key == "Connector Subtype") {
                    addNextPair(mainView, lConnectorSubtype, cbConnectorSubtype, idx++);
                } else if (key == "Number of Contacts") {
                    addNextPair(mainView, lNOC, spNOC, idx++);
                } else if (key == "Valid Mates") {
                    addNextPair(mainView, lValidMates, spValid, idx++);
                } else if (key == "Var_Gauge") {
                    addNextPair(mainView, lGauge, spGauge, idx++);
                } else if (key == "Color Text") {
                    addNextPair(mainView, lColorText, tvColor, idx++);
                } else if (key == "Length") {
                    addNextPair(mainView, lLength, spLength, idx++);
                } else if (key == "Accessories") {
                    addNextPair(mainView, lAccessories, spAcc, idx++);
                } else if (key == "Contact Label") {
                    addNextPair(mainView, lComponentSignal, spSignal, idx++);
                } else if (key == "Extra Properties") {
                    addNextPair(mainView, lExtraProperties, bEX, idx++);
                } else if (key == "Tools") {
                    addNextPair(mainView, lTools, spTool, idx++);
                } else if (key == "Add to BOM") {
                    addNextPair(mainView, lBOM, cbBOM, idx++);
                } else if (key == "Termination 1") {
                    addNextPair(mainView, lTerm1, cbTerm1, idx++);
                } else if (key == "Termination 2") {
                    addNextPair(mainView, lTerm2, cbTerm2, idx++);
                } else if (key == "Symbol Type"){
                    addNextPair(mainView, lPartType, spPartType, idx++);
                } else if (key == "Diagram Settings") {
                    addNextPair(mainView, lPage, spPage, idx++);          
                } else if (key == "reset_default"){
                    addNextPair(mainView, bDefault, spResetFill, idx++);  
                }

            }

        }

        // UI property rows follow the model rows, continuing the same row counter idx.
        if (propertyMap != null && !propertyMap.isEmpty()){
            
            for (String key : propertyMap.keySet()){
                if (key == "var_ui_name"){
                    addNextPair(mainView, lUIName, tvUIName, idx++);
                } else if (key == "var_color"){
                    addNextPair(mainView, lColor, colorPanel, idx++);
                } else if (key == "text_stroke_color"){
                    addNextPair(mainView, lStrokeColor,strokeColorPanel , idx++);
                } else if (key == "var_stroke_type"){
                    addNextPair(mainView, lPatternType, cbPattern, idx++);
                } else if (key == "Description"){
                    addNextPair(mainView, lDescriptionUI, tvDescriptionUI, idx++);
                } else if (key == "var_num_length"){
                    addNextPair(mainView, lNumLength, spNumLength, idx++);
                } else if (key == "var_num_length_change"){
                    addNextPair(mainView, lNumLengthChange, spNumLengthChange, idx++);
                } 

            }

        }

        // The filler has no explicit gridy, so it goes below the last added row, and its weighty
        // of 1 absorbs the remaining height.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;

        gbc1.gridx = 0;
        gbc1.gridwidth = 2;
        gbc1.weightx = 1;
        gbc1.weighty = 1;

        mainView.add(pFill, gbc1);


        // The grid's children were replaced, so layout and painting must be redone.
        revalidate();
        repaint();
    }

    /**
     * Copies the values for keyList into the widgets. data is null for a group selection, and in
     * that case the Valid Mates, Contact Label and Add to BOM branches compute a value shared
     * across dataMap. Keys that data did not bundle are added with a null value, so computed rows
     * such as Number of Contacts are still processed.
     */
    private void setDataFromModel(ECData data, List<String> keyList) {

        if (keyList == null) return;

        Bundle b = new Bundle();

        if (data != null) {
            data.bundleData(b, keyList.toArray(new String[]{}));
        }

        for (String key : keyList){
            // Keys that data did not bundle get a null value, so the loop still reaches rows that
            // read data directly instead of using value.
            if (!b.containsKey(key)) b.put(key, null);
        }

        Object value = null;
        String key = "";

        for (Map.Entry<String, Object> entry : b.entrySet()) {
                            
            key = entry.getKey();
            value = entry.getValue();

            if (key == "Type") {
                enableComponentType(data, data.getRootTypeData());

            } else if (key == "Symbol Type") {

                String symName = value.toString();

                if (symName.isBlank()){
                    llPartType.setText("-");
                } else {
                    llPartType.setText(symName);
                }

            } else if (key == "_Name") {
                if (value instanceof String) tvName.setText((String) value);
            } else if (key == "ID") {
                if (value instanceof String) tvID.setText((String) value);
            } else if (key == "Part Number") {
                if (value instanceof String) tvPartNumber.setText((String) value);
            } else if (key == "Path") {
                    
                if (value instanceof String){


                    // The path value has the form "type@...". For zip references the path is the
                    // third segment and the field is read-only. For other types, the segment after
                    // the first @ is shown and can be edited. Values with no @ leave the field as
                    // it was.
                    String[] arr = ((String)value).split("@");

                    if (arr != null && arr.length > 1) {

                        String type = arr[0];

                        if ( type.equals(ZipReference.identifier) ) {
                            tvPath.setEnabled(false);
                            bPath.setEnabled(false);


                            if (arr.length > 2){
                                String path = arr[2];
                                tvPath.setText(path);
                            }

                        } else {
                            tvPath.setEnabled(true);
                            bPath.setEnabled(true);
                        

                            String path = arr[1];
                            tvPath.setText(path);
                        }
                    }
                }
            } else if (key == "Description") {
                if (value instanceof String) taDescription.setText((String) value);   
            } else if (key == "HTML") {
                if (value instanceof String){
                    updateHTMLPreview((String) value);
                }
            } else if (key == "Note") {
                if (value instanceof String) taNote.setText((String) value);
            } else if (key == "Manufacturer") {
                if (value instanceof String) tvManufacturer.setText((String) value);
            } else if (key == "Contact Subtype") {
                if (value instanceof Integer) {

                    int index = (int) value;

                    // Stored indices outside 0..2 fall back to Undefined (index 0); the same rule
                    // applies to the connector subtype with 0..3.
                    if (index > -1 && index < 3) {
                        cbContactSubtype.setSelectedIndex((int) value);
                    } else  cbContactSubtype.setSelectedIndex(0);
                }
            } else if (key == "Connector Subtype") {
                if (value instanceof Integer) {

                    int index = (int) value;

                    if (index > -1 && index < 4) {
                        cbConnectorSubtype.setSelectedIndex((int) value);
                    } else  cbConnectorSubtype.setSelectedIndex(0);
                }
            } else if (key == "Number of Contacts") {

                if (data != null){

                    //8: contact children
                    int childNum = data.getNumberOfChildrensOfType(ECDataTypes.CONTACT);

                    if (childNum > 0){
                        tvNOC.setText("" + childNum);
                    } else tvNOC.setText("");

                }

            } else if (key == "Valid Mates") {
                if (data != null){
                    String family = data.getFamily();

                    if (family.isEmpty()) llValidMates.setText("-");
                    else llValidMates.setText(family);
                } else {
                    // For a group, the result is the shared family, "*" when the items differ, or
                    // "-" when none is set.
                    String family = getCommonFamily(dataMap);
                    llValidMates.setText(family);
                }

            } else if (key == "Var_Gauge") {

                if (value instanceof Gauge) {
                    Gauge gauge = (Gauge) value;

                    // cbGauge is detached so the selection made here is not sent.
                    // updateGaugeComboBox then rebuilds the size list to match the chosen system
                    // before the stored index is applied.
                    cbGauge.removeActionListener(this);

                    if (gauge.getUnit() >= 0 && gauge.getUnit() < cbGauge.getItemCount()) cbGauge.setSelectedIndex(gauge.getUnit());
                    else cbGauge.setSelectedIndex(0);

                    updateGaugeComboBox();
                    
                    // updateGaugeComboBox reattached this listener. Removing it again means the
                    // addListeners call at the end of updateData leaves exactly one registration.
                    cbGaugeItems.removeActionListener(this);

                    // The gauge value is an index into the size list. Out-of-range values,
                    // including -1, leave no size selected.
                    if (gauge.getValue() >= 0 && gauge.getValue() < cbGaugeItems.getItemCount()) cbGaugeItems.setSelectedIndex(gauge.getValue());
                    else cbGaugeItems.setSelectedIndex(-1);

                }
            } else if (key == "Color Text") {
                if (value instanceof String) tvColor.setText((String) value);
            } else if (key == "Length") {

                if (value instanceof String) {

                    String v = ((String)value).replaceAll("[^\\d.]", "");

                    bufLength = 0f;

                    try{
                        bufLength = java.lang.Float.parseFloat(v);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Harness length in UV, converted into the current unit with two decimals.
                    // setLengthFromOverride later uses it to recognise a return to the computed
                    // value.
                    Object flv = data.getDataWithKey("Length_harness");

                    if (flv instanceof java.lang.Float f){

                        if(unit != null){
                            clearLengthValue = String.format("%.2f", (float) unit.fromUV(f));
                            
                        }
                    }

                    updateLengthUnitsText();

                    
                }
            } else if (key == "Accessories") {
                if (data != null){

                    setListToLabel(llAccessories, data.getAccessoryList(), data.getExtraAccessoryList());
                } else setListToLabel(llAccessories, null, null);

            } else if (key == "Contact Label") {

                if (data == null){

                    String signal = getCommonSignal(dataMap);

                    llComponentSignal.setText(signal);
                } else {

                    // In single mode, a non-string signal skips the row and leaves the previous
                    // label text.
                    if (!(value instanceof String)) continue;

                    String signal = (String) value;

                    if (signal.isBlank()) llComponentSignal.setText("-");
                    else llComponentSignal.setText(signal);  
                }
                
            } else if (key == "Extra Properties") {
                
            } else if (key == "Tools") {
                if (data != null){
                    setListToLabel(llTools, data.getToolList(), data.getExtraToolList());
                } else setListToLabel(llTools, null, null);
            } else if (key == "Add to BOM") {
                
                if (data != null){
                    cbBOM.setSelected(data.getAddToBomValue());
                } else {
                    boolean v = areAllAddToBOMChecked(dataMap); 
                    cbBOM.setSelected(v);
                }
            } else if (key == "Diagram Settings") {

                // For a diagram link, the page row shows the sheet size of the linked diagram's
                // title block template.
                if (data != null && data instanceof ECDiagramLink diagramLink){
                    Project project = diagramLink.getRootProject();

                    if (project != null) {

                        ECUIHandler children = project.getDiagramWithPath(diagramLink.getPath());

                        if (children != null) {
                            ECDataTitleBlock air = children.getTemplate();
                            llPage.setText(air.getSheetSize());
                        }

                    }
                } 

            } else if (key == "Length_override"){
                // A Float of at least 0 means an override is stored, and the warning icon is
                // shown. A negative or missing value means the computed length is in use.
                java.lang.Float f = null;

                if (value instanceof java.lang.Float val){
                    if (val >= 0f) {
                        f = val;
                    }
                }

                if (f == null) {
                    llLengthExclamationMark.setVisible(false);
                    llLength.setEnabled(true);
                } else {
                    llLengthExclamationMark.setVisible(true);
                    llLength.setEnabled(true);
                }

                // An explicit false for Length_override_enabled hides the icon and locks the
                // field, whatever override value is stored.
                Boolean en = (Boolean) data.getDataWithKey("Length_override_enabled");

                if (en != null){
                    if (!en) {

                        llLengthExclamationMark.setVisible(false);
                        llLength.setEnabled(false);
                    } 
                }

            }  

        }

        // For a group selection, the family button is enabled only when none of the items is part
        // of a library component.
        if ( data == null ) enableTypeGroupSelection(dataMap);

    }

    /**
     * Clears and disables only the name, part number and description fields. updateData enables
     * them again when a selection arrives.
     */
    private void disablePanel() {
        tvName.setText("");
        tvPartNumber.setText("");
        taDescription.setText("");
        tvName.setEnabled(false);
        tvPartNumber.setEnabled(false);
        taDescription.setEnabled(false);
    }

    /**
     * Accepts only an existing regular file, so directories or a cancelled chooser (null) are
     * rejected.
     */
    private boolean checkIfPathExist(File file) {

        if (file == null || !file.isFile()) return false;
        else return true;
    }

    /**
     * Removes from list, in place, every key that is not the same reference as an entry of
     * filterList, keeping the order of the rest. For example, [Type, Foo, Note] filtered with
     * keyOrder becomes [Type, Note].
     */
    private void clearKeys(List<String> list, String[] filterList) {

        if (list == null || filterList == null) return;

        List<String> removeList = new ArrayList<>();

        for (String key2 : list) {
            boolean foundKeyInFilter = false;

            for (String s : filterList) {

                if (key2 == s) {
                    foundKeyInFilter = true;
                    break;
                }
            }

            if (!foundKeyInFilter && !removeList.contains(key2)) removeList.add(key2);
        }

        list.removeAll(removeList);
    }

    /**
     * True only for exactly one handler holding exactly one container. Two handlers with one item
     * each count as a group.
     */
    private boolean isSingleComponent( Map<ECDataHandler, List<DataUpdateContainer>> dataMap ){
        if (dataMap == null) return false;

        List<ECDataHandler> keyList = new ArrayList<>(dataMap.keySet());

        List<DataUpdateContainer> itemList = null;

        if (keyList.size() != 1) return false;

        itemList = dataMap.get(keyList.remove(0));

        return itemList.size() == 1;

    }

    /**
     * True as soon as any selected item is part of a library component, which blocks group family
     * editing.
     */
    private boolean isAnyComponentTyped(Map<ECDataHandler, List<DataUpdateContainer>> dataMap){
        if (dataMap == null) return false;

        List<ECDataHandler> keyList = new ArrayList<>(dataMap.keySet());

        for (ECDataHandler key : keyList) {

            List<DataUpdateContainer> itemList = dataMap.get(key);

            for (DataUpdateContainer item : itemList){

                ECData data = item.getData();

                if (data.isPartOfLibraryComp()) return true;
            }

        }

        return false;
        
    }

    /**
     * Uses the same test as isSingleComponent and returns that one container, or null for any
     * other shape.
     */
    private DataUpdateContainer getSingleDataContainer( Map<ECDataHandler, List<DataUpdateContainer>> dataMap ){
        if (dataMap == null) return null;

        List<ECDataHandler> keyList = new ArrayList<>(dataMap.keySet());

        List<DataUpdateContainer> itemList = null;

        if (keyList.size() != 1) return null;

        itemList = dataMap.get(keyList.remove(0));

        if (itemList.size() != 1) return null;
        else return itemList.get(0);

    }

    //Finds the keys that are displayable for all the datas
    private List<String> getModelDisplayableKeys( Map<ECDataHandler, List<DataUpdateContainer>> dataMap ){

        if (dataMap == null) return null;

        List<DataUpdateContainer> itemList = null;

        List<String> finalList = new ArrayList<>();

        List<String> templist = new ArrayList<>();

        ECData data = null;

        for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

            itemList = entry.getValue();

            if (itemList == null) continue;

            for (DataUpdateContainer container : itemList) {
                data = container.getData();

                if (data == null) continue;

                templist.clear();

                data.getPropertiesDisplayableKeys(templist);

                for (String key2 : templist) {
                    if (!finalList.contains(key2)) finalList.add(key2);
                }

            }

        }

        List<String> remove = new ArrayList<>();

        boolean containsKey = false;

        for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

            itemList = entry.getValue();

            if (itemList == null) continue;

            for (DataUpdateContainer container : itemList) {

                data = container.getData();

                if (data == null) continue;

                templist.clear();

                data.getPropertiesDisplayableKeys(templist);

                for (String key2 : finalList) {

                    containsKey = false;

                    for (String s : templist) {

                        if (key2 == s) {
                            containsKey = true;
                            break;
                        }

                    }

                    if ( !containsKey && !remove.contains(key2)) remove.add(key2);

                    
                }

            }
        }

        finalList.removeAll(remove);

        return finalList;

    }

    /** Finds the common keys for the UI */
    private void validateUIDisplayableProperties( LinkedHashMap<String,Object> bundle, Map<ECDataHandler, List<DataUpdateContainer>> dataMap ){

        if (bundle == null) return;

        bundle.clear();

        if (dataMap == null) return;

        List<DataUpdateContainer> itemList = null;


        for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

            itemList = entry.getValue();

            if (itemList == null) continue;

            for (DataUpdateContainer container : itemList) {

                ECDataUI ui = container.getUI();
                if (ui != null) ui.getDisplayableProperties(bundle);

            }

        }

        LinkedHashMap<String, Object> bundle2 = new LinkedHashMap<>();

        Set<String> set = null;

        List<String> remove = new ArrayList<>();

        boolean containsKey = false;

        for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

            itemList = entry.getValue();

            if (itemList == null) continue;

            for (DataUpdateContainer container : itemList) {

                ECDataUI ui = container.getUI();

                if (ui == null) continue;

                bundle2.clear();

                ui.getDisplayableProperties(bundle2);

                set = bundle2.keySet();

                for (String key2 : bundle.keySet()) {

                    containsKey = false;

                    for (String s : set) {

                        if (key2 == s) {
                            containsKey = true;
                            break;
                        }

                    }

                    if ( !containsKey && !remove.contains(key2)) remove.add(key2);

                    
                }

            }
        }

        for (String k : remove) bundle.remove(k);

    }

    /**
     * Refreshes the panel for a new selection. It first sends any unsaved edit against the old
     * selection, then resets the edit state. It rebuilds dataMap from the "source" list, loads the
     * shared keys and values, lays out the rows, and reattaches the listeners only after
     * setUpComplete is set.
     */
    @Override
    public void updateData(Bundle data) {

        removeListeners();

        // A text field may still hold a change that focusLost or a trigger has not sent yet. It is
        // sent here, while dataMap and singleContainer still describe the old selection.
        if (tempTJ != null){

            String s2 = tempTJ.getText();

            if (s2 != null && !s2.equals(tempString)){

                JTextComponent tempTJ2 = tempTJ;

                // The field is cleared before the update is dispatched, so a nested updateData
                // call caused by the sent commands does not send the same edit again.
                tempTJ = null;

                if (tempTJ2 == taDescription) sendDescriptionUpdate();
                else if (tempTJ2 == taNote) sendNoteUpdate();
                else if (tempTJ2 == taHTML) {
                    // the formatted description is only edited through its dialog
                } else if (tempTJ2 == tvNumLength) onDataChanged(tvNumLength);
                else if (tempTJ2 == tvNumLengthChange) onDataChanged(tvNumLengthChange);
                else if (tempTJ2 == llLength) {
                    onDataChanged(llLength);
                }
                
                else onTriggered(tempTJ2);
            }


        }

        tempTJ = null;

        tempString = "";

        setUpComplete = false;

        refocusList = null;

        nameModified = false;

        if (data == null) {

            // The panel is cleared only if something was shown, so repeated empty selections cost
            // nothing.
            if (dataMap != null) {
                dataMap = null;

                //Ensures scroll to top
                scrollPane.getVerticalScrollBar().setValue(0);


                disablePanel();

                decorateForType(null, null);
            }
            return;

        }

        Object object = data.get("source");

        // Anything other than a List under "source" is ignored.
        if (!(object instanceof List)) return;

        List<Object> list = (List<Object>) object;


        refocusList = list;

        Object refocus = null;

        // The last selected object is used as the refocus target after single updates.
        if (list.size() > 0)  refocus = list.get(list.size()-1);

        refocusComponent = refocus;

        tempPropertyMap.clear();

        tempModelPropertyMap.clear();

        List<ECData> dataList = new ArrayList<>();
        List<ECDataUI> uiList = new ArrayList<>();

        for (Object o : list){

            if (o instanceof ECData) {
                ECData d = (ECData) o;
                dataList.add(d);
            } else if (o instanceof ECDataUI) {
                ECDataUI d = (ECDataUI) o;
                uiList.add(d);
            }
        }

        // If the selection has any model data, UI elements are ignored and the panel edits model
        // properties.
        if (!dataList.isEmpty()) {
            uiList.clear();
            dataMap = ECDataUtils.createUpdateMap(dataList);
            uiMode = false;
        } else {
            // A UI-only selection is grouped against the model projects from ProjectManager.
            dataMap = ECDataUIUtils.createUpdateMap(uiList, ProjectManager.getInstance().getModelProjects());
            uiMode = true;
        }


        Project p = null;

        if (dataMap != null) {


            // Lengths are shown in the unit preferred by the first project found among the
            // handlers.
            for ( ECDataHandler key : dataMap.keySet() ) {
                p = key.getRootProject();

                if (p != null) {
                    unit = Units.getUserSelected(p.getPreferences());
                    break;
                }

            }

            // Only UI mode fills tempPropertyMap. In model mode it stays empty from the clear
            // above, so no UI property rows appear.
            if (uiMode) validateUIDisplayableProperties(tempPropertyMap, dataMap);

            List<String> keyList = getModelDisplayableKeys(dataMap);

            // A single selection keeps every key known to keyOrder, while a group keeps only the
            // keys in keyOrderGroup.
            if ( isSingleComponent(dataMap) ){
                clearKeys(keyList, keyOrder);
            } else {
                clearKeys(keyList, keyOrderGroup);
            }

            tvName.setEnabled(true);
            tvPartNumber.setEnabled(true);
            taDescription.setEnabled(true);
            taHTML.setEnabled(true);
            taNote.setEnabled(true);

            // Reset here so that a group selection leaves it null and the single-item handlers
            // stay inactive.
            singleContainer = null;

            if ( isSingleComponent(dataMap) ){

                singleContainer = getSingleDataContainer(dataMap);

                if (singleContainer != null) {
                    setDataFromModel(singleContainer.getData(), keyList);
                }

            }else {
                setDataFromModel(null, keyList);
            }

            // Display and layout use a copy, while tempPropertyMap remains the live map that edits
            // are sent from.
            LinkedHashMap<String, Object> pMap  = new LinkedHashMap<>(tempPropertyMap);

            tempPropertyMap.clear();

            setDataFromPropertyMap(pMap);


            decorateForType(keyList, pMap);

        } else {

            //Ensures scroll to top
            scrollPane.getVerticalScrollBar().setValue(0);

            disablePanel();
            decorateForType(null,null);
        }

        // Runs after the new layout so that its visible area is measured.
        checkForAutoScroll();
 

        // Set before the listeners are reattached, so the guarded handlers react only to later
        // user changes.
        setUpComplete = true;

        addListeners();
    }

    /**
     * After a refresh, a shorter layout can leave the viewport scrolled past most rows. When the
     * top of the last visible component is less than 15 px below the view top, the view jumps to
     * 0. For example, a view top of 400 and a component top of 390 gives 400 > 375, so it scrolls.
     */
    private void checkForAutoScroll() {

        JViewport viewport = scrollPane.getViewport();


        Rectangle region = viewport.getViewRect();

        List<Component> list = SwingUtilsExtra.getVisibleComponentInOrder(mainView, region);

        
        //Validate if there is a small view in the tool box, if to small, auto-scroll to top-
        if (list == null || list.size() <= 1) return;

        Component cmp = list.get(list.size()-1);

        Rectangle compBounds = cmp.getBounds();

        //If the last visible component is above the view rectangle, scroll to the top
        if ( region.y >  compBounds.y - 15) {

            viewport.setViewPosition(new Point(0, 0));
        }

    }

    /**
     * Copies UI property values into their widgets, matching keys by reference. var_num_length is
     * stored in UV and shown in the current unit with two decimals. var_num_length_change is shown
     * unconverted, with its unit picked in cbLengthUnitsText.
     */
    private void setDataFromPropertyMap(LinkedHashMap<String, Object> map) {

        if (map.isEmpty()) return;

        Object c = null;

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if ( entry.getKey() == "var_color") {
                
                c = entry.getValue();

                if (c instanceof Color) colorPanel.setColor((Color) c);
            } else if ( entry.getKey() == "text_stroke_color") {

                c = entry.getValue();

                if (c instanceof Color) strokeColorPanel.setColor((Color) c);
            } else if ( entry.getKey() == "var_stroke_type") {

                c = entry.getValue();

                if (c instanceof Integer){
                    StrokeEntry ent = SSResources.getStrokeWithID((int) c);
                    // An unknown stroke ID selects the first entry, the solid line.
                    if (ent != null) cbPattern.setSelectedItem(ent);
                    else cbPattern.setSelectedIndex(0);
                }

            } else if ( entry.getKey() == "Description") {

                c = entry.getValue();

                if (c instanceof String) tvDescriptionUI.setText((String) c);

            }else if ( entry.getKey() == "var_ui_name") {

                c = entry.getValue();

                if (c instanceof String) tvUIName.setText((String) c);

            } else if ( entry.getKey() == "var_num_length") {

                c = entry.getValue();

                if (c instanceof java.lang.Float){
                    tvNumLength.setText(String.format("%.2f", unit.fromUV(((java.lang.Float)c).floatValue())));
                    llLengthUnits.setText(unit.getShort());
                }

            } else if ( entry.getKey() == "var_num_length_change") {

                c = entry.getValue();

                if (c instanceof java.lang.Float){ 
                    tvNumLengthChange.setText(String.format("%.2f", ((java.lang.Float)c).floatValue()));
                }

            }  else if ( entry.getKey() == "var_unit_length_change" ) {

                
                c = entry.getValue();

                if (c instanceof String){


                    String v = (String)c;


                    String text = null;

                    // The unit combo switches only when the stored short name exactly matches an
                    // entry. An unknown name leaves the current selection.
                    for (int i = 0; i < cbLengthUnitsText.getItemCount(); i++){
                        String item = cbLengthUnitsText.getItemAt(i);

                        if (item != null) {

                            if (v.equals(item)){
                                text = item;
                                break;
                            }
                        }
                    }

                    cbLengthUnitsText.removeActionListener(this);
                    if (text != null) cbLengthUnitsText.setSelectedItem(text);
                    cbLengthUnitsText.addActionListener(this);


                }
            }
            
        }

    }

    /** Sends the given datas in one update */
    private void sendUpdate(List<ECData> dataList, ECDataHandler handler){

        if (dataList == null || handler == null) return;

        CommandHelper.sendCommandUpdateModelComponent(dataList, handler.getRootProject(), handler, this);

        CommandHelper.sendCommandSelectComponent(null, refocusList, this);
    }

    /** For sending all user changes */
    private void sendUpdate(){

        if ( dataMap == null ) return;

        if ( ! isSingleComponent(dataMap) ){
            
            List<DataUpdateContainer> itemList = null;
            List<ECData> dataList = null;

            for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

                ECDataHandler handler = entry.getKey();

                itemList = entry.getValue();

                dataList = new ArrayList<>();

                for (DataUpdateContainer item : itemList){

                    dataList.add(item.getCopyData());
                }

                if (!dataList.isEmpty()) {

                    CommandHelper.sendCommandUpdateModelComponent(dataList, handler.getRootProject(), handler, this);

                    CommandHelper.sendCommandSelectComponent(null, refocusList, this);

                }

            }

        }else {

            ECData data = singleContainer.getData();
        
            ECData copy = singleContainer.getCopyData();

            Object refocusObject = refocusComponent;


            ECDataHandler handler = data.getRootDataHandler();

            if (handler == null) return;

            Project p = handler.getRootProject();

            if (p == null) return;


            // The focus owner is recorded before the commands run. For library data, if that
            // component still owns focus afterwards, focus is requested for this panel.
            Component mostRecentFocus = Director.getInstance().getMostRecentFocusOwner();

            CommandHelper.sendCommandUpdateModelComponent(copy, p, handler, this);

            if (!data.isLibraryData()) CommandHelper.sendCommandSelectComponent(p, refocusObject, this);
            else {

                CommandHelper.sendCommandSelectComponent(p, refocusObject, this);

                if (mostRecentFocus == Director.getInstance().getFocusOwner() && mostRecentFocus != null) {
                    requestFocusInWindow();
                }
            }
            

        }
    }

    /** For sending all user UI changes */
    private void sendUIUpdate(){

        if (dataMap == null) return;
        
        List<DataUpdateContainer> itemList = null;
        List<ECDataUI> copyUIList = null;

        Map<String, List<DataUpdateContainer>> diagramSortMap = null;

        for (Map.Entry<ECDataHandler, List<DataUpdateContainer>> entry : dataMap.entrySet()) {

            ECDataHandler handler = entry.getKey();

            itemList = entry.getValue();

            diagramSortMap = ECDataUIUtils.splitDataUpdateContainersToDiagrams(itemList);

            Project p = handler.getRootProject();

            for (Map.Entry<String, List<DataUpdateContainer>> entry2 : diagramSortMap.entrySet()) {

                itemList = entry2.getValue();

                String diagramUID = entry2.getKey();

                copyUIList = new ArrayList<>();

                for (DataUpdateContainer item : itemList){
                    ECDataUI ui = item.getCopyUI();

                    if (ui == null) continue;
                    
                    if ( ui.setDataFromBundle(tempPropertyMap) ) copyUIList.add(ui);
                }

                if (!copyUIList.isEmpty()){

                    CommandHelper.sendCommandUpdateComponentsUI(copyUIList, p, handler, p.getDiagramWithUID(diagramUID), null, false, this);

                }

            }

        }

        // Clearing the map means a second edit made before the next refresh sends only its own
        // key.
        tempPropertyMap.clear();
    }

    /**
     * Shows bufLength in the current unit with two decimals; a length of 0 is shown as "-". For
     * example, if fromUV turns bufLength into 2.5, the field shows "2.50".
     */
    private void updateLengthUnitsText(){

        float tempF = 0f;

        if (unit != null) tempF = (float) unit.fromUV(bufLength);

        if (tempF == 0f) llLength.setText( "-" );
        else llLength.setText( String.format("%.2f", tempF) );

        llLengthUnitsText.setText(unit.getShort());

    }

    /**
     * Rebuilds the size list for the selected gauge system with the edit listener detached, and
     * appends GAUGE_VALUE_NONE last. The previous index is kept if it is still within the new list
     * and does not land on the final entry. An unknown system leaves the items unchanged.
     */
    private void updateGaugeComboBox() {

        String[] newItems = null;

        cbGaugeItems.removeActionListener(this);

              
        String key = null;
                
        key = (String)cbGauge.getSelectedItem();

        if (key != null) {
            
            newItems = GaugeUtils.getListForKey(key);

        }


        int index = cbGaugeItems.getSelectedIndex();
        

        if (newItems != null){

            cbGaugeItems.removeAllItems();

            for (String s : newItems) cbGaugeItems.addItem(s);

            //Add the undefined gauge at the bottom
            cbGaugeItems.addItem(GAUGE_VALUE_NONE);
        } 

        // If the previous index now points at the final entry (Undefined), it is dropped, so a
        // size never turns into Undefined silently.
        if (index == cbGaugeItems.getItemCount()-1) index = -1;

        if (index !=  -1 && cbGaugeItems.getItemCount() > index) cbGaugeItems.setSelectedIndex(index);

        cbGaugeItems.addActionListener(this);

    }

    /**
     * Builds a Gauge from the two combos, mapping the last entry to value -1 and clearing the
     * selection. It sends only when the result differs from the copy's stored "Var_Gauge" and
     * setDataWithKey accepts it. Group selections and non-Gauge values send nothing.
     */
    private void sendUpdateGauge(){

        int index = cbGaugeItems.getSelectedIndex();

        if (index == cbGaugeItems.getItemCount()-1){
            index = -1;
            cbGaugeItems.setSelectedIndex(index);
        }

        Gauge gauge = new Gauge();
        gauge.setUnit(cbGauge.getSelectedIndex());
        gauge.setValue(index);

        if ( singleContainer == null ) return;

        ECData tempData = singleContainer.getCopyData();

        Object g = tempData.getDataWithKey("Var_Gauge");

        if (!(g instanceof Gauge)) return;

        Gauge gauge2 = (Gauge) g;

        if (!gauge2.valueEquals(gauge)) {


           if (tempData.setDataWithKey(gauge, "Var_Gauge")) sendUpdate();
           
        }
    }

    /**
     * Makes the number of contact children match tvNOC. A blank field means 0, and values above
     * 1000 are capped with the field rewritten. Extra contacts are pasted in one command, and
     * surplus contacts are deleted in one command.
     */
    private void manageContactEdit(){
        if ( singleContainer == null ) return;

        ECData data = singleContainer.getData();

        if (data == null) return;

        int newNumberOfContacts = tvNOC.getValue();

        if (tvNOC.getText().equals("")) newNumberOfContacts = 0;

        final int maxAllowed = 1000;

        if (newNumberOfContacts > maxAllowed) {
            newNumberOfContacts = maxAllowed;

            tvNOC.setText("" + newNumberOfContacts);

        }

        //8: contact children
        int contatOldsize = data.getNumberOfChildrensOfType(ECDataTypes.CONTACT);


        
        //Add more pads or remove them, depending on the contacts that already exist
        if (newNumberOfContacts > contatOldsize) {

            // New contacts are numbered from the old count plus 1, each with UID -1 and an ID
            // equal to its name. For example, going from 4 to 6 adds contacts "5" and "6".
            int ind = contatOldsize + 1;
            ECDataContact newPad = null;
            ECData[] arr = new ECData[newNumberOfContacts-contatOldsize];

            int counter = 0;

            //Loop in order to add as many contacts as requested by the user  
            for (int a = contatOldsize; a < newNumberOfContacts; a++) {

                newPad = new ECDataContact();
                newPad.setUID(-1L);
                newPad.setName("" + ind);
                newPad.setID(newPad.getName());


                arr[counter] = newPad;

                ind++;
                counter++;
            }

            CommandHelper.sendCommandPasteModelComponent(data.getRootProject(), data, arr, true, this);

        } else if (newNumberOfContacts < contatOldsize){
            // Removes the last contacts in child order. For example, going from 6 to 4 deletes the
            // 5th and 6th; going to 0 deletes them all.
            List<ECData> dataList = data.getChildsOfTypeOrdered(ECDataTypes.CONTACT);

            ECData[] arr = new ECData[contatOldsize-newNumberOfContacts];

            int counter = 0;

            for (int a = newNumberOfContacts; a < contatOldsize; a++) {
                arr[counter] = dataList.get(a);

                counter++;
            }

            CommandHelper.sendCommandDeleteModelComponent(data.getRootProject(), null, arr, null, true, true, this);
        }
    }

    /**
     * Returns the keys of list in the order of filterList, matched by reference; keys not found in
     * filterList are dropped. For example, list [Note, Type] with keyOrder gives [Type, Note]. A
     * duplicate filter entry adds the key again.
     */
    private List<String> performOrderKeyList(List<String> list, String[]filterList){
        if (list == null || filterList == null) return null;

        List<String> newList = new ArrayList<>(list.size());

        for (String key2 : filterList){

            for (String s : list){

                if (key2 == s) {

                    newList.add(s);
                    break;
                }
            }

        }

        return newList;
    }

    /**
     * Writes a comma-separated list of entry names to label, with regular entries first and extras
     * after. An entry whose data is not loaded shows as "(missing <library name>)". Empty or null
     * lists show "-" with no tooltip. The tooltip repeats the full text in case the label is cut
     * off.
     */
    private void setListToLabel(JLabel label, List<LibRefEntry> list, List<LibRefEntry> extraList){

        if (label == null) return;

        int elementCounter = 0;

        if (list != null) elementCounter += list.size();
        if (extraList != null) elementCounter += extraList.size();

        if (elementCounter == 0){
            label.setText("-");
            label.setToolTipText(null);
            return;
        }

        String text = "";

        LibRefEntry data = null;
        String name = "";

        if (list != null) {

            for (int a = 0; a < list.size(); a++) {

                data = list.get(a);

                if (!data.isDataLoaded()) {
                    name = "(missing " + ProjectManager.getInstance().getLibNameFromUID(data.getLibUID())+")";
                } else {
                    name = data.getData().getName();
                }

                if (text.isEmpty()) {
                    text = text + name;
                } else {
                    text = text + ","+name;
                }
            }

        }

        if (extraList != null) {

            for (int a = 0; a < extraList.size(); a++) {

                data = extraList.get(a);

                if (!data.isDataLoaded()) {
                    name = "(missing " + ProjectManager.getInstance().getLibNameFromUID(data.getLibUID())+")";
                } else {
                    name = data.getData().getName();
                }

                if (text.isEmpty()) {
                    text = text + name;
                } else {
                    text = text + ","+name;
                }
            }

        }

        label.setText(text);

        if (text.isEmpty()) label.setToolTipText(null);
        else label.setToolTipText(text);
    }

    /**
     * Applies a new connector subtype only if it differs from the stored one. If any placed UI of
     * this connector has connections of code 7, the change is refused with a warning and nothing
     * is sent. An index of -1 is also ignored.
     */
    private void sendConnectorSubtypeUpdate(){

        int index = cbConnectorSubtype.getSelectedIndex();

        if (singleContainer == null) return;

        ECData dataOriginal = singleContainer.getData();
        ECData tempData = singleContainer.getCopyData();

        Object o = dataOriginal.getDataWithKey("Connector Subtype");

        Integer i = null;

        if (o instanceof Integer) i = (Integer)o;


        if (i == null || i.intValue() != index){

            List<ECDataUI> connectedList = dataOriginal.getConnectedUI();

            if (connectedList != null){

                int connectionNum = 0;

                for (ECDataUI ui : connectedList){

                    //7: connections to other connectors
                    connectionNum = ui.getNumberOfConnectedOfType(ECDataTypes.CONNECTOR);

                    if (connectionNum > 0){

                        JOptionPane.showMessageDialog(Director.getInstance(),
                                                  "Cannot change connector type, connector is connected with "+ ui.getData()+".\n"
                                                  + "In order to continue, disconnect the connectors first.",
                                                  "Error Updating", JOptionPane.WARNING_MESSAGE);

                        cbConnectorSubtype.removeActionListener(this);
                        cbConnectorSubtype.setSelectedIndex(i != null && i > -1 && i < cbConnectorSubtype.getItemCount() ? i : 0);
                        cbConnectorSubtype.addActionListener(this);

                        return;
                    }

                }

            }

            if (index != -1) {

                tempData.setDataWithKey(index, "Connector Subtype");

                sendUpdate();
            }

        }


    }

    /**
     * Writes the checkbox state into the copy of every selected container. dataMap must not be
     * null.
     */
    private void setAddToBOMToDataMap(boolean f){

        for (List<DataUpdateContainer> item : dataMap.values()){

            for ( DataUpdateContainer entry : item ) entry.getCopyData().setAddToBomValue(f);
        }

    }

    /**
     * Writes the signal into every copy. It returns false only for a null signal, which stops the
     * send.
     */
    private boolean setSignalToDataMap(String signal){

        if (signal == null) return false;

        for (List<DataUpdateContainer> item : dataMap.values()){

            for ( DataUpdateContainer entry : item ) entry.getCopyData().setSignalValue(signal);

        }

        return true;
    }

    /**
     * Sets the family on every selected item that is not part of a library component. It returns
     * true even if every item was skipped.
     */
    private boolean setFamilyToDataMap(String family){

        if (family == null) return false;

        for (List<DataUpdateContainer> item : dataMap.values()){

            for ( DataUpdateContainer entry : item ){

                if ( !entry.getData().isPartOfLibraryComp() ) entry.getCopyData().setFamily(family);
                    
            }
        }

        return true;
    }

    /**
     * Replaces the active tools with the chosen list on every item that is not part of a library
     * component. A null list, such as from a cancelled dialog, returns false so nothing is sent.
     */
    private boolean setToolsToDataMap(List<LibRefEntry> tools){

        if (tools == null) return false;

        if (dataMap == null) return false;

        for (List<DataUpdateContainer> item : dataMap.values()){

            for ( DataUpdateContainer entry : item ){

                ECData data = entry.getCopyData();

                if ( !entry.getData().isPartOfLibraryComp() ) {
                    data.clearActiveTools();

                    for (LibRefEntry ref : tools) {
                        data.addToolRefToMap(ref);
                    }

                }
                
            }
        }

        return true;
    }

    /**
     * Replaces the active accessories on every selected copy, including items that are part of a
     * library component.
     */
    private boolean setAccessoriesToDataMap(List<LibRefEntry> list){

        if (list == null) return false;

        if (dataMap == null) return false;

        for (List<DataUpdateContainer> item : dataMap.values()){

            for ( DataUpdateContainer entry : item ){

                ECData data = entry.getCopyData();

                data.clearActiveAccessory();

                for (LibRefEntry ref : list) {
                    data.addAccessoryRefToMap(ref);
                }
                
            }
        }

        return true;
    }

    /** Only checks the datas */
    public boolean areAllAddToBOMChecked(Map<ECDataHandler, List<DataUpdateContainer>> dataMap){
        if (dataMap == null) return false;

        ECData data = null;

        for (List<DataUpdateContainer> itemList : new ArrayList<>(dataMap.values())){
            for (DataUpdateContainer entry : itemList){

                data = entry.getData();

                boolean f = data.getAddToBomValue();

                if (!f) return false;
            }

        }

        return true;
    }

    /**
     * Returns the family shared by all items, "*" as soon as two differ, and "-" when there are no
     * items or the family is empty. For example, A, A, B gives "*".
     */
    public String getCommonFamily(Map<ECDataHandler, List<DataUpdateContainer>> dataMap){
        if (dataMap == null) return "-";

        String f = null;

        for (List<DataUpdateContainer> item : new ArrayList<>(dataMap.values())){
            for (DataUpdateContainer entry : item){

                ECData data = entry.getData();

                if (f  == null) f = data.getFamily();
                else {

                    if (!f.equals(data.getFamily())){

                        return "*";
                    }
                }
            }

        }

        if (f == null) return "-";

        if (f.isEmpty()) return "-";

        return f;
    }

    /**
     * Same rule for signals: "*" when they differ and "-" for none or blank.
     */
    public String getCommonSignal(Map<ECDataHandler, List<DataUpdateContainer>> dataMap){
        if (dataMap == null) return "-";

        String signal = null;

        for (List<DataUpdateContainer> item : new ArrayList<>(dataMap.values())){
            for (DataUpdateContainer entry : item){

                ECData data = entry.getData();

                if (signal  == null) signal = data.getSignal();
                else {

                    if (!signal.equals(data.getSignal())){

                        return "*";
                    }
                }
            }

        }

        if (signal == null) return "-";

        if (signal.isBlank()) return "-";

        return signal;
    }

    /**
     * Sends the description only if it differs from the text captured at focus gain, and only for
     * a single selection.
     */
    private void sendDescriptionUpdate(){

        String str = taDescription.getText();

        if (str != null && !str.equals(tempString) ){


            if ( singleContainer != null ){

                ECData tempData = singleContainer.getCopyData();

                if (tempData != null){

                    tempData.setDescriptionValue(str);

                    tempString = str;

                    sendUpdate();

                }
            }

        }

    }

    /**
     * Same rule for the HTML preview text. Its editing normally goes through the bHTML dialog.
     */
    private void sendHTMLUpdate(){

        String str = taHTML.getText();

        if (str != null && !str.equals(tempString) ){


            if ( singleContainer != null ){

                ECData tempData = singleContainer.getCopyData();

                if (tempData != null){

                    tempData.setDescHTMLValue(str);


                    sendUpdate();

                }
            }

        }

    }
    
    /**
     * Same rule for the note.
     */
    private void sendNoteUpdate(){

        String str = taNote.getText();

        if (str != null && !str.equals(tempString) ){


            if ( singleContainer != null ){

                ECData tempData = singleContainer.getCopyData();

                if (tempData != null){

                    tempData.setNoteValue(str);

                    tempString = str;

                    sendUpdate();

                }
            }

        }

    }

    /**
     * Applies the override length for a single conductor or cable. A blank field, or a value
     * matching clearLengthValue, returns to the computed length and clears the override with -1. A
     * value equal to the computed length in UV is cleared too. Any other value is stored as the
     * override in UV.
     */
    private void setLengthFromOverride(){

        ECData data = singleContainer.getCopyData();

        if (data instanceof ECDataConductor cond) {

            String clearV = String.format("%.2f", llLength.getValue());

            float f = (float) unit.toUV(llLength.getValue());

            float lenFloat = cond.getLengthNum();

            if (llLength.getText().isBlank() || clearV.equals(clearLengthValue)){
                f = lenFloat;
                // On reset, the shown buffer takes the computed length, and the reference string
                // becomes the current text form.
                bufLength = f;
                clearLengthValue = clearV;
            }

            if (f == lenFloat || clearV.equals(clearLengthValue)) {

                cond.setOverwriteLength(-1f);
                
            } else {
                cond.setOverwriteLength(f);
            }

            sendUpdate();
        } else if (data instanceof ECDataCable cable){

            String clearV = String.format("%.2f", llLength.getValue());
            
            float lenFloat = cable.getLengthNum();

            float f = (float) unit.toUV(llLength.getValue());

            if (llLength.getText().isBlank() || clearV.equals(clearLengthValue)){
                f = lenFloat;
                bufLength = f;
                clearLengthValue = clearV;
            }

            if (f == lenFloat || clearV.equals(clearLengthValue)) {
                cable.setOverwriteLength(-1f);
                
            } else {
                cable.setOverwriteLength(f);
            }

            sendUpdate();

        }

    }

    /**
     * Renders the HTML at font size 10 into the preview, scrolled to the start. If parsing fails,
     * a warning is logged and the preview shows a fallback message instead of the content.
     */
    private void updateHTMLPreview(String src){

        TextSettings settings = new TextSettings();
        settings.size = 10f;

        try {
            taHTML.setDocument(TextHTML.document(src, settings));
            taHTML.setCaretPosition(0);
        } catch (IOException | BadLocationException e) {
            Logger log = LogManager.getLogger(ECEditDataTool.class);
            log.warn("Unable to display description", e);

            taHTML.setText("Unable to display description. Use Edit to review it.");
        }
    }

    /*------------------------------------------------------------------------------------*
     *                                      LISTENERS                                     *
     *------------------------------------------------------------------------------------*/

    public void onDataChanged(ObservableListAction action, Object source, String information){

    }

    /**
     * List and map change notifications are not used by this panel; the shown values come from
     * updateData.
     */
    public void onDataChangedMap(ObservableListAction action, Object source, Object key, String information){

    }  

    /**
     * Called when a text field confirms its edit. Model fields write into the single copy, set
     * tempString to the sent text so a later flush does not resend it, and call sendUpdate. UI
     * fields put their key into tempPropertyMap and call sendUIUpdate.
     */
    public void onTriggered(Object source){

        if (source == tvName){

            String t = tvName.getText();

            if (t != null && singleContainer != null){

                nameModified = true;

                singleContainer.getCopyData().setNameFromTree(tvName.getText());

                tempString = t;

                sendUpdate();

            }

        } else if (source == tvPartNumber){

            String t = tvPartNumber.getText();

            if (t != null && singleContainer != null){

                singleContainer.getCopyData().setPartNumber(t);

                tempString = t;
                
                sendUpdate();

            }

        } else if (source == tvManufacturer){

            String t = tvManufacturer.getText();

            if (t != null && singleContainer != null){

                singleContainer.getCopyData().setManufacturer(t);

                tempString = t;

                sendUpdate();

            }

        } else if (source == tvID){

            String t = tvID.getText();

            if (t != null && singleContainer != null){

                // An unchanged ID sends nothing. Otherwise the verify command may return a
                // replacement ID under "string", which is put into the field and used instead.
                if ( singleContainer.getData().getID().equals(t) ) return;

                Bundle b = CommandHelper.sendECCommandVerifyID(singleContainer.getDataHandler(), singleContainer.getData(), t, this);


                // A null verify result sends nothing, and the field keeps the typed text.
                if (b != null){

                    if ( b.containsKey("string")){

                        String newID = b.getString("string");

                        t = newID;

                        
                        tvID.setText(t);
                    }

                    singleContainer.getCopyData().setID(t);

                    tempString = t;

                    sendUpdate();

                }
            }


        } else if (source == tvColor){

            String t = tvColor.getText();

            if (t != null && singleContainer != null){

                singleContainer.getCopyData().setDataWithKey(t, "Color Text");

                tempString = t;

                sendUpdate();

            }

        } else if (source == tvPath){

            String t = tvPath.getText();

            if (t != null && singleContainer.getCopyData() instanceof ECFileReference){

                ECFileReference ec = (ECFileReference) singleContainer.getCopyData();

                tempString = t;

                if (t != null){

                    // The file name becomes both the name and the ID; for example, "/docs/a.pdf"
                    // gives "a.pdf".
                    File f = new File(t);

                    ec.setName(f.getName());
                    ec.setID(f.getName());
                    ec.setFileReference(new FileReference(t));

                    sendUpdate();

                }

            }

        } else if (source == tvDescriptionUI){

            String t = tvDescriptionUI.getText();

            if (t != null) {

                tempPropertyMap.put("Description", t);

                sendUIUpdate();
            }
            

        } else if (source == tvUIName){

            String t = tvUIName.getText();

            if (t != null) {

                tempPropertyMap.put("var_ui_name", t);

                sendUIUpdate();

            }

        }
    }


    /*------------------------------------------------------------------------------------*
     *                                    FOCUS LISTENER                                  *
     *------------------------------------------------------------------------------------*/

    @Override
    public void focusGained(FocusEvent e) {
        if (e.getSource() == taDescription){
            tempString = taDescription.getText();

            tempTJ = taDescription;
        } else if (e.getSource() == taHTML){
            tempString = taHTML.getText();

            tempTJ = taHTML;
        } else if (e.getSource() == taNote){
            tempString = taNote.getText();

            tempTJ = taNote;
        } else if (e.getSource() instanceof TJTextField){

            TJTextField tj = (TJTextField) e.getSource();

            tempString = tj.getText();

            tempTJ = tj;

        } else if (e.getSource() instanceof JTextComponent){

            JTextComponent tj = (JTextComponent) e.getSource();

            tempString = tj.getText();

            tempTJ = tj;
        }

        // A null text is treated as empty so that later equals checks work.
        if (tempString == null) tempString = "";

    }

    /**
     * Multi-line text areas save on focus loss. Single-line fields save through their trigger
     * listener instead. Leaving the contact count also applies it.
     */
    @Override
    public void focusLost(FocusEvent e) {
        if (e.getSource() == taDescription){
            sendDescriptionUpdate();
        }
        if (e.getSource() == taHTML){
            sendHTMLUpdate();
        } else if (e.getSource() == taNote){
            sendNoteUpdate();
        } else if (e.getSource() == tvNOC){
            manageContactEdit();
        }
    }

    /*------------------------------------------------------------------------------------*
     *                                    ACTION LISTENER                                 *
     *------------------------------------------------------------------------------------*/

    @Override
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == cbGauge) {
            // The size list is rebuilt first, so the gauge that is sent uses an index into the
            // list of the newly chosen system.
            updateGaugeComboBox();
            sendUpdateGauge();
        } else if (e.getSource() == cbGaugeItems) {
            sendUpdateGauge();
        } else if (e.getSource() == bTool) {


            ECData data = null;

            // Left null for a group selection; the result is then applied to every item.
            if (singleContainer != null) data = singleContainer.getData();

            DialogSearchLibrary dial = new DialogSearchLibrary(Director.getInstance());

            Bundle bundle = new Bundle();
            List<Object> filterList = new ArrayList<>();

            filterList.add(new DataTypeFilter(new int[]{500}));

            bundle.put("filter_list", filterList);
            bundle.put("dialog_title", "Edit Tools");
            bundle.put("ec_data", data);
            bundle.putInt("lib_search_mode", 1);

            List<LibRefEntry> newList = (List<LibRefEntry>) dial.showDialog(bundle);

            // A cancelled dialog returns null, so setToolsToDataMap fails and nothing is sent.
            if (setToolsToDataMap(newList)) sendUpdate();
        } else if (e.getSource() == bAcc) {

            ECData data = null;

            if (singleContainer != null) data = singleContainer.getData();

            DialogSearchLibrary dial = new DialogSearchLibrary(Director.getInstance());

            Bundle bundle = new Bundle();

            bundle.put("dialog_title", "Edit Additional Parts");
            bundle.put("ec_data", data);
            bundle.putInt("lib_search_mode", 3);

            List<LibRefEntry> newList = (List<LibRefEntry>) dial.showDialog(bundle);

            if (setAccessoriesToDataMap(newList)) sendUpdate();
        } else if (e.getSource() == bValid) {

            DialogFamilySettings dialog = new DialogFamilySettings(Director.getInstance());

            String f = (String) dialog.showDialog(null);

            if (f != null){

                setFamilyToDataMap(f);

                sendUpdate();

            }

        } else if (e.getSource() == bNOC) {

            // The contact settings dialog is offered only for a single connector.
            if ( singleContainer != null ){

                ECData data = singleContainer.getData();

                if (data instanceof ECDataConnector) CommandHelper.showDialogContactSettings(data, this);
            }

        } else if (e.getSource() == tvNOC) {
            manageContactEdit();
        } else if (e.getSource() == bType) {

            if ( singleContainer != null ){

                ECData data = singleContainer.getData();

                ECData tempData = singleContainer.getCopyData();

                DialogEditType dialog = new DialogEditType(Director.getInstance());

                Bundle bundle = new Bundle();
                List<Object> filterList = new ArrayList<>();

                int type = tempData.getType();

                filterList.add(new DataTypeFilter(new int[]{type}));

                filterList.add(new DataEqualsFilter(data));

                bundle.put("filter_list", filterList);
                bundle.put("dialog_title", "Component Type");
                bundle.put("ec_data", tempData);
                bundle.put("data_handler", data.getRootDataHandler());

                LibRefEntry ref = (LibRefEntry) dialog.showDialog(bundle);

                if (ref != null){

                    // A reference with component UID -1 removes the type. Any other reference
                    // types the original data with that library and component UID.
                    if (ref.getComponentUID() == -1){
                        CommandHelper.sendCommandUnTypeComponent(data, this);
                    } else {
                        CommandHelper.sendCommandTypeComponent(data, ref.getLibUID(), Long.valueOf(ref.getComponentUID()) , false, false, true, this);
                    }

                    
                }

            }

        } else if (e.getSource() == cbConnectorSubtype) {

            // Ignores changes made while updateData is filling the combo.
            if (setUpComplete) sendConnectorSubtypeUpdate();

        } else if (e.getSource() == cbContactSubtype) {

            if (setUpComplete && singleContainer != null){

                ECData tempData = singleContainer.getCopyData();

                int index = cbContactSubtype.getSelectedIndex();

                if (index != -1){

                    tempData.setDataWithKey(index, "Contact Subtype");

                    sendUpdate();

                }

            }

        } else if (e.getSource() == cbAlight) {

            if (!setUpComplete || singleContainer == null) return;
            if (!(singleContainer.getCopyData() instanceof ECDataLabel)) return;

            ECDataLabel label = (ECDataLabel) singleContainer.getCopyData();

            label.setHorizontalOrientation(cbAlight.isSelected());

            sendUpdate();

        } else if (e.getSource() == cbBOM) {

            // Applies to every selected item. The refresh detaches this listener, so only user
            // clicks get here.
            setAddToBOMToDataMap(cbBOM.isSelected());

            sendUpdate();
            
        } else if (e.getSource() == bEX) {

            if ( singleContainer != null ){

                ECData data = singleContainer.getData();

                Project project = data.getRootProject();

                ECDataHandler handler = data.getRootDataHandler();

                CommandHelper.showDialogEditExtraProperties(data, project, handler, this);
            }

        } else if (e.getSource() == bSignal) {

            ECData data = null;

            if (singleContainer != null) data = singleContainer.getCopyData();

            DialogEditType dialog = new DialogEditType(Director.getInstance());

            Bundle bundle = new Bundle();
            List<Object> filterList = new ArrayList<>();

            filterList.add(new DataTypeFilter(new int[]{502}));

            bundle.put("filter_list", filterList);
            bundle.put("dialog_title", "Component Signal");
            bundle.putInt("lib_search_mode", 4);

            if (data != null) bundle.put("ec_data", data);

            LibRefEntry ref = (LibRefEntry) dialog.showDialog(bundle);

            if (ref != null){

                // The chosen entry's data name becomes the signal of every selected item.
                if (setSignalToDataMap(ref.getDataName())) sendUpdate();

            }

        } else if (e.getSource() == bDesc) {

            String text = taDescription.getText();

            DialogImportText pane = new DialogImportText(Director.getInstance(), "Edit", "Edit description");

            pane.enableTextWrap(true);

            String result = (String) pane.showDialog(text);

            // The dialog result is stored and shown only if it changed and exactly one item is
            // selected.
            if (result != null && !taDescription.getText().equals(result) && singleContainer != null) {

                ECData tempData = singleContainer.getCopyData();

                tempData.setDescriptionValue(result);

                taDescription.setText(result);

                sendUpdate();
            }

        } else if (e.getSource() == bHTML) {

            if (singleContainer != null) {

                if (singleContainer.getData() != null) {

                    ECCompTextBox tb = new ECCompTextBox();

                    // The editor works on the stored HTML, not on the rendered preview text; a
                    // missing value is edited as an empty string.
                    String htmlText = (String) singleContainer.getData().getDataWithKey("HTML");

                    if (htmlText ==null) htmlText = "";

                    tb.setText(htmlText);


                    DialogNoteEditor editor = new DialogNoteEditor(Director.getInstance(), true);

                    tb = (ECCompTextBox) editor.showDialog(tb);

                    if (tb != null){
                        String text = tb.getText();

                        if (!taHTML.getText().equals(text) && singleContainer != null) {

                            ECData tempData = singleContainer.getCopyData();

                            tempData.setDescHTMLValue(text);

                            updateHTMLPreview(text);

                            sendUpdate();
                        }
                    }
                }

            }

        } else if (e.getSource() == bNote) {

            String text = taNote.getText();

            DialogImportText pane = new DialogImportText(Director.getInstance(), "Edit", "Edit Note");

            
            pane.enableTextWrap(true);

            String result = (String) pane.showDialog(text);

            if (result != null && !taNote.getText().equals(result) && singleContainer != null) {

                ECData tempData = singleContainer.getCopyData();

                tempData.setNoteValue(result);

                taNote.setText(result);

                sendUpdate();
            }

        } else if (e.getSource() == cbPattern) {

            StrokeEntry stroke = (StrokeEntry) cbPattern.getSelectedItem();

            if (stroke != null) {

                tempPropertyMap.put("var_stroke_type", stroke.getID());
                sendUIUpdate();
            }

        } else if (e.getSource() == bPath){

            // Only an existing regular file is accepted. Its path then goes through the same path
            // as a confirmed typed entry.
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setMultiSelectionEnabled(false);
            int returnValue = fileChooser.showOpenDialog(Director.getInstance());

            if (returnValue == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                if (!checkIfPathExist(file)) return;

                tvPath.setText(file.getAbsolutePath());
                onTriggered(tvPath);
            }

        } else if (e.getSource() == bPartType){

            ECData data = null;

            if (singleContainer != null) data = singleContainer.getCopyData();

            DialogEditType dialog = new DialogEditType(Director.getInstance());

            Bundle bundle = new Bundle();
            List<Object> filterList = new ArrayList<>();

            filterList.add(new DataTypeFilter(new int[]{150}));

            bundle.put("filter_list", filterList);
            bundle.put("dialog_title", "Select Symbol");

            // For a passive component, the data template found by its passive UID is passed to the
            // dialog as its source.
            if (singleContainer.getData() instanceof ECDataPassive ){
                ECDataPassive passive = (ECDataPassive) singleContainer.getData();

                bundle.put("source", ProjectManager.getInstance().searchForDataTemplate(passive.getPassiveUID()));

            }

            bundle.putInt("lib_search_mode", 5);

            if (data != null) bundle.put("ec_data", data);

            LibRefEntry ref = (LibRefEntry) dialog.showDialog(bundle);

            if (ref != null){

                // The chosen symbol replaces the passive's symbol through one command, and then
                // the data is reselected.
                CommandHelper.sendCommandChangePassive(singleContainer.getData(), ref.getData(), this);
                CommandHelper.sendCommandSelectComponent(project, singleContainer.getData(), this);
            }

        } else if (e.getSource() == cbLengthUnitsText){

            tempPropertyMap.put("var_unit_length_change", cbLengthUnitsText.getSelectedItem());
            sendUIUpdate();

        } else if (e.getSource() == bPage) {
            // Opens the diagram settings of the linked diagram, and sends a change command only
            // when the dialog returns settings that differ.
            if (singleContainer.getData() instanceof ECDiagramLink){

                ECDiagramLink link = (ECDiagramLink) singleContainer.getData();

                Project project = link.getRootProject();

                if (project != null) {

                    ECUIHandler children = project.getDiagramWithPath(link.getPath());

                    if (children != null) {

                        DiagramInitSettings settings = children.createDiagramSettings();

                        DialogNewDiagram dial = new DialogNewDiagram(Director.getInstance());
                        DiagramInitSettings newSettings = (DiagramInitSettings) dial.showDialog(settings);

                        if (newSettings != null && !settings.equals(newSettings)) {

                            CommandHelper.sendCCCommandChangeDiagramSettings(children, newSettings, null, this);
                            CommandHelper.sendCommandSelectComponent(project, singleContainer.getData(), this);
                        }
                    }
                }
            }

        } else if (e.getSource() == bDefault){
            
            // Builds copies of every descendant plus the root, with the root last, clears their
            // overrides, and sends them in one bulk update.
            if ( singleContainer == null ) return;

            ECData data = singleContainer.getData();

            List<ECData> childList = new ArrayList<>();

            //Get all childs of the root component
            data.getFullChildList(childList);

            //Add the root component at the end
            childList.add(data);

            List<ECData> dataList = ECDataUtils.copyList(childList);

            for (ECData d : dataList){

                //Caution, the removal of properties changes the object itself, not the original data children
                d.clearOverrides();
            }

            sendUpdate(dataList, data.getRootDataHandler());

        }  else if (e.getSource() == llLength) {

          // Enter on an empty field resets the override. Non-blank values are handled through the
          // data change listener.
          if (llLength.getText().isBlank()){
              onDataChanged(llLength);
          }

        } 
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    /**
     * A left press on a colour swatch opens the picker. A new, different colour is shown at once
     * and sent as the matching UI property.
     */
    @Override
    public void mousePressed(MouseEvent e) {

        if (e.getSource() == colorPanel){

            if (SwingUtilities.isLeftMouseButton(e)){

                ColorPicker picker = new ColorPicker(Director.getInstance());

                Color previous = colorPanel.getColor();
                Color newColor = picker.showDialog(previous);

                if (newColor != null && !previous.equals(newColor)){

                    colorPanel.setColor(newColor);

                    tempPropertyMap.put("var_color", newColor);

                    sendUIUpdate();
                }

            }

        } else if (e.getSource() == strokeColorPanel){

            if (SwingUtilities.isLeftMouseButton(e)){

                ColorPicker picker = new ColorPicker(Director.getInstance());

                Color previous = strokeColorPanel.getColor();
                Color newColor = picker.showDialog(previous);

                if (newColor != null && !previous.equals(newColor)){

                    strokeColorPanel.setColor(newColor);

                    tempPropertyMap.put("text_stroke_color", newColor);

                    sendUIUpdate();

                }

            }

        }

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    /**
     * Handles confirmed numeric input. tvNumLength is converted from the current unit to UV and
     * sent with the unit's short name. tvNumLengthChange is sent unconverted. llLength goes to
     * setLengthFromOverride.
     */
    public void onDataChanged(Object src){

        if (src == tvNumLength) {

            tempPropertyMap.put("var_num_length", (float) unit.toUV(tvNumLength.getValue()));
            tempPropertyMap.put("var_unit_length", unit.getShort());
            sendUIUpdate();

        } else if (src == tvNumLengthChange) {
            tempPropertyMap.put("var_num_length_change", tvNumLengthChange.getValue());
            sendUIUpdate();
        } else if (src == llLength) {
            setLengthFromOverride();
        }

    }

    public String getIdentifier() {
        return "ec_data";
    }
}
