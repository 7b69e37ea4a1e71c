/**
 * Progress in percent, written by the FTP thread and read by the Upload thread.
 */
public class FloatProgress {

	/** The value. */
	private volatile float value;

	/**
	 * Create new FloatProgress
	 * 
	 * @param value
	 *            the first value
	 */
	public FloatProgress(float value) {
		this.value = value;
	}

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public float getValue() {
		return this.value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the new value
	 */
	public void setValue(float value) {
		// Volatile is enough because values are only stored whole, never read-modified-written, so
		// the reading thread sees each new value.
		this.value = value;
	}
}
