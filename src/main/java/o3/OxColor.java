/*
 * Wraps an AWT Color as a script object and gives it constructors from names, hex strings, packed
 * integers or RGB triples. It also offers additive and subtractive mixing and brighter, darker and
 * half-alpha variants. The no-argument constructor records itself in the static prototype, and
 * every other constructor uses that prototype as its parent.
 */
package o3;

import java.awt.Color;
import java.util.HashMap;

/**
 * パレット・カラーオブジェクト
 *
 */
public class OxColor extends OxObject {
	private static final long serialVersionUID = 7506804269641672184L;
	Color color = Color.black;
	/**
	 * Stays null until the no-argument constructor has run, so colours built before that have a
	 * null parent.
	 */
	static OxColor prototype = null;
	/**
	 * Updated only through clearMax and setMax while mixing.
	 */
	int max;

	static {
		try {
			HashMap m = (HashMap) methstab.get("OxObject").clone();
			methstab.put("OxColor", m);
			CmdAlias.set(OxColor.class, "color", m);
		} catch (Exception ex) {
			UI.printErr(ex.toString());
		}
	}

	public OxColor(String c) {
		this(name2Color(c));
	}

	public OxColor(int r, int g, int b) {
		this(new Color(r, g, b));
	}

	public OxColor(Color color) {
		cname = "OxColor";
		setSelfProp();
		this.color = color;
		parent = prototype;
	}

	public OxColor() {
		cname = "OxColor";
		setSelfProp();
 		color = Color.black;
		prototype = this;
		parent = OxRoot.getRoot();
	}

	public Color getColor() {
		return color;
	}

	public OxObject make(OxObject owner, OxObject[] ob) {
		if (ob.length == 1 &&
				ob[0] instanceof OxString) {
			return new OxColor(ob[0].toString());
		}
		if (ob.length == 1 &&
				isToNumber(ob[0])) {
			 // A single number is read as packed 0xRRGGBB. For example 0xFF8000 gives (255, 128,
			 // 0), and bits above the low 24 are dropped.
			 int n = new OxNumber(toDouble(ob[0])).intValue();
			 return new OxColor(
					 (n & 0xff0000) >> 16,
					 (n & 0x00ff00) >> 8,
					 (n & 0x0000ff)
			 );
		}
		if (ob.length == 3 &&
				isToNumber(ob[0]) &&
				isToNumber(ob[1]) &&
				isToNumber(ob[2])
				) {
			// Components outside 0..255 make the AWT Color constructor throw
			// IllegalArgumentException.
			return new OxColor(
					new OxNumber(toDouble(ob[0])).intValue(),
					new OxNumber(toDouble(ob[1])).intValue(),
					new OxNumber(toDouble(ob[2])).intValue()
					);
		}
		
		// With no matching argument form, a copy of this colour is returned.
		return new OxColor(color);
	}

	/**
	 * Any argument that is not a colour turns the whole result undefined.
	 */
	public OxObject mixColor(OxObject owner, OxObject[] ob) {
		for (int i = 0; i < ob.length; i++) {
			if (!(ob[i] instanceof OxColor))
				return OxUndef.getUndef();
		}

		int redSum = color.getRed();
		int greenSum = color.getGreen();
		int blueSum = color.getBlue();
		int maxSum = max(redSum, greenSum, blueSum);
		int i;

		clearMax();
		setMax(maxSum);

		for (i = 0; i < ob.length; i++) {
			int red = ((OxColor) ob[i]).getColor().getRed();
			int green = ((OxColor) ob[i]).getColor().getGreen();
			int blue = ((OxColor) ob[i]).getColor().getBlue();
			int max = max(red, green, blue);

			setMax(max);
			redSum += red;
			greenSum += green;
			blueSum += blue;
			maxSum += max;
		}
		i++;
		
		// The receiver counts as one colour, hence the increment. Scaling makes the largest summed
		// channel equal the mean of each colour's strongest channel: red (255,0,0) plus blue
		// (0,0,255) gives normal 510/255/2 = 1, which yields (255,0,255).
		double normal = (double) maxSum / max(redSum, greenSum, blueSum) / i;
		
		return new OxColor(
				(int) (redSum * normal),
				(int) (greenSum * normal),
				(int) (blueSum * normal));
	}

