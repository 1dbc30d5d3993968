/*
 * Lets the user set one line colour and one stroke pattern for a list of rectilinear conductors.
 * updateData stores copies of the given components and shows the first one's colour and pattern.
 * Pressing the colour swatch opens a colour picker. parseData writes the chosen pattern ID and
 * colour into every stored copy and returns them. updateData must therefore run before parseData,
 * and the two share copyList and selectedColor.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.colorpicker.ColorPicker;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.swing.components.renderers.LineRenderer;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class DialogConductorSettings
extends
FlexDialogOkCancel<List<ECCompRectilinear>, List<ECCompRectilinear>>
implements MouseListener {

    //--------------------------------------------------------------
    // MUST OVERRIDE
    //--------------------------------------------------------------
    
    public boolean performDataValidation() {
        
        
        // Always accepts, because no field here can hold invalid input.
        return true;
    }
    
    // updates dialog with data from controller
    @Override
    public void updateData(List<ECCompRectilinear> modifiedArray) {
        
        // Clearing first keeps copies from an earlier call from staying in the list and being
        // returned again.
        copyList.clear();
        
        if (modifiedArray != null && modifiedArray.size() > 0) {
            
            // The list stores the results of getCopy, not the passed objects, so parseData writes
            // only into those.
            for (ECCompRectilinear ecCompD : modifiedArray) {
                copyList.add((ECCompRectilinear)ecCompD.getCopy());
            }
            
            // Only the first component sets what the dialog shows. For example, with a red and a
            // blue conductor the dialog shows red, and OK applies red to both.
            selectedColor = modifiedArray.get(0).getLineColor();
            
            StrokeEntry sEntry = SSResources.getStrokeWithID(
                    ((ECCompRectilinear) modifiedArray.get(0)).getPatternID());
            // If no stroke matches the pattern ID, the combo box keeps whatever it showed before.
            if (sEntry != null)
                cbPattern.setSelectedItem(sEntry);
        }
        // This also runs for a null or empty list, so the swatch then shows the previous colour,
        // or black on first use.
        colorPanel.setBackground(selectedColor);
    }

    // gets data from dialog to pass to controller
    @Override
    public List<ECCompRectilinear> parseData() {
        
        // One map serves as the bundle for every copy: one key holds the selected stroke's ID and
        // the other the chosen colour.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        // The cast relies on the combo box holding only the StrokeEntry items added in
        // initComponents.
        map.put("var_stroke_type", 
                ((StrokeEntry)cbPattern.getSelectedItem()).getID());
        
        map.put("text_stroke_color", selectedColor);

        // Every copy gets the same values. If updateData received an empty list, an empty list is
        // returned.
        for (ECCompRectilinear comp : copyList)
            comp.setDataFromBundle(map);
        
        // all modified conductors (copies)
        return copyList; 
    }

    
    //--------------------------------------------------------------
    // LOCAL
    //--------------------------------------------------------------
    private JLabel lColor = new JLabel("Color:");
    private JLabel lPattern = new JLabel("Dashes:");
    private JPanel colorPanel = new JPanel();
    private JComboBox<StrokeEntry> cbPattern = new JComboBox<StrokeEntry>();
    private ResizeableLabel lDesc = new ResizeableLabel(
            "Select Color and line pattern, for the selected conductor.");

    /**
     * Keeps its value between calls, because updateData overwrites it only when the list is
     * non-empty.
     */
    private Color selectedColor = Color.BLACK;
    
    private List<ECCompRectilinear> copyList = new ArrayList<>();
    /**
     * Owner frame, also used as the parent of the colour picker opened in mousePressed.
     */
    private JFrame frame = null;
        
    // Constructor
    public DialogConductorSettings(JFrame frame) {
        super(frame, true);
        this.frame = frame;
        setTitle("Conductor Settings");
        initComponents();
        pack();
        // pack runs before setLocationRelativeTo so the dialog has a size when it is positioned
        // against its owner.
        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    
    private void initComponents() {
        // The constructor's pack call reads this 260 by 200 preferred size.
        setPreferredSize(new Dimension(260, 200));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weighty = 1;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The description spans both grid columns, above the label and editor rows.
        gbc.gridwidth = 2;
        gbc.gridy = 0;
        gbc.gridx = 0;
        mainPanel.add(lDesc, gbc);
        
        
        GridBagConstraints l1Con = new GridBagConstraints();
        l1Con.insets = new Insets(3, 13, 3, 3);
        l1Con.anchor = GridBagConstraints.WEST;
        l1Con.gridy = 1;
        l1Con.gridx = 0;
        mainPanel.add(lColor, l1Con);

        GridBagConstraints l2Con = new GridBagConstraints();
        l2Con.insets = new Insets(3, 13, 13, 3);
        l2Con.anchor = GridBagConstraints.WEST;
        l2Con.gridy = 2;
        l2Con.gridx = 0;
        mainPanel.add(lPattern, l2Con);

        GridBagConstraints cp1Con = new GridBagConstraints();
        cp1Con.fill = GridBagConstraints.BOTH;
        cp1Con.insets = new Insets(3, 3, 3, 13);
        cp1Con.gridy = 1;
        cp1Con.gridx = 1;
        // The black border keeps the swatch visible even when the chosen colour matches the
        // background.
        colorPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
        mainPanel.add(colorPanel, cp1Con);

        GridBagConstraints cp2Con = new GridBagConstraints();
        cp2Con.fill = GridBagConstraints.BOTH;
        // Only the pattern column has horizontal weight, so extra width goes to the combo box.
        cp2Con.weightx = 1;
        cp2Con.insets = new Insets(3, 3, 13, 13);
        cp2Con.gridy = 2;
        cp2Con.gridx = 1;
        mainPanel.add(cbPattern, cp2Con);
        
        setMainPanel(mainPanel);
        
        // The three strokes appear in this order, and the first one added is the default
        // selection.
        cbPattern.addItem(SSResources.STROKE_LINE);
        cbPattern.addItem(SSResources.STROKE_DOTS);
        cbPattern.addItem(SSResources.STROKE_DASHES);
        cbPattern.setRenderer(new LineRenderer());
        
        // The swatch has no button, so this listener handles clicks on it through mousePressed.
        colorPanel.addMouseListener(this);
    }
    
    
    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {
        // Only the left button opens the picker, which starts at the current colour. A null result
        // leaves the colour and swatch unchanged.
        if (SwingUtilities.isLeftMouseButton(e)) {
            Color color = new ColorPicker(frame).showDialog(selectedColor);
            if (color != null) {
                selectedColor = color;
                colorPanel.setBackground(selectedColor);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

}
