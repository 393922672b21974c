/*
 * Holds a script block: parameter names, local names, a captured context and a parsed statement
 * list, run by an Executor over an OxThinCTX that binds args to the parameters. execute runs it in
 * its captured context with one reused Executor. methodcall instead uses the receiver as context
 * and a fresh Executor. The do_ methods drive then, else, while and repeat in dot notation, and
 * repeat may run on a worker thread paced by loopDelay.
 */
package o3;

import java.util.HashMap;

import o3.node.PStmtlist;

public class OxBlock extends OxObject {

	/**
	 * 
	 */
	private static final long serialVersionUID = -155160578476207402L;
	String [] param;
    String [] localvar;
    /**
     * Not serialized; execute falls back to the root when it is null, and afterGetcopy resets it
     * to the root.
     */
    transient OxObject context;
    PStmtlist stmt;
    /**
     * Milliseconds between repeat passes, shared by every block; zero or less runs repeat inline.
     */
    static int loopDelay = 0;
    static OxBlock prototype = null;

    // コンストラクタ
    public OxBlock(String[] param, String[] localvar, OxObject context, PStmtlist stmt){
	this.param = param;
	this.localvar = localvar;
	this.context = context; //lexicalscope
	this.stmt = stmt;
	this.cname = "OxBlock";
	setSelfProp();
	// The no-arg constructor must have run first, or parent is null.
	parent = OxBlock.prototype;
    }

    public OxBlock(){
	this.cname = "OxBlock";
	setSelfProp();
	prototype = this;
	parent = OxRoot.getRoot();
    }

    Executor blockExec = null;
    // 既存のExecutorをつかって実行できるようにするなど。
    public OxObject execute(OxObject recv, OxObject[] args){
	//OxBlockの評価
	if (stmt == null) return OxUndef.getUndef();
	// Created once and reused by every later execute; setIn must precede apply so the Executor has
	// its frame.
	if (blockExec == null) blockExec = new Executor();
	if (context == null) context = OxRoot.getRoot();

	//Executorの準備

	blockExec.setIn(stmt, new OxThinCTX(context, this.param, args, this.localvar));

	stmt.apply(blockExec);

	// A null result is returned as is, unlike methodcall, which turns it into undef.
	return (OxObject)blockExec.getOut(stmt); // 実行結果を返す
    }

    /*
      bind:
      クロージャにつけるバインドの機能。
     */
    public OxObject methodcall(OxObject recv, OxObject[] args){
	return methodcall(recv,args,false);
    }

    public OxObject methodcall(OxObject recv, OxObject[] args, boolean bind){
	//OxBlockの評価
	if (stmt == null) {
	    return OxUndef.getUndef();
	}
	Executor exec;
	// A new Executor each call, built with the bind flag when set.
	if (bind) exec = new Executor(bind);
	else      exec = new Executor();

	//Executorの準備
	exec.setIn(stmt, new OxThinCTX(recv, this.param, args, this.localvar));
	stmt.apply(exec);
	OxObject retval = (OxObject)exec.getOut(stmt); // 実行結果を返す;

	if (retval == null) {
	    return OxUndef.getUndef();
	}else{
	    return retval;
	}
    }

    public String getTypeName() {
	return UI.getMsg("BlockObjName");
    }

    public String getValueStr() {
	return toString();
    }

    public String toString() {
	return stmt.toString();
    }

    //ドット記法の「文」の中で使う。
    public OxObject do_then(OxObject recv,  OxObject[] args){
	if (args.length != 0) return new OxFalse();

	OxObject result = execute(null, args);

	// Non-boolean results count as false, so then fires only when the block yields true.
	if (! (result instanceof OxBoolean)) result = new OxBoolean(false);

	return ((OxBoolean)result).booleanValue() ? new OxTrue() : new OxFalse();
    }

    //ドット記法の「文」の中で使う。
    public OxObject do_else(OxObject recv, OxObject[] args){
	if (args.length != 0) return new OxFalse();

	OxObject result = execute(null, args);

	if (! (result instanceof OxBoolean)) result = new OxBoolean(false);

	return (!((OxBoolean)result).booleanValue()) ? new OxTrue() : new OxFalse();
    }

    // 引数があればundef

