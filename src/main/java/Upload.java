import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.Semaphore;

/**
 * The Class Upload manage upload of only file.
 */
public class Upload extends Observable implements Runnable {

	/** The en attente. */
	public static String EN_ATTENTE = "En attente";

	/** The transfert. */
	public static String TRANSFERT = "Transfert";

	/** The erreur. */
	public static String ERREUR = "Erreur";

	/** The terminer. */
	public static String TERMINER = "Terminer";

	/** The this thread. */
	private Thread thisThread;

	/** The fct. */
	private FtpConnectionThread fct;

	/** The filename. */
	private String filename;

	/** The etat. */
	private String etat;

	/** The path. */
	private String path;

	/** The filesize. */
	private long filesize;

	/** The progress. */
	private float progress;

	/** The semaphore. */
	private Semaphore semaphore;

	/**
	 * Flag was initialize by {@link UploadTableModel}
	 * 
	 * @see #stopTransfert()
	 */
	private volatile boolean threadMustBeStop = false;

	/**
	 * String of properties Server FTP
	 */
	private String[] param;

	/**
	 * Create new Upload
	 * 
	 * @param filename
	 *            name of file uploaded
	 * @param filesize
	 *            size of file uploaded
	 * @param path
	 *            path of file uploaded
	 * @param param
	 *            param of FTP server
	 */
	public Upload(String filename, long filesize, String path, String[] param) {
		this.filename = filename;
		this.filesize = filesize;
		this.path = path;
		this.etat = EN_ATTENTE;
		this.progress = 0;
		// The thread is created once here and started at most once, by startTransfert.
		this.thisThread = new Thread(this);
		this.param = param;
	}

	/**
	 * Sets the semaphore.
	 * 
	 * @param s
	 *            the new semaphore
	 */
	public void setSemaphore(Semaphore s) {
		this.semaphore = s;
	}

	/**
	 * Gets the filename.
	 * 
	 * @return the filename
	 */
	public String getFilename() {
		return this.filename;
	}

	/**
	 * Gets the filesize.
	 * 
	 * @return filesize
	 */
	public long getFilesize() {
		return this.filesize;
	}

	/**
	 * Gets the progress.
	 * 
	 * @return progress
	 */
	public float getProgress() {
		return this.progress;
	}

	/**
	 * Gets the etat.
	 * 
	 * @return the etat
	 */
	public String getEtat() {
		return this.etat;
	}

	/**
	 * Start transfert.
	 */
	public void startTransfert() {
		// A reference comparison works because etat is only ever assigned one of the shared
		// constants. An upload still waiting its turn was already started.
		if (this.etat == EN_ATTENTE && this.thisThread.getState() == Thread.State.NEW) {
			this.thisThread.start();
		}

	}

	/**
	 * Stop transfert.
	 */
	public void stopTransfert() {
		// Waiting or finished uploads are left alone; only a running one is flagged.
		if (this.etat == TRANSFERT) {
			threadMustBeStop = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "[" + this.filename + ", " + this.filesize + " Mo, "
				+ this.etat + ", " + this.progress + "]";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// All uploads of one model share a one-permit semaphore, so they run one after
			// another.
			this.semaphore.acquire();
		} catch (InterruptedException e1) {

		}
		String host = param[0];
		String user = param[1];
		String password = param[2];
		// For example, param[3] "a" and param[4] "b" give "a/b/".
		String remoteDir = param[3] + "/" + param[4] + "/";

		FloatProgress progress = new FloatProgress(0);
		this.fct = new FtpConnectionThread(progress, new File(path), remoteDir);
		try {

			if (fct.connect(host)) {
				try {
					if (fct.login(user, password)) {

						this.fct.startFtpTransfert();
						this.etat = TRANSFERT;
						// Polls every 200 ms, pushing progress to observers, until the FTP thread
						// ends.
						while (true) {
							this.progress = progress.getValue();
							setChanged();
							notifyObservers(this);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
							}
							if (threadMustBeStop) {
								// Called on every pass after a stop request, until the FTP thread
								// has ended.
								this.fct.stopTransfert();
								System.out.println("toto");
							}
							if (!this.fct.isAlive()) {
								break;
							}
						}
						if (threadMustBeStop) {
							// A stopped upload removes its partial remote file, yet still ends as
							// TERMINER.
							this.fct.deleteFile(filename);
						}

						try {
							this.fct.logout();
						} catch (IOException e) {
						}
						fct.disconnect();
						// A store that the server did not confirm ends as ERREUR, unless stopped.
						if (threadMustBeStop || this.fct.isDone()) {
							this.etat = TERMINER;
							this.progress = 100;
						} else
							this.etat = ERREUR;
					} else {
						this.etat = ERREUR;
						fct.disconnect();
					}

				} catch (IOException e) {
					this.etat = ERREUR;
					fct.disconnect();
				}

			} else {
				this.etat = ERREUR;
			} // Connexion of Client.

		} catch (IOException e) {
			this.etat = ERREUR;
		}

		// Final notification so the table shows the end state. Releasing lets the next queued
		// upload proceed.
		setChanged();
		notifyObservers(this);
		this.semaphore.release();

	}

}
