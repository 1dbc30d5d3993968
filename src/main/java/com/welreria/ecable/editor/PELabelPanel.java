/*
 * Property-editor panel for a contact's text label under the "label" key. setData shows the
 * bundle's label, and the field's trigger sends the current text back through sendDataUpdate.
 */
package com.welreria.ecable.editor;

import com.sparescripts.swing.components.TJTextField;
import com.sparescripts.swing.components.TriggerListener;
import com.sparescripts.utils.Bundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PELabelPanel extends PEPanel {
    private JLabel lLabel = new JLabel("Label:");
    private TJTextField tvLabel = new TJTextField();

    public PELabelPanel() {
        super("Contact label");
        initComponent();
    }

    private void initComponent() {
        JPanel panel = getContentPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        panel.add(this.lLabel, gc);

        gc = new GridBagConstraints();
        gc.fill = 2;
        gc.weightx = 1.0D;
        gc.insets = new Insets(3, 3, 3, 3);
        panel.add(this.tvLabel, gc);

        // The whole text is sent each time the field triggers, not only the changed part.
        this.tvLabel.setTriggerListener(new TriggerListener() {
            public void onTriggered(Object src) {
                sendDataUpdate("label", tvLabel.getText());
            }
        });
    }

    /**
     * Makes the field report an edit that has not triggered yet, so it is not lost.
     */
    public void checkForBufferedData() {
        this.tvLabel.forceCheckForUpdates();
    }

    public void enablePanel(boolean t) {
        this.tvLabel.setEnabled(t);
    }

    public String getIdentifier() {
        return "label";
    }

    public void setData(Bundle data) {
        // A null bundle leaves the shown text unchanged.
        if (data == null) return;
        String label = data.getString("label");
        this.tvLabel.setText(label);
    }
}
