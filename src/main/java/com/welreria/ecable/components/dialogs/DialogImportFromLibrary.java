/*
 * Shows a modal tree-table of entries from a transfer library that are missing from a local
 * library, or whose modify timestamp differs from the local one, and returns the entries the user
 * ticks for import. showDialog sets the order: populateTable compares the two entry maps into
 * entryList, buildFilesEntries adds the ancestor folders of each differing entry, buildTree hangs
 * each entry's node under its parent's node, and then the dialog blocks until Import or Close.
 * entryList and root are shared by these steps and rebuilt on each call. Only Import sets the flag
 * that lets parseData collect the result.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.components.swing.treetable.JTreeTable;
import com.welreria.ecable.components.tables.ImportFromLibraryTableModel;
import com.welreria.ecable.components.tree.ExplorerTreeRenderer;
import com.welreria.ecable.containers.ECInternalLibraryEntry;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.PlaceholderData;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.global.GlobalComparators;
import com.welreria.ecable.resources.Colors;
import com.welreria.ecable.utils.ECDataUtils;
import com.welreria.ecable.utils.PreferencesHelper;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.swing.components.renderers.table.TableCellRendererDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class DialogImportFromLibrary extends JDialog implements ActionListener
{
	private DefaultMutableTreeNode root	   = null;
	/**
	 * The model starts with a null root; populateTable later gives it a real root through setRoot.
	 */
	private ImportFromLibraryTableModel model = new ImportFromLibraryTableModel(root);

	private JTreeTable treeTable = new JTreeTable(model, new ExplorerTreeRenderer(false));

	private JButton bClose  = new JButton("Close");
	private JButton bImport = new JButton("Import");

	/**
	 * Flat list of every row in the tree, in discovery order: the differing transfer entries
	 * first, then the ancestor folders added for them.
	 */
	private List<LibraryModifiedEntry>	entryList = new ArrayList<>();
	private JLabel		lDesc = new JLabel();
	/**
	 * Only the Import button sets this, so closing the window or pressing Close leaves showDialog
	 * returning null.
	 */
	private boolean		parseData = false;

	public DialogImportFromLibrary(JFrame parent)
	{
		super(parent, true);
		setTitle("Import from Library");
		initComponent();
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(true);
	}

	private void initComponent()
	{
		setMinimumSize(new Dimension(300, 300));
		setPreferredSize(new Dimension(800, 600));

		PreferencesHelper pref = SharedPreferences.getPreferences();

		SettingsGeneralXdo generalPrefs = pref.getGeneralPrefs();
		SimpleDateFormat sdf = null;

		// Falls back to a fixed pattern when there are no general preferences or when the
		// configured pattern cannot build a formatter; an invalid pattern makes SimpleDateFormat
		// throw, so sdf stays null.
		if(generalPrefs != null)
		{
			try
			{
				sdf = new SimpleDateFormat(pref.getGeneralPrefs().getDateTimeFormat());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		if(sdf == null)
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		TableCellRendererDate dr = new TableCellRendererDate(sdf);
		dr.setMarkColor(Colors.MARK_GREEN_COLOR);

		// Date-typed cells use this renderer, which is given the mark colour and receives the
		// SelectableDate values whose selected flag LibraryModifiedEntry sets on the newer side.
		treeTable.setDefaultRenderer(Date.class, dr);

		getContentPane().setLayout(new BorderLayout());

		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());

		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.WEST;
		g.insets = new Insets(5, 5, 0, 5);
		g.gridy = 0;
		g.gridx = 0;
		p.add(lDesc, g);

		g = new GridBagConstraints();
		g.gridy = 1;
		g.gridx = 0;
		g.insets = new Insets(5, 5, 5, 5);
		g.fill = GridBagConstraints.BOTH;
		g.weighty = 1;
		g.weightx = 1;
		p.add(new JScrollPane(treeTable), g);

		JPanel p2 = new JPanel();
		((FlowLayout) p2.getLayout()).setAlignment(FlowLayout.TRAILING);

		p2.add(bImport);
		p2.add(bClose);

		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(p2, BorderLayout.SOUTH);

		bImport.addActionListener(this);
		bClose.addActionListener(this);
	}

	/**
	 * Does nothing when either library is null, which leaves the previous tree in place. Otherwise
	 * it matches entries by UID. A transfer entry with no local match becomes a row with null
	 * original data and an original timestamp of 0. A matched entry becomes a row only when the
	 * modify timestamps differ, so matches with equal timestamps are left out.
	 */
	private void populateTable(ECLibrary local, ECLibrary transfer)
	{
		if(local != null && transfer != null)
		{
			// The root is the tree node of a placeholder entry named after the transfer library,
			// so the top row shows that name.
			root = new LibraryModifiedEntry(null, new PlaceholderData(transfer.getName()),0,0).getTree();

			model.setRoot(root);

			lDesc.setText("Import from " + transfer + " to " + local);

			// The headers name the library each timestamp column belongs to: column 1 is the
			// transfer library and column 2 the local one.
			treeTable.getColumnModel().getColumn(1).setHeaderValue("Timestamp (" + transfer.getTreeName() + ")");
			treeTable.getColumnModel().getColumn(2).setHeaderValue("Timestamp (" + local.getTreeName() + ")");

			// Cleared so that repeated calls do not carry rows over from an earlier comparison.
			entryList.clear();
			Map localLibraryMap = local.getLibraryEntryMap();

			// This nested scan over both maps makes (transfer size × local size) comparisons. The
			// raw Map types need the casts to iterate typed entries.
			for(Map.Entry<ECData, ECInternalLibraryEntry> entry : (Iterable<Map.Entry<ECData,ECInternalLibraryEntry>>) transfer.getLibraryEntryMap().entrySet())
			{
				boolean found = false;
				for(Map.Entry<ECData, ECInternalLibraryEntry> localEntry : (Iterable<Map.Entry<ECData,ECInternalLibraryEntry>>) localLibraryMap.entrySet())
				{
					if(localEntry.getValue().getUID() == entry.getValue().getUID())
					{
						found = true;

						// Example: a local timestamp of 100 and a transfer timestamp of 200 give a
						// row with originalTimestamp 100 and newTimestamp 200, and the newer
						// transfer date is marked.
						if(localEntry.getValue().getModifyTimestamp() != entry.getValue().getModifyTimestamp())
						{
							addLibraryModifiedEntry(localEntry.getKey(), entry.getKey(), localEntry.getValue().getModifyTimestamp(), entry.getValue().getModifyTimestamp());
							break;
						}
					}
				}

				// found is true for any UID match, so a match with equal timestamps never reaches
				// this fallback.
				if(!found)
					addLibraryModifiedEntry(null, entry.getKey(), 0, entry.getValue().getModifyTimestamp());
			}

			buildFilesEntries();
			buildTree();
		}
	}

	/**
	 * Builds a row and appends it to entryList. When there is no new data it returns null and adds
	 * nothing, because every later step reads getNewData.
	 */
	private LibraryModifiedEntry addLibraryModifiedEntry(ECData originalData, ECData newData, long originalTimestamp, long newTimestamp)
	{
		if(newData == null)		// Don't want null new data
			return null;

		LibraryModifiedEntry lme = new LibraryModifiedEntry(originalData, newData, originalTimestamp, newTimestamp);

		entryList.add(lme);

		return lme;
	}

	private void buildFilesEntries()
	{
		// Iterates over a copy because the loop appends ancestor rows to entryList.
		List<LibraryModifiedEntry> tmpList = new ArrayList<>(entryList);
		for(LibraryModifiedEntry lme : tmpList)
		{
			// Once an ancestor is already listed, the ones above it are handled through that entry
			boolean found = false;
			ECData parent = lme.getNewData().getParent();
			// Walks up from the entry's parent to the top. For an entry at a/b/c where neither b
			// nor a has a row, b is added and then a; both get timestamps 0, so no date is shown
			// for them. If b already has a row, found stays true for the rest of the walk, so
			// neither b nor a is added here.
			while(parent != null)
			{
				for(LibraryModifiedEntry lme2 : entryList)
				{
					if(lme2.getNewData() == parent)
					{
						found = true;
						break;
					}
				}

				if(!found)
					addLibraryModifiedEntry(null, parent, 0, 0);

				parent = parent.getParent();
			}
		}
	}

	/**
	 * Rebuilds the hierarchy from entryList. Each row's node goes under the node of the row whose
	 * new data is its parent, matched by identity, or directly under root when no such row exists.
	 * DefaultMutableTreeNode.add moves a node out of any former parent, so the result does not
	 * depend on list order.
	 */
	private void buildTree()
	{
		// Old children are cleared so a rebuild does not keep stale rows.
		root.removeAllChildren();

		List<LibraryModifiedEntry> list = new ArrayList<>(entryList);
		for(LibraryModifiedEntry lme : entryList)
		{
			boolean	found = false;

			ECData	parent = lme.getNewData().getParent();

			for(LibraryModifiedEntry lme2 : list)
			{
				if(lme2.getNewData() == parent)
				{
					found = true;
					lme2.getTree().add(lme.getTree());
					break;
				}
			}

			if(!found)
				root.add(lme.getTree());
		}

		// Repaints the header so the renamed timestamp columns appear, then reloads the model to
		// show the new tree.
		treeTable.getTableHeader().repaint();
		model.reload();
	}

	/**
	 * Collects the ticked rows and skips container data, so only non-container data is returned.
	 */
	private List<ECData> parseData()
	{
		List<ECData> list = new ArrayList<>();

		for(LibraryModifiedEntry lme : entryList)
		{
			if(lme.isSelected() && !lme.getNewData().isContainer())
				list.add(lme.getNewData());
		}

		return list;
	}

	/**
	 * Returns the selected non-container data after Import. Returns null when the dialog was
	 * closed or when Import was pressed with nothing selected.
	 */
	public List<ECData> showDialog(ECLibrary local, ECLibrary transfer)
	{
		parseData = false;
		populateTable(local, transfer);

		if(root != null && transfer != null)
			root.setUserObject(transfer.getName());

		// The dialog is modal, so this call blocks until actionPerformed disposes it; the result
		// is read only afterwards.
		setVisible(true);

		if(parseData)
		{
			List<ECData> list = parseData();
			if(list.size() == 0)
				return null;
			return list;
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Import sets the flag before dispose, so showDialog collects the selection when it
		// resumes after setVisible.
		if(e.getSource() == bImport)
		{
			parseData = true;
			dispose();
		}
		else if(e.getSource() == bClose)
		{
			dispose();
		}
	}

	/**
	 * Tree node that keeps its entry as its user object and can sort its own children with the
	 * given comparator.
	 */
	public class LibraryModifiedTreeNode extends DefaultMutableTreeNode
	{
		private LibraryModifiedEntry lme		= null;
		private Comparator	comparator	= null;

		public LibraryModifiedTreeNode(LibraryModifiedEntry lmeE, Comparator comparatorE)
		{
			super(lmeE);
			lme = lmeE;
			comparator = comparatorE;
		}

		/**
		 * Sorts in place only when a comparator was given and the node has children; the inherited
		 * children vector stays null until the first child is added.
		 */
		public void reorder()
		{
			if(comparator != null && children != null)
				Collections.sort(children, comparator);
		}

		/**
		 * Returns the entry, typed, regardless of the superclass user-object field.
		 */
		@Override
		public LibraryModifiedEntry getUserObject()
		{
			return lme;
		}
	}


	/**
	 * One tree row, pairing the local data (original, which may be null) with the transfer data
	 * (newData), their two timestamps and the user's import tick. The name, icons, disabled state
	 * and hidden state all come from newData.
	 */
	public class LibraryModifiedEntry implements TreeNodeInterface
	{
		private ECData original  	= null;
		private ECData newData    	= null;

		private TableCellRendererDate.SelectableDate 	originalDate	= null;
		private TableCellRendererDate.SelectableDate	newDate		= null;

		private boolean	importSelected	= false;

		/**
		 * Each entry owns exactly one node, created with GlobalComparators.naturalSortObject for
		 * reorder; buildTree links these nodes together.
		 */
		protected LibraryModifiedTreeNode treeNode = new LibraryModifiedTreeNode(this, GlobalComparators.naturalSortObject);

		/**
		 * A timestamp of 0 means none, and the matching date stays null. When the timestamps
		 * differ, the later one is flagged as selected. Old 100 and new 200 selects newDate; old
		 * 300 and new 200 selects originalDate; old 0 and new 500 selects newDate. Ancestor rows,
		 * built with 0 and 0, flag nothing.
		 */
		public LibraryModifiedEntry(ECData or, ECData New, long oldDate, long newDate)
		{
			original = or;
			newData = New;

			if(oldDate != 0)
				originalDate = new TableCellRendererDate.SelectableDate(oldDate);

			if(newDate != 0)
				this.newDate = new TableCellRendererDate.SelectableDate(newDate);

			if(newDate != oldDate)
			{
				if(newDate > oldDate)
				{
					if(this.newDate != null)
						this.newDate.setSelected(true);
				}
				else
				{
					if(originalDate != null)
						originalDate.setSelected(true);
				}
			}
		}

		/**
		 * The import tick is separate from the date highlight and starts as false.
		 */
		public boolean isSelected()
		{
			return importSelected;
		}

		public void setSelected(boolean selected)
		{
			importSelected = selected;
		}

		public ECData getOriginalData()
		{
			return original;
		}

		public ECData getNewData()
		{
			return newData;
		}

		public Date getOriginalDate()
		{
			return originalDate;
		}

		public Date getNewDate()
		{
			return newDate;
		}

		@Override
		public DefaultMutableTreeNode getTree()
		{
			return treeNode;
		}

		@Override
		public Icon getTreeIcon()
		{
			return newData.getTreeIcon();
		}

		@Override
		public Icon getTreeIconExpanded()
		{
			return newData.getTreeIconExpanded();
		}

		@Override
		public String getTreeName()
		{
			return newData.getTreeName();
		}

		@Override
		public boolean isDisabled()
		{
			return newData.isDisabled();
		}

		public boolean isTreeNodeHidden()
		{
			return newData.isTreeNodeHidden();
		}

		public String getEditorValue()
		{
			return getTreeName();
		}

		public String toString()
		{
			return getTreeName();
		}
	}

	private class LMEDepthComparator implements Comparator<LibraryModifiedEntry>
	{
		@Override
		public int compare(LibraryModifiedEntry o1, LibraryModifiedEntry o2)
		{
			return Integer.compare(ECDataUtils.getDepthOfChild(o1.getNewData()), ECDataUtils.getDepthOfChild(o2.getNewData()));
		}
	}

	public static void main(String[] args)
	{
		JFrame f = new JFrame();
		f.setVisible(true);

		DialogImportFromLibrary d = new DialogImportFromLibrary(f);
		d.showDialog(null, null);

		System.exit(0);
	}
}
