/*
 * Declares a recognizer API: a constructor taking a context and client serial, setters for rates,
 * timeouts, user data, listener, engine, language and options, plus start, stop, cancel and PCM
 * input. Every constructor and void method body is empty, so calls change no state and no listener
 * is ever invoked.
 */
package cn.gardario.pro;

import android.content.Context;

import java.util.Map;

public class USCRecognizer {

    public static final String TAG = "USCRecognizer";

    public USCRecognizer(Context context, String clientSn) {

    }

    public static String getVersion() {
        return "";
    }

    public void setSampleRate(int sampleRate) {
        
    }

    public void setTimeout(int timeout) {
        
    }

    public void setUserData(Map data) {
        
    }


    public void setListener(USCRecognizerListener listener) {
        
    }

    public void start() {
        
    }

    public void cancel() {
        
    }

    public void stop() {
        
    }
    
    public void setRecordingDataEnable(boolean enable) {
        
    }

    public void setVADTimeout(int timeout, int endTailSilence) {
        
    }

    public void writePcmData(byte[] data, int offset, int size) {
        
    }

    /**
     * Returns false whatever the engine name; setOption likewise returns false and getOptionValue
     * returns null for every key.
     */
    public boolean setEngine(String engine) {
        return false;
    }

    public void setLanguage(String language) {
        
    }

    public boolean setOption(int optionKey, Object value) {
        return false;
    }

    public Object getOptionValue(int optionKey) {
        return null;
    }
}
