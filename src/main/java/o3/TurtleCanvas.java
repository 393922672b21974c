/*
 * Draws the program's graphic objects. paintComponent fills the background, moves the origin to
 * the canvas centre, draws an optional grid, the background object and each TurtleContent in list
 * order, then paints the Swing children added as GUI parts. Hit tests and collision checks use the
 * same centred coordinates, and later entries in contents are drawn on top and win mouse hits. A
 * click runs an object's click handler on a new thread registered in UI.thtbl, and removal of
 * child components waits until the next paint.
 */
package o3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TurtleCanvas extends JPanel {
	private static final long serialVersionUID = -7471959105072259043L;
	/**
	 * Key bindings go into this component's WHEN_IN_FOCUSED_WINDOW maps, so they fire anywhere in
	 * its window.
	 */
	JComponent panel;
	InputMap inputMap;
	ActionMap actionMap;
	Vector<TurtleContent> contents;
	Vector<GuiContent> guicontents;
	/**
	 * Read and cleared only under the canvas lock, through removeAfter and removeGuiContents.
	 */
	Vector<Component> guiremoved; // 削除する可能性があるguicontentsのリスト
	Color bgColor = Color.white;
	/**
	 * Null means no grid is drawn; clearContent sets it from the grid checkboxes.
	 */
	Color gridColor;
	boolean mwin = false; // マウスがウィンドウ（キャンバス）に入っているか否か
	/**
	 * Raw component pixels with a top-left origin, unlike the centred coordinates used for hit
	 * tests; updated only on plain moves, not drags.
	 */
	int mx, my; // マウスのXY

	public TurtleCanvas(JComponent panel) {
		this.panel = panel;
		contents = new Vector<TurtleContent>();
		guicontents = new Vector<GuiContent>();
		guiremoved = new Vector<Component>();
		// A null layout leaves GUI children at the positions they set themselves.
		setLayout(null);
		update();
		addMouseListener(new MouseCheck());
		addMouseMotionListener(new MouseMotionCheck()); // マウスの位置を記録する

		inputMap = this.panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		actionMap = this.panel.getActionMap();
		KeyAction ka = new KeyAction();
		// Command+T on macOS and Ctrl+T elsewhere jumps to the editor.
		if (UI.getOS().indexOf("mac") >= 0) // for_mac
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.META_DOWN_MASK), ka); // for_mac
		else
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK), ka);
		actionMap.put(ka, ka);
	}

	OxButton.ButtonExec ex = null;

	class KeyAction extends AbstractAction {
		private static final long serialVersionUID = 3382729755622583747L;

		@Override
		public void actionPerformed(ActionEvent e) {
			UI.defaultmain.tab.selectEditorTab();
		}
	}

	/**
	 * The key string is parsed by KeyStroke.getKeyStroke(String), for example "SPACE" or "control
	 * A". The action's toString is the binding key, so two actions with equal strings replace each
	 * other.
	 */
	public void addKeyEvent(String key, Action action) {
		inputMap.put(KeyStroke.getKeyStroke(key), action.toString());
		actionMap.put(action.toString(), action);
		requestFocusInWindow();
	}

	public void addContent(TurtleContent content) {
		contents.addElement(content);
	}

	public void removeContent(TurtleContent content) {
		contents.removeElement(content);
	}

	/**
	 * Returns the visible contents in drawing order, wrapped in an OxArray; each element is cast
	 * to OxObject.
	 */
	public OxObject getTurtleContents() {
		ArrayList<OxObject> arl = new ArrayList<OxObject>();
		for (int i = 0; i < contents.size(); i++) {
			TurtleContent object = contents.elementAt(i);
			if (object.isVisible()) {
				arl.add((OxObject) object);
			}
		}
		return new OxArray(arl);
	}

	public OxObject getGuiContents() {
		ArrayList<OxObject> arl = new ArrayList<OxObject>();
		for (int i = 0; i < guicontents.size(); i++) {
			GuiContent object = guicontents.elementAt(i);
			if (object.isVisible()) {
				arl.add((OxObject) object);
			}
		}
		return new OxArray(arl);
	}

	/**
	 * Resets the background to white and turns the grid green if the grid box is checked in either
	 * window; runmain may be null.
	 */
	public void clearContent() {
		contents.clear();
		clearGuiContent(); // guiContent もクリア
		bgColor = Color.white;
		if (UI.defaultmain.btnPanel.isGridChecked()) {
			gridColor = Color.green;
		} else if (UI.runmain != null && UI.runmain.btnPanel.isGridChecked()) {
			gridColor = Color.green;
		} else {
			gridColor = null;
		}
	}

	boolean midiAnime = false;
	
	public void setAnime(boolean anime) {
		midiAnime = anime;
	}
	
	boolean midiPaint = false;

	/**
	 * Sets a flag that the next paint consumes; update also repaints the run frame's layered pane.
	 */
	public void midiPaint() {
		midiPaint = true;
		repaint();
		update();
	}

	String cs1, cs2; // オブジェクトが衝突した

	/**
	 * A4 page size in points, with a 15-point inset on the left and right and none at the top and
	 * bottom.
	 */
	private static final double A4W = 595.275590551181;
	private static final double A4H = 841.8897637795276;
	private static final double A4IX = 15;
	private static final double A4IY = 0;
	private static final double A4IW = A4W - 2 * A4IX;
	private static final double A4IH = A4H - 2 * A4IY;

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		int wd = getWidth();
		int ht = getHeight();
		Rectangle2D rect;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		if (bgColor != null) {
			g2.setPaint(bgColor);
			rect = new Rectangle2D.Double(0, 0, wd, ht);
			g2.fill(rect);
		}
		// When both flags are set, one random colour (each component 0 to 249) covers the
		// background for a single frame, then the flag is reset.
		if(midiAnime && midiPaint){
			g2.setPaint(new Color((int)(Math.random()*250),(int)(Math.random()*250),(int)(Math.random()*250)));
			rect = new Rectangle2D.Double(0, 0, wd, ht);
			g2.fill(rect);
			midiPaint = false;			
		}

		// 原点をキャンバス中心に移す
		AffineTransform oldT = g2.getTransform();
		// Moves the origin to the centre; for a 400x300 canvas, pixel (200,150) becomes (0,0),
		// with y still growing downward.
		g2.translate(wd / 2, ht / 2);
		if (gridColor != null)
			drawGrid(g2, wd, ht);
		if (OxBackground.background != null)
			OxBackground.background.draw(g2);

		synchronized (contents) {
			for (int i = 0; i < contents.size(); i++)
				contents.elementAt(i).draw(g2);
		}
		// Restores the transform so that Swing children paint in ordinary component coordinates.
		g2.setTransform(oldT);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		// Removing deferred components before paintChildren keeps them from being drawn once more.
		removeGuiContents(); // プリントする前に不要になったGuiContentsを削除する
		
		try {
			paintChildren(g); // 他のGuiComponentsを描く
		} catch (Exception ex) {
		}
	}

	// ---------------------------------------------------------------------------------------
	// method: drawGrid グリッドを引く
	// ---------------------------------------------------------------------------------------
	void drawGrid(Graphics2D g2, int wd, int ht) {
		g2.setColor(gridColor);
		for (int y = ht / -20; y < 1 + ht / 20; y++) {
			if (y % 10 == 0) {
				g2.setStroke(new BasicStroke(2));
			} else {
				g2.setStroke(new BasicStroke(1));
			}
			g2.draw(new Line2D.Double(wd / -2, y * 10, wd / 2, y * 10));
		}
		for (int x = wd / -20; x < 1 + wd / 20; x++) {
			if (x % 10 == 0) {
				g2.setStroke(new BasicStroke(2));
			} else {
				g2.setStroke(new BasicStroke(1));
			}
			g2.draw(new Line2D.Double(x * 10, ht / -2, x * 10, ht / 2));
		}
		// X軸とY軸を太く描画
		g2.setStroke(new BasicStroke(3));
		g2.draw(new Line2D.Double(wd / -2, 0, wd / 2, 0));
		g2.draw(new Line2D.Double(0, ht / -2, 0, ht / 2));
	}

	// ---------------------------------------------------------------------------------------
	// method: moved object が move した際に、ぶつかっているcontentsにその通知
	// ---------------------------------------------------------------------------------------
	public void moved(OxGraphics object) {
		// Skips hidden objects and objects without bounds. A zero-bounds object on either side
		// counts as touching everything; otherwise the bounding rectangles must intersect. The
		// other content is notified only if at least one side names a collision method, and cs1
		// and cs2 are overwritten for each pair checked.
		if (!object.isVisible() || object.getBounds() == null){
			return;
		}
		for (int i = 0; i < contents.size(); i++) {
			TurtleContent content = contents.elementAt(i);
			if (content != object && content.isVisible() && content.getBounds() != null) {
				if (object.isBoundZero() || ((OxGraphics) content).isBoundZero()
						|| object.getBounds().intersects(content.getBounds())) {
					cs1 = object.getCollisionMethod(object);
					cs2 = ((OxObject) content).getCollisionMethod(((OxObject) content));
					if (cs1 != null || cs2 != null)
						content.check_collision(object, cs1, cs2);
				}
			}
		}
	}

	public void setBgColor(Color c) {
		bgColor = c;
	}

	public void setGrid(Color c) {
		gridColor = c;
		update();
	}
	
	// ---------------------------------------------------------------------------------------
	// method: moveToFront paint時にいちばん手前に描くため、contentsの末尾に移す
	// ---------------------------------------------------------------------------------------
	public void moveToFront(TurtleContent obj) {
		contents.removeElement(obj);
		contents.addElement(obj);
		update();
	}

	public void addGuiContent(GuiContent obj) {
		guicontents.addElement(obj);
		update();
	}

	public void removeGuiContent(GuiContent obj) {
		guicontents.removeElement(obj);
		update();
	}

	public void clearGuiContent() {
		try {
			// removeAll removes the Swing children at once, bypassing the deferred removal list.
			removeAll();
			guicontents.clear();
			update();
		} catch (Exception ex) {
		}
	}

	// GuiContentsを削除する前にguiremovedに登録しておき、removeGuiContentsで削除する
	public synchronized void removeAfter(Component g) {
		guiremoved.add(g);
	}

    public synchronized void removeGuiContents() {
    	if(guiremoved.size() == 0) return;
		for(int i=guiremoved.size() - 1;i >= 0;i--) {
			if(guiremoved.elementAt(i) != null) remove(guiremoved.elementAt(i));
		}
		guiremoved.clear();
    }


	public void resetGuiXY() {
		for (int i = 0; i < guicontents.size(); i++) {
			GuiContent object = guicontents.elementAt(i);
			object.resetXY();
		}
	}

	/**
	 * Repaints the run frame's layered pane rather than only this panel, so UI.runframe must exist
	 * before the constructor calls it.
	 */
	public void update() {
		UI.runframe.getLayeredPane().repaint();
	}

	class MouseMotionCheck extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			mx = e.getX();
			my = e.getY();
		}
	}

	// ---------------------------------------------------------------------------------------
	// method: getMouseX マウスのX座標 を返す
	// ---------------------------------------------------------------------------------------
	public int getMouseX() {
		return mx;
	}

	// ---------------------------------------------------------------------------------------
	// method: getMouseY マウスのY座標 を返す
	// ---------------------------------------------------------------------------------------
	public int getMouseY() {
		return my;
	}

	class MouseCheck extends MouseAdapter {
		String eventStr;
		OxGraphics obj;

		@Override
		public void mouseEntered(MouseEvent e) {
			mwin = true;
		}

		@Override
		public void mouseExited(MouseEvent e) {
			mwin = false;
		}

		@Override
		public void mousePressed(MouseEvent e) { // クリックされた位置にある最前面のものを探す
			// Converts to centred coordinates to match drawing; for a 400x300 canvas, a click at
			// (210,140) becomes (10,-10).
			double mx = e.getX() - getWidth() / 2;
			double my = e.getY() - getHeight() / 2;
			TurtleContent content;

			// Searches from the end, so the visible object drawn on top receives the click, and
			// only the first hit is handled.
			for (int i = contents.size() - 1; i >= 0; i--) {
				content = contents.get(i);
				if (content.isVisible() && content.getArea().contains(mx, my)) {
					obj = (OxGraphics) content;
					mouseAction();
					break;
				}
			}
		}

		// mousePressedから呼ばれる
		void mouseAction() {
			GraphicsExec graphicsexec = null;
			eventStr = obj.getClickMethod(obj);
			if (obj.getProp(eventStr) instanceof OxBlock) {
				if (graphicsexec == null)
					graphicsexec = new GraphicsExec(obj);
				Thread thread = new Thread(graphicsexec);
				UI.thtbl.add(thread);
				thread.start();
			}
		}

		class GraphicsExec implements Runnable {
			OxGraphics parent;
			String event;

			GraphicsExec(OxGraphics parent) {
				this.parent = parent;
				event = eventStr;
			}

			@Override
			public void run() {
				parent.send(event, new OxObject[0]);
			}
		}
	}

	/**
	 * Paints the whole component, children included, into an RGB image of its current size; a zero
	 * width or height makes the BufferedImage constructor throw.
	 */
	public BufferedImage getBufferedImage() {
		BufferedImage bi = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();

		this.paint(g);
		g.dispose();
		return bi;
	}

	/**
	 * Prints one scaled page on A4 paper after the user confirms the dialog; cancelling returns
	 * without printing, and only PrinterException is reported.
	 */
	public void printScreen() { // print_to_printer
		try {
			PrinterJob pj = PrinterJob.getPrinterJob();
			final PageFormat pf = pj.defaultPage();
			pj.setJobName("Dolittle");
			pj.setCopies(1);
			Paper p = pf.getPaper();
			p.setSize(A4W, A4H);
			p.setImageableArea(A4IX, A4IY, A4IW, A4IH);
			pf.setPaper(p);
			pj.setPrintable(new Printable() {
				public int print(Graphics g, PageFormat pf, int page) {
					if (page > 0) { // We have only one page, and 'page' is zero-based
						return NO_SUCH_PAGE;
					}
					// Scales the canvas to 94% of the page width; a 600-pixel-wide canvas gives
					// 595.28 / 600 * 0.94, about 0.93.
					double scale = A4W / TurtleCanvas.this.getWidth() * 0.94;
					g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
					((Graphics2D) g).transform(AffineTransform.getScaleInstance(scale, scale));
					// The clip extends 20 pixels below the canvas so the file name drawn at that
					// baseline still shows.
					g.setClip(0, 0, TurtleCanvas.this.getWidth() - 0, TurtleCanvas.this.getHeight() + 20);
					paint(g);
					g.setColor(Color.blue);
					g.drawRect(0, 0, TurtleCanvas.this.getWidth() - 0, TurtleCanvas.this.getHeight() - 0);
					g.drawString(UI.getUI().getFileName(), 0, TurtleCanvas.this.getHeight() + 20);
					return PAGE_EXISTS;
				}
			}, pf);
			if (!pj.printDialog()) {
				return;
			}

			pj.print();
		} catch (PrinterException ex) {
			UI.defaultmain.myShowMessageDialog("Printer error" + ex, "Printer error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
