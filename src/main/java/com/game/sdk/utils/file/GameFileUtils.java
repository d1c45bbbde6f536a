/*
 * Keeps a per-device list of saved game accounts in one AES-encoded JSON file on external storage,
 * so several apps using this SDK can share logins. saveServerInfo reads the list through
 * _getJsonString, updates or appends the entry for a package, then writes the whole list back.
 * _getShareJsonBean reads the same list to pick another installed app's account, and
 * _getBoxJsonString reads a separate single-account file. All paths come from the directory built
 * once in the private constructor, so callers must get the instance through newInstance first.
 */
package com.game.sdk.utils.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.game.sdk.api.bean.SaveAccountBean;
import com.game.sdk.app.SDKApplication;
import com.game.sdk.dialog.Constants;
import com.game.sdk.utils.DevicesUtil;
import com.game.sdk.utils.GsonUtil;
import com.game.sdk.utils.JSONUtils;
import com.game.sdk.utils.LogUtil;
import com.game.sdk.utils.PreferenceManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class GameFileUtils {
    /**
     * Single shared instance, created lazily by newInstance; the directory path is fixed when it
     * is first created.
     */
    private static GameFileUtils gameFileUtils = null;
    private static String GAME_SDK = "game_sdk/";//相对sd卡根目录

    private String BOOMOJI_BASE_PATH = "/.gamesdk/";

    private String sdPath = "";
    private String fileTypePath = "";


    /**
     * 创建账号文件的存储目录
     */
    private GameFileUtils(Context context) {
        this.sdPath = getInnerSDCardPath();//获取sd卡的根目录
        this.BOOMOJI_BASE_PATH += "Google/";
        // With storage root /storage/emulated/0 this gives
        // /storage/emulated/0/.gamesdk/Google/game_sdk/; the += above runs once per instance.
        this.fileTypePath = sdPath + BOOMOJI_BASE_PATH + GAME_SDK;//最终创建目录的路径
        File accountDir = new File(this.fileTypePath);//外部存储目录

        // Creating the directory here lets the writes in saveServerInfo open the file without
        // checking its parent; the result of mkdirs is not checked.
        if (!accountDir.exists()) {//**先检查目录是否存在
            accountDir.mkdirs();//创建目录
        }
    }

    public static GameFileUtils newInstance(Context context) {
        if (gameFileUtils == null) {
            gameFileUtils = new GameFileUtils(context);
        }
        return gameFileUtils;
    }

    /**
     * 获取指定的文件信息存储
     */
    public String getAccountDirPath() {
        return this.fileTypePath;
    }

    /**
     * 获取sd卡的根目录
     */
    private String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }


    /**
     * 保存登录信息
     */
    public void saveServerInfo(SaveAccountBean saveXhBean) {
        // The current list is loaded first so that the write below replaces the file with the full
        // merged list, not just this account.
        List<SaveAccountBean> saveAccountBeanList = this._getJsonString();
        if (saveAccountBeanList != null) {
            boolean saved = false;
            for (SaveAccountBean item : saveAccountBeanList) {
                // Matching is by package name only. A matching entry takes its values from
                // PreferenceManager rather than from the argument, and every matching entry is
                // updated.
                if (item.getPackage_name().equals(saveXhBean.getPackage_name())) {
                    saved = true;
                    item.setPhone(PreferenceManager.getInstance().getUserName());
                    item.setXh_name(PreferenceManager.getInstance().getXHUserName());
                    item.setUsername(PreferenceManager.getInstance().getUserName());
                    item.setToken(PreferenceManager.getInstance().getAccessToken());

                    // Any value other than "0" is stored as authenticated.
                    if (PreferenceManager.getInstance().getAuthentication().equals("0")) {//是否认证 0:未认证1:已认证
                        item.setIsAuth(0);
                    } else {
                        item.setIsAuth(1);
                    }
                    String packName = SDKApplication.getAppContext().getPackageName();
                    // The entry's package name becomes this app's own package, and the timestamp
                    // set next is the value _getShareJsonBean sorts on.
                    item.setPackage_name(packName);
                    item.setUpdateDate(System.currentTimeMillis());
                }
            }
            // Only an unseen package is appended, so the argument itself is stored only on first
            // save.
            if (!saved) {
                saveAccountBeanList.add(saveXhBean);
            }
        }

        String str = GsonUtil.get().toJson(saveAccountBeanList);
        // The whole list is serialised and encoded with the shared key; _getJsonString reverses
        // this with KeyAes.decode and the same key.
        String data = KeyAes.encode(Constants.AES256KEY, str);

        String path = this.getAccountDirPath();
        String XH_FILE_NAME = "gamesdk_File";
        File accountFile = new File(path + "/" + XH_FILE_NAME + ".json");

        LogUtil.e("==获取指定的信息存储" + path );
        try {
            // FileOutputStream truncates the file, so the encoded list replaces the old contents.
            FileOutputStream fos = new FileOutputStream(accountFile);
            byte[] bytes = data.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            LogUtil.e("==获取指定的信息存储getMessage  "+e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取存储的游戏账号信息
     */
    public List<SaveAccountBean> _getJsonString() {
        // Starts empty so that a missing file, unmounted storage or an I/O error yields an empty
        // list instead of null.
        List<SaveAccountBean> saveAccountBean = new ArrayList<>();
        String retString = "";
        String userPath = this.getAccountDirPath();
        String XH_FILE_NAME = "gamesdk_File";
        try {

            // Reading is skipped unless external storage is mounted, which leaves retString empty.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File accountFile = new File(userPath + "/" + XH_FILE_NAME + ".json");
                if (accountFile.exists()) {
                    FileInputStream fis = new FileInputStream(accountFile);
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fis.close();
                    retString = new String(buffer);
                }
            }

            LogUtil.e("query11111 ==retString  " + retString);
            // Decoding and parsing run only for non-empty content, and the parsed list replaces
            // the empty default.
            if (!TextUtils.isEmpty(retString)) {
                String data = KeyAes.decode(Constants.AES256KEY, retString);
                LogUtil.e("query11111 ==data");
                saveAccountBean = JSONUtils.fromJson(data, new TypeToken<List<SaveAccountBean>>() {
                }); //自己的信息
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveAccountBean;
    }

    /**
     * 解析指定的游戏信息
     */
    public SaveAccountBean _getShareJsonBean() {

        // This app's own package is excluded below, so the result is never this app's own entry.
        String packName = SDKApplication.getAppContext().getPackageName();
        List<SaveAccountBean> saveAccountBeanList = this._getJsonString();
        if (saveAccountBeanList != null) {
            LogUtil.e("query11111 getGameLoginStatus:   00000 ===1111" + saveAccountBeanList.size());
            //按更新时间从新到旧排序
            Collections.sort(saveAccountBeanList, new Comparator<SaveAccountBean>() {
                @Override
                public int compare(SaveAccountBean fileListData, SaveAccountBean t1) {
                    // The negated comparison sorts newest first: updateDate values 100, 300, 200
                    // become 300, 200, 100.
                    return -Long.compare(fileListData.getUpdateDate(), t1.getUpdateDate());
                }
            });
            for (SaveAccountBean item : saveAccountBeanList
                    ) {
                LogUtil.e("query11111 getGameLoginStatus:   00000 ===1111" + item.getPackage_name());
                // Returns the first entry whose app is still installed and is not this app.
                // Entries for uninstalled apps are skipped, and null means no entry qualified.
                if (DevicesUtil.checkApkExist(SDKApplication.getAppContext(), item.getPackage_name())) {
                    if (!item.getPackage_name().equals(packName)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public SaveAccountBean _getBoxJsonString() {
        // Unlike _getJsonString, this reads game_box.json, which holds one account object rather
        // than a list. With no file, the caller gets a new empty bean rather than null.
        SaveAccountBean saveAccountBean = new SaveAccountBean();
        String retString = "";
        String userPath = this.getAccountDirPath();
        String XH_FILE_NAME = "game_box";
        try {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File accountFile = new File(userPath + "/" + XH_FILE_NAME + ".json");
                if (accountFile.exists()) {
                    FileInputStream fis = new FileInputStream(accountFile);
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    fis.close();
                    retString = new String(buffer);
                }
            }

            if (!TextUtils.isEmpty(retString)) {
                String data = KeyAes.decode(Constants.AES256KEY, retString);
                LogUtil.e("query11111 ==  来源于盒子 data   ");

                saveAccountBean = JSONUtils.fromJson(data, new TypeToken<SaveAccountBean>() {
                }); //自己的信息
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saveAccountBean;
    }
}
