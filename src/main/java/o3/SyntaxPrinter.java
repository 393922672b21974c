/*
 * Translates a parsed program tree into a parenthesised prefix text by walking it depth first.
 * Each out method builds its node's string from the strings already stored for its children
 * through setOut, so a parent's text is only ready after all of its children are visited. The in
 * methods pass the object from OxRoot down as the inherited value, except inside identifier lists,
 * where an integer depth is passed instead. A message send is first printed with a "!!!"
 * placeholder for its receiver, which the enclosing message node then fills in. Identifiers go
 * through toHalfAlnumStr so that full-width and upper-case spellings print the same.
 */
package o3;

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
import o3.node.AEmptyStmtlist;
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

class SyntaxPrinter extends DepthFirstAdapter
{
    boolean inCallback = false;
    SyntaxPrinter(){}
    SyntaxPrinter(boolean inCallback){
        this.inCallback = inCallback;
    }

	public void inAStmtProg(AStmtProg node){
		// The root object becomes the inherited value of the whole program, and the in methods
		// below that copy getIn(node) to their children carry it down.
		setIn(node.getStmt(), OxRoot.getRoot());
	}

	public void inAAssign1Stmt(AAssign1Stmt node){
		setIn(node.getTerm(), getIn(node));
		setIn(node.getExpr(), getIn(node));
	}
	public void outAAssign1Stmt(AAssign1Stmt node){
		// A term printing as obj, identifier X and expression 1 give (= (: obj x) 1), with the
		// identifier lowercased.
		setOut(node, "(= (: " + getOut(node.getTerm()) + " "
						 + toHalfAlnumStr(node.getIdent().getText()) + ") "
						 + getOut(node.getExpr())  +")" );
	}
	public void inAAssign2Stmt(AAssign2Stmt node){
		setIn(node.getExpr(), getIn(node));
	}
	public void outAAssign2Stmt(AAssign2Stmt node){
		setOut(node,
			   "(= " + toHalfAlnumStr(node.getIdent().getText()) + " "
						 + getOut(node.getExpr())  +")");
	}
	public void inAAssign3Stmt(AAssign3Stmt node){
		setIn(node.getExpr(), getIn(node));
	}
	public void outAAssign3Stmt(AAssign3Stmt node){
		// Same shape as a field assignment, but the target object is always _root_.
		setOut(node,
			   "(= (: _root_ " + toHalfAlnumStr(node.getIdent().getText()) + ") "
						 + getOut(node.getExpr())  +")");
	}

	public void inAExprStmt(AExprStmt node){
		setIn(node.getExpr(), getIn(node));
	}
	public void outAExprStmt(AExprStmt node){
		setOut(node, getOut(node.getExpr()));
	}

	public void inAInfixExpr(AInfixExpr node){
		setIn(node.getInfix(), getIn(node));
	}
	public void outAInfixExpr(AInfixExpr node){
		setOut(node, getOut(node.getInfix()));
	}

	public void inAMesgExpr(AMesgExpr node){
		setIn(node.getMesg(), getIn(node));
	}
	public void outAMesgExpr(AMesgExpr node){
		setOut(node, getOut(node.getMesg()));
	}

	// "!!!" marks where the receiver of the first send is inserted
	public void outAPrim1Mesg(APrim1Mesg node){
		// A receiver x with a send printing as "!!! foo  1" becomes "(!  !!! foo  1)" and then "(!
		// x foo  1)".
		StringBuffer buffer = new StringBuffer(
			"(!  " + getOut(node.getSendlist()) + ")");

		// Only the first placeholder is replaced; in a cascade that is the one inside the
		// innermost send. Every send string carries a placeholder, so idx is found.
		int idx = buffer.indexOf("!!!");
		buffer.replace(idx, idx+3, (String)getOut(node.getTerm()));

		setOut(node, buffer.toString());
	}
	public void inAPrim2Mesg(APrim2Mesg node){
		setIn(node.getSendlist(), getIn(node));
	}
	public void outAPrim2Mesg(APrim2Mesg node){
		StringBuffer buffer = new StringBuffer(
			"(!  " + getOut(node.getSendlist()) + ")");

		int idx = buffer.indexOf("!!!");
		// With no explicit receiver, the placeholder is filled with _self_.
		buffer.replace(idx, idx+3, "_self_");

		setOut(node, buffer.toString());
	}

