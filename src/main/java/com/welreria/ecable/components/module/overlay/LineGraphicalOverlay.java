/*
 * Wraps a LineGlassPane for one selected component of type 110 and passes it the component when it
 * is an ECCompLine. Visibility, control point moves, position lookups and collision tests are
 * forwarded to the pane.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.editor.LineGlassPane;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawNote;

import java.util.List;

public class LineGraphicalOverlay extends ECComponentOverlay
{
   private LineGlassPane lineGlassPanel=new LineGlassPane();

   public LineGraphicalOverlay() {super(CompOverlayIDs.LINE_GRAPHICAL_OVERLAY);}

   public void moveControlPoint(int id,float x,float y) {lineGlassPanel.moveControlPoint(id,x,y);}

   @Override public boolean acceptsData(List<ECDataUI> ui) {if(isSingleComponent(ui)) return ui.get(0).getType()==ECDataTypes.LINE;return false;}
   @Override public void show(boolean v) {lineGlassPanel.setDrawable(v);}
   @Override public DrawNote getDrawNote() {return lineGlassPanel;}
   @Override protected void updateUI(List<ECDataUI> ui) {if(ui==null) return;ECDataUI comp=ui.get(0);if(comp instanceof ECCompLine) lineGlassPanel.setLine((ECCompLine)comp);}
   @Override public FPoint getPositionForColPoint(int id) {return lineGlassPanel.getControlPointPosition(id);} // get control point position
   /**
    * Unlike the arc overlay, passes zoomLevel on, which the manager sets just before each test.
    */
   @Override public int checkForCollision(float mx,float my) {return lineGlassPanel.checkForCollision(mx,my,zoomLevel);}

}
