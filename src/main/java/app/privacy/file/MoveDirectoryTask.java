/*
 * Relocates a directory tree from oldFile to target by copying and then deleting rather than
 * renaming, walking three levels with nested loops. Regular files at any of those levels are
 * copied with Kotlin's copyTo, overwriting existing targets, and deleted only after the copy
 * succeeds. A directory found at the third level is handed whole to StorageUtils.copyDirectory.
 * Directories are deleted after their contents, and oldFile last.
 */
package app.privacy.file;

import java.io.File;

import app.util2.StorageUtils;

// Moves the contents of oldFile into target, then deletes oldFile.
public final class MoveDirectoryTask implements Runnable {
    public final File target;
    public final File oldFile;

    public MoveDirectoryTask(File oldFile, File target) {
        this.oldFile = oldFile;
        this.target = target;
    }

    @Override
    public final void run() {
        File oldFile = this.oldFile;
        File target = this.target;
        if (!target.exists()) {
            target.mkdirs();
        }
        // listFiles returns null when oldFile is not a directory or cannot be read; then nothing
        // is copied and only the final delete runs.
        File[] entries = oldFile.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    // Example: oldFile/a/b/c.txt becomes target/a/b/c.txt, and a folder
                    // oldFile/a/b/d goes through copyDirectory to target/a/b/d.
                    File entryTarget = new File(target, entry.getName());
                    if (!entryTarget.exists()) {
                        entryTarget.mkdirs();
                    }
                    File[] children = entry.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (child.isDirectory()) {
                                File childTarget = new File(entryTarget, child.getName());
                                if (!childTarget.exists()) {
                                    childTarget.mkdirs();
                                }
                                File[] grandchildren = child.listFiles();
                                if (grandchildren != null) {
                                    for (File grandchild : grandchildren) {
                                        if (grandchild.isDirectory()) {
                                            // Deeper trees are not walked here; this call is the
                                            // only place that deals with levels below the third.
                                            StorageUtils.copyDirectory(grandchild, new File(childTarget, grandchild.getName()));
                                        } else {
                                            File targetFile = new File(childTarget, grandchild.getName());
                                            try {
                                                // On a copy failure the source file is kept, so its
                                                // data is not lost.
                                                kotlin.io.FilesKt.copyTo(grandchild, targetFile, true, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // continue skips the delete so the source survives,
                                                // and because File.delete removes a directory only
                                                // when it is empty, the folders above it stay as
                                                // well.
                                                continue;
                                            }
                                            grandchild.length();
                                            grandchild.delete();
                                        }
                                    }
                                }
                                // Removes child only if it is empty by now, which a failed copy
                                // above prevents.
                                child.delete();
                            } else {
                                File targetFile2 = new File(entryTarget, child.getName());
                                try {
                                    kotlin.io.FilesKt.copyTo(child, targetFile2, true, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                child.length();
                                child.delete();
                            }
                        }
                    }
                    entry.delete();
                } else {
                    File targetFile3 = new File(target, entry.getName());
                    try {
                        // overwrite is true, so a file of the same name already in target is
                        // replaced; the buffer size is Kotlin's default.
                        kotlin.io.FilesKt.copyTo(entry, targetFile3, true, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    entry.length();
                    entry.delete();
                }
            }
        }
        // Deleted last and, like every delete here, left in place without any error if something
        // is still inside.
        oldFile.delete();
    }
}
