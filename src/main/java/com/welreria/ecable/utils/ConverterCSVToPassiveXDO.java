/*
 * Reads a CSV file of passive part definitions and writes them as a passives list XML file next to
 * it. convertToXDO finds each column through getListWithKey by the header in its first cell. It
 * then builds one ECPassiveXdo per row from the NAME, IMAGE, WIDTH and HEIGHT columns and from any
 * numbered P<k>X, P<k>Y and P<k>LABEL columns. Sizes and attach points pass through a
 * GridCalculator set up with a 5 by 5 orthogonal grid module. main runs the conversion on the path
 * given as the first argument.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.containers.IntStringPair;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.shared.components.grid.GridCalculator;
import com.shared.xdo.ListXDO;
import com.sparescripts.containers.FPoint;
import com.sparescripts.swing.components.csv.CSVFile;
import com.sparescripts.utils.FileUtils;
import com.sparescripts.utils.calcobjects.OrthogonalGridModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConverterCSVToPassiveXDO {

    public void convertToXDO(String csvFilePath) {
        if (csvFilePath == null) return;
        
        CSVFile csv = new CSVFile(csvFilePath);
        List<ArrayList<String>> data = csv.getData();
        // With no CSV data, nothing is written.
        if (data == null) return;
        
        GridCalculator helper = new GridCalculator();
        OrthogonalGridModule grid = new OrthogonalGridModule(5.0F, 5.0F);
        grid.setEnableCloserRound(true);
        helper.setGridModule(grid);
        
        List<String> nameList = getListWithKey("NAME", data);
        List<String> imageList = getListWithKey("IMAGE", data);
        
        List<String> wList = getListWithKey("WIDTH", data);
        List<String> hList = getListWithKey("HEIGHT", data);
        
        // The four main columns must all have the same length, header cell included, so that index
        // i refers to the same row in each. Any mismatch returns without writing anything.
        if (nameList == null || imageList == null || wList == null || hList == null) return;
        int max = nameList.size();
        if (imageList.size() != max) return;
        if (wList.size() != max) return;
        if (hList.size() != max) return;
        
        ListXDO passiveList = new ListXDO();
        passiveList.setName("PassivesList");
        
        // Starts at 1 because index 0 of each column holds its header key.
        for (int i = 1; i < nameList.size(); i++) {
            String name = nameList.get(i);
            
            if (name.isBlank()) continue;
            
            ECPassiveXdo passiveXdo = new ECPassiveXdo();
            
            passiveXdo.setName(name);
            passiveXdo.setImageName(imageList.get(i));
            
            // When FPoint.parse returns null, width and height are left unset for this passive.
            FPoint dim = FPoint.parse(wList.get(i), hList.get(i));
            
            if (dim != null) {
                passiveXdo.setWidth(helper.transformX(dim.x));
                passiveXdo.setHeight(helper.transformY(dim.y));
            }
            
            List<FPoint> attachPointsList = new ArrayList<>();
            List<IntStringPair> labelList = new ArrayList<>();
            
            boolean shouldBreak = false;
            // Attach point columns are probed in order from P1 up to P999. The first k whose X or
            // Y column is missing, or whose length differs from NAME, ends the scan. A gap in the
            // numbering therefore hides every later point.
            for (int k = 1; k < 1000; k++) {
                String KeyX = "P" + k + "X";
                String KeyY = "P" + k + "Y";
                String KeyLabel = "P" + k + "LABEL";
                
                List<String> tempPXList = getListWithKey(KeyX, data);
                List<String> tempPYList = getListWithKey(KeyY, data);
                List<String> tempPLabelList = getListWithKey(KeyLabel, data);
                
                if (tempPXList == null || tempPYList == null) {
                    shouldBreak = true;
                }
                else if (tempPXList.size() != max || tempPYList.size() != max) {
                    shouldBreak = true;
                }
                
                if (shouldBreak) break;
                
                FPoint p = FPoint.parse(tempPXList.get(i), tempPYList.get(i));
                
                if (p != null) {
                    attachPointsList.add(new FPoint(helper.transformX(p.x), helper.transformY(p.y)));
                    
                    String label = tempPLabelList == null ? "" : tempPLabelList.get(i);
                    
                    if (!label.isBlank()) {
                        // Labels keep the point number k. A labelled P3 is stored as (3, label)
                        // even if P2 failed to parse and was skipped.
                        labelList.add(new IntStringPair(k, label));
                    }
                }
            }
            
            passiveXdo.setAttachPoints(attachPointsList);
            passiveXdo.setLabels(labelList);
            
            passiveXdo.setActive(true);
            // Each passive gets a fresh random UID, so converting the same CSV twice gives
            // different UIDs.
            passiveXdo.setUID(UUID.randomUUID().toString());
            
            passiveList.add(passiveXdo);
        }
        
        File file = new File(csvFilePath);
        
        File mainFolder = file.getAbsoluteFile().getParentFile();
        // Output goes to passives_list.xml inside a subfolder of the CSV's folder, named from the
        // CSV file name through FileUtils.removeExtension. The subfolder is created if it is
        // missing.
        File xmlFile = new File(mainFolder.getAbsolutePath() + File.separator + FileUtils.removeExtension(
        file.getName()) + File.separator + "passives_list.xml");
        
        File folder = xmlFile.getParentFile();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        
        String xmlStr = passiveList.toXML();
        
        FileUtils.WriteFile(xmlStr, xmlFile.getAbsolutePath());
    }
    
    /**
     * Returns the first inner list whose first cell equals key, with that header cell still at
     * index 0. Returns null when key is null or blank or when no list matches. Empty inner lists
     * are skipped.
     */
    private List<String> getListWithKey(String key, List<ArrayList<String>> data) {
        if (key == null || data == null) return null;
        if (key.isBlank()) return null;
        
        for (ArrayList<String> list : data) {
            if (list.size() <= 0) continue;
            
            if (list.get(0).equals(key)) {
                return list;
            }
        }
        
        return null;
    }
    
    public static void main(String[] args) {
        if (args != null) {
            if (args.length > 0) {
                String filePath = args[0];
                ConverterCSVToPassiveXDO converter = new ConverterCSVToPassiveXDO();
                converter.convertToXDO(filePath);
            }
        }
    }
}
