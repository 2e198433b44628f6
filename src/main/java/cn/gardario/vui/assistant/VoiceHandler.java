package cn.gardario.vui.assistant;

import android.os.Handler;
import android.os.Message;

class VoiceHandler extends Handler {

    final VoiceAssistant assistant;

    VoiceHandler(VoiceAssistant voiceAssistant){
        assistant = voiceAssistant;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only SET_USER_DATA is handled. The user data is read when the message is handled, not when it
        // is sent.
        switch (msg.what) {
            case VoiceAssistant.SET_USER_DATA:
                // Push the collected user data in the background
                assistant.new SetUserDataTask(assistant.mUserData).execute(new String[0]);
                break;
            default:
                break;
        }
    }
}
