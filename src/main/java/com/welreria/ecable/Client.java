/*
 * Acts as the application's main Swing client, which owns the toolbars, tool panels, module tabs
 * and inline text editors, and routes every command of the program through parseCmd. Commands are
 * split into a command and a sub-command. Group 2 goes to parseCCCmd, selection changes drive
 * setActiveComponent, and the rest is forwarded to a module, the ECClientHelper or every module.
 * Shared state is the active module, project and data handler trio, which setActiveModule,
 * setActiveProject and changeActiveDH keep in step. Callers are expected to construct the client,
 * then call initProjects and initTools, before commands arrive.
 */
package com.welreria.ecable;

import com.welreria.ecable.components.ECAlignComponentToolBar;
import com.welreria.ecable.components.ECCompUtilsToolBar;
import com.welreria.ecable.components.ECComponentsToolBar;
import com.welreria.ecable.components.ECDirectionToolBar;
import com.welreria.ecable.components.ECEditUtilsToolBar;
import com.welreria.ecable.components.ECGraphicalComponentToolBar;
import com.welreria.ecable.components.ECProjectToolBar;
import com.welreria.ecable.components.ECTextToolBar;
import com.welreria.ecable.components.comparators.NaturalSortComparatorObject;
import com.welreria.ecable.components.dialogs.DialogBOMSettings;
import com.welreria.ecable.components.dialogs.DialogHelp;
import com.welreria.ecable.components.dialogs.DialogImportHarness;
import com.welreria.ecable.components.dialogs.DialogRefreshProject;
import com.welreria.ecable.components.dialogs.DialogWireListSettings;
import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.module.AbstractModule;
import com.welreria.ecable.components.module.ECableModule;
import com.welreria.ecable.components.module.SimpleModule;
import com.welreria.ecable.components.text.InlineTextEditor;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECExtention;
import com.welreria.ecable.constants.ECToolKeys;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.DiagramInitSettings;
import com.welreria.ecable.containers.MainMenuToolsVisibilitySettings;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ECClientHelper;
import com.welreria.ecable.containers.components.uractions.UpdateDiagramAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataEditorTemplate;
import com.welreria.ecable.containers.data.ECDiagramLink;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECDesign;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandlerHarness;
import com.welreria.ecable.editor.DialogComponentEditor;
import com.welreria.ecable.interfaces.ToolbarDecorator;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.utils.ECableUtils;
import com.welreria.ecable.utils.FileManager;
import com.welreria.ecable.utils.SharedPreferences;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.components.BottomHelpToolBar;
import com.shared.general.Project;
import com.shared.general.TreeNodeInterface;
import com.sparescripts.containers.BoundingBox;
import com.sparescripts.containers.FPoint;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.factory.FactoryModule;
import com.sparescripts.swing.chm.CHMOpenInBrowser;
import com.sparescripts.swing.components.flex.FlexClient;
import com.sparescripts.swing.components.flex.FlexClientHelperListener;
import com.sparescripts.swing.components.flex.FlexModule;
import com.sparescripts.swing.components.flex.FlexModuleListener;
import com.sparescripts.swing.components.flex.FlexModuleManager;
import com.sparescripts.swing.components.flex.FlexPanel;
import com.sparescripts.swing.components.flex.FlexTabbedPane;
import com.sparescripts.swing.components.flex.FlexToolPanel;
import com.sparescripts.swing.components.flex.FlexToolPanelListener;
import com.sparescripts.swing.components.popups.PopupTextBoxTableCellEditor;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.RequestManager;
import com.sparescripts.utils.StringToKey;
import com.sparescripts.utils.StringUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Listens to its own tool manager and module manager, so tool and module creation and removal come
 * back through the onTool and onModule callbacks further down.
 */
