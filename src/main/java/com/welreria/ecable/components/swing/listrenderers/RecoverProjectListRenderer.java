/*
 * Shows each ProjectBackupEntry in a recovery list as one reusable panel. The panel holds the
 * project name, the project path, and the backup's modified date beside the project's last
 * modified date with an arrow between them, plus a "Use backup" checkbox. The constructor builds
 * the component tree once. For each row, getListCellRendererComponent only rewrites the texts,
 * colours and checkbox state on that same panel and returns it, so Swing paints every row with it.
 */
package com.welreria.ecable.components.swing.listrenderers;

import com.welreria.ecable.containers.ProjectBackupEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class RecoverProjectListRenderer extends JPanel implements ListCellRenderer<ProjectBackupEntry> {
    private JLabel lNameProject = new JLabel("Name:");
    private JLabel lPath = new JLabel("Path:");
    private JLabel llPath = new JLabel("path");
    private JLabel lBackupDate = new JLabel("Backup modified date");
    private JLabel llBackupDate = new JLabel("-");
    private JLabel lDate = new JLabel("Last modified date");
    private JLabel llDate = new JLabel("-");
    private JLabel lArrow = new JLabel("->");
    private JLabel lCb = new JLabel("Use backup");
    private JCheckBox cb = new JCheckBox();
    private JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
    /**
     * Foreground for whichever date is newer. The other date is reset to the name label's
     * foreground, so only one date is ever highlighted.
     */
    private Color newerColor = Color.decode("#1AE312");

    public RecoverProjectListRenderer() {
        super();
        // The 3-pixel empty border on every side pads each cell's content away from its
        // neighbours.
        setBorder(new EmptyBorder(3, 3, 3, 3));
        initRenderer();
    }

    /**
     * Outer grid layout: row 0 holds the name across columns 0-1. Row 1 holds the "Path:" caption
     * and the path value. Row 2 holds panel p with the two dates. Panel last (the checkbox) has
     * gridx left at RELATIVE, so it follows the name in row 0 and spans three rows. The separator,
     * with gridy unset, lands below p in column 0.
     */
    private void initRenderer() {
        this.setLayout(new GridBagLayout());

        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        JPanel last = new JPanel();
        last.setLayout(new GridBagLayout());

        // All fonts derive from the name label's default font: the name is bold 16, "Path:" is
        // bold 9 and the path value is plain 9.
        Font f = this.lNameProject.getFont();
        this.lNameProject.setFont(f.deriveFont(Font.BOLD, 16));

        this.lPath.setFont(f.deriveFont(Font.BOLD, 9));

        this.llPath.setFont(f.deriveFont(9f));

        // Caption above the checkbox, stacked in one column.
        GridBagConstraints useBackupCont = new GridBagConstraints();
        useBackupCont.gridy = 0;
        useBackupCont.gridx = 0;
        last.add(this.lCb, useBackupCont);
        GridBagConstraints useBackupCbCont = new GridBagConstraints();
        useBackupCbCont.gridy = 1;
        useBackupCbCont.gridx = 0;
        last.add(this.cb, useBackupCbCont);

        GridBagConstraints backupLabelCont = new GridBagConstraints();
        // Only the caption cells get weightx 1, so extra width is shared by the two date columns
        // while the arrow column keeps its preferred width.
        backupLabelCont.weightx = 1;
        backupLabelCont.gridy = 0;
        backupLabelCont.gridx = 0;
        p.add(this.lBackupDate, backupLabelCont);

        GridBagConstraints backupDateCont = new GridBagConstraints();
        backupDateCont.gridy = 1;
        backupDateCont.gridx = 0;
        p.add(this.llBackupDate, backupDateCont);

        GridBagConstraints lastDateLabelCont = new GridBagConstraints();
        lastDateLabelCont.weightx = 1;
        lastDateLabelCont.gridy = 0;
        lastDateLabelCont.gridx = 2;
        p.add(this.lDate, lastDateLabelCont);

        GridBagConstraints lastDateCont = new GridBagConstraints();
        lastDateCont.gridy = 1;
        lastDateCont.gridx = 2;
        p.add(this.llDate, lastDateCont);

        GridBagConstraints arrowCont = new GridBagConstraints();
        arrowCont.insets = new Insets(5, 5, 5, 5);
        // The arrow spans both rows of p, so it sits centred between the captions and the values.
        arrowCont.gridheight = 2;
        arrowCont.gridy = 0;
        arrowCont.gridx = 1;
        p.add(this.lArrow, arrowCont);

        GridBagConstraints projectLCont = new GridBagConstraints();
        // Anchored west so the name starts at the left edge of its two-column span rather than
        // centred.
        projectLCont.anchor = GridBagConstraints.WEST;
        projectLCont.gridwidth = 2;
        projectLCont.gridy = 0;
        projectLCont.gridx = 0;
        this.add(this.lNameProject, projectLCont);
        GridBagConstraints pathLabelCont = new GridBagConstraints();
        pathLabelCont.gridy = 1;
        pathLabelCont.gridx = 0;
        this.add(this.lPath, pathLabelCont);
        GridBagConstraints pathCont = new GridBagConstraints();
        pathCont.anchor = GridBagConstraints.WEST;
        pathCont.gridy = 1;
        pathCont.gridx = 1;
        this.add(this.llPath, pathCont);
        GridBagConstraints pCont = new GridBagConstraints();
        // p fills horizontally with weightx 1, so the date block takes any extra width of the
        // cell; the top inset of 10 separates it from the path line.
        pCont.insets = new Insets(10, 5, 5, 5);
        pCont.fill = GridBagConstraints.HORIZONTAL;
        pCont.weightx = 1.0d;
        pCont.gridy = 2;
        pCont.gridx = 0;
        pCont.gridwidth = 2;
        this.add(p, pCont);
        GridBagConstraints lastCont = new GridBagConstraints();
        // Spans rows 0-2 and fills both ways, so the checkbox column is as tall as the name, path
        // and dates together.
        lastCont.gridheight = 3;
        lastCont.fill = GridBagConstraints.BOTH;
        lastCont.gridy = 0;
        this.add(last, lastCont);

        GridBagConstraints sepCont = new GridBagConstraints();
        sepCont.fill = GridBagConstraints.HORIZONTAL;
        sepCont.insets = new Insets(0, 20, 0, 20);
        sepCont.gridwidth = 2;
        sepCont.gridx = 0;
        // The explicit 2-pixel height gives the separator a visible size. With the 20-pixel side
        // insets it is drawn indented from both edges below the content.
        sep.setPreferredSize(new Dimension(100, 2));
        this.add(sep, sepCont);
    }

    /**
     * Converts both epoch-millisecond timestamps to local date-times in the system default zone.
     * It formats them in the MEDIUM localized style for the default locale. isSelected and
     * cellHasFocus are not read, so the row looks the same whether selected or focused.
     */
    @Override
    public Component getListCellRendererComponent(JList<? extends ProjectBackupEntry> list, ProjectBackupEntry value, int index, boolean isSelected, boolean cellHasFocus) {

        this.lNameProject.setText(value.getName());
        this.llPath.setText(value.getProjectPath());
        LocalDateTime projDate = Instant.ofEpochMilli(value.getProjectTimestamp()).atZone(ZoneId.systemDefault()).toLocalDateTime();
        LocalDateTime backupDate = Instant.ofEpochMilli(value.getBackupTimestamp()).atZone(ZoneId.systemDefault()).toLocalDateTime();
        DateTimeFormatter format = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withLocale(Locale.getDefault());
        this.llBackupDate.setText(backupDate.format(format));
        this.llDate.setText(projDate.format(format));

        // Highlight whichever of the two dates is newer
        if (value.getBackupTimestamp() < value.getProjectTimestamp()) {
            this.llDate.setForeground(this.newerColor);
            this.llBackupDate.setForeground(this.lNameProject.getForeground());
        } else {
            this.llDate.setForeground(this.lNameProject.getForeground());
            this.llBackupDate.setForeground(newerColor);
        }
        // The checkbox only reflects value.isSelectBackup(); the state is read from the entry on
        // every paint.
        this.cb.setSelected(value.isSelectBackup());
        return this;
    }
}
