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

	public void add(OxTimer timer) {
		timerTable.addElement(timer);
	}

	public void add(Thread th) {
		thTable.addElement(th);
	}

	public void del(OxTimer timer) {
		timerTable.remove(timer);
	}

	public void del(Thread th) {
		thTable.remove(th);
	}

	public void stopAll() {
		for(int i=0;i<timerTable.size();i++) {
			timerTable.elementAt(i).stop();
		}
		timerTable.clear();
		thTable.clear();
		OxKinex.stop();
		OxLeapMotion.stop();
	}

}
