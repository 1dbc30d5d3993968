/*
 * Places a small label naming a switch contact next to a target terminal. setData stores the pair
 * only when the source has subtype 2 and labels it with the source data's ID, or BKSH for empty
 * data. It also computes the label offset once. setTextPosition then moves the label as the target
 * moves, and clearAndHide drops the pair.
 */
package com.welreria.ecable.components.module.overlay;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DNText;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

public class SwitchContactsOverlay extends ECComponentOverlay
{
 private DNText dnText=new DNText();
 private Font font=new Font("Courier New",Font.PLAIN,7);
 private ECDataUI from=null;private ECDataUI to=null;
 private float offsetX=0f;private float offsetY=0f;

 public SwitchContactsOverlay()
 {super(CompOverlayIDs.SWITCH_CONTACTS_OVERLAY);
  dnText.setColor(new Color(0,183,237));dnText.setAlpha(0.7f);
  dnText.setFont(font); // style of the overlay
 }

 public void setData(ECDataUI fromTerminal,ECDataUI toTerminal)
 {if(toTerminal==null || fromTerminal==null) return;
  if(fromTerminal.getSubType()==ECDataTypes.SUB_TYPE_CONTACT_POINT)
  {from=fromTerminal;to=toTerminal;
   ECData data=fromTerminal.getData();
   if(data==ECDataUI.emptyData) dnText.setText("BKSH");
   else                         dnText.setText(data.getID());
   // Flipped sources put the text 5 to the right; otherwise it sits its own width plus 5 to the
   // left, so a width of 30 gives offsetX -35; both cases drop it by half its height.
   if(fromTerminal.isFlipped()) {offsetX=5f;offsetY=dnText.getBoundingBox().height/2f;}
   else                         {offsetX=-dnText.getBoundingBox().width-5f;offsetY=dnText.getBoundingBox().height/2f;}
   setTextPosition(toTerminal.getPosition());setDrawable(true);
  }
 }

 public void setTextPosition(FPoint pos)
 {if(pos==null) return;
  dnText.setPosition(pos.x+offsetX, pos.y+offsetY);
 }

 public void clearAndHide() {from=null;to=null;setDrawable(false);}
 public ECDataUI getFromData() {return from;}
 public ECDataUI getToData()   {return to;}
 @Override public boolean isActive() {return from!=null && to!=null && dnText.isDrawable();}
 @Override public boolean acceptsData(List<ECDataUI> ui) {if(isSingleComponent(ui)) return ui.get(0).getType()==ECDataTypes.CONTACT;return false;}
 @Override public void show(boolean v) {dnText.setDrawable(v);}
 @Override public DrawNote getDrawNote() {return dnText;}
 /**
  * Does nothing; the label is fed only through setData.
  */
 @Override protected void updateUI(List<ECDataUI> ui) {}
}
