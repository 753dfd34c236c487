package com.ibm.hrl.juru.indexRefCache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Holds objects that wait either for a timed period or forever. Timed entries are kept as a delta
 * chain, so only the head ever needs adjusting for elapsed time.
 */
class WaitList
{
  // the following is a linked list of WaitlistRecord, sorted by expiry time;
  // each record holds the delta from the expiry of the record before it.
  private LinkedList list;

  // the following is a linked list of the objects waiting forever.
  private LinkedList waitingForever;		
  
  /**
   * Time of the last insert or touch that moved the clock. Elapsed time since then is charged to
   * the head record only, because every later delta is relative to the record before it.
   */
  private long updateTime;

  WaitList()
  {
    updateTime = System.currentTimeMillis();
    list = new LinkedList();
    waitingForever = new LinkedList();
  }

  // Iteration over the elments of the WaitList: first the timed elements,
  // then the ones waiting forever.
  public Iterator iterator()
  {
    return new Iterator()
    {
      // True while walking the timed records. If the timed list is empty when the iterator is
      // made, iteration starts directly on the forever list.
      boolean weDidntSwitchYet = !list.isEmpty();

      Iterator it = list.isEmpty() ? waitingForever.iterator() : 
                                     list.iterator();

      // The timed record last returned by next(), or null if it came from the forever list.
      WaitlistRecord lastTimed = null;
      
      public boolean hasNext()
      {
        if (weDidntSwitchYet)
        {
          if (it.hasNext())
            return true;
          else
          {
            it = waitingForever.iterator();
            weDidntSwitchYet = false;
          }
        }
        
        return it.hasNext();
      }
      
      public Object next()
      {
        if (!hasNext())
          throw new NoSuchElementException();
        
        Object obj = it.next();
        
        // Checked after hasNext(), which may have just switched lists. Only timed entries are
        // wrapped in a WaitlistRecord, so only those are unwrapped.
        lastTimed = weDidntSwitchYet ? (WaitlistRecord)obj : null;
        if (weDidntSwitchYet)
          return lastTimed.obj;
        else
          return obj;
      }
      
      public void remove()
      {
        int idx = (weDidntSwitchYet && lastTimed != null) ? list.indexOf(lastTimed) : -1;
        it.remove();
        // The successor's delta was relative to the removed record, so it absorbs that delta.
        if (idx >= 0 && idx < list.size())
          ((WaitlistRecord)list.get(idx)).delta += lastTimed.delta;
        lastTimed = null;
      }    
    };
  }
      
  // Adds an element that should wait for a given time 
  //
  // Waiting for 0 time actually means waiting for ever; a negative period
  // means not waiting at all.
  //
  public void insert(long waitPeriod, Object objToWait)
  {
    long now;
    
    if (waitPeriod == 0)
    {
      // the object wants to wait forever
      waitingForever.add(objToWait);
      return;
    }
    if (waitPeriod < 0)
      // dont wait at all
      return;
      
    now = System.currentTimeMillis();
    // Example: the head's delta is 500 and 200 ms have passed since the last update. The head
    // drops to 300 before the new record is placed.
    long sinceLastUpdate = now-updateTime;
    updateTime = now;

    WaitlistRecord toInsert = new WaitlistRecord(waitPeriod, objToWait);
    
    if (list.isEmpty())
      list.add(toInsert);
    else
    {
      ((WaitlistRecord)(list.getFirst())).delta -= sinceLastUpdate;
      ListIterator it = list.listIterator();

      while (it.hasNext())
      {
        WaitlistRecord rec = (WaitlistRecord)it.next();

        // Example: the deltas are [300, 200], so expiries fall at 300 and 500. Inserting 400 first
        // becomes 100 after the head, then goes before the 200, which shrinks to 100, giving [300,
        // 100, 100]. Because the comparison is strict, an equal expiry goes after the entries
        // already there.
        if (toInsert.delta < rec.delta)
        {
          rec.delta -= toInsert.delta;
          // Steps back over rec so that add() places the new record before it.
          it.previous();
          it.add(toInsert);
          
          break;
        }
        else  // this is greater
        {
          toInsert.delta -= rec.delta;
          // If the new record passed every existing record, it is appended with its remaining
          // delta. The loop then ends because the cursor sits after it.
          if (!it.hasNext())
            it.add(toInsert);
        }
      }
    }
  }

  // touch the waiting list so elements in it will get their timeout correctly
  // calculated; expired timed elements are dropped.
  //
  // Returns true if rest of list should be touched.
  //
  boolean touch()
  {
    long now = System.currentTimeMillis();
    long sinceLastUpdate = now-updateTime;
    // When no millisecond has passed, nothing is adjusted and false is returned. Every other call
    // returns true, even with an empty timed list.
    if (sinceLastUpdate==0)
      return false;

    updateTime = now;

    if (!list.isEmpty())
    {
      WaitlistRecord wl = (WaitlistRecord)list.getFirst();
      wl.delta -= sinceLastUpdate;

      // An expired head's overshoot, which is zero or negative, is carried into the next record.
      // Example: a head at -50 followed by a delta of 100 leaves the new head at 50. A chain of
      // expired records is dropped in a single call.
      while (wl.delta <= 0)
      {
        list.removeFirst();
        long deltaForNextRecord = wl.delta;
        
        if (list.isEmpty())
          break;
        wl = (WaitlistRecord)list.getFirst();
        wl.delta += deltaForNextRecord;
      }

      return true;
    }
    else
      return true;
  }

  public boolean isEmpty()
  {
    return (list.isEmpty() && waitingForever.isEmpty());
  }

  private class WaitlistRecord
  {
    long delta;
    Object obj;

    WaitlistRecord(long nextWaitPeriod, Object nextObj)
    {
      obj = nextObj;
      delta = nextWaitPeriod;
    }
  }

  protected static String copyright()
  {
     return "/**************************************************************************/\n/*  Licensed Materials - Property of ACME                                 */\n/*  (c) Copyright ACME Corporation 2003,2004.                             */\n/*  All rights reserved.                                                  */\n/*                                                                        */\n/* US Government Users Restricted Rights - Use, duplication or            */\n/* disclosure restricted by GSA ADP Schedule Contract with                */\n/* ACME Corporation.                                                      */\n/**************************************************************************/";
  } 
}
