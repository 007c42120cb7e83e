/*
 * Gives each install a fixed identifier. The first call creates a file in the app's private files
 * directory holding a random UUID. The file is read once per process and cached in sID.
 * Synchronization stops two concurrent first calls from both writing the file, and I/O failures
 * surface as RuntimeException.
 */
package com.weltario.play.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 设置唯一码: a random UUID written once to a private file and read back on every later launch.
 */
public class Installations {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // Reads the whole file in one go; a UUID string is 36 ASCII bytes, far inside the int
            // range of the cast.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
