/*
 * Holds one in-memory tree of path nodes, rooted at "/" and shared through the single enum
 * constant. Lookups walk the tree depth-first by exact path string, and mkdirs adds each missing
 * ancestor from the top down before the target.
 */
package de.obsania.sunwatcher.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public enum FileTreeManager {

	INSTANCE;
	
	private FileNode root = new FileNode("/");
	
	private boolean modified = false;

	
	public boolean exists(final String path) {

		return findNode(path, root) != null;
	}
	
	
	/**
	 * Depth-first search that returns parent itself on an exact path match, otherwise the first
	 * match found under its children, or null.
	 */
	private FileNode findNode(final String path, final FileNode parent) {

		if (path.equals(parent.getPath())) {
			return parent;

		} else {

			if (parent.isDirectory()) {

				for (FileNode child : parent.listChildNodes()) {

					FileNode n = findNode(path, child);

					if (n != null) {
						return n;
					}
				}
			}
		}

		return null;
	}

	
	/**
	 * Removes only the first node whose path matches, searching each directory's children before
	 * descending into them; the root itself is never compared, so it cannot be removed.
	 */
	private boolean removeNode(final String path, final FileNode parent) {

		if (parent.isDirectory()) {

			for (FileNode child : parent.listChildNodes()) {

				if (child.getPath().equals(path)) {
					
					return parent.getChildren().remove(child);
				}
				
				if (removeNode(path, child)) {
					return true;
				}
				
			}
		}

		return false;
	}
	
	
	public boolean remove(final FileNode node) {

		return removeNode(node.getPath(), root);
	}	
	

	/**
	 * Walks up by getParent until the root path, then reverses, so ancestors are added before
	 * their children. Missing intermediate nodes always become directories; the target becomes one
	 * only when isUserDir is true. Returns true only if every node already existed.
	 */
	public boolean mkdirs(final FileNode node, final boolean isUserDir) {

		boolean exists = true;

		String current = node.getPath();
		List<String> sequence = new ArrayList<String>();

		final String rootPath = root.getPath();

		while (!current.equals(rootPath)) {

			sequence.add(current);
			current = new FileNode(current).getParent();
		}

		Collections.reverse(sequence);

		for (String path : sequence) {

			FileNode newNode = new FileNode(path);

			if (!newNode.exists()) {

				exists = false;

				final String parentPath = newNode.getParent();
				FileNode parent = findNode(parentPath, root);

				if (!newNode.getPath().equals(node.getPath())
						|| isUserDir) {
					
					newNode.setDirectory(true);
				}

				parent.addChild(newNode);
			}
		}

		return exists;
	}

	
	public Set<FileNode> listChildren(final String path) {

		FileNode node = findNode(path, root);
		return (node == null ? null : node.getChildren());

	}
	

	public boolean isDirectory(final String path) {

		FileNode node = findNode(path, root);
		return (node == null ? false : node.isDirectory());

	}
	
	
	public boolean isModified() {

		return modified;
	}

}
