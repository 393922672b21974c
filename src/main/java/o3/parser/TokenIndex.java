/*
 * Maps a token to a fixed number from 0 to 24 by its type. Each case method handles one token
 * class and stores its number in index. A caller reads index after the visitor has dispatched on a
 * token; index is written only by these methods.
 */
package o3.parser;

import o3.analysis.AnalysisAdapter;
import o3.node.EOF;
import o3.node.TAssign;
import o3.node.TBar;
import o3.node.TColon;
import o3.node.TDiv;
import o3.node.TDot;
import o3.node.TEq;
import o3.node.TExc;
import o3.node.TGe;
import o3.node.TGika;
import o3.node.TGt;
import o3.node.TIdent;
import o3.node.TKagi;
import o3.node.TLe;
import o3.node.TLpar;
import o3.node.TLt;
import o3.node.TMinus;
import o3.node.TMod;
import o3.node.TMult;
import o3.node.TNe;
import o3.node.TPlus;
import o3.node.TRpar;
import o3.node.TSemi;
import o3.node.TString;
import o3.node.TUnum;

class TokenIndex extends AnalysisAdapter
{
    /**
     * Starts at 0, the same value as TPlus, so reading it before any case runs looks like a plus.
     */
    int index;

    /**
     * Arithmetic operators take 0 to 4: plus, minus, mult, div, mod.
     */
    public void caseTPlus(TPlus node)
    {
        this.index = 0;
    }

    public void caseTMinus(TMinus node)
    {
        this.index = 1;
    }

    public void caseTMult(TMult node)
    {
        this.index = 2;
    }

    public void caseTDiv(TDiv node)
    {
        this.index = 3;
    }

    public void caseTMod(TMod node)
    {
        this.index = 4;
    }

    /**
     * 5 and 6 are the parentheses, 7 is assignment.
     */
    public void caseTLpar(TLpar node)
    {
        this.index = 5;
    }

    public void caseTRpar(TRpar node)
    {
        this.index = 6;
    }

    public void caseTAssign(TAssign node)
    {
        this.index = 7;
    }

    public void caseTKagi(TKagi node)
    {
        this.index = 8;
    }

    public void caseTGika(TGika node)
    {
        this.index = 9;
    }

    public void caseTDot(TDot node)
    {
        this.index = 10;
    }

    public void caseTExc(TExc node)
    {
        this.index = 11;
    }

    public void caseTSemi(TSemi node)
    {
        this.index = 12;
    }

    public void caseTColon(TColon node)
    {
        this.index = 13;
    }

    /**
     * Comparisons take 14 to 19: gt, lt, ge, le, eq, ne.
     */
    public void caseTGt(TGt node)
    {
        this.index = 14;
    }

    public void caseTLt(TLt node)
    {
        this.index = 15;
    }

    public void caseTGe(TGe node)
    {
        this.index = 16;
    }

    public void caseTLe(TLe node)
    {
        this.index = 17;
    }

    public void caseTEq(TEq node)
    {
        this.index = 18;
    }

    public void caseTNe(TNe node)
    {
        this.index = 19;
    }

    public void caseTBar(TBar node)
    {
        this.index = 20;
    }

    public void caseTUnum(TUnum node)
    {
        this.index = 21;
    }

    public void caseTIdent(TIdent node)
    {
        this.index = 22;
    }

    public void caseTString(TString node)
    {
        this.index = 23;
    }

    /**
     * EOF gets the last number, so the numbers are unique and run without gaps from 0 to 24, 25
     * values in all.
     */
    public void caseEOF(EOF node)
    {
        this.index = 24;
    }
}
