package cn.com.obdarix.learningbarapp.document;

/**
 * VuDroid loads its native PDF library here. The codec this app builds with (stubs/java
 * org.vudroid.pdfdroid.codec) is Java, so there is no library to load.
 */
public class VuDroidLibraryLoader {
	public static void load() {
	}
}