	public void inASingleSendlist(ASingleSendlist node){
		setIn(node.getSend(), getIn(node));
	}
	public void outASingleSendlist(ASingleSendlist node){
		setOut(node, getOut(node.getSend()));
	}
	public void inAContSendlist(AContSendlist node){
		setIn(node.getSendlist(), getIn(node));
		setIn(node.getSend(), getIn(node));
	}
	public void outAContSendlist(AContSendlist node){
		String s = (String)getOut(node.getSendlist());
		// The two send strings are joined with no separator between them.
		setOut(node, s + getOut(node.getSend()));
	}

	public void inASingleSend(ASingleSend node){
		setIn(node.getPrimlist(), getIn(node));
	}
	public void outASingleSend(ASingleSend node){
		// Each argument in the primitive list brings its own leading space, so foo with arguments
		// 1 and 2 gives "!!! foo  1 2".
		setOut(node, "!!! " + toHalfAlnumStr(node.getIdent().getText()) + " " + getOut(node.getPrimlist()));
	}
	public void inACascadeSend(ACascadeSend node){
		setIn(node.getSend(), getIn(node));
	}
	public void outACascadeSend(ACascadeSend node){
		String s = (String)getOut(node.getSend());
		// The earlier send is nested as the receiver text: "!!! foo  1" followed by bar 2 gives
		// "(! !!! foo  1) bar  2", and its placeholder is filled later by the message node.
		setOut(node, "(! " + s + ") "
					+ toHalfAlnumStr(node.getIdent().getText()) + " " + getOut(node.getPrimlist()));
	}

	public void outAInumPrim(AInumPrim node){
		setOut(node, getOut(node.getInum()));
	}
	public void outAStringPrim(AStringPrim node){
		setOut(node, node.getString().getText());
	}

	public void inAParenPrim(AParenPrim node){
		setIn(node.getParen(), getIn(node));
	}
	public void outAParenPrim(AParenPrim node){
		setOut(node, getOut(node.getParen()));
	}

	public void inABlockPrim(ABlockPrim node){
		setIn(node.getBlock(), getIn(node));
	}
	public void outABlockPrim(ABlockPrim node){
		setOut(node, getOut(node.getBlock()));
	}

	public void outAUnumInum(AUnumInum node){
		setOut(node, node.getUnum().getText());
	}
	public void outAPlusInum(APlusInum node){
		// The unary plus sign is dropped and only the digits are kept.
		setOut(node, node.getUnum().getText());
	}
	public void outAMinusInum(AMinusInum node){
		// A minus sign is written straight before the digits, so the text reads as a negative
		// literal.
		setOut(node, "-" + node.getUnum().getText());
	}

	public void inAExprParen(AExprParen node){
		setIn(node.getMesg(), getIn(node));
	}
	public void outAExprParen(AExprParen node){
		setOut(node, getOut(node.getMesg()));
	}

	public void inAInfixParen(AInfixParen node){
		setIn(node.getInfix(), getIn(node));
	}
	public void outAInfixParen(AInfixParen node){
		setOut(node, getOut(node.getInfix()));
	}

	/**
	 * Overriding the case method skips the in and out hooks and the child visit; this node's
	 * output is just the empty string.
	 */
	public void caseAEmptyPrimlist(AEmptyPrimlist node){
		setOut(node, "");
	}
	public void inAPrimPrimlist(APrimPrimlist node){
		setIn(node.getPrimlist(), getIn(node));
		setIn(node.getPrim(), getIn(node));
	}
	public void outAPrimPrimlist(APrimPrimlist node){
		String s = (String)getOut(node.getPrimlist());
		// An empty or missing left part counts as "", so the result is always a space followed by
		// the new primitive.
		if(s == null)
			s = "";
		setOut(node, s + " " + getOut(node.getPrim()));
	}

	public void outAParamBlock(AParamBlock node){
		// Prints as "[ " followed by the parameter and local groups, such as (a b )(c ), then the
		// statements and "]".
		setOut(node,
			   "[ " + getOut(node.getBlockvar()) + " " +
						  getOut(node.getStmtlist()) + "]");
	}
	public void outANoparaBlock(ANoparaBlock node){
		// A block without parameters still prints two empty groups, so both block forms have the
		// same layout.
		setOut(node,
			   "[()() " + getOut(node.getStmtlist()) + "]");
	}

