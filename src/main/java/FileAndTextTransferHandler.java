import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Adds the files dropped or pasted on the table, as a file list or as text.
 */
public class FileAndTextTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	/** The controller. */
	private TableFileController controller;

	/**
	 * Instantiates a new transfer handler.
	 * 
	 * @param controller
	 *            the controller of the table
	 */
	public FileAndTextTransferHandler(TableFileController controller) {
		this.controller = controller;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				|| support.isDataFlavorSupported(DataFlavor.stringFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		// importData can be called on a paste without canImport having been asked first, so the
		// flavors are checked again here.
		if (!canImport(support)) {
			return false;
		}
		Transferable t = support.getTransferable();
		try {
			// When both flavors are offered, the file list wins over the text.
			if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				for (Object f : (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor)) {
					controller.addRow((File) f);
				}
			} else {
				// A path or a file: URI by line, as text/uri-list.
				for (String line : ((String) t.getTransferData(DataFlavor.stringFlavor)).split("\n")) {
					// Trimming drops the "\r" of "\r\n" line ends and surrounding blanks, so blank
					// lines become empty and are skipped.
					line = line.trim();
					if (line.startsWith("file:")) {
						// new URI decodes escapes such as "%20", so a name with a space comes back
						// as it was.
						controller.addRow(new File(new URI(line)));
					} else if (!line.isEmpty()) {
						controller.addRow(new File(line));
					}
				}
			}
			return true;
		} catch (Exception e) {
			// Any failure returns false, but rows added before the failing item stay in the table.
			return false;
		}
	}
}
