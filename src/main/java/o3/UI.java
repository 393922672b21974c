/*
 * Starts the environment and holds the services every script type reaches statically. One window
 * holds a TabPanel: the run view (buttons above the turtle canvas) at index 0 and the editor at
 * index 1. runProgram stops what runs, clears the canvas, gives the program a fresh root, parses
 * the editor's text and runs it on a thread registered in thtbl. With -log user@host:port each run
 * also writes the program's text to the program log.
 */
package o3;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import belvivik.LoggedFileOutputStream;
import belvivik.server.Client;
import o3.lexer.Lexer;
import o3.node.Start;
import o3.parser.Parser;

public class UI {
	/**
	 * Set by the constructor and read by getUI and printErr.
	 */
	static UI defaultmain;
	static JFrame defaultframe;
	/**
	 * The same frame as defaultframe, since runs show in the window's first tab.
	 */
	static JFrame runframe;
	/**
	 * A separate run window's UI; this environment has one window, so it stays null.
	 */
	static UI runmain = null;
	static TurtleCanvas tcanvas;
	/**
	 * Holds the threads of the current run; runProgram adds them and stopRun stops them.
	 */
	static ThreadTable thtbl = new ThreadTable();
	static boolean stopflag = false;
	static boolean debug = false;
	static Font fixedFont = null;
	static ResourceBundle msgRsc = ResourceBundle.getBundle("Message");
	/**
	 * Cast to the concrete bundle class so that getRsc can call handleGetObject directly.
	 */
	static CommonResource cmnRsc = (CommonResource) ResourceBundle.getBundle("o3.CommonResource");
	/**
	 * Set by -log in main; runProgram then logs each run's program text.
	 */
	static boolean logging = false;

	TabPanel tab;
	EditorPanel editorPanel;
	ButtonPanel btnPanel;
	RemoteStoreServer rss;
	/**
	 * Empty while the editor's text has no file; the title, the chooser folder and the image name
	 * all test for this.
	 */
	String fileName = "";

