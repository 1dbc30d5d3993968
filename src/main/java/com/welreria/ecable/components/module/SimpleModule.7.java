/*
 * Handles drag-and-drop on the diagram canvas. While a component is dragged, it checks the topmost
 * component under the cursor and draws a green or red marker, or hides it. On drop, it connects
 * the two, or sends a command through Director for wire drops and attach-point hits. It also
 * starts wire drawing, splits a connector from an attached object and merges two connectors' wires
 * with one undo entry. All steps share compManager, componentLayer, uiHandler and dataHandler.
 * getViewportSnapshot must recolor the backgrounds before the snapshot and restore them
 * afterwards, in reverse order.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.components.module.helpers.ECTableControlHelper;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompConnector;
import com.welreria.ecable.containers.components.ECCompLinear;
import com.welreria.ecable.containers.components.ECCompRectilinear;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorAttachPointCollisionData;
import com.welreria.ecable.containers.components.helpers.ECErrorDialogManager;
import com.welreria.ecable.containers.components.helpers.ECModuleHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.containers.components.uractions.RemoveUIAction;
import com.welreria.ecable.containers.components.uractions.UpdateUIAction;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.resources.ECResources;
import com.welreria.ecable.utils.ECDataUIUtils;
import com.sparescripts.containers.FPoint;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener {

  /**
   * Used by handleLeftDoublePresses to look up an internal collision point on a rectilinear
   * conductor.
   */
  protected ECModuleHelper moduleHelper = new ECModuleHelper();
  /**
   * Receives double presses that land on a component of type 112.
   */
  private ECTableControlHelper tableHelper = new ECTableControlHelper();
  /**
   * Set to true at the start of disconnectConnector, before any relations are deleted.
   */
  private boolean flag_performing_disconnect = false;

  /**
   * Returns true only when both sides accept each other with verdict 1 and neither already has a
   * connection to the other. Any other nonzero verdict draws a red marker. A verdict of 0 hides
   * the active rect.
   */
  private boolean drawActiveSquare(final ECDataUI component, final float x, final float y) {

    if (component == null)
      return false;

    if (!component.collisionEnable())
      return false;

    final ECDataUI component2;
    int acceptsConnection = 0;
    boolean flag_keep;
    // The float coordinates are truncated before the lookup, so a cursor at 10.9 is tested at 10.
    component2 = compManager.checkForComponentCollisionGraphicsOrder(component, (int) x, (int) y, componentLayer);

    // nothing under the cursor: hide the active rect
    if (component2 == null)
      activeRect.setDrawable(false);
    else {

      // first test
      acceptsConnection = component2.acceptsConnection(component);
      // second test
      if (acceptsConnection == 1 && component != null)
        acceptsConnection = component.acceptsConnection(component2);
      // An existing link in either direction turns the verdict into 0, which later hides the rect,
      // so the same pair cannot be connected twice.
      if (acceptsConnection == 1)
        if (component.hasConnection(component2) || component2.hasConnection(component)) // cannot do the same twice
          acceptsConnection = 0;

      // For verdict 1, this picks where the green marker goes: on a conductor end for rectilinear
      // components, or around the whole target otherwise.
      if (acceptsConnection == 1) {
        // Both are rectilinear conductors, so ends are matched against ends with the 8 by 8
        // tolerance. The target's first point is tried against both ends of the dragged one, then
        // its last point. If no pair matches, the rect is left as it was and the method still
        // returns true.
        if (component2.getSubType() == 1 && component.getSubType() == 1) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          final ECCompRectilinear comp_tow = (ECCompRectilinear) component;
          flag_keep = false;
          if (GeneralUtils.checkForCollitionPoint(comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, comp_tow.getFirstPoint().x, comp_tow.getFirstPoint().y, 8, 8))
            flag_keep = true;
          if (!flag_keep)
            if (GeneralUtils.checkForCollitionPoint(comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, comp_tow.getLastPoint().x, comp_tow.getLastPoint().y, 8, 8))
              flag_keep = true;
          if (flag_keep) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else {
            flag_keep = false;
            if (GeneralUtils.checkForCollitionPoint(comp_one.getLastPoint().x, comp_one.getLastPoint().y, comp_tow.getFirstPoint().x, comp_tow.getFirstPoint().y, 8, 8))
              flag_keep = true;
            if (!flag_keep)
              if (GeneralUtils.checkForCollitionPoint(comp_one.getLastPoint().x, comp_one.getLastPoint().y, comp_tow.getLastPoint().x, comp_tow.getLastPoint().y, 8, 8))
                flag_keep = true;
            if (flag_keep)
              enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else if (component2.getSubType() == 1) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else if (component.getSubType() == 1) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 8, 8)) {
            enableActiveRect(Color.GREEN, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else {
          // The marker frames the target with a 5 pixel margin. For example, with offsets 0,
          // position (100, 40) and size 30 by 20, the rect is at (95, 35) with size 40 by 30.
          enableActiveRect(Color.GREEN, component2.getUIOffsetX() + component2.getPosition().x - 5, component2.getUIOffsetY() + component2.getPosition().y - 5, component2.getSize().width + 10, component2.getSize().height + 10);
        }
      } else if (acceptsConnection != 0) {
        if (component2.getSubType() == 1) {
          final ECCompRectilinear comp_one = (ECCompRectilinear) component2;
          if (GeneralUtils.checkForCollitionPoint(x, y, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 8, 8)) {
            enableActiveRect(Color.RED, comp_one.getFirstPoint().x, comp_one.getFirstPoint().y, 10, 10);
          } else {
            enableActiveRect(Color.RED, comp_one.getLastPoint().x, comp_one.getLastPoint().y, 10, 10);
          }
        } else {
          enableActiveRect(Color.RED, component2.getUIOffsetX() + component2.getPosition().x - 5, component2.getUIOffsetY() + component2.getPosition().y - 5, component2.getSize().width + 10, component2.getSize().height + 10);
        }
      }

      // This also covers the case where the duplicate-connection test above demoted an accepted
      // verdict.
      if (acceptsConnection == 0)
        activeRect.setDrawable(false);

    }

    if (acceptsConnection == 1)
      return true;
    else
      return false;

  }

  /**
   * Handles only subtype 1 models over a subtype 2 target that accepts them with verdict 1. The
   * bundle and command are built here, but the result of the command is not checked. True means
   * only that a command was sent.
   */
  private boolean checkForWireModelDrop(final ECDataUI model, final float x, final float y, final boolean simulate) {

    if (model == null)
      return false;
    if (model.getSubType() != 1)
      return false;

    final ECDataUI data;
    final Bundle bundle;

    data = compManager.checkForComponentCollisionGraphicsOrder(model, (int) x, (int) y, componentLayer);
    if (data == null)
      return false;

    if (data.getSubType() == 2) {

      if (data.acceptsConnection(model) == 1) {

        // collision data ready !
        bundle = new Bundle();
        bundle.put("source", data);
        // The integer entry depends only on whether the model's type is 2.
        if (model.getType() == 2)
          bundle.put("integer", 327680);
        else
          bundle.put("integer", 131072);
        bundle.put("ec_data", model.getData());
        // The drop point is stored after passing through the grid calculator, not as raw canvas
        // coordinates.
        bundle.put("fpoint", new FPoint(compManager.getGridCalculator().transformX(x), compManager.getGridCalculator().transformY(y)));

        // A simulated drop and a real drop send the same bundle under different subcommands of
        // group 11.
        if (simulate) {
          Director.getInstance().sendCmd(ECCommands.buildCommand(11, 262144), bundle, this);
        } else {
          Director.getInstance().sendCmd(ECCommands.buildCommand(11, 196608), bundle, this);
        }

        return true;

      } else
        return false;

    } else
      return false;

  }

  /**
   * The selection is cleared so the new wire is the only selected component before the state
   * switch. A null wire does nothing, and so does a wire that is neither rectilinear nor linear.
   */
  private void startDrawingWire(final ECCompAbstractWire compWire, final boolean drawFrom1stPoint) {

    // start drawing the wire
    if (compWire == null)
      return;

    if (compWire instanceof ECCompRectilinear) {
      final ECCompRectilinear compRec = (ECCompRectilinear) compWire;
      compManager.clearSelection();
      // The corner side is computed with the same draw-from-first flag that setDrawSide then
      // stores. The flag also decides whether the first or last segment is selected.
      compManager.getConductorManager().culcCornerSide(compRec, drawFrom1stPoint);
      compManager.getConductorManager().setDrawSide(drawFrom1stPoint);
      List list;
      if (drawFrom1stPoint) {
        list = new ArrayList(1);
        list.add(compRec);
        compManager.addToSelection(compRec);
        compManager.getConductorManager().selectFirstSegment(list);
      } else {
        list = new ArrayList(1);
        list.add(compRec);
        compManager.addToSelection(compRec);
        compManager.getConductorManager().selectLastSegment(list);
      }
      Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CONDUCTOR);
      stateManager.setActiveState(DefaultStates.STATE_DRAW_CONDUCTORS.getName());

    } else if (compWire instanceof ECCompLinear) {
      final ECCompLinear compLin = (ECCompLinear) compWire;
      compManager.clearSelection();
      final List list = new ArrayList(1);
      list.add(compLin);
      compManager.addToSelection(compLin);
      Director.getInstance().setCursor(ECResources.getInstance().CURSOR_CABLE);
      stateManager.setActiveState(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS.getName());
    }

  }

  /**
   * Component hits take precedence over the title block. The template bounds are tested only when
   * no component is selected at the press point. Every path ends in resetStates.
   */
  private void handleLeftDoublePresses(final float x, final float y) {

    // edit properties of nodes or titleblock on double presses
    final AbstractDiagramTemplate template;
    ECDataUI component;
    ECCompRectilinear rec;

    component = null;
    // Selects a 1 by 1 area at the press point, then takes the first entry of the resulting
    // selection as the pressed component.
    if (compManager.performSelection(x, y, 1, 1, true, true, componentLayer, true, null)) {
      if (compManager.getSelection().size() > 0)
        component = (ECDataUI) compManager.getSelection().get(0);
    }

    if (component != null) {

      if (component.getSubType() == 1) {

        rec = (ECCompRectilinear) component;
        // When the helper finds no internal collision point on the conductor for this press, the
        // cursor goes back to the default.
        if (moduleHelper.getInternalCollisionPoint(rec, x, y) == null)
          Director.getInstance().setCursor(Cursor.getDefaultCursor());

      } else if (component.getType() == 112) {
        tableHelper.doubleClick(x, y, canvas);
      }

      resetStates();
      return;

    }

    template = getTemplate();
    if (template != null)
      if (GeneralUtils.checkForCollitionPoint(x, y, template.getPosition().x, template.getPosition().y, template.getSize().width, template.getSize().height)) {
        CommandHelper.showDialogEditTitleBlock(uiHandler.getTemplate(), uiHandler, this);
        resetStates();
        return;
      }

    // needed after double presses
    resetStates();

  }

  // modifies the normal background colors
  private void removeBackgroundGraphics() {

    // Sets the print colors used by getViewportSnapshot: a white background and border, and a
    // white template with a black border. Each element is null-checked, so a missing one is
    // skipped.
    if (dnBackground != null) {
      dnBackground.setColor(Color.WHITE);
      dnBackground.setPrintMode(true);
    }

    if (border != null) {
      border.setColor(Color.WHITE);
    }

    if (template != null) {
      template.setBackColor(Color.WHITE);
      template.setBorderColor(Color.BLACK);
    }

  }

  /**
   * Restores the on-screen greys that removeBackgroundGraphics replaced. Print mode on the
   * background stays true in both methods.
   */
  private void addBackgroundGraphics() {

    // set background colors back to normal
    if (dnBackground != null) {
      dnBackground.setColor(new Color(250, 250, 250));
      dnBackground.setPrintMode(true);
    }

    if (border != null) {
      border.setColor(new Color(245, 245, 245));
    }

    if (template != null) {
      template.setBackColor(new Color(245, 245, 245));
      template.setBorderColor(Color.LIGHT_GRAY);
    }

  }

  /**
   * Collects components whose var_color has every bit of 0xF5F5F5 set and turns them white for
   * printing. The returned list is what addComponentsBackground needs to undo this.
   */
  private List<ECDataUI> removeComponentsBackground() {

    ECDataUI comp;
    final List list_components;
    final List<ECDataUI> list_ret;
    final Color backgroundColor;

    list_components = compManager.getComponents();
    list_ret = new ArrayList<ECDataUI>();
    backgroundColor = Color.WHITE;

    for (final Iterator it = list_components.iterator(); it.hasNext(); ) {
      comp = (ECDataUI) it.next();

      // comp must receive color !
      if (comp.getDataWithKey("var_color") instanceof Color) {
        // getRGB packs alpha into the top byte. The 0x00 high byte of the mask drops it, so only
        // the colour channels are compared.
        final int colorValue = ((Color) comp.getDataWithKey("var_color")).getRGB();
        // consume alpha channel by and -
        if ((colorValue & 0x00f5f5f5) == 0x00f5f5f5) {
          list_ret.add(comp);
          comp.setDataWithKey(backgroundColor, "var_color");
          // Each recolored component is revalidated right away so the snapshot sees the new color.
          comp.revalidate();
        }
      }

    }

    return list_ret;

  }

  /**
   * Every listed component gets 245,245,245, whatever exact matching color it had before. A null
   * list does nothing.
   */
  private void addComponentsBackground(final List<ECDataUI> list_components) {

    if (list_components == null)
      return;

    // set comp background colors back to normal
    ECDataUI comp;
    final Color color;

    color = new Color(245, 245, 245);

    for (final Iterator<ECDataUI> it = list_components.iterator(); it.hasNext(); ) {
      comp = it.next();
      comp.setDataWithKey(color, "var_color");
      comp.revalidate();
    }

  }

  /**
   * data_one is the dropped component and data_tow the active collision. True means the two were
   * connected. For a type 6 target, the attach-point command may be sent, but false is still
   * returned.
   */
  private boolean performCollision(final ECDataUI data_one, final ECDataUI data_tow) {

    // data_tow is the current active collision
    // data_one is the droppable

    float val_old_x, val_old_y, val_diff_x, val_diff_y;
    boolean flag_ret;
    int acceptsConnection_result_getNodeSubType;

    flag_ret = false;
    if (data_one == null || data_tow == null)
      return flag_ret;

    // check if active data is point attacher
    if (data_tow.getType() == 6) {

      final Bundle bundle;
      final ConductorAttachPointCollisionData cData;

      cData = new ConductorAttachPointCollisionData();
      // The ray collision fills cData. A command is sent only when cData reports an active hit.
      compManager.performConductorAttachPointRayCollision(data_tow, false, cData);

      if (cData.isActive()) {

        // collision data ready !
        bundle = new Bundle();
        bundle.put("cap_collision_data", cData);
        bundle.put("ec_design", dataHandler);
        Director.getInstance().sendCmd(ECCommands.buildCommand(13, 65536), bundle, this);

      }

      return flag_ret;

    }

    else if (data_one != null) {

      acceptsConnection_result_getNodeSubType = 0;
      // Unlike drawActiveSquare, only data_one's side is asked here, and the verdict must be
      // exactly 1.
      int acceptsConnection = data_one.acceptsConnection(data_tow);

      if (acceptsConnection_result_getNodeSubType == 1) {

        final List list_node_data;
        final ECData data_on_drop_tow;
        final Bundle bundle;

        list_node_data = new ArrayList();
        data_on_drop_tow = data_tow.getData();

        // in case no data connected
        if (data_on_drop_tow == null)
          return false;

        list_node_data.add(data_on_drop_tow);
        data_on_drop_tow.getFullChildList(list_node_data);

        bundle = new Bundle();
        bundle.put("source", data_on_drop_tow);
        bundle.put("object_array", list_node_data.toArray());
        bundle.put("flex_module", this);
        Director.getInstance().sendCmd(ECCommands.buildCommand(12, 196608), bundle, this);
        compManager.addToSelection(data_one);
        flag_ret = true;

      } else if (acceptsConnection == 1) {

        // data_tow's position is recorded before connecting, because the connect and project
        // refresh may move it. The difference is then applied to attached conductors.
        val_old_x = data_tow.position.x;
        val_old_y = data_tow.position.y;

        // data_one is added to the selection before connectData. If connectData fails, it stays
        // selected and false is returned.
        compManager.addToSelection(data_one);

        if (data_one.connectData(data_tow)) {

          uiHandler.getRelationHandler().performConnect(data_one, data_tow);

          dataHandler.refreshProject();

          // adjust rect conductor compensating for data_tow placement
          val_diff_x = data_tow.position.x - val_old_x;
          val_diff_y = data_tow.position.y - val_old_y;

          flag_ret = true;

          // The check uses truncated values. A move from 100.0 to 112.7 passes (12 is nonzero) and
          // shifts contact points by the full 12.7, while a move of 0.6 leaves the conductors
          // alone.
          if ((int) val_diff_x != 0 || (int) val_diff_y != 0) {

            final List list_of_wires;

            list_of_wires = new ArrayList();
            // All subtype 2 descendants of data_tow are gathered. For each one, only the first
            // connected rectilinear conductor is moved, because of the break below.
            data_tow.getChildsTreeOfSubType(2, list_of_wires);

            if (!list_of_wires.isEmpty()) {

              List list;
              ECDataUI child;

              for (final Iterator it = list_of_wires.iterator(); it.hasNext(); ) {
                child = (ECDataUI) it.next();

                list = child.getConnectedList();

                if (list != null) {

                  for (final Iterator it2 = list.iterator(); it2.hasNext(); ) {

                    final Object connected = it2.next();
                    // adjust the rect based on the position of the connector
                    if (connected instanceof ECCompRectilinear) {
                      // isDataConnectedToCon1 chooses which end of the conductor is shifted: the
                      // one attached to this child.
                      compManager.getConductorManager().moveContactPointOfConductor(val_diff_x, val_diff_y, (ECCompRectilinear) connected, ((ECCompRectilinear) connected).isDataConnectedToCon1(child));
                      break;
                    }

                  }

                }

              } // for it

            }

          }

        } else
          return false;

      }

    }

    return flag_ret;

  }


  /**
   * Frame colors are switched first, then component colors. Both are restored in reverse order
   * after the snapshot, so the canvas keeps its on-screen look.
   */
  public BufferedImage getViewportSnapshot() {

    final BufferedImage image;
    final List<ECDataUI> list_component_flag;

    removeBackgroundGraphics();
    list_component_flag = removeComponentsBackground();

    image = canvas.getSnapshot(3f);

    addComponentsBackground(list_component_flag);
    addBackgroundGraphics();

    return image;

  }

  /**
   * Makes the same decision as performCollision without connecting anything. Disabled targets
   * return false, and any verdict other than 1 shows an error dialog for the pair.
   */
  private boolean performCollisionValitation(final ECDataUI data_one, final ECDataUI data_tow) {

    // data_tow is the current active collision
    // data_one is the droppable

    boolean flag_ret;

    flag_ret = false;
    if (data_one == null || data_tow == null)
      return flag_ret;

    if (!data_tow.collisionEnable())
      return flag_ret;

    // check if active data is point attacher
    if (data_tow.getType() == 6) {

      final ConductorAttachPointCollisionData cData;
      cData = new ConductorAttachPointCollisionData();
      // For type 6 targets, the answer is simply whether the attach-point ray collision is active.
      compManager.performConductorAttachPointRayCollision(data_tow, false, cData);
      if (cData.isActive())
        flag_ret = true;
      else
        flag_ret = false;

    }

    else if (data_one != null) {

      int acceptsConnection_result_getNodeSubType = 0;
      int acceptsConnection = data_one.acceptsConnection(data_tow);

      if (acceptsConnection_result_getNodeSubType == 1) {
        flag_ret = true;
      } else if (acceptsConnection == 1) {
        flag_ret = true;
      } else {
        // This runs for every verdict other than 1, including 0, with the verdict code passed to
        // the dialog.
        ECErrorDialogManager.displayErrorDialog(acceptsConnection, data_one, data_tow);
      }

    }

    return flag_ret;

  }

  /**
   * Returns null for a null component. Otherwise it returns all collisions when the component
   * allows several, or the single-collision result.
   */
  private List<CollisionDataPack> checkForComponentActiveCollision(final ECDataUI component, final float x, final float y) {

    if (component == null)
      return null;
    final List<CollisionDataPack> list;

    Object lock_object;
    lock_object = null;
    if (component.isMultiCollisionEnabled()) {
      list = compManager.checkForComponentCollisionAll(component, componentLayer, new FPoint(x, y));
    } else {
      list = compManager.checkForComponentCollision(component, componentLayer, new FPoint(x, y));
    }

    return list;

  }

  /**
   * Returns null for anything that is not a wire. Otherwise it returns a list, possibly empty, of
   * the wire's hits against each type 6 component.
   */
  private List<CollisionDataPack> checkForWireActiveCollision(final ECDataUI component) {

    // collision with others...

    if (!(component instanceof ECCompAbstractWire))
      return null;

    final ECCompAbstractWire compWire;
    final List components;
    final List<CollisionDataPack> vector;
    CollisionDataPack out_pack;

    compWire = (ECCompAbstractWire) component;

    components = compManager.getComponents();
    vector = new ArrayList();

    for (final Iterator it = components.iterator(); it.hasNext(); ) {

      final ECDataUI comp;
      comp = (ECDataUI) it.next();
      if (comp.getType() == 6)
        compWire.checkForCollision(comp, vector, new FPoint(comp.getConnectionPointX(), comp.getConnectionPointY()));

    }

    final Iterator it;

    it = vector.iterator();
    while (it.hasNext()) {

      out_pack = (CollisionDataPack) it.next();
      // Every pack leaves with collision action 4, whatever checkForCollision filled in.
      out_pack.setCollisionAction(4);

    }

    return vector;

  }

  /**
   * Removes the relations between the connector and the attached object and unmates the connector.
   * On success, it returns the first component still selected; otherwise it returns the connector
   * itself.
   */
  private ECDataUI disconnectConnector(final ECDataUI connector, final ECDataUI objectAttachedToBeRemoved) {

    // delete attached object and possible connections due to this connector no longer being mated

    flag_performing_disconnect = true;
    final List data;
    data = new ArrayList(2);
    // Both UIs are passed so the relation handler deletes the links between them. The connector is
    // then dropped from the list, so the extra buffer holds only the attached object.
    data.add(objectAttachedToBeRemoved);
    data.add(connector);
    uiHandler.getRelationHandler().deleteRelationsWithUI(data);

    dataHandler.refreshProject();

    data.remove(connector);

    compManager.clearExtraBuffer();
    compManager.addToExtraBuffer(data);
    // The connector must be an ECCompConnector; any other type fails the cast with
    // ClassCastException.
    if (compManager.performUnmateConnector((ECCompConnector) connector)) {

      ArrayList list_temp0, list_temp1;
      List<ECDataUI> list_dep_in_conn, list_dep_to_del;
      ECDataUI comp;

      list_temp0 = new ArrayList();
      list_temp1 = new ArrayList();

      list_dep_in_conn = new ArrayList();
      list_dep_to_del = new ArrayList();

      connector.getDependentUIs(list_dep_in_conn);
      objectAttachedToBeRemoved.getDependentUIs(list_dep_to_del);

      for (final Iterator<ECDataUI> it = list_dep_in_conn.iterator(); it.hasNext(); )
        it.next().getFullConnectionTree(list_temp0);

      for (final Iterator<ECDataUI> it = list_dep_to_del.iterator(); it.hasNext(); )
        it.next().getFullConnectionTree(list_temp1);

      // Anything also reachable from the connector's dependents stays selected. For example, a
      // wire found in both connection trees is not deselected.
      list_temp1.removeAll(list_temp0);

      compManager.removeFromSelection(objectAttachedToBeRemoved, true);
      for (final Iterator it = list_temp1.iterator(); it.hasNext(); ) {

        comp = (ECDataUI) it.next();
        compManager.removeFromSelection(comp, false);

      }

      // This assumes at least one component is still selected; an empty selection makes get(0)
      // throw.
      return (ECDataUI) compManager.getSelection().get(0);

    } else
      return connector;

  }

  /**
   * When two type 6 connectors collide, the wires of the second are moved onto the first. The
   * change is recorded as one undo entry: an update of the added UIs plus removal of the second
   * connector and any wires made redundant.
   */
  private void combineConnections(final CollisionDataPack collisionData, final List<ECDataUI> addedUIS) {

    // when 2 connectors are connected to one another
    // the wires of the second one are moved to the first one

    if (collisionData == null || addedUIS == null)
      return;

    ECDataUI dataOne, dataTow, connectedData;
    List list, addedUIs_copy, undoAction, OLD_data;
    ECCompAbstractWire wire;
    UpdateUIAction updateAction;
    RemoveUIAction removeUIAction;
    MultiAction actionPack;
    boolean LOC_FlipWireEnd;

    dataOne = collisionData.getData1();
    dataTow = collisionData.getData2();

    // Both connectors must be type 6, and dataOne must already have a connected list.
    if (dataOne.getType() != 6 || dataTow.getType() != 6)
      return;

    if (dataOne.getConnectedList() == null)
      return;

    // copy lists to keep history
    list = new ArrayList(dataTow.getConnectedList());
    undoAction = new ArrayList();
    OLD_data = new ArrayList(undoAction.size());
    addedUIs_copy = ECDataUIUtils.copyUIList(addedUIS); // we want to add this to addedUIs for collision detection

    List<ECDataUI> connTemp = new ArrayList<ECDataUI>();
    List<ECCompAbstractWire> duplicatedWires;
    if(dataTow.getConnectedList()!=null){
      connTemp.addAll(dataTow.getConnectedList());
    }
    // Copies of dataTow's connected UIs are added unless one with the same UID is already present.
    // This way the update undo covers every wire about to move.
    for (final Iterator it = connTemp.iterator(); it.hasNext(); ) {
      connectedData = (ECDataUI) it.next();
      boolean present = false;
      for (final Iterator itt = addedUIs_copy.iterator(); itt.hasNext(); ) {
        final ECDataUI connectedDataTemp = (ECDataUI) itt.next();
        if (connectedDataTemp.getUID() == connectedData.getUID()) {
          present = true;
          break;
        }
      }
      if (!present) {
        addedUIs_copy.add(connectedData.getCopy());
      }
    }

    // save old data
    undoAction.add(dataTow); // first copies must be deleted
    OLD_data.add(dataTow.getCopy());

    // relocate the wires of dataTow onto dataOne
    for (final Iterator it = list.iterator(); it.hasNext(); ) {

      connectedData = (ECDataUI) it.next();
      if (connectedData instanceof ECCompAbstractWire) {

        wire = (ECCompAbstractWire) connectedData;

        // look if flip is needed
        LOC_FlipWireEnd = wire.isDataConnectedToCon1(dataTow);
        wire.disconnecData(dataTow);
        wire.attachToConductor(dataOne, LOC_FlipWireEnd);
        wire.revalidate();

      }

    }

    // collect wires that collapsed to a single point
    if (dataOne.getConnectedList() != null) {
      for (final Iterator it = dataOne.getConnectedList().iterator(); it.hasNext(); ) {
        connectedData = (ECDataUI) it.next();
        if (connectedData instanceof ECCompAbstractWire) {
          wire = (ECCompAbstractWire) connectedData;
          // A wire whose two ends now fall within 0.5 of each other, such as one that ran between
          // the two merged connectors, is queued for deletion.
          if (GeoUtils.pointOnTheSameSpot(wire.getFirstPoint(), wire.getLastPoint(), 0.5)) {
            undoAction.add(wire);
          }
        }
      }
    }

    // remove duplicate harness connections
    duplicatedWires = ECDataUIUtils.getDuplicateHarnessConnections(dataOne.getConnectedList());
    // The contains check keeps a wire from being queued twice when it is both collapsed and a
    // duplicate.
    for (final ECCompAbstractWire wire1 : duplicatedWires) {
      if (!undoAction.contains(wire1)) {
        undoAction.add(wire1);
      }
    }

    // save copy once items to delete are collected
    for (final Iterator it = undoAction.iterator(); it.hasNext(); ) {
      connectedData = (ECDataUI) it.next();
      for (final Iterator itt = addedUIs_copy.iterator(); itt.hasNext(); ) {
        final ECDataUI connectedDataTemp = (ECDataUI) itt.next();
        if (connectedDataTemp.getUID() == connectedData.getUID()) {
          OLD_data.add(connectedDataTemp);
          break; // in case there are doubles...
        }
      }
    }

    // create update / remove undo
    actionPack = new MultiAction();
    // The update action pairs the saved copies with fresh copies of uiHandler's data. These are
    // taken after the wires moved but before deleteData runs.
    updateAction = new UpdateUIAction(addedUIs_copy, ECDataUIUtils.copyUIList(uiHandler.getData(addedUIs_copy)), uiHandler);
    actionPack.addAction(updateAction);
    deleteData(undoAction, false);
    removeUIAction = new RemoveUIAction(new ECUICopyContainer(OLD_data.toArray(), uiHandler), uiHandler);
    // The remove action is set as the pack's first action, ahead of the update, and the whole pack
    // is pushed as one undo entry.
    actionPack.setFirstAction(removeUIAction);
    dataHandler.getUndoRedoManager().addAction(actionPack);

  }

}
