/*
 * Renders a passive component from its ECDataPassive as a centred background image, a graphical
 * structure layer and property text labels, with internal attach points held as child components.
 * initGraphics picks the image source: template bytes parsed as SVG on a separate thread for
 * user-added data, or a file requested from ImageManager otherwise, and both routes report back
 * through onImageLoadCompleted. revalidate pushes flip and rotation into the layers, redraws the
 * property and attach point labels, and sends a refresh command when the stored passive UID or
 * version differs from the data's. performChangePosition places each attach point child by its
 * internal ID, which is its CAP list index plus one.
 */
package com.welreria.ecable.containers.components;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.IntStringPair;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.PropertyGraphicalEntryHelper;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.utils.FileManager;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNImage;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.imageloader.SVGImageLoader;
import com.sparescripts.swing.listeners.ImageLoadListener;
import com.sparescripts.utils.ImageManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECCompPassive extends ECDataUI implements ImageLoadListener {

	/**
	 * Background image, anchored at its centre and placed at the component's midpoint, so the flip
	 * and rotation set in revalidate turn it about that point.
	 */
	private DNImage back = new DNImage();
	private ECDataPassive data = null;

	private DNLayer outerLayer = new DNLayer("outer", 25);
	private Map<ECData, FPoint> offsetMap = new HashMap<ECData, FPoint>();
	private PropertyGraphicalEntryHelper pgeHelper = new PropertyGraphicalEntryHelper();
	/**
	 * Passive UID and version recorded at construction or at the last refresh; revalidate compares
	 * them with the data. Seeding them in the constructor keeps the first revalidate from sending
	 * a refresh.
	 */
	private String lastUpdateUID = "";
	private long lastUpdateVersion = 0;
	/**
	 * Grid-snap correction taken from the first placed attach point and added to every attach
	 * point child and to outerLayer.
	 */
	private float offsetX = 0, offsetY = 0;

	public ECCompPassive(ECDataPassive data) {

		this(data, true);
	}

	/**
	 * With init false the graphics are not built; getCopy uses this and then fills the copy
	 * through updateData.
	 */
	public ECCompPassive(ECDataPassive data, boolean init) {

		super(ECDataTypes.PASSIVE);

		this.data = data;

		if (data != null) {

			dataUID = data.getUID();
		}

		back.setLoadingColor(Color.LIGHT_GRAY);
		back.enableScaling(true);
		back.setAnchor(0.5f, 0.5f);

		drawBorderLayer.addNote(outerLayer);

		if (init) {

			initGraphics();
		}
		
		if(data!=null) {
			
			lastUpdateUID = data.getPassiveUID();
			lastUpdateVersion = data.getPassiveVersion();
		}
	}

	/**
	 * Clearing outerLayer and the property map first stops the next initGraphics from stacking a
	 * second structure layer and label set on top of the old ones.
	 */
	public void reinitialiseGraphics() {

		outerLayer.removeAll();
		pgeHelper.clearPropertyMap();
		initGraphics();
	}

	private void initGraphics() {

		drawBorderLayer.addNote(back);

		if (data != null) {

			setSize(data.getWidth(), data.getHeight());

			if (data.isUserAdded()) {

				Project p = data.getRootProject();

				if (p != null) {

					byte bytes[] = p.getTemplateManager().getPassiveImage(data.getPassiveUID(),
							data.getPassiveName());

					// A null result means the template has no image for this passive, so the
					// background is not drawn.
					if (bytes == null) {

						back.setDrawable(false);

					} else {

						SVGImageLoader sil = new SVGImageLoader(bytes);
						sil.setImageLoadListener(this);
						// The loader runs on its own thread, so the image arrives later through
						// onImageLoadCompleted on this listener.
						sil.setRunOnThread(true);
						sil.loadImage();
					}
				}

			} else {

				if (data.getBackgroundPath().isBlank()) {
					
					
					back.setDrawable(false);

				} else {

					back.setDrawable(true);
					// The size is cast to int before the multiplication, so a width of 40.7
					// requests an image 400 wide.
					ImageManager
							.getInstance()
							.requestImage(
									FileManager.getInstance().getPath(
											"graphics path")
											+ File.separator + data.getBackgroundPath(), null,
									(int) data.getWidth() * 10, (int) data.getHeight() * 10, 30,
									null, this);
				}
			}

			// Structure layer is looked up by passive UID; when none exists, outerLayer stays
			// empty but still carries the property labels.
			DNLayer outerLayerBottom = ProjectManager.getInstance().getPassiveGraphicalStructureWithUID(data.getPassiveUID());

			if (outerLayerBottom != null) {

				outerLayer.addNote(outerLayerBottom);
				outerLayer.setPosition(data.getWidth() / 2f, data.getHeight() / 2f);
			}

			back.setPosition(data.getWidth() / 2f, data.getHeight() / 2f);
		}
	}

	private void updateInternalOffsetMap() {

	}

	/**
	 * Gives each active label string to the child whose internal ID is its index plus one; indices
	 * with no such child are skipped.
	 */
	private void revalCAP() {

		List<IntStringPair> al = data.getActiveLabels();

		for (int i = 0; i < al.size(); i++) {

			ECDataUI ui = getFirstChildWithInternalID(i + 1);

			if (ui != null) {

				ui.setDescription(al.get(i).s);
				ui.revalidate();
			}
		}
	}

	public void refreshPassive() {

		CommandHelper.sendECCommandRefreshPassiveUI(this, this);
		updatePropertyLabels();
	}

	/**
	 * A key with no data value shows the key in braces, so key "length" shows "{length}".
	 */
	private void updatePropertyLabels() {
		
		List<PropertyGraphicalEntry> pges = data.getPropertyGraphicalEntries();
		
		if(pges != null) {
			
			for(PropertyGraphicalEntry pge : pges) {
				
				Object o = data.getDataWithKey(pge.getKey());
				
				if(o != null) {
					
					pgeHelper.updateTextLabel(pge.getKey(), o.toString());
					
				}else {
					
					pgeHelper.updateTextLabel(pge.getKey(), "{"+pge.getKey()+"}");
				}
			}
		}
	}

	@Override
	public void revalidate() {

		back.setFlip(flip);
		back.setRotation(rotation);

		if (outerLayer != null) {

			outerLayer.setFlipHorizontal(flip);
			outerLayer.setFlipVertical(flipVertical);
			outerLayer.setRotation(rotation);
		}

		// The origin passed is minus half the size, i.e. the top-left corner relative to
		// outerLayer's centred position; a 60 by 40 component passes (-30, -20).
		pgeHelper.updatePropertyLabel(data.getPropertyGraphicalEntries(), -(size.width / 2f), -(size.height / 2f),
				outerLayer);

		updatePropertyLabels();
		updateInternalOffsetMap();

		revalCAP();

		super.revalidate();
	
		// A refresh follows a new version or a new UID; a new version under the same UID also
		// triggers one here.
		if(data.getPassiveVersion() != lastUpdateVersion || !data.getPassiveUID().equals(lastUpdateUID)) {
			
			lastUpdateVersion = data.getPassiveVersion();
			lastUpdateUID = data.getPassiveUID();
			refreshPassive();
		}
	}

	@Override
	public ECCompPassive getCopy() {

		ECCompPassive ecp = new ECCompPassive(data, false);

		ecp.updateData(this);

		return ecp;
	}

	@Override
	protected void performResize(float width, float height) {

		back.setBoundingBox(width, height);
	}

	@Override
	protected void performRotate(float rotation) {

	}

	@Override
	protected void performChangePosition(float x, float y) {

		// CAP points are in component coordinates with (0, 0) at the top-left; each is mirrored,
		// then rotated about the centre, then shifted by the grid offset.
		List<FPoint> capl = data.getCAPList();
		
		boolean offsetCalc = false;

		for (int i = 0; i < capl.size(); i++) {

			ECDataUI ui = getFirstChildWithInternalID(i + 1);
			FPoint fp = capl.get(i);

			if (ui != null) {

				float abs_x = fp.x;
				float abs_y = fp.y;

				if (flip) {

					// Mirrors across the width, so x 10 in a width of 60 becomes 50.
					abs_x = data.getWidth() - fp.x;
				}

				if (flipVertical) {

					abs_y = data.getHeight() - fp.y;
				}
				
				// Rotation goes straight into Math.cos and Math.sin, so it is read as radians and
				// turns the point about (width/2, height/2).
				if (rotation != 0) {

					float anchor_x = data.getWidth() / 2f;
					float anchor_y = data.getHeight() / 2f;
					
					float temp_abs_x = abs_x;
					float temp_abs_y = abs_y;
					abs_x = (temp_abs_x - anchor_x) * (float) Math.cos(rotation) - (temp_abs_y - anchor_y) * (float) Math.sin(rotation);
					abs_y = (temp_abs_x - anchor_x) * (float) Math.sin(rotation) + (temp_abs_y - anchor_y) * (float) Math.cos(rotation);
					
					abs_x = abs_x + anchor_x;
					abs_y = abs_y + anchor_y;
				}
				
				// the first attach point decides the offset that snaps everything to the 5-unit grid
				if(!offsetCalc) {
					
					offsetCalc = true;
					
					// The int cast truncates toward zero, so the offset moves the point to a
					// multiple of 5 toward zero: abs_x 12.3 gives 2.46, truncated to 2, offset (2
					// - 2.46) * 5 = -2.3, final 10.
					offsetX = (((int)(abs_x / 5f) - abs_x/5f))* 5f;
					offsetY = (((int)(abs_y / 5f) - abs_y/5f))* 5f;
				}

				ui.setPositionAbsolute(x + abs_x + offsetX, y + abs_y + offsetY);
				// outerLayer gets the same offset so the drawn structure stays lined up with the
				// snapped attach points.
				outerLayer.setPosition(data.getWidth() / 2f + offsetX, data.getHeight() / 2f + offsetY);
			}
		}
		
		
	}

	@Override
	public int getNumberOfInternalAttachPoints() {

		return data.getCAPList().size();
	}

	@Override
	public void setInternalAttachPoints(List<ECDataUI> list) {

		if (list == null) {

			return;
		}

		List<IntStringPair> abl = data.getActiveLabels();

		// IDs follow list order from 1 and count every entry. A label is enabled only when active
		// labels has an entry at ID minus one, so three points with two labels leave the third
		// unlabelled. Entries already in childList keep their number but are not added again.
		int internalID = 1;

		for (ECDataUI ui : list) {

			if (ui instanceof ECCompInternalAttachPoint) {

				ECCompInternalAttachPoint iap = (ECCompInternalAttachPoint) ui;
				boolean found = false;

				for (int k = 0; k < abl.size(); k++) {

					if (k == internalID - 1) {

						iap.enableLabel(true);
						iap.setDescription(abl.get(k).s);
						found = true;

						break;
					}
				}

				if (!found) {

					iap.enableLabel(false);
				}
			}

			if (childList != null && childList.contains(ui)) {

				internalID++;
				continue;
			}

			ui.setInternalID(internalID);
			addChild(ui);
			internalID++;
		}
	}

	@Override
	public void fromXDO(BaseXDO bx) {

		if (bx == null) {

			return;
		}

		super.fromXDO(bx);

		BaseXDO b = null;

		if ((b = bx.matchChildToString("ECPassive")) instanceof ECPassiveXdo) {

			ECPassiveXdo passivex = (ECPassiveXdo) b;
		}
	}

	@Override
	public BaseXDO toXDO() {

		return super.toXDO();
	}

	@Override
	public void onImageLoadCompleted(BufferedImage image) {

		back.setImage(image);
		back.setDrawable(true);
		// Size is applied again once the image has arrived, after the background becomes drawable.
		setSize(data.getWidth(), data.getHeight());
	}

	@Override
	public ECDataPassive getData() {

		return data;
	}

	@Override
	public int acceptsConnection(ECDataUI ecData) {

		// Only a component of type 100 is considered, and the answer is delegated to it with this
		// passive as argument; null and every other type give 0.
		if (ecData != null) {

			if (ecData.getType() == ECDataTypes.LABEL) {

				return ecData.acceptsConnection(this);
			}
		}

		return 0;
	}
	
	@Override
	public boolean canBeRotated() {
		
		return true;
	}
	
	@Override
	public void onImageLoadFailed() {
		System.out.println("Failed to load: "+FileManager.getInstance().getPath(
				"graphics path")
				+ File.separator + data.getBackgroundPath());
	}
}
