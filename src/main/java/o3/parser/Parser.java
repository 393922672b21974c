/*
 * Turns the lexer's token stream into a syntax tree rooted at Start, using a table-driven
 * shift-reduce parser whose action, goto and error tables are read once from the parser.dat
 * resource into static arrays. parse() peeks the next significant token and looks up the action
 * for the current state and that token. It then shifts the token, reduces by a production,
 * accepts, or throws a ParserException that carries the line and position. A reduction calls one
 * of the newN builders, which pops the node lists of the production's right-hand side and wraps
 * them in one tree node; reduce_0 then pushes that node under the state that goTo finds. Tokens
 * the index converter does not recognise are consumed separately and attached to the following
 * token through ignoredTokens.
 */
package o3.parser;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import o3.analysis.Analysis;
import o3.analysis.AnalysisAdapter;
import o3.lexer.Lexer;
import o3.lexer.LexerException;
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
import o3.node.AProg;
import o3.node.ASingleSend;
import o3.node.ASingleSendlist;
import o3.node.ASingleStmtlist;
import o3.node.AStmtProg;
import o3.node.AStringPrim;
import o3.node.ATermFactor;
import o3.node.AUnumInum;
import o3.node.EOF;
import o3.node.PBlock;
import o3.node.PBlockvar;
import o3.node.PExpr;
import o3.node.PFactor;
import o3.node.PIdnlist;
import o3.node.PInfix;
import o3.node.PInum;
import o3.node.PLocalvar;
import o3.node.PMesg;
import o3.node.PNumexp;
import o3.node.PParen;
import o3.node.PPrim;
import o3.node.PPrimlist;
import o3.node.PProg;
import o3.node.PSend;
import o3.node.PSendlist;
import o3.node.PStmt;
import o3.node.PStmtlist;
import o3.node.PTerm;
import o3.node.Start;
import o3.node.Switchable;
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
import o3.node.Token;

/**
 * Per-parse bookkeeping lives in instance fields and the tables in static fields. Only reduce_0
 * and the newN builders know how many symbols each production has and which node it yields.
 */
public class Parser {
	/**
	 * For each significant token, holds the run of skipped tokens that came directly before it.
	 * parse() fills it through setIn, and it is public so callers can query it after parse()
	 * returns.
	 */
	public final Analysis ignoredTokens = new AnalysisAdapter();

	/**
	 * The node list most recently handed to push. It is protected so a filter() override can
	 * inspect it or assign a replacement, because push stores this field rather than its argument
	 * once filter() returns.
	 */
	protected ArrayList<Object> nodeList;
	private final Lexer lexer;
	/**
	 * Cursor over the parse stack. Entries before the cursor are live; entries after it are State
	 * objects left over from a deeper stack, which push reuses instead of allocating. pop only
	 * moves the cursor back and never removes anything, so the list grows to the deepest stack
	 * reached.
	 */
	private final ListIterator<Object> stack = new LinkedList<Object>().listIterator();
	/**
	 * Position, line and token of the current lookahead. They are recorded before each action so
	 * an ERROR can report where parsing stopped.
	 */
	private int last_pos;
	private int last_line;
	private Token last_token;
	/**
	 * Visitor that yields a token's index for the action table; the one instance is reused for
	 * every lookup.
	 */
	private final TokenIndex converter = new TokenIndex();
	/**
	 * Scratch pair for the chosen action. Slot 0 holds SHIFT, REDUCE, ACCEPT or ERROR; slot 1
	 * holds the target state, the production number or the error index, respectively.
	 */
	private final int[] action = new int[2];

	/**
	 * Action codes as stored in the second column of each actionTable row.
	 */
	private static final int SHIFT = 0;
	private static final int REDUCE = 1;
	private static final int ACCEPT = 2;
	private static final int ERROR = 3;

	/**
	 * actionTable[state] is a list of {token index, action, argument} rows. Row 0 holds the
	 * default action used when no other row matches, and rows 1 onward must be sorted by token
	 * index for the binary search in parse().
	 */
	private static int[][][] actionTable;
	/**
	 * gotoTable[n] lists {state, next state} pairs for the n-th left-hand side. Row 0 column 1 is
	 * the default target, and rows 1 onward must be sorted by state for the binary search in goTo.
	 */
	private static int[][][] gotoTable;
	private static String[] errorMessages;
	/**
	 * errors maps the argument of an ERROR action to an index into errorMessages, so several error
	 * states can share one message text.
	 */
	private static int[] errors;

