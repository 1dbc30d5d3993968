/*
 * Edits a table template in a modal dialog: a list of property keys on the left decides which
 * columns a preview table on a drawing canvas shows, in which order and at what widths. pList is
 * the shared state; the property table, the row drag handler, the configuration combo box and
 * showDialog all change it, and each change ends in revalidateTableUI, which rebuilds the preview
 * columns and refits the canvas. The canvas mouse handlers run a small state machine that either
 * resizes the selected template component through the glass panel or drags a column border.
 * showDialog blocks until OK or Cancel, and only OK runs parseTable, which writes the shown keys,
 * widths and builder ID into the copied data it returns.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.ECTableDataModel;
import com.welreria.ecable.components.tables.PropertyBOMTableModule;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.PropertyKey;
import com.welreria.ecable.containers.components.ECCompTableTemplate;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.shared.components.grid.GridCalculator;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.draw.renderers.RendererGridBackground;
import com.sparescripts.draw.renderers.RendererOnScreenText;
import com.sparescripts.draw.table.DNTable;
import com.sparescripts.draw.table.TableDataModel;
import com.sparescripts.utils.StringToKey;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * The dialog is its own listener for the buttons, the combo box and the canvas draw area, so
 * actionPerformed and the mouse methods tell sources apart by comparing e.getSource() or by
 * reading curState.
 */
public class DialogTableTamplateEditor extends JDialog implements ActionListener, MouseListener, MouseMotionListener
{
    // Cursor state machine
    private static final int STATE_NORMAL = 0;
    /**
     * Entered in mousePressed when the glass panel reports a handle hit (nonzero code);
     * mouseDragged then resizes the selected component.
     */
    private static final int STATE_RESIZING_COMPONENT = 1;
    /**
     * Entered in mousePressed when the press lands on a column border; mouseDragged then moves
     * that border. mouseReleased returns both states to STATE_NORMAL.
     */
    private static final int STATE_MODIFY_TABLE_COL = 2;

    //table 1 : 1 components prefixes
    private static final String[] PREFIX_SIMPLE = {"#", "ID"};
    /**
     * Prefix arrays share names such as "#" and "ID"; switching prefixes removes the old array's
     * keys by name before adding the new ones, so shared keys are recreated with show set to true.
     */
    private static final String[] PREFIX_BOM = {"#", "Quantity", "Length", "ID", "Part Number", "Description", "Manufacturer"};
    private static final String[] PREFIX_WIRE_LIST = {"#", "ID", "Part Number", "Description", "Manufacturer", "Length", "Contact 1", "Contact 2", "Endpoint 1", "Endpoint 2"};

    // GUI
    private JComboBox<Prefix> cbPrefix = new JComboBox<>();
    private JLabel lPrefix = new JLabel("Configuration:");
    private JButton bAdd = new JButton("+");
    private JButton bRemove = new JButton("-");
    private JTable tableProperties = null;
    private JButton bCancel = new JButton("Cancel");
    private JButton bOk = new JButton("OK");
    private PropertyBOMTableModule moduleProperties = new PropertyBOMTableModule();
    private DrawCanvas canvas = null;
    private RendererGridBackground rgBackground = new RendererGridBackground();
    private ECCompManager compManager = new ECCompManager();
    private JFrame frame = null;
    /**
     * Prefix whose keys are currently in pList; null until the first combo selection, in which
     * case switchPrefix removes nothing.
     */
    private Prefix selectedPrefix = null;
    /**
     * Property keys behind the left table; only keys with show true become preview columns and, on
     * OK, template columns, in list order.
     */
    private List<PropertyKey> pList = new ArrayList<>();

    private DNTable dnTable = new DNTable();
    private TableDataModel model = new ECTableDataModel();

    /**
     * Stays null unless OK runs parseTable, so Cancel or closing the window makes showDialog
     * return null.
     */
    private ECDataTableTemplate retData = null;
    /**
     * Working copy of the data passed to showDialog; parseTable writes into it, not into the
     * caller's object.
     */
    private ECDataTableTemplate selData = null;
    private RendererOnScreenText textRenderer = new RendererOnScreenText();
    /**
     * Canvas component built from selData; revalCompTemplateSize keeps its position and size equal
     * to dnTable's bounding box.
     */
    private ECCompTableTemplate compTemplate = null;

