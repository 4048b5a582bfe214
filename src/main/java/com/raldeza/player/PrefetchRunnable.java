/*
 * Background job started by SoundHelper.startPrefetch that downloads voice files for the contents
 * around the current sequence number into the app folder, so proximity playback can reuse them. It
 * reads and updates the shared RouteSettings caches of resolved voice URLs and locale entries.
 * Around each download it sets the helper's prefetching flag, so canPlay does not report busy
 * because of it. Locale entries not kept by the loop are treated as stale, and their files are
 * deleted at the end.
 */
package com.raldeza.player;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

final class PrefetchRunnable implements Runnable {
    final long blockSize;
    final int currentSeq;
    final SoundHelper owner;

    PrefetchRunnable(SoundHelper helper, int seq, long block) {
        owner = helper;
        currentSeq = seq;
        blockSize = block;
    }

    @Override
    public void run() {
        // Skips the whole pass while the player is playing or a non-prefetch download runs.
        if (!owner.canPlay()) return;

        Locale locale = Locale.getDefault();

        // 削除リスト
        ArrayList<String> deleteEntries = new ArrayList<String>();

        // 済みロケールがある場合
        if (owner.routeInfo.getLocaleEntries() != null) {
            // Starts from a shallow copy of every cached locale entry, so removals below leave the
            // RouteSettings list untouched; whatever is still in the copy after the loop gets its
            // file deleted.
            deleteEntries.addAll((ArrayList<String>) owner.routeInfo.getLocaleEntries().clone());
        }

        // コンテンツ一覧
        String[] entries = owner.routeInfo.getContentCds();
        // The window starts two before currentSeq, and the loop stops before currentSeq + 3; for
        // example, currentSeq 5 visits indices 3 to 7, and currentSeq 0 or 1 visits indices 0 to
        // 3.
        int idx = currentSeq > 1 ? currentSeq - 2 : 0;

        // 現在のコンテンツシーケンスを基準に、前後のコンテンツの音声を事前ダウンロードする。
        while (idx < entries.length && idx < currentSeq + 3) {
            // コンテンツＩＤを取得
            String contentCd = entries[idx];

            // Keeps the file of an unplayed content inside the window; entries have the form
            // contentCd, colon, locale name, the same form split apart after the loop; with a null
            // played list nothing is kept.
            if (owner.routeInfo.getVoiceContents() != null && !owner.routeInfo.getVoiceContents().contains(contentCd)) {
                deleteEntries.remove(contentCd + ":" + locale.toString());
            }

            // キャッシュから取得
            String voicePath = owner.routeInfo.getLocalizedName(contentCd, locale);
            // キャッシュに無い場合
            if (voicePath == null || voicePath.length() == 0) {
                // サーバーから取得
                voicePath = owner.getVoicePath(contentCd, locale);
                // キャッシュに保存
                owner.routeInfo.putLocalizedName(contentCd, locale, voicePath);
            }

            // 処理するか否か判断
            if (blockSize * owner.statFs.getFreeBlocks() > 5242880 &&
                voicePath != null &&
                voicePath.length() > 0 &&
                !owner.routeInfo.containsLocaleEntry(locale, contentCd) &&
                !owner.isQueuedOrPlayed(contentCd)
            ) {
                // Reached only when more than 5242880 bytes are free, a voice URL is known, the
                // file is not cached yet and the content is neither queued nor played.
                File mediaFile = null;
                try {
                    // With prefetching set, the downloading flag raised by downloadFile does not
                    // make canPlay report busy; finally clears it even if the download throws.
                    owner.prefetching = true;
                    mediaFile = owner.downloadFile(voicePath, SoundHelper.fileNameFor(contentCd, locale));
                } finally {
                    owner.prefetching = false;
                }

                // A failed download returns null and records no entry, so the next prefetch tries
                // that content again.
                if (mediaFile != null && mediaFile.isFile() && mediaFile.exists()) {
                    owner.routeInfo.addLocaleEntry(locale, contentCd);
                }
            }

            idx++;
        } // while

        // Entries without exactly one colon are skipped; buildFileName rebuilds the same name that
        // fileNameFor gave the download.
        for (String entry:deleteEntries) {
            String[] obj = entry.split(":");
            if (obj.length == 2) {
                String filename = SoundHelper.buildFileName(obj[0], obj[1]);
                owner.deleteSoundFile(filename);
            }
        }

        // Drops the helper's reference to this finished job's thread.
        if (owner.prefetchThread != null) {
            owner.prefetchThread = null;
        }
    }
}
