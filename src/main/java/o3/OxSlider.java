/*
 * Puts a Swing JSlider on the turtle canvas and exposes it as a script object registered as
 * "guiSlider". The object keeps its own value, range, size, colors and font and pushes each change
 * into the widget; the JSlider field is transient, so afterGetcopy rebuilds the widget from those
 * fields. Moving the slider, by mouse or by keys bound through setKeyEvent, fires MyAction, which
 * copies the new value back and runs the script's click block with it. make and copy build a new
 * slider from the current fields, optionally set its value and key bindings, and show it.
 */
package o3;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OxSlider	extends OxGUI {

	private static final long serialVersionUID = -8519435450605039047L;
	transient JSlider jsld;
	/**
	 * MyAction passes the outer object itself to getClickMethod through this field.
	 */
	OxSlider sld=this;
	
	String text;
	/**
	 * These match a fresh JSlider's own range and starting value, 0 to 100 at 50.
	 */
	int value=50, min=0, max=100;
	
	Color fclr, bclr;
	Font fnt;
	
	static { try {
		    HashMap<String,Method> map = (HashMap<String,Method>)methstab.get("OxObject").clone();
		    methstab.put("OxSlider",map);
		    map.put("show?",   OxSlider.class.getMethod("showp", margs));
		    CmdAlias.set(OxSlider.class,"guiSlider",map);
		} catch(Exception e) {UI.printErr(e.toString());}
	   }
	
	//constructors
	
	public OxSlider(TurtleCanvas panel) {
		// The root becomes the parent, the origin fields give the position and height, and the
		// width starts at 300.
		this.parent=OxRoot.getRoot();
		cname="OxSlider";  	setSelfProp();
		this.panel=panel;
		jsld=new JSlider();
		x=x_org;
		y=y_org;
		w=300;
		h=h_org;
		setXY(jsld);
		jsld.setSize(w, h);
		fclr=Color.black;
		jsld.setForeground(fclr);
		// With colored buttons off, bclr stays null and the slider takes its container's
		// background.
		if(UI.useColoredButton()) bclr=new Color(255,192,192);
		jsld.setBackground(bclr);
		fnt=new Font(UI.getFontName(),Font.PLAIN,24);
		jsld.setFont(fnt);
		jsld.setMajorTickSpacing(10);
		jsld.setMinorTickSpacing(5);
		jsld.setPaintTicks(true);
		jsld.setPaintLabels(false);
		jsld.setValue(value);
		jsld.addChangeListener(new MyAction());
		guiparts=jsld;		
	}
	
	public OxSlider(OxObject parent,int x,int y,int w,int h,int value,int min,int max,Color fclr,Color bclr,Font fnt, TurtleCanvas panel) {
		this.parent=parent;
		cname="OxSlider";  	setSelfProp();
		this.panel=panel;
		jsld=new JSlider();
		setPosition();
		this.w=w;
		this.h=h;
		this.value=value;
		this.min=min;
		// Min and max are set before the value, so the model clamps the value against the new
		// range and not the default 0 to 100.
		jsld.setMinimum(this.min);
		this.max=max;
		jsld.setMaximum(this.max);
		this.fclr=fclr;
		this.bclr=bclr;
		this.fnt=fnt;
		setXY(jsld);
		jsld.setSize(this.w, this.h);
		jsld.setForeground(this.fclr);
		jsld.setBackground(this.bclr);
		jsld.setFont(this.fnt);
		jsld.setMajorTickSpacing(10);
		jsld.setMinorTickSpacing(5);
		jsld.setPaintTicks(true);
		jsld.setPaintLabels(false);
		jsld.setValue(this.value);
		jsld.addChangeListener(new MyAction());
		guiparts=jsld;
	}
	
	//methods

	//hide
	public OxObject hide(OxObject recvr,OxObject[] args) {
		setVisible(false);
		jsld.setVisible(false);
		// The repaint clears the area the hidden slider covered.
		panel.repaint();
		return this;
	}

	//show
	public OxObject show(OxObject recvr,OxObject[] args) {
		setVisible(true);
		jsld.setVisible(true);
		return this;
	}
	
	public void guiShow() {
		setVisible(true);
		// The widget is added and registered with the panel; each new JSlider needs this call once
		// before it appears.
		panel.add(jsld);
		panel.addGuiContent(this);
		panel.repaint();
	}
	
	public String getTypeName() {return UI.getMsg("SliderObjName");}
	public String getValueStr() {return toString();}
	public String toString() {return String.valueOf(value);}

	//setPos
	public OxObject setPos(OxObject recvr,OxObject[] args) {
		return setLocation(jsld,recvr,args);
	}
	
	//move
	public OxObject move(OxObject recvr,OxObject[] args) {
		return move(jsld,recvr,args);
	}
	
	//moveRight
	public OxObject moveRight(OxObject recvr,OxObject[] args) {
		return moveRight(jsld,recvr,args);
	}
	
	//moveDown
	public OxObject moveDown(OxObject recvr,OxObject[] args) {
		return moveDown(jsld,recvr,args);
	}

	//setSize
	public OxObject setSize(OxObject recvr,OxObject[] args) {
		return setSize(jsld,recvr,args);
	}

	//fill
	public OxObject fill(OxObject recvr,OxObject[] args) {
		if(args.length==1 && args[0] instanceof OxColor){
			bclr=((OxColor)args[0]).getColor();
		}
		else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
			bclr=new Color(toInt(args[0]),toInt(args[1]),toInt(args[2]));
		}
		else if( args.length==1) 
			bclr=(new OxColor(args[0].toString())).getColor();
		jsld.setBackground(bclr);
		return this;
	}
	
	//setStrColor
	public OxObject setStrColor(OxObject recvr,OxObject[] args) {
		if(args.length==1 && args[0] instanceof OxColor){
			fclr=((OxColor)args[0]).getColor();
		}
		else if(args.length==3 && isToNumber(args[0]) && isToNumber(args[1]) && isToNumber(args[2])) {
			fclr=new Color(toInt(args[0]),toInt(args[1]),toInt(args[2]));
		}
		else if( args.length==1) 
			fclr=(new OxColor(args[0].toString())).getColor();
		jsld.setForeground(fclr);
		return this;
	}
	
	//setLabel
	public OxObject setLabel(OxObject recvr,OxObject[] args){
		if(args.length==1){
			jsld.setBorder(new TitledBorder(args[0].toString()));
		}
		return this;
	}
	
	//getVal
	public OxObject getValue(OxObject recvr,OxObject[] args) {
		return new OxNumber(value);
	}
	
	//setVal
	public OxObject setValue(OxObject recvr,OxObject[] args) {
		if(args.length==1 && isToNumber(args[0])) {
			value=toInt(args[0]);
			// The JSlider clamps the value to its range and, when it moves, fires MyAction, which
			// runs the click block. With range 0 to 100, setting 150 leaves both slider and field
			// at 100.
			jsld.setValue(value);
			value=jsld.getValue();
		}
		return this;
	}

	//setAverageVal
	void setValue(){
		// The value resets to the integer midpoint, so a range of 0 to 7 gives 3.
		value=(max+min)/2;
		jsld.setValue(value);
	}
	
	//setHorizontal
	public OxObject setHorizontal(OxObject recvr,OxObject[] args) {
		jsld.setSize(w,h);
		jsld.setOrientation(JSlider.HORIZONTAL);
		return this;
	}
	
	//setVertical
	public OxObject setVertical(OxObject recvr,OxObject[] args) {
		// Width and height are swapped so the long side runs vertically; the fields stay
		// unchanged, so setHorizontal restores the original shape.
		jsld.setSize(h,w);
		jsld.setOrientation(JSlider.VERTICAL);
		return this;
	}

	//showLabel
	public OxObject showLabel(OxObject recvr,OxObject[] args) {
		jsld.setPaintLabels(true);
		return this;
	}
	
	//hideLabel
	public OxObject hideLabel(OxObject recvr,OxObject[] args) {
		jsld.setPaintLabels(false);
		return this;
	}
	
	//setMinimum
	public OxObject setMinimum(OxObject recvr,OxObject[] args){
		if(args.length>=1 && isToNumber(args[0]) ){
			min=toInt(args[0]);
			jsld.setMinimum(min);
			setValue();
		}
		return this;
	}
	
	//setMaximum
	public OxObject setMaximum(OxObject recvr,OxObject[] args){
		if(args.length>=1 && isToNumber(args[0]) ){
			max=toInt(args[0]);
			jsld.setMaximum(max);
			setValue();
		}
		return this;
	}
	
	//make	
	public OxObject make(OxObject	recvr,OxObject[] args) {
		OxSlider s=new OxSlider(this,x,y,w,h,value,min,max,fclr,bclr,fnt,panel);
		if(args.length==1 && isToNumber(args[0])){
			// Only 0 through 100 is taken as the starting value; other numbers keep the copied
			// value.
			int startValue=toInt(new OxNumber(args[0].toString()));
			if(startValue>=0 && startValue<=100){
				s.value=startValue;
				s.jsld.setValue(startValue);
			}
		}
		// Two or more arguments name the keys for stepping down and up, and an optional third
		// number sets the step, which defaults to 1.
		if(args.length>=2){
			int movement=1;
			if(args.length>=3 && isToNumber(args[2]))
				movement=toInt(new OxNumber(args[2].toString()));
			s.setKeyEvent(args[0].toString(), args[1].toString(),movement);
		}
		// make always shows the new slider, while copy shows it only when this one is visible.
		s.guiShow();
		return s;
	}
	
	//copy	
	public OxObject copy(OxObject	recvr,OxObject[] args) {
		OxSlider s=new OxSlider(parent,x,y,w,h,value,min,max,fclr,bclr,fnt,panel);
		if(args.length==1 && isToNumber(args[0])){
			int startValue=toInt(new OxNumber(args[0].toString()));
			if(startValue>=0 && startValue<=100) {
				s.value=startValue;
				s.jsld.setValue(startValue);
			}
		}
		if(args.length>=2){
			int movement=1;
			if(args.length>=3 && isToNumber(args[2]))
				movement=toInt(new OxNumber(args[2].toString()));
			s.setKeyEvent(args[0].toString(),args[1].toString(),movement);
		}
		if(isVisible()) s.guiShow();
		return s;
	}
	
	//setFontSize
	public OxObject setFontSize(OxObject recvr, OxObject[] args) {
		return this;
	}
	
	//add key event
	void setKeyEvent(String code1,String code2,int movement){
		// The first key moves the slider down by movement and the second moves it up.
		KeyAction a=new KeyAction(-movement);
		KeyAction b=new KeyAction(movement);
		panel.addKeyEvent(code1,a);
		panel.addKeyEvent(code2,b);
	}
	
	class KeyAction extends AbstractAction{
		private static final long serialVersionUID = 8578717407402845006L;
		int step;
        KeyAction(int step){
            this.step=step;
        }
        public void actionPerformed(ActionEvent e){
        	int newValue=jsld.getValue()+step;
        	// A step that would leave min to max is dropped, not clamped: at 98 with step 5 and
        	// max 100, the slider stays at 98.
        	if(newValue<min || newValue>max) return;
        	else jsld.setValue(newValue);
        }
    }
	
	public void resetXY() {
		setXY(jsld);
	}
	
	public void beforePut() {
	}
	
	public void afterGetcopy(UI ui) {
		panel=ui.getPanel();
	  	// A new widget is needed because the transient field holds nothing after restoring, and
	  	// guiShow puts it on the current panel before it is configured.
	  	jsld=new JSlider();
		guiShow();
  		setXY(jsld);
	    jsld.setSize(w, h);
		jsld.setForeground(fclr);
		jsld.setBackground(bclr);
		jsld.setFont(fnt);
		jsld.setMajorTickSpacing(10);
		jsld.setMinorTickSpacing(5);
		jsld.setPaintTicks(true);
		jsld.setMinimum(min);
		jsld.setMaximum(max);
		jsld.setValue(value);
		// The listener goes on the new widget, since the old one was attached only to the widget
		// that was lost.
		jsld.addChangeListener(new MyAction());
    }
	
	class MyAction implements ChangeListener {
		public void stateChanged(ChangeEvent event) {
			JSlider slider=(JSlider)event.getSource();
			
			value = slider.getValue();
			String clickMethod = getClickMethod(sld);
			// The click block runs only when the property is a block, and it receives the new
			// value as a number.
			if (getProp(clickMethod) instanceof OxBlock)
				send(clickMethod, new OxObject[]{new OxNumber(value)});
		}
	}

}