    // glass panel (multi select group)
    private ResizeableGlassPanel rGlassPanel = new ResizeableGlassPanel(); // reused by all components
    private int curState = STATE_NORMAL;
    /**
     * Handle code returned by rGlassPanel.checkForCollition on press; always nonzero while
     * curState is STATE_RESIZING_COMPONENT.
     */
    private int resizeCompInt = 0;
    // old Canvas position used to calculate delta move
    private Point2D.Float oldCanvasPos = new Point2D.Float(0.0f, 0.0f);
    /**
     * Column whose border was hit on the last press, or -1 when the press missed every border.
     */
    private int selColIndex = -1;

    // index of selected row from table; used for row drag
    private int propertySelectIndex = -1;

    /**
     * super(frame, true) makes the dialog modal, so setVisible(true) in showDialog blocks until
     * dispose is called.
     */
    public DialogTableTamplateEditor(JFrame frame)
    {
        super(frame, true);
        this.frame = frame;
        this.setTitle("Edit Table Template");
        this.initComponents();
        this.pack();
        this.setLocationRelativeTo(getOwner());
    }

    private void initComponents()
    {
        this.setPreferredSize(new Dimension(800, 600));
        this.setMinimumSize(new Dimension(400, 400));
        this.getContentPane().setLayout(new BorderLayout());

        // table
        tableProperties = new JTable(moduleProperties);
        tableProperties.setAutoCreateRowSorter(false);
        tableProperties.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The property table module gets pList itself; later changes are pushed to the table with
        // fireTableDataChanged in revalProperties.
        moduleProperties.setData(pList);

        // graphic initialization
        canvas = new DrawCanvas(Director.getInstance(), new Dimension(1000, 1000));
        dnTable.setModel(model);

        // initialize grid background on component canvas
        rgBackground.setGridSize(50.0);
        rgBackground.enableActiveArea(false);
        canvas.getDrawArea().setBackgroundRenderer(rgBackground);

        // prefixes
        cbPrefix.addItem(new Prefix(PREFIX_SIMPLE, "Component List", ""));
        cbPrefix.addItem(new Prefix(PREFIX_BOM, "BOM", "bom_table_builder"));
        cbPrefix.addItem(new Prefix(PREFIX_WIRE_LIST, "Wire List", "wire_list_table_builder"));

        // panels
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        JPanel canvasPanel = new JPanel();
        canvasPanel.setLayout(new BorderLayout());
        // selector panel
        JPanel prefixPanel = new JPanel();
        prefixPanel.setLayout(new GridBagLayout());
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(3, 0, 3, 3);
            prefixPanel.add(lPrefix, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1.0f;
            gridBagConstraints.insets = new Insets(3, 3, 3, 3);
            prefixPanel.add(cbPrefix, gridBagConstraints);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(3, 3, 3, 0);
            prefixPanel.add(bAdd, gridBagConstraints);
        }

        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
        centerPanel.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(bOk);
        buttonPanel.add(bCancel);

        // table scroll pane
        JScrollPane tableScroll = new JScrollPane(tableProperties);
        tableScroll.setMinimumSize(new Dimension(150, 50));

        // canvas panel
        canvasPanel.add(canvas, BorderLayout.CENTER);
        // left panel
        leftPanel.add(tableScroll, BorderLayout.CENTER);
        leftPanel.add(prefixPanel, BorderLayout.NORTH);

        // canvas split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, canvasPanel);
        splitPane.setDividerLocation(250);

        // visual properties set
        centerPanel.add(splitPane, BorderLayout.CENTER);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        bOk.addActionListener(this);
        bCancel.addActionListener(this);
        bAdd.addActionListener(this);
        bRemove.addActionListener(this);
        // The listener is registered before setSelectedIndex(0) so that this selection reaches
        // actionPerformed and switchPrefix seeds pList with the Component List keys.
        cbPrefix.addActionListener(this);
        cbPrefix.setSelectedIndex(0);

        // canvas initialization
        canvas.setMaxZoomLevel(10);
        canvas.setMinZoomLevel(0.001f);
        canvas.setMode(1);
        canvas.enableZoomOnMouseWheelPressed(true);
        canvas.getDrawArea().addMouseListener(this);
        canvas.getDrawArea().addMouseMotionListener(this);

        canvas.addChild(dnTable, 10);
        canvas.addOverlay(rGlassPanel, 100000);
        // Hidden until a canvas selection exists; updateGlass toggles it.
        rGlassPanel.setDrawable(false);

        // property module
        moduleProperties.setPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent event)
            {
                revalidateTableUI();
            }
        });

        // table property mouse handler
        this.tableProperties.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
            }
            @Override
            public void mousePressed(MouseEvent e)
            {
                // drag and drop
                if (SwingUtilities.isLeftMouseButton(e))
                {
                    // rowAtPoint returns -1 when the press is below the last row, which keeps
                    // mouseDragged from reordering anything.
                    propertySelectIndex = tableProperties.rowAtPoint(e.getPoint());
                }
            }
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // drag and drop
                propertySelectIndex = -1;
            }
            @Override
            public void mouseEntered(MouseEvent e)
            {
            }
            @Override
            public void mouseExited(MouseEvent e)
            {
            }
        });
        this.tableProperties.addMouseMotionListener(new MouseMotionListener()
        {
            @Override
            public void mouseDragged(MouseEvent e)
            {
                // drag and drop
                if (SwingUtilities.isLeftMouseButton(e) && propertySelectIndex != -1)
                {
                    // Each time the cursor enters another row the held key is moved there and
                    // propertySelectIndex follows it, so dragging from row 2 to row 4 moves the
                    // key step by step and it stays under the cursor.
                    int newSelectIndex = tableProperties.rowAtPoint(e.getPoint());
                    if (newSelectIndex != -1 && newSelectIndex != propertySelectIndex)
                    {
                        moveProperty(propertySelectIndex, newSelectIndex);
                        propertySelectIndex = newSelectIndex;
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
            }
        });
    }

    /**
     * Moves one key to a new position, clamping the target. Example: five keys, from 1 to 7; after
     * the remove four remain, so the target clamps to 4 and the key is appended. A from outside
     * the list does nothing.
     */
    private void moveProperty(int from, int to)
    {
        if (pList.size() > from && from >= 0)
        {
            PropertyKey key = pList.remove(from);
            int targ = to;
            if (targ >= pList.size())
            {
                targ = pList.size();
            }
            else if (targ < 0)
            {
                targ = 0;
            }

            pList.add(targ, key);

            // re-index
            reindexKeys();

            // update module list
            revalProperties();

            // update UI
            revalidateTableUI();
        }
    }
    

    /**
     * Loads a copy of data into the editor and blocks until the dialog closes; returns the edited
     * copy after OK, otherwise null. With null data the editor opens with only the default prefix
     * keys and no template component.
     */
    public ECDataTableTemplate showDialog(ECDataTableTemplate data)
    {
        if (data != null)
        {
            this.selData = data.getCopy();

            // add component
            compTemplate = new ECCompTableTemplate(this.selData);
            compManager.addComponent(compTemplate);
            // Default widths of 75 for two columns, replaced below by the saved widths when data
            // has any.
            dnTable.getTableModel().setColumnSize(new double[] { 75, 75 });
            this.canvas.addChild(compTemplate.getDrawNote(), 9);

            List<String> compList = selData.getColumnList();
            if (compList.size() != 0)
            {
                // Widths and builder ID are read from data, the caller's object, which getCopy was
                // taken from.
                double[] colWidth = data.getColSizes();
                if (colWidth != null && colWidth.length > 0)
                {
                    dnTable.getTableModel().setColumnSize(colWidth);
                }

                // column builder
                Prefix prefixMatch = matchToPrefix(data.getBuilderID());
                if (prefixMatch != null)
                {
                    // setSelectedItem fires actionPerformed, so switchPrefix swaps the key set
                    // before updateIndexes applies the saved column order.
                    this.cbPrefix.setSelectedItem(prefixMatch);
                }

                updateIndexes(compList);

                // set UI model
                revalidateTableUI();
            }
        }

        // draw canvas
        fitTableToScreen();

        this.setVisible(true);
        return retData;
    }

    /**
     * Marks keys named in compList as shown and orders them by their position in compList; others
     * are hidden and pushed back with Integer.MAX_VALUE. Example: compList ["ID","#"] gives "ID"
     * index 0, "#" index 1. Names absent from pList are ignored, so saved columns that the chosen
     * prefix lacks are dropped.
     */
    private void updateIndexes(List<String> compList)
    {
        if (compList != null)
        {
            // set all data
            for (PropertyKey item : pList)
            {
                item.index = Integer.MAX_VALUE;
                item.show = false;
            }

            // update selected items
            for (int index = 0; index < compList.size(); index++)
            {
                for (PropertyKey item : pList)
                {
                    // break stops at the first key with that name; if compList repeats a name, the
                    // later position wins.
                    if (Objects.equals(item.property, compList.get(index)))
                    {
                        // catch index
                        item.index = index;
                        item.show = true;
                        break;
                    }
                }
            }

            // sort items
            Collections.sort(pList);
            reindexKeys();
        }
    }


    /**
     * Returns the combo entry whose builder ID equals builderID; a null or unmatched ID yields the
     * first entry, so the result is never null while the combo has items.
     */
    private Prefix matchToPrefix(String builderID)
    {
        if (builderID == null)
        {
            // return only container ( component list )
            return this.cbPrefix.getItemAt(0);
        }

        // check all table model ids
        for (int index = 0; index < this.cbPrefix.getItemCount(); index++)
        {
            String tmpID = this.cbPrefix.getItemAt(index).getBuilderID();
            if (tmpID != null && tmpID.equals(builderID))
            {
                return this.cbPrefix.getItemAt(index);
            }
        }

        // fallback return default component list
        return this.cbPrefix.getItemAt(0);
    }

    /**
     * Linear search by property name; returns the first match, or null for a null name or no
     * match.
     */
    private PropertyKey getPropertyKey(String property)
    {
        if (property == null)
        {
            return null;
        }

        for (PropertyKey item : pList)
        {
            if (property.equals(item.property))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Collects the keys for each name first and then calls removeAll once; names with no key are
     * skipped.
     */
    private void removeProperties(String[] property)
    {
        if (property == null)
        {
            return;
        }

        // find components to remove
        List<PropertyKey> toRemove = new ArrayList<>();
        for (String item : property)
        {
            PropertyKey prop = getPropertyKey(item);
            if (prop != null)
            {
                toRemove.add(prop);
            }
        }

        // remove matching components
        pList.removeAll(toRemove);
    }

    /**
     * Adds a shown key for each name not yet in pList; existing names are left untouched. New keys
     * are numbered after the current list, e.g. with three keys, two new ones get indexes 3 and 4.
     */
    public void addProperties(String[] property)
    {
        if (property == null)
        {
            return;
        }

        // find properties to add
        List<PropertyKey> toAdd = new ArrayList<>();
        int tmpIndex = 0;
        for (String item : property)
        {
            PropertyKey prop = getPropertyKey(item);
            if (prop == null)
            {
                prop = new PropertyKey(item, true);
                prop.index = pList.size() + tmpIndex;
                // catch
                tmpIndex++;
                toAdd.add(prop);
            }
        }

        // add new properties
        pList.addAll(toAdd);
    }

    /**
     * Removes the old prefix's keys before adding the new ones, then refreshes the list and the
     * preview; a null prefix changes nothing.
     */
    private void switchPrefix(Prefix prefix)
    {
        if (prefix == null)
        {
            return; 
        }

        // remove current array
        if (selectedPrefix != null)
        {
            removeProperties(selectedPrefix.getPrefixArray());
        }
        // add new properties
        addProperties(prefix.getPrefixArray());

        selectedPrefix = prefix;

        // revalidate panel
        revalProperties();
        revalidateTableUI();
    }

    /**
     * Sorting by PropertyKey's natural order comes before the table refresh so the table shows the
     * sorted list.
     */
    private void revalProperties()
    {
        Collections.sort(pList);
        moduleProperties.fireTableDataChanged();
    }

    /**
     * Rebuilds the preview from the shown keys: a 3-row array with names only in row 0, rows of
     * height 15, and widths kept by position. Example: old widths {120, 80} with three shown keys
     * give {120, 80, 75}; with one shown key, {120}. Widths follow the slot, not the property, so
     * reordering keeps slot widths.
     */
    private void revalidateTableUI()
    {
        // update table array
        int index = 0;
        for (PropertyKey item : pList)
        {
            if (item.show)
            {
                index++;
            }
        }

        String[][] arrTable = new String[3][index];

        // add new data
        int tmpIndex = 0;
        for (PropertyKey item : pList)
        {
            if (item.show)
            {
                // property value
                arrTable[0][tmpIndex] = item.property;
                tmpIndex++;
            }
        }
        // column size
        double[] colSize = dnTable.getTableModel().getColumnSize();
        double[] newColSize = new double[tmpIndex];
        double[] rowSize = new double[3];
        for (int i = 0; i < newColSize.length; i++)
        {
            // update column size
            newColSize[i] = 75.0f;
        }
        for (int i = 0; i < rowSize.length; i++)
        {
            rowSize[i] = 15.0f;
        }
        // update column size
        if (colSize != null)
        {
            for (int i = 0; i < colSize.length; i++)
            {
                if (newColSize.length > i)
                {
                    newColSize[i] = colSize[i];
                }
            }
        }

        // update table
        this.model.setColumnSize(newColSize);
        this.model.setRowSize(rowSize);
        this.model.recalculateTableWithArray(arrTable);
        dnTable.revalTable();

        // fit to screen
        fitTableToScreen();
    }


    private void revalCompTemplateSize()
    {
        if (this.compTemplate != null)
        {
            this.compTemplate.setPosition(dnTable.getPosition().x, dnTable.getPosition().y);
            this.compTemplate.setSize(dnTable.getBoundingBox().width, dnTable.getBoundingBox().height);
        }
    }

    /**
     * Puts the table at the origin and shows it with a margin of 10% of its width on every side.
     * Example: width 300 gives border 30 and a visible rect from (-30, -30) sized 360 by height
     * plus 60. It also drops the selection and hides the glass panel.
     */
    private void fitTableToScreen()
    {
        Rectangle newRect = new Rectangle();
        float border = dnTable.getBoundingBox().width * 0.1f;
        dnTable.setPosition(0.0f, 0.0f);
        revalCompTemplateSize();
        newRect.setRect(-border, -border, dnTable.getBoundingBox().width + border * 2.0f, dnTable.getBoundingBox().height + border * 2.0f);
        this.canvas.setVisibleRect(newRect);
        compManager.clearSelection();
        updateGlass(null);
        this.canvas.redraw();
    }

    /**
     * Copies the preview's column widths, the names of shown keys in pList order and the selected
     * prefix's builder ID into selData, then publishes it as retData.
     */
    private void parseTable()
    {
        // get column size
        this.selData.setColSizes(this.dnTable.getTableModel().getColumnSize());

        // get columns
        List<String> compList = new ArrayList<>();
        for (PropertyKey item : this.pList)
        {
            if (item.show)
            {
                // add property
                compList.add(item.property);
            }
        }
        this.selData.setColumnList(compList);

        Prefix tmpPrefix = (Prefix)cbPrefix.getSelectedItem();
        if (tmpPrefix != null)
        {
            this.selData.setBuilderID(tmpPrefix.getBuilderID());
        }

        // return data
        retData = selData;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == bOk)
        {
            // parse table and return data
            parseTable();

            // accept and close
            this.dispose();
        }
        else if (e.getSource() == bCancel)
        {
            // reject and close
            this.dispose();
            
        }
        else if (e.getSource() == bAdd)
        {
            // add selected property
            String result = JOptionPane.showInputDialog(this.frame, "", "Add Property", JOptionPane.PLAIN_MESSAGE); 
            if (result != null && !result.isBlank())
            {
                // The typed text is turned into a key with StringToKey; a name that already exists
                // is ignored by addProperties.
                String newKey = StringToKey.getKey(result); // convert to key
                addProperties(new String[] {newKey});
                revalProperties();
                revalidateTableUI();
            }
        }
        else if (e.getSource() == bRemove)
        {

        }
        else if (e.getSource() == cbPrefix)
        {
            switchPrefix((Prefix)cbPrefix.getSelectedItem());
        }
    }

    /**
     * Shows the glass panel around the first selected component, or hides it for null or empty
     * selection. The box is given by its center: position plus UI offset plus half the size, e.g.
     * position (10, 20), zero offset, size 100 by 40 gives center (60, 40).
     */
    public void updateGlass(List<ECDataUI> selection)
    {
        ECDataUI data = null;
        if (selection != null && selection.size() > 0)
        {
            data = selection.get(0);
        }

        if (data != null)
        {
            rGlassPanel.setType(data.getResizeableType());
            rGlassPanel.setMinimumSize(data.getMinSize());

            this.rGlassPanel.setBBox(data.getPosition().x + data.getUIOffsetX() + data.getSize().width / 2.0f, data.getPosition().y + data.getUIOffsetY() + data.getSize().height / 2.0f, data.getSize().width, data.getSize().height, data.getRotation(), this.canvas.getZoomLevel());
            this.rGlassPanel.setDrawable(true);
        }
        else
        {
            this.rGlassPanel.setDrawable(false);
        }
    }



    /**
     * Combo entry pairing a column name array with a display name and a builder ID; a null array
     * becomes empty and a null builder ID stays "", so getBuilderID never returns null.
     */
    private class Prefix
    {
        private String[] arr = null;
        private String name = "";
        private String builderID = "";

        public Prefix(String[] arr, String name, String builderID)
        {
            this.arr = arr;
            if (this.arr == null)
            {
                this.arr = new String[0];
            }
            this.name  = name;
            if (builderID != null)
            {
                this.builderID = builderID;
            }
        }

        public String[] getPrefixArray()
        {
            return arr;
        }

        public String getBuilderID()
        {
            return this.builderID;
        }

        @Override
        public String toString()
        {
            return this.name;
        }
    }

    // set all properties indexes
    private void reindexKeys()
    {
        int index = 0;
        for (PropertyKey prop : pList)
        {
            prop.index = index;
            index++;
        }
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // get the scaled values from position
        float x = canvas.convertToScaledCordsX(e.getX());
        float y = canvas.convertToScaledCordsY(e.getY());

        if(SwingUtilities.isLeftMouseButton(e))
        {
            // Column borders are tested with x relative to the table's left edge and take priority
            // over selection and resize.
            this.selColIndex = dnTable.checkForColumnBorderCollision((x - dnTable.getPosition().x));
            if (selColIndex == -1)
            {
                if(compManager.getSelection().isEmpty())
                {
                    // no selected item , just select new ones and exit method
                    compManager.performSelection(x, y, 1.0f, 1.0f, true, false, false);
                }
                // check only if single object is selected -> otherwise resize is disabled
                else
                {
                    // Zero means the press missed every resize handle, so it is treated as a new
                    // selection instead.
                    int res = rGlassPanel.checkForCollition(x, y);
                    if(res == 0) 
                    {
                        // new selection
                        compManager.performSelection(x, y, 1.0f, 1.0f, true, false, false);
                    }
                    else
                    {
                        // resize occure
                        this.resizeCompInt = res;
                        curState = STATE_RESIZING_COMPONENT;
                    }
                }

                // update the reside glass panel
                updateGlass(compManager.getSelection());
            }
            else
            {
                curState = STATE_MODIFY_TABLE_COL;
            }

            canvas.redraw();
        }

        // catch old pos for move calculation
        oldCanvasPos.setLocation(x, y);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        // Any button release ends a resize or column drag.
        curState = STATE_NORMAL;
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
    
        // get the scaled values from position
        float x = canvas.convertToScaledCordsX(e.getX());
        float y = canvas.convertToScaledCordsY(e.getY());
        
        if (curState == STATE_RESIZING_COMPONENT)
        {
            ECDataUI selection = compManager.getSingleComponentSelected();
            if(selection != null)
            {
                // keep aspect ratio if control/meta is pressed or a corner is dragged
                int aspectRatio = 0;
                // Corners and Ctrl or Meta keep the aspect ratio; that mode uses the mouse delta
                // since the last event as well as the offset from the handle.
                if(e.isControlDown() || e.isMetaDown() || rGlassPanel.isCorner(this.resizeCompInt)) 
                {
                    aspectRatio = 1;
                }

                FPoint pScreen = rGlassPanel.getPositionOfPoint(this.resizeCompInt);
                if(pScreen != null)
                {
                    GridCalculator grid = compManager.getGridCalculator();
                    // dx and dy are the distance from the grabbed handle to the cursor, snapped to
                    // the grid when the selection moves on the grid.
                    float dx = x - pScreen.x;
                    float dy = y - pScreen.y;
                    float dxm = 0.0f;
                    float dym = 0.0f;

                    // check if component is movable on grid
                    boolean gridCollision = compManager.isMovingOnGrid(compManager.getSelection());

                    if(gridCollision)
                    {
                        // adjust movement to grid
                        dx = grid.transformX(dx);
                        dy = grid.transformY(dy);
                    }
                    else if(aspectRatio == 1)
                    {
                        // calculate movement based on old mouse pos, adjust the vertical movement
                        dxm = x -(float)oldCanvasPos.getX();
                        dym = y -(float)oldCanvasPos.getY();
                    }

                    // check if there is still somethis why the recalc is required
                    if(dx != 0.0f || dy != 0.0f)
                    {
                        if(aspectRatio == 1 && !gridCollision)
                        {
                            float ratio = 1.0f;
                            // Width over height of the current size, e.g. 200 by 50 gives 4.
                            ratio = selection.getSize().width / selection.getSize().height;
                            rGlassPanel.performResizeAspectRatio(dx, dy, this.resizeCompInt, dxm, dym, ratio, canvas.getZoomLevel());
                        }
                        else
                        {
                            rGlassPanel.performResize(dx, dy, this.resizeCompInt, canvas.getZoomLevel());
                        }

                        if(rGlassPanel.isResizeEnable())
                        {
                            // Transfer new glass size to the object
                            compManager.resizeComponent(selection, (rGlassPanel.getRectPosition().x - rGlassPanel.getBoundingBox().getWidth() / 2.0f - selection.getUIOffsetX()), (rGlassPanel.getRectPosition().y - rGlassPanel.getBoundingBox().getHeight() / 2.0f - selection.getUIOffsetY()), rGlassPanel.getBoundingBox().getWidth(), rGlassPanel.getBoundingBox().getHeight());
                            this.dnTable.setPosition(selection.getPosition().x, selection.getPosition().y);
                            this.dnTable.setBoundingBox(selection.getSize().width, selection.getSize().height);
                        }

                        // SHIELD TWIST ALIGNMENT TO CONDUCTOR
                        if(selection.getType() == ECDataTypes.SHIELD || selection.getType() == ECDataTypes.TWIST)
                        {
                            compManager.performConductorRayCollisionShieldTwist(selection);
                        }

                        canvas.redraw();
                    }
                }
            }
            canvas.redraw();
        }
        else if (curState == STATE_MODIFY_TABLE_COL)
        {
            // get the delta resize
            float dx = x - (float)oldCanvasPos.getX();

            this.dnTable.moveColumn(this.selColIndex, dx);
            this.canvas.redraw();
        }


        // catch old pos for move calculation
        oldCanvasPos.setLocation(x, y);

    }

    /**
     * Only sets the cursor: a glass handle cursor while the glass panel is visible, the horizontal
     * resize cursor over a column border, otherwise the default one.
     */
    @Override
    public void mouseMoved(MouseEvent e)
    {
        // show resize action
        float x = canvas.convertToScaledCordsX(e.getX());
        float y = canvas.convertToScaledCordsY(e.getY());
        boolean result = false;

        if(rGlassPanel.isDrawable())
        {
            int res = rGlassPanel.checkForCollition(canvas.convertToScaledCordsX(e.getX()), canvas.convertToScaledCordsY(e.getY()));
            if(res == 0)
            {
                // check for collision with col edit
                int colIndex = dnTable.checkForColumnBorderCollision((x - dnTable.getPosition().x));
                if (colIndex != -1)
                {                
                    // HORIZONTAL RESIZE
                    res = 5;
                    result = true;
                }
            }
            setCursor(rGlassPanel.getCursor(res));
            result = true;
        }
        else
        {
            int colIndex = dnTable.checkForColumnBorderCollision((x - dnTable.getPosition().x));
            if (colIndex != -1)
            {                
                // HORIZONTAL RESIZE
                setCursor(rGlassPanel.getCursor(5));
                result = true;
            }                
            if(result == false) 
            {
                setCursor(Cursor.getDefaultCursor());
            }

            // catch old pos for move calculation
            oldCanvasPos.setLocation(x, y);
        }
    }

}
