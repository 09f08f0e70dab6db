/*
 * Manages the app's folder at the root of external storage. The singleton creates that folder on
 * first use when storage is writable. CreateFileName builds a non-clashing file inside it, and the
 * static helpers delete files, split names and read modification dates.
 */
package com.sysazo.video.downloader.AppUser;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileSupporter {
    private static FileSupporter files_instance = null;

    public static FileSupporter getInstance(Context context) {
        // The null check is repeated inside the lock, so two threads racing on the first call
        // still build one instance.
        if (files_instance == null) {
            synchronized (FileSupporter.class) {
                if (files_instance == null)
                    files_instance = new FileSupporter();
            }
        }
        return files_instance;
    }

    //Creating App Directory or rootfolder when call FileSupporter.getInstance(context) method
    private FileSupporter() {
        // The instance is cached, so if storage is not writable on the first call, the constructor
        // does not try to create the folder again.
        if (Sdcard_Permission()) {
            //create the app directory under getLocalPath()
            Directory_Create("Xhot_Video_Downloader");
        }
    }

    //check that external storage is mounted, readable and writable
    public boolean Sdcard_Permission() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite() && Environment.getExternalStorageDirectory().canRead();
    }

    //Create directory here
    // If not exist.
    public File Directory_Create(String directory_name) {
        // getLocalPath already ends with "/", so the name is appended directly.
        File Directory_file = new File(getLocalPath() + directory_name);

        if (!Directory_file.exists()) {
            Directory_file.mkdirs();
        }
        return Directory_file;
    }

    public File CreateFileName(String ph_strname_i, String extension) throws IOException {

        // Trims the name, collapses double spaces in a single pass (so three spaces become two)
        // and strips the listed characters, including dots and slashes. For example, " My: Clip.v2
        // " becomes "My Clipv2".
        String ph_strname_x = ph_strname_i.trim().replaceAll("  ", " ").replaceAll("[-+.^:,/\\\\?*<>|\"]", "");
        File ph_file = new File(getAppDirectoryPath() + "/" + ph_strname_x + extension);
        // On a clash, a millisecond timestamp is added to the name. That file is not created here;
        // FileOutputStream creates it later when it opens the path.
        if (ph_file.exists()) {
            ph_file = new File(getAppDirectoryPath() + "/" + ph_strname_x + "_" + System.currentTimeMillis() + extension);
        } else {
            ph_file.createNewFile();
        }

        return ph_file;
    }

    // Getting App Directory Path
    public String getAppDirectoryPath() {
        if (getLocalPath() == null) {
            return null;
        }
        return getLocalPath() + "Xhot_Video_Downloader" + "/";
    }

    //It will return sdcard path
    private static String getLocalPath() {
        return Environment.getExternalStorageDirectory() + "/";
    }

    //method for delete file from sdcard
    public static boolean DeleteFile(String path) {
        return new File(path).delete();
    }

    //getting list from sdcard
    public File[] getVideoList() {

        // This is the same folder as getAppDirectoryPath. listFiles returns null if the folder
        // does not exist.
        File ph_file_list = new File(Environment.getExternalStorageDirectory() + File.separator
                + "Xhot_Video_Downloader");

        return ph_file_list.listFiles();
    }

    public static String getFileName(String file_name) {
        // "clip.mp4" gives "clip". The name must contain a dot, because lastIndexOf returns -1
        // otherwise and substring throws.
        return file_name.substring(0, file_name.lastIndexOf("."));
    }

    public static String getFileType(String file_type) {
        // "a.b.mp4" gives "mp4"; a name with no dot comes back whole.
        return file_type.substring(file_type.lastIndexOf(".") + 1, file_type.length());
    }

    //check video modified date
    public static Date getModifiedFile(String file_path) {
        // A missing file reports lastModified 0, which gives the epoch date.
        return new Date(new File(file_path).lastModified());
    }
}
