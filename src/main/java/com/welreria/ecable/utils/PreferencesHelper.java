/*
 * Holds the four settings sections loaded from a PreferencesXdo and pushes them into a project.
 * setPreferences stores the sections, indexes label text settings by component type and caches a
 * map of keys to values. The parse and revalidate methods apply that map through setDataWithKey to
 * bundleables, data models and diagram UI elements. The label decorators style labels from the
 * indexed settings, falling back to defaults. setPreferences should run first, since until then
 * the cached map is empty and the label index has no entries.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.components.settings.DefaultsSettings;
import com.welreria.ecable.components.settings.xdo.SettingsComponentsXdo;
import com.welreria.ecable.components.settings.xdo.SettingsDiagramXdo;
import com.welreria.ecable.components.settings.xdo.SettingsGeneralXdo;
import com.welreria.ecable.components.settings.xdo.SettingsLabelsXdo;
import com.welreria.ecable.containers.components.ECCompLabel;
import com.welreria.ecable.containers.components.ECCompPropertyLabel;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datahandlers.ECDataHandler;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.io.xdo.BooleanProperty;
import com.welreria.ecable.io.xdo.ECComponentXdo;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.io.xdo.ECSchematicTemplateXdo;
import com.onemileup.common.xdo.BaseXDO;
import com.onemileup.common.xdo.InvalidXDO;
import com.shared.general.Project;
import com.shared.xdo.GroupXdo;
import com.shared.xdo.ImageEntryXdo;
import com.shared.xdo.ListXDO;
import com.shared.xdo.PreferencesXdo;
import com.sparescripts.containers.data.Bundleable;
import com.sparescripts.xdo.TextSettingsXDO;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferencesHelper {
    /**
     * Each section stays null until setPreferences supplies it or its getter creates an empty
     * default.
     */
    private SettingsGeneralXdo general = null;
    private SettingsLabelsXdo labels = null;
    private SettingsComponentsXdo components = null;
    private SettingsDiagramXdo diagrams = null;

    private DefaultsSettings defaults = new DefaultsSettings();

    /**
     * Filled by populateLabelTypeList and searched linearly by type.
     */
    private List<LabelTypeEntry> labelEntry = new ArrayList<>();
    /**
     * The parse and revalidate methods read this cache, not the sections, so later edits to a
     * section reach the project only after setPreferences runs again.
     */
    private Map<String, Object> bufferedMap = new HashMap<>();
    private long timestamp = 0;

    public PreferencesHelper(){

    }

    /**
     * These getters never return null. The default they create is stored, so later calls return
     * the same instance.
     */
    public SettingsGeneralXdo getGeneralPrefs(){
        if(general == null){
            general = new SettingsGeneralXdo();
        }
        return general;
    }

    public SettingsLabelsXdo getLabelsPrefs(){
        if(labels == null){
            labels = new SettingsLabelsXdo();
        }
        return labels;
    }

    public SettingsComponentsXdo getComponentsPrefs(){
        if (components == null){
            components = new SettingsComponentsXdo();
        }
        return components;
    }

    public SettingsDiagramXdo getDiagramPrefs(){
        if(diagrams == null){
            diagrams = new SettingsDiagramXdo();
        }
        return diagrams;
    }

    public void setPreferences(PreferencesXdo xdo){
        if (xdo == null)
            return;

        // Children of other types are ignored. A section missing from xdo keeps its previous value
        // instead of being reset.
        Iterator iterator = xdo.getChildren();
        while (iterator.hasNext()){
            Object obj = iterator.next();

            if(obj instanceof SettingsGeneralXdo){
                general = (SettingsGeneralXdo) obj;
            }
            else if (obj instanceof SettingsLabelsXdo){
                labels = (SettingsLabelsXdo) obj;
            }
            else if(obj instanceof SettingsComponentsXdo){
                components = (SettingsComponentsXdo) obj;
            }
            else if (obj instanceof SettingsDiagramXdo){
                diagrams = (SettingsDiagramXdo) obj;
            }
        }

        // The label index and the update map are both rebuilt from the sections just assigned.
        populateLabelTypeList();
        timestamp = System.currentTimeMillis();
        bufferedMap = generateUpdateMap();
    }

    /**
     * Returns the first entry whose type matches, or null; later entries with the same type are
     * never reached.
     */
    private LabelTypeEntry getLabelTypeEntry(int type){
        for(LabelTypeEntry entry : labelEntry){
            if(entry.type == type)
                return entry;
        }
        return null;
    }

    /**
     * When labels is null the old index is kept. Each GroupXdo child whose "TextSettings" child is
     * a TextSettingsXDO adds an entry keyed by the group's ID as an int.
     */
    private void populateLabelTypeList(){
        if(labels == null)
            return;

        labelEntry.clear();

        SettingsLabelsXdo xdo = labels;
        Iterator iterator = xdo.getChildren();
        while (iterator.hasNext()){
            Object object = iterator.next();
            if(object instanceof GroupXdo){
                GroupXdo group = (GroupXdo) object;
                Object obj = group.matchChildToString("TextSettings");
                if(obj instanceof TextSettingsXDO){
                    TextSettingsXDO ts = (TextSettingsXDO) obj;
                    labelEntry.add(new LabelTypeEntry(ts, group.getID().intValue()));
                }
            }
        }
    }

    /**
     * label must not be null. Falls back to the default settings for the type when no entry
     * exists, then centres the text on both axes at 0.5 before revalidating.
     */
    public void decorateLabelForComponent(ECCompLabel label, int type){
        TextSettingsXDO ts = null;
        LabelTypeEntry entry = getLabelTypeEntry(type);
        if(entry == null){
            ts = defaults.getDefaulLabelSettingsForComponent(type);
        }
        else{
            ts = entry.ts;
        }
        label.getTextSettings().fromXDO(ts);
        label.setTextJustificationX(0.5f);
        label.setTextJustificationY(0.5f);
        label.revalidate();
    }

    public void decoratePropertyLabelForComponent(ECCompPropertyLabel label, int type){
        if(label == null)
            return;

        TextSettingsXDO ts = null;
        LabelTypeEntry entry = getLabelTypeEntry(type);
        if(entry == null){
            ts = defaults.getDefaulLabelSettingsForComponent(type);
        }
        else{
            ts = entry.ts;
        }
        label.getTextSettings().fromXDO(ts);
        label.setTextJustificationX(0.5f);
        label.setTextJustificationY(0.5f);
        label.revalidate();
    }

    public Map<String, Object> getBufferedUpdateMap(){
        return bufferedMap;
    }

    /**
     * Hands every cached entry to the one bundleable, passing the value first and the key second.
     */
    public void parsePreferences(Bundleable bundleable){
        if (bundleable == null)
            return;

        Map<String, Object> map = bufferedMap;
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entry = iterator.next();
            bundleable.setDataWithKey(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Loops over keys on the outside and items on the inside, so every item receives every cached
     * entry.
     */
    public void parsePreferences(List<? extends Bundleable> bundleList){
        if(bundleList == null)
            return;

        Map<String, Object> map = bufferedMap;
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            for(Bundleable b : bundleList) {
                b.setDataWithKey(entry.getValue(), entry.getKey());
            }
        }
    }

    public void revalidatePreferences(Project project){
        revalidatePreferencesModel(project);
        revalidatePreferencesDiagrams(project);
    }

    /**
     * Applies the cached map to every ECData held by the project's data handler. Returns early
     * when the project or its handler is null.
     */
    public void revalidatePreferencesModel(Project project){
        if(project == null)
            return;

        ECDataHandler dataHandler = project.getDataHandler();
        if(dataHandler == null)
            return;

        Map<String, Object> map = getBufferedUpdateMap();
        List<ECData> dataList = dataHandler.getDataManger().getDataList();

        parsePreferences(dataList);

        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            for (ECData data : dataList) {
                data.setDataWithKey(entry.getValue(), entry.getKey());
            }
        }
    }

    public void revalidatePreferencesDiagrams(Project project){
        if(project == null)
            return;

        ECDataHandler dataHandler = project.getDataHandler();
        if(dataHandler == null)
            return;

        Map<String, Object> map = getBufferedUpdateMap();

        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // The diagram list is fetched for each cached entry and harness diagrams are appended.
            // A UI element is revalidated only when its setDataWithKey returns true.
            List<ECUIHandler> list = project.getAllDiagrams();
            list.addAll(project.getAllHarnessDiagrams());
            for (ECUIHandler uiHandler : list) {
                uiHandler.setDataWithKey(entry.getValue(), entry.getKey());
                for(ECDataUI data : uiHandler.getUIManager().getDataUIList()){
                    if(data.setDataWithKey(entry.getValue(), entry.getKey())){
                        data.revalidate();
                    }
                }
            }
        }
    }

    /**
     * The getters never return null, so both checks always pass and all four keys are always
     * present. For example, the general unit is stored under "var_unit_length".
     */
    private Map<String, Object> generateUpdateMap(){
        Map<String, Object> map = new HashMap<>();

        SettingsGeneralXdo general = getGeneralPrefs();
        if(general != null){
            map.put("var_unit_length", general.getUnit());
            map.put("date_format", general.getDateFormat());
            map.put("time_format", general.getTimeFormat());
        }

        SettingsComponentsXdo components = getComponentsPrefs();
        if(components != null){
            map.put("gp_contact_size", components.getLabelSize());
        }

        return map;
    }

    /**
     * Returns null when there are no diagram settings or no schematic template. Otherwise it wraps
     * the template in an ECComponentXdo so that ECDataTitleBlock.fromXDO can read it.
     */
    public ECDataTitleBlock getTitleBlock(){
        if(diagrams == null)
            return null;

        ECSchematicTemplateXdo xdo = diagrams.getSettingsDiagramXdo();
        if(xdo != null) {
            ECDataTitleBlock dataTitleBlock = new ECDataTitleBlock();
            ECComponentXdo componentXdo = new ECComponentXdo();
            componentXdo.add(xdo);

            dataTitleBlock.fromXDO(componentXdo);

            return dataTitleBlock;
        }
        return null;
    }

    public void validateTitleBlock(Project project){
        if(project == null)
            return;

        ECDataTitleBlock titleBlock = getTitleBlock();
        if(titleBlock != null){
            // The stored template is copied in only when the project manager finds no passive with
            // the title block's template UID.
            ECPassiveXdo basePassive =  ProjectManager.getInstance().searchForPassiveTemplate(titleBlock.getTemplateUID());
            if(basePassive == null){
                //bring the template and copy to the new project!
                ECPassiveXdo passiveTemplate = diagrams.getTemplate();
                if(passiveTemplate == null)
                    return;

                ECPassiveXdo passive = null;
                try {
                    // Rebuilding from XML gives the project its own object instead of sharing
                    // passiveTemplate. On a parse failure passive stays null and nothing is added.
                    passive = (ECPassiveXdo) BaseXDO.initFromXML(passiveTemplate.toXML());
                } catch (InvalidXDO invalidXDO) {
                    invalidXDO.printStackTrace();
                }

                if(passive == null)
                    return;

                project.getTemplateManager().addNewTemplate(passive);
                // This map is null when the diagram settings have no stored resources list, and
                // that null is passed on to importResources.
                Map<String, byte[]> map = getBufferedTemplateResourcesMap(passive);
                project.getTemplateManager().importResources(map, passive.getUID() + "/", passive.getUID() + "/", passive.getTemplateType());
            }
        }
    }

    /**
     * Decodes each ImageEntryXdo in the stored resources list from Base64 into a map from path to
     * bytes. Entries with invalid Base64 are logged and skipped, and other children are ignored.
     * The template is only checked for null, not used to filter entries.
     */
    private Map<String, byte[]> getBufferedTemplateResourcesMap(ECPassiveXdo template){
        if(diagrams == null || template == null)
            return null;

        ListXDO list = diagrams.getStoredResourcesList();
        if(list == null)
            return null;

        Map<String, byte[]> map = new HashMap<>();
        Iterator iterator = list.getChildren();
        while (iterator.hasNext()){
            Object obj = iterator.next();

            if(obj instanceof ImageEntryXdo){
                ImageEntryXdo imgEntry = (ImageEntryXdo) obj;

                byte[] fileBytes = null;
                try {
                    fileBytes = Base64.getDecoder().decode(imgEntry.getData());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                if(fileBytes != null){
                    map.put(imgEntry.getPath(), fileBytes);
                }
            }
        }

        return map;
    }

    /**
     * The first boolean property of the type's label group decides the answer. With no group, or
     * no boolean properties, it falls back to the element's own default. This reads the labels
     * field directly and also falls back when label settings are not set yet.
     */
    public boolean showLabelByDefault(ECDataUI data){
        if(data == null)
            return false;

        GroupXdo group = labels == null ? null : labels.getLabelSettingsForType(data.getType());
        if(group == null){
            return data.showLabelByDefault();
        }

        List<BooleanProperty> properties = ECXdoUtils.getBooleanProperties(group);
        if(properties.isEmpty()){
            return data.showLabelByDefault();
        }

       return properties.get(0).getValue();
    }

    /**
     * Pairs one label-type ID with its text settings. The type starts at -1 until the constructor
     * assigns it.
     */
    private class LabelTypeEntry{
        public TextSettingsXDO ts = null;
        public int type = -1;

        public LabelTypeEntry(TextSettingsXDO textSettings, int type){
            ts = textSettings;
            this.type = type;
        }
    }
}
