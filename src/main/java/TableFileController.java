import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*
 * GUI representing Swing file table
 */
public class TableFileController {
	/**
	 * On Windows this becomes two backslashes, the escaped form a regular expression needs to
	 * match one separator.
	 */
	private String fileSeparator;

	/* Param server FTP */
	private String[] param;

	/* Main panel of table */
	private JPanel tabbedPanel = null;

	/* Panel is added on File panel */
	private JPanel emptyFilePanel = null;

	/* TABLE FILE */
	private JTableFile jtf = null;

	/* TABLE MODEL */
	private UploadTableModel UploadModel = new UploadTableModel();

	/* Drag And Drop */
	private FileAndTextTransferHandler transferHandler;

	/* All paths in the table file */
	private Vector<String> vPath = new Vector<String>();

	/**
	 * Instantiates a new table file controller.
	 * 
	 * @param jtf
	 *            the tablejtf
	 * @param panel
	 *            the panel for add the gui
	 * @param param
	 *            the param
	 */
	public TableFileController(JTableFile jtf, JPanel panel, String[] param) {
		this.tabbedPanel = panel;
		this.jtf = jtf;
		this.transferHandler = new FileAndTextTransferHandler(this);
		this.fileSeparator = System.getProperty("file.separator");
		this.param = param;
		if ("\\".equals(fileSeparator)) {
			this.fileSeparator = "\\\\";
		}

		init();

	}

	/**
	 * Adds the file to the table if it is a regular file not already listed.
	 * 
	 * @param f
	 *            file will be add
	 */
	public void addRow(File f) {
		// Directories and missing paths are ignored; a file already listed under the same absolute
		// path is skipped, so each file appears once.
		if (f.isFile()) {
			boolean exist = false;
			for (int i = 0; i < vPath.size(); i++) {
				String path = vPath.get(i);
				if (path.equals(f.getAbsolutePath())) {
					exist = true;
				}
			}
			if (!exist) {
				this.UploadModel.addUpload(new Upload(f.getName(), f.length(),
						f.getAbsolutePath(), this.param));
				// vPath is kept in the same order as the model rows, so deleteRow can remove both
				// by the same index.
				vPath.add(f.getAbsolutePath());
				this.jtf.setModel(this.UploadModel);
			}
		}

	}

	/**
	 * True as soon as any file is listed, whether or not it has been sent.
	 */
	public boolean isFileTransfered() {
		if (vPath.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * initialize
	 */
	private void init() {

		this.jtf.setDragEnabled(true);
		this.jtf.setTransferHandler(transferHandler);

		JScrollPane filescrollpane = new JScrollPane(this.jtf);

		emptyFilePanel = new JPanel(new BorderLayout(), false);
		emptyFilePanel.add(filescrollpane, BorderLayout.CENTER);

		this.tabbedPanel.add(emptyFilePanel, BorderLayout.CENTER);
		this.tabbedPanel.repaint();

	}

	/**
	 * Start transfert.
	 */
	public void startTransfert() {
		this.UploadModel.startTransfert();
	}

	public void eraseTransfert() {
		this.jtf.createJTableFile();
		// The new model and its own semaphore reach the table only on the next addRow, which calls
		// setModel.
		this.UploadModel = new UploadTableModel();
		this.vPath = new Vector<String>();
	}

	/**
	 * Stop transfert.
	 */
	public void stopTransfert() {
		this.UploadModel.stopTransfert();
	}

	/**
	 * Delete the selected row.
	 * 
	 * @return true, if a row was selected and deleted
	 */
	public boolean deleteRow() {
		int i = this.jtf.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected.
		if (i > -1) {
			this.UploadModel.deleteUpload(i);
			this.vPath.remove(i);
			// Reset the table only when no row is left.
			if (this.vPath.isEmpty())
				jtf.createJTableFile();
			return true;
		} else
			return false;
	}

	/**
	 * Checks if is end transfert.
	 * 
	 * @return true, if is end transfert
	 */
	public boolean isEndTransfert() {
		return this.UploadModel.isEndTransfert();
	}

}
