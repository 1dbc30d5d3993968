/* Stand-in for com.sparescripts.swing.chm.CHMViewer, an outside Swing widget library that no registry serves.
   The compiled-help (CHM) reader it is built on is no served package, so this is a plain stand-in:
   instead of showing the help pages it names the help file and offers to open it with the system's
   viewer (java.awt.Desktop). */
package com.sparescripts.swing.chm;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CHMViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    public CHMViewer(String path) {
        super(new GridBagLayout());
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        JLabel lInfo = new JLabel("The help cannot be shown in this window.");
        JLabel lPath = new JLabel(path == null ? "" : path);
        JButton bOpen = new JButton("Open Help");
        bOpen.setEnabled(path != null && new java.io.File(path).isFile());
        bOpen.addActionListener(e -> {
            if (!CHMOpenInBrowser.open(path)) lInfo.setText("No application is available to open the help.");
        });
        JPanel pButton = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 8));
        pButton.add(bOpen);
        lInfo.setAlignmentX(LEFT_ALIGNMENT);
        lPath.setAlignmentX(LEFT_ALIGNMENT);
        pButton.setAlignmentX(LEFT_ALIGNMENT);
        content.add(lInfo);
        content.add(lPath);
        content.add(pButton);
        add(content);
    }
}
