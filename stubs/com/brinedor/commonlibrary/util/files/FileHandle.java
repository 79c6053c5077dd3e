package com.brinedor.commonlibrary.util.files;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the maker's file handle: a path in the app's assets (when given them) or on disk. */
public class FileHandle {
    private final AssetManager assets;
    private final String path;

    FileHandle(AssetManager assets, String path) {
        this.assets = assets;
        this.path = path;
    }

    /** The children whose names end with suffix, by name; none when this is no folder. */
    public FileHandle[] list(String suffix) {
        String[] names;
        try {
            names = assets != null ? assets.list(path) : new File(path).list();
        } catch (IOException e) {
            names = null;
        }
        List<FileHandle> children = new ArrayList<>();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(suffix)) {
                    children.add(new FileHandle(assets, path + "/" + name));
                }
            }
        }
        return children.toArray(new FileHandle[0]);
    }

    public boolean exists() {
        if (assets == null) {
            return new File(path).exists();
        }
        try (InputStream in = assets.open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String nameWithoutExtension() {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
