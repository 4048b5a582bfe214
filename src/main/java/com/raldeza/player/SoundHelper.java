/*
 * Voice guidance helper: it downloads mp3 files into a hidden folder on external storage, plays
 * them through one shared MediaPlayer, and keeps a queue of pending sound points keyed by content
 * code in insertion order. addSound queues a point and starts a ProximityRunnable, which plays it
 * near its position and hands off to RouteCompletionListener. playSound plays a URL directly, and
 * startPrefetch runs PrefetchRunnable to fill the cache around the current content. canPlay
 * combines the downloading and prefetching flags with the player state, and startPlayback checks
 * it before every playback. Route progress lives in the shared RouteSettings, which the listeners
 * update and save.
 */
package com.raldeza.player;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.codes.Codes;
import com.app.util.LogUtils;
import com.app.location.LocationHolder;
import com.app.model.RouteSettings;
import com.app.http.HttpGetHelper;

/**
 *
 * 音声ファイル ヘルパー クラスです。
 * 音声ファイルダウンロード、再生、キャッシュファイルのクリーンの機能をのせます。
 *
 */
public final class SoundHelper implements MediaPlayer.OnPreparedListener, Codes {

    private final String tag = "SoundHelper";

    /** SDカードのルート */
    private final File storageDir = Environment.getExternalStorageDirectory();
    /** アプリ指定のフォルダです。 */
    final File appDir = new File(storageDir, "/.raltetix");
    /** ストレージ情報 */
    final StatFs statFs = new StatFs(storageDir.getAbsolutePath());

    /** 音声ファイル再生MediaPlayerインスタンス */
    MediaPlayer player = null;
    /** 追加ポイント一覧 */
    Map<String, SoundPoint> pendingSounds = new LinkedHashMap<String, SoundPoint>();
    /** キャッシュ情報 */
    private Map<String, File> fileCache = new HashMap<String, File>();

    /** 現在再生中のコンテンツキー */
    String playingKey = null;
    /** 現在再生しようとしているファイルのパス */
    String currentPath;

    /** ダウンロード中フラグ */
    private boolean downloading = false;
    /** 事前ダウンロード中フラグ */
    boolean prefetching = false;

    /** 位置情報Helperクラス */
    LocationHolder locationSource = null;
    /** ルート情報 */
    RouteSettings routeInfo;
    /** 環境設定情報 */
    SharedPreferences prefs = null;

    /** 音声再生範囲（メートル） */
    int radiusMeters = 15;

    /** シングルファイル再生完了リスナー（非循環） */
    MediaPlayer.OnCompletionListener resetListener;
    /** シングルファイル再生完了リスナー（循環）*/
    MediaPlayer.OnCompletionListener nextListener;
    /** キューファイル再生完了リスナー */
    MediaPlayer.OnCompletionListener queueListener;

    /** 事前キャッシュ ダウンロードスレッドインスタンス */
    Thread prefetchThread;

    /**
     * 典型的なコンストラクタです。
     */
    public SoundHelper() {
        resetListener = new ResetCompletionListener(this);
        nextListener = new NextQueuedCompletionListener(this);
        queueListener = new RouteCompletionListener(this);

        // Cached mp3 files are removed at startup, so locale entries that still name them are
        // caught by the file-exists checks before playback.
        if (storageDir.exists()) {
            if (!appDir.exists()) {
                appDir.mkdir();
            } else {
                cleanOldFiles();
            }
        }
    }

    /**
     * 位置情報、環境設定情報、ルート情報を受け取るコンストラクタです。
     *
     * @param poster 位置情報Helperクラス
     * @param prefs 環境設定情報
     * @param route ルート情報
     */
    public SoundHelper(LocationHolder poster, SharedPreferences prefs, RouteSettings route) {
        this();
        locationSource = poster;
        routeInfo = route;
        this.prefs = prefs;
        radiusMeters = 15;
    }

    /**
     * Names the per-content, per-locale cache file that PrefetchRunnable downloads to and
     * ProximityRunnable looks for.
     */
    public static String fileNameFor(String key, Locale locale) {
        return buildFileName(key, locale.toString());
    }

    /**
     * 音声再生キューのMediaPlayerインスタンスを起動して再生します。
     *
     * @param mediaFile mp3ファイル
     * @return true:MediaPlayer起動 ／ false:MediaPlayer未起動
     */
    synchronized boolean playFile(File mediaFile, MediaPlayer.OnCompletionListener listener) {
        // Lets the queue worker reach the private startPlayback while holding the helper's lock.
        return startPlayback(mediaFile, listener);
    }

