/*
 * Plays a steady sine tone from a background service. onCreate marks the service running and posts
 * a notification. Each start request reads a frequency and sample rate from its intent and
 * launches a thread that synthesizes 16-bit mono samples into an AudioTrack. That thread loops
 * only while running is true and playbackThread still refers to it, so onDestroy or a newer start
 * ends it.
 */
package sine.wave.signal.generator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

public class LocalService extends Service {
    private NotificationManager notificationManager;
    /**
     * The string resource id doubles as the notification id, so onDestroy cancels exactly the
     * notification that showNotification posted.
     */
    private int notificationId = R.string.local_service_started;
    /**
     * Volatile because playback threads read these two fields on every loop pass while the main
     * thread writes them.
     */
    volatile boolean running;
    volatile Thread playbackThread;
    public class LocalBinder extends Binder {
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public String frequency;
    public float  sineFrequency = 0;
    public int dacFrequency;

    @Override
    public void onCreate() {
        running = true;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(notificationId);
        running = false;
        Toast.makeText(this, R.string.local_service_stopped, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        frequency = intent.getStringExtra("frequency");
        // Float.parseFloat throws on text it cannot read; MyActivity calls startService only after
        // the text has passed its digits pattern.
        sineFrequency = Float.parseFloat(frequency);
        // Falls back to 48000 Hz when the intent carries no dac_freq value.
        dacFrequency = intent.getIntExtra("dac_freq", 48000);

        playbackThread = new Thread() {
            public void run() {
                int SR = LocalService.this.dacFrequency;

                this.setPriority(Thread.MAX_PRIORITY);

                int bufSize = AudioTrack.getMinBufferSize(SR, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

                AudioTrack audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC, SR, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);

                short samples[] = new short[bufSize];
                // Computed once per thread, so the pitch cannot change while it plays; for example
                // 1000 Hz at 48000 Hz gives about 0.1309 rad per sample, or 48 samples per cycle.
                double increment = 2 * Math.PI * LocalService.this.sineFrequency / SR; // angular increment for each sample
                double angle = 0;

                audiotrack.play();
                // A later start replaces playbackThread, which ends this loop, so one tone plays.
                while (running && playbackThread == this) {
                    for (int i = 0; i < bufSize; i++) {
                        // Scaling by Short.MAX_VALUE keeps each sample within -32767..32767, and
                        // angle carries across buffers so the wave stays continuous between
                        // writes.
                        samples[i] = (short) (Math.sin(angle) * Short.MAX_VALUE);
                        angle += increment;
                    }
                    audiotrack.write(samples, 0, bufSize);
                }
                // Reached once the loop condition fails; the last write finishes first, then the
                // track's audio resources are freed.
                audiotrack.release();

            }
        };

        playbackThread.start();

        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }

    private void showNotification() {
        CharSequence text = getText(R.string.local_service_started);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MyActivity.class), 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getText(R.string.local_service_label))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();
        notificationManager.notify(notificationId, notification);
    }
    private final IBinder binder = new LocalBinder();
}
