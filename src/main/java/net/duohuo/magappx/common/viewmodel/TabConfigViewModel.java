/*
 * Fetches a remote tab configuration package, downloads it as a zip, extracts it and records where
 * it lives and when it is valid. request() asks the server, and download() parses the reply into a
 * DownloadConfig. From there it either signals the local config, reuses an already extracted
 * package, or downloads the zip and extracts it on a background executor. unZipFile() writes the
 * entries under a folder named after the zip and then calls update(), which saves the path and
 * time window in AppPreference and posts remoteConfig. The downloadConfig field is shared between
 * these steps, so extraction should only run after download() has filled it; deleteRemoteConfig()
 * undoes the stored state.
 */
package net.duohuo.magappx.common.viewmodel;

import android.webkit.URLUtil;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.magappx.API;
import net.duohuo.magappx.common.model.TabConfig;
import net.duohuo.magappx.common.util.AppPreference;
import net.duohuo.magappx.common.util.ExecutorManager;
import net.duohuo.magappx.common.util.MD5Encoder;
import net.duohuo.magappx.main.login.DownloadConfig;

public class TabConfigViewModel extends ViewModel {
    private static String ZIP_SUFFIX = ".zip";

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Both LiveData fields are created lazily by their getters; localConfig is set to true when
     * the server returns no data, and remoteConfig is posted true after extraction when the
     * validity window is current.
     */
    private MutableLiveData<Boolean> localConfig;
    private MutableLiveData<Boolean> remoteConfig;

    /**
     * Replaced by the parsed server reply in download(); unZipFile() stores the extraction
     * directory in it and update() copies its path and times into the preferences.
     */
    private DownloadConfig downloadConfig = new DownloadConfig();


    public MutableLiveData<Boolean> getLocalConfig() {
        if (localConfig == null) {
            localConfig = new MutableLiveData<>();
        }
        return localConfig;
    }

    public MutableLiveData<Boolean> getRemoteConfig() {
        if (remoteConfig == null) {
            remoteConfig = new MutableLiveData<>();
        }
        return remoteConfig;
    }


    /**
     * Stores the extracted config in the preferences and signals the remote config
     * when the current time lies inside its validity window.
     */
    public void update() {
        LogUtil.d(TAG, "update");

        AppPreference appPreference = Ioc.get(AppPreference.class);
        appPreference.unZipPath = downloadConfig.getUnZipPath();
        appPreference.startTime = downloadConfig.getStartTime();
        appPreference.endTime = downloadConfig.getEndTime();
        appPreference.commit();

        // Times are compared in seconds with strict bounds: for start 100 and end 200, a now of
        // 150 posts true, while 100 or 200 posts nothing, and false is never posted.
        long nowTime = System.currentTimeMillis() / 1000;
        if (nowTime < appPreference.endTime && nowTime > appPreference.startTime) {
            getRemoteConfig().postValue(true);
        }
    }



