/*
 * The program editor's text area. Any document edit clears the saved flag, which UI sets again
 * after a load or a save. The search field marks every occurrence of a pattern through the
 * highlighter, and printProgram prints the text with the standard print dialog, its lines wrapped.
 */
package o3;

import java.awt.Color;
import java.awt.print.PrinterException;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class EditArea extends JTextArea {
	private static final long serialVersionUID = 3141470328569811724L;
	boolean saved = true;
	Highlighter.HighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);

	public EditArea() {
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { saved = false; }
			public void removeUpdate(DocumentEvent e) { saved = false; }
			public void changedUpdate(DocumentEvent e) { saved = false; }
		});
	}
	public boolean isSaved() {
		return saved;
	}
	public void setSaved(boolean b) {
		saved = b;
	}
	/**
	 * Replaces any earlier marks with one mark per occurrence of pattern and returns their count.
	 */
	public int setHighlight(EditArea ea, String pattern) {
		removeHighlights(ea);
		int n = 0;
		// An empty pattern would match at every offset without advancing.
		if (pattern.length() == 0) return n;
		String text = ea.getText();
		try {
			for (int pos = text.indexOf(pattern); pos >= 0; pos = text.indexOf(pattern, pos + pattern.length())) {
				ea.getHighlighter().addHighlight(pos, pos + pattern.length(), painter);
				n++;
			}
		} catch (BadLocationException e) {
		}
		return n;
	}
	public void removeHighlights(EditArea ea) {
		// Only this painter's marks go, so the caret's selection highlight is left alone.
		for (Highlighter.Highlight h : ea.getHighlighter().getHighlights())
			if (h.getPainter() == painter) ea.getHighlighter().removeHighlight(h);
	}
	public void printProgram() {
		// Lines wrap while printing, so what passes the page edge goes on in the next row.
		setLineWrap(true);
		try {
			print();
		} catch (PrinterException e) {
			UI.printErr(e.toString());
		} finally {
			setLineWrap(false);
		}
	}
}
