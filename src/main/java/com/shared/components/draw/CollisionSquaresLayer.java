/*
 * Layer that marks the targets of the current collision packs while something is dragged: a square
 * around the collision box of each pack's second component, green when the pack's status is 1
 * (accepted) and red otherwise.
 */
package com.shared.components.draw;

import com.sparescripts.draw.DNLayer;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CollisionDataPack;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class CollisionSquaresLayer extends DNLayer {
    private static final Color ACCEPTED = new Color(0, 180, 0, 200);
    private static final Color REFUSED = new Color(220, 0, 0, 200);
    private final List<CollisionDataPack> packs = new ArrayList<>();

    public CollisionSquaresLayer() {
        super("Collision Squares Layer", 1);
    }

    /**
     * Replaces the packs shown; null shows none.
     */
    public void setData(List<CollisionDataPack> data) {
        packs.clear();
        if (data != null) packs.addAll(data);
    }

    @Override
    public void draw(Graphics2D g, float scale) {
        if (!isDrawable() || packs.isEmpty()) return;
        float px = scale > 0 ? scale : 1.0F;
        g.setStroke(new BasicStroke(2.0F * px));
        for (CollisionDataPack pack : packs) {
            ECDataUI target = pack.getData2();
            if (target == null) continue;
            g.setColor(pack.getStatus() == 1 ? ACCEPTED : REFUSED);
            g.draw(new Rectangle2D.Float(target.getCollisionX(), target.getCollisionY(),
                    target.getCollisionWidth(), target.getCollisionHeight()));
        }
    }
}
