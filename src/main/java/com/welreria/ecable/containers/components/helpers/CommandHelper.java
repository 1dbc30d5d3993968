/*
 * Turns typed calls into command messages. Each helper fills a new Bundle with its arguments under
 * fixed string keys, then hands it to the single Director instance through sendCmd, along with a
 * code from ECCommands and the caller's sender object. No state is kept between calls, so the only
 * contract with whatever handles a command is the code plus the key names. Helpers that return a
 * Bundle pass back what sendCmd returns, and void ones drop it. Overloads fill omitted arguments
 * with null or false and then delegate. The dialog helpers all share one code and differ only in
 * the value under "string".
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.managers.ECCompManager;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.ECDataTreeStructureReference;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.IndexChangeEntry;
import com.welreria.ecable.containers.MainMenuToolsVisibilitySettings;
import com.welreria.ecable.containers.ProjectBackupEntry;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDataTable;
import com.welreria.ecable.containers.data.ECDataTableTemplate;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.data.ECFileReference;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.containers.datapack.ECDataMatchEntry;
import com.welreria.ecable.containers.datapack.RevalidatePassiveXDOEntry;
import com.welreria.ecable.containers.error.AbstractError;
import com.welreria.ecable.containers.filters.AbstractFilter;
import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.general.Project;
import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.csv.CSVExport;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.html.HTMLViewerPane;
import com.sparescripts.utils.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields. A handler reads each Bundle by the exact key strings
 * written here, and the compiler does not check those strings, so a key renamed here must also be
 * renamed wherever that command is handled.
 */
public class CommandHelper {