	public void outAEmptyStmtlist(AEmptyStmtlist node){
		setOut(node, "");
	}
	public void inASingleStmtlist(ASingleStmtlist node){
		setIn(node.getStmt(), getIn(node));
	}
	public void outASingleStmtlist(ASingleStmtlist node){
		setOut(node, getOut(node.getStmt()));
	}
	public void inAContStmtlist(AContStmtlist node){
		setIn(node.getStmtlist(), getIn(node));
		setIn(node.getStmt(), getIn(node));
	}
	public void outAContStmtlist(AContStmtlist node){
		String s = (String)getOut(node.getStmtlist());
		// Statements are joined with single spaces; an empty list on the left leaves a leading
		// space.
		setOut(node, s + " " + getOut(node.getStmt()));
	}

	public void inABlockvar(ABlockvar node){
		// The identifier list gets the integer 0 instead of the inherited object, because
		// inAIdnIdnlist casts its inherited value to Integer and would fail with a
		// ClassCastException otherwise.
		setIn(node.getIdnlist(), 0);
		// The local variable part is optional and is null when absent.
		if( node.getLocalvar() != null )
			setIn(node.getLocalvar(), getIn(node));
	}
	public void outABlockvar(ABlockvar node){
		// Without locals the text is "(a b )()", so the local group is always printed, even when
		// empty.
		String s = "(" + getOut(node.getIdnlist()) + ")(";
		if( node.getLocalvar() != null )
			s += getOut(node.getLocalvar());
		setOut(node, s + ")");
	}

	public void inALocalvar(ALocalvar node){
		// Local names also start their identifier list at depth 0.
		setIn(node.getIdnlist(), 0);
	}
	public void outALocalvar(ALocalvar node){
		setOut(node, getOut(node.getIdnlist()));
	}

	public void caseAEmptyIdnlist(AEmptyIdnlist node){
		setOut(node, "");
	}
	public void inAIdnIdnlist(AIdnIdnlist node){
		// Depth grows by one for each nested list node; no output shown here depends on it.
		int depth = ((Integer)getIn(node)).intValue();
		setIn(node.getIdnlist(), depth+1);
	}
	public void outAIdnIdnlist(AIdnIdnlist node){
		String s = (String)getOut(node.getIdnlist());
		// The identifier comes before the rest of the list, so a b prints as "a b " with a
		// trailing space from the empty tail.
		setOut(node, toHalfAlnumStr(node.getIdent().getText()) + " " + s);
	}

	public void inANumexpInfix(ANumexpInfix node){
		setIn(node.getNumexp(), getIn(node));
	}
	public void outANumexpInfix(ANumexpInfix node){
		setOut(node, getOut(node.getNumexp()));
	}

