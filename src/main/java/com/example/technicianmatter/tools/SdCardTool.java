/*
 * Picks a folder named familyapp for app files and records it in one of two static paths.
 * SDHomePath is used when external storage is mounted, otherwise HomePath under the device data
 * directory. CreatePath must run before the getters return a value. Each run sets only one of the
 * two paths and leaves the other as it was.
 */
package com.example.technicianmatter.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Javabean : 检测SD卡
 *
 */
public class SdCardTool {
    private static String SDHomePath = null;//SD
    private static String HomePath = null;

    public SdCardTool() {

    }

    public static void CreatePath() {

        String stage = Environment.getExternalStorageState();//检测是否存在SD
        File sdFile = null;//创建一个文件对象

        try {
            if (stage.equals(Environment.MEDIA_MOUNTED)) {//存在SD的情况下
                Log.v("--SdCardTool--", "SD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
                sdFile = Environment.getExternalStorageDirectory();//SD主路径
                // For example, with external storage at /storage/emulated/0 the path becomes
                // /storage/emulated/0/familyapp.
                SdCardTool.setSDHomePath(sdFile + File.separator + "familyapp");//这里你想创建的路径,familyapp是文件夹
                File sdDir = new File(getSDHomePath());
                if (!sdDir.exists()) {//当文件夹不存在的时候
                    sdDir.mkdirs();//创建
                }
            } else {
                Log.v("--SdCardTool--", "SD\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
                // Builds the data directory plus /data/familyapp, e.g. /data/data/familyapp when
                // the data directory is /data.
                File DataDir = new File(Environment.getDataDirectory()
                        + File.separator + "data" + File.separator + "familyapp");
                // HomePath is set once this folder exists or has been created; otherwise it stays null.
                if (DataDir.exists() || DataDir.mkdirs()) {
                    SdCardTool.setHomePath(DataDir + "");
                    File HomeDir = new File(getHomePath());
                    if (!HomeDir.exists()) {
                        HomeDir.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the paths may stay null after a failed
            // call.
            Log.e("SdCardTool CreatePath Exception", e.getMessage());
            e.printStackTrace();
        }
    }

    public static String getSDHomePath() {
        return SDHomePath;
    }

    public static void setSDHomePath(String sDHomePath) {
        SDHomePath = sDHomePath;
    }

    public static String getHomePath() {
        return HomePath;
    }

    public static void setHomePath(String homePath) {
        HomePath = homePath;
    }
}
