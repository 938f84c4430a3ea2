package com.torvilia.unityplugin;

import android.support.v4.content.FileProvider;

//The app's file provider, authority <package>.myfileprovider (see the manifest)
public class MyFileProvider extends FileProvider {
}
