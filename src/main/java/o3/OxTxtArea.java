/*
 * Wraps a Swing multi-line text area in a scroll pane so scripts can drive it, and registers its
 * script-callable methods in a per-class table built in the static initializer. Script calls
 * arrive as (recv, args) methods that append, replace, read or restyle the text, and each returns
 * this so calls can be chained. The scroll pane is the component added to the panel and moved
 * around, while text, colors, font and editability go to the inner text area. The isList flag puts
 * the object into a read-only mode with one item per line and changes its type name. make and copy
 * build a new area from the current state plus optional new text and show it at once.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
* テキストエリアクラス
**/
public class OxTxtArea extends OxGUI {
    private static final long serialVersionUID = 5288580812411460436L;
    JTextArea jarea;
    JScrollPane spn;
    Color fclr;
    Color bclr;
    Font fnt;
    OxTxtArea area = this;
    String eventStr;
    /**
     * When true, both constructors switch on automatic newlines and read-only mode, and
     * getTypeName reports the list name.
     */
    boolean isList;
    /**
     * Governs only setText's plain arguments: each gets a trailing "\n" when this is true. Array
     * elements always get one.
     */
    boolean auto_nl;
    static {
	try {
	    // クラスメソッドのテーブルを作成
	    HashMap tab;
	    // Cloned so that entries added for this class do not change the base OxObject table; the
	    // "OxObject" entry must already be registered when this class loads.
	    tab = (HashMap)methstab.get("OxObject").clone();
	    methstab.put("OxTxtArea", tab);
	    // Java methods are looked up by name with the margs signature; a failed lookup is printed
	    // through UI.printErr instead of being thrown.
	    tab.put("show?", OxTxtArea.class.getMethod("showp", margs));
	    tab.put("focus", OxTxtArea.class.getMethod("setFocus", margs));
	    CmdAlias.set(OxTxtArea.class, "guiArea", tab);
	}catch(Exception e){UI.printErr(e.toString());}
    };
    
