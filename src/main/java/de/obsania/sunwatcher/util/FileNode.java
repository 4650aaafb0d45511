package de.obsania.sunwatcher.util;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * A file or directory on disk, as listed by FileDialog. FileTreeManager also keeps nodes of its
 * in-memory tree in it: their children and a directory flag set by hand.
 */
public class FileNode extends File {

	private final Set<FileNode> children = new TreeSet<FileNode>();

	private boolean directory = false;

	public FileNode(String path) {
		super(path);
	}

	/**
	 * Same as File.listFiles, null if the directory cannot be listed.
	 */
	@Override
	public FileNode[] listFiles() {
		String[] names = list();
		if (names == null) {
			return null;
		}
		FileNode[] nodes = new FileNode[names.length];
		for (int i = 0; i < names.length; i++) {
			nodes[i] = new FileNode(new File(this, names[i]).getPath());
		}
		return nodes;
	}

	@Override
	public boolean isDirectory() {
		return directory || super.isDirectory();
	}

	public void setDirectory(boolean pDirectory) {
		directory = pDirectory;
	}

	public Set<FileNode> getChildren() {
		return children;
	}

	public Iterable<FileNode> listChildNodes() {
		return children;
	}

	public void addChild(FileNode pChild) {
		children.add(pChild);
	}
}
