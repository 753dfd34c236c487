/*
 * Keeps one Item per string id and hands back the same Item while it is still reachable and valid;
 * otherwise it makes a new one from the creator. The map holds ids weakly and each Item through a
 * WeakReference, so the pool does not keep Items alive. Every method is synchronized on the pool,
 * and isReferenced also removes unreferenced items from the shared cache.
 */
package com.ibm.hrl.juru.indexRefCache;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Cached indexes pool implementation.
 * 
 */
class ItemPool {

    public ItemPool() {
        super();
    }

    /**
     * Returns the valid Item kept for the given ID, or creates and keeps a new
     * one if there is none.
     * 
     * @return the item, or null if id is null.
     */
    public synchronized Item get(String id, CachableCreator creator) {
        if (id == null) {
            return null;
        }

        WeakReference wr = (WeakReference) ID2Item.get(id);

        Item existing = (wr == null) ? null : (Item) wr.get();

        // A cleared reference or an invalidated (destroyed) item is replaced by a new one.
        if ((existing == null)
                || (existing.isValid() == false)) {
            Item item = new Item(id, creator.createCachable());
            ID2Item.put(id, new WeakReference(item));
            return item;
        }

        return existing;
    }

    /**
     * Returns null if anyone holds the item; otherwise renew resets it with a fresh cachable, even
     * if get has just created it.
     */
    public synchronized Item getNew(String id, CachableCreator creator) {
        Item c = get(id, creator);
        if (c.isReferenced())
            return null;
        c.renew(creator);
        return c;
    }

    /**
     * Drops map entries whose item is unreferenced; isReferenced also removes such items from the
     * cache.
     */
    public synchronized void removeUnreferencedItems() {
        Iterator iter = ID2Item.keySet().iterator();

        while (iter.hasNext()) {
            String id = (String) iter.next();
            if (!isReferenced(id))
                iter.remove();
        }
    }

    public synchronized boolean isReferenced(String id) {
        WeakReference wr = (WeakReference) ID2Item.get(id);

        if ((wr != null) && (wr.get() != null)
                && ((Item) wr.get()).isValid()
                && ((Item) wr.get()).isReferenced()) {
            return true;
        }

        // An invalid or unreferenced item that is still reachable is removed from the cache under
        // both types.
        if (wr != null && wr.get() != null) {
            Cache cache = CacheSingletons.getInstance().getCache();
            for (int j = 0; j < 2; j++)
                cache.remove(j, (Item) wr.get());
        }
        return false;
    }

    protected static String copyright() {
        return "/**************************************************************************/\n"
                + "/*  Licensed Materials - Property of Example Vendor                       */\n"
                + "/*  (c) Copyright Example Vendor 2003,2004.                               */\n"
                + "/*  All rights reserved.                                                  */\n"
                + "/*                                                                        */\n"
                + "/* US Government Users Restricted Rights - Use, duplication or            */\n"
                + "/* disclosure restricted by GSA ADP Schedule Contract with                */\n"
                + "/* Example Vendor.                                                        */\n"
                + "/**************************************************************************/";
    }

    /**
     * Keys are weak, so an entry can disappear once its id string is no longer strongly held
     * elsewhere.
     */
    private Map // <String(id), WeakReference(Item object)>
    ID2Item = new WeakHashMap();
}