    /**
     * Places the area at the default origin and size (x_org, y_org, w_org, h_org) under the root
     * object, with empty text and a 14-point Monospaced font.
     */
    public OxTxtArea(TurtleCanvas panel, boolean isList){
	cname = "OxTxtArea";
	setSelfProp();
	this.panel = panel;
	parent = OxRoot.getRoot();
	jarea = new JTextArea();	// テキストエリアの生成
	spn = new JScrollPane(jarea);	// エリアに付随したスクロール画面
	x = x_org;
	y = y_org;
	w = w_org;
	h = h_org;
	jarea.setText("");
	setXY(spn);
	spn.setSize(w, h);
	fclr = Color.black;
	jarea.setForeground(fclr);
	// Only non-list areas get the colored background when colored buttons are enabled; list areas
	// stay white.
	if (UI.useColoredButton() && ! isList) bclr = new Color(245,245,160);
	else bclr = Color.white;
	jarea.setBackground(bclr);
	fnt = new Font(Font.MONOSPACED,Font.PLAIN, 14);
	jarea.setFont(fnt);
	setPreferredSize(spn, w, h);
	// guiparts points at the scroll pane, so the shared GUI code positions the container and not
	// the bare text area.
	guiparts = spn;
	auto_nl = false;
	this.isList = isList;
	if (isList) {
	    autoNewLine(true);
	    readOnly();
	}
    }
    /**
     * Used by make and copy to carry text, size, colors and modes explicitly; the position comes
     * from setPosition.
     */
    public OxTxtArea(OxObject parent, String s, int x, int y, int w, int h,
		     Color fclr, Color bclr, Font fnt, boolean auto_nl, boolean isList,
		     TurtleCanvas panel){
	this.parent = parent;
	cname = "OxTxtArea";
	setSelfProp();
	this.panel = panel;
	jarea = new JTextArea();	// テキストエリアの生成
	spn = new JScrollPane(jarea);	// エリアに付随したスクロール画面
	setPosition();
	this.w = w;
	this.h = h;
	this.fclr = fclr;
	this.bclr = bclr;
	this.fnt = fnt;
	jarea.setText(s);
	// Mac版のフォントを取得
	if (UI.fixedFont==null) {
	    if (UI.isMac()) {
		Font f = null;
		try{
		    InputStream is =
			this.getClass().getClassLoader().getResourceAsStream("lib/migmix-1m-regular.ttf");
		    f = Font.createFont(Font.TRUETYPE_FONT,is);
		    is.close();
		} catch (Exception e){ e.printStackTrace();};
		GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(f);
		UI.fixedFont = new Font("MigMix 1M",Font.PLAIN,14);
	    }
	    else UI.fixedFont = new Font(Font.MONOSPACED,Font.PLAIN, 14);
	}
	// The display uses the shared fixed font. The fnt argument is only stored in this.fnt, from
	// which make and copy pass it on.
	jarea.setFont(UI.fixedFont);
	setXY(spn);
	spn.setSize(this.w, this.h);
	jarea.setForeground(this.fclr);
	jarea.setBackground(this.bclr);
	// Moving the caret to the end makes the scroll pane show the last line of the initial text.
	jarea.setCaretPosition(jarea.getDocument().getLength());
	setPreferredSize(spn, this.w, this.h);
	guiparts = spn;
	this.auto_nl = auto_nl;
	this.isList = isList;
	if (isList) {
	    autoNewLine(true);
	    readOnly();
	}
    }
    /**
     * Clears visibility on the object, the pane and the text area, then repaints the panel so the
     * area's pixels disappear; show sets all three back without repainting.
     */
    public OxObject hide(OxObject recv, OxObject[] args) {
	setVisible(false);
	spn.setVisible(false);
	jarea.setVisible(false);
	panel.repaint();
	return(this);
    }
    public OxObject show(OxObject recv, OxObject[] args) {
	setVisible(true);
	spn.setVisible(true);
	jarea.setVisible(true);
	return(this);
    }
    /**
     * Adds the scroll pane to the panel and registers this object in the panel's GUI content list;
     * make, copy and afterGetcopy call it once for each new object.
     */
    public void guiShow(){
	setVisible(true);
	panel.add(spn);
	panel.addGuiContent(this);
	panel.repaint();
    }
    public String getTypeName(){
	if (isList)
	    return(UI.getMsg("ListObjName"));
	else
	    return(UI.getMsg("AreaObjName"));
    }
    public String getValueStr(){
	return(toString());
    }
    public String toString(){ return(jarea.getText()); }
    /**
     * Location and size operations all target the scroll pane, because it is the component on the
     * panel.
     */
    public OxObject setPos(OxObject recv, OxObject[] args) {
	return(setLocation(spn, recv, args));
    }
    public OxObject move(OxObject recv, OxObject[] args) {
	return(move(spn, recv, args));
    }
    public OxObject moveRight(OxObject recv, OxObject[] args) {
	return(moveRight(spn, recv, args));
    }
    public OxObject moveDown(OxObject recv, OxObject[] args) {
	return(moveDown(spn, recv, args));
    }
    public OxObject setSize(OxObject recv, OxObject[] args) {
	return(setSize(spn, recv, args));
    }
    /**
     * Ignored unless given exactly one numeric argument; the new font uses UI.getFontName, not the
     * shared fixed font.
     */
    public OxObject setFontSize(OxObject recv, OxObject[] args){
	if (args.length!=1 || !isToNumber(args[0]))
	    return(this);
	fnt = new Font(UI.getFontName(), Font.PLAIN, toInt(args[0]));
	jarea.setFont(fnt);
	setPreferredSize(jarea,w,h);
	return(this);
    }
    /**
     * Accepts an OxColor, three numbers taken as red, green and blue (e.g. 255,0,0 gives red), or
     * one other value handed to OxColor as a string. Any other argument count keeps bclr but still
     * reapplies it.
     */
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
	jarea.setBackground(bclr);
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
	jarea.setForeground(fclr);
	return(this);
    }
    public OxObject getText(OxObject recv, OxObject[] args) {
	// テキストを文字列で一括して返す
	if (args.length>0 && isToNumber(args[0])){
	    // 指定された行のテキストを返す
	    String[] str = jarea.getText().split("\n");
	    int i = toInt(args[0]);
	    if (i>0 && i<=str.length) return(new OxString(str[i-1]));
	}
	return(new OxString(jarea.getText()));
    }
    /**
     * Appends to the existing text and skips OxUndef arguments. Array elements each end with "\n";
     * other arguments do so only in auto_nl mode. For example, text "x" with arguments "a","b" and
     * auto_nl off gives "xab".
     */
    public OxObject setText(OxObject recv, OxObject[] args) {
	String text = jarea.getText();
	for (int i=0;i<args.length;i++){
	    if (args[i] instanceof OxUndef) continue;
	    else if (args[i] instanceof OxArray){
		ArrayList vec = ((OxArray)args[i]).getValue();
		for (int j=0;j<vec.size();j++){
		    if (vec.get(j) instanceof OxUndef) continue;
		    text += vec.get(j).toString();
		    text += "\n";
		}
	    }
	    else{
		text += args[i].toString();
		if (auto_nl)
		    text += "\n";	// 自動改行モードなら改行を加える
	    }
	}
	jarea.setText(text);
	jarea.setCaretPosition(jarea.getDocument().getLength());
	setPreferredSize(jarea,w,h);
	return(this);
    }
    /**
     * Starts from empty text and always ends each item with "\n" whatever auto_nl says, so
     * overWrite("a") leaves "a\n".
     */
    public OxObject overWrite(OxObject recv, OxObject[] args) {
	// 内容を消去して改めて書き直す
	String text = "";
	for (int i=0;i<args.length;i++){
	    if (args[i] instanceof OxUndef) continue;
	    else if (args[i] instanceof OxArray){
		ArrayList vec = ((OxArray)args[i]).getValue();
		for (int j=0;j<vec.size();j++){
		    if (vec.get(j) instanceof OxUndef) continue;
		    text += vec.get(j).toString();
		    text += "\n";
		}
	    }
	    else{
		text += args[i].toString();
		text += "\n";
	    }
	}
	jarea.setText(text);
	jarea.setCaretPosition(jarea.getDocument().getLength());
	setPreferredSize(jarea,w,h);
	return(this);
    }
    public OxObject newLine(OxObject recv, OxObject[] args) {
	// The caret is moved to the end after each text change so the newest line stays in view.
	jarea.setText(jarea.getText()+"\n");
	jarea.setCaretPosition(jarea.getDocument().getLength());
	setPreferredSize(jarea,w,h);
	return(this);
    }
    public OxObject clear(OxObject recv, OxObject[] args) {
	// Unlike the writing methods, clear does not move the caret, since the document is empty.
	jarea.setText("");
	setPreferredSize(jarea,w,h);
	return(this);
    }
    public OxObject readOnly(OxObject recv, OxObject[] args) {
	// 読み込み専用モードにする
	readOnly();
	return(this);
    }
    void readOnly() {
	jarea.setEditable(false);
	setPreferredSize(jarea,w,h);
    }
    public OxObject readWrite(OxObject recv, OxObject[] args) {
	// 読み書き可能な状態にする
	readWrite();
	return(this);
    }
    void readWrite() {
	jarea.setEditable(true);
	setPreferredSize(jarea,w,h);
    }
    /**
     * No argument, or a non-boolean one, turns automatic newlines on; only an explicit false turns
     * them off.
     */
    public OxObject autoNewLine(OxObject recv, OxObject[] args) {
	// 自動的に改行を行う
	boolean autonl = true;
	if (args.length>0 && args[0] instanceof OxBoolean &&
	    ! ((OxBoolean)args[0]).booleanValue())
	    autonl = false;
	autoNewLine(autonl);
	return(this);
    }
    void autoNewLine(boolean autonl) {
	// 自動的に改行を行う
	auto_nl = autonl;
    }
    /**
     * Puts a titled border holding the given text on the inner text area; any other argument count
     * leaves the border unchanged.
     */
    public OxObject setLabel(OxObject recv, OxObject[] args) {
	if (args.length==1) {
	    jarea.setBorder(new TitledBorder(args[0].toString()));
	    setPreferredSize(jarea,w,h);
	}
	return(this);
    }
    public OxObject setFocus(OxObject recv, OxObject[] args) {
	jarea.requestFocusInWindow();
	return(this);
    }
    /**
     * With one or more arguments the current text is discarded and the arguments are joined as in
     * overWrite; with none the new area keeps this area's text. The new area is a child of this
     * object and is shown immediately.
     */
    public OxObject make(OxObject recv, OxObject[] args) {
	String text = jarea.getText();
	if (args.length>=1) text="";
	for (int i=0;i<args.length;i++){
	    if (args[i] instanceof OxUndef) continue;
	    else if (args[i] instanceof OxArray){
		ArrayList vec = ((OxArray)args[i]).getValue();
		for (int j=0;j<vec.size();j++){
		    if (vec.get(j) instanceof OxUndef) continue;
		    text += vec.get(j).toString();
		    text += "\n";
		}
	    }
	    else{
		text += args[i].toString();
		text += "\n";
	    }
	}
	OxTxtArea area = new OxTxtArea(this, "",
				       x, y, w, h, fclr, bclr, fnt,
				       auto_nl, isList, panel);
	area.jarea.setText(text);
        area.jarea.setCaretPosition(area.jarea.getDocument().getLength());
	area.guiShow();
	return(area);
    }
    public OxObject copy(OxObject recv, OxObject[] args) {
	// コピーしたものを生成
	String text = jarea.getText();
	if (args.length>=1) text="";	// 第一引数があれば上書き
	for (int i=0;i<args.length;i++){
	    if (args[i] instanceof OxUndef) continue;
	    else if (args[i] instanceof OxArray){
		ArrayList vec = ((OxArray)args[i]).getValue();
		for (int j=0;j<vec.size();j++){
		    if (vec.get(j) instanceof OxUndef) continue;
		    text += vec.get(j).toString();
		    text += "\n";
		}
	    }
	    else{
		text += args[i].toString();
		text += "\n";
	    }
	}
	// Identical to make except that the new area gets this object's parent, making it a sibling
	// rather than a child.
	OxTxtArea area = new OxTxtArea(parent, "",
				       x, y, w, h, fclr, bclr, fnt,
				       auto_nl, isList, panel);
	area.jarea.setText(text);
        area.jarea.setCaretPosition(area.jarea.getDocument().getLength());
	area.guiShow();
	return(area);
    }
    public void resetXY() {
	setXY(spn);
    }
    // シリアライズ関連
    public void beforePut(){
    }
    /**
     * After deserialization, binds the object to the current UI's panel and adds the existing
     * scroll pane to it again.
     */
    public void afterGetcopy(UI ui){
	panel = ui.getPanel();
	guiShow();
    }
    
}
