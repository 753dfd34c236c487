package com.ibm.hrl.juru;

import com.ibm.hrl.utils.Debug;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is like <code>java.util.Hashtable</code>, but is optimized for the case
 * where the key values are pre-calculated ints; meanwhile the client can not 
 * access directly by key name.
 */
public class IntegerHashMap implements Serializable {

  /**
   * Fixed so that maps serialized earlier can still be read after recompiling. The serialized
   * state is the table, count, loadFactor and threshold, with the entries written through Entry.
   */
  private static final long serialVersionUID = -3967078082435236176L;
  
  /**
   * The hash table data.
   * 
   * @serial
   */
  private Entry[] table;

  /**
   * The total number of entries in the hash table.
   * 
   * @serial
   */
  private int count;

  /**
   * The table is rehashed when its load factor passes this value. This is 
   * called the load capacity, and equals the product of load_factor and table length.
   * By decreasing the load capacity, we get a more sparsely populated table 
   * at the cost of space. This is especially useful when we know the total 
   * number of keys beforehand.
   * 
   * @serial
   */
  private float loadFactor;

  /**
   * Number of entries allowed before the next new key triggers a rehash. It is kept equal to
   * (int)(table.length * loadFactor), e.g. 101 * 0.75 = 75.75, truncated to 75.
   */
  private int threshold;

  /**
   * Constructs a new, empty hashtable with a default capacity and load factor, 
   * which is <code>101</code> and <code>0.75</code> respectively.
   */
  public IntegerHashMap() {
      this(101, (float) 0.75);
  }
    
  /**
   * Constructs a new, empty hashtable with the specified initial capacity 
   * and default load factor, which is <code>0.75</code>.
   *
   * @param     initialCapacity   the initial capacity of the hashtable.
   */
  public IntegerHashMap(int initialCapacity) {
      this(initialCapacity, (float) 0.75);
  }
    
  /**
   * Constructs a new, empty hashtable with the specified initial 
   * capacity and the specified load factor.
   * 
   * @param initialCapacity the initial number of buckets
   * @param loadFactor a number between 0.0 and 1.0, it defines     the threshold for rehashing the hashtable into a bigger one.
   */
  public IntegerHashMap(int initialCapacity, float loadFactor) {
      // Only negative capacities and non-positive load factors are rejected. A load factor above
      // 1.0 passes and lets chains grow longer before the table grows.
      if (initialCapacity < 0) throw new IllegalArgumentException(Debug.error("IntHashMapInputError", new Integer(initialCapacity).toString()));
      if (loadFactor <= 0) throw new IllegalArgumentException(Debug.error("IntHashMapInputError", new Double(loadFactor).toString()));
      // An empty table would make every index computation divide by zero, so the smallest table is
      // one bucket. With load factor 0.75 its threshold is 0, so the first put grows it to 3
      // buckets.
      if (initialCapacity == 0) initialCapacity = 1;
      this.loadFactor = loadFactor;
      table = new Entry[initialCapacity];
      threshold = (int)(initialCapacity * loadFactor);
  }
    
  /**
   * Returns the number of keys in this hashtable.
   *
   * @return  the number of keys in this hashtable.
   */
  public final int size() {
      return count;
  }
    
  /**
   * Tests if this hashtable maps no keys to values.
   *
   * @return  <code>true</code> if this hashtable maps no keys to values; 
   * <code>false</code> otherwise.
   */
  public final boolean isEmpty() {
      return count == 0;
  }
    
  /**
   * Returns true if this HashMap maps one or more keys to this value.
   *
   * @param       value value whose presence in this HashMap is to be tested.
   * @return      true if the value is contained; false if it is not, or if it is null.
   */
  public final boolean containsValue(Object value) {
      Entry tab[] = table;
      // Values are matched with equals on the argument, so a null argument returns false at once,
      // even when a null value is stored. The scan visits every bucket.
      if (value == null) return false;
      for (int i = tab.length; i-- > 0; ) {
	  for (Entry e = tab[i]; e != null; e = e.next) {
	      if (value.equals(e.value)) {
		  return true;
	      }
          }
      }
      return false;
  }
    
  
  /**
   * Tests if the specified key is in this hashtable.
   *
   * @param   key   key.
   * @return  <code>true</code> if and only if the specified object 
   * is a key in this hashtable.
   */
  public final boolean containsKey(int key) {
      Entry tab[] = table;
      int hash = getHashCode(key);
      // Clearing the sign bit keeps the index non-negative for negative keys: key -1 becomes
      // 2147483647, which with 101 buckets lands in bucket 33.
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (Entry e = tab[index] ; e != null ; e = e.next) {
	  if (key == e.key) {
	      return true;
	  }
      }
      return false;
  }
  
