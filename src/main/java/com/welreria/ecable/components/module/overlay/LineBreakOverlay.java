/*
 * Shows a gray handle at the midpoint of each wire segment at least 10 units long, for one
 * selected component of subtype 1 or 3. A fixed pool of circles is built once in one layer, and
 * updateLayer hides them all before reusing them from the start. checkForCollision turns the first
 * drawn circle under the pointer green and returns its 1-based index.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECDataUI;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DrawNote;
import com.sparescripts.utils.GeneralUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LineBreakOverlay extends ECComponentOverlay
{private static final int max=50;
 /**
  * The constructor loop runs from 0 to max inclusive, so the pool holds max+1 circles.
  */
 private List<DNCircle> cList=new ArrayList<DNCircle>(max);
 private DNLayer layer=new DNLayer("",1000);
 private List<ECDataUI> tempList=new ArrayList<ECDataUI>();
 private int curVal=-1;
 
 public LineBreakOverlay()
 {super(CompOverlayIDs.LINE_BREAK_OVERLAY);
  for(int i=0;i<=max;i++)
  {DNCircle c=new DNCircle();c.setBoundingBox(10,10);c.setColor(Color.GRAY);c.enableStroke(false);
   c.setScaleable(false);c.setAlpha(0.8f);c.setAnchor(0.5f,0.5f);
   cList.add(c);layer.addNote(c);
  }
 }
 
 private void updateLayer(ECCompAbstractWire wire)
 {for(DNCircle c : cList) c.setDrawable(false);
  if(wire==null) return;
  List<FPoint> pl=wire.getPoints();if(pl==null) return;
  // count is the number of segments, capped at max; for example 4 points give 3. Fewer than two
  // points draw nothing.
  int count=pl.size()-1;if(count>max) count=max;if(pl.size()<2) return;
  FPoint p1,p2;int mcID=0;
  for(int i=0;i<count;i++)
  {p1=pl.get(i);p2=pl.get(i+1);float x=p1.x+(p2.x-p1.x)/2f;float y=p1.y+(p2.y-p1.y)/2f;
   double length=GeoUtils.calcHypotenuse(p1.x,p1.y,p2.x,p2.y);boolean valid=length>=10.;
   // mcID advances only for placed handles, so after a skipped short segment the handle index no
   // longer equals the segment index.
   if(valid)
   {cList.get(mcID).setPosition(x,y);cList.get(mcID).setDrawable(valid);mcID++;}
  }
 }

 public boolean acceptsData(ECDataUI ui)
 {tempList.clear();if(ui==null) return false;
  tempList.add(ui);return acceptsData(tempList);
 }
 
 public int getLastCollisionValue() {return curVal;}
 
 @Override public boolean acceptsData(List<ECDataUI> ui)
 {if(isSingleComponent(ui)) {ECDataUI comp=ui.get(0);return (comp.getSubType()==ECDataTypes.SUB_TYPE_WIRE) || (comp.getSubType()==ECDataTypes.SUB_TYPE_LINEAR);}
  return false;
 }
 
 @Override public void show(boolean v) {layer.setDrawable(v);}
 @Override public DrawNote getDrawNote() {return layer;}
 @Override protected void updateUI(List<ECDataUI> ui) 
 {ECCompAbstractWire comp=null;
  for(ECDataUI u : ui) if(u instanceof ECCompAbstractWire) {comp=(ECCompAbstractWire) u;break;}
  updateLayer(comp);
 }
 
 /**
  * id is the 1-based value from checkForCollision; ids outside 1..max give null, and the result is
  * a new FPoint.
  */
 @Override public FPoint getPositionForColPoint(int id) 
 {if(id<=0 || id>max) return null;
  return new FPoint(cList.get(id-1).getPosition().x,cList.get(id-1).getPosition().y);
 }
 
 @Override public int checkForCollision(float mx,float my)
 {curVal=0;
  for(int i=0;i<cList.size();i++)
  {DNCircle c=cList.get(i);c.setColor(Color.GRAY); 
   // All circles are reset to gray first; the hit box is the bounding box centred on the position,
   // matching the 0.5 anchor, and only the first hit counts.
   if(curVal==0 && c.isDrawable() && GeneralUtils.checkForCollitionPoint(mx,my,c.getPosition().x-c.getBoundingBox().width/2f,c.getPosition().getY()-c.getBoundingBox().height/2f,c.getBoundingBox().width,c.getBoundingBox().height)) {c.setBoundingBox(10,10);c.setColor(Color.GREEN);curVal=i+1;}
  }
  return curVal;
 }
 
 @Override public boolean collisionWhileMouseMovingEnabled() {return true;}
}
