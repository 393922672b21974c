/*
 * Base class for Swing-backed widgets shown on the turtle canvas. Positions x and y are kept in
 * canvas coordinates with the origin at the centre and y growing upward, and setXY converts them
 * to component coordinates. The static fields lastGui1, lastGui2 and maxH hold a flow layout
 * shared by all widgets: setPosition puts the first widget at the top left and each later one 5
 * pixels right of the previous, wrapping to a new row when it passes the right half. init must be
 * called to reset this layout before a fresh set of widgets is placed.
 */
package o3;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class OxGUI extends OxObject implements GuiContent {

	private static final long serialVersionUID = 1562482349790951468L;
	transient  TurtleCanvas panel;
    static int x_org;
    static int y_org;
    static int w_org;
    /**
     * h_org is the row height used by moveNextLine when no placed widget has a positive height.
     */
    static int h_org;
    /**
     * Tallest height seen among earlier widgets of the current row, reset to zero on every row
     * wrap.
     */
    static int maxH;
	/**
	 * lastGui1 is the widget positioned most recently and lastGui2 the one before it; both feed
	 * the row-height choice in moveNextLine.
	 */
	static OxGUI lastGui1 = null;
	static OxGUI lastGui2 = null;
	
    boolean visible = false;
    JComponent guiparts;
    int x;
    int y;
    int w;
    int h;
    
    public static void init() {
    	w_org = 150;
		h_org = 45;
		lastGui1 = null;
		lastGui2 = null;
		maxH = 0;
    }

    public boolean isVisible(){

		return visible;
    }
    
    public void setVisible(boolean flag){

		visible = flag;
    }

    public OxObject showp(OxObject self , OxObject[] arg) {
        return new OxBoolean(isVisible());
    }

    public void setXY(JComponent comp){
        // The Swing location is half the canvas size offset by x and y, with y flipped; on a
        // 400x300 canvas, x=-50 and y=20 give (150, 130).
        comp.setLocation(UI.defaultmain.getCanvas().getWidth() / 2 + x, UI.defaultmain.getCanvas().getHeight() / 2 - y);
        panel.repaint();
    }

    public void setPosition(){
    	
    	if(lastGui1 == null) {
    		x = getLeftX();
    		y = getUpY();
    	} else {
    		x = nextX() ;
    		y = lastGui1.getY();
    		
    		int w = UI.defaultmain.getCanvas().getWidth();
       		// w / 2 is the right border in centred coordinates, so a left edge at or past it
       		// starts a new row.
       		if(x >= w / 2) {
    			moveNextLine();
    			// The previous widget stays in the old row, so it does not count in the new one.
    			lastGui1 = null;
    		}
    	}
    	// The previous widget becomes lastGui2 and its height updates maxH before this widget
    	// takes its place as lastGui1; this order keeps the row height covering every widget
    	// already placed in the row.
    	lastGui2 = lastGui1;
    	if(lastGui2 != null) {
        	if(lastGui2.h > maxH)
        		maxH = lastGui2.h;
    	}
    	lastGui1 = this;
    }
    
    int getLeftX() {
    	// Integer division truncates toward zero, so the result is a multiple of 10; a width of
    	// 400 gives (5 - 200) / 10 * 10 = -190.
    	return (5 - (UI.defaultmain.getCanvas().getWidth() / 2)) / 10 * 10;
    }
    
    int getUpY() {
    	// A height of 300 gives (-5 + 150) / 10 * 10 = 140.
    	return (-5 + UI.defaultmain.getCanvas().getHeight() / 2) / 10 * 10;
    }
    
    /**
     * The step height starts at h_org, is replaced by lastGui1's height if positive, then by
     * lastGui2's and by maxH where either is larger; a numeric first argument overrides all of
     * these. The widget moves to the left edge, one step below its own y, and a new row
     * begins.
     */
    public OxObject moveNextLine(OxObject self , OxObject[] arg) {
    	int x = getLeftX();
		int h = h_org;
		if(lastGui1 != null && lastGui1.h > 0)
			h = lastGui1.h;
		if(lastGui2 != null) {
			if( lastGui2.h > h)
				h = lastGui2.h;
			if(maxH > h)
				h = maxH;
		}
		
	    if ((arg.length >= 1) && (isToNumber(arg[0]))) 
	    	h = toInt(arg[0]); 
	    OxObject[] a = new OxObject[2];
	    a[0] = new OxNumber(x);
	    a[1] = new OxNumber(y - h);
	    setPos(self, a);
	    maxH = 0;
	    lastGui2 = null;
    	return this;
    }
    
    void moveNextLine() {
      	int h = h_org;
		if(lastGui1 != null && lastGui1.h > 0)
			h = lastGui1.h;
		if(lastGui2 != null) {
			if( lastGui2.h > h)
				h = lastGui2.h;
			if(maxH > h)
				h = maxH;
		}
		moveNextLine(h);
    }
    /**
     * Moves this widget to the left edge h pixels lower and clears the row state, so the next
     * widget's row height starts fresh.
     */
    void moveNextLine(int h) {
    	x = getLeftX();
    	y = y - h;
    	maxH = 0;
	    lastGui2 = null;
    }
    
    public OxObject setLocation(JComponent comp, OxObject self, OxObject[] arg) {

		if ((arg.length == 2) && (isToNumber(arg[0])) && (isToNumber(arg[1]))) {
	    	x = toInt(arg[0]);
	   		y = toInt(arg[1]);
	    	setXY(comp);
		}
		return this;
    }


    public OxObject move(JComponent comp, OxObject self, OxObject[] arg) {

		if ((arg.length == 2) && (isToNumber(arg[0])) && (isToNumber(arg[1]))) {
	    	x = x + toInt(arg[0]);
	    	y = y + toInt(arg[1]);
	    	setXY(comp);
		}
		return this;
    }


    public OxObject moveRight(JComponent comp, OxObject self, OxObject[] arg) {

		if ((arg.length == 1) && (isToNumber(arg[0]))) {
	    	x = x + toInt(arg[0]);
	    	setXY(comp);
		}
		return this;
    }


    public OxObject moveDown(JComponent comp, OxObject self, OxObject[] arg) {

		if ((arg.length == 1) && (isToNumber(arg[0]))) {
	    	y = y - toInt(arg[0]);
	    	setXY(comp);
		}
		return this;
    }


    public OxObject setSize(JComponent comp, int width, int height) {

		w = width;
		h = height;
		comp.setSize(w, h);
		panel.repaint();
		return this;
    }

    public OxObject setSize(JComponent comp, OxObject self, OxObject[] arg) {
        if((arg.length == 2) && (isToNumber(arg[0])) && (isToNumber(arg[1])))
            setSize(comp, toInt(arg[0]) , toInt(arg[1]));   

		return this;
    }

    void setPreferredSize(JComponent comp, int minWidth, int minHeight) {
		Dimension d = comp.getPreferredSize();
		// The preferred width is padded by 7 percent, so 100 becomes (int)(100.5 * 1.07) = 107;
		// minWidth and minHeight are compared with the unpadded preferred size.
		w = (int)((d.getWidth() + 0.5) * 1.07);
		h = (int)((d.getHeight() + 0.5) * 1.0);
		if(d.getWidth() < minWidth)
			w = minWidth;
		if(d.getHeight() < minHeight)
			h = minHeight;
		comp.setSize(w, h);
    }


    public OxObject getWidth(OxObject self, OxObject[] arg) {
    	return new OxNumber(w);
    }

    public OxObject getHeight(OxObject self, OxObject[] arg) {
    	return new OxNumber(h);
    }


	/**
	 * getW and getH report the live component size, while the fields w and h hold the size last
	 * set through this class.
	 */
	public int getW() {
		return guiparts.getWidth();
	}

	public int getH() {
		return guiparts.getHeight();
	}
	 
	public int getX() {
		return x;
	}
	 
	public int getY() {
		return y;
	}
	
	public int nextX() {
		// Requires lastGui1 to be non-null; it leaves a 5 pixel gap after the previous widget.
		return ( lastGui1.getX() + lastGui1.getW() + 5);
	}

	public Rectangle getBounds(){
		return new Rectangle(0,0 , w, h );
	}
}
