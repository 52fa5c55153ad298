package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * Used by TransferAppDataService to search the shared storage for a backup: the directories to
 * search on, leaving out hidden ones.
 */
class SubdirectoryFilter implements FileFilter {

    SubdirectoryFilter(Context context) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
