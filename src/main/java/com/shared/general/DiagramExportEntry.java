/*
 * One diagram offered in the export dialog. The page is drawn the way a diagram module shows it:
 * border, title block (the handler's template, or the default one when it has no template UID),
 * the components in list order and, without a commercial licence, the non-commercial mark. paint
 * draws it as vectors onto any Graphics2D (the vector PDF exporter); getImage renders it for the
 * preview and getBitmapExportImage at twice the size for bitmap export. The diagram must be
 * initialised before it is drawn. close drops the rendered images.
 */
package com.shared.general;

import com.sparescripts.draw.DNLayer;
import com.sparescripts.image.Imageable;
import com.welreria.ecable.components.module.ModuleDefaults;
import com.welreria.ecable.components.module.components.AbstractBorder;
import com.welreria.ecable.components.module.components.AbstractDiagramTemplate;
import com.welreria.ecable.components.module.components.DefaultTemplate;
import com.welreria.ecable.components.module.components.TitleBlock;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.containers.datahandlers.ECUIHandler;
import com.welreria.ecable.draw.DNNonCommercial;
import com.welreria.ecable.utils.SharedPreferences;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class DiagramExportEntry implements Imageable {
    /**
     * Pixels per diagram unit of the bitmap export image.
     */
    private static final float BITMAP_EXPORT_SCALE = 2.0f;

    private final ECUIHandler diagram;
    private BufferedImage previewImage = null;

    public DiagramExportEntry(ECUIHandler diagram) {
        this.diagram = diagram;
    }

    public String getName() {
        return diagram.getName();
    }

    public float getWidth() {
        return diagram.getWidth();
    }

    public float getHeight() {
        return diagram.getHeight();
    }

    /**
     * Draws the page with its top-left corner at 0,0 in diagram units, on a white ground.
     */
    public void paint(Graphics2D g) {
        paint(g, 1.0f);
    }

    /**
     * pixel is the length of one output pixel in diagram units.
     */
    private void paint(Graphics2D g, float pixel) {
        g.setColor(Color.WHITE);
        g.fill(new Rectangle2D.Float(0, 0, getWidth(), getHeight()));
        buildPage().draw(g, pixel);
    }

    @Override
    public BufferedImage getImage() {
        if (previewImage == null) {
            previewImage = render(1.0f);
        }
        return previewImage;
    }

    public BufferedImage getBitmapExportImage() {
        return render(BITMAP_EXPORT_SCALE);
    }

    public void close() {
        previewImage = null;
    }

    @Override
    public String toString() {
        return getName();
    }

    private BufferedImage render(float scale) {
        int w = Math.max(1, Math.round(getWidth() * scale));
        int h = Math.max(1, Math.round(getHeight() * scale));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(scale, scale);
        paint(g, 1.0f / scale);
        g.dispose();
        return image;
    }

    /**
     * Border at order 8, title block and non-commercial mark at 9, components at 10, as in the
     * diagram module.
     */
    private DNLayer buildPage() {
        DNLayer page = new DNLayer(getName(), 0);
        DNLayer back = new DNLayer("border", 8);
        DNLayer top = new DNLayer("template", 9);
        DNLayer components = new DNLayer("components", 10);
        AbstractBorder border = ModuleDefaults.getDefaultBorder();
        if (border != null) {
            border.getDrawNote().setBoundingBox(getWidth(), getHeight());
            back.addNote(border.getDrawNote());
        }
        ECDataTitleBlock tb = diagram.getTemplate();
        AbstractDiagramTemplate template = (tb != null && !tb.getTemplateUID().isEmpty()) ? new TitleBlock() : new DefaultTemplate();
        template.setData(tb);
        template.revalidatePosition(getWidth(), getHeight());
        top.addNote(template.getDrawNote());
        if (!SharedPreferences.getInstance().isCommercialLicense()) {
            DNNonCommercial mark = new DNNonCommercial();
            mark.setBoundingBox(getWidth(), getHeight());
            top.addNote(mark);
        }
        for (ECDataUI ui : diagram.getUIList()) {
            components.addNote(ui.getDrawNote());
        }
        page.addNote(back);
        page.addNote(top);
        page.addNote(components);
        return page;
    }
}
