/*
 * Builds a fixed playfield layout in the constructor, then passes update and render on to every
 * element. Positions come from Constants.TABLE_WIDTH and TABLE_HEIGHT: the side walls sit 20 px
 * in, a 42 px launch lane runs down the right side, and the right-hand flipper, guide, slingshot,
 * bumper and target are placed relative to the lane divider so they move with it. Callers reach
 * the elements through the accessors, which hand out the live lists and objects.
 */
package com.obvitia.model;

import com.obvitia.theme.Theme;
import com.obvitia.util.Constants;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns and wires together every element of the playfield (walls, slingshots,
 * bumpers, targets, flippers, plunger).
 *
 * <p>All coordinates are in pixels against the fixed play area.
 */
public class Table implements Entity {

    private final List<Wall> walls = new ArrayList<>();
    private final List<Bumper> bumpers = new ArrayList<>();
    private final List<Slingshot> slingshots = new ArrayList<>();
    private final List<Target> targets = new ArrayList<>();

    private final Flipper leftFlipper;
    private final Flipper rightFlipper;
    private final Plunger plunger;

    /**
     * Example: with a table width of 480, rightX is 460 and laneInnerX is 418.
     */
    private final double laneInnerX;   // divider between playfield and launch lane
    private final double outerRightX;

    public Table() {
        double w = Constants.TABLE_WIDTH;
        double h = Constants.TABLE_HEIGHT;

        double leftX = 20;
        double rightX = w - 20;
        double laneWidth = 42;
        this.laneInnerX = rightX - laneWidth;
        this.outerRightX = rightX;

        // --- Outer walls -------------------------------------------------
        double topY = 30;
        // The left wall stops at y 620, where the left drain guide starts, so the two meet.
        walls.add(new Wall(leftX, 620, leftX, 90));         // left wall
        walls.add(new Wall(leftX, 90, 60, topY));           // top-left corner
        walls.add(new Wall(60, topY, rightX - 60, topY));   // top
        walls.add(new Wall(rightX - 60, topY, outerRightX, 90)); // top-right corner
        walls.add(new Wall(outerRightX, 90, outerRightX, h - 80)); // right outer
        // Closes the bottom of the lane at h - 80, between the outer wall and the divider.
        walls.add(new Wall(outerRightX, h - 80, laneInnerX, h - 80)); // bottom lane cap
        // The divider rises only to y 90, leaving the lane open above that height so a launched
        // ball can pass into the playfield.
        walls.add(new Wall(laneInnerX, h - 80, laneInnerX, 90));      // lane divider

        // --- Drain guides (funnel the ball down to the flipper gap) ------
        double leftFlipperPivotX = 170;
        double leftFlipperPivotY = 680;
        // The right pivot sits 108 px left of the divider; both pivots share y 680.
        double rightFlipperPivotX = laneInnerX - 108;
        double rightFlipperPivotY = 680;

        // Each guide runs from its side at y 620 down to h - 80, ending 25 px outside its flipper
        // pivot.
        walls.add(new Wall(leftX, 620, leftFlipperPivotX - 25, h - 80));
        walls.add(new Wall(laneInnerX, 620, rightFlipperPivotX + 25, h - 80));

        // --- Slingshots (triangles near the flippers) --------------------
        slingshots.add(new Slingshot(leftX + 18, 560, leftFlipperPivotX - 52, 612));
        slingshots.add(new Slingshot(laneInnerX - 12, 560, laneInnerX - 92, 612));

        // --- Pop bumpers -------------------------------------------------
        bumpers.add(new Bumper(150, 230, 26));
        bumpers.add(new Bumper(laneInnerX - 130, 230, 26));
        // The third bumper sits midway in x between the other two and lower, at y 320; with
        // laneInnerX 418 the side bumpers are at x 150 and 288 and the middle one at 219.
        bumpers.add(new Bumper((150 + (laneInnerX - 130)) / 2.0, 320, 28));

        // --- Drop targets ------------------------------------------------
        targets.add(new Target(leftX + 100, 430, leftX + 134, 430));
        targets.add(new Target(leftX + 200, 400, leftX + 234, 400));
        targets.add(new Target(laneInnerX - 154, 430, laneInnerX - 120, 430));

        // --- Flippers ----------------------------------------------------
        leftFlipper = new Flipper(leftFlipperPivotX, leftFlipperPivotY, Flipper.Side.LEFT);
        rightFlipper = new Flipper(rightFlipperPivotX, rightFlipperPivotY, Flipper.Side.RIGHT);

        // --- Plunger -----------------------------------------------------
        double laneCenterX = (laneInnerX + outerRightX) / 2.0;
        plunger = new Plunger(laneCenterX, h - 100);
    }

    @Override
    public void update(double dt) {
        // Only timers and motion advance here; no ball collision is checked.
        for (Wall w : walls) w.update(dt);
        for (Bumper b : bumpers) b.update(dt);
        for (Slingshot s : slingshots) s.update(dt);
        for (Target t : targets) t.update(dt);
        leftFlipper.update(dt);
        rightFlipper.update(dt);
        plunger.update(dt);
    }

    @Override
    public void render(Graphics2D g2d, Theme theme) {
        // Later draws paint over earlier ones, so walls go first and the flippers last, on top of
        // everything else.
        for (Wall w : walls) w.render(g2d, theme);
        for (Slingshot s : slingshots) s.render(g2d, theme);
        for (Target t : targets) t.render(g2d, theme);
        for (Bumper b : bumpers) b.render(g2d, theme);
        plunger.render(g2d, theme);
        leftFlipper.render(g2d, theme);
        rightFlipper.render(g2d, theme);
    }

    // --- Accessors ----------------------------------------------------------

    public List<Wall> getWalls() { return walls; }
    /**
     * These accessors return the internal lists themselves, so a caller that adds or removes
     * elements changes the table.
     */
    public List<Bumper> getBumpers() { return bumpers; }
    public List<Slingshot> getSlingshots() { return slingshots; }
    public List<Target> getTargets() { return targets; }
    public Flipper getLeftFlipper() { return leftFlipper; }
    public Flipper getRightFlipper() { return rightFlipper; }
    public Plunger getPlunger() { return plunger; }
    public double getLaneInnerX() { return laneInnerX; }
    public double getOuterRightX() { return outerRightX; }

    /** Spawn position for the ball when served from the plunger. */
    public double[] getBallStartPosition() {
        // Uses the same lane centre as the plunger and a y 20 px above its rest line; each call
        // returns a new array.
        double laneCenterX = (laneInnerX + outerRightX) / 2.0;
        return new double[] {laneCenterX, plunger.getRestY() - 20};
    }
}
