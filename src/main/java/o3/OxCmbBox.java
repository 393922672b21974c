/*
 * Wraps a Swing JComboBox, backed by a DefaultComboBoxModel, as a scriptable drop-down menu on a
 * TurtleCanvas. Items are only ever appended, through setText or make, and scripts read them back
 * by 1-based index. When the combo box fires an action event, the listener looks up the
 * click-method name and, if it names an OxBlock, starts a registered thread. That thread's CmbExec
 * sends the name with the selected text and its 1-based index. Only the constructor that takes a
 * parent and size builds the widget and its model.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class OxCmbBox extends OxGUI{
  private static final long serialVersionUID = -7440537648535204283L;
  JComboBox<String> jbox;
  DefaultComboBoxModel<String> vec;
  OxCmbBox cmb = this;

  String eventStr;
  transient Thread th;
  /**
   * Sets only the default geometry, the panel and the root parent; jbox and vec stay null, so
   * guiparts is null too.
   */
  public OxCmbBox(TurtleCanvas canvas){
    cname = "OxCmbBox";
    x = x_org;
    y = y_org;
    w = w_org;
    h = h_org;
    panel = canvas;
    guiparts = jbox;
    parent = OxRoot.getRoot();
  }
  public OxCmbBox(OxObject p, int x, int y, int w, int h, TurtleCanvas canvas){
    parent = p;
    cname = "OxCmbBox";
    setSelfProp();
    panel = canvas;
    // vec is the model behind jbox, so any item added to vec shows in the menu.
    vec = new DefaultComboBoxModel<String>();
    jbox = new JComboBox<String>(vec);
    setPosition();
    this.w = w;
    this.h = h;
    setXY(jbox);
    jbox.setSize(this.w,this.h);
    jbox.setFont(new Font(UI.getFontName(), Font.PLAIN, 24));
    if (UI.useColoredButton()) {
      jbox.setBackground(new Color(128,192,255)); 	//set default background color
    }
    jbox.addActionListener(new MyAction());
    setPreferredSize(jbox,this.w,this.h);
    guiparts = jbox;
  }
  static{
       try{                 
         @SuppressWarnings("unchecked")
         HashMap<String, Method> tb = (HashMap<String, Method>)methstab.get("OxObject").clone();
         methstab.put("OxCmbBox",tb);
         tb.put("show?",OxCmbBox.class.getMethod("showp",margs));
         
         CmdAlias.set(OxCmbBox.class,"guiMenu",tb);

       }catch(Exception e) {
         UI.printErr(e.toString());
       }
    }
  @Override
  public OxObject hide(OxObject ths, OxObject args[]){
    setVisible(false);
    jbox.setVisible(false);
    panel.repaint();
    return this;
  }

  @Override
  public OxObject show(OxObject ths, OxObject args[]) {
    setVisible(true);
    jbox.setVisible(true);
    return this;
  }

  @Override
  public void guiShow(){
    setVisible(true);
    panel.add(jbox);
    panel.addGuiContent(this);
    panel.repaint();
  }

  @Override
  public String getTypeName() {
    return UI.getMsg("CmbBoxObjName");
  }
  @Override
  public String getValueStr(){
    return "";
  }
  @Override
  public String toString(){
    // Returns the selected item; with nothing selected getSelectedIndex gives -1. The prototype,
    // which has no model, gives an empty string.
    if (vec == null) return "";
    return vec.getElementAt(jbox.getSelectedIndex());
  }
  @Override
  public OxObject setPos(OxObject ths, OxObject args[]){
    return setLocation(jbox,ths,args);
  }
  @Override
  public OxObject move(OxObject ths, OxObject args[]){
    return move(jbox,ths,args);
  }
  @Override
  public OxObject moveRight(OxObject ths, OxObject args[]){
    return moveRight(jbox,ths,args);
  }
  @Override
  public OxObject moveDown(OxObject ths, OxObject args[]){
    return moveDown(jbox,ths,args);
  }
  @Override
  public OxObject setSize(OxObject ths, OxObject args[]){
    return setSize(jbox,ths,args);
  }

  @Override
  public OxObject setFontSize(OxObject ths, OxObject args[]){ 
    if(args.length==1 && isToNumber(args[0])) {
      jbox.setFont(new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]))); 
      setPreferredSize(jbox,w,h);
    }
    return this;
  }
  @Override
  public  OxObject fill(OxObject ths, OxObject args[]) {
    if(args.length==1 && args[0] instanceof OxColor) {
      jbox.setBackground(((OxColor)args[0]).getColor());
    }else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
      jbox.setBackground(new Color(toInt(args[0]),toInt(args[1]),toInt(args[2])));
    }else if(args.length==1) {
      jbox.setBackground((new OxColor(args[0].toString())).getColor());
    }
    return this;
  }

  @Override
  public  OxObject setStrColor(OxObject ths, OxObject args[]) {
    if(args.length==1 && args[0] instanceof OxColor) {
      jbox.setForeground(((OxColor)args[0]).getColor());
    }else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
      jbox.setForeground(new Color(toInt(args[0]),toInt(args[1]),toInt(args[2])));
    }else if(args.length==1) {
      jbox.setForeground((new OxColor(args[0].toString())).getColor());
    }
    return this;    
  }

  public OxObject getIndex(OxObject ths, OxObject args[]){
    // Converts to 1-based, so the first item gives 1 and no selection gives 0.
    return new OxNumber(jbox.getSelectedIndex()+1);
  }
  public OxObject getText(OxObject ths, OxObject args[]){
    // The index is 1-based: with items a, b, c, getText 2 gives ix 1 and returns b. A missing,
    // non-numeric or out-of-range index yields an empty string.
    if (args.length == 1 && isToNumber(args[0])) {
      int ix = toInt(args[0])-1;
      if (ix >= 0 && ix < vec.getSize()) {
	return new OxString(vec.getElementAt(ix));
      }
    }
    return new OxString("");
  }
  public OxObject setText(OxObject ths, OxObject args[]){
    // Appends each argument as a new item and keeps the existing ones, re-applying the preferred
    // size after each.
    for (int i = 0;i < args.length; i++) {
      vec.addElement(args[i].toString());
      setPreferredSize(jbox,w,h);
    }
    return this;
  }

  @Override
  public OxObject make(OxObject ths, OxObject args[]){
    // The new menu has this one as parent and holds this menu's items followed by the arguments;
    // vec is null on an object from the default constructor, so the item loop is skipped there.
    OxCmbBox obj = new OxCmbBox(this,x,y,w,h,panel);
    if (vec != null) {
      for (int i = 0; i < vec.getSize();i++) {
	obj.vec.addElement(vec.getElementAt(i));  
      }
    }
    for (int i = 0; i < args.length; i++) {
      obj.vec.addElement(args[i].toString());
    }
    obj.setPreferredSize(obj.jbox,w,h);
    obj.guiShow();
    return obj;
  }
  @Override
  public OxObject copy(OxObject ths, OxObject args[]){
    // Unlike make, the copy holds only the arguments, has the root as parent, and is shown only if
    // this menu is visible.
    OxCmbBox obj = new OxCmbBox(OxRoot.getRoot(),x,y,w,h,panel);

    for (int i = 0; i < args.length; i++) {
      obj.vec.addElement(args[i].toString());
    }
    obj.setPreferredSize(obj.jbox,w,h);
    if (isVisible() == true) obj.guiShow();
    return obj;
  }
  class MyAction implements ActionListener
  {
    /**
     * Each listener keeps its own CmbExec, created on the first selection event and reused by
     * later threads.
     */
    CmbExec ex = null;
    /* 項目が選択された時 */
    @Override
    public void actionPerformed(ActionEvent e) {
      eventStr = getClickMethod(cmb);
      OxObject events = getProp(eventStr);
      if (events instanceof OxBlock) {
        if (ex == null) ex = new CmbExec(cmb);
        th = new Thread(ex);
        
        UI.thtbl.add(th);
        th.start();
      }
    } 
  }
  class CmbExec implements Runnable{
    OxCmbBox parent;
    CmbExec(OxCmbBox p){
      parent = p;
    }
    @Override
    public void run(){
      // Reads the selection when the thread runs, not when the event fired; choosing the second
      // item sends its text and 2.
      int idx = jbox.getSelectedIndex();
      send(eventStr,new OxObject[]{
	new OxString(vec.getElementAt(idx)),new OxNumber(idx+1)});
    } 
  }
  @Override
  public void resetXY(){
    setXY(jbox);
  }
  @Override
  public void afterGetcopy(UI ui) {
    // Rebinds the menu to the panel of the given UI, shows it there and attaches a fresh selection
    // listener.
    panel = ui.getPanel();
    guiShow();
    jbox.addActionListener(new MyAction());
  }

}
