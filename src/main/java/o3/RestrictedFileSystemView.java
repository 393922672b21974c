/*
 * FileSystemView for a file chooser that answers from java.io.File alone. Roots come from
 * File.listRoots, every file counts as part of the file system, there are no drives, floppies or
 * computer nodes, and icons are the look-and-feel defaults. Roots are wrapped in FileSystemRoot so
 * they show their full path and always act as directories. The default directory is either given
 * or found lazily as the temp directory. createNewFolder picks a localized, numbered name that is
 * free.
 */
package o3;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class RestrictedFileSystemView extends FileSystemView {

    /**
     * Localized folder names from the look and feel. The subsequent one is a MessageFormat pattern
     * that takes the attempt number.
     */
    private static final String newFolderString = UIManager.getString("FileChooser.other.newFolder");
    private static final String newFolderNextString = UIManager.getString("FileChooser.other.newFolder.subsequent");

    /**
     * Null until a directory is passed in or one is resolved on the first getDefaultDirectory
     * call.
     */
    private File _defaultDirectory;

    public RestrictedFileSystemView() {
        this(null);
    }

    public RestrictedFileSystemView(File defaultDirectory) {
        _defaultDirectory = defaultDirectory;
    }

    public boolean isRoot(File file) {
        // Only absolute files are compared with the File.listRoots entries, so a relative path is
        // never a root.
        if (file != null && file.isAbsolute()) {
            for (File root : getRoots()) {
                if (root.equals(file)) {
                    return true;
                }
            }
        }

        return false;
    }

    public Boolean isTraversable(File file) {
        return file.isDirectory();
    }

    public String getSystemDisplayName(File file) {
        String result = null;
        if (file != null) {
            // Roots are shown by absolute path, such as "/", because the name of a root is empty.
            if (isRoot(file)) {
                result = file.getAbsolutePath();
            } else {
                result = file.getName();
            }
        }

        return result;
    }

    public String getSystemTypeDescription(File file) {
        return null;
    }

    public Icon getSystemIcon(File file) {
        Icon result = null;
        if (file != null) {
            // The directory or file icon of the current look and feel.
            result = UIManager.getIcon(file.isDirectory() ? "FileView.directoryIcon" : "FileView.fileIcon");
        }

        return result;
    }

    public boolean isParent(File folder, File file) {
        if ((folder != null) && (file != null)) {
            // Checks only the direct parent; a grandchild gives false.
            return folder.equals(file.getParentFile());
        } else {
            return false;
        }
    }

    public File getChild(File parent, String fileName) {
        return createFileObject(parent, fileName);
    }

    public boolean isFileSystem(File file) {
        return true;
    }

    public boolean isHiddenFile(File file) {
        return file.isHidden();
    }

    public boolean isFileSystemRoot(File file) {
        return isRoot(file);
    }

    public boolean isDrive(File dir) {
        return false;
    }

    public boolean isFloppyDrive(File file) {
        return false;
    }

    public boolean isComputerNode(File file) {
        return false;
    }

    public File[] getRoots() {
        return File.listRoots();
    }

    public File getHomeDirectory() {
        return createFileObject(System.getProperty("user.home"));
    }

    public File getDefaultDirectory() {
        if (_defaultDirectory == null) {
            try {
                // Creates a temp file just to learn the temp directory and marks it for deletion
                // on exit. On IOException the trace is printed, null is returned and the next call
                // tries again.
                File f = File.createTempFile("filesystemview", "restricted");
                f.deleteOnExit();
                _defaultDirectory = f.getParentFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return _defaultDirectory;
    }

    public File createFileObject(File file, String filename) {
        return file == null ? new File(filename) : new File(file, filename);
    }

    public File createFileObject(String path) {
        File f = new File(path);
        // A path that names a root is wrapped as a FileSystemRoot.
        if (isFileSystemRoot(f)) {
            f = createFileSystemRoot(f);
        }

        return f;
    }

    public File[] getFiles(File file, boolean useFileHiding) {
        Vector result = new Vector();

        File[] files = file.listFiles();
        // A null listing, for a non-directory or on an I/O error, gives an empty result.
        int nbFiles = files == null ? 0 : files.length;
        // Stops early if the thread is interrupted and returns the files gathered so far.
        for (int i = 0; i < nbFiles
                && !Thread.currentThread().isInterrupted(); i++) {
            File f = files[i];
            if (!useFileHiding || !isHiddenFile(f)) {
                result.addElement(f);
            }
        }

        return (File[]) result.toArray(new File[result.size()]);
    }

    public File getParentDirectory(File file) {
        File parent = null;
        // A missing file, or one with no parent such as a root, gives null.
        if (file != null && file.exists()) {
            parent = file.getParentFile();
            if (parent != null) {
                if (isFileSystem(parent)) {
                    File ret = parent;
                    // A parent that does not exist and has no usable grandparent is treated as a
                    // root.
                    if (ret != null && !ret.exists()) {
                        File grandParent = parent.getParentFile();
                        if (grandParent == null || !isFileSystem(grandParent)) {
                            ret = createFileSystemRoot(ret);
                        }
                    }
                    return ret;
                } else {
                    return parent;
                }
            }
        }

        return null;
    }

    protected File createFileSystemRoot(File f) {
        return new FileSystemRoot(f);
    }

    /**
     * File that always reports itself as a directory and is named by its path.
     */
    static class FileSystemRoot extends File {
        private static final long serialVersionUID = -8245639455992421328L;

        public FileSystemRoot(File f) {
            super(f, "");
        }

        public FileSystemRoot(String s) {
            super(s);
        }

        /**
         * Always reports a directory so the chooser can open the root.
         */
        public boolean isDirectory() {
            return true;
        }

        public String getName() {
            // The name is the full path, so roots do not appear with an empty name.
            return getPath();
        }
    }

    public File createNewFolder(File containingDir) throws IOException {
        if (containingDir == null) {
            throw new IOException("Containing directory is null:");
        }
        File newFolder = null;
        newFolder = createFileObject(containingDir, newFolderString);
        // The plain name is tried first, then numbered names from 2 through 99. If the plain name
        // and 2 exist, the folder is made with 3; if all are taken, an IOException is thrown.
        int i = 2;
        while (newFolder.exists() && (i < 100)) {
            newFolder = createFileObject(containingDir, MessageFormat.format(
                    newFolderNextString, i));
            i++;
        }

        if (newFolder.exists()) {
            throw new IOException("Directory already exists:" + newFolder.getAbsolutePath());
        } else {
            // Creates the folder along with any missing parent directories.
            newFolder.mkdirs();
        }

        return newFolder;
    }
}
