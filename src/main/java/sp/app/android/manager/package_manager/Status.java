/*
 * Tracks the state of a download that spans several files: a mode, the progress of each file, the
 * index of the file being fetched, and an error. setModeCalculating clears everything, and addFile
 * then registers each file's size. setModeDownloading keeps that list so that setCurrentFile and
 * setBytesReadForCurrentFile can update its entries. Each of these three calls throws when it is
 * made outside its required mode. The copy constructor produces a snapshot that holds its own
 * Progress objects.
 */
package sp.app.android.manager.package_manager;

import java.io.Serializable;
import java.util.ArrayList;

import sp.app.android.util.CollectionUtils;
import sp.app.android.util.Preconditions;

public final class Status implements Serializable {

	private Mode             mCurrentMode;
	private int              mCurrentFile;
	private int              mFilesCount;
	private ArrayList<Progress> mFilesProgress;
	private Exception mException;

	Status() {
		this.mCurrentMode = Mode.IDLE;
		this.mFilesProgress = new ArrayList<>();
	}

	Status(Status status) {
		this.mCurrentMode = status.mCurrentMode;
		this.mCurrentFile = status.mCurrentFile;
		this.mFilesCount = status.mFilesCount;
		this.mFilesProgress = CollectionUtils.mapAppending(status.mFilesProgress, new ArrayList<>(), Progress::new);
		this.mException = status.mException;
	}

	public Mode getCurrentMode() {
		return this.mCurrentMode;
	}

	public int getCurrentFile() {
		return this.mCurrentFile;
	}

	public int getFilesCount() {
		return this.mFilesCount;
	}

	public Progress getFileProgress(int fileIdx) {
		return this.mFilesProgress.get(fileIdx);
	}

	/**
	 * Sums over all files: with files at 50 of 100 and 0 of 200 the result is 50 of 300, and with
	 * no files it is 0 of 0.
	 */
	public Progress getTotalProgress() {
		long total_curr = 0;
		long total_max = 0;
		for (Progress progress : this.mFilesProgress) {
			total_curr += progress.getCurrent();
			total_max += progress.getTotal();
		}

		return new Progress(total_curr, total_max);
	}

	public Exception getException() {
		return this.mException;
	}

	void setModeError(Exception e) {
		this.mCurrentMode = Mode.ERROR;
		// Only the mode and the exception change here; the counts and progress are kept, whereas
		// the idle, calculating and canceled setters clear them.
		this.mException = Preconditions.getNonNull(e);
	}

	void setModeIdle() {
		this.mCurrentMode = Mode.IDLE;
		this.mException = null;
		this.mFilesCount = 0;
		this.mCurrentFile = 0;
		this.mFilesProgress.clear();
	}

	void setModeCalculating() {
		this.mCurrentMode = Mode.CALCULATING_PACKAGES;
		this.mException = null;
		this.mFilesCount = 0;
		this.mCurrentFile = 0;
		this.mFilesProgress.clear();
	}

	void setModeCanceled() {
		this.mCurrentMode = Mode.CANCELED;
		this.mException = null;
		this.mFilesCount = 0;
		this.mCurrentFile = 0;
		this.mFilesProgress.clear();
	}

	/**
	 * Leaves the file list untouched, so the sizes registered during calculation carry over into
	 * downloading.
	 */
	void setModeDownloading() {
		this.mCurrentMode = Mode.DOWNLOADING;
		this.mException = null;
	}

	void setModeDownloaded() {
		this.mCurrentMode = Mode.DOWNLOADED;
		this.mException = null;
	}

	void addFile(long size) {
		if (this.mCurrentMode != Mode.CALCULATING_PACKAGES) throw new IllegalStateException("called in invalid mode");

		this.mFilesCount++;
		this.mFilesProgress.add(new Progress(0, size));
	}

	void setCurrentFile(int fileIdx) {
		if (this.mCurrentMode != Mode.DOWNLOADING) throw new IllegalStateException("called in invalid mode");
		this.mCurrentFile = fileIdx;
	}

	void setBytesReadForCurrentFile(long bytesRead, long total) {
		if (this.mCurrentMode != Mode.DOWNLOADING) throw new IllegalStateException("called in invalid mode");

		// The current index must fall within the files added during calculation; otherwise get
		// throws IndexOutOfBoundsException.
		this.mFilesProgress.get(this.mCurrentFile).update(bytesRead, total);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Status)) return false;

		Status status = (Status) o;

		// The exception takes no part in equality or in the hash, so two error statuses that
		// differ only in their exception compare equal.
		return this.mCurrentFile == status.mCurrentFile && this.mFilesCount == status.mFilesCount && this.mCurrentMode == status.mCurrentMode && this.mFilesProgress.equals(status.mFilesProgress);
	}

	@Override
	public int hashCode() {
		int result = this.mCurrentMode.hashCode();
		result = 31 * result + this.mCurrentFile;
		result = 31 * result + this.mFilesCount;
		result = 31 * result + this.mFilesProgress.hashCode();
		return result;
	}
}
