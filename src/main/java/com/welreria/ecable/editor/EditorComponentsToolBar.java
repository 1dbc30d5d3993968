/*
 * Builds the shape editor's drawing toolbar and turns button clicks into editor commands. The
 * polygon, line and arc toggles, the shape drop-down, and the image, attach point and property
 * buttons all share one button group, so only one tool shows as selected. A selected tool sends a
 * draw-shape command with its shape id, and deselecting it sends null. The image button goes
 * through a file dialog to an import command, and the last two buttons drop a new component.
 * update(Bundle) either clears the selection or rebuilds the toolbar layout for the template being
 * edited.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.graphical.ECCompGraphicalContactorAttachPoint;
import com.welreria.ecable.containers.graphical.ECCompProperty;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.SharedPreferences;
import com.sparescripts.swing.components.NSButtonGroup;
import com.sparescripts.swing.components.SSDropDownSingleButton;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.utils.Bundle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class EditorComponentsToolBar extends JToolBar implements ActionListener {
    private JToggleButton bPolygon = new JToggleButton();
    private JToggleButton bLines = new JToggleButton();
    private JToggleButton bArcs = new JToggleButton();
    private JToggleButton bArcsElliptical = new JToggleButton();
    private JButton bImages = new JButton();
    private JToggleButton bConductorAttachPoint = new JToggleButton();
    private JToggleButton bPropertyText = new JToggleButton();
    /**
     * Drop-down of ShapeButtons; a pick from it reaches the trigger listener set up in
     * initComponents, not actionPerformed.
     */
    private SSDropDownSingleButton bShapes = new SSDropDownSingleButton();
    /**
     * Holds all eight buttons so selecting one tool deselects the rest; update(null) clears it.
     */
    private NSButtonGroup bg = new NSButtonGroup();

    public EditorComponentsToolBar() {
        super();
        setFloatable(false);
        initComponents();
    }

    private void initComponents() {
        this.bPolygon.setToolTipText("Draw polygon");
        this.bShapes.setToolTipText("Draw shape");
        this.bLines.setToolTipText("Draw line");
        this.bArcs.setToolTipText("Draw arc");
        this.bArcsElliptical.setToolTipText("Draw elliptical arc");
        this.bImages.setToolTipText("Add image");
        this.bPropertyText.setToolTipText("Add property Text");
        this.bConductorAttachPoint.setToolTipText("Add conductor attach point");

        this.bLines.setIcon(ECResources.getInstance().icon_line);
        this.bArcs.setIcon(ECResources.getInstance().icon_arc);
        this.bPolygon.setIcon(ECResources.getInstance().icon_polygon);
        this.bArcsElliptical.setIcon(ECResources.getInstance().icon_elliptical_arc);
        this.bImages.setIcon(ECResources.getInstance().getFlatSvgIcon("image.svg", 18, 18));
        this.bConductorAttachPoint.setIcon(ECResources.getInstance().TREE_CONDUCTOR_ATTACH_POINT);
        this.bPropertyText.setIcon(ECResources.getInstance().getFlatSvgIcon("graphical_property.svg", 18, 18));

        // The drop-down gets a map with a single "Shapes" entry holding the six shape buttons.
        this.bShapes.setButtons(getShapeButton());

        this.bPropertyText.setMinimumSize(new Dimension(24, 24));

        this.bg.add(this.bArcs);
        this.bg.add(this.bArcsElliptical);
        this.bg.add(this.bPolygon);
        this.bg.add(this.bShapes);
        this.bg.add(this.bLines);
        this.bg.add(this.bImages);
        this.bg.add(this.bConductorAttachPoint);
        this.bg.add(this.bPropertyText);

        // Lays out the full button set before any listener is attached, so the first layout sends
        // no commands.
        decorateForTemplate(null);
        this.bPolygon.addActionListener(this);
        this.bLines.addActionListener(this);
        this.bArcs.addActionListener(this);
        this.bArcsElliptical.addActionListener(this);
        this.bImages.addActionListener(this);
        this.bConductorAttachPoint.addActionListener(this);
        this.bPropertyText.addActionListener(this);
        // Chosen shapes report through this listener; a ShapeButton sends its id, such as
        // "hexagon", and any other value sends null. Inside it, this is the anonymous listener, so
        // the listener is passed as the command source.
        this.bShapes.setTriggerListener(new TriggerListener() {
            @Override
            public void onTriggered(Object value) {
                if (value instanceof ShapeButton) {
                    ShapeButton button = (ShapeButton) value;
                    CommandHelper.sendAMCommandDrawShape(button.getId(), this);
                } else {
                    CommandHelper.sendAMCommandDrawShape(null, this);
                }
            }
        });
    }

    /**
     * Returns a LinkedHashMap so the menu keeps insertion order: rectangle, oval, triangle,
     * pentagon, hexagon, octagon. These ids match the cases in
     * EditorHelper.buildShapeGlassComponent. Each call creates new buttons.
     */
    public Map<String, List<AbstractButton>> getShapeButton() {
        LinkedHashMap map = new LinkedHashMap();

        List list = new ArrayList();

        ShapeButton rectangle = new ShapeButton(ECResources.getInstance().icon_shape_rectangle, "rectangle");
        ShapeButton oval = new ShapeButton(ECResources.getInstance().icon_shape_oval, "oval");
        ShapeButton triangle = new ShapeButton(ECResources.getInstance().icon_shape_triangle, "triangle");
        ShapeButton pentagon = new ShapeButton(ECResources.getInstance().icon_shape_pentagon, "pentagon");
        ShapeButton hexagon = new ShapeButton(ECResources.getInstance().icon_shape_hexagon, "hexagon");
        ShapeButton octagon = new ShapeButton(ECResources.getInstance().icon_shape_octagon, "octagon");

        list.add(rectangle);
        list.add(oval);
        list.add(triangle);
        list.add(pentagon);
        list.add(hexagon);
        list.add(octagon);

        map.put("Shapes", list);
        return map;
    }

    /**
     * A null template and every type other than 151 get the full passive layout.
     */
    private void decorateForTemplate(ECDataEditorTemplate template) {
        if (template == null) {
            decoratePassive();
        } else {
            // title block templates get no conductor attach point button
            if (template.getType() == ECDataTypes.GRAPHICAL_TITLE_BLOCK_TEMPLATE) decorateTitleBlock();
            else decoratePassive();
        }
    }

    /**
     * Full layout. removeAll comes first so repeated calls don't stack duplicate buttons.
     * revalidate and repaint are needed for the toolbar to show its changed children.
     */
    private void decoratePassive() {
        removeAll();
        add(this.bPolygon);
        add(this.bShapes);
        add(this.bLines);
        add(this.bArcs);
        add(this.bArcsElliptical);
        addSeparator();
        add(this.bImages);
        add(this.bConductorAttachPoint);
        add(this.bPropertyText);
        addSeparator();
        revalidate();
        repaint();
    }

    /**
     * Same order as decoratePassive without the attach point button. The button stays in the
     * button group but is no longer on the toolbar.
     */
    private void decorateTitleBlock() {
        removeAll();
        add(this.bPolygon);
        add(this.bShapes);
        add(this.bLines);
        add(this.bArcs);
        add(this.bArcsElliptical);
        addSeparator();
        add(this.bImages);
        add(this.bPropertyText);
        addSeparator();
        revalidate();
        repaint();
    }

    /**
     * A null bundle only clears the selection. A bundle whose "source" is not a template, or is
     * missing, leaves the toolbar as it is.
     */
    public void update(Bundle bundle) {
        if (bundle == null) {
            this.bg.clearSelection();
        } else {
            Object source = bundle.get("source");
            if ((source instanceof ECDataEditorTemplate)) {
                decorateForTemplate((ECDataEditorTemplate) source);
            }
        }
    }

    /**
     * Each toggle sends its id while selected and null once clicked off. For example, clicking
     * Lines twice sends "line" and then null. The ids "polygon", "line", "arc" and
     * "arc_elliptical" are the ones EditorHelper.buildShapeGlassComponent recognises.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.bPolygon) {
            CommandHelper.sendAMCommandDrawShape(this.bPolygon.isSelected() ? "polygon" : null, this);
        } else if (e.getSource() == this.bLines) {
            CommandHelper.sendAMCommandDrawShape(this.bLines.isSelected() ? "line" : null, this);
        } else if (e.getSource() == this.bArcs) {
            CommandHelper.sendAMCommandDrawShape(this.bArcs.isSelected() ? "arc" : null, this);
        } else if (e.getSource() == this.bArcsElliptical) {
            CommandHelper.sendAMCommandDrawShape(this.bArcsElliptical.isSelected() ? "arc_elliptical" : null, this);
        } else if (e.getSource() == this.bImages) {
            // The dialog opens in the last import folder kept in shared settings.
            String path = SharedPreferences.getInstance().getSettings().getResourceImportPathEditor();
            File file = ECDialogManager.showOpenImageDialog(new File(path));
            // A cancelled dialog returns null, and nothing is imported.
            if (file != null) {
                String _path = file.getParent();
                // Settings are saved only when the chosen file's folder differs from the stored
                // one, so re-importing from the same folder writes nothing. A file with no parent
                // leaves the setting alone.
                if ((_path != null) && (!path.equals(_path))) {
                    SharedPreferences.getInstance().getSettings().setResourceImportPathEditor(_path);
                    SharedPreferences.getInstance().saveSettings();
                }
                CommandHelper.sendAMCommandImportResource(file, this);
            }
        } else if (e.getSource() == this.bConductorAttachPoint) {
            // Each click drops a new component instance, so repeated clicks never share one.
            CommandHelper.sendAMCommandDropComponent(new ECCompGraphicalContactorAttachPoint(), this);
        } else if (e.getSource() == this.bPropertyText) {
            CommandHelper.sendAMCommandDropComponent(new ECCompProperty(), this);
        }
    }

    /**
     * Drop-down button carrying a shape id. The id is both the command value and the tooltip
     * suffix, so "oval" shows "Draw oval".
     */
    private class ShapeButton extends JButton {
        private String id = null;

        public ShapeButton(Icon icon, String id) {
            super(icon);
            this.id = id;
            setToolTipText("Draw " + id);
        }

        public String getId() {
            return this.id;
        }
    }
}
