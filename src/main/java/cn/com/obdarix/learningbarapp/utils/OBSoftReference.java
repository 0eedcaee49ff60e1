/*
 * Keeps bitmaps in a map from key to soft reference, so the runtime may reclaim them under memory
 * pressure without the map holding them alive. A lookup returns a bitmap only if its entry exists,
 * has not been cleared and has not been recycled. Removing an entry by key recycles the bitmap
 * first, and clearing the cache recycles every live bitmap before emptying the map.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Set;

/**
 * 通过软引用来管理Bitmap内存缓存
 * 此方法的使用可减少APP的OOM问题，因为 Dalvik 会更容易收回软引用（Soft Reference）所指向的对象
 */
public class OBSoftReference {

	private HashMap<String, SoftReference<Bitmap>> mSoftBitmap = null;
	
	/**
	 * 构造函数，初始化
	 */
	public OBSoftReference(){
		mSoftBitmap = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	/**
	 * 添加Bitmap的内存软引用
	 */
	public void addBitmapSoftReference(String Key,Bitmap bitmap)
	{
		SoftReference<Bitmap> value=new SoftReference<Bitmap>(bitmap);
		mSoftBitmap.put(Key, value);
	}
	
	/**
	 * 从软引用中获取Bitmap的内存
	 */
	public Bitmap getBitmapSoftReference(String Key)
	{
		 SoftReference<Bitmap> value=mSoftBitmap.get(Key);
		 if(value!=null)
		 {
			 Bitmap bitmap=value.get();
			 // Cleared or recycled entries remain in the map and simply read as null.
			 if(bitmap!=null&&!bitmap.isRecycled())
			 {
				 return bitmap;
			 }else
				return null;
		 }else
		     return null;
	}
	
	/**
	 * 根据键值删除bitmap,并回收内存
	 */
	public void recycleSoftReferenceBitmap(String Key)
	{
		 SoftReference<Bitmap> value=mSoftBitmap.get(Key);
		 if(value!=null)
		 {
			 Bitmap bitmap=value.get();
			 // An entry is removed only when a live bitmap was recycled; an entry whose reference
			 // was already cleared stays in the map.
			 if(bitmap!=null&&!bitmap.isRecycled())
			 {
				 bitmap.recycle();
				 mSoftBitmap.remove(Key);
			 }
		 }
	}
	
	/**
	 * 清除软引用Bitmap里面的内存,用于activity不活动时回收内存
	 */
	public void clearSoftReferenceBitmap(){
		//回收软引用的内存
		Set<String> s=mSoftBitmap.keySet();
		// Keys are copied to an array before looping, so the map is cleared only after every live
		// bitmap has been recycled.
		Object[]  obj = s.toArray();
		for (int i=0;i<obj.length;i++){
			Bitmap bitmap=mSoftBitmap.get(obj[i]).get();
			if(bitmap!=null&&!bitmap.isRecycled())
			 {
				 bitmap.recycle();
			 }
		}
		//清除软引用
		mSoftBitmap.clear();
	}
}
