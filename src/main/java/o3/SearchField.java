/*
 * Search box attached to an EditArea, with a titled border. Enter toggles between two states. It
 * highlights every match of the text and shows the count in the title. When matches are already
 * highlighted and the text is unchanged or empty, it clears them and restores the title instead.
 * highlighted and oldPattern carry the state from one press to the next.
 */
package o3;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SearchField extends JTextField {
    EditArea editArea;
    boolean highlighted = false;
    String oldPattern;
    javax.swing.border.TitledBorder title;
    /**
     * Static but reloaded by every constructor; getMsg works only after one SearchField has been
     * built.
     */
    static ResourceBundle msgRsc;

    static final long serialVersionUID = -2855878885322388785L;

    public SearchField(EditArea ea) {
        editArea = ea;
        msgRsc = ResourceBundle.getBundle("Message");
        // Turns on key events so that processKeyEvent receives them even without listeners.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        if (title == null) {
            title = new TitledBorder("");
            setBorder(title);
        }
        title.setTitle(getMsg("SearchBorder"));
        repaint();
    }
    public static String getMsg(String key) {
        return msgRsc.getString(key);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                String pattern = getText();
                // Searching "foo" highlights its matches and shows the count in brackets in the
                // title. Enter again on "foo" clears them, while changing the text to "bar"
                // highlights the new pattern instead.
                if (highlighted &&
                        (pattern.equals(oldPattern) || pattern.equals(""))) {
                    editArea.removeHighlights(editArea);
                    title.setTitle(getMsg("SearchBorder"));
                    repaint();
                    highlighted = false;
                } else {
                    int n = editArea.setHighlight(editArea, pattern);
                    title.setTitle(getMsg("SearchBorder") + "[" + n + "]");
                    repaint();
                    oldPattern = pattern;
                    highlighted = true;
                }
                break;
            }
        }
        // The event still goes to JTextField, so normal typing and the Enter action keep working.
        super.processKeyEvent(e);
    }
}
