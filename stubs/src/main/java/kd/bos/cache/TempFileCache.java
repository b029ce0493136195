// Stand-in for the platform: temporary files kept in a folder (setting "tempfile.dir") under a download URL key.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.session.SystemPropertyUtils;

/**
 * Byte streams saved as files in one folder. Each file gets a URL "tempfile/download.do?id=ID";
 * the URL, its query "id=ID" or the bare ID all name the file. Files expire after their timeout.
 */
public class TempFileCache {

    private static final String URL_PREFIX = "tempfile/download.do?";

    private final Path folder;
    private final Map<String, Long> expiry = new ConcurrentHashMap<>();

    TempFileCache() {
        String dir = SystemPropertyUtils.getProptyByTenant("tempfile.dir", null);
        this.folder = dir != null ? Paths.get(dir) : Paths.get(System.getProperty("java.io.tmpdir"), "kd-tempfile");
    }

    /** Saves the stream as a new temporary file kept for timeoutSeconds (0 or less: no expiry); returns its URL. */
    public String saveAsUrl(String name, InputStream in, int timeoutSeconds) {
        String id = UUID.randomUUID().toString().replace("-", "")
                + "_" + (name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            Files.createDirectories(folder);
            Files.copy(in, folder.resolve(id), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        expiry.put(id, DistributeSessionlessCache.expiry(timeoutSeconds));
        return URL_PREFIX + "id=" + id;
    }

    /** Opens the file named by the URL or key; fails when it does not exist or has expired. */
    public InputStream getInputStream(String url) {
        Path file = resolve(url);
        Long expireAt = expiry.get(file.getFileName().toString());
        if (expireAt != null && expireAt <= System.currentTimeMillis()) {
            remove(url);
        }
        try {
            return Files.newInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Deletes the file named by the URL or key. */
    public void remove(String url) {
        Path file = resolve(url);
        expiry.remove(file.getFileName().toString());
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Maps a URL, query or id to the file in the folder; ids with path characters are refused. */
    private Path resolve(String url) {
        int query = url.indexOf('?');
        String key = query >= 0 ? url.substring(query + 1) : url;
        for (String param : key.split("&")) {
            if (param.startsWith("id=")) {
                key = param.substring(3);
                break;
            }
        }
        if (!key.matches("[A-Za-z0-9._-]+") || key.contains("..")) {
            throw new IllegalArgumentException("Illegal temporary file key: " + url);
        }
        return folder.resolve(key);
    }
}
