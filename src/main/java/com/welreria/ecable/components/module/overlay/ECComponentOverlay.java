/*
 * Base for editor overlays. setUI passes a selection through acceptsData and, only when the
 * overlay is enabled and accepts, calls updateUI with it. Subclasses supply the draw note,
 * visibility and collision tests. checkForCollision returns 0 by default, which the manager treats
 * as no hit.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;

import java.util.ArrayList;
import java.util.List;

public abstract class ECComponentOverlay
{
 private String identifier="";
 private boolean enable=true;
 protected List<ECDataUI> activeUIList=new ArrayList<ECDataUI>();
 /**
  * Set by the manager just before each collision test; subclasses read it when building or testing
  * their shapes.
  */
 protected float zoomLevel=1f;

 public ECComponentOverlay(String id) {identifier=id;}
 public String getIdentifier() {return identifier;}
 public void setZoomLevel(float v) {zoomLevel=v;}

 /**
  * Wraps one component in a one-element list so both paths share the same enable and accept
  * checks.
  */
 public boolean setUI(ECDataUI ui)
 {if(ui==null) return false;
  List<ECDataUI> list=new ArrayList<ECDataUI>(1);list.add(ui);
  return setUI(list);
 }

 public boolean setUI(List<ECDataUI> list)
 {if(enable==false) return false;
  if(list==null) return false;
  if(acceptsData(list)) {updateUI(list);return true;}
  return false;
 }

 public int checkForCollision(float mx,float my) {return 0;}
 protected boolean isSingleComponent(List<ECDataUI> list) {if(list==null) return false;return list.size()==1;}

 public void enable(boolean value) {enable=value;}
 public FPoint getPositionForColPoint(int id) {return null;} // collision point ID
 public void setDrawable(boolean v) {DrawNote note=getDrawNote();if(note!=null) note.setDrawable(v);}

 public boolean collisionWhileMouseMovingEnabled() {return false;}
 public boolean isActive() {return true;}
 public abstract boolean acceptsData(List<ECDataUI> ui);
 public abstract void show(boolean v);
 public abstract DrawNote getDrawNote();
 protected abstract void updateUI(List<ECDataUI> ui);
}
