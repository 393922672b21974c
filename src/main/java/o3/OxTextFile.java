/*
 * Wraps one file path so scripts can append single lines, overwrite the file with an array's
 * elements one per line, or read it back as an array of strings. The root-level object has no path
 * of its own. make yields a new object bound to the given name, or to this object's name when none
 * is given, and every read or write opens and closes the file itself.
 */
package o3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class OxTextFile extends OxObject{
	private static final long serialVersionUID = -3159918520559946397L;
	Properties map;
	/**
	 * Path used by every read and write; a relative path resolves against the process working
	 * directory.
	 */
	String fname;
	
	// Method table
	static{
		try{
			HashMap mt = (HashMap)methstab.get("OxObject").clone();
			methstab.put("OxTextFile", mt);
			CmdAlias.set(OxTextFile.class, "textfile", mt);
		}catch(Exception e){
			UI.printErr(e.toString());
		}	

	}
	
	// Constructor
	public OxTextFile(OxObject parent, String fname){
		this.cname = "OxTextFile";
		setSelfProp();
		this.fname = fname;
		this.parent = parent;
	}
	
	public OxTextFile(){
		this.cname = "OxTextFile";
		setSelfProp();
		parent = OxRoot.getRoot();
	}
	
	public String getTypeName(){
		return UI.getMsg("TextFileObjName");
	}
	
	public String getValueStr(){
		return "";
	}
	
	public String toString(){
		return getTypeName();
	}
	
	public OxObject make(OxObject self, OxObject[] argv){
		if(argv.length >= 1){
			return new OxTextFile(this, argv[0].toString());
		}
		return new OxTextFile(this, fname);
	}
	
	public OxObject write(OxObject self, OxObject[] argv){
		if(argv.length >= 1){
			String str = argv[0].toString();
			BufferedWriter writer;
			try{
				// Opened in append mode, so each call adds exactly one line ending in the platform
				// separator; failures are printed and the object is still returned.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fname, true)));
				writer.write(str + System.getProperty("line.separator"));
				writer.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public OxObject writeAll(OxObject self, OxObject[] argv){
		BufferedWriter writer;
		if(argv.length >= 1 && argv[0] instanceof OxArray){
			try{
				// Opening with append false truncates the file first, and each element's toString
				// becomes one line; a non-array argument leaves the file untouched.
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fname, false)));
				for(int i = 0;i < ((OxArray)argv[0]).getValue().size();i++){
					writer.write(((OxArray)argv[0]).getValue().get(i).toString() + System.getProperty("line.separator"));
				}
				writer.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public OxObject readAll(OxObject self, OxObject[] argv){
		BufferedReader reader;
		ArrayList<OxObject> array = new ArrayList<OxObject>();
		String line;
		try{
			if(argv.length >= 1){
				// An optional first argument names the character set, otherwise the platform
				// default is used. A missing file, an unknown charset or a read error all return
				// an empty array rather than a partial one.
				Charset cs = Charset.forName(argv[0].toString());
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(fname), cs));
			}else{
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));	
			}
			while((line = reader.readLine()) != null){
				array.add(new OxString(line));
			}
			reader.close();
		}catch(Exception e){
			return new OxArray(new ArrayList<OxObject>());
		}
		return new OxArray(array);
	}
	
}
