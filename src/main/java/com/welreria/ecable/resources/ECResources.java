/*
 * Builds the application's shared icons, cursors and images once and exposes them as public fields
 * of a lazily created singleton. The constructor first renders SVGs into ImageManager under string
 * keys and renders a 16x16 icon for each passive part. It then loads tree, toolbar and cursor
 * resources from the classpath and builds combined images from the registered keys. Last, it draws
 * the shape-tool icons and turns them into cursors. Every field is filled only inside the
 * constructor, so callers read them after getInstance() and find null wherever a resource failed
 * to load.
 */
package com.welreria.ecable.resources;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.welreria.ecable.components.managers.ECPassiveManager;
import com.welreria.ecable.io.xdo.ECPassiveXdo;
import com.welreria.ecable.utils.FileManager;
import com.sparescripts.draw.DNCircle;
import com.sparescripts.draw.DNEllipticalArc;
import com.sparescripts.draw.DNGeneralPath;
import com.sparescripts.draw.DNHexagon;
import com.sparescripts.draw.DNLine;
import com.sparescripts.draw.DNOctagon;
import com.sparescripts.draw.DNPentagon;
import com.sparescripts.draw.DNRect;
import com.sparescripts.draw.DNTriangle;
import com.sparescripts.draw.utils.DNUtils;
import com.sparescripts.utils.ImageGenerator;
import com.sparescripts.utils.ImageManager;
import com.sparescripts.utils.ResourceGenerator;
import com.sparescripts.utils.containers.ImageRequest;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class ECResources {

    /**
     * Order matters here. loadResources must run first, because the later getImageByKey calls only
     * find the keys it registered synchronously. TREE_NOTE and TREE_ICON_PROJECT must also be
     * assigned before they are reused to build the template icon and the locked-project icon.
     */
    private ECResources() {
        loadResources();

        //trees icons
        TREE_ICON_EXPANDED = UIManager.getIcon("Tree.expandedIcon");
        TREE_ICON_COLLAPSED = UIManager.getIcon("Tree.collapsedIcon");
        TREE_ICON_LEAF = UIManager.getIcon("Tree.leafIcon");
        // getFlatSvgIcon returns null instead of throwing when icon construction fails, so any of
        // these fields may be null.
        TREE_ICON_CLOSSED = getFlatSvgIcon("folder-svgrepo-com.svg", 16, 16);
        TREE_ICON_OPEN = getFlatSvgIcon("folder-opened-svgrepo-com.svg", 16, 16);
        TREE_DESIGN = getFlatSvgIcon("diagram.svg", 16, 16);
        TREE_BLACK_BOX = getFlatSvgIcon("blackbox.svg");
        TREE_PASSIVE = getFlatSvgIcon("resistor-svgrepo-com.svg", 16, 16);
        TREE_CONTACT = getFlatSvgIcon("contact.svg");
        TREE_CONNECTOR = getFlatSvgIcon("connetor.svg");
        TREE_CONDUCTOR = getFlatSvgIcon("conductor.svg");
        TREE_CONDUCTOR_ATTACH_POINT = getFlatSvgIcon("conductorAttachPt.svg");
        TREE_CABLE = getFlatSvgIcon("cable.svg");
        TREE_CABLE_ASSEMBLY = getFlatSvgIcon("cableAssy.svg");
        TREE_CONNECTION = getFlatSvgIcon("connection.svg");
        TREE_SHIELD = getFlatSvgIcon("shield.svg");
        TREE_TERMINAL = getFlatSvgIcon("terminal.svg");
        TREE_TWIST = getFlatSvgIcon("twist.svg");
        TREE_ACCESSORY = getFlatSvgIcon("accessory.svg");
        TREE_TOOL = getFlatSvgIcon("tool.svg");
        TREE_SIGNAL = getFlatSvgIcon("signal.svg");
        // TREE_NOTE is a PNG read through getIconFromJar; it has to be set here because its image
        // is extracted further down to make TREE_EMPTY_TEMPLATE.
        TREE_NOTE = getIconFromJar("new.png");
        TREE_LINK = getFlatSvgIcon("link.svg", 16, 16);
        TREE_ATTACHMENT = getIconFromJar("attachment.png");
        TREE_FOLDER_LIBRARY = getFlatSvgIcon("library-svgrepo-com.svg", 16, 16);
        TREE_ICON_PROJECT = getFlatSvgIcon("diagram-module-svgrepo-com.svg", 16, 16);
        TREE_FOLDER = getFlatSvgIcon("folder-svgrepo-com.svg", 16, 16);
        TREE_RELATION_GENERAL = getFlatSvgIcon("arrows-horizontal-expand-svgrepo-com.svg", 16, 16);

        OPEN_PROJECT = getFlatSvgIcon("Project_open.svg", 16 ,16);
        OPEN_LIB = getFlatSvgIcon("Library_open.svg", 16 ,16);
        TREE_ICON_NEW = getFlatSvgIcon("folder-add-svgrepo-com.svg", 16, 16);
        TREE_ICON_NEW_LIB = getFlatSvgIcon("library-new-svgrepo-com.svg", 16, 16);
        SEARCH = getFlatSvgIcon("Search_20x20.svg", 16 ,16);

        SNAP_TO_GRID = getFlatSvgIcon("snap_to_grid.svg", 16 ,16);

        TREE_TABLE = getFlatSvgIcon("DataTables.svg", 16 ,16);
        TREE_TABLE_TEMPLATE = getFlatSvgIcon("DataTablesTemplate.svg", 16 ,16);

        //other icons
        FLIP = getIconFromJar("flip_comp.png");
        FLIP_VERTICAL = getIconFromJar("flip_vertical.png");
        SAVE = getIconFromJar("save.png");
        SAVE_ALL = getIconFromJar("saveAll.png");
        OPEN = getIconFromJar("opened_file.png");
        UNDO = getIconFromJar("undo.png");
        REDO = getIconFromJar("redo.png");
        A = getIconFromJar("a.png");
        FONT = getIconFromJar("font.png");
        CREATE = getIconFromJar("add.png");
        REMOVE = getIconFromJar("remove.png");
        EXCLAMATION_MARK = getIconFromJar("exclamation_mark.png");

        //cursors
        CURSOR_CONDUCTOR = ResourceGenerator.getCursorFromJar("conductor.png", null, true);
        CURSOR_CONDUCTOR_PLUS = ResourceGenerator.getCursorFromJar("conductor.png", "+", true);
        CURSOR_CONDUCTOR_MINUS = ResourceGenerator.getCursorFromJar("conductor.png", "-", Color.RED, 0,0,-1,-1, true);

        CURSOR_CABLE = ResourceGenerator.getCursorFromJar("cable.png", null, true);
        CURSOR_CABLE_PLUS = ResourceGenerator.getCursorFromJar("cable.png", "+", true);
        CURSOR_CABLE_MINUS = ResourceGenerator.getCursorFromJar("cable.png", "-", Color.RED, 0,0,-1,-1, true);

        CURSOR_CROSS_FILTER = ResourceGenerator.getCursorFromJar("FUNNEL_SINGLE.png", null, 1, 1, 20, 20, true);

        //icons
        BufferedImage img = ImageManager.getInstance().getImageByKey("app_tree_icon");
        if (img != null) {
            APP_ICON_IMAGE = img;
            TREE_APP_ICON = new ImageIcon(img);
        }

        BufferedImage lib_img = ImageManager.getInstance().getImageByKey("library_icon");
        BufferedImage prj_img = ImageManager.getInstance().getImageByKey("project_icon");

        // This overwrites the static placeholder. If the key is missing, the static field becomes
        // null and the passive template icon is skipped.
        EMPTY_PASSIVE_IMAGE = ImageManager.getInstance().getImageByKey("passive_icon");
        if (EMPTY_PASSIVE_IMAGE != null) {
            // Marking a copy keeps EMPTY_PASSIVE_IMAGE free of the "T" mark, because
            // addTemplateMarkToImage draws in place.
            BufferedImage passive_img = copyImage(EMPTY_PASSIVE_IMAGE);
            addTemplateMarkToImage(passive_img);
            TREE_PASSIVE_TEMPLATE = new ImageIcon(passive_img);
        }

        BufferedImage note_img = ImageGenerator.extractImage(TREE_NOTE);
        if (note_img != null) {
            addTemplateMarkToImage(note_img);
            TREE_EMPTY_TEMPLATE = new ImageIcon(note_img);
        }

        BufferedImage lock_img = ImageManager.getInstance().getImageByKey("small_lock_icon");
        // Overlays the 12x12 lock render onto the 16x16 project render with the arguments 4, 4.
        // When combineImage returns null, the plain project icon is used instead.
        BufferedImage proj_locked_img = ImageGenerator.combineImage(ImageManager.getInstance()
                .getImageByKey("project_icon"), lock_img, 4 ,4);
        if (proj_locked_img != null) {
            TREE_ICON_PROJECT_LOCKED = new ImageIcon(proj_locked_img);
        } else {
            TREE_ICON_PROJECT_LOCKED = TREE_ICON_PROJECT;
        }

        if (prj_img != null) {
            PROJECT = new ImageIcon(prj_img);
        }
        if (lib_img != null) {
            LIBRARY = new ImageIcon(lib_img);
        }

        // Keys include the leading dot. Each extension gets its own ImageIcon wrapping the same
        // image.
        if (prj_img != null) {
            fileExplorerTable.put(".ecproj", new ImageIcon(prj_img)); //extension!
            fileExplorerTable.put(".wpproj", new ImageIcon(prj_img));
        }

        if (lib_img != null) {
            fileExplorerTable.put(".eclib", new ImageIcon(lib_img));
            fileExplorerTable.put(".wplib", new ImageIcon(lib_img));
        }

        loadShapeIcons();
    }

    /**
     * The JVM initializes the holder class on the first call, so the constructor runs lazily and
     * exactly once, and class-initialization locking makes concurrent first callers wait rather
     * than build twice.
     */
    public static ECResources getInstance() {
        return ECResourcesInstance.INSTANCE;
    }

    private static class ECResourcesInstance {
        private static final ECResources INSTANCE = new ECResources();
    }

    /**
     * Each call renders an SVG synchronously at the given size and stores it in ImageManager under
     * its key string. The constructor later looks images up by the same strings, so a key renamed
     * here must be renamed there as well. The two arrow renders differ only in tint: gray for
     * inactive, blue for active.
     */
    private void loadResources() {
        ImageManager.getInstance().requestResourceImageSync("ecd_app.svg", 16, 16, 0, null, 1, "app_tree_icon", null);
        ImageManager.getInstance().requestResourceImageSync("ecd_app.svg", 50, 50, 0, null, 1, "app_tree_icon_big", null);

        ImageManager.getInstance().requestResourceImageSync("library-svgrepo-com.svg", 16, 16, 0, null,
                1, "library_icon", null);
        ImageManager.getInstance().requestResourceImageSync("diagram-module-svgrepo-com.svg", 16, 16, 0, null,
                1, "project_icon", null);

        ImageManager.getInstance().requestResourceImageSync("arrow_down_20x20.svg", 14, 14, 0, new Color(100, 100, 100),
                1, "arrow_size_inactive", null);
        ImageManager.getInstance().requestResourceImageSync("arrow_down_20x20.svg", 14, 14, 0, new Color(0, 183, 237),
                1, "arrow_size_active", null);

        ImageManager.getInstance().requestResourceImageSync("circuit_breaker.svg", 240, 130, 0, null,
                1, SYMBOL_CIRCUIT_BREAKER, null);

        ImageManager.getInstance().requestResourceImageSync("resistor-svgrepo-com.svg", 16, 16, 0, null,
                1, "passive_icon", null);

        ImageManager.getInstance().requestResourceImageSync("lock.svg", 12, 12, 0, null,
                1, "small_lock_icon", null);

        loadPassiveResources();
    }

    /**
     * Produces one 16x16 icon for each passive listed by ECPassiveManager, loading each image file
     * from the "graphics path" directory.
     */
    private void loadPassiveResources() {
        for (ECPassiveXdo p: ECPassiveManager.getInstance().getPassiveList()) {
            int out_w = 0; int out_h = 0;
            float p_w = p.getWidth();
            float p_h = p.getHeight();
            // scale the longer side to 16 px, keeping the aspect ratio
            if (p_w > p_h) {
                out_w = 16;
                out_h = (int) (p_h / (p_w / 16f));
            } else {
                out_h = 16;
                out_w = (int) (p_w / (p_h / 16f));
            }

            ImageRequest request = new ImageRequest(FileManager.getInstance()
                    .getPath("graphics path") + File.separator + p.getImageName(),
                    out_w, out_h, 30, null, null);
            BufferedImage image = ImageManager.getInstance().requestSync(request);

            // center the scaled image on a 16x16 canvas
            BufferedImage img2 = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = (Graphics2D) img2.getGraphics();
            if (out_w == 16) {
                g.drawImage(image, 0, (16 - out_h) / 2, null);
            } else if (out_h == 16) {
                g.drawImage(image, (16 - out_w) / 2, 0, null);
            }

            // Only passives whose image loaded get an entry, so getPassiveIcon returns null for
            // the rest.
            if (image != null) {
                passivesIcon.put(p.getUID(), new ImageIcon(img2));
            }
        }
    }

    /**
     * Configures one draw node per shape tool and renders each into an 18x18 icon. The images of
     * those icons are then reused as the drawing cursors.
     */
    private void loadShapeIcons() {
        DNRect drawnode_rect = new DNRect();
        DNCircle drawnode_circle = new DNCircle();
        DNTriangle drawnode_triangle = new DNTriangle();
        DNPentagon drawnode_pentagon = new DNPentagon();
        DNHexagon drawnode_hexagon = new DNHexagon();
        DNOctagon drawnode_octagon = new DNOctagon();

        // The closed shapes share a black stroke and a blue fill. The line, arc, polygon and
        // elliptical arc below set only the stroke.
        Color c = Color.BLACK;
        Color c2 = Color.decode("#0096FF");
        drawnode_rect.setStrokeColor(c);
        drawnode_circle.setStrokeColor(c);
        drawnode_triangle.setStrokeColor(c);
        drawnode_pentagon.setStrokeColor(c);
        drawnode_hexagon.setStrokeColor(c);
        drawnode_octagon.setStrokeColor(c);

        drawnode_rect.setColor(c2);
        drawnode_circle.setColor(c2);
        drawnode_triangle.setColor(c2);
        drawnode_pentagon.setColor(c2);
        drawnode_hexagon.setColor(c2);
        drawnode_octagon.setColor(c2);

        // Most shapes use a 14x14 box placed at (2,3), so they end at (16,17) inside the 18x18
        // icon. The oval is 14x8 at (2,5), which makes it a wide, flat ellipse.
        drawnode_rect.setBoundingBox(14f, 14f);
        drawnode_circle.setBoundingBox(14f, 8f);
        drawnode_triangle.setBoundingBox(14f, 14f);;
        drawnode_pentagon.setBoundingBox(14f, 14f);
        drawnode_hexagon.setBoundingBox(14f, 14f);
        drawnode_octagon.setBoundingBox(14f, 14f);

        drawnode_rect.setPosition(2f, 3f);
        drawnode_circle.setPosition(2f, 5f);
        drawnode_triangle.setPosition(2f, 3f);
        drawnode_pentagon.setPosition(2f, 3f);
        drawnode_hexagon.setPosition(2f, 3f);
        drawnode_octagon.setPosition(2f, 3f);

        icon_shape_rectangle = DNUtils.iconFromDrawNode(drawnode_rect, 18, 18);
        icon_shape_oval = DNUtils.iconFromDrawNode(drawnode_circle, 18, 18);
        icon_shape_triangle = DNUtils.iconFromDrawNode(drawnode_triangle, 18, 18);
        icon_shape_pentagon = DNUtils.iconFromDrawNode(drawnode_pentagon, 18, 18);
        icon_shape_hexagon = DNUtils.iconFromDrawNode(drawnode_hexagon, 18, 18);
        icon_shape_octagon = DNUtils.iconFromDrawNode(drawnode_octagon, 18, 18);

        DNLine drawnode_line = new DNLine();
        DNGeneralPath drawnode_polygon = new DNGeneralPath();
        DNGeneralPath drawnode_arc = new DNGeneralPath();
        DNEllipticalArc drawnode_arc_elliptical = new DNEllipticalArc();

        // A quadratic curve starts at (2,3), bends toward the control point (14,3) and ends at
        // (14,14). Fill is off, so only the curve is stroked.
        GeneralPath arc_path = new GeneralPath();
        arc_path.moveTo(2f, 3f);
        arc_path.quadTo(14, 3, 14, 14);
        drawnode_arc.setGeneralPath(arc_path);
        drawnode_arc.setFill(false);

        // Four points with no closePath and fill turned off, so the icon shows an open outline of
        // three segments.
        GeneralPath poly_path = new GeneralPath();
        poly_path.moveTo(8, 3);
        poly_path.lineTo(2, 8);
        poly_path.lineTo(6, 14);
        poly_path.lineTo(14, 14);
        drawnode_polygon.setGeneralPath(poly_path);
        drawnode_polygon.setFill(false);

        drawnode_arc_elliptical.setArcAngles(-180, -240);
        drawnode_arc_elliptical.setBoundingBox(14f, 14f);
        drawnode_arc_elliptical.setPosition(2f, 2f);
        drawnode_arc_elliptical.setFill(false);

        drawnode_line.setStrokeColor(c);
        drawnode_polygon.setStrokeColor(c);
        drawnode_arc.setStrokeColor(c);
        drawnode_arc_elliptical.setStrokeColor(c);

        // A diagonal from (2,3) to (16,16), which fits inside the 18x18 canvas.
        drawnode_line.setStartPoint(2f, 3f);
        drawnode_line.setEndPoint(16f, 16f);

        icon_line = DNUtils.iconFromDrawNode(drawnode_line, 18, 18);
        icon_arc = DNUtils.iconFromDrawNode(drawnode_arc, 18, 18);
        icon_polygon = DNUtils.iconFromDrawNode(drawnode_polygon, 18, 18);
        icon_elliptical_arc = DNUtils.iconFromDrawNode(drawnode_arc_elliptical, 18, 18);

        // Every draw cursor receives the same hotspot values.
        int hotspot_x = -1;
        int hotspot_y = -1;
        // extractImageFromIcon returns null when DNUtils does not return an ImageIcon backed by a
        // BufferedImage, and that null is passed to createCursor as is.
        CURSOR_DRAW_RECTANGLE = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_rectangle),
                "cursor_draw_rectangle", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_OVAL = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_oval),
                "cursor_draw_oval", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_TRIANGLE = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_triangle),
                "cursor_draw_triangle", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_PENTAGON = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_pentagon),
                "cursor_draw_pentagon", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_HEXAGON = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_hexagon),
                "cursor_draw_hexagon", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_OCTAGON = ResourceGenerator.createCursor(extractImageFromIcon(icon_shape_octagon),
                "cursor_draw_octagon", null, null, 0, 0, hotspot_x, hotspot_y, true);

        CURSOR_DRAW_LINE = ResourceGenerator.createCursor(extractImageFromIcon(icon_line),
                "cursor_draw_line", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_POLYGON = ResourceGenerator.createCursor(extractImageFromIcon(icon_polygon),
                "cursor_draw_polygon", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_ARC = ResourceGenerator.createCursor(extractImageFromIcon(icon_arc),
                "cursor_draw_arc", null, null, 0, 0, hotspot_x, hotspot_y, true);
        CURSOR_DRAW_ELLIPTICAL_ARC = ResourceGenerator.createCursor(extractImageFromIcon(icon_elliptical_arc),
                "cursor_draw_arc_elliptical", null, null, 0, 0, hotspot_x, hotspot_y, true);
    }

    /**
     * Scans the entries one by one and returns the first value whose key equals puid. A null or
     * unknown puid returns null.
     */
    public Icon getPassiveIcon(String puid) {
        Icon icon = null;
        for (Map.Entry<String, ImageIcon> item : passivesIcon.entrySet()) {
            if (item.getKey().equals(puid)) {
                return item.getValue();
            }
        }
        return icon;
    }

    /**
     * Resolves the name through the system class loader. Returns null when the resource is
     * missing, when reading throws (the stack trace is printed), or when ImageIO.read finds no
     * suitable reader and returns null.
     */
    public Icon getIconFromJar(String name) {
        URL urlImag;
        BufferedImage img = null;

        try
        {
            urlImag = ClassLoader.getSystemResource(name);

            if (urlImag == null) {
                return  null;
            }

            img = ImageIO.read(urlImag);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        if (img != null) {
            return new ImageIcon(img);
        } else {
            return null;
        }
    }

    /**
     * Uses the same lookup as getIconFromJar but returns the raw image. The result is either the
     * BufferedImage read by ImageIO or null.
     */
    public Image getImageFromJar(String resImagePath) {
        URL urlImag;
        BufferedImage image = null;

        try
        {
            urlImag = ClassLoader.getSystemResource(resImagePath);

            if (urlImag == null) {
                return  null;
            }

            image = ImageIO.read(urlImag);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return image;
    }

    /**
     * Resolves the name through the system class loader and builds the icon from that URL at the
     * SVG's own size. Any exception during construction is swallowed and gives null.
     */
    public FlatSVGIcon getFlatSvgIcon(String res_path_name) {
        URL url = null;
        FlatSVGIcon icon = null;

        try {
            url = ClassLoader.getSystemResource(res_path_name);
            icon = new FlatSVGIcon(url);
        } catch (Exception e) {
            icon = null;
        }

        return icon;
    }

    /**
     * Passes the name straight to FlatSVGIcon with a fixed width and height, skipping the
     * class-loader lookup that the one-argument version uses. Any exception gives null.
     */
    public FlatSVGIcon getFlatSvgIcon(String res_path_name, int w, int h) {
        FlatSVGIcon icon = null;

        try {
            icon = new FlatSVGIcon(res_path_name, w, h);
        } catch (Exception e) {
            icon = null;
        }

        return icon;
    }

    /**
     * Draws a bold 8-point black "T" with its baseline at y=6 in the top-left corner, changing the
     * given image in place. A null image is ignored. Callers that must keep the source unmarked
     * should pass a copy made with copyImage.
     */
    public void addTemplateMarkToImage(BufferedImage originalImage) {
        if (originalImage == null) {return;}
        Graphics2D g2d = originalImage.createGraphics();
        g2d.setFont(new Font("Arial", Font.BOLD, 8));
        g2d.setColor(Color.BLACK);
        g2d.drawString("T", 0, 6);
        g2d.dispose();
    }

    /**
     * copyData(null) allocates a new raster holding the source pixels, so drawing on the result
     * leaves the source untouched. Reusing the color model and the premultiplied flag keeps the
     * pixel format identical. A null source throws NullPointerException.
     */
    public BufferedImage copyImage(BufferedImage source){
        ColorModel cm = source.getColorModel();
        boolean alphaPremultiplied = cm.isAlphaPremultiplied();
        WritableRaster raster = source.copyData(null);
        return new BufferedImage(cm, raster, alphaPremultiplied, null);
    }

    /**
     * Extracts the image from the given Icon if it is backed by a BufferedImage.
     * @param icon The Icon to extract the image from.
     * @return The BufferedImage if the icon is an ImageIcon backed by a BufferedImage, otherwise null.
     */
    private BufferedImage extractImageFromIcon(Icon icon) {
        if (icon instanceof ImageIcon) {
            Image image = ((ImageIcon) icon).getImage();
            if (image instanceof BufferedImage) {
                return (BufferedImage) image;
            }
        }
        return null;
    }

    /**
     * Key under which loadResources stores the 240x130 circuit-breaker render in ImageManager.
     */
    public static final String SYMBOL_CIRCUIT_BREAKER = "circuit_breaker";

    /**
     * Static, but assigned by the instance constructor from the "passive_icon" key. Until then it
     * is a blank 18x18 transparent image; afterwards it is null if that key was missing.
     */
    public static BufferedImage EMPTY_PASSIVE_IMAGE = new BufferedImage(18, 18, BufferedImage.TYPE_INT_ARGB);

    /**
     * Icon fields start null and are filled only by the constructor. A field still null after
     * construction means its resource failed to load.
     */
    public  Icon TREE_ICON_EXPANDED = null;
    public  Icon TREE_ICON_COLLAPSED = null;
    public  Icon TREE_ICON_LEAF = null;
    public  Icon TREE_ICON_CLOSSED = null;
    public  Icon TREE_ICON_OPEN = null;
    public  Icon TREE_ICON_NEW = null;
    public  Icon TREE_ICON_NEW_LIB = null;
    public  Icon TREE_DESIGN = null;
    public  Icon TREE_ICON_PROJECT = null;
    public  Icon TREE_ICON_PROJECT_LOCKED = null;
    public  Icon TREE_FOLDER_LIBRARY = null;
    public  Icon TREE_FOLDER_LIBRARY_ATT = null;
    public  Icon TREE_FOLDER = null;
    public  Icon TREE_BLACK_BOX = null;
    public  Icon TREE_PASSIVE = null;
    public  Icon TREE_CONTACT = null;
    public  Icon TREE_CONNECTOR = null;
    public  Icon TREE_CONDUCTOR = null;
    public  Icon TREE_CONDUCTOR_ATTACH_POINT = null;
    public  Icon TREE_CABLE = null;
    public  Icon TREE_CABLE_ASSEMBLY = null;
    public  Icon TREE_CONNECTION = null;
    public  Icon TREE_SHIELD = null;
    public  Icon TREE_TERMINAL = null;
    public  Icon TREE_TWIST = null;
    public  Icon TREE_ACCESSORY = null;
    public  Icon TREE_TOOL = null;
    public  Icon TREE_SIGNAL = null;
    public  Icon TREE_ATTACHMENT = null;
    public  Icon TREE_LINK = null;
    public  Icon TREE_NOTE = null;
    public  Icon TREE_TABLE = null;
    public  Icon TREE_PASSIVE_TEMPLATE = null;
    public  Icon TREE_EMPTY_TEMPLATE = null;
    public  Icon TREE_TABLE_TEMPLATE = null;
    public  Icon TREE_APP_ICON = null;
    public  Icon TREE_RELATION_GENERAL = null;

    public  Icon SNAP_TO_GRID = null;

    public  Icon SAVE = null;
    public  Icon SAVE_ALL = null;
    public  Icon OPEN = null;
    public  Icon UNDO = null;
    public  Icon REDO = null;
    public  Icon A = null;
    public  Icon FONT = null;
    public  Icon CREATE = null;
    public  Icon REMOVE = null;
    public  Icon SEARCH = null;

    public  Icon FLIP = null;
    public  Icon FLIP_VERTICAL = null;

    public  Icon OPEN_PROJECT = null;
    public  Icon OPEN_LIB = null;
    public  Icon PROJECT = null;
    public  Icon LIBRARY = null;

    public  Icon EXCLAMATION_MARK = null;

    public BufferedImage APP_ICON_IMAGE = null;

    //cursors
    public Cursor CURSOR_CONDUCTOR = null;
    public Cursor CURSOR_CONDUCTOR_PLUS = null;
    public Cursor CURSOR_CONDUCTOR_MINUS = null;

    public Cursor CURSOR_CABLE = null;
    public Cursor CURSOR_CABLE_PLUS = null;
    public Cursor CURSOR_CABLE_MINUS = null;

    /**
     * Standard AWT cursors, available as soon as the instance exists.
     */
    public Cursor CURSOR_CROSS = new Cursor(Cursor.CROSSHAIR_CURSOR);
    public Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);

    public Cursor CURSOR_CROSS_FILTER = null;

    //draw cursors
    public Cursor CURSOR_DRAW_RECTANGLE = null;
    public Cursor CURSOR_DRAW_OVAL = null;
    public Cursor CURSOR_DRAW_TRIANGLE = null;
    public Cursor CURSOR_DRAW_PENTAGON = null;
    public Cursor CURSOR_DRAW_HEXAGON = null;
    public Cursor CURSOR_DRAW_OCTAGON = null;
    public Cursor CURSOR_DRAW_LINE = null;
    public Cursor CURSOR_DRAW_POLYGON = null;
    public Cursor CURSOR_DRAW_ARC = null;
    public Cursor CURSOR_DRAW_ELLIPTICAL_ARC = null;

    //draw icons
    public Icon icon_shape_rectangle = null;
    public Icon icon_shape_oval = null;
    public Icon icon_shape_triangle = null;
    public Icon icon_shape_pentagon = null;
    public Icon icon_shape_hexagon = null;
    public Icon icon_shape_octagon = null;

    public Icon icon_line = null;
    public Icon icon_polygon = null;
    public Icon icon_arc = null;
    public Icon icon_elliptical_arc = null;

    public Icon icon_image = null;

    /**
     * A Hashtable, so each put and get is synchronized. Keys are file extensions with a leading
     * dot. Entries exist only for the project and library formats, and only when their images
     * loaded.
     */
    public Hashtable<String, ImageIcon> fileExplorerTable = new Hashtable<>(); // extension, icon
    /**
     * Written only during construction and read by getPassiveIcon.
     */
    private HashMap<String, ImageIcon> passivesIcon = new HashMap<>(); // passive UID, icon
}