public class Client extends FlexClient implements FlexClientHelperListener, 
 FlexToolPanelListener, FlexModuleListener
{
    private Logger log = LogManager.getLogger(Client.class);

    
    /**
     * Does the project-level work (opening, saving, building modules and default command handling)
     * that this class delegates.
     */
    private ECClientHelper ecHelper = new ECClientHelper();
    
    private ECComponentsToolBar compToolBar = new ECComponentsToolBar();
    private ECProjectToolBar projectToolBar = new ECProjectToolBar();
    private ECDirectionToolBar dirToolBar = new ECDirectionToolBar();
    private ECTextToolBar textToolBar = new ECTextToolBar();
    private ECEditUtilsToolBar editUtilToolBar = new ECEditUtilsToolBar();
    private BottomHelpToolBar helpToolBar = new BottomHelpToolBar();
    private ECCompUtilsToolBar compUtilsToolBar = new ECCompUtilsToolBar();
    private ECAlignComponentToolBar alignToolBar = new ECAlignComponentToolBar();
    private ECGraphicalComponentToolBar graphicalToolBar = new ECGraphicalComponentToolBar();
    
    /**
     * Records which tool panels are currently open, so the main menu can be rebuilt after each
     * tool is added or removed.
     */
    private MainMenuToolsVisibilitySettings mmtvs = new MainMenuToolsVisibilitySettings();
    
    /**
     * Popup editor used for table cell text; when it hides, its text is always sent on, with no
     * change check.
     */
    private PopupTextBoxTableCellEditor tbPopCell = new PopupTextBoxTableCellEditor();
    /**
     * Inline editor for text boxes on a diagram; error messages it reports are shown in a dialog
     * over the Director window.
     */
    private InlineTextEditor tbPop = 
    		new InlineTextEditor(txt -> JOptionPane.showMessageDialog(Director.getInstance(), txt, 
    											"Edit in place", JOptionPane.ERROR_MESSAGE));
    /**
     * Module and text box captured when the inline editor was opened; both are cleared as soon as
     * the popup hides, so one edit is delivered at most once.
     */
    private FlexModule inlineEditModule;
	private ECCompTextBox inlineEditTarget;
    
    /**
     * Set by a double click inside the inline editor and consumed by the next popup hide, which
     * then asks for the full text editor.
     */
    private boolean doubleClickFlag = false;
    
    /**
     * The active module, project and data handler must describe the same design; methods that
     * change one usually update the others right away.
     */
    private FlexModule activeModule = null;
    private Project activeProject = null;
    private ECDataHandler activeDH = null;
        
    /**
     * Latches a held Escape key so key auto-repeat sends the clear commands only once per press.
     */
    private boolean ESCPressed = false;
    private DialogHelp dialogHelp = null;
    
    private CHMOpenInBrowser openInBrowser = null;
    
    /**
     * Component editor dialog, created lazily on first open and reused afterwards; resetFocus and
     * command 1310720 only act once it exists.
     */
    private DialogComponentEditor editor = null;
    /**
     * Remembers which project and module were active when the component editor took focus, so they
     * can be restored later.
     */
    private EditorContainer editorContainer = new EditorContainer();
    
    /**
     * initClient registers listeners and toolbars before initKeys; projects and tools are set up
     * later by the separate initProjects and initTools calls.
     */
    public Client(JFrame frame){
        super(frame);
        
        initClient();
        initKeys();
    }
    
    /**
     * Wires toolbars, the tool factory, manager listeners, both popup editors and a global
     * Escape-key dispatcher; it runs once from the constructor.
     */
    private void initClient(){
        addToolBar(projectToolBar, 2);
        addToolBar(editUtilToolBar, 2);
        addToolBar(compToolBar, 2);
        addToolBar(graphicalToolBar, 2);
        addToolBar(alignToolBar, 2);
        addToolBar(dirToolBar, 2);
        addToolBar(compUtilsToolBar, 2);
        addToolBar(textToolBar, 2);
        
        addToolBar(helpToolBar, 3, 5);

        //Init Module Factory from Properties File
        toolManager.getFactory().addFactoryModule(
                    new FactoryModule(FileManager.getInstance().getPath("etc path") + File.separator + "factory_ec_tools.properties"));
        //Listen for Tool creation and removal events
        toolManager.setFlexToolPanelListener(this);
        //Listen for Module creation, purging and adding events
        moduleManager.setFlexModuleListener(this);
        
        // On hide, the cell text is sent as a command to the active module (group 11); the source
        // passed is this anonymous listener, not the client.
        tbPopCell.addPopupMenuListener(new PopupMenuListener(){

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                Bundle bObj = new Bundle();
                bObj.put("text", tbPopCell.getTextPane().getText());
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_TEXT_TABLE_CELL), bObj, this);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        
        tbPop.addPopupMenuListener(new PopupMenuListener(){

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            	// Copy then clear the captured module and target first, so a second hide event
            	// finds nulls and returns without sending anything.
            	FlexModule tempModule = inlineEditModule;
            	ECCompTextBox tempTarget = inlineEditTarget;
            	inlineEditModule = null;
            	inlineEditTarget = null;
            	// An edit opened without a text box target (ec_comp was not an ECCompTextBox) is
            	// dropped here.
            	if(tempModule == null || tempTarget == null)return;
            	
                Bundle bObj = new Bundle();
                bObj.put("ec_comp", tempTarget);
                // The text key is added only when the edited text differs from the box's current
                // text, so an unchanged box is sent without it.
                if (!Objects.equals(tempTarget.getText(), tbPop.getResultText()))
                	bObj.put("text", tbPop.getResultText());
                // After a double click the command also carries flag_open_text_editor and is
                // queued with invokeLater, so it runs only after the current popup hide event has
                // finished.
                if (doubleClickFlag){
                	bObj.put("flag_open_text_editor", true);
                	doubleClickFlag = false;
                	SwingUtilities.invokeLater(() -> {
                		Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bObj, this);
            		});
                }
                else
                	Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bObj, this);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        
        // A double click in the text pane hides the popup, which triggers the hide listener above
        // with doubleClickFlag already set.
        tbPop.getTextPane().addMouseListener(new MouseAdapter(){
        	@Override
        	public void mouseClicked(MouseEvent e) {
        		if (e.getClickCount() == 2){
        			doubleClickFlag = true;
        			tbPop.setVisible(false);
        		}
        	}
        });
        
		 
        // Registered on the global focus manager, so it sees key events from every window of the
        // application, dialogs included.
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        manager.addKeyEventDispatcher(new KeyEventDispatcher() {
                    @Override public boolean dispatchKeyEvent(KeyEvent ke)
                    {
                    	// While the inline editor is open, Escape is consumed (true is returned)
                    	// for every event type, but only the press cancels the edit; other windows
                    	// never see that Escape.
                    	if (tbPop.isVisible() && ke.getKeyCode() == KeyEvent.VK_ESCAPE){
                    		if(ke.getID() == KeyEvent.KEY_PRESSED)
                    			tbPop.cancelEditing();
                    		return true;
                    	}
                        else if (ke.getKeyChar() == (char) KeyEvent.VK_ESCAPE)
                        {
                            if (ke.getID() == KeyEvent.KEY_PRESSED)
                            {
                                if (!ESCPressed)
                                {
                                    ESCPressed = true;
                                    Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_CANCEL_CABLE_POINTER),null,this);
                                    Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UPDATE_TOOLBAR),null,this);
                                }
                            }
                            else if(ke.getID() == KeyEvent.KEY_RELEASED)
                            {
                                ESCPressed = false;
                            }
                        }

                        // Returning false lets the key event continue its normal dispatch after
                        // the checks above.
                        return false;
                    }
                });
    }
    
    /**
     * Registers a fixed set of field name strings with StringToKey; it runs in the constructor,
     * before any project is loaded.
     */
    private void initKeys(){
    	StringToKey.addKey("ID");
    	StringToKey.addKey("Type");
    	StringToKey.addKey("_Name");
    	StringToKey.addKey("Part Number");
    	StringToKey.addKey("Contact Label");
    	StringToKey.addKey("Description");
    	StringToKey.addKey("Manufacturer");
    	StringToKey.addKey("Quantity");
    	StringToKey.addKey("#");
    	StringToKey.addKey("Segment length");
    	StringToKey.addKey("Contact 1");
    	StringToKey.addKey("Contact 2");
    	StringToKey.addKey("Endpoint 1");
    	StringToKey.addKey("Endpoint 2");
    	StringToKey.addKey("Length");
    	
    	StringToKey.addKey("project_name");
    	StringToKey.addKey("title");
    	StringToKey.addKey("sheet_size");
    	StringToKey.addKey("document_number");
    	StringToKey.addKey("revision");
    	StringToKey.addKey("sheet_num");
    	StringToKey.addKey("sheet_num_max");
    	StringToKey.addKey("date");
    	StringToKey.addKey("file_path");
    	StringToKey.addKey("author");
    }
    
    /**
     * Accepts null; a project is initialised only on its first activation, when every diagram of
     * it is opened. Later activations only change the field.
     */
    private void setActiveProject(Project aP){
    	activeProject = aP;
		if (activeProject != null){
			if (!activeProject.isInitialised()){
				activeProject.setInitialised(true);
				ecHelper.openAllDiagrams(activeProject);
			}
		}
    }
    
    /**
     * Project settings must be loaded before the helper is asked for the open project; with no
     * open project the active data handler is left unchanged.
     */
    public void initProjects(){
        ProjectManager pm = ProjectManager.getInstance();
        pm.loadSettings();
        
        setActiveProject(ecHelper.getOpenProject());
        if(activeProject != null)
        	changeActiveDH(activeProject.getDataHandler());
    }
    
    /**
     * Resolves the project from the active data handler rather than from activeProject, then
     * notifies listeners about activeProject.
     */
    public void saveActiveProject(boolean confirmationDialog){
    	Project p = ProjectManager.getInstance().getProjectFromDataHandler(activeDH);
    	if(p != null){
    		saveProject(p, false);
    		ProjectManager.getInstance().notifyUpdate(activeProject);
    		refreshFrameTitle();
    	}
    }
    
    public void saveProject(Project p, boolean confirmationDialog){
    	ecHelper.save(p, confirmationDialog);
    	refreshFrameTitle();
    }
    
    /**
     * With confirmation on, nothing is saved unless some project is modified. Yes saves everything
     * without further prompts, while No or Cancel returns before the title refresh. With no
     * modified projects it falls through to only refresh the title.
     */
    public void saveAll(boolean confirmationDialog){
    	if(confirmationDialog){
    		if(ProjectManager.getInstance().areProjectsModified()){
	    		int n = JOptionPane.showConfirmDialog(Director.getInstance(),
	    				"Unsaved changes found. Would you like to save?",
	    				"Unsaved Changes", JOptionPane.YES_NO_CANCEL_OPTION);
	    		if(n == JOptionPane.YES_OPTION){
	    			ecHelper.saveAll(false);
	    		}
	    		else
	    			return;
	    	}
    	}
    	else
    		ecHelper.saveAll(confirmationDialog);
    	refreshFrameTitle();
    }
    
    /**
     * The decorator fills an empty list with toolbar keys, and only the components toolbar is
     * updated from it; a null decorator leaves the toolbars as they are.
     */
    private void updateToolbars(ToolbarDecorator decorator){
        if(decorator == null)
            return;
        
        ArrayList<String> keys = new ArrayList<String>();
        decorator.getToolbarDecorateKeys(keys);
        compToolBar.updateToolBar(keys);
    }
    
    /**
     * Passes the new module to editorContainer after activeModule is set; the container ignores
     * the editor's own module, so focusing the editor dialog does not overwrite the remembered
     * module.
     */
    private void setActiveModule(FlexModule module){
                        
            activeModule = module;
            editorContainer.setModuleData(activeProject, activeModule);
            if(module instanceof ToolbarDecorator)
                updateToolbars((ToolbarDecorator) module);

            if(activeModule != null){
                if(!activeModule.hasFocus()){
                    activeModule.requestFocusInWindow();
                }
            }
    }
    
    public void clearSaveCache(){
        ProjectManager.getInstance().getLoader().clearSaveCache();
    }
    
    /**
     * Only acts once the component editor has been created; it reactivates the module and project
     * that were active before the editor.
     */
    public void resetFocus(){
    	if(editor != null){
    		editorContainer.setFocusBack();
    	}
    }
    
    /**
     * Shows a save dialog that starts in the last project folder if that folder still exists.
     * Confirms overwriting an existing file, appends the project extension when missing and
     * remembers the chosen folder. Returns the saved file only when the helper's saveAs succeeds,
     * otherwise null.
     */
    public File saveAsProject(Project project, boolean continueOnConflict){
        File prjDir = null;
        JFileChooser fileChooser = new JFileChooser();
    	
    	String ext = ECExtention.getInstance().getProjectExt();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(ECExtention.getInstance().getExtDescription(ext), ext);
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        fileChooser.setDialogTitle("Choose a directory to save your project");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // The stored path is used only when it is non-null, non-empty and an existing directory;
        // otherwise the chooser keeps its default folder.
        String path = SharedPreferences.getInstance().getSettings().getPathOpenProject();
        if(path != null){
            if(!path.isEmpty()){
                File file = new File(path);
                if(file.exists() && file.isDirectory()){
                    fileChooser.setCurrentDirectory(file);
                }
            }
        }
        
        int ret = fileChooser.showSaveDialog(this);
        if(ret == JFileChooser.APPROVE_OPTION){
            File file = fileChooser.getSelectedFile();
            if(file != null){
                // For example, a selected path /work/harness without the project extension becomes
                // /work/harness.<ext>, while a name that already ends in it is kept.
                String dirName = file.getAbsolutePath();
                if(!StringUtils.checkForExtension(dirName, ext)){
                    dirName += "." + ext;
                }
                prjDir = new File(dirName);
                
                // Declining the overwrite prompt aborts with null before any preference is saved.
                if(prjDir.exists()){
                    int n = JOptionPane.showConfirmDialog(this,
                        prjDir.getName() + " already exists, would you like to overwrite?",
                        "Existing File", JOptionPane.YES_NO_OPTION);
                    if(n != JOptionPane.YES_OPTION){
                        return null;
                    }
                }
                
                // The settings file is written only when the chosen folder differs from the stored
                // one.
                if(file.getParent() != null){
                    if(!file.getParent().equals(SharedPreferences.getInstance().getSettings().getPathOpenProject())){
                        SharedPreferences.getInstance().getSettings().setPathOpenProject(file.getParent());
                        SharedPreferences.getInstance().saveSettings();
                    }
                }
                
                if(ecHelper.saveAs(project, prjDir, continueOnConflict))
                	return prjDir;
            }
        }
        return null;
    }
    
    /**
     * Only an ECableModule tab can be saved this way; the root project of its design is saved.
     */
    public void saveAsProject(boolean continueOnConflict){
    	if(activeModule instanceof ECableModule){
    		saveAsProject(((ECableModule) activeModule).getDesign().getRootProject(), false);
    	}
    }
    
    /**
     * A design is saved as a new project file and, if asked, that file is then imported into a
     * library, but only when the save returned a file. A library is exported instead; any other
     * handler does nothing.
     */
    public void saveAs(boolean continueOnConflict, boolean importToLibOnSuccess){
        if(activeDH instanceof ECDesign){
        	File f = saveAsProject(((ECDesign) activeDH).getRootProject(), false);
        	if(importToLibOnSuccess)
        		if(f != null)
        			CommandHelper.sendECCommandImportProject(f, true, this);
        }
        else if(activeDH instanceof ECLibrary){
        	CommandHelper.sendECCommandExportLibrary(activeDH, true, this);
        }
    }
    
    /**
     * The title shows the tree name of the project that owns the active data handler; with none
     * found the title is left as it is.
     */
    private void refreshFrameTitle(){
    	Project aP = ProjectManager.getInstance().getProjectFromDataHandler(activeDH);
    	if(aP != null)
    		Director.getInstance().setTitleExtraText(aP.getTreeName());
    }
    
    /**
     * Builds the four standard tools; the properties panel is built with 50, the location
     * onToolCreated reads as a request to split it below the project explorer.
     */
    public void initTools(){
        toolManager.buildToolWithKey("project_explorer");
        toolManager.buildToolWithKey("library_explorer");
        toolManager.buildToolWithKey("search");
        toolManager.buildToolWithKey("ec_data", 50);
        
        selectAndFocusComponent(toolManager.getToolWithKey("project_explorer"));
    }
    
    /**
     * A null handler is ignored. Leaving a library first sends it a refresh, and entering a design
     * sends its project a refresh when the last library update is newer than the design's. For
     * example, a design stamped 100 with a library update at 150 is refreshed. The title and main
     * menu then follow the new handler's project.
     */
    private void changeActiveDH(ECDataHandler dh){
    	if(dh == null)
    		return;
    
    	if (activeDH instanceof ECLibrary)
    		CommandHelper.sendCCCommandRefreshLibrary((ECLibrary)activeDH, this);
    	if ((dh instanceof ECDesign)){
    		ECDesign des = (ECDesign) dh;
    		if (ProjectManager.getInstance().lastLibUpdateTimestamp() > des.getLastLibUpdateTimestamp()){
    			CommandHelper.sendCCCommandRefreshProject(des.getRootProject(), this);
    		}
    	}
    	
    	activeDH = dh;
    	
    	Project aP = ProjectManager.getInstance().getProjectFromDataHandler(activeDH);
        if(aP != null){
            Director.getInstance().setTitleExtraText(aP.getTreeName());
            CommandHelper.sendDCCommandUpdateManeMenu(aP, this);
        }
    }
    
    /**
     * Selection can be a Project, a data handler, an ECData or a tree node; null or any other type
     * leaves the active state unchanged. Each branch acts only when the selection belongs to a
     * different project or handler than the current one.
     */
    private void setActiveComponent(Object obj){
        if(obj instanceof Project){
        	if(activeProject != obj){
        		setActiveProject((Project) obj);
        		changeActiveDH(activeProject.getDataHandler());
        	}
        }
        else if(obj instanceof ECDataHandler){
        	if(activeDH != obj){
	        	changeActiveDH((ECDataHandler) obj);
	            setActiveProject(activeDH.getRootProject());
        	}
        }
        else if(obj instanceof ECData){
        	ECData data = (ECData) obj;
        	
        	ECDataHandler dh = data.getRootDataHandler();
            if(dh != null){
            	if(activeDH != dh){
            		changeActiveDH(data.getRootDataHandler());
                    setActiveProject(activeDH.getRootProject());
            	}
            }
        }
        else if(obj instanceof TreeNodeInterface){
            
            TreeNodeInterface tree = (TreeNodeInterface) obj;
            DefaultMutableTreeNode node = tree.getTree();
            
            TreeNode p = node.getParent();
            DefaultMutableTreeNode asDMTN = null;
            
            Project localActiveProject = null;
            ECDataHandler localActiveDH = null;
            
            while(p != null){
                if(p instanceof DefaultMutableTreeNode){
                    asDMTN = (DefaultMutableTreeNode) p;
                }
                else
                    break;
                
                Object uO = asDMTN.getUserObject();
                if(uO instanceof Project){
                	localActiveProject = (Project) uO;
                }
                else if(uO instanceof ECDataHandler  ){
                	localActiveDH = (ECDataHandler) uO;
                }
                p = p.getParent();
            }
            
            // Nothing changes unless a Project ancestor was found; without a data handler ancestor
            // the project's own handler is used.
            if(localActiveProject != null){
            	if(localActiveDH == null)
            		localActiveDH = localActiveProject.getDataHandler();
            	changeActiveDH(localActiveDH);
                setActiveProject(localActiveProject);
            }
        }
    }
    
    public ECClientHelper getClientHelper() {
		return ecHelper;
	}

	/**
	 * Handles the client's own sub-commands; it returns a result Bundle only for the module lookup
	 * case and null otherwise.
	 */
	private Bundle parseCCCmd(int cmd, Bundle data, Object source){

        switch(cmd){
            case ECCommands.CC_SWITCH_TOOL: // toggle a tool panel
                if(data != null){
                    String key = data.getString("string");
                    if(key != null){
                        boolean isActive = toolManager.isToolActive(key);
                        if(isActive)
                            toolManager.deletePanel(key);
                        else
                            toolManager.buildToolWithKey(key);
                    }
                }
            break;
            case ECCommands.CC_OPEN_MODULE: // open or focus a module
                if(data != null){
                    
                    // The source value is the module key; a new module is built from it only when
                    // no module is registered under that key yet.
                    Object mKey = data.get("source");
                    
                    if(!moduleManager.containsModuleWithKey(mKey)){
                        FlexModule module = ecHelper.buildModule(mKey);
                        if(module != null){
                            // Order matters: the tab is added and the module registered before it
                            // is focused and made active.
                            addTab(module, module.toString(), 1);
                            moduleManager.addModule(module, mKey);
                            this.selectAndFocusComponent(module);
                            setActiveModule(module);
                        }
                    }
                    else{
                        FlexModule module = moduleManager.getModuleWithKey(mKey);
                        if(module != null)
                            this.selectAndFocusComponent(module);
                    }
                    
                    // Runs for both the new and the existing module case.
                    ProjectManager.getInstance().notifyUpdate(activeProject);
                }
            break;
            case ECCommands.CC_REQUEST_FOCUS: // active module changed

                // The current active module is refocused first, even when a different source then
                // replaces it.
                if(activeModule != null){
                    if(!activeModule.hasFocus()){
                        activeModule.requestFocusInWindow();
                    }
                }
                
                // Set correct active project / active diagram
                if (source != activeModule){
                	if (source instanceof ECableModule){
                		ECableModule module = (ECableModule) source;
                		setActiveModule(module);
                		if(module.getDesign() != activeDH){
                			setActiveProject(module.getDesign().getRootProject());
                			changeActiveDH(module.getDesign());
                		}
                	}
                	else if (source instanceof AbstractModule){
                		AbstractModule module = (AbstractModule) source;
                		setActiveModule(module);
                		if(module.getDataHandler() != activeDH){
                			setActiveProject(module.getDataHandler().getRootProject());
                			changeActiveDH(module.getDataHandler());
                		}
                	}
                    else if (source instanceof FlexModule) {
                    	setActiveModule((FlexModule) source);
                    }
                }
                else if (activeModule != null){
                	if (source instanceof ECableModule) {
                		ECableModule module = (ECableModule) source;
                		setActiveModule(module);
                		if(module.getDesign() != activeDH){
                			setActiveProject(module.getDesign().getRootProject());
                			changeActiveDH(module.getDesign());
                		}
                	}
                	else if (source instanceof AbstractModule) {
                		AbstractModule module = (AbstractModule) source;
                		setActiveModule(module);
                		if(module.getDataHandler() != activeDH){
                			setActiveProject(module.getDataHandler().getRootProject());
                			changeActiveDH(module.getDataHandler());
                		}
                	}
                }
            break;
            case ECCommands.CC_REFRESH_PROJECT: // refresh library components of a project
            {
            	if(data == null)
            		break;
            	Object prj = data.get("ec_project");
            	if(prj instanceof Project){
            		Project project = (Project) prj;
            		// A locked project returns null at once, without showing the refresh dialog.
            		if(project.isLocked())
            			return null;
            		ECDesign design = project.getModule();
            		if(design != null){
            			// The refresh dialog is shown around the library and passive refresh and
            			// the resource refresh of every diagram; every diagram is cast to
            			// ECUIHandler.
            			DialogRefreshProject refreshDialog = new DialogRefreshProject(Director.getInstance());
            			refreshDialog.showDialog(true);
            			design.refreshLibraryComponents();
            			design.refreshPassives();
            			for(Object diagram : design.getRootProject().getAllDiagrams()){
            				((ECUIHandler) diagram).getUIManager().refreshResources();
            			}
            			refreshDialog.showDialog(false);
            		}
            	}
            	break;
            }
            case ECCommands.CC_REFRESH_LIBRARY: // revalidate the entries of a library
            {
            	if(data == null)
            		break;
            	Object lib = data.get("ec_library");
            	// A library is revalidated entry by entry, then its passives, while the refresh
            	// dialog is shown.
            	if(lib instanceof ECLibrary){
            		DialogRefreshProject refreshDialog = new DialogRefreshProject(Director.getInstance());
            		refreshDialog.showDialog(true);
            		ECLibrary library = (ECLibrary) lib;
            		library.revalidateAllLibraryEntries();
            		library.revalidatePassives();
            		refreshDialog.showDialog(false);
            	}
            	break;
            }
            case ECCommands.CC_CANCEL_CABLE_POINTER: // clear the active component
            	// Clears the global cable pointer source and sends null data to the active module.
            	Director.getGlobalCablePointerSettings().setSource(null);	
                if(activeModule != null)
                    activeModule.updateData(null);
            break;
            case ECCommands.CC_UNSELECT_ALL_COMPONENT_TOOL_BAR: // unselect component toolbars
            	compToolBar.unselectAll();
            	graphicalToolBar.unselectAll();
            break;
            case ECCommands.CC_UPDATE_TOOLBAR: // update component and text toolbars
            	compUtilsToolBar.update(data);
            	textToolBar.update(data);
            	break;
            case ECCommands.CC_UPDATE_TOOLBAR_EDITOR: // update the component editor toolbar
            	if(editor != null){
            		editor.updateToolBar(data);
            	}
            	break;
            case ECCommands.CC_UNDO: // undo
            	if(activeDH != null)
            		activeDH.undoAction();
                break;
            case ECCommands.CC_REDO: // redo
            	if(activeDH != null)
            		activeDH.redoAction();
                break;
            // The text, position, box and text settings come from the bundle; a missing text
            // becomes empty and a scale of 0 is treated as 1.
            case ECCommands.CC_SHOW_TEXT_BOX_POPUP: // open the inline text editor
            	if(data == null || activeModule == null)
            		break;
            	Object p = data.get("fpoint");
            	Object b = data.get("bounding_box");
            	Object s = data.get("text_settings");
            	float scale = data.getFloat("float");
            	if (p instanceof FPoint && b instanceof BoundingBox && s instanceof TextSettings){
            		FPoint point = (FPoint) p;
            		BoundingBox bb = (BoundingBox) b;
            		TextSettings settings = (TextSettings) s;
            		String text = data.getString("text");
            		if (text == null)
            			text = "";
            		if (scale == 0f)
            			scale = 1f;
            		// Module and target are recorded only when setData accepts the data. The
            		// module that sent the command is preferred over the active one, and the popup
            		// is sized to the bounding box and shown at the point in that module.
            		if(tbPop.setData(settings, text, scale)){
            			inlineEditModule = (source instanceof FlexModule)?(FlexModule)source:activeModule;
            			Object eC = data.get("ec_comp");
            			inlineEditTarget = (eC instanceof ECCompTextBox)?(ECCompTextBox)eC:null;
	            		tbPop.setSizeValue((int)bb.getWidth(), (int)bb.getHeight());
	            		tbPop.show(inlineEditModule, (int)point.getX(), (int)point.getY());
            		}
            	}
                break;
            // Reuses the variables declared in the previous case; the cell editor is always given
            // a scale of 1 and is shown on the active module.
            case ECCommands.CC_SHOW_TEXT_BOX_TABLE_CELL_POPUP: // open the table cell text editor
            	if(data == null || activeModule == null)
            		break;
            	p = data.get("fpoint");
            	b = data.get("bounding_box");
            	s = data.get("text_settings");
            	scale = data.getFloat("float");
            	if (p instanceof FPoint && b instanceof BoundingBox && s instanceof TextSettings){
            		FPoint point = (FPoint) p;
            		BoundingBox bb = (BoundingBox) b;
            		TextSettings settings = (TextSettings) s;
            		String text = data.getString("text");
            		if (text == null)
            			text = "";
            		if (scale == 0f)
            			scale = 1f;
            		tbPopCell.setData(settings, text, 1f);
            		tbPopCell.setSizeValue((int)bb.getWidth(), (int)bb.getHeight());
            		tbPopCell.show(activeModule, (int)point.getX(), (int)point.getY());
            	}
            	break;
            case ECCommands.CC_CLOSE_MODULE: // close the module of the source key
                
                // Here the command source itself is the module key, not a bundle entry.
                Object kSt = source;                    
                
                FlexModule module = moduleManager.getModuleWithKey(kSt);
                if(module != null)
                    removeTab(module);
            break;
            case ECCommands.CC_RENAME_MODULE: // rename a module tab
                if(data == null)
                    break;
                
                // The tab is renamed only when a module exists under the key and the new name is a
                // String.
                Object mKey = data.get("source");
                Object obj = data.get("string");
                
                FlexModule m = moduleManager.getModuleWithKey(mKey);
                if(m != null && obj instanceof String){
                    renameTab(m, (String) obj);
                }
            break;
            case ECCommands.CC_SEARCH_EXPLORER: // show the search tool
            	if(data == null)
            		break;
            	// Collects the data handlers of all open libraries and of every model project that
            	// has one, builds the search tool if needed, and passes the list to it under
            	// "source" in the caller's bundle, which is changed in place.
            	List<ECDataHandler> c = new ArrayList<ECDataHandler>();
            	
            	List<ECLibrary> libs = ProjectManager.getInstance().getOpenLibraries();
            	List<Project> pers = ProjectManager.getInstance().getModelProjects();
            	if (libs != null){
            		c.addAll(libs);
            	}
            	if (pers != null){
            		for (Project per : pers){
            			ECDataHandler dh = per.getDataHandler();
            			if (dh != null){
            				c.add(dh);
            			}
            		}
            	}
            	if (!toolManager.isToolActive("search")){
            		toolManager.buildToolWithKey("search");
            	}
            	FlexToolPanel searchTool = toolManager.getToolWithKey("search");
            	if (searchTool != null){
            		selectAndFocusComponent(searchTool);
            		data.put("source", c);
            		searchTool.updateData(data);
            	}
            	break;
            case ECCommands.CC_FIND_FROM_SEARCH: // locate data in the project or library explorer
            	if(data == null)
            		break;
            	Object src = data.get("source");
            	if (src instanceof ECData){
            		ECData src2 = (ECData) src;
            		// Library data is located in the library explorer and everything else in the
            		// project explorer; if that explorer is not open nothing happens.
            		String container = "project_explorer";
            		if (src2.isLibraryData()){
            			container = "library_explorer";
            		}
                	FlexToolPanel searchPanel = toolManager.getToolWithKey(container);
                	if (searchPanel != null){
                		selectAndFocusComponent(searchPanel);
                		CommandHelper.sendECCommandSearchModel(src2, this);
                	}
            	}
            	break;
            case ECCommands.CC_RESTORE_DEFAULT_LAYOUT: // restore the default layout
            {
            	// Closes every open tool and removes every module tab, restores the layout,
            	// rebuilds the standard tools, then adds the same module objects back as tabs in
            	// area 1.
            	List<String> keys = mmtvs.getActiveToolKeys();
            	for (String key : keys){
            		toolManager.deletePanel(key);
            	}
            	List<FlexModule> allModules = moduleManager.getModules();
            	for (FlexModule m2 : allModules){
            		removeTab(m2);
            	}
            	restoreLayout();
            	initTools();
            	
            	for (FlexModule m3 : allModules){
            		addTab(m3, m3.toString(), 1);
            	}
            	break;
            }
            case ECCommands.CC_SHOW_HELP: // open the help
            	// Without a network connection a local Help.chm is used. The first request only
            	// creates the helper; a later one opens the browser if its server is running,
            	// otherwise a new helper is created. With a connection the online help page opens
            	// in the default browser, and failures are only printed.
            	if (!RequestManager.getInstance().netIsAvailable()){
            		if (openInBrowser == null){
            			String path = FileManager.getInstance().getPath("etc path") + File.separator + "Help.chm";
            			openInBrowser = new CHMOpenInBrowser();
            			openInBrowser.setCHMPath(path);
            		}
            		else if(openInBrowser.isServerRunning()){
            			openInBrowser.openInBrowser();
            		} else {
            			String path = FileManager.getInstance().getPath("etc path") + File.separator + "Help.chm";
            			openInBrowser = new CHMOpenInBrowser();
            			openInBrowser.setCHMPath(path);
            		}
            	} else {
            		try {
						URI uri = new URI("https://docs.example/online-help/");
						Desktop.getDesktop().browse(uri);
					} catch (URISyntaxException | IOException e) {
						e.printStackTrace();
					}
            	}
            	break;
            // Sub-commands 1114112, 1179648 and 1245184 click the bold, italic and underline
            // buttons of the text toolbar.
            case ECCommands.CC_BOLD:
            	textToolBar.doClickBold();
            	break;
            case ECCommands.CC_ITALIC:
            	textToolBar.doClickItalic();
            	break;
            case ECCommands.CC_UNDERLINE:
            	textToolBar.doClickUnderline();
            	break;
            case ECCommands.CC_PARSE_TO_TOOLS: // forward data to a tool panel
            	if(data == null)
            		break;
            	// The target tool is named by the bundle's string entry; the whole bundle is
            	// passed to it unchanged.
            	String tKey = data.getString("string");
            	FlexToolPanel tPanel = toolManager.getToolWithKey(tKey);
            	if(tPanel != null)
            		tPanel.updateData(data);
            	break;
            case ECCommands.CC_SHOW_EDITOR: // open the component editor
            	// The container is rebound every time, which moves its focus listener to the
            	// current editor and records the current project and module.
            	if(editor == null){
            		editor  = new DialogComponentEditor(Director.getInstance());
            	}
            	editorContainer.setData(editor, activeProject, activeModule);
            	Project localActiveProject2 = activeProject;
            	ECDataEditorTemplate template = null;
            	ECPassiveXdo passive = null;
            	
            	// A template is opened only when it is an ECDataEditorTemplate and a project is
            	// active; its passive is looked up by template UID in that project's template
            	// manager.
            	if (data != null){
            		Object src2 = data.get("source");
                	if (src2 instanceof ECDataEditorTemplate){
                		if(localActiveProject2 != null){
                			template = (ECDataEditorTemplate) src2;
                			passive = localActiveProject2.getTemplateManager().getTemplateWithUID(template.getTemplateUID(), true);
                		}
                	}
            	}
            	editor.showDialog(localActiveProject2, template, passive);
            	break;
            case ECCommands.CC_CLOSE_SYMBOL_EDITOR: // close the component editor
            	// Without a project in the bundle the editor always closes; with one, it closes
            	// only if it is showing that project.
            	if(data != null){
            		Object o = data.get("ec_project");
            		Project p2 = null;
            		if(o instanceof Project){
            			p2 = (Project)o;
            		}
            		if(editor != null){
            			if(p2 == null)
            				editor.closeDialog();
            			else{
            				if(editor.isSelectedProject(p2))
            					editor.closeDialog();
            			}
            		}
            	}
            	break;
            case ECCommands.CC_RENAME_TEMPLATE: // template renamed
            {
            	// Renames the template in its project's template manager. If the editor is visible
            	// it shows the new name and the save is skipped; otherwise a save-template command
            	// is sent.
            	if(data == null)
            		return null;
            	Object template1 = data.get("source");
            	if (template1 instanceof ECDataEditorTemplate){
            		ECDataEditorTemplate tmplt = (ECDataEditorTemplate) template1;
            		Project localActiveProject = ProjectManager.getInstance().getProjectFromDataHandler(tmplt.getRootDataHandler());
            		if(localActiveProject != null){
            			boolean doSave = true;
            			localActiveProject.getTemplateManager().renameTemplateWithUID(tmplt.getName(), tmplt.getTemplateUID());
                		if (editor != null){
                			if(editor.isVisible()){
                				editor.updateName(tmplt.getTemplateUID(), tmplt.getName());
                				doSave = false;
                			}
                		}
                		
                		if(doSave)
                			CommandHelper.sendECCommandSaveTemplate(localActiveProject, localActiveProject.getTemplateManager().
                							getTemplateWithUID(tmplt.getTemplateUID(), true), tmplt, this);
            		}
            	}
            	break;
            }
            case ECCommands.CC_CHANGE_DIAGRAM_SETTINGS: // update diagram settings
            {
            	if(data == null)
            		return null;
            	Object diagramDataContainer = data.get("source");
            	Object diagramObject = data.get("ui_handler");
            	if(diagramDataContainer instanceof DiagramInitSettings && diagramObject instanceof ECUIHandler){
            		BundleContainer container = ECableUtils.createBundleContainer(data);
            		DiagramInitSettings idc = (DiagramInitSettings)diagramDataContainer;
            		ECUIHandler uiHandler = (ECUIHandler)diagramObject;
            		
            		// The undo action is built from the handler's current settings before
            		// setDiagramSettings replaces them, so undoing returns the old settings.
            		if(container.hasFlagAddURAction()){
            			UpdateDiagramAction ur = new UpdateDiagramAction(uiHandler.createDiagramSettings(), idc, uiHandler);
                		ECDataHandler dataHandler = uiHandler.getDataHandler();
                		if(dataHandler != null){
                			dataHandler.getUndoRedoManager().addAction(ur);
                		}
            		}
            		
            		uiHandler.setDiagramSettings(idc);
            		Object key = null;
            		// Find the module showing this uiHandler
            		List<FlexModule> modules = moduleManager.getModules();
            		if(modules != null){
            			for(FlexModule fm:modules){
            				if(fm instanceof ECableModule){
            					ECableModule eModule = (ECableModule) fm;
            					if(eModule.getDiagram() == uiHandler){
            						eModule.revalidateDiagramSize();
            						key = moduleManager.getKeyFromModule(eModule);
            						break;
            					}
            				}
            				else if(fm instanceof AbstractModule){
            					AbstractModule aModule = (AbstractModule) fm;
            					if(aModule.getUIHandler() == uiHandler){
            						aModule.revalidateDiagramSize();
            						key = moduleManager.getKeyFromModule(aModule);
            						break;
            					}
            				}
            			}
            		}
            		
            		// When the key is an ECData, the diagram name is copied into its tree entry
            		// and module tab, its handler is marked modified and its project is notified.
            		if(key != null){
            			if(key instanceof ECData){
            				ECData ecData = (ECData) key;
            				ecData.setNameFromTree(idc.name);
            				CommandHelper.sendCCCommandRenameModule(key, idc.name, this);
            				ECDataHandler dh = ecData.getRootDataHandler();
                    		if(dh != null)
                    			dh.setModified(true);
                    		ProjectManager.getInstance().notifyUpdate(ecData.getRootProject());
            			}
            		}
            	}
            	break;
            }
            case ECCommands.CC_REFRESH_ALL_MODULES: // refresh all modules
            	List<FlexModule> modules = moduleManager.getModules();
            	for(FlexModule m2:modules){
            		m2.refresh();
            	}
            	break;
            case ECCommands.CC_IMPORT_COMPONENTS_TO_HARNESS: // open the harness import dialog
            {
            	if(data == null)
            		return null;
            	// Needs a harness UI handler with a data handler, a root project and a diagram
            	// link; any of these missing returns null.
            	Object camera = data.get("source");
            	if(camera instanceof ECUIHandlerHarness){
            		ECUIHandlerHarness uiHandler = (ECUIHandlerHarness)camera;
            		ECDataHandler dataHandler = uiHandler.getDataHandler();
                	if(dataHandler == null)
                		return null;
                	AbstractModule aModule = null;
                	Project proj = dataHandler.getRootProject();
                	if(proj == null)
                		return null;

                	
                	ECDiagramLink link = dataHandler.getDiagramLink(uiHandler);
                	if(link == null)
                		return null;
                	// The module for the link is opened by command first, then looked up among the
                	// modules by its UI handler, so aModule may stay null.
                	CommandHelper.sendCCCommandOpenModule(link, this);
                	List<FlexModule> modulesTemp = moduleManager.getModules();
					for (FlexModule m2 : modulesTemp) {
						if (m2 instanceof AbstractModule) {
							AbstractModule tempM = (AbstractModule) m2;
							if (tempM.getUIHandler() == uiHandler) {
								aModule = tempM;
								break;
							}
						}
					}
                	// The project's diagrams are sorted in natural order before being passed to
                	// the dialog.
                	List diagramsList = proj.getAllDiagrams();
                	Collections.sort(diagramsList, new NaturalSortComparatorObject());
                	
                	// The module's component layer is hidden while the import dialog is shown,
                	// then turned back on and redrawn after showDialog returns.
                	if(aModule != null)
                		aModule.setComponentLayerDrawable(false);
                	
                	DialogImportHarness dialog = new DialogImportHarness(Director.getInstance()); 
                	Bundle dialogData = new Bundle();
        			dialogData.put("ec_project", proj);
        			dialogData.put("ui_handler", uiHandler);
        			dialogData.put("source", diagramsList);
        			dialogData.put("flex_module", aModule);
                	dialog.showDialog(dialogData);
                	
                	if(aModule != null){
                		aModule.setComponentLayerDrawable(true);
                		aModule.getCanvas().redraw();
                	}
            	}
            	break;
            }
            case ECCommands.CC_GET_MODULE: // find the module showing a uiHandler
            {
            	if(data == null)
            		break;
            	// Returns a Bundle holding the first module whose diagram or UI handler is the
            	// given one, or null when none matches.
            	Object handlerSrc = data.get("source");
            	if(handlerSrc instanceof ECUIHandler){
            		List<FlexModule> allModules = moduleManager.getModules();
            		if(allModules != null){
            			for(FlexModule foo:allModules){
            				if(foo instanceof ECableModule){
            					ECableModule temp = (ECableModule) foo;
            					if(temp.getDiagram() == handlerSrc){
            						Bundle result = new Bundle();
            						result.put("flex_module", temp);
            						return result;
            					}
            				}
            				else if(foo instanceof AbstractModule){
            					AbstractModule temp = (AbstractModule) foo;
            					if(temp.getUIHandler() == handlerSrc){
            						Bundle result = new Bundle();
            						result.put("flex_module", temp);
            						return result;
            					}
            				}
            			}
            		}
            	}
            	break;
            }
            default: break;
        }
        
        return null;
    }
    
    /**
     * Splits the full code into command and sub-command; group 2 goes to parseCCCmd, 43 is
     * selection, 10 and 11 forward to a module, 15 opens settings dialogs. Any other group goes to
     * the client helper and then to all modules, and only the helper's result is returned.
     */
    public Bundle parseCmd(int cmd, Bundle data, Object source){
        int clientCmd = ECCommands.getCommand(cmd);
        int clientSubCmd = ECCommands.getSubCommand(cmd);
        
        switch(clientCmd){
            case ECCommands.CMD_CC:
            {
                return parseCCCmd(clientSubCmd, data, source);
            }
            case ECCommands.CMD_SELECT_COMPONENT: // selection data changed
            {
                if(data != null){
                    Object transObjects = data.get("source");
                    if(transObjects instanceof List){
                        List<?> list = (List<?>) transObjects;
                        
                        // Only the first selected object sets the active component; an empty list
                        // passes null, which changes nothing.
                        Object o = null;
                        
                        if(list.size() > 0)
                           o = list.get(0);
                        
                        setActiveComponent(o);
                        
                        // The properties panel gets the whole selection bundle, or null when no
                        // list or no bundle was sent.
                        toolManager.updatePanelData("ec_data", data);
                        
                        // A selected object with UI data also updates the component utility and
                        // text toolbars through a toolbar-update CC command.
                        if(o instanceof ECDataUI){
                        	Bundle bundle = new Bundle();
                            ((ECDataUI)o).bundleUIData(bundle);
                            Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_UPDATE_TOOLBAR), bundle, this);
                        }
                    }
                    else toolManager.updatePanelData("ec_data", null);
                }
                else toolManager.updatePanelData("ec_data", null);
            }
            break;
            case ECCommands.CMD_MC: // command for the module given in the bundle
            {
            	if(data != null){
            		
            		Object moduleObject = data.get("flex_module");
            		if(moduleObject instanceof FlexModule){
            			FlexModule fModule = (FlexModule)moduleObject;
            			// The module receives the full code, not just the sub-command.
            			return fModule.parseCmd(cmd, data);
            		}
            	}
            	break;
            }
            case ECCommands.CMD_AM: // command for the active module
            {
                // With no active module the command is dropped and null is returned.
                if(activeModule != null)
                    return activeModule.parseCmd(cmd, data);
            }
            break;
            case ECCommands.CMD_SS: // settings dialogs
            {
                switch(clientSubCmd){
                    case ECCommands.SS_BOM:
                        // Both settings dialogs need an active project and edit its module; other
                        // sub-commands of this group are ignored.
                        if(activeProject != null){
                            DialogBOMSettings dialog = new DialogBOMSettings(Director.getInstance());
                            dialog.showDialog(activeProject.getModule());
                        }
                    break;
                    case ECCommands.SS_WIRELIST:
                        if(activeProject != null){
                            DialogWireListSettings dialog = new DialogWireListSettings(Director.getInstance());
                            dialog.showDialog(activeProject.getModule());
                        }
                    break;
                }
                break;
            }
            default:
                Bundle b = ecHelper.parseCmd(cmd, data);
                moduleManager.parseCmd(cmd, data);
                return b;
        }
        
        return null;
    }
    
    public FlexModule getActiveModule() {
		return activeModule;
	}
    
    private void updateMainMenu(){
        CommandHelper.sendDCCommandUpdateManeMenu(mmtvs, this);
    }
    
    public FlexModuleManager getModuleManager(){
        return moduleManager;
    }

    @Override
    public boolean isToolActive(Class cls){
        return false;
    }
    
	public Project getActiveProject() {
		return activeProject;
	}
    
    /**
     * Only keys listed in ECToolKeys.TOOLS are built; they are built with location -1, which
     * onToolCreated reads as leaving the panel without a tab. Any other id gives null.
     */
    @Override
    protected FlexPanel requestBuildPanel(String id, BaseXDO xdo) {
        System.out.println("REQUEST TOOL: " + id);

    	for(String s:ECToolKeys.TOOLS){
    		if(s.equals(id)){
    			toolManager.buildToolWithKey(s, -1);
    			return toolManager.getToolWithKey(id);
    		}
    	}
        return null;
    }

    @Override
    public void onNewFlexTool(FlexToolPanel tool, Object thread){
    }

    /**
     * Reverses onToolCreated: explorers stop observing the project list, the tool is removed from
     * the visibility settings and the main menu is rebuilt.
     */
    @Override
    public void onToolPurged(FlexToolPanel tool, String key) {
    	if (key == "project_explorer"){
    		ProjectManager.getInstance().removeObservableListenerFromProjectList(tool, "Project");
    	}
    	else if (key == "library_explorer"){
    		ProjectManager.getInstance().removeObservableListenerFromProjectList(tool, "Library");
    	}
        mmtvs.toolRemoved(key);
        updateMainMenu();
    }
    
    /**
     * Explorers start observing the project list as "Project" or "Library" before any tab is
     * added. Location -1 adds no tab. The properties panel with location 50 is split below the
     * project explorer at 60% of screen height, 600 for a 1000 pixel screen, and falls back to a
     * plain tab.
     */
    @Override
    public void onToolCreated(FlexToolPanel tool, String key, int tabbedPaneLocation){
    	if (key == "project_explorer"){
    		ProjectManager.getInstance().addObservableListenerToProjectList(tool, "Project");
    		if(tabbedPaneLocation != -1)
    			addTab(tool, "Project Explorer", 4, 350);
    	}
    	else if (key == "library_explorer"){
    		ProjectManager.getInstance().addObservableListenerToProjectList(tool, "Library");
    		if(tabbedPaneLocation != -1)
    			addTab(tool, "Library Explorer", 4, 350);
    	}
    	else if (key == "search"){
    		if(tabbedPaneLocation != -1)
    			addTab(tool, "Search", 4);
    	}
    	else if (key == "ec_data"){
    		if(tabbedPaneLocation == 50){
    			// Split the properties panel below the project explorer when possible
    			FlexToolPanel fPanel = toolManager.getToolWithKey("project_explorer");
    			boolean doRegularAdd = true;
    			if(fPanel != null){
    				FlexTabbedPane tPane = fPanel.getFTP();
    				if(tPane != null){
    					doRegularAdd = false;
    					this.performSplit(tPane, tool, "Properties", 3, (int)(Director.getInstance().getScreenHeight() * 0.6f));
    				}
    			}
    			if(doRegularAdd)
    				addTab(tool, "Properties", 5, 350);
    		}
    		else if(tabbedPaneLocation != -1){
    			addTab(tool, "Properties", 5, 350);
    		}
    	}
    	
    	// Runs for every key, so the main menu tracks tools built with location -1 as well.
    	mmtvs.toolAdded(key);
    	updateMainMenu();
    }
    
    /**
     * Only the active module is animated on each tick.
     */
    public void OnTick(double dt){
        if(activeModule != null)
            activeModule.animLoop(dt);
    }
    
    /**
     * Selecting a module tab sends the active-module-changed command with that module as source.
     */
    @Override
    protected void newTabSelected(Component comp, FlexTabbedPane tabbedPane) {
        if(comp instanceof FlexModule){
            Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, comp);
        }
    }
    
	@Override
	public void onNewFlexModule(FlexModule panel, Object thread) {
	}
    
    @Override
    public void onModulePurged(FlexModule panel, Object thread) {
	}

	/**
	 * New design and simple modules are zoomed to their maximum when added; other module types are
	 * left as they are.
	 */
	@Override
	public void onModuleAdded(FlexModule panel, Object thread) {
		if(panel instanceof ECableModule){
			ECableModule cModule = (ECableModule) panel;
			cModule.performZoomMax();
		}
		else if(panel instanceof SimpleModule){
			SimpleModule simpleModule = (SimpleModule) panel;
			simpleModule.performZoomMax();
		}
	}
    
	/**
	 * Remembers the project and module active before the component editor took focus, and restores
	 * them through setFocusBack.
	 */
	private class EditorContainer implements WindowFocusListener{

		private Project project = null;
		private FlexModule module = null;
		private DialogComponentEditor editorDialog = null;
		
		public EditorContainer(){
			
		}
		
		/**
		 * Moves the focus listener from the old dialog to the new one, so only one dialog reports
		 * focus changes to this container.
		 */
		public void setData(DialogComponentEditor editorDialog, Project pr, FlexModule mod){
			project = pr;
			module = mod;
			
			if(this.editorDialog != null)
				this.editorDialog.removeWindowFocusListener(this);
			
			this.editorDialog = editorDialog;			
			if(this.editorDialog != null)
				this.editorDialog.addWindowFocusListener(this);
		}
		
		public void setFocusBack(){
			setActiveModule(module);
			setActiveProject(project);
		}
		
		/**
		 * Ignores null modules, calls before the editor exists and the editor's own module, so the
		 * remembered module stays one that is not the editor.
		 */
		public void setModuleData(Project pr, FlexModule mod){
			if((mod != null) && (editorDialog != null)){
				if(mod != editorDialog.getFlexModule()){
					module = mod;
					project = pr;
				}
			}
		}
		
		/**
		 * When the editor dialog gains focus, its module is announced as the active module through
		 * the active-module-changed command.
		 */
		@Override
		public void windowGainedFocus(WindowEvent e){
			Director.getInstance().sendCmd(ECCommands.buildCCCommand(ECCommands.CC_REQUEST_FOCUS), null, editorDialog.getFlexModule());
		}

		@Override
		public void windowLostFocus(WindowEvent e) {
		}		
	}
}
