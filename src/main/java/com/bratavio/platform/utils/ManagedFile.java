package com.bratavio.platform.utils;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Equality and hashing use the path string exactly as given, so two spellings of one file are not
 * equal.
 */
public final class ManagedFile  {
  private String path ;
  private File file ;
	   
  /**
   * A separator is added only when parent lacks one, and a null child yields the parent plus a
   * separator, e.g. "a" and null give "a/".
   */
  public static final String joinPath(String parent, String child) {
	  StringBuilder pabuffer = new StringBuilder(parent); 
      if (!parent.endsWith(File.separator))
    	  pabuffer.append(File.separatorChar);
      if (child != null)
    	  pabuffer.append(child);
      return pabuffer.toString();
  }
  
	/**
	 * The character that separates the components of a file path. This is "/"
	 * on UNIX and "\\" on Windows.
	 */
	public static final String separator = System.getProperty("file.separator");
  
  
  public ManagedFile(String parent, String child) {
    this(joinPath(parent, child));
  }
  
  public ManagedFile(String fpath) {
	path = fpath ;
	file = new File(path);
  }
  
  /**
   * @param source
   * @param newName
   */
  public final void rename(ManagedFile source, String newName) {
	  // The result of renameTo is not checked, and this object is repointed to the new name either
	  // way.
	  source.file.renameTo(new File(source.file.getParent() + separator + newName));
	  this.path = source.file.getParent() + separator + newName ;
	  this.file = new File(path);
  }
  
  public final boolean makeDirs() {
	  return file.mkdirs();
  }  
  
  public final boolean createFile() {
	try {
		return file.createNewFile();
	} catch (IOException ie) {
		return false;
	}
  }
   
  /**
   * removes all files or directory
   * @return
   */
  public final boolean deleteRecursively() {
    // Children go first because File.delete fails on a non-empty directory.
    if (file.isDirectory()) {

        String[] files = file.list();

        // list() returns null on an I/O error, so no children are deleted and the final delete may
        // then fail.
        for (int i=0; files != null && i<files.length; i++) {
            new ManagedFile(joinPath(this.path, files[i])).deleteRecursively();
        }
        
    }

    // The directory is now empty so delete it
    return file.delete();
  }

  public final boolean exists() {
	  return file.exists();
  }
  public final boolean isReadable() {
	  return file.canRead();
  }
  public final boolean isWritable() {
	return file.canWrite();
  }
  
  public final String getPath() {
    return path;
  }
  
  public final String getName() {
	  return file.getName();
  }
  
  public final String getParent() {
	  return file.getParent();
  }
  
  public final long getLength() {
    return file.length();
  }
	
  public final long getAllocatedLength() {
      long length = file.length();
      try {
           // Rounds the length up to whole blocks: 5000 bytes with 4096-byte blocks gives 8192. If
           // StatFs throws, the plain length is kept.
           int blockSize = new StatFs(this.path).getBlockSize();
           length =
                 (long) (Math.ceil(
                       (double) length / (double) blockSize) *
                       (double) blockSize);
      } catch (Exception ex) {
      }
      return length;
  }
  
  public final InputStream openInputStream() throws FileNotFoundException {
    return new FileInputStream(file);
  }
  
  public final OutputStream openOutputStream() throws FileNotFoundException {
    return new FileOutputStream(file);
  }
  
  public final long getLastModified() {
	  return file.lastModified();
  } 
       
  public final String[] list() {
	  return file.list();
  }  
  
  public final boolean setLastModified(long lm) {
	  return file.setLastModified(lm);
  }
  
	public final boolean setReadable(final boolean toSetReadable) {
		try {
			// Calls File.setReadable by reflection, and if that throws, reports true without
			// changing anything.
			return invokeBooleanMethod("setReadable", toSetReadable);
		}
		catch (final Exception exception) {
			return true;
		}
	}
  
	public final boolean setWritable(final boolean toSetWritable) {
        try {
              return invokeBooleanMethod("setWritable", toSetWritable);
        } catch (final Exception exception) {
	              // Without the reflective call only read-only can be applied, so a writable
	              // request just reports true.
	              return toSetWritable ? true : this.file.setReadOnly();
        }
	}
  
  private boolean invokeBooleanMethod(final String methodName,
                            final boolean param) throws IllegalAccessException,
                                   NoSuchMethodException,
                                   InvocationTargetException {
        return ((Boolean) File.class.getDeclaredMethod(
              methodName,
              boolean.class).invoke(this.file, param)).booleanValue();
  }
  
  
  public final boolean isDirectory() {
	  return file.isDirectory();
  }
   
  /**
   * Returns null, not an empty array, for an empty directory, a non-directory or an I/O error.
   */
  public final ManagedFile[] listFiles() {
	  File[] attrfiles = file.listFiles();
	  ManagedFile[] mngdfiles = null; 
	  if (attrfiles != null && attrfiles.length > 0) {
		  final int filesCount = attrfiles.length;
		  mngdfiles = new ManagedFile[filesCount];
		  for (int i = 0; i < filesCount; i++) {
			  mngdfiles[i] = new ManagedFile(attrfiles[i].getAbsolutePath());
		  }
	  }
	  return mngdfiles;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public final int hashCode() {
	return this.path.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public final boolean equals(Object obj) {
	  if(obj instanceof ManagedFile) {
		  return this.path.equals(((ManagedFile)obj).path) ;
	  }
	  // Other objects match when their toString equals the path, and a null obj is never equal.
	  if (obj == null) {
		  return false;
	  }
	  return this.path.equals(obj.toString()) ||
	  super.equals(obj);
  }
  
  public final File getFile(){
	  return file;
  }

  // Intentionally empty.
  public static void noOp() {
  }

}
