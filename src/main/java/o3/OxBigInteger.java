/*
 * Wraps a BigInteger as a script object with arithmetic, comparison, power, absolute value and
 * code-point conversion. Each operation takes one operand from args and picks a path. Another
 * OxBigInteger is used directly. Anything isToNumber accepts becomes a double and is then
 * truncated to a whole number. Any other value gives undef, false or a string. Results are always
 * new objects, and the static block builds this type's method table from the OxObject one.
 */
package o3;

import java.math.BigInteger;
import java.util.HashMap;

public class OxBigInteger extends OxObject {

	/**
	 * 
	 */
	private static final long serialVersionUID = -6756718381630284718L;

	  BigInteger value;

    public OxBigInteger(BigInteger val) {
	init(val);

    }

    /**
     * Casting to long drops the fraction toward zero, so 3.9 becomes 3 and -3.9 becomes -3; NaN
     * becomes 0 and values beyond the long range clamp to its limits. Every mixed-type operation
     * below goes through this constructor.
     */
    public OxBigInteger(double val){
    	init(new BigInteger(String.valueOf((long) val)));
    }
    
    /**
     * BigInteger throws NumberFormatException if the text left by toHalfNumStr is not a decimal
     * integer.
     */
    public OxBigInteger(String val){
    	init(new BigInteger(toHalfNumStr(val)));
    }

    /**
     * Only this constructor records the static prototype; init never sets it.
     */
    public OxBigInteger() {
	this.cname = "OxBigInteger";
	value = new BigInteger("0");
	setSelfProp();
	prototype = this;
	parent = OxRoot.getRoot();
    }

    private void init(BigInteger val) {
	this.cname = "OxBigInteger";
	value = val;
	setSelfProp();
	parent = OxRoot.getRoot();
    }

    public String getTypeName() {
	return UI.getMsg("BigIntegerObjName");
    }

    public String getValueStr() {
    	return value.toString();
    }

    public String getValuePropStr() {
	return value.toString();
    }

    public String toString() {
	return value.toString();
    }

    public OxObject self(OxObject recv, OxObject [] args){ return this;}

    /**
     * With any other argument, or a count other than one, the receiver itself is returned rather
     * than undef.
     */
    public OxObject make(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(((OxBigInteger)args[0]).bigIntValue());
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(toDouble(args[0]));
	}

