/*
 * What the turtle canvas holds as a GUI part: buttons, fields, text areas, menus and sliders.
 */
package o3;

/**
 * The methods that return an OxObject take the receiving object and an array of argument objects,
 * the shape of script commands. isVisible, guiShow and resetXY are plain Java calls with no script
 * arguments.
 */
public interface GuiContent {
	public boolean isVisible();
	public void guiShow();
	public void resetXY();
	public OxObject hide(OxObject ths, OxObject args[]);
	public OxObject show(OxObject ths, OxObject args[]);
	public OxObject setPos(OxObject ths, OxObject args[]);
	public OxObject move(OxObject ths, OxObject args[]);
	public OxObject moveRight(OxObject ths, OxObject args[]);
	public OxObject moveDown(OxObject ths, OxObject args[]);
	public OxObject setSize(OxObject ths, OxObject args[]);
	public OxObject setFontSize(OxObject ths, OxObject args[]);
	public OxObject fill(OxObject ths, OxObject args[]);
	public OxObject setStrColor(OxObject ths, OxObject args[]);
	/**
	 * make and copy answer the new GUI part, so a script can build further parts from an existing
	 * one.
	 */
	public OxObject make(OxObject ths, OxObject args[]);
	public OxObject copy(OxObject ths, OxObject args[]);
}
