package com.obvezo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persistent key-value store: each key is one file under the app's files dir, holding the value
 * in Java serialization. Values must be Serializable; writing null removes the key.
 */
public final class DBUtils {

    private static File sDir;

    public static void init(Context context) {
        sDir = new File(context.getApplicationContext().getFilesDir(), "dbutils");
        sDir.mkdirs();
    }

    /**
     * Returns null when the key is absent or cannot be read.
     */
    public static synchronized Object read(String key) {
        File file = new File(sDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T read(String key, T defaultValue) {
        Object value = read(key);
        return value == null ? defaultValue : (T) value;
    }

    public static synchronized void write(String key, Object value) {
        File file = new File(sDir, key);
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + key, e);
        }
    }
}
