package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * Written from its caller (the class stands in no tree; TransferAppDataService looks for a backup
 * with it): the backup file itself.
 */
class BackupFileFilter implements FileFilter {

    BackupFileFilter(Context context) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && TransferAppDataService.backupFile.getName().equals(file.getName());
    }
}
