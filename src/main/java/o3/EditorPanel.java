/*
 * Builds a Swing panel that holds a program editor with a line-number row header and a vertical
 * column of edit buttons on its east side. The constructor wires the buttons, a caret listener
 * that writes the caret's line and column into the editor's border title, and keyboard bindings
 * that go through the editor's action map. One UndoManager is shared by UndoHandler, which records
 * document edits, and by UndoAction and RedoAction, which consume them and keep the Undo and Redo
 * buttons enabled only when the manager allows it. loaded() detaches the undo listener while
 * replacing the text, so a loaded file becomes the undo baseline. Ticking the server checkbox
 * shows the IP label and the server-object pane and passes the start request to UI.defaultmain.
 */
package o3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Registered as the item listener of the cServer checkbox only, so itemStateChanged reacts to that
 * box alone.
 */
public class EditorPanel extends JPanel implements ItemListener {
	private static final long serialVersionUID = -5244693646612540904L;
	/**
	 * Controls whether bMidi is created and given a listener; getSelectedMidi falls back to 0 when
	 * it is false.
	 */
	boolean midibtn = true;
	/**
	 * When true, the constructor skips the whole editor and button setup block, so those component
	 * fields stay null.
	 */
	boolean run_window;
	boolean color;
	JPanel editBtnPanel;

	EditArea editArea;
	JScrollPane editor;
	JScrollPane svObjPane;
	TitledBorder editorTitle;
	JButton bCut;
	JButton bCopy;
	JButton bPaste;
	JButton bUndo;
	JButton bRedo;
	JButton bClear;
	JButton bServer;
	JButton bNwSave;
	JButton bNwLoad;
	JButton bMidi;
	SearchField fSearch;
	JCheckBox cServer;
	JLabel lIp;
	JList<String> lstMidi;
	JTextArea svObjArea;
	private UndoAction undoAction;
	private RedoAction redoAction;
	/**
	 * Static, yet assigned by every constructor, so the static getMsg and getRsc only work after
	 * an instance exists; a later instance replaces the bundles for all instances.
	 */
	static ResourceBundle msgRsc;
	static CommonResource cmnRsc;
	/**
	 * Feeds each document edit into the shared UndoManager below, which both action classes query.
	 */
	UndoableEditListener undoHandler = new UndoHandler();
	UndoManager undo = new UndoManager();
	/**
	 * The baseline size that fontSizeZero restores; fontSize is the current size that setFontSize
	 * applies.
	 */
	int fontSizeOrg = 20;
	int fontSize = fontSizeOrg;
	boolean proportional = false;
	