    /**
   * Tests if the specified key is in this hashtable.
   *
   * @param   key   key.
   * @return  <code>true</code> if and only if the specified object 
   * is a key in this hashtable.
   */
  public final boolean containsKey(String key) {
      // Only the string's hashCode is used as the key, and the string itself is not stored. Two
      // strings with equal hashCode reach the same entry as each other and as that int key. A null
      // key throws NullPointerException.
      return containsKey(key.hashCode());
  }

  /**
   * Returns the value to which the specified key is mapped.
   *
   * @param   key   a key in the hashtable.
   * @return  the value to which the key is mapped in this hashtable;
   *          <code>null</code> if the key is not mapped to any value in
   *          this hashtable.
   */
  public final Object get(int key) {
      Entry tab[] = table;
      int hash = getHashCode(key);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (Entry e = tab[index] ; e != null ; e = e.next) {
	  if (key == e.key) {
	      return e.value;
	  }
      }
      // null means either no mapping or a mapping whose stored value is null.
      return null;
  }
  
    /**
   * Returns the value to which the specified key is mapped.
   *
   * @param   key   a key in the hashtable.
   * @return  the value to which the key is mapped in this hashtable;
   *          <code>null</code> if the key is not mapped to any value in
   *          this hashtable.
   */
  public final Object get(String key) {
      // As in containsKey(String), only key.hashCode() is used, and a null key throws
      // NullPointerException.
      return get(key.hashCode());
  }
  
    
  /**
   * Rehashs the content of the table into a bigger table.
   * This method is called automatically when the hashtable's 
   * size exceeds the load capacity.
   */
  private final void rehash() {
      int oldCapacity = table.length;
      Entry oldTable[] = table;
      // Growth is 2n+1, which keeps an odd length odd: 101 becomes 203, with threshold 152 at load
      // factor 0.75.
      int newCapacity = oldCapacity * 2 + 1;
      Entry newTable[] = new Entry[newCapacity];
      threshold = (int)(newCapacity * loadFactor);
      table = newTable;
      // Entries are relinked at the head of their new bucket, not copied, so the order within a
      // chain can change.
      for (int i = oldCapacity ; i-- > 0 ;) {
	  for (Entry old = oldTable[i] ; old != null ; ) {
	      Entry e = old;
	      old = old.next;
	      // Indexes must be recomputed with the new length, using the same getHashCode as the
	      // lookups.
	      int index = (getHashCode(e.key) & 0x7FFFFFFF) % newCapacity;
	      e.next = newTable[index];
	      newTable[index] = e;
	  }
      }
  }
  
  /**
   * Maps the specified <code>key</code> to the specified 
   * <code>value</code> in this hashtable.
   * <p>
   * The value can be retrieved by calling the <code>get</code> method 
   * with a key that is equal to the original key.
   *
   * @param      key     the hashtable key.
   * @param      value   the value.
   * @return     previous value to which this key was mapped, or 
   *             <code>null</code> if there was no previous mapping to 
   *             the key.
   */
  public final Object put(int key, Object value) {
      Entry tab[] = table;
      
      // Makes sure the key is not already in the hashtable.
      //
      int hash = getHashCode(key);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      for (Entry e = tab[index] ; e != null ; e = e.next) {
	  if (key == e.key) {
	      // An existing key only gets its value replaced; count and the table length do not
	      // change.
	      Object old = e.value;
	      e.value = value;
	      return old;
	  }
      }
      // The check runs before the insert, so a new key added while count equals threshold triggers
      // growth. With 101 buckets the 76th new key rehashes the table to 203 buckets.
      if (count >= threshold) {
	  // Rehash the table if the threshold is exceeded
	  rehash();
	  tab = table;
	  // The index from before the rehash refers to the old length and must be recomputed.
	  index = (hash & 0x7FFFFFFF) % tab.length;
      } 
      // Creates the new entry.
      tab[index] = new Entry(key, value, tab[index]);
      count++;
      return null;
  }
    
