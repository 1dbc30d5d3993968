/*
 * Recreates the UIs held in a copy container inside a UI handler, then attaches them to their
 * parents. setContainer takes copies of the keys of the container's data, parent and internal maps
 * and sorts them with a depth comparator. addNewUIsToHandler first builds UIs for the data-backed
 * entries, recording which new internal children pair with an existing UI's children. It then adds
 * the data-less parent-map UIs, either cloning the multi-copyable ones and rewriting their UID
 * references or adding them one by one. connectNewDataToParents is a separate later pass that
 * links children to parents by UID, and it does nothing until a non-null container has been set.
 */
package com.welreria.ecable.components.module.helpers;

import com.welreria.ecable.components.comparators.ECDataUIDepthComparator;
import com.welreria.ecable.components.managers.ECUIManager;
import com.welreria.ecable.containers.ECUICopyContainer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.sparescripts.containers.FPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One parser holds one container at a time; calling setContainer again with a non-null container
 * replaces the container and all three sorted lists.
 */
public class ECUICopyContainerParser {

  /**
   * Container that is parsed by this
   */
  private ECUICopyContainer container = null;

  /**
   * Keys of the container's data map in comparator order; addNewUIsFromDataMap adds UIs in exactly
   * this order.
   */
  private List<ECDataUI> dataMapList = null;
  private List<ECDataUI> parentMapList = null;

  private List<ECDataUI> internalMapList = null;

  /**
   * When true, addUIsFromParentMap adds multi-copyable UIs directly with addUI instead of cloning
   * them with createNewCopyUI and rewiring references.
   */
  private boolean copyToNewHandler = false;

  public ECUICopyContainerParser(ECUICopyContainer container) {
    setContainer(container);
  }

  public void setFlagCopyToNewHandler(boolean flag) {
    copyToNewHandler = flag;
  }

  public void setContainer(ECUICopyContainer container) {
    // A null container leaves the previous state untouched; on a freshly built parser the lists
    // stay null, so isParserValid fails and the public methods return early.
    if (container == null) {
      return;
    }

    this.container = container;

    // The key sets are copied into new lists, so sorting never reorders the container's own maps.
    dataMapList = new ArrayList<>(container.getDataMap().keySet());
    parentMapList = new ArrayList<>(container.getParentMap().keySet());
    internalMapList = new ArrayList<>(container.getInternalMap().keySet());

    ECDataUIDepthComparator co = new ECDataUIDepthComparator();

    Collections.sort(dataMapList, co);
    Collections.sort(parentMapList, co);
    Collections.sort(internalMapList, co);
  }