	public EditorPanel(boolean run_window, boolean color, boolean proportional) {
		super(new BorderLayout());
		this.run_window = run_window;
		this.color = color;
		msgRsc = ResourceBundle.getBundle("Message");
		// Loads the class-based bundle o3.CommonResource; the cast and getRsc's direct
		// handleGetObject call both depend on that class.
		cmnRsc = (CommonResource)ResourceBundle.getBundle("o3.CommonResource");
		
		editBtnPanel = new JPanel();
		if (!run_window) {
			editArea = new EditArea();
			editor = new JScrollPane(editArea);
			editor.setRowHeaderView(new LineNumberView(editArea));
			setEditorTitle();
			bCut = new JButton(getMsg("CutBtn"));
			bCopy = new JButton(getMsg("CopyBtn"));
			bPaste = new JButton(getMsg("PasteBtn"));
			bUndo = new JButton(getMsg("UndoBtn"));
			bRedo = new JButton(getMsg("RedoBtn"));
			bClear = new JButton(getMsg("ClearBtn"));
			fSearch = new SearchField(editArea);
			if (midibtn) bMidi =  new JButton("MIDI");
			bServer =  new JButton(getMsg("ServerBtn"));
			cServer = new JCheckBox("server",false);
			cServer.addItemListener(this);
			svObjArea = new JTextArea();
			svObjPane = new JScrollPane(svObjArea);
			
			editBtnPanel.setLayout(new BoxLayout(editBtnPanel, BoxLayout.Y_AXIS));
			// maxHeight caps each button's height at 40 pixels, and widthScale widens its maximum
			// width by 3%, for example 100 to 103 after the int cast.
			int maxHeight = 40;
			double widthScale = 1.03;
			bCut.setIcon(loadImageIcon(getRsc("CutIcon")));
			bCut.setMaximumSize(new Dimension((int)( bCut.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bCut);
			bCopy.setIcon(loadImageIcon(getRsc("CopyIcon")));
			bCopy.setMaximumSize(new Dimension((int)( bCopy.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bCopy);
			bPaste.setIcon(loadImageIcon(getRsc("PasteIcon")));
			bPaste.setMaximumSize(new Dimension((int)( bPaste.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bPaste);
			bUndo.setIcon(loadImageIcon(getRsc("UndoIcon")));
			bUndo.setMaximumSize(new Dimension((int)( bUndo.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bUndo);
			bRedo.setIcon(loadImageIcon(getRsc("RedoIcon")));
			bRedo.setMaximumSize(new Dimension((int)( bRedo.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bRedo);
			bClear.setIcon(loadImageIcon(getRsc("ClearIcon")));
			bClear.setMaximumSize(new Dimension((int)( bClear.getMaximumSize().width*widthScale) , maxHeight));
			editBtnPanel.add(bClear);
			fSearch.setMaximumSize(new Dimension( fSearch.getMaximumSize().width , 50));
			editBtnPanel.add(fSearch);
			// bMidi is created and gets its listener whenever midibtn is set, but it only appears
			// in the panel when at least one MIDI device is counted.
			if (midibtn && Synth.countMIDI()>0) {
				bMidi.setMaximumSize(new Dimension((int) (bMidi.getMaximumSize().width*widthScale), maxHeight));
				editBtnPanel.add(bMidi);
			}
			editBtnPanel.add(cServer);
			// Each '/' in the IP string becomes an HTML line break, so every part of the string
			// sits on its own line in the label.
			lIp = new JLabel("<html>"+OxSystem.getSystem().getIP().replace("/", "<br>")+"</html>");
			editBtnPanel.add(lIp);
			svObjArea.setEditable(false);
			svObjArea.setOpaque(false);
			svObjArea.setFont(new Font(Font.SERIF, Font.PLAIN, 11));
			svObjPane.setPreferredSize(new Dimension(50, 100));
			editBtnPanel.add(svObjPane);
			// The IP label and the server-object pane stay hidden until startServer makes them
			// visible.
			lIp.setVisible(false);
			svObjPane.setVisible(false);
			if (color) {
				bCut.setBackground(new Color(255,255,128));
				bCopy.setBackground(new Color(255,128,128));
				bPaste.setBackground(new Color(0,255,128));
				bUndo.setBackground(new Color(255,255,160));
				bRedo.setBackground(new Color(128,192, 255));
				bClear.setBackground(Color.white);
			}
			editArea.setBackground(new Color(245, 255, 255));
			setEditAction();
			// Every caret move rebuilds the border title, which keeps the [line/column] readout
			// current.
			editArea.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) { setEditorTitle(); }
			});
			// Undo
			editArea.getDocument().addUndoableEditListener(undoHandler);
			// The action constructors disable bUndo and bRedo, so the buttons must already exist
			// at this point.
			undoAction = new UndoAction();
			redoAction = new RedoAction();
			bUndo.addActionListener(undoAction);
			bRedo.addActionListener(redoAction);

			//key binding
			ActionMap actionMap = editArea.getActionMap();
			// These names are what the input-map entries below refer to as strings.
			actionMap.put("saveFile",  new AbstractAction() { private static final long serialVersionUID = 8073059187976372265L;
			public void actionPerformed(ActionEvent ae){ UI.defaultmain.saveAction(); }});
			actionMap.put("loadFile",  new AbstractAction() { private static final long serialVersionUID = 1055289343717499808L;
			public void actionPerformed(ActionEvent ae){ UI.defaultmain.loadAction(); }});
			actionMap.put("runProgram",  new AbstractAction() { private static final long serialVersionUID = -8714483252915253395L;
			public void actionPerformed(ActionEvent ae){ UI.defaultmain.runProgram(); }});
			actionMap.put("runTab",  new AbstractAction() { private static final long serialVersionUID = -9081580793903445540L;
			public void actionPerformed(ActionEvent ae){ UI.defaultmain.tab.selectRunTab(); }});
			actionMap.put("fontSizeZero", new AbstractAction() { private static final long serialVersionUID = -2399865193019225336L;
			public void actionPerformed(ActionEvent ae){ fontSize=fontSizeOrg; setFontSize(); saveFontSize(); }});
			actionMap.put("fontSizePlus",  new AbstractAction() { private static final long serialVersionUID = -59497949481550844L;
			public void actionPerformed(ActionEvent ae){ fontSize++; setFontSize(); saveFontSize(); }});
			actionMap.put("fontSizeMinus",  new AbstractAction() { private static final long serialVersionUID = 8654464832401981401L;
			// Shrinking only happens while the size is at least 11, so 10 is the smallest size the
			// keys can reach.
			public void actionPerformed(ActionEvent ae){ if (fontSize>=11) {fontSize--; setFontSize(); saveFontSize();}}});
			InputMap inputMap = editArea.getInputMap();
			// On macOS the shortcuts use Meta, and Ctrl+A moves the caret to the start of the line
			// instead of selecting all the text.
			if (UI.getOS().indexOf("mac") >=0) {
				KeyStroke undoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.META_DOWN_MASK);
				KeyStroke redoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.META_DOWN_MASK);
				inputMap.put(undoKeystroke, undoAction);
				inputMap.put(redoKeystroke, redoAction);
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK), "caret-begin-line"); // Ctrl+A
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.META_DOWN_MASK), "saveFile");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_DOWN_MASK), "loadFile");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.META_DOWN_MASK), "runProgram");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.META_DOWN_MASK), "runTab");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.META_DOWN_MASK), "fontSizeZero");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.META_DOWN_MASK), "fontSizeZero");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.META_DOWN_MASK), "fontSizePlus");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.META_DOWN_MASK), "fontSizeMinus");
			} else {
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_DOWN_MASK), "select-all"); // Ctrl+A
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK), "caret-begin-line"); // Alt+A
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK), redoAction);
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK), "saveFile");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK), "loadFile");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK), "runProgram");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK), "runTab");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK), "fontSizeZero");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, KeyEvent.CTRL_DOWN_MASK), "fontSizeZero");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), "fontSizePlus");
				inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), "fontSizeMinus");
			}
			// These bindings follow the OS branch and are always added, so Ctrl+Z and Ctrl+R undo
			// and redo on every platform, in addition to the Meta keys on macOS.
			KeyStroke undoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
			KeyStroke redoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK);
			inputMap.put(undoKeystroke, undoAction);
			inputMap.put(redoKeystroke, redoAction);
			// Caret and delete bindings in the Emacs style; Ctrl+K maps to selection-end-line,
			// which selects up to the end of the line.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK), "caret-backward");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "caret-forward");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK), "caret-up");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK), "caret-down");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK), "caret-end-line");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK), "delete-next");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_DOWN_MASK), "delete-previous");
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_DOWN_MASK), "selection-end-line");
		}
		this.proportional = proportional;
		if (!run_window) {
			setFontSize();
			add(editor, BorderLayout.CENTER);
		}
		add(editBtnPanel, BorderLayout.EAST);
	}

	void initFontSize(int width) {
		// Widths of 800 or less keep the current size.
		if (!run_window && width > 800 ) {
			// scale the font with the square root of the width ratio
			fontSize = (int) (fontSizeOrg * Math.sqrt((width)/800.0));
			setFontSize();
			saveFontSize();
		}
	}
	
	private void setFontSize() {
		editArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
	}
	private void saveFontSize() {
	}
	private void setEditorTitle() {
		// The border is created on the first call and only retitled on later calls.
		if (editorTitle == null) {
			editorTitle = new TitledBorder("");
			editor.setBorder(editorTitle);
		}
		editorTitle.setTitle(getMsg("ProgramBorder") + " [" +getLineAtCaret(editArea) +"/" +getColumnAtCaret(editArea) +"] ");
		repaint();
	}
	public static int getColumnAtCaret(JTextComponent editor) {
		int caretPosition = editor.getCaretPosition();
		Element root = editor.getDocument().getDefaultRootElement();
		// Subtracts the start offset of the caret's line element and adds 1 to get a 1-based
		// column; a caret at offset 14 on a line that starts at 10 gives 5.
		return caretPosition - root.getElement(root.getElementIndex(caretPosition)).getStartOffset() + 1;
	}
	public static int getLineAtCaret(JTextComponent editor) {
		int caretPosition = editor.getCaretPosition();
		Element root = editor.getDocument().getDefaultRootElement();
		// The default root's children are the lines, so the element index is the 0-based line
		// number; adding 1 makes it 1-based.
		return root.getElementIndex(caretPosition) + 1;
	}
	public EditArea getEditArea() {
		return editArea;
	}
	public ImageIcon loadImageIcon(String resourceName) {
		// The name is resolved against the class loader's root, not relative to the o3 package.
		java.net.URL imgURL = getClass().getClassLoader().getResource(resourceName);
		return new ImageIcon(imgURL);
	}
	public static String getMsg(String msg) {
		return msgRsc.getString(msg);
	}
	public static String getRsc(String rsc) {
		// handleGetObject reads only this bundle's own table and returns null for a missing key
		// instead of throwing.
		return (String) cmnRsc.handleGetObject(rsc); 
	}
	//Item listener
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only a transition to selected starts the server; deselect events, such as the one from
		// setEnableCserver, do nothing here.
		if (cServer.isSelected()) startServer();
	}
	public void startServer() {
		lIp.setVisible(true);
		svObjPane.setVisible(true);
		// Disabling the box keeps the server from being started twice; setEnableCserver reverses
		// this.
		cServer.setEnabled(false);
		UI.defaultmain.startServer();
	}
	public void refreshSvObj() {
		svObjArea.setText(UI.defaultmain.rss.getNameValueStr());
	}
	public void setEditFocus() {
		editArea.requestFocusInWindow();
	}

	public String getText() {
		return editArea.getText();
	}
	public void setEnableCserver() {
		cServer.setEnabled(true);
		cServer.setSelected(false);
	}
	public boolean isCserverSelected() {
		return cServer.isSelected();
	}
	/**
	 * Selecting the box fires itemStateChanged when the state actually changes, which calls
	 * startServer.
	 */
	public void setCserverSelected(boolean b) {
		cServer.setSelected(b);
	}
	public boolean isSaved() {
		return editArea.isSaved();
	}
	public void setSaved(boolean b) {
		editArea.setSaved(b);
	}
	public void loaded(String text) {
		// Detaching the listener keeps the remove and insert edits made by setText out of the undo
		// history.
		editArea.getDocument().removeUndoableEditListener(undoHandler);
		editArea.setText(text);
		editArea.setCaretPosition(0);
		// Discards any edits from before the load, so the loaded text becomes the point undo
		// cannot go past.
		resetUndoManager();
		editArea.getDocument().addUndoableEditListener(undoHandler);
	}
	
	public void printProgram() {
		editArea.printProgram();
	}
	
	private void setEditAction() {
		if (!run_window) {
			bCut.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					editArea.cut();
				}
			});
			bCopy.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					editArea.copy();
				}
			});
			bPaste.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					editArea.paste();
				}
			});
			bClear.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					try {
						// An answer of 0 is YES_OPTION; the clear goes through setText while the
						// undo listener is attached, so it can be undone.
						int ans = UI.defaultmain.myShowConfirmDialog(getMsg("ClearConfirmMsg"), getMsg("ConfirmMsg"), JOptionPane.YES_NO_OPTION);
						if (ans == JOptionPane.YES_OPTION){
							editArea.setText("");
							UI.defaultmain.setFileName("");
						}
					} catch (Exception ex){
					}
				}
			});
			if (midibtn) bMidi.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e){
					Vector<String> list = Synth.getMIDIlist();
					if ( list.size() > 0 ) {
						// The list is built from the first non-empty device vector and then
						// reused, so its selection carries over from one dialog to the next.
						if (lstMidi == null) lstMidi = new JList<String>(list);
						// The selection is remembered so that Cancel can restore it after the user
						// changed it in the dialog.
						int selectedIndex = lstMidi.getSelectedIndex();
						try {
							JScrollPane scrollPane = new JScrollPane(lstMidi);
							Object[] message = { scrollPane };
							int ans = JOptionPane.showConfirmDialog(UI.defaultframe.getContentPane(), message, "MIDI Devices", JOptionPane.OK_CANCEL_OPTION);
							// 0 is OK_OPTION; only then does Synth.setSynth run, otherwise the old
							// selection is put back.
							if (ans == JOptionPane.OK_OPTION){
								Synth.setSynth();
							} else {
								lstMidi.setSelectedIndex(selectedIndex);
							}
						} catch (Exception e2){
						}
					}
				}
			});
		}
	}
	public int getSelectedMidi() {
		// Returns 0 until the MIDI dialog has created the list; after that it returns the list's
		// selection, which is -1 when nothing is selected.
		if (lstMidi != null && midibtn) return lstMidi.getSelectedIndex();
		return 0;
	}
	// UNDO
	class UndoHandler implements UndoableEditListener {
		/**
		* Messaged when the Document has created an edit, the edit is added to
		* undo, an instance of UndoAction gets the command.
		*/

		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			// Each new edit is appended to the manager, which clears any redo history; both
			// actions then refresh their enabled state and name.
			undo.addEdit(e.getEdit());
			undoAction.update();
			redoAction.update();
		}
    }
 
    /**
	* Resets the UndoManager.
	*/

    protected void resetUndoManager() {
    	// Both actions are refreshed after the discard, so the buttons end up disabled.
    	undo.discardAllEdits();
    	undoAction.update();
    	redoAction.update();
    }

	class UndoAction extends AbstractAction {
		private static final long serialVersionUID = 8109904793147751240L;

		public UndoAction() {
			super("Undo");
			// The button starts disabled because the manager holds no edits yet.
			bUndo.setEnabled(false);
		}
	    public void actionPerformed(ActionEvent e) {
	        try {
	            // A failed undo is ignored; the update calls that follow still bring the buttons
	            // back in line with the manager.
	            undo.undo();
	        } catch (CannotUndoException ex) {
	        }
	        update();
	        // A successful undo makes a redo possible, so the redo side must be refreshed too.
	        redoAction.update();
        }

        protected void update() {
        	if(undo.canUndo()) {
        		bUndo.setEnabled(true);
        		// The action's name follows the edit that would be undone; with nothing to undo it
        		// falls back to the plain "Undo".
        		putValue(Action.NAME, undo.getUndoPresentationName());
        	} else {
        		bUndo.setEnabled(false);
        		putValue(Action.NAME, "Undo");
        	}
	    }
	}

	class RedoAction extends AbstractAction {
		private static final long serialVersionUID = -2651109679909747363L;

		public RedoAction() {
			super("Redo");
			// The button starts disabled because nothing has been undone yet.
			bRedo.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
			}
			update();
			// A redo makes that edit undoable again, so the undo side is refreshed as well.
			undoAction.update();
		}

		protected void update() {
		    if( undo.canRedo() ) {
		    	bRedo.setEnabled(true);
		    	// The name follows the edit that would be redone; it falls back to the plain
		    	// "Redo" when the manager cannot redo.
		    	putValue(Action.NAME, undo.getRedoPresentationName());
		    } else {
		    	bRedo.setEnabled(false);
				putValue(Action.NAME, "Redo");
		    }
		}
	}
}
