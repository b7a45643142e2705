// Stand-in for the SAP systems the client library (com.garravan.integration, not served) talks to: their objects kept as files.
package com.garravan.integration.common.standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.common.entity.RequestContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

/**
 * Keeps the objects of the stand-in SAP systems as files: {@code <root>/<host>/<collection>/<name>.json}
 * for objects (Jackson; dates as ISO-8601 text) and {@code <root>/<host>/<collection>/<name>} for
 * payload bytes. Names are URL-encoded, so any id or path can be a file name. The root is the
 * setting irt.stand-in.dir (default target/stand-in), put in by StandInSettings at start.
 */
@Slf4j
public final class StandInStore {

    public static final String DEFAULT_ROOT_DIR = "target/stand-in";
    private static final String JSON_SUFFIX = ".json";

    private static volatile StandInStore instance = new StandInStore(Paths.get(DEFAULT_ROOT_DIR));

    private final Path rootDir;
    private final ObjectMapper objectMapper;

    public StandInStore(Path rootDir) {
        this.rootDir = rootDir;
        this.objectMapper = new ObjectMapper()
            .findAndRegisterModules()
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .enable(SerializationFeature.INDENT_OUTPUT);
    }

    public static StandInStore get() {
        return instance;
    }

    public static void setRootDir(Path rootDir) {
        log.info("Stand-in systems are kept under {}", rootDir.toAbsolutePath());
        instance = new StandInStore(rootDir);
    }

    public Path getRootDir() {
        return rootDir;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * The subfolder of the system a request context addresses: the host of its connection
     * properties.
     */
    public static String host(RequestContext requestContext) {
        ConnectionProperties connectionProperties = requestContext != null ? requestContext.getConnectionProperties() : null;
        return host(connectionProperties);
    }

    public static String host(ConnectionProperties connectionProperties) {
        if (connectionProperties == null || connectionProperties.getHost() == null || connectionProperties.getHost().isBlank()) {
            throw new IllegalArgumentException("The connection properties name no host");
        }
        return connectionProperties.getHost().trim();
    }

    public Path hostDir(String host) {
        return rootDir.resolve(encode(host.toLowerCase()));
    }

    public Path collectionDir(String host, String collection) {
        return hostDir(host).resolve(collection);
    }

    public <T> Optional<T> read(String host, String collection, String name, Class<T> type) {
        return read(host, collection, name, objectMapper.constructType(type));
    }

    /**
     * Reads a file holding a JSON array; an absent file is an empty list.
     */
    public <T> List<T> readList(String host, String collection, String name, Class<T> elementType) {
        Optional<List<T>> list = read(host, collection, name,
            objectMapper.getTypeFactory().constructCollectionType(List.class, elementType));
        return list.map(ArrayList::new).orElseGet(ArrayList::new);
    }

    /**
     * Reads every JSON file of a collection, in file name order.
     */
    public <T> List<T> readAll(String host, String collection, Class<T> type) {
        Path dir = collectionDir(host, collection);
        if (!Files.isDirectory(dir)) {
            return new ArrayList<>();
        }
        List<T> result = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(JSON_SUFFIX)).sorted().toList()) {
                result.add(objectMapper.readValue(file.toFile(), type));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't read stand-in collection %s", dir), ex);
        }
        return result;
    }

    public void write(String host, String collection, String name, Object value) {
        Path file = jsonFile(host, collection, name);
        try {
            replaceAtomically(file, objectMapper.writeValueAsBytes(value));
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't write stand-in file %s", file), ex);
        }
    }

    public Optional<byte[]> readBytes(String host, String collection, String name) {
        Path file = bytesFile(host, collection, name);
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            return Optional.of(Files.readAllBytes(file));
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't read stand-in file %s", file), ex);
        }
    }

    public void writeBytes(String host, String collection, String name, byte[] content) {
        Path file = bytesFile(host, collection, name);
        try {
            replaceAtomically(file, content != null ? content : new byte[0]);
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't write stand-in file %s", file), ex);
        }
    }

    /**
     * Writes the content beside the stand-in folders first and then moves it in place, so a reader
     * working at the same time (the program or a test playing the system) never sees half a file.
     */
    private void replaceAtomically(Path file, byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        Path tmpDir = Files.createDirectories(rootDir.resolve(".tmp"));
        Path tmp = Files.createTempFile(tmpDir, "stand-in", ".part");
        Files.write(tmp, content);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Deletes the object (JSON) and the payload of that name; true when something was deleted.
     */
    public boolean delete(String host, String collection, String name) {
        try {
            boolean jsonDeleted = Files.deleteIfExists(jsonFile(host, collection, name));
            boolean bytesDeleted = Files.deleteIfExists(bytesFile(host, collection, name));
            return jsonDeleted || bytesDeleted;
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't delete stand-in object %s/%s/%s", host, collection, name), ex);
        }
    }

    /**
     * The names of the JSON objects of a collection, decoded, in order.
     */
    public List<String> names(String host, String collection) {
        Path dir = collectionDir(host, collection);
        if (!Files.isDirectory(dir)) {
            return Collections.emptyList();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString())
                .filter(f -> f.endsWith(JSON_SUFFIX))
                .sorted()
                .map(f -> URLDecoder.decode(f.substring(0, f.length() - JSON_SUFFIX.length()), StandardCharsets.UTF_8))
                .toList();
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't list stand-in collection %s", dir), ex);
        }
    }

    public Path jsonFile(String host, String collection, String name) {
        return collectionDir(host, collection).resolve(encode(name) + JSON_SUFFIX);
    }

    public Path bytesFile(String host, String collection, String name) {
        return collectionDir(host, collection).resolve(encode(name));
    }

    private <T> Optional<T> read(String host, String collection, String name, JavaType type) {
        Path file = jsonFile(host, collection, name);
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(objectMapper.readValue(file.toFile(), type));
        } catch (IOException ex) {
            throw new UncheckedIOException(String.format("Can't read stand-in file %s", file), ex);
        }
    }

    private static String encode(String name) {
        // "*" is kept by URLEncoder but not allowed in every file system; "." alone would be a
        // directory reference.
        String encoded = URLEncoder.encode(name, StandardCharsets.UTF_8).replace("*", "%2A");
        return encoded.equals(".") || encoded.equals("..") ? encoded.replace(".", "%2E") : encoded;
    }
}
