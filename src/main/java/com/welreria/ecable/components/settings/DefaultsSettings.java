/*
 * Builds fresh default preference objects for the diagram: a PreferencesXdo holding a new general
 * and a new labels settings object, plus text-label defaults that differ for a fixed set of
 * component type codes. Every call creates new instances, so callers can change a result without
 * affecting later defaults. The wire variant starts from the plain label defaults and overrides
 * only background and top margin, so a change to the plain defaults carries into wire labels too.
 */
package com.welreria.ecable.components.settings;

import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.components.settings.xdo.SettingsLabelsXdo;
import com.shared.xdo.PreferencesXdo;
import com.sparescripts.xdo.TextSettingsXDO;

import java.awt.Color;

/**
 * Default preferences for components in the Kda Diagram
 * 
 */
public class DefaultsSettings {
    
    /**
     * Constructor 
     */
    public DefaultsSettings(){
        
    }
    
    /**
     * Get default preferences for the Kda Diagram 
     */
    public PreferencesXdo getDefaultPreferences() {
        PreferencesXdo preferences = new PreferencesXdo();
        preferences.add(getDefaultSettingsGeneral());
        preferences.add(getDefaultSettingsLabels());
        return preferences;
    }
    
    public SettingsGeneralXdo getDefaultSettingsGeneral(){
        return new SettingsGeneralXdo();
    }
    
    public SettingsLabelsXdo getDefaultSettingsLabels(){
        return new SettingsLabelsXdo();
    }
    
    /**
    * Get the default label settings for a specific type in the kda diagram
    * @param componentType type of the component
    */
    public TextSettingsXDO getDefaulLabelSettingsForComponent(int componentType){
        TextSettingsXDO settings = null;

        // wire-like component types get the wire label defaults
        if(componentType == 4 ||
                componentType == 21 ||
                componentType == 2 || 
                componentType == 20 ||
                componentType == 22 ||
                componentType == 23){
            // For example, type 21 takes this branch, while type 5 or any unlisted code, including
            // a negative one, falls to the plain defaults below.
            settings = getDefaultTextSettingsLabelsWires();
        } else {
            settings = getDefaultTextSettingsLabels();
        }
        
        return settings;
    }
    
    /**
     * Get the default label settings for labels within components (box text, pin labels, circuit desc etc) 
     */
    public TextSettingsXDO getDefaultTextSettingsLabels() {
        TextSettingsXDO settings = new TextSettingsXDO();
        settings.setTextColor(Color.BLACK.getRGB());
        settings.setFontSize(7);
        // All four channels at zero give an ARGB int with zero alpha, which is a fully transparent
        // background.
        settings.setBackColor(new Color(0,0,0,0).getRGB());
        return settings;
    }
    
    /**
     * Get default settings for label components (wire labels, bus labels)
     */
    public TextSettingsXDO getDefaultTextSettingsLabelsWires() {
        // Starting from a new plain-defaults object keeps black text at size 7, so only the
        // background and top margin differ from the plain labels.
        TextSettingsXDO settings = getDefaultTextSettingsLabels();
        settings.setBackColor(new Color(255,255,255).getRGB()); //default is white
        settings.setMarginTop(1);
        return settings;
    }

}
