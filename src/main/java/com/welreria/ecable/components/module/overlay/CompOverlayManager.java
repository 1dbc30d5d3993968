/*
 * Keeps the registered overlays, draws them all through one shared layer, and turns mouse hits
 * into an active overlay plus a collision point ID. setUI picks the overlays that accept a
 * selection, and a later collision call records the first hit and tells the listener. Drag data
 * then reaches the listener only while that hit is held.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.utils.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CompOverlayManager
{
 private List<ECComponentOverlay> compOverlayList=new ArrayList<ECComponentOverlay>();
 private List<ECComponentOverlay> selectedOverlays=new ArrayList<ECComponentOverlay>();
 private DNLayer layer=new DNLayer("Overlays",10000);
 private ECComponentOverlay activeOverlay=null;
 /**
  * Collision point of the active overlay; 0 means none, matching the no-hit value of
  * checkForCollision.
  */
 private int pointID=0;
 private OverlaySelectionListener overlayListener=null;

 public void addCompOverlays(ECComponentOverlay[] compOverlays)
 {if(compOverlays==null) return;
  for(ECComponentOverlay component : compOverlays) addCompOverlay(component);
 }

 public void addCompOverlay(ECComponentOverlay compOverlay)
 {if(compOverlay==null) return;
  // Duplicates are ignored, so an overlay's note never enters the layer twice; a null note
  // registers the overlay without drawing it.
  if(compOverlayList.contains(compOverlay)==false)
  {compOverlayList.add(compOverlay);
   DrawNote note=compOverlay.getDrawNote();if(note!=null) layer.addNote(note);
  }
 }

 public ECComponentOverlay getOverlayWithID(String id)
 {if(id==null) return null;
  for(ECComponentOverlay co : compOverlayList) if(id.equals(co.getIdentifier())) return co;
  return null;
 }

 /**
  * Clears the previous hit, then shows or hides each overlay by whether it accepted the list;
  * returns true if at least one accepted.
  */
 public boolean setUI(List<ECDataUI> ui)
 {selectedOverlays.clear();activeOverlay=null;pointID=0;
  for(ECComponentOverlay overlay : compOverlayList)
  {boolean value=overlay.setUI(ui);overlay.show(value);if(value) selectedOverlays.add(overlay);}
  return !selectedOverlays.isEmpty();
 }

 public ECComponentOverlay getActiveOverlay() {return activeOverlay;}
 public List<ECComponentOverlay> getOverlays() {return compOverlayList;}

 private void setActiveOverlay(ECComponentOverlay overlay,int id)
 {activeOverlay=overlay;pointID=id;
  if(overlay!=null && overlayListener!=null) overlayListener.onOverlaySelected(overlay,id);
 }

 /**
  * Only overlays accepted by the last setUI are tested, in registration order, and the first
  * nonzero ID wins; with no hit the previous active overlay is kept.
  */
 public void performCollision(float x,float y,float zoomLevel)
 {for(ECComponentOverlay overlay : selectedOverlays)
  {overlay.setZoomLevel(zoomLevel);int id=overlay.checkForCollision(x,y);
   if(id!=0)
   {setActiveOverlay(overlay,id);break;}
  }
 }

 /**
  * Tests every registered overlay that is drawn and opts in to hover collision, regardless of
  * setUI; returns true if any was tested, even without a hit.
  */
 public boolean perfromCollisionMouseMove(float x,float y,float zoomLevel)
 {boolean val=false;
  for(ECComponentOverlay overlay : compOverlayList)
  {if(overlay.getDrawNote().isDrawable()==false || overlay.collisionWhileMouseMovingEnabled()==false) continue;
   val=true;overlay.setZoomLevel(zoomLevel);int id=overlay.checkForCollision(x,y);
   if(id!=0)
   {setActiveOverlay(overlay,id);break;}
  }
  return val;
 }

 public int getColPointID() {return pointID;}
 public void setOverlaySelectionListener(OverlaySelectionListener listener) {overlayListener=listener;}

 public DNLayer getDrawLayer() {return layer;}

 public void applyDisplacmentOnActiveOverlay(Bundle b)
 {if(b==null) return;
  if(overlayListener!=null)
  {ECComponentOverlay overlay=getActiveOverlay();int id=getColPointID();
   if(overlay!=null && id!=0) overlayListener.onOverlayDragged(overlay,id,b);
  }
 }

 public Bundle buildTransferBundle(ECDataUI comp,FPoint p,boolean onGrid,boolean keepAspect)
 {if(comp==null || p==null) return null;
  Bundle bundle=new Bundle();bundle.put("ec_comp",comp);bundle.put("fpoint",p);
                             bundle.put("flag_moving_on_grid",onGrid);
                             bundle.put("flag_keep_aspect_ratio",keepAspect);
  return bundle;
 }
}
