package com.ibm.hrl.juru.storage;

import com.ibm.hrl.juru.JuruException;
import com.ibm.hrl.juru.storage.docstorage.DocIDMapper;
import com.ibm.hrl.utils.WorkRegulator;

/**
 * A facility for changing the way the index is organized.
 */
public interface OptimizeService {

	/**
	 * Reorganize the posting storage in an optimal way.
	 * 
	 * @param numOfPostingFiles
	 *            number of posting files currently in use.
	 * @param freeSpaceRatios
	 *            the free space of each posting data file relative to its capacity.
	 * @param workRegulator
	 *            A regulator for the throughput rate of the system.
	 */
	public int optimize(int numOfPostingFiles, long[] freeSpaceRatios,
			WorkRegulator workRegulator) throws JuruException;

	/**
	 * Reorganize the postings for the benefit of document deletion / compaction,
	 * according to a map that is supplied.
	 * 
	 * @param numOfPostingFiles
	 *            number of posting files currently in use.
	 * 
	 * @param nextPostingsIDToAllocate
	 *            the next posting file ID that should be allocated when a new posting
	 *            file is needed.
	 * 
	 * @param docIDMapper
	 *            the document ID mapper.
	 * 
	 * @param workRegulator
	 *            A regulator for the throughput rate of the system.
	 * 
	 * @return The method returns an OptimizeServiceReorgRes object that contains the new
	 *         number of posting files and the new next posting file ID.
	 */
	public OptimizeServiceReorgRes reorg(int numOfPostingFiles,
			int nextPostingsIDToAllocate, DocIDMapper docIDMapper,
			PostingStorageReorgChanges postChanges, WorkRegulator workRegulator)
			throws JuruException;

}
