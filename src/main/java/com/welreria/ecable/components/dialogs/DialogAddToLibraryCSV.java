/*
 * Imports connectors and their contacts from a CSV file into a chosen library project. showDialog
 * fills the library combo and blocks on the modal window, and the browse button picks the file.
 * Import runs importToLib, which remembers the CSV folder in shared settings. It then groups the
 * CSV columns into connectors and their contacts through createEntryList, and creates library
 * entries for each group. The dialog closes only after a successful import.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.managers.ProjectManager;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.constants.ECExtention;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.welreria.ecable.containers.data.ECDataContact;
import com.welreria.ecable.containers.datahandlers.ECLibrary;
import com.welreria.ecable.utils.SharedPreferences;
import com.shared.general.Project;
import com.sparescripts.swing.components.ResizeableLabel;
import com.sparescripts.swing.components.csv.CSVFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class DialogAddToLibraryCSV extends JDialog implements ActionListener {
    private JLabel lSelect = new JLabel("Select:");
    private JComboBox<Project> cbSelect = new JComboBox<>();
    private JTextField tvCSVPath    = new JTextField();
    private JLabel lCSV = new JLabel("CSV path:");
    private ResizeableLabel lDesc = new ResizeableLabel("Select a library to add model components from the given CSV.");

    private JButton bDir2 = new JButton("...");
    private JButton bImport = new JButton("Import");

    /**
     * Owner frame, kept as the parent for the file chooser and the error boxes.
     */
    private JFrame frame = null;

    /**
     * Last CSV folder from settings. It is the browse start point when the path field is empty,
     * and importToLib compares against it to decide whether settings need saving.
     */
    private String csvPath = "";

    public DialogAddToLibraryCSV(JFrame owner) {
        super(owner, true);
        frame = owner;

        setTitle("Add to Library");
        initComponents();
        pack();

        setLocationRelativeTo(getOwner());
        setResizable(true);
    }

    private void initComponents(){
        csvPath = SharedPreferences.getInstance().getSettings().getPathImporterCSV();
        setMinimumSize(new Dimension(100,100));
        setPreferredSize(new Dimension(350,200));
        getContentPane().setLayout(new GridBagLayout());


        GridBagConstraints c;

        c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1d;
        c.gridwidth = 3;
        c.insets = new Insets(3,3,10,3);
        c.gridy = 0;
        c.gridx = 0;
        getContentPane().add(lDesc,c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3,10,3,3);
        c.gridy = 1;
        c.gridx = 0;
        getContentPane().add(lSelect,c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3,3,3,3);
        c.gridy = 1;
        c.gridx = 1;
        getContentPane().add(cbSelect,c);

        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3,10,3,3);
        c.gridy = 2;
        c.gridx = 0;
        getContentPane().add(lCSV,c);

        c = new GridBagConstraints();
        c.weightx = 1d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3,3,3,3);
        c.gridy = 2;
        c.gridx = 1;
        getContentPane().add(tvCSVPath,c);


        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.PAGE_END;
        c.weighty =1d;
        c.weightx = 1d;
        c.insets = new Insets(5,5,5,5);
        c.gridwidth = 3;
        c.gridy = 3;
        c.gridx = 0;
        getContentPane().add(bImport,c);

        c = new GridBagConstraints();
        c.insets = new Insets(3,3,3,10);
        c.gridy = 2;
        c.gridx = 2;
        getContentPane().add(bDir2,c);

        bDir2.addActionListener(this);
        bImport.addActionListener(this);
    }

    /**
     * Appends to whatever the combo already holds, so each showDialog call adds the library
     * projects again.
     */
    private void updateLibraries(){
        List<Project> pList = ProjectManager.getInstance().getLibraryProjects();
        for(Project p:pList) cbSelect.addItem(p);
    }

    public Project showDialog(){
        updateLibraries();
        // Blocks here because the dialog is modal; the selection is read only after the dialog has
        // been disposed.
        setVisible(true);

        Project p = null;
        Object obj = cbSelect.getSelectedItem();
        if(obj instanceof Project) p = (Project)obj;
        // Returns the selection at close time whether or not an import ran, or null when the
        // selected item is not a Project.
        return p;
    }

    /**
     * Returns the chosen file's absolute path, or an empty string on cancel. A directory
     * defaultDir opens the chooser in that folder; any other defaultDir is preselected as the
     * file.
     */
    private String showFileDialog(boolean openLibDir, File defaultDir){
        String path = "";
        FileChooser fc = new FileChooser();

        FileNameExtensionFilter f = null;

        if(openLibDir){
            String libExt = ECExtention.getInstance().getLibraryExt();
            f = new FileNameExtensionFilter(ECExtention.getInstance().getLibExtDescription(libExt), libExt);
        }else{
            f = new FileNameExtensionFilter("CSV file (.csv)", "csv");
        }

        fc.addChoosableFileFilter(f);
        fc.setFileFilter(f);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Turning off the accept-all filter leaves the extension filter as the only choice.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setMultiSelectionEnabled(false);

        if(defaultDir!=null){
            if(defaultDir.isDirectory()) fc.setCurrentDirectory(defaultDir);
            else fc.setSelectedFile(defaultDir);
        }

        int ret = fc.showOpenDialog(frame);
        if(ret == JFileChooser.APPROVE_OPTION){
            File f2 = fc.getSelectedFile();
            if(f2!=null){
                path = f2.getAbsolutePath();
            }
        }
        return path;
    }

    private void showError(String msg){
        JOptionPane.showMessageDialog(frame, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    private class ContactEntry{
        public String name = "";
        public String signal = "";
        public String partNumber = "";
        public String contactType = "";
        public String subtype = "";
        public String manufacturer = "";
        public boolean bom = false;
    }

    /**
     * Used as a HashMap key without equals or hashCode overrides, so every connector row stays a
     * separate key even when names repeat.
     */
    private class ConnectorEntry{
        public String name = "";
        public String partNumber = "";
        public String description = "";
        public String manufacturer = "";
        public String family = "";
        public int subType = 0;
    }

    /**
     * Treats each inner list as a CSV column whose cell 0 is its header, and groups the rows into
     * connectors. Example: names J1, blank, blank, J2 in rows 1 to 4 give J1 the contacts of rows
     * 1 to 3 and J2 the contact of row 4. Returns an empty map when data is null or the contact_id
     * or name column is missing. Map iteration order does not follow the file.
     */
    private Map<ConnectorEntry, List<ContactEntry>> createEntryList(List<ArrayList<String>> data){
        Map<ConnectorEntry, List<ContactEntry>> result = new HashMap<>();

        if(data==null) return result;

        List<String> contactId = null;
        List<String> contactType = null;
        List<String> contactBOM = null;
        List<String> manufacturer = null;
        List<String> partNumber = null;
        List<String> signalLabel = null;
        List<String> name = null;
        List<String> descriptions = null;
        List<String> subTypes = null;
        List<String> families = null;

        // columns are identified by their header cell
        for(List<String> ls:data){
            if(ls.size()<=0) continue;
            // Headers are matched after spaces become underscores and case is dropped, so "Contact
            // ID" matches contact_id.
            String key = ls.get(0).replaceAll(" ", "_").toLowerCase();
            if(key.equals("contact_id")){
                contactId = ls;
            }else if(key.equals("contact_label")){
                signalLabel = ls;
            }else if(key.equals("contact_type")){
                contactType = ls;
            }else if(key.equals("contact_bom")){
                contactBOM = ls;
            }else if(key.contains("name")){
                name = ls;
            }else if(key.equals("part_number")){
                partNumber = ls;
            }else if(key.equals("description")){
                descriptions = ls;
            }else if(key.equals("manufacturer")){
                manufacturer = ls;
            }else if(key.equals("subtype")){
                subTypes = ls;
            }else if(key.equals("family")){
                families = ls;
            }
        }

        if(name==null || contactId==null) return result;
        List<ContactEntry> cEntries = new ArrayList<>();
        ConnectorEntry connEntry = new ConnectorEntry();

        // a non-blank name starts a new connector; following rows are its contacts
        for(int i = 1; i<contactId.size(); i++){
            String sName = getValueAtLocation(name,i);
            if(!sName.isBlank()){
                // Rows before the first named row collect into the initial connector, whose name
                // stays empty.
                if(!cEntries.isEmpty()){
                    // A copy is stored because cEntries is cleared and reused for the next
                    // connector; storing the list itself would leave that entry empty.
                    result.put(connEntry,new ArrayList<>(cEntries));
                    cEntries.clear();
                }
                connEntry = new ConnectorEntry();
                connEntry.name = sName;
                connEntry.manufacturer = getValueAtLocation(manufacturer,i);
                connEntry.description = getValueAtLocation(descriptions,i);
                connEntry.partNumber = getValueAtLocation(partNumber,i);
                connEntry.family = getValueAtLocation(families,i);

                String sType = getValueAtLocation(subTypes,i);
                // Subtype text maps case-insensitively to 1 for plug, 2 for receptacle and 3 for
                // symmetric, and to 0 for anything else, including a blank cell.
                if(sType.toLowerCase().equals("plug")) connEntry.subType = 1;
                else if(sType.toLowerCase().equals("receptacle")) connEntry.subType = 2;
                else if(sType.toLowerCase().equals("symmetric")) connEntry.subType = 3;
                else connEntry.subType = 0;
            }
            // The connector's own row also yields a contact, so every stored connector has at
            // least one.
            ContactEntry cEntry = new ContactEntry();
            cEntry.name = contactId.get(i);
            cEntry.signal = getValueAtLocation(signalLabel,i);
            cEntry.contactType = getValueAtLocation(contactType,i);
            // Only the exact cell value 1 sets bom; values such as 0, yes or true leave it false.
            cEntry.bom = getValueAtLocation(contactBOM,i).equals("1");
            cEntries.add(cEntry);
        }
        // Stores the last group, since no later named row is left to trigger its storing.
        if(!cEntries.isEmpty()) result.put(connEntry,new ArrayList<>(cEntries));
        return result;
    }

    /**
     * Missing columns and short columns both read as an empty string, so optional headers may be
     * absent.
     */
    private String getValueAtLocation(List<String> list, int loc){
        if(list == null) return "";
        if(list.size()>loc) return list.get(loc);
        else return "";
    }

    /**
     * Import is disabled for the duration; actionPerformed re-enables it, so every early return
     * leaves the button usable again.
     */
    private boolean importToLib(){
        bImport.setEnabled(false);
        Object obj = cbSelect.getSelectedItem();
        // The pattern binds the selected item to p only when it is a Project.
        if(!(obj instanceof Project p)){
            showError("Please select a library.");
            return false;
        }

        ECLibrary lib = p.getLibrary();
        if(lib == null){
            showError("Cannot open library.");
            return false;
        }

        File csvFile  = new File(tvCSVPath.getText());
        if(!csvFile.isFile()){
            showError("Cannot find csv file.");
            return false;
        }

        File targetDir = csvFile.getParentFile();

        boolean changeMade = false;

        if(targetDir!=null){
            String dirPath = targetDir.getAbsolutePath();
            // Settings are written only when the CSV folder differs from the stored one.
            if(!dirPath.equals(csvPath)){
                SharedPreferences.getInstance().getSettings().setPathImporterCSV(targetDir.getAbsolutePath());
                changeMade = true;
            }
        }

        if(changeMade){
            SharedPreferences.getInstance().saveSettings();
        }

        
        CSVFile cFile = new CSVFile(tvCSVPath.getText());
        List<ArrayList<String>> data = cFile.getData();
        Map<ConnectorEntry, List<ContactEntry>> resultEntries = createEntryList(data);

        for(Map.Entry<ConnectorEntry, List<ContactEntry>> entry:resultEntries.entrySet()){
            ConnectorEntry con = entry.getKey();
            List<ContactEntry> cons = entry.getValue();

            // Each connector is created as a top-level library entry and cast to ECDataConnector,
            // so the code passed must yield that class or the cast throws.
            ECDataConnector connector = (ECDataConnector)lib.addNewData(ECCommands.AC_CONNECTOR, null, false);
            connector.setName(con.name);
            connector.setManufacturer(con.manufacturer);
            connector.setDescription(con.description);
            connector.setPartNumber(con.partNumber);
            connector.setConnectorType(con.subType);
            connector.setFamily(con.family);

            for(ContactEntry cen:cons){
                // Contacts are created with the connector as parent, one per CSV row in that
                // group.
                ECDataContact contact = (ECDataContact)lib.addNewData(ECCommands.AC_CONTACT, connector, false);
                contact.setName(cen.name);
                contact.setPartNumber(cen.partNumber);
                contact.setManufacturer(cen.manufacturer);
                if(cen.subtype.toLowerCase().equals("pin")) contact.setContactType(1);
                else if(cen.subtype.toLowerCase().equals("socket")) contact.setContactType(2);

                // A non-blank contact_type cell wins; the contact_label signal is used only when
                // the type cell is blank.
                if(!cen.contactType.isBlank()){
                    ECData signal = getTypeWithName(cen.contactType, lib, 8);
                    if(signal!=null){
                        // Links the contact to the type entry through the library's uid and the
                        // entry's UID.
                        contact.setTypeData(lib.getUid(), signal.getUID(), signal);
                    }
                }else if(!cen.signal.isBlank()){
                    contact.setSignal(cen.signal);
                }

            }
        }
        return true;
    }

    private ECData getSignalWithName(String name, ECLibrary lib){
        if(name!=null && lib!=null){
            List<ECData> dataList = lib.getDataManger().getDataList();
            ECData group = null;
            for(ECData data:dataList){
                if(data.getName().equals(name)) return data;
                else if(data.getType() == ECDataTypes.FOLDER){
                    if(data.getName().equals("Signals")){
                        group = data;
                    }
                }
            }

            if(group==null){
                group = lib.addNewData(ECCommands.AC_FOLDER, null, false);
                group.setName("Signals");
            }
            ECData signal = lib.addNewData(ECCommands.AC_SIGNAL, group, false);
            signal.setName(name);
            return signal;
        }
        return null;
    }

    /**
     * Returns an existing entry of the given type whose name matches, searched in the library
     * entry map. Otherwise it makes sure a Contact Types group exists and creates a new entry with
     * that name under it. Returns null when name or lib is null.
     */
    private ECData getTypeWithName(String name, ECLibrary lib, int type){
        if(name!=null && lib!=null){
            Map<ECData, ?> dataList = lib.getLibraryEntryMap();
            ECData group = null;

            List<ECData> groups = lib.getDataManger().getDataList();
            // The group is looked up before any creation, and the break keeps the first match.
            for(ECData g:groups){
                if(g.getType() == ECDataTypes.FOLDER && g.getName().equals("Contact Types")){
                    group = g;
                    break;
                }
            }


            for(ECData data:dataList.keySet()){
                if(data.getType() == type){
                    if(data.getName().equals(name)){
                        return data;
                    }
                }
            }

            if(group==null){
                group = lib.addNewData(ECCommands.AC_FOLDER, null, false);
                group.setName("Contact Types");
            }
            ECData contactType = lib.addNewData(ECCommands.AC_CONTACT, group, false);
            contactType.setName(name);
            return contactType;
        }
        return null;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // An empty path field falls back to the stored CSV folder before the chooser opens.
        if(e.getSource()==bDir2){
            String path = tvCSVPath.getText();
            if(path==null) path = csvPath;
            else if(path.isEmpty()) path = csvPath;

            if(path==null) path = showFileDialog(false,null);
            else if(path.isEmpty()) path = showFileDialog(false,null);
            else path = showFileDialog(false,new File(path));

            // A cancelled chooser returns an empty string, which clears the field.
            tvCSVPath.setText(path);
        }else if(e.getSource() == bImport){
            // The dialog closes only on success; on failure it stays open with its inputs for
            // another try.
            if(importToLib()) dispose();
            bImport.setEnabled(true);
        }
    }

    public static void main(String[] args){
        new JFrame().setVisible(true);
        System.exit(0);
    }
}
