/*
 * Static file helpers for the widget layer: reading assets and raw resources into strings, copying
 * assets, files and byte arrays, sizing files, formatting sizes, and mapping extensions to MIME
 * types for opening a file in another app. The class holds no state, so its methods can be called
 * in any order. Several methods build on others: copyFileTo chains getBytes and writeFileTo,
 * openFile relies on getMIMEType, and setFileEndWith relies on getFileSuffix. Most failures are
 * logged through WidgetLoger and reported as false, null, 0 or an empty path, but readAssetFile
 * and readRawFile throw a RuntimeException instead.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.widget.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennotec.android.commons.io.FileUtils;
import com.zennotec.cloudconferencelibrary.CloudConference.CloudConference;
import com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.config.ConfigProperties;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

/**
 * 文件工具类
 * 
 */
public class WidgetFileUtils {

	/**
	 * Tag under which every error in this class is logged.
	 */
	private static String TAG = "CoreFileUtils";
	private final static long ZERO_SIZE_UNIT = 0L;
	/**
	 * Binary units are used, so MEGABYTE_SIZE is 1,048,576 and TERABYTE_SIZE is 1024 to the fourth
	 * power; sizeFormatFileSize picks its unit by comparing against these.
	 */
	private final static long KILOBYTE_SIZE = 1024L;
	private final static long MEGABYTE_SIZE = KILOBYTE_SIZE * KILOBYTE_SIZE;
	private final static long GIGABYTE_SIZE = MEGABYTE_SIZE * KILOBYTE_SIZE;
	private final static long TERABYTE_SIZE = GIGABYTE_SIZE * KILOBYTE_SIZE;

