/*
 * Abstract factory for ECDataUI components. Subclasses supply a table of BuildEntry records (type
 * code, UI class, optional data class) through initWithEntries, which the constructor calls. The
 * build methods look up the first entry for a type, instantiate the UI class reflectively, apply
 * preferences and initializeUI, then assign a sequential UID and run newComponentCreated. Finally
 * they notify the listener. Subclasses customise creation by overriding newComponentCreated and
 * getBuilderType.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.io.xdo.ECUiXdo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ECUIBuilder is used to set-up and register builds for every ui component 
 * 
 * ECUIBuilder is base builder class to be used in various extension points of 
 * the application.
 * 
 *
 */
public abstract class ECUIBuilder {
	
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_TEMPLATE = 1;
	public static final int TYPE_SCHEMATIC = 2;
	public static final int TYPE_HARNESS = 3;
	
	private Logger log = LogManager.getLogger(ECUIBuilder.class);

	/**
	 * Component UID
	 */
	protected long uidCount = 0;
	
	/**
	 * Registered build entries
	 */
	protected List<BuildEntry> entryList = new ArrayList<BuildEntry>();
	
	/**
	 * The bulder listener lets external objects to be notified when 
	 * a UI component is built from this builder
	 */
	private UIBuildListener buildListener = null;		
	
	/**
	 * UID of this builder
	 */
	protected String uid = "";
	
	/**
	 * When set, preferences are parsed twice per build: before initializeUI and again in
	 * newComponentCreated.
	 */
	private PreferencesHelperContainer preferencesContainer = null;
	
	public ECUIBuilder(){
		// initWithEntries runs from the superclass constructor, before subclass field
		// initialisers, so it must not rely on subclass instance state.
		initBuilder();
	}
	
	private void initBuilder(){
		List<BuildEntry> list = initWithEntries();
		// A null entry list is allowed and leaves the builder accepting no types.
		if(list != null){
			this.entryList.addAll(list);
		}
	}
	
	public void setPreferencesHelperContainer(PreferencesHelperContainer parent){
		this.preferencesContainer = parent;
	}
		
	public long getUidCount() {
		return uidCount;
	}

	public long getNewUid() {
		// Post-increment: a fresh builder hands out 0, 1, 2; after setInitCount(42) the next UID
		// is 42.
		return uidCount++;
	}
	
	public void setInitCount(long cnt){
		this.uidCount = cnt;
	}
	
	public void setUID(String uid){
		// A null UID is ignored and the previous value, initially "", is kept.
		if(uid == null){
			return;
		}
		this.uid = uid;
	}
	
	public String getUID(){
		return uid;
	}
	
	public void setUIBuildListener(UIBuildListener listener){
		this.buildListener = listener;
	}		
	
	public boolean acceptsType(int type){
		// All type lookups scan in registration order and stop at the first match, so a later
		// entry with a duplicate type is never used.
		for(int i=0;i<entryList.size();i++){
			BuildEntry entry = entryList.get(i);
			if(entry.type == type){
				return true;
			}
		}		
		return false;
	}
	
	public Class getClassForType(int type){
		for(int i=0;i<entryList.size();i++){
			BuildEntry entry = entryList.get(i);
			if(entry.type == type){
				return entry.c;
			}
		}		
		return null;		
	}
	
	public Class getDataClassForType(int type){
		for(int i=0;i<entryList.size();i++){
			BuildEntry entry = entryList.get(i);
			if(entry.type == type){
				return entry.cdata;
			}
		}		
		return null;			
	}
	
	protected boolean acceptClass(Class clazz){
		for(int i=0;i<entryList.size();i++){
			BuildEntry entry = entryList.get(i);
			// Compares classes by identity, so a subclass of a registered UI class is not
			// accepted.
			if(entry.c == clazz){
				return true;
			}
		}	
		return false;
	}
	
	/*
	 * Builder attributes 
	 */
	
	protected class BuildEntry{
		
