/*
 * Checks for five FTP arguments, then builds on the Swing event thread a window that holds the
 * controller's panel and a row of four buttons, each calling one controller method and showing a
 * dialog when that call reports nothing to do. Closing the window quits at once when the
 * controller says all transfers have ended, and otherwise only after a yes/no confirmation.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Start of the program: the window with the table file and its buttons.
 */
public class FtpUploader {

	/**
	 * Opens the window.
	 * 
	 * @param args
	 *            param of FTP server: host, user, password, dir1, dir2
	 */
	public static void main(String[] args) {
		// With fewer than five arguments no window is built and the program exits with status 1;
		// any extra arguments are handed to the controller unchanged.
		if (args.length < 5) {
			System.err.println("Usage : java -jar ftp-upload.jar HOST USER PASSWORD DIR1 DIR2");
			System.exit(1);
		}
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Upload FTP");
			JPanel panel = new JPanel(new BorderLayout());
			TableFileController controller = new TableFileController(new JTableFile(), panel, args);
			JPanel buttons = new JPanel();
			addButton(buttons, "Envoyer", e -> {
				if (controller.isFileTransfered())
					controller.startTransfert();
				else
					JOptionPane.showMessageDialog(frame, "Aucun fichier à envoyer");
			});
			addButton(buttons, "Arrêter", e -> controller.stopTransfert());
			addButton(buttons, "Supprimer", e -> {
				if (!controller.deleteRow())
					JOptionPane.showMessageDialog(frame, "Aucune ligne sélectionnée");
			});
			addButton(buttons, "Effacer", e -> controller.eraseTransfert());
			// The frame never closes by itself: only the System.exit in windowClosing ends the
			// program, so answering No keeps the window open.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// Thanks to the short-circuit, the confirmation dialog appears only when
					// isEndTransfert returns false.
					if (controller.isEndTransfert() || JOptionPane.showConfirmDialog(frame,
							"Des fichiers ne sont pas envoyés. Quitter ?", "Upload FTP",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
						System.exit(0);
				}
			});
			frame.add(panel, BorderLayout.CENTER);
			frame.add(buttons, BorderLayout.SOUTH);
			frame.pack();
			frame.setVisible(true);
		});
	}

	/**
	 * Adds a button.
	 */
	private static void addButton(JPanel buttons, String label, ActionListener action) {
		JButton button = new JButton(label);
		button.addActionListener(action);
		buttons.add(button);
	}
}
