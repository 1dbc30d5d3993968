/*
 * Wraps an ArcGlassPane as a component overlay. It accepts exactly one selected component of type
 * 111 and hands it to the pane when it is an ECCompArc. Visibility, drawing, collision tests and
 * control point moves are all forwarded to that pane.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.editor.ArcGlassPane;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;

import java.util.List;

public class ArcOverlay extends ECComponentOverlay
{
   private ArcGlassPane glassPane=new ArcGlassPane();

   public ArcOverlay() {super(CompOverlayIDs.ARC_OVERLAY);}

   public void moveControlPoint(int id,float x,float y) {glassPane.moveControlPoint(id,x,y);}
   public FPoint getPositionForColPoint(int collID) {return glassPane.getControlPointPosition(collID);} // get control point position

   @Override public boolean acceptsData(List<ECDataUI> ui) {if(isSingleComponent(ui)) return ui.get(0).getType()==ECDataTypes.ARC;return false;}
   @Override public void show(boolean v) {glassPane.setDrawable(v);}
   @Override public DrawNote getDrawNote() {return glassPane;}
   /**
    * Only the first entry is read; an accepted component that is not an ECCompArc leaves the pane
    * on its previous arc.
    */
   @Override protected void updateUI(List<ECDataUI> ui) {if(ui==null) return;ECDataUI comp=ui.get(0);if(comp instanceof ECCompArc) glassPane.setArc((ECCompArc)comp);}
   @Override public int checkForCollision(float mx,float my) {return glassPane.checkForCollision(mx,my);}

  }
