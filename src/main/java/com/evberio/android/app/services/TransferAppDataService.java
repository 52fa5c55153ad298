/*
 * Backs up and restores the app's private files and databases as an encrypted two-stage archive on
 * external storage. Each request runs on the IntentService worker thread, and the outcome is
 * reported only through local broadcasts. Export zips selected internal files and databases into a
 * first-stage archive and writes empty files named after its MD5 and SHA digests. It then zips the
 * files SecondStageFileFilter accepts into a second archive and encrypts that into the backup
 * file. Import reverses the chain: it locates or copies the backup, decrypts it, unpacks the
 * second stage into the backup directory, checks a digest, then unpacks the first stage into app
 * storage according to each entry's tag. Both directions share the static archive paths in the
 * backup directory and call IoUtils.cleanUpDirectory on it when they finish or fail.
 */
package com.evberio.android.app.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evberio.android.app.R;
import com.evberio.android.app.content.AppSettings;
import com.evberio.android.app.content.provider.ProviderFileFilter;
import com.evberio.android.app.content.provider.AnalyticsTracker;
import com.evberio.android.app.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.NoSuchPaddingException;

/**
 * IntentService queues intents and handles them one at a time, so an export and an import never
 * run at once against the shared static archive paths.
 */
public class TransferAppDataService extends IntentService {

    /**
     * Name of the password-cleared copy of accounts.db; export packs this copy instead of
     * accounts.db, and import moves it back to accounts.db.
     */
    private static final String tempDatabaseName = "accounts.db" + "_tmp";

    private static final String serviceName = TransferAppDataService.class.getSimpleName();

    /**
     * Working directory on shared external storage; it holds both intermediate archives, the
     * digest marker files and the final backup.
     */
    private static final File backupDirectory = new File(Environment.getExternalStorageDirectory(),
            "Backup");

    /**
     * Inner archive holding the app files and databases; its digests are recorded on export and
     * checked on import.
     */
    private static final File firstStageArchive = new File(backupDirectory, "zippy_1.zip");

    /**
     * Outer archive built from the files SecondStageFileFilter accepts; it is the plaintext that
     * is encrypted into backupFile and decrypted back on import.
     */
    private static final File secondStageArchive = new File(backupDirectory, "zippy_2.zip");

    /**
     * Final encrypted backup, and the first place findBackupFile looks.
     */
    public final static File backupFile = new File(backupDirectory, "PR_Backup.bak");

    /**
     * Written into a zip entry's extra field to mark entries that unpackArchive restores to the
     * internal files directory.
     */
    private final String fileTag = "FILE";

    /**
     * Extra-field marker for entries that unpackArchive restores to the database directory.
     */
    private final String dbTag = "DB";

    public TransferAppDataService() {
        super(serviceName);
    }

