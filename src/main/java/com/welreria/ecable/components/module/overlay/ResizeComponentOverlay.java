/*
 * Shows a ResizeableGlassPanel around one selected component whose resizeable type is nonzero. The
 * panel's type, minimum size and box are all taken from that component, and collision and point
 * positions are answered by the panel.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.draw.overlay.ResizeableGlassPanel;

import java.awt.Dimension;
import java.util.List;

public class ResizeComponentOverlay extends ECComponentOverlay
{private ResizeableGlassPanel glassPane=new ResizeableGlassPanel();

 public ResizeComponentOverlay()
 {super(CompOverlayIDs.RESIZEABLE_OVERLAY);
  glassPane.setMinimumSize(new Dimension(10,10));
 }

 public ResizeableGlassPanel getResizeableGlassPane() {return glassPane;}

 @Override public boolean acceptsData(List<ECDataUI> ui)
 {if(isSingleComponent(ui)) {ECDataUI comp=ui.get(0);return comp.getResizeableType()!=0;}
  return false;
 }

 @Override protected void updateUI(List<ECDataUI> ui)
 {if(ui==null) return;ECDataUI comp=ui.get(0);
  glassPane.setType(comp.getResizeableType());glassPane.setMinimumSize(comp.getMinSize());
  // The box centre is position plus UI offset plus half the size; for example, position (100,50),
  // offset (0,0) and size 40x20 give centre (120,60).
  glassPane.setBBox(comp.getPosition().x+comp.getUIOffsetX()+comp.getSize().width/2f,
                    comp.getPosition().y+comp.getUIOffsetY()+comp.getSize().height/2f,
                    comp.getSize().width, comp.getSize().height, comp.getRotation(), zoomLevel);
 }

 @Override public FPoint getPositionForColPoint(int id) {return glassPane.getPositionOfPoint(id);}
 @Override public void show(boolean v) {glassPane.setDrawable(v);}
 @Override public DrawNote getDrawNote() {return glassPane;}
 @Override public int checkForCollision(float mx,float my) {return glassPane.checkForCollition(mx,my);}
}
