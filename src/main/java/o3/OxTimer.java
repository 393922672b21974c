/*
 * Runs script blocks repeatedly on a background thread. execute queues a block with the timer's
 * current interval and tick count, and one worker thread drains the queue in order, calling each
 * block with its 1-based tick number. Times are kept in milliseconds, converted from seconds, and
 * either the tick count or the total span is fixed while the other is recomputed. stop and skip
 * set flags the worker checks around each sleep, and wait joins the worker.
 */
package o3;

import java.util.HashMap;
import java.util.LinkedList;

public class OxTimer extends OxObject{
	private static final long serialVersionUID = -3901716859279118843L;
	int interval, span, times; //入力値
	int maxInterval = 1;
	/**
	 * True when times is fixed and span is derived from it; false when span is fixed.
	 */
	boolean use_times;
	LinkedList<OxObject> blockQueue;
	LinkedList<Integer> intervalQueue, timesQueue;
	LinkedList<Boolean> useTimesQueue;
	Thread th;
	static OxTimer prototype;

	// Flags requesting the running queue to stop or skip
	volatile boolean stopflag = false;
	volatile boolean skipflag = false;
	
	static{
		try{
			
			HashMap mt = (HashMap)methstab.get("OxObject").clone();
			methstab.put("OxTimer", mt);
			CmdAlias.set(OxTimer.class, "timer", mt);
		}catch(Exception e){
			UI.printErr(e.toString());
		}
	}
	
	public OxTimer(OxObject parent){
		this.parent = parent;
		if(this.parent == OxRoot.getRoot()) prototype = this;
		cname = "OxTimer";
		setSelfProp();
		interval = 100;
		times = 100;
		span = interval * times;
		use_times = true;
		blockQueue = new LinkedList<OxObject>();
		intervalQueue = new LinkedList<Integer>();
		timesQueue = new LinkedList<Integer>();
		useTimesQueue = new LinkedList<Boolean>();
	}
	
	public OxTimer(){
		this(OxRoot.getRoot());	
	}
	
	public String getTypeName(){
		return UI.getMsg("TimerObjName");
	}
	
	public String getValueStr(){
		return "";
	}
	
	public String toString(){
		return getTypeName();
	}
	
	//待ち行列が全て終わるまで待つ
	public OxObject wait(OxObject mthd, OxObject[] argv){
		Thread t = th;
		if(t != null && t.isAlive()){
			try{
				t.join();
			}catch(InterruptedException e){
			}
		}
		return this;
	}
	
	public OxObject interval(OxObject mthd, OxObject[] argv){
		if(argv.length == 1 && isToNumber(argv[0])){
			// Seconds become milliseconds with a floor of 1 ms: with times 100, interval(0.5)
			// gives 500 ms and span 50000; with a fixed span of 3000 it gives times 6.
			interval = (int)(1000 * toDouble(argv[0]));
			if(interval < maxInterval) interval = maxInterval;
			if(use_times){
				span = interval * times;
			}else{
				times = span / interval;
			}
			return this;
		}else{
			return OxUndef.getUndef();
		}
	}
	
	public OxObject span(OxObject mthd, OxObject[] argv){
		if(argv.length == 1 && isToNumber(argv[0])){
			span = (int)(1000 * toDouble(argv[0]));
			use_times = false;
			times = span / interval;
			return this;
		}else{
			return OxUndef.getUndef();
		}
	}
	
	public OxObject times(OxObject mthd, OxObject[] argv){
		if(argv.length == 1 && isToNumber(argv[0])){
			times = (int)toDouble(argv[0]);
			use_times = true;
			span = interval * times;
			return this;
		}else{
			return OxUndef.getUndef();
		}
	}
		
	public OxObject make(OxObject mthd, OxObject[] argv){
		OxTimer tm = new OxTimer(this);
		tm.setStatus(interval, span, times, use_times);
		return tm;
	}
	
	public OxObject copy(OxObject mthd, OxObject[] argv){
		OxTimer tm = new OxTimer();
		tm.setStatus(interval, span, times, use_times);
		return tm;
	}
	
	public void skip(OxObject mthd, OxObject[] argv){
		skipflag = true;
	}
	
	public void stop(OxObject mthd, OxObject[] argv){
		stopflag = true;
	}
	
	public void stop(){
		stopflag = true;
	}
	
	public void setStatus(int interval, int span, int times, boolean use_times){
		this.interval = interval;
		this.span = span;
		this.times = times;
		this.use_times = use_times;
	}

	public synchronized OxObject execute(OxObject mthd, OxObject[] argv){
		TimerExec texec = null;
		if(argv.length >= 1 && argv[0] instanceof OxBlock){
			OxBlock block = (OxBlock)argv[0];
			blockQueue.add(block);
			// Current settings are copied into the queues, so later changes leave queued blocks
			// alone; a numeric second argument overrides the tick count and forces count mode for
			// this block only.
			intervalQueue.add(interval);
			if(argv.length > 1 && isToNumber(argv[1])){
				timesQueue.add(toInt(argv[1]));
				useTimesQueue.add(true);
			}else{
				timesQueue.add(times);
				useTimesQueue.add(use_times);
			}
			if(texec == null) texec = new TimerExec(this);
			// A worker that is still alive and has not given up th will take this entry from the
			// queue, so a second thread is started only when none is running.
			if(th == null || !th.isAlive()){
				// A stop or skip asked for while no worker runs, or on its last tick, has nothing left to end.
				stopflag = skipflag = false;
				th = new Thread(texec);
				UI.thtbl.add(this);
				th.start();
			}
		}
		return this;
	}
	
	
	class TimerExec implements Runnable{
		OxTimer parent;
		long stime = 0;
		long etime = 0;
		
		TimerExec(OxTimer parent){
			this.parent = parent;
		}
		
		public void run(){
			OxBlock block;
			int interval_, times_;
			long delay, laptime = 0;
			boolean use_times_;
			
			while(true){
				// Taken under the lock execute queues under, so an entry is either taken here or,
				// once th is given up, finds no worker and starts a new one.
				synchronized(parent){
					if(blockQueue.size() == 0){th = null; return;}
					block = (OxBlock)blockQueue.removeFirst();
					interval_ = intervalQueue.removeFirst();
					times_ = timesQueue.removeFirst();
					use_times_ = useTimesQueue.removeFirst();
				}
				laptime = 0;
				delay = interval_;
				
				for(int i = 1;i<=times_;i++){
					// stop ends the worker and leaves any remaining queued blocks for the next
					// thread that execute starts; skip abandons only the current block.
					if(stopflag){stopflag = false; return;}
					if(skipflag){skipflag = false; break;}
					
					// Skip ticks already consumed by a long-running block
					if(laptime > 0){--laptime;
					}else{
						try{										
							Thread.sleep(delay);
						}catch(InterruptedException e){}
						
						if(stopflag){stopflag = false; return;}
						if(skipflag){skipflag = false; break;}											
						stime = System.currentTimeMillis();
						
						block.execute(null, new OxObject[]{new OxNumber(i)});
						
						etime = System.currentTimeMillis();						
						// Count mode aims the next call one interval after this one started, at
						// least 1 ms away. Span mode keeps ticks on the interval grid: with 100 ms
						// and a 250 ms run, laptime 2 uses up two ticks without a call, and delay
						// 50 puts the next call 300 ms after the previous start.
						if(use_times_){							
							laptime = 0;
							delay = interval_ - (etime - stime);
							if(delay <= 0){delay = 1;}
						}else{
							laptime = (etime - stime) / interval_;
							delay = interval_ - ((etime - stime) % interval_);
						}
					}
				}
			}
		}
	}
	
}
