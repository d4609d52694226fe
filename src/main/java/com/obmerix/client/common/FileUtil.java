/*
 * File operations on path strings for the client. traverseByPath clears a shared static list and
 * then recurses through traverseByPaths, which appends image files found under a folder. The rest
 * delete, copy, rename, create or recursively remove files and folders and report success as a
 * boolean. initSdcard asks the media scanner to rescan external storage.
 */
package com.obmerix.client.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.obmerix.client.objects.FileStruct;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/**
	 * The same list object is returned by every scan, so a new traverseByPath clears what an
	 * earlier caller still holds.
	 */
	private static List<FileStruct> fileStruct=new ArrayList<FileStruct>();
	
	/**
	 * Compared against the lowercased file name, so "IMG.JPG" matches ".jpg".
	 */
	private static String[] mImages = { ".bmp", ".jpg", ".psd", ".png", ".tiff", ".jpeg", ".tga", ".eps", ".gif" };

	public static List<FileStruct> traverseByPath(String path) {
		fileStruct.clear();
		return traverseByPaths(path);
    }
    
	/**
	 * Called directly, without traverseByPath, it appends to the previous results instead of
	 * starting empty.
	 */
	public static List<FileStruct> traverseByPaths (String path) {
		final File traverseFile = new File (path);

		if (traverseFile != null) {
			FileStruct fileObject = null;
			File[] fileList = traverseFile.listFiles();
			
			if (fileList != null) {
				for (File file : fileList) {
					if (file.isDirectory()) {
						// Folders whose path ends in ".thumbnails" are skipped, together with
						// everything inside them.
						if (!file.getAbsolutePath().toLowerCase().endsWith(".thumbnails")) {
							//如果路径是文件夹继续递归遍历
							traverseByPaths(file.getAbsolutePath());
						}
					} else {
						String name = file.getName().toLowerCase();
						if (name != null) {
							
							for (int i = 0; i < mImages.length; i ++) {
								
								if (name.endsWith(mImages[i])) {
									//如果是图片文件，往图片结构list写
									fileObject = new FileStruct();
								    fileObject.name = file.getName();
								    fileObject.path = file.getAbsolutePath();
								    fileObject.size = file.length(); //字节
								    fileObject.dateModified = file.lastModified(); // 毫秒
								    fileStruct.add(fileObject);
								    break;
								}
							}
						}
					}
				}
			}
		}
		return fileStruct;
    }
	
	public static boolean deleteFileByPath(JSONArray paths)
	{
		boolean isSucceeded=true;

		// Keeps going after a failure. The result is false if any path is missing or fails to
		// delete. A path that cannot be read stays "", which does not exist, so it also counts as
		// a failure.
		for (int i=0;i<paths.length();i++)
		{
			String path="";
			try {
				path = paths.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			File file=new File(path);
			
			if (file.exists())
			{	
				//删除文件
				if (!file.delete())
				{
					isSucceeded=false;
				}
			}
			else 
			{
				isSucceeded=false;
			}
		}
		return isSucceeded;
	}
	
	 /** 
     * @param Path         文件路径
     * @param destination  文件生成目录
     */  
    public static boolean copyFileByPath(String Path,String destination){  
    	boolean isSucceeded=true;
    	
        File file = new File(Path);  
      try {
    	  if(file != null){  
  			
          		FileInputStream fin = new FileInputStream(file);  
                  byte[] data = new byte[1024];  
                  int read;  
                  // destination is joined to the file name without a separator, so it must end
                  // with one; for example, "/sdcard/backup/" plus "a.jpg".
                  FileOutputStream fout = new FileOutputStream(destination+file.getName());  
                  while((read = fin.read(data)) >= 0){  
                      fout.write(data, 0, read);  
                  }  
                  
                  fin.close();  
                  fout.close();                   
          }  
      } catch (FileNotFoundException e) {
    	  isSucceeded=false;
      } catch (IOException e) {  
    	  isSucceeded=false;
      } 
      return isSucceeded;
    }  
    
    /*
     * 重命名文件，name为新的文件名
     */
    public static boolean renameFileByPath(String Path,String name) {
    	File file=new File(Path);
    	
    	// The new name is placed in the same parent folder, so this renames the entry in place
    	// rather than moving it.
    	File newFile=new File(file.getAbsoluteFile().getParentFile(), name);

    	return file.renameTo(newFile);
    }
    
    /*
     * 新建文件夹
     */
    public static boolean createFolder(String Path,String name) {
    	File file=new File(Path+"/"+name);
    	
    	// Any existing entry at that path, file or folder, counts as success.
    	if (!file.exists())
    	{
    		return file.mkdirs();
    	}
    	
    	//已存在
    	return true;
    }
    
    public static boolean deleteFolder(String Path) {
    	return allDeleteFile(Path);
    }
    
    /**
     * Deletes the files, recurses into subfolders, then removes the folder itself. Only the
     * removal of the top folder decides the result, and a path that is not a folder returns false.
     */
    public static boolean allDeleteFile(String Path) {
    	File file = new File(Path);
    	if(file.isDirectory()) {
    		String[] filelist = file.list();
    		if(filelist == null) {
    			return false;
    		}
    		for(int i = 0; i<filelist.length; i++) {
    			File temp = new File(Path + "/" + filelist[i]);
    			if(temp.isFile()) {
    				temp.delete();
    			}
    			if(temp.isDirectory()) {
    				allDeleteFile(temp.getAbsolutePath());
    			}
    		}
    		return file.delete();
    	}else {
    		return false;
    	}
    }
    
	public static void initSdcard(Context context){
		// Ask the media scanner to scan the external storage directory.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		Uri.fromFile(Environment.getExternalStorageDirectory())));
	}
}