    public void unZipFile(File zipFile, String folderPath, boolean deleteZip) {
        LogUtil.d(TAG, "unZipFile");

        String zipName = zipFile.getName();
        // For a zip named "12abc.zip" the entries go into folderPath + "/12abc", which is the same
        // directory download() later checks for reuse.
        String unzipDir = zipName.substring(0, zipName.lastIndexOf("."));
        String startFrom = folderPath + "/" + unzipDir;
        File file = new File(startFrom);
        if (!file.exists()){
            file.mkdirs();
        }

        // Recorded before any entry is written so that update() can persist it at the end.
        downloadConfig.setUnZipPath(file.getAbsolutePath());

        try (ZipFile zip = new ZipFile(zipFile)) {
            ZipEntry entry;
            Enumeration<? extends ZipEntry> zipEnum = zip.entries();
            while (zipEnum.hasMoreElements()) {
                entry = zipEnum.nextElement();
                if (entry.isDirectory()) {
                    String name = entry.getName();
                    // Re-decode the entry name from ISO-8859-1 bytes as GB2312
                    name = new String(name.getBytes("8859_1"), "GB2312");
                    File fileTemp = new File(startFrom, name);
                    // A directory entry is created only when it resolves to a strict child of the
                    // extraction root; otherwise it is skipped without a log.
                    if (isInsideDir(new File(startFrom), fileTemp)) {
                        fileTemp.mkdir();
                    }
                    continue;
                }

                String fileTemp = startFrom + File.separator + entry.getName();
                fileTemp = new String(fileTemp.getBytes("8859_1"), "GB2312");
                file = new File(fileTemp);
                // File entries whose decoded path resolves outside the root, such as ones
                // containing "..", are logged and skipped.
                if (!isInsideDir(new File(startFrom), file)) {
                    LogUtil.d(TAG, "skip entry " + entry.getName());
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    if (!file.exists()) {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // FileOutputStream truncates an existing file, so extracting again overwrites
                    // earlier content.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[BUFF_SIZE];
                        int c;
                        while ((c = in.read(buffer)) > 0) {
                            out.write(buffer, 0, c);
                        }
                    }
                }
            }
            if (deleteZip) {
                zipFile.delete();
            }

            // Reached only when every entry was handled without an exception; any failure goes to
            // the catch, leaving the preferences unchanged and no remote signal posted.
            update();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, e.getMessage());
        }
    }

    public void request() {
        LogUtil.d(TAG, "request");
        Net net = Net.url(API.Common.getLccload);
        net.param("type", TabConfig.buildType);
        // Only a successful result leads to download(); a failed request ends here silently.
        net.showProgress(false).get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    download(result);
                }
            }
        });
    }

    private void download(Result result) {
        LogUtil.d(TAG, "download start");

        // No data means the local config is used
        if (result.getData() == null || result.getData().size() == 0 ){

            getLocalConfig().setValue(true);

        }else {
            downloadConfig = SafeJsonUtil.parseBean(result.getData(), DownloadConfig.class);
            // If parsing fails or the material URL is not a network URL, the method returns
            // without signalling either LiveData.
            if (downloadConfig == null || !URLUtil.isNetworkUrl(downloadConfig.getAndroidMaterial())) {
                return;
            }

            String configId = SafeJsonUtil.getString(result.getData(), "id");
            String zipName;
            try {
                // The name combines the config id with an MD5 of the material URL, so a new URL
                // under the same id gives a new file; if hashing throws, the id alone is used.
                zipName = configId + MD5Encoder.encode(downloadConfig.getAndroidMaterial()) + ZIP_SUFFIX;
            } catch (Exception e) {
                zipName = configId + ZIP_SUFFIX;
            }
            File file = new File(FileUtil.getDownloadDir(), zipName);

            downloadConfig.setZipPath(file.getAbsolutePath());

            try {
                AppPreference appPreference = Ioc.get(AppPreference.class);
                if (file.exists()) {
                    String fileName = file.getName();

                    // Strips ".zip" in the same way unZipFile() does, so the package counts as
                    // reused only when this folder exists and is the path saved by the last
                    // extraction.
                    File unZipFile = new File(FileUtil.getDownloadDir().getAbsolutePath() + "/" + fileName.substring(0, fileName.lastIndexOf(".")));
                    // Already downloaded and extracted: only refresh the validity window
                    if (unZipFile.exists() && unZipFile.getAbsolutePath().equals(appPreference.unZipPath)) {
                        LogUtil.d(TAG, "have downloaded ");

                        appPreference.startTime = downloadConfig.getStartTime();
                        appPreference.endTime = downloadConfig.getEndTime();
                        appPreference.commit();

                        return;
                    }
                }

            }catch (Exception e){}

            // The zip is kept after extraction (deleteZip is false) because the existence check
            // above relies on it; extraction runs through ExecutorManager rather than in the
            // download callback.
            Net.url(downloadConfig.getAndroidMaterial())
                    .showProgress(false)
                    .download(downloadConfig.getZipPath(), new Task<File>() {
                        @Override
                        public void onResult(File file) {
                            if (file != null && file.exists()) {
                                LogUtil.d(TAG, "download end");

                                ExecutorManager.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        unZipFile(file, FileUtil.getDownloadDir().getAbsolutePath(), false);
                                    }
                                });
                            }
                        }
                    });
        }
    }


    /**
     * Resets the remote config and deletes its extracted files.
     */
    public void deleteRemoteConfig(){
        TabConfig.configType = 1;
        TabConfig.setInstance(null);

        AppPreference appPreference = Ioc.get(AppPreference.class);

        // A zero window can never contain the current time under the strict comparison in
        // update().
        appPreference.startTime = 0;
        appPreference.endTime = 0;
        appPreference.commit();

        ExecutorManager.run(() -> {
            try {
                LogUtil.d(TAG, "config  delete");
                // The zip path is rebuilt as the extraction directory plus ".zip", which matches
                // because download() places both in the same download directory.
                FileUtil.deleteDir(new File(appPreference.unZipPath));

                String zipPath = appPreference.unZipPath + ZIP_SUFFIX;

                appPreference.unZipPath = null;
                appPreference.commit();

                new File(zipPath).delete();

            } catch (Exception e) {
            }
        });
    }


    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator rejects the base
     * itself and sibling paths such as "/a/bc" when the base is "/a/b".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Each extracted file is copied through its own one-mebibyte buffer.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte
}
