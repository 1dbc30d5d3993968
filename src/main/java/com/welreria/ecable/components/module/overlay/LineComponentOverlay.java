/*
 * Drives a LineEditOverlay for one selected component of subtype 4. The component is handed to the
 * editor, and collision tests go to it. Point IDs 1 and 2 map to its two end points, and any other
 * ID gives null.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.shared.components.draw.LineEditOverlay;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;

import java.util.List;

public class LineComponentOverlay extends ECComponentOverlay
{private LineEditOverlay led=new LineEditOverlay();
 
 public LineComponentOverlay() {super(CompOverlayIDs.LINE_OVERLAY);}
 public LineEditOverlay getLineEditOverlay() {return led;}
 
 @Override public boolean acceptsData(List<ECDataUI> ui)
 {if(isSingleComponent(ui)) {ECDataUI comp=ui.get(0);return (comp.getSubType()==ECDataTypes.SUB_TYPE_LINE);}
  return false;
 }
 
 @Override public void show(boolean v) {led.setDrawable(v);}
 @Override public DrawNote getDrawNote() {return led;}
 /**
  * Index 0 always exists here, since updateUI runs only after acceptsData accepted exactly one
  * item.
  */
 @Override protected void updateUI(List<ECDataUI> ui) {led.setData(ui.get(0));} 
 @Override public FPoint getPositionForColPoint(int id) {if(id==1) return led.getPoint1();if(id==2) return led.getPoint2();return null;}
 @Override public int checkForCollision(float mx,float my) {return led.checkForCollition(mx,my);}
}