	/**
	 * Full form of the UI delete command. Every object argument is stored even when null, so the
	 * Bundle always has ui_copy_container, ec_project, ui_handler, ec_component_manager and
	 * ur_action entries.
	 */
	public static void sendCommandDeleteComponentsUI(ECUICopyContainer ui_copy_container, Project ec_project, ECUIHandler ui_handler, ECCompManager ec_component_manager, MultiAction ur_action, boolean dont_create_ur, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ui_copy_container", ui_copy_container);
		bundle.put("ec_project", ec_project);
		bundle.put("ui_handler", ui_handler);
		bundle.put("ec_component_manager", ec_component_manager);
		bundle.put("ur_action", ur_action);
		// The flag key is added only when the flag is true. With false the Bundle has no
		// flag_dont_create_ur entry at all, unlike the flags in sendCommandDeleteModelComponent,
		// which are always written.
		if(dont_create_ur) bundle.put("flag_dont_create_ur", dont_create_ur);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT_UI, 0), bundle, sender);

	}

	/**
	 * Short form: delegates with a null ur_action and false for the flag, so the Bundle gets
	 * ur_action mapped to null and no flag_dont_create_ur key.
	 */
	public static void sendCommandDeleteComponentsUI(ECUICopyContainer ui_copy_container, Project ec_project, ECUIHandler ui_handler, ECCompManager ec_component_manager, Object sender) {
		sendCommandDeleteComponentsUI(ui_copy_container, ec_project, ui_handler, ec_component_manager, null, false, sender);
	}

	public static void sendCommandUpdateComponentsUI(List<ECDataUI> source, Project ecProject, ECDataHandler data_handler, ECUIHandler ui_handler, ECCompManager ec_component_manager, boolean dont_create_ur, Object sender){
		Bundle bundle = new Bundle();
		bundle.put("source", source);
		bundle.put("data_handler", data_handler);
		bundle.put("ec_project", ecProject);
		bundle.put("ui_handler", ui_handler);
		// As in the delete helper, the flag is present only when true, so callers passing false
		// produce a Bundle with one key fewer.
		if(dont_create_ur) bundle.put("flag_dont_create_ur", dont_create_ur);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT_UI, 0), bundle, sender);
	}


	/**
	 * Carries both handlers, the array to paste, the parent object and an FPoint, so the handler
	 * receives where to attach the pasted elements and the point the caller chose.
	 */
	public static void sendCommandPasteComponentsUI(ECDataUI[] object_array, ECDataHandler data_handler, ECUIHandler ui_handler, FlexModule flex_module, Object ec_comp_parent, FPoint fpoint, Object sender){
		Bundle bundle = new Bundle();
		bundle.put("data_handler", data_handler);
		bundle.put("ui_handler", ui_handler);
		bundle.put("object_array", object_array);
		bundle.put("ec_comp_parent", ec_comp_parent);
		bundle.put("flex_module", flex_module);
		bundle.put("fpoint", fpoint);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE_COMPONENT_UI, 0), bundle, sender);
	}

	/**
	 * Model-level counterpart of the UI update: only the source object, project and data handler
	 * travel with code 44.
	 */
	public static void sendCommandUpdateModelComponent(Object source, Project ecProject, ECDataHandler data_handler, Object sender){
		Bundle b = new Bundle();
		b.put("source", source);
		b.put("ec_project", ecProject);
		b.put("data_handler", data_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_UPDATE_COMPONENT, 0), b, sender);
	}
	
	/**
	 * Delegates with a null data_handler and false for notify_delete, passing dontExpand through
	 * unchanged.
	 */
	public static void sendCommandDeleteModelComponent(Project ecProject, Object source, Object[] object_array, boolean dontExpand, Object sender){		
		sendCommandDeleteModelComponent(ecProject, source, object_array, null, dontExpand, false, sender);
	}
		
	/**
	 * Both boolean flags are always written, so false is stored as false instead of the key being
	 * left out as in the UI delete and update helpers.
	 */
	public static void sendCommandDeleteModelComponent(Project ecProject, Object source, Object[] object_array, ECDataHandler data_handler, boolean dontExpand, boolean notify_delete, Object sender){
		Bundle cut = new Bundle();
		cut.put("ec_project", ecProject);
		cut.put("source", source);
		cut.put("object_array", object_array);
		cut.put("data_handler", data_handler);
		cut.put("flag_dont_expand", dontExpand);
		cut.put("flag_notify_delete", notify_delete);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DELETE_COMPONENT, 0), cut, sender);
	}

	/**
	 * Returns sendCmd's Bundle so the caller can read the paste reply. The array here is typed
	 * ECData[], while the delete counterpart accepts Object[].
	 */
	public static Bundle sendCommandPasteModelComponent(Project ecProject, Object source, ECData[] object_array, boolean dontExpand, Object sender){
		Bundle paste = new Bundle();
		paste.put("object_array", object_array);
		paste.put("ec_project", ecProject);
		paste.put("source", source);
		paste.put("flag_dont_expand", dontExpand);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PASTE, 0), paste, sender);

	}

	/**
	 * The caller's map goes in under data_ui_map, and the separate ui argument, not the map, is
	 * what is stored under source.
	 */
	public static void sendCommandAddModelComponentPlusUI(Map<ECData, ECDataUI> source, Object ui, ECDataHandler data_handler, ECUIHandler ui_handler, Object sender){
		Bundle add = new Bundle();
		add.put("data_ui_map", source);
		add.put("data_handler", data_handler);
		add.put("ui_handler", ui_handler);
		add.put("source", ui);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_COMPONENT_PLUS_UI, 0), add, sender);
	}

	/**
	 * Sends the list as given under source. An empty or null list is passed through unchanged,
	 * with no check here.
	 */
	public static void sendCommandSelectComponent(Project project, List<Object> obj, Object sender){
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		bundle.put("source", obj);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SELECT_COMPONENT, 0), bundle, sender);
	}

	/**
	 * Wraps a single object in a one-element list so both overloads send code 43 with a List under
	 * source. A null obj is not wrapped: list stays null and source maps to null rather than to an
	 * empty list. Java picks this overload for any argument whose static type is not List<Object>,
	 * so passing a List<ECData> wraps the whole list as one element.
	 */
	public static void sendCommandSelectComponent(Project project, Object obj, Object sender){
		List<Object> list = null;
		if(obj != null){
			list = new ArrayList<Object>();
			list.add(obj);
		}

		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		bundle.put("source", list);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SELECT_COMPONENT, 0), bundle, sender);
	}

	/**
	 * Passes false for dontCreateUr; through the next overload this leaves all three booleans
	 * false.
	 */
	public static void sendCommandTypeComponent(ECData comp, String lib_uid, Long type_uid, Object sender) {
		sendCommandTypeComponent(comp, lib_uid, type_uid, false, sender);
	}
	
	/**
	 * Delegates with replace and showUiChangeDialog both false, passing dontCreateUr through.
	 */
	public static void sendCommandTypeComponent(ECData comp, String lib_uid, Long type_uid, boolean dontCreateUr, Object sender) {
		sendCommandTypeComponent(comp, lib_uid, type_uid, false, dontCreateUr, false, sender);
	}
	
	/**
	 * The two flag keys appear only when their flag is true, but replace is always written, under
	 * the generic key "boolean".
	 */
	public static Bundle sendCommandTypeComponent(ECData comp, String lib_uid, Long type_uid, boolean replace, boolean dontCreateUr, boolean showUiChangeDialog, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_data", comp);
		bundle.put("lib_uid", lib_uid);
		bundle.put("type_uid", type_uid);
		if(dontCreateUr) bundle.put("flag_dont_create_ur", dontCreateUr);
		if(showUiChangeDialog) bundle.put("flag_show_ui_change_dialog", showUiChangeDialog);
		bundle.put("boolean", replace);
		// The reply from sendCmd is returned only by this overload; the two shorter forms discard
		// it.
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PERFORM_TYPE_COMPONENT, 0), bundle, sender);
	}

	/**
	 * Undo of the typing command: only the component goes along, under ec_data, with code 48.
	 */
	public static void sendCommandUnTypeComponent(ECData comp, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_data", comp);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_PERFORM_UNTYPE_COMPONENT, 0), bundle, sender);
	}

	/**
	 * Sends source, ui_handler and ec_project with code 54; the back-ordering helper below sends
	 * the same keys.
	 */
	public static void sendCommandBringFrontUI(Object source, Project ecProject, ECUIHandler ui_handler, Object sender){
		Bundle bundle = new Bundle();
		bundle.put("source", source);
		bundle.put("ui_handler", ui_handler);
		bundle.put("ec_project", ecProject);

		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_BRING_FRONT, 0), bundle, sender);
	}

	/**
	 * Same keys as sendCommandBringFrontUI; only the command code differs, 66 instead of 54.
	 */
	public static void sendCommandBringBackUI(Object source, Project ec_project, ECUIHandler ui_handler, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("source", source);
		bundle.put("ui_handler", ui_handler);
		bundle.put("ec_project", ec_project);

		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_BRING_BACK, 0), bundle, sender);
	}

	/**
	 * The driver goes under source and the passive under ec_data; sendCommandAddValidMate uses the
	 * same pairing.
	 */
	public static void sendCommandChangePassive(ECData driver, ECData passive, Object sender){
		Bundle cj = new Bundle();
		cj.put("source", driver);
		cj.put("ec_data", passive);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CHANGE_PASSIVE, 0), cj, sender);
	}

	/**
	 * Flags are written first through ECableUtils.putAllFlags, then the fixed keys. The reply
	 * Bundle is returned so the caller can inspect the result.
	 */
	public static Bundle sendCommandAddValidMate(ECData driver, ECData passive, FlexModule module, FPoint fpoint, String[] flags, Object sender){
		Bundle add = new Bundle();
		ECableUtils.putAllFlags(flags, add);
		add.put("source", driver);
		add.put("ec_data", passive);
		add.put("fpoint", fpoint);
		add.put("flex_module", module);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_ADD_VALID_MATE, 0), add, sender);
	}

	/**
	 * The match entries go under source together with the ui_handler, and the reply from code 71
	 * is returned.
	 */
	public static Bundle sendCommandSubstituteComponents(List<ECDataMatchEntry> entries, ECUIHandler ui_handler, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("source", entries);
		cmd.put("ui_handler", ui_handler);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SUBSTITUTE_COMPONENTS, 0), cmd, sender);

	}

	//~ECA

	public static void sendECCommandImportProject(File f, boolean open, Object sender) {
		// Delegates with valid set to false, so the boolean key is always written, holding false.
		sendECCommandImportProject(f, open, false, sender);
	}
	
	public static void sendECCommandImportProject(File f, boolean open, boolean valid, Object sender) {
		Bundle importProject = new Bundle();
		// open is stored under _open_project and valid under the generic key "boolean". That same
		// key carries unrelated meanings in other helpers, so its sense depends entirely on the
		// command code.
		importProject.put("_open_project", open);
		importProject.put("boolean", valid);
		importProject.put("file", f);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_PROJECT), importProject, sender);
	}

	public static void sendECCommandRecoverFromBackup(ProjectBackupEntry projectBackupEntry, Object sender) {
		Bundle b = new Bundle();
		b.put("source", projectBackupEntry);
		// The backup entry is the only payload, under source.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_RECOVER_PROJECT_FROM_BACKUP), b, sender);
	}

	public static void sendECCommandOpenProject(Project project, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		// Uses buildECCommand with a single argument, unlike the buildCommand(CMD_EC, …) calls in this
		// group; the project goes under ec_project.
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_OPEN_PROJECT), bundle, sender);
	}

	public static void sendECCommandRemoveProject(Project project, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		// Same code as the three-argument sendECCommandRemoveProject overload, but this form
		// writes no boolean key, so the handler finds it absent rather than false.
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REMOVE_PROJECT), bundle, sender);
	}

	public static void sendECCommandAddDiagram(Project project, Object diagram_type, Object sender) {
		// Short form: delegates with null settings and a null width factor; both are still stored
		// as null entries.
		sendECCommandAddDiagram(project, diagram_type, null, null, sender);
	}

	public static void sendECCommandAddDiagram(Project project, Object diagram_type, DiagramInitSettings settings, Integer width_factor, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		bundle.put("source", diagram_type);
		// Settings go under the key "Diagram Settings", which contains a space, so a handler must
		// use that exact spelling.
		bundle.put("Diagram Settings", settings);
		// width_factor may be null, as the short overload passes, and is stored as given under
		// "integer".
		bundle.put("integer", width_factor);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_ADD_DIAGRAM), bundle, sender);
	}

	public static void sendECCommandAddDesign(Project project, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		// Only the project travels with this command.
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_ADD_DESIGN), bundle, sender);
	}

	public static void sendECCommandAddToLibrary(Object[] object_array, Object sender){
		// Delegates with null library entity, library and flags, and drops the reply that the full
		// overload returns.
		sendECCommandAddToLibrary(object_array, null, null, null, sender);
	}

	public static Bundle sendECCommandAddToLibrary(Object[] object_array, Object lib_entity, 
			ECLibrary library, String[] flags, Object sender){
		Bundle b = new Bundle();
		// Flags are applied before the fixed keys, as in the other flag-taking helpers.
		ECableUtils.putAllFlags(flags, b);
		b.put("object_array", object_array);
		b.put("ec_library", library);
		b.put("source", lib_entity);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_ADD_TO_LIBRARY), b, sender);
	}

	public static void sendECCommandLinkLibrary(File file, boolean read_only, Object sender){
		Bundle b = new Bundle();
		b.put("file", file);
		// read_only is stored under the generic "boolean" key.
		b.put("boolean", read_only);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_LINK_LIBRARY), b, sender);
	}

	public static void sendECCommandSearchModel(ECData component_data, Object sender){
		// Short form: uses search_type 0.
		sendECCommandSearchModel(component_data, 0, sender);
	}

	public static void sendECCommandRefreshPassiveUI(ECDataUI comp, Object sender) {
		Bundle b = new Bundle();
		b.put("source", comp);
		// The UI element is the only payload, under source.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_REFRESH_PASSIVE_UI), b, sender);

	}

	public static void sendECCommandSearchModel(ECData component_data, int search_type, Object sender){
		Bundle b = new Bundle();
		// The int search_type is autoboxed to an Integer when put into the Bundle.
		b.put("search_type", search_type);
		b.put("ec_data", component_data);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_SEARCH), b, sender);
	}

	public static void sendECCommandRename(Object component_data, String new_name, Object sender) {
		Bundle b = new Bundle();
		// The object to rename goes under source and the new name under "string";
		// sendCCCommandRenameModule uses the same keys with a different code.
		b.put("source", component_data);
		b.put("string", new_name);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_RENAME), b, sender);

	}

	public static void sendECCommandUpdateTitleBlock(ECDataTitleBlock title_block, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		// The title block goes under ec_data with the ui_handler; showDialogEditTitleBlock sends
		// these same two keys with the dialog code.
		b.put("ec_data", title_block);
		b.put("ui_handler", ui_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_UPDATE_TITLE_BLOCK), b, sender);
	}

	public static void sendECCommandUpdateInLibrary(ECLibrary library, Object sender) {
		Bundle b = new Bundle();
		// The library is stored under ec_library here, whereas the pack, open and delete helpers
		// below put it under source.
		b.put("ec_library", library);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_UPDATE_IN_LIBRARY), b, sender);
	}
	
	public static void sendECCommandPackLibrary(ECLibrary library, Object sender) {
		Bundle b = new Bundle();
		// The library goes under source, not ec_library.
		b.put("source", library);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_PACK_LIBRARY), b, sender);
	}

	public static void sendECCommandOpenLibrary(ECLibrary library, Object sender) {
		Bundle b = new Bundle();
		// Same source-only payload as the pack helper, with a different code.
		b.put("source", library);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_OPEN_LIBRARY), b, sender);
	}

	public static void sendECCommandDeleteLibrary(ECLibrary library, boolean physic, Object sender) {
		Bundle b = new Bundle();
		b.put("source", library);
		// physic is stored under the generic "boolean" key.
		b.put("boolean", physic);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_DELETE_LIBRARY), b, sender);
	}

	public static void sendECCommandNewLibraryImported(String key, Object sender){
		Bundle b = new Bundle();
		// Only the library key string is sent; the removal helper below uses the same key with
		// another code.
		b.put("string", key);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_NEW_LIBRARY_IMPORTED), b, sender);
	}

	public static void sendECCommandLibraryRemoved(String key, Object sender){
		Bundle b = new Bundle();
		// Same "string" payload as sendECCommandNewLibraryImported, with a different command code.
		b.put("string", key);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LIBRARY_REMOVED), b, sender);
	}

	public static void sendECCommandReloadEntries(List<Object> comps, Object sender){
		Bundle b = new Bundle();
		// The list of objects goes under source with no null or empty check.
		b.put("source", comps);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_RELOAD_ENTRIES), b, sender);
	}

	public static void sendECCommandImportFile(Object[] file, Object ec_data_folder, Object sender){
		Bundle b = new Bundle();
		// The file array goes under object_array and the target folder under source.
		b.put("object_array", file);
		b.put("source", ec_data_folder);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_FILE), b, sender);
	}
	
	public static void sendECCommandImportFileReference(Object[] file, Object ec_data_folder, Object sender){
		Bundle b = new Bundle();
		// Same keys as sendECCommandImportFile; the two differ only in the command code, so the
		// handler for each code decides what is done with the files.
		b.put("object_array", file);
		b.put("source", ec_data_folder);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_IMPORT_FILE_REFERENCE), b, sender);
		
	}

	public static void sendECCommandAddResourceToProject(ECFileReference fileRef, String new_key, String old_key, Object sender){
		Bundle bundle = new Bundle();
		// fileRef goes under source, new_key under "string" and old_key under instance_uid.
		bundle.put("source", fileRef);
		bundle.put("string", new_key);
		bundle.put("instance_uid", old_key);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_ADD_RESOURCE_TO_PROJECT), bundle, sender);
	}

	public static void sendECCommandRemoveProject(Project project, boolean physic, Object sender) {
		Bundle bundle = new Bundle();
		bundle.put("ec_project", project);
		// physic is stored under "boolean". This overload shares its code with the two-argument
		// form, which omits the key.
		bundle.put("boolean", physic);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REMOVE_PROJECT), bundle, sender);
	}

	public static void sendECCommandRedrawCanvas(Object diagram, String text, Object sender) {
		Bundle cmd = new Bundle();
		// The diagram object goes under source and the text under "string".
		cmd.put("source", diagram);
		cmd.put("string", text);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REDRAW_CANVAS), cmd, sender);
	}

	public static void sendECCommandPurgeDiagram(ECData diag, Object sender) {
		Bundle cmd = new Bundle();
		// The diagram is the only payload, under ec_data.
		cmd.put("ec_data", diag);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_PURGE_DIAGRAM), cmd, sender);
	}

	public static void sendECCommandCreateCopyDiagram(Object sender, String new_diag_name, String instance_uid, Object receiver) {
		Bundle cmd = new Bundle();
		// The parameter named sender is stored as source, and the last parameter, receiver, is
		// what sendCmd gets as its sender, so callers must keep this argument order.
		cmd.put("source", sender);
		cmd.put("string", new_diag_name);
		cmd.put("instance_uid", instance_uid);

		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_CREATE_COPY_DIAGRAM), cmd, receiver);
	}

	public static void sendECCommandExportLibrary(Object lib, boolean open_exported_project, Object sender) {
		Bundle b = new Bundle();
		b.put("source", lib);
		// Reuses the _open_project key that sendECCommandImportProject writes.
		b.put("_open_project", open_exported_project);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_EXPORT_LIBRARY), b, sender);
	}

	public static void sendECCommandVerifyConnections(Object diag, Object sender){
		Bundle b = new Bundle();
		b.put("source", diag);
		// Only the diagram goes along, under source.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_VERIFY_CONNECTIONS), b, sender);
	}

	public static Bundle sendECCommandGetOpenProjects(Object sender){
		// Sends a null Bundle because no input is packed; the result is whatever sendCmd returns.
		return Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_GET_ACTIVE_PROJECTS), null, sender);
	}

	public static Bundle sendECCommandRetrieveDataList(List<Long> uid_list, ECDataHandler data_handler, Object sender){
		Bundle b = new Bundle();
		// The uid list goes under source with the data handler, and the reply is returned for the
		// caller to read.
		b.put("source", uid_list);
		b.put("data_handler", data_handler);
		return Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_GET_DATA_LIST), b, sender);
	}

	public static Bundle sendECCommandRefreshTable(List<ECDataUI> table, Object sender){
		Bundle b = new Bundle();
		// The UI list goes under source, and the reply is returned.
		b.put("source", table);
		return Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_REFRESH_TABLES), b, sender);
	}

	public static void sendECCommandLockProject(Project ec_project, Object sender){
		Bundle b = new Bundle();
		// Lock and unlock send the same single ec_project key with different codes.
		b.put("ec_project", ec_project);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_LOCK_PROJECT), b, sender);
	}

	public static void sendECCommandUnlockProject(Project ec_project, Object sender){
		Bundle b = new Bundle();
		// Mirror of the lock helper, differing only in the code.
		b.put("ec_project", ec_project);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_UNLOCK_PROJECT), b, sender);
	}

	public static void sendECCommandSaveTemplate(Project ec_project, BaseXDO obj, Object attachmentFolder, Object sender){
		Bundle b = new Bundle();
		// The object is stored under base_xdo and the attachment folder under source.
		b.put("base_xdo", obj);
		b.put("source", attachmentFolder);
		b.put("ec_project", ec_project);
		Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_SAVE_TEMPLATE), b, sender);
	}

	public static Bundle sendECCommandDuplicateGraphicalTemplate(Object template, String new_instance_uid, Object sender){
		Bundle b = new Bundle();
		// The template goes under source and the new instance uid under "string"; the reply is
		// returned.
		b.put("source", template);
		b.put("string", new_instance_uid);
		return Director.getInstance().sendCmd(ECCommands.buildECCommand(ECCommands.EC_DUPLICATE_GRAPHICAL_TEMPLATE), b, sender);
	}

	public static void sendECCommandFindInDiagram(Object source, Object sender){
		Bundle b = new Bundle();
		b.put("source", source);
		// Same source-only payload as sendAMCommandFindInDiagram, but built with buildCommand(CMD_EC,
		// …) rather than CMD_AM, so the two produce different command codes.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_FIND_IN_DIAGRAM), b, sender);
	}

	public static void sendECCommandFindSymbol(Object source, Object sender){
		Bundle b = new Bundle();
		b.put("source", source);
		// Source-only payload, as in the find-in-diagram helper.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_FIND_SYMBOL), b, sender);
	}

	public static void sendECCommandRevalidatePassiveXDO(RevalidatePassiveXDOEntry source, Object sender){
		Bundle b = new Bundle();
		// The revalidation entry is the only payload, under source.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_VALIDATE_PASSIVE_XDO), b, sender);
	}

	public static void sendECCommandVerifyHarness(Project project, Object sender){
		Bundle b = new Bundle();
		// Only the project is sent.
		b.put("ec_project", project);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_VERIFY_HARNESS), b, sender);

	}
	
	public static Bundle sendECCommandVerifyID(ECDataHandler data_handler, ECData source, String id_title, Object sender){
		Bundle b = new Bundle();
		// The id title goes under "string" and the data under source; the reply Bundle is
		// returned.
		b.put("data_handler", data_handler);
		b.put("string", id_title);
		b.put("source", source);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_EC, ECCommands.EC_VERIFY_ID), b, sender);
	}

	//~DC

	public static void sendDCCommandFindProject(Project project, Object sender){
		// Helpers from here on share the first buildCommand argument 1. This one sends only the
		// project.
		Bundle b = new Bundle();
		b.put("ec_project", project);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_FIND_PROJECT), b, sender);
	}

	public static void sendDCCommandSave(ECDataHandler data_handler, Object sender){
		Bundle b = new Bundle();
		// Only the data handler is sent, under data_handler.
		b.put("data_handler", data_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_SUB_SAVE), b, sender);
	}

	public static void sendDCCommandUpdateManeMenu(MainMenuToolsVisibilitySettings source, Object sender){
		Bundle b = new Bundle();
		// Two overloads send the same code, one with a MainMenuToolsVisibilitySettings and one
		// with a Project under source, so the handler has to check the runtime type of source.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_UPDATE_MANE_MENU), b, sender);
	}

	public static void sendDCCommandUpdateManeMenu(Project source, Object sender){
		Bundle b = new Bundle();
		// Project variant of the overload above; same key and code.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_UPDATE_MANE_MENU), b, sender);
	}

	public static void sendDCCommandRefreshOpenRecentMenu(Object sender){
		// Sends a null Bundle; nothing is packed for this command.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_DC, ECCommands.DC_REFRESH_OPEN_RECENT_MENU), null, sender);
	}

	//~MC

	public static void sendMCCommandHideShowAllHarness(FlexModule module, Boolean visible, Object sender){
		// Helpers from here on share the first buildCommand argument 10. visible is a Boolean, may
		// be null, and is stored as given under "boolean".
		Bundle cmd = new Bundle();
		cmd.put("flex_module", module);
		cmd.put("boolean", visible);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_HIDE_SHOW_HARNESS), cmd, sender);
	}

	public static void sendMCCommandSelectComponents(FlexModule flex_module, List<ECDataUI> selected, Object sender) {
		Bundle cmd = new Bundle();
		cmd.put("flex_module", flex_module);
		// The selection goes under ec_data_ui_list, not under source.
		cmd.put("ec_data_ui_list", selected);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_SELECT_COMPONENTS), cmd, sender);
	}

	public static void sendMCCommandHideShowConnectedHarness(List<ECDataUI> comp_uis, FlexModule module, Boolean visible, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("flex_module", module);
		// Like the hide/show-all helper, but with the element list under source and a different
		// code.
		cmd.put("source", comp_uis);
		cmd.put("boolean", visible);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_HIDE_SHOW_COMPONENT_HARNESS), cmd, sender);
	}

	public static void sendMCCommandSwapContacts(FlexModule module, Map<ECData, ECData> contact_map, Object sender) {
		Bundle cmd = new Bundle();
		// The contact map goes under source.
		cmd.put("flex_module", module);
		cmd.put("source", contact_map);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_SWAP_CONTACTS), cmd, sender);
	}

	public static void sendMCCommandEditLabels(List<ECDataUI> comp_uis, Project ecProject, ECDataHandler data_handler, ECUIHandler ui_handler, FlexModule module, Map<String, Integer> new_prop_map, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("data_handler", data_handler);
		cmd.put("ec_project", ecProject);
		cmd.put("ui_handler", ui_handler);
		// new_prop_map is stored under label_text_map, next to the usual handler, project and
		// module keys.
		cmd.put("label_text_map", new_prop_map);
		cmd.put("source", comp_uis);
		cmd.put("flex_module", module);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_EDIT_LABELS), cmd, sender);

	}

	public static void sendMCCommandShowLabels(Object[] selected_comp, FlexModule flex_module, Object sender) {
		// Short form: delegates with null flags and drops the reply.
		sendMCCommandShowLabels(selected_comp, flex_module, null, sender);
	}

	public static Bundle sendMCCommandShowLabels(Object[] selected_comp, FlexModule flex_module, String[] flags, Object sender) {
		Bundle cmd = new Bundle();
		// Flags first, then the module and the array of selected components.
		ECableUtils.putAllFlags(flags, cmd);
		cmd.put("flex_module", flex_module);
		cmd.put("object_array", selected_comp);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_SHOW_LABELS), cmd, sender);

	}

	public static void sendMCCommandHideLabels(Object[] selected_comp, FlexModule flex_module, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("flex_module", flex_module);
		// Same keys as sendMCCommandShowLabels without flags, with a different code.
		cmd.put("object_array", selected_comp);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_HIDE_LABELS), cmd, sender);

	}

	public static void sendMCCommandHideContacts(List<ECDataUI> selected_terminal_ui_list, ECDataUI selected_deep_interactive_obj, FlexModule flex_module, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("flex_module", flex_module);
		// The single selected object goes under source and the terminal list under
		// ec_data_ui_list.
		cmd.put("source", selected_deep_interactive_obj);
		cmd.put("ec_data_ui_list", selected_terminal_ui_list);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_HIDE_CONTACTS), cmd, sender);

	}

	public static Bundle sendMCCommandPerformConnection(ECData d1, ECData d2, FlexModule flex_module, String[] flags, Object sender){
		Bundle b = new Bundle();
		// d1 goes under source and d2 under ec_data, matching the driver and passive order of
		// sendCommandAddValidMate.
		ECableUtils.putAllFlags(flags, b);
		b.put("flex_module", flex_module);
		b.put("source", d1);
		b.put("ec_data", d2);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_PERFORM_CONNECTION), b, sender);
	}

	public static Bundle sendMCCommandRevalidateTitleBlock(FlexModule module, Object sender){
		Bundle b = new Bundle();
		// Only the module is sent, and the reply is returned.
		b.put("flex_module", module);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_REVALIDATE_TITLE_BLOCK), b, sender);
	}

	public static Bundle sendMCCommandRefreshCanvas(FlexModule module, Object sender){
		Bundle b = new Bundle();
		// Same module-only payload as the title-block revalidation, with another code.
		b.put("flex_module", module);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MC, ECCommands.MC_REFRESH_CANVAS), b, sender);
	}

	//~AM

	public static void sendAMCommandFindInDiagram(Object source, Object sender){
		Bundle b = new Bundle();
		// Helpers from here on share the first buildCommand argument 11. This one sends only the
		// source object.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_FIND_IN_DIAGRAM), b, sender);
	}

	public static void sendAMCommandAttachWire(Object source, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		// Same code as the four-argument overload, but the integer and fpoint keys are simply
		// absent instead of holding null.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE), b, sender);
	}
	
	public static void sendAMCommandAttachWire(Object source, Integer connection_mode, FPoint fpoint, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		// connection_mode may be null and is stored as given under "integer".
		b.put("integer", connection_mode);
		b.put("fpoint", fpoint);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ATTACH_WIRE), b, sender);
	}

	public static void sendAMCommandHorizontalAlignComponents(Float value, Object sender) {
		Bundle b = new Bundle();
		// The alignment value goes under "float"; the vertical helper uses the same key with
		// another code.
		b.put("float", value);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ALIGN_COMPONENTS_HORIZONTAL), b, sender);
	}

	public static void sendAMCommandVerticalAlignComponents(Float value, Object sender) {
		Bundle b = new Bundle();
		// Counterpart of the horizontal helper; only the code differs.
		b.put("float", value);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ALIGN_COMPONENTS_VERTICAL), b, sender);
	}

	public static void sendAMCommandDropComponent(ECDataUI ui_model, Object sender) {
		Bundle b = new Bundle();
		// The UI model is stored under ec_comp rather than source.
		b.put("ec_comp", ui_model);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DROP_COMPONENT), b, sender);
	}

	public static void sendAMCommandRotateSelection(float angle_float, Object sender) {
		Bundle b = new Bundle();
		// The primitive angle is autoboxed to a Float under "float".
		b.put("float", angle_float);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_ROTATE_SELECTION), b, sender);
	}

	public static void sendAMCommandContactsChangeIndex(List<IndexChangeEntry> index_change_list, Object sender) {
		Bundle b = new Bundle();
		// The index change list is the only payload, under its own key.
		b.put("index_change_list", index_change_list);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_CONTACTS_CHANGE_INDEX), b, sender);
	}

	public static void sendAMCommandSwapComponents(ECDataUI component_source, ECDataUI pin_source, Object sender) {
		Bundle b = new Bundle();
		// component_source goes under source and pin_source under ec_comp.
		b.put("source", component_source);
		b.put("ec_comp", pin_source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_SWAP_COMPONENTS), b, sender);
	}

	public static void sendAMCommandDrawShape(String shape_code, Object sender) {
		Bundle b = new Bundle();
		// The shape code string goes under "string".
		b.put("string", shape_code);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DRAW_SHAPE), b, sender);
	}

	public static void sendAMCommandImportResource(File file, Object sender) {
		Bundle b = new Bundle();
		// The file is the only payload, under "file".
		b.put("file", file);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_IMPORT_RESOURCE), b, sender);
	}

	//~CC

	public static void sendCCCommandOpenModule(Object source, Object sender) {
		Bundle b = new Bundle();
		// Helpers in this group mostly build codes through buildCCCommand; this one sends only the
		// source.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_OPEN_MODULE), b, sender);
	}

	public static void sendCCCommandOpenInEditor(Object source, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		// Same source-only payload as sendCCCommandOpenModule, with a different code.
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SHOW_EDITOR), b, sender);
	}

	public static void sendCCCommandParseToTools(Bundle cmd, String flag, Object sender) {
		// Unlike the other helpers, this one reuses the caller's Bundle. A null Bundle sends
		// nothing, and otherwise the caller's Bundle is changed in place by adding the flag under
		// "string" before it is sent.
		if(cmd == null) return;
		cmd.put("string", flag);
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_PARSE_TO_TOOLS), cmd, sender);
	}

	public static void sendCCCmdPerformRenameTemplate(ECDataEditorTemplate source, Object sender) {
		Bundle b = new Bundle();
		// The template is the only payload, under source.
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_RENAME_TEMPLATE), b, sender);

	}

	public static void sendCCCommandRefreshLibrary(ECLibrary library, Object ecExplorer) {
		Bundle b = new Bundle();
		b.put("ec_library", library);
		// The second parameter is passed to sendCmd as the sender.
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REFRESH_LIBRARY), b, ecExplorer);
	}

	public static void sendCCCommandRefreshProject(Project project, Object ecExplorer){
		Bundle b = new Bundle();
		b.put("ec_project", project);
		// As with the library refresh, the second parameter is the sender.
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REFRESH_PROJECT), b, ecExplorer);
	}

	public static void sendCCCommandSwitchTool(String tool_name, Object sender){
		Bundle b = new Bundle();
		b.put("string", tool_name);
		// The tool name goes under "string".
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SWITCH_TOOL), b, sender);
	}

	public static void sendCCCommandRenameModule(Object source, String new_name, Object sender){
		Bundle b = new Bundle();
		b.put("source", source);
		b.put("string", new_name);
		// Uses buildCommand(CMD_CC, …) rather than buildCCCommand, as do the other helpers in this
		// group that pass CMD_CC.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_RENAME_MODULE), b, sender);
	}

	public static void sendCCCommandCloseSymbolDialog(Project project, Object sender){
		Bundle b = new Bundle();
		b.put("ec_project", project);
		// Only the project is sent.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_CLOSE_SYMBOL_EDITOR), b, sender);
	}

	public static void sendCCCommandImportToHarnessDiagram(ECUIHandlerHarness source, Object sender){
		Bundle b = new Bundle();
		b.put("source", source);
		// The harness UI handler is the only payload, under source.
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_IMPORT_COMPONENTS_TO_HARNESS), b, sender);
	}

	public static void sendCCCommandSearchExplorer(String search_key, Object sender){
		Bundle b = new Bundle();
		b.put("string", search_key);
		// The search key is stored under "string".
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_SEARCH_EXPLORER), b, sender);
	}

	public static void sendCCCommandFindDataFromSearch(ECData data, Object sender){
		Bundle b = new Bundle();
		b.put("source", data);
		// The found data goes under source.
		Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_FIND_FROM_SEARCH), b, sender);
	}

	public static Bundle sendCCCommandGetFlexModuleFromUIHandler(ECUIHandler ui_handler, Object sender){
		Bundle b = new Bundle();
		b.put("source", ui_handler);
		// The ui handler goes under source, and the reply is returned.
		return Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_GET_MODULE), b, sender);
	}

	public static Bundle sendCCCommandRefreshAllModules(Object sender){
		// Sends a null Bundle and returns the reply.
		return Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REFRESH_ALL_MODULES), null, sender);
	}

	//~ACC

	public static void sendACCommand(int command, Project ec_project, Object entity, Boolean edit_name, Object sender){
		// The only helper whose code comes from the caller: buildACCommand turns the int into the
		// command sent. The entity goes under source and edit_name under _edit_name_on_tree.
		Bundle b = new Bundle();
		b.put("ec_project", ec_project);
		b.put("source", entity);
		b.put("_edit_name_on_tree", edit_name);
		Director.getInstance().sendCmd(ECCommands.buildACCommand(command), b, sender);
	}
	
	public static void sendACCommandBuildCustomPassive(Project ec_project, Object entity, String passive_name, Boolean edit_name, Object sender){
		// Same payload as sendACCommand plus passive_name under "string", with the code fixed
		// instead of passed in.
		Bundle b = new Bundle();
		b.put("ec_project", ec_project);
		b.put("source", entity);
		b.put("_edit_name_on_tree", edit_name);
		b.put("string", passive_name);
		Director.getInstance().sendCmd(ECCommands.buildACCommand(ECCommands.AC_PASSIVE_CUSTOM), b, sender);
	}

	public static void sendCCCommandChangeDiagramSettings(ECUIHandler ui_handler, DiagramInitSettings settings, String[] flags, Object sender){
		Bundle b = new Bundle();
		// Flags first, then the settings under source and the ui handler.
		ECableUtils.putAllFlags(flags, b);
		b.put("source", settings);
		b.put("ui_handler", ui_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_CC, ECCommands.CC_CHANGE_DIAGRAM_SETTINGS), b, sender);
	}

	//~MULTI

	public static void sendMultiCommandMove(Object multi_command_object, Object[] objects, ECDataHandler data_handler, FlexModule flex_module, String[] flags, Object sender){
		// Short form: null tree structure and null fpoint, and the reply Bundle is dropped.
		sendMultiCommandMove(multi_command_object, objects, data_handler, null, flex_module, null, flags, sender);
	}

	public static Bundle sendMultiCommandMove(Object multi_command_object, Object[] objects, ECDataHandler data_handler, List<ECDataTreeStructureReference> tree_reference_structure, FlexModule flex_module, FPoint fpoint, String[] flags, Object sender){
		Bundle b = new Bundle();
		// Flags first, then six fixed keys; any of them may be null, as the short overload shows
		// for tree_reference_structure and fpoint.
		ECableUtils.putAllFlags(flags, b);
		b.put("source", multi_command_object);
		b.put("data_handler", data_handler);
		b.put("flex_module", flex_module);
		b.put("object_array", objects);
		b.put("tree_reference_structure", tree_reference_structure);
		b.put("fpoint", fpoint);
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MULTI, ECCommands.MULTI_MOVE), b, sender);
	}

	public static void sendMultiCommandTwist(Object[] object_array, Project ec_project, Object sender){
		Bundle b = new Bundle();
		// Twist and shield send the same ec_project and object_array keys with different codes.
		b.put("ec_project", ec_project);
		b.put("object_array", object_array);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MULTI, ECCommands.MULTI_TWIST), b, sender);
	}

	public static void sendMultiCommandShield(Object[] object_array, Project ec_project, Object sender){
		Bundle b = new Bundle();
		// Mirror of the twist helper; only the code differs.
		b.put("ec_project", ec_project);
		b.put("object_array", object_array);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_MULTI, ECCommands.MULTI_SHIELD), b, sender);
	}

	public static void showDialogNewProject(Object sender) {
		// Every dialog helper sends buildCommand(CMD_SHOW_DIALOG, 0), and the value under "string"
		// is what tells them apart, so a new dialog needs a string that the handler recognises.
		Bundle b = new Bundle();
		b.put("string", "new_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogOpenProject(String prefix_filename, Object sender) {
		Bundle b = new Bundle();
		b.put("string", "open_dialog");
		// The prefix string is stored under file_path.
		b.put("file_path", prefix_filename);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogLabelSettings(Object[] comp_uis, Project ec_project, ECDataHandler data_handler, ECUIHandler ui_handler, FlexModule module, FPoint fpoint, Object sender) {
		Bundle b = new Bundle();
		// Carries the full context for label settings: components, both handlers, project, module
		// and point.
		b.put("string", "label_settings");
		b.put("object_array", comp_uis);
		b.put("data_handler", data_handler);
		b.put("ec_project", ec_project);
		b.put("ui_handler", ui_handler);
		b.put("flex_module", module);
		b.put("fpoint", fpoint);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogTableCreateModel(Object[] ui_comps, ECDataTableTemplate source, ECDataHandler data_handler, Object sender) {
		Bundle b = new Bundle();
		// The template goes under ec_data and the UI components under object_array.
		b.put("string", "create_table_model");
		b.put("ec_data", source);
		b.put("object_array", ui_comps);
		b.put("data_handler", data_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogTableEditModel(ECDataTable source, Object sender) {
		Bundle b = new Bundle();
		// The table goes under source.
		b.put("string", "edit_table_model");
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogCreateSymbolInProject(ECData source, Object sender) {
		Bundle b = new Bundle();
		// The data goes under source.
		b.put("string", "create_symbol_in_project");
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogEditSymbol(ECData source, Object sender) {
		Bundle b = new Bundle();
		// Same source key as the create-symbol dialog, with another dialog string.
		b.put("string", "edit_symbol");
		b.put("source", source);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogApplyHarnessLength(Project project, Object sender) {
		Bundle b = new Bundle();
		// The project goes under source, not ec_project.
		b.put("string", "harness_length");
		b.put("source", project);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogTableCreateUI(ECData ec_data, ECUIHandler ui_handler, ECDataHandler data_handler, FPoint fpoint, Object sender) {
		Bundle b = new Bundle();
		// The data goes under source with the point and both handlers.
		b.put("string", "create_table_ui");
		b.put("source", ec_data);
		b.put("fpoint", fpoint);
		b.put("ui_handler", ui_handler);
		b.put("data_handler", data_handler);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogAddValidMate(ECData ec_comp, FlexModule module, FPoint fpoint, String[] flags, Object sender){
		Bundle b = new Bundle();
		// Unlike sendCommandAddValidMate, no passive object is sent; only the component goes under
		// source, after the flags.
		ECableUtils.putAllFlags(flags, b);
		b.put("string", "add_valid_mate");
		b.put("source", ec_comp);
		b.put("fpoint", fpoint);
		b.put("flex_module", module);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogTableEditUI(ECData ec_data, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		b.put("string", "edit_table_ui");
		b.put("source", ec_data);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogEditExtraProperties(ECData ec_data, Project ec_project, ECDataHandler data_handler, Object sender) {
		Bundle b = new Bundle();
		// The data goes under ec_data together with the handler and project.
		b.put("string", "edit_extra_properties");
		b.put("ec_data", ec_data);
		b.put("data_handler", data_handler);
		b.put("ec_project", ec_project);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);

	}

	public static void showDialogEditTitleBlock(ECDataTitleBlock title_block, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		// Same keys as showDialogChangeTitleBlock; only the dialog string differs.
		b.put("ec_data", title_block);
		b.put("ui_handler", ui_handler);
		b.put("string", "edit_title_block");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogChangeTitleBlock(ECDataTitleBlock title_block, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		// Same keys as showDialogEditTitleBlock; only the dialog string differs.
		b.put("ec_data", title_block);
		b.put("ui_handler", ui_handler);
		b.put("string", "change_title_block");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogUpdateTextBox(ECDataUI ecComp, Project ecProject, ECDataHandler data_handler, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		b.put("string", "update_text_box");
		// The UI element is stored under ec_comp.
		b.put("ec_comp", ecComp);
		b.put("data_handler", data_handler);
		b.put("ui_handler", ui_handler);
		b.put("ec_project", ecProject);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogConductorSettings(List<ECDataUI> comp, Project ecProject, ECDataHandler data_handler, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		// The dialog string is spelled contuctor_settings, and the handler must match that exact
		// spelling.
		b.put("string", "contuctor_settings");
		b.put("source", comp);
		b.put("data_handler", data_handler);
		b.put("ui_handler", ui_handler);
		b.put("ec_project", ecProject);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogExportCSVComma(CSVExport csv_export, Object sender) {
		Bundle b = new Bundle();
		// The export object goes under csv_export; the tab export helper below uses the same key.
		b.put("csv_export", csv_export);
		b.put("string", "csv_export_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogExportTXTTap(CSVExport csv_export, Object sender) {
		Bundle b = new Bundle();
		// Same key as the comma export, with a different dialog string.
		b.put("csv_export", csv_export);
		b.put("string", "txt_tab_export_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogExportHTMLtoPDF(HTMLViewerPane html_viewer_pane, Object sender) {
		Bundle b = new Bundle();
		// The viewer pane goes under html_viewer_pane; the HTML export helper uses the same key.
		b.put("html_viewer_pane", html_viewer_pane);
		b.put("string", "html_to_pdf_export_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogExportHTML(HTMLViewerPane html_viewer_pane, Object sender) {
		Bundle b = new Bundle();
		// Same key as the PDF export, with a different dialog string.
		b.put("html_viewer_pane", html_viewer_pane);
		b.put("string", "html_export_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogLibraryInfo(Object source, Object sender) {
		Bundle b = new Bundle();
		// The source object plus the dialog string.
		b.put("source", source);
		b.put("string", "library_info_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogContactSettings(Object source, Object sender) {
		Bundle b = new Bundle();
		// Short form: source and dialog string only, with no handler or manager keys.
		b.put("source", source);
		b.put("string", "contacts_settings");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}
	
	public static void showDialogContactSettings(Object source, ECUIHandler uiHandler, ECCompManager compManager, Object sender) {
		Bundle b = new Bundle();
		// Same dialog string as the two-argument overload, but it also carries ui_handler and
		// ec_component_manager.
		b.put("source", source);
		b.put("string", "contacts_settings");
		b.put("ui_handler", uiHandler);
		b.put("ec_component_manager", compManager);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogExportResource(Object source, Object sender) {
		Bundle b = new Bundle();
		// The source object plus the dialog string.
		b.put("source", source);
		b.put("string", "file_chooser_export_resource");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogImportAttachment(Object source, Object sender) {
		Bundle b = new Bundle();
		// Import and add attachment send the same source key with different strings.
		b.put("source", source);
		b.put("string", "import_attachment");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogAddAttachment(Object source, Object sender) {
		Bundle b = new Bundle();
		// Mirror of the import-attachment helper.
		b.put("source", source);
		b.put("string", "add_attachment");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogErrorTable(List<AbstractError> error_list, Object sender) {
		Bundle b = new Bundle();
		// The error list goes under source.
		b.put("source", error_list);
		b.put("string", "error_table");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showVisibilityDialog(Object source, ECUIHandler ui_handler, FlexModule module, Object sender) {
		Bundle b = new Bundle();
		// The source object goes along with the ui handler and the module.
		b.put("string", "visibility_dialog");
		b.put("source", source);
		b.put("ui_handler", ui_handler);
		b.put("flex_module", module);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);
	}

	public static void showDialogImportPP3(Object sender) {
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "select_pp3");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);
	}

	public static void showDialogCrashReport(File zip_file, String user_data, Object shortMsg) {
		Bundle cmd = new Bundle();
		// user_data goes under source and zip_file under "file"; the third parameter is what
		// sendCmd receives as the sender.
		cmd.put("string", "crash_report");
		cmd.put("source", user_data);
		cmd.put("file", zip_file);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, shortMsg);		
	}

	public static void showDialogChangeLicense(Object sender) {
		Bundle cmd = new Bundle();
		// Only the dialog string; the disable-license helper follows the same pattern.
		cmd.put("string", "change_license");
		Director.getInstance().sendCmd(ECCommands.buildCommand(160, 0), cmd, sender);		
	}

	public static void showDialogDisableLicense(Object sender) {
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "disable_license");
		Director.getInstance().sendCmd(ECCommands.buildCommand(160, 0), cmd, sender);		
	}

	public static void showDialogImportGraphicalComponents(Object sender) {
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "import_graphical_components");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogConnectionImporter(Object sender) {
		Bundle cmd = new Bundle();
		// The dialog string is connector_importer.
		cmd.put("string", "connector_importer");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogExport(Object source, Object sender) {
		Bundle cmd = new Bundle();
		// The source object plus the dialog string.
		cmd.put("source", source);
		cmd.put("string", "export");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogPreferences(Object source, Object sender) {
		Bundle cmd = new Bundle();
		cmd.put("source", source);
		cmd.put("string", "preferences");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogRecoverProjects(Object sender){
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "recover_project_dialog");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogPreferences(Object sender){
		Bundle cmd = new Bundle();
		// Same preferences string as showDialogProjectPreferences; the absence of ec_project is
		// what distinguishes the two.
		cmd.put("string", "preferences");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogProjectPreferences(Project ec_project, Object sender){
		Bundle cmd = new Bundle();
		// Adds ec_project to the preferences string, so the handler can tell project preferences
		// from the general form.
		cmd.put("string", "preferences");
		cmd.put("ec_project", ec_project);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogInjectDiagram(ECData diagram, ECUIHandler ui_handler, Object sender){
		Bundle cmd = new Bundle();
		cmd.put("source", diagram);
		cmd.put("ui_handler", ui_handler);
		// The dialog string is merge_diagram.
		cmd.put("string", "merge_diagram");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);			
	}

	public static void showDialogSupportRequest(Object sender){
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "support_request");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogSwapContacts(ECDataUI source, ECableModule module, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		b.put("string", "swap_pins");
		// The ECableModule is stored under flex_module.
		b.put("flex_module", module);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);			

	}

	public static void showDialogSubstituteModel(ECDataUI source, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		// The single UI element goes under source.
		b.put("string", "substitute_model");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);			

	}
	
	public static void showDialogSubstituteComponents(List<ECDataUI> source, ECUIHandler ui_handler, Object sender) {
		Bundle b = new Bundle();
		b.put("source", source);
		b.put("ui_handler", ui_handler);
		// The list goes under source with the ui handler.
		b.put("string", "substitute_components");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);			

	}

	public static void showDialogSelectOffsheetConnections(Object sender){
		Bundle cmd = new Bundle();
		// Only the dialog string is sent.
		cmd.put("string", "offsheet_connections");
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static void showDialogDeleteModelComponents(List<ECData> components, Object sender) {
		Bundle cmd = new Bundle();
		cmd.put("string", "delete_model_components_dialog");
		// The model components go under source.
		cmd.put("source", components);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}

	public static Bundle showDialogSelectModelComponents(List<ECData> components, List<AbstractFilter> filter_list, Object sender) {
		Bundle cmd = new Bundle();
		cmd.put("string", "select_model_components");
		cmd.put("source", components);
		cmd.put("filter_list", filter_list);
		// Returns the reply so the caller can read what the dialog handler puts back; the filter
		// list goes under filter_list.
		return Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		
	}


	public static void showDialogImportToLibrary(ECLibrary libsrc, ECLibrary libEXP, Object sender) {
		Bundle cmd = new Bundle();
		cmd.put("string", "import_to_library");
		// libsrc goes under source and libEXP under ec_library.
		cmd.put("source", libsrc);
		cmd.put("ec_library", libEXP);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), cmd, sender);		

	}

	public static void showDialogEditTableTemplate(ECDataTableTemplate template, Object sender) {
		Bundle b = new Bundle();
		b.put("string", "edit_table_template");
		// The template goes under source.
		b.put("source", template);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);			
	}
	
	public static void showDialogUpdateNote(ECData selected, Object sender) {
		Bundle b = new Bundle();
		b.put("string", "update_note");
		// The selected data goes under ec_data.
		b.put("ec_data", selected);
		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_SHOW_DIALOG, 0), b, sender);				
	}

}