	static {
		// Runs once at class initialisation, and every Parser instance shares the result. The
		// resource is a sequence of big-endian ints from DataInputStream: each table starts with
		// its count, and each inner group starts with its own length.
		try {
			DataInputStream s = new DataInputStream(
					new BufferedInputStream(Parser.class.getResourceAsStream("parser.dat")));

			// read action table
			int length = s.readInt();
			// Each state's row count is read separately, so states may have different numbers of
			// rows.
			actionTable = new int[length][][];
			for (int i = 0; i < actionTable.length; i++) {
				length = s.readInt();
				// Three ints per row: token index, action code, argument.
				actionTable[i] = new int[length][3];
				for (int j = 0; j < actionTable[i].length; j++) {
					for (int k = 0; k < 3; k++) {
						actionTable[i][j][k] = s.readInt();
					}
				}
			}

			// read goto table
			length = s.readInt();
			gotoTable = new int[length][][];
			for (int i = 0; i < gotoTable.length; i++) {
				length = s.readInt();
				// Two ints per row: state, then target state.
				gotoTable[i] = new int[length][2];
				for (int j = 0; j < gotoTable[i].length; j++) {
					for (int k = 0; k < 2; k++) {
						gotoTable[i][j][k] = s.readInt();
					}
				}
			}

			// read error messages
			length = s.readInt();
			errorMessages = new String[length];
			for (int i = 0; i < errorMessages.length; i++) {
				length = s.readInt();
				StringBuffer buffer = new StringBuffer();
				for (int j = 0; j < length; j++) {
					// readChar consumes two bytes per character, so a message of length n takes 2n
					// bytes after its length prefix.
					buffer.append(s.readChar());
				}
				errorMessages[i] = buffer.toString();
			}

			// read error table
			length = s.readInt();
			// One int per error index, each pointing into errorMessages.
			errors = new int[length];
			for (int i = 0; i < errors.length; i++) {
				errors[i] = s.readInt();
			}

			s.close();
		} catch (Exception e) {
			// Any failure here ends class initialisation with this exception, whether the resource
			// cannot be opened or the stream ends before a count is satisfied. The class then
			// cannot be used for the rest of the run.
			throw new RuntimeException("The file \"parser.dat\" is either missing or corrupted.");
		}
	}

	/**
	 * Only keeps the lexer; parse() both peeks at and consumes its tokens.
	 */
	public Parser(Lexer lexer) {
		this.lexer = lexer;
	}

	/**
	 * Hook that push calls before storing each stack entry except the initial one. It does nothing
	 * here; an override may read nodeList or assign a different list to it.
	 */
	protected void filter() throws ParserException, LexerException, IOException {}

	// to push the new state and node in the stack
	private void push(int state, ArrayList<Object> nodeList, boolean filter)
			throws ParserException, LexerException, IOException {
		// Stored in the field first so that filter() can see, and possibly swap, the list that is
		// about to be pushed.
		this.nodeList = nodeList;
		// The flag is true only for the initial push in parse(), which carries no nodes, so the
		// hook is skipped for that entry alone.
		if (!filter)
			filter();

		// No leftover entry after the cursor, so the stack grows by one new State.
		if (!stack.hasNext()) {
			stack.add(new State(state, this.nodeList));
			return;
		}

		// Otherwise the leftover State is overwritten in place. next() moves the cursor past it,
		// making it the new top.
		State s = (State) stack.next();
		s.state = state;
		s.nodes = this.nodeList;
	}

	/**
	 * Returns the state to enter after a reduction to left-hand side index, keyed by the state now
	 * on top, which the builder's pops have just exposed. With rows {_, 4}, {2, 9}, {6, 11} and
	 * top state 6, middle 1 moves low to 2 and middle 2 matches, returning 11. Top state 5 moves
	 * low to 2, then high to 1, and returns the default 4.
	 */
	private int goTo(int index) {
		int state = state();
		int low = 1;
		int high = gotoTable[index].length - 1;
		int value = gotoTable[index][0][1];

		while (low <= high) {
			int middle = (low + high) / 2;
			if (state < gotoTable[index][middle][0])
				high = middle - 1;
			else if (state > gotoTable[index][middle][0])
				low = middle + 1;
			else {
				value = gotoTable[index][middle][1];
				break;
			}
		}

		return value;
	}

