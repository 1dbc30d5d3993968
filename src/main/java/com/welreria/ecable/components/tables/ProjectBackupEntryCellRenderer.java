/*
 * Cell renderer that marks with the green colour whichever side of a project backup entry it
 * stands for when that side is newer. An instance built with forBackup true marks cells whose
 * backup timestamp is greater than the project timestamp, and the other kind marks cells where it
 * is not. It only changes colours when the table's model is a ProjectRecoveryTableModule;
 * otherwise the default rendering is kept.
 */
package com.welreria.ecable.components.tables;

import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.resources.Colors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings("serial")
public class ProjectBackupEntryCellRenderer extends DefaultTableCellRenderer {
	private boolean isBackup = false;
	private Color newerColor = Colors.MARK_GREEN_COLOR;
	
	public ProjectBackupEntryCellRenderer(boolean forBackup) {
		this.isBackup = forBackup;
	}
	
	@Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel jLabel = (JLabel) super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        if(table.getModel() instanceof ProjectRecoveryTableModule) {
        	ProjectRecoveryTableModule module = (ProjectRecoveryTableModule) table.getModel();
        	// The row index is used directly as an index into the module's data list.
        	ProjectBackupEntry entry = (ProjectBackupEntry) module.getData().get(row);
        	if(this.isBackup) {
        		if(entry.getBackupTimestamp() > entry.getProjectTimestamp()) {
        			jLabel.setForeground(newerColor);
        		} else {
        			// The colour is reset explicitly because the renderer's label is reused for
        			// every cell.
        			jLabel.setForeground(UIManager.getColor("Label.foreground"));
        		}
        	} else {
        		// Equal timestamps count as the project side being newer: with backup 100 and
        		// project 100, the backup cell stays plain and the project cell is marked.
        		if(entry.getBackupTimestamp() > entry.getProjectTimestamp()) {
        			jLabel.setForeground(UIManager.getColor("Label.foreground"));
        		} else {
        			jLabel.setForeground(newerColor);
        		}
        	}
        }
        return jLabel;
	}
}
