/*
 * Evaluates a parsed program by walking its syntax tree depth-first, storing an inherited input
 * and a computed output on each node through setIn/getIn and setOut/getOut. The input is normally
 * the object acting as the current scope, starting at OxRoot.getRoot() for the whole program; most
 * in-methods copy it to their children and most out-methods lift one child's output to the parent.
 * Message sends pass a two-element array of receiver and scope down the send list, and infix
 * operators become sends such as add or eq to the left operand. Block literals are not run when
 * met; they capture the scope and a detached copy of their statements in an OxBlock. Every
 * identifier passes through toHalfAlnumStr first, so full-width and upper-case spellings reach the
 * same property.
 */
package o3;

import java.util.Vector;

import o3.analysis.DepthFirstAdapter;
import o3.node.AAssign1Stmt;
import o3.node.AAssign2Stmt;
import o3.node.AAssign3Stmt;
import o3.node.ABlockPrim;
import o3.node.ABlockvar;
import o3.node.ACascadeSend;
import o3.node.AContSendlist;
import o3.node.AContStmtlist;
import o3.node.ADivFactor;
import o3.node.AEmptyIdnlist;
import o3.node.AEmptyPrimlist;
import o3.node.AEqInfix;
import o3.node.AExprParen;
import o3.node.AExprStmt;
import o3.node.AFactorNumexp;
import o3.node.AFieldTerm;
import o3.node.AFuncTerm;
import o3.node.AGeInfix;
import o3.node.AGfieldTerm;
import o3.node.AGtInfix;
import o3.node.AIdentTerm;
import o3.node.AIdnIdnlist;
import o3.node.AInfixExpr;
import o3.node.AInfixParen;
import o3.node.AInumPrim;
import o3.node.ALeInfix;
import o3.node.ALocalvar;
import o3.node.ALtInfix;
import o3.node.AMesgExpr;
import o3.node.AMinusInum;
import o3.node.AMinusNumexp;
import o3.node.AModFactor;
import o3.node.AMultFactor;
import o3.node.ANeInfix;
import o3.node.ANoparaBlock;
import o3.node.ANumexpInfix;
import o3.node.AParamBlock;
import o3.node.AParenPrim;
import o3.node.APlusInum;
import o3.node.APlusNumexp;
import o3.node.APrim1Mesg;
import o3.node.APrim2Mesg;
import o3.node.APrimPrimlist;
import o3.node.APrimTerm;
import o3.node.ASingleSend;
import o3.node.ASingleSendlist;
import o3.node.ASingleStmtlist;
import o3.node.AStmtProg;
import o3.node.AStringPrim;
import o3.node.ATermFactor;
import o3.node.AUnumInum;
import o3.node.PStmtlist;

/**
 * 抽象構文木を解釈する．
 */
class Executor extends DepthFirstAdapter {
    /**
     * When true, every message send evaluated by this walker goes through localSend instead of
     * send; it is set only at construction and read by both send kinds.
     */
    boolean inCallback = false;

    Executor() {
	super();
    }

    Executor(boolean _inCallback) {
	super();
	inCallback = _inCallback;
    }

    @Override
    public void inAStmtProg(AStmtProg node) {
	// Seeds the scope chain: the program's statement runs with the root object as its scope, and
	// the in-methods below copy that scope downward unless they have a reason to change it.
	setIn(node.getStmt(), OxRoot.getRoot());
    }

    @Override
    public void inAAssign1Stmt(AAssign1Stmt node) {
	// The target term and the value expression are both evaluated in the same scope; the term's
	// output must be an object that can take the property.
	setIn(node.getTerm(), getIn(node));
	setIn(node.getExpr(), getIn(node));
    }

    @Override
    public void outAAssign1Stmt(AAssign1Stmt node) {
	// Locks this node's identifier token, so two threads evaluating this same tree node store one
	// at a time; other assignment nodes use other locks.
	synchronized (node.getIdent()) {
	    OxObject expr = (OxObject)getOut(node.getExpr());
	    // The assignment's own value is the assigned object, so it can serve as an expression
	    // result or as the value of a statement list that ends with it.
	    setOut(node, expr);
	    ((OxObject)getOut(node.getTerm())).
		putProp(toHalfAlnumStr(node.getIdent().getText()), expr);
	}
    }

