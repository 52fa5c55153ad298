package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * Written from its caller (the class stands in no tree; TransferAppDataService searches the shared
 * storage for a backup with it): the directories to search on, leaving out hidden ones.
 */
class SubdirectoryFilter implements FileFilter {

    SubdirectoryFilter(Context context) {
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && !file.getName().startsWith(".");
    }
}
