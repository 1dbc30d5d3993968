/*
 * Handles the commands sent to a drawing-canvas module: adding, deleting and editing labels,
 * joining two connectors, creating and editing text boxes, dropping components, drawing shapes,
 * measuring, and passing some requests on through Director. The two dispatchers, handleMCCommands
 * and handleAMCommand, switch on integer command codes, act through compManager, uiHandler,
 * dataHandler and the helper fields, then redraw. Unless a branch returns early, each dispatcher
 * always ends by calling the superclass handler. Undo/redo actions are either pushed to the undo
 * manager or, when the export flag is present, handed back in the returned bundle. State shared
 * across calls includes the pending new text box, the text box preview and the one-shot flag that
 * lets a drop survive a single focus loss.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.helpers.ECTableControlHelper;
import com.welreria.ecable.components.module.helpers.LabelHelper;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.text.TextBoxEditing;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.BundleContainer;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.ECTable;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.helpers.ShapeDrawHelper;
import com.welreria.ecable.containers.components.uractions.AddUIAction;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECBundler;
import com.welreria.ecable.utils.ECableUtils;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Also listens for conductor changes and overlay selection, and adds table tracking and print
 * support to the base module.
 */
public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener
{

  //
  // =====> MEMBERS
  //
  protected ECModuleHelper moduleHelper = new ECModuleHelper();
  protected ShapeDrawHelper shapeDrawHelper = new ShapeDrawHelper();
  protected LabelHelper labelHelper = new LabelHelper();
  private ECTableControlHelper tableHelper = new ECTableControlHelper();
  /**
   * Preview text box shown while text drawing mode is active; it is set up when that mode starts
   * and hidden when it ends.
   */
  private ECCompTextBox textBoxGlass = new ECCompTextBox();
  // When set, the next focus loss during a component drop does not stop the drop action.
  private boolean specialCaseToAvoidBreakDrop = false;
  // Set while a newly inserted text box waits for its text; if the text stays empty the text box is deleted again.
  private boolean isNewTextBoxBeingCreated = false;
  /**
   * Always cleared together with isNewTextBoxBeingCreated when the text update command arrives, so
   * the two never outlive one such update.
   */
  private ECCompTextBox newTextBoxRef = null;


  //
  // =====> OVERRIDES
  //
  @Override
  public void updateData(Bundle argBundle)
  {
    // A null bundle means any drop in progress is abandoned; a non-null bundle is ignored here.
    if (argBundle == null)
    {
      stopDropAction();
      canvas.redraw();
    }
  }


  /**
   * Returns a bundle only from branches that exit early; every branch that breaks falls through to
   * the superclass handler with the same command and bundle.
   */
  @Override
  protected Bundle handleMCCommands(int argCommand, Bundle argBundle)
  {
    switch (argCommand)
    {
      // Deletes labels. The delete command is sent only when at least one label was found, and the
      // selection is cleared so it holds no deleted components.
      case 65536:
      {
        if (argBundle == null)
          return null;

        // The entry must be an Object[] or null; any other type throws ClassCastException at this
        // cast.
        Object[] labelsToDelete = ((Object[])argBundle.get("object_array"));
        List<ECDataUI> labels = labelHelper.getLabels(labelsToDelete);
        if (!labels.isEmpty())
        {
          ECUICopyContainer labelContainer = new ECUICopyContainer(labels.toArray(), uiHandler);
          CommandHelper.sendCommandDeleteComponentsUI(labelContainer, dataHandler.getRootProject(), uiHandler, compManager, this);
          compManager.clearSelection();
          redrawCanvas();
        }

        break;
      }
      // Creates labels. When the container carries the add flag, the matching AddUIAction is
      // either stored in the container or pushed to the undo manager. The container's bundle is
      // returned so the caller can collect an exported action; the superclass is not called.
      case 131072:
      {
        if (argBundle == null)
          return null;

        Object[] labelsToAdd = (Object[])argBundle.get("object_array");

        BundleContainer bc = ECableUtils.createBundleContainer(argBundle);
        List<ECDataUI> labels = labelHelper.createLabels(labelsToAdd, uiHandler, compManager.getGridCalculator());
        if (bc.hasFlagAddURAction())
        {
          AddUIAction act = new AddUIAction(new ECUICopyContainer(labels.toArray(), uiHandler), uiHandler);

          if (bc.hasFlag("flag_export_ur_action"))
            bc.addAction(act);
          else
            dataHandler.getUndoRedoManager().addAction(act);
        }

        compManager.clearSelection();
        redrawCanvas();
        return bc.getBundle();
      }
      case 393216:
      {
        if (argBundle == null)
          return null;

        Object classTypes = argBundle.get("source");
        Object classPropertiesNames = argBundle.get("string_list");
        Object iniPoint = argBundle.get("fpoint");

        // All three entries are type-checked before the unchecked casts below. If any check fails,
        // nothing is created and control falls through to the superclass.
        if (GeneralUtils.checkIfValidArrayList(classTypes, ECData.class) && GeneralUtils.checkIfValidArrayList(classPropertiesNames, String.class) && iniPoint instanceof FPoint)
        {
          ArrayList<ECData> cTypes = (ArrayList<ECData>) classTypes;
          ArrayList<String> propNames = (ArrayList<String>) classPropertiesNames;
          FPoint iPoint = (FPoint) iniPoint;
          List<ECDataUI> labels = labelHelper.createPropertyLabels(cTypes, propNames, iPoint, compManager.getGridCalculator());
          createNewComponent(labels.toArray(new ECDataUI[0]), null, null);
          redrawCanvas();
        }

        break;
      }
      case 327680:
      {
        if (argBundle == null)
          return null;

        Object labels = argBundle.get("source");
        Object mapObj = argBundle.get("label_text_map");

        // Only null is checked for the map, so an entry that is not a LinkedHashMap throws
        // ClassCastException at the cast below.
        if (GeneralUtils.checkIfValidList(labels, ECDataUI.class) && mapObj != null)
        {
          List<ECDataUI> tList = (List<ECDataUI>) labels;
          LinkedHashMap cMap = (LinkedHashMap) mapObj;
          labelHelper.editLabels(tList, cMap, uiHandler, dataHandler, compManager.getGridCalculator());
          redrawCanvas();
        }

        break;
      }
      case 196608:
      {
        deleteSelection();
        break;
      }
      case 262144:
      {
        break;
      }
      // Joins two connectors. It takes before and after snapshots of the affected components so
      // that a single MultiAction can undo the whole join.
      case 458752:
      {
        if (argBundle == null)
          break;

        Object srcUI = argBundle.get("source");
        Object dstUI = argBundle.get("ec_data");
        List<?> flags = ECableUtils.getFlagsFromBundle(argBundle);
        if (srcUI instanceof ECData && dstUI instanceof ECData)
        {
          ECData srcECData = (ECData) srcUI;
          ECData dstECData = (ECData) dstUI;
          // When the destination is not its own root graphical parent, the two roles are swapped.
          // For example, source A is a root and destination B is a child: after the swap, A is the
          // destination and B is the source.
          if (dstECData.getRootGraphicalParent() != dstECData)
          {
            ECData tECData = srcECData;
            srcECData = dstECData;
            dstECData = tECData;
          }

          ECDataUI ref = compManager.getComponentWithDataID(srcECData.getUID());
          ECDataUI dst = compManager.getComponentWithDataID(dstECData.getUID());
          if (ref instanceof ECCompConnector && dst instanceof ECCompConnector)
          {
            ECCompConnector refConn = (ECCompConnector) ref;
            ECCompConnector dstConn = (ECCompConnector) dst;

            // The selection is rebuilt as exactly the two connectors, so the selection copy below
            // contains only them.
            compManager.clearSelection();
            compManager.addToSelection(refConn);
            compManager.addToSelection(dstConn);
            List<ECDataUI> sList = new ArrayList<>();
            List<ECDataUI> pContent = compManager.getCopyOfSelection();
            if (pContent == null)
              pContent = new ArrayList<>();

            // Copies of the internal children are added to the "before" snapshot. These are taken
            // before validation and collision change anything.
            refConn.getInternalChilds(sList);
            dstConn.getInternalChilds(sList);
            for (ECDataUI cUI : sList)
              pContent.add(cUI.getCopy());

            // A null result means the connection is not valid. Nothing is changed and control
            // falls through to the superclass.
            MultiAction act = moduleHelper.validateConnectionHelper(refConn, dstConn, uiHandler);
            if (act != null)
            {
              Bundle dummyBundle = new Bundle();
              performCollision(refConn, dstConn);

              // Get the new current selection content and update the associated action too.
              List<ECDataUI> nContent = compManager.getCopyOfSelection();
              if (nContent == null)
                nContent = new ArrayList<>();

              // The child list is refilled from scratch so the "after" snapshot reflects the
              // children as they are after the collision.
              sList.clear();
              refConn.getInternalChilds(sList);
              dstConn.getInternalChilds(sList);
              for (ECDataUI cUI : sList)
                nContent.add(cUI.getCopy());

              refConn.revalidateAll();
              dstConn.revalidateAll();

              // Pairs the before and after states so that undoing the action restores the
              // connectors and their children.
              act.addAction(new UpdateUIAction(pContent, nContent, uiHandler));
              compManager.updateSelectionCopy();

              if (flags.contains("flag_export_ur_action"))
                dummyBundle.put("ur_action", act);
              else
                dataHandler.getUndoRedoManager().addAction(act);

              updateSelectionRenderer();
              redrawCanvas();

              return dummyBundle;
            }
          }
        }

        break;
      }
      // Replaces the selection with the components listed in the bundle, then returns to the
      // default states.
      case 851968:
      {
        List<ECDataUI> list = ECBundler.extractECDataUIList(argBundle);
        compManager.clearSelection();
        compManager.selectComponents(list);
        updateSelectionRenderer(compManager.getSelection());
        resetStates();
        canvas.redraw();

        break;
      }
    }

    return super.handleMCCommands(argCommand, argBundle);
  }


  /**
   * Like handleMCCommands, every branch that breaks ends in the superclass handler; only the text
   * update branch can return early.
   */
  @Override
  protected Bundle handleAMCommand(int argCommand, Bundle argBundle)
  {
    switch (argCommand)
    {
      // Both flip commands flip the selection; they differ only in the second argument passed to
      // flipSelection.
      case 65536:
      {
        flipSelection(true, false);
        break;
      }
      case 1507328:
      {
        flipSelection(true, true);
        break;
      }
      case 196608:
      {
        Object refObj = argBundle.get("source");
        Object childObj = argBundle.get("ec_data");
        Object iPoint = argBundle.get("fpoint");
        int attachToSide = argBundle.getInt("integer");

        FPoint connectionPoint = null;
        ECData childData = null;
        ECDataUI refPtr = null;


        if(iPoint instanceof FPoint)
          connectionPoint = (FPoint) iPoint;

        if(childObj instanceof ECData)
          childData = (ECData) childObj;

        if(refObj instanceof ECDataUI)
          refPtr = (ECDataUI) refObj;

        // A side value of 0 is replaced by 4 before the wire is attached. Null point, data or
        // reference values are passed on unchanged.
        if(attachToSide == 0)
          attachToSide = 4;

        attachWire(refPtr, childData, attachToSide, connectionPoint);
        break;
      }
      case 131072:
      {
        if (argBundle != null)
        {
          Object tObj = argBundle.get("float");
          // Rotates only when the value is a Float; any other value or a missing entry is ignored.
          if (tObj instanceof Float)
            rotateSelection((float) tObj);
        }
        break;
      }
      case 655360:
      {
        // Switches text drawing mode on or off. Turning it on sets the preview from the bundle and
        // then forces its colours, size and alignment. Turning it off resets the states and hides
        // the preview.
        if (argBundle != null)
        {
          boolean textDraw = argBundle.getBoolean("text_draw");
          if (textDraw)
          {
            stateManager.setActiveState(DefaultStates.STATE_DRAW_TEXT_BOX.getName());
            // Default look of the text box preview
            textBoxGlass.setDataFromBundle(argBundle);
            textBoxGlass.setBorderColor(Color.BLACK);
            // The alpha of 0 makes the preview background fully transparent.
            textBoxGlass.setBackColor(new Color(255, 255, 255, 0));
            textBoxGlass.setTextColor(Color.BLACK);
            textBoxGlass.getTextSettings().size = 12;
            textBoxGlass.getTextSettings().verticalAlign = 0;
            textBoxGlass.getTextSettings().horizontalAlign = 0;
            textBoxGlass.revalidate();
          }
          else
          {
            resetStates();
            textBoxGlass.setDrawable(false);
          }
        }

        break;
      }
      // Applies text settings to the selection. It first settles a pending new text box: empty
      // text with no editor request deletes that box and returns null, skipping the update and the
      // superclass.
      case 720896:
      {
        if (argBundle == null)
          return null;

        if (isNewTextBoxBeingCreated && newTextBoxRef != null)
        {
          String text = argBundle.getString("text");
          // Whitespace-only text counts as empty. For example, "  " trims to "" and so leads to
          // deletion.
          boolean isEmptyText = text == null || text.trim().isEmpty();
          if (isEmptyText && !argBundle.getBoolean("flag_open_text_editor"))
          {
            // The new text box was left empty, remove it again
            List<ECDataUI> toDelete = new ArrayList<>();
            toDelete.add(newTextBoxRef);
            compManager.removeFromSelectionSingle(newTextBoxRef);
            CommandHelper.sendCommandDeleteComponentsUI(new ECUICopyContainer(toDelete.toArray(), uiHandler), dataHandler.getRootProject(), uiHandler, compManager, this);
          }

          isNewTextBoxBeingCreated = false;
          newTextBoxRef = null;
          if (isEmptyText && !argBundle.getBoolean("flag_open_text_editor"))
          {
            canvas.redraw();
            return null;
          }
        }

        // Each copy is updated from the bundle. Only copies that report a change are collected and
        // revalidated, and then sent in one update command; if nothing changed, no command is
        // sent.
        List<ECDataUI> changedList = null;
        List<ECDataUI> copies = TextBoxEditing.copies(argBundle, compManager.getCopyOfSelection());
        if (copies != null)
        {
          for (ECDataUI cUI : copies)
          {
            if (cUI.setDataFromBundle(argBundle))
            {
              if (changedList == null)
                changedList = new ArrayList<>();

              changedList.add(cUI);
              cUI.revalidate();
            }
          }
        }

        if (changedList != null)
          CommandHelper.sendCommandUpdateComponentsUI(changedList, dataHandler.getRootProject(), dataHandler, uiHandler, null, false, this);

        if (argBundle.getBoolean("flag_open_text_editor"))
        {
          // The editor dialog opens only when there is exactly one target and its type is 101 or
          // 102.
          List<ECDataUI> targets = TextBoxEditing.targets(argBundle, compManager.getSelection());
          if (targets.size() == 1 && (targets.get(0).getType() == 101 || targets.get(0).getType() == 102))
            CommandHelper.showDialogUpdateTextBox(targets.get(0), dataHandler.getRootProject(), dataHandler, uiHandler, this);
        }

        break;
      }
      // Starts a component drop only if the builder accepts the component's type; the cursor is
      // then chosen by type. A missing, unknown or rejected component clears the drop component,
      // resets the states and restores the default cursor.
      case 327680:
      {
        Object compObj = argBundle.get("ec_comp");
        boolean acceptComp = false;
        if(compObj instanceof ECDataUI)
        {
          ECDataUI comp = (ECDataUI) compObj;
          boolean isSingleDrop = argBundle.getBoolean("single_action");
          acceptComp = uiHandler.getUIManager().getBuilder().acceptsType(comp.getType());
          if(acceptComp)
          {
            dropManager.setDropComp(comp);
            dropManager.setSingleDrop(isSingleDrop);
            stateManager.setActiveState(DefaultStates.STATE_DROP_COMPONENT.getName());

            // Types 4 and 21 get the conductor cursor, types 2, 20 and 22 get the cable cursor,
            // and every other type gets the crosshair.
            if(comp.getType() == 4 || comp.getType() == 21)
            {
              Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CONDUCTOR_PLUS);
            }
            else if(comp.getType() == 2 || comp.getType() == 20 || comp.getType() == 22)
            {
              Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CABLE_PLUS);
            }
            else
            {
              Director.getInstance().setCursor(Cursor.CROSSHAIR_CURSOR);
            }
          }
        }

        if(!acceptComp)
        {
          dropManager.setDropComp(null);
          resetStates();
          Director.getInstance().setCursor(Cursor.getDefaultCursor());
        }
        break;
      }
      case 2555904:
      {
        editTextInPlace();
        break;
      }
      // Inserts text into the tracked table. When the helper returns a point, a double-click is
      // simulated there on the canvas.
      case 2490368:
      {
        if (argBundle != null)
        {
          Object tID = argBundle.get("text");
          if(tID instanceof String)
          {
            FPoint iPoint = tableHelper.handleInsertOfText((String) tID, dataHandler, uiHandler);
            if(iPoint != null)
              tableHelper.doubleClick(iPoint.x, iPoint.y, canvas);
          }
        }

        break;
      }
      case 1376256:
      {
        // Starts as failed so that a null bundle and an unknown shape name both end in
        // resetStates.
        boolean shapeFailed = true;
        if (argBundle != null)
        {
          String shapeName = argBundle.getString("string");
          ECDataUI shapeUI = shapeDrawHelper.initializeShape(shapeName);
          if (shapeUI != null)
          {
            shapeFailed = false;
            shapeUI.revalidate();
            // The new shape is used as the drop component, and the selection is cleared while the
            // shape is drawn.
            dropManager.setDropComp(shapeUI);
            Director.getInstance().setCursor(shapeDrawHelper.getCursor());
            stateManager.setActiveState(DefaultStates.STATE_DRAW_SHAPE.getName());
            compManager.clearSelection();
          }
        }

        if (shapeFailed)
          resetStates();
        break;
      }
      // This and the next two branches add the data handler and root project to the caller's
      // bundle in place, then forward it to Director under a built command. A null bundle forwards
      // nothing.
      case 2162688:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(49, 0), argBundle, this);
        }
        break;
      }
      case 2097152:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(42, 0), argBundle, this);
        }
        break;
      }
      case 2228224:
      {
        if (argBundle != null)
        {
          argBundle.put("data_handler", dataHandler);
          argBundle.put("ec_project", dataHandler.getRootProject());
          Director.getInstance().sendCmd(ECCommands.buildCommand(44, 0), argBundle, this);
        }
        break;
      }
      case 1245184:
      {
        stateManager.setActiveState(DefaultStates.STATE_DRAW_MEASURE.getName());
        break;
      }
      case 1310720:
      {
        resetStates();
        break;
      }
      default:
        break;
    }

    return super.handleAMCommand(argCommand, argBundle);
  }


  /**
   * Tracks the selected table only while getSingleComponentSelected returns an ECTable; otherwise
   * the table helper is cleared.
   */
  @Override
  protected void updateOverlays()
  {
    super.updateOverlays();
    ECDataUI compUI = compManager.getSingleComponentSelected();
    if(compUI instanceof ECTable)
    {
      tableHelper.setSelectedTable((ECTable)compUI);
    }
    else
    {
      tableHelper.clear();
    }
  }


  @Override
  public void focusLost(FocusEvent argEvent)
  {
    // During a component drop, the special-case flag absorbs exactly one focus loss and is then
    // cleared; any other focus loss stops the drop.
    if (stateManager.isState(DefaultStates.STATE_DROP_COMPONENT))
    {
      if(specialCaseToAvoidBreakDrop)
      {
        specialCaseToAvoidBreakDrop = false;
      }
      else
      {
        stopDropAction();
        canvas.redraw();
      }
    }
    else if(stateManager.isState(DefaultStates.STATE_DROP_WIRES))
    {
      // During a wire drop, focus loss returns to the no-selection state and hides the active
      // rectangle.
      stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());
      activeRect.setDrawable(false);
    }
  }


  /**
   * Paints the draw area at scale 1 without background graphics or component backgrounds. The
   * finally block puts them back in the reverse order of removal, even if painting throws.
   */
  public void printToGraphics(Graphics argG)
  {
    removeBackgroundGraphics();
    List<ECDataUI> missingBGData = removeComponentsBackground();

    try
    {
      canvas.getDrawArea().paintDrawArea(argG, 1f);
    }
    finally
    {
      addComponentsBackground(missingBGData);
      addBackgroundGraphics();
    }
  }


  @Override
  public void getToolbarDecorateKeys(List<String> argKeyList)
  {
    // A null list is ignored; otherwise "default" is appended without checking for duplicates.
    if(argKeyList != null)
      argKeyList.add("default");
  }


  public void parentContainerGotFocus()
  {
    // Tells Director that the parent container got focus; no bundle is sent.
    Director.getInstance().sendCmd(ECCommands.buildCCCommand(196608), null, this);
  }

}