    @Override
    public void inAAssign2Stmt(AAssign2Stmt node) {
	setIn(node.getExpr(), getIn(node));
    }

    @Override
    public void outAAssign2Stmt(AAssign2Stmt node) {
	// Stores into the current scope object itself rather than into an evaluated term.
	synchronized (node.getIdent()) {
	    OxObject expr = (OxObject)getOut(node.getExpr());
	    setOut(node, expr);
	    ((OxObject)getIn(node)).
		putProp(toHalfAlnumStr(node.getIdent().getText()), expr);
	}
    }

    @Override
    public void inAAssign3Stmt(AAssign3Stmt node) {
	setIn(node.getExpr(), getIn(node));
    }

    @Override
    public void outAAssign3Stmt(AAssign3Stmt node) {
	synchronized (node.getIdent()) {
	    OxObject expr = (OxObject)getOut(node.getExpr());
	    setOut(node, expr);
	    // Always stores on the root object whatever the current scope is, so the name becomes
	    // visible to global reads.
	    OxRoot.getRoot().
		putProp(toHalfAlnumStr(node.getIdent().getText()), expr);
	}
    }

    @Override
    public void inAExprStmt(AExprStmt node) {
	setIn(node.getExpr(), getIn(node));
    }

    @Override
    public void outAExprStmt(AExprStmt node) {
	setOut(node, getOut(node.getExpr()));
    }

    @Override
    public void inAInfixExpr(AInfixExpr node) {
	setIn(node.getInfix(), getIn(node));
    }

    @Override
    public void outAInfixExpr(AInfixExpr node) {
	setOut(node, getOut(node.getInfix()));
    }

    @Override
    public void inAMesgExpr(AMesgExpr node) {
	setIn(node.getMesg(), getIn(node));
    }

    @Override
    public void outAMesgExpr(AMesgExpr node) {
	setOut(node, getOut(node.getMesg()));
    }

    @Override
    public void caseAPrim1Mesg(APrim1Mesg node) {
	// Traversal is overridden because the send list's input depends on the term's output: the term
	// must be evaluated first, then the send list gets the pair of the term's value as receiver
	// and the caller's scope for evaluating arguments.
	setIn(node.getTerm(), getIn(node));
	node.getTerm().apply(this);
	setIn(node.getSendlist(), new OxObject[]
	      { (OxObject)getOut(node.getTerm()), (OxObject)getIn(node) });
	node.getSendlist().apply(this);
	setOut(node, getOut(node.getSendlist()));
    }

    @Override
    public void inAPrim2Mesg(APrim2Mesg node) {
	// With no receiver term, messages go to the current scope object, which is also the scope used
	// for the arguments.
	setIn(node.getSendlist(), new OxObject[]
	      { (OxObject)getIn(node), (OxObject)getIn(node) });
    }

    @Override
    public void outAPrim2Mesg(APrim2Mesg node) {
	setOut(node, getOut(node.getSendlist()));
    }

    @Override
    public void inASingleSendlist(ASingleSendlist node) {
	setIn(node.getSend(), getIn(node));
    }

    @Override
    public void outASingleSendlist(ASingleSendlist node) {
	setOut(node, getOut(node.getSend()));
    }

    @Override
    public void inAContSendlist(AContSendlist node) {
	// Both parts receive the same receiver-and-scope pair, so every send in the list goes to the
	// same receiver.
	setIn(node.getSendlist(), getIn(node));
	setIn(node.getSend(), getIn(node));
    }

    @Override
    public void outAContSendlist(AContSendlist node) {
	// Only the last send's result becomes the list's value; the results of earlier sends are
	// dropped.
	setOut(node, getOut(node.getSend()));
    }

    @Override
    public void inASingleSend(ASingleSend node) {
	// Arguments are evaluated in the caller's scope, element 1, not inside the receiver.
	setIn(node.getPrimlist(), ((OxObject [])getIn(node))[1]);
    }

