/*
 * Tracks an unpacked offline resource package: its checksum, whether saving finished, its language
 * share type and its resource JSON. saveMD5 stores the record as JSON in SharedPreferences under
 * "ssound_sdk", and the String constructor reads isSaveSuccess and zipMD5 back from that JSON.
 * getJSONLength and loadMD5 inspect the same stored string. Being Parcelable lets the entity pass
 * between Android components, as long as the Parcel constructor and writeToParcel keep the same
 * field order. The static helpers walk the eval folder and return resource file paths filtered by
 * language.
 */
package com.lorvivio;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivezo.utils.LocalLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZipMD5Entity implements Parcelable {

    private static final String TAG = "ZipMD5Entity";

    public OffLineSourceEnum shareType;//分享类型，英语，中文，包含英语中文
    public JSONObject resourceJson;//需要复制资源文件的路径以名称
    public String zipMD5;//解压的包的MD5

    public boolean isSaveSuccess = false;//是否保存成功,可用来判断是否是初始化安装时保存

    /**
     * Rebuilds the record from a stored JSON string; shareType and resourceJson stay null.
     */
    public ZipMD5Entity(String md5) {

        parseMD5(md5);
    }


    private void parseMD5(String md5) {
        // Null or empty input leaves the defaults: isSaveSuccess false, zipMD5 null.
        if (TextUtils.isEmpty(md5)) return;

        try {
            JSONObject object = new JSONObject(md5);
            // A missing key gives false or an empty string instead of throwing. Malformed JSON is
            // only printed, and the fields keep their earlier values.
            isSaveSuccess = object.optBoolean("isSaveSuccess");
            zipMD5 = object.optString("zipMD5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ZipMD5Entity() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing the order on one side
     * alone corrupts every field read after the change. A null resourceJson travels as a null
     * string and comes back as null.
     */
    protected ZipMD5Entity(Parcel in) {
        shareType = (OffLineSourceEnum) in.readSerializable();
        String json = in.readString();
        try {
            resourceJson = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        zipMD5 = in.readString();
        isSaveSuccess = in.readByte() != 0;
    }

    public static final Creator<ZipMD5Entity> CREATOR = new Creator<ZipMD5Entity>() {
        @Override
        public ZipMD5Entity createFromParcel(Parcel in) {
            return new ZipMD5Entity(in);
        }

        @Override
        public ZipMD5Entity[] newArray(int size) {
            return new ZipMD5Entity[size];
        }
    };

    /**
     * 获取json串的长度
     */

    public int getJSONLength(String json){
        int length = 0;
        try {
            JSONObject object = new JSONObject(json);
            if(object.has("isSaveSuccess")){
                object.remove("isSaveSuccess");
            }
            if(object.has("zipMD5")){
                object.remove("zipMD5");
            }
            length = object.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 获取json对应key的value
     * @param key
     */
    public String loadMD5(String json, String key) {
        // The result is an empty string both when the key is absent and when the JSON fails to
        // parse.
        String md5 = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            md5 = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Mutates the caller's object: it adds the type entry and marks the save as done. Earlier keys
     * are kept, so the whole accumulated object is written under "ssound_sdk". apply() updates
     * memory at once and writes to disk later.
     */
    public void saveMD5(JSONObject jsonObject, SharedPreferences preferences, String type, String shareType, String md5){
        try {
            jsonObject.put(type,shareType);
            jsonObject.put("isSaveSuccess",true);
            jsonObject.put("zipMD5", md5);
            preferences.edit().putString("ssound_sdk", jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks sdCardPath/eval two levels down and appends the paths that match the share type to
     * list.
     */
    private static void addResourcePath(File sdCardPath,List<String> list, OffLineSourceEnum shareType){
        File evalDir = new File(sdCardPath.getAbsoluteFile() + "/" + "eval" +
                        "/");
        File[] childFiles = evalDir.listFiles();
        // If the eval folder is missing or unreadable, nothing is added.
        if (childFiles == null) return;
        for (int i = 0; i < childFiles.length; i++){

            File childFile = childFiles[i];
            // Only subfolders of eval are entered; plain files directly under eval are ignored.
            if(childFile.isDirectory()){
                File[] childFiles2 = childFile.listFiles();
                LocalLog.w(TAG,"childFile'name: " + childFile.getName() + ", childFiles2!=null: " + (childFiles2 != null));
                if(childFiles2 != null && childFiles2.length > 0){
                    for (int k = 0; k < childFiles2.length; k++){
                        File file = childFiles2[k];

                        if(file == null)continue;

                        String pathname = file.getName();
                        // Entries with these prefixes are left out for every share type.
                        if(pathname.startsWith("simple_dict") ||pathname.startsWith("version")
                                || pathname.startsWith("ssd_auth_file")){

                        }else{
                            switch (shareType){
                                case SOURCE_EN:
                                    // English keeps everything except "chn"-prefixed entries. A
                                    // folder adds its direct children only, with no deeper
                                    // recursion, and a file adds its own path.
                                    if(!pathname.startsWith("chn")){
                                        if(file.isDirectory()){
                                            File[] childFiles3= file.listFiles();
                                            LocalLog.w(TAG,"SOURCE_EN。file'name: " + childFile.getName() + ", childFiles3!=" +
                                                    "null" + (childFiles3 != null));
                                            if(childFiles3 != null && childFiles3.length > 0){
                                                for (int l = 0; l < childFiles3.length; l++){
                                                    list.add(childFiles3[l].getPath());
                                                }
                                            }
                                        }else{
                                            list.add(file.getPath());
                                        }

                                    }
                                    break;
                                case SOURCE_CH:
                                    // Chinese keeps everything except "eng"-prefixed entries,
                                    // using the same folder and file handling.
                                    if(!pathname.startsWith("eng")){
                                        if(file.isDirectory()){
                                            File[] childFiles3= file.listFiles();
                                            LocalLog.w(TAG,"SOURCE_CH。file'name: " + childFile.getName() + ", childFiles3!=null" +
                                                    ": " + (childFiles3 != null));
                                            if(childFiles3 != null && childFiles3.length > 0){
                                                for (int l = 0; l < childFiles3.length; l++){
                                                    list.add(childFiles3[l].getPath());
                                                }
                                            }
                                        }else{
                                            list.add(file.getPath());
                                        }

                                    }
                                    break;
                                case SOURCE_BOTN:
                                    // Both languages keep every entry.
                                    if(file.isDirectory()){
                                        File[] childFiles3= file.listFiles();
                                        LocalLog.w(TAG,"SOURCE_BOTN。file'name: " + childFile.getName() + ", childFiles3" +
                                                "!=null: " + (childFiles3 != null));
                                        if(childFiles3 != null && childFiles3.length > 0){
                                            for (int m = 0; m < childFiles3.length; m++){
                                                list.add(childFiles3[m].getPath());
                                            }
                                        }
                                    }else{
                                        list.add(file.getPath());
                                    }

                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new list, which is empty when nothing matched.
     */
    public static List<String> addResourcePathList(File sdCardPath, OffLineSourceEnum shareType){
        List<String> mResourcePath = new ArrayList<>();
        addResourcePath(sdCardPath,mResourcePath,shareType);
        return mResourcePath;
    }


    @Override
    public String toString() {
        return "ZipMD5Entity{" +
                "shareType=" + shareType +
                ", resourceJson=" + resourceJson +
                ", zipMD5='" + zipMD5 + '\'' +
                ", isSaveSuccess=" + isSaveSuccess +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here must match the Parcel constructor.
        dest.writeSerializable(shareType);
        dest.writeString(resourceJson == null ? null : resourceJson.toString());
        dest.writeString(zipMD5);
        dest.writeByte((byte) (isSaveSuccess ? 1 : 0));
    }
}
