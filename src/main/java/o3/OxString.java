/*
 * Wraps a Java string as a script value with a prototype parent and exposes text and numeric
 * operations that the interpreter calls reflectively through a per-class method table. Every
 * operation takes the receiver context oo and the argument array ov, and returns a new OxObject
 * rather than changing value. Operations that need a number check isToNumber on the receiver. If
 * it passes, they rebuild the receiver as an OxNumber, or work on it directly as a BigInteger, and
 * hand over the same oo and ov. The static block runs once at class load and builds the method
 * table that maps script names to these methods.
 */
package o3;

import java.io.PushbackReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import o3.lexer.Lexer;
import o3.parser.Parser;

import org.apache.commons.text.StringEscapeUtils;

public class OxString extends OxObject {

	private static final long serialVersionUID = 6022584281553889450L;

	/**
	 * The wrapped text. Every constructor turns null into the empty string, so the methods below
	 * never check for null.
	 */
	String value;

	/**
	 * The shared parent for strings made with the one-argument constructor. It is set only by the
	 * no-argument constructor, so that constructor must run before any plain string is created, or
	 * parent ends up null.
	 */
	static OxString prototype;


	//-------String

	public OxString(String st) {
		cname="OxString";
		// cname is assigned before setSelfProp, which may read it.
		setSelfProp();
		value = st;
		if (value == null) value = "";
		// Plain strings inherit from the shared prototype rather than from a caller-chosen object.
		parent = prototype;
	}

	public OxString(OxObject o, String st) {
		cname="OxString";
		setSelfProp();
		value = st;
		if (value == null) value = "";
		// The caller picks the parent here. make passes the receiver and copy passes the
		// receiver's parent.
		parent = o;
	}

	
	//プロトタイプとなるOxStringを作る

	public OxString() {
		cname="OxString";
		setSelfProp();
		value = "";
		// Creating this object replaces the static prototype, so later one-argument strings
		// inherit from it. Its own parent is the root object.
		prototype = this;
		parent = OxRoot.getRoot();
	}
	
	@Override
	public String getTypeName() { return UI.getMsg("StringObjName"); }
	
	@Override
	public String getValueStr() { return toString(); }
	

	@Override
	public String toString() { return value; }

	//多倍長整数への変換

	public BigInteger bigIntValue() { return new BigDecimal(toHalfNumStr(value)).toBigInteger(); }

	
	//多倍長整数オブジェクトを作る
	
	public OxObject bigIntValue(OxObject oo, OxObject[] ov) {
		// Builds a big integer object straight from the text. Nothing here checks that the text
		// holds digits.
		return new OxBigInteger(value);
	}


	//評価

	public OxObject eval(OxObject oo, OxObject[] ov) {
		Executor oe = new Executor();
		try {
			// Treats the string as program source: lexes and parses it, then runs the tree with a
			// fresh Executor.
			Parser p = new Parser(new Lexer(new PushbackReader(new StringReader(value), 1024)));
			p.parse().apply(oe);
		} catch (Exception e) {
			// Any lexing, parsing or runtime exception is reported together with the source text
			// instead of being thrown.
			UI.printErr(e.toString(), value);
		}
		// Returns the receiver whether or not evaluation succeeded.
		return this;
	}





	//文字列を結合して返す
	public OxObject append(OxObject oo, OxObject[] ov) {
		StringBuffer sb = new StringBuffer(value);
		for (int i = 0; i < ov.length; i++) {
			// Array arguments are flattened one level, so "a".append("b", ["x","y"]) gives "abxy".
			// Other arguments are appended through toString.
			if (ov[i] instanceof OxArray){
				for (OxObject o : ((OxArray) ov[i]).getValue()) {
					sb.append(o.toString());
				}				
			}else{
				sb.append(ov[i].toString());
			}
		}
		return new OxString(sb.toString());
	}



	//引数の正規表現で分割する

	public OxObject split(OxObject oo, OxObject[] ov) {
		if (ov.length > 0) {
			// The argument is a regular expression, and String.split drops trailing empty pieces.
			// For example, "a,b,,".split(",") gives ["a","b"].
			String[] r = value.split(ov[0].toString());
			ArrayList<OxObject> al = new ArrayList<OxObject>();
			for (int i = 0; i < r.length; i++) {
				al.add(new OxString(r[i]));
			}
			return new OxArray(al);
		}
		// With no argument, the result is undefined rather than a one-element array.
		return OxUndef.getUndef();
	}



	//正規表現に一致する部分を含むか調べる

