/* Stand-in for com.sparescripts.utils.SSUtilsSwing, an outside utility library that no registry serves:
   GridBagLayout and focus helpers. */
package com.sparescripts.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;

import javax.swing.JPanel;

public class SSUtilsSwing {

    /**
     * Adds an empty panel at the given row that takes all spare space, so the rows above it keep
     * their preferred height at the top of the container.
     */
    public static void fillGridBagLayout(Container container, int row) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        container.add(filler, gbc);
    }

    /** Adds two components side by side on a row: the first at its size, the second stretched. */
    public static void addPairToGridBagLayout(Component first, Component second, Container container, int row) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 2, 0, 2);
        container.add(first, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = row;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 2, 0, 2);
        container.add(second, gbc);
    }

    /**
     * The component after the focus owner in its focus cycle; the focus owner itself when there
     * is no other.
     */
    public static Component findNextFocus() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner == null)
            return null;
        Container root = owner.getFocusCycleRootAncestor();
        if (root == null)
            return owner;
        FocusTraversalPolicy policy = root.getFocusTraversalPolicy();
        Component next = policy == null ? null : policy.getComponentAfter(root, owner);
        return next == null ? owner : next;
    }
}
