/*
 * Wraps one serial port as a script object that the static block registers under "serial", with a
 * "portlist" command added to the base commands. make or copy build an instance whose port
 * settings come from positional arguments, and openPort finds the named port, opens it, takes its
 * streams and registers the instance as its event listener. Bytes arriving on the port reach
 * serialEvent, which pushes them into the instance's ByteQueue; readBytes, dataExist, getSize and
 * clearBuffer then drain or inspect that queue. Every opened port is also kept in a static list,
 * so closeAll can close ports left open by any instance. outputData writes straight to the port's
 * output stream, so openPort must succeed first.
 */
package o3;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TooManyListenersException;
import java.util.Vector;

public class OxSerialIO extends OxObject implements SerialPortEventListener {

    private static final long serialVersionUID = 8240280990252086307L;

	CommPortIdentifier portId;
	Enumeration<CommPortIdentifier> portList;
	String messageString;
	SerialPort serialPort;
	/**
	 * Shared by all instances; created on the first successful open, and set back to null by
	 * closeAll.
	 */
	static Vector<SerialPort> serialPorts;
	OutputStream outputStream;
	InputStream inputStream;

	/**
	 * These defaults serve the constructors and make_sub; bufSize is the most that one read in
	 * serialEvent takes at a time.
	 */
	static final int defaultQueueSize=1024, bufSize=1024;
	static final int defaultBaudRate=9600, defaultDataBits=SerialPort.DATABITS_8,
	defaultStopBits=SerialPort.STOPBITS_1, defaultParity=SerialPort.PARITY_NONE,
	defaultFlowControl=SerialPort.FLOWCONTROL_NONE;

	//受信バッファ
	ByteQueue queue;

	//ポート引数
	int baudRate, dataBits, stopBits, parity, flowControl;

	//スレッド
	Thread readThread;

	//コマンド登録
	static {
		try {
			// Cloning the base table lets serial inherit every OxObject command while adding
			// portlist without changing the base entry.
			HashMap<String,Method> map = (HashMap<String,Method>)methstab.get("OxObject").clone();
			methstab.put("OxSerialIO",map);
			map.put("portlist",	OxSerialIO.class.getMethod("getPortList", margs));
			CmdAlias.set(OxSerialIO.class, "serial",map);
		} catch(Exception e) {UI.printErr(e.toString());}
	}

	//コンストラクタ
	public OxSerialIO(OxObject parent,int queueSize, int baudRate, int dataBits, int stopBits, int parity, int flowControl) {
		super();
		this.parent=parent;  		cname="OxSerialIO"; 	setSelfProp();
		// Queue capacity is fixed here; only the make or copy arguments can choose a different
		// size.
		queue=new ByteQueue(queueSize);
		this.baudRate=baudRate;
		this.dataBits=dataBits;
		this.stopBits=stopBits;
		this.parity=parity;
		this.flowControl=flowControl;
	}
	public OxSerialIO(OxObject parent) {
		this(parent,defaultQueueSize,defaultBaudRate,defaultDataBits,defaultStopBits,defaultParity,defaultFlowControl);
	}

	public OxSerialIO() {
		this(OxRoot.getRoot());
	}

	public String getTypeName() {return "シリアルポート";}
	public String getValueStr() {return "";}
	public String toString() {return "[serial]";}

