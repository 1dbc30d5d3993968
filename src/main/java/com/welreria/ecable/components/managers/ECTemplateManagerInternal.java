/*
 * Keeps template passives grouped into one package per template type, together with their image
 * resources, cached drawing layers, thumbnail icons and a Swing menu listing the passives.
 * Passives arrive through fromXDO, addPassive, change lists or inactive temp copies; addPassive
 * replaces any entry with the same UID, rebuilds that UID's thumbnails and refreshes the menu.
 * Drawing layers are built lazily from the passive's ECCompList and cached per passive. Thumbnails
 * rasterize those layers and are written as PNG files named by UID and version in the backup
 * folder, so a later load can reuse them. Resource keys use the form "uid/path" with forward
 * slashes.
 */
package com.welreria.ecable.components.managers;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.ChangeGraphicalComponent;
import com.welreria.ecable.containers.ImageDataEntry;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.graphical.ECCompGraphicalImage;
import com.welreria.ecable.editor.ECEditorUIHandler;
import com.welreria.ecable.io.xdo.ECCompListXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.FileManager;
import com.onemileup.common.XdoIO;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.ListXDO;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.utils.DNUtils;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.ImageGenerator;
import com.sparescripts.utils.StringUtils;
import com.sparescripts.xdo.XDOUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implements XdoIO: toXDO writes one ListXDO per package, and fromXDO reads such nested lists back
 * and re-adds their passives through addPassive.
 */
public class ECTemplateManagerInternal implements XdoIO {

	/**
	 * One bucket per template type. All maps use the passive objects themselves or resource paths
	 * as keys; toStoreResourceMap holds raw bytes to persist, resourceMap holds decoded images,
	 * and rawData holds the raw bytes of resources that were decoded or imported.
	 */
	private class DataPackageTemplate implements XdoIO {
		public Map<String, byte[]> toStoreResourceMap = new HashMap<String, byte[]>();
		public Map<ECPassiveXdo, List<ImageDataEntry>> passiveMap = new HashMap<ECPassiveXdo, List<ImageDataEntry>>();
		public Map<ECPassiveXdo, DNLayer> gcMap = new HashMap<ECPassiveXdo, DNLayer>();
		public Map<String, BufferedImage> resourceMap = new HashMap<String, BufferedImage>();
		public Map<String, byte[]> rawData = new HashMap<String, byte[]>();

		private int templateType = 0;
		private String name = "";

		public DataPackageTemplate(int templateType, String name) {
			this.templateType = templateType;
			this.name = name;
		}

		public int getTemplateType() {
			return this.templateType;
		}

		public String getListName() {
			return name;
		}

		public ECPassiveXdo getPassiveWithUID(String uid) {
			return getPassiveWithUID(uid, false);
		}

		/**
		 * Returns the first passive whose UID matches. With active true, matching inactive entries
		 * are skipped and the search goes on. The order comes from HashMap iteration, so when
		 * several entries share a UID, which one wins is not fixed.
		 */
		public ECPassiveXdo getPassiveWithUID(String uid, boolean active) {
			if (uid == null)
				return null;
			if (uid.isBlank())
				return null;
			for (ECPassiveXdo xdo : passiveMap.keySet()) {
				if (xdo.getUID().equals(uid)) {
					if (!active)
						return xdo;
					if (xdo.getActive())
						return xdo;
				}
			}
			return null;
		}

		@Override
		public void fromXDO(BaseXDO xdo) {
		}

		/**
		 * The template type is written as text in the description. Only the passives become
		 * children; resources, layers and icons are not serialized.
		 */
		@Override
		public BaseXDO toXDO() {
			ListXDO xdo = new ListXDO();
			xdo.setName(this.name);
			xdo.setDescription("" + this.templateType);
			for (ECPassiveXdo cXdo : this.passiveMap.keySet()) {
				xdo.add(cXdo);
			}
			return xdo;
		}
	};

	/**
	 * Holds a thumbnail that starts as the empty passive placeholder; initialized becomes true
	 * only once a real image has been set.
	 */
	private class IconEntry {
		private ImageIcon icon = null;
		private String uid = "";
		private String version = "";
		private boolean initialized = false;
		private boolean isTemplate = false;

		public IconEntry(String uid, String version) {
			icon = new ImageIcon(ECResources.EMPTY_PASSIVE_IMAGE);
			this.uid = uid;
			this.version = version;
			reloadImage();
		}

		public IconEntry(String uid, String version, boolean isTemplate) {
			icon = new ImageIcon(ECResources.EMPTY_PASSIVE_IMAGE);
			this.uid = uid;
			this.version = version;
			this.isTemplate = isTemplate;
			reloadImage();
		}

