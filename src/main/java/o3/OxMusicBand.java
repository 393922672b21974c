/*
 * Script object that collects melodies and instruments and passes both lists, with its tempo, to
 * the shared synth for playback. The static initializer clones the base OxObject method table and
 * registers it under "OxMusicBand" and the alias "musicBand". make, copy and put all append their
 * arguments to this band's own lists. make and copy then return a new band built from copies of
 * those lists, while put returns this band.
 */
package o3;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

public class OxMusicBand extends OxObject {
	private static final long serialVersionUID = 1132916719138501200L;
	Vector<OxInstrumentCommon> instList;
	Vector<OxMelodyCommon> melodyList;
	/**
	 * Stored doubled: the default 88 becomes 176, and setTempo(60) stores 120.
	 */
	float tempo = 88 * 2;


	static {
		try {
			HashMap<String, Method> methodTable =
				(HashMap<String, Method>) (methstab.get("OxObject").clone());
			methstab.put("OxMusicBand", methodTable);
			CmdAlias.set(OxMusicBand.class, "musicBand", methodTable);
	       } catch (Exception e) {
	    	   UI.printErr(e.toString());
	       }
	}


	public OxMusicBand(){
		this(OxRoot.getRoot());
	}

	public OxMusicBand(OxObject obj){
		this(obj, null, null);
	}

	/**
	 * Copies the given vectors, so later appends to either band's lists don't reach the other. The
	 * melody and instrument objects themselves are still shared.
	 */
	public OxMusicBand(OxObject obj, Vector<OxInstrumentCommon> instList, Vector<OxMelodyCommon> melodyList){
		this.parent = obj;
		this.cname = "OxMusicBand";
		this.setSelfProp();

		if (instList == null)
			this.instList = new Vector<OxInstrumentCommon>();
		else
			this.instList = new Vector<OxInstrumentCommon>(instList);

		if (melodyList == null)
			this.melodyList = new Vector<OxMelodyCommon>();
		else
			this.melodyList = new Vector<OxMelodyCommon>(melodyList);
	}

	public String getTypeName() {
		return UI.getMsg("MusicBandObjName");
	}

	public String getValueStr(){
		return "";
	}

	public String toString(){
		return getTypeName();
	}

	/**
	 * Arguments that are neither melodies nor OxMelodyInstrument are ignored. This band's lists
	 * grow too, not just the result's. The new band's parent is this band, whereas copy gives it
	 * this band's parent.
	 */
	public OxObject make(OxObject left, OxObject argv[]){
		for(int i=0; i < argv.length; i++){
			if (argv[i] instanceof OxMelodyCommon)
				melodyList.add((OxMelodyCommon)argv[i]);
			else if (argv[i] instanceof OxMelodyInstrument)
				instList.add((OxMelodyInstrument)argv[i]);
		}
		return new OxMusicBand(this, instList, melodyList);
	}

	public OxObject copy(OxObject left, OxObject argv[]){
		for(int i=0; i < argv.length; i++){
			if (argv[i] instanceof OxMelodyCommon)
				melodyList.add((OxMelodyCommon)argv[i]);
			else if (argv[i] instanceof OxMelodyInstrument)
				instList.add((OxMelodyInstrument)argv[i]);
		}
		return new OxMusicBand(parent, instList, melodyList);
	}

	public OxObject put(OxObject left, OxObject argv[]){
		for(int i=0; i < argv.length; i++){
			if (argv[i] instanceof OxMelodyCommon)
				melodyList.add((OxMelodyCommon)argv[i]);
			else if (argv[i] instanceof OxMelodyInstrument)
				instList.add((OxMelodyInstrument)argv[i]);
		}
		return this;
	}

	/**
	 * Replaces both lists with new empty vectors; bands made earlier already hold their own
	 * copies.
	 */
	public OxObject clear(OxObject left, OxObject argv[]){
		instList = new Vector<OxInstrumentCommon>();
		melodyList = new Vector<OxMelodyCommon>();
		return this;
	}

	public OxObject play(OxObject left, OxObject argv[]){
		Synth.getSynth().play(instList, melodyList, tempo);
		return this;
	}

	public OxObject playWait(OxObject left, OxObject argv[]){
		Synth.getSynth().playWait();
		return this;
	}

	public OxObject setTempo(OxObject left, OxObject argv[]){
		if ((argv.length == 1) && isToNumber(argv[0])){
			tempo = (float)toDouble(argv[0]) * 2;
		}
		return this;
	}


}
