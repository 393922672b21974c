/*
 * The class-based bundle loaded as "o3.CommonResource". It holds the names that are not messages:
 * the root names of the script types (each equal to its type name in Message.properties), the
 * colour names, the editor's icon paths (class-path relative), the self names and the event
 * handler names (comma-separated lists split by UI.getRscs), and the program version.
 */
package o3;

import java.util.ListResourceBundle;

public class CommonResource extends ListResourceBundle {
	static final Object[][] contents = {
		// root names
		{"RootObjName", "root"},
		{"ArrayObjName", "array"},
		{"AreaObjName", "area"},
		{"BackgroundObjName", "screen"},
		{"BigIntegerObjName", "biginteger"},
		{"BlockObjName", "block"},
		{"BooleanObjName", "boolean"},
		{"ButtonObjName", "button"},
		{"CmbBoxObjName", "menu"},
		{"CodeObjName", "chord"},
		{"ColorObjName", "color"},
		{"ConsoleObjName", "console"},
		{"DrumObjName", "drum"},
		{"DrumsetObjName", "rhythm"},
		{"FieldObjName", "field"},
		{"FigureObjName", "figure"},
		{"InstrumentObjName", "instrument"},
		{"KinexObjName", "kinex"},
		{"LeapMotionObjName", "leapmotion"},
		{"ListObjName", "list"},
		{"MelodyObjName", "melody"},
		{"MusicBandObjName", "band"},
		{"NumberObjName", "number"},
		{"RythmObjName", "rhythm"},
		{"SerialObjName", "serial"},
		{"ServerObjName", "server"},
		{"SliderObjName", "slider"},
		{"StringObjName", "string"},
		{"SystemObjName", "system"},
		{"TextFileObjName", "textfile"},
		{"TimerObjName", "timer"},
		{"TurtleObjName", "turtle"},
		{"UndefObjName", "undef"},
		{"WebClientObjName", "webclient"},
		// colour names
		{"BlackObjName", "black"},
		{"RedObjName", "red"},
		{"GreenObjName", "green"},
		{"BlueObjName", "blue"},
		{"YellowObjName", "yellow"},
		{"MagentaObjName", "magenta"},
		{"CyanObjName", "cyan"},
		{"WhiteObjName", "white"},
		// editor icons
		{"CutIcon", "image/cut.png"},
		{"CopyIcon", "image/copy.png"},
		{"PasteIcon", "image/paste.png"},
		{"UndoIcon", "image/undo.png"},
		{"RedoIcon", "image/redo.png"},
		{"ClearIcon", "image/clear.png"},
		// self names and event handler names
		{"SelfNames", "self,me"},
		{"EventMethods", "click"},
		{"CollisionMethods", "collision"},
		{"LmCircleMethods", "circle"},
		{"LmSwipeMethods", "swipe"},
		{"LmScreenTapMethods", "screentap"},
		{"LmKeyTapMethods", "keytap"},
		{"ProgVersion", "3.0"},
	};

	public Object[][] getContents() {
		return contents;
	}
}