	/**
	 * Peeks at the top state. previous() returns the last live entry and next() restores the
	 * cursor, so the stack is unchanged; parse() relies on this when it calls it several times per
	 * step.
	 */
	private int state() {
		State s = (State) stack.previous();
		stack.next();
		return s.state;
	}

	/**
	 * Moves the cursor back one entry and returns that entry's nodes. The State stays in the list
	 * for push to overwrite later.
	 */
	private ArrayList<Object> pop() {
		return ((State) stack.previous()).nodes;
	}

	/**
	 * Resetting to -1 first means any token the converter does not assign an index to comes back
	 * as -1, which parse() treats as a token to skip.
	 */
	private int index(Switchable token) {
		converter.index = -1;
		token.apply(converter);
		return converter.index;
	}

	/**
	 * Returns the Start tree once the table gives ACCEPT. The first ERROR action throws with no
	 * attempt at recovery, so a syntax error always ends the parse.
	 */
	public Start parse() throws ParserException, LexerException, IOException {
		// Seeds the stack with state 0 and no nodes; the true flag keeps filter() from running on
		// this entry.
		push(0, null, true);
		List<Object> ign = null;
		while (true) {

			// Skipped tokens are consumed here and gathered in input order, so they can be
			// attached to the next token the grammar uses. The list is created only when such a
			// token appears.
			while (index(lexer.peek()) == -1) {
				if (ign == null) {
					ign = new LinkedList<Object>();
				}

				ign.add(lexer.next());
			}

			if (ign != null) {
				// The run is keyed on the significant token that follows it, then the local list
				// is cleared so the next run starts fresh.
				ignoredTokens.setIn(lexer.peek(), ign);
				ign = null;
			}

			// Recorded from the lookahead before any action is taken, so an error message names
			// the token that could not be handled.
			last_pos = lexer.peek().getPos();
			last_line = lexer.peek().getLine();
			last_token = lexer.peek();

			int index = index(lexer.peek());
			// Starts from the state's default action; the search below replaces it only if the
			// token index has its own row.
			action[0] = actionTable[state()][0][1];
			action[1] = actionTable[state()][0][2];

			// Binary search over rows 1 onward by token index. With token-index rows 2, 5 and 9 at
			// positions 1 to 3, index 5 matches at middle 2. Index 4 sets high to 1 at middle 2,
			// then low to 2 at middle 1, and stops with the default action kept.
			int low = 1;
			int high = actionTable[state()].length - 1;
			while (low <= high) {
				int middle = (low + high) / 2;
				if (index < actionTable[state()][middle][0])
					high = middle - 1;
				else if (index > actionTable[state()][middle][0])
					low = middle + 1;
				else {
					action[0] = actionTable[state()][middle][1];
					action[1] = actionTable[state()][middle][2];
					break;
				}
			}

			switch (action[0]) {
			case SHIFT:
				// A shifted token becomes a one-element node list, the same shape every builder
				// returns, so every builder reads its symbols with get(0).
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(lexer.next());
				push(action[1], list, false);
				break;
			case REDUCE:
				// The argument is a production number; reduce_0 pops that production's right-hand
				// side and pushes the result.
				reduce_0(action[1]);
				break;
			case ACCEPT:
				// On accept the lookahead is cast to EOF and consumed, and the top stack entry
				// must hold the program node built by the last prog reduction.
				EOF eof = (EOF) lexer.next();
				PProg prog = (PProg) pop().get(0);
				return new Start(prog, eof);
			case ERROR:
				throw new ParserException(last_token, "[" + last_line + "," + last_pos + "] "
						+ errorMessages[errors[action[1]]]);
			}
		}
	}

