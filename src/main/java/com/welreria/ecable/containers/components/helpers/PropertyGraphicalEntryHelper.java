/*
 * Keeps one DNText note per property key on a drawing layer in step with a list of property
 * entries. Each update first removes the notes whose keys left the model, then creates notes for
 * new keys, and finally restyles and repositions every note from its entry. The note texts are set
 * separately through updateTextLabel, using the same key. The map is the only record of which
 * notes this helper placed on the layer.
 */
package com.welreria.ecable.containers.components.helpers;

import com.welreria.ecable.containers.datapack.PropertyGraphicalEntry;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.draw.DNLayer;
import com.sparescripts.draw.DNText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PropertyGraphicalEntryHelper {
	/**
	 * Maps each property key to the note created for it. Every note in this map was added to the
	 * layer passed in when it was created.
	 */
	private Map<String, DNText> dnPropertyMap = new HashMap<String, DNText>();
	
	public void updatePropertyLabel(List<PropertyGraphicalEntry> modelLst, float srcX, float srcY, DNLayer l) {
		// A null layer returns before anything else, including the restyling and repositioning. A
		// null model list skips add and remove but still calls both update methods, which then do
		// nothing.
		if(l == null) return;
		
		if(modelLst != null) {
			List<String> removeLst = null;
			List<PropertyGraphicalEntry> newEntryLst = null;
			DNText dnText;
			
			// Keys to drop are collected first and removed afterwards, because removing from the
			// map while iterating its keySet would throw ConcurrentModificationException.
			for(String strPrevious : dnPropertyMap.keySet()) {
				int count = 0;
				for(PropertyGraphicalEntry entry : modelLst) {
					if(Objects.equals(strPrevious, entry.getKey())) {
						count++;
						break;
					}
				}
				// Thanks to the break, count is only ever 0 or 1. Zero means the key has no entry
				// in the model any more.
				if(count == 0) {
					if(removeLst == null) removeLst = new ArrayList<String>();
					removeLst.add(strPrevious);
				}
			}
			//Fill new List
			for(PropertyGraphicalEntry entry : modelLst) {
				if(!dnPropertyMap.containsKey(entry.getKey())) {
					if(newEntryLst == null) newEntryLst = new ArrayList<PropertyGraphicalEntry>();
					newEntryLst.add(entry);
				}
			}
			
			if(newEntryLst != null) {
				for(PropertyGraphicalEntry entry : newEntryLst) {
					dnText = new DNText();
					// This anchor is only a starting value. updateProperyLabelUI, which runs later
					// in this call, replaces it with one taken from the entry's text settings.
					dnText.setAnchor(0f, 0f);
					dnText.setPosition(entry.getPoint().x + srcX, entry.getPoint().y + srcY);
					l.addNote(dnText);
					dnPropertyMap.put(entry.getKey(), dnText);
				}	
			}
			
			if(removeLst != null) {
				for(String rem : removeLst) {
					dnText = dnPropertyMap.remove(rem);
					if(dnText != null) {
						l.removeNote(dnText);
					}
				}
			}
		}
		// Styling and positioning run on every call, not just for new notes, so edits to existing
		// entries reach their notes too.
		updateProperyLabelUI(modelLst);
		updateProperyLabelPosition(modelLst, srcX, srcY);
	}
	
	public void updateProperyLabelPosition(List<PropertyGraphicalEntry> modelLst, float srcX, float srcY) {
		//srcX and srcY are the coordinates system offsets
		DNText dnText;
		if(modelLst != null) {
			for(PropertyGraphicalEntry entry : modelLst) {
				dnText = dnPropertyMap.get(entry.getKey());
				if(dnText != null) {
					// Entry points are relative to the source offset. For example, a point (10, 5)
					// with srcX 100 and srcY 200 places the note at (110, 205).
					dnText.setPosition(entry.getPoint().x + srcX, entry.getPoint().y + srcY);
				}
			}
		}
	}
	
	private void updateDNText(DNText dnText, TextSettings ts) {
		if(ts == null || dnText == null) return;
		dnText.setColor(ts.textColor);
		dnText.setBold(ts.bold);
		dnText.setItalic(ts.italic);
		dnText.setUnderline(ts.underline);
		dnText.setFontSizeType(ts.size, ts.font.getName());
		// The alignment values are halved to give the anchor fractions: 0 gives 0, 1 gives 0.5 and
		// 2 gives 1.
		dnText.setAnchor(((float)ts.horizontalAlign)/2f, ((float)ts.verticalAlign)/2f);
	}
	
	public void updateProperyLabelUI(List<PropertyGraphicalEntry> modelLst) {
		if(modelLst != null) {
			DNText dnText;
			for(PropertyGraphicalEntry entry : modelLst) {
				dnText = dnPropertyMap.get(entry.getKey());
				if(dnText != null) {
					updateDNText(dnText, entry.getTextSettings());
				}
			}
		}
	}
	
	public void updateTextLabel(String uid, String text) {
		if(uid == null || text == null) return;
		
		// The uid is the property key. An unknown key, or a null argument, changes nothing.
		DNText dnText = dnPropertyMap.get(uid);
		if(dnText != null) {
			dnText.setText(text);
		}
	}
	
	public void clearPropertyMap() {
		// Only the map is emptied and the notes stay on the layer. The next updatePropertyLabel
		// treats every key as new and adds fresh notes.
		dnPropertyMap.clear();
	}
}
