/*
 * A mutable pair of a current and a total count, compared and hashed by value.
 */
package sp.app.android.manager.package_manager;

import java.io.Serializable;

public final class Progress implements Serializable {

	private long mCurrent;
	private long mTotal;


	public Progress(long current, long total) {
		this.mCurrent = current;
		this.mTotal = total;
	}

	/**
	 * Copy constructor; Status's copy constructor reaches it through Progress::new.
	 */
	Progress(Progress progress) {
		this.mCurrent = progress.mCurrent;
		this.mTotal = progress.mTotal;
	}

	public long getCurrent() {
		return this.mCurrent;
	}

	public long getTotal() {
		return this.mTotal;
	}

	void update(long current, long total) {
		this.mCurrent = current;
		this.mTotal = total;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Progress)) return false;

		Progress progress = (Progress) o;

		return this.mCurrent == progress.mCurrent && this.mTotal == progress.mTotal;
	}

	@Override
	public int hashCode() {
		// Folds each long into an int by XORing its high and low halves, then combines the two
		// with the usual 31 multiplier.
		int result = (int) (this.mCurrent ^ (this.mCurrent >>> 32));
		result = 31 * result + (int) (this.mTotal ^ (this.mTotal >>> 32));
		return result;
	}
}