	/**
	 * Each case builds the node for one production, then pushes it with the state that goTo finds
	 * for that production's left-hand side. The goTo index groups productions as follows: 0 prog,
	 * 1 stmt, 2 expr, 3 mesg, 4 sendlist, 5 send, 6 prim, 7 inum, 8 paren, 9 primlist, 10 block,
	 * 11 stmtlist, 12 blockvar, 13 localvar, 14 idnlist, 15 infix, 16 numexp, 17 factor, 18 term.
	 */
	private void reduce_0(int production) throws IOException, LexerException, ParserException {
		switch (production) {
		case 0: {
			// Production 0 has an empty right-hand side, so nothing is popped and goTo reads the
			// state that was already on top.
			ArrayList<Object> list = new0();
			push(goTo(0), list, false);
		}
			return;
		case 1: {
			// The builder must run before goTo: its pops move the cursor below the right-hand
			// side, and goTo reads the state found there.
			ArrayList<Object> list = new1();
			push(goTo(0), list, false);
		}
			return;
		case 2: {
			ArrayList<Object> list = new2();
			push(goTo(1), list, false);
		}
			return;
		case 3: {
			ArrayList<Object> list = new3();
			push(goTo(1), list, false);
		}
			return;
		case 4: {
			ArrayList<Object> list = new4();
			push(goTo(1), list, false);
		}
			return;
		case 5: {
			ArrayList<Object> list = new5();
			push(goTo(1), list, false);
		}
			return;
		case 6: {
			ArrayList<Object> list = new6();
			push(goTo(2), list, false);
		}
			return;
		case 7: {
			ArrayList<Object> list = new7();
			push(goTo(2), list, false);
		}
			return;
		case 8: {
			ArrayList<Object> list = new8();
			push(goTo(3), list, false);
		}
			return;
		case 9: {
			ArrayList<Object> list = new9();
			push(goTo(3), list, false);
		}
			return;
		case 10: {
			ArrayList<Object> list = new10();
			push(goTo(4), list, false);
		}
			return;
		case 11: {
			ArrayList<Object> list = new11();
			push(goTo(4), list, false);
		}
			return;
		case 12: {
			ArrayList<Object> list = new12();
			push(goTo(5), list, false);
		}
			return;
		case 13: {
			ArrayList<Object> list = new13();
			push(goTo(5), list, false);
		}
			return;
		case 14: {
			ArrayList<Object> list = new14();
			push(goTo(6), list, false);
		}
			return;
		case 15: {
			ArrayList<Object> list = new15();
			push(goTo(6), list, false);
		}
			return;
		case 16: {
			ArrayList<Object> list = new16();
			push(goTo(6), list, false);
		}
			return;
		case 17: {
			ArrayList<Object> list = new17();
			push(goTo(6), list, false);
		}
			return;
		case 18: {
			ArrayList<Object> list = new18();
			push(goTo(7), list, false);
		}
			return;
		case 19: {
			ArrayList<Object> list = new19();
			push(goTo(7), list, false);
		}
			return;
		case 20: {
			ArrayList<Object> list = new20();
			push(goTo(7), list, false);
		}
			return;
		case 21: {
			ArrayList<Object> list = new21();
			push(goTo(8), list, false);
		}
			return;
		case 22: {
			ArrayList<Object> list = new22();
			push(goTo(8), list, false);
		}
			return;
		case 23: {
			ArrayList<Object> list = new23();
			push(goTo(9), list, false);
		}
			return;
		case 24: {
			ArrayList<Object> list = new24();
			push(goTo(9), list, false);
		}
			return;
		case 25: {
			ArrayList<Object> list = new25();
			push(goTo(10), list, false);
		}
			return;
		case 26: {
			ArrayList<Object> list = new26();
			push(goTo(10), list, false);
		}
			return;
		case 27: {
			ArrayList<Object> list = new27();
			push(goTo(10), list, false);
		}
			return;
		case 28: {
			ArrayList<Object> list = new28();
			push(goTo(10), list, false);
		}
			return;
		case 29: {
			ArrayList<Object> list = new29();
			push(goTo(11), list, false);
		}
			return;
		case 30: {
			ArrayList<Object> list = new30();
			push(goTo(11), list, false);
		}
			return;
		case 31: {
			ArrayList<Object> list = new31();
			push(goTo(11), list, false);
		}
			return;
		case 32: {
			ArrayList<Object> list = new32();
			push(goTo(12), list, false);
		}
			return;
		case 33: {
			ArrayList<Object> list = new33();
			push(goTo(12), list, false);
		}
			return;
		case 34: {
			ArrayList<Object> list = new34();
			push(goTo(13), list, false);
		}
			return;
		case 35: {
			ArrayList<Object> list = new35();
			push(goTo(14), list, false);
		}
			return;
		case 36: {
			ArrayList<Object> list = new36();
			push(goTo(14), list, false);
		}
			return;
		case 37: {
			ArrayList<Object> list = new37();
			push(goTo(15), list, false);
		}
			return;
		case 38: {
			ArrayList<Object> list = new38();
			push(goTo(15), list, false);
		}
			return;
		case 39: {
			ArrayList<Object> list = new39();
			push(goTo(15), list, false);
		}
			return;
		case 40: {
			ArrayList<Object> list = new40();
			push(goTo(15), list, false);
		}
			return;
		case 41: {
			ArrayList<Object> list = new41();
			push(goTo(15), list, false);
		}
			return;
		case 42: {
			ArrayList<Object> list = new42();
			push(goTo(15), list, false);
		}
			return;
		case 43: {
			ArrayList<Object> list = new43();
			push(goTo(15), list, false);
		}
			return;
		case 44: {
			ArrayList<Object> list = new44();
			push(goTo(16), list, false);
		}
			return;
		case 45: {
			ArrayList<Object> list = new45();
			push(goTo(16), list, false);
		}
			return;
		case 46: {
			ArrayList<Object> list = new46();
			push(goTo(16), list, false);
		}
			return;
		case 47: {
			ArrayList<Object> list = new47();
			push(goTo(17), list, false);
		}
			return;
		case 48: {
			ArrayList<Object> list = new48();
			push(goTo(17), list, false);
		}
			return;
		case 49: {
			ArrayList<Object> list = new49();
			push(goTo(17), list, false);
		}
			return;
		case 50: {
			ArrayList<Object> list = new50();
			push(goTo(17), list, false);
		}
			return;
		case 51: {
			ArrayList<Object> list = new51();
			push(goTo(18), list, false);
		}
			return;
		case 52: {
			ArrayList<Object> list = new52();
			push(goTo(18), list, false);
		}
			return;
		case 53: {
			ArrayList<Object> list = new53();
			push(goTo(18), list, false);
		}
			return;
		case 54: {
			ArrayList<Object> list = new54();
			push(goTo(18), list, false);
		}
			return;
		case 55: {
			ArrayList<Object> list = new55();
			push(goTo(18), list, false);
		}
			return;
		}
	}

