/* Stand-in for com.sparescripts.swing.components.SSDropDownSingleButton, an outside Swing widget library that no registry serves:
   a toolbar toggle that stands for one of several buttons. The small arrow at its right opens a popup
   with the buttons in their named groups; picking one makes it the shown choice, selects the toggle
   and triggers it. Selecting the toggle triggers the shown choice again, releasing it triggers with
   the toggle itself as source. */
package com.sparescripts.swing.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

public class SSDropDownSingleButton extends JToggleButton {

    private static final long serialVersionUID = 1L;

    private static final int ARROW_WIDTH = 9;

    private final JPopupMenu popup = new JPopupMenu();
    private final List<AbstractButton> buttons = new ArrayList<>();
    private AbstractButton current = null;
    private TriggerListener triggerListener = null;

    public SSDropDownSingleButton() {
        super();
        setFocusable(false);
        setMargin(new Insets(2, 2, 2, 2 + ARROW_WIDTH));
        addActionListener(e -> trigger(isSelected() ? current : this));
    }

    public void setTriggerListener(TriggerListener listener) {
        this.triggerListener = listener;
    }

    /**
     * Fills the popup: each group's name as a heading with its buttons in a row below. The first
     * button of the first group becomes the shown choice.
     */
    public void setButtons(Map<String, List<AbstractButton>> map) {
        popup.removeAll();
        buttons.clear();
        current = null;
        JPanel content = new JPanel();
        content.setLayout(new javax.swing.BoxLayout(content, javax.swing.BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        for (Map.Entry<String, List<AbstractButton>> entry : map.entrySet()) {
            JLabel title = new JLabel(entry.getKey());
            title.setForeground(UIManager.getColor("Label.disabledForeground"));
            title.setAlignmentX(LEFT_ALIGNMENT);
            content.add(title);
            JPanel row = new JPanel();
            row.setLayout(new javax.swing.BoxLayout(row, javax.swing.BoxLayout.X_AXIS));
            row.setAlignmentX(LEFT_ALIGNMENT);
            for (final AbstractButton b : entry.getValue()) {
                buttons.add(b);
                if (current == null) current = b;
                b.setFocusable(false);
                b.addActionListener(e -> choose(b));
                row.add(b);
            }
            content.add(row);
        }
        popup.add(content);
        if (current != null) setIcon(current.getIcon());
    }

    private void choose(AbstractButton b) {
        popup.setVisible(false);
        current = b;
        setIcon(b.getIcon());
        setSelected(true);
        trigger(b);
    }

    private void trigger(Object source) {
        if (triggerListener != null) triggerListener.onTriggered(source);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Presses on the arrow open the popup and do not toggle the button.
        if (e.getX() >= getWidth() - ARROW_WIDTH - 2 && isEnabled() && !buttons.isEmpty()) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                popup.show(this, 0, getHeight());
            }
            if (e.getID() != MouseEvent.MOUSE_ENTERED && e.getID() != MouseEvent.MOUSE_EXITED) {
                e.consume();
                return;
            }
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color c = UIManager.getColor("Button.foreground");
        g.setColor(c != null ? c : Color.DARK_GRAY);
        int cx = getWidth() - ARROW_WIDTH / 2 - 3;
        int cy = getHeight() - 7;
        g.fillPolygon(new int[] { cx - 3, cx + 4, cx }, new int[] { cy, cy, cy + 4 }, 3);
    }
}
