/*
 * Table model that shows one Upload per row in four columns: name, size, state and progress. Each
 * upload added gets the model's shared semaphore and this model as its observer, so notifications
 * from its worker thread become row-update events. Start and stop calls are forwarded to every
 * row, and isEndTransfert reports whether every row has reached a final state.
 */
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class UploadTableModel extends AbstractTableModel implements Observer {

	private static final long serialVersionUID = 1L;
	final String[] columnNames = { "Nom de fichier", "Taille", "Etat",
			"Progression" };
	final Class[] columnClasses = { String.class, Integer.class, String.class,
			JProgressBar.class };
	final Vector<Upload> data = new Vector<Upload>();

	/* Shared by all uploads so that only one transfers at a time */
	private Semaphore semaphore = new Semaphore(1);
	
	public void addUpload(Upload d) {
		
		data.addElement(d);
		d.setSemaphore(semaphore);
		d.addObserver(this);
		// The new row is always the last one, so the third upload added fires an insert for rows 2
		// to 2.
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	public void deleteUpload(int i) {
		// Indices at or past the row count are ignored.
		if (i < data.size()) {
			data.remove(i);
			fireTableRowsDeleted(i, i);
		}

	}

	public void update(Observable obs, Object arg) {
		// Called by the upload's thread; the event is fired on the event thread. indexOf returns -1
		// for an upload whose row was already deleted; no event is fired then.
		SwingUtilities.invokeLater(() -> {
			int index = data.indexOf(arg);
			if (index != -1)
				fireTableRowsUpdated(index, index);
		});
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.size();
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public Class getColumnClass(int c) {
		return columnClasses[c];
	}

	public Object getValueAt(int row, int col) {
		Upload upload = data.elementAt(row);
		if (col == 0) {
			return upload.getFilename();
		} else if (col == 1) {

			return new Float(upload.getFilesize());
		} else if (col == 2) {
			return upload.getEtat();
		} else if (col == 3) {
			return new Float(upload.getProgress());
		}

		return null;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Start all transfert
	 */
	public void startTransfert() {
		// Upload.startTransfert starts only threads that were never started, so calling this again
		// skips running rows; the semaphore then runs them one after another.
		for (int i = 0; i < data.size(); i++) {
			Upload d = data.get(i);
			d.startTransfert();
		}
	}

	public boolean isEndTransfert() {
		Upload d;
		boolean end = true;
		// The loop stops at the first row that is neither TERMINER nor ERREUR; an empty model
		// returns true.
		for (int i = 0; i < data.size() && end; i++) {
			d = data.get(i);
			end = d.getEtat().equals(Upload.TERMINER) || d.getEtat().equals(Upload.ERREUR);
		}
		return end;
	}

	/**
	 * Stop all transfert
	 */
	public void stopTransfert() {
		// Only uploads currently in TRANSFERT react; waiting ones are left as they are.
		for (int i = 0; i < data.size(); i++) {
			Upload d = data.get(i);
			d.stopTransfert();
		}
	}

}