		/**
		 * Builds "<backup>/<uid>_<version>.png", or "_T.png" for the template variant, the same
		 * names storeThumbnailImageToBackup writes. Because the version is part of the name, a
		 * passive with a changed version never picks up an older file. A missing or unreadable
		 * file leaves the placeholder and initialized false, which makes callers rasterize a fresh
		 * image.
		 */
		public void reloadImage() {
			String file_name = "";
			if (isTemplate)
				file_name = FileManager.getInstance().getPassiveBackupPath() + File.separator + uid + "_" + version
						+ "_T.png";
			else
				file_name = FileManager.getInstance().getPassiveBackupPath() + File.separator + uid + "_" + version
						+ ".png";

			File testFile = new File(file_name);
			if (testFile.isFile()) {
				BufferedImage bImg = null;
				try {
					bImg = ImageIO.read(testFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				setImage(bImg);
			}
		}

		/**
		 * A null image is ignored, so a failed read keeps the placeholder and the uninitialized
		 * state.
		 */
		public void setImage(BufferedImage image) {
			if (image == null)
				return;
			icon.setImage(image);
			initialized = true;
		}

		public String getUID() {
			return uid;
		}

		public boolean isInitialized() {
			return initialized;
		}

		public ImageIcon getIcon() {
			return icon;
		}
	};

	private Logger log = LogManager.getLogger(ECTemplateManagerInternal.class);

	/**
	 * Order matters: getDpt falls back to index 0, the passives list, for any type it does not
	 * find.
	 */
	private List<DataPackageTemplate> dptList = new ArrayList<DataPackageTemplate>();

	private List<IconEntry> iconList = new ArrayList<IconEntry>();
	private List<IconEntry> iconListTemplate = new ArrayList<IconEntry>();

	/**
	 * Filled by verifyTemplateExists; the getter hands out this same list, which setMissingUIDs
	 * later clears and refills in place.
	 */
	private List<String> missingUIDs = new ArrayList<String>();

	private boolean modified = false;

	private boolean silentModifiedFlag = false;

	/**
	 * Rebuilt by updateMenuItem with one item per type-150 passive, each carrying the passive's
	 * UID as its action command.
	 */
	private JMenu mItem = new JMenu();

	public ECTemplateManagerInternal() {

		/**
		 * Symbol templates
		 */
		dptList.add(new DataPackageTemplate(150, "Passives List"));

		/**
		 * Titleblock labels
		 */
		dptList.add(new DataPackageTemplate(151, "Title Block List"));

	}

	public void setMenuName(String name) {
		if (name == null)
			return;
		mItem.setText(name);
	}

	/**
	 * Linear search by type. It never returns null: an unknown type such as 999 yields the first
	 * package, "Passives List".
	 */
	private DataPackageTemplate getDpt(int templateType) {
		for (DataPackageTemplate dpt : dptList) {
			if (dpt.getTemplateType() == templateType)
				return dpt;
		}
		return dptList.get(0);
	}

	public ECPassiveXdo getTemplateWithUID(String uid) {
		return getTemplateWithUID(uid, false);
	}

	/**
	 * Searches the packages in list order and returns the first UID match, with the same active
	 * filter as DataPackageTemplate.getPassiveWithUID.
	 */
	public ECPassiveXdo getTemplateWithUID(String uid, boolean active) {
		if (uid == null)
			return null;
		if (uid.isBlank())
			return null;
		for (DataPackageTemplate dpt : dptList) {
			for (ECPassiveXdo xdo : dpt.passiveMap.keySet()) {
				if (xdo.getUID().equals(uid)) {
					if (!active)
						return xdo;
					if (xdo.getActive())
						return xdo;
				}
			}
		}
		return null;
	}

	/**
	 * Inactive entries are the copies that addTempPassive, updateTemplate and updatePassiveIfNewer
	 * store after setActive(false).
	 */
	public ECPassiveXdo getInactivePassiveWithUID(String uid) {
		if (uid == null)
			return null;
		if (uid.isBlank())
			return null;
		for (DataPackageTemplate dpt : dptList) {
			for (ECPassiveXdo xdo : dpt.passiveMap.keySet()) {
				if (xdo.getUID().equals(uid) && !xdo.getActive())
					return xdo;
			}
		}
		return null;
	}

	/**
	 * Copies the given UIDs into the retained list; null just leaves it empty.
	 */
	public void setMissingUIDs(List<String> uidList) {
		missingUIDs.clear();
		if (uidList == null)
			return;
		missingUIDs.addAll(uidList);
	}

	public List<String> getBufferedMissingUIDs() {
		return missingUIDs;
	}

	public void setSilentModifiedFlag(boolean silent) {
		this.silentModifiedFlag = silent;
	}

	public boolean getSilentModifiedFlag() {
		return silentModifiedFlag;
	}

	public DNLayer getGraphicalStructureWithUID(String uid) {
		return getGraphicalStructure(getTemplateWithUID(uid));
	}

	public Icon getIconWithUID(String uid) {
		IconEntry ie = getIconEntryWithUID(uid);
		if (ie != null)
			return ie.getIcon();
		return null;
	}

	public Icon getIconWithUIDTemplate(String uid) {
		IconEntry ie = getIconEntryTemplateWithUID(uid);
		if (ie != null)
			return ie.getIcon();
		return null;
	}

	/**
	 * Looks only in the non-template icon list and returns the first entry with that UID.
	 */
	private IconEntry getIconEntryWithUID(String uid) {
		if (uid == null)
			return null;
		if (uid.isEmpty())
			return null;
		for (IconEntry ie : iconList) {
			if (ie.getUID().equals(uid))
				return ie;
		}
		return null;
	}

	private IconEntry getIconEntryTemplateWithUID(String uid) {
		if (uid == null)
			return null;
		if (uid.isEmpty())
			return null;
		for (IconEntry ie : iconListTemplate) {
			if (ie.getUID().equals(uid))
				return ie;
		}
		return null;
	}

	/**
	 * The cache is keyed by the passive object. On a miss the layer is built and stored; a null
	 * result is not cached, so it is rebuilt on the next call.
	 */
	private DNLayer getGraphicalStructure(ECPassiveXdo xdo) {
		if (xdo == null)
			return null;
		DNLayer gc = null;
		DataPackageTemplate dpt = getDpt(xdo.getTemplateType());
		gc = dpt.gcMap.get(xdo);
		if (gc == null) {
			gc = createGraphicalStructure(xdo);
			if (gc != null)
				dpt.gcMap.put(xdo, gc);
		}
		return gc;
	}

	/**
	 * Always rebuilds and overwrites the cached layer. If the rebuild yields null, the previous
	 * layer stays.
	 */
	private void reloadGraphicalStructure(ECPassiveXdo xdo) {
		DNLayer gc = createGraphicalStructure(xdo);
		if (gc != null) {
			DataPackageTemplate dpt = getDpt(xdo.getTemplateType());
			dpt.gcMap.put(xdo, gc);
		}
	}

	/**
	 * Only an active match is renamed. An unchanged name returns early without touching the
	 * version. Otherwise the version becomes the current epoch milliseconds, which also changes
	 * the thumbnail file names derived from it.
	 */
	public void renameTemplateWithUID(String name, String uid) {
		ECPassiveXdo passive = getTemplateWithUID(uid, true);
		if (passive != null) {
			if (passive.getName().equals(name)) {
				return;
			}
			passive.setName(name);
			passive.setVersion(Instant.now().toEpochMilli());
		}
	}

	/**
	 * Loads the passive's ECCompList through ECEditorUIHandler and collects each component's note
	 * into a layer named by the UID. Each note is shifted by half the passive size so the layer is
	 * centred on the origin: with width 40 and height 20, a note at (30,10) moves to (10,0).
	 */
	private DNLayer createGraphicalStructure(ECPassiveXdo xdo) {
		if (xdo == null)
			return null;
		DNLayer graphicalComponents = new DNLayer(xdo.getUID(), 0);
		// Automatic bounds are off so the box stays at the passive's declared size instead of the
		// drawn extent.
		graphicalComponents.setAutoCalculateBBOX(false);
		graphicalComponents.setBoundingBox(xdo.getWidth().floatValue(), xdo.getHeight().floatValue());

		BaseXDO ecCompXdo = xdo.matchChildToString("ECCompList");
		if (ecCompXdo instanceof ECCompListXdo) {
			ECEditorUIHandler heOne = new ECEditorUIHandler();
			heOne.initializeFromCompListXDO((ECCompListXdo) ecCompXdo);
			List<ECDataUI> uiList = heOne.getUIList();
			for (ECDataUI ui : uiList) {
				// Revalidated before its note is read, so the note reflects the component's
				// current state.
				ui.revalidate();
				// Components of these types are not drawn into the structure
				if (ui.getType() == ECDataTypes.GRAPHICAL_CONTACTOR_ATTACH_POINT || ui.getType() == ECDataTypes.PROPERTY)
					continue;
				DrawNote childA = ui.getDrawNote();
				if (childA != null) {
					childA.setPosition(childA.getPosition().x - xdo.getWidth() / 2.0F,
							childA.getPosition().y - xdo.getHeight() / 2.0F);
					graphicalComponents.addNote(childA);
				}
				// Image components take their bitmap from the key uid + "/" + component path, for
				// example "abc/img.png", looked up in the passive's own type package; a missing
				// resource gives null.
				if (ui instanceof ECCompGraphicalImage) {
					((ECCompGraphicalImage) ui)
							.setImage(getResourceFromPath(xdo.getUID() + "/" + ((ECCompGraphicalImage) ui).getPath(),
									xdo.getTemplateType()));
				}
			}
		}
		return graphicalComponents;
	}

	/**
	 * For adding all other resources to the map, that are not part of a passive.
	 */
	public boolean importResourceToMap(String path, File file, int templateType) {
		// Backslashes in the path are normalized, so "a\b.png" is stored as "a/b.png". The same
		// byte array goes into both the to-store map and rawData.
		if (file == null || path == null)
			return false;
		DataPackageTemplate dpt = getDpt(templateType);
		String fixPath = path.replace("\\", "/");
		if (dpt == null)
			return false;
		byte[] _rawResource = FileUtils.readFile(file);
		if (_rawResource != null) {
			dpt.toStoreResourceMap.put(fixPath, _rawResource);
			dpt.rawData.put(fixPath, _rawResource);
			return true;
		}
		return false;
	}

	/**
	 * Reads the passive's image file and stores it in the to-store resource map
	 * under "uid/imageName".
	 */
	private void addResourceToMap(ECPassiveXdo xdo, String imageFolderPath) {
		if (xdo == null)
			return;
		DataPackageTemplate dpt = getDpt(xdo.getTemplateType());
		byte[] _rawResource = null;
		String finalPath = "";
		if (imageFolderPath != null) {
			finalPath = imageFolderPath + File.separator + xdo.getImageName();
		} else {
			finalPath = xdo.getImageName();
		}
		_rawResource = FileUtils.readFile(new File(finalPath));
		if (_rawResource == null)
			return;
		String imgName = xdo.getUID() + "/" + xdo.getImageName();
		// getResourceKey returns either an equal key or null, so the key always ends up as
		// imgName, and an existing entry is overwritten.
		String key = getResourceKey(imgName, dpt.toStoreResourceMap);
		if (key == null)
			key = imgName;
		dpt.toStoreResourceMap.put(key.replace("\\", "/"), _rawResource);
	}

	/**
	 * The inner maps are the live package maps, not copies.
	 */
	public Map<Integer, Map<String, byte[]>> getToStoreResourceMap() {
		Map<Integer, Map<String, byte[]>> resourceMap = new HashMap<Integer, Map<String, byte[]>>();
		for (DataPackageTemplate dpt : dptList) {
			resourceMap.put(dpt.getTemplateType(), dpt.toStoreResourceMap);
		}
		return resourceMap;
	}

	/**
	 * Searches every package in list order. The path is not normalized here, so it must match the
	 * stored forward-slash form exactly.
	 */
	public byte[] getImageFromStoreMap(String path) {
		for (DataPackageTemplate dpt : dptList) {
			for (Map.Entry<?, ?> f : dpt.toStoreResourceMap.entrySet()) {
				if (((String) f.getKey()).equals(path)) {
					return (byte[]) f.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Looks in the decoded cache first. On a miss it decodes the to-store bytes and caches the
	 * image in resourceMap and rawData. Bytes that fail to decode return null and are not cached,
	 * so they are decoded again on every call.
	 */
	public BufferedImage getResourceFromPath(String path, int templateType) {
		if (path == null)
			return null;
		if (path.isBlank())
			return null;
		String fixPath = path.replace("\\", "/");
		DataPackageTemplate dpt = getDpt(templateType);
		if (dpt == null)
			return null;
		for (Map.Entry<?, ?> f : dpt.resourceMap.entrySet()) {
			if (((String) f.getKey()).equals(fixPath)) {
				return (BufferedImage) f.getValue();
			}
		}
		for (Map.Entry<?, ?> f : dpt.toStoreResourceMap.entrySet()) {
			if (((String) f.getKey()).equals(fixPath)) {
				BufferedImage bImg = ImageGenerator.loadImageFromByteArray((byte[]) f.getValue());
				if (bImg != null) {
					dpt.resourceMap.put(fixPath, bImg);
					dpt.rawData.put(fixPath, (byte[]) f.getValue());
				}
				return bImg;
			}
		}
		return null;
	}

	/**
	 * Tries the PNG on disk first. On a miss it wraps the cached layer in an outer layer placed at
	 * half the passive size, which undoes the centring shift from createGraphicalStructure, then
	 * rasterizes it, writes it to the backup folder and uses it. The entry is appended even if it
	 * still shows the placeholder.
	 */
	private void createIconEntry(ECPassiveXdo xdo) {
		if (xdo == null)
			return;

		IconEntry ie = new IconEntry(xdo.getUID(), xdo.getVersion() + "");

		if (!ie.isInitialized()) {
			DNLayer dpl = getGraphicalStructure(xdo);
			if (dpl != null) {
				DNLayer layerOuter = new DNLayer("Outer", 4);
				layerOuter.addNote(dpl);
				layerOuter.setPosition(xdo.getWidth() / 2.0F, xdo.getHeight() / 2.0F);
				layerOuter.setBoundingBox(dpl.getBoundingBox());
				BufferedImage bImg = DNUtils.rasterizeDrawNodeScaleToFit(layerOuter, 16, 16, 2, 2);
				if (bImg != null) {
					storeThumbnailImageToBackup(xdo, bImg, false);
					ie.setImage(bImg);
				}
			}
		}
		iconList.add(ie);
	}

	/**
	 * Same flow as createIconEntry but for the template list, with the "_T" file suffix.
	 */
	private void createIconEntryTemplate(ECPassiveXdo xdo) {

		IconEntry ie = new IconEntry(xdo.getUID(), xdo.getVersion() + "", true);

		if (!ie.isInitialized()) {
			DNLayer dpl = getGraphicalStructure(xdo);
			if (dpl != null) {
				DNLayer layerOuter = new DNLayer("Outer", 4);
				layerOuter.addNote(dpl);
				layerOuter.setPosition(xdo.getWidth() / 2.0F, xdo.getHeight() / 2.0F);
				layerOuter.setBoundingBox(dpl.getBoundingBox());
				BufferedImage bImg = DNUtils.rasterizeDrawNodeScaleToFit(layerOuter, 16, 16, 2, 2);
				if (bImg != null) {
					// The mark is drawn before saving, so the file on disk already carries it and
					// a later reloadImage reuses it unchanged.
					ECResources.getInstance().addTemplateMarkToImage(bImg);
					storeThumbnailImageToBackup(xdo, bImg, true);
					ie.setImage(bImg);
				}
			}
		}
		iconListTemplate.add(ie);
	}

	/**
	 * Decodes each entry and stores it under its normalized path. Entries that fail to decode are
	 * skipped entirely and do not reach rawData either.
	 */
	public void setResourceForTemplateType(List<ImageDataEntry> dataList, int templateType) {
		DataPackageTemplate dpt = getDpt(templateType);
		if (dpt == null)
			return;
		for (ImageDataEntry s : dataList) {
			BufferedImage bImg = ImageGenerator.loadImageFromByteArray(s.getData());
			if (bImg != null) {
				dpt.resourceMap.put(s.getPath().replace("\\", "/"), bImg);
				dpt.rawData.put(s.getPath().replace("\\", "/"), s.getData());
			}
		}
	}

	/**
	 * Clears both icon lists completely and replaces the type-150 passives. Every given passive
	 * goes into that package whatever its own template type. Cached layers in gcMap are kept. A
	 * null map returns before updateMenuItem, so the menu is not refreshed.
	 */
	public void setResourceMapPassive(Map<ECPassiveXdo, List<ImageDataEntry>> resourceMap) {
		iconList.clear();
		iconListTemplate.clear();
		DataPackageTemplate dpt = getDpt(150);
		dpt.passiveMap.clear();
		if (resourceMap == null)
			return;
		for (Map.Entry<?, ?> f : resourceMap.entrySet()) {
			dpt.passiveMap.put((ECPassiveXdo) f.getKey(), (List<ImageDataEntry>) f.getValue());
		}
		for (ECPassiveXdo ixdo : resourceMap.keySet()) {
			createIconEntry(ixdo);
			createIconEntryTemplate(ixdo);
		}
		updateMenuItem();
	}

	/**
	 * Removes only the first entry with the UID.
	 */
	private void removeThumbnail(String uid, List<IconEntry> ieList) {
		if (uid == null)
			return;
		if (ieList == null)
			return;
		IconEntry tie = null;
		for (IconEntry ie : ieList) {
			if (ie.getUID().equals(uid)) {
				tie = ie;
				break;
			}
		}
		if (tie != null)
			ieList.remove(tie);
	}

	/**
	 * The file name matches IconEntry.reloadImage. errorFlag starts at 1 and becomes 0 only when
	 * ImageIO.write returns true; a false return, meaning no PNG writer was found, or an
	 * IOException leaves 1 and logs an error.
	 */
	private boolean storeThumbnailImageToBackup(ECPassiveXdo xdo, BufferedImage image, boolean isTemplate) {
		int errorFlag = 1;
		String file_name = "";
		if (xdo != null && image != null) {
			if (isTemplate) {
				file_name = FileManager.getInstance().getPassiveBackupPath() + File.separator + xdo.getUID() + "_"
						+ xdo.getVersion() + "_T.png";
			} else {
				file_name = FileManager.getInstance().getPassiveBackupPath() + File.separator + xdo.getUID() + "_"
						+ xdo.getVersion() + ".png";
			}
			File bfile = new File(file_name);

			try {
				errorFlag = ImageIO.write(image, "PNG", bfile) == false ? 1 : 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (errorFlag == 1) {
			log.error("Failed to create thumbnail image for passive: " + xdo.getName() + " (" + xdo.getUID()
					+ "), path: " + file_name);
		}
		return errorFlag == 0 ? true : false;
	}

	/**
	 * Drops the old icons of both variants, then rebuilds them; the rebuild reads the backup files
	 * first.
	 */
	private void updateThumbnail(ECPassiveXdo xdo) {
		if (xdo == null)
			return;
		removeThumbnail(xdo.getUID(), iconList);
		removeThumbnail(xdo.getUID(), iconListTemplate);
		createIconEntry(xdo);
		createIconEntryTemplate(xdo);
	}

	/**
	 * Stores the passive with its image list without touching icons, the menu or the modified
	 * flag. A different object with the same UID stays alongside it.
	 */
	public void addToResourceMap(ECPassiveXdo symbolData, List<ImageDataEntry> imageData) {
		if (symbolData == null)
			return;

		DataPackageTemplate dpt = getDpt(symbolData.getTemplateType());
		dpt.passiveMap.put(symbolData, imageData);
	}

	/**
	 * Uses the first UID match regardless of active state, and matches name exactly against each
	 * entry's path. Passives added through addPassive have a null list and return null.
	 */
	public byte[] getPassiveImage(String uid, String name) {
		ECPassiveXdo xdo = getTemplateWithUID(uid);
		if (xdo == null)
			return null;

		DataPackageTemplate dpt = getDpt(xdo.getTemplateType());

		List<ImageDataEntry> imageData = dpt.passiveMap.get(xdo);
		if (imageData == null)
			return null;

		for (ImageDataEntry data : imageData) {
			if (data.getPath().equals(name))
				return data.getData();
		}

		return null;
	}

	private String getResourceKey(String key, Map<String, byte[]> resourceMap) {
		if (key == null)
			return null;
		if (resourceMap == null)
			return null;
		for (String s : resourceMap.keySet()) {
			if (s.equals(key))
				return s;
		}
		return null;
	}

	/**
	 * Collects rawData first and then the to-store map, so to-store bytes overwrite duplicate
	 * keys.
	 */
	private Map<String, byte[]> getRawResources(DataPackageTemplate dpt, String uid) {
		Map<String, byte[]> newResourceMap = new HashMap<String, byte[]>();
		if (uid == null || dpt == null)
			return newResourceMap;

		getRawResourceFromMap(dpt.rawData, uid, newResourceMap);

		/**
		 * Also collect resources that are only present in the to-store map.
		 */
		getRawResourceFromMap(dpt.toStoreResourceMap, uid, newResourceMap);
		return newResourceMap;
	}

	/**
	 * The prefix match is plain startsWith: the UID "ab" also collects "abc/x.png".
	 */
	private void getRawResourceFromMap(Map<String, byte[]> currentMap, String uid,
			Map<String, byte[]> targetNewResourceMap) {
		if (currentMap == null || uid == null || targetNewResourceMap == null)
			return;
		for (Map.Entry<?, ?> f : currentMap.entrySet()) {
			if (((String) f.getKey()).startsWith(uid)) {
				targetNewResourceMap.put((String) f.getKey(), (byte[]) f.getValue());
			}
		}
	}

	public Map<String, byte[]> extractResources(ECPassiveXdo passiveXdo) {
		if (passiveXdo == null)
			return null;
		DataPackageTemplate dpt = getDpt(passiveXdo.getTemplateType());
		return getRawResources(dpt, passiveXdo.getUID() + "");
	}

	/**
	 * Only keys starting with the old UID are taken, and every occurrence of it in the key is
	 * replaced: with old "u1" and new "u9", "u1/img.png" becomes "u9/img.png". Entries land only
	 * in the to-store map and are decoded on their first getResourceFromPath.
	 */
	public void importResources(Map<String, byte[]> newResourceMap, String oldUid, String newUid, int templateType) {
		if (newResourceMap == null || oldUid == null || newUid == null) {
			return;
		}
		DataPackageTemplate dpt = getDpt(templateType);
		if (dpt == null)
			return;

		String fixedOldUid = oldUid.replace("\\", "/");
		String fixedNewUid = newUid.replace("\\", "/");

		for (Map.Entry<String, byte[]> e : newResourceMap.entrySet()) {
			if (e.getKey().startsWith(fixedOldUid)) {
				String path = e.getKey().replace("\\", "/").replace(fixedOldUid, fixedNewUid);
				dpt.toStoreResourceMap.put(path.replace("\\", "/"), e.getValue());
			}
		}
	}

	/**
	 * Removes the first same-UID entry in the package, active or not, together with its cached
	 * layer. The new passive is stored with a null image list, then thumbnails and menu are
	 * rebuilt. The modified flag is not set here.
	 */
	public void addPassive(ECPassiveXdo xdo) {

		if (xdo == null)
			return;
		DataPackageTemplate dpt = getDpt(xdo.getTemplateType());
		ECPassiveXdo remove = dpt.getPassiveWithUID(xdo.getUID());

		if (remove != null) {
			dpt.passiveMap.remove(remove);
			dpt.gcMap.remove(remove);
		}

		dpt.passiveMap.put(xdo, null);
		updateThumbnail(xdo);
		updateMenuItem();
	}

	public void addNewTemplate(ECPassiveXdo xdo) {
		addPassive(xdo);
		setModified(true);
	}

	/**
	 * Skips when the first same-UID entry has an equal version. Otherwise an inactive copy is
	 * added next to any existing entry, so the caller's object is never stored, and both stay
	 * until cleanTemplates. The menu is not refreshed.
	 */
	public void addTempPassive(ECPassiveXdo xdo) {
		if (xdo == null)
			return;
		ECPassiveXdo existing = getTemplateWithUID(xdo.getUID());
		if (existing != null) {
			if (existing.getVersion().longValue() == xdo.getVersion().longValue())
				return;
		}
		ECPassiveXdo newEntry = (ECPassiveXdo) XDOUtils.copyXDO(xdo);
		newEntry.setActive(false);
		getDpt(newEntry.getTemplateType()).passiveMap.put(newEntry, null);
		createIconEntry(newEntry);
		createIconEntryTemplate(newEntry);
		setModified(true);
	}

	/**
	 * Proceeds only when an inactive entry exists. addPassive then replaces the first same-UID
	 * entry in that package, which may be the active one.
	 */
	public void updateTemplate(ECPassiveXdo updatedPx) {
		if (updatedPx == null)
			return;
		ECPassiveXdo px = getInactivePassiveWithUID(updatedPx.getUID());
		if (px != null) {
			ECPassiveXdo newEntry = (ECPassiveXdo) XDOUtils.copyXDO(updatedPx);
			newEntry.setActive(false);
			addPassive(newEntry);
			setModified(true);
		}
	}

	/**
	 * Replaces only when strictly newer: stored version 5 and incoming 7 replaces, 7 and 7 returns
	 * false. Without an inactive entry it defers to addTempPassive and returns true even if that
	 * call skipped.
	 */
	public boolean updatePassiveIfNewer(ECPassiveXdo updatedPx) {
		if (updatedPx == null)
			return false;
		ECPassiveXdo px = getInactivePassiveWithUID(updatedPx.getUID());
		if (px != null) {
			if (px.getVersion() < updatedPx.getVersion()) {
				ECPassiveXdo newEntry = (ECPassiveXdo) XDOUtils.copyXDO(updatedPx);
				newEntry.setActive(false);
				addPassive(newEntry);
				setModified(true);
				return true;
			}
		} else {
			addTempPassive(updatedPx);
			return true;
		}
		return false;
	}

	public List<ECPassiveXdo> getPassives() {
		DataPackageTemplate dpt = getDpt(150);
		return new ArrayList<ECPassiveXdo>(dpt.passiveMap.keySet());
	}

	/**
	 * Classifies each passive child: a blank UID becomes an "add" with a freshly generated UID, an
	 * unknown UID an "add", and a known one an "update". Other children are ignored.
	 */
	public List<ChangeGraphicalComponent> getGraphicalComponentsChanges(ListXDO newComponentList) {
		List<ChangeGraphicalComponent> newList = new ArrayList<ChangeGraphicalComponent>();
		if (newComponentList == null)
			return newList;
		Iterator<?> itr = newComponentList.getChildren();
		while (itr.hasNext()) {
			Object next = itr.next();
			if (next instanceof ECPassiveXdo) {
				ECPassiveXdo xdo = (ECPassiveXdo) next;
				String uid = xdo.getUID();
				if (uid.isBlank()) {
					ChangeGraphicalComponent entry = new ChangeGraphicalComponent(xdo, "add");
					entry.generateNewUID();
					newList.add(entry);
				} else if (getTemplateWithUID(uid) == null) {
					newList.add(new ChangeGraphicalComponent(xdo, "add"));
				} else {
					newList.add(new ChangeGraphicalComponent(xdo, "update"));
				}
			}
		}
		return newList;
	}

	/**
	 * Marks the manager modified before processing; "add" and "update" are handled identically,
	 * storing the passive first and then its image bytes.
	 */
	public void addChanges(List<ChangeGraphicalComponent> changeList, String tempFolderPath) {
		if (changeList == null)
			return;
		if (changeList.isEmpty())
			return;
		modified = true;
		for (ChangeGraphicalComponent ccc : changeList) {
			if (ccc.getState() == "add") {
				ECPassiveXdo px = ccc.getPassiveXdo();
				addPassive(px);
				addResourceToMap(px, tempFolderPath);
			} else if (ccc.getState() == "update") {
				ECPassiveXdo px = ccc.getPassiveXdo();
				addPassive(px);
				addResourceToMap(px, tempFolderPath);
			}
		}
		updateMenuItem();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void loadPassiveData() {
	}

	public JMenu getMenuItem() {
		return this.mItem;
	}

	/**
	 * Rebuilds from scratch in HashMap order. Only the type-150 package is listed, inactive
	 * entries included.
	 */
	public void updateMenuItem() {
		this.mItem.removeAll();
		DataPackageTemplate dpt = getDpt(150);
		for (Map.Entry<?, ?> e : dpt.passiveMap.entrySet()) {
			ECPassiveXdo xdo = (ECPassiveXdo) e.getKey();
			JMenuItem item = new JMenuItem();
			item.setText(xdo.getName());
			item.setActionCommand(xdo.getUID());
			this.mItem.add(item);
		}
	}

	/**
	 * For each UID in each package, keeps the highest version, marks it active and removes the
	 * rest along with their cached layers. Versions 3, 5 and 4 keep 5. On a tie the first in
	 * key-set order is kept because the comparison is strict. Icons are left as they are.
	 */
	public void cleanTemplates(List<String> uidList) {
		if (uidList == null)
			return;
		if (uidList.size() == 0)
			return;

		for (DataPackageTemplate dpt : dptList) {
			for (String uid : uidList) {
				List<ECPassiveXdo> matches = new ArrayList<ECPassiveXdo>();
				for (ECPassiveXdo px : dpt.passiveMap.keySet()) {
					if (px.getUID().equals(uid))
						matches.add(px);
				}
				if (matches.size() == 0)
					continue;

				ECPassiveXdo validVersion = matches.get(0);

				for (ECPassiveXdo px : matches) {
					if (validVersion.getVersion() < px.getVersion()) {
						validVersion = px;
					}
				}

				matches.remove(validVersion);
				validVersion.setActive(true);
				for (ECPassiveXdo px : matches) {
					dpt.passiveMap.remove(px);
					dpt.gcMap.remove(px);
				}
			}
		}
	}

	/**
	 * Collects UIDs with no template at all in any state, removes duplicates, then stores a copy
	 * as the missing list and returns the deduplicated list.
	 */
	public List<String> verifyTemplateExists(List<String> uidList) {
		List<String> missingUidList = new ArrayList<String>();
		if (uidList == null)
			return missingUidList;
		for (String uid : uidList) {
			ECPassiveXdo templateXdo = getTemplateWithUID(uid);
			if (templateXdo == null) {
				missingUidList.add(uid);
			}
		}
		missingUidList = StringUtils.getUniqueByStrValue(missingUidList);
		setMissingUIDs(missingUidList);
		return missingUidList;
	}

	/**
	 * Each passive goes through addPassive, so a later child with the same UID replaces an earlier
	 * one, and every child triggers a thumbnail and menu rebuild. The package is chosen by the
	 * passive's own type, not by the list it came from.
	 */
	private void updateDptXdo(ListXDO templateXdo) {
		if (templateXdo == null)
			return;
		Iterator<?> itr = templateXdo.getChildren();
		while (itr.hasNext()) {
			Object child = itr.next();
			if (child instanceof ECPassiveXdo) {
				addPassive((ECPassiveXdo) child);
			}
		}
	}

	/**
	 * Handles only direct ListXDO children; other children and non-list input are ignored, and
	 * existing passives are not cleared first.
	 */
	@Override
	public void fromXDO(BaseXDO xdo) {
		if (xdo instanceof ListXDO) {
			Iterator<?> itr = xdo.getChildren();
			while (itr.hasNext()) {
				Object o = itr.next();
				if (o instanceof ListXDO) {
					ListXDO lxdo = (ListXDO) o;
					updateDptXdo(lxdo);
				}
			}
		}
	}

	/**
	 * One child per package, in dptList order: type 150 first, then 151.
	 */
	@Override
	public ListXDO toXDO() {
		ListXDO xdo = new ListXDO();
		for (DataPackageTemplate dpt : dptList) {
			xdo.add(dpt.toXDO());
		}
		return xdo;
	}

	public void debugPrintIconEntries() {
		for (IconEntry entry : iconList) {
			System.out.println(entry.getUID() + " " + entry.getIcon());
		}
	}
}
