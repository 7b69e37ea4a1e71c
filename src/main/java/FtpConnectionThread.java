import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * The Class FtpConnectionThread sends one file to the FTP server.
 */
public class FtpConnectionThread extends Thread {

	/** The client FTP. */
	private FTPClient ftp = new FTPClient();

	/** The progress. */
	private FloatProgress progress;

	/** The file. */
	private File file;

	/** The remote dir, for example "a/b/". */
	private String remoteDir;

	/** Set by {@link #stopTransfert()} */
	private volatile boolean threadMustBeStop = false;

	/** True once the server has confirmed the store. */
	private volatile boolean done = false;

	/**
	 * Create new FtpConnectionThread
	 * 
	 * @param progress
	 *            progress of the upload
	 * @param file
	 *            file uploaded
	 * @param remoteDir
	 *            remote dir of the file
	 */
	public FtpConnectionThread(FloatProgress progress, File file, String remoteDir) {
		this.progress = progress;
		this.file = file;
		this.remoteDir = remoteDir;
	}

	/**
	 * Connect to the server.
	 * 
	 * @return true, if the reply is positive
	 */
	public boolean connect(String host) throws IOException {
		ftp.connect(host);
		// Only the server greeting is checked; a "530" greeting gives false.
		return FTPReply.isPositiveCompletion(ftp.getReplyCode());
	}

	/**
	 * Login, then binary type and passive mode.
	 * 
	 * @return true, if logged in
	 */
	public boolean login(String user, String password) throws IOException {
		if (!ftp.login(user, password)) {
			return false;
		}
		// Binary type keeps the bytes unchanged, without line-end conversion.
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		ftp.enterLocalPassiveMode();
		return true;
	}

	/**
	 * Start transfert.
	 */
	public void startFtpTransfert() {
		// A thread starts only once; a second call throws IllegalThreadStateException.
		start();
	}

	/**
	 * Stop transfert, the client stays logged in.
	 */
	public void stopTransfert() {
		// Only the copy loop sees this flag, so the connection stays open for deleteFile and
		// logout.
		threadMustBeStop = true;
	}

	/**
	 * Delete the file in the remote dir.
	 */
	public void deleteFile(String filename) throws IOException {
		// remoteDir must end with "/", since the name is appended as it stands.
		ftp.deleteFile(remoteDir + filename);
	}

	/**
	 * Checks if the server confirmed the store.
	 * 
	 * @return true, if the file was stored
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * Logout.
	 */
	public void logout() throws IOException {
		ftp.logout();
	}

	/**
	 * Disconnect.
	 */
	public void disconnect() throws IOException {
		ftp.disconnect();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// An IOException ends the thread with done still false, which is how a failure shows.
		try (InputStream in = new FileInputStream(file)) {
			OutputStream out = ftp.storeFileStream(remoteDir + file.getName());
			// A null stream means the server refused the store; done stays false.
			if (out == null) {
				return;
			}
			byte[] buffer = new byte[8192];
			long sent = 0;
			long length = file.length();
			int n;
			// The flag is read before each read, so a stop takes effect within one 8192-byte
			// buffer.
			while (!threadMustBeStop && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				sent += n;
				// For example 4096 of 16384 bytes gives 25.0. An empty file never enters the loop,
				// so there is no division by zero.
				progress.setValue(100f * sent / length);
			}
			// The data stream must be closed before the final reply is read; otherwise the control
			// connection cannot take further commands.
			out.close();
			done = ftp.completePendingCommand();
		} catch (IOException e) {
		}
	}
}