	/**
	 * Arguments are read left to right. -log takes the next argument as the logging spec, and any
	 * other argument is the file to load, the last one winning. A trailing -log with nothing after
	 * it is taken as a file name.
	 */
	public static void main(String[] args) throws Exception {
		String file = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-log") && i + 1 < args.length) {
				Client.instance.setSpec(args[++i]);
				logging = true;
			} else {
				file = args[i];
			}
		}
		final String loadName = file;
		// The window is built and the file loaded on the event thread, and main waits for both
		// before returning.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				defaultmain = new UI();
				if (loadName != null) defaultmain.loadFile(loadName);
			}
		});
	}

	UI() {
		// Set before the rest of the constructor runs, so getUI and printErr already see this
		// instance while the parts are built.
		defaultmain = this;
		defaultframe = new JFrame();
		runframe = defaultframe;
		JPanel runPanel = new JPanel(new BorderLayout());
		// The canvas must exist before OxRoot.getRoot below, because the root's prototypes are
		// given UI.tcanvas.
		tcanvas = new TurtleCanvas(runPanel);
		btnPanel = new ButtonPanel();
		runPanel.add(btnPanel, BorderLayout.NORTH);
		runPanel.add(tcanvas, BorderLayout.CENTER);
		OxRoot.getRoot();
		editorPanel = new EditorPanel(false, useColoredButton(), false);
		Synth.getSynth();
		Synth.checkSynth();
		tab = new TabPanel(false, false);
		tab.addTab(getMsg("RunTab"), runPanel);
		tab.addTab(getMsg("EditorTab"), editorPanel);
		tab.addChangeListener(e -> tab.clicked());
		defaultframe.add(tab);
		defaultframe.setSize(1000, 750);
		// Comes after setSize, so the editor's font size is derived from the 1000-pixel frame
		// width.
		editorPanel.initFontSize(defaultframe.getWidth());
		// Closing goes through confirmExit, which exits only when the text is saved or the user
		// confirms.
		defaultframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		defaultframe.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { confirmExit(); }
		});
		setFileName("");
		tab.selectEditorTab();
		defaultframe.setVisible(true);
	}

	/**
	 * The run view's buttons and the status line where printErr shows the last error.
	 */
	class ButtonPanel extends JPanel {
		private static final long serialVersionUID = 2790348261718064512L;
		JCheckBox cGrid = new JCheckBox(getMsg("GridBtn"));
		/**
		 * Starts as a single space, and runProgram resets it the same way, so the label keeps its
		 * row while it shows no error.
		 */
		JLabel status = new JLabel(" ");

		ButtonPanel() {
			super(new BorderLayout());
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JButton bRun = new JButton(getMsg("RunBtn"));
			bRun.addActionListener(e -> runProgram());
			JButton bStop = new JButton(getMsg("StopBtn"));
			bStop.addActionListener(e -> stopRun());
			JButton bPrint = new JButton(getMsg("PrintBtn"));
			bPrint.addActionListener(e -> tcanvas.printScreen());
			JButton bPrintProgram = new JButton(getMsg("PrintProgramBtn"));
			bPrintProgram.addActionListener(e -> editorPanel.printProgram());
			buttons.add(bRun);
			buttons.add(bStop);
			buttons.add(cGrid);
			buttons.add(bPrint);
			buttons.add(bPrintProgram);
			add(buttons, BorderLayout.NORTH);
			add(status, BorderLayout.SOUTH);
		}

		boolean isGridChecked() {
			return cGrid.isSelected();
		}
	}

	/**
	 * Ends what the last run started: its threads, timers and sensors, the music that plays and
	 * the serial ports left open. A thread is stopped until it ends, since a stop that reaches a
	 * built-in only makes that call answer undefined; stopflag makes the rest return at once.
	 */
	@SuppressWarnings("deprecation")
	void stopRun() {
		stopflag = true;
		// Snapshot taken before stopAll, so the loop below works on this run's threads whatever
		// stopAll does to the table.
		Thread[] threads = thtbl.thTable.toArray(new Thread[0]);
		thtbl.stopAll();
		for (Thread th : threads) {
			// Up to 100 tries of 10 ms each, about a second per thread. The calling thread is
			// skipped, since stopping it would end stopRun itself.
			for (int i = 0; i < 100 && th.isAlive() && th != Thread.currentThread(); i++) {
				th.stop();
				try {
					th.join(10);
				} catch (InterruptedException e) {
				}
			}
		}
		Synth.term();
		OxSerialIO.closeAll();
	}

	public void runProgram() {
		// The old run is stopped before any shared state is reset, so its threads are gone when
		// the canvas, the GUI parts and the root are recreated.
		stopRun();
		Synth.init();
		// Cleared only after stopRun has returned, because stopRun sets it to end the old threads.
		stopflag = false;
		btnPanel.status.setText(" ");
		tcanvas.clearContent();
		OxGUI.init();
		OxRoot.newRoot();
		tab.selectRunTab();
		String text = editorPanel.getText();
		if (logging) {
			// The log goes under the current file name, which is empty for an unsaved program. A
			// write failure is shown but does not prevent the run.
			try (OutputStream log = new LoggedFileOutputStream(getFileName())) {
				log.write(text.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				printErr(e.toString());
			}
		}
		try {
			// Parsing finishes before any thread starts, so a syntax error reaches the outer catch
			// and nothing runs.
			Start tree = new Parser(new Lexer(new PushbackReader(new StringReader(text), 1024))).parse();
			Thread th = new Thread(() -> {
				try {
					tree.apply(new Executor());
				} catch (Exception e) {
					printErr(e.toString());
				}
			});
			// Registered before start, so stopRun can reach the thread even if it is called at
			// once.
			thtbl.add(th);
			th.start();
		} catch (Exception e) {
			printErr(e.getMessage());
		}
	}

	public void loadAction() {
		JFileChooser chooser = new JFileChooser(getCurrentDirectory(), new RestrictedFileSystemView());
		if (chooser.showOpenDialog(defaultframe) == JFileChooser.APPROVE_OPTION) {
			loadFile(chooser.getSelectedFile().getPath());
		}
	}

	public void saveAction() {
		JFileChooser chooser = new JFileChooser(getCurrentDirectory(), new RestrictedFileSystemView());
		// Preselects the current file, so accepting the dialog unchanged writes over that file.
		if (!fileName.equals("")) chooser.setSelectedFile(new File(fileName));
		if (chooser.showSaveDialog(defaultframe) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			try {
				// Written as UTF-8, the encoding loadFile reads. The file name and the saved flag
				// change only after the write succeeds.
				Files.write(file.toPath(), editorPanel.getText().getBytes(StandardCharsets.UTF_8));
				setFileName(file.getPath());
				setSaved(true);
			} catch (IOException e) {
				printErr(e.toString());
			}
		}
	}

	public void loadFile(String name) {
		try {
			// setSaved(true) must follow loading, because EditArea clears the saved flag on every
			// document edit.
			editorPanel.loaded(new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8));
			setFileName(name);
			setSaved(true);
		} catch (IOException e) {
			printErr(e.toString());
		}
	}

	public void setFileName(String name) {
		fileName = name;
		// For the name work/turtle.txt the title is the ProgName message followed by " -
		// turtle.txt"; an empty name shows the message alone.
		defaultframe.setTitle(getMsg("ProgName") + (name.equals("") ? "" : " - " + new File(name).getName()));
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The folder of the program's file, or the working directory while it has none.
	 */
	public String getCurrentDirectory() {
		// For a bare name such as turtle.txt, the parent of the absolute file is the working
		// directory.
		File parent = new File(fileName).getAbsoluteFile().getParentFile();
		return fileName.equals("") || parent == null ? System.getProperty("user.dir") : parent.getPath();
	}

	public String saveImageName() {
		// Only the last extension is dropped: a.b.txt gives a.b.png in the program's folder, and a
		// name without a dot is kept whole.
		String name = fileName.equals("") ? getMsg("ImageFileName") : new File(fileName).getName().replaceFirst("\\.[^.]*$", "");
		return new File(getCurrentDirectory(), name + ".png").getPath();
	}

	public boolean isSaved() {
		return editorPanel.isSaved();
	}

	public void setSaved(boolean b) {
		editorPanel.setSaved(b);
	}

	public void confirmExit() {
		// The dialog appears only when there are unsaved edits. Any answer but Yes, including
		// closing the dialog, keeps the window open.
		if (isSaved() || myShowConfirmDialog(getMsg("ExitConfirmMsg"), getMsg("ConfirmMsg"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
	}

	public int myShowConfirmDialog(String message, String title, int option) {
		return JOptionPane.showConfirmDialog(defaultframe.getContentPane(), message, title, option);
	}

	public void myShowMessageDialog(String message, String title, int type) {
		JOptionPane.showMessageDialog(defaultframe.getContentPane(), message, title, type);
	}

	public void startServer() {
		try {
			// A failure is reported, and rss keeps its earlier value.
			rss = new RemoteStoreServer(this);
		} catch (Exception e) {
			printErr(e.toString());
		}
	}

	public TurtleCanvas getCanvas() {
		return tcanvas;
	}

	public TurtleCanvas getPanel() {
		return tcanvas;
	}

	public EditorPanel getEditorPanel() {
		return editorPanel;
	}

	public static UI getUI() {
		return defaultmain;
	}

	/**
	 * Always goes to standard error. The status line shows the message too once the button panel
	 * exists, so errors during construction reach the console only.
	 */
	public static void printErr(String msg) {
		System.err.println(msg);
		if (defaultmain != null && defaultmain.btnPanel != null) defaultmain.btnPanel.status.setText(msg);
	}

	public static void printErr(String msg, String source) {
		printErr(msg + " : " + source);
	}

	/**
	 * Throws MissingResourceException for an unknown key, as ResourceBundle.getString does.
	 */
	public static String getMsg(String key) {
		return msgRsc.getString(key);
	}

	/**
	 * Gives null for an unknown key, since handleGetObject neither throws nor looks at parent
	 * bundles.
	 */
	public static String getRsc(String key) {
		return (String) cmnRsc.handleGetObject(key);
	}

	public static String[] getRscs(String key) {
		// Splits on commas without trimming, so "self,me" gives self and me, and a space after a
		// comma stays in the next name.
		return getRsc(key).split(",");
	}

	public static String getFontName() {
		return Font.DIALOG;
	}

	public static boolean useColoredButton() {
		// Always true here, so the editor is built with coloured buttons.
		return true;
	}

	public static boolean isMac() {
		return getOS().indexOf("mac") >= 0;
	}

	public static String getOS() {
		return System.getProperty("os.name").toLowerCase();
	}

	public static double getVersion() {
		// Parses the ProgVersion entry, 3.0 in CommonResource, as a double.
		return Double.parseDouble(getRsc("ProgVersion"));
	}
}
