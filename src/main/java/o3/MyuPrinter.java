/*
 * Turns a parsed program tree into one string of nested dMessage, dAssign and dBlock expressions
 * during a depth-first walk. Each in-hook copies the parent's in value to its children, starting
 * from OxRoot.getRoot() at the program node. Each out-hook runs after its children and joins their
 * out strings into its own, so the text is built bottom-up and read from the top statement's out
 * value. A message send carries a "!!!" marker for its receiver, which the enclosing message node
 * fills in. Every identifier passes through toHalfAlnumStr, so fullwidth and uppercase spellings
 * give the same name.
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

/**
 * 構文木を dMessage / dAssign / dBlock などの式の文字列に変換する Visitor.
 * 各ノードの入力は setIn/getIn で, 変換結果は setOut/getOut で受け渡す.
 */
class MyuPrinter extends DepthFirstAdapter {
  /**
   * Holds the flag passed to the one-argument constructor; the no-argument constructor leaves it
   * false.
   */
  boolean inCallback = false;

  /*
   * デフォルトコンストラクタ(引数なし)
   */
  MyuPrinter() {}

/*
 * boolean 型の引数を１つ取るコンストラクタ
 */
  MyuPrinter(boolean b) {
    inCallback = b;
  }

 /* inA* を使うと, 子供のノードに inout をセットできる */
  public void inAStmtProg(AStmtProg node) {
    // The program node is the one place an in value is created; the other in-hooks pass their own
    // in value down unchanged, except the identifier lists, which start a counter at 0.
    setIn(node.getStmt(), OxRoot.getRoot());
  }

 /* outA* を使うと, 自分の inout の値をセットできる */
  public void inAAssign1Stmt(AAssign1Stmt node) {
    setIn(node.getTerm(), getIn(node));
    setIn(node.getExpr(), getIn(node));
  }

  public void outAAssign1Stmt(AAssign1Stmt node) {
    // Assigns to a field of an object, with the target written as term:name inside quotes; e.g.
    // term p and ident Ｘ give (dAssign ! "p:x" (value) new).
    setOut(
      node,
      "(dAssign ! \"" +
      getOut(node.getTerm()) +
      ":" + toHalfAlnumStr(node.getIdent().getText()) +
      "\" (" +
      (String)getOut(node.getExpr()) +
      ") new)"
    );
  }

