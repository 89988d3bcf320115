/*
 * Extracts a zip of offline resources, read from an app asset or a file on disk, into an output
 * directory. It skips the extraction when the zip and the extracted files still match the MD5
 * values kept in SharedPreferences. unzipResourceFile drives the flow: it hashes the zip, checks
 * the stored record with checkMD5IsSame, clears the directory on a mismatch, then unzipFile
 * extracts and saveResourceMD5 records fresh hashes. zipMD5 and mOffLineEnum are set by
 * unzipResourceFile and read by the helpers, so those helpers rely on it having run first.
 */
package com.mivezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivezo.utils.AiUtil;
import com.mivezo.utils.LocalLog;
import com.mivezo.utils.MD5Utils;
import com.lorvivio.OffLineSourceEnum;
import com.lorvivio.ZipMD5Entity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Zip and MD5 Management
 */
public class ZipMD5Manager {

  private static final String TAG = "ZipMD5Manager";
  /**
   * Compared in unzipFile with AiUtil.megabytesAvailable(); when less than this is free,
   * extraction is skipped and OnUnzipError is notified.
   */
  public static final long SD_AVAILABLE_SIZE = 100;
  /**
   * Preference key holding the saved MD5 JSON string; every read defaults to an empty string when
   * nothing is saved.
   */
  public static final String SP_SSOUND_SDK = "ssound_sdk";
  /**
   * MD5 of the current zip stream, computed on each unzipResourceFile call, compared with the
   * stored zip hash and passed on when new hashes are saved.
   */
  private String zipMD5;
  private Context mContext;
  private SharedPreferences mSharedPreferences;
  private OffLineSourceEnum mOffLineEnum;
  private DecErrorCallback mDecErrorCallback;
  private OnUnzipError mOnUnzipError;

  public ZipMD5Manager(Context context) {
    this.mContext = context;
    // The preferences file is named after Class.toString(), which gives "class
    // com.mivezo.ZipMD5Manager".
    mSharedPreferences = mContext
        .getSharedPreferences(ZipMD5Manager.class.toString(), Context.MODE_PRIVATE);
  }

  public void setOnUzipErrorListener(OnUnzipError unzipError) {
    mOnUnzipError = unzipError;
  }

  public interface OnUnzipError {

    void unZipError();
  }

  private void decErrorCallback(Exception e) {
    if (mDecErrorCallback != null) {
      mDecErrorCallback.decErrorCallback(e);
    }
  }