	/**
	 * Subtractive counterpart: it mixes the complements (255 minus each channel) the same way and
	 * complements the result, so mixing darkens. A non-colour argument returns this colour
	 * unchanged.
	 */
	public OxObject mixColor2(OxObject owner, OxObject[] ob) {
		for (int i = 0; i < ob.length; i++) {
			if (!(ob[i] instanceof OxColor))
				return this;
		}

		int redSum = 255 - color.getRed();
		int greenSum = 255 - color.getGreen();
		int blueSum = 255 - color.getBlue();
		int maxSum = max(redSum, greenSum, blueSum);
		int i;

		clearMax();
		setMax(maxSum);

		for (i = 0; i < ob.length; i++) {
			int red = 255 - ((OxColor) ob[i]).getColor().getRed();
			int green = 255 - ((OxColor) ob[i]).getColor().getGreen();
			int blue = 255 - ((OxColor) ob[i]).getColor().getBlue();
			int max = max(red, green, blue);

			setMax(max);
			redSum += red;
			greenSum += green;
			blueSum += blue;
			maxSum += max;
		}
		i++;
		
		double normal = (double) maxSum / max(redSum, greenSum, blueSum) / i;
		
		return new OxColor(
				255 - (int) (redSum * normal),
				255 - (int) (greenSum * normal),
				255 - (int) (blueSum * normal));
	}
	
	void clearMax() {
		max = 0;
	}

	int max(int r, int g, int b) {
		int max;
		max = (r > g? r: g);
		max = (max > b? max: b);
		return max;
	}

	void setMax(int max) {
		if (max > this.max)
			this.max = max;
	}

	public OxObject setTransparency(OxObject owner, OxObject[] ob) {
		// Alpha is halved with integer division, so 255 becomes 127, and each call halves it
		// again.
		return new OxColor(new Color(
				color.getRed(),
				color.getGreen(),
				color.getBlue(),
				color.getAlpha() / 2));
	}
	
	public OxObject brighter(OxObject owner, OxObject[] ob) {
		return new OxColor(color.brighter());
	}
	
	public OxObject darker(OxObject owner, OxObject[] ob) {
		return new OxColor(color.darker());
	}
	
	public String getTypeName() {
		return UI.getMsg("ColorObjName");
	}
	
	public String getValueStr() {
		return "";
	}

	public String toString() {
		return getTypeName();
	}
	
	public static Color name2Color(String s) {
		Color color = Color.black;

		s = toHalfAlnumStr(s);

		// Accepts "#rrggbb" or "#rgb". Other lengths and bad hex digits keep black. In the short
		// form each digit is repeated, so "#f80" gives (255, 136, 0).
		if (s.startsWith("#")) {
			if (s.length() == 7 || s.length() == 4) {
				s = s.substring(1);

				String r, g, b;
				int length = s.length();

				try {
					if (length == 6) {
						r = s.substring(0, 2);
						g = s.substring(2, 4);
						b = s.substring(4, 6);
					}
					else {
						r = s.substring(0, 1);
						g = s.substring(1, 2);
						b = s.substring(2, 3);
					}
				
					int red = Integer.parseInt(r, 16);
					int green = Integer.parseInt(g, 16);
					int blue = Integer.parseInt(b, 16);

					if (length == 3) {
						red += red * 16;
						green += green * 16;
						blue += blue * 16;
					}

					color = new Color(red, green, blue);
				} catch (NumberFormatException ex) {
					// invalid hex digits: keep black
				}
			}
		}
		else if (s.equals(UI.getRsc("BlackObjName"))) color = Color.black;
		else if (s.equals(UI.getRsc("RedObjName"))) color = Color.red;
		else if (s.equals(UI.getRsc("GreenObjName"))) color = Color.green;
		else if (s.equals(UI.getRsc("BlueObjName"))) color = Color.blue;
		else if (s.equals(UI.getRsc("YellowObjName"))) color = Color.yellow;
		else if (s.equals(UI.getRsc("MagentaObjName"))) color = Color.magenta;
		else if (s.equals(UI.getRsc("CyanObjName"))) color = Color.cyan;
		else if (s.equals(UI.getRsc("WhiteObjName"))) color = Color.white;
		return color;
	}

	/**
	 * Lowercases ASCII and full-width letters and maps full-width digits and '＃' to ASCII. Other
	 * characters are left unchanged, and the length stays the same.
	 */
	static String toHalfAlnumStr(String s) {
		StringBuffer sb = new StringBuffer(s);
		int length = sb.length();

		for (int j = 0; j < length; j++) {
			char c = sb.charAt(j);

			if (c >= 'A' && c <= 'Z')
				sb.setCharAt(j, (char) ((c - 'A') + 'a'));
			else if (c >= 'Ａ' && c <= 'Ｚ')
				sb.setCharAt(j, (char) ((c - 'Ａ') + 'a'));
			else if (c >= 'ａ' && c <= 'ｚ')
				sb.setCharAt(j, (char) ((c - 'ａ') + 'a'));
			else if (c >= '０' && c <= '９')
				sb.setCharAt(j, (char) ((c - '０') + '0'));
			else if (c == '＃')
				sb.setCharAt(j, '#');
		}

		return sb.toString().substring(0, length);
	}
}
