/*
 * Number type of the script language: it wraps one double and exposes arithmetic, comparison,
 * math, range and random operations as script methods. The static initializer clones the base
 * method table and adds the math and comparison names to it. Each binary operation takes exactly
 * one argument and branches on it. An OxBigInteger argument switches to BigInteger math on this
 * value cut to a long, other number-like arguments use double math, and anything else gives undef
 * (add concatenates as a string instead). The no-argument constructor sets the static prototype
 * that later numbers take as parent. Trigonometry works in degrees.
 */
package o3;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Random;

public class OxNumber extends OxObject {
        private static final long serialVersionUID = -4987360302639885961L;

	double value;
	/**
	 * One generator shared by all numbers. setSeed with 0 replaces it through randomInit.
	 */
	static Random randomObj = new Random();
	static OxNumber prototype = null;
	/**
	 * Tolerance shared by toString and eq for treating nearly equal doubles as equal.
	 */
	final double EPSILON = 0.0000001;

    static {
        try {
			HashMap<String, Method> NumberMethodTable =
			(HashMap<String, Method>) (methstab.get("OxObject").clone());
			methstab.put("OxNumber", NumberMethodTable);
			NumberMethodTable.put("eq",     OxNumber.class.getMethod("eq", margs));
			NumberMethodTable.put("gt",     OxNumber.class.getMethod("gt", margs));
			NumberMethodTable.put("ge",     OxNumber.class.getMethod("ge", margs));
			NumberMethodTable.put("lt",     OxNumber.class.getMethod("lt", margs));
			NumberMethodTable.put("le",     OxNumber.class.getMethod("le", margs));
			NumberMethodTable.put("ne",     OxNumber.class.getMethod("ne", margs));
			NumberMethodTable.put("sqrt",   OxNumber.class.getMethod("sqrt", margs));
			NumberMethodTable.put("sin",    OxNumber.class.getMethod("sin", margs));
			NumberMethodTable.put("cos",    OxNumber.class.getMethod("cos", margs));
			NumberMethodTable.put("tan",    OxNumber.class.getMethod("tan", margs));
			NumberMethodTable.put("asin",   OxNumber.class.getMethod("asin", margs));
			NumberMethodTable.put("acos",   OxNumber.class.getMethod("acos", margs));
			NumberMethodTable.put("atan",   OxNumber.class.getMethod("atan", margs));
			NumberMethodTable.put("atan2",  OxNumber.class.getMethod("atan2", margs));
			NumberMethodTable.put("round",  OxNumber.class.getMethod("round", margs));
			NumberMethodTable.put("ceil",   OxNumber.class.getMethod("ceil", margs));
			NumberMethodTable.put("floor",  OxNumber.class.getMethod("floor", margs));
			NumberMethodTable.put("exp",    OxNumber.class.getMethod("exp", margs));
			NumberMethodTable.put("log",    OxNumber.class.getMethod("log", margs));
			NumberMethodTable.put("ln",     OxNumber.class.getMethod("ln", margs));
			NumberMethodTable.put("pow",    OxNumber.class.getMethod("pow", margs));
			NumberMethodTable.put("abs",    OxNumber.class.getMethod("abs", margs));
			CmdAlias.set(OxNumber.class, "number", NumberMethodTable);
        } catch (Exception e) {
        	UI.printErr(e.toString());
        }
    }

	public OxNumber(double num) {
		this.cname = "OxNumber";
		this.value = num;
        setSelfProp();
		// Takes whatever prototype holds now, which is null until the no-argument constructor has
		// run.
		parent = prototype;
	}
	public OxNumber(String s) {
		this.cname = "OxNumber";
		this.value = strToDouble(s);
        setSelfProp();
		parent = prototype;
	}

	public OxNumber() {
		this.cname = "OxNumber";
		this.value = 0.0;
        setSelfProp();
		prototype = this;
		parent = OxRoot.getRoot();
	}

	public String getTypeName() {
		return UI.getMsg("NumberObjName");
	}

	public String getValueStr(){
		return toString();
	}

	public String getValuePropStr(){
		return toString();
	}


	/**
	 * Values within EPSILON of an integer print with no fraction, so 2.00000001 prints "2". Other
	 * values use at most 7 fraction digits and no grouping: 1234.5 prints "1234.5", not "1234,5"
	 * grouped. The decimal separator follows the default locale.
	 */
	public String toString(){
		if (Math.abs(Math.round(value) - value) <= EPSILON)
			return "" + Math.round(value);
		NumberFormat  nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(7);
		nf.setGroupingUsed(false);  // カンマ区切り無しに設定

		return nf.format(value);
	}
	public double doubleValue() {
		return value;
	}

