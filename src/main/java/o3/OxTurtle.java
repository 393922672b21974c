/*
 * Implements a turtle on a TurtleCanvas that script commands can move, turn, restyle and copy.
 * These commands are registered in a static method table. Each move updates xpos/ypos in screen
 * coordinates, where y grows downward, and with the pen down it extends both a GeneralPath and a
 * PathArray of points. After most changes, setArea rebuilds the affine transform and collision
 * area from the image size, heading and position, update repaints the run frame, and canvas.moved
 * is notified of movement. draw paints the accumulated path first and then the rotated image.
 * beforePut, afterPut and afterGetcopy carry the transient image through an ImageIcon so a copied
 * turtle can rebuild its picture and path.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class OxTurtle extends OxGraphics {
    private static final long serialVersionUID = -8530663213892879091L;
	transient TurtleCanvas canvas;
	transient GeneralPath path;
	PathArray pa;
	double degree = 0; // 右(東)が0度. 反時計回りが正
	OxColor color;
	boolean pendown = true;
	/**
	 * Static, so one switch governs every turtle; when false, a cached image found by loadImage is
	 * flushed.
	 */
	static boolean imagecache = true;
	transient Image img;
	/**
	 * Last known image size; zero or negative means the image has not reported its size yet, which
	 * makes setArea skip its work and lets draw retry.
	 */
	transient int w, h;
	// 前回の歩数
	transient double lastStep = 0;
	ImageIcon icon;
	String shapeFile = "ayumi.png";
	/**
	 * Null until a transform has been built; draw creates one lazily if setArea could not.
	 */
	AffineTransform affine;

	static {
		// The turtle table starts as a clone of OxObject's, so every inherited command stays
		// available and the entries added here sit on top; if a lookup throws, the error is only
		// printed and the table keeps whatever was added before it.
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, Method> map = (HashMap<String, Method>)methstab.get("OxObject").clone();
			methstab.put("OxTurtle", map);
			map.put("多重衝突",
					OxTurtle.class.getMethod("setMultiCollision", margs));
			map.put("laststep?", OxTurtle.class.getMethod("getLastStep", margs));
			map.put("show?", OxTurtle.class.getMethod("showp", margs));
			map.put("imagecachedisabled",
					OxTurtle.class.getMethod("imageCacheDisabled", margs));
			map.put("imagecacheenabled",
					OxTurtle.class.getMethod("imageCacheEnabled", margs));
			CmdAlias.set(OxTurtle.class, "turtle", map);
		} catch (Exception e) {
			UI.printErr(e.toString());
		}
	}

	/**
	 * Keyed by the shapeFile string and shared by all turtles, so a second turtle with the same
	 * shape reuses the loaded image.
	 */
	static HashMap<String, Image> images = new HashMap<String, Image>();

	/**
	 * This constructor creates no path, PathArray or image and does not register with the canvas;
	 * draw returns at once while img is null.
	 */
	public OxTurtle(TurtleCanvas canvas) {
		parent = OxRoot.getRoot();
		cname = "OxTurtle";
		this.canvas = canvas;
		affine = null;
	}

	public OxTurtle(OxObject parent, float xpos, float ypos, float thick, double degree,
			OxColor color, boolean pendown, Image img, boolean visible, TurtleCanvas canvas) {
		this.parent = parent;
		cname = "OxTurtle";
		setSelfProp();
		this.xpos = xpos;
		this.ypos = ypos;
		this.thick = thick;
		this.degree = degree;
		if (color != null)
			this.color = color;
		else
			this.color = new OxColor("黒");
		this.pendown = pendown;
		if (img != null)
			this.img = img;
		this.visible = visible;
		if (path == null) {
			path = new GeneralPath();
		}
    	path.moveTo(this.xpos, this.ypos);
		pa = new PathArray();
		pa.add(0, 0);
		this.canvas = canvas;
		// Registration and the canvas field must come before loadImage, which builds a
		// MediaTracker and toolkit image from the canvas, and before setArea, which measures the
		// image against it.
		this.canvas.addContent(this);
		// Copies pass their image in, so only a fresh turtle goes through loading.
		if(this.img == null) loadImage();
		setArea();
		update();
	}

	/*
	 * 画像ロード
	 */
	private void loadImage() {
		// Sources are tried in order: the cache, a classpath resource under image/, a file in the
		// current directory, the name as a file path, an http(s) URL, and finally a name beginning
		// with @. Each success stores the image under shapeFile and returns; if every attempt
		// fails, img keeps its previous value.
		Image nimg;
		// キャッシュにあったら使う
		nimg = images.get(shapeFile);
		if (nimg != null) {
			img = nimg;
			if (!imagecache)
				img.flush();
		}

		// リソース内の画像を使う
		ImageIcon icon = loadImageIcon("image/" + shapeFile);
		if (icon != null) {
			img = icon.getImage();
			if (img != null) {
				images.put(shapeFile, img);
				return;
			}
		}
		// URLs and @ names skip the local-file attempts entirely.
		if (!shapeFile.contains("http://") && !shapeFile.contains("https://") && shapeFile.indexOf("@") != 0) {
			// ImageとMediaTrackerで読み込む
			boolean success = true;
			String imgPath = UI.defaultmain.getCurrentDirectory() + File.separator
			        + shapeFile;
			if (new File(imgPath).exists()) {
				img = canvas.getToolkit().getImage(imgPath);
				MediaTracker mt;
				mt = new MediaTracker(canvas);
				mt.addImage(img, 1);
				try {
					// Blocks until the tracker finishes with the image; an interrupt marks the
					// attempt as failed, so it is neither cached nor returned.
					mt.waitForID(1);
				} catch (InterruptedException e) {
					success = false;
				}
				if (success) {
					images.put(shapeFile, img);
					return;
				}
			}
		}

		// Second file attempt: shapeFile taken as an absolute path or relative to the process
		// working directory.
		if (!shapeFile.contains("http://") && !shapeFile.contains("https://") && shapeFile.indexOf("@") != 0) {
			// ImageとMediaTrackerで読み込む
			boolean success = true;
			String imgPath = shapeFile;
			if (new File(imgPath).exists()) {
				img = canvas.getToolkit().getImage(imgPath);
				MediaTracker mt;
				mt = new MediaTracker(canvas);
				mt.addImage(img, 2);
				try {
					mt.waitForID(2);
				} catch (InterruptedException e) {
					success = false;
				}
				if (success) {
					images.put(shapeFile, img);
					return;
				}
			}
		}

		if (shapeFile.contains("http://") || shapeFile.contains("https://")) {
			try {
				// Any read or URL error is swallowed; icon then keeps the value from the resource
				// lookup, so the branch falls through to the next source.
				BufferedImage image = ImageIO.read(new URL(shapeFile));
				icon = new ImageIcon(image);
			} catch (Exception e) {
			}
			if (icon != null) {
				img = icon.getImage();
				if (img != null) {
					images.put(shapeFile, img);
					return;
				}
			}
		}


		if (shapeFile.indexOf("@") == 0) {
			String twiconURL = "https://twicon.example/twicon/"
			        + shapeFile.substring(1);
			try {
				icon = new ImageIcon(new URL(twiconURL));
			} catch (Exception e) {
			}
			if (icon != null) {
				img = icon.getImage();
				if (img != null) {
					images.put(shapeFile, img);
					return;
				}
			}
		}
	}

	public ImageIcon loadImageIcon(String iconFile) {
		ImageIcon icon = null;
		// The class loader resolves the name from the classpath root and yields null when there is
		// no such resource.
		URL url = this.getClass().getClassLoader().getResource(iconFile);
		if (url != null) {
			icon = new ImageIcon(url);
		}
		return icon;
	}

	@Override
	public String getTypeName() {
		return UI.getMsg("TurtleObjName");
	}

	@Override
	public String getValueStr() {
		return "";
	}

	@Override
	public String toString() {
		return getTypeName();
	}

	// 画面を更新する
	public void update() {
		// Repaints the whole layered pane of the run frame, not just the turtle's bounds.
		UI.runframe.getLayeredPane().repaint();
	}

	// ペンのトグル
	public void pentoggle() {
		pendown = !pendown;
	}

	// カメを描く
	@Override
	public void draw(Graphics2D g) {
		// Without an image nothing is painted, not even the path.
		if (img == null)
			return;

		// 移動した後の線を描く
		Color lineCol = g.getColor();
		// Paint and stroke are saved and restored around the path so the next canvas content is
		// drawn with the caller's settings.
		g.setPaint(color.getColor());
		Stroke lst = g.getStroke();
		g.setStroke(new BasicStroke(thick, BasicStroke.CAP_BUTT,
		        BasicStroke.JOIN_ROUND));
		g.draw(path);
		g.setPaint(lineCol);
		g.setStroke(lst);

		// カメを転向と移動と共に描く
		if (affine == null) {
			affine = new AffineTransform();
			if (w <= 0 || h <= 0) {
				w = img.getWidth(canvas);
				h = img.getHeight(canvas);
			}
			if (w > 0 && h > 0) {
				// AWTは画面上で時計回りが正なので符号を反転する
				double rad = -Math.toRadians(degree);
				// Same placement as in setArea: the image's top-left goes to a corner point chosen
				// so that the rotated image's centre lands on (xpos, ypos).
				affine.rotate(rad, xpos - (w * Math.cos(rad) - h * Math.sin(rad)) / 2.0,
				        ypos - (w * Math.sin(rad) + h * Math.cos(rad)) / 2.0);
				affine.translate(xpos - (w * Math.cos(rad) - h * Math.sin(rad)) / 2.0,
				        ypos - (w * Math.sin(rad) + h * Math.cos(rad)) / 2.0);
			}
		}
		if (visible)
			g.drawImage(img, affine, canvas);
		g.setStroke(lst);
	}

	public OxObject setDirection(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			degree = toDouble(args[0]);
			setArea();
			update();
			return this;
		} else
			return this;
	}

	public OxObject getDirection(OxObject parent, OxObject[] args) {
		// Java's % keeps the sign, so a heading of -90 is reported as -90, not 270, and 450
		// becomes 90.
		return new OxNumber(degree % 360);
	}

	public OxObject getX(OxObject parent, OxObject[] args) {
		return new OxNumber(xpos);
	}

	public OxObject getY(OxObject parent, OxObject[] args) {
		// ypos is negated so scripts see y growing upward; move and the script form of setPos
		// negate incoming y the same way.
		return new OxNumber(-ypos);
	}

	public OxObject getLastStep(OxObject parent, OxObject[] args) {
		return new OxNumber(lastStep);
	}

	public OxObject imageCacheDisabled(OxObject parent, OxObject[] args) {
		imagecache = false;
		return this;
	}

	public OxObject imageCacheEnabled(OxObject parent, OxObject[] args) {
		imagecache = true;
		return this;
	}

	public OxObject back(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			fwd(-toDouble(args[0]));
		}
		return this;
	}

	public OxObject forward(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			fwd(toDouble(args[0]));
		}
		return this;
	}

	// 歩数でカメを進める
	void fwd(double step) {
		// The angle is negated because screen y grows downward: at degree 90, rad is -π/2, so step
		// 10 gives cos 0 and sin -1, and ypos drops by 10, moving the turtle up the screen.
		double rad = -Math.toRadians(degree);
		xpos += (float)(step * Math.cos(rad));
		ypos += (float)(step * Math.sin(rad));
		if (pendown) {
			path.lineTo(xpos, ypos);
			pa.add(xpos, ypos);
		}
		else {
			// With the pen up, a path with at least two entries in pa.xa starts a new subpath
			// here. A one-point path is simply restarted at the new position, so both path and pa
			// begin where the turtle now stands.
			if(pa.xa.size() >= 2){
				path.moveTo(xpos, ypos);
			}
			else{
				pathInit();
			}
		}
		setArea();
		update();
		// Only fwd records this, so back stores a negative step, and move and setPos leave the
		// previous value.
		lastStep = step;
		canvas.moved(this);
	}

	public OxObject leftTurn(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			// Left passes a negative amount and turn subtracts it, so left raises degree
			// (counterclockwise) and right lowers it: from 0, rightTurn 90 gives -90, after which
			// fwd moves down the screen.
			turn(-toDouble(args[0]));
		}
		return this;
	}

	public OxObject rightTurn(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			turn(toDouble(args[0]));
		}
		return this;
	}

	void turn(double turn) {
		// The heading is never normalised, so degree can grow without bound in either direction.
		degree -= turn; // 時計まわりが正のはず

		setArea();
		update();
	}

	public OxObject setShape(OxObject parent, OxObject[] args) {
		if (args.length == 1) {
			// If the new image has not reported its size yet, setArea returns early and the
			// previous transform and area remain.
			shapeFile = args[0].toString();
			loadImage();
			setArea();
			update();
		}
		return this;
	}

	// pen
	public OxObject pendown(OxObject parent, OxObject[] args) {
		pendown = true;
		update();
		return this;
	}

	public OxObject penup(OxObject parent, OxObject[] args) {
		pendown = false;
		update();
		return this;
	}

	public OxObject makeFigure(OxObject parent, OxObject[] args) {
		// The current path and point list are handed to the new OxPath, and pathInit then gives
		// the turtle fresh ones, so the figure's lines stop being drawn by the turtle. Any
		// arguments are forwarded to fill.
		OxPath figure = new OxPath(OxPath.getPrototype(), path, pa, canvas, thick, color);
		pathInit();
		update();
		if(args.length >= 1){
			return figure.fill(parent, args);
		}
		else{
			return figure;
		}
	}

	/**
	 * Replaces rather than clears both structures, so objects that already hold the old path and
	 * PathArray keep them intact.
	 */
	public void pathInit() {
		path = new GeneralPath();
		path.moveTo(xpos, ypos);
		pa = new PathArray();
		pa.add(xpos, ypos);
	}

	public OxObject closePath(OxObject parent, OxObject[] args) {
		path.closePath();
		pa.close();
		// After closePath the GeneralPath's current point is the start of the last subpath, so the
		// turtle jumps back to where that subpath began.
		xpos = (float)path.getCurrentPoint().getX();
		ypos = (float)path.getCurrentPoint().getY();
		setArea();
		update();
		canvas.moved(this);
		return this;
	}

	public OxObject moveToFront(OxObject parent, OxObject[] args) {
		canvas.moveToFront(this);
		return this;
	}

	public OxObject movetocenter(OxObject parent, OxObject[] args) {
		// Screen coordinates are passed directly; with the pen down this draws a line to the
		// origin.
		setPos(0, 0);
		return this;
	}

	public OxObject move(OxObject parent, OxObject[] args) {
		if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			// TODO: moveの場合のlaststepの考え方
			double x = toDouble(args[0]);
			double y = -toDouble(args[1]);
			xpos += (float)x;
			ypos += (float)y;
			if (pendown) {
				path.lineTo(xpos, ypos);
				pa.add(xpos, ypos);
			}
			else {
				if(pa.xa.size() >= 2){
					path.moveTo(xpos, ypos);
				}
				else{
					pathInit();
				}
			}
			setArea();
			update();
			canvas.moved(this);
		}
		return this;
	}

	public OxObject setPos(OxObject parent, OxObject[] args) {
		if (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1])) {
			return setPos(toDouble(args[0]), -toDouble(args[1]));
		}
		return this;
	}

	/**
	 * Takes screen coordinates with y downward; only the script overload flips the sign.
	 */
	public OxObject setPos(double x, double y) {
		xpos = (float)x;
		ypos = (float)y;
		if (pendown) {
			path.lineTo(xpos, ypos);
			pa.add(xpos, ypos);
		}
		else {
			if(pa.xa.size() >= 2){
				path.moveTo(xpos, ypos);
			}
			else{
				pathInit();
			}
		}
		setArea();
		update();
		canvas.moved(this);
		return this;
	}

	public OxObject setScale(OxObject parent, OxObject[] args) {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int sw = (int)dim.getWidth();
		int sh = (int)dim.getHeight();
		// Measures the current img, not the original, so repeated scaling compounds: width 40
		// scaled by 2 twice becomes 160.
		int w = img.getWidth(canvas);
		int h = img.getHeight(canvas);

		if ((args.length == 1 && isToNumber(args[0])) ||
		        (args.length == 2 && isToNumber(args[0]) && isToNumber(args[1]))) {
			if (args.length == 1) {
				double scale = toDouble(args[0]);
				// A request whose result would exceed the screen size is silently ignored, though
				// the wait and area rebuild still run.
				if (w * scale <= sw && h * scale <= sh) {
					// 高さ-1で縦横比を保つ
					img = img.getScaledInstance((int)(w * scale), -1, 0);
				}
			}
			else {
				double scale1 = toDouble(args[0]);
				double scale2 = toDouble(args[1]);
				if (w * scale1 <= sw && h * scale2 <= sh) {
					img = img.getScaledInstance((int)(w * scale1),
					        (int)(h * scale2), Image.SCALE_SMOOTH);
				}
			}
			MediaTracker mt;
			mt = new MediaTracker(canvas);
			// Waiting for the scaled image ensures setArea sees its new size instead of -1.
			mt.addImage(img, 1);
			try {
				mt.waitForID(1);
			} catch (InterruptedException ie) {
			}
			setArea();
			update();
		}
		return this;
	}

	public OxObject make(OxObject parent, OxObject[] args) {
		// make parents the copy to this turtle, copy to this turtle's parent. Both share img, so
		// no reloading happens, and the copy is always created visible.
		return copy_sub(this);
	}

	public OxObject copy(OxObject parent, OxObject[] args) {
		return copy_sub(this.parent);
	}

	OxObject copy_sub(OxObject parent) {
		OxTurtle t = new OxTurtle(parent, xpos, ypos, thick, degree, color, pendown, img,
		        true, canvas);
		t.setArea();
		return t;
	}

	public OxObject lineThick(OxObject parent, OxObject[] args) {
		if (args.length == 1 && isToNumber(args[0])) {
			thick = (float)toDouble(args[0]);
			update();
		}
		return this;
	}

	public OxObject lineColor(OxObject parent, OxObject[] args) {
		// A non-colour argument is ignored, but the screen is still repainted.
		if (args.length == 1 && args[0] instanceof OxColor) {
			color = (OxColor)args[0];
		}
		update();
		return this;
	}

	public OxObject hide(OxObject parent, OxObject[] args) {
		if (isVisible()) {
			setVisible(false);
			// Removal from the canvas stops the path from being drawn too, not only the image.
			canvas.removeContent(this);
			update();
		}
		return this;
	}

	public OxObject show(OxObject parent, OxObject[] args) {
		if (!isVisible()) {
			setVisible(true);
			canvas.addContent(this);
			update();
		}
		return this;
	}

	@Override
	public Area getArea() {
		return area;
	}

	// 領域を作る
	private void setArea() {
		// Re-measured on every call, so a changed or scaled image takes effect at the next move or
		// turn.
		w = img.getWidth(canvas);
		h = img.getHeight(canvas);
		if (w <= 0 || h <= 0) {
			return;
		}
		affine = new AffineTransform();
		// AWTは画面上で時計回りが正なので符号を反転する
		double rad = -Math.toRadians(degree);
		// Example: degree 0, w 40, h 30, position (100, 50) puts the corner at (80, 35), so the
		// image spans 80–120 and 35–65, centred on the turtle. At degree 90 the corner is (85, 70)
		// and the centre still maps to (100, 50).
		affine.rotate(rad, xpos - (w * Math.cos(rad) - h * Math.sin(rad)) / 2.0,
		        ypos - (w * Math.sin(rad) + h * Math.cos(rad)) / 2.0);
		affine.translate(xpos - (w * Math.cos(rad) - h * Math.sin(rad)) / 2.0,
		        ypos - (w * Math.sin(rad) + h * Math.cos(rad)) / 2.0);
		if (visible) {
			// The area is only rebuilt while visible, so a hidden turtle keeps its last area and
			// bounds.
			area = new Area((new Rectangle(w, h))).createTransformedArea(affine);
		}
		bounds = area.getBounds2D();
	}

	@Override
	public void beforePut() {
		// img is transient but icon is not, so wrapping the image here lets it travel with the
		// copied object; afterPut drops the icon again.
		if (icon == null)
			icon = new ImageIcon(img);
		else
			icon.setImage(img);
	}

	@Override
	public void afterPut() {
		icon = null;
	}

	@Override
	public void afterGetcopy(UI ui) {
		// Size is zeroed so no measurement from before the copy is reused. A new empty path starts
		// at the stored position, and the turtle is attached to the receiving UI's canvas.
		h = w = 0;
		img = icon.getImage();
		setArea();
		path = new GeneralPath();
		path.moveTo(xpos, ypos);

		canvas = ui.getCanvas();
		canvas.addContent(this);
		update();
	}
}
