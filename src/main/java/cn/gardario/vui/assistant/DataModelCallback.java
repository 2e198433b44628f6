/*
 * Handles data-model callbacks for the assistant. onReady reports the data model as initialized.
 * onFailed gathers contacts, app items and media titles from the assistant's mDataModelCenter into
 * one map. It stores the map in assistant.mUserData and only then calls setUserData, which depends
 * on that order.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ContactModule;
import cn.gardario.vui.interfaces.MediaModule;
import cn.gardario.vui.interfaces.ScheduleModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.MediaStorage;

import java.util.HashMap;
import java.util.List;

class DataModelCallback implements ServiceCallback{

    final VoiceAssistant assistant;

    DataModelCallback(VoiceAssistant voiceAssistant){
        assistant = voiceAssistant;
    }

    @Override
    public void onReady() {
        LogUtil.d("VoiceAssistant", "DataModel onInitDone");
        // 2 marks the data model as initialized
        assistant.initDone(2);
    }

    @Override
    public void onFailed() {
        LogUtil.d("VoiceAssistant", "DataModel onDataDone");
        ContactModule contactModule = (ContactModule) assistant.mDataModelCenter
                .getComponent("CONTACT");
        ScheduleModule scheduleModule = (ScheduleModule) assistant.mDataModelCenter
                .getComponent("APP");
        MediaModule mediaModule = (MediaModule) assistant.mDataModelCenter
                .getComponent("MEDIA");

        // Keys are fixed names. Contact and Apps are added only when their module exists and its
        // list is non-empty. All four media keys are added whenever the media module exists.
        HashMap map = new HashMap();

        if (null != contactModule) {
            List contactLists = contactModule.getAllContacts();
            if (null != contactLists && contactLists.size() > 0) {
                // getAllContacts is called again here, so the stored list comes from this second
                // call.
                map.put("Contact", contactModule.getAllContacts());
            }
        }
        if (null != scheduleModule) {
            List programLists = scheduleModule.getItems();
            if (null != programLists && programLists.size() > 0) {
                map.put("Apps", scheduleModule.getItems());
            }
        }
        if (null != mediaModule) {
            // The storage object is used without a null check, so the media module must return
            // one.
            MediaStorage mediaStorage = mediaModule.getMediaStorage();
            map.put("Song", mediaStorage.getMusicTitle());
            map.put("Singer", mediaStorage.getMusicArtist());
            map.put("Album", mediaStorage.getMusicAlbum());
            map.put("Video", mediaStorage.getVideoTitle());
        }
        // The new map replaces any earlier user data and must be set before setUserData runs.
        assistant.mUserData = map;
        assistant.setUserData();
    }
}
