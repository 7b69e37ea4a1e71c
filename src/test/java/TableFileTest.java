/*
 * Tests the controller's table operations without any server: deleting the selected row, erasing
 * every row, and adding files through the table's transfer handler. paste builds a Transferable
 * that offers exactly one flavor and passes it straight to importData, as a drop or paste would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The table jobs: delete, erase and adding files by the transfer handler.
 */
public class TableFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JTableFile jtf = new JTableFile();

	private TableFileController controller = new TableFileController(jtf, new JPanel(),
			new String[] { "localhost", "demo", "demo", "a", "b" });

	private File file(String name, int size) throws Exception {
		File f = tmp.newFile(name);
		// The files are zero-filled; only their size matters, and it shows in column 1.
		Files.write(f.toPath(), new byte[size]);
		return f;
	}

	private boolean paste(DataFlavor flavor, Object data) {
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { flavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return flavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) {
				return data;
			}
		};
		return jtf.getTransferHandler().importData(new TransferHandler.TransferSupport(jtf, t));
	}

	@Test
	public void deleteRow() throws Exception {
		controller.addRow(file("un.txt", 1));
		controller.addRow(file("deux.txt", 2));
		// With no row selected, deleteRow returns false and both rows stay.
		assertFalse(controller.deleteRow());
		assertEquals(2, jtf.getRowCount());
		// Once row 0 is deleted, "deux.txt" moves up to index 0.
		jtf.setRowSelectionInterval(0, 0);
		assertTrue(controller.deleteRow());
		assertEquals(1, jtf.getRowCount());
		assertEquals("deux.txt", jtf.getValueAt(0, 0));
	}

	@Test
	public void eraseTransfert() throws Exception {
		File f = file("un.txt", 1);
		controller.addRow(f);
		// Erasing removes every row but keeps the four columns, and the same file can then be
		// added again.
		controller.eraseTransfert();
		assertEquals(0, jtf.getRowCount());
		assertEquals(4, jtf.getColumnCount());
		assertFalse(controller.isFileTransfered());
		controller.addRow(f);
		assertEquals(1, jtf.getRowCount());
	}

	@Test
	public void dropFilesAndText() throws Exception {
		File un = file("un.txt", 10);
		File deux = file("deux.txt", 20);
		// Four entries give two rows: the folder is not added, and neither is the second copy of
		// un.txt.
		assertTrue(paste(DataFlavor.javaFileListFlavor, Arrays.asList(un, deux, tmp.newFolder(), un)));
		assertEquals(2, jtf.getRowCount());
		assertEquals("un.txt", jtf.getValueAt(0, 0));
		assertEquals(10, ((Number) jtf.getValueAt(0, 1)).intValue());
		assertEquals(Upload.EN_ATTENTE, jtf.getValueAt(0, 2));
		assertEquals("deux.txt", jtf.getValueAt(1, 0));

		File trois = file("trois.txt", 3);
		File quatre = file("quatre txt", 4);
		// Splitting on "\n" gives the path with a trailing "\r" (removed by trim), an empty line
		// (skipped), and the file: URI, whose "%20" becomes the space again through new File(URI),
		// so the table grows from 2 to 4 rows.
		assertTrue(paste(DataFlavor.stringFlavor, trois.getPath() + "\r\n\n" + quatre.toURI() + "\n"));
		assertEquals(4, jtf.getRowCount());
		assertEquals("quatre txt", jtf.getValueAt(3, 0));

		// An image flavor fails canImport, so importData returns false and no row is added.
		assertFalse(paste(DataFlavor.imageFlavor, null));
		assertEquals(4, jtf.getRowCount());
	}
}
