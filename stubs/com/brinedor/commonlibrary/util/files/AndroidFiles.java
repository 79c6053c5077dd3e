package com.brinedor.commonlibrary.util.files;

import android.content.res.AssetManager;

import java.io.File;

/** Stand-in for the maker's file access: assets (internal) and files (local, under the root). */
public class AndroidFiles {
    private final AssetManager assets;
    private final String localRootPath;

    public AndroidFiles(AssetManager assets, String localRootPath) {
        this.assets = assets;
        this.localRootPath = localRootPath;
    }

    public FileHandle internal(String path) {
        return new FileHandle(assets, path);
    }

    public FileHandle local(String path) {
        return new FileHandle(null, new File(path).isAbsolute() ? path : localRootPath + "/" + path);
    }
}
