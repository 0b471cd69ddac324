/*
 * Only classes lying directly in the package's folder are returned, not those of its subpackages,
 * whereas ARouter's own version keeps every dex class whose name starts with the package name.
 */
package com.alibaba.android.arouter.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stand-in for arouter-api's ClassUtils on the Robolectric host, which has no dex files to list:
 * getFileNameByPackageName (the one member ARouter's LogisticsCenter calls) lists the classes of a
 * package from the JVM class path instead (directories and jars of java.class.path, the Class-Path
 * of those jars' manifests, and the file URLs of the context class loader and its parents). The
 * build puts it ahead of arouter-api's own.
 */
public class ClassUtils {

    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        String folder = packageName.replace('.', '/') + '/';
        Set<String> names = new HashSet<>();
        Set<File> seen = new HashSet<>();
        for (File entry : classPath()) {
            scan(entry, folder, names, seen);
        }
        return names;
    }

    private static List<File> classPath() {
        List<File> entries = new ArrayList<>();
        for (String path : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!path.isEmpty()) entries.add(new File(path));
        }
        for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    File file = toFile(url);
                    if (file != null) entries.add(file);
                }
            }
        }
        return entries;
    }

    private static void scan(File entry, String folder, Set<String> names, Set<File> seen) throws IOException {
        if (!seen.add(entry.getAbsoluteFile())) return;
        if (entry.isDirectory()) {
            String[] files = new File(entry, folder).list();
            if (files == null) return;
            for (String file : files) {
                if (file.endsWith(".class")) names.add(toClassName(folder + file));
            }
        } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(entry)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith(folder) && name.endsWith(".class") && name.indexOf('/', folder.length()) < 0) {
                        names.add(toClassName(name));
                    }
                }
                Manifest manifest = jar.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                if (classPath == null) return;
                URL base = entry.toURI().toURL();
                for (String item : classPath.trim().split("\\s+")) {
                    File file = item.isEmpty() ? null : toFile(new URL(base, item));
                    if (file != null) scan(file, folder, names, seen);
                }
            }
        }
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    private static File toFile(URL url) {
        if (!"file".equals(url.getProtocol())) return null;
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
    }
}
