/*
 * Wraps a single-line Swing text field so scripts can drive it, with style, position and text
 * operations like those of the text area, plus numeric increment and decrement of its content.
 * Pressing Enter looks up the object's click handler and, when it is a block, runs it on a new
 * thread with the current text as its argument. The Swing field is transient: beforePut copies its
 * text into the text field, and afterGetcopy rebuilds the field from that text and the stored
 * geometry and style.
 */
package o3;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
* テキストフィールドクラス
**/
public class OxTxtFld extends OxGUI {
    private static final long serialVersionUID = 5288580812411460436L;
    /**
     * Not serialized, so it is null after deserialization until afterGetcopy rebuilds it; toString
     * guards for that case.
     */
    transient MyJTextField jfld;
    /**
     * A snapshot of the field's text, taken only by beforePut for serialization.
     */
    String text;
    Color fclr;
    Color bclr;
    Font fnt;
    OxTxtFld fld = this;
    /**
     * Name of the click handler, set on every Enter press and read by FieldExec on its own thread.
     */
    String eventStr;
    /**
     * The thread of the most recent Enter press; each press overwrites it.
     */
    Thread th;
    static {
	try {
	    // クラスメソッドのテーブルを作成
	    HashMap tab;
	    tab = (HashMap)methstab.get("OxObject").clone();
	    methstab.put("OxTxtFld", tab);
	    tab.put("show?", OxTxtFld.class.getMethod("showp", margs));
	    tab.put("focus", OxTxtFld.class.getMethod("setFocus", margs));
	    CmdAlias.set(OxTxtFld.class, "guiField", tab);
	}catch(Exception e){UI.printErr(e.toString());}
    };
    
