/*
 * Keeps text cache entries as files in one directory on disk, one file per cleaned-up name.
 * getCacheFile maps a name to a file under getCacheDir and creates the directory and an empty file
 * when they are absent. readCache reads that file back as text, and saveAsync writes to it on a
 * new thread through writeToFile. getCacheFile and writeToFile both lock the single shared
 * instance, so they cannot run at the same time.
 */
package com.app.micaihu.utils;

import android.text.TextUtils;

import com.app.micaihu.constant.AppConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * 磁盘缓存类
 */
public class DiskCache {

	private static DiskCache instance;
	/**
	 * Set once in the constructor and again by resetCachePath. It is only read when cacheDir is
	 * still null.
	 */
	private String cachePath;
	/**
	 * Built once from cachePath and then reused, so a later change to cachePath does not move an
	 * existing directory.
	 */
	private File cacheDir;

	private DiskCache() {
		if (TextUtils.isEmpty(cachePath)) {
			cachePath = AppConstants.CACHE_DIR;
		}
	}

	public static DiskCache getInstance() {
		if (instance == null) {
			instance = new DiskCache();
		}

		return instance;
	}

	/**
	 * Recreates the directory if it was deleted after first use. The result of mkdirs is not
	 * checked, so the returned directory may still be missing.
	 */
	public File getCacheDir() {
		if(cacheDir == null) {
			cacheDir = new File(cachePath);
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	/**
	 * Returns null for a null or empty name. If createNewFile fails, the error is only logged and
	 * the file is still returned.
	 */
	public synchronized File getCacheFile(String view) {
		if (TextUtils.isEmpty(view)) {
			return null;
		}

		File cacheDir = getCacheDir();
		if (cacheDir == null) {
			return null;
		}

		// Keeps letters, digits and parentheses, because the brackets inside the class are
		// literal. For example "home/list-1" becomes "homelist1", so names that differ only in
		// removed characters share one file.
		view = view.replaceAll("[^(a-zA-Z0-9)]", "");
		File f = new File(cacheDir.getAbsolutePath() + File.separator + view);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return f;
	}
	
	/**
	 * Returns the whole file as a string, "" for an empty file, or null when the file is null or
	 * reading fails.
	 */
	public static String readFile(File f, String encoding) {
		if (f == null) {
			return null;
		}

		StringWriter sw = new StringWriter();
		InputStreamReader reader = null;
		try {
			// A null or empty encoding falls back to the platform default charset.
			if(encoding==null||"".equals(encoding)){
				reader = new InputStreamReader(new FileInputStream(f));				
			}else{
				reader = new InputStreamReader(new FileInputStream(f), encoding);				
			}
			char[] buffer = new char[1024];
			int n = 0;
			while (-1 != (n = reader.read(buffer))) {
				sw.write(buffer, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if(reader!=null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
			}
		}

		return sw.toString();
	}

	/**
	 * getCacheFile creates a missing file, so an absent entry reads back as "" rather than null.
	 * Null comes only from an empty name or a read failure.
	 */
	public String readCache(String fileName) {
		String config = null;
		File file = getCacheFile(fileName);

		config = readFile(file, null);
		return config;
	}

	/**
	 * Has an effect only before the first getCacheDir call, because cacheDir is cached after that.
	 */
	public void resetCachePath() {
		cachePath = AppConstants.CACHE_DIR;
	}

	/**
	 * Empty content returns false without opening the file, so the existing data stays. Otherwise
	 * FileWriter truncates the file and it is rewritten from the start.
	 */
	public synchronized boolean writeToFile(String content, File outFile){
		if (TextUtils.isEmpty(content) || outFile == null) {
			return false;
		}
		
		BufferedReader br = null;
		BufferedWriter bw = null;
		boolean result = false;
		try {
			br = new BufferedReader(new StringReader(content));
			bw = new BufferedWriter(new FileWriter(outFile));
			
			char[] buffer = new char[1024*4];
			int n = 0;
			// Copies in chunks of 4096 characters and flushes after each one.
			while(-1 != (n = br.read(buffer))) {
				bw.write(buffer, 0, n);
				bw.flush();
			}
			result = true;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if(br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * Runs without waiting for the result. The boolean from writeToFile is dropped, and two quick
	 * saves to the same name finish in whatever order the threads get the lock.
	 */
	public void saveAsync(final String name, final String content) {
		new Thread() {
			public void run() {
				File f = getCacheFile(name);
				writeToFile(content, f);
			}
		}.start();
	}
}
