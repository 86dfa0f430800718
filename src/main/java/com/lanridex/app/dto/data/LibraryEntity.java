package com.lanridex.app.dto.data;

/**
 * A person library: its name and the record type of its people.
 */
public class LibraryEntity {
	private String name;// 库名
	private int type;// 库类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
