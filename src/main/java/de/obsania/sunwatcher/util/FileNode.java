package de.obsania.sunwatcher.util;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node of FileTreeManager's in-memory tree: a path with its children and a directory flag set by
 * hand. It exists when the tree holds its path.
 */
public class FileNode extends File {

	private final Set<FileNode> children = new TreeSet<FileNode>();

	private boolean directory = false;

	public FileNode(String path) {
		super(path);
	}

	@Override
	public boolean exists() {
		return FileTreeManager.INSTANCE.exists(getPath());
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