  /**
   * Maps the specified <code>key</code> to the specified 
   * <code>value</code> in this hashtable. The key cannot be 
   * <code>null</code>. 
   * <p>
   * The value can be retrieved by calling the <code>get</code> method 
   * with a key that is equal to the original key.
   *
   * @param      key     the hashtable key.
   * @param      value   the value.
   * @return     previous value to which this key was mapped, or 
   *             <code>null</code> if there was no previous mapping to 
   *             the key.
   * @exception  NullPointerException  if the key is 
   *             <code>null</code>.
   */
  public final Object put(String key, Object value)  {
      // Same key rule as containsKey(String): only key.hashCode() is stored.
      return put(key.hashCode(), value);
  }
   
  
  /**
   * Removes the key (and its corresponding value) from this 
   * hashtable. Does nothing if the key is not present in 
   * this hashtable.
   *
   * @param   key   the key that needs to be removed.
   * @return  the value to which the key had been mapped in this hashtable,
   *          or <code>null</code> if the key did not have a mapping.
   */
  public final Object remove(int key) {
      Entry tab[] = table;
      int hash = getHashCode(key);
      int index = (hash & 0x7FFFFFFF) % tab.length;
      Entry e = tab[index];
      // prev trails e so an entry can be unlinked from the middle of a chain. A head entry is
      // unlinked through the bucket slot instead.
      for(Entry prev = null ; e != null ; prev = e, e = e.next) {
	  if (key == e.key) {
	      if (prev != null) {
		  prev.next = e.next;
	      } else {
		  tab[index] = e.next;
	      }
	      count--;
	      Object oldValue = e.value;
	      e.value = null;
	      return oldValue;
	  }
      }
      return null;
  }
    
  /**
   * Removes the key (and its corresponding value) from this 
   * hashtable. Does nothing if the key is not present in 
   * this hashtable.
   *
   * @param   key   the key that needs to be removed.
   * @return  the value to which the key had been mapped in this hashtable,
   *          or <code>null</code> if the key did not have a mapping.
   */
  public final Object remove(String key) {
      // Removes whatever entry is stored under key.hashCode(), which may have been put through the
      // int key.
      return remove(key.hashCode());
  }
  
  /**
   * Clears this hashtable so that it contains no keys.
   */
  public final void clear() {
      Entry tab[] = table;
      // The bucket array keeps its current length; clearing never shrinks the table.
      for (int index = tab.length; --index >= 0; )
	  tab[index] = null;
      count = 0;
  }
    
  
    /**
     * One link of a bucket's chain. Rehash moves these objects into the new table without creating
     * new ones.
     */
    private static class Entry implements Serializable {

	 private static final long serialVersionUID = 8093863302038342983L;
     /**
       * The key (a number) of this entry.
       *
       * @serial
       */
      int key;
  
    /**
       * The object associated with the key that the Entry represents.
       *
       * @serial
       */
      Object value;
  
    /**
       * Next Entry in the chain for the hash bucket.
       *
       * @serial
       */
      Entry next;
  
    /**
       * Constructs an Entry representing the key k, associated with the
       * object v, and chained to the rest of the hash bucket.
       *
       * @param k the key that is represented by the Entry
       * @param v the object associated with the key
       * @param n the next entry in the hash bucket
       */
      Entry(int k, Object v, Entry n) {
	  key = k;
	  value = v;
	  next = n;
      }
    }
    
  /**
   * Iterates over values, not keys. remove on the iterator deletes the last returned entry from
   * the map.
   */
  public Iterator iterator() {
      return new IntegerHashMapIterator();
  }

    
  /**
   * Walks buckets from the highest index down, and each chain from head to tail. The table
   * reference is captured on creation, so a rehash made during iteration is not followed.
   */
  private class IntegerHashMapIterator implements Iterator {

    Entry[] iteratorTable = table;
    int index = iteratorTable.length;
    Entry entry = null;
    Entry lastReturned = null;
    
    public final boolean hasNext() {
        // Skips empty buckets. The entry found is held for next, so repeated calls do not advance.
        while (entry == null && index > 0)
            entry = iteratorTable[--index];
        return entry != null;
    }
    
    public final Object next() {
        // Repeats the scan so that next works without a preceding hasNext.
        while (entry == null && index > 0)
            entry = iteratorTable[--index];
        if (entry != null) {
            Entry e = lastReturned = entry;
            entry = e.next;
            return e.value;
        }
        throw new NoSuchElementException();
    }

    public void remove() {
        // Only one remove is allowed per next, since lastReturned is cleared after removing.
        if (lastReturned == null)
            throw new IllegalStateException();
        Entry tab[] = table;
        int hash = getHashCode(lastReturned.key);
        // The bucket is recomputed against the current table, and the entry is matched by
        // identity, not by key.
        int idx = (hash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[idx];
        for (Entry prev = null; e != null; prev = e, e = e.next) {
            if (e == lastReturned) {
                if (prev == null)
                    tab[idx] = e.next;
                else
                    prev.next = e.next;
                count--;
                lastReturned = null;
                return;
            }
        }
    }
  }
    
  public Object[] toArray() {
      Entry tab[] = table;
      // Sized from count. The order is the iteration order, highest bucket first.
      Object array[] = new Object[count];
      int i = 0;
      for (int index = tab.length; --index >= 0; ) {
	  for (Entry e = tab[index]; e != null; e = e.next) {
	      array[i++] = e.value;
	  }
      }
      return array;
  }
  
