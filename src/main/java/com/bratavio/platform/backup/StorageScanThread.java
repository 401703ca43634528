/*
 * Worker thread that reports storage and backup-size status to a Handler. It first posts code 109
 * with a checking-space text, refreshes restore status through BackupManager, then reads the
 * picture, music and video values from FileBackupWorker.sizes and builds a summary in megabytes.
 * Finally it posts code 106 or 110, chosen by build type, BackupManager.active and whether storage
 * is ready.
 */
package com.bratavio.platform.backup;

import android.os.Handler;
import android.os.Message;

import com.bratavio.platform.R;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.FileBackupWorker;

final class StorageScanThread extends Thread
{
    final BackupController2 owner;
    private Handler handler;

    StorageScanThread(BackupController2 backupController, Handler handler)
    {
        this.owner = backupController;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        // scan storage
        Message scanning = new Message();
        scanning.what = 109;
        scanning.obj = BrataVioApp.getInstance().getContext()
                .getString(R.string.lbl_bkup_checking_device_space_availability);
        // The handler is used here unconditionally, so it must not be null when the thread runs.
        handler.sendMessage(scanning);
        // the device's server status (its backup device id), as the tablet backup screen loads it
        BackupManager.checkRestoreStatus();

        // Outside device-one builds this result alone decides the final code: false gives 106,
        // true gives 110.
        boolean export = FileBackupWorker.isStorageReady();

        int pictureItems = FileBackupWorker.sizes[0];
        int musicItems = FileBackupWorker.sizes[FileBackupWorker.MUSIC_INDEX];
        int videoItems = FileBackupWorker.sizes[FileBackupWorker.VIDEOS_INDEX];
        // Dividing by 1024 * 1024 converts bytes to megabytes; for example 3145728 gives 3.0.
        float pictureItemsSize = (float) (pictureItems / (double) (1024 * 1024));
        float musicItemsSize = (float) (musicItems / (double) (1024 * 1024));
        float videoItemsSize = (float) (videoItems / (double) (1024 * 1024));
        // The picture default is set before the check, while music and videos set their zero text
        // in an else branch; the result has the form "Pictures : ... MB,Music : ... MB,Videos :
        // ... MB".
        String description = "Pictures : 0 MB,";
        String dataSize = "";
        if(pictureItemsSize > 0)
        {
            description = BackupController2.formatSizeLine("Pictures", pictureItemsSize);
        }
        dataSize += description;
        if(musicItemsSize > 0)
        {
            description = BackupController2.formatSizeLine("Music", musicItemsSize);
        }
        else
        {
            description = "Music : 0 MB,";
        }
        dataSize += description;
        if(videoItemsSize > 0)
        {
            description = BackupController2.formatSizeLine("Videos", videoItemsSize);
        }
        else
        {
            description = "Videos : 0 MB";
        }
        dataSize += description;
        if(BuildSettings.isBuildDeviceOne())
        {
            // When the flag is set it is reset here, so only one scan sees it before 110 is sent.
            if(BackupManager.active)
            {
                BackupManager.active = false;
                handler.sendEmptyMessage(110);
            }
            else
            {
                // The summary text travels in a BackupMessage as the Message obj, and an empty
                // message with the same code follows it.
                BackupMessage msg = new BackupMessage();
                msg.what = 106;
                msg.text = dataSize;
                Message message = new Message();
                message.what = msg.what;
                message.obj = msg;
                handler.sendMessage(message);
                handler.sendEmptyMessage(106);
            }
        }
        else if(handler != null && export == false)
        {
            handler.sendEmptyMessage(106);
        }
        else
        {
            handler.sendEmptyMessage(110);
        }
    }
}
