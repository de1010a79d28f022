/*
 * Process-wide text-to-speech wrapper. The first getInstance call builds the Android engine, and
 * its asynchronous onInit enables speaking only when the Chinese language is usable. speak tags
 * each utterance with a fixed id, so the progress callbacks registered in the constructor forward
 * start, done and error to the single TTSListener set through setListener.
 */
package net.evnezo.trip.modules.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class TTSHelper implements TextToSpeech.OnInitListener {
    private TextToSpeech textToSpeech;
    /**
     * The progress listener only gets callbacks for utterances carrying an id; one constant is
     * enough because QUEUE_FLUSH keeps a single utterance active.
     */
    private static final String UTTERANCE_ID = "utterance_id";
    private static TTSHelper instance;
    private TTSListener listener;

    /**
     * Becomes true only in onInit when setup succeeds and Chinese is supported, and shutdown
     * clears it; speak checks it.
     */
    private boolean isInitialized;

    private TTSHelper(Context context) {
        textToSpeech = new TextToSpeech(context, this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public static TTSHelper getInstance(Context context) {
        // Created on first use; later calls return the same object and ignore their context
        // argument.
        if (instance == null) {
            instance = new TTSHelper(context);
        }
        return instance;
    }

    public void setListener(TTSListener listener) {
        this.listener = listener;
    }

    public void speak(String content) {
        // Text spoken before onInit succeeds, or when Chinese is unavailable, is dropped silently.
        // QUEUE_FLUSH discards whatever is still queued or playing.
        if (isInitialized) {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
            textToSpeech.speak(content, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    public void stop() {
        textToSpeech.stop();
    }

    public void shutdown() {
        // Clearing the flag afterwards makes later speak calls on this instance do nothing.
        textToSpeech.shutdown();
        isInitialized = false;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = textToSpeech.setLanguage(Locale.CHINESE);
            // Missing data and an unsupported language both leave the flag false.
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                isInitialized = true;
            }
        }
    }

    public interface TTSListener {
        void onStart();

        void onComplete();

        void onError();
    }
}