		public Class c = null;
		/**
		 * When null, the UI class is built with its no-argument constructor; otherwise with a
		 * constructor taking exactly this class.
		 */
		public Class cdata = null;
		public int type = 0;
		
		public BuildEntry(final int type,final Class c,final Class cdata){
			this.type = type;
			this.c = c;
			this.cdata = cdata;
		}
		
		@Override
		public String toString(){
			
			return c+" "+type+" "+cdata;
		}
		
	}
	
	/*
	 * Get the correct build entry for a given ui type
	 */
	
	public BuildEntry getBuildEntry(int type){
		for(int i=0;i<entryList.size();i++){
			BuildEntry entry = entryList.get(i);
			if(entry.type == type){
				return entry;
			}
		}		
		return null;
	}
	
	/*
	 * Main build operation method
	 */
	
	private ECDataUI buildUIComponent(BuildEntry entry,ECData data){
						
		if(entry == null){
			return null;
		}
		
		if(!isEntryValid(entry,data)){
			log.error("Failed to build ui, invalid entry "+entry+" is not registered.");
			return null;
		}		
		
		ECDataUI result = null;					
		Class uiClass;
		try {
			uiClass = entry.c;
			Class dataClass = entry.cdata;
			if(dataClass != null){
				// getDeclaredConstructor needs the exact parameter type, so a constructor declared
				// with a supertype of cdata is not found. Every reflective failure below, and a
				// data object of the wrong class, is logged and yields null.
				Constructor ctor1 = uiClass.getDeclaredConstructor(new Class[]{dataClass});			
				result = (ECDataUI) ctor1.newInstance(new Object[]{dataClass.cast(data)});				
			}
			else{
				Constructor ctor2 = uiClass.getDeclaredConstructor(new Class[]{});				
				result = (ECDataUI) ctor2.newInstance(new Object[]{});		
			}
										
		} catch (InstantiationException e) {
			log.error(e);
		} catch (IllegalAccessException e) {
			log.error(e);
		} catch (IllegalArgumentException e) {
			log.error(e);
		} catch (InvocationTargetException e) {
			log.error(e);
		} catch (NoSuchMethodException e) {
			log.error(e);
		} catch (SecurityException e) {
			log.error(e);			
		}catch (ClassCastException e) {
			log.error(e);			
		}
		
		if(result != null){
			//set preferences immediately because that will affect the bounds
			if(preferencesContainer != null){
				// Order is preferences, then initializeUI; the public build methods then call
				// newComponentCreated, which applies preferences again and reinitialises.
				preferencesContainer.getPreferencesHelper().parsePreferences(result);
			}
			//	execute entry point
			result.initializeUI();						
		}
		
		return result;
	}	
	
	
	/*
	 * Copy an exiting UI component - just create a clone - do not insert in library
	 */
	
	public ECDataUI copy(ECDataUI copyFrom){
		if(copyFrom == null){
			return null;
		}
		
		if(!this.acceptClass(copyFrom.getClass())){
			return null;
		}
		
		// Copying bypasses the entry table and reflection; the component's class must be
		// registered, and the copy gets a fresh UID.
		ECDataUI result = copyFrom.getCopy();				
		
		result.setUID(getNewUid());
		
		//	execute entry point
		if(result != null){
			result.initializeUI();						
		}
		
		newComponentCreated(result);		
		
		if(buildListener != null){
			buildListener.onNewUIBuilded(result);
		}		

		return result;				
	}
	
	/*
	 * Build a empty UI of a given type
	 */
	
	public ECDataUI buildUIOfType(int type){
		
		BuildEntry entry = getBuildEntry(type);			
		if(entry == null){
			log.warn("Failed to build ui, type "+type+" is not registered.");
			return null;
		}
		
		// No data is passed, so an entry with a data class fails isEntryValid, logs an error and
		// returns null.
		ECDataUI result = buildUIComponent(entry,null);
		if(result != null){
			result.setUID(getNewUid());
			newComponentCreated(result);			
			if(buildListener != null){
				buildListener.onNewUIBuilded(result);
			}
		}	
		
		return result;	
	}
	
