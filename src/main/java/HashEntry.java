/**
 * An entry of SimpleHashMap's table: a key, its value and hash, and the next entry of the bucket.
 */
public class HashEntry {
	int hash;
	Object key;
	Object value;
	/**
	 * This chains the bucket, and null ends it.
	 */
	HashEntry next;

	HashEntry(final int hash, final Object key, final Object value) {
		this.hash = hash;
		this.key = key;
		this.value = value;
	}
}