	//    portlist
	public OxObject getPortList(OxObject recvr, OxObject[] args) {
		ArrayList<OxObject> al = new ArrayList<OxObject>();
		// The identifiers are enumerated afresh on each call, so ports attached since the last
		// call appear; the result is an empty array when no serial port exists.
		portList = CommPortIdentifier.getPortIdentifiers();
		while (portList.hasMoreElements()) {
			portId = portList.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				al.add(new OxString(portId.getName()));
			}
		}
		return new OxArray(al);
	}

	//openPort
	public OxObject openPort(OxObject recvr, OxObject[] args) {
		// Anything other than exactly one string argument returns undef before any port is
		// touched.
		if(args.length!=1 || !(args[0] instanceof OxString)) return OxUndef.getUndef();
		// A port this object opened before is closed first, so it is not left open with this
		// listener attached.
		closePort(recvr, args);

		portList = CommPortIdentifier.getPortIdentifiers();
		while (portList.hasMoreElements()) {
			portId = portList.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				// Names compare case-insensitively, so "com3" matches a port listed as "COM3".
				if (portId.getName().equalsIgnoreCase(args[0].toString())) {
					//RXTX
					try {serialPort = (SerialPort) portId.open("Dolittle",2000); 
					if(serialPorts == null) serialPorts=new Vector<SerialPort>();
					serialPorts.add(serialPort);
					} catch (PortInUseException e) {
						if( serialPort!=null) serialPort.close();
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}

					try {
						outputStream = serialPort.getOutputStream();
					} catch (IOException e) {
						closePort(recvr, args);
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}
					//RXTX
					try {
						inputStream = serialPort.getInputStream();
					} catch (IOException e) {
						closePort(recvr, args);
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}
					try {
						serialPort.addEventListener(this);
					} catch (TooManyListenersException e) {
						closePort(recvr, args);
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}

					// Without this the listener gets no DATA_AVAILABLE events, and received bytes
					// never reach the queue.
					serialPort.notifyOnDataAvailable(true);

					try {
						// The settings come from the fields set by the constructor, so the values
						// given to make are the ones applied here.
						serialPort.setSerialPortParams(baudRate, dataBits, stopBits,parity);
					} catch (UnsupportedCommOperationException e) {
						closePort(recvr, args);
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}
					try {
						serialPort.setFlowControlMode(flowControl);
					} catch (UnsupportedCommOperationException e) {
						closePort(recvr, args);
						UI.printErr(UI.getMsg("ErrorOpenPort"));
						return this;
					}

				}
			}
		}

		// A null port here means no serial port with that name was found or opened.
		if( serialPort == null) UI.printErr(UI.getMsg("ErrorOpenPort"));

		return this;
	}

	//close
	public OxObject closePort(OxObject recvr,OxObject[] args) {
		//ポートを閉じる
		if( serialPort!=null) serialPort.close();
		// Removing the port from the shared list keeps closeAll from closing it a second time.
		if( serialPorts!=null) serialPorts.remove(serialPort);
		serialPort=null;
		return this;
	}
	
	//close all
	public static void closeAll() {
		// Nothing has been opened since the last closeAll.
		if( serialPorts==null) return;
		for(SerialPort s : serialPorts)
			s.close();
		serialPorts.removeAllElements();
		// Resetting to null makes the next openPort create a fresh list.
		serialPorts=null;
	}

	//writeData
	public OxObject outputData(OxObject recvr,OxObject[] args) {
		if(args.length==1) {
			//strings
			if(args[0] instanceof OxString) {
				try {
					// A string goes out as its bytes in the platform default charset.
					outputStream.write(args[0].toString().getBytes());
				} catch (IOException e) {
					UI.printErr(UI.getMsg("ErrorOutputData"));
				}
			} else if(args[0] instanceof OxNumber) {
				try {
					// OutputStream.write(int) sends only the low 8 bits, so 321 goes out as the
					// single byte 65.
					outputStream.write(((OxNumber)args[0]).intValue());
				} catch (IOException e) {
					UI.printErr(UI.getMsg("ErrorOutputData"));
				}
			}
		}
		return this;
	}
	
	//wait
	public OxObject wait(OxObject	recvr,OxObject[] args) {
		if(args.length==1 && isToNumber(args[0])) {
			try {
				// Seconds become milliseconds, so 0.5 sleeps 500 ms; fractions of a millisecond
				// are truncated.
				Thread.sleep((int)(toDouble(args[0])*1000));
			} catch (InterruptedException e) {
				UI.printErr(UI.getMsg("ErrorWait"));
			}
		}
		return this;
	}
	
	//make	
	public OxObject make(OxObject	recvr,OxObject[] args) {	return make_sub(this,recvr,args);}
	
	//copy	
	public OxObject copy(OxObject	recvr,OxObject[] args) {	return make_sub(parent,recvr,args);}
	/**
	 * make passes this object as the parent and copy passes this object's parent. Missing or
	 * wrong-typed arguments fall back to the class defaults, not to this instance's settings.
	 */
	OxObject make_sub(OxObject parent, OxObject recvr,OxObject[] args) {
		int queueSize=defaultQueueSize;
		if(args.length>=1 && args[0] instanceof OxNumber) {
			queueSize=((OxNumber)args[0]).intValue();
		}

		int baudRate=defaultBaudRate;
		if(args.length>=2 && args[1] instanceof OxNumber) {
			baudRate=((OxNumber)args[1]).intValue();
		}

		int dataBits=defaultDataBits;
		if(args.length>=3 && args[2] instanceof OxNumber) {
			// Only 5 to 8 are accepted; any other number keeps 8 data bits.
			switch(((OxNumber)args[2]).intValue()) {
			case 5: 	dataBits=SerialPort.DATABITS_5;		break;
			case 6:		dataBits=SerialPort.DATABITS_6;		break;
			case 7: 	dataBits=SerialPort.DATABITS_7;		break;
			case 8: 	dataBits=SerialPort.DATABITS_8;		break;
			default:	break;
			}
		}

		int stopBits=defaultStopBits;
		if(args.length>=4 && args[3] instanceof OxNumber) {
			// Doubling turns 1.5 into an integer case: 1 gives 2, 1.5 gives 3 and 2 gives 4, while
			// a value such as 2.5 gives 5 and keeps one stop bit.
			switch((int)(((OxNumber)args[3]).doubleValue()*2)) {
			case 2:		stopBits=SerialPort.STOPBITS_1;			break;
			case 4:		stopBits=SerialPort.STOPBITS_2;			break;
			case 3:		stopBits=SerialPort.STOPBITS_1_5;		break;
			default:		break;
			}
		}

		int parity=defaultParity;
		if(args.length>=5 && args[4] instanceof OxString) {
			// Lowercasing lets "EVEN" match; an unknown word leaves no parity.
			String s=args[4].toString().toLowerCase();
			if(s.equals("none")) parity=SerialPort.PARITY_NONE;
			if(s.equals("even")) parity=SerialPort.PARITY_EVEN;
			if(s.equals("odd")) parity=SerialPort.PARITY_ODD;	
			if(s.equals("mark")) parity=SerialPort.PARITY_MARK;
			if(s.equals("space")) parity=SerialPort.PARITY_SPACE;
		}

		int flowControl=defaultFlowControl;
		if(args.length>=6 && args[5] instanceof OxString) {
			String s=args[5].toString().toLowerCase();
			if(s.equals("none")) flowControl=SerialPort.FLOWCONTROL_NONE;
			if(s.equals("rtscts")) flowControl=SerialPort.FLOWCONTROL_RTSCTS_IN|SerialPort.FLOWCONTROL_RTSCTS_OUT;
			if(s.equals("xonxoff")) flowControl=SerialPort.FLOWCONTROL_XONXOFF_IN|SerialPort.FLOWCONTROL_XONXOFF_OUT;
		}

		return new OxSerialIO(parent,queueSize,baudRate,dataBits,stopBits,parity,flowControl);
	}
	

	//clearBuffer
	public OxObject clearBuffer(OxObject recvr,OxObject[] args) {
		// Drops received bytes that have not been read yet.
		queue.clear();
		return this;
	}

	//dataExist
	public OxObject dataExist(OxObject recvr,OxObject[] args) {
		return new OxBoolean(!queue.isEmpty());
	}

	//getSize
	public OxObject getSize(OxObject recvr,OxObject[] args) {
		return new OxNumber(queue.getSize());
	}
	
	//readBytes 
	public  OxObject readBytes(OxObject recvr,OxObject[] args) {
		if(args.length==1 && isToNumber(args[0])) {
			String s="";
			int size=((OxNumber)args[0]).intValue();
			// Exactly size bytes are dequeued, and each becomes one char of the result.
			byte[] bs=pop(size);
			for(int i=0;i<size;i++) 
				s+=(char)(bs[i]&0xFF);
			return new OxString(s);
		}
		else return OxUndef.getUndef();
	}

	//listener
	public void serialEvent(SerialPortEvent event) {
		byte[] readBuffer = new byte[bufSize];

		// Line-status and modem-signal events are ignored; only DATA_AVAILABLE moves data.
		switch (event.getEventType()) {
		case SerialPortEvent.BI:
		case SerialPortEvent.OE:
		case SerialPortEvent.FE:
		case SerialPortEvent.PE:
		case SerialPortEvent.CD:
		case SerialPortEvent.CTS:
		case SerialPortEvent.DSR:
		case SerialPortEvent.RI:
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			break;
		case SerialPortEvent.DATA_AVAILABLE:

			try {
				// Reads repeat until available reports zero, each taking at most 1024 bytes; with
				// 2500 bytes waiting the reads could return 1024, 1024 and 452, and each count is
				// pushed.
				while (inputStream.available() > 0) {
					push(readBuffer,inputStream.read(readBuffer));
				}
			} catch (IOException e) {
				UI.printErr(UI.getMsg("ErrorInputData"));
			}

			break;

			
		}
	}

	// Wrapper of queue functions
	boolean push(byte[] bs,int size) {
		// Only the first size entries are queued, since read fills just the count it returns; a
		// count of -1 queues nothing.
		for(int i=0;i<size;i++)
			queue.enqueue(bs[i]);
		return true;
	}

	byte[] pop(int size) {
		// Removes size bytes in the order dequeue yields them.
		byte[] bs=new byte[size];
		for(int i=0;i<size;i++) 
			bs[i]=queue.dequeue();
		return bs;
	}
}
