/*
 * Edits an ECDataTitleBlock in a dialog. updateData copies the block, rebuilds the form for it and
 * loads its values into the fields; parseData writes the field values onto that copy and returns
 * it. When the block has no template UID the form shows all built-in fields, otherwise only the
 * built-in keys its property entries carry. Every other property entry gets its own label and text
 * field through PropertyPanelContainer. parseData returns null until updateData has stored a copy,
 * so updateData must run first.
 */
package com.welreria.ecable.components.dialogs;

import com.github.lgooddatepicker.components.DatePickerSettings;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.welreria.ecable.utils.PreferencesHelper;
import com.sparescripts.swing.components.IntegerOnlyTextField;
import com.sparescripts.swing.components.flatlaf.TEDatePicker;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DialogEditTemplate extends FlexDialogOkCancel<ECDataTitleBlock, ECDataTitleBlock> 
	implements ActionListener {
 
	private JLabel lTitle = new JLabel("Title:");
	private JLabel lDocument = new JLabel("Document Number:");
	private JLabel lRevision = new JLabel("Revision:");
	private JLabel lSheetNum = new JLabel("Sheet Number:");
	private JLabel lMaxSheetNum = new JLabel("Total Sheets:");
	private JLabel lAuthor = new JLabel("Author:");
	private JLabel lDate = new JLabel("Issue Date:");
	private JLabel lSize = new JLabel("Size:");
	private JLabel lExtraProperties = new JLabel("Extra Properties");
	
	private JTextField tvTitle = new JTextField();
	private JTextField tvDocument = new JTextField();
	private JTextField tvRevision = new JTextField();
	private IntegerOnlyTextField tvSheetNum = new IntegerOnlyTextField();
	private IntegerOnlyTextField tvMaxSheetNum = new IntegerOnlyTextField();
	private JTextField tvAuthor = new JTextField();
	
	/**
	 * Sheet size is shown read-only as a label, and parseData copies its text back unchanged.
	 */
	private JLabel llSize = new JLabel("");
	private JCheckBox cbIssue = new JCheckBox("Issue");
	private TEDatePicker dpTime;
	
	private JPanel contentPanel = new JPanel();
	private List<PropertyPanelContainer> containerList = new ArrayList<PropertyPanelContainer>();
	
	private JFrame frame = null;
	private ECDataTitleBlock storedData = null;
	/**
	 * Pattern for the date text written by parseData; setPreferences can replace it.
	 */
	private String dateFormat = "yyyy/MM/dd";
	
	/**
	 * Keys handled by the fixed fields; a property entry with any other key is shown as an extra
	 * property. file_path and project_name are in this list, so they are left out of the extras,
	 * yet buildPanel builds no field for them.
	 */
	private final static String defaultKeys[] = new String[] { 
			"date", "title", "document_number", "revision", "author", "sheet_size",
			"sheet_num", "sheet_num_max", "file_path", "project_name" };
	
	public DialogEditTemplate(JFrame frame) { 
        super(frame, true);
        
        this.frame = frame;
        this.setTitle("Edit Title Block");
        
        initComponents();
        
        pack();
        setLocationRelativeTo(getOwner());
        
        this.setResizable(true);
	}
	
	private void initComponents() {
		
		this.setMinimumSize(new Dimension(350, 300));
		this.setPreferredSize(new Dimension(350, 450));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		contentPanel.setLayout(new GridBagLayout());
		panel.add(new JScrollPane(contentPanel), BorderLayout.CENTER);
		this.setMainPanel(panel);

		DatePickerSettings settings = new DatePickerSettings();
		settings.setWeekNumbersDisplayed(true, true);

		tvSheetNum.setAllowNegative(false);
		tvMaxSheetNum.setAllowNegative(false);
		
		dpTime = new TEDatePicker(settings);
		
		dpTime.setDateToToday();
	}
	
	/**
	 * Clears and refills contentPanel, so repeated calls don't stack rows. Rows are numbered in
	 * the order the keys arrive; e.g. keys title, revision, author put those fields on rows 0, 1
	 * and 2, and the extras start at row 3.
	 */
	private void buildPanel(ECDataTitleBlock titleBlock) {
		
		if (titleBlock == null) return;
		
		contentPanel.removeAll();
		
		String[] keys = defaultKeys;
		
		if (!titleBlock.getTemplateUID().isEmpty()) {
			keys = this.getDefaultKeysFromComponent(titleBlock);
		}
		
		int rowNum = 0;
			
		for (String key : keys) {
			// Identity comparison matches here because every key is an element of defaultKeys, and
			// those literals and the VAR_TB constants are the same interned strings.
			if (key == DialogEditTemplate.VAR_TB_AUTHOR) {
				addNextPair(contentPanel, lAuthor, tvAuthor, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_DATE) {
				addNextPair(contentPanel, lDate, dpTime, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_DOCUMENT_NUMBER) {
				addNextPair(contentPanel, lDocument, tvDocument, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_REVISION) {
				addNextPair(contentPanel, lRevision, tvRevision, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_SHEET_NUM) {
				addNextPair(contentPanel, lSheetNum, tvSheetNum, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_SHEET_NUM_MAX) {
				// total sheets is not shown
			} else if (key == DialogEditTemplate.VAR_TB_SHEET_SIZE) {
				addNextPair(contentPanel, lSize, llSize, rowNum++);
			} else if (key == DialogEditTemplate.VAR_TB_TITLE) {
				addNextPair(contentPanel, lTitle, tvTitle, rowNum++);
			}
		}
		
		// Adds a row for each entry whose key is outside defaultKeys, after the fixed fields. Each
		// row is prefilled from the block's extra data for that key, and containerList keeps the
		// rows for parseData.
		List<PropertyGraphicalEntry> extraProps = getExtraProperties(titleBlock);
		containerList.clear();
		
		for (PropertyGraphicalEntry pge : extraProps) {
			
			PropertyPanelContainer container = new PropertyPanelContainer(pge, titleBlock.getExtraData(pge.getKey()));
			addNextPair(contentPanel, container.label, container.textField, rowNum++);
			containerList.add(container);
		}
		
		// filler that takes up the remaining space
		JPanel extraPanel = new JPanel();
		
		GridBagConstraints gbcExtra = new GridBagConstraints();
		// RELATIVE places the filler below the last row. Its weighty of 1 takes all spare height,
		// which keeps the rows packed at the top.
		gbcExtra.gridy = GridBagConstraints.RELATIVE;
		gbcExtra.gridwidth = 2;
		gbcExtra.weighty = 1;
		gbcExtra.weightx = 1;
		gbcExtra.gridx = 0;
		
		contentPanel.add(extraPanel, gbcExtra);

	}
	
	/**
	 * Keeps each entry key that matches a default key, in the order of the block's property
	 * entries.
	 */
	private String[] getDefaultKeysFromComponent(ECDataTitleBlock component) {
		List<String> list = new ArrayList<String>();
		
		for (PropertyGraphicalEntry pge : component.getPropertyGraphicalEntries()) {
			for (String key : defaultKeys) {
				if (key.equals(pge.getKey())) {
					list.add(key);
					break;
				}
			}
		}
		
		return list.toArray(new String[0]);
	}
	
	/**
	 * Returns the entries whose key matches none of defaultKeys, or an empty list when the block
	 * has no entry list.
	 */
	private List<PropertyGraphicalEntry> getExtraProperties(ECDataTitleBlock titleBlock) {
		List<PropertyGraphicalEntry> result = new ArrayList<PropertyGraphicalEntry>();
		
		List<PropertyGraphicalEntry> pgList = titleBlock.getPropertyGraphicalEntries();
		if (pgList == null) return result;
		
		for (PropertyGraphicalEntry pge : pgList) {
			boolean found = false;
			
			for (String key : defaultKeys) {
				if (key.equals(pge.getKey())) {
					found = true;
					break;
				}
			}
			
			if (found) continue;
			result.add(pge);
		}
		
		return result;
	}
	
	/**
	 * Column 0 holds the label and column 1 the editor. Only column 1 has weightx, so it takes the
	 * extra width, and both components fill their cells.
	 */
	private void addNextPair(JPanel parent, JComponent label, JComponent textField, int rowNum) {
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.insets = new Insets(3, 3, 3, 3);
		gbc1.gridx = 0;
		gbc1.gridy = rowNum;
			
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets = new Insets(3, 3, 3, 3);
		gbc2.gridx = 1;
		gbc2.gridy = rowNum;
		gbc2.weightx = 1;
			
		parent.add(label, gbc1);
		parent.add(textField, gbc2);
	}

	public void setPreferences(PreferencesHelper p) {
		// Null preferences keep the current pattern.
		if (p == null) return;
		
		dateFormat = p.getGeneralPrefs().getDateFormat();
	}
	
	@Override
	public ECDataTitleBlock parseData() {
		if (storedData == null) return null;
		
		LocalDate localDate = dpTime.getDate();
		
		if (localDate != null) {
			// A preferences pattern that ofPattern rejects throws IllegalArgumentException here.
			// The timestamp is the start of that day in the system zone, which updateData converts
			// back to the same date.
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern(dateFormat);
			storedData.setDate(formatter.format(localDate));
			storedData.setDateTimestamp(localDate.atStartOfDay(ZoneId.systemDefault())
					.toInstant().toEpochMilli());
		}
		
		storedData.setTitle(tvTitle.getText());
		storedData.setRevision(tvRevision.getText());
		// Total sheets is not on the form, so the value that updateData loaded into this hidden
		// field is written back.
		storedData.setMaxSheetNum(tvMaxSheetNum.getValue());
		storedData.setSheetNum(tvSheetNum.getValue());
		storedData.setDocumentNumber(tvDocument.getText());
		storedData.setAuthor(tvAuthor.getText());
		storedData.setSheetSize(llSize.getText());
		
		for (PropertyPanelContainer pg : containerList) {
			storedData.addExtraData(pg.pge.getKey(), pg.textField.getText());
		}
		
		return storedData;
	}
	
	public boolean performDataValidation() {
		return true;
	}

	@Override
	public void updateData(ECDataTitleBlock component) {
		
		lTitle.requestFocusInWindow();
		buildPanel(component);
		
		if (component != null) {
			// parseData writes onto the object returned by getCopy, not onto component.
			storedData = component.getCopy();
			
			tvTitle.setText(component.getTitle());
			tvRevision.setText("" + component.getRevision());
			tvMaxSheetNum.setText("" + component.getMaxSheetNum());
			tvSheetNum.setText("" + component.getSheetNum());
			tvAuthor.setText(component.getAuthor());
			tvDocument.setText(component.getDocumentNumber());
			llSize.setText(component.getSheetSize());
			
			// An empty date clears the Issue box and the picker, so no date is written unless one
			// is picked.
			if (component.getDate().isEmpty()) {
				cbIssue.setSelected(false);
				dpTime.setDate(null);
			} else {
				// A timestamp of -1 means only the text exists, so it is parsed with the fixed
				// slash pattern. On a parse failure the stack trace is printed and the picker
				// is cleared, so the stored date stays as it is.
				if (component.getDateTimestamp() == -1) {
					DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd");
					try {
							LocalDate localDate = LocalDate.parse(component.getDate(), formatter);
							
							cbIssue.setSelected(true);
							dpTime.setDate(localDate);
					} catch (Exception e) {
							e.printStackTrace();
							dpTime.setDate(null);
					}
				} else {
					// Reads the stored epoch milliseconds back in the system zone, the same zone
					// parseData uses to write them.
					LocalDate localDate = Instant.ofEpochMilli(component.getDateTimestamp()).atZone(ZoneId.systemDefault()).toLocalDate();
					
					cbIssue.setSelected(true);
					dpTime.setDate(localDate);
				}
			}
		}
	}
	
	public static final String VAR_TB_TITLE = "title";
	public static final String VAR_TB_SHEET_SIZE = "sheet_size";
	
	public static final String VAR_TB_DOCUMENT_NUMBER = "document_number";
	public static final String VAR_TB_REVISION = "revision";
	public static final String VAR_TB_SHEET_NUM = "sheet_num";
	public static final String VAR_TB_SHEET_NUM_MAX = "sheet_num_max";
	public static final String VAR_TB_DATE = "date";
	public static final String VAR_TB_FILE_PATH = "file_path";
	public static final String VAR_TB_AUTHOR = "author";
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
	}
	
	/**
	 * Binds one extra property entry to its label and text field. The label shows the entry key,
	 * and the field starts with the stored value, or stays empty when that value is null. A null
	 * entry leaves both blank.
	 */
	private class PropertyPanelContainer {
		
		public PropertyGraphicalEntry pge = null;
		public JLabel label = new JLabel();
		public JTextField textField = new JTextField();
		
		public PropertyPanelContainer(PropertyGraphicalEntry pgge, String data) {
			pge = pgge;
			if (pge == null) return;
			
			label.setText(pge.getKey());
			if (data != null) textField.setText(data);
		}
	}
}
