/*
 * Creates editor components: a blank graphical shape for a shape id, a fresh instance of an
 * existing component's class, and an image component for a newly imported resource file. Shape ids
 * are the strings the toolbar sends, and any unknown id yields null.
 */
package com.welreria.ecable.editor;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.graphical.ECCompArc;
import com.welreria.ecable.containers.graphical.ECCompEllipse;
import com.welreria.ecable.containers.graphical.ECCompEllipticalArc;
import com.welreria.ecable.containers.graphical.ECCompGraphicalImage;
import com.welreria.ecable.containers.graphical.ECCompHexagon;
import com.welreria.ecable.containers.graphical.ECCompLine;
import com.welreria.ecable.containers.graphical.ECCompOctagon;
import com.welreria.ecable.containers.graphical.ECCompPentagon;
import com.welreria.ecable.containers.graphical.ECCompPolygon;
import com.welreria.ecable.containers.graphical.ECCompRectangle;
import com.welreria.ecable.containers.graphical.ECCompTriangle;
import com.shared.general.Project;

import java.io.File;
import java.util.UUID;

import org.apache.logging.log4j.core.util.FileUtils;

public class EditorHelper {

    /**
     * Matches the ids sent by EditorComponentsToolBar. null or an unknown id returns null, so
     * callers must handle that case.
     */
    public ECDataUI buildShapeGlassComponent(String shapeId) {
        if ("arc".equals(shapeId)) return buildArcGlass();
        else if ("line".equals(shapeId)) return buildLineGlass();
        else if ("polygon".equals(shapeId)) return buildPolygonGlass();
        else if ("rectangle".equals(shapeId)) return new ECCompRectangle();
        else if ("oval".equals(shapeId)) return new ECCompEllipse();
        else if ("triangle".equals(shapeId)) return new ECCompTriangle();
        else if ("pentagon".equals(shapeId)) return new ECCompPentagon();
        else if ("hexagon".equals(shapeId)) return new ECCompHexagon();
        else if ("octagon".equals(shapeId)) return new ECCompOctagon();
        else if ("arc_elliptical".equals(shapeId)) return new ECCompEllipticalArc();
        else return null;
    }

    private ECDataUI buildArcGlass() {
        return new ECCompArc();
    }

    private ECDataUI buildLineGlass() {
        return new ECCompLine();
    }

    private ECDataUI buildPolygonGlass() {
        return new ECCompPolygon();
    }

    /**
     * Uses reflection, so the component class must have an accessible no-argument constructor. Any
     * failure prints the stack trace and returns null, as does a null argument.
     */
    public ECDataUI buildNewInstance(ECDataUI ui) {
        if (ui == null) return null;
        ECDataUI res = null;
        try {
            res = (ECDataUI) ui.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null if any of resource, handler, project or folder is null. Returns "" if the
     * template manager rejects the import. Otherwise returns the stored path.
     */
    public String importResource(File resource, ECEditorUIHandler handler, Project project, int type, String pathFolderResource) {
        if ((resource != null) && (handler != null) && (pathFolderResource != null) && (project != null)) {
            // A random UUID name keeps repeated imports of the same file from overwriting each
            // other. For folder "res" and "logo.png", res becomes "res/<uuid>.png".
            String fileID = UUID.randomUUID().toString();
            String extension = FileUtils.getFileExtension(resource);
            String res = pathFolderResource + "/" +  fileID + "." + extension;
            if (project.getTemplateManager().importResourceToMap(res, resource, type)) {
                // 121: graphical image component
                ECDataUI ui = handler.createNewUIOfType(121, true);
                if ((ui instanceof ECCompGraphicalImage)) {
                    ECCompGraphicalImage image = (ECCompGraphicalImage) ui;
                    // The image keeps only the file name, without the folder. The full path is
                    // rebuilt from pathFolderResource when the image is loaded on the next line.
                    image.setPath(fileID + "." + extension);
                    image.initializeWithImage(project.getTemplateManager().getResourceFromPath(pathFolderResource + "/" + image.getPath(), type));
                    image.revalidate();
                }
                return res;
            }
            return "";
        }
        return null;
    }
}
