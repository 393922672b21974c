/*
 * What the turtle canvas draws, hit-tests and checks for collisions: turtles and figures.
 */
package o3;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public interface TurtleContent {
	public void draw(Graphics2D g2);
	public Area getArea();
	public boolean isVisible();
	public Rectangle2D getBounds();
	public void check_collision(OxGraphics p, String meth, String mymeth);
}