	public OxObject contain(OxObject oo, OxObject[] ov) {
		Pattern p = Pattern.compile(ov[0].toString());
		Matcher m = p.matcher(value);
		// find succeeds on a match anywhere in the text, not only when the whole string matches.
		// The first argument is required.
		if (m.find()){
			return(new OxBoolean(true));
		}else {
			return(new OxBoolean(false));
		}

	}



	public OxObject subst(OxObject oo, OxObject[] ov) {
		Pattern p = Pattern.compile(ov[0].toString());
		Matcher m = p.matcher(value);
		// Only the first match is replaced. The second argument follows Matcher replacement
		// syntax, so $ and backslash in it are special.
		String st = m.replaceFirst(ov[1].toString());
		return new OxString(st);
	}


	public OxObject subst_all(OxObject oo, OxObject[] ov) {
		Pattern p = Pattern.compile(ov[0].toString());
		Matcher m = p.matcher(value);
		// Same as subst, but every match is replaced.
		String st = m.replaceAll(ov[1].toString());
		return new OxString(st);
	}



	//文字列の長さを返す

	public OxObject length(OxObject oo, OxObject[] ov) {
		// The length counts UTF-16 code units, not code points.
		return new OxNumber(value.length());
	}



	//部分文字列を返す

	public OxObject substring(OxObject oo, OxObject[] ov) {
		try{
			// Positions are 1-based. With one numeric argument, the result runs from that position
			// to the end: "hello" with 2 gives "ello".
			if (ov.length == 1 && isToNumber(ov[0])) {
				return new OxString(value.substring(toInt(ov[0])-1));
			} else if(ov.length == 2 && isToNumber(ov[0]) && isToNumber(ov[1])){
				// With a start and a length, the end index is start+len-1. If that passes the end
				// of the text, the result is clipped to the end. For example, "hello" with (4,5)
				// gives 8 > 5 and so "lo", while (2,3) gives "ell".
				if(value.length() < toInt(ov[0])+toInt(ov[1])-1){
					return new OxString(value.substring(toInt(ov[0])-1));
				}
				return new OxString(value.substring(toInt(ov[0])-1,toInt(ov[0])+toInt(ov[1])-1));
			}
		}catch(Exception e){}

		// Wrong arguments, or an out-of-range index that throws, both end here with an empty
		// string.
		return new OxString("");
	}



	//部分文字列の位置を検索する。見つからなければ0を返す
	public OxObject indexof(OxObject oo, OxObject[] ov) {
		if (ov.length == 2 && isToNumber(ov[1])) {//カウントを1から始める
			// The second argument is a 1-based start position, and adding 1 turns Java's -1 into 0
			// for "not found". For example, "abcabc" searching "c" from 4 gives index 5, so the
			// result is 6.
			return new OxNumber(value.indexOf(ov[0].toString(),toInt(ov[1])-1)+1);
		} else if (ov.length == 1){
			// With no start position, the search begins at the first character. A match at the
			// first character gives 1.
			return new OxNumber(value.indexOf(ov[0].toString())+1);
		} 

		// Any other argument count produces 0.
		return new OxNumber(0);

	}




	//文字のコードを返す

	public OxObject charCode(OxObject oo, OxObject[] ov) {
		// An empty string has no first character, so the result is undefined.
		if(value.length() == 0 ) return OxUndef.getUndef();
		// Only the first UTF-16 unit is read, so a surrogate pair yields only its high half.
		char a=value.charAt(0);
		return new OxNumber((int) a);
	}
	
	
	//色を作る
	public OxObject mkColor(OxObject oo, OxObject[] ov) {
		// The whole text is passed to OxColor, which does the parsing.
		return new OxColor(value);
	}
	
	//エスケープを解除する
	public OxObject unEscape(OxObject oo, OxObject[] ov) {
		// Turns Java-style escapes into the characters they stand for; for example, backslash-n
		// becomes a newline.
		return new OxString(StringEscapeUtils.unescapeJava(value));
	}



	public OxObject make(OxObject oo, OxObject[] ov) {
		OxString oxs;
		// The result's parent is the receiver itself, so the new string inherits anything defined
		// on it. An undefined or missing argument keeps the receiver's text.
		if (ov.length >= 1 && !(ov[0] instanceof OxUndef)) {
			oxs = new OxString(this, ov[0].toString());
		} else {
			oxs = new OxString(this, value);
		}
		return oxs;
	}


	public OxObject copy(OxObject oo, OxObject[] ov) {
		OxString oxs;
		if (ov.length >= 1 && !(ov[0] instanceof OxUndef)) {
			// Unlike make, the result shares the receiver's parent, so it is a sibling rather than
			// a child.
			oxs = new OxString(parent, ov[0].toString());
		} else {
			oxs = new OxString(parent, value);
		}
		return oxs;
	}
	
	

