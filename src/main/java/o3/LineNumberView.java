/*
 * The editor's row header: paints the number of each text row of the EditArea beside it,
 * right-aligned in a column wide enough for the largest line number, and repaints on every
 * document change and font change so the numbers follow the text.
 */
package o3;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LineNumberView extends JComponent {
	private static final long serialVersionUID = -2917382846613720584L;
	final EditArea editArea;

	public LineNumberView(EditArea ea) {
		editArea = ea;
		ea.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { revalidate(); repaint(); }
			public void removeUpdate(DocumentEvent e) { revalidate(); repaint(); }
			public void changedUpdate(DocumentEvent e) {}
		});
		ea.addPropertyChangeListener("font", e -> { revalidate(); repaint(); });
	}
	@Override
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(editArea.getFont());
		return new Dimension(fm.stringWidth(String.valueOf(editArea.getLineCount())) + 10, editArea.getPreferredSize().height);
	}
	@Override
	public void paintComponent(Graphics g) {
		// The font follows the editor's, so the rows here have the editor's row height.
		g.setFont(editArea.getFont());
		FontMetrics fm = g.getFontMetrics();
		int rowHeight = fm.getHeight();
		int top = editArea.getInsets().top;
		Rectangle clip = g.getClipBounds();
		int first = Math.max(0, (clip.y - top) / rowHeight);
		int last = Math.min(editArea.getLineCount(), (clip.y + clip.height - top) / rowHeight + 1);
		for (int i = first; i < last; i++) {
			String s = String.valueOf(i + 1);
			g.drawString(s, getWidth() - fm.stringWidth(s) - 5, top + i * rowHeight + fm.getAscent());
		}
	}
}
