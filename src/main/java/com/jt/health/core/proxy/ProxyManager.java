/*
 * Process-wide registry of IProxy objects, keyed by the fully qualified name of the class passed
 * in rather than by the object's own class. A read-write lock lets lookups run concurrently, while
 * add, remove and clear take exclusive access. get and remove cast the stored value to whatever
 * type the caller expects, so a mismatch shows up as a ClassCastException where the caller assigns
 * the result.
 */
package com.jt.health.core.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProxyManager {

    /**
     * Created eagerly and shared, but the public constructor still allows separate, independent
     * registries.
     */
    private static ProxyManager instance = new ProxyManager();
    private Map<String, IProxy> proxyRegister;
    private ReadWriteLock lock;
    	 
    public ProxyManager(){
        lock=new ReentrantReadWriteLock();
        proxyRegister = new HashMap<String, IProxy>();
    }
    public static ProxyManager getInstance(){
        return instance;
    }

    /**
     * Replaces any proxy already stored under the same class name and always returns true.
     */
    public boolean add(Class<? extends IProxy> cls,IProxy proxy){
        String key = cls.getName();
        lock.writeLock().lock();
        try{
            proxyRegister.put(key, proxy);
        }finally{
            lock.writeLock().unlock();
        }
        return true;
    }
    public <T> T remove(Class<? extends IProxy> cls){
        String key = cls.getName();
        lock.writeLock().lock();
        T t=null;
        try{
            // Unchecked cast; the result is null when nothing was registered under that name.
            t=(T) proxyRegister.remove(key);
        }finally{
            lock.writeLock().unlock();
        }
        return t;
    }
    
    public <T> T get(Class<? extends IProxy> cls){
        String key = cls.getName();
        lock.readLock().lock();
        T t=null;
        try{
            t=(T) proxyRegister.get(key);
        }finally{
            lock.readLock().unlock();
        }
        return t;
    }
    /**
     * Builds a new list under the read lock, so later registry changes don't affect it; the order
     * follows HashMap iteration and is not insertion order.
     */
    public List<IProxy> getAll(){
        List<IProxy> proxys= new ArrayList<IProxy>();
        lock.readLock().lock();
        try{
            Iterator<String> it = proxyRegister.keySet().iterator();
            while(it.hasNext()){
                String key=it.next();
                IProxy proxy=proxyRegister.get(key);
                proxys.add(proxy);
            }
        }finally{
            lock.readLock().unlock();
        }
        return proxys;
    }
    
    public  void clear(){
        lock.writeLock().lock();
        try{
        	proxyRegister.clear();
        }finally{
            lock.writeLock().unlock();
        }
    }

}