    /**
     * キーとロケール名からキャッシュファイル名を作成します。
     */
    public static String buildFileName(String key, String localeName) {
        // For example, key "A12" with locale name "en_US" gives "A12_en_US_omo.mp3".
        return String.format("%s_%s_omo", key, localeName) + ".mp3";
    }

    /**
     * 音声再生 MediaPlayer インスタンスを起動して再生します。
     *
     * @param mediaFile mp3ファイル
     * @param listener リスナー
     * @return true:MediaPlayer起動 ／ false:MediaPlayer未起動
     */
    private synchronized boolean startPlayback(File mediaFile, MediaPlayer.OnCompletionListener listener) {
        boolean result = false;
        FileInputStream fis = null;

        // Returns false without touching the player while canPlay reports busy.
        if (canPlay()) {
            // Only one MediaPlayer is kept; the previous one is released before a new one replaces
            // it.
            if (player != null) player.release();
            player = new MediaPlayer();
            try {
                fis = new FileInputStream(mediaFile);
                this.player.setDataSource(fis.getFD());

                // prepare() blocks until the file is ready, so start() can follow directly without
                // the onPrepared callback.
                this.player.prepare();
                this.player.start();
                this.player.setOnCompletionListener(listener);
                result = true;
            } catch (NullPointerException npe) {
                this.player.stop();
                LogUtils.error(tag, "soundStart() NullPointerException", npe);
            } catch (IllegalArgumentException iae) {
                this.player.stop();
                LogUtils.error(tag, "soundStart() IllegalArgumentException", iae);
            } catch (IllegalStateException ise) {
                this.player.stop();
                LogUtils.error(tag, "soundStart() IllegalStateException", ise);
            } catch (IOException ioe) {
                this.player.stop();
                LogUtils.error(tag, "soundStart() IOException", ioe);
            } finally {
                try {
                    // When the stream was opened, the source file is deleted after it closes,
                    // whether or not playback started, so each downloaded file serves one playback
                    // attempt.
                    if (fis != null) {
                        fis.close();
                        mediaFile.delete();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Returns false without a thread when nothing is queued; each other call starts a new
     * ProximityRunnable worker.
     */
    boolean startQueueThread() {
        if (pendingSounds.isEmpty()) {
            return false;
        }

        new Thread(new ProximityRunnable(this)).start();
        return true;
    }

    /**
     * Synchronized on the helper, so prefetch, queue and playSound downloads run one at a time and
     * never overlap playFile.
     */
    public synchronized File downloadFile(String voicePath, String filename) {
        File mediaFile = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream output = null;

        boolean result = true;

        // The shared single-use file is deleted before every download, whatever name this call
        // writes to.
        deleteSoundFile("/.omotenaviomo.mp3");

        // ダウンロード中フラグON
        downloading = true;
        try {
            // SDカードチェック
            if (storageDir.exists()) {
                // アプリディレクトリ作成チェック
                if (appDir.exists() || appDir.mkdir()) {
                    // キャッシュファイルオブジェクト作成
                    mediaFile = new File(appDir, filename);
                    // Marks the file for removal when the JVM exits normally.
                    mediaFile.deleteOnExit();

                    // コネクション接続
                    URL url = new URL(voicePath);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.getResponseCode(); // HTTP通信開始

                    // 入力ストリーム取得
                    InputStream input = urlConnection.getInputStream();
                    // 出力ストリームのセット
                    output = new FileOutputStream(mediaFile);

                    // Copies the response body in 1024-byte chunks until read returns -1.
                    byte buf[] = new byte[1024];
                    do {
                        int numread = input.read(buf);
                        if (numread == -1) {
                            break;
                        }
                        output.write(buf, 0, numread); // キャッシュファイル書き込み
                    } while (true);
                    // 出力バッファをフラッシュ。
                    output.flush();
                } else {
                    // No app folder could be found or made, so null is returned.
                    result = false;
                }
            } else {
                result = false;
            }
        } catch (MalformedURLException e) {
            result = false;
            LogUtils.error(tag, "createMediaFile() MalformedURLException", e);
        } catch (IOException e) {
            result = false;
            LogUtils.error(tag, "createMediaFile() IOException", e);
        } finally {
            // ダウンロード中フラグOFF
            downloading = false;

            try {
                if (output != null) output.close();
            } catch (IOException e) {
                // ファイルの終了時に発生する例外は無視
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Returns null on any failure or missing storage; a partly written file can remain under
        // filename.
        return result ? mediaFile: null;
    }

    /**
     * Reads the block size now and runs PrefetchRunnable on a new thread, keeping the thread in
     * prefetchThread until the job clears it.
     */
    public final void startPrefetch(int currentSeq) {
        long blockSize = statFs.getBlockSize();
        prefetchThread = new Thread(new PrefetchRunnable(this, currentSeq, blockSize));
        prefetchThread.start();
    }

    public final boolean canPlay() {
        // Busy only while a non-prefetch download runs or the player is playing: downloading true
        // with prefetching false gives false; downloading true with prefetching true and a null
        // player gives true; otherwise a null or stopped player gives true.
        boolean result = (downloading && !prefetching)? false: player == null ? true : (!player.isPlaying() ? true : false);
        return result;
    }

    /**
     * Returns false without downloading when busy; a failed download throws IOException, which
     * VoicePlayTask maps to result 424; playback ends in nextListener.
     */
    public final synchronized boolean playSound(String voicePath) throws IOException {
        boolean result = false;
        if (canPlay()) {
            File soundFile = downloadFile(voicePath, "/.omotenaviomo.mp3");
            // ダウンロードしたファイルが有効な場合
            if (soundFile != null) {
                result = playFile(soundFile, nextListener);
            } else {
                throw new IOException();
            }
        }
        return result;
    }

    /**
     * A key already played or queued is not added again, but a worker still starts for whatever is
     * queued; true means the queue is non-empty.
     */
    public boolean addSound(String contentCd, double latitude, double longitude, String voicePath) {
        if (!isQueuedOrPlayed(contentCd)) {
            SoundPoint sPoint = new SoundPoint(this, contentCd, voicePath, latitude, longitude);
            pendingSounds.put(contentCd, sPoint);
        }
        return startQueueThread();
    }

    /**
     * Builds the URL from the route title, for example "T/contents/C1/voice&en_US" for content C1,
     * or the route's end voice when no code is given. The first string of the contents_voice or
     * route_voice array is returned; an empty reply, an empty array or a JSON error yields null.
     */
    public String getVoicePath(String contentCd, Locale locale) {
        String voicePath = null;
        // ベースURLを取得
        String baseURL = routeInfo.getTitle();

        if (contentCd != null && contentCd.length() != 0) { // コンテンツID指定あり
            // baseURL + コンテンツID
            baseURL += "/contents/" + contentCd + "/voice&" + locale;
        } else { // コンテンツID指定無しの場合
            baseURL += "/route/" + routeInfo.getRouteCode() + "/end/voice&" + locale;
        }

        String output = HttpGetHelper.fetchText(baseURL);
        try {
            if (output != null && output.length() > 0) {
                JSONObject jsonObject = new JSONObject(output);
                JSONArray jsonArray;

                if (contentCd != null && contentCd.length() != 0) {
                    jsonArray = jsonObject.getJSONArray("contents_voice");
                } else {
                    jsonArray = jsonObject.getJSONArray("route_voice");
                }
                if (jsonArray.length() > 0) voicePath = jsonArray.getString(0);
            }
        } catch (JSONException e) {
            LogUtils.error(tag, "getContentsVoicePath() JSONException", e);
        }
        return voicePath;
    }

    public void stopPlayback() {
        currentPath = null;
        // Stops without releasing, so player stays set and canPlay then sees it as not playing.
        if (this.player != null) this.player.stop();
    }

    public boolean isQueuedOrPlayed(String key) {
        // With a null played list this answers false even for queued keys.
        if (routeInfo.getVoiceContents() != null) return (routeInfo.getVoiceContents().contains(key) || pendingSounds.containsKey(key));

        return false;
    }

    public void clearQueue() {
        try {
            // A null played list is passed over through the caught NullPointerException; the queue
            // is cleared either way.
            routeInfo.getVoiceContents().clear();
        } catch (NullPointerException e) { }

        pendingSounds.clear();
    }

    public void deleteSoundFile(String fileName) {
        // アプリフォルダがない場合
        if (!appDir.exists()) return;

        // File(parent, child) resolves the name inside appDir, so names with a leading slash, such
        // as the shared single-use name, still land in the folder.
        File file = new File(appDir, fileName);
        // ファイルが存在する場合
        if (file.exists()) {
            LogUtils.info(tag, "removeSoundFile() start");
            file.delete();
        }
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void deleteDefaultFile() {
        // Removes the single-use file that playSound and the queue worker download into.
        deleteSoundFile("/.omotenaviomo.mp3");
    }

    public void cleanOldFiles() {
        if (!appDir.exists()) return;

        // Deletes every regular .mp3 file in the app folder; a null listing ends quietly.
        File files[] = appDir.listFiles(new Mp3FileFilter(this));
        if (files == null) return;

        for (File file:files) {
            if (file == null) continue;
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /* *
     * Called when the media file is ready for playback.
     *
     * @param player the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Starts the given player once it reports ready.
        player.start();
    }
}
