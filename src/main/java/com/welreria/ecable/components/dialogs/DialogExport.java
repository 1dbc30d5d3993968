/*
 * Shows a modal dialog that lists the diagrams to export, previews the selected one and writes
 * them to a file the user picks. updateData fills the list model and selects the first entry,
 * which fires valueChanged and renders a scaled preview that is cached per item. When the user
 * confirms, performDataValidation checks that the selection is not empty, asks for a target file,
 * stores it in exportFile and hands it to the exporter chosen in the combo box. Closing the window
 * empties the list, the preview cache and each entry's images, so the dialog must be filled again
 * before its next use.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ECDialogManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.DiagramExportEntry;
import com.shared.general.VectorPDFExporter;
import com.sparescripts.draw.DNImage;
import com.sparescripts.draw.DrawCanvas;
import com.sparescripts.image.AbstractImageExporter;
import com.sparescripts.image.Imageable;
import com.sparescripts.image.ImageableEntry;
import com.sparescripts.image.PDFExporter;
import com.sparescripts.swing.components.flex.FlexDialogOkCancel;
import com.sparescripts.utils.GeoUtils;
import com.sparescripts.utils.ImageGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileSystemView;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DialogExport extends FlexDialogOkCancel <List<Imageable>,List<Imageable>> implements ListSelectionListener, WindowListener
{
	private static final Logger log = LogManager.getLogger(DialogExport.class);
	private JList<Imageable> imageList = new JList<Imageable>();
	private DefaultListModel<Imageable> listModel = new DefaultListModel<Imageable>();
	private JComboBox<AbstractImageExporter> cbExport = new JComboBox<AbstractImageExporter>();
	private JLabel lExport = new JLabel("Format:");
	private JCheckBox cbAll = new JCheckBox("Export all diagrams");
	private JCheckBox cbCompressImages = new JCheckBox("Compress images", true);
	private JLabel lDesc = new JLabel("*Uncheck to export only the selected diagrams from the list.");
	JPanel previewPanel = new JPanel();
	
	private JFrame frame = null;
	private DrawCanvas canvas = null;
	private DNImage dnImage = new DNImage(); //for acting as a viewer
	/**
	 * Scaled previews keyed by list item, so a diagram is rendered and resized only the first time
	 * it is selected; cleanMemory empties it.
	 */
	private Map<Imageable,BufferedImage> previewBuffer = new HashMap<Imageable,BufferedImage>();
	/**
	 * Base file name offered in the save dialog; setExportDefaultName replaces it but ignores
	 * null.
	 */
	private String defaultName = "export";
	/**
	 * Written by validateAndExport just before exporting and read by performExportDiagrams, which
	 * does nothing while it is null.
	 */
	private File exportFile = null;
	
	public DialogExport(JFrame frame)
	{
		super (frame, true);
		this.frame = frame;
		setTitle("Export");
		initComponents();
		// pack runs after initComponents so the 800x600 preferred size set there is used; the
		// dialog is then fixed at that size.
		pack();
		setLocationRelativeTo(getOwner());
		setResizable(false);
	}
	
	private void initComponents()
	{
		setPreferredSize(new Dimension(800,600));
		
		JPanel eastPanel = new JPanel();
		eastPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
		eastPanel.setLayout(new BorderLayout());
		
		canvas = new DrawCanvas(frame, new Dimension(100,100));
		canvas.setScrollBorder(new EmptyBorder(0, 0, 0, 0));
		canvas.removeListeners();
		canvas.setMaxZoomLevel(10f);
		canvas.setMinZoomLevel(0.001f);
		// The image is anchored at its middle, and updatePreview puts it at the canvas centre, so
		// the preview sits centred in the canvas.
		dnImage.setAnchor(0.5f, 0.5f);
		canvas.addChild(dnImage);
		
		imageList.setModel(listModel);
		JScrollPane pane = new JScrollPane(imageList);
		imageList.setFixedCellWidth(200);
		
		//preview
		previewPanel.setBorder(new TitledBorder(null, "Preview", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		previewPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbRef = new GridBagConstraints();
		gbRef.fill = GridBagConstraints.BOTH;
		gbRef.weighty = 1;
		gbRef.weightx = 1;
		previewPanel.add(canvas, gbRef);
		
		JPanel southPanel = new JPanel();
		southPanel.setBorder(new TitledBorder(null, "Export Settings", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		southPanel.setLayout(new GridBagLayout());
		
		// The first item added becomes the initial selection, so vector PDF is the default and the
		// compress option starts enabled.
		cbExport.addItem(new VectorPDFExporter());
		// The bitmap exporter changes only its description, so the two PDF entries can be told
		// apart in the combo box and the save dialog.
		cbExport.addItem(new PDFExporter() {
			@Override
			public String getExtDesc() { return "Bitmap PDF (.pdf)"; }
		});
		Font stdFont = lDesc.getFont();
		Font modFont = stdFont.deriveFont(Font.BOLD, 9);
		lDesc.setFont(modFont);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 0, 3);
		gbc.gridy = 0;
		gbc.gridx = 0;
		southPanel.add(cbAll, gbc);
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(3, 3, 0, 3);
		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 1;
		southPanel.add(lExport, gbc);
		
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 3, 0, 3);
		gbc.gridy = 0;
		gbc.gridx = 2;
		southPanel.add(cbExport, gbc);
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 3, 3, 3);
		gbc.gridy = 1; 
		gbc.gridwidth = 3;
		gbc.gridx = 0;
		southPanel.add(lDesc, gbc);
		
		GridBagConstraints gbcCompress = new GridBagConstraints();
		gbcCompress.insets = new Insets(3, 3, 3, 3);
		gbcCompress.gridx = 0; gbcCompress.gridy = 2;
		gbcCompress.gridwidth = 3;
		gbcCompress.anchor = GridBagConstraints.WEST;
		southPanel.add(cbCompressImages, gbcCompress);
		cbCompressImages.setToolTipText(
			"Resize embedded images to at most 200 DPI and compress losslessly. Wires and text remain vectors.");

		// Image compression applies only to the vector exporter, so the checkbox is greyed out
		// whenever another format is selected.
		cbExport.addActionListener(e -> cbCompressImages.setEnabled(cbExport.getSelectedItem() instanceof VectorPDFExporter));
		
		JPanel centralPanel = new JPanel();
		centralPanel.setLayout(new BorderLayout());
		
		JPanel westPanel = new JPanel();
		westPanel.setBorder(new TitledBorder(null, "Diagrams", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		westPanel.setLayout(new BorderLayout());
		
		centralPanel.add(previewPanel, BorderLayout.CENTER);
		centralPanel.add(southPanel, BorderLayout.SOUTH);
		
		westPanel.add(pane);
		
		eastPanel.add(westPanel, BorderLayout.WEST);
		eastPanel.add(centralPanel, BorderLayout.CENTER);
		
		setMainPanel(eastPanel);
		
		// Starts in export-all mode, so parseData ignores the list selection unless the user
		// unchecks this box.
		cbAll.setSelected(true);
		imageList.addListSelectionListener(this);
		addWindowListener(this);
	}
	
	public void setExportDefaultName(String defaultName)
	{
		if (defaultName == null)
			return;
		this.defaultName = defaultName;
	}
	
	private void cleanMemory()
	{
		// The items are copied out before listModel.clear so that each one can still be closed or
		// have its image dropped afterwards.
		List<Imageable> toClear = Collections.list(listModel.elements());
		previewBuffer.clear();
		dnImage.setImage(null);
		for (Imageable image : toClear)
			{
			// An item that is both a DiagramExportEntry and an ImageableEntry passes both checks,
			// so it is closed and also has its image cleared.
			if (image instanceof DiagramExportEntry)
			{
				((DiagramExportEntry) image).close();
			}
			if (image instanceof ImageableEntry)
			{
				ImageableEntry entry = (ImageableEntry) image;
				entry.clearImage();
			}
		}
		listModel.clear();
		
		System.gc();
	}
	
	/**
	 * Called on both windowClosing and windowClosed; the second call finds an empty list and
	 * cache, so it only resets the preview image again. Runtime exceptions are logged rather than
	 * thrown, so the close still goes ahead.
	 */
	public void releaseExportResources()
	{
		try
		{
			cleanMemory();
		}
		catch (RuntimeException e)
		{
			log.warn("Could not finish export dialog cleanup", e);
		}
	}
	
	@Override
	public List<Imageable> parseData() 
	{
		List<Imageable> toExport = null;
		if (cbAll.isSelected())
		{
			// Export-all takes every item in list order; otherwise only the highlighted items are
			// taken, in selection-model order.
			toExport = Collections.list(listModel.elements());
		}
		else
		{
			toExport = (List<Imageable>) (List<?>) imageList.getSelectedValuesList();
		}
		return toExport;
	}
	
	private boolean exportDiagrams() 
	{
		try
		{
			return performExportDiagrams();
		}
		catch (RuntimeException e)
		{
			showOperationError("PDF export failed", e);
			return false;
		}
	}
	
	private boolean performExportDiagrams() 
	{
		List<Imageable> toExport = parseData();
		if (toExport != null && exportFile != null)
		{
			AbstractImageExporter exporter = (AbstractImageExporter) cbExport.getSelectedItem();
			if (exporter != null)
			{
				// The exporter instance lives in the combo box, so the compress flag is set before
				// every export and stays set until the next one.
				if (exporter instanceof VectorPDFExporter)
				{
					((VectorPDFExporter) exporter).setCompressImages(cbCompressImages.isSelected());
				}
				// Only vector export handles DiagramExportEntry directly.
				// Other exporters get the bitmap export image of each diagram.
				List<Imageable> export = toExport;
				// Non-vector exporters get each DiagramExportEntry wrapped in an Imageable whose
				// getImage returns the bitmap export image. That image is produced only when the
				// exporter asks for it.
				if (!(exporter instanceof VectorPDFExporter))
				{
					export = new ArrayList<Imageable>();
					for (Imageable img : toExport)
					{
						if (img instanceof DiagramExportEntry)
						{
							DiagramExportEntry dee = (DiagramExportEntry) img;
							export.add(new Imageable() {
								@Override
								public BufferedImage getImage() {
									return dee.getBitmapExportImage();
								}
								public String getName() { return dee.getName(); }
							});
						}
						else export.add(img);
					}
				}
				// A failed vector export shows the exporter's last error; any failed export shows an
				// error and returns false to the caller.
				if (!exporter.export(export, exportFile))
				{
					if (exporter instanceof VectorPDFExporter)
					{
						JOptionPane.showMessageDialog(frame,
							"PDF export failed: " + ((VectorPDFExporter) exporter).getLastError(),
							"Export error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						JOptionPane.showMessageDialog(frame, "PDF export failed.",
							"Export error", JOptionPane.ERROR_MESSAGE);
					}
					return false;
				}	
			}
		}		
		return true;
	}

	@Override
	public boolean performDataValidation()
	{
		try
		{
			return validateAndExport();
		}
		catch (RuntimeException e)
		{
			showOperationError("PDF export failed", e);
			return false;
		}
	}
	
	protected void showOperationError(String title, RuntimeException e)
	{
		log.error(title, e);
		String message = e.getMessage();
		// A blank or null message is replaced by the exception's simple class name; a bare
		// NullPointerException gives "PDF export failed: NullPointerException".
		if (message == null || message.trim().isEmpty())
		{
			message = e.getClass().getSimpleName();
		}
		JOptionPane.showMessageDialog(frame,
			title + ": " + message,
			"Export error", JOptionPane.ERROR_MESSAGE);
	}
	
	private boolean validateAndExport()
	{
		boolean valid = true;
		// The same two modes as parseData: an empty selection when export-all is off, or an empty
		// list when it is on, stops the export with an error.
		if (cbAll.isSelected() == false)
		{	
			List<Imageable> selection = imageList.getSelectedValuesList();
			if (selection.isEmpty())
				valid = false;
		}
		else 
		{
			List<Imageable> imageables = Collections.list(listModel.elements());
			if (imageables.isEmpty())
				valid = false;
		}

		if (!valid)
		{
			JOptionPane.showMessageDialog(frame, "No diagram is selected.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else 
		{
			String path = SharedPreferences.getInstance().getSettings().getPathExportResource();
			// An empty stored export path falls back to the platform's default user directory.
			if (path.isEmpty())
			{	
				FileSystemView fsv = FileSystemView.getFileSystemView();
				path = fsv.getDefaultDirectory().getPath();
			}
			AbstractImageExporter exporter = (AbstractImageExporter) cbExport.getSelectedItem();
			if (exporter == null)
				return false;
			else 
			{
				// Builds the proposed file as directory + separator + defaultName + "." +
				// extension of the chosen exporter, and the save dialog opens on it.
				path = path + File.separator + defaultName + "." + exporter.getExt();
				File selectedFile = ECDialogManager.showSaveDialog(new File(path), exporter.getExt(), exporter.getExtDesc());
				if (selectedFile != null)
				{
					// Stored before exportDiagrams because performExportDiagrams reads the field
					// rather than taking a parameter.
					exportFile = selectedFile;
					return exportDiagrams();
				}
				return false;
			}
		}
	}

	@Override
	public void updateData(List<Imageable> data) 
	{
		if (data != null)
		{
			// Appends to whatever the model already holds, so the model must have been emptied by
			// a close first, or entries will repeat.
			listModel.addAll(data);			
			revalidate();
			repaint();
			// Selecting the first row fires valueChanged, so the first diagram is previewed as
			// soon as the list is filled.
			if (data.size() > 0)
				imageList.setSelectedIndex(0);
		}
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) 
	{
		try
		{
			updatePreview(e);
		}
		catch (RuntimeException ex)
		{
			dnImage.setImage(null);
			showOperationError("Could not preview the selected diagram", ex);
		}
	}
	
	private void updatePreview(ListSelectionEvent e)
	{
		// Only selection events from the diagram list are handled.
		if (e.getSource() == imageList)
		{
			Imageable imageable = imageList.getSelectedValue();
			if (imageable != null)
			{
				BufferedImage dest = previewBuffer.get(imageable);
				if (dest == null)
				{
					//create a copy and scale to component size
					BufferedImage source = imageable.getImage();
					if (source != null)
					{
						// The image is scaled to fit 85% of the preview panel. For example, a fit
						// factor of 0.34 turns a 2000x1000 source into 680x340, with the int casts
						// truncating fractions.
						double fit = GeoUtils.getScaleToFit(source.getWidth(), source.getHeight(),
								previewPanel.getWidth() * 0.85, previewPanel.getHeight() * 0.85);
						dest = ImageGenerator.lanczosResize(source, (int) (source.getWidth() * fit),
								(int) (source.getHeight() * fit));
						previewBuffer.put(imageable, dest);
					}
				}
				// The canvas is redrawn only when the image actually changes, so reselecting the
				// item already shown does no work.
				if (dest != null && dest != dnImage.getImage())
				{
					dnImage.setPosition(canvas.getSize().width / 2, canvas.getSize().height / 2);
					dnImage.setImage(dest);
					canvas.redraw();
				}
			}	
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		releaseExportResources();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		releaseExportResources();
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}
