package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Used by TransferAppDataService to check an unpacked backup: the names of the digest files, a hex
 * digest with the algorithm as extension (.MD5 or .SHA).
 */
class BackupNameFilter implements FilenameFilter {

    BackupNameFilter(Context context) {
    }

    @Override
    public boolean accept(File directory, String name) {
        return name.matches("[0-9a-fA-F]+\\.(MD5|SHA)");
    }
}