    public OxObject do_while(OxObject recv, OxObject[] args){
	if (args.length != 0) return OxUndef.getUndef();
	return new OxWhile(this);
    }

    int times = 0;
    /**
     * Written by TimerExec on the worker thread and read after join; it starts as the block
     * itself.
     */
    OxObject retval = this;
    class TimerExec implements Runnable {

	public void run(){
	    // Passes the counter 1..times as the sole argument and sleeps loopDelay after each pass,
	    // the last included.
	    for (int i=1;i<=times;i++){
		OxNumber n = new OxNumber(i);
		OxObject [] args = {n};
		retval = execute(null,args);
		try {
		    Thread.sleep(loopDelay);
		} catch (InterruptedException e){
		    //何もしない
		}
	    }
	}
    }
    
    // loopDelayが正なら別スレッドで待ち時間をはさみながら繰り返す
    public OxObject do_repeat(OxObject recv, OxObject[] args){
	Thread t=null;
	TimerExec exec = null;
	OxObject retval = OxUndef.getUndef();

	if ((args.length == 1) && isToNumber(args[0])) {
	    // The local shadows the field, so the field is set explicitly for the worker. For 3 the
	    // block runs with 1, 2, 3 and the last result is returned; a bad argument returns undef.
	    int times = toInt(args[0]);

	    if (loopDelay > 0) {
		this.times=times;
		if (exec == null) exec = new TimerExec();
		// t is a fresh local, so a new worker always starts, and join makes the caller wait for
		// every pass.
		if ((t == null) || !(t.isAlive())){
		    t = new Thread(exec);
		    UI.thtbl.add(t);
		    t.start();
		}
		if (t != null && t.isAlive()) {
		    try {
			t.join(); //同期をとる
		    } catch (InterruptedException e){
		    }
		}
		retval = this.retval;
	    }else {
        	    for(int i = 1; i <= times; i++ ) {
                        OxNumber n = new OxNumber(i);
                        OxObject [] newArgs = {n};
                        retval = execute(null,newArgs);
                    }
	    } //loopDelay時間

	} //if args==1
	return retval;
    }

    public static void setLoopDelay(int time){
	loopDelay = time;
    }

    public OxObject s_exp(OxObject recv, OxObject[] args){
	//S式を文字列で出力した結果を返す
	SyntaxPrinter sp = new SyntaxPrinter();
	stmt.apply(sp);
	return new OxString((String)sp.getOut(stmt));
    }

    public OxObject myu_exp(OxObject recv, OxObject[] args){
	//MyU式を文字列で出力した結果を返す
	MyuPrinter mp = new MyuPrinter();
	stmt.apply(mp);
	return new OxString((String)mp.getOut(stmt));
    }    

    public OxObject prop_s_exp(OxObject recv, OxObject[] args){
	//パラメータリスト（局所変数リスとは含まず）、局所変数リストもS式にした物を含めたS式にして返す。
	SyntaxPrinter sp = new SyntaxPrinter();
	stmt.apply(sp);

	// For param {a, b} and localvar {x} this yields "(block (a b )(x )" + body + ")"; null arrays
	// give ().
	String expstr = "(block (";
	if (param!=null) {
	    for (int i=0;i<param.length;i++) expstr=expstr+param[i]+" ";
	}
	expstr = expstr + ")(";
	if (localvar!=null) {
	    for (int i=0;i<localvar.length;i++) expstr=expstr+localvar[i]+" ";
	}
	expstr = expstr + ")" + (String)sp.getOut(stmt) + ")";

	return new OxString(expstr);
    }

    // コピー後に呼び出され、contextをルートに戻す。
    public void afterGetcopy(UI ui){
	this.context = OxRoot.getRoot();
    }

    static {
	try {
	    HashMap methmap = (HashMap)OxBlock.methstab.get("OxObject").clone();
	    methstab.put("OxBlock", methmap);

	    //SyntaxPrinter
	    methmap.put("prints", (OxBlock.class).getMethod("s_exp", margs));

	    //MyUPrinter
	    methmap.put("printm", (OxBlock.class).getMethod("myu_exp", margs));


	    CmdAlias.set(OxBlock.class,  "block",   methmap);

	} catch (Exception ee){ UI.printErr(UI.getMsg("ErrorFindMethod"));}
    }


}