	/*
	 *Build a UI component for a given data representation
	 */
	
	public ECDataUI buildUI(ECData data){
		
		if(data == null){
			return null;
		}
		
		// The entry is chosen by the data's own type, so the type check in isEntryValid always
		// passes on this path.
		BuildEntry entry = getBuildEntry(data.getType());			
		if(entry == null){
			log.error("Failed to build ui, type "+data.getType()+" is not registered.");
			return null;
		}			
		
		ECDataUI result = buildUIComponent(entry,data);
		if(result != null){
			result.setUID(getNewUid());
			newComponentCreated(result);
			if(buildListener != null){
				buildListener.onNewUIBuilded(result);
			}
		}				
		
		return result;		
	}
	
	/*
	 *Build a UI component from XDO 
	 */
	
	public ECDataUI buildUIFromXDO(ECUiXdo xdo,ECData dataRepresenatation){
		
		if(xdo == null){
			return null;
		} 
		
		// TODO - det if some data is validated ( some pairs will validate 
		// data and others wont)
		
		if(dataRepresenatation != null){
			// A mismatch is only logged, but the entry is then taken from the XDO type and
			// isEntryValid rejects it. Example: XDO type 5 with data type 6 finds entry 5 and
			// returns null.
			if(dataRepresenatation.getType() != xdo.getType()){
				log.error("Failed to build ui, type mismatch. "+xdo.getType()+ " - " +dataRepresenatation.getType());
			}
		}				
		
		BuildEntry entry = getBuildEntry(xdo.getType());			
		if(entry == null){
			log.error("Failed to build ui, type "+xdo.getType()+" is not registered.");
			return null;
		}		
	
		ECDataUI result = buildUIComponent(entry,dataRepresenatation);
		if(result != null){
			// Components needing data are built first and then discarded when none was supplied.
			if(dataRepresenatation == null && result.requiredData()){
				log.warn("Data not found for component: "+result.getClass());
				return null;
			}
			// State comes from the XDO; unlike buildUI, no new UID is assigned and the listener is
			// not notified.
			result.fromXDO(xdo);		
			newComponentCreated(result);
			// maybe notify the listener???
		}			

		return result;
		
	}
	

	/*
	 * Check if an entry is valid for its data components
	 */
	
	protected  boolean isEntryValid(BuildEntry entry,ECData data){
		
		if(entry == null){
			return false;
		}	

		// Rules: an entry with a data class needs data, an entry needs a UI class, and supplied
		// data must match the entry's type.
		if(entry.cdata != null && data == null){
			return false;
		}	
		
		if(entry.c == null){
			return false;
		}	

		if(data != null && entry.type != data.getType()){
			return false;
		}
		
		return true;
		
	}	
	
	/*
	 *When a new component is created (from XDO or DATA) this method is called to 
	 *trigger extra actions (e.g. parsing and initializingPreferences).
	 */
	
	protected void newComponentCreated(ECDataUI component){
		// Stamps the builder type first, so overrides and preference parsing see it, then
		// reinitialises the component.
		component.setBuilderType(getBuilderType());
		if(preferencesContainer != null){
			preferencesContainer.getPreferencesHelper().parsePreferences(component);
		}
		component.reinitializeComponent();
	}
	
	/*
	 * Returns true if this builder can build a data UI from a given data 
	 */
	
	public boolean acceptsData(ECData data){
		// Accepts everything here; subclasses may narrow it.
		return true;
	}
	
	/*
	 * To be implemented by all subclasses : add build entries
	 */
	
	protected abstract List<BuildEntry> initWithEntries();
	
	/*
	 * Returns the builder type :
	 * 	- template builder
	 * 	- schematic builder
	 * 	- harness builder
	 * 	- etc.
	 */
	
	public abstract int getBuilderType();
	
}
