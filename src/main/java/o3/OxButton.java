/*
 * Wraps a Swing JButton as a scriptable object on a TurtleCanvas, so scripts can move, resize,
 * recolor, relabel and count with it. A mouse click and a bound key follow the same path. The
 * listener looks up this object's click-method name, and only if that property holds an OxBlock
 * does it start a new thread, registered in UI.thtbl, whose ButtonExec sends that name with no
 * arguments. The listeners and the runnable share eventStr and the lazily built ex. make and copy
 * build new buttons from the current geometry and background, and a button appears on the panel
 * only after guiShow.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;

public class OxButton extends OxGUI{
  private static final long serialVersionUID = 3626255958984231020L;
  /**
   * Every geometry, color and text call goes to this widget, and guiparts points to the same
   * object.
   */
  JButton jbtn;

  String label;
  /**
   * Self reference for the inner listener classes, where a plain this would be the inner instance;
   * it is passed to getClickMethod and ButtonExec.
   */
  OxButton btn = this;

  String eventStr;
  transient Thread th;

  /**
   * Builds an empty-labelled button at the default origin and size; nothing is added to the panel
   * until guiShow runs.
   */
  public OxButton(TurtleCanvas canvas){
    cname = "OxButton";
    setSelfProp();
    panel = canvas;
    label = "";
    jbtn = new JButton(label);
    x = x_org;
    y = y_org;
    w = w_org;
    h = h_org;
    setXY(jbtn);
    jbtn.setSize(w,h);    
    setPreferredSize(jbtn,w,h);
    guiparts = jbtn;
    if (UI.useColoredButton()) {
      jbtn.setBackground(new Color(0,255,128)); 	//set default background color
    }

    jbtn.addActionListener(new MyAction());
  }
  /**
   * Used by make and copy: takes the size and background from the caller and uses a 24-point font,
   * and like the default constructor it does not add the widget to the panel.
   */
  public OxButton(OxObject p, String label, int x, int y, int w, int h, Color col, 
		  TurtleCanvas canvas){
    parent = p;
    cname = "OxButton";
    setSelfProp();
    this.label = label;
    setPosition();
    this.w = w;
    this.h = h;
    this.panel = canvas;
    jbtn = new JButton(this.label);
    setXY(jbtn);
    jbtn.setSize(this.w,this.h);
    jbtn.addActionListener(new MyAction());
    jbtn.setFont(new Font(UI.getFontName(), Font.PLAIN, 24));
    jbtn.setBackground(col);
    guiparts = jbtn;

  }
  @Override
  public OxObject hide(OxObject ths, OxObject args[]){
    // Hides both this wrapper and the widget and repaints so the button vanishes at once; show
    // does not repaint.
    setVisible(false);
    jbtn.setVisible(false);
    panel.repaint();
    return this;
  }
  @Override
  public OxObject show(OxObject ths, OxObject args[]) {
    setVisible(true);
    jbtn.setVisible(true);
    return this;
  }
  @Override
  public void guiShow(){
    setVisible(true);
    panel.add(jbtn);
    panel.addGuiContent(this);
    panel.repaint();
  }

  @Override
  public String getTypeName() {
    return UI.getMsg("ButtonObjName");
  }
  @Override
  public String getValueStr(){
    return label;
  }
  @Override
  public String toString(){
    return label;
  }
  @Override
  public OxObject setPos(OxObject ths, OxObject args[]){
    return setLocation(jbtn,ths,args);
  }
  @Override
  public OxObject move(OxObject ths, OxObject args[]){
    return move(jbtn,ths,args);
  }
  @Override
  public OxObject moveRight(OxObject ths, OxObject args[]){
    return moveRight(jbtn,ths,args);
  }
  @Override
  public OxObject moveDown(OxObject ths, OxObject args[]){
    return moveDown(jbtn,ths,args);
  }
  @Override
  public OxObject setSize(OxObject ths, OxObject args[]){
    return setSize(jbtn,ths,args);
  }

  @Override
  public OxObject setFontSize(OxObject ths, OxObject args[]){ 
    // Accepts only one numeric argument; anything else leaves the font as it was, and afterwards
    // the stored w and h are re-applied as the preferred size.
    if(args.length==1 && isToNumber(args[0])) {
      jbtn.setFont(new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]))); 
      setPreferredSize(jbtn,w,h);
    }
    return this;
  }
  @Override
  public  OxObject fill(OxObject ths, OxObject args[]) {
    // Three forms: an OxColor, three numbers read as red, green and blue (fill 255 0 0 gives red),
    // or one other value whose string is turned into an OxColor; any other argument count does
    // nothing.
    if(args.length==1 && args[0] instanceof OxColor) {
      jbtn.setBackground(((OxColor)args[0]).getColor());
    }else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
      jbtn.setBackground(new Color(toInt(args[0]),toInt(args[1]),toInt(args[2])));
    }else if(args.length==1) {
      jbtn.setBackground((new OxColor(args[0].toString())).getColor());
    }
    return this;
  }

  @Override
  public  OxObject setStrColor(OxObject ths, OxObject args[]) {
    // Same three argument forms as fill, applied to the text color instead of the background.
    if(args.length==1 && args[0] instanceof OxColor) {
      jbtn.setForeground(((OxColor)args[0]).getColor());
    }else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
      jbtn.setForeground(new Color(toInt(args[0]),toInt(args[1]),toInt(args[2])));
    }else if(args.length==1) {
      jbtn.setForeground((new OxColor(args[0].toString())).getColor());
    }
    return this;    
  }
  public OxObject getText(OxObject ths, OxObject args[]){
    return new OxString(label);
  }
  public OxObject setText(OxObject ths, OxObject args[]){
    // Only the first argument becomes the label; extra ones are ignored, and with none the label
    // stays.
    if (args.length >= 1) {
      label = args[0].toString();
      jbtn.setText(label);
      setPreferredSize(jbtn,w,h);
    }
    return this;
  }
  public OxObject increment(OxObject ths, OxObject args[]){
    int v = 0;
    int inc = 1;

    // Reads the number from the widget text, not from label. Empty text counts as 0, and other
    // non-numeric text returns at once unchanged: "5" with argument 3 becomes "8", and empty text
    // with no argument becomes "1".
    if (isToNumber(new OxString(jbtn.getText()))) {	// if string is numeric
      v = Integer.valueOf(jbtn.getText());			
    } else {
        if (jbtn.getText().equals("")!= true) {	// if string is not empty
        return this;
      }
    }

    if (args.length > 0 && isToNumber(args[0])) {
      inc = toInt(args[0]);
    }

    label = String.valueOf(v+inc);
    jbtn.setText(label);

    return this;

  }
  public OxObject decrement(OxObject ths, OxObject args[]){
    int v = 0;
    int inc = 1;

    // Mirrors increment with subtraction: "5" with no argument becomes "4", and empty text becomes
    // "-1".
    if (isToNumber(new OxString(jbtn.getText()))) {	// if string is numeric
      v = Integer.valueOf(jbtn.getText());			
    } else {
        if (jbtn.getText().equals("")!= true) {	// if string is not empty
        return this;
      }
    }

    if (args.length > 0 && isToNumber(args[0])) {
      inc = toInt(args[0]);
    }

    label = String.valueOf(v-inc);
    jbtn.setText(label);

    return this;

  }

  @Override
  public OxObject make(OxObject ths, OxObject args[]){
    OxButton obj;
    Color col = jbtn.getBackground();  //JButton のBackgroundは、シャローだからOK
    // A first argument replaces the label and a second is bound as a key that runs the click
    // handler; the new button's parent is this one and it is always shown.
    if (args.length>=1) {
      obj = new OxButton(this,args[0].toString(),x,y,w,h,col,panel);
    } else {
      obj = new OxButton(this,label,x,y,w,h,col,panel);
    }
    if (args.length>=2) obj.setKeyEvent(args[1].toString());
    obj.guiShow();
    return obj;
  }
  @Override
  public OxObject copy(OxObject ths, OxObject args[]){
    OxButton obj;
    Color col = jbtn.getBackground();  //JButton のBackgroundは、シャローだからOK
    // Unlike make, the copy's parent is the root object and it is shown only when this button is
    // visible.
    if (args.length>=1) {
      obj = new OxButton(OxRoot.getRoot(),args[0].toString(),x,y,w,h,col,panel);
    }else {
      obj = new OxButton(OxRoot.getRoot(),label,x,y,w,h,col,panel);
    }
    if (args.length >= 2) obj.setKeyEvent(args[1].toString());
    if (isVisible() == true) obj.guiShow();
    return obj;
  }
  
  

  /**
   * Registers a KeyActionB with the panel under keyStr, so pressing that key runs the same handler
   * as a click.
   */
  void setKeyEvent(String keyStr){
    KeyActionB a = new KeyActionB();
    panel.addKeyEvent(keyStr,a);
  }

  class KeyActionB extends AbstractAction{
	private static final long serialVersionUID = 7111066856489498854L;

	@Override
    public void actionPerformed(ActionEvent e) {
      // The handler name is fetched again on each trigger, and every event gets a new thread, all
      // running the one shared ButtonExec.
      eventStr = getClickMethod(btn);
      if (getProp(eventStr) instanceof OxBlock) {
        if (ex == null) ex = new ButtonExec(btn);
        th = new Thread(ex);
        UI.thtbl.add(th);
        th.start();
      }
    } 
  }
  static{
       try{                 
         @SuppressWarnings("unchecked")
         HashMap<String, Method> tb = (HashMap<String, Method>)methstab.get("OxObject").clone();
         methstab.put("OxButton",tb);
         tb.put("show?",OxButton.class.getMethod("showp",margs));
         
         CmdAlias.set(OxButton.class,"guiButton",tb);

       }catch(Exception e) {
         UI.printErr(e.toString());
       }
    }
  /**
   * Created by the first click or key event and then reused by every later thread of this button.
   */
  ButtonExec ex = null;
  @Override
  public void resetXY(){
    setXY(jbtn);
  }

  class MyAction implements ActionListener {
    /* ボタンが押された時 */
    @Override
    public void actionPerformed(ActionEvent e) {
      // Runs on the Swing event thread; the script block is run on a separate thread, so the
      // handler returns before the block ends.
      eventStr = getClickMethod(btn);
      OxObject events = getProp(eventStr);
      if (events instanceof OxBlock) {
        if (ex == null) ex = new ButtonExec(btn);
        th = new Thread(ex);
        UI.thtbl.add(th);
        th.start();
      }
    } 
  }
  class ButtonExec implements Runnable{
    OxButton parent;
    ButtonExec(OxButton p){
      parent = p;
    }
    @Override
    public void run(){

      // Sends whatever eventStr holds when this thread runs, with no arguments.
      send(eventStr,new OxObject[0]);
    } 
  }
  @Override
  public void afterGetcopy(UI ui) {
    // Rebinds the button to the panel of the given UI, shows it there and attaches a fresh click
    // listener.
    panel = ui.getPanel();
    guiShow();
    jbtn.addActionListener(new MyAction());
  }
}
