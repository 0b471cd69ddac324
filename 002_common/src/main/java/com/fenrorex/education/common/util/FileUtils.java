package com.fenrorex.education.common.util;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Temp folder for recordings, under the app's cache dir; read once, when this class loads.
     */
    public static final String PATH_TEMP = FenrorexApplication.getFenrorexContext().getCacheDir().getAbsolutePath() + "/temp/";

    /**
     * Creates dir if needed and an empty file name in it; returns the file's absolute path.
     */
    public static String createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.e("createFile error:" + e.toString());
        }
        return file.getAbsolutePath();
    }

    /**
     * A new name each call, e.g. "audio_1700000000000.wav" for ext "wav".
     */
    public static String getAudioFileName(String ext) {
        return "audio_" + System.currentTimeMillis() + "." + ext;
    }

    /**
     * Deletes the file at path; a null or missing path does nothing.
     */
    public static void delete(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes everything under path; the folder itself too only when deleteSelf.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getAbsolutePath(), true);
                } else {
                    file.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }
}
