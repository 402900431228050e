package icg.android.database.services.filesystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Walks and changes the files under a current folder: the one it was made with, or the root of
 * the device's storage, from where the user moves to other folders.
 */
public class FileSystemService {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(".png", ".jpg", ".jpeg", ".bmp", ".gif", ".webp");

    private File currentPath;

    /**
     * Starts at the root of the file system.
     */
    public FileSystemService() {
        currentPath = new File("/");
    }

    /**
     * Starts at basePath, which is made when it does not exist yet.
     */
    public FileSystemService(String basePath) {
        currentPath = new File(basePath);
        if (!currentPath.exists())
            currentPath.mkdirs();
    }

    public File getCurrentPath() {
        return currentPath;
    }

    /**
     * The file or folder of that name inside the current folder.
     */
    public File getFile(String name) {
        return new File(currentPath, name);
    }

    /**
     * True when the path is a folder that can be read.
     */
    public boolean checkDir(File folder) {
        return folder != null && folder.exists() && folder.isDirectory() && folder.canRead();
    }

    /**
     * Moves to the folder when it can be read; false, staying where it was, otherwise.
     */
    public boolean openDir(File folder) {
        if (!checkDir(folder))
            return false;
        currentPath = folder;
        return true;
    }

    /**
     * Moves to the folder containing the current one; false at the root or when it cannot be
     * read.
     */
    public boolean openParent() {
        File parent = currentPath.getParentFile();
        return parent != null && openDir(parent);
    }

    /**
     * The visible folders inside the current one, by name.
     */
    public List<File> listFolders() {
        List<File> folders = new ArrayList<>();
        File[] entries = currentPath.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isDirectory() && !entry.isHidden())
                    folders.add(entry);
            }
        }
        folders.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return folders;
    }

    /**
     * The pictures inside the current folder, by name.
     */
    public List<File> listFiles() {
        List<File> images = new ArrayList<>();
        File[] entries = currentPath.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (!entry.isFile() || entry.isHidden())
                    continue;
                String name = entry.getName().toLowerCase(Locale.ROOT);
                for (String extension : IMAGE_EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        images.add(entry);
                        break;
                    }
                }
            }
        }
        images.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return images;
    }

    /**
     * Deletes a file given by its path, or by its name inside the current folder.
     */
    public void deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.isAbsolute())
            file = getFile(filePath);
        if (file.isFile())
            file.delete();
    }

    /**
     * Deletes, with everything in it, the folder of that name inside the current one. When the
     * current folder itself has that name, it is emptied and kept.
     */
    public void deleteFolder(String name) {
        File folder = getFile(name);
        if (folder.isDirectory()) {
            deleteRecursively(folder);
        } else if (currentPath.getName().equals(name)) {
            File[] children = currentPath.listFiles();
            if (children != null) {
                for (File child : children)
                    deleteRecursively(child);
            }
        }
    }

    private void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursively(child);
        }
        file.delete();
    }
}
