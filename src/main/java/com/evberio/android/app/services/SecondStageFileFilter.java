package com.evberio.android.app.services;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;

/**
 * Used by TransferAppDataService to pack the second stage of a backup: the first-stage archive and
 * its digest files (name = digest, extension = algorithm: .MD5 or .SHA).
 */
class SecondStageFileFilter implements FileFilter {

    SecondStageFileFilter(Context context) {
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && ("zippy_1.zip".equals(name) || name.endsWith(".MD5") || name.endsWith(".SHA"));
    }
}