  public void inAAssign2Stmt(AAssign2Stmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  public void outAAssign2Stmt(AAssign2Stmt node) {
    // Plain variable assignment: the quoted target is just the normalized name, and the value is
    // in parentheses.
    setOut(
      node,
      "(dAssign ! \"" +
      toHalfAlnumStr(node.getIdent().getText()) +
      "\" (" +
      (String)getOut(node.getExpr()) +
      ") new)"
    );
  }

  public void inAAssign3Stmt(AAssign3Stmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  public void outAAssign3Stmt(AAssign3Stmt node) {
    // The leading colon with no term is the same key form that AGfieldTerm prints as ":name", so
    // writes and reads of that field use matching text.
    setOut(
      node,
      "(dAssign ! \":" +
     toHalfAlnumStr(node.getIdent().getText()) +
       "\" (" +
			(String)getOut(node.getExpr()) +
       ") new)" );
  }

  public void inAExprStmt(AExprStmt node) {
    setIn(node.getExpr(), getIn(node));
  }

  public void outAExprStmt(AExprStmt node) { 
		// An expression statement adds no wrapper; its text is the expression's text as is.
		setOut(node, getOut(node.getExpr()));
	}

  /*******************************************************************
   * EXpression
   *******************************************************************/
  public void inAInfixExpr(AInfixExpr node)
  {
    setIn(node.getInfix(), getIn(node));
  }

  public void outAInfixExpr(AInfixExpr node)
  {
    setOut(node, (String)getOut(node.getInfix()));
  }

  public void inAMesgExpr(AMesgExpr node)
  {
    setIn(node.getMesg(), getIn(node));
  }

  public void outAMesgExpr(AMesgExpr node)
  {
    setOut(node, (String)getOut(node.getMesg()));
  }

  /*******************************************************************
   * Sending Message
   *******************************************************************/
  public void outAPrim1Mesg(APrim1Mesg node)
  {
    // Every send text begins with the "!!!" marker, and a cascade keeps it innermost, so the first
    // occurrence found is the receiver slot; with no marker indexOf would give -1 and replace
    // would throw.
    StringBuffer out = new StringBuffer("(dMessage ! " +
      (String)getOut(node.getSendlist()) +
      " new)");
    // 送信先の位置を示す "!!!" を受け手の式で置き換える
    int pos = out.indexOf("!!!");
    // For term x and send foo with argument 1, the text becomes (dMessage ! (x) "foo" (配列 !  1 作る)
    // new).
    out.replace(pos, pos + 3,
      "(" + (String)getOut(node.getTerm()) + ")");
    setOut(node, out.toString());
  }

  public void inAPrim2Mesg(APrim2Mesg node)
  {
    setIn(node.getSendlist(), getIn(node));
  }

  public void outAPrim2Mesg(APrim2Mesg node)
  {
    StringBuffer out = new StringBuffer("(dMessage ! " +
      (String)getOut(node.getSendlist()) +
      " new)");
    int pos = out.indexOf("!!!");
    // With no receiver term the marker becomes (self), so the message goes to self.
    out.replace(pos, pos + 3, "(self)");
    setOut(node, out.toString());
  }

  public void inASingleSendlist(ASingleSendlist node)
  {
    setIn(node.getSend(), getIn(node));
  }

  public void outASingleSendlist(ASingleSendlist node)
  {
    setOut(node, (String)getOut(node.getSend()));
  }

  public void inAContSendlist(AContSendlist node)
  {
    setIn(node.getSendlist(), getIn(node));
    setIn(node.getSend(), getIn(node));
  }

  public void outAContSendlist(AContSendlist node)
  {
    String s = (String)getOut(node.getSendlist());
    // Sends are concatenated in source order with no separator between them.
    setOut(node, s + (String)getOut(node.getSend()));
  }

  public void inASingleSend(ASingleSend node)
  {
    setIn(node.getPrimlist(), getIn(node));
  }

  public void outASingleSend(ASingleSend node)
  {
    // Produces a send without a receiver: the "!!!" marker, the quoted normalized selector and an
    // array built from the argument texts; with no arguments the array part is (配列 !  作る).
    setOut(node, "!!! \"" +
      toHalfAlnumStr(node.getIdent().getText()) +
      "\" (配列 ! " +
      (String)getOut(node.getPrimlist()) +
      " 作る)");
  }

  public void inACascadeSend(ACascadeSend node)
  {
    setIn(node.getSend(), getIn(node));
  }

  public void outACascadeSend(ACascadeSend node)
  {
    String s = (String)getOut(node.getSend());

    // Wraps the earlier send into a complete message whose receiver is still the marker, then
    // appends the next selector and arguments, so the earlier result becomes the receiver; x foo
    // then bar ends as (dMessage ! (dMessage ! (x) "foo" ... new) "bar" ... new).
    setOut(node,
      "(dMessage ! " + s + " new) \"" +
      toHalfAlnumStr(node.getIdent().getText()) +
      "\" (配列 ! " +
      (String)getOut(node.getPrimlist()) +
      " 作る)");
  }

  /*******************************************************************
   * Primary Expression
   *******************************************************************/
  public void outAInumPrim(AInumPrim node)
  {
    setOut(node, (String)getOut(node.getInum()));
  }

  public void outAStringPrim(AStringPrim node)
  {
    // The string token's text is copied verbatim, without toHalfAlnumStr.
    setOut(node, node.getString().getText());
  }

  public void inAParenPrim(AParenPrim node)
  {
    setIn(node.getParen(), getIn(node));
  }

  public void outAParenPrim(AParenPrim node)
  {
    setOut(node, (String)getOut(node.getParen()));
  }

  public void inABlockPrim(ABlockPrim node)
  {
    setIn(node.getBlock(), getIn(node));
  }

  public void outABlockPrim(ABlockPrim node)
  {
    setOut(node, (String)getOut(node.getBlock()));
  }

  /*******************************************************************
   * Integer
   *******************************************************************/
  public void outAUnumInum(AUnumInum node)
  {
    setOut(node, node.getUnum().getText());
  }

  public void outAPlusInum(APlusInum node)
  {
    // The plus sign is dropped, so +5 and 5 print the same.
    setOut(node, node.getUnum().getText());
  }

  public void outAMinusInum(AMinusInum node)
  {
    // The minus sign is glued to the digits, giving the literal -5 rather than a subtraction
    // message.
    setOut(node, "-" + node.getUnum().getText());
  }

  /*******************************************************************
   * Parentheses
   *******************************************************************/
  public void inAExprParen(AExprParen node)
  {
    setIn(node.getMesg(), getIn(node));
  }

  public void outAExprParen(AExprParen node)
  {
    setOut(node, (String)getOut(node.getMesg()));
  }

  public void inAInfixParen(AInfixParen node)
  {
    setIn(node.getInfix(), getIn(node));
  }

  public void outAInfixParen(AInfixParen node)
  {
    setOut(node, (String)getOut(node.getInfix()));
  }

  /*******************************************************************
   * Primary List
   *******************************************************************/
  public void caseAEmptyPrimlist(AEmptyPrimlist node)
  {
    // Overriding the case method sets the out value directly; the empty string lets the enclosing
    // list add nothing.
    setOut(node, "");
  }

  public void inAPrimPrimlist(APrimPrimlist node)
  {
    setIn(node.getPrimlist(), getIn(node));
    setIn(node.getPrim(), getIn(node));
  }

  public void outAPrimPrimlist(APrimPrimlist node)
  {
    String s = (String)getOut(node.getPrimlist());
    // Treats a missing inner text as empty before joining.
    if(s == null) s = "";
    // Each argument is preceded by one space, so arguments 1 and 2 give " 1 2", which keeps them
    // apart from the "!" of the array form.
    setOut(node, s + " " + (String)getOut(node.getPrim()));
  }


  public void outAParamBlock(AParamBlock node)
  {
    // A block with parameters becomes dBlock with two arrays, the statements and then the
    // parameter and local names; the name text already ends in a space, e.g. (配列 ! (a) (b) 作る).
    setOut(node, "(dBlock ! (配列 ! " +
      (String)getOut(node.getStmtlist()) +
      " 作る) (配列 ! " +
      (String)getOut(node.getBlockvar()) +
      "作る) new)");
  }

  public void outANoparaBlock(ANoparaBlock node)
  {
    // Without parameters the second array is empty.
    setOut(node, "(dBlock ! (配列 ! " +
      (String)getOut(node.getStmtlist()) +
      " 作る) (配列 ! " +
      "作る) new)");
  }

  /*******************************************************************
   * Statement List
   *******************************************************************/
  public void outAEmptyStmtlist(AEmptyStmtlist node)
  {
    setOut(node, "");
  }

  public void inASingleStmtlist(ASingleStmtlist node)
  {
    setIn(node.getStmt(), getIn(node));
  }

  public void outASingleStmtlist(ASingleStmtlist node)
  {
    setOut(node, (String)getOut(node.getStmt()));
  }

  public void inAContStmtlist(AContStmtlist node)
  {
    setIn(node.getStmtlist(), getIn(node));
    setIn(node.getStmt(), getIn(node));
  }

  public void outAContStmtlist(AContStmtlist node)
  {
    // Statements are joined by single spaces in source order; an empty inner list yields "", which
    // leaves a leading space.
    setOut(node, (String)getOut(node.getStmtlist()) +
      " " + (String)getOut(node.getStmt()));
  }

  /*******************************************************************
   * Block variable
   *******************************************************************/
  public void inABlockvar(ABlockvar node)
  {
    // Identifier lists start their counter at 0 whatever the block's in value is; AIdnIdnlist
    // depends on this being an Integer.
    setIn(node.getIdnlist(), 0);
    // The local variable part is optional and may be null.
    if (node.getLocalvar() != null)
      setIn(node.getLocalvar(), getIn(node));
  }

  public void outABlockvar(ABlockvar node)
  {
    // Parameter names come first, then local names, both already in the "(name) " form.
    String s = "" + (String)getOut(node.getIdnlist()) + "";
    if (node.getLocalvar() != null)
      s += (String)getOut(node.getLocalvar());
    setOut(node, s + "");
  }

  /*******************************************************************
   * Local variable
   *******************************************************************/
  public void inALocalvar(ALocalvar node)
  {
    // Local names restart the counter at 0, just as parameter names do.
    setIn(node.getIdnlist(), 0);
  }

  public void outALocalvar(ALocalvar node)
  {
    setOut(node, (String)getOut(node.getIdnlist()));
  }

  /*******************************************************************
   * Identifier
   *******************************************************************/
  public void caseAEmptyIdnlist(AEmptyIdnlist node)
  {
    setOut(node, "");
  }

  public void inAIdnIdnlist(AIdnIdnlist node)
  {
    // Each nested list gets one more than its parent, so the value counts the names before it: 0,
    // 1, 2 for a, b, c; the cast fails if the parent's in value is not an Integer.
    setIn(node.getIdnlist(), ((Integer)getIn(node)).intValue() + 1);
  }

  public void outAIdnIdnlist(AIdnIdnlist node)
  {
    String s = (String)getOut(node.getIdnlist());
    // Each name is put in front of the rest, so a, b give "(a) (b) " with a trailing space, and an
    // empty list gives "".
    setOut(node, "(" + toHalfAlnumStr(node.getIdent().getText()) + ") " + s);
  }

  /*******************************************************************
   * Infix
   *******************************************************************/
  public void inANumexpInfix(ANumexpInfix node)
  {
    setIn(node.getNumexp(), getIn(node));
  }

  public void outANumexpInfix(ANumexpInfix node)
  {
    setOut(node, (String)getOut(node.getNumexp()));
  }

  public void inAGtInfix(AGtInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAGtInfix(AGtInfix node)
  {
    // A comparison becomes a one-argument message to the left operand, with the operator as quoted
    // selector and the right operand in a one-element array: a > b gives (dMessage ! (a) ">" (配列
    // !(b) 作る) new).
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \">\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  public void inALtInfix(ALtInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outALtInfix(ALtInfix node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \"<\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  public void inAGeInfix(AGeInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAGeInfix(AGeInfix node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \">=\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  public void inALeInfix(ALeInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outALeInfix(ALeInfix node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \"<=\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  public void inAEqInfix(AEqInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outAEqInfix(AEqInfix node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \"==\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  public void inANeInfix(ANeInfix node)
  {
    setIn(node.getLeft(), getIn(node));
    setIn(node.getRight(), getIn(node));
  }

  public void outANeInfix(ANeInfix node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getLeft()) +
      ") \"!=\" (配列 !(" +
      (String)getOut(node.getRight()) +
      ") 作る) new)");
  }

  /*******************************************************************
   * Numeric expression
   *******************************************************************/
  public void inAFactorNumexp(AFactorNumexp node)
  {
    setIn(node.getFactor(), getIn(node));
  }

  public void outAFactorNumexp(AFactorNumexp node)
  {
    setOut(node, (String)getOut(node.getFactor()));
  }

  public void inAPlusNumexp(APlusNumexp node)
  {
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }

  public void outAPlusNumexp(APlusNumexp node)
  {
    // Arithmetic uses the same form; because the left side is the nested numexp, a - b - c nests
    // as ((a - b) - c), with the inner message as receiver of the outer one.
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getNumexp()) +
      ") \"+\" (配列 !(" +
      (String)getOut(node.getFactor()) +
      ") 作る) new)");
  }

