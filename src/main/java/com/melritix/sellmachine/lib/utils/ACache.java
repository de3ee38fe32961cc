package com.melritix.sellmachine.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small disk cache of serialized objects, one file per key under the app's cache folder.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, String.valueOf(key.hashCode()))))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogUtils.e("ACache put " + key + ": " + e);
        }
    }

    /**
     * Returns null when nothing is stored under the key or it can't be read.
     */
    public Object getAsObject(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("ACache get " + key + ": " + e);
            return null;
        }
    }
}