    @Override
    public void outASingleSend(ASingleSend node) {
	// Element 0 is the receiver; the method name is normalized and the argument vector built by
	// the primlist handlers is passed as it is.
	if (this.inCallback) {
	    setOut(node, ((OxObject [])getIn(node))[0].
		   localSend(toHalfAlnumStr(node.getIdent().getText()),
			     (Vector<OxObject>)getOut(node.getPrimlist())));
	}
	else {
	    setOut(node, ((OxObject [])getIn(node))[0].
		   send(toHalfAlnumStr(node.getIdent().getText()),
			(Vector<OxObject>)getOut(node.getPrimlist())));
	}
    }

    @Override
    public void inACascadeSend(ACascadeSend node) {
	// The inner send gets the same pair and is evaluated first; its result, not element 0, becomes
	// this send's receiver, so each cascade link sends to the previous link's result, while
	// arguments still use element 1 as scope.
	setIn(node.getSend(), getIn(node));
	setIn(node.getPrimlist(), ((OxObject [])getIn(node))[1]);
    }

    @Override
    public void outACascadeSend(ACascadeSend node) {
	if (this.inCallback) {
	    setOut(node, ((OxObject)getOut(node.getSend())).
		   localSend(toHalfAlnumStr(node.getIdent().getText()),
			     (Vector<OxObject>)getOut(node.getPrimlist())));
	}
	else {
	    setOut(node, ((OxObject)getOut(node.getSend())).
		   send(toHalfAlnumStr(node.getIdent().getText()),
			(Vector<OxObject>)getOut(node.getPrimlist())));
	}
    }

    @Override
    public void outAInumPrim(AInumPrim node) {
	setOut(node, getOut(node.getInum()));
    }

    @Override
    public void outAStringPrim(AStringPrim node) {
	String str = node.getString().getText();
	// Drops the first and last characters of the token text; a five-character token yields its
	// middle three, and a two-character token yields an empty string.
	setOut(node, new OxString(str.substring(1, str.length()-1)));
    }

    @Override
    public void inAParenPrim(AParenPrim node) {
	setIn(node.getParen(), getIn(node));
    }

    @Override
    public void outAParenPrim(AParenPrim node) {
	setOut(node, getOut(node.getParen()));
    }

    @Override
    public void inABlockPrim(ABlockPrim node) {
	setIn(node.getBlock(), getIn(node));
    }

    @Override
    public void outABlockPrim(ABlockPrim node) {
	setOut(node, getOut(node.getBlock()));
    }

    @Override
    public void outAMinusInum(AMinusInum node) {
	// The sign is kept in the text handed to OxNumber: for a digit token 5 the string passed is
	// -5.
	setOut(node, new OxNumber("-"+node.getUnum().getText()));
    }

    @Override
    public void outAPlusInum(APlusInum node) {
	setOut(node, new OxNumber(node.getUnum().getText()));
    }

    @Override
    public void outAUnumInum(AUnumInum node) {
	setOut(node, new OxNumber(node.getUnum().getText()));
    }

    @Override
    public void inAExprParen(AExprParen node) {
	setIn(node.getMesg(), getIn(node));
    }

    @Override
    public void outAExprParen(AExprParen node) {
	setOut(node, getOut(node.getMesg()));
    }

    @Override
    public void inAInfixParen(AInfixParen node) {
	setIn(node.getInfix(), getIn(node));
    }

    @Override
    public void outAInfixParen(AInfixParen node) {
	setOut(node, getOut(node.getInfix()));
    }

    @Override
    public void outAEmptyPrimlist(AEmptyPrimlist node) {
	// Base of the argument list: each enclosing APrimPrimlist appends to this one vector, so a
	// single vector is shared up the chain and an empty argument list gives an empty vector.
	setOut(node, new Vector<OxObject>());
    }

