/*
 * Accepts any name ending in the lowercase ".mp3" suffix and ignores the directory argument, so
 * SoundHelper.cleanOldFiles lists only those files for deletion.
 */
package com.raldeza.player;

import java.io.File;
import java.io.FilenameFilter;

final class Mp3FileFilter implements FilenameFilter {

    final SoundHelper owner;
    Mp3FileFilter(SoundHelper helper) {
        owner = helper;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".mp3");
    }
}
