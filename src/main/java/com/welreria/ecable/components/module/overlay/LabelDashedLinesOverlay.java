/*
 * Passes every non-null selection, of any size, to a LabelLinesOverlay and forwards visibility to
 * it. Because acceptsData always returns true, this overlay is shown whenever it is enabled and
 * setUI receives a list.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.draw.overlays.LabelLinesOverlay;
import com.sparescripts.draw.DrawNote;

import java.util.List;

public class LabelDashedLinesOverlay extends ECComponentOverlay
{
 private LabelLinesOverlay llOverlay=new LabelLinesOverlay();
 
 public LabelDashedLinesOverlay() {super(CompOverlayIDs.LABEL_LINES_OVERLAY);}
 @Override public boolean acceptsData(List<ECDataUI> ui) {return true;}
 @Override public void show(boolean v) {llOverlay.setDrawable(v);}
 @Override public DrawNote getDrawNote() {return llOverlay;}
 @Override protected void updateUI(List<ECDataUI> ui) {llOverlay.setData(ui);}
}
