package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * The backup file itself (TransferAppDataService looks for a backup with it).
 */
class BackupFileFilter implements FileFilter {

    BackupFileFilter(Context context) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && TransferAppDataService.backupFile.getName().equals(file.getName());
    }
}
