/*
 * Checks saved game download records against installed apps and APK files on disk, then resumes,
 * pauses or reports unfinished downloads. Each scan reads every row of the game_download table
 * through DatabaseManager and turns the rows into GameDownloadEntity objects in reverse row order.
 * It sorts each entry into one of three groups: installed, downloaded but not installed (APK file
 * present in GameDownloadManager.DOWNLOAD_DIR), or not yet downloaded. Resuming and pausing go
 * through GameDownloadManager, which finds each download by UrlKeyUtils.toKey of its URL. Progress
 * notifications share one lazily created NotificationManager, channel and builder held in static
 * fields, so every download's notification is built from the same mutable builder.
 */
package com.app.micaihu.image;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.game.GameDownloadEntity;
import com.app.micaihu.bean.game.IDownload;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.view.main.dialog.DownloadNoticeDialog;
import com.app.micaihu.view.main.dialog.GameDownloadNoticeDialog;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.okhttplib.bean.DownloadFileInfo;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import common.util.key.UrlKeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 重新启动下载安装任务
 */
public class DownloadAgainUtils {
    /**
     * Cached system notification service. getNotificationManager fills it on first call and reuses
     * it afterwards.
     */
    public static NotificationManager notificationManager;
    /**
     * Channel with id "static". showDownloadProgress creates it once on API 26 and above, and
     * registers it again on every call.
     */
    public static NotificationChannel notificationChannel;
    /**
     * One builder is reused for every download's progress notification, so the title, progress and
     * content intent set by one call stay until the next call overwrites them. It is bound to the
     * Context passed on the first call.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Restarts downloads of uninstalled games whose APK is missing, without asking and without
     * checking the network. It acts only when the first uninstalled entry (taken from the last
     * table row) has no APK. If that entry's APK exists, nothing is restarted even if later
     * entries lack files. Does nothing when the query returns null.
     */
    public static void restartPendingDownloads() {

        // Reads all columns of all rows of game_download; each row is a map from column name to
        // value.
        List<Map<String, String>> eitMapArrayList = DatabaseManager.getInstance().query(null, null, null, "game_download", null);
        LogUtils.i("DownloadAgainUtils",eitMapArrayList);
        if(eitMapArrayList!=null){
            int len = eitMapArrayList.size();
            List<GameDownloadEntity> lists = new ArrayList<>();
            GameDownloadEntity downloadEntity ;
            // Walks the rows from last to first, so lists holds them reversed: rows A, B, C become
            // C, B, A, and C is the entry the first-uninstalled check looks at.
            for (int index = len - 1; index >= 0; index--) {
                downloadEntity =  new GameDownloadEntity();
                // Column names map to entity fields: _id to id, url to app_url, packname to
                // packageName, path to path, size to appSize.
                downloadEntity.setId(eitMapArrayList.get(index).get("_id"));
                downloadEntity.setName(eitMapArrayList.get(index).get("name"));
                downloadEntity.setApp_url(eitMapArrayList.get(index).get("url"));
                downloadEntity.setDescribe(eitMapArrayList.get(index).get("desc"));
                downloadEntity.setLogo(eitMapArrayList.get(index).get("logo"));
                downloadEntity.setPackageName(eitMapArrayList.get(index).get("packname"));
                downloadEntity.setPath(eitMapArrayList.get(index).get("path"));
                downloadEntity.setAppSize(eitMapArrayList.get(index).get("size"));
                lists.add(downloadEntity);
            }

            // At most one of the two flags ends up true, because the loop below stops at the first
            // uninstalled entry. Both stay false when every entry is installed or the list is
            // empty.
            boolean haveUnInstallFile= false;
            boolean haveUnDownLoadFile= false;
            //只检查第一个未安装的游戏
            for (GameDownloadEntity pathEntity : lists) {
                if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                    continue;
                }
                // The expected APK is DOWNLOAD_DIR/<IPath>.apk. A directory with that name does
                // not count as a downloaded file.
                File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                if (file_apk.exists()&&file_apk.isFile()){
                    haveUnInstallFile=true;
                    break;
                }else{
                    haveUnDownLoadFile=true;
                    break;
                }
            }
            LogUtils.i("DownloadAgainUtils","haveUnInstallFile->"+haveUnInstallFile+"  haveUnDownLoadFile->"+haveUnDownLoadFile);
            if (haveUnDownLoadFile) {
                // gameMap decides which entries are eligible. When it is empty every entry is
                // considered; otherwise an entry is skipped when gameMap maps its game id to that
                // same id.
                ArrayMap<String, String> gameMap = DatabaseManager.getInstance().getGameMap();
                if(gameMap.size()==0){
                    for (GameDownloadEntity pathEntity : lists) {
                        if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                            continue;
                        }
                        File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                        if (file_apk.exists()&&file_apk.isFile()){
                            continue;
                        }
                        // Download state is looked up by the key derived from the URL, so two
                        // entries with the same URL share one state.
                        DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                        // No recorded state for this key, so the download is started.
                        if (downLoadInfo == null) {
                            GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                            continue;
                        }
                        // Any status other than DOWNLOADING, including PAUSE or a null status,
                        // triggers downloadGame again. An entry that is already transferring is
                        // left alone so it is not started twice.
                        if(!"DOWNLOADING".equals(downLoadInfo.getDownloadStatus())){
                            GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                        }
                    }
                }else{
                    for (GameDownloadEntity pathEntity : lists) {
                        // Eligibility test: with gameMap {"12":"12"}, an entry with game id 12 is
                        // skipped. Id 13 (no mapping), or an id mapped to a different value, is
                        // processed. getIGameId must be non-null here, or equals throws
                        // NullPointerException.
                        if(!pathEntity.getIGameId().equals(gameMap.get(pathEntity.getIGameId()))){
                            if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                                continue;
                            }
                            File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                            if (file_apk.exists()&&file_apk.isFile()){
                                continue;
                            }
                            DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                            if (downLoadInfo == null) {
                                GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                                continue;
                            }
                            if(!"DOWNLOADING".equals(downLoadInfo.getDownloadStatus())){
                                GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * Prompts about unfinished downloads, and does so only while AppApplication.isDownloadChecked
     * is false. If the first uninstalled entry has its APK, a GameDownloadNoticeDialog offers to
     * install it. If that entry lacks its APK, downloads are restarted on Wi-Fi, or a
     * DownloadNoticeDialog is shown otherwise. fragmentManager is used only to show one of these
     * dialogs.
     */
    public static void checkDownloadsAndPrompt(FragmentManager fragmentManager) {
        // The flag is set only after a non-null query result, so a null result leaves it false and
        // the next call checks again.
        if(!AppApplication.isDownloadChecked){
            List<Map<String, String>> eitMapArrayList = DatabaseManager.getInstance().query(null, null, null, "game_download", null);
            LogUtils.i("DownloadAgainUtils",eitMapArrayList);
            // Holds the entry passed to the install dialog. It is set together with
            // haveUnInstallFile, so it is non-null whenever that dialog is shown.
            GameDownloadEntity mhasGameDownloadEntity=null;
            if(eitMapArrayList!=null){
                int len = eitMapArrayList.size();
                List<GameDownloadEntity> lists = new ArrayList<>();
                GameDownloadEntity downloadEntity ;
                // Same reversed row-to-entity conversion as restartPendingDownloads.
                for (int index = len - 1; index >= 0; index--) {
                    downloadEntity =  new GameDownloadEntity();
                    downloadEntity.setId(eitMapArrayList.get(index).get("_id"));
                    downloadEntity.setName(eitMapArrayList.get(index).get("name"));
                    downloadEntity.setApp_url(eitMapArrayList.get(index).get("url"));
                    downloadEntity.setDescribe(eitMapArrayList.get(index).get("desc"));
                    downloadEntity.setLogo(eitMapArrayList.get(index).get("logo"));
                    downloadEntity.setPackageName(eitMapArrayList.get(index).get("packname"));
                    downloadEntity.setPath(eitMapArrayList.get(index).get("path"));
                    downloadEntity.setAppSize(eitMapArrayList.get(index).get("size"));
                    lists.add(downloadEntity);
                }

                boolean haveUnInstallFile= false;
                boolean haveUnDownLoadFile= false;
                //只检查第一个未安装的游戏
                for (GameDownloadEntity pathEntity : lists) {
                            if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                                continue;
                            }

                            File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                            // An existing APK for the first uninstalled entry takes priority: the
                            // install prompt is shown and no downloads are restarted.
                            if (file_apk.exists()&&file_apk.isFile()){
                                haveUnInstallFile=true;
                                mhasGameDownloadEntity=pathEntity;
                                break;
                            }else{
                                haveUnDownLoadFile=true;
                                break;
                            }
                        }
                LogUtils.i("DownloadAgainUtils","haveUnInstallFile->"+haveUnInstallFile+"  haveUnDownLoadFile->"+haveUnDownLoadFile);
                // When every entry is installed or the table is empty, neither branch runs and no
                // dialog appears, but the flag below is still set.
                if (haveUnInstallFile){
                    //有未安装的文件,弹窗告知,是否安装,
                    GameDownloadNoticeDialog.newInstance(mhasGameDownloadEntity).show(fragmentManager);
                }else if(haveUnDownLoadFile){
                    //WIFI的判断
                    boolean wifiConnected = NetworkUtils.isWifiConnected();
                    // Downloads restart without asking only on Wi-Fi; the restart logic here is
                    // the same as in restartPendingDownloads.
                    if(wifiConnected){
                        ArrayMap<String, String> gameMap = DatabaseManager.getInstance().getGameMap();
                        if(gameMap.size()==0){
                            for (GameDownloadEntity pathEntity : lists) {
                                if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                                    continue;
                                }
                                File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                                if (file_apk.exists()&&file_apk.isFile()){
                                    continue;
                                }
                                DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                                if (downLoadInfo == null) {
                                    GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                                    continue;
                                }
                                if(!"DOWNLOADING".equals(downLoadInfo.getDownloadStatus())){
                                    GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                                }
                            }
                        }else{
                            for (GameDownloadEntity pathEntity : lists) {
                                if(!pathEntity.getIGameId().equals(gameMap.get(pathEntity.getIGameId()))){
                                    if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                                        continue;
                                    }

                                    File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                                    if (file_apk.exists()&&file_apk.isFile()){
                                        continue;
                                    }
                                    DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                                    if (downLoadInfo == null) {
                                        GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                                        continue;
                                    }
                                    if(!"DOWNLOADING".equals(downLoadInfo.getDownloadStatus())){
                                        GameDownloadManager.getInstance().downloadGame(pathEntity.getIUrl(),pathEntity.getIPath(),pathEntity);
                                    }
                                }

                            }
                        }
                    }else{
                        // Off Wi-Fi nothing is restarted; this dialog is shown instead.
                        DownloadNoticeDialog.newInstance().show(fragmentManager);
                    }
                }
                // Set whether a dialog was shown, downloads were restarted or nothing was found,
                // so later calls return at once.
                AppApplication.isDownloadChecked=true;
            }

        }

    }

    /**
     * Fetches the notification service from the application returned by Utils.getApp() on first
     * use and caches it in notificationManager.
     */
    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
   /**
    * Marks unfinished downloads as paused and returns how many were DOWNLOADING or PAUSE
    * beforehand. It uses the same scan and gameMap eligibility as restartPendingDownloads. So it
    * returns 0 without changing anything when the query is null, every entry is installed, or the
    * first uninstalled entry already has its APK.
    */
   public static int pauseAndCountDownloads() {
       int pauseCount=0;
       List<Map<String, String>> eitMapArrayList = DatabaseManager.getInstance().query(null, null, null, "game_download", null);
       LogUtils.i("DownloadAgainUtils",eitMapArrayList);
       if(eitMapArrayList!=null){
           int len = eitMapArrayList.size();
           List<GameDownloadEntity> lists = new ArrayList<>();
           GameDownloadEntity downloadEntity ;
           for (int index = len - 1; index >= 0; index--) {
               downloadEntity =  new GameDownloadEntity();
               downloadEntity.setId(eitMapArrayList.get(index).get("_id"));
               downloadEntity.setName(eitMapArrayList.get(index).get("name"));
               downloadEntity.setApp_url(eitMapArrayList.get(index).get("url"));
               downloadEntity.setDescribe(eitMapArrayList.get(index).get("desc"));
               downloadEntity.setLogo(eitMapArrayList.get(index).get("logo"));
               downloadEntity.setPackageName(eitMapArrayList.get(index).get("packname"));
               downloadEntity.setPath(eitMapArrayList.get(index).get("path"));
               downloadEntity.setAppSize(eitMapArrayList.get(index).get("size"));
               lists.add(downloadEntity);
           }

           boolean haveUnInstallFile= false;
           boolean haveUnDownLoadFile= false;
           //只检查第一个未安装的游戏
           for (GameDownloadEntity pathEntity : lists) {
               if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                   continue;
               }

               File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
               if (file_apk.exists()&&file_apk.isFile()){
                   haveUnInstallFile=true;
                   break;
               }else{
                   haveUnDownLoadFile=true;
                   break;
               }
           }
           LogUtils.i("DownloadAgainUtils","haveUnInstallFile->"+haveUnInstallFile+"  haveUnDownLoadFile->"+haveUnDownLoadFile);
           if (haveUnDownLoadFile){
               ArrayMap<String, String> gameMap = DatabaseManager.getInstance().getGameMap();
               if(gameMap.size()==0){
                   for (GameDownloadEntity pathEntity : lists) {
                       if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                           continue;
                       }
                       File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                       if (file_apk.exists()&&file_apk.isFile()){
                           continue;
                       }
                       DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                       // Entries with no recorded state are neither counted nor changed.
                       if (downLoadInfo == null) {
                           continue;
                       }
                       // The count is taken before the status is overwritten. With one entry
                       // DOWNLOADING, one PAUSE and one in some other status, the result is 2, yet
                       // all three end up PAUSE.
                       if("DOWNLOADING".equals(downLoadInfo.getDownloadStatus()) || "PAUSE".equals(downLoadInfo.getDownloadStatus())){
                           pauseCount++;
                       }

                       if(!"PAUSE".equals(downLoadInfo.getDownloadStatus())){
                           // Only the status on the returned DownloadFileInfo is changed here; no
                           // call to GameDownloadManager follows.
                           downLoadInfo.setDownloadStatus("PAUSE");
                       }

                   }
               }else{
                   for (GameDownloadEntity pathEntity : lists) {
                       if(!pathEntity.getIGameId().equals(gameMap.get(pathEntity.getIGameId()))){
                           if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                               continue;
                           }
                           File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                           if (file_apk.exists()&&file_apk.isFile()){
                               continue;
                           }
                           DownloadFileInfo downLoadInfo = GameDownloadManager.getInstance().getDownloadInfo(UrlKeyUtils.toKey(pathEntity.getIUrl()));
                           if (downLoadInfo == null) {
                               continue;
                           }

                           if("DOWNLOADING".equals(downLoadInfo.getDownloadStatus()) || "PAUSE".equals(downLoadInfo.getDownloadStatus())){
                               pauseCount++;
                           }
                           if(!"PAUSE".equals(downLoadInfo.getDownloadStatus())){
                               downLoadInfo.setDownloadStatus("PAUSE");
                           }
                       }
                   }
               }
           }
       }
       return pauseCount;
    }

    /**
     * Posts or updates the progress notification for one download. progress is a percentage
     * against a fixed maximum of 100. A null progressInfo is ignored.
     */
    public static void showDownloadProgress(Context context, IDownload progressInfo, int progress) {
      if(progressInfo==null){
          return;
      }
      // The game id also serves as the notification id below, so it must be a decimal number
      // string.
      String keyid=progressInfo.getIGameId();
        NotificationManager notificationManager = getNotificationManager();
        // Channels exist only from API 26; below that, NotificationCompat ignores the builder's
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel("static", "download", NotificationManager.IMPORTANCE_MIN);
            }
            // Registering an existing channel id again does not create a second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context,"static");
        }
        //设置下载进度的参数：最大值、当前值
        notificationBuilder.setProgress(100, progress, false);
            // Example: title "Demo" at 45 gives "正在下载 Demo 45%".
            notificationBuilder.setContentTitle("正在下载 "+progressInfo.getITitle()+" "+progress+"%");
        //设置通知图标
        notificationBuilder.setSmallIcon(R.drawable.push_small);
        //设置通知不能被清除的
        notificationBuilder.setOngoing(true);
        // The large icon bitmap is decoded from resources again on every update.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(AppApplication.getInstance().getResources(),  R.mipmap.icon));
        Intent intent = new Intent();
        //初始化一个点击通知跳转的Intent，
        //点击通知之后需要跳转的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, GameDownloadActivity.class);
        // The request code is the current time in whole seconds. Updates within the same second
        // share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes with this Intent.
        int requestCode = (int) (System.currentTimeMillis() / 1000);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
       // Long.valueOf throws NumberFormatException for a non-numeric id, and intValue keeps only
       // the low 32 bits, so 4294967297 becomes 1, the same notification id as game 1. Updates for
       // one game id replace its notification instead of adding new ones.
       int tag= Long.valueOf(keyid).intValue();

        Notification notification = notificationBuilder.build();
        // FLAG_ONLY_ALERT_ONCE stops repeated updates for the same id from sounding or vibrating
        // again.
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        notificationManager.notify(tag, notification);
    }

    /**
     * Shows downLoadView when at least one recorded game is not installed, whether or not its APK
     * exists, and hides it otherwise. Unlike the other scans, this loop does not stop at the first
     * match. A null view or a null query result leaves visibility unchanged.
     */
    public static void updateDownloadViewVisibility(View downLoadView) {

        if(downLoadView==null)return;
        List<Map<String, String>> eitMapArrayList = DatabaseManager.getInstance().query(null, null, null, "game_download", null);
        if(eitMapArrayList!=null){
            int len = eitMapArrayList.size();
            List<GameDownloadEntity> lists = new ArrayList<>();
            GameDownloadEntity downloadEntity ;
            for (int index = len - 1; index >= 0; index--) {
                downloadEntity =  new GameDownloadEntity();
                downloadEntity.setId(eitMapArrayList.get(index).get("_id"));
                downloadEntity.setName(eitMapArrayList.get(index).get("name"));
                downloadEntity.setApp_url(eitMapArrayList.get(index).get("url"));
                downloadEntity.setDescribe(eitMapArrayList.get(index).get("desc"));
                downloadEntity.setLogo(eitMapArrayList.get(index).get("logo"));
                downloadEntity.setPackageName(eitMapArrayList.get(index).get("packname"));
                downloadEntity.setPath(eitMapArrayList.get(index).get("path"));
                downloadEntity.setAppSize(eitMapArrayList.get(index).get("size"));
                lists.add(downloadEntity);
            }

            boolean haveUnInstallFile= false;
            boolean haveUnDownLoadFile= false;
            for (GameDownloadEntity pathEntity : lists) {
                if (AppUtils.isAppInstalled(pathEntity.getPackageName())) {
                    continue;
                }

                File file_apk=  new File(GameDownloadManager.DOWNLOAD_DIR, pathEntity.getIPath()+".apk");
                if (file_apk.exists()&&file_apk.isFile()){
                    haveUnInstallFile=true;
                }else{
                    haveUnDownLoadFile=true;
                }
            }

            // Example: two installed games plus one uninstalled game with no APK set
            // haveUnDownLoadFile, so the view is shown. An empty table hides it.
            if(haveUnInstallFile||haveUnDownLoadFile){
                downLoadView.setVisibility(View.VISIBLE);
            }else{
                downLoadView.setVisibility(View.GONE);
            }
        }
    }

}