	return this;
    }

    public OxObject add(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.add(((OxBigInteger)args[0]).bigIntValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    // The number is truncated first, so 10 add 2.5 gives 12.
	    return new OxBigInteger(value.add(new OxBigInteger((double)toDouble(args[0])).bigIntValue()));
	}else if (args.length == 1){
	    //文字列で連結
	    return new OxString(this.toString() + args[0].toString());
	}

	// Reached only when args does not hold exactly one element, since any other single argument is
	// concatenated above, e.g. 5 add "a" gives "5a".
	return OxUndef.getUndef();
    }

    public OxObject sub(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.subtract(((OxBigInteger)args[0]).bigIntValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(value.subtract(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}

	return OxUndef.getUndef();
    }

    public OxObject mul(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.multiply(((OxBigInteger)args[0]).bigIntValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(value.multiply(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}

	return OxUndef.getUndef();
    }

    public OxObject div(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    // BigInteger.divide truncates toward zero, so -7 div 2 gives -3. A zero divisor throws
	    // ArithmeticException, and so does 0.5 once truncated to 0.
	    return new OxBigInteger(value.divide(((OxBigInteger)args[0]).bigIntValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(value.divide(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}

	return OxUndef.getUndef();
    }

    public OxObject minus(OxObject recv, OxObject[] args){
	return new OxBigInteger(new BigInteger("0").subtract(value));
    }

    public OxObject mod(OxObject recv, OxObject[] args){
	if ((args.length == 1) && args[0] instanceof OxBigInteger){
	    // BigInteger.mod never returns a negative value, so -7 mod 3 gives 2. It throws
	    // ArithmeticException for a zero or negative modulus.
	    return new OxBigInteger(value.mod(((OxBigInteger)args[0]).bigIntValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(value.mod(new OxBigInteger(toDouble(args[0])).bigIntValue()));
	}

	return OxUndef.getUndef();
    }

    /**
     * After truncation 5 eq 5.7 is true. Undef and other types give false, never undef.
     */
    public OxObject eq(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())==0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    OxBoolean b = new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())==0));
	    return b;
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(false);
	}
	return new OxBoolean(false);
    }

    /**
     * Undef gives false, but any other non-numeric operand or a wrong count gives undef; ge, lt
     * and le follow the same pattern.
     */
    public OxObject gt(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())>0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())>0) );
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(false);
	}

	return OxUndef.getUndef();
    }

    public OxObject ge(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())>=0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())>=0));
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(false);
	}
	return OxUndef.getUndef();
    }

    public OxObject lt(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())<0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())<0) );
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(false);
	}
	return OxUndef.getUndef();
    }

    public OxObject le(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())<=0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())<=0));
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(false);
	}
	return OxUndef.getUndef();
    }

    /**
     * Undef gives true here, yet any other non-numeric operand still gives false.
     */
    public OxObject ne(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBoolean( (value.compareTo(((OxBigInteger)args[0]).bigIntValue())!=0) );
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBoolean( (value.compareTo(new OxBigInteger(toDouble(args[0])).bigIntValue())!=0));
	}else if ((args.length == 1) && (args[0] instanceof OxUndef)){
	    return new OxBoolean(true);
	}
	return new OxBoolean(false);
    }

    /**
     * The exponent is narrowed to an int, and BigInteger.pow throws ArithmeticException when it is
     * negative.
     */
    public OxObject pow(OxObject recv, OxObject[] args){
	if ( (args.length == 1) && args[0] instanceof OxBigInteger){
	    return new OxBigInteger(value.pow(((OxBigInteger)args[0]).intValue()));
	}else if ((args.length == 1) && isToNumber(args[0])){
	    return new OxBigInteger(value.pow(toInt(args[0])));
	}

	return OxUndef.getUndef();
    }

    public OxObject abs(OxObject recv, OxObject[] args){
	return new OxBigInteger(value.abs());
    }

    public double doubleValue() {
	return value.doubleValue();
    }

    public int intValue(){
	return value.intValue();
    }

    public long longValue(){
	return value.longValue();
    }

    public BigInteger bigIntValue(){
	return value;
    }

    //unicodeのコードからcharに変換して文字列にする。
    public OxObject codeChar(OxObject recv, OxObject[] args){
	// The int value is a Unicode code point, so 65 yields "A"; String throws
	// IllegalArgumentException for an invalid one.
	int [] src = {this.intValue()};
	return new OxString(new String(src,0,1));
    }

    static OxBigInteger prototype = null;

    static {
	try {
	    // Cloning keeps the entries added below out of the OxObject table while inheriting its
	    // methods.
	    HashMap methmap = (HashMap)OxBigInteger.methstab.get("OxObject").clone();
	    methstab.put("OxBigInteger", methmap);

	    methmap.put("eq", (OxBigInteger.class).getMethod("eq", margs) );
	    methmap.put("gt", (OxBigInteger.class).getMethod("gt", margs) );
	    methmap.put("ge", (OxBigInteger.class).getMethod("ge", margs) );
	    methmap.put("lt", (OxBigInteger.class).getMethod("lt", margs) );
	    methmap.put("le", (OxBigInteger.class).getMethod("le", margs) );
	    methmap.put("ne", (OxBigInteger.class).getMethod("ne", margs) );
	    methmap.put("pow", (OxBigInteger.class).getMethod("pow", margs));
	    methmap.put("abs", (OxBigInteger.class).getMethod("abs", margs));
	    methmap.put("mod", (OxBigInteger.class).getMethod("mod", margs));

	    // These names map to add, sub, mul, div and mod; mod is reachable under both its English
	    // and its alias name.
	    methmap.put("足す", (OxBigInteger.class).getMethod("add", margs) );
	    methmap.put("引く", (OxBigInteger.class).getMethod("sub", margs) );
	    methmap.put("掛ける", (OxBigInteger.class).getMethod("mul", margs) );
	    methmap.put("割る", (OxBigInteger.class).getMethod("div", margs) );
	    methmap.put("余り", (OxBigInteger.class).getMethod("mod", margs) );


	    // A reflection failure above skips this registration and is only printed.
	    CmdAlias.set(OxBigInteger.class, "bigInteger", methmap);

	} catch (Exception ee){ UI.printErr(ee.toString());}
    }

}
