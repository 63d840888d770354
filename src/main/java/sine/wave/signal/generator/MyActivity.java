/*
 * Main tone screen that plays either in-process or through LocalService. Start validates the typed
 * frequency, then either hands it with the chosen sample rate to the service, or spawns a thread
 * filling AudioTrack buffers with a sine at the typed base plus up to 100 Hz from the seek bar.
 * That thread shares the volatile playing and seekFraction fields with the UI. Stop ends both
 * paths at once, and Start and Stop enable each other.
 */
package sine.wave.signal.generator;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MyActivity extends AppCompatActivity implements View.OnClickListener {
    Button startButton, stopButton;
    /**
     * Written by the UI thread and polled by the playback thread, hence volatile.
     */
    volatile boolean playing = false;
    float baseFrequency;
    public double effectiveFrequency;
    private int sampleRateIndex = 0;
    /**
     * Indexed by the spinner position, so the entries of R.array.samplerates must list these rates
     * in the same order.
     */
    private int [] sampleRates = {48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};
    private TextView outputText;
    /**
     * Seek bar position as a fraction from 0 to 1; the playback thread reads it once per buffer.
     */
    volatile double seekFraction;
    SeekBar frequencySeekBar;
    CheckBox serviceCheckBox;
    Thread playbackThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);

        frequencySeekBar = (SeekBar) findViewById(R.id.frequency);
        SeekBar.OnSeekBarChangeListener frequencySeekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(fromUser){
                    // Only user drags update the fraction; for a bar whose max is 100, progress 25
                    // gives 0.25, shown and played as base plus 25 Hz.
                    seekFraction = (double) progress/seekBar.getMax();
                }

                outputText = (TextView) findViewById(R.id.textOut);
                // The label rounds 100*seekFraction to whole hertz, while the playback thread adds
                // the unrounded value.
                outputText.setText("Shifting to: "+ (Math.round(100*seekFraction)+baseFrequency) + " Hz Sine Signal (Disabled in Service)");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        frequencySeekBar.setOnSeekBarChangeListener(frequencySeekBarListener);

        serviceCheckBox = (CheckBox) findViewById(R.id.check);
        serviceCheckBox.setChecked(false);

        Spinner spinner = (Spinner) findViewById(R.id.samplerate);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.samplerates, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(adapter);
		/*
         * To receive a callback when the user has selected some element from any of the options in Spinner
         * the Spinner should have OnItemSelectedListener.
         */
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the rate itself is looked up in sampleRates when Start
                // is pressed and again when the playback thread begins.
                sampleRateIndex = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(MyActivity.this, "Sample Rate didn't changed", Toast.LENGTH_SHORT).show();
            }
        });

        /*
         * Keep screen on  for MyActivity:
         */
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        startButton = (Button) findViewById(R.id.StartSound);
        startButton.setOnClickListener(startClickListener);

        stopButton = (Button) findViewById(R.id.EndSound);
        stopButton.setOnClickListener(stopClickListener);
        stopButton.setEnabled(false);

        Button menu = (Button) findViewById(R.id.menu);

        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				/*
                * This will open the Menu Activity.
				*/
                Intent i = new Intent(MyActivity.this, Menu.class);
                MyActivity.this.startActivity(i);

                overridePendingTransition(0, 0);

            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        adView.loadAd(adRequest);

    }

    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText frequencyInput = (EditText) findViewById(R.id.inputTxt);

            String frequencyText = frequencyInput.getText().toString();

            Integer chosenSampleRate = sampleRates[sampleRateIndex];

            // nothing to play without a frequency value; a lone decimal point is no number either
            if (!frequencyText.matches("\\d+\\.?\\d*|\\.\\d+")){
                Toast.makeText(getApplicationContext(), "Set Hz in Value Field !", Toast.LENGTH_LONG).show();
                return;
            }
            // Service mode: the seek bar is disabled because LocalService fixes its frequency at
            // start and never reads the seek fraction.
            if(serviceCheckBox.isChecked()) {

                frequencySeekBar.setEnabled(false);

                Intent localService = new Intent(MyActivity.this, LocalService.class);
                /*
                * Pass the input frequency value to the service
                 */
                localService.putExtra("frequency", frequencyText);
                // LocalService reads this as dac_freq and falls back to 48000 Hz only when it is
                // absent.
                localService.putExtra("dac_freq", chosenSampleRate);

                startService(localService);

            } else {
                // playing must be true before the thread starts, or its loop would exit at once.
                playing = true;
                // Every form the pattern admits parses here: 440, 440., 440.5 and .5 all become
                // floats, while input such as -1 or 1e3 was already turned away.
                baseFrequency = Float.valueOf(frequencyText);
                playbackThread = new Thread() {
                    public void run() {
                        // The rate is read again when the thread begins, taking whatever spinner
                        // entry is selected at that moment.
                        int SR = sampleRates[sampleRateIndex];
                        this.setPriority(Thread.MAX_PRIORITY);
                        int bufSize = AudioTrack.getMinBufferSize(SR, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        AudioTrack audiotrack = new AudioTrack(AudioManager.STREAM_MUSIC, SR, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
                        short samples[] = new short[bufSize];
                        double increment;
                        double angle = 0;
                        audiotrack.play();
                        // The frequency is recomputed before each buffer and angle is never reset,
                        // so a seek bar move is heard from the next buffer with no phase jump;
                        // base 440 and fraction 0.5 give 490 Hz, about 0.0698 rad per sample at
                        // 44100 Hz.
                        while (playing) {
                            effectiveFrequency = baseFrequency + (100*seekFraction); //plus max. 100 Hz
                            increment = 2 * Math.PI * effectiveFrequency/ SR; // angular increment for each sample
                            for (int i = 0; i < bufSize; i++) {
                                samples[i] = (short) (Math.sin(angle) * Short.MAX_VALUE); // ramp the values for generating sine and pushing the values to the buffer
                                angle += increment;
                            }
                            audiotrack.write(samples, 0, bufSize);
                        }
                        audiotrack.release();
                    }
                };

                playbackThread.start();
            }
            /*
            * Disable start button and enable stop button
             */
            stopButton.setEnabled(true);
            startButton.setEnabled(false);

            outputText = (TextView) findViewById(R.id.textOut);
            outputText.setText("Playing:" + frequencyInput.getText() + " Hz Sine Signal with Sample Rate: "+ sampleRates[sampleRateIndex] + " Hz");
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent localService = new Intent(MyActivity.this, LocalService.class);
            // stopService just returns false when the service is not running, so Stop can end
            // either playback mode without knowing which one began.
            stopService(localService);
            /*
            * Disable stop button and enable start button
             */
            stopButton.setEnabled(false);
            startButton.setEnabled(true);

            // outputText is already assigned here, since Stop is only enabled by a Start click
            // that sets it.
            outputText.setText("");

            frequencySeekBar.setEnabled(true);

            // Clearing playing lets the local thread finish its current buffer, leave the loop and
            // release its AudioTrack.
            playing = false;
        }
    };

    @Override
    public void onBackPressed(){
        // Back moves the task behind other apps instead of finishing the activity, so a local tone
        // keeps playing.
        moveTaskToBack(true);
        overridePendingTransition(0, 0);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_MENU ){
            Intent i = new Intent(MyActivity.this, Menu.class);
            MyActivity.this.startActivity(i); i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0,0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the local playback thread's loop once the activity is destroyed.
        playing = false;
    }

    @Override
    public void onClick(View view) {

    }
}
