package com.evberio.android.app.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import timber.log.Timber;

/**
 * Used by TransferAppDataService to pack and unpack the app's backup: streams, digests of files,
 * the backup's cipher (AES in CBC mode) and the clean-up of the backup directory. The backup's key
 * and IV are fixed for the app (derived from its package name), so that a backup written on one
 * device can be read on another.
 */
public final class IoUtils {

    public static final byte[] CIPHER_KEY = derive("com.evberio.android.app backup key");
    public static final byte[] CIPHER_IV = derive("com.evberio.android.app backup iv");

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    private IoUtils() {
    }

    /**
     * Closes each stream given, ignoring null and any error while closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // already closed or broken: nothing left to do
                }
            }
        }
    }

    /**
     * Copies the rest of the input to the output; neither is closed. Gives the number of bytes
     * copied, or -1 when reading or writing failed (the failure is logged).
     */
    public static long copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8 * 1024];
        long copied = 0;
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
            }
            out.flush();
            return copied;
        } catch (IOException e) {
            Timber.tag("IoUtils").w(e, "copyStream failed after %d bytes", copied);
            return -1;
        }
    }

    /**
     * Deletes the files of the directory whose names end with none of the given extensions; the
     * directory's subdirectories are left as they are.
     */
    public static void cleanUpDirectory(File directory, String[] keptExtensions) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !hasExtension(file.getName(), keptExtensions)) {
                file.delete();
            }
        }
    }

    /**
     * The digest of the file's content with the given algorithm (MD5, SHA ...), as lower-case hex.
     */
    public static String computeDigest(File file, String algorithm) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }

    /**
     * Whether the file's digest with the given algorithm is the expected one; false when the
     * algorithm is unknown or the file can't be read.
     */
    public static boolean verifyDigest(File file, String algorithm, String expectedDigest) {
        try {
            return expectedDigest != null && expectedDigest.equalsIgnoreCase(computeDigest(file, algorithm));
        } catch (NoSuchAlgorithmException | IOException e) {
            return false;
        }
    }

    public static void encrypt(File source, File target, byte[] key, byte[] iv) throws NoSuchAlgorithmException,
            IOException, IllegalArgumentException {
        Cipher cipher;
        try {
            cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        } catch (NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException(e);
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
             OutputStream out = new CipherOutputStream(new BufferedOutputStream(new FileOutputStream(target)), cipher)) {
            if (copyStream(in, out) < 0) {
                throw new IOException("Encrypting " + source + " failed");
            }
        }
    }

    public static void decrypt(File source, File target, byte[] key, byte[] iv) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IOException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
        try (InputStream in = new CipherInputStream(new BufferedInputStream(new FileInputStream(source)), cipher);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
            if (copyStream(in, out) < 0) {
                throw new IOException("Decrypting " + source + " failed");
            }
        }
    }

    /**
     * The path as shown to the user: relative to the shared storage when it lies there, else null.
     */
    public static String toDisplayPath(String absolutePath) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (absolutePath == null || !absolutePath.startsWith(root)) {
            return null;
        }
        String relative = absolutePath.substring(root.length());
        return relative.startsWith(File.separator) ? relative.substring(1) : relative;
    }

    private static Cipher cipher(int mode, byte[] key, byte[] iv) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static boolean hasExtension(String name, String[] extensions) {
        if (extensions == null) {
            return false;
        }
        for (String extension : extensions) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] derive(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(hash, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