	/**
	 * Casting truncates toward zero: -2.7 gives -2.
	 */
	public int intValue() {
		return (int)value;
	}
	public long longValue() {
		return (long)value;
	}

	/**
	 * Goes through longValue, so any fraction is dropped: 3.9 gives 3.
	 */
	public BigInteger bigIntValue() {
		return new BigInteger(String.valueOf(longValue()));
	}
	public OxObject bigIntValue(OxObject left, OxObject argv[]){
		return new OxBigInteger(value);
	}

	public OxObject self(OxObject left, OxObject argv[]){
		return this;
	}

	/**
	 * Returns undef when the first argument isn't number-like. With no step the step is 1.0.
	 */
	public OxObject upto(OxObject left, OxObject argv[]){

		if ((argv.length > 0) && isToNumber(argv[0])) {
			double extent = toDouble(argv[0]);
			if ((argv.length > 1) && isToNumber(argv[1])) {
				return new OxUpto(value, extent, toDouble(argv[1]));
			}

			return new OxUpto(value, extent, 1.0);
		}
		return OxUndef.getUndef();
	}

	public OxObject downto(OxObject left, OxObject argv[]){

		if  ((argv.length > 0) && isToNumber(argv[0])) {
			double extent = toDouble(argv[0]);
			if ((argv.length > 1) && isToNumber(argv[1])) {
				// An explicit step is passed as given. The -1.0 default is used only when no step
				// is supplied.
				return new OxUpto(value, extent, toDouble(argv[1]));
			}

			return new OxUpto(value, extent, -1.0);
		}
		return OxUndef.getUndef();
	}