	public void inAGtInfix(AGtInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outAGtInfix(AGtInfix node){
		// Every comparison prints as (op left right), for example (> x 3).
		setOut(node, "(> " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}
	public void inALtInfix(ALtInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outALtInfix(ALtInfix node){
		setOut(node, "(< " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}
	public void inAGeInfix(AGeInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outAGeInfix(AGeInfix node){
		setOut(node, "(>= " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}
	public void inALeInfix(ALeInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outALeInfix(ALeInfix node){
		setOut(node, "(<= " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}
	public void inAEqInfix(AEqInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outAEqInfix(AEqInfix node){
		setOut(node, "(== " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}
	public void inANeInfix(ANeInfix node){
		setIn(node.getLeft(), getIn(node));
		setIn(node.getRight(), getIn(node));
	}
	public void outANeInfix(ANeInfix node){
		setOut(node, "(!= " + getOut(node.getLeft()) + " " +
							  getOut(node.getRight()) + ")");
	}

	public void inAFactorNumexp(AFactorNumexp node){
		setIn(node.getFactor(), getIn(node));
	}
	public void outAFactorNumexp(AFactorNumexp node){
		setOut(node, getOut(node.getFactor()));
	}
	public void inAPlusNumexp(APlusNumexp node){
		setIn(node.getNumexp(), getIn(node));
		setIn(node.getFactor(), getIn(node));
	}
	public void outAPlusNumexp(APlusNumexp node){
		// The left operand is the nested numexp, so a + b - c prints as (- (+ a b) c).
		setOut(node, "(+ " + getOut(node.getNumexp()) + " " +
							 getOut(node.getFactor()) + ")");
	}
	public void inAMinusNumexp(AMinusNumexp node){
		setIn(node.getNumexp(), getIn(node));
		setIn(node.getFactor(), getIn(node));
	}
	public void outAMinusNumexp(AMinusNumexp node){
		setOut(node, "(- " + getOut(node.getNumexp()) + " " +
							 getOut(node.getFactor()) + ")");
	}

	public void inATermFactor(ATermFactor node){
		setIn(node.getTerm(), getIn(node));
	}
	public void outATermFactor(ATermFactor node){
		setOut(node, getOut(node.getTerm()));
	}
	public void inAMultFactor(AMultFactor node){
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}
	public void outAMultFactor(AMultFactor node){
		// Multiplicative forms nest the same way, factor on the left and term on the right, so a *
		// b / c prints as (/ (* a b) c).
		setOut(node, "(* " + getOut(node.getFactor()) + " " +
							 getOut(node.getTerm()) + ")");
	}
	public void inADivFactor(ADivFactor node){
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}
	public void outADivFactor(ADivFactor node){
		setOut(node, "(/ " + getOut(node.getFactor()) + " " +
							 getOut(node.getTerm()) + ")");
	}
	public void inAModFactor(AModFactor node){
		setIn(node.getFactor(), getIn(node));
		setIn(node.getTerm(), getIn(node));
	}
	public void outAModFactor(AModFactor node){
		setOut(node, "(% " + getOut(node.getFactor()) + " " +
							 getOut(node.getTerm()) + ")");
	}

	public void outAIdentTerm(AIdentTerm node){
		// A bare identifier prints as its lowercased, half-width spelling.
		setOut(node, toHalfAlnumStr(node.getIdent().getText()));
	}
	public void inAFieldTerm(AFieldTerm node){
		setIn(node.getTerm(), getIn(node));
	}
	public void outAFieldTerm(AFieldTerm node){
		// A term printing as p and field X give (: p x).
		setOut(node,
			   "(: " + getOut(node.getTerm()) +
					   " " + toHalfAlnumStr(node.getIdent().getText()) + ")");
	}
	public void outAGfieldTerm(AGfieldTerm node){
		// A global field always reads from _root_.
		setOut(node,
			   "(: _root_ " + toHalfAlnumStr(node.getIdent().getText()) + ")");
	}
	public void inAPrimTerm(APrimTerm node){
		setIn(node.getPrim(), getIn(node));
	}
	public void outAPrimTerm(APrimTerm node){
		setOut(node, getOut(node.getPrim()));
	}
	public void inAFuncTerm(AFuncTerm node){
		setIn(node.getIdent(), getIn(node));
		setIn(node.getParen(), getIn(node));
	}
	public void outAFuncTerm(AFuncTerm node){
		// The argument text comes before the function name, so f(1 + 2) prints as (! (+ 1 2) f).
		setOut(node,
			   "(! " + getOut(node.getParen()) +
					  " " + toHalfAlnumStr(node.getIdent().getText()) + ")");
	}

    // Lowercases ASCII letters and maps full-width letters, digits and '?' to half-width
    public String toHalfAlnumStr(String str){
        // For example, "Ａb１" becomes "ab1", and full-width upper-case letters go straight to ASCII
        // lower case. A null argument makes the StringBuffer constructor throw a
        // NullPointerException.
        StringBuffer buffer = new StringBuffer(str);
        int strlen = buffer.length();
        for(int i=0; i < strlen; i++){
            char ch = buffer.charAt(i);
            // The ranges do not overlap, so each character matches at most one branch and the
            // order of the tests does not change the result.
            if(ch >= 0x0041 && ch <= 0x005A) // 'A'-'Z' to 'a'-'z'
                buffer.setCharAt(i, (char)(ch + 0x20));
            else if(ch >= 0xFF21 && ch <= 0xFF3A)
                buffer.setCharAt(i, (char)(ch - 0xFF21 + 0x61));
            else if(ch >= 0xFF41 && ch <= 0xFF5A)
                buffer.setCharAt(i, (char)(ch - 0xFF41 + 0x61));
            else if(ch >= 0xFF10 && ch <= 0xFF19)
                buffer.setCharAt(i, (char)(ch - 0xFF10 + 0x30));
            else if(ch == 0xFF1F){ // '？'
                buffer.setCharAt(i, '?');
			}
        }
        // Each replacement swaps one char for one char, so the length never changes and the
        // substring is the whole buffer.
        return buffer.toString().substring(0, strlen);
    }
}
