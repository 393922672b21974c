/*
 * A bounded first-in first-out queue of the bytes a serial port has received. A byte that does
 * not fit is dropped, and dequeue on an empty queue gives 0.
 */
package o3;

public class ByteQueue {
	byte[] buf;
	int head = 0;
	int size = 0;

	public ByteQueue(int capacity) {
		buf = new byte[capacity];
	}

	public synchronized void enqueue(byte b) {
		if (size == buf.length)
			return;
		buf[(head + size) % buf.length] = b;
		size++;
	}

	public synchronized byte dequeue() {
		if (size == 0)
			return 0;
		byte b = buf[head];
		head = (head + 1) % buf.length;
		size--;
		return b;
	}

	public synchronized boolean isEmpty() {
		return size == 0;
	}

	public synchronized int getSize() {
		return size;
	}

	public synchronized void clear() {
		head = 0;
		size = 0;
	}
}
