import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * The table of files.
 */
public class JTableFile extends JTable {

	private static final long serialVersionUID = 1L;

	/** Draws the progress column. */
	private JProgressBar progressBar = new JProgressBar(0, 100);

	/**
	 * Instantiates a new empty table file.
	 */
	public JTableFile() {
		// createJTableFile can be called again to reset the table to an empty model with its
		// headers.
		createJTableFile();
		setFillsViewportHeight(true);
		setDefaultRenderer(JProgressBar.class, (table, value, isSelected, hasFocus, row, column) -> {
			// One bar paints every cell, so its value is set on each call. The value must be a
			// Float; intValue truncates, so 99.9 shows as 99.
			progressBar.setValue(((Float) value).intValue());
			return progressBar;
		});
	}

	/**
	 * Show the empty table with its headers.
	 */
	public void createJTableFile() {
		setModel(new UploadTableModel());
	}
}