  public void inAMinusNumexp(AMinusNumexp node)
  {
    setIn(node.getNumexp(), getIn(node));
    setIn(node.getFactor(), getIn(node));
  }

  public void outAMinusNumexp(AMinusNumexp node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getNumexp()) +
      ") \"-\" (配列 !(" +
      (String)getOut(node.getFactor()) +
      ") 作る) new)");
  }

  public void inATermFactor(ATermFactor node)
  {
    setIn(node.getTerm(), getIn(node));
  }

  public void outATermFactor(ATermFactor node)
  {
    setOut(node, (String)getOut(node.getTerm()));
  }

  public void inAMultFactor(AMultFactor node)
  {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outAMultFactor(AMultFactor node)
  {
    // Multiply, divide and modulo follow the same form, with factor as receiver and term as
    // argument.
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getFactor()) +
      ") \"*\" (配列 !(" +
      (String)getOut(node.getTerm()) +
      ") 作る) new)");
  }

  public void inADivFactor(ADivFactor node)
  {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outADivFactor(ADivFactor node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getFactor()) +
      ") \"/\" (配列 !(" +
      (String)getOut(node.getTerm()) +
      ") 作る) new)");
  }

  public void inAModFactor(AModFactor node)
  {
    setIn(node.getFactor(), getIn(node));
    setIn(node.getTerm(), getIn(node));
  }

  public void outAModFactor(AModFactor node)
  {
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getFactor()) +
      ") \"%\" (配列 !(" +
      (String)getOut(node.getTerm()) +
      ") 作る) new)");
  }

  /*******************************************************************
   * Terminal
   *******************************************************************/
  public void outAIdentTerm(AIdentTerm node)
  {
    // Names are normalized, so Ｆｏｏ and foo print as the same name.
    setOut(node, toHalfAlnumStr(node.getIdent().getText()));
  }

  public void inAFieldTerm(AFieldTerm node)
  {
    setIn(node.getTerm(), getIn(node));
  }

  public void outAFieldTerm(AFieldTerm node)
  {
    // Field access prints as term:name, the same key form that the field assignment writes.
    setOut(node, "" + (String)getOut(node.getTerm()) + ":" +
      toHalfAlnumStr(node.getIdent().getText()) + "");
  }

  public void outAGfieldTerm(AGfieldTerm node)
  {
    setOut(node, ":" +
      toHalfAlnumStr(node.getIdent().getText()) + "");
  }

  public void inAPrimTerm(APrimTerm node)
  {
    setIn(node.getPrim(), getIn(node));
  }

  public void outAPrimTerm(APrimTerm node)
  {
    setOut(node, (String)getOut(node.getPrim()));
  }

  /*******************************************************************
   * Function
   *******************************************************************/
  public void inAFuncTerm(AFuncTerm node)
  {
    setIn(node.getIdent(), getIn(node));
    setIn(node.getParen(), getIn(node));
  }

  public void outAFuncTerm(AFuncTerm node)
  {
    // A function call becomes a message with an empty argument array sent to the parenthesized
    // value, with the name as selector.
    setOut(node, "(dMessage ! (" +
      (String)getOut(node.getParen()) +
      ") \"" + toHalfAlnumStr(node.getIdent().getText()) + "\" " +
      "(配列 ! 作る) new)");
  }



