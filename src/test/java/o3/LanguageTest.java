/*
 * Runs programs covering arithmetic, strings, big integers, blocks, conditions, printers, arrays
 * and hashes, and compares the globals' printed forms. Booleans print as _true_ and _false_, and
 * positions in strings, arrays and block arguments start at 1.
 */
package o3;

import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest
{
    private static String get(String name)
    {
        return Env.get(name).toString();
    }

    @Test
    public void numbersStringsAndBigIntegers() throws Exception
    {
        // 2 + 3 * 4 is 14 and 7 % 3 is 1, so a is true. indexof "l" in "hello" is 3 and charcode
        // of "A" is 65, giving 3 * 100 + 65 = 365. substring 2 3 gives "ell". Summing over 1 upto
        // 4 gives 6, so k takes 1, 2 and 3.
        Env.run("a = (2 + 3 * 4 == 14) ! (7 % 3 != 0) and. r = 16 ! sqrt."
                + " s = (\"a,b,c\" ! \",\" split) ! \"-\" join. t = (\"hello\" ! 2 3 substring) ! \"!\" append."
                + " i = (\"hello\" ! \"l\" indexof) * 100 + (\"A\" ! charcode). c = 66 ! codechar."
                + " b = (\"12345678901234567890\" ! bigintvalue) * 10. u = 0."
                + " (1 ! 4 upto) ! [ | k | u = u + k ] exec. \"v = 6 * 7.\" ! eval.");
        assertEquals("_true_", get("a"));
        assertEquals("4", get("r"));
        assertEquals("a-b-c", get("s"));
        assertEquals("ell!", get("t"));
        assertEquals("365", get("i"));
        assertEquals("B", get("c"));
        assertEquals("123456789012345678900", get("b"));
        assertEquals("6", get("u"));
        assertEquals("42", get("v"));
    }

    @Test
    public void conditionsBlocksAndPrinters() throws Exception
    {
        // With x = 5, the first condition fails and the second holds, giving "b". do_repeat passes
        // 1 to 4, so k = 10. f adds 3 and 4 in its local t and doubles the sum to 14. t stays
        // undefined globally.
        Env.run("x = 5. r = [x > 7] ! do_then [\"a\"] do_else [x > 4] do_then [\"b\"] do_else [\"c\"] execute."
                + " n = 0. [n < 3] ! do_while [ n = n + 1 ] execute. k = 0. [ | i | k = k + i ] ! 4 do_repeat."
                + " f = [ | a b ; t | t = a + b. t * 2 ]. m = f ! 3 4 execute."
                + " p = f ! prints. q = [ y = 1 ] ! printm.");
        assertEquals("b", get("r"));
        assertEquals("3", get("n"));
        assertEquals("10", get("k"));
        assertEquals("14", get("m"));
        assertTrue(OxUndef.isUndef(Env.get("t")));
        assertEquals("(= t (+ a b)) (* t 2)", get("p"));
        assertEquals("(dAssign ! \"y\" (1) new)", get("q"));
    }

    @Test
    public void arrays() throws Exception
    {
        // Trace: [3,1,2], put gives [3,1,2,4], set gives [3,"two",2,4], insert gives
        // [0,3,"two",2,4], remove gives [0,3,2,4], removepos 1 gives [3,2,4]. foreach gives 3*1 +
        // 2*2 + 4*3 = 19, and a_3 is the third element, 4.
        Env.run("a = array ! 3 1 2 make. a ! 4 put. a ! 2 \"two\" set. a ! 1 0 insert. a ! \"two\" remove."
                + " a ! 1 removepos. g = a ! 2 get. n = a ! getsize. s = 0. a ! [ | e i | s = s + e * i ] foreach."
                + " j = (a ! [ | e | e > 2 ] grep) ! \",\" join. x = a ! getmax. y = a ! getmin. z = a_3.");
        assertEquals("[ 3, 2, 4 ]", get("a"));
        assertEquals("2", get("g"));
        assertEquals("3", get("n"));
        assertEquals("19", get("s"));
        assertEquals("3,4", get("j"));
        assertEquals("4", get("x"));
        assertEquals("2", get("y"));
        assertEquals("4", get("z"));
    }

    @Test
    public void randomGivesADieRoll() throws Exception
    {
        // 6 ! random must give a value from 1 to 6.
        Env.run("d = 6 ! random.");
        double d = ((OxNumber) Env.get("d")).doubleValue();
        assertTrue(d >= 1 && d <= 6);
    }

    @Test
    public void maxAndMinCompareFractions() throws Exception
    {
        // getmax and getmin must compare the fractions themselves, not whole-number parts.
        Env.run("a = array ! 2.5 2.7 2.1 make. x = a ! getmax. y = a ! getmin.");
        assertEquals("2.7", get("x"));
        assertEquals("2.1", get("y"));
    }

    @Test
    public void badSubstringAndIndexofKeepTypeMethods() throws Exception
    {
        // substring and indexof are called without arguments. Methods added to string and number
        // must still work afterwards.
        Env.run("string:shout = [ self + \"!\" ]. number:twice = [ self * 2 ]."
                + " e = \"abc\" ! substring. f = \"abc\" ! indexof. s = \"b\" ! shout. t = 5 ! twice.");
        assertEquals("b!", get("s"));
        assertEquals("10", get("t"));
    }

    @Test
    public void printmKeepsBlockStatementsAndCallsApart() throws Exception
    {
        // The printed form is compared verbatim, spacing included. The inner block call and the
        // puts call show up as separate dMessage entries.
        Env.run("p = [ [ p ] ! execute. console ! (sqrt(16)) puts ] ! printm.");
        assertEquals("(dMessage ! ((dBlock ! (配列 ! p 作る) (配列 ! 作る) new)) \"execute\" (配列 !  作る) new)"
                + " (dMessage ! (console) \"puts\" (配列 !  (dMessage ! (16) \"sqrt\" (配列 ! 作る) new) 作る) new)",
                get("p"));
    }

    @Test
    public void textWithBigIntegers() throws Exception
    {
        // Mixing text with a big integer must leave d undefined and e false, give 20 for f, and
        // raise no error.
        Env.run("b = \"10\" ! bigintvalue. d = \"abc\" - b. e = \"abc\" == b."
                + " f = \"2.5\" * b. l = \"2.5\" < b.");
        assertTrue(OxUndef.isUndef(Env.get("d")));
        assertEquals("_false_", get("e"));
        assertEquals("20", get("f"));
        assertEquals("_true_", get("l"));
        assertEquals("", Env.status().trim());
    }

    @Test
    public void positionsOutsideAnArray() throws Exception
    {
        // Reading position 5 of a three-element array gives undefined without an error.
        Env.run("c = array ! 1 2 3 make. x = c ! 5 get.");
        assertTrue(OxUndef.isUndef(Env.get("x")));
        assertEquals("", Env.status().trim());
        // The hash is built directly from two numbers. Position 3, and any position in an empty
        // hash, reads as undefined, while max and min compare the fractions.
        OxHash h = new OxHash(OxRoot.getRoot(), new OxObject[] { new OxNumber(2.3), new OxNumber(2.7) });
        OxObject[] none = new OxObject[0];
        assertTrue(OxUndef.isUndef(h.get(h, new OxObject[] { new OxNumber(3) })));
        assertTrue(OxUndef.isUndef(new OxHash(OxRoot.getRoot()).get(h, new OxObject[] { new OxNumber(1) })));
        assertEquals("2.7", h.getMax(h, none).toString());
        assertEquals("2.3", h.getMin(h, none).toString());
    }
}
