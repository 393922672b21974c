/*
 * A script-visible screen object over a TurtleCanvas. It fills the background, reports size and
 * mouse position, saves the canvas to PNG, and loads an image to draw behind the scene. Script
 * coordinates have their origin at the panel centre with y growing upward. The methods convert
 * between those coordinates and pixel positions from the top-left, and the drawing method expects
 * a graphics context already translated to the centre. The constructor records the most recent
 * instance in a static field and paints the panel white before setting the parent.
 */
package o3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
  * 背景オブジェクト。
  * 
  * CmdAlias で screen という名前で登録される。
  */
public class OxBackground extends OxObject {
  private static final long serialVersionUID = -3621008289468308737L;
  TurtleCanvas panel = null;
  static OxBackground background = null;
  static {
    try {
      HashMap<String,Method> map = (HashMap<String,Method>) OxObject.methstab.get("OxObject").clone();
      OxObject.methstab.put("OxBackground", map);
      // Adds script names that map to Java methods whose names differ from them.
      map.put("getgraphics", OxBackground.class.getMethod("getTurtleContents", margs));
      map.put("getguis", OxBackground.class.getMethod("getGuiContents", margs));
      map.put("saveimage", OxBackground.class.getMethod("saveImage", margs));
      CmdAlias.set(OxBackground.class, "screen", map);
    } catch (Exception e) {
      UI.printErr(e.toString());
    }
  }
  Image img;

  OxBackground(TurtleCanvas panel) {
    background = this;
    this.panel = panel;
    cname = "OxBackground";
    setSelfProp();
    fill();
    parent = OxRoot.getRoot();
  }
  public String getTypeName() {return UI.getMsg("BackgroundObjName");}
  public String getValueStr() {return "";}
  public String toString() {return UI.getMsg("BackgroundObjName");}
  /**
   * Any argument other than a colour resets the background to white.
   */
  public OxObject fill(OxObject p, OxObject[] a) {
    if(a.length >= 1 && a[0] instanceof OxColor) {
      fill(((OxColor)a[0]).getColor());
    }
    else {
      fill();
    }
    return this;
  }
  public void fill() {fill(Color.white);}
  public void fill(Color c) {
    panel.setBgColor(c);
    panel.update();
  }
  public OxObject getWidth(OxObject p, OxObject[] a) {
    return new OxNumber(panel.getWidth());
  }
  public OxObject getHeight(OxObject p, OxObject[] a) {
    return new OxNumber(panel.getHeight());
  }
  public OxObject getMouseX(OxObject p, OxObject[] a) {
    // Converts pixel positions to centre-origin coordinates. On a 400x300 panel, the pixel (250,
    // 100) gives x 50 and y 50.
    return new OxNumber(panel.getMouseX()- panel.getWidth()/2);
  }
  public OxObject getMouseY(OxObject p, OxObject[] a) {
    return new OxNumber(panel.getHeight()/2 - panel.getMouseY());
  }
  public OxObject getTurtleContents(OxObject p, OxObject[] a) {
    return panel.getTurtleContents();
  }
  public OxObject getGuiContents(OxObject p, OxObject[] a) {
    return panel.getGuiContents();
  }
  public OxObject showGrid(OxObject p, OxObject[] a) {
    if(a.length >= 1 && a[0] instanceof OxColor) {
      // The grid is set on the main window's canvas, and null is passed when no colour is given.
      // The panel is then redrawn.
      UI.defaultmain.getCanvas().setGrid(((OxColor)a[0]).getColor());
    }
    else {
      UI.defaultmain.getCanvas().setGrid(null);
    }
    panel.update();
    return this;
  }
  public OxObject showAnime(OxObject p, OxObject[] a) {
    panel.setAnime(true);
    panel.update();
    return this;
  }
  public void update() {
    UI.defaultframe.getLayeredPane().repaint();
  }

  /**
   * 画像の保存
   * @param p
   * @param a 左上の x, y 座標と幅、高さ (省略時はキャンバス全体)
   * @return このオブジェクト
   */
  public OxObject saveImage(OxObject p, OxObject[] a) {
    int sx = 0, sy = 0;
    int w = UI.defaultmain.getCanvas().getWidth();
    int h = UI.defaultmain.getCanvas().getHeight();
    // With four arguments, the top-left corner is given in centre coordinates and converted to
    // pixels. On a 400x300 canvas, (-100, 50) becomes pixel (100, 100). The arguments are cast
    // straight to OxNumber.
    if (a.length >= 4) {
      sx = UI.defaultmain.getCanvas().getWidth()/2 + ((OxNumber)a[0]).intValue();
      sy = UI.defaultmain.getCanvas().getHeight()/2 - ((OxNumber)a[1]).intValue();
      w = ((OxNumber)a[2]).intValue();
      h = ((OxNumber)a[3]).intValue();
    }
    BufferedImage mainImage = UI.defaultmain.getCanvas().getBufferedImage();
    BufferedImage cutImage = null;
    cutImage = mainImage.getSubimage(sx, sy, w, h);
    String outPath = UI.defaultmain.saveImageName();

    try{
      // A write failure is shown as an error and the method returns undefined.
      ImageIO.write(cutImage, "png", new File(outPath));
    }catch(Exception ie){
      UI.printErr(ie.toString());
      return OxUndef.getUndef();
    }
    return this;
  }

  /**
   * オープンしているキャンバスに表示する画像の設定。
   * @param p
   * @param a 画像のファイルパス
   * @return このオブジェクト
   */
  public OxObject setPanelImage(OxObject p, OxObject[] a) {
    if (a.length < 1) return this;
    String path = a[0].toString();
    if(path.contains("http://") || path.contains("https://") || path.indexOf("@") == 0) return this;
    img = panel.getToolkit().getImage(path);
    // The MediaTracker wait makes the image fully loaded before the panel redraws. An interrupt
    // just ends the wait early.
    MediaTracker tracker = new MediaTracker(panel);
    tracker.addImage(img, 1);
    try {
      tracker.waitForID(1);
    } catch (InterruptedException ie) {}
    panel.update();
    return this;
  }

  /**
   * パネルに画像を描画する。
   * @param g2
   */
  public void draw(Graphics2D g2) {
    // The image is scaled to the full panel size, and the offset of half the width and height puts
    // it at the top-left when the origin is at the centre.
    if (img == null) return;
    int w = panel.getWidth();
    int h = panel.getHeight();
    // 原点がパネル中央の座標系で描画する
    g2.drawImage(img, -w / 2, -h / 2, w, h, panel);
  }
}