/******************************************************************
 * 表示用ユーティリティ
 ******************************************************************/
  /**
   *  全角英数字を半角に, 英大文字を小文字にする
   */
  public String toHalfAlnumStr(String s) {
    // s must not be null; the buffer is changed in place one char at a time.
    StringBuffer buf = new StringBuffer(s);

    int len = buf.length();
    for (int i=0; i<len; i++) {
      char c = buf.charAt(i);
      // ASCII uppercase is lowered by adding the gap between 'a' and 'A'; fullwidth Ａ–Ｚ and ａ–ｚ
      // both map to ASCII lowercase, fullwidth digits to ASCII digits and the fullwidth question
      // mark to '?', so "Ａｂ１" becomes "ab1"; kana and other chars pass through.
      if (c>='A' && c<='Z') buf.setCharAt(i, (char)(c+('a'-'A')));
      else if (c>='\uff21' && c<='\uff3A') buf.setCharAt(i, (char)(c-('\uff21'-'a')));
      else if (c>='\uff41' && c<='\uff5A') buf.setCharAt(i, (char)(c-('\uff41'-'a')));
      else if (c>='\uff10' && c<='\uff19') buf.setCharAt(i, (char)(c-('\uff10'-'0')));
      else if (c=='\uff1f') buf.setCharAt(i, '?');
    }

    // Each mapping swaps one char for one, so the length never changes and the substring returns
    // the whole buffer.
    return buf.toString().substring(0,len);
  }

}
