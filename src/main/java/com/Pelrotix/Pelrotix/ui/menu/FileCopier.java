/*
 * Copies the menu's cacheFileA into cacheFileB on a background thread and reports percent progress
 * through shared menu fields. It ends with a success or failure notice. The busy and downloading
 * flags stay raised for the whole copy and are cleared after either outcome. The file menu is then
 * refreshed on its current page and a redraw is requested.
 */
package com.Pelrotix.Pelrotix.ui.menu;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileCopier
implements Runnable
{
    final SongMenuView menu;

    FileCopier(final SongMenuView menu) {
        super();
        this.menu = menu;
    }
    
    @Override
    public void run() {
        this.menu.fileBusy = true;
        this.menu.isDownloading = true;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(this.menu.cacheFileA);
            out = new FileOutputStream(this.menu.cacheFileB);
            final long srcSize = this.menu.cacheFileA.length();
            long currSize = 0L;
            final byte[] buf = new byte[131072];
            while (true) {
                final int len = in.read(buf);
                if (len <= 0) {
                    break;
                }
                out.write(buf, 0, len);
                currSize += len;
                // One is added before dividing by the source size, so 65536 of 131072 bytes gives
                // (6553600+1)/131072 = 50. A zero-length source never gets here, because the first
                // read returns -1 and breaks the loop.
                this.menu.downloadProgress = (int)((100L * currSize + 1L) / srcSize);
                this.menu.isTopPending = true;
            }
            this.menu.downloadProgress = 100;
            Thread.sleep(500L);
            this.menu.showNotice("自建背景影片匯入完成", 5000L);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("PELROTIX", "KaraokeMenu: FileCopy() Exception!");
            this.menu.showNotice("自建背景影片匯入失敗!", 3000L);
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                Log.e("PELROTIX", "KaraokeMenu: FileCopy() IOException!");
            }
        }
        // Runs after both success and a caught exception, so the flags are reset and the menu
        // refreshed in both cases.
        this.menu.isDownloading = false;
        this.menu.fileBusy = false;
        this.menu.refreshFileMenuKeepPage();
        this.menu.needsRedraw = true;
    }
}
