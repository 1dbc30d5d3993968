/*
 * Shows up to three files as clickable labels in a popup panel and reports the chosen file to one
 * listener. updatePopup clears the panel and places one reused label per file in a single-column
 * grid; setPopWidth then fixes the panel at a given width and a height of 25 pixels per label
 * holding a file. Pressing a label sends FILE_SELECTED with the file under the key file in a
 * Bundle, and labels switch to selection colors while the pointer is over them.
 */
package com.welreria.ecable.components.popup;

import com.welreria.ecable.listeners.ActionPerformedListener;
import com.sparescripts.utils.Bundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Popup panel listing up to three files to choose from.
 */
public class FileChooserPopupPanel extends JPanel implements ActionListener {
    /**
     * Created once and reused by every updatePopup; each label keeps its last file until given a
     * new one.
     */
    private MenuItem[] miArray = new MenuItem[]{new MenuItem(), new MenuItem(), new MenuItem()};
    private ActionPerformedListener listener = null;
    private JPanel mainPanel = new JPanel();

    /*
     * Standard
     */
    public FileChooserPopupPanel() {
        initComponent();
    }

    /*
     * Initalize the component
     */
    private void initComponent() {
        setLayout(new BorderLayout());
        mainPanel.setLayout(new GridBagLayout());

        // Colors come from the current look and feel so the panel matches popup menus.
        setBackground(UIManager.getColor("PopupMenu.background"));
        setBorder(BorderFactory.createLineBorder(Color.GRAY));

        add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Sets the action performed listener
     */
    public void setActionPerformedListener(ActionPerformedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the files to the panel.
     */
    private boolean setFiles(File[] files) {
        // A null or empty array returns false without revalidating; since updatePopup has already
        // removed everything, the panel stays empty.
        if (files == null) {
            return false;
        }
        if (files.length == 0) {
            return false;
        }

        // At most three files are shown, and a null entry ends the loop, so later files are
        // ignored. Example: {a, null, b} shows only a.
        for (int i = 0; i < files.length && i < 3; i++) {
            if (files[i] == null) {
                break;
            }

            miArray[i].setFile(files[i]);
            addItemAtLocation(miArray[i], i);
        }

        // Components were added to a container that may already be displayed, so layout and
        // painting are redone.
        revalidate();
        repaint();

        return true;
    }

    /**
     * Adds a menu item at a location
     */
    private void addItemAtLocation(MenuItem item, int loc) {
        if (item == null) {
            return;
        }

        // gridy = loc stacks labels top to bottom, and horizontal fill with weightx 1 stretches
        // each label across the full width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = loc;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0d;
        mainPanel.add(item, gridBagConstraints);
    }

    /**
     * Sets the width of the popup, with the height calculated from the menu items.
     *
     * @param width The new width
     * @return TRUE if the height has changed
     */
    public boolean setPopWidth(int width) {
        // Counted from the labels' files, e.g. two labels holding files give 50.
        int height = culcHeight();
        // Compared with the current height before any size is set, so the result tells whether
        // this call changes it.
        boolean changed = (getHeight() != height);

        // Minimum, maximum, preferred and actual size are all set, so a layout manager asking for
        // any of them gets this exact size.
        setMinimumSize(new Dimension(width, height));
        setMaximumSize(new Dimension(width, height));
        setPreferredSize(new Dimension(width, height));
        setSize(new Dimension(width, height));

        return changed;
    }

    /**
     * Updates the popup panel
     */
    public void updatePopup(File[] files) {
        // Old labels must go first, since setFiles only adds.
        mainPanel.removeAll();
        setFiles(files);
    }

    /**
     * Calculates the height of the popup based on how many shown menu items have a file.
     */
    private int culcHeight() {
        int ret = 0;
        for (int i = 0; i < 3; i++) {
            if (miArray[i].getParent() == mainPanel && miArray[i].getFile() != null) {
                ret += 25;
            }
        }
        return ret;
    }

    /**
     * Called when an action event occur on the menu items.
     */
    public void actionPerformed(ActionEvent ex) {
        // Sends the file of the item that raised the event, with the same name and key as
        // mousePressed.
        if (ex.getSource() instanceof MenuItem) {
            MenuItem item = (MenuItem) ex.getSource();
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.put("file", item.getFile());
                listener.onActionPerformed("FILE_SELECTED", bundle);
            }
        }
    }

    /**
     * Label acting as a menu item for one file.
     */
    private class MenuItem extends JLabel implements MouseListener {
        private File file = null;

        public MenuItem() {
            super();

            // A JLabel is transparent by default; without this the background colors set below
            // would not be painted.
            setOpaque(true);

            setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
            setBackground(UIManager.getColor("MenuItem.background"));
            setForeground(UIManager.getColor("MenuItem.foreground"));

            addMouseListener(this);
        }

        /**
         * Setter of the file.
         *
         * @param file The file
         */
        public void setFile(File file) {
            // A null file clears the text.
            this.file = file;

            if (file != null) {
                setText(file.getName());
            } else {
                setText("");
            }
        }

        /**
         * Getter of the file.
         *
         * @return The file
         */
        public File getFile() {
            return this.file;
        }

        public void mouseClicked(MouseEvent ex) {
        }

        /**
         * Select the file when pressing on this label.
         */
        public void mousePressed(MouseEvent ex) {
            // Fires on press, not click; file is null if this label was never given one.
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.put("file", file);
                listener.onActionPerformed("FILE_SELECTED", bundle);
            }
        }

        public void mouseReleased(MouseEvent ex) {
        }

        /**
         * Highlights this label.
         */
        public void mouseEntered(MouseEvent ex) {
            setBackground(UIManager.getColor("MenuItem.selectionBackground"));
            setForeground(UIManager.getColor("MenuItem.selectionForeground"));
        }

        /**
         * Restores the normal colors of this label.
         */
        public void mouseExited(MouseEvent ex) {
            setBackground(UIManager.getColor("MenuItem.background"));
            setForeground(UIManager.getColor("MenuItem.foreground"));
        }
    }
}
