package de.obsania.sunwatcher.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** The in-memory tree under "/": folders made, listed and removed without touching the disk. */
public class FileTreeManagerTest {
    @Test
    public void madeFoldersAreListedThenRemoved() {
        FileTreeManager tree = FileTreeManager.INSTANCE;
        String dir = System.getProperty("java.io.tmpdir") + "/plants";
        // the temp folder is on disk but not yet in the tree, so every segment is made
        assertFalse(tree.mkdirs(new FileNode(dir + "/2026"), true));
        assertTrue(tree.isDirectory(dir + "/2026"));
        assertTrue(tree.mkdirs(new FileNode(dir), false));
        assertEquals(1, tree.listChildren(dir).size());
        assertFalse(new java.io.File(dir + "/2026").exists());
        assertTrue(tree.remove(new FileNode(dir + "/2026")));
        assertFalse(tree.exists(dir + "/2026"));
        assertTrue(tree.exists(dir));
    }
}