    /**
     * Dispatches on the intent action. From API 23 on, a missing WRITE_EXTERNAL_STORAGE grant
     * produces a permission event and a failure broadcast, and the backup directory is never
     * touched.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            // The extra carries a request code for the receiver, and no export or import is
            // attempted after this.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent
                    ("ACTION_SYSTEM_PERMISSION_NOT_GRANTED").putExtra
                    ("EXTRA_PERMISSION", 124));
            reportFailure(R.string.error_transfer_data_no_permission, new SecurityException());
        } else {

            if ("com.evberio.android.app.action.start_export".equals(intent.getAction())) {
                exportAppData();
            } else if ("com.evberio.android.app.action.start_import".equals(intent.getAction())) {
                // The URI extra may be null; importAppData then falls back to searching known
                // locations.
                importAppData((Uri) intent.getParcelableExtra("EXTRA_IMPORT_FILE_URI"));
            } else {
                reportFailure(R.string.error_unknown_internal,
                        new IllegalArgumentException("Unknown intent: " + intent));
            }
        }
    }

    /**
     * Runs the whole export and reports the result as ACTION_EXPORT_COMPLETED with the backup path
     * and size. IOException, NoSuchAlgorithmException and IllegalArgumentException from any step
     * are mapped to distinct failure messages.
     */
    private void exportAppData() {
        final String[] dbArray;
        AnalyticsTracker.getInstance().trackPageView("http://android/transfer.app.data/export", "transfer.app.data");
        ZipOutputStream zipOut = null;
        FileOutputStream fileOut = null;
        FileOutputStream outputStreamToBackupFile = null;
        BufferedOutputStream out = null;
        try {
            try {
                // export the settings before packing
                try {
                    // Any exception here is swallowed, so a settings problem does not block the
                    // file backup.
                    AppSettings.exportSettings(this);
                } catch (final Exception ignore) {
                }

                // create directory if not present
                if ((!backupDirectory.exists()) && (!backupDirectory.mkdirs())) {
                    reportFailure(R.string.error_transfer_data_io,
                            new IOException("Backup file not available"));
                    return;
                }

                // clean up the backup directory
                IoUtils.cleanUpDirectory(backupDirectory, new String[]{".bak"});

                // rename old backup file, if any
                if (backupFile.exists()) {
                    String extension;
                    String timeSuffix;

                    // The previous backup is kept under a timestamped name instead of being
                    // overwritten. PR_Backup.bak (13 characters) loses its 4-character .bak
                    // suffix, leaving PR_Backup, and becomes PR_Backup.<timestamp>.bak, which
                    // still ends in the suffix passed to cleanUpDirectory.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMMdd_HHmmss");
                    timeSuffix = sdf.format(new Date(backupFile.lastModified()));

                    // An empty formatted time falls back to the fixed extension tmp, so the new
                    // name is still well formed.
                    if (TextUtils.isEmpty(timeSuffix)) {
                        extension = "tmp";
                    } else {
                        extension = timeSuffix;
                    }

                    final String initialFileName = backupFile.getName();
                    final String child = initialFileName.substring(0, initialFileName.length()
                            - ".bak".length())
                            + "." + extension + ".bak";

                    if (!backupFile.renameTo(new File(backupDirectory, child))) {
                        reportFailure(R.string.error_transfer_data_io, new IOException("Renaming " +
                                "backup file failed"));
                        return;
                    }
                }

                // create a zip archive
                fileOut = new FileOutputStream(firstStageArchive);

                out = new BufferedOutputStream(fileOut);
                zipOut = new ZipOutputStream(out);

                // zip internal storage
                dbArray = fileList();
                // Only names accepted by isBackupFile are packed, each tagged FILE; a file that
                // cannot be read is skipped without failing the export.
                for (final String fileName : dbArray) {
                    final File appFile;
                    if (isBackupFile(fileName)) {
                        appFile = getFileStreamPath(fileName);
                        try {
                            addFileToZip(appFile, zipOut, fileTag);
                        } catch (final Exception ignore) {
                            // File not present, just skip it
                        }
                    }
                }

                // copy accounts.db to a temporary database with cleared passwords
                copyAccountsDatabase();

                // zip database directory
                final String[] fileList = databaseList();
                // Runs after copyAccountsDatabase, so the cleared copy accounts.db_tmp appears in
                // databaseList and is packed in place of accounts.db; journal files are left out.
                // Unlike the loop above, a read error here aborts the export.
                for (final String fileName : fileList) {
                    final File appFile;
                    if (!fileName.contains("journal")) {
                        if (!fileName.equals("accounts.db")) {
                            appFile = getDatabasePath(fileName);
                            addFileToZip(appFile, zipOut, dbTag);
                        }
                    }

                }

                // The first-stage archive must be fully written and closed before its digests are
                // computed over the file on disk.
                zipOut.flush();

                IoUtils.closeQuietly(zipOut, out, fileOut);

                //calc digest MD5 and SHA
                try {
                    // Each digest becomes an empty marker file named <digest>.<algorithm> next to
                    // the archive. An unsupported algorithm is skipped, but an IOException aborts
                    // the export.
                    writeDigestFile(firstStageArchive, "MD5");
                } catch (final NoSuchAlgorithmException ignore) {
                }

                try {
                    writeDigestFile(firstStageArchive, "SHA");
                } catch (final NoSuchAlgorithmException ignore) {
                }

                // Listed after the digest markers are written, so the filter sees them together
                // with the first-stage archive.
                final File[] archiveList = backupDirectory.listFiles(new SecondStageFileFilter(this));
                outputStreamToBackupFile = new FileOutputStream(secondStageArchive);
                out = new BufferedOutputStream(outputStreamToBackupFile);

                // zip second stage files
                zipOut = new ZipOutputStream(out);
                for (final File archiveFile : archiveList) {
                    final File tempDbFile = archiveFile.getAbsoluteFile();
                    // A null tag leaves the extra field unset, so on import unpackArchive restores
                    // these entries into the backup directory.
                    addFileToZip(tempDbFile, zipOut, null);
                }
                zipOut.flush();

                // The second-stage archive must be closed before encryption reads it from disk.
                IoUtils.closeQuietly(zipOut, out, outputStreamToBackupFile);

                // encrypt the second stage archive into the backup file
                IoUtils.encrypt(secondStageArchive, backupFile, IoUtils.CIPHER_KEY, IoUtils.CIPHER_IV);

                // clean up the backup directory
                IoUtils.cleanUpDirectory(backupDirectory, new String[]{".bak"});

                //broadcast the success
                Intent intent = new Intent("ACTION_EXPORT_COMPLETED");
                //pass the backup file path
                String filepath = backupFile.getAbsolutePath();
                intent.putExtra("EXTRA_EXPORT_FILE_PATH", filepath);
                //pass the backup file size
                long fileSize = backupFile.length();
                intent.putExtra("EXTRA_EXPORT_FILE_SIZE", fileSize);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            } catch (final NoSuchAlgorithmException e) {
                reportFailure(R.string.error_transfer_data_encryption, e);
            } catch (final IOException e) {
                reportFailure(R.string.error_transfer_data_io, e);
            } catch (final IllegalArgumentException e) {
                reportFailure(R.string.error_transfer_data_illegal_argument, e);
            }

        } finally {
            // Runs on every exit path, including exceptions thrown before the explicit close
            // above.
            IoUtils.closeQuietly(zipOut, out, outputStreamToBackupFile);
        }
    }

