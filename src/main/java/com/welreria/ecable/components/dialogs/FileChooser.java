/*
 * Suggests files as the user types by watching the file chooser's own file-name text field. The
 * field is found once by searching the chooser's component tree, and each change to its text
 * scores every plain file in the current directory against the typed text. The three best matches
 * are pushed into a FileChooserPopupPanel shown just below the field. Picking a suggestion selects
 * that file and hides the popup, and the popup is also hidden when the field loses focus. The
 * directory listing is cached on each directoryChanged event.
 */
package com.welreria.ecable.components.dialogs;

import com.welreria.ecable.components.popup.FileChooserPopupPanel;
import com.welreria.ecable.listeners.ActionPerformedListener;
import com.sparescripts.utils.Bundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileSystemView;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;

public class FileChooser extends JFileChooser{

    /**
     * Listing of the current directory. It is read once during initialisation and refreshed by
     * the directoryChanged listener whenever the directory changes.
     */
    private File[] files = null;
    private JTextField tvName = null;
    /**
     * Reused array of the three best matches handed to the popup. Slots past the number of
     * matching files are null.
     */
    private File[] buf = new File[3];
    private FileChooserPopupPanel searchPopup = new FileChooserPopupPanel();
    private Popup popup = null;
    /**
     * Tracks whether the popup is showing, because a Popup cannot be asked whether it is still
     * displayed.
     */
    private boolean popupIsVisible = false;
    /**
     * Scratch map from file to similarity score. It is cleared and refilled on each text change.
     */
    private LinkedHashMap<File, Double> map = new LinkedHashMap<>();
    private JaroWinklerSimilarity similarity = new JaroWinklerSimilarity();

    public FileChooser(){
        super();
        initComponent();
    }

    public FileChooser(File dir){
        super(dir);
        initComponent();
    }

    public FileChooser(File dir, FileSystemView view){
        super(dir, view);
        initComponent();
    }

    public FileChooser(FileSystemView view){
        super(view);
        initComponent();
    }

    public FileChooser(String dir){
        super(dir);
        initComponent();
    }

    public FileChooser(String dir, FileSystemView view){
        super(dir, view);
        initComponent();
    }

    private void initComponent(){
        // Can be null if the UI has no text field, and then all typing-based suggestions are
        // skipped.
        tvName = getFilenameTextField(this);

        if(tvName != null){
            tvName.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent de) {
                    fileNameChange();
                }

                @Override
                public void removeUpdate(DocumentEvent de) {
                    fileNameChange();
                }

                @Override
                public void changedUpdate(DocumentEvent de) {
                    fileNameChange();
                }
            });
        }

        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce){
                if("directoryChanged".equals(pce.getPropertyName())){
                    files = getCurrentDirectory().listFiles();
                }
            }
        });
        files = getCurrentDirectory().listFiles();
        searchPopup.setActionPerformedListener(new ActionPerformedListener() {
            @Override
            public void onActionPerformed(String command, Bundle data) {
                // The popup reports the chosen entry under the "file" key, and anything that is
                // not a File is ignored.
                Object buf = data.get("file");

                if(buf instanceof File file){
                    setSelectedFile(file);

                    // The hide is queued to run after the current event handling, including any
                    // text-field updates that setSelectedFile causes.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            popupIsVisible = false;
                            popup.hide();
                        }
                    });
                }
            }
        });

        if(tvName != null){
            tvName.addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent fe) {

                }

                @Override
                public void focusLost(FocusEvent fe) {
                    popupIsVisible = false;

                    if(popup != null){
                        popup.hide();
                    }
                }
            });
        }
    }

    /**
     * Depth-first search that returns the first JTextField found, checking a component before its
     * children and the earlier siblings first. Returns null when no text field exists anywhere
     * below the container.
     */
    private JTextField getFilenameTextField(Container container){
        for(Component comp : container.getComponents()){
            if(comp instanceof JTextField field){
                return field;
            }else if(comp instanceof Container cont){
                JTextField ret = getFilenameTextField(cont);

                if(ret != null){
                    return ret;
                }
            }
        }

        return null;
    }

    private void fileNameChange(){
        String text = tvName.getText();

        // Blank input and a missing directory listing both leave the popup as it is.
        if(!text.isBlank() && files != null) {
            map.clear();

            for(File buf: files){
                // Directories are skipped, so only plain files can be suggested.
                if(buf.isFile())
                    map.put(buf, similarity.apply(text.toLowerCase(), buf.getName().toLowerCase()));
            }

            List<Map.Entry<File, Double>> list = new ArrayList<>(map.entrySet());

            Collections.sort(list, new Comparator<Map.Entry<File, Double>>() {
                @Override
                public int compare(Map.Entry<File, Double> o1, Map.Entry<File, Double> o2) {
                    // Arguments are reversed so the sort runs from highest score to lowest.
                    return o2.getValue().compareTo(o1.getValue());
                }
            });

            // For example, with two plain files buf holds both files, best first, and buf[2] is
            // null.
            for(int i = 0; i < 3; i++){
                if(list.size() > i){
                    buf[i] = list.get(i).getKey();
                }else{
                    buf[i] = null;
                }
            }

            Point point;

            if(popup != null && popupIsVisible){
                if(popupIsVisible){
                    // A Popup cannot be resized or moved, so when setPopWidth returns true the
                    // popup is rebuilt at the field's lower-left corner on screen.
                    if(searchPopup.setPopWidth(tvName.getWidth())){
                        point = tvName.getLocationOnScreen();
                        point.translate(0, tvName.getHeight());

                        popup.hide();

                        popup = PopupFactory.getSharedInstance().getPopup(tvName, searchPopup, point.x, point.y);
                        popup.show();
                    }

                    searchPopup.updatePopup(buf);
                }else{
                    if(tvName.isShowing()){
                        searchPopup.setPopWidth(tvName.getWidth());
                        popupIsVisible = true;

                        searchPopup.updatePopup(buf);
                        popup.show();
                    }
                }
            }else if(tvName.isShowing() && tvName.hasFocus()){
                // First display, or redisplay after focus loss. A new popup is placed directly
                // under the field and sized to the field's width.
                point = tvName.getLocationOnScreen();

                point.translate(0, tvName.getHeight());

                searchPopup.updatePopup(buf);
                searchPopup.setPopWidth(tvName.getWidth());

                popup = PopupFactory.getSharedInstance().getPopup(tvName, searchPopup, point.x, point.y);
                popup.show();
                popupIsVisible = true;
            }
        }
    }
}