	/**
	 * Empty program: nothing is popped, and the AProg produced here starts the left-recursive
	 * statement chain that new1 extends.
	 */
	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new0() {

		{
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(new AProg());
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new1() {
			// Pops run from the rightmost symbol down: nodes__1 is the TDot on top and nodes__3 is
			// the PProg built earlier. Each statement is therefore appended to the program built
			// so far.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PProg x1 = (PProg) nodes__3.get(0);
			PStmt x2 = (PStmt) nodes__2.get(0);
			TDot x3 = (TDot) nodes__1.get(0);
			list.add(new AStmtProg(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new2() {
			// Five symbols: term, TColon, TIdent, TAssign and expr. All five must be popped, even
			// though each holds a single node, so that the cursor lands below the whole right-hand
			// side before goTo runs.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();
			ArrayList<Object> nodes__5 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PTerm x1 = (PTerm) nodes__5.get(0);
			TColon x2 = (TColon) nodes__4.get(0);
			TIdent x3 = (TIdent) nodes__3.get(0);
			TAssign x4 = (TAssign) nodes__2.get(0);
			PExpr x5 = (PExpr) nodes__1.get(0);
			list.add(new AAssign1Stmt(x1, x2, x3, x4, x5));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new3() {
			// TIdent, TAssign and expr, with no TColon or term in front.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TIdent x1 = (TIdent) nodes__3.get(0);
			TAssign x2 = (TAssign) nodes__2.get(0);
			PExpr x3 = (PExpr) nodes__1.get(0);
			list.add(new AAssign2Stmt(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new4() {
			// Same shape as new2 without the leading term: TColon, TIdent, TAssign and expr.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TColon x2 = (TColon) nodes__4.get(0);
			TIdent x3 = (TIdent) nodes__3.get(0);
			TAssign x4 = (TAssign) nodes__2.get(0);
			PExpr x5 = (PExpr) nodes__1.get(0);
			list.add(new AAssign3Stmt(x2, x3, x4, x5));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new5() {
			// A single-symbol reduction pops one entry and wraps its node. The stack depth is
			// unchanged, and only the state and node list on top are replaced.
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PExpr x1 = (PExpr) nodes__1.get(0);
			list.add(new AExprStmt(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new6() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PMesg x1 = (PMesg) nodes__1.get(0);
			list.add(new AMesgExpr(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new7() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PInfix x1 = (PInfix) nodes__1.get(0);
			list.add(new AInfixExpr(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new8() {
			// A term, then TExc, then a send list. new9 is the same form without the leading term.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PTerm x1 = (PTerm) nodes__3.get(0);
			TExc x2 = (TExc) nodes__2.get(0);
			PSendlist x3 = (PSendlist) nodes__1.get(0);
			list.add(new APrim1Mesg(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new9() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TExc x1 = (TExc) nodes__2.get(0);
			PSendlist x2 = (PSendlist) nodes__1.get(0);
			list.add(new APrim2Mesg(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new10() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PSend x1 = (PSend) nodes__1.get(0);
			list.add(new ASingleSendlist(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new11() {
			// Left-recursive: sends separated by TSemi accumulate onto the existing PSendlist.
			// Three sends produce one ASingleSendlist nested inside two AContSendlist nodes.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PSendlist x1 = (PSendlist) nodes__3.get(0);
			TSemi x2 = (TSemi) nodes__2.get(0);
			PSend x3 = (PSend) nodes__1.get(0);
			list.add(new AContSendlist(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new12() {
			// A primitive list followed by an identifier. new23 and new24 build that list, and it
			// may be empty.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PPrimlist x1 = (PPrimlist) nodes__2.get(0);
			TIdent x2 = (TIdent) nodes__1.get(0);
			list.add(new ASingleSend(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new13() {
			// A further primitive list and identifier appended to an earlier send. Repeated
			// cascades nest from the left, each ACascadeSend holding the previous send.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PSend x1 = (PSend) nodes__3.get(0);
			PPrimlist x2 = (PPrimlist) nodes__2.get(0);
			TIdent x3 = (TIdent) nodes__1.get(0);
			list.add(new ACascadeSend(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new14() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PInum x1 = (PInum) nodes__1.get(0);
			list.add(new AInumPrim(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new15() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TString x1 = (TString) nodes__1.get(0);
			list.add(new AStringPrim(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new16() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PParen x1 = (PParen) nodes__1.get(0);
			list.add(new AParenPrim(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new17() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PBlock x1 = (PBlock) nodes__1.get(0);
			list.add(new ABlockPrim(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new18() {
			// Unsigned integer literal; new19 and new20 keep a leading TPlus or TMinus as a
			// separate child rather than folding it into the number.
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TUnum x1 = (TUnum) nodes__1.get(0);
			list.add(new AUnumInum(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new19() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TPlus x1 = (TPlus) nodes__2.get(0);
			TUnum x2 = (TUnum) nodes__1.get(0);
			list.add(new APlusInum(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new20() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TMinus x1 = (TMinus) nodes__2.get(0);
			TUnum x2 = (TUnum) nodes__1.get(0);
			list.add(new AMinusInum(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new21() {
			// Parentheses may hold either a message (this production) or an infix expression
			// (new22); both reduce to the same paren left-hand side.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TLpar x1 = (TLpar) nodes__3.get(0);
			PMesg x2 = (PMesg) nodes__2.get(0);
			TRpar x3 = (TRpar) nodes__1.get(0);
			list.add(new AExprParen(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new22() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TLpar x1 = (TLpar) nodes__3.get(0);
			PInfix x2 = (PInfix) nodes__2.get(0);
			TRpar x3 = (TRpar) nodes__1.get(0);
			list.add(new AInfixParen(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new23() {

		{
			// Empty primitive list, so a send may have no primitives before its identifier. Like
			// every empty production, it pops nothing.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(new AEmptyPrimlist());
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new24() {
			// Left-recursive: each further primitive wraps the list built so far, so primitives
			// appear in input order when the nesting is read from the inside out.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PPrimlist x1 = (PPrimlist) nodes__2.get(0);
			PPrim x2 = (PPrim) nodes__1.get(0);
			list.add(new APrimPrimlist(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new25() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			// This production has no TDot before TGika, so null fills the dot slot. The
			// constructor takes its arguments in the same order as in new26: TKagi, blockvar,
			// stmtlist, dot, TGika.
			TDot x1 = null;
			TKagi x2 = (TKagi) nodes__4.get(0);
			PBlockvar x3 = (PBlockvar) nodes__3.get(0);
			PStmtlist x4 = (PStmtlist) nodes__2.get(0);
			TGika x5 = (TGika) nodes__1.get(0);
			list.add(new AParamBlock(x2, x3, x4, x1, x5));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new26() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();
			ArrayList<Object> nodes__5 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TKagi x1 = (TKagi) nodes__5.get(0);
			PBlockvar x2 = (PBlockvar) nodes__4.get(0);
			PStmtlist x3 = (PStmtlist) nodes__3.get(0);
			TDot x4 = (TDot) nodes__2.get(0);
			TGika x5 = (TGika) nodes__1.get(0);
			list.add(new AParamBlock(x1, x2, x3, x4, x5));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new27() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			// Block without parameters and without the TDot before TGika. null fills the dot slot,
			// keeping the argument order used by new28.
			TDot x1 = null;
			TKagi x2 = (TKagi) nodes__3.get(0);
			PStmtlist x3 = (PStmtlist) nodes__2.get(0);
			TGika x4 = (TGika) nodes__1.get(0);
			list.add(new ANoparaBlock(x2, x3, x1, x4));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new28() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TKagi x1 = (TKagi) nodes__4.get(0);
			PStmtlist x2 = (PStmtlist) nodes__3.get(0);
			TDot x3 = (TDot) nodes__2.get(0);
			TGika x4 = (TGika) nodes__1.get(0);
			list.add(new ANoparaBlock(x1, x2, x3, x4));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new29() {

		{
			// Empty statement list, so a block may contain no statements at all.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(new AEmptyStmtlist());
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new30() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PStmt x1 = (PStmt) nodes__1.get(0);
			list.add(new ASingleStmtlist(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new31() {
			// Statements inside a block are separated by TDot and nest from the left. Three
			// statements give two AContStmtlist nodes around one ASingleStmtlist.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PStmtlist x1 = (PStmtlist) nodes__3.get(0);
			TDot x2 = (TDot) nodes__2.get(0);
			PStmt x3 = (PStmt) nodes__1.get(0);
			list.add(new AContStmtlist(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new32() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			// No local-variable part here, so null goes in the third slot, matching new33's order
			// of TBar, idnlist, localvar, TBar.
			PLocalvar x1 = null;
			TBar x2 = (TBar) nodes__3.get(0);
			PIdnlist x3 = (PIdnlist) nodes__2.get(0);
			TBar x4 = (TBar) nodes__1.get(0);
			list.add(new ABlockvar(x2, x3, x1, x4));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new33() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();
			ArrayList<Object> nodes__4 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TBar x1 = (TBar) nodes__4.get(0);
			PIdnlist x2 = (PIdnlist) nodes__3.get(0);
			PLocalvar x3 = (PLocalvar) nodes__2.get(0);
			TBar x4 = (TBar) nodes__1.get(0);
			list.add(new ABlockvar(x1, x2, x3, x4));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new34() {
			// TSemi followed by a second identifier list, used only as the optional part inside a
			// blockvar.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TSemi x1 = (TSemi) nodes__2.get(0);
			PIdnlist x2 = (PIdnlist) nodes__1.get(0);
			list.add(new ALocalvar(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new35() {

		{
			// Empty identifier list; it is the terminating node of every identifier list.
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(new AEmptyIdnlist());
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new36() {
			// Right-recursive, unlike the other lists: the rest of the list is reduced first and
			// the identifier becomes the left child, so identifiers stay on the stack until the
			// end. Two identifiers a and b give AIdnIdnlist(a, AIdnIdnlist(b, AEmptyIdnlist)).
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TIdent x1 = (TIdent) nodes__2.get(0);
			PIdnlist x2 = (PIdnlist) nodes__1.get(0);
			list.add(new AIdnIdnlist(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new37() {
			// An infix is either one numeric expression or exactly one comparison between two. The
			// operands are numexp, so chaining comparisons needs parentheses through term, prim
			// and paren.
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__1.get(0);
			list.add(new ANumexpInfix(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new38() {
			// The left operand sits deepest in the stack (nodes__3) and the comparison token in
			// the middle, so operand order in the node follows the input.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TGt x2 = (TGt) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new AGtInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new39() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TLt x2 = (TLt) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new ALtInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new40() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TGe x2 = (TGe) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new AGeInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new41() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TLe x2 = (TLe) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new ALeInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new42() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TEq x2 = (TEq) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new AEqInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new43() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TNe x2 = (TNe) nodes__2.get(0);
			PNumexp x3 = (PNumexp) nodes__1.get(0);
			list.add(new ANeInfix(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new44() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PFactor x1 = (PFactor) nodes__1.get(0);
			list.add(new AFactorNumexp(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new45() {
			// Left-recursive, so TPlus and TMinus group from the left: factors a, b and c joined
			// by TMinus and then TPlus give APlusNumexp(AMinusNumexp(a, b), c).
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TPlus x2 = (TPlus) nodes__2.get(0);
			PFactor x3 = (PFactor) nodes__1.get(0);
			list.add(new APlusNumexp(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new46() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PNumexp x1 = (PNumexp) nodes__3.get(0);
			TMinus x2 = (TMinus) nodes__2.get(0);
			PFactor x3 = (PFactor) nodes__1.get(0);
			list.add(new AMinusNumexp(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new47() {
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PTerm x1 = (PTerm) nodes__1.get(0);
			list.add(new ATermFactor(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new48() {
			// Factor sits below numexp, so TMult, TDiv and TMod bind tighter than TPlus and
			// TMinus. They also group from the left: a TMult b TDiv c gives
			// ADivFactor(AMultFactor(a, b), c).
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PFactor x1 = (PFactor) nodes__3.get(0);
			TMult x2 = (TMult) nodes__2.get(0);
			PTerm x3 = (PTerm) nodes__1.get(0);
			list.add(new AMultFactor(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new49() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PFactor x1 = (PFactor) nodes__3.get(0);
			TDiv x2 = (TDiv) nodes__2.get(0);
			PTerm x3 = (PTerm) nodes__1.get(0);
			list.add(new ADivFactor(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new50() {
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PFactor x1 = (PFactor) nodes__3.get(0);
			TMod x2 = (TMod) nodes__2.get(0);
			PTerm x3 = (PTerm) nodes__1.get(0);
			list.add(new AModFactor(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new51() {
			// A bare identifier as a term.
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TIdent x1 = (TIdent) nodes__1.get(0);
			list.add(new AIdentTerm(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new52() {
			// Term, TColon, TIdent. Repeated field accesses nest from the left, each AFieldTerm
			// holding the previous term.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();
			ArrayList<Object> nodes__3 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PTerm x1 = (PTerm) nodes__3.get(0);
			TColon x2 = (TColon) nodes__2.get(0);
			TIdent x3 = (TIdent) nodes__1.get(0);
			list.add(new AFieldTerm(x1, x2, x3));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new53() {
			// TColon and TIdent with no term in front; it only starts a term, and new52 can extend
			// it.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TColon x1 = (TColon) nodes__2.get(0);
			TIdent x2 = (TIdent) nodes__1.get(0);
			list.add(new AGfieldTerm(x1, x2));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new54() {
			// Any primitive can serve as a term, which is how literals, parenthesised forms and
			// blocks reach arithmetic.
			ArrayList<Object> nodes__1 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			PPrim x1 = (PPrim) nodes__1.get(0);
			list.add(new APrimTerm(x1));
			return list;
		}
	}

	@SuppressWarnings({
			"unused",
			"unchecked"
	})
	ArrayList<Object> new55() {
			// An identifier directly followed by a parenthesised form; nodes__2 holds the
			// identifier and nodes__1 the paren.
			ArrayList<Object> nodes__1 = pop();
			ArrayList<Object> nodes__2 = pop();

		{
			ArrayList<Object> list = new ArrayList<Object>();
			TIdent x1 = (TIdent) nodes__2.get(0);
			PParen x2 = (PParen) nodes__1.get(0);
			list.add(new AFuncTerm(x1, x2));
			return list;
		}
	}
}
