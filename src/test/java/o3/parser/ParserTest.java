/*
 * Parses text with the generated Lexer and Parser and walks the resulting node tree to check how
 * each statement form, full-width input and a syntax error come out.
 */
package o3.parser;

import static org.junit.Assert.*;

import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.Test;

import o3.lexer.Lexer;
import o3.node.*;

public class ParserTest
{
    static Start parse(String text) throws Exception
    {
        // The lexer unreads characters into the PushbackReader, whose buffer here holds 1024.
        return new Parser(new Lexer(new PushbackReader(new StringReader(text), 1024))).parse();
    }

    static PStmt[] statements(PProg prog)
    {
        java.util.LinkedList<PStmt> list = new java.util.LinkedList<PStmt>();
        // Each AStmtProg holds the last statement and the prog before it, so walking inward and
        // adding to the front gives source order.
        while (prog instanceof AStmtProg)
        {
            list.addFirst(((AStmtProg) prog).getStmt());
            prog = ((AStmtProg) prog).getProg();
        }
        return list.toArray(new PStmt[0]);
    }

    @Test
    public void everyStatementForm() throws Exception
    {
        PStmt[] stmts = statements(parse("x = 1.5.\n"
                + "t:size = x + 2 * 3.\n"
                + ":g = \"s\".\n"
                + "t ! 10 forward 90 rightturn ; penup.\n"
                + "b = [ | a ; l | l = a > 2. ].\n"
                + "ｙ　＝　３．５．\n").getPProg());
        // Six statements, one per line.
        assertEquals(6, stmts.length);

        AAssign2Stmt s0 = (AAssign2Stmt) stmts[0];
        assertEquals("x", s0.getIdent().getText());
        // A bare number sits under the whole chain infix, numexp, factor, term, prim, inum, unum.
        APrimTerm num = (APrimTerm) ((ATermFactor) ((AFactorNumexp) ((ANumexpInfix) ((AInfixExpr) s0.getExpr()).getInfix()).getNumexp()).getFactor()).getTerm();
        assertEquals("1.5", ((AUnumInum) ((AInumPrim) num.getPrim()).getInum()).getUnum().getText());

        // t:size parses as AAssign1Stmt, whose ident is the property name.
        AAssign1Stmt s1 = (AAssign1Stmt) stmts[1];
        assertEquals("size", s1.getIdent().getText());
        APlusNumexp sum = (APlusNumexp) ((ANumexpInfix) ((AInfixExpr) s1.getExpr()).getInfix()).getNumexp();
        // 2 * 3 forms the factor under the plus, so * binds tighter than +.
        assertTrue(sum.getFactor() instanceof AMultFactor);

        assertEquals("g", ((AAssign3Stmt) stmts[2]).getIdent().getText());

        // The sendlist nests with the last part outermost: penup after the semicolon sits on top,
        // and rightturn wraps forward.
        APrim1Mesg mesg = (APrim1Mesg) ((AMesgExpr) ((AExprStmt) stmts[3]).getExpr()).getMesg();
        AContSendlist sendlist = (AContSendlist) mesg.getSendlist();
        assertEquals("penup", ((ASingleSend) sendlist.getSend()).getIdent().getText());
        ACascadeSend cascade = (ACascadeSend) ((ASingleSendlist) sendlist.getSendlist()).getSend();
        assertEquals("rightturn", cascade.getIdent().getText());
        assertEquals("forward", ((ASingleSend) cascade.getSend()).getIdent().getText());

        APrimTerm blockTerm = (APrimTerm) ((ATermFactor) ((AFactorNumexp) ((ANumexpInfix) ((AInfixExpr) ((AAssign2Stmt) stmts[4]).getExpr()).getInfix()).getNumexp()).getFactor()).getTerm();
        AParamBlock block = (AParamBlock) ((ABlockPrim) blockTerm.getPrim()).getBlock();
        // The block's variables split into parameter a before the semicolon and local l after it.
        ABlockvar vars = (ABlockvar) block.getBlockvar();
        assertEquals("a", ((AIdnIdnlist) vars.getIdnlist()).getIdent().getText());
        assertEquals("l", ((AIdnIdnlist) ((ALocalvar) vars.getLocalvar()).getIdnlist()).getIdent().getText());
        AAssign2Stmt inner = (AAssign2Stmt) ((ASingleStmtlist) block.getStmtlist()).getStmt();
        // a > 2 is the whole right side of the assignment, so > binds tighter than =.
        AGtInfix gt = (AGtInfix) ((AInfixExpr) inner.getExpr()).getInfix();
        assertEquals("a", gt.getLeft().toString().trim());
        assertEquals("2", gt.getRight().toString().trim());

        AAssign2Stmt wide = (AAssign2Stmt) stmts[5];
        // Full-width letters, digits, period and ideographic spaces parse like their ASCII forms.
        assertEquals("ｙ", wide.getIdent().getText());
        assertTrue(wide.getExpr().toString().contains("３．５"));
    }

    @Test
    public void syntaxErrorGivesLineAndColumn() throws Exception
    {
        try
        {
            parse("x = 1.\ny = ].\n");
            fail();
        } catch (ParserException e)
        {
            assertEquals(2, e.getToken().getLine());
            assertEquals(5, e.getToken().getPos());
            assertTrue(e.getMessage(), e.getMessage().startsWith("[2,5]"));
        }
    }
}
