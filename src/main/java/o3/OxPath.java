/*
 * A figure: the path a turtle has drawn, handed over by OxTurtle.makeFigure and kept on the
 * TurtleCanvas as a content of its own. draw strokes the path in its line colour and thickness
 * and, once fill has set a fill colour in the PathArray, fills it first. The area covers the inside
 * of the path and the drawn line, so clicks and collisions reach a figure as they reach a turtle.
 * The no-argument constructor records itself in the static prototype, which figures take as their
 * parent. afterGetcopy rebuilds the transient path from the points of a copy from the store.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.lang.reflect.Method;
import java.util.HashMap;

public class OxPath extends OxGraphics {
	private static final long serialVersionUID = 6412850934772317605L;
	transient TurtleCanvas canvas;
	transient GeneralPath path;
	/**
	 * Holds the points, and the fill colour and flag that fill sets.
	 */
	PathArray pa;
	OxColor color;
	/**
	 * Stays null until the no-argument constructor has run.
	 */
	static OxPath prototype = null;

	static {
		// Starts as a clone of OxObject's table; fill and the OxGraphics commands are put by
		// CmdAlias.
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> map = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxPath", map);
			CmdAlias.set(OxPath.class, "figure", map);
		} catch (Exception e) {
			UI.printErr(e.toString());
		}
	}

	/**
	 * The prototype: no path and no canvas, so it is never drawn.
	 */
	public OxPath() {
		cname = "OxPath";
		setSelfProp();
		prototype = this;
		parent = OxRoot.getRoot();
	}

	public OxPath(OxObject parent, GeneralPath path, PathArray pa, TurtleCanvas canvas,
			float thick, OxColor color) {
		this.parent = parent;
		cname = "OxPath";
		setSelfProp();
		this.path = path;
		this.pa = pa;
		this.thick = thick;
		this.color = color;
		this.visible = true;
		this.canvas = canvas;
		this.canvas.addContent(this);
		setArea();
		canvas.update();
	}

	public static OxPath getPrototype() {
		return prototype;
	}

	@Override
	public String getTypeName() {
		return UI.getMsg("FigureObjName");
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	// 図形を描く
	@Override
	public void draw(Graphics2D g) {
		// Paint and stroke are restored afterwards, as in OxTurtle.draw.
		Color lineCol = g.getColor();
		Stroke lst = g.getStroke();
		if (pa.fillp) {
			g.setPaint(pa.c.getColor());
			g.fill(path);
		}
		g.setPaint(color.getColor());
		g.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT,
		        BasicStroke.JOIN_ROUND));
		g.draw(path);
		g.setPaint(lineCol);
		g.setStroke(lst);
	}

	/**
	 * Without a colour argument the figure is filled with its own line colour.
	 */
	public OxObject fill(OxObject parent, OxObject[] args) {
		if (args.length >= 1 && args[0] instanceof OxColor)
			pa.c = (OxColor)args[0];
		else
			pa.c = color;
		pa.fillp = true;
		canvas.update();
		return this;
	}

	@Override
	public Area getArea() {
		return area;
	}

	@Override
	public void afterGetcopy(UI ui) {
		// The path is rebuilt from the stored points, and the figure is attached to the receiving
		// UI's canvas.
		path = pa.mkPath();
		setArea();
		canvas = ui.getCanvas();
		canvas.addContent(this);
		canvas.update();
	}

	// 領域を作る
	private void setArea() {
		// The inside of the path (closed implicitly) plus the stroked line, so a figure of bare
		// lines can still be clicked and hit.
		area = new Area(path);
		area.add(new Area(new BasicStroke(thick, BasicStroke.CAP_BUTT,
		        BasicStroke.JOIN_ROUND).createStrokedShape(path)));
		bounds = area.getBounds2D();
	}
}