    @Override
    public void inAPrimPrimlist(APrimPrimlist node) {
	setIn(node.getPrimlist(), getIn(node));
	setIn(node.getPrim(), getIn(node));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void outAPrimPrimlist(APrimPrimlist node) {
	// The nested list is evaluated first, so its items come before this node's item; the vector is
	// changed in place and passed up rather than copied.
	Vector<Object> vec = 
	  (Vector<Object>)getOut(node.getPrimlist());
	vec.add(getOut(node.getPrim()));
	setOut(node, vec);
    }

    /**
     * ブロックの生成．
     *
     * @param node 字句ノード
     */
    @Override
    public void caseAParamBlock(AParamBlock node) {
	// Only the declaration part is walked; the statement list is not visited here, so the block
	// body does not run when the literal is evaluated.
	node.getBlockvar().apply(this);
	@SuppressWarnings("unchecked")
	Vector<String[]> vec =
	    (Vector<String[]>)getOut(node.getBlockvar());
	String [] paramNames;
	String [] localNames;
	// Element 0 always holds the parameter names; element 1 exists only when a local declaration
	// was present, otherwise the block gets null for its locals.
	paramNames = vec.get(0);
	if (vec.size() > 1) { localNames = vec.get(1); }
	else { localNames = null; }
	// The body is cloned and detached from its parent, so the OxBlock holds a tree of its own,
	// separate from the program tree being walked.
	PStmtlist code = (PStmtlist)node.getStmtlist().clone();
	code.parent(null);
	// The block captures the current scope as its enclosing object.
	setOut(node, new OxBlock(paramNames, localNames,
			      (OxObject)getIn(node), code));
    }

    /**
     * ブロックの生成．
     *
     * @param node 字句ノード
     */
    @Override
    public void caseANoparaBlock(ANoparaBlock node) {
	PStmtlist code = (PStmtlist)node.getStmtlist().clone();
	code.parent(null);
	// Without a declaration both name arrays are empty rather than null, unlike the parameter form
	// whose locals may be null.
	setOut(node, new OxBlock(new String[0], new String [0],
			      (OxObject)getIn(node), code));
    }

    @Override
    public void inASingleStmtlist(ASingleStmtlist node) {
	setIn(node.getStmt(), getIn(node));
    }

    @Override
    public void outASingleStmtlist(ASingleStmtlist node) {
	setOut(node, getOut(node.getStmt()));
    }

    @Override
    public void inAContStmtlist(AContStmtlist node) {
	setIn(node.getStmtlist(), getIn(node));
	setIn(node.getStmt(), getIn(node));
    }

    @Override
    public void outAContStmtlist(AContStmtlist node) {
	// All statements share one scope; the list's value is the value of its last statement.
	setOut(node, getOut(node.getStmt()));
    }

    @Override
    public void inABlockvar(ABlockvar node) {
	// The integer 0 starts the position count used to size and then fill the name array.
	setIn(node.getIdnlist(), 0);
	if (node.getLocalvar() != null) {
	    setIn(node.getLocalvar(), getIn(node));
	}
    }

    @Override
    public void outABlockvar(ABlockvar node) {
	Vector<Object> vec = new Vector<Object>();
	vec.add(getOut(node.getIdnlist()));
	if (node.getLocalvar() != null) {
	    vec.add(getOut(node.getLocalvar()));
	}
	setOut(node, vec);
    }

    @Override
    public void inALocalvar(ALocalvar node) {
	setIn(node.getIdnlist(), 0);
    }

    @Override
    public void outALocalvar(ALocalvar node) {
	setOut(node, getOut(node.getIdnlist()));
    }

    @Override
    public void caseAEmptyIdnlist(AEmptyIdnlist node) {
	// At the end of the list the inherited count equals the number of identifiers seen, so an
	// array of exactly that size is allocated and filled on the way back up.
	setOut(node, new String[((Integer)getIn(node)).intValue()]);
    }

    @Override
    public void inAIdnIdnlist(AIdnIdnlist node) {
	// Each nested list gets the next index: for two names the outer node has 0, the inner node 1
	// and the empty end 2, giving an array of length 2.
	setIn(node.getIdnlist(), ((Integer)getIn(node)).intValue()+1);
    }

    @Override
    public void outAIdnIdnlist(AIdnIdnlist node) {
	String [] names = (String [])getOut(node.getIdnlist());
	// Stores this node's name at its own index, so the outermost node's name lands at index 0.
	names[((Integer)getIn(node)).intValue()] =
	                              toHalfAlnumStr(node.getIdent().getText());
	setOut(node, names);
    }

    @Override
    public void inANumexpInfix(ANumexpInfix node) {
	setIn(node.getNumexp(), getIn(node));
    }

    @Override
    public void outANumexpInfix(ANumexpInfix node) {
	setOut(node, getOut(node.getNumexp()));
    }

    @Override
    public void inAGtInfix(AGtInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outAGtInfix(AGtInfix node) {
	// A comparison becomes a one-argument send to the left operand; the result is whatever object
	// the receiver's gt returns.
	setOut(node, (((OxObject)getOut(node.getLeft())).
		      send("gt", (OxObject)getOut(node.getRight()))));
    }

    @Override
    public void inALtInfix(ALtInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outALtInfix(ALtInfix node) {
	setOut(node, (((OxObject)getOut(node.getLeft())).
		      send("lt", (OxObject)getOut(node.getRight()))));
    }

    @Override
    public void inAGeInfix(AGeInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outAGeInfix(AGeInfix node) {
	setOut(node, (((OxObject)getOut(node.getLeft())).
		      send("ge", (OxObject)getOut(node.getRight()))));
    }

    @Override
    public void inALeInfix(ALeInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outALeInfix(ALeInfix node) {
	setOut(node, (((OxObject)getOut(node.getLeft())).
		      send("le", (OxObject)getOut(node.getRight()))));
    }

    @Override
    public void inAEqInfix(AEqInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outAEqInfix(AEqInfix node) {
	setOut(node, (((OxObject)getOut(node.getLeft())).
		      send("eq", (OxObject)getOut(node.getRight()))));
    }

    @Override
    public void inANeInfix(ANeInfix node) {
	setIn(node.getLeft(), getIn(node));
	setIn(node.getRight(), getIn(node));
    }

    @Override
    public void outANeInfix(ANeInfix node) {
	// Not-equal is derived: eq is sent first, then not with no arguments is sent to its result, so
	// a receiver needs no separate ne.
	setOut(node,
	       (((OxObject)getOut(node.getLeft())).
		send("eq", (OxObject)getOut(node.getRight()))).send("not", new OxObject[0]));
    }

    @Override
    public void inAFactorNumexp(AFactorNumexp node) {
	setIn(node.getFactor(), getIn(node));
    }

    @Override
    public void outAFactorNumexp(AFactorNumexp node) {
	setOut(node, getOut(node.getFactor()));
    }

    @Override
    public void inAPlusNumexp(APlusNumexp node) {
	setIn(node.getNumexp(), getIn(node));
	setIn(node.getFactor(), getIn(node));
    }

    @Override
    public void outAPlusNumexp(APlusNumexp node) {
	// The nested numexp carries the accumulated left side and receives the message, with this
	// node's factor as the argument.
	setOut(node, (((OxObject)getOut(node.getNumexp())).
				  send("add", (OxObject)getOut(node.getFactor()))));
    }

    @Override
    public void inAMinusNumexp(AMinusNumexp node) {
	setIn(node.getNumexp(), getIn(node));
	setIn(node.getFactor(), getIn(node));
    }

    @Override
    public void outAMinusNumexp(AMinusNumexp node) {
	setOut(node, (((OxObject)getOut(node.getNumexp())).
				  send("sub", (OxObject)getOut(node.getFactor()))));
    }

    @Override
    public void inATermFactor(ATermFactor node) {
	setIn(node.getTerm(), getIn(node));
    }

    @Override
    public void outATermFactor(ATermFactor node) {
	setOut(node, getOut(node.getTerm()));
    }

    @Override
    public void inAMultFactor(AMultFactor node) {
	setIn(node.getFactor(), getIn(node));
	setIn(node.getTerm(), getIn(node));
    }

    @Override
    public void outAMultFactor(AMultFactor node) {
	// The nested factor is the receiver and the term is the argument, as with add and sub.
	setOut(node, (((OxObject)getOut(node.getFactor())).
				  send("mul", (OxObject)getOut(node.getTerm()))));
    }

    @Override
    public void inADivFactor(ADivFactor node) {
	setIn(node.getFactor(), getIn(node));
	setIn(node.getTerm(), getIn(node));
    }

    @Override
    public void outADivFactor(ADivFactor node) {
	setOut(node, (((OxObject)getOut(node.getFactor())).
				  send("div", (OxObject)getOut(node.getTerm()))));
    }

    @Override
    public void inAModFactor(AModFactor node) {
	setIn(node.getFactor(), getIn(node));
	setIn(node.getTerm(), getIn(node));
    }

    @Override
    public void outAModFactor(AModFactor node) {
	setOut(node, (((OxObject)getOut(node.getFactor())).
				  send("mod", (OxObject)getOut(node.getTerm()))));
    }

    @Override
    public void outAIdentTerm(AIdentTerm node) {
	// A bare name is read as a property of the current scope object.
	setOut(node,
	       ((OxObject)getIn(node)).
	       getProp(toHalfAlnumStr(node.getIdent().getText())));
    }

    @Override
    public void inAFieldTerm(AFieldTerm node) {
	setIn(node.getTerm(), getIn(node));
    }

    @Override
    public void outAFieldTerm(AFieldTerm node) {
	// The term is evaluated in the current scope and the name is read from its result.
	setOut(node,
	       ((OxObject)getOut(node.getTerm())).
	       getProp(toHalfAlnumStr(node.getIdent().getText())));
    }

    @Override
    public void outAGfieldTerm(AGfieldTerm node) {
	// Read from the root object regardless of scope, matching the global assignment form.
	setOut(node, OxRoot.getRoot().
	       getProp(toHalfAlnumStr(node.getIdent().getText())));
    }

    @Override
    public void inAPrimTerm(APrimTerm node) {
	setIn(node.getPrim(), getIn(node));
    }

    @Override
    public void outAPrimTerm(APrimTerm node) {
	setOut(node, getOut(node.getPrim()));
    }

    @Override
    public void inAFuncTerm(AFuncTerm node) {
	setIn(node.getIdent(), getIn(node));
	setIn(node.getParen(), getIn(node));
    }

    @Override
    public void outAFuncTerm(AFuncTerm node) {
	// Sends the name as a message to the parenthesized value, with a null argument.
	setOut(node,
	       ((OxObject)getOut(node.getParen())).
	       send(toHalfAlnumStr(node.getIdent().getText()), (OxObject)null));
    }
    /**
     * Normalizes a name character by character: ASCII upper case becomes lower case, full-width
     * Latin letters of either case become ASCII lower case, full-width digits become ASCII digits
     * and the full-width question mark becomes ?, so Ｆｏｏ１ and FOO1 both give foo1; other
     * characters stay unchanged.
     */
    public String toHalfAlnumStr(String s) {
	StringBuffer str = new StringBuffer(s);
        int str_length = str.length();
	for (int i=0; i<str_length; i++) {
	    char ch = str.charAt(i);
	    if (ch >= 'A' && ch <= 'Z') {
		str.setCharAt(i, (char)(ch + 0x0020));
	    } else if (ch >= 'Ａ' && ch <= 'Ｚ') {
		str.setCharAt(i, (char)(ch - 'Ａ' + 'a'));
	    } else if (ch >= 'ａ' && ch <= 'ｚ') {
		str.setCharAt(i, (char)(ch - 'ａ' + 'a'));
	    } else if (ch >= '０' && ch <= '９') {
		str.setCharAt(i, (char)(ch - '０' + '0'));
	    } else if (ch == '？') {
		str.setCharAt(i, '?');
	    }
	}
	// Each replacement is a single char, so the length never changes and the substring returns the
	// whole converted text.
	return (str.toString().substring(0, str_length));
    }
}
