/*
 * Handles a design model: every constructor sets handler type 1 and installs an ECDesignBuilder
 * owned by this uid, plus a new GenerateID. It compares each library-linked element's version with
 * the project's library copy, either to list the stale elements or to retype them, and it swaps in
 * newer passive templates. It owns a lazily created harness connection manager, which is saved and
 * loaded in the XDO tree beside the base data and re-linked to live elements after loading. Full
 * copies suppress undo creation in the base class and are then recorded here as one AddAction.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.uractions.AddAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataPassive;
import com.welreria.ecable.harness.DataHarnessConnection;
import com.welreria.ecable.harness.ECHarnessConnectionManager;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDesignBuilder;
import com.welreria.ecable.utils.idgen.GenerateID;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.shared.general.ProjectModel;
import com.shared.xdo.FileEntryXDO;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.list.ObservableList;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ECDesign extends ECDataHandler 
{
	/**
	 * Always reach this through getHarnessConnectionManager, which creates it on first use. It has
	 * no initialiser, because the XDO constructor fills it (through fromXDO) before field
	 * initialisers run, and an initialiser would drop the loaded connections again.
	 */
	private ECHarnessConnectionManager hcManager;
	/**
	 * Epoch milliseconds of the last refreshLibraryComponents call, or 0 if it has never run.
	 */
	private long lastLibUpdate = 0;

	public ECDesign()
	{
		super();
		setHandlerType(1);
		setDesignBuilder();
		getDataManger().setGenerateID(new GenerateID());
	}

	public ECDesign(String uid)
	{
		super(uid);
		setHandlerType(1);
		setDesignBuilder();
		getDataManger().setGenerateID(new GenerateID());
	}

	public ECDesign(BaseXDO xdo, FileEntryXDO fe)
	{
		super(xdo, fe);
		setHandlerType(1);
		setDesignBuilder();
		getDataManger().setGenerateID(new GenerateID());
	}

	/**
	 * Runs after the super constructor, so the builder gets the uid the base class holds at that
	 * point.
	 */
	private void setDesignBuilder()
	{
		ECDesignBuilder builder = new ECDesignBuilder();
		builder.setOwnerUID(uid);
		dataManager.setBuilder(builder);
	}

	public long getLastLibUpdateTimestamp()
	{
		return lastLibUpdate;
	}

	/**
	 * This is the read-only check behind refreshLibraryComponents. It skips elements with an empty
	 * library UID and elements whose library copy is not found, and it flags any version
	 * difference in either direction.
	 */
	public List<ECData> getDataThatRequiredSyncronization()
	{
		ObservableList<ECData> ecList = dataManager.getDataList();
		List<ECData> dataList = new ArrayList<>(ecList.size());
		dataList.addAll(ecList);
		List<ECData> syncroList = new ArrayList<>();

		for (ECData data : dataList)
		{
			if (data.getLibUID().equals("") == false)
			{
				ECData libData = ProjectManager.getInstance().getLibData(data);

				if (libData != null)
				{
					if (data.getVersion() != libData.getVersion())
						syncroList.add(data);
				}
			}
		}

		return syncroList;
	}

	public void refreshLibraryComponents()
	{
		// The timestamp is set before scanning, even if nothing turns out stale.
		lastLibUpdate = Instant.now().toEpochMilli();

		ObservableList<ECData> ecList = dataManager.getDataList();
		List<ECData> dataList = new ArrayList<>(ecList.size());
		// The loop walks a copy, so any change the retype commands make to the live list does not
		// affect it.
		dataList.addAll(ecList);
		List<ECData> syncroList = new ArrayList<>();

		for (ECData data : dataList)
		{
			if (data.getLibUID().equals("") == false)
			{
				ECData libData = ProjectManager.getInstance().getLibData(data);
				if (libData != null)
				{
					if (data.getVersion() != libData.getVersion())
					{
						CommandHelper.sendCommandTypeComponent(data, data.getLibUID(), Long.valueOf(data.getComponentTypeUID()), true, true, false, this);
						syncroList.add(data);
					}
				}
			}
		}

		// Connections are verified once for all retyped elements, and not at all when none were
		// retyped.
		if (syncroList.isEmpty() == false)
			CommandHelper.sendECCommandVerifyConnections(syncroList, this);
	}

	public void refreshPassives()
	{
		// Only type 12 elements are examined, and those that are not ECDataPassive are ignored.
		List<ECData> datalist = dataManager.getDataWithType(12);

		boolean isModified = false;
		for (ECData data : datalist)
		{
			if (data instanceof ECDataPassive)
			{
				ECDataPassive dataP = (ECDataPassive)data;
				ECPassiveXdo passiveXdo = ProjectManager.getInstance().searchForPassiveTemplate(dataP.getPassiveUID());
				// A missing template is skipped, and any version mismatch, older or newer,
				// triggers the swap.
				if (passiveXdo != null && passiveXdo.getVersion().longValue() != dataP.getPassiveVersion())
				{
					isModified = true;
					dataP.setPassivesTemplate(passiveXdo);

					Project p = getRootProject();
					if (p != null)
						p.getTemplateManager().updateTemplate(passiveXdo);
				}
			}
		}

		if (isModified == true)
		{
			// The template swaps are not recorded as undo actions, so the undo history is cleared.
			setModified(true);
			getUndoRedoManager().clear();
		}
	}


	/**
	 * Retypes only when the original is a library element that can be a type, is its own graphical
	 * root and belongs to an ECLibrary. The command then uses that library's uid and the
	 * original's UID, and non-root parts of a master never trigger it.
	 */
	private void checkForTyping(ECData originalData, ECData dataThatIsTyping)
	{
		if (originalData != null && dataThatIsTyping != null)
		{
			if (originalData.isLibraryData() == true && originalData.canBeType() == true) //if is a master
			{
				ECData masterRootData = originalData.getRootGraphicalParent(); //search the root element that this master is related;

				if (masterRootData == originalData && masterRootData.getRootDataHandler() instanceof ECLibrary) 
				{
					ECLibrary ecLib = (ECLibrary)masterRootData.getRootDataHandler();
					CommandHelper.sendCommandTypeComponent(dataThatIsTyping, ecLib.getUid(), Long.valueOf(originalData.getUID()), true, this);
				}
			}
		}
	}

	public ECHarnessConnectionManager getHarnessConnectionManager()
	{
		if (hcManager == null)
			hcManager = new ECHarnessConnectionManager();

		return hcManager;
	}

	/**
	 * Resolves each connection's stored UIDs to live elements. Connections that report invalid are
	 * collected and removed after the loop, so the list is not changed while it is iterated.
	 */
	private void connectAllDataToHarnessConnection()
	{
		ECHarnessConnectionManager hcManager = getHarnessConnectionManager();
		List<DataHarnessConnection> connectionList = hcManager.getDataHarnessConnectionList();
		List<DataHarnessConnection> removeList = new ArrayList<>();
		for (DataHarnessConnection hc : connectionList)
		{
			ECData data1 = dataManager.getDataWithId(hc.getDataUID1());
			ECData data2 = dataManager.getDataWithId(hc.getDataUID2());
			hc.setData1(data1);
			hc.setData2(data2);
			if (hc.isValid() == false)
				removeList.add(hc);
		}
		hcManager.removeConnections(removeList);
	}

	/**
	 * Does nothing unless the root project is a ProjectModel.
	 */
	public void reinitializeHarnessCalculator()
	{
		Project p = getRootProject();
		if (p instanceof ProjectModel)
			getHarnessConnectionManager().reinitializeHarnessCalculator((ProjectModel)p);
	}

	@Override
	public void fromXDO(BaseXDO xdo) 
	{
		// Base data loads first so the connection UIDs can be resolved below. Only the first
		// ListXDO named "harness_connection_list" is read, and reconnection runs even if none is
		// found.
		super.fromXDO(xdo);

		Iterator it = xdo.getChildren();
		while (it.hasNext()) 
		{
			Object object = it.next();
			if (object instanceof ListXDO) 
			{
				ListXDO childXdo = (ListXDO) object;
				if (childXdo.getName().equals("harness_connection_list") == true)
				{
					getHarnessConnectionManager().fromXDO(childXdo);
					break;
				}
			}
		}

		//now reconnect the data relations
		connectAllDataToHarnessConnection();	
	}

	@Override
	public BaseXDO toXDO() 
	{
		BaseXDO xdo = super.toXDO();
		// The harness list is always appended, which creates the manager if needed, so fromXDO can
		// find it.
		xdo.add(getHarnessConnectionManager().toXDO());
		return xdo;
	}

	@Override
	public ECData addNewFullCopyData(ECData d, ECData dataParent, BundleContainer bundle) 
	{
		return addNewFullCopyData(d, dataParent, null, bundle);
	}

	@Override
	public ECData addNewFullCopyData(ECData d, ECData dataParent, FPoint p, BundleContainer bundle) 
	{
		// The undo-suppression flag goes on a copy, so the caller's bundle keeps its own flags.
		// The single AddAction below covers the new element and all its descendants.
		BundleContainer bundleCopy = bundle.getCopy();
		bundleCopy.addFlag("flag_dont_create_ur");
		ECData newData = super.addNewFullCopyData(d, dataParent, p, bundleCopy);
		if (newData != null)
		{
			checkForTyping(d, newData);

			if (bundle.hasFlagAddURAction() == true)
			{
				List<ECData> dataToAddList = new ArrayList<>();
				dataToAddList.add(newData);
				newData.getFullChildList(dataToAddList);
				AddAction action = new AddAction(dataToAddList, this);
				// With the export flag set, the caller collects the action from the bundle;
				// otherwise it goes straight into the undo manager.
				if (bundle.hasFlag("flag_export_ur_action") == true)
					bundle.addAction(action); //adds to the list of actions
				else	
					urManager.addAction(action); //send directly to the urActionList
			}
		}

		return newData;
	}

	@Override
	protected void initFileEntry() 
	{
		// The file entry is named after the uid, stored as uid plus ".ecm", and marked modified so
		// it will be saved.
		fe.setName(uid);
		fe.setPath(uid + ".ecm");
		fe.setType("ecm");
		fe.setModified(true);
		name = "Model";
	}

	@Override
	public Icon getTreeIcon() 
	{
		return ECResources.getInstance().TREE_ICON_CLOSSED;
	}

	@Override
	public Icon getTreeIconExpanded() 
	{
		return ECResources.getInstance().TREE_ICON_OPEN;
	}

	@Override
	public String getTreeName() 
	{
		// Returns "Model" after initFileEntry, unless the name is changed later.
		return name;
	}
}
