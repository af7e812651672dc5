/*
 * Sets up the app's working folders and fills them from packaged data. prepareDirs creates the app
 * file folder and the area folder, and unzip extracts a zip from the app's assets into a folder.
 * copyFile copies plain files from one folder to another, and isAreaFilesReady reports whether the
 * area folder holds anything yet. Every byte copy goes through the private copy helper. Failures
 * are logged, not thrown, so callers find a problem only by checking the folders afterwards.
 */
package com.solvotro.common.utils;

import com.solvotro.common.constant.AppConstants;
import com.solvotro.common.ui.activity.area.AreaFilePaths;
import com.solvotro.sc.zjs.ui.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static boolean isAreaFilesReady() {
        // list() returns null when the path is missing or is not a folder, so that case counts as
        // not ready, just as an empty folder does.
        String[] files = new File(AreaFilePaths.areaZip).list();
        return files != null && files.length > 0;
    }

    /** Unpacks the zip shipped in assets into the folder destDir. */
    public static void unzip(String assetName, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(GlobalApplication.mContext.getAssets().open(assetName))) {
            // An IOException on any entry ends the whole extraction, and the entries already
            // written stay on disk.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip may list a file before its folder entry, or with no folder entry at all,
                // so the parent folder is created here as well.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        } catch (IOException e) {
            LogUtils.e("unzip " + assetName + ": " + e);
        }
    }

    /** Copies the file src, or the files in the folder src, into the folder dest; a missing src copies nothing. */
    public static void copyFile(String src, String dest) {
        File source = new File(src);
        // Only the folder's direct children are taken, and the isFile check below skips
        // subfolders. A missing src gives one entry that is not a file, which is skipped too.
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            // dest must already exist. A file of the same name there is overwritten.
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(new File(dest, file.getName()))) {
                copy(in, out);
            } catch (IOException e) {
                LogUtils.e("copy " + file + ": " + e);
            }
        }
    }

    public static void prepareDirs() {
        new File(AppConstants.fileDir).mkdirs();
        new File(AreaFilePaths.areaZip).mkdirs();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
