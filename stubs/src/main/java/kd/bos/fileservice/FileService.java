// Stand-in for the platform: the attachment file service, keeping files under a folder by relative path.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Files stored under one root folder; a file is named by its path relative to that folder.
 */
public class FileService {

    private final Path root;

    FileService(Path root) {
        this.root = root;
    }

    /** Stores the stream under the relative path (replacing an existing file) and returns the path. */
    public String upload(String path, InputStream in) {
        Path file = resolve(path);
        try {
            Files.createDirectories(file.getParent());
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    /** Opens the file at the relative path. */
    public InputStream getInputStream(String path) {
        try {
            return Files.newInputStream(resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Resolves a relative path inside the root; paths leaving the root are refused. */
    private Path resolve(String path) {
        String relative = path.startsWith("/") ? path.substring(1) : path;
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root.normalize())) {
            throw new IllegalArgumentException("Path outside the file service folder: " + path);
        }
        return file;
    }
}
