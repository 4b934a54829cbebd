/**
  A simple hash map for storing key-value pairs, where keys are arbitrary
  Objects. Classes that are used as keys must provide proper
  Object.hashCode() and Object.equals() implementations.
  <p>
  SimpleHashMap accepts only non-null keys and values.
 */
public class SimpleHashMap
{
  /**
   * A percentage; for example, 75 allows about three filled slots for every four buckets.
   */
  private final int loadFactor; // max load factor as a percentage, i.e. 75 for %75
  HashEntry table[];
  /**
   * Chooses bit masking instead of modulo for bucket indices. It is fixed at construction and
   * never changes.
   */
  private final boolean powerOfTwo;
  int size;

  public SimpleHashMap()
  {
    this(16, 75);
  }

  public SimpleHashMap(int initCapacity, int loadFactor)
  {
    if (initCapacity <= 0)
    {
      throw new IllegalArgumentException();
    }

    // The capacity is scaled by the load factor. The default 16 * 100 / 75 = 21 is not a power of
    // two (the loop stops at 32), so the default map uses modulo. Capacity 12 with 75 gives 16,
    // which does use the mask. A load factor of 0 causes a division by zero.
    int initL = initCapacity * 100 / loadFactor;

    int i = 1; while (initL > i) { i <<= 1; } // check whether the table size is a power of two
    powerOfTwo = (i == initL);

    table = new HashEntry[initL];

    this.loadFactor = loadFactor;
  }

  public Object put(Object key, Object value)
  {
    if ((key == null) || (value == null))
    {
      throw new IllegalArgumentException
      (
        new StringBuffer()
        .append("HashMap cannot accept null key [")
        .append(key).append("] or value [").append(value).append("].")
        .toString()
      );
    }

    // The check runs before every insertion, even one that only replaces a value. With the default
    // 21 buckets, size 16 gives 1600 / 21 = 76 > 75, so the table grows on the seventeenth put.
    if (((size*100) / table.length) > loadFactor) { rehash(); }

    int hash = key.hashCode();
    int index;

    if (powerOfTwo)
    {
      // Clearing the sign bit keeps the index non-negative for negative hash codes.
      index = (hash & 0x7fffffff) & (table.length-1);
    }
    else
    {
      index = (hash & 0x7fffffff) % table.length;
    }

    HashEntry e = table[index], first = e;
    if (e == null) // bucket is empty
    {
      e = new HashEntry(hash, key, value);
      table[index] = e;
      size++;
      return null;
    }

    // An existing equal key has its value replaced, size stays the same, and the old value is
    // returned.
    for (; e != null; e = e.next)
    {
      if (e.key.equals(key))
      {
        Object prevValue = e.value;
        e.value = value;
        return prevValue;
      }
    }
    // all non-null entries include unequal keys
    e = first;
    // A new key is appended at the tail of the bucket's chain.
    for (; e.next != null; e = e.next) { }

    e.next = new HashEntry(hash, key, value);
    size++;
    return null;
  }

  public Object get(Object key)
  {
    if (key == null) { throw new IllegalArgumentException(); }

    int index;

    if (powerOfTwo)
    {
      index = (key.hashCode() & 0x7fffffff) & (table.length-1);
    }
    else
    {
      index = (key.hashCode() & 0x7fffffff) % table.length;
    }

    HashEntry e = table[index];
    // Null values are rejected by put, so a null result always means the key is absent.
    if (e == null) { return null; }

    for (; e != null; e = e.next)
    {
      if (e.key.equals(key))
      {
        return e.value;
      }
    }
    return null;
  }

  public Object remove(Object key)
  {
    if (key == null) { throw new IllegalArgumentException(); }

    int index;

    if (powerOfTwo)
    {
      index = (key.hashCode() & 0x7fffffff) & (table.length-1);
    }
    else
    {
      index = (key.hashCode() & 0x7fffffff) % table.length;
    }

    // last tracks the predecessor, so a match can be unlinked from either the bucket head or the
    // middle of the chain.
    HashEntry e = table[index], last = null;
    if (e == null) { return null; }

    for (; e != null; )
    {
      if (e.key.equals(key))
      {
        if (last == null)
        {
          table[index] = e.next;
        }
        else
        {
          last.next = e.next;
        }
        size--;

        return e.value;
      }
      last = e;
      e = e.next;
    }
    return null;
  }

  public boolean isEmpty() { return size == 0; }

  public int size() { return size; }

  public Object[] values()
  {
    return fillValues(new Object[size]);
  }

  /**
   * The caller's array must have at least size slots. Entries come in bucket order, and in chain
   * order within a bucket.
   */
  public Object[] fillValues(Object[] vals)
  {
    int size = 0;
    HashEntry e = null;
    for (int i = 0; i < table.length; i++)
    {
      for (e = table[i]; e != null; e = e.next)
      {
        vals[size] = e.value;
        size++;
      }
    }
    return vals;
  }

  public Object[] keys()
  {
    return fillKeys(new Object[size]);
  }

  public Object[] fillKeys(Object[] keys)
  {
    int size = 0;
    HashEntry e = null;
    for (int i = 0; i < table.length; i++)
    {
      for (e = table[i]; e != null; e = e.next)
      {
        keys[size] = e.key;
        size++;
      }
    }
    return keys;
  }

  public String toString()
  {
    StringBuffer s = new StringBuffer(size*23);
    s.append(super.toString()).append("{\n");
    Object[] values = values();
    for (int i = 0; i < values.length; i++)
    {
      s.append(values[i]).append('\n');
    }
    s.append('}');

    return s.toString();
  }

  private void rehash()
  {
    // A mask-indexed table doubles so that it stays a power of two. Otherwise the new size is 2n -
    // 1, for example 21 grows to 41.
    int newSize =
      powerOfTwo ?
      (table.length << 1) // new size is twice the original size
      : ((table.length << 1) - 1);

    HashEntry[] t = new HashEntry[newSize];

    for (int i = 0; i < table.length; i++)
    {
      HashEntry e = table[i];
      while (e != null)
      {
        HashEntry n;
        int index;
        if (powerOfTwo)
        {
          // The stored hash is reused, so keys are not asked for hashCode again while rehashing.
          index = (e.hash & 0x7fffffff) & (newSize-1);
        }
        else
        {
          index = (e.hash & 0x7fffffff) % newSize;
        }

        n = t[index];
        if (n == null)
        {
          t[index] = e;
        }
        else
        {
          while (n.next != null) { n = n.next; }
          n.next = e;
        }
        // e.next is read before ee.next is cleared. This keeps the rest of the old chain
        // reachable, and each moved entry ends as the tail of its new chain.
        HashEntry ee = e;
        e = e.next;
        ee.next = null;
      }
    }
    table = t;
  }
}