  /**
   * Go through the data uis in the 'dataMap' (sorted by depth) and add uis for their data
   *
   * @return list of new uis
   */
  private List<ECDataUI> addNewUIsFromDataMap(ECDataHandler dataHandler, ECUIHandler uiHandler,
      List<ECData> newRootDataUIs, Map<ECDataUI, ECDataUI> newInternalParent) {

    // A null dataHandler yields an empty list, while addNewUIsToHandler still runs the parent-map
    // pass; uiHandler is assumed non-null because the caller checks it.
    List<ECDataUI> resultUIs = new ArrayList<ECDataUI>();

    if (dataHandler == null) {
      return resultUIs;
    }

    Map<ECDataUI, Long> dataMap = container.getDataMap();
    ECUIManager uiManager = uiHandler.getUIManager();
    for (ECDataUI dataUI : dataMapList) {
      ECDataUI parentUI = dataUI;
      // Unboxing the map value assumes every key in dataMapList maps to a non-null UID.
      long dataUID = dataMap.get(dataUI);

      ECData data = dataHandler.getDataManger().getDataWithUID(dataUID);
      if (data == null) {
        continue;
      }

      // keep track of the root gd parents of added uis
      ECData parentData = null;
      // Each root graphical parent is recorded once, however many copied data share it; when the
      // list is null, parentData stays null, which also disables the dx/dy shift below.
      if (newRootDataUIs != null) {
        parentData = data.getRootGraphicalParent();
        if (!newRootDataUIs.contains(parentData)) {
          newRootDataUIs.add(parentData);
        }
      }

      ECDataUI newUI = uiHandler.getUIManager().addUI(parentUI, data);
      ECDataUI oldParentUI = null;
      // The extra-UI fallback runs only when addUI returned null, the container allows new UIs for
      // existing data, and the data accepts several UIs.
      if (newUI == null && container.getCreateNewUIsIfExist() && data.canHaveManyUIs()) {
        // UI already exists for the data, create an additional one
        newUI = uiManager.createNewUI(data);
        if (newUI != null && parentUI != null) {
          ECDataUI pObj = parentUI;
          // oldParentUI is the live UI in the manager with the template's UID, i.e. the existing
          // UI this new one duplicates.
          oldParentUI = uiManager.getUI(pObj.getUID());

          container.updateReference(newUI, oldParentUI);

          newUI.setSize(parentUI.getSize().width, parentUI.getSize().height);
          newUI.setRotation(parentUI.getRotation());
          newUI.moveComponent(parentUI.getPositionX(), parentUI.getPositionY());
        }
      }

      if (newUI != null) {
        resultUIs.add(newUI);

        // add internal childs
        List<ECDataUI> internalChilds = new ArrayList<>();
        newUI.getInternalChilds(internalChilds);
        if (!internalChilds.isEmpty()) {

          // map the internal childs of the new ui to the matching internal childs of the existing ui
          if (oldParentUI != null && newInternalParent != null) {
            List<ECDataUI> oldChilds = new ArrayList<>();
            oldParentUI.getInternalChilds(oldChilds);

            for (ECDataUI internalChild : internalChilds) {
              for (ECDataUI oldChild : oldChilds) {
                if (internalChild.getInternalID() == oldChild.getInternalID()) {
                  newInternalParent.put(internalChild, oldChild);
                  break;
                }
              }
            }
          }

          resultUIs.addAll(internalChilds);
        }

        // shift the copied root uis (and those not part of a graphical child structure) by dx, dy
        if (parentData != null && (parentData == data || !parentData.isPartOfGraphicalChildStracture())) {
          newUI.moveComponent(container.getDX(), container.getDY());
        }
      }
    }

    return resultUIs;
  }


