/*
 * Uploads the app's crash.txt log file from external storage to a remote log endpoint and reports
 * the outcome through an UploadLogListener. The public uploadLog checks four things in turn: the
 * network, that the file exists, that it is non-empty, and that no upload is already running. It
 * then reads the file in chunks of up to 5 MiB. Each chunk is zipped into a temporary file,
 * Base64-encoded and POSTed by the private uploadLog with a 1-based sequence number. Chunks that
 * fail are collected and retried once, and the file is truncated only when every chunk ends up
 * accepted. The isUploading flag on the singleton is shared across calls.
 */
package com.mivezo.utils;

import android.content.Context;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.mivezo.impl.UploadLogListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadLogUtil {

    /**
     * Created lazily in getInstance and never replaced afterwards.
     */
    private static UploadLogUtil instance;
    private final String TAG = "UploadLogUtil";
    /**
     * The status codes from here to NO_NETWORK are passed as the first argument of
     * uploadLogCallback so the listener can tell outcomes apart.
     */
    private final int UPLOAD_SUCCESS = 0;
    private final int IS_UPLOADING = 1;
    private final int NO_FILE = 2;
    private final int FILE_NO_DATA = 3;
    private final int UPLOAD_FAILED = 4;
    private final int NO_NETWORK = 5;
    /**
     * Blocks overlapping uploads on the singleton; set once the log is opened and cleared in the
     * finally block on every exit.
     */
    private boolean isUploading = false;

    private UploadLogUtil() {
    }

    public static UploadLogUtil getInstance() {
        // The class-level lock makes concurrent first callers share one instance.
        synchronized (UploadLogUtil.class){
            if(instance==null){
                instance = new UploadLogUtil();
            }

        }
        return instance;
    }

    /**
     * Each precondition failure reports its own code and returns before the flag or any file is
     * touched. On success the callback carries the task id, and on failure it carries a message.
     */
    public void uploadLog(Context context, String applicationId, String userId, UploadLogListener uploadLogListener) {
        if (!NetWorkUtil.getInstance().isConnected(context)) {
            uploadLogListener.uploadLogCallback(NO_NETWORK, "Please check the network status");
            Log.e(TAG, "no network");
            return;
        }
        FileInputStream inputStream = null;
        File fileLog = new File(context.getExternalFilesDir(null) + "/crash.txt");
        if (!fileLog.exists()) {
            uploadLogListener.uploadLogCallback(NO_FILE, "The file is not exists");
            Log.e(TAG, "The file is not exists");
            return;
        }
        if (fileLog.length() <= 0) {
            uploadLogListener.uploadLogCallback(FILE_NO_DATA, "The file'length is zero");
            Log.e(TAG, "The file'length is zero");
            return;
        }
        if(isUploading) {
            uploadLogListener.uploadLogCallback(IS_UPLOADING, "The file is being uploaded");
            Log.e(TAG, "The file is being uploaded");
            return;
        }
        final List<String> listTemp = new ArrayList<>();
        final List<Integer> listTempSeq = new ArrayList<>();
        // Seconds since the epoch, computed once, so every chunk and every retry uses the same t
        // and the same task_id.
        final String t = String.valueOf(new Date().getTime() / 1000);
        String task_id = MD5Utils.getStrMD5(t + applicationId + userId);
        // Overwritten for each chunk because append is false, and deleted in the finally block.
        File fileTemp = new File(context.getExternalFilesDir(null)+"/SDK_temp_file.zip");
        // Sequence number sent as seq; it advances once per read, so chunk boundaries follow
        // however many bytes each read returns.
        int index = 1;
        try {
            inputStream = new FileInputStream(fileLog);
            final byte[] buffer = new byte[5 * 1024 * 1024];
            int bytes=0;
            isUploading = true;
            while ((bytes = inputStream.read(buffer))!=-1) {
                List<String> listTemp1 = new ArrayList<>();
                List<Integer> listTempSeq1 = new ArrayList<>();
                // Per-chunk lists are filled only if this chunk's first attempt fails, receiving
                // its Base64 payload and sequence number as a pair.
                FileOutputStream fileOutputStream = new FileOutputStream(fileTemp,false);
                ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);
                zipOutputStream.putNextEntry(new ZipEntry(fileLog.getName()));
                Log.e(TAG,"index: "+index);
                Log.e(TAG,"compress file start");
                zipOutputStream.write(buffer,0,bytes);
                Log.e(TAG,"compress file end");
                zipOutputStream.flush();
                // Closing the zip stream before encoding writes the entry trailer, so the temp
                // file is a complete archive.
                zipOutputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                String base64 = getBase64Str(fileTemp);
                uploadLog(base64,applicationId,userId,t,index,task_id,true,listTemp1,listTempSeq1);
                listTemp.addAll(listTemp1);
                listTempSeq.addAll(listTempSeq1);
                index++;
            }
            // Both lists are empty only when every chunk got HTTP 200 with no redirect.
            if (listTemp.size() == 0 && listTempSeq.size() == 0) {
                //分块全部成功
                clearTxt(fileLog);
                uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, task_id);
                return;
            }
            //有分块失败，重传失败的分块
            List<String> listTemp1 = new ArrayList<>();
            List<Integer> listTempSeq1 = new ArrayList<>();
            listTemp1.addAll(listTemp);
            listTempSeq1.addAll(listTempSeq);
            // Failures are always appended in pairs, so a size mismatch means the payloads and
            // sequence numbers no longer line up; it is reported as failure.
            if (listTemp1.size() != listTempSeq1.size()) {
                uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
                return;
            }
            for (int i = 0; i < listTemp1.size(); i++) {
                String log = listTemp1.get(i);
                int seq = listTempSeq1.get(i);
                // isCut false puts the callee in retry mode: success removes the pair from
                // listTemp and listTempSeq, and failure leaves it in place.
                uploadLog(log, applicationId, userId, t, seq, task_id,false,listTemp,listTempSeq);
            }
            // Example: chunks 2 and 3 fail at first and both succeed on retry, so both lists
            // become empty and this branch reports success.
            if (listTemp.size() == 0) {
                clearTxt(fileLog);
                uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, task_id);
                return;
            }
            if (listTempSeq.size() == 0) {
                clearTxt(fileLog);
                uploadLogListener.uploadLogCallback(UPLOAD_SUCCESS, task_id);
                return;
            }
            // At least one chunk still failed after its single retry, so the log file is kept for
            // a later call.
            uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            uploadLogListener.uploadLogCallback(UPLOAD_FAILED, "Log upload fail");
            return;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Runs even on the early returns inside try, so the temp zip is always removed and
                // the busy flag reset.
                fileTemp.delete();
                isUploading = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Truncating to zero length keeps the file in place, so a later call returns FILE_NO_DATA
     * until new crash data is written. Exceptions are printed and swallowed.
     */
    private void clearTxt(File file) {
        RandomAccessFile randomAccessFile = null;
        if (file != null && file.exists()) {
            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.getChannel().truncate(0);
                randomAccessFile.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one Base64 chunk. Results come back only through the two lists, never as a return
     * value. With isCut true, a failure appends log and order. With isCut false, a success removes
     * them.
     */
    private void uploadLog(String log, String applicationId, String userId, String time, int order, String task_id,boolean isCut,List<String> listTemp,List<Integer> listTempSeq) {
        Log.e(TAG, "upload log start");
        String basePath = "https://log.client.vendor.example/bus?eid=49&est=49&applicationId=%1s&uid=%2s&t=%3s&device_type=android&seq=" + order + "&task_id=%4s";
        HttpURLConnection connection = null;
        try {
            final String url = String.format(basePath, applicationId, userId, time, task_id);
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Fiddler");
            // The POST runs synchronously on the caller's thread, so this thread's StrictMode
            // policy is relaxed to allow network access.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.print(log);
            printWriter.flush();
            printWriter.close();
            int reponseCode = connection.getResponseCode();
            // A 200 reply is treated as failure if the connection was redirected, because the
            // final URL must equal the requested one.
            if (reponseCode == HttpURLConnection.HTTP_OK && url1.toString().equals(connection.getURL().toString())) {
                Log.e(TAG, "upload success");
                if(isCut){
                    return;
                }
                listTemp.remove(log);
                // Integer.valueOf selects remove(Object), so the matching sequence value is
                // removed rather than the element at that index.
                listTempSeq.remove(Integer.valueOf(order));
                return;
            }
            if(!isCut){
                Log.e(TAG,"upload retransmission failure");
                return;
            }
            Log.e(TAG,"upload failed");
            listTemp.add(log);
            listTempSeq.add(order);
            return;
        } catch (Exception e) {
            Log.e(TAG, "happen  exception ");
            e.printStackTrace();
            if(!isCut){
                Log.e(TAG,"upload retransmission failure by exception");
                return;
            }
            Log.e(TAG,"upload failed by exception");
            listTemp.add(log);
            listTempSeq.add(order);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole zip into memory. Any error is swallowed and the initial empty string is
     * returned, and that string is then posted as the chunk.
     */
    private String getBase64Str(File file) {
        Log.e(TAG, "get base64 for zip");
        String base64Str = "";
        try (DataInputStream inputStream = new DataInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[(int) file.length()];
            inputStream.readFully(buffer);
            base64Str = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base64Str;
    }

}
