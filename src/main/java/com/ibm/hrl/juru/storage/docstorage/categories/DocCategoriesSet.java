package com.ibm.hrl.juru.storage.docstorage.categories;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.utils.IntSet;
import com.ibm.hrl.utils.Compress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * When reading categories from disk, we don't have to allocate a new DocCategorySet for each.
 * We can read all the categories and set them to an existing document signature
 * 
 */


public class DocCategoriesSet {
    /**
     * Shared by all users, so adding to it would change every place that uses it.
     */
    public final static DocCategoriesSet EMPTY_SET = new DocCategoriesSet(); //a convenience static for code that needs an empty signature

    private IntSet categoryIds = new IntSet();

    /**
     * A scratch buffer shared by reads and writes, so one instance must not be used by two threads
     * at once.
     */
    private byte[] singleCatBuffer = new byte[CategoryIdEncoding.ENCODED_CAT_SIZE];
    
    
    public DocCategoriesSet(byte[] encodedCategories) {
        setCategories(encodedCategories);
    }
    
    public DocCategoriesSet() {
        this(new byte[0]);
    }
    
    /**
     * Reads one record as written by write(): a Compress-encoded count followed by 3 bytes per id.
     */
    public void read(InputStream categoriesSetStream) throws JuruException, IOException {
        categoryIds.clear();
        
        int numCats = Compress.decode(categoriesSetStream);
        
        for (int i = 0; i < numCats; ++i) {
            new DataInputStream(categoriesSetStream).readFully(singleCatBuffer);
            categoryIds.put(CategoryIdEncoding.decode(singleCatBuffer));
        }
    }
    
    
    /**
     * read the categories directly from a given byte array.
     */
    public void read(byte[] buffer, int offset, int length) throws JuruException, IOException {
    
        categoryIds.clear();
        
        int endOffset = offset+length;
        int singleCategory = 0;
        // length must be a multiple of 3.
        for (int pos = offset; pos < endOffset; pos += CategoryIdEncoding.ENCODED_CAT_SIZE) {
            singleCategory = CategoryIdEncoding.decode(buffer, pos);
            categoryIds.put(singleCategory);
        }
    }
    
    
    public void write(DataOutput dataOut) throws JuruException, IOException   {
        
        Compress.encode(categoryIds.size(), dataOut);
        // An empty set is written as the count 0 alone.
        if (categoryIds.size() > 0) {
            writeCategories(dataOut);
        }
    }
    
    private void writeCategories(DataOutput dataOut) throws IOException, JuruException {
        categoryIds.resetIteration();
        while (categoryIds.hasNext()) {
            CategoryIdEncoding.encode(categoryIds.getNext(), singleCatBuffer);
            // The end bit on the last entry lets a reader walk the entries without the count, as
            // DocCategoriesMemoryHandler does.
            if (!categoryIds.hasNext()) {
                CategoryIdEncoding.markEnd(singleCatBuffer);
            }
            dataOut.write(singleCatBuffer);            
        }   
    }
    
    
    /**
     * get a byte array that represent the categories of this document
     */
    public byte[] getEncodedCategories() throws JuruException { 
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bos);
            // Unlike write(), no count prefix is written, so the length is 3 bytes per id. For
            // example, two ids give 6 bytes.
            writeCategories(dataOut);
            dataOut.flush();
            return bos.toByteArray();
        }
        catch (IOException ie) {
            throw new JuruException(ie);
        }
    }
    
    
    /**
     * Clears the current categories and sets new ones by a given array.
     * Can be used in combination with getEncodedCategories()/getEncodedSize()
     */
    public void setCategories(byte[] encodedCategories) { 
        categoryIds.clear();
        
        // Duplicate ids are stored once, so getNumCategories() can be smaller than length/3.
        for (int i = 0; i < encodedCategories.length; i += CategoryIdEncoding.ENCODED_CAT_SIZE) {
            categoryIds.put(CategoryIdEncoding.decode(encodedCategories, i));
        }
    }

    /**
     * Get the size of the encoded categories
     */
    public int getEncodedSize() throws JuruException {
        return (CategoryIdEncoding.ENCODED_CAT_SIZE * getNumCategories());
    }
    

    
    public int getNumCategories() {
        return categoryIds.size();
    }
    
    /**
     * 
     * @param id
     * @return true if the set was modified: the category wasn't in the set before
     */
    public boolean addCategory(int id) {
        return categoryIds.put(id);
    }
    
    /**
     * 
     * @param id
     * @return true if the category was in the set before
     */
    public boolean removeCategory(int id) {
    	return categoryIds.remove(id);
    }
    
    /**
     * 
     * @param id
     * @return true if the category is in the set
     */
    public boolean containsCategory(int id) {
    	return categoryIds.contains(id);
    }
    
    
    /**
     * Returns the live set, so changes to it change this object.
     */
    public IntSet getIdSet() {
    	return categoryIds;
    }
    
    public void setIdSet(IntSet set) {
    	// The given set is stored by reference, not copied.
    	categoryIds = set;
    }
    
    public void clear() {
    	categoryIds.clear();
    }
}
