/*
 * Holds one shared set of cache collaborators: the configuration, Certificator, Timer, Cache and
 * ItemPool. All of them are built once when the class is loaded and handed out through getInstance
 * and the getters. The private constructor fills the configuration with defaults before building
 * the other objects.
 */
package com.ibm.hrl.juru.indexRefCache;

class CacheSingletons {
  /**
   * The per-type arrays below have this many slots: index 0 holds the read value and index 1 the
   * write value.
   */
  final static int NUMBER_OF_TYPES = 2;
  
  final static int DEFAULT_CACHE_CAPACITY  = 20;
  final static int[] DEFAULT_CACHE_CAPACITY_BY_TYPE = {
    DEFAULT_CACHE_CAPACITY,
    DEFAULT_CACHE_CAPACITY
  };
  
  /**
   * Milliseconds to wait for a reference: 2*1000 = 2000 for read, 10*1000 = 10000 for write.
   */
  final static long[] DEFAULT_TIMEOUT_BY_TYPE = {
    2*1000,//for read
    10*1000//for write
  };
  
  /**
   * Milliseconds a free reference stays alive: 120*1000 = 120000, two minutes, for both types.
   */
  final static long[] DEFAULT_KEEPALIVE_BY_TYPE = {
    120*1000, // For read
    120*1000  // For write
  };

  private CacheConfigure config = new CacheConfigure();

  private Certificator certificator = null;
  private Timer timer = null;
  private Cache cache = null;
  private ItemPool itemPool = null;

  /**
   * Created eagerly during class initialization rather than on the first call to getInstance.
   */
  private static CacheSingletons instance = new CacheSingletons();
  
  private CacheSingletons() {
    config.setCapacity(DEFAULT_CACHE_CAPACITY);
    config.setCapacityByType(DEFAULT_CACHE_CAPACITY_BY_TYPE);
    config.setTimeoutByType(DEFAULT_TIMEOUT_BY_TYPE);
    config.setKeepaliveByType(DEFAULT_KEEPALIVE_BY_TYPE);
    certificator = new Certificator();
    timer = new Timer();
    cache = new Cache();
    itemPool = new ItemPool();
  }

  public static CacheSingletons getInstance() {
    return instance;
  }

  public Cache getCache() {
    return cache;
  }

  public Certificator getCertificator() {
    return certificator;
  }

  public CacheConfigure getConfig() {
    return config;
  }

  public Timer getTimer() {
    return timer;
  }

  public ItemPool getItemPool() {
    return itemPool;
  }

  /**
   * Prints the Certificator, Timer and Cache state through their static printState methods; the
   * item pool and configuration are not printed.
   */
  public static void printState() {
    Certificator.printState(getInstance().getCertificator());
    Timer.printState(getInstance().getTimer());
    Cache.printState(getInstance().getCache());
  }

  protected static String copyright() {
    return
    "/**************************************************************************/\n" +
    "/*  Licensed Materials - Property of Example Vendor                       */\n"+
    "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"+
    "/*  All rights reserved.                                                  */\n"+
    "/*                                                                        */\n"+
    "/* US Government Users Restricted Rights - Use, duplication or            */\n"+
    "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"+
    "/* Example Vendor.                                                        */\n"+
    "/**************************************************************************/";
  }

}
