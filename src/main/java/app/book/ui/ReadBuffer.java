/*
 * Mutable 4096-byte buffer paired with a count of how many bytes are filled.
 */
package app.book.ui;

/**
 * 讀取資料用的緩衝區.
 */
public final class ReadBuffer {
	public int size = 0;
	public final byte[] buffer = new byte[1024 * 4]; // 4k
}