	/**
	 * @param dir
	 * @return 删除本文件或本目录的所有子文件或所有子目录
	 */
	public static boolean deleteDir(File dir) {
		// Deletion is depth-first, because a directory can only be removed once it is empty; a
		// plain file skips this block and is deleted directly.
		if (dir.isDirectory()) {
			String[] fileNames = dir.list();
			if (fileNames.length == 0) {
				return dir.delete();
			}
			for (int i = 0; i < fileNames.length; i++) {
				boolean success = deleteDir(new File(dir, fileNames[i]));
				// The walk stops at the first child that cannot be deleted, so entries already
				// removed stay removed and the directory itself is kept.
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * @param filName
	 * @return 读取asset文件
	 */
	public static String readAssetFile(String filName) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		StringBuffer jsonString = new StringBuffer();
		try {
			jsonString = new StringBuffer();
			AssetManager mag = (CloudConference.getBaseApplication())
					.getAssets();
			inputReader = new InputStreamReader(mag.open(filName));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			// Line terminators are dropped, so an asset holding "a\nb" yields "ab"; each line is
			// also turned into platform-default bytes and decoded as UTF-8 before it is appended.
			while ((line = bufReader.readLine()) != null)
				jsonString.append(EncodingUtils.getString(line.getBytes(),
						HTTP.UTF_8));
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
			// An unreadable asset ends the call with an unchecked exception rather than a null or
			// partial result.
			throw new RuntimeException("Can't load file [" + filName + "]");
		} finally {
			if (null != inputReader) {
				try {
					inputReader.close();
				} catch (IOException e) {
					WidgetLoger.e(TAG, e);
				}
			}
		}
		return jsonString.toString();
	}

	/**
	 * @param context
	 * @param filName
	 * @return 将asset文件拷贝到缓存目录
	 */
	public static File getAssetFileToCacheDir(Context context, String filName) {
		// The copy lands in the cache directory named by ConfigProperties.FILE_DIR plus the
		// library namespace, as StorageUtils resolves it for this context.
		File cacheDir = getOwnCacheDirectory(context,
				ConfigProperties.FILE_DIR + CloudConference.NAMESPACE);
		String path = cacheDir.getAbsolutePath() + File.separator + filName;
		File file = new File(path);
		FileOutputStream fos = null;
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// FileOutputStream truncates any existing copy, so the asset always overwrites what
			// was there.
			file.createNewFile();
			InputStream is = context.getAssets().open(filName);
			fos = new FileOutputStream(file);
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// Any I/O failure returns null instead of the file.
			return null;
		}
	}

	/**
	 * @param resID
	 * @return 读取raw文件
	 */
	public static String readRawFile(int resID) {
		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;
		StringBuffer jsonString;
		try {
			jsonString = new StringBuffer();
			Resources res = (CloudConference.getBaseApplication())
					.getResources();
			inputReader = new InputStreamReader(res.openRawResource(resID));
			bufReader = new BufferedReader(inputReader);
			String line = "";
			// Lines are joined exactly as in readAssetFile, but without the charset round trip, so
			// line breaks are lost.
			while ((line = bufReader.readLine()) != null)
				jsonString.append(line);
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
			throw new RuntimeException("Can't read raw file.");
		} finally {
			if (null != inputReader) {
				try {
					inputReader.close();
				} catch (IOException e) {
					WidgetLoger.e(TAG, e);
				}
			}
		}
		return jsonString.toString();
	}

	/**
	 * @param fileName
	 * @param content
	 * @return 向外部存储写临时文件
	 */
	@Deprecated
	public static String writeTempFile(String fileName, String content) {
		// The file goes into a "temp" folder at the external storage root, created on demand, and
		// fileName is used as given.
		String tempFolderPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "temp";
		String tempFilePath = tempFolderPath + File.separator + fileName;

		// 确定目录存在
		File dictionary = new File(tempFolderPath);
		if (!dictionary.exists()) {
			dictionary.mkdirs();
		}

		try {
			// save file
			FileOutputStream fos = new FileOutputStream(tempFilePath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, HTTP.UTF_8);
			osw.write(content);
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			WidgetLoger.e(TAG, e);
			// Each catch branch signals failure by returning an empty path instead of throwing.
			tempFilePath = "";
		} catch (UnsupportedEncodingException e) {
			WidgetLoger.e(TAG, e);
			tempFilePath = "";
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
			tempFilePath = "";
		}

		return tempFilePath;
	}

	/**
	 * @param context
	 * @return 获取/data/data/packages/files目录
	 * @see Context#getFilesDir()
	 */
	public static File getPrivateFilesDirectory(Context context) {
		return context.getFilesDir();
	}

	/**
	 * @param context
	 * @return 获取/data/data/packages/cache目录
	 * @see Context#getCacheDir()
	 */
	public static File getPrivateCacheDirectory(Context context) {
		return context.getCacheDir();
	}

	/**
	 * @param context
	 * @param cacheDir
	 * @return 获取指定名称的缓存目录
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		// The choice between external and internal storage is left to Universal Image Loader's
		// StorageUtils.
		return StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}

	/**
	 * @param src
	 * @param dest
	 * @return 拷贝一个文件到另外一个文件
	 */
	public static boolean copyFileTo(final String src, String dest) {
		// The whole source is read into memory first, so this suits only small files. An unreadable
		// source gives false and leaves dest as it was.
		byte[] bytes = getBytes(src);
		return bytes != null && writeFileTo(bytes, dest);
	}

	/**
	 * @param bb
	 * @param dest
	 * @return 写到目标文件
	 */
	public static boolean writeFileTo(final byte[] bb, String dest) {
		FileOutputStream fos = null;
		try {
			// An existing dest is truncated; a missing parent directory surfaces as
			// FileNotFoundException and gives false.
			fos = new FileOutputStream(dest);
			fos.write(bb);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			WidgetLoger.e(TAG, e);
			return false;
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
			return false;
		}
		return true;
	}

	/**
	 * @param path
	 * @return 获取文件的二进制数据
	 */
	public static byte[] getBytes(String path) {
		byte[] bytes = null;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		try {
			File file = new File(path);
			is = new FileInputStream(file);
			// The file is read in 1000-byte chunks into a growing buffer, so the whole file ends
			// up in memory; a 2500-byte file takes three reads.
			baos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = is.read(b)) != -1) {
				baos.write(b, 0, n);
			}
			is.close();
			baos.close();
			bytes = baos.toByteArray();
		} catch (FileNotFoundException e) {
			WidgetLoger.e(TAG, e);
			// A missing or unreadable file gives null, which copyFileTo treats as failure.
			return null;
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
			return null;
		}
		return bytes;
	}

	/**
	 * 打开文件
	 * 
	 * @param ctx
	 * @param f
	 */
	public static void openFile(Context ctx, File f) {
		Intent intent = new Intent();
		// This flag lets ctx be any Context; starting an activity from a non-Activity context
		// without a new task fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					ctx,
					"\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u6253\u5f00\u6b64\u6587\u4ef6\u7684\u5e94\u7528",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param f
	 *            文件
	 * @return MIME类型
	 */
	@SuppressLint("DefaultLocale")
	public static String getMIMEType(File f) {
		String type = "*/*";
		String fName = f.getName();
		// 取得扩展名
		String end = fName.lastIndexOf(".") < 0 ? "" : fName.substring(
				fName.lastIndexOf("."), fName.length()).toLowerCase();
		if (end == "")
			return type;
		// 按扩展名的类型决定MimeType
		for (int i = 0; i < WidgetConstantUtils.MIME_MapTable.length; i++) {
			if (end.equals(WidgetConstantUtils.MIME_MapTable[i][0]))
				type = WidgetConstantUtils.MIME_MapTable[i][1];
		}
		return type;
	}

	/**
	 * 文件后缀名
	 * 
	 * @param file
	 * @return 文件后缀名
	 */
	public static String getFileSuffix(File file) {
		return getFileSuffix(file.getAbsolutePath());
	}

	/**
	 * 获取文件名
	 * 
	 * @param path
	 * @return 文件名
	 */
	public static String getFileNameByPath(String path) {
		String fileName = null;
		try {
			// A null path makes the File constructor throw; that exception is swallowed and null
			// is returned.
			fileName = new File(path).getName();
		} catch (Exception e) {
		}

		return fileName;
	}

	/**
	 * 文件后缀名
	 * 
	 * @param path
	 * @return 文件后缀名
	 */
	public static String getFileSuffix(String path) {
		// The path is split on every dot and the last piece is returned without its dot, so
		// "a.tar.gz" gives "gz"; a path with no dot, or one ending in a dot (split drops trailing
		// empty pieces), gives null.
		String[] splited = path.split("\\.");
		if (splited.length > 1) {
			return splited[splited.length - 1];
		}
		return null;
	}

	/**
	 * @param path
	 * @param endspath
	 * @return 重命名文件名
	 */
	public static String setFileEndWith(String path, String endspath) {
		String suffix = getFileSuffix(path);
		// The "$" anchor replaces only the final extension, inserting endspath before it:
		// "photo.jpg" with "_small" gives "photo_small.jpg".
		return path.replaceAll("\\." + suffix + "$", endspath + "." + suffix);
	}

	/**
	 * 拷贝文件
	 * 
	 * @param sourceFile
	 *            源文件
	 * @param targetFile
	 *            目标文件
	 * @param coverExist
	 *            是否覆盖已存在文件
	 * @return 如果拷贝成功，返回true。
	 */
	public static boolean copyfile(File sourceFile, File targetFile,
			Boolean coverExist) {
		// 检查源文件 是否存在
		if (!sourceFile.exists()) {
			// Each precondition failure returns false before the target is touched.
			return false;
		}
		// 检查源文件 是否为文件
		if (!sourceFile.isFile()) {
			return false;
		}
		// 检查源文件 是否可以读取
		if (!sourceFile.canRead()) {
			return false;
		}
		// 当父目录不存在的时候创建目录
		if (!targetFile.getParentFile().exists()) {
			targetFile.getParentFile().mkdirs();
		}
		// 当目标文件存在的时候，判断是否需要覆盖已存在文件
		if (targetFile.exists() && coverExist) {
			targetFile.delete();
		} else if (targetFile.exists()) {
			return false;
		}
		// 进行文件拷贝操作
		try (FileInputStream fi = new FileInputStream(sourceFile);
				FileOutputStream fo = new FileOutputStream(targetFile)) {
			int readLen = 0;
			byte[] buf = new byte[1024];
			while ((readLen = fi.read(buf)) > 0) {
				fo.write(buf, 0, readLen);
			}
			fi.close();
			fo.close();
			return true;
		} catch (Exception e) {
			WidgetLoger.e(TAG, e);
			return false;
		}

	}

	/**
	 * @param filePath
	 * @return 获取指定文件大小B
	 */
	public static long getFileLengthB(String filePath) {
		// A missing path or a directory returns 0, the same as an empty file, so callers cannot
		// tell these cases apart.
		long result = 0;
		File file = new File(filePath);
		// 文件不存在
		if (!file.exists()) {
			return result;
		}
		// 路径非文件
		if (!file.isFile()) {
			return result;
		}
		return file.length();
	}

	/**
	 * @param path
	 * @return 通过IO获取文件大小
	 */
	public static long getFileIOB(String path) {
		FileInputStream fis = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			// The size comes from the int count a freshly opened stream reports as available; any
			// failure, including one on close, yields 0.
			return fis.available();
		} catch (Exception e) {
			WidgetLoger.e(TAG, e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				WidgetLoger.e(TAG, e);
				return 0L;
			}
		}
		return 0L;
	}

	/**
	 * @param filePath
	 * @return 通过NIO获取文件大小
	 */
	public static long getFileNIOKB(String filePath) {
		// Despite the name, the result is the channel size in bytes, not kilobytes; a missing
		// path, a non-file or an I/O error gives 0.
		long result = 0;
		File file = new File(filePath);
		// 文件不存在
		if (!file.exists()) {
			return result;
		}
		// 路径非文件
		if (!file.isFile()) {
			return result;
		}
		FileChannel fc = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			fc = fis.getChannel();
			result = fc.size();
		} catch (FileNotFoundException e1) {
			WidgetLoger.e(TAG, e1);
		} catch (IOException e) {
			WidgetLoger.e(TAG, e);
		} finally {
			// 关闭失败时返回0
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				WidgetLoger.e(TAG, e);
				return 0L;
			}
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				WidgetLoger.e(TAG, e);
				return 0L;
			}
		}
		return result;
	}

	/**
	 * @param size
	 * @return 转换文件大小
	 */
	public static String sizeFormatFileSize(long size) {
		DecimalFormat fnum = new DecimalFormat("#.00");
		// Zero returns "0B" with no decimals, while other values use the "#.00" pattern, so 512
		// gives "512.00B".
		if (size == ZERO_SIZE_UNIT) {
			return size + "B";
		} else if (size < KILOBYTE_SIZE) {
			return fnum.format(size) + "B";
		} else if (size < MEGABYTE_SIZE) {
			// Dividing by MEGABYTE_SIZE and multiplying by KILOBYTE_SIZE equals dividing by 1024,
			// so 1536 gives "1.50KB"; the M and G branches scale the same way.
			return fnum.format((double) size / MEGABYTE_SIZE * KILOBYTE_SIZE)
					+ "KB";
		} else if (size < GIGABYTE_SIZE) {
			return fnum.format((double) size / GIGABYTE_SIZE * KILOBYTE_SIZE)
					+ "M";
		} else {
			// Every size from a gigabyte up, terabytes included, is shown in G, so 1024 to the
			// fourth power gives "1024.00G".
			return fnum.format((double) size / TERABYTE_SIZE * KILOBYTE_SIZE)
					+ "G";
		}
	}

	/**
	 * The copy is delegated to the imported FileUtils; an IOException is only logged, so the
	 * caller gets no sign of failure.
	 */
	public static void copyFile(String sFilePath, String tFilePath) {
		File sFile = new File(sFilePath);
		File tFile = new File(tFilePath);
		try {
			FileUtils.copyFile(sFile, tFile);
		} catch (IOException e) {
			WidgetLoger.e("FileUtils.copyFile", e);
		}
	}
}