  private List<ECDataUI> addUIsFromParentMap(ECDataHandler dataHandler, ECUIHandler uiHandler, Map<ECDataUI, ECDataUI> newInternalParent) {
    // mainPos is used only as a null check that decides whether the clones get the dx/dy shift.
    FPoint mainPos = container.getPosition();

    // Add uis from the parent map
    List<ECDataUI> newlyAddedUIs = new ArrayList<ECDataUI>();
    ECUIManager uiManager = uiHandler.getUIManager();

    // Iterates a HashMap copy of the parent map, so the order is hash order rather than
    // parentMapList's sorted order.
    Iterator<Map.Entry<ECDataUI, Long>> parentMapIterator = new HashMap<>(container.getParentMap()).entrySet().iterator();
    List<ECDataUI> multiCopyableUIs = new ArrayList<>();
    HashMap<ECDataUI, Long> mapOfNewAddedUIToItsParentFromAnotherGeometry = new HashMap<>();
    HashMap<ECDataUI, Long> mapOfNewUIToItsParentFromAnotherGeometry__originals = new HashMap<>();
    while (parentMapIterator.hasNext()) {
      Map.Entry<ECDataUI, Long> parentEntry = parentMapIterator.next();

      // If the key is a new internal child paired in the data-map pass, its paired old child
      // decides copyability; otherwise the key itself does.
      ECDataUI copyableClone = newInternalParent.get(parentEntry.getKey());
      if (copyableClone == null) {
        copyableClone = parentEntry.getKey();
      }

      // uis that can't be multi-copied are added as they are
      if (!copyableClone.canBeMultiCopy()) {
        ECDataUI ui = parentEntry.getKey();
        // The container's own key is the template here, not the substituted pair.
        ECDataUI newUI = uiManager.addUI(ui, null);
        if (newUI != null) {
          newUI.revalidate();

          newlyAddedUIs.add(newUI);
          if (copyableClone.internalUIOfAnOnlyUIComponent()) {
            Long pUID = container.getParentMap().get(parentEntry.getKey());
            if (pUID != null) {
              mapOfNewAddedUIToItsParentFromAnotherGeometry.put(newUI, pUID);
            }
          }
        }

        // Originals are recorded even when addUI failed above, keyed by the container UI rather
        // than the new one.
        if (copyableClone.internalUIOfAnOnlyUIComponent()) {
          Long pUID = container.getParentMap().get(parentEntry.getKey());
          if (pUID != null) {
            mapOfNewUIToItsParentFromAnotherGeometry__originals.put(parentEntry.getKey(), pUID);
          }
        }
        continue;
      }

      multiCopyableUIs.add(copyableClone);
    }

    // Copy multicopyable uis
    List<ECDataUI> clonedUIs = new ArrayList<>();
    // Cloning runs only when copying within the same handler and the container allows new UIs;
    // otherwise each multi-copyable UI is simply added.
    if (!copyToNewHandler && container.getCreateNewUIsIfExist()) {
      List<ECDataUI> temp = new ArrayList<>();
      for (ECDataUI ui : multiCopyableUIs) {
        temp.clear();
        temp.add(ui);
        // Each UI is cloned in its own call and the results are appended in order, which
        // matchUIWithoutData relies on for its in-order matching.
        List<ECDataUI> resTemp = uiManager.createNewCopyUI(temp);

        if (resTemp != null && resTemp.size() != 0) {
          clonedUIs.addAll(resTemp);
        }
      }

      // The steps must run in order: match originals to clones, move connection references to the
      // clones, swap clone children for the added UIs, then remap the internal-contact UIDs.
      Map<ECDataUI, ECDataUI> matchMap = matchUIWithoutData(multiCopyableUIs, clonedUIs);
      changeConnectionReferenceFromMatchedMap(matchMap);

      List<ECDataUI> disposables = swapInternalContacts(matchMap, mapOfNewAddedUIToItsParentFromAnotherGeometry, uiHandler);

      // change internal contact references
      changeInternalContactReferences(matchMap, mapOfNewUIToItsParentFromAnotherGeometry__originals);

      // Go through the disposable uis and remove them from clonedUIs
      List<ECDataUI> toRemove = new ArrayList<>();
      // Disposables are matched by UID, so a child deleted during the swap is neither returned nor
      // shifted.
      for (ECDataUI ui : disposables) {
        for (ECDataUI clone : clonedUIs) {
          if (ui.getUID() == clone.getUID()) {
            toRemove.add(clone);
            break;
          }
        }
      }

      clonedUIs.removeAll(toRemove);
    } else {
      clonedUIs = new ArrayList<>();
      for (ECDataUI copyableUI : multiCopyableUIs) {
        ECDataUI copy = uiManager.addUI(copyableUI, null);
        if (copy != null) {
          clonedUIs.add(copy);
        }
      }
    }

    if (!clonedUIs.isEmpty()) {
      for (ECDataUI ui : clonedUIs) {
        ECDataUI newUI = ui;
        // Every clone or directly added UI moves by the same dx, dy, but only when the container
        // has a position.
        if (mainPos != null) {
          newUI.moveComponent(container.getDX(), container.getDY());
        }
      }

      newlyAddedUIs.addAll(clonedUIs);
    }

    return newlyAddedUIs;
  }

  /**
   * Builds an original-UID to clone-UID map and has every clone rewrite its references; if
   * original 7 matched clone 42, a clone pointing at 7 then points at 42.
   */
  private void changeConnectionReferenceFromMatchedMap(Map<ECDataUI, ECDataUI> matchUIs) {
    // change the connection references in target ui as these will point to the invalid ui in parser container
    if (matchUIs == null) {
      return;
    }

    Iterator<Map.Entry<ECDataUI, ECDataUI>> iterator = matchUIs.entrySet().iterator();

    HashMap<Long, Long> map = new HashMap<>(matchUIs.size());
    while (iterator.hasNext()) {
      Map.Entry<ECDataUI, ECDataUI> entry = iterator.next();

      map.put(entry.getKey().getUID(), entry.getValue().getUID());
    }

    for (ECDataUI ui : matchUIs.values()) {
      ui.rereferneceUI(map);
    }
  }

