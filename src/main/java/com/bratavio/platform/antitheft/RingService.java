/*
 * Plays the ring sound at full volume through the speakerphone for a remote command and sends an
 * acknowledgement back to the command's source and address. startRing saves the audio settings it
 * changes, and stopRing restores them and releases the player, so the two must be paired on the
 * shared instance from getInstance. source and sourceAddress are package fields that must be set
 * before startRing; otherwise it only logs and returns.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bratavio.mobsec.antitheft.ResponseSender;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final class RingService
{
    private static RingService instance = null;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    /**
     * Audio state captured by startRing and written back by stopRing; these values only mean
     * something once startRing has reached the audio setup.
     */
    private int originalVolume;
    private int originalRingerMode;
    private boolean originalSpeakerphoneOn;
    private int originalMode;
    String source;
    String sourceAddress;
    boolean ringing;

    public RingService()
    {
        ringing = false;
    }

    public static synchronized RingService getInstance()
    {
        if(instance == null)
            instance = new RingService();
        return instance;
    }

    public final void startRing()
    {
        // Stopping first restores the settings saved by an earlier ring before they are captured
        // again, so the saved values stay the device's own rather than the raised ring values.
        if(mediaPlayer != null)
            stopRing();
        ringing = true;
        if(source == null || sourceAddress == null)
        {
            Logger.log("RING", 5, (new StringBuilder("return from RingService.startRing():source:")).append(source).append(" sourceAddress:").append(sourceAddress).toString());
            return;
        }
        try
        {
            Context context = BrataVioApp.getInstance().getContext();
            mediaPlayer = MediaPlayer.create(context, R.raw.ring);
            audioManager = (AudioManager)context.getSystemService("audio");
            // Stream 3 is AudioManager.STREAM_MUSIC, ringer mode 2 is RINGER_MODE_NORMAL and mode
            // 2 is MODE_IN_CALL; each original value is read before it is overwritten.
            originalVolume = audioManager.getStreamVolume(3);
            originalRingerMode = audioManager.getRingerMode();
            audioManager.setStreamVolume(3, audioManager.getStreamMaxVolume(3), 0);
            audioManager.setRingerMode(2);
            originalSpeakerphoneOn = audioManager.isSpeakerphoneOn();
            originalMode = audioManager.getMode();
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(2);
            mediaPlayer.start();
            String msg = BrataVioApp.getInstance().getContext().getString(R.string.control_msg_ring_ack);
            ResponseSender.send(source, sourceAddress, msg, 768);
        }
        catch(Exception exception)
        {
            Logger.log("RING", 5, (new StringBuilder("RingService.startRing()")).append(exception.getMessage()).toString());
            // Any failure in the setup or playback is reported back to the same source and
            // address, so the sender still gets a reply.
            ResponseSender.send(source, sourceAddress, "Guardly: Failed to ring the phone.", 799);
        }
        return;
    }

    public final void stopRing()
    {
        try
        {
            if(audioManager != null)
            {
                audioManager.setStreamVolume(3, originalVolume, 0);
                audioManager.setRingerMode(originalRingerMode);
                audioManager.setMode(originalMode);
                audioManager.setSpeakerphoneOn(originalSpeakerphoneOn);
            }
            if(mediaPlayer != null)
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Stays true if stopping throws, because the exception skips this line and is only
            // logged.
            ringing = false;
        }
        catch(IllegalStateException illegalstateexception)
        {
            Logger.log("RING", 5, (new StringBuilder("RingService.onDestroy")).append(illegalstateexception.getMessage()).toString());
        }
    }
}
