package com.obmerix.client.common;

import java.io.ByteArrayOutputStream;

/**
 * Collects copies of byte blocks; toByteArr returns them all in the order they were added.
 */
public class ArrayByteBlock {
	private final ByteArrayOutputStream blocks = new ByteArrayOutputStream();

	public void addByteBlock(byte[] bytes, int start, int length) {
		blocks.write(bytes, start, length);
	}

	public byte[] toByteArr() {
		return blocks.toByteArray();
	}
}