    /**
     * Selects internal files for export: the file named shared.preferences, or any name
     * ProviderFileFilter accepts.
     */
    private boolean isBackupFile(final String file) {
        return "shared.preferences".equals(file) || ProviderFileFilter.isProviderFile(file);
    }

    /**
     * Blanks the password column of every row in the accounts table of the given database file;
     * flags 0 opens it read-write. Always returns true, so any error surfaces only as an
     * exception.
     */
    private boolean clearAccountPasswords(final String dbFilePath) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFilePath, null, 0);
        db.execSQL("UPDATE accounts SET password= ''");
        db.close();
        return true;
    }

    /**
     * Copies accounts.db byte for byte to accounts.db_tmp in the same directory, then clears
     * passwords in the copy only, so the live database is not modified. Returns the copy, or null
     * when the source or the copy cannot be opened; the export ignores the result and relies on
     * databaseList to pick up the file.
     */
    private File copyAccountsDatabase() {
        File tmpDb = null;
        final File dbFile = getDatabasePath("accounts.db");
        if (dbFile != null) {
            final File tmpDir = dbFile.getParentFile();
            tmpDb = new File(tmpDir, tempDatabaseName);
            FileOutputStream instances = null;
            try {
                final FileInputStream in = new FileInputStream(dbFile);
                try {
                    instances = new FileOutputStream(tmpDb);
                    IoUtils.copyStream(in, instances);
                } catch (final FileNotFoundException eFnf) {
                    // The copy is skipped if the temporary file cannot be created.
                    return null;
                } finally {
                    IoUtils.closeQuietly(in, instances);
                }
            } catch (final FileNotFoundException eFnf) {
                // Simply do nothing, an already nonexisting file need not be copied.
                return null;
            }
        }
        clearAccountPasswords(tmpDb.getAbsolutePath());
        return tmpDb;
    }

    /**
     * Records a digest as an empty file whose name carries the value: digest abc with algorithm
     * MD5 gives abc.MD5 in the archive's directory. A null digest, or a name that already exists
     * (createNewFile returns false), is reported as an IOException. On success it returns the
     * source file, not the marker.
     */
    private File writeDigestFile(final File sourceFile, final String digestAlgorithm) throws
            NoSuchAlgorithmException, IOException {
        final String digestString = IoUtils.computeDigest(sourceFile, digestAlgorithm);
        if (digestString == null) {
            throw new IOException("Could not create digest file");
        }

        boolean created;
        final String digestFileName = digestString + "." + digestAlgorithm;
        final File digestFile = new File(sourceFile.getParentFile(), digestFileName);
        created = digestFile.createNewFile();

        if (created) {
            return sourceFile;
        } else {
            throw new IOException("Could not create digest file");
        }
    }

    /**
     * Stores one file as a top-level entry named by its file name only, with the tag bytes in the
     * extra field; unpackArchive reads that field back to choose the target directory. A null file
     * is ignored.
     */
    private void addFileToZip(final File sourceFile, final ZipOutputStream zipTo, final String tag)
            throws IOException, IllegalArgumentException {

        BufferedInputStream in = null;
        FileInputStream fileIn = null;

        if (sourceFile == null) {
            return;
        }

        try {
            // 8 KiB read buffer for the copy into the zip stream.
            final int bufferSize = 8 * 1024;

            fileIn = new FileInputStream(sourceFile);
            in = new BufferedInputStream(fileIn, bufferSize);

            final ZipEntry zipEntry = new ZipEntry(sourceFile.getName());
            if (tag != null) {
                zipEntry.setExtra(tag.getBytes());
            }
            zipTo.putNextEntry(zipEntry);

            IoUtils.copyStream(in, zipTo);

        } finally {
            IoUtils.closeQuietly(in, fileIn);
            // closeEntry sits in finally, so the stream is ready for the next entry even when
            // copying fails.
            zipTo.closeEntry();
        }
    }

    /**
     * Extracts every entry and picks its destination by the extra-field tag. DB goes to the
     * database directory; FILE, IMG or PREF go to the internal files directory; anything else,
     * including untagged entries, goes to the backup directory. Existing files are overwritten
     * unless they are not writable, in which case the entry is skipped.
     */
    private void unpackArchive(final File zipFile) throws IOException {
        FileInputStream fileIn = null;
        BufferedInputStream buffIn = null;
        ZipInputStream zipIn = null;
        boolean databaseDirNeedCreation = true;

        try {
            // unpack archive
            fileIn = new FileInputStream(zipFile);
            buffIn = new BufferedInputStream(fileIn);
            zipIn = new ZipInputStream(buffIn);
            ZipEntry entry;

            while ((entry = zipIn.getNextEntry()) != null) {
                String typeTag = "";
                File inputFile;
                File targetDirectory;
                if (entry.getExtra() != null) {
                    typeTag = new String(entry.getExtra());
                }

                if (dbTag.equals(typeTag)) {
                    inputFile = getDatabasePath(entry.getName());
                    targetDirectory = getDatabasePath(tempDatabaseName).getParentFile();
                    // Strips the entry name from the resolved path to get the database directory
                    // and creates it once per archive; for example, .../databases/foo.db minus
                    // foo.db leaves .../databases/.
                    if (databaseDirNeedCreation) {
                        File psql = new File(inputFile.toString().substring(0, inputFile
                                .toString().length() - entry.getName().length()));
                        psql.mkdir();
                        databaseDirNeedCreation = false;
                    }

                } else if (fileTag.equals(typeTag) || "IMG".equals(typeTag)
                        || "PREF".equals(typeTag)) {
                    inputFile = getFileStreamPath(entry.getName());
                    targetDirectory = getFilesDir();
                } else {
                    inputFile = new File(backupDirectory, entry.getName());
                    targetDirectory = backupDirectory;
                }

                // Rejects any entry whose canonical path falls outside the chosen directory, so a
                // name such as ../x cannot write elsewhere. The whole unpack then stops with an
                // IOException.
                if (!isInsideDirectory(inputFile, targetDirectory)) {
                    throw new IOException("Invalid archive entry: " + entry.getName());
                }

                if (inputFile.exists() && !inputFile.canWrite()) {
                    continue;
                }

                FileOutputStream fileOut = new FileOutputStream(inputFile);
                try {
                    IoUtils.copyStream(zipIn, fileOut);
                } finally {
                    // closeEntry moves past the rest of the entry even if the copy failed.
                    zipIn.closeEntry();
                    IoUtils.closeQuietly(fileOut);
                }
            }
        } finally {
            IoUtils.closeQuietly(fileIn, buffIn, zipIn);
        }
    }

    /**
     * Compares canonical paths, which resolves .. segments and symbolic links. The appended
     * separator matters: with directory /a/files, the path /a/files2/x does not start with
     * /a/files/, and the directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(final File file, final File directory)
            throws IOException {
        final String directoryPath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    /**
     * Searches in order: the standard backup file, PR_Backup.bak in the download cache directory,
     * then a depth-limited scan of external storage. Returns null if none is found.
     */
    private File findBackupFile() {
        File backupFile = null;
        // The local variable shadows the static field, hence the class-qualified access.
        if (TransferAppDataService.backupFile.exists() && TransferAppDataService.backupFile
                .isFile()) {
            backupFile = TransferAppDataService.backupFile;
        } else {
            final File baseCacheDir = Environment.getDownloadCacheDirectory();

            // Try the download cache
            if (baseCacheDir != null && baseCacheDir.exists() && baseCacheDir.isDirectory()) {
                backupFile = new File(baseCacheDir, "PR_Backup.bak");

                if (backupFile.exists() && backupFile.isFile()) {
                    return backupFile;
                }
            }

            // otherwise try the shared external storage
            backupFile = searchForBackup(Environment.getExternalStorageDirectory(), 0, 2);
        }

        return backupFile;

    }

    /**
     * Depth-first search that returns the first file BackupFileFilter accepts, checking a
     * directory's own matches before any subdirectory. Starting at level 0 with maxDepth 2, it
     * looks in the root, its children and its grandchildren, three levels in all. Which match wins
     * depends on listFiles order, which is not guaranteed.
     */
    private File searchForBackup(final File dir, int level, final int maxDepth) {
        if (dir == null || !dir.exists() || !dir.isDirectory() || level > maxDepth) {
            return null;
        }

        File[] backup = null;
        File[] subdir = null;
        File found = null;

        backup = dir.listFiles(new BackupFileFilter(this));
        if ((backup != null) && (backup.length > 0)) {
            found = backup[0];
        } else {
            subdir = dir.listFiles(new SubdirectoryFilter(this));
            if ((subdir != null) && (subdir.length > 0)) {
                for (final File subDir : subdir) {
                    // Stops at the first subtree that yields a file.
                    found = searchForBackup(subDir, level + 1, maxDepth);
                    if (found != null) {
                        break;
                    }
                }
            }

        }

        return found;
    }

    /**
     * Resolves the input from the URI: a file path is used directly and content is copied into the
     * cache, with findBackupFile as the fallback. It then decrypts, unpacks both stages and
     * restores the database and settings. Non-fatal problems are collected into the completion
     * message, while fatal ones broadcast a failure and stop.
     */
    private void importAppData(final Uri backupUri) {
        final StringBuilder resultMessageBuilder = new StringBuilder();
        AnalyticsTracker.getInstance().trackPageView("http://android/transfer.app.data/import", "transfer.app.data");
        File inputFile = null;
        if (backupUri != null) {
            final String scheme = backupUri.getScheme();
            if ("file".equals(scheme)) {
                inputFile = new File(backupUri.getPath());
            } else if ("content".equals(scheme)) {
                // Only the display name is queried; without it no cache copy is made, and the
                // search fallback applies.
                Cursor cursor = getContentResolver().query(backupUri, new String[]{OpenableColumns
                        .DISPLAY_NAME}, null, null, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        // If the column is not available we do not want to infer an invalid file
                        // name
                        if (nameIndex >= 0) {
                            inputFile = copyContentToCache(backupUri, cursor.getString(nameIndex));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        if (inputFile == null) {
            inputFile = findBackupFile();
        }

        if (inputFile == null) {
            // The not-found message lists the places searched, using IoUtils' display form of the
            // backup path when one is returned. broadcastFailure is called directly because the
            // message is formatted with arguments.
            StringBuffer location = new StringBuffer();
            location.append("Download, Bluetooth");
            location.append(", ");
            String external = IoUtils.toDisplayPath(backupDirectory.getAbsolutePath());
            if (external == null) {
                location.append(backupDirectory.getAbsolutePath());
            } else {
                location.append(external);
            }
            broadcastFailure(getString(R.string.error_transfer_data_file_not_found,
                    "PR_Backup.bak", location), null);
        } else {
            // create directory if not present
            if ((!backupDirectory.exists()) && (!backupDirectory.mkdirs())) {
                reportFailure(R.string.error_transfer_data_io, new IOException("Backup dir not "
                        + "available"));
                return;
            }

            try {
                // decrypt backup
                IoUtils.decrypt(inputFile, secondStageArchive, IoUtils.CIPHER_KEY, IoUtils.CIPHER_IV);
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException |
                    InvalidAlgorithmParameterException | IOException e) {
                // Any decryption error aborts before anything is unpacked.
                reportFailure(R.string.error_transfer_data_io, e);
                return;
            }

            // Without decrypted output there is nothing to unpack, so the import stops here.
            if (!secondStageArchive.exists()) {
                reportFailure(R.string.error_transfer_data_io, new IOException("Backup file stage " +
                        "2 not available"));
                return;
            }

            try {
                // unpack second stage files -> zip file will be overwritten
                unpackArchive(secondStageArchive);
            } catch (final IOException ex) {
                reportFailure(R.string.error_transfer_data_unpacking, ex);
                return;
            }

            // Second-stage entries carry no tag, so the first-stage archive can only come from
            // that unpack into the backup directory.
            if (!firstStageArchive.exists()) {
                reportFailure(R.string.error_transfer_data_unpacking, new IOException("Backup file" +
                        " " +
                        "stage 1 not available"));
                return;
            }

            // check integrity of first stage
            final String[] digestFileArray = backupDirectory.list(new BackupNameFilter(this));

            boolean integrityIsOK = false;
            if ((digestFileArray != null) && (digestFileArray.length > 0)) {
                for (final String filename : digestFileArray) {
                    // Each marker name splits into digest and algorithm: abc.MD5 gives digest abc
                    // and type MD5. The first marker that matches the archive ends the check.
                    final String[] fileFeatures = filename.split("\\.");
                    if (fileFeatures.length >= 2) {
                        final String fileDigest = fileFeatures[0];
                        final String fileTypeDigest = fileFeatures[1];

                        integrityIsOK = IoUtils.verifyDigest(firstStageArchive, fileTypeDigest, fileDigest);
                        if (integrityIsOK) {
                            break;
                        }
                    }
                }
            }

            // A failed or impossible check does not stop the import; it only adds a warning line
            // to the completion message.
            if (!integrityIsOK) {
                resultMessageBuilder.append(getString(R.string.error_transfer_data_verification))
                        .append("\n");
            }

            try {
                // unpack first stage files
                unpackArchive(firstStageArchive);

                // The password-cleared copy restored from the archive is moved to the name
                // accounts.db in the same directory.
                File tmpDb = getDatabasePath(tempDatabaseName);
                tmpDb.renameTo(new File(tmpDb.getParentFile(), "accounts.db"));
                try {
                    // Runs after the first stage is unpacked; a failure only adds a warning line.
                    AppSettings.importSettings(this);
                } catch (final Exception e) {
                    resultMessageBuilder.append(getString(R.string.error_transfer_data_shared_pref
                    )).append("\n");
                }

            } catch (final IOException ex) {
                reportFailure(R.string.error_transfer_data_io, ex);
                return;
            }
            // clean up the backup directory
            IoUtils.cleanUpDirectory(backupDirectory, new String[]{".bak"});

            // Send the local broadcast
            Intent intent = new Intent("ACTION_IMPORT_COMPLETED");
            // The message is empty when the import had no warnings.
            intent.putExtra("EXTRA_COMPLETE_MESSAGE", resultMessageBuilder.toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }
    }

    /**
     * Copies the content URI into the cache directory under the base name of the display name, so
     * ../x.bak becomes x.bak and directory parts are dropped. Returns null if the stream is
     * unavailable or the copy fails, which lets the caller fall back to searching.
     */
    private File copyContentToCache(final Uri uri, final String name) {
        final File target = new File(getCacheDir(), new File(name).getName());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            IoUtils.copyStream(in, out);
            return target;
        } catch (final IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in, out);
        }
    }

    /**
     * Resolves the string resource and hands the text to broadcastFailure.
     */
    private void reportFailure(final int errorMessage, final Exception e) {
        final String message = getString(errorMessage);
        broadcastFailure(message, e);

    }

    /**
     * Cleans the backup directory before reporting, as the success paths do, then sends
     * ACTION_TRANSFER_FAILED. The exception, if any, travels as a serializable extra.
     */
    private void broadcastFailure(String message, Exception e) {
        IoUtils.cleanUpDirectory(backupDirectory, new String[]{".bak"});
        Intent intent = new Intent("ACTION_TRANSFER_FAILED");
        intent.putExtra("EXTRA_FAIL_MESSAGE", message);
        if (e != null)
            intent.putExtra("EXTRA_FAIL_EXCEPTION", e);

        // Send the local broadcast
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