	public OxObject add(OxObject left, OxObject argv[]){
	  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
		  BigInteger result = bigIntValue().add(((OxBigInteger)argv[0]).bigIntValue());
		  return new OxBigInteger(result);
	  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(value + toDouble(argv[0]));
	  } else if (argv.length == 1) {
		  // Any single argument that isn't number-like is joined as text: 3 add "a" gives "3a".
		  return new OxString(toString() + argv[0].toString());
	  }
	  return OxUndef.getUndef();
	}

	public OxObject sub(OxObject left, OxObject argv[]){
	  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
		  BigInteger result = bigIntValue().subtract(((OxBigInteger)argv[0]).bigIntValue());
		  return new OxBigInteger(result);
	  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(value - toDouble(argv[0]));
	  }
	  return OxUndef.getUndef();
	}

	public OxObject mul(OxObject left, OxObject argv[]){
	  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
		  BigInteger result = bigIntValue().multiply(((OxBigInteger)argv[0]).bigIntValue());
		  return new OxBigInteger(result);
	  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(value * toDouble(argv[0]));
	  }
	  return OxUndef.getUndef();
	}

	public OxObject div(OxObject left, OxObject argv[]){
	  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
		  	// A BigInteger divisor becomes a double, so the result stays a plain number. Dividing
		  	// by zero follows IEEE rules and gives Infinity or NaN, not an exception.
		  	double result = value / ((OxBigInteger)argv[0]).doubleValue();
		  	return new OxNumber(result);
	  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(value / toDouble(argv[0]));
	  }
	  return OxUndef.getUndef();
	}

	public OxObject minus(OxObject left, OxObject argv[]){
		return new OxNumber(0.0 - value);
	}

	public OxObject mod(OxObject left, OxObject argv[]){
	  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
		  	// Java % keeps the sign of the dividend: -7 mod 3 gives -1.
		  	double result = value % ((OxBigInteger)argv[0]).longValue();
		  	return new OxNumber(result);
	  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(value % toDouble(argv[0]));
	  }
	  return OxUndef.getUndef();
	}

	/**
	 * The double comparison uses EPSILON, so 0.1+0.2 eq 0.3 is true. An undef or non-number
	 * argument gives false, not undef.
	 */
	public OxObject eq(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) == 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(Math.abs(value - toDouble(argv[0])) <= EPSILON);
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(false);
		return new OxBoolean(false);
	}

	/**
	 * An undef argument gives false. Any other argument that isn't number-like gives undef, unlike
	 * eq and ne, which always give a boolean. ge, lt and le follow the same rule.
	 */
	public OxObject gt(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) > 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(value > toDouble(argv[0]));
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(false);

		return OxUndef.getUndef();
	}

	public OxObject ge(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) >= 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(value >= toDouble(argv[0]));
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(false);

		return OxUndef.getUndef();
	}

	public OxObject lt(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) < 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(value < toDouble(argv[0]));
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(false);

		return OxUndef.getUndef();
	}

	public OxObject le(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) <= 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(value <= toDouble(argv[0]));
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(false);
		return OxUndef.getUndef();
	}

	/**
	 * Compares the doubles exactly with !=, without the EPSILON tolerance eq uses. An undef
	 * argument counts as not equal.
	 */
	public OxObject ne(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  return new OxBoolean(bigIntValue().compareTo(((OxBigInteger) argv[0]).bigIntValue()) != 0);
		    }
		if ((argv.length == 1) && isToNumber(argv[0])) {
			return new OxBoolean(value != toDouble(argv[0]));
		}
		if ((argv.length == 1) && (argv[0] instanceof OxUndef))
			return new OxBoolean(true);

		return new OxBoolean(false);
	}

	public OxObject sin(OxObject left, OxObject argv[]){
		  // The value is taken in degrees: 30 sin gives 0.5 after rounding in toString.
		  return new OxNumber(Math.sin(Math.toRadians(value)));
	}

	public OxObject cos(OxObject left, OxObject argv[]){
		  return new OxNumber(Math.cos(Math.toRadians(value)));
	}

	public OxObject tan(OxObject left, OxObject argv[]){
		  return new OxNumber(Math.tan(Math.toRadians(value)));
	}

	public OxObject asin(OxObject left, OxObject argv[]){
		  // The inverse functions return degrees: 1 asin gives 90.
		  return new OxNumber(Math.toDegrees(Math.asin(value)));
	}

	public OxObject acos(OxObject left, OxObject argv[]){
		  return new OxNumber(Math.toDegrees(Math.acos(value)));
	}

	public OxObject atan(OxObject left, OxObject argv[]){
		  return new OxNumber(Math.toDegrees(Math.atan(value)));
	}

	public OxObject atan2(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && isToNumber(argv[0])) {
			  // The argument is the y part and this value the x part: 1 atan2 1 gives 45, and 0
			  // atan2 1 gives 90.
			  return new OxNumber(Math.toDegrees(Math.atan2(toDouble(argv[0]), value)));
		   }
		  return OxUndef.getUndef();
	}

	public OxObject sqrt(OxObject left, OxObject argv[]){
		return new OxNumber(Math.sqrt(value));
	}

	public OxObject round(OxObject left, OxObject argv[]){
		// Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
		return new OxNumber(Math.round(value));
	}

	public OxObject ceil(OxObject left, OxObject argv[]){
		return new OxNumber(Math.ceil(value));
	}

	public OxObject floor(OxObject left, OxObject argv[]){
		return new OxNumber(Math.floor(value));
	}

	public OxObject exp(OxObject left, OxObject argv[]){
		return new OxNumber(Math.exp(value));
	}

	public OxObject log(OxObject left, OxObject argv[]){
		// Base-10 logarithm via change of base: 1000 gives 3, and toString's EPSILON hides the
		// tiny rounding error.
		return new OxNumber(Math.log(value) / Math.log(10));
	}

	public OxObject ln(OxObject left, OxObject argv[]){
		return new OxNumber(Math.log(value));
	}

	public OxObject pow(OxObject left, OxObject argv[]){
		  if ((argv.length == 1) && (argv[0] instanceof OxBigInteger)) {
			  // The exponent is the BigInteger's int value. BigInteger.pow throws
			  // ArithmeticException when the exponent is negative.
			  BigInteger result = bigIntValue().pow(((OxBigInteger)argv[0]).intValue());
			  return new OxBigInteger(result);
		  } else if ((argv.length == 1) && isToNumber(argv[0])) {
		  return new OxNumber(Math.pow(value, toDouble(argv[0])));
		  }
		  return OxUndef.getUndef();
	}

	public OxObject abs(OxObject left, OxObject argv[]){
		return new OxNumber(Math.abs(value));
	}

	public OxObject setSeed(OxObject left, OxObject argv[]){
		// A value of 0 replaces the generator with a freshly seeded one. Any other value seeds the
		// existing generator with its truncated integer, so the same seed repeats the same
		// sequence.
		if (this.intValue() == 0)
			randomInit();
		else
			randomObj.setSeed(this.intValue());

		return this;
	}

	public OxObject random(OxObject left, OxObject argv[]){
		// A value whose whole part is 0 or less, such as 0.5, gives a double in [0,1). A value n of
		// 1 or more gives an integer from 1 to n through nextInt(n)+1, so 6 works like a die.
		if (this.intValue() <= 0)
			return new OxNumber(randomObj.nextDouble());
		else
			return new OxNumber(randomObj.nextInt(this.intValue())+1);
	}

	public static void randomInit() {
		randomObj = new Random();
	}

	public OxObject codeChar(OxObject left, OxObject argv[]){
		// The value is truncated to an int code point: 65 gives "A". An out-of-range code point
		// makes the String constructor throw.
		int[] codePoints = new int[1];
		codePoints[0] = this.intValue();
		return new OxString(new String(codePoints, 0, 1));
	}


}
