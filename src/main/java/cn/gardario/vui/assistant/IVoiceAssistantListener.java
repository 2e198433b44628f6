/*
 * Callbacks through which VoiceAssistant reports to its client. It calls onInitDone once both init
 * stages are done, onProtocal from setProtocal, and onSessionProtocal through SessionListener.
 */
package cn.gardario.vui.assistant;

public interface IVoiceAssistantListener {
    public void onResult(String result);

    public void onStart();

    public void onSessionProtocal(String protocol);

    public void onDataDone();

    public void onStop();

    public void onProtocal(String protocol);

    public void onInitDone();

    public void onRecordingStart();

    public void onRecordingStop();

    public void onVolumeUpdate(int volume);

    public void onActiveStatusChanged(int status);
    
    public void onCancel();

    public void isActive(boolean active);



}