	// 演算系	
	//足し算

	@Override
	public OxObject add(OxObject oo, OxObject[] ov) {

		// A big integer argument wins first, so "5" + a big 7 gives a big 12.
		if (ov.length == 1 && ov[0] instanceof OxBigInteger&& isToNumber(this)) {
			return new OxBigInteger(bigIntValue().add(((OxBigInteger) ov[0]).bigIntValue()));
		}		

		// If both sides read as numbers, numeric addition is used. So "1" + "2" goes to OxNumber
		// addition, not the text "12".
		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).add(oo,ov);
		}

		// Any other single argument is concatenated through toString, so "a" + 2 gives "a2".
		if (ov.length == 1) {
			return new OxString(value + ov[0].toString());
		}

		return OxUndef.getUndef();

	}

	public OxObject sub(OxObject oo, OxObject[]ov){
		// As in add, only numeric text takes the big integer path; a fraction is dropped.
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBigInteger(bigIntValue().subtract(((OxBigInteger) ov[0]).bigIntValue()));
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).sub(oo,ov);
		}


		// Non-numeric operands give undefined; there is no text form of subtraction.
		return OxUndef.getUndef();
	}
	
	public OxObject mul(OxObject oo, OxObject[]ov){
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBigInteger(bigIntValue().multiply(((OxBigInteger) ov[0]).bigIntValue()));
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).mul(oo,ov);
		}

		return OxUndef.getUndef();
	}
	
	public OxObject div(OxObject oo, OxObject[]ov){
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			// BigInteger division truncates toward zero and throws ArithmeticException for a zero
			// divisor.
			return new OxBigInteger(bigIntValue().divide(((OxBigInteger) ov[0]).bigIntValue()));
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).div(oo,ov);
		}

		return OxUndef.getUndef();
	}
	
	public OxObject mod(OxObject oo, OxObject[]ov){
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			// BigInteger.mod always returns a non-negative result and throws ArithmeticException
			// unless the divisor is positive.
			return new OxBigInteger(bigIntValue().mod(((OxBigInteger) ov[0]).bigIntValue()));
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).mod(oo,ov);
		}

		return OxUndef.getUndef();
	}
	
	// 比較系

	public OxObject gt(OxObject oo, OxObject[] ov) {

		// The checks run in a fixed order: big integer, then numeric, then string, then undefined.
		// A numeric string is therefore compared as a number, so "10" > "9" is true even though
		// the text comparison would say false.
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())>0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).gt(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			// Two non-numeric strings compare lexicographically by UTF-16 code units.
			return new OxBoolean(value.compareTo(ov[0].toString()) > 0);
		}

		// Comparing with undefined is false rather than undefined; the other orderings and eq do
		// the same.
		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			return new OxBoolean(false);
		}
		return OxUndef.getUndef();
	}

	public OxObject lt(OxObject oo, OxObject[] ov) {
	
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())<0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).lt(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			return new OxBoolean(value.compareTo(ov[0].toString()) < 0);
		}

		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			return new OxBoolean(false);
		}
		return OxUndef.getUndef();
	}

	public OxObject ge(OxObject oo, OxObject[] ov) {
		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())>=0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).ge(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			return new OxBoolean(value.compareTo(ov[0].toString()) >= 0);
		}

		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			return new OxBoolean(false);
		}
		return OxUndef.getUndef();
	}

	public OxObject le(OxObject oo, OxObject[] ov) {

		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())<=0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).le(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			return new OxBoolean(value.compareTo(ov[0].toString()) <= 0);
		}

		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			return new OxBoolean(false);
		}
		return OxUndef.getUndef();
	}

	@Override
	public OxObject eq(OxObject oo, OxObject[] ov) {

		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())==0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).eq(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			return new OxBoolean(value.compareTo(ov[0].toString()) == 0);
		}

		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			return new OxBoolean(false);
		}
		// Operand types not handled above fall back to the inherited equality.
		return super.eq(oo,ov);
	}

	public OxObject ne(OxObject oo, OxObject[] ov) {

		if (ov.length == 1 && ov[0] instanceof OxBigInteger && isToNumber(this)) {
			return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) ov[0]).bigIntValue())!=0);
		}

		if (isToNumber(this) && ov.length == 1 && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).ne(oo,ov);
		}

		if (ov.length == 1 && ov[0] instanceof OxString) {
			return new OxBoolean(value.compareTo(ov[0].toString()) != 0);
		}

		if (ov.length == 1 && ov[0] instanceof OxUndef) {
			// Not-equal to undefined is true, the opposite of eq.
			return new OxBoolean(true);
		}
		return OxUndef.getUndef();
	}

	
	public OxObject upto(OxObject oo, OxObject[] ov) {

		// Only numeric text can serve as a range bound; the rest of the work, including the
		// argument checks, is left to OxNumber.
		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).upto(oo,ov);
		}

		return OxUndef.getUndef();
	}

	public OxObject downto(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).downto(oo,ov);
		}

		return OxUndef.getUndef();
	}

	public OxObject sqrt(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).sqrt(oo,ov);
		}
		return OxUndef.getUndef();
	}

	
	public OxObject sin(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).sin(oo,ov);
		}
		return OxUndef.getUndef();
	}

	public OxObject cos(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).cos(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject tan(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).tan(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject asin(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).asin(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject acos(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).acos(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject atan(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).atan(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject atan2(OxObject oo, OxObject[] ov) {

		// Here the first argument is also tested, so it must be present.
		if (isToNumber(this) && isToNumber(ov[0])) {
			return new OxNumber(doubleValue(value)).atan2(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject round(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).round(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject ceil(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).ceil(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject floor(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).floor(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	
	
	public OxObject exp(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).exp(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject log(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).log(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject ln(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).ln(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject pow(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).pow(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject abs(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).abs(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject setSeed(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).setSeed(oo,ov);
		}
		// For non-numeric text, the random source is reinitialized instead, and the receiver is
		// returned.
		OxNumber.randomInit();
		return this;
	}
	
	public OxObject random(OxObject oo, OxObject[] ov) {

		if (isToNumber(this)) {
			return new OxNumber(doubleValue(value)).random(oo,ov);
		}
		return OxUndef.getUndef();
	}
	
	public OxObject codeChar(OxObject oo, OxObject[] ov){


		// This is the reverse of charCode: numeric text is used as one Unicode code point. The int
		// array form accepts code points above the 16-bit range.
		if(isToNumber(this)) {
			int[] cp = {intValue(value)};
			return(new OxString(new String(cp,0,1)));
		} 

		return OxUndef.getUndef();
	}

	static {
	    try {
	    	@SuppressWarnings("unchecked")
			HashMap<String, Method> map = (HashMap<String, Method>)methstab.get("OxObject").clone();
	    	methstab.put("OxString", map);
			// Each put adds a script name or replaces an inherited entry with this class's
			// version; every method must have the shared margs signature.
			map.put("unescape", OxString.class.getMethod("unEscape", margs));
			map.put("gt", OxString.class.getMethod("gt", margs));
	    	map.put("lt", OxString.class.getMethod("lt", margs));
	    	map.put("ge", OxString.class.getMethod("ge", margs));
	    	map.put("le", OxString.class.getMethod("le", margs));
	    	map.put("eq", OxString.class.getMethod("eq", margs));
	    	map.put("ne", OxString.class.getMethod("ne", margs));
	    	map.put("sqrt", OxString.class.getMethod("sqrt", margs));
	    	map.put("sin", OxString.class.getMethod("sin", margs));
	    	map.put("cos", OxString.class.getMethod("cos", margs));
	    	map.put("tan", OxString.class.getMethod("tan", margs));
	    	map.put("asin", OxString.class.getMethod("asin", margs));
	    	map.put("acos", OxString.class.getMethod("acos", margs));
	    	map.put("atan", OxString.class.getMethod("atan", margs));
	    	map.put("atan2", OxString.class.getMethod("atan2", margs));
	    	map.put("round", OxString.class.getMethod("round", margs));
	    	map.put("ceil", OxString.class.getMethod("ceil", margs));
	    	map.put("floor", OxString.class.getMethod("floor", margs));
	    	map.put("exp", OxString.class.getMethod("exp", margs));
	    	map.put("log", OxString.class.getMethod("log", margs));
	    	map.put("ln", OxString.class.getMethod("ln", margs));
	    	map.put("pow", OxString.class.getMethod("pow", margs));
	    	map.put("abs", OxString.class.getMethod("abs", margs));
			// Extra script names mapped to subst and subst_all.
			map.put("置き換える", OxString.class.getMethod("subst", margs));
			map.put("全部置き換える", OxString.class.getMethod("subst_all", margs));
				
			// Registers the finished table under "string"; a failure anywhere above skips this and
			// is only reported.
			CmdAlias.set(OxString.class, "string", map);
		} catch (Exception e) {
			//バグ・想定外の原因で例外発生
			UI.printErr(e.toString());
		}		
	}

}
