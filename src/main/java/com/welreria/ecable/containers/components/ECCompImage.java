/*
 * Shows an image from an ECFileReference, resolving a missing reference by identifier on
 * revalidate. Plain and handler-backed files go through ImageManager, and the result comes back
 * through dnImage's load listener. Zip entries are read from the project's bytes and decoded right
 * away. On success either path hides the file-name text and sets imageLoaded; the first success
 * also sizes the component and asks for a canvas redraw. On failure it switches to a text box
 * showing the file name. imageLoaded gates further loading, refresh and resizing.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.utils.ECDataHandlerFileRef;
import com.shared.general.Project;
import com.sparescripts.draw.DNImage;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;
import com.sparescripts.swing.listeners.ImageLoadListener;
import com.sparescripts.utils.ImageGenerator;
import com.sparescripts.utils.ImageManager;
import com.sparescripts.utils.filereference.AbstractFileReference;
import com.sparescripts.utils.filereference.FileReference;
import com.sparescripts.utils.filereference.FileReferenceHandler;
import com.sparescripts.utils.filereference.ZipReference;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;

public class ECCompImage extends ECDataUI {

	private Dimension min = new Dimension(10, 10);

	private DNImage dnImage = new DNImage();

	private DNText dnText = new DNText();

	/**
	 * When this is null, revalidate does nothing at all.
	 */
	private ECFileReference data = null;

	/**
	 * Set on the first successful load so that sizing and the redraw command happen only once per
	 * instance.
	 */
	private boolean firstLoad = false;
	
	/**
	 * Once true, revalidate stops loading and refresh does nothing.
	 */
	private boolean imageLoaded = false;

	public ECCompImage(ECFileReference data) {
		super(ECDataTypes.FILE_REFERENCE);

		this.data = data;
		
		if(data != null)
			dataUID = data.getUID();
		
		setBackground(dnImage);

		dnText.setAnchor(0, 0.5f);

		Font f = new Font("Arial", Font.PLAIN, 7);
		dnText.setFont(f);

		drawBorderLayer.addNote(dnText);

		dnImage.enableScaling(true);

		dnImage.setImageLoadListener(new ImageLoadListener() {

			@Override
			public void onImageLoadCompleted(BufferedImage image) {

				if (image != null) {

					enableTextMode(false);
					
					imageLoaded = true;

					// Only the first successful load adjusts size; later loads just leave text
					// mode.
					if (!firstLoad) {

						firstLoad = true;

						// A 0x0 size, set at the end of the constructor, means no size was chosen
						// yet. For example, a 640x480 image sets the size to 640x480, while a
						// stored 200x100 size is reapplied as is.
						if (size.width == 0 && size.height == 0)
							setSize(image.getWidth(), image.getHeight());
						else
							setSize(size.width, size.height);
						
						if (data != null)
							CommandHelper.sendECCommandRedrawCanvas(data.getRootProject(), getDiagramUID(), this);
					}
				}
			}

			@Override
			public void onImageLoadFailed() {
				enableTextMode(true);
			}
		});

		// Starting at 0x0 is what the load handlers read as "use the image's own size".
		setSize(0, 0);
	}
	
	// shows the file name instead of the image when it can't be loaded
	private void enableTextMode(boolean enable) {
		
		dnText.setDrawable(enable);
		
		if(enable) {
			// The text box is the text size plus 10. A 60x9 text gives a 70x19 box with the text
			// at x 5 and y 9.5, under the 0.5 vertical anchor set in the constructor.
			performResize(dnText.getBoundingBox().width + 10, dnText.getBoundingBox().height + 10);
			dnText.setPosition(5, ((dnText.getBoundingBox().height + 10) / 2));
		}
	}

	@Override
	public void refresh() {
		
		// Once the image has loaded, refresh does nothing, so the image is not reloaded.
		if(!imageLoaded)
			revalidate();
	}
	
	@Override
	public void revalidate() {

		if (data != null) {

			if (!imageLoaded) {

				AbstractFileReference ref = data.getReference();

				FileReferenceHandler fh = data.getRootDataHandler().getFileReferenceHandler();

				// The reference is found by identifier in the root handler, or created there, and
				// stored back on the data so later calls skip this step.
				if (ref == null) {

					ref = fh.getRefWithIdentifier(data.getIdentifier());

					if (ref != null)
						data.setFileReference(ref);
					else {
						ref = fh.addRefWithIdentifier(data.getIdentifier());
						data.setFileReference(ref);
					}
				}

				if (ref instanceof FileReference || ref instanceof ECDataHandlerFileRef) {

					// The path is set as text before the request, so a failed load can show it.
					dnText.setText(data.getReference().getPath());

					imageLoaded = false;

					// The request result arrives through the listener set on dnImage in the
					// constructor.
					ImageManager.getInstance().requestImageSync(data.getReference().getAbsolutePath(), 123, dnImage);

				} else if (ref instanceof ZipReference) {

					dnText.setText(data.getReference().getName());

					imageLoaded = false;

					Project p = data.getRootProject();

					byte[] bytes = null;

					// Without a root project, no bytes are read.
					if (p != null)
						bytes = ProjectManager.getInstance().getLoader().getInternalFileByteData(p, ((ZipReference) ref).getInternalPath());

					BufferedImage bi = ImageGenerator.loadImageFromByteArray(bytes);

					if (bi != null) {

						enableTextMode(false);
						
						imageLoaded = true;

						if (!firstLoad) {

							firstLoad = true;

							// Here the image is put on dnImage only on the first load, since this
							// path bypasses the listener.
							dnImage.setImage(bi);

							if (size.width == 0 && size.height == 0)
								setSize(bi.getWidth(), bi.getHeight());
							else
								setSize(size.width, size.height);
							
							if (data != null)
								CommandHelper.sendECCommandRedrawCanvas(data.getRootProject(), getDiagramUID(), this);
						}
					} else
						enableTextMode(true);

				} else {

					// Other reference types load no image; any size already set is reapplied.
					if (size.width != 0 || size.height != 0)
						setSize(size.width, size.height);
				}
			}

			// The position is updated on every call that has data, even after the image has
			// loaded.
			revalidatePosition();
		}
	}

	@Override
	public int acceptsConnection(ECDataUI data) {

		if (data != null && data.getType() == ECDataTypes.LABEL)
			return data.acceptsConnection(this);

		return 0;
	}

	@Override
	public float getCollisionWidth() {

		// In text mode, the collision box matches the text box built by enableTextMode.
		if (dnText.isDrawable())
			return dnText.getBoundingBox().getWidth() + 10.0f;
		else
			return super.getCollisionWidth();
	}

	@Override
	public float getCollisionHeight() {

		if (dnText.isDrawable())
			return dnText.getBoundingBox().getHeight() + 10.0f;
		else
			return super.getCollisionHeight();
	}

	@Override
	public int getResizeableType() {
		
		// 0 turns resizing off until an image has loaded.
		if(!imageLoaded)
			return 0;
		
		return ResizeableGlassPanel.ACTIVE_HORIZONTAL | ResizeableGlassPanel.ACTIVE_VERTICAL | ResizeableGlassPanel.ACTIVE_SIDES;

	}

	@Override
	public boolean childLinkSelection() {
		return false;
	}

	@Override
	public boolean movingOnGrid() {
		return false;
	}

	@Override
	public boolean showLabelByDefault() {
		return false;
	}

	@Override
	public Dimension getMinSize() {
		return min;
	}

	@Override
	public ECDataUI getCopy() {
		// The copy shares the same file reference object.
		ECCompImage copy = new ECCompImage(data);
		copy.updateData(this);
		return copy;
	}

	@Override
	protected void performResize(float width, float height) {
		dnImage.setBoundingBox(width, height);
	}

	@Override
	protected void performRotate(float degrees) {
	}

	@Override
	protected void performChangePosition(float x, float y) {

	}

	@Override
	public ECFileReference getData() {
		return data;
	}
	
	@Override
	public boolean isLocked() {
		return false;
	}
}
