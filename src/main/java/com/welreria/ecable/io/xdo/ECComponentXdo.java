/*
 * Attribute record tagged "ECComponent" that carries one component's identity, hierarchy links,
 * type and library references, BOM flags, note and HTML body through the BaseXDO attribute tables.
 * Each value lives at a fixed row of requiredAttributes, except description, which is in
 * optionalAttributes. Each setter converts its argument into a stored string or boxed value that
 * the matching getter reverses. Free-text fields use XMLUtils conversion, child and connect ids
 * use ECableUtils id-list strings, LibRefEntry lists use comma-joined library/uid pairs, and the
 * HTML uses Base64. Setters and getters must address the same row, because nothing but the index
 * ties an attribute name to its accessors.
 */
package com.welreria.ecable.io.xdo;

import com.welreria.ecable.containers.LibRefEntry;
import com.welreria.ecable.utils.ECableUtils;
import com.onemileup.common.xdo.BaseXDO;
import com.sparescripts.utils.XMLUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class ECComponentXdo extends BaseXDO {

    public ECComponentXdo() {
        componentName = "ECComponent";
        // Row order here defines the index every accessor uses, from 0 for name to 33 for html.
        // Inserting or reordering entries shifts every later index. Each row must also keep the
        // boxed type of its default, because the getters cast with (Long), (Integer) or (Boolean):
        // uid, for example, is a Long 0, not an Integer.
        requiredAttributes = new Object[][] {
            { "name", new String("") },
            { "uid", 0l },
            { "parentId", 0l},
            { "childIds", new String("") },
            { "connectIds", new String("") },
            { "type", 0 },
            { "flipped", false },
            { "index", -1},
            { "subIndex", -1},
            { "manufacturer", new String("")},
            { "partNumber", new String("")},
            { "typeUID", new String("")},
            { "libUID", new String("")},
            { "toolMap", new String("")},
            { "validMates", new String("")},
            { "id", new String("")},    // Identification
            { "accessories", new String("")},
            { "addToBOM", false},
            { "typeName", new String("")},
            { "typeReferenceUID", new String("")},
            { "extraAccessories", new String("")},
            { "extraTools",new String("")},
            { "signalEntry", new String("")},  // The signals of the component
            { "typeVersion", 0L},
            { "typeBuildID", -1L },
            { "libBuildUID", new String("")},
            { "timestamp", -1L},
            { "typeComponentUID", -1L },
            { "signalLabel", new String("") },
            { "family", new String("") },
            { "typeShortName", new String("")},
            { "addToBOMDefault", false },
            { "note", new String("") },
            { "html", new String("") }
        };
        optionalAttributes = new Object[][] {
            { "description", new String("") }
        };

        this.setTagName(componentName);
    }

    @Override
    public String toString() {
        return componentName;
    }

    public void setName(String val) {
        // The free-text fields name, manufacturer, part number, id, description, family and note
        // are stored in XMLUtils' XML-string form and converted back by their getters. Identifiers
        // such as typeUID, libUID and typeName are stored raw.
        requiredAttributes[0][1] = XMLUtils.convertStringToXMLString(val);
    }

    public void setUid(Long val) {
        requiredAttributes[1][1] = val;
    }

    public void setParentId(Long val) {
        requiredAttributes[2][1] = val;
    }

    /**
     * ECableUtils.stringFromIdList flattens the list, and getChildsIds reads it back with
     * idListFromString; setConnectId works the same way on its own row.
     */
    public void setChildIds(ArrayList<Long> val) {
        requiredAttributes[3][1] = ECableUtils.stringFromIdList(val);
    }

    public void setConnectId(ArrayList<Long> val) {
        requiredAttributes[4][1] = ECableUtils.stringFromIdList(val);
    }

    public void setType(Integer val) {
        requiredAttributes[5][1] = val;
    }

    public void setFlip(Boolean val) {
        requiredAttributes[6][1] = val;
    }

    public void setIndex(Integer val) {
        requiredAttributes[7][1] = val;
    }

    public void setSubIndex(Integer val) {
        requiredAttributes[8][1] = val;
    }

    public void setManufacturer(String val) {
        requiredAttributes[9][1] = XMLUtils.convertStringToXMLString(val);
    }

    public void setPartNumber(String val) {
        requiredAttributes[10][1] = XMLUtils.convertStringToXMLString(val);
    }

    public void setTypeUID(String val) {
        requiredAttributes[11][1] = val;
    }

    public void setLibUID(String val) {
        requiredAttributes[12][1] = val;
    }

    /**
     * A null list stores the empty string, and so does an empty list, because parseLibRefEntryList
     * then appends nothing. getToolList reads either back as null, not as an empty list. The
     * accessory, extra-accessory, extra-tool and valid-mate setters follow the same rule.
     */
    public void setToolList(List<LibRefEntry> val) {
        String str = "";
        if (val != null) {
            str = parseLibRefEntryList(val);
        }
        requiredAttributes[13][1] = str;
    }

    public void setValidMatesList(List<LibRefEntry> val) {
        String str = "";
        if (val != null) {
            str = parseLibRefEntryList(val);
        }
        requiredAttributes[14][1] = str;
    }

    public void setID(String val) {
        requiredAttributes[15][1] = XMLUtils.convertStringToXMLString(val);
    }

    public void setDescription(String val) {
        optionalAttributes[0][1] = XMLUtils.convertStringToXMLString(val);
    }

    public void setAccessories(List<LibRefEntry> val) {
        String str = "";
        if (val != null) {
            str = parseLibRefEntryList(val);
        }
        requiredAttributes[16][1] = str;
    }

    public void setAddToBOM(Boolean val) {
        requiredAttributes[17][1] = val;
    }

    public void setTypeName(String nametype) {
        requiredAttributes[18][1] = nametype;
    }

    public void setTypeReferenceUID(String uid) {
        requiredAttributes[19][1] = uid;
    }

    public void setExtraAccessories(List<LibRefEntry> val) {
        String str = "";
        if (val != null) {
            str = parseLibRefEntryList(val);
        }
        requiredAttributes[20][1] = str;
    }

    public void setExtraTools(List<LibRefEntry> val) {
        String str = "";
        if (val != null) {
            str = parseLibRefEntryList(val);
        }
        requiredAttributes[21][1] = str;
    }

    /**
     * Writes three comma-separated fields: library uid, a component uid and the stored name. The
     * middle field is getComponentUID() unless that returns -1, in which case getCompUID() is
     * written instead, the same choice parseLibRefEntryList makes. A null entry stores the empty
     * string, which getSignalEntry turns back into null.
     */
    public void setSignalEntry(LibRefEntry val) {
        String str = "";
        if (val != null) {
            if (val.getComponentUID() == -1) {
                str = val.getLibUID() + "," + val.getCompUID() + "," + val.getStoredName();
            } else {
                str = val.getLibUID() + "," + val.getComponentUID() + "," + val.getStoredName();
            }
        }
        requiredAttributes[22][1] = str;
    }

    public void setTypeVersion(Long version) {
        requiredAttributes[23][1] = version;
    }

    public void setTypeBuildID(Long idnum) {
        requiredAttributes[24][1] = idnum;
    }

    public void setLibBuildUID(String uid) {
        requiredAttributes[25][1] = uid;
    }

    public void setModifyTimestamp(Long time) {
        requiredAttributes[26][1] = time;
    }

    public void setTypeComponentUID(Long uid) {
        requiredAttributes[27][1] = uid;
    }

    public void setSignalLabel(String sigName) {
        requiredAttributes[28][1] = sigName;
    }

    public void setFamily(String family) {
        requiredAttributes[29][1] = XMLUtils.convertStringToXMLString(family);
    }

    public void setTypeShortName(String val) {
        requiredAttributes[30][1] = val;
    }

    public void setAddToBomByDefault(Boolean val) {
        requiredAttributes[31][1] = val;
    }

    public void setNote(String val) {
        requiredAttributes[32][1] = XMLUtils.convertStringToXMLString(val);
    }

    /**
     * A null argument returns early and keeps whatever HTML was stored before, unlike the list
     * setters, which overwrite their row with the empty string.
     */
    public void setHtml(String val) {
        if (val == null) {
            return;
        }
        // The text is turned into bytes with the platform default charset and Base64-encoded, so
        // markup characters never appear raw in the attribute; getHTML decodes with the same
        // default charset.
        byte[] encodedBytes = Base64.getEncoder().encode(val.getBytes());
        if (encodedBytes == null) {
            requiredAttributes[33][1] = "";
        } else {
            requiredAttributes[33][1] = new String(encodedBytes);
        }
    }

    public String getName() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[0][1]);
    }

    public Long getUid() {
        return (Long) requiredAttributes[1][1];
    }

    public Long getParentId() {
        return (Long) requiredAttributes[2][1];
    }

    public ArrayList<Long> getChildsIds() {
        return ECableUtils.idListFromString((String) requiredAttributes[3][1]);
    }

    public ArrayList<Long> getConnectIds() {
        return ECableUtils.idListFromString((String) requiredAttributes[4][1]);
    }

    public Integer getType() {
        return (Integer) requiredAttributes[5][1];
    }

    public Boolean getFlip() {
        return (Boolean) requiredAttributes[6][1];
    }

    public Integer getIndex() {
        return (Integer) requiredAttributes[7][1];
    }

    public Integer getSubIndex() {
        return (Integer) requiredAttributes[8][1];
    }

    public String getManufacturer() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[9][1]);
    }

    public String getPartNumber() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[10][1]);
    }

    public String getTypeUID() {
        return (String) requiredAttributes[11][1];
    }

    public String getLibUID() {
        return (String) requiredAttributes[12][1];
    }

    /**
     * Rebuilds entries from the flat string written by parseLibRefEntryList, two fields per entry:
     * "libA,12,libB,7" yields two entries, built by passing ("libA","12") and then ("libB","7") to
     * parseFromString. An empty row returns null.
     */
    public ArrayList<LibRefEntry> getToolList() {
        String str = (String) requiredAttributes[13][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        ArrayList<LibRefEntry> entries = new ArrayList<>();
        for (int i = 0; i < split.length; i += 2) {
            // An odd number of fields leaves a last value with no partner, and the loop stops
            // there, so "libA,12,libB" gives one entry. Fields must not contain commas, because
            // the split has no escaping and a stray comma shifts every later pair.
            if (i == split.length - 1) {
                break;
            }
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[i], split[i + 1]);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Same pair decoding as getToolList, applied to the validMates row.
     */
    public ArrayList<LibRefEntry> getValidMatesList() {
        String str = (String) requiredAttributes[14][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        ArrayList<LibRefEntry> entries = new ArrayList<>();
        for (int i = 0; i < split.length; i += 2) {
            if (i == split.length - 1) {
                break;
            }
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[i], split[i + 1]);
            entries.add(entry);
        }
        return entries;
    }

    public String getID() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[15][1]);
    }

    public String getDescription() {
        return XMLUtils.convertXMLStringToString((String) optionalAttributes[0][1]);
    }

    /**
     * Same pair decoding as getToolList, applied to the accessories row.
     */
    public ArrayList<LibRefEntry> getAccessories() {
        String str = (String) requiredAttributes[16][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        ArrayList<LibRefEntry> entries = new ArrayList<>();
        for (int i = 0; i < split.length; i += 2) {
            if (i == split.length - 1) {
                break;
            }
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[i], split[i + 1]);
            entries.add(entry);
        }
        return entries;
    }

    public Boolean getAddToBOM() {
        return (Boolean) requiredAttributes[17][1];
    }

    public String getNameType() {
        return (String) requiredAttributes[18][1];
    }

    public String getTypeReferenceUID() {
        return (String) requiredAttributes[19][1];
    }

    /**
     * Same pair decoding as getToolList, applied to the extraAccessories row.
     */
    public ArrayList<LibRefEntry> getExtraAccessories() {
        String str = (String) requiredAttributes[20][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        ArrayList<LibRefEntry> entries = new ArrayList<>();
        for (int i = 0; i < split.length; i += 2) {
            if (i == split.length - 1) {
                break;
            }
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[i], split[i + 1]);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Same pair decoding as getToolList, applied to the extraTools row.
     */
    public ArrayList<LibRefEntry> getExtraTools() {
        String str = (String) requiredAttributes[21][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        ArrayList<LibRefEntry> entries = new ArrayList<>();
        for (int i = 0; i < split.length; i += 2) {
            if (i == split.length - 1) {
                break;
            }
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[i], split[i + 1]);
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Splits the row written by setSignalEntry. Three fields go to the three-argument LibRefEntry
     * constructor. Two fields go through parseFromString, which also covers an empty stored name,
     * because String.split drops trailing empty strings ("lib,5," splits into two). Any other
     * count, such as a stored name containing a comma, returns null.
     */
    public LibRefEntry getSignalEntry() {
        String str = (String) requiredAttributes[22][1];
        if (str.isEmpty()) {
            return null;
        }
        String[] split = str.split(",");
        if (split.length == 2) {
            LibRefEntry entry = new LibRefEntry();
            entry.parseFromString(split[0], split[1]);
            return entry;
        } else if (split.length == 3) {
            return new LibRefEntry(split[0], split[1], split[2]);
        }
        return null;
    }

    public Long getTypeVersion() {
        return (Long) requiredAttributes[23][1];
    }

    public Long getTypeBuildID() {
        return (Long) requiredAttributes[24][1];
    }

    public String getLibBuildUID() {
        return (String) requiredAttributes[25][1];
    }

    public Long getModifyTimestamp() {
        return (Long) requiredAttributes[26][1];
    }

    public Long getTypeComponentUID() {
    	return (Long) requiredAttributes[27][1];
    }
    
    public String getSignalLabel() {
        return (String) requiredAttributes[28][1];
    }

    public String getFamily() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[29][1]);
    }

    public String getTypeShortName() {
        return (String) requiredAttributes[30][1];
    }

    public Boolean getAddToBomByDefault() {
        return (Boolean) requiredAttributes[31][1];
    }

    public String getNote() {
        return XMLUtils.convertXMLStringToString((String) requiredAttributes[32][1]);
    }

    /**
     * Decodes the Base64 in the html row with the platform default charset. The initial empty
     * string decodes to an empty array and so returns "". Malformed Base64 makes decode throw
     * IllegalArgumentException, which is printed and also yields "".
     */
    public String getHTML() {
        byte[] decodedBytes = null;
        try {
            decodedBytes = Base64.getDecoder().decode((String) requiredAttributes[33][1]);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        if (decodedBytes == null) {
            return "";
        }
        return new String(decodedBytes);
    }

    /**
     * Flattens entries into "lib,uid,lib,uid,..." with commas only between fields, so two entries
     * give "libA,12,libB,7". For each entry the uid written is getComponentUID(), or getCompUID()
     * when the former returns -1. The list must not contain null entries, as each one is
     * dereferenced.
     */
    private String parseLibRefEntryList(List<LibRefEntry> val) {
        if (val == null) {
            return "";
        }
        String str = "";
        for (int i = 0; i < val.size(); i++) {
            LibRefEntry entry = val.get(i);
            if (i == 0) {
                if (entry.getComponentUID() == -1) {
                    str += entry.getLibUID() + "," + entry.getCompUID();
                } else {
                    str += entry.getLibUID() + "," + entry.getComponentUID();
                }
            } else {
                if (entry.getComponentUID() == -1) {
                    str += "," + entry.getLibUID() + "," + entry.getCompUID();
                } else {
                    str += "," + entry.getLibUID() + "," + entry.getComponentUID();
                }
            }
        }
        return str;
    }
}
