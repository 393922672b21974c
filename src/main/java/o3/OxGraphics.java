/*
 * Base class for shapes drawn on the turtle canvas, holding visibility, position, line thickness
 * and the Area and bounds used for hit tests. check_collision compares this shape with another one
 * and, on a hit, sends the named handler messages to both. During the handlers both shapes are
 * flagged inCollision, so nested checks are dropped unless the partner allows multiple collisions.
 */
package o3;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public abstract class OxGraphics extends OxObject implements TurtleContent {

	private static final long serialVersionUID = 2988864472719031443L;

	transient Area area;
	float	thick		 = (float)3.0;
    boolean visible		 = false;
    float	xpos		 = (float)0.0;
    float	ypos		 = (float)0.0;
    boolean inCollision  = false;
    boolean multiCollision  = false;
    transient Rectangle2D bounds;

    public abstract void draw(Graphics2D g2);
    public abstract Area getArea();

    public boolean isVisible(){
		return visible;
    }
    
    public void setVisible(boolean flag){
		visible = flag;
    }
    
	public void setInCollision(boolean f) {
		inCollision = f;
	}

	public boolean isMultiCollision() {
		return multiCollision;
	}

	public Rectangle2D getBounds(){
		return bounds;
    }
    
	/**
	 * bounds must be set before this is called.
	 */
	public boolean isBoundZero(){
		if (bounds.getWidth() == 0 || bounds.getHeight() == 0){
			return true;
		}
		return false;
    }

    public OxObject showp(OxObject self , OxObject[] arg) {
        return new OxBoolean(isVisible());
    }


    public OxObject setMultiCollision(OxObject self , OxObject[] arg) {

		if((arg.length >= 1) && (arg[0] instanceof OxBoolean))
			multiCollision = ((OxBoolean)arg[0]).booleanValue();
		return this;
    }

	public void check_collision(OxGraphics p, String  meth, String mymeth){

		// While this shape is already handling a collision, further checks are dropped unless the
		// partner has multiCollision set.
		if (inCollision && ! p.isMultiCollision())
			return;
		
		if ((! isVisible()) || (! p.isVisible())) {
			return;
		}
		// Two turtles both at degree 0 skip the area test and count as colliding whenever this is
		// called.
		if(!((this instanceof OxTurtle) && (p instanceof OxTurtle)
			&&((OxTurtle)this).degree == 0 
			&& ((OxTurtle)p).degree == 0)) {
			if(area == null)
				return;
			Area a = p.getArea();
			if(a == null)
				return;
			// The Area is copied because intersect changes its receiver, which would corrupt this
			// shape's own area.
			Area area2 = new Area(area);
			area2.intersect(a);
			if(area2.isEmpty())
				return;
		}

		setInCollision(true);
		p.setInCollision(true);

		// The partner receives this shape and true, and this shape then receives the partner and
		// false, each only when it holds a handler block; each send holds the receiver's lock.
		if(meth != null && p.getProp(meth) instanceof OxBlock){
			synchronized(p){
				OxObject[] a = new OxObject[2];
				a[0] = this;
				a[1] = new OxBoolean(true);
				p.send(meth, a);
			}
		}
		if(mymeth != null && getProp(mymeth) instanceof OxBlock){
			synchronized(this){
				OxObject[] a = new OxObject[2];
				a[0] = p;
				a[1] = new OxBoolean(false);
				send(mymeth, a);
			}
		}
		setInCollision(false);
		p.setInCollision(false);
	}

}
