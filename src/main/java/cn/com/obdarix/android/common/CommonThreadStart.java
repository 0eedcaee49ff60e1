/*
 * Wraps a map and a CommonThreadCallback in a Runnable, and run hands the map to the callback.
 * Because run reads the field when it executes, the callback sees the map as it stands at that
 * moment, including any replacement made through setCacheMap. The delegate methods read and write
 * that same map directly, with no locking of their own.
 */
package cn.com.obdarix.android.common;

import java.util.Map;

public class CommonThreadStart implements Runnable {
	CommonThreadCallback callback;
	Map  cacheMap;
	
	public CommonThreadStart(Map<String, Object>  cacheMap,CommonThreadCallback callback ) {
		super();
		this.cacheMap=cacheMap;
		this.callback = callback;
	}
	 
	public boolean containsKey(Object key){
		return cacheMap.containsKey(key);
	}
	
	public boolean containsValue(Object value){
		return cacheMap.containsValue(value);
	}
	
	public Object get(Object key){
	 return cacheMap.get(key);
	}
	 
	public Object put(String key, Object value){
		 return cacheMap.put(key, value);
	}
	 
	public Object remove(Object key){
		 return cacheMap.remove(key);
	}
	
	public int size(){
		 return cacheMap.size();
	}
	
	 
	
	public Map getCacheMap() {
		return cacheMap;
	}

	public void setCacheMap(Map cacheMap) {
		this.cacheMap = cacheMap;
	}



	@Override
	public void run() {
		      this.callback.run( cacheMap);
	}

}
