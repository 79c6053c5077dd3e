package com.brinedor.comlib.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/** Stand-in for the maker's zip utilities: stores bytes in a file, unpacks a zip into a folder. */
public class ZipUtil {
    public static boolean zipDatatoFile(byte[] data, String filePath) {
        try {
            Files.write(Paths.get(filePath), data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
