/*
 * Builds paths under the external storage root and performs simple file operations there. The
 * constructor records the root, with a trailing "/", only when storage is mounted, and otherwise
 * records null. Every path is formed by plain concatenation of that root and a relative name, so
 * while unmounted the paths begin with "null". The download, picture and audio paths are built
 * lazily and cached per instance. The static helpers create a fresh instance on each call, so they
 * see the current mount state but never any path set through a setter.
 */
package cn.com.obdarix.learningbarapp.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OBSDCardFileUtil {
	// 存放文件的根路径，在SDCard上的根目录
	private String SDCARD_ROOT_PATH = null;
	private String PIC_PATH = null;
	private String DOWNLOAD_PATH=null;
	private String AUDIO_PATH = null;
	
	public static final String LEARNINGBAR_PATH="openlearningbar/";
	/**
	 * 这里在构造方法中初始化全局 SDCARD_ROOT_PATH 参数
	 */
	public OBSDCardFileUtil() 
	{
		if(Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState()))
		{
			// The root already ends in "/", so relative names passed to the methods below should
			// not start with one.
			SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory() + "/";
		}
		else
		{
			SDCARD_ROOT_PATH = null;
		}
	}

	/**
	 * 功能：判断SDCard是否存在

	 */
	public boolean isSDCardExist() {
		if (Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState())
				&& Environment.getExternalStorageState() != null)
			return true;
		return false;

	}

	/**
	 * 功能：根据输入的目录名称，在 SDCard 根目录下建立目录，并返回
	 * @param dirName
	 * @return 创建的目录
	 */
	public File CreateDir(String dirName) {
		File dir = new File(SDCARD_ROOT_PATH + dirName);
		// mkdir creates only the last path segment and its result is ignored; the File is returned
		// whether or not the directory now exists.
		dir.mkdir();
		return dir;
	}

	/**
	 * 功能：根据输入的文件名称，在 SDCard 根目录下建立文件，并返回
	 * @param fileName
	 * @return 创建的文件
	 */
	public File CreateFile(String fileName) throws IOException {
		File file = new File(SDCARD_ROOT_PATH + fileName);
		// createNewFile returns false when the file already exists and throws IOException when the
		// parent directory is missing; in the first case the existing file is returned.
		file.createNewFile();
		return file;
	}

	/**
	 * 功能：返回指定路径下的文件目录列表
	 * @param dir
	 * @return
	 */
	public File[] GetFileList(String dir){
		File[] files=null;
		if(Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState())){
		    File File1=new File(SDCARD_ROOT_PATH + dir);
		    if(File1.exists()){
		    	files=File1.listFiles();
		    }
		}
		 
		// Null when storage is unmounted, when the directory does not exist, or when listFiles
		// returns null.
		return files;
	}
	
	/**
	 * 功能：判断文件时候存在
	 * @param  fileName
	 * @return boolean 存在：返回true  不存在：返回false
	 */
	public boolean isFileExist(String fileName)
	{
		File file = new File(SDCARD_ROOT_PATH + fileName);
		return file.exists();
	}

	/**
	 * 功能：将字节流写入sdcard相应名字的相应的文件目录路径下
	 * @param sdcardpath(根目录下建立)
	 * @param sdcardfileName(文件完整名称)
	 * @param filebytes(输入的字节流)
	 */
	public void Write(String sdcardpath,String sdcardfileName,byte[] filebytes) throws IOException {
 		// When storage is not mounted, the call returns silently without writing anything.
 		if(Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState())) {
            //创建该目录
			File CardDir=new File(SDCARD_ROOT_PATH + sdcardpath);
			if(!CardDir.exists())
			   CardDir.mkdir();
			//创建文件
			File  SaveFile = new File(SDCARD_ROOT_PATH + 
					sdcardpath,sdcardfileName);
			if(!SaveFile.exists())
				SaveFile.createNewFile();
			
 			// FileOutputStream truncates an existing file, so the bytes replace any earlier
 			// content rather than being appended.
 			FileOutputStream outStream = new FileOutputStream(SaveFile);
			try {
				outStream.write(filebytes);
			} finally {
				outStream.close();
			}
		} 
	}
	/**
	 * 功能：将字符串写入sdcard相应名字的相应的文件目录路径下
	 * @param sdcardpath(根目录下建立)
	 * @param sdcardfileName(文件完整名称)
	 * @param file(输入的字符串)
	 * @throws IOException
	 */
	public void Write(String sdcardpath,String sdcardfileName,String file)
			throws IOException {
		// getBytes uses the platform default charset.
		Write(sdcardpath,sdcardfileName,file.getBytes());
	}

	/**
	 * 功能 将SDCard中的文件读入内存并转为buffer

	 */
	public byte[] Read(String fileName) throws IOException {
		File file = new File(SDCARD_ROOT_PATH+fileName);
		FileInputStream fis = null;
		if (file != null) {
			// FileInputStream throws FileNotFoundException for a missing file, so the null return
			// below is never reached in practice.
			fis = new FileInputStream(file);
			if (fis != null) {
				try {
					int len = fis.available();
					// The buffer size comes from available(), and a single read call fills it.
					byte[] arr1 = new byte[len];
					fis.read(arr1);
					return arr1;
				} finally {
					fis.close();
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据文件相对路径获取文件绝对路径
	 * @param relativeFilePath
	 * @return
	 */
	public String getFileFullPath(String relativeFilePath){
		
		return SDCARD_ROOT_PATH+relativeFilePath;
	}
	
	/**
	 * 功能：删除文件



	 */
	public boolean deleteFile(String fileName) throws IOException {
		File file = new File(SDCARD_ROOT_PATH + fileName);
		return file.delete();
	}

	/**
	 * 下面是 getter setter
	 * @return
	 */
	public String getPIC_PATH() 
	{
		if(PIC_PATH==null){
			// Built once and cached. setPIC_PATH stores its argument as given, whereas
			// setDownloadPath and setAudioPath prefix the root.
			PIC_PATH=SDCARD_ROOT_PATH+"/open_news/pic/";
		}
		return PIC_PATH;
	}

	public void setPIC_PATH(String pIC_PATH) {
		PIC_PATH = pIC_PATH;
	}

	/**
	 * 功能：判断SDcard是否存在
	 * @return 存在：true  不存在 false
	 */
	public boolean isRootExist(){
		return SDCARD_ROOT_PATH!=null;
	}
	
	/**
	 * 功能：获取sdcard的有效空间大小

	 * @return long 获取sdcard大小 不存在：返回-1
	 */
	 public long getAvailableExternalMemorySize() {
		  long size=-1;
		  if(Environment.MEDIA_MOUNTED.endsWith(Environment.getExternalStorageState())){
		          File path = Environment.getExternalStorageDirectory();
		          StatFs stat = new StatFs(path.getPath());
		          long blockSize = stat.getBlockSize();
		          long availableBlocks = stat.getAvailableBlocks();
		          // For example, 4096-byte blocks with 1000 available give 4,096,000 bytes; -1 is
		          // kept when storage is unmounted.
		          size=blockSize * availableBlocks;
		  }
		  return size;
	 }	
	 
	 
	 //获取学吧目录
		public String getLearningBarPath() {
			return SDCARD_ROOT_PATH + LEARNINGBAR_PATH;
		}
		
	//获取下载目录
		  public String getDownloadPath() 
		  {
			    if(DOWNLOAD_PATH==null){
			    	DOWNLOAD_PATH=SDCARD_ROOT_PATH+LEARNINGBAR_PATH+"download/";
				}
				return DOWNLOAD_PATH;
		  }

		  public void setDownloadPath(String DOWNLOAD_PATH) 
		  {
					// Takes a path relative to the root and replaces the cached download path.
					this.DOWNLOAD_PATH = SDCARD_ROOT_PATH + DOWNLOAD_PATH;
		  }
		  
		 //获取音频目录
		  public String getAudioPath() {
				if(AUDIO_PATH==null){
					AUDIO_PATH=SDCARD_ROOT_PATH+"open_news/audio/";
				}
				return AUDIO_PATH;
			}

		  public void setAudioPath(String AUDIO_PATH) {
					this.AUDIO_PATH = SDCARD_ROOT_PATH + AUDIO_PATH;
		  }
		  
		  /**
		   * 检测课程课件Doc是否有著，用于判别是否需要重新下载
		   * @param name
		   * @param fileType
		   * @param fileUrl
		   * @return
		   */
		  public String checkDocCourseware(String name,int fileType,String fileUrl){
			  String mName="";
			  // Type 2 keeps a name that already contains a dot; every other type always gets the
			  // URL suffix. For example, name "lesson" with URL ".../a.pdf" yields "lesson.pdf".
			  if(fileType==2){
				  if(name.contains(".")){
					  mName=name;
				  }else{
					  mName=name+getUrlSuffix(fileUrl);
				  }
					
				}else{
					mName=name+getUrlSuffix(fileUrl);
				}
			  String  SaveFile = SDCARD_ROOT_PATH 	+ LEARNINGBAR_PATH + "/download/" + mName;
			  File file=new File(SaveFile); 
			  // Returns the path only when the file is already there, so null means it has to be
			  // downloaded.
			  if(file.exists()){
				  return file.getPath();
			  }else{
				  return null;
			  }
			 
		  }
		  
		  public static void mkdir() throws IOException {
				OBSDCardFileUtil sdCardFileUtil=new OBSDCardFileUtil();
				File temp = new File(sdCardFileUtil.getLearningBarPath());
				// The learning-bar directory must be created before the download directory,
				// because mkdir creates only one level.
				if (!temp.exists() || !temp.isDirectory()) {
					temp.mkdir();
				}
				
				String SD_DOWNLOAD_PATH = sdCardFileUtil.getDownloadPath();
				temp = new File(SD_DOWNLOAD_PATH);
				if (!temp.exists() || !temp.isDirectory()) {
					temp.mkdir();
				}
			}

			public static String getDownloadFullPath(String mName) {
				OBSDCardFileUtil sdCardFileUtil=new OBSDCardFileUtil();
				String SD_DOWNLOAD_PATH = sdCardFileUtil.getDownloadPath();
				// The download path already ends in "/", so the added separator produces a doubled
				// slash.
				return SD_DOWNLOAD_PATH + File.separatorChar + mName;
			}
			
			private static String getUrlSuffix(String url) {
				int dot = url.lastIndexOf(".");
				return dot > url.lastIndexOf("/") ? url.substring(dot) : "";
			}

			public static String getFileName(String url, String name) {
				String mName = "";

				// Same rule as checkDocCourseware: any "." in name keeps it as is, otherwise the
				// suffix from the last "." in the URL's last path segment, if any, is appended.
				if (name.contains(".")) {
					mName = name;
				} else {
					mName = name
							+ getUrlSuffix(url);
				}
				return mName;
			}	
}
