/*
 * Replaces the stored package of one type with the contents of a zip stream. importPackage first
 * clears the type's tag and directory name in PackagesDataProvider and deletes the old directory.
 * It then recreates a directory named by the request under the provider's root and extracts every
 * entry into it. The new tag and directory name are recorded only after extraction succeeds. The
 * import is synchronized, so only one import at a time uses the shared copy buffer.
 */
package sp.app.android.manager.package_manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sp.app.android.util.FileUtils;
import sp.log.android.SpLog;

class PackageImporter {

	private static final String TAG = PackageImporter.class.getSimpleName();

	/**
	 * Copy buffer reused across entries and across imports; the synchronized importPackage keeps
	 * two imports from writing into it at once.
	 */
	private final byte[] mBuffer;
	private PackagesDataProvider mPackagesDataProvider;


	 PackageImporter(PackagesDataProvider packagesDataProvider) {
		this.mBuffer = new byte[2048];
		this.mPackagesDataProvider = packagesDataProvider;
	}


	synchronized void importPackage(ImportRequest importRequest, InputStream inputStream) throws IOException {
		PackageType packageType = importRequest.getPackageType();

		File currentPackageDir = this.mPackagesDataProvider.getDir(packageType);
		// The stored tag and name are cleared before anything is deleted, so if a later step
		// throws, the preferences point at no directory rather than at a removed one.
		this.mPackagesDataProvider.setTag(packageType, null);
		this.mPackagesDataProvider.setDirNameForPackage(packageType, null);
		if (currentPackageDir != null && currentPackageDir.exists()) {
			FileUtils.remove(currentPackageDir);
		}

		File destinationDir = new File(this.mPackagesDataProvider.getRoot(), importRequest.getFileName());
		if (destinationDir.exists()) {
			FileUtils.remove(destinationDir);
		}

		boolean created = destinationDir.mkdirs();
		if (!created)
			throw new IOException(String.format("failed to create directory [%s]", destinationDir.getAbsolutePath()));

		this.extractZipPackage(inputStream, destinationDir);
		this.mPackagesDataProvider.setTag(packageType, importRequest.getTag());
		this.mPackagesDataProvider.setDirNameForPackage(packageType, importRequest.getFileName());
	}


	private void extractZipPackage(InputStream inputStream, File destinationDir) throws IOException {

		try (ZipInputStream zipStream = new ZipInputStream(inputStream)) {
			// The trailing separator makes the prefix check exact: with a destination of
			// /files/pkg, an entry ../pkg2/a resolves to /files/pkg2/a, which does not start with
			// /files/pkg/ and is rejected.
			String destinationPath = destinationDir.getCanonicalPath() + File.separator;
			ZipEntry zipEntry;
			while ((zipEntry = zipStream.getNextEntry()) != null) {
				File entry = new File(destinationDir, zipEntry.getName());

				// reject entries that would resolve outside the destination directory
				if (!entry.getCanonicalPath().startsWith(destinationPath))
					throw new IOException(String.format("entry outside of destination directory [%s]", zipEntry.getName()));

				if(zipEntry.isDirectory()) {
					SpLog.v(TAG, "extractZipPackage(): creating directory [%s]", entry.getAbsolutePath());
					boolean created = entry.mkdirs();
					if (!created)
						throw new IOException(String.format("failed to created directory [%s]", entry.getAbsolutePath()));
				} else {
					SpLog.v(TAG, "extractZipPackage(): extracting file [%s]", entry.getAbsolutePath());
					this.extractFile(zipStream, entry);
				}

			}
		}
	}

	private void extractFile(ZipInputStream inputStream, File outputFile) throws IOException {

		try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile, false)) {
			int    count;

			// ZipInputStream.read returns -1 at the end of the current entry, so this loop copies
			// one entry and leaves the stream ready for getNextEntry.
			while ((count = inputStream.read(this.mBuffer)) > 0) {
				fileOutputStream.write(this.mBuffer, 0, count);
			}

			fileOutputStream.flush();
		}
	}
}