  /**
   * Get file MD5 to compare MD5 values
   */
  private boolean checkMD5IsSame(File mFile, ZipMD5Entity resourceEntity) {

    LocalLog.d(TAG, "before zip md5: " + resourceEntity.zipMD5 + "     current zip md5: " + zipMD5);

    // If the zip itself changed, the per-file checks are skipped; TextUtils.equals counts two
    // nulls as equal.
    if (!TextUtils.equals(zipMD5, resourceEntity.zipMD5)) {
      LocalLog.w(TAG, "Offline resources'MD5 don't equal, checkResourceIsExist : false");
      return false;
    }

    List<String> list = ZipMD5Entity.addResourcePathList(mFile, mOffLineEnum);
    // The number of files expected for mOffLineEnum must equal the number of entries in the stored
    // JSON, so a missing record or an extra record forces re-extraction.
    if (list.size() != resourceEntity.getJSONLength(mSharedPreferences.getString(SP_SSOUND_SDK, ""))) {
      LocalLog.w(TAG, "Offline resources'num don't match, checkResourceIsExist : false");
      return false;
    }
    for (int i = 0; i < list.size(); i++) {
      File file = new File(list.get(i));
      LocalLog.d(TAG, "file'name: " + file.getName());
      if (!file.exists()) {
        LocalLog.d(TAG, "checkResourceIsExist : false");
        return false;
      }
      // If hashing throws FileNotFoundException, only the stack trace is printed and the loop
      // moves on, so that file does not fail the check.
      try {
        if (!resourceEntity.loadMD5(mSharedPreferences.getString(SP_SSOUND_SDK, ""), file.getName())
            .equals(getMd5ByFileToUpperCase(file))) {
          return false;
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }

    }
    LocalLog.d(TAG, "checkResourceIsExist : true");
    return true;
  }

  /**
   * get file md5
   */
  private static String getMd5ByFileToUpperCase(File mFile) throws FileNotFoundException {
    // Upper-cased so that values from saveResourceMD5 and from the check in checkMD5IsSame compare
    // in the same case.
    return MD5Utils.getFileMD5(mFile).toUpperCase();
  }

  private ZipMD5Entity getResourceEntity() {
    return new ZipMD5Entity(mSharedPreferences.getString(SP_SSOUND_SDK, ""));
  }

  /**
   * Returns null if opening fails. The exists and isFile checks only log; a missing path then
   * makes FileInputStream throw, and that is caught as an IOException.
   */
  private InputStream getResourceInputStream(String assetPath, String nativeZipPath) {

    InputStream inputStream = null;
    try {
      if (TextUtils.isEmpty(nativeZipPath)) {
        inputStream = mContext.getAssets().open(assetPath);
      } else {
        File nativeZip = new File(nativeZipPath);
        if (!nativeZip.exists()) {
          LocalLog.e(TAG, "NativeZipPath is not exists, " + nativeZipPath);
        }
        if (!nativeZip.isFile()) {
          LocalLog.e(TAG, "NativeZipPath is not a file, " + nativeZipPath);
        }
        inputStream = new FileInputStream(nativeZip);
      }
    } catch (IOException e) {
      LocalLog.e(TAG, e.toString());
      e.printStackTrace();
    }
    return inputStream;
  }

  // recursively delete a directory, renaming each entry before deleting it
  private static void removeDirectory(File dir) {
    // A path that is not a directory is left untouched. Children are removed first, because a
    // directory must be empty before it can be deleted.
    if (dir.isDirectory()) {
      File[] files = dir.listFiles();
      if (files == null) {
        return;
      }
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file == null) {
          // A null entry ends the whole call, leaving the remaining entries and the directory in
          // place.
          return;
        }
        if (file.isDirectory()) {
          removeDirectory(file);
        }
        // Renames by appending the current milliseconds to the path, e.g. /res/a becomes
        // /res/a1700000000000, and deletes the renamed file.
        File newFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(newFile);
        newFile.delete();
      }
      File newFile = new File(dir.getAbsolutePath() + System.currentTimeMillis());
      dir.renameTo(newFile);
      newFile.delete();
    }
  }

  private void saveResourceMD5(File outputDir, ZipMD5Entity resourceEntity) {

    // Only files that exist get a hash recorded; each call to saveMD5 gets the same jObject, the
    // preferences and the zip hash.
    List<String> list = ZipMD5Entity.addResourcePathList(outputDir, mOffLineEnum);
    JSONObject jObject = new JSONObject();
    for (int i = 0; i < list.size(); i++) {
      File file = new File(list.get(i));
      LocalLog.w(TAG, "file'name : " + file.getName() + "   file.exists: " + file.exists());
      if (file.exists()) {
        try {
          resourceEntity.saveMD5(jObject, mSharedPreferences, file.getName(),
              getMd5ByFileToUpperCase(file), zipMD5);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void setDecErrorCallback(DecErrorCallback decErrorCallback) {
    this.mDecErrorCallback = decErrorCallback;
  }

  /**
   * unzip file
   */
  private static void unzip(InputStream zipFileInput, File outputDirectory) throws IOException {

    if (!outputDirectory.exists()) {
      outputDirectory.mkdirs();
    }

    final int BUFFER = 8192;
    BufferedInputStream bfi = new BufferedInputStream(zipFileInput, BUFFER);
    ZipInputStream zis = new ZipInputStream(bfi);
    ZipEntry entry;

    int count;
    byte[] data = new byte[BUFFER];

    try {
      while ((entry = zis.getNextEntry()) != null) {
        String canonicalPath = null;
        if (!entry.isDirectory()) {
          String fileName = entry.getName();
          File currentFile = new File(outputDirectory, fileName);
          canonicalPath = currentFile.getCanonicalPath();
          // Zip-slip guard: an entry whose canonical path falls outside the output directory, such
          // as "../x", is not written, and the log message is marked instead.
          if (!canonicalPath.startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
            canonicalPath = "check not insecure canonicalPath" + canonicalPath;
          } else {
            File parentFile = currentFile.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
              parentFile.mkdirs();
            }
            try (FileOutputStream fostream = new FileOutputStream(currentFile)) {
              // read returns -1 at the end of the current entry, so this copies exactly one entry
              // per outer pass.
              while ((count = zis.read(data, 0, BUFFER)) > 0) {
                fostream.write(data, 0, count);
              }
              fostream.flush();
            }
            canonicalPath = "current child file is: " + fileName;
          }
        } else {
          File currentFile = new File(outputDirectory, entry.getName());
          canonicalPath = currentFile.getCanonicalPath();
          if (canonicalPath.startsWith(outputDirectory.getCanonicalPath() + File.separator)) {
            boolean mkdirsResult = currentFile.mkdirs();
            canonicalPath = "create dir result: " + mkdirsResult;
          } else {
            canonicalPath = "check not insecure canonicalPath" + canonicalPath;
          }
        }
        LocalLog.d(TAG, canonicalPath);
      }
    } finally {
      // Runs on success and on failure, and closes the caller's stream too, so the stream cannot
      // be reused after unzip.
      zis.close();
      zipFileInput.close();
    }
  }

  private void unzipFile(File outputDir, InputStream inputStream, ZipMD5Entity mMd5Entity,
      DecErrorCallback decErrorCallback) {
    // When space is short, nothing is extracted and no hashes are saved, so the next call finds no
    // valid record and tries again.
    if (SD_AVAILABLE_SIZE > AiUtil.megabytesAvailable()) {
      if (mOnUnzipError != null) {
        mOnUnzipError.unZipError();
      }
      return;
    }

    try {
      unzip(inputStream, outputDir);
    } catch (Exception e) {
      LocalLog.w(TAG, "unzipResourceFile: failed");
      e.printStackTrace();
      if (decErrorCallback != null) {
        decErrorCallback.decErrorCallback(e);
      }
      return;
    }
    // Hashes are saved only after unzip returns without an exception, so a partial extraction
    // never gets a matching record.
    saveResourceMD5(outputDir, mMd5Entity);
  }


  /**
   * unzip zip
   *
   * @param outputDirStr zip output path
   */
  public File unzipResourceFile(String assetZipPath, String nativeZipPath, String outputDirStr,
      OffLineSourceEnum offLineEnum, DecErrorCallback decErrorCallback) {

    mOffLineEnum = offLineEnum;
    File outputDir = new File(outputDirStr);
    ZipMD5Entity resourceEntity = getResourceEntity();
    InputStream zipInputStream = getResourceInputStream(assetZipPath, nativeZipPath);// open the zip source
    // Hashing reads the stream, so fresh streams are opened below for extraction instead of
    // reusing this one.
    zipMD5 = MD5Utils.getMD5ByInputStream(zipInputStream);// compute the zip's MD5

    if (resourceEntity.isSaveSuccess) { //Offline MD5 has been saved
      if (checkMD5IsSame(outputDir, resourceEntity)) { // zip and extracted files are unchanged

        LocalLog.w(TAG, "unzipResourceFile: success");
        return outputDir;
      } else {
        // On a mismatch the old output is deleted and control falls through to a fresh extraction
        // with the same entity.
        removeDirectory(outputDir);
      }

      unzipFile(outputDir, getResourceInputStream(assetZipPath, nativeZipPath), resourceEntity, decErrorCallback);
      LocalLog.w(TAG, "unzipResourceFile: success[2]");
    } else {
      unzipFile(outputDir, getResourceInputStream(assetZipPath, nativeZipPath), resourceEntity, decErrorCallback);//解压
      LocalLog.w(TAG, "unzipResourceFile: first success");
    }

    // The directory is returned even when extraction was skipped or failed; callers learn of those
    // cases only through the callbacks.
    return outputDir;
  }

  public interface DecErrorCallback {

    void decErrorCallback(Exception e);
  }
}