  public Object[] toArray(Object array[]) {
      Entry tab[] = table;
      if (array.length < count) {
	  // When the given array is too small, a new one of the same component type is made. A
	  // component type that cannot hold the values fails with ArrayStoreException.
	  array = (Object[])Array.newInstance(array.getClass().getComponentType(), count);
      }
      int i = 0;
      for (int index = tab.length; --index >= 0; ) {
	  for (Entry e = tab[index]; e != null; e = e.next) {
	      array[i++] = e.value;
	  }
      }
      if (array.length > count) {
	  // When the array is longer than needed, the slot right after the last value is set to null
	  // as an end marker, as java.util.Collection.toArray does. Later slots are left untouched.
	  array[count] = null;
      }
      return array;
  }
  
    /**
     * a small utility function used to diagnose hash table performace
     */
    public void diagnose() {
        Entry tab[] = table;
	
	// Histogram of chain lengths: slots 0 to 10 count exact lengths, and slot 11 counts every
	// chain longer than 10.
	final int MAX_BUCKET = 11;
        int bucketSize[] = new int[MAX_BUCKET + 1];
        
	for (int index = tab.length; --index >= 0; ) {
            int bucketCount = 0;
	    for (Entry e = tab[index]; e != null; e = e.next) {
                bucketCount++;                
	    }

            if (bucketCount > 10) {
                bucketCount = MAX_BUCKET;
            }
            ++bucketSize[bucketCount];            
	}
        Debug.print(2, "count: " + count);
        Debug.print(2, "table length: " + tab.length);	
        for (int i = 0; i < MAX_BUCKET + 1; i++) {
            Debug.print(2, "bucket size " + i + ": " + bucketSize[i]);	
        }
        // The average chain length is the current load, count divided by table length.
        Debug.print(2, "average bucket size: " + ((double)count / tab.length));
    }

    /**
     * return an array of all keys in the HashMap
     */
    public int[] keyArray() {
        Entry tab[] = table;
        // Uses the same traversal as toArray, so keyArray()[i] is the key of toArray()[i] while
        // the map is unchanged.
        int array[] = new int[count];
        int i = 0;
        for (int index = tab.length; --index >= 0; ) {
	  for (Entry e = tab[index]; e != null; e = e.next) {
	      array[i++] = e.key;
	  }
        }
        return array;        
    }
    
    /**
     * Keys are taken as already hashed. Every index computation goes through this method, so put,
     * lookups, removal and rehash must all keep using it.
     */
    private static int getHashCode(int t) {
        return t;
    }

  public static void main(String argv[]) {
      int count = 4;
      // Capacity 4 gives threshold 3, so the fourth put grows the table to 9 buckets with
      // threshold 6. Key 222 is never put, so its lookup prints null.
      IntegerHashMap map = new IntegerHashMap(count);
      Integer ints[] = new Integer[count + 2];
      for (int i = 0; i < ints.length; i++) {
          ints[i] = new Integer(i);
      }
      map.put(234, ints[0]);
      map.put(454, ints[1]);
      map.put(3333, ints[2]);
      map.put(43, ints[3]);
      map.put(678, ints[4]);
      map.put(23456, ints[5]);
      Integer i234 = (Integer)map.get(234);
      System.out.println("map[234]=" + i234);
      Integer i454 = (Integer)map.get(454);
      System.out.println("map[454]=" + i454);
      Integer i3333 = (Integer)map.get(3333);
      System.out.println("map[3333]=" + i3333);
      Integer i43 = (Integer)map.get(43);
      System.out.println("map[43]=" + i43);
      Integer i678 = (Integer)map.get(678);
      System.out.println("map[678]=" + i678);
      Integer i23456 = (Integer)map.get(23456);
      System.out.println("map[23456]=" + i23456);
      Integer i222 = (Integer)map.get(222);
      System.out.println("map[222]=" + i222);
      Object[] values = map.toArray();
      // Sorting relies on every value being an Integer.
      Arrays.sort(values);
      for (int i = 0; i < values.length; i++) {
          System.out.println("values[" + i + "]=" + values[i]);
      }
  }
  
    protected static String copyright() {
	return 
	    "/**************************************************************************/\n" +
	    "/*  Licensed Materials - Property of Acme                                 */\n" +
	    "/*  (c) Copyright Acme Inc. 2003,2004.                                    */\n" +
	    "/*  All rights reserved.                                                  */\n" +
	    "/*                                                                        */\n" +
	    "/* US Government Users Restricted Rights - Use, duplication or            */\n" +
	    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n" +
	    "/* Acme Inc.                                                              */\n" +
	    "/**************************************************************************/";
    }
}
