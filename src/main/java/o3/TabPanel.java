/*
 * Tabbed pane that switches between the run view at index 0 and the editor at index 1, or between
 * separate frames when sep_window is set; both selectors end by moving keyboard focus to the
 * editor panel.
 */
package o3;

import javax.swing.JTabbedPane;

public class TabPanel extends JTabbedPane {
	private static final long serialVersionUID = 1533143021310455089L;
	boolean run_window;
	boolean sep_window;

	TabPanel(boolean run_window, boolean sep_window) {
		this.run_window = run_window;
		this.sep_window = sep_window;
	}

	public void clicked() {
		if (getSelectedIndex() == 1)
			setFocus();
	}

	public void selectRunTab() {
		if (!sep_window) {
			setSelectedIndex(0);
			setFocus();
		} else {
			UI.runframe.setVisible(false);
			UI.runframe.setVisible(true);

		}
	}

	public void selectEditorTab() {
		if (!sep_window) {
			setSelectedIndex(1);
			setFocus();
		} else {
			UI.defaultframe.setVisible(true);
			setFocus();
		}
	}

	private void setFocus() {
		UI.defaultmain.getEditorPanel().setEditFocus();
	}

}