    public OxTxtFld(TurtleCanvas panel){
	parent = OxRoot.getRoot();
	cname = "OxTxtFld";
	setSelfProp();
	this.panel = panel;
	jfld = new MyJTextField();	// テキストフィールドの生成
	x = x_org;
	y = y_org;
	w = w_org;
	h = h_org;
	jfld.setText("");
	setXY(jfld);
	jfld.setSize(w, h);
	fclr = Color.black;
	jfld.setForeground(fclr);
	// The default field gets a yellow background when colored buttons are enabled, and a 24-point
	// font from UI.getFontName.
	if (UI.useColoredButton()) bclr = new Color(255,255,128);
	else bclr = Color.white;
	jfld.setBackground(bclr);
	fnt = new Font(UI.getFontName(), Font.PLAIN, 24);
	jfld.setFont(fnt);
	setPreferredSize(jfld, w, h);
	guiparts = jfld;
    }
    /**
     * Unlike the text area, this constructor shows the field in the fnt passed to it.
     */
    public OxTxtFld(OxObject parent, String s, int x, int y, int w, int h,
		    Color fclr, Color bclr, Font fnt, TurtleCanvas panel){
	this.parent = parent;
	cname = "OxTxtFld";
	setSelfProp();
	this.panel = panel;
	jfld = new MyJTextField();	// テキストフィールドの生成
	setPosition();
	this.w = w;
	this.h = h;
	this.fclr = fclr;
	this.bclr = bclr;
	this.fnt = fnt;
	jfld.setText(s);
	setXY(jfld);
	jfld.setSize(this.w, this.h);
	jfld.setForeground(this.fclr);
	jfld.setBackground(this.bclr);
	jfld.setFont(this.fnt);
	setPreferredSize(jfld, this.w, this.h);
	guiparts = jfld;
    }
    public OxObject hide(OxObject recv, OxObject[] args) {
	setVisible(false);
	jfld.setVisible(false);
	panel.repaint();
	return(this);
    }
    public OxObject show(OxObject recv, OxObject[] args) {
	setVisible(true);
	jfld.setVisible(true);
	return(this);
    }
    public void guiShow(){
	setVisible(true);
	panel.add(jfld);
	panel.addGuiContent(this);
	panel.repaint();
    }
    public String getTypeName(){ return(UI.getMsg("FieldObjName")); }
    public String getValueStr(){ return(toString()); }
    public String toString(){
	// Falls back to the serialized snapshot while the Swing field has not yet been rebuilt.
	if (jfld==null) return(text);
	return(jfld.getText());
    }
    public OxObject setPos(OxObject recv, OxObject[] args) {
	return(setLocation(jfld, recv, args));
    }
    public OxObject move(OxObject recv, OxObject[] args) {
	return(move(jfld, recv, args));
    }
    public OxObject moveRight(OxObject recv, OxObject[] args) {
	return(moveRight(jfld, recv, args));
    }
    public OxObject moveDown(OxObject recv, OxObject[] args) {
	return(moveDown(jfld, recv, args));
    }
    public OxObject setSize(OxObject recv, OxObject[] args) {
	return(setSize(jfld, recv, args));
    }
    public OxObject setFontSize(OxObject recv, OxObject[] args){
	if (args.length!=1 || !isToNumber(args[0]))
	    return(this);
	fnt = new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]));
	jfld.setFont(fnt);
	setPreferredSize(jfld,w,h);
	return(this);
    }
    public OxObject fill(OxObject recv, OxObject[] args) {
	if (args.length==1 && args[0] instanceof OxColor){
	    bclr = ((OxColor)args[0]).getColor();
	}
	else if (args.length==3 && isToNumber(args[0]) &&
		 isToNumber(args[1]) && isToNumber(args[2]))
	    bclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2]));
	else if (args.length==1){
	    bclr = new OxColor(args[0].toString()).getColor();
	}
	jfld.setBackground(bclr);
	return(this);
    }
    public OxObject setStrColor(OxObject recv, OxObject[] args) {
	if (args.length==1 && args[0] instanceof OxColor){
	    fclr = ((OxColor)args[0]).getColor();
	}
	else if (args.length==3 && isToNumber(args[0]) &&
		 isToNumber(args[1]) && isToNumber(args[2]))
	    fclr = new Color(toInt(args[0]), toInt(args[1]), toInt(args[2]));
	else if (args.length==1){
	    fclr = new OxColor(args[0].toString()).getColor();
	}
	jfld.setForeground(fclr);
	return(this);
    }
    public OxObject getText(OxObject recv, OxObject[] args) {
	return(new OxString(jfld.getText()));
    }
    public OxObject setText(OxObject recv, OxObject[] args) {
	// Replaces the whole text and needs exactly one argument; other argument counts change
	// nothing.
	if (args.length==1) { 
	    jfld.setText(args[0].toString());
	    setPreferredSize(jfld,w,h);
	}
	return(this);
    }
    public OxObject clear(OxObject recv, OxObject[] args) {
	jfld.setText("");
	setPreferredSize(jfld,w,h);
	return(this);
    }
    public OxObject setLabel(OxObject recv, OxObject[] args) {
	if (args.length==1) { 
	    jfld.setBorder(new TitledBorder(args[0].toString()));
	    setPreferredSize(jfld,w,h);
	}
	return(this);
    }
    /**
     * Empty text counts as 0, and non-numeric, non-empty text is left unchanged. For example, "5"
     * with argument 3 becomes "8", and empty text with no argument becomes "1".
     */
    public OxObject increment(OxObject recv, OxObject[] args) {
	// テキストの数値に指定値(既定は1)を加える
	int value=0;
	int step;
	if (isToNumber(new OxString(jfld.getText()))){
	    value = Integer.valueOf(jfld.getText());
	}
	else if (!jfld.getText().equals("")){
	    return(this);
	}
	if (args.length>0 && isToNumber(args[0])) step=toInt(args[0]);
	else step=1;
	jfld.setText(String.valueOf(value+step));
	return(this);
    }
    /**
     * Mirrors increment: "5" with no argument becomes "4", and empty text becomes "-1".
     */
    public OxObject decrement(OxObject recv, OxObject[] args) {
	// テキストの数値から指定値(既定は1)を引く
	int value=0;
	int step;
	if (isToNumber(new OxString(jfld.getText()))){
	    value = Integer.valueOf(jfld.getText());
	}
	else if (!jfld.getText().equals("")){
	    return(this);
	}
	if (args.length>0 && isToNumber(args[0])) step=toInt(args[0]);
	else step=1;
	jfld.setText(String.valueOf(value-step));
	return(this);
    }
    public OxObject setFocus(OxObject recv, OxObject[] args) {
	jfld.requestFocusInWindow();
	return(this);
    }
    /**
     * A first argument other than OxUndef becomes the new field's text; otherwise the current text
     * is used. The new field is a child of this object and is always shown.
     */
    public OxObject make(OxObject recv, OxObject[] args) {
	OxTxtFld fld;
	if (args.length>=1 && !(args[0] instanceof OxUndef))
	    fld = new OxTxtFld(this, args[0].toString(),
			       x, y, w, h, fclr, bclr, fnt, panel);
	else
            fld = new OxTxtFld(this, jfld.getText(),
			       x, y, w, h, fclr, bclr, fnt, panel);
	fld.guiShow();
	return(fld);
    }
    public OxObject copy(OxObject recv, OxObject[] args) {
	OxTxtFld fld;
	if (args.length>=1  && !(args[0] instanceof OxUndef))
	    fld=new OxTxtFld(parent, args[0].toString(),
			     x, y, w, h, fclr, bclr, fnt, panel);
	else
            fld=new OxTxtFld(parent, jfld.getText(),
			     x, y, w, h, fclr, bclr, fnt, panel);
	// Unlike make, the copy is shown only if the original is visible, and it is attached to this
	// object's parent.
	if (isVisible()) fld.guiShow();
	return(fld);
    }
    public void resetXY() {
	setXY(jfld);
    }
    // 内部クラス
    class MyJTextField extends JTextField {
	private static final long serialVersionUID = -697115032459197305L;
	FieldExec ex = null;
	public MyJTextField(){
	    // Enabling key events makes processKeyEvent receive them even though no key listener is
	    // registered.
	    enableEvents(AWTEvent.KEY_EVENT_MASK);
	}
	protected void processKeyEvent(KeyEvent kevent) {
	    if (kevent.getID() == KeyEvent.KEY_PRESSED) {
		switch (kevent.getKeyCode()) {
		case KeyEvent.VK_ENTER:
		    // Enterで登録されたブロックを別スレッドで実行
		    eventStr = getClickMethod(fld);
		    if (getProp(eventStr) instanceof OxBlock){
			// One FieldExec is reused for every press, but each press starts a new thread recorded
			// in UI.thtbl, so the event-dispatch thread is not held while the block runs.
			if (ex==null) ex = new FieldExec(fld);
			th = new Thread(ex);
			UI.thtbl.add(th);
			th.start();
		    }
		    break;
		}	
	    }
	    // Passing every key on to the superclass keeps normal typing and editing working, Enter
	    // included.
	    super.processKeyEvent(kevent);
	}
    }
    class FieldExec implements Runnable {
	OxTxtFld parent;
	FieldExec(OxTxtFld parent) { this.parent = parent; }
	public void run(){
            // send and jfld belong to the enclosing object; the handler name and the text are read
            // when the thread runs, not when Enter was pressed.
            send(eventStr,new OxObject[]{new OxString(jfld.getText())});
	}
    }
    // シリアライズ関連
    public void beforePut(){
	// Copies the text out of the transient field so that it survives serialization.
	text = jfld.getText();
    }
    /**
     * Builds a new field for the current panel, adds it through guiShow, and then reapplies
     * position, size, colors and font from the serialized fields.
     */
    public void afterGetcopy(UI ui){
	panel = ui.getPanel();
	jfld = new MyJTextField();
	jfld.setText(text);
	guiShow();
	setXY(jfld);
	jfld.setSize(w, h);
	jfld.setForeground(fclr);
	jfld.setBackground(bclr);
	jfld.setFont(fnt);
	setPreferredSize(jfld, w, h);
    }	
}