  /**
   * For each newly added internal UI whose recorded parent UID matches an original in cloneMap,
   * deletes the clone's first child with the same internal ID, makes the added UI the clone's only
   * attach point, and returns the deleted children.
   */
  private List<ECDataUI> swapInternalContacts(
      Map<ECDataUI, ECDataUI> cloneMap, HashMap<ECDataUI, Long> mapOfNewAddedUIToItsParentFromAnotherGeometry,
      ECUIHandler uiHandler) {
    List<ECDataUI> disposableUis = new ArrayList<>();
    if (cloneMap == null || mapOfNewAddedUIToItsParentFromAnotherGeometry == null || uiHandler == null) {
      return disposableUis;
    }

    ECDataUI kopioChild = null;
    ECDataUI uniqueNewUI = null;

    for (Map.Entry<ECDataUI, Long> entry : mapOfNewAddedUIToItsParentFromAnotherGeometry.entrySet()) {
      ECDataUI uniqueNewUIReferenceOnly = entry.getKey();

      // find the original ui with the parent uid
      uniqueNewUI = null;
      for (ECDataUI ui : cloneMap.keySet()) {
        if (ui.getUID() == entry.getValue()) {
          uniqueNewUI = ui;
          break;
        }
      }

      if (uniqueNewUI == null) {
        continue;
      }

      // replace the clone's child having the same internal id with the added ui
      ECDataUI target = cloneMap.get(uniqueNewUI);

      // Only the first child with that internal ID is replaced; if there is none, the entry is
      // skipped and the attach points stay as they were.
      kopioChild = target.getFirstChildWithInternalID(uniqueNewUIReferenceOnly.getInternalID());
      if (kopioChild != null) {
        target.removeChild(kopioChild);
        uiHandler.deleteData(kopioChild, false);
        disposableUis.add(kopioChild);
      } else {
        continue;
      }

      List<ECDataUI> attachPoints = new ArrayList<>();
      attachPoints.add(uniqueNewUIReferenceOnly);
      target.setInternalAttachPoints(attachPoints);

      target.revalidate();
    }

    return disposableUis;
  }

  /**
   * For each original internal UI whose parent was cloned, maps its UID to the UID of the clone's
   * first child with the same internal ID, then applies that map to all clones and to those
   * children.
   */
  private void changeInternalContactReferences(
      Map<ECDataUI, ECDataUI> matchUIs, HashMap<ECDataUI, Long> newUIToItsParentFromAnotherGeometry__originals) {
    // change the connection references in target ui as these will point to the invalid ui in parser container
    if (matchUIs == null || newUIToItsParentFromAnotherGeometry__originals == null) {
      return;
    }

    Iterator<Map.Entry<ECDataUI, Long>> iterator = newUIToItsParentFromAnotherGeometry__originals.entrySet().iterator();

    ECDataUI kopioChild = null;
    ECDataUI uniqueNewUI = null;

    HashMap<Long, Long> map = new HashMap<>();
    List<ECDataUI> copiedChilds = new ArrayList<>();
    while (iterator.hasNext()) {
      Map.Entry<ECDataUI, Long> entry = iterator.next();

      ECDataUI uniqueNewUIReferenceOnly = entry.getKey();

      // find the original ui with the parent uid
      uniqueNewUI = null;
      for (ECDataUI ui : matchUIs.keySet()) {
        if (ui.getUID() == entry.getValue()) {
          uniqueNewUI = ui;
          break;
        }
      }

      if (uniqueNewUI == null) {
        continue;
      }

      // find the clone's child having the same internal id
      ECDataUI target = matchUIs.get(uniqueNewUI);

      kopioChild = target.getFirstChildWithInternalID(uniqueNewUIReferenceOnly.getInternalID());
      if (kopioChild == null) {
        continue;
      }

      // The children are collected so that their own references are rewritten as well, not just
      // those of the clone parents.
      map.put(uniqueNewUIReferenceOnly.getUID(), kopioChild.getUID());
      copiedChilds.add(kopioChild);
    }

    for (ECDataUI ui : matchUIs.values()) {
      ui.rereferneceUI(map);
    }

    // Change the references also at copied childs
    for (ECDataUI ui : copiedChilds) {
      ui.rereferneceUI(map);
    }
  }

