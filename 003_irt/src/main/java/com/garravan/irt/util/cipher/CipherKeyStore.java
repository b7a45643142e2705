/*
 * Persists raw key bytes between runs, so values encrypted earlier stay decryptable after a
 * restart. Each cipher calls loadOrCreate lazily with its own file name and a generator for fresh
 * key bytes, and the same file is returned on every later call.
 */
package com.garravan.irt.util.cipher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

/**
 * Keeps key material in files under the folder named by the system property irt.cipher.key-dir
 * (default ${user.home}/.irt/keys). A missing file is created from the given generator.
 */
@Slf4j
final class CipherKeyStore {

    static final String KEY_DIR_PROPERTY = "irt.cipher.key-dir";

    private CipherKeyStore() {
    }

    /**
     * The method is static and synchronized, so within one JVM two ciphers cannot both create a
     * key file at the same moment.
     */
    static synchronized byte[] loadOrCreate(String fileName, Supplier<byte[]> generator) {
        // The folder is resolved on every call, so a changed property takes effect for keys that
        // have not been loaded yet.
        Path keyDir = Paths.get(System.getProperty(KEY_DIR_PROPERTY, Paths.get(System.getProperty("user.home"), ".irt", "keys").toString()));
        Path keyFile = keyDir.resolve(fileName);
        try {
            if (Files.exists(keyFile)) {
                return Files.readAllBytes(keyFile);
            }
            // On POSIX file systems the folder is created readable only by its owner, and the file
            // is created with owner read and write only. Other file systems get their default
            // permissions.
            boolean posix = keyDir.getFileSystem().supportedFileAttributeViews().contains("posix");
            if (posix) {
                Files.createDirectories(keyDir, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
            } else {
                Files.createDirectories(keyDir);
            }
            // The key is generated only after the folder exists, so a generator failure leaves no
            // key file behind.
            byte[] key = generator.get();
            if (posix) {
                // The empty file gets its restricted permissions before any key bytes are written,
                // so on POSIX systems the key never sits in a file with default permissions.
                Files.createFile(keyFile, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
            }
            // With default options, Files.write truncates the file that was just created, or
            // creates it on non-POSIX systems.
            Files.write(keyFile, key);
            log.info("Created new cipher key file {}", keyFile);
            return key;
        } catch (IOException ex) {
            throw new UncheckedIOException("Couldn't read or create cipher key file " + keyFile, ex);
        }
    }
}
