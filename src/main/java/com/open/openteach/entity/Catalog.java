package com.open.openteach.entity;

/**
 * A category of books; the shelf filters by it.
 */
public class Catalog {
	private final int categoryId;
	private final String name;

	public Catalog(int categoryId, String name) {
		this.categoryId = categoryId;
		this.name = name;
	}

	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public String toString() {
		return name;
	}
}
