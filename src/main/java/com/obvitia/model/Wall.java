/*
 * A fixed wall segment. update does nothing, and render strokes the segment twice: a 6 px line in
 * the wall color, then a 2 px line in the border color down its middle.
 */
package com.obvitia.model;

import com.obvitia.physics.Segment;
import com.obvitia.physics.Vector2D;
import com.obvitia.theme.Theme;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A static wall segment. Walls simply render and expose their segment; they
 * hold no mutable physics state.
 */
public class Wall implements Entity {

    private final Segment segment;

    public Wall(double x1, double y1, double x2, double y2) {
        this.segment = new Segment(x1, y1, x2, y2);
    }

    public Segment getSegment() { return segment; }

    @Override
    public void update(double dt) {
        // Static -- nothing to advance.
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        // The wide stroke must come first; in the reverse order the 6 px line would hide the 2 px
        // one.
        g2d.setStroke(new BasicStroke(6f,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(theme.getWallColor());
        g2d.draw(new Line2D.Double(
            segment.a.x, segment.a.y, segment.b.x, segment.b.y));

        g2d.setStroke(new BasicStroke(2f,
            BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.setColor(theme.getWallBorderColor());
        g2d.draw(new Line2D.Double(
            segment.a.x, segment.a.y, segment.b.x, segment.b.y));
    }

    /**
     * These return the segment's own endpoint objects, not new vectors.
     */
    public Vector2D getA() { return segment.a; }
    public Vector2D getB() { return segment.b; }
}
