/*
 * The root object that every lookup ends at. It holds a prototype of each script type under its
 * type name, the named colours, the system and console objects, the self names and the lists of
 * event handler names that getEventMethod reads. getRoot builds it on first use; while it is being
 * built, getRoot returns the unfinished root, so the field initializers of the objects it makes
 * find it (the root itself gets a null parent).
 */
package o3;

import java.util.ArrayList;

public class OxRoot extends OxObject {
	private static final long serialVersionUID = 4395815802066389410L;
	static OxRoot root = null;
	static boolean making = false;

	public static OxRoot getRoot() {
		if (root == null && !making) {
			making = true;
			root = new OxRoot();
			root.putEntries();
			making = false;
		}
		return root;
	}

	/**
	 * Drops the root, so that a new run starts from fresh prototypes.
	 */
	public static OxRoot newRoot() {
		root = null;
		return getRoot();
	}

	private OxRoot() {
		super(null);
	}

	private void put(OxObject prototype) {
		putProp(prototype.getTypeName(), prototype);
	}

	private void putList(String name, String key) {
		ArrayList<OxObject> list = new ArrayList<OxObject>();
		for (String s : UI.getRscs(key)) {
			list.add(new OxString(s));
		}
		putProp(name, new OxArray(list));
	}

	private void putEntries() {
		setSelfProp();
		put(new OxArray());
		put(new OxNumber());
		put(new OxString());
		put(new OxBlock());
		put(new OxBigInteger());
		put(new OxColor());
		for (String c : new String[] { "BlackObjName", "RedObjName", "GreenObjName", "BlueObjName",
				"YellowObjName", "MagentaObjName", "CyanObjName", "WhiteObjName" }) {
			putProp(UI.getRsc(c), new OxColor(UI.getRsc(c)));
		}
		put(new OxTurtle(UI.tcanvas));
		put(new OxPath());
		put(new OxBackground(UI.tcanvas));
		put(new OxButton(UI.tcanvas));
		put(new OxTxtFld(UI.tcanvas));
		put(new OxTxtArea(UI.tcanvas, false));
		put(new OxTxtArea(UI.tcanvas, true));
		put(new OxCmbBox(UI.tcanvas));
		put(new OxSlider(UI.tcanvas));
		put(new OxTimer());
		put(new OxTextFile());
		put(new OxStream());
		put(OxSystem.getNewSystem());
		put(new OxWebClient());
		put(new OxStore());
		put(new OxKinex());
		putProp(UI.getRsc("SerialObjName"), new OxSerialIO());
		put(new OxLeapMotion());
		put(new OxMelody());
		put(new OxCodeMelody());
		put(new OxDrumMelody());
		put(new OxMelodyInstrument());
		put(new OxDrumInstrument());
		put(new OxMusicBand());
		putList("eventmethods", "EventMethods");
		putList("collisionmethods", "CollisionMethods");
		putList("lmcirclemethods", "LmCircleMethods");
		putList("lmswipemethods", "LmSwipeMethods");
		putList("lmscreentapmethods", "LmScreenTapMethods");
		putList("lmkeytapmethods", "LmKeyTapMethods");
	}

	public String getTypeName() {
		return UI.getMsg("RootObjName");
	}

	public String getValueStr() {
		return "";
	}

	public String toString() {
		return getTypeName();
	}
}