  /**
   * @param origs list of ui parents
   * @param clones copied parent uis
   * @return map, orig, clone
   */
  private Map<ECDataUI, ECDataUI> matchUIWithoutData(List<ECDataUI> origs, List<ECDataUI> clones) {
    // Greedy in-order matching by type: each original takes the first unused clone at or after
    // minIdx with the same type. With originals [A type1, B type2] and clones [a type1, x type3, b
    // type2], A gets a, minIdx becomes 1, and B skips x and gets b. Unmatched originals and clones
    // are simply left out.
    Map<ECDataUI, ECDataUI> map = new HashMap<>();
    if (origs == null || clones == null) {
      return map;
    }

    ECDataUI originalObject = null;
    ECDataUI cloneObject = null;

    int minIdx = 0;
    int idx = 0;
    while (idx < origs.size()) {
      for (int i = minIdx; i < clones.size(); i++) {
        // Stops once every clone from minIdx onwards has been checked.
        if (clones.size() <= i) {
          break;
        }

        originalObject = origs.get(idx);
        cloneObject = clones.get(i);

        if (originalObject.getType() == cloneObject.getType()) {
          map.put(originalObject, cloneObject);
          minIdx = i + 1;
          break;
        }
      }

      idx++;
    }

    return map;
  }

  /**
   * Add new UIs to the given datahandler
   *
   * @return list of newly added uis
   */
  public List<ECDataUI> addNewUIsToHandler(ECDataHandler dataHandler, ECUIHandler uiHandler,
                                                 List<ECData> newRootDataUIs) {
    // The data-map pass must run first because it fills newInternalParent, which the parent-map
    // pass reads; the result lists the data-map UIs before the parent-map UIs.
    List<ECDataUI> newUIs = new ArrayList<ECDataUI>();
    if (!isParserValid() || uiHandler == null) {
      return newUIs;
    }

    Map<ECDataUI, ECDataUI> newInternalParent = new HashMap<>();
    List<ECDataUI> dataLabels = addNewUIsFromDataMap(dataHandler, uiHandler, newRootDataUIs, newInternalParent);
    List<ECDataUI> parentLabels = addUIsFromParentMap(dataHandler, uiHandler, newInternalParent);

    newUIs.addAll(dataLabels);
    newUIs.addAll(parentLabels);
    return newUIs;
  }

  public void connectNewDataToParents(ECUIManager uiManager) {
    // Meant to follow addNewUIsToHandler, since both child and parent are looked up as live UIs by
    // UID and any pair not found in the manager is skipped.
    if (uiManager == null) { return; }
    if (!isParserValid()) {
      return;
    }

    // Uses the container's full parent map, including entries whose UI could not be added; such
    // entries are simply not found.
    Iterator<Map.Entry<ECDataUI, Long>> parentMapIterator = container.getParentMap().entrySet().iterator();
    while (parentMapIterator.hasNext()) {
      Map.Entry<ECDataUI, Long> entry = parentMapIterator.next();
      long parentDataUIUid = entry.getValue();

      ECDataUI childUI = uiManager.getUI(entry.getKey().getUID());
      ECDataUI parentUI = uiManager.getUI(parentDataUIUid);
      if (childUI != null && parentUI != null) {
          parentUI.addChild(childUI);
      }
    }
  }

  private boolean isParserValid() {
    // True only after setContainer has received a non-null container, since the constructor alone
    // does not guarantee that.
    return container != null && dataMapList != null && parentMapList != null && internalMapList != null;
  }
}
