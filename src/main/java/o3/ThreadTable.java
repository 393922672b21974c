/*
 * Keeps a registry of timers and threads so they can all be dropped together. stopAll stops every
 * registered OxTimer, empties both tables, then stops OxKinex and OxLeapMotion. Registered threads
 * are only forgotten, not stopped.
 */
package o3;

import java.util.Vector;

public class ThreadTable {

	Vector<OxTimer> timerTable = new Vector<OxTimer>();
	Vector<Thread> thTable = new Vector<Thread>();

	public void add(OxTimer th) { // ThreadTable.java
		timerTable.addElement(th);
	}

	public void add(Thread th) { // ThreadTable.java
		thTable.addElement(th);
	}

	public void del(OxTimer th) { // ThreadTable.java
		timerTable.remove(th);
	}

	public void del(Thread th) { // ThreadTable.java
		thTable.remove(th);
	}

	public void stopAll() { // ThreadTable.java
		for(int i=0;i<timerTable.size();i++) {
			OxTimer ox=(OxTimer)timerTable.elementAt(i);
			ox.stop();
		}
		timerTable.clear();
		thTable.clear();
		OxKinex.stop();
		OxLeapMotion.stop();
	}

}
