/*
 * Exposes the host environment to scripts as one shared system object. The constructor snapshots
 * JVM, OS, network, screen and memory facts into properties. The methods show Swing dialogs,
 * report the current date and time, run external commands, set proxies and drive the running
 * program through UI. The static block builds the script-visible method table. getSystem hands out
 * the shared instance, and only getNewSystem replaces it and so refreshes the snapshot.
 */
package o3;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class OxSystem extends OxObject{
	private static final long serialVersionUID = -1353801487946408152L;
	/**
	 * Built when the class initializes, so its properties describe the environment at that moment
	 * until getNewSystem swaps in a fresh instance.
	 */
	static OxSystem system = new OxSystem();
	int serverPortNo = 2020;
	String serverPortName = "d0";
	
	// Method table
	static{
		try{
			// Cloning starts OxSystem's table from OxObject's entries, and the additions below
			// stay out of the base table. Each mapped method must have the margs signature or
			// getMethod throws; the catch then reports it and later entries are left unregistered.
			HashMap mt = (HashMap)methstab.get("OxObject").clone();
			methstab.put("OxSystem", mt);
			
			mt.put("messagedialog", OxSystem.class.getMethod("messageDialog", margs));
			mt.put("confirmdialog", OxSystem.class.getMethod("confirmDialog", margs));
			mt.put("selectdialog", OxSystem.class.getMethod("selectDialog", margs));
			mt.put("inputdialog", OxSystem.class.getMethod("inputDialog", margs));
			// Script name and Java name differ here: "program" calls getSourceCode and "exec"
			// calls execCmd.
			mt.put("program", OxSystem.class.getMethod("getSourceCode", margs));
			mt.put("exec", OxSystem.class.getMethod("execCmd", margs));
			CmdAlias.set(OxSystem.class, "system", mt);
		}catch(Exception e){
			UI.printErr(e.toString());
		}	
	}
	
	public static OxSystem getSystem(){
		return system;
	}
	
	public static OxSystem getNewSystem(){
		system = new OxSystem();
		return system;
	}
	
	// Constructor
	private OxSystem(){
		parent = OxRoot.getRoot();
		cname = "OxSystem";
		setSelfProp();
		
		CommonResource res = (CommonResource)ResourceBundle.getBundle("o3.CommonResource");
		putProp("versionstr", new OxString((String)res.handleGetObject("ProgVersion")));
		putProp("version", new OxNumber(UI.getVersion()));
		putProp("javavendor", new OxString(System.getProperty("java.vendor")));
		putProp("javaversion", new OxString(System.getProperty("java.version")));
		putProp("osname", new OxString(System.getProperty("os.name")));
		putProp("osversion", new OxString(System.getProperty("os.version")));
		putProp("ipaddress", new OxString(getIP()));		
		putProp("hostname", new OxString(getHostName()));
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension d = kit.getScreenSize();
		putProp("displaywidth", new OxNumber(d.getWidth()));
		putProp("displayheight", new OxNumber(d.getHeight()));
		Runtime rt = Runtime.getRuntime();
		// Heap in use at construction time, total minus free bytes; it is not updated afterwards.
		putProp("memory", new OxNumber(rt.totalMemory() - rt.freeMemory()));
		putProp("cwd", new OxString(System.getProperty("user.dir")));
		putProp("jar", new OxString(System.getProperty("java.class.path")));
		putProp("user", new OxString(System.getProperty("user.name")));
		putProp("lang", new OxString(System.getProperty("user.language")));
		// Removes the http.proxyHost and http.proxyPort system properties for the whole JVM each
		// time a system object is built; the https ones that setProxy also sets are not touched
		// here.
		try{ // Clear any HTTP proxy settings
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}catch(Exception e){}
	}
	
	public String getTypeName(){
		return UI.getMsg("SystemObjName");
	}
	
	public String getValueStr(){
		return "";
	}
	
	public String toString(){
		return getTypeName();
	}
	
	public String getIP(){
        String result = null;
        try{
            Enumeration<NetworkInterface> intf_enum = NetworkInterface.getNetworkInterfaces();
            while (intf_enum.hasMoreElements()){
                NetworkInterface intf = intf_enum.nextElement();
            
                Enumeration<InetAddress> addr_enum = intf.getInetAddresses();
                while (addr_enum.hasMoreElements()){
                    InetAddress  inetaddress = addr_enum.nextElement();
                    String ip = inetaddress.getHostAddress();

         		    if(!("127.0.0.1".equals(ip)) && !("0.0.0.0".equals(ip)) && Pattern.compile("\\.").matcher(ip).find()){
                        if(result==null) result = ip;
                        else result = result + "/" + ip;
         		    }
                }
            }
        }catch (Exception e) {}
        
        if (result == null) result = "";
        return result;
	}	
	
	public String getHostName(){
		String hostname = "";
		try{
			hostname = InetAddress.getLocalHost().getHostName();
		}catch(Exception e){}
		return hostname;
	}
	
	public int getServerPortNo(){
		return serverPortNo;
	}
	
	public OxObject setServerPortNo(OxObject self, OxObject[] argv){
		if(argv.length >=1 && isToNumber(argv[0])){serverPortNo = toInt(argv[0]);}
		return this;
	}
	
	public String getServerPortName(){
		return serverPortName;
	}
		
	public OxObject getDateTime(OxObject self, OxObject[] argv){
		return new OxString(new Date().toString());
	}
	
	public OxObject getDayOfWeek(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("E").format(new Date()));
	}
	
	public OxObject getYMD(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}
	
	public OxObject getYear(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("yyyy").format(new Date()));
	}
	
	/**
	 * Single-letter patterns M, d, H, m and s give unpadded numbers, so March yields "3", not
	 * "03"; getYMD and getHMS use padded two-digit fields instead.
	 */
	public OxObject getMonth(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("M").format(new Date()));
	}
	
	public OxObject getDay(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("d").format(new Date()));
	}
	
	public OxObject getHMS(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("HH:mm:ss").format(new Date()));
	}
	
	public OxObject getHour(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("H").format(new Date()));
	}
	
	public OxObject getMinute(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("m").format(new Date()));
	}
	
	public OxObject getSecond(OxObject self, OxObject[] argv){
		return new OxString(new SimpleDateFormat("s").format(new Date()));
	}
	
	/**
	 * Milliseconds since the epoch divided by 1000.0, giving seconds with a fraction: 1500 ms
	 * becomes 1.5.
	 */
	public OxObject getSystemTime(OxObject self, OxObject[] argv){
		return new OxNumber( new Date().getTime() / 1000.0 );
	}

	public OxObject exit(OxObject self, OxObject[] argv){
		// Only a single argument that is a true OxBoolean exits at once with status 0; no
		// argument, false or anything else goes through the UI's exit confirmation instead.
		if(argv.length == 1 && argv[0] instanceof OxBoolean && ((OxBoolean)argv[0]).booleanValue()){
			System.exit(0);
		}else{
			UI.defaultmain.confirmExit();
		}
		return this;
	}
	
	public OxObject clearDisplay(OxObject self, OxObject[] argv){
		UI.tcanvas.clearGuiContent();
		UI.tcanvas.clearContent();
		return this;
	}
	
	public OxObject restart(OxObject self, OxObject[] argv){
		UI.defaultmain.runProgram();
		return this;
	}
	
	public OxObject loadIniFile(OxObject self, OxObject[] argv){
		if(argv.length < 1){return this;}
		// The argument gets ".ini" appended, so "setup" loads "setup.ini"; with no argument
		// nothing is loaded.
		String inifile = argv[0].toString() + ".ini";
		UI.defaultmain.loadFile(inifile);
		return this;
	}
	
	public OxObject messageDialog(OxObject self, OxObject[] argv){
		// With two or more arguments the first is the title and the second the message, and extra
		// ones are ignored. With one, it is the message under an empty title; with none, no dialog
		// appears.
		if(argv.length >= 2){
			JOptionPane.showMessageDialog(UI.runframe.getContentPane(), argv[1], argv[0].toString(),JOptionPane.INFORMATION_MESSAGE);
		}else if(argv.length >= 1){
			JOptionPane.showMessageDialog(UI.runframe.getContentPane(), argv[0], "",JOptionPane.INFORMATION_MESSAGE);
		}
		return this;
	}
	
	public OxObject confirmDialog(OxObject self, OxObject[] argv){
		String mess = "";
		String yword = "";
		if(argv.length == 1){mess = argv[0].toString();}
		
		if(argv.length > 1){
			mess = argv[0].toString();
			yword = argv[1].toString();
		}
		int answer = JOptionPane.showConfirmDialog(UI.runframe.getContentPane(), mess, yword, JOptionPane.YES_NO_OPTION);
		// Only the Yes button yields true; No or closing the dialog yields false.
		return answer==JOptionPane.YES_OPTION ? new OxBoolean(true) : new OxBoolean(false);
	}
	
	public OxObject inputDialog(OxObject self, OxObject[] argv){
		String s = JOptionPane.showInputDialog(UI.runframe.getContentPane(), argv.length >= 1 ? argv[0] : "");
		return new OxString(s);
	}
	
	public OxObject selectDialog(OxObject self, OxObject[] argv){
		Object[] listarray;
		Object select = null;
		String message = "";
		String initValStr = "";
		OxArray oxarr;
		
		// Accepted forms are (list), (message, list) and (message, initial value, list); any other
		// shape returns an empty string without showing a dialog.
		if(argv.length == 1 && argv[0] instanceof OxArray) {
			oxarr = (OxArray)argv[0];
		}else if(argv.length == 2 && argv[1] instanceof OxArray){
			message = argv[0].toString();
			oxarr = (OxArray)argv[1];
		}else if(argv.length >= 3 && argv[2] instanceof OxArray){
			message = argv[0].toString();
			initValStr = argv[1].toString();
			oxarr = (OxArray)argv[2];
		}else{
			return new OxString("");
		}
		
		listarray = oxarr.toStrAry();
		// Preselects the item whose text equals the initial value; if several match, the last one
		// wins, and with no match select stays null.
		for(int i = 0;i < listarray.length;i++){
			if(listarray[i].toString().equals(initValStr)){
				select = listarray[i];
			}
		}
		
		// The chosen value is one of listarray's own elements, cast back to OxObject; cancelling
		// returns null, which is mapped to an empty string below.
		OxObject ret = (OxObject)JOptionPane.showInputDialog(UI.runframe.getContentPane(),
				message, "", JOptionPane.INFORMATION_MESSAGE, null, listarray, select);
		
		if(ret == null){
			return new OxString("");
		}
		return ret;
	}

	public OxObject setProxy(OxObject self, OxObject[] argv){
		if(argv.length < 1 || argv.length > 2){return OxUndef.getUndef();}
		
		int portno = 8080;
		if(argv.length == 2 && isToNumber(argv[1])) portno = toInt(argv[1]);
		
		// The same host and port go to both HTTP and HTTPS as JVM-wide system properties, so they
		// apply to every connection in the process, not just this script's.
		System.setProperty("http.proxyHost", argv[0].toString());
		System.setProperty("http.proxyPort", String.valueOf(portno));
		System.setProperty("https.proxyHost", argv[0].toString());
		System.setProperty("https.proxyPort", String.valueOf(portno));
		return this;
	}
	
	public OxObject getSourceCode(OxObject self, OxObject[] argv){
		// One string per editor line; String.split drops trailing empty strings, so "a\nb\n\n"
		// gives two elements.
		String[] lines = UI.defaultmain.editorPanel.getText().split("\n");
		ArrayList<OxObject> array = new ArrayList<OxObject>();
		for(int i=0;i<lines.length;i++){
			array.add(new OxString(lines[i]));
		}
		return new OxArray(array);
	}
	
	/**
	 * Runs the command through Runtime.exec, which splits it on whitespace without a shell. The
	 * result is the full standard output, each line ending in the platform separator, carrying
	 * stderr and retcode properties. Any exception is reported and whatever ret held is returned,
	 * which is undefined if the process never started.
	 */
	public OxObject execCmd(OxObject self, OxObject[] argv){
		if(argv.length < 1){return this;}
		String command = argv[0].toString();
		OxObject ret = OxUndef.getUndef();
		try{
			String ln = System.getProperty("line.separator");
			Process proc = Runtime.getRuntime().exec(command);
			// Standard error is read on its own thread, so a command that fills that pipe first is
			// not left blocked while its standard output is read.
			FutureTask<byte[]> err = new FutureTask<byte[]>(proc.getErrorStream()::readAllBytes);
			new Thread(err).start();
			InputStream in = null;
			BufferedReader br = null;
			try{
				in = proc.getInputStream();
				StringBuffer sb = new StringBuffer();
				String line;
				
				br = new BufferedReader(new InputStreamReader(in));
				while((line = br.readLine()) != null){
					sb.append(line + ln);
				}
				ret = new OxString(sb.toString());
				
				br.close();
				in.close();	
				in = new ByteArrayInputStream(err.get());
				sb = new StringBuffer();
				br = new BufferedReader(new InputStreamReader(in));
				while((line = br.readLine()) != null){
				    sb.append(line + ln);
				}
				ret.putProp("stderr", new OxString(sb.toString()));				
				OxNumber retcode = new OxNumber(proc.waitFor());
				ret.putProp("retcode", retcode);
			}finally{
				if(br != null) br.close();
				if(in != null) in.close();
			}
		}catch(Exception e){
			UI.printErr(e.toString());
		}
		return ret;
	}	
	
	
}
