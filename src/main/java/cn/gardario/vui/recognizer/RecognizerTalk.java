/*
 * Runs voice recognition sessions on Android. Grammar definitions are loaded into a GrammarStruct,
 * compiled per tag or as one merged "main" grammar into model files through RecognizerManager, and
 * the active tag set is chosen for each talk. Each talk gets an online, offline or mixed mode from
 * configuration and connectivity, and results, errors and status go to a RecognizerListener. In
 * control mode, talk events are mirrored to a peer over the control connection or the new channel;
 * in server mode, socket messages from remote clients are parsed, and clientSet lets one client
 * talk at a time. init must run first, since it creates the grammar structure and the recognizer
 * that most methods use without null checks.
 */
package cn.gardario.vui.recognizer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import cn.gardario.common.DataTool;
import cn.gardario.common.DeviceTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.FileTool;
import cn.gardario.common.ZipTool;
import cn.gardario.common.activate.ActivateCenter;
import cn.gardario.common.activate.IActivateListener;
import cn.gardario.common.download.DownloadCenter;
import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.logpush.USCLogPush;
import cn.gardario.common.net.Network;
import cn.gardario.common.update.UpdateCenter;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.proguard.AudioPlayer;
import cn.gardario.proguard.AudioRecorder;
import cn.gardario.proguard.BatchRequest;
import cn.gardario.proguard.ConnectionInfo;
import cn.gardario.proguard.DataCallback;
import cn.gardario.proguard.EngineListener;
import cn.gardario.proguard.ErrorResultListener;
import cn.gardario.proguard.FullVoiceCenter;
import cn.gardario.proguard.FullVoiceSceneListener;
import cn.gardario.proguard.GrammarStruct;
import cn.gardario.proguard.OnlinePvrThread;
import cn.gardario.proguard.ParamRequest;
import cn.gardario.proguard.RecognizerManager;
import cn.gardario.proguard.RecordingListener;
import cn.gardario.proguard.RecordingManager;
import cn.gardario.proguard.ResultCallback2;
import cn.gardario.proguard.SceneType;
import cn.gardario.proguard.ServiceClient;
import cn.gardario.proguard.ServiceSender;
import cn.gardario.proguard.TalkCallback;
import cn.gardario.proguard.WakeupListener;
import cn.gardario.proguard.WakeupPlugin;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;
import cn.gardario.vui.util.ActivateUtil;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;
import cn.gardario.vui.util.OldData;
import cn.gardario.vui.util.TransferData;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;

public class RecognizerTalk {
    private static final String TAG = "RecognizerTalk";

    /**
     * Message codes posted to mHandler. This class posts MSG_RECORDING_MESSAGE_DELAY,
     * MSG_START_RECORDING, MSG_STOP_RECORDING, MSG_CANCEL_RECOGNIZER and
     * MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY itself. getRecognizerMessageName turns the codes into
     * names for logging.
     */
    static final int MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY = 1;
    private static final int MSG_CONTROL_SEND_GRAMMAR_DATA_MESSAGE_DELAY = 2;
    static final int MSG_RECORDING_MESSAGE_DELAY = 3;
    static final int MSG_START_RECORDING = 4;
    static final int MSG_STOP_RECORDING = 5;
    static final int MSG_START_WAKEUP_RECORDING = 6;
    static final int MSG_STOP_WAKEUP_RECORDING = 7;
    static final int MSG_CANCEL_RECOGNIZER = 8;

    /**
     * Recognition modes. They are compared with RecognizerManager.getRecognizerMode() and passed
     * to startRecognition. An engine that reports MODE_MIX or MODE_OFFLINE can still run an
     * offline talk when the network check fails.
     */
    private static final String MODE_OFFLINE = "MODE_OFFLINE";
    private static final String MODE_ONLINE = "MODE_ONLINE";
    private static final String MODE_MIX = "MODE_MIX";

    /**
     * Static, so every instance shares it. A value of zero or less means requestStartTalk posts no
     * recording timeout message. setRecordingTimeout accepts only positive values, and
     * setRecordingEnabled(false) puts it back to -1.
     */
    private static int sRecordingTimeout = -1;
    private static boolean mOfflineSupported = true;

    /**
     * Audio queue taken from recognizerFactory each time a serverless talk starts.
     */
    BlockingQueue resultQueue;
    String talkType;
    String talkLat;
    /**
     * Chooses how a serverless talk starts recording. 0 starts at once with model 6, 1 starts at
     * once with model 1, and 2 defers the start to MSG_START_RECORDING on the handler. Any other
     * value picks model 1 but starts nothing.
     */
    public int lastTalkMode;
    /**
     * Raw text of the activation file, as last read by updateActiveData.
     */
    private String mActiveContent;
    AlertDialog activeDialog;
    long mTalkStartTime;
    long mRecordingStopTime;
    long mResultTime;
    String longitude;
    String city;
    /**
     * Makes sure only one final outcome is reported per talk. onTalkError and onTalkProtocol
     * report to the listener only while it is false, and they set it when they do.
     * requestStartTalk and putCustomText clear it; onTalkCancel sets it so later errors or
     * protocols are dropped.
     */
    private boolean mResultReturned;
    INewChannelListener mNewChannelListener;
    boolean mWakeuped;
    ErrorUtil mError;
    /**
     * True while recordingFactory recording runs for a serverless talk; stopEngineResults clears
     * it.
     */
    private boolean mRecognizing;
    /**
     * Per-talk result state, reset by requestStartTalk and putCustomText before each recognition.
     */
    String OnlineResultTemp;
    String mOriginProtocol;
    String mOnlineResult;
    String mOfflineResult;
    /**
     * Maps a lowercase grammar tag to its compiled model path. initModel and compileFixData use it
     * to override the default path. saveGrammarResume writes it, together with
     * mGrammarDataContents, to the resume file. release sets it to null.
     */
    private Map<String, String> mGrammarDataFiles = new HashMap<String, String>();
    /**
     * Maps a lowercase grammar tag to the key that buildGrammarKey made from the last data
     * compiled for it, such as "|Tom|Jerry|". hasNewGrammarData checks incoming names against this
     * key.
     */
    private Map<String, String> mGrammarDataContents = new HashMap<String, String>();
    /**
     * Grammar resets queued by addResetGrammarModel and applied by startGrammarReset. All access
     * is synchronized on this map. A later entry for the same name replaces the earlier path.
     */
    private Map<String, String> mPendingResetGrammars = new HashMap<String, String>();
    RecognizerManager mRecognizer = null;
    String mTalkMode = MODE_ONLINE;
    /**
     * onTalkResult reports nothing unless mRecognizerOutput is true. When it is,
     * mUseOfflineProtocal picks the offline result over the online one. Each talk start resets
     * them to false and true.
     */
    boolean mRecognizerOutput = false;
    boolean mUseOfflineProtocal = true;
    boolean mRecordingEnabled = true;
    boolean mTalking = false;
    /**
     * Created by initAllExp; holds tags, enable flags, priorities and custom items used to build
     * JSGF and data text.
     */
    GrammarStruct mGrammarStruct = null;
    WakeupPlugin mWakeupCenter = null;
    String mResultText = "";
    RecognizerListener mRecognizerListener = null;
    IControlListener mControlListener = null;
    IServerListener mServerListener = null;
    IControl3Listener mControlListener3 = null;
    IServer3Listener mServerListener3 = null;
    IWakeupListener mWakeupListener = null;
    IGrammarListener mGrammarListener = null;
    private OnlinePvrThread mPvrThread = null;
    UpdateCenter mUpdateCenter = null;
    DownloadCenter mDownloadCenter = null;
    IUpdateListener mUpdateListener = null;
    String mUpdateUrl = "";
    /**
     * Recording manager singleton taken in the constructor. Serverless talks record through it,
     * and stopEngineResults and release stop it.
     */
    RecordingManager recognizerFactory = null;
    boolean isResponse = true;
    boolean isServerless = false;
    boolean isProbating = false;
    TalkCallback mTalkCallback = null;
    private FullVoiceCenter mFullVoiceCenter = null;
    Context mContext = null;
    private String mLastHistory = "";
    private String mRecognizerType = "TYPE_COMMAND";
    /**
     * Set by cancel(boolean) and cleared at the next requestStartTalk.
     */
    boolean isCanceling = false;
    AudioRecorder mControlConnection = null;
    BatchRequest mBatchRequest = null;
    ParamRequest mParamRequest = null;
    AudioPlayer mServerConnection = null;
    ConnectionInfo connectionInfo = null;
    ServiceClient mServiceClient = null;
    ServiceSender mServiceSender = null;
    boolean startWakeup = false;
    boolean isTalkPending = false;
    /**
     * compileFixData runs only when mModelLoaded is set (by initModel) and mDataReady is set (by
     * the user, scene or custom data setters), and mFixDataCompiled is still false.
     */
    private boolean mModelLoaded = false;
    /**
     * Tells whether the recognizer has already been given a grammar model. Once it is set,
     * recompiled files are queued for a reset instead of being loaded directly.
     */
    boolean mModelReady = false;
    boolean mFixDataCompiled = false;
    boolean mDataReady = false;
    /**
     * In merged mode, set when any tag has names not seen before. It forces the main JSGF and data
     * files to be written again. The data setters clear it before each compile.
     */
    private boolean mDataNeedUpdate = false;
    /**
     * Holds the merged grammar data text built for PROTOCAL_GRAMMAR_DATA replies, not a file path.
     */
    private String grammarMergePath = "";
    /**
     * Last grammar.mg content received from the server in control mode; also written to
     * grammarMgPath.
     */
    private String serverProtocol = "";
    private String controlProtocol = "";
    private String grammarMgPath = "";
    boolean startPending = false;
    /**
     * Connection header parameters. initControl or initServer puts the device id under UUID, and
     * setUserName adds NAME. Every connection object gets the same map.
     */
    private HashMap<String, String> uuidParams = new HashMap<String, String>();
    private IntentFilter mIntentFilter = null;
    /**
     * Host addresses of the remote client that currently owns the talk. isCanTalk fills it, and
     * each message that ends a talk clears it.
     */
    HashSet<String> clientSet = new HashSet<String>();
    /**
     * Scene state from setRecognizerTypeScene. onTalkProtocol passes it to FullVoiceCenter. While
     * mInScene is true, compileFixData skips the app and contact tags.
     */
    private boolean scene_allflag = false;
    private boolean mInScene = false;
    /**
     * Last cleaned final text from onTalkFinalResult, given to the full voice scene check together
     * with the protocol.
     */
    private String mLastResult = "";
    /**
     * 1 default, 2 offline only, 3 online only. setRecognizerModel maps it onto
     * VuiConfig.recognizerMode.
     */
    private int mActiveModel = 1;
    private final int modelDefault = 1;
    private final int modelOfflineOnly = 2;
    private final int modelOnlineOnly = 3;
    private ActivateCenter mActivateCenter = null;
    private FileHelper mFileActiveHelper = null;
    /**
     * Activation file content split on ';'. Index 1 holds the flag. "0" counts as activated:
     * activeProduct skips activation and startTalkWithLocation starts at once. setProbating writes
     * "5".
     */
    String[] mFileActiveFields = null;
    /**
     * These adapters are built by field initializers, which run before the constructor body, so
     * mContext is still null when they are created.
     */
    private BroadcastReceiver mReceiver = new ConnectivityReceiver(this);
    Handler mHandler = new TalkHandler(this);
    private RecordingListener recognizerEngineListener = new ServerlessRecordingListener(this);
    private FullVoiceSceneListener fullVoiceCallback = new SceneCallback(this);
    private IUpdateOperate updateOperate = new UpdateOperator(this);
    private IControlOperate controlOperate = new ControlOperator(this);
    private IServerOperate serverOperate = new ServerOperator(this);
    private IWakeupOperate wakeupOperate = new WakeupOperator(this);
    private INewChannelOperate newChannelOperate = new NewChannelOperator(this);
    private IGrammarOperate grammarOperate = new GrammarOperator(this);
    private EngineListener recognizerListener = new EngineCallback(this);
    ResultCallback2 controlCallback = new ControlCallback(this);
    DataCallback serverCallback = new ServerCallback(this);
    private WakeupListener wakeupCallback = new WakeupCallback(this);
    private cn.gardario.common.update.IUpdateListener updateCallback = new UpdateCallback(this);
    private IDownloadListener downloadCallback = new DownloadCallback(this);
    private IActivateListener activateCallback = new ActivateCallback(this);
    private ErrorResultListener sessionCallback = new SessionFakeCallback(this);

    /**
     * Sets up only preferences, configuration and the recording manager. The recognizer, grammar
     * and plugins are created later by init. The CubeId event value is the user id with the
     * current time in milliseconds appended.
     */
    public RecognizerTalk(Context context) {
        LogUtil.d(TAG, "RecognizerTalk");
        mContext = context;
        PrivatePreference.init(context);
        VuiConfig.initialize();

        USCLogPush.addEventLog("CubeId", USCLogPush.getUserId() + System.currentTimeMillis());
        recognizerFactory = RecordingManager.getInstance();
    }

    /**
     * Switches the type used by putRecognizedText and putCustomText to free text, and lets the
     * talk callback reset.
     */
    final void setSceneFreeText() {
        LogUtil.d(TAG, "setSceneFreeText");
        mRecognizerType = "TYPE_FREETEXT";
        if (mTalkCallback != null) {
            mTalkCallback.onTalkReset();
        }
    }

    /**
     * Returns all grammar tags except the scene ones. The result is the default active set for the
     * recognizer. Removing a name that is not in the list leaves the list unchanged.
     */
    private ArrayList<String> getSceneTags() {
        ArrayList<String> tags = mGrammarStruct.getTagNames();
        tags.remove("scene");
        tags.remove("scene_grid");
        tags.remove("scene_episode");
        tags.remove("scene_number");
        tags.remove("scene_page");
        tags.remove("scenecallback_common");
        tags.remove("scenecallback_list");
        tags.remove("scene_channel");
        tags.remove("scenecallback_movie");
        tags.remove("scenecallback_history");
        tags.remove("scenecallback_collection");
        return tags;
    }

    /**
     * Disables the scene callback tags so they cannot match until setRecognizerTypeScene enables
     * them again. Does nothing before the grammar structure exists.
     */
    private void clearSceneCallbacks() {
        if (mGrammarStruct != null) {
            mGrammarStruct.setEnable("scene_grid", false);
            mGrammarStruct.setEnable("scene_episode", false);
            mGrammarStruct.setEnable("scene_number", false);
            mGrammarStruct.setEnable("scene_page", false);
            mGrammarStruct.setEnable("scenecallback_common", false);
            mGrammarStruct.setEnable("scenecallback_list", false);
            mGrammarStruct.setEnable("scene_channel", false);
            mGrammarStruct.setEnable("scenecallback_movie", false);
            mGrammarStruct.setEnable("scenecallback_history", false);
            mGrammarStruct.setEnable("scenecallback_collection", false);
            mGrammarStruct.setEnable("scenecallback_multiple", false);
        }
    }

    /**
     * Reads the setting commands asset; each line is "operator;operands;cmd1,cmd2,...".
     */
    private void loadSettingCommands() {
        // Loads nothing when no setting file is configured. Any exception while reading ends the
        // load without reporting, so only the lines already processed are added.
        if (VuiConfig.settingDefineFile != null && !VuiConfig.settingDefineFile.equals("")) {
            try {
                InputStream stream = mContext.getAssets().open(VuiConfig.settingDefineFile);
                if (stream != null) {
                    // The whole asset is read in one read, with the buffer sized by available(),
                    // and decoded as UTF-8.
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    String content = new String(buffer, "utf-8");
                    if (content != null && !content.equals("")) {
                        String[] lines = content.replaceAll("\r\n", "\n").split("\n");
                        if (lines != null && lines.length > 0) {
                            for (int i = 0; i < lines.length; i++) {
                                String line = lines[i];
                                if (line != null && !line.equals("")) {
                                    // A line such as "volume;up;louder, turn up" gives operator
                                    // "volume", operands "up" and commands ["louder", "turn up"].
                                    // Lines that do not split into exactly three fields are
                                    // skipped, and so are empty commands.
                                    String[] fields = line.split(";");
                                    if (fields != null && fields.length == 3) {
                                        String operator = fields[0] == null ? "" : fields[0].trim();
                                        String operands = fields[1] == null ? "" : fields[1].trim();
                                        String commandText = fields[2] == null ? "" : fields[2].trim();
                                        if (!commandText.equals("")) {
                                            ArrayList<String> cmds = new ArrayList<String>();
                                            String[] commands = commandText.split(",");
                                            if (commands != null && commands.length > 0) {
                                                for (int j = 0; j < commands.length; j++) {
                                                    String command = commands[j] == null ? "" : commands[j].trim();
                                                    if (!command.equals("")) {
                                                        cmds.add(command);
                                                    }
                                                }
                                            }
                                            // Each usable line becomes one Setting custom item
                                            // keyed operator_operands.
                                            addSettingUserData(operator, operands, cmds);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects compiled model files that already exist and hands them to the recognizer in one
     * call. Each tag's path starts as grammarDatFolder + tag + "." + spareText, is replaced by a
     * saved path from mGrammarDataFiles, and can then be changed by the grammar listener. Does
     * nothing when the grammar structure does not exist yet.
     */
    final void initModel() {
        LogUtil.d(TAG, "initModel");
        if (mGrammarStruct != null) {
            ArrayList<String> tags = mGrammarStruct.getTagNames();

            ArrayList<String> modelFiles = new ArrayList<String>();
            ArrayList<String> modelDatas = new ArrayList<String>();

            String customGrammarPath = VuiConfig.customGrammarDat;
            // A custom grammar file, if present, is always passed first.
            if (new File(customGrammarPath).exists()) {
                modelFiles.add(customGrammarPath);
                modelDatas.add(customGrammarPath);
            }

            // Merged mode uses the single "main" model file in place of one file per tag.
            if (VuiConfig.grammarMergeSwitch.equals("ON")) {
                String path = VuiConfig.grammarDatFolder + "main." + VuiConfig.spareText;

                if (mGrammarDataFiles != null && mGrammarDataFiles.containsKey("main")) {
                    String tempPath = mGrammarDataFiles.get("main");
                    if (tempPath != null && !tempPath.equals(""))
                        path = tempPath;
                }

                if (mGrammarListener != null && mGrammarStruct != null) {
                    // The listener gets the proposed path and whether containsTag holds for the
                    // tag. It may return another path, or null to skip the model.
                    path = mGrammarListener.onInitModel("main", path, mGrammarStruct.containsTag("main"));
                }

                if (path != null) {
                    File file = new File(path);
                    LogUtil.d(TAG, "modelPath : " + path + ", exists: " + file.exists());
                    if (file.exists()) {
                        modelFiles.add(path);
                        // Passing null data keeps any content key already stored, because
                        // saveGrammarData does not overwrite an existing entry with empty content.
                        saveGrammarData("main", path, null);
                    }
                }
            } else {
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    String modelPath = VuiConfig.grammarDatFolder + tag + "." + VuiConfig.spareText;
                    if (mGrammarDataFiles != null && mGrammarDataFiles.containsKey(tag)) {
                        String tempPath = mGrammarDataFiles.get(tag);
                        if (tempPath != null && !tempPath.equals(""))
                            modelPath = tempPath;
                    }

                    if (mGrammarListener != null && mGrammarStruct != null) {
                        // Same override rule as the merged branch, applied to each tag.
                        modelPath = mGrammarListener.onInitModel(tag, modelPath, mGrammarStruct.containsTag(tag));
                    }

                    if (modelPath != null) {
                        File file = new File(modelPath);
                        LogUtil.d(TAG, "modelPath : " + modelPath + ", exists: " + file.exists());
                        if (file.exists()) {
                            modelFiles.add(modelPath);
                            saveGrammarData(tag, modelPath, null);
                        }
                    }
                }
            }

            // mModelReady becomes true whenever at least one file was passed, whether or not
            // initialisation succeeded. With no files it stays false, so compileFixData loads the
            // merged file directly the first time.
            if (mRecognizer != null && modelFiles.size() > 0) {
                boolean flag = mRecognizer.initGrammarModel(modelFiles);
                LogUtil.i(TAG, "-initModel-" + flag);
                if (!flag) {
                    // Broken models are removed so that they get compiled again
                    for (int i = 0; i < modelFiles.size(); i++) {
                        String path = modelFiles.get(i);
                        File modelFile = new File(path);
                        if (modelFile != null && modelFile.exists()) {
                            modelFile.delete();
                        }
                    }
                    LogUtil.i(TAG, "-initModel-2-" + flag);
                }
                mModelReady = true;
            } else {
                LogUtil.i(TAG, "-initModel-3-" + (mRecognizer != null && modelFiles.size() > 0));
            }

            // Set whenever the grammar structure exists, even with no model files, so
            // compileFixData can proceed once data is ready.
            mModelLoaded = true;
        }
    }

    /**
     * Compiles user grammar data into model files once both the model and the data are ready. The
     * recognizer listener is called with onResume before compiling and with onTimeout then
     * onRelease after it. The grammar listener gets onModelCompile and onModelCompileDone. The
     * data setters reset mFixDataCompiled before calling this, so each data change compiles once.
     */
    final void compileFixData() {
        LogUtil.d(TAG, "compileFixData isLoadMode: " + mModelLoaded + "; isDataReady: "
                + mDataReady + "; isCompileFixData: " + mFixDataCompiled);

        if (mModelLoaded && !mFixDataCompiled && mDataReady) {
            LogUtil.d(TAG, "compileFixData5 start");

            if (mRecognizerListener != null) {
                mRecognizerListener.onResume();
            }

            if (mGrammarListener != null) {
                mGrammarListener.onModelCompile();
            }
            // Set before compiling, so a second call in the same data round returns at once.
            mFixDataCompiled = true;

            if (mGrammarStruct != null) {
                // Copies the tag list so the loops do not iterate the structure's own list.
                ArrayList<String> tags = new ArrayList<String>(mGrammarStruct.getTagNames());

                if (VuiConfig.grammarMergeSwitch.equals("ON")) {
                    // Builds one JSGF and one data text for the whole grammar under the
                    // GRAMMAR_MAIN name.
                    String jsgf = mGrammarStruct.buildJsgf("GRAMMAR_MAIN");
                    String dataString = mGrammarStruct.buildData("GRAMMAR_MAIN");
                    String grammarDataPath = VuiConfig.grammarDatFolder + "main." + VuiConfig.spareText;
                    String jsgfFilePath = VuiConfig.grammarDatFolder + "main.jsgf";

                    // Only tags for which containsTag is false are checked, and app and contact
                    // are left out while in a scene. Every changed tag marks the merged files for
                    // rewrite and records its new key against the merged path.
                    for (int i = 0; i < tags.size() && mGrammarStruct != null; i++) {
                        String tag = tags.get(i);
                        if (mGrammarStruct != null && !mGrammarStruct.containsTag(tag)
                                && (!mInScene || !tag.equals("app") && !tag.equals("contact"))) {
                            String data = mGrammarStruct.buildData(tag);
                            if (hasNewGrammarData(tag, data)) {
                                LogUtil.d(TAG, "in compile");
                                mDataNeedUpdate = true;
                                saveGrammarData(tag, grammarDataPath, buildGrammarKey(data));
                            }
                        }
                    }

                    File jsgfFile = new File(jsgfFilePath);
                    // The JSGF file is written when it is missing or when any tag changed.
                    if (!jsgfFile.exists() || (jsgfFile.exists() && mDataNeedUpdate)) {
                        FileHelper jsgfFileHelper = new FileHelper(jsgfFilePath);
                        try {
                            jsgfFileHelper.writeToFile(jsgf.toString().getBytes("utf-8"), false);
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }

                    File dataFile = new File(grammarDataPath);
                    // The merged data is compiled when the file is missing or when any tag
                    // changed. With no live model it is loaded at once; otherwise a reset of
                    // "main" is queued for the next talk.
                    if (!dataFile.exists() || (dataFile.exists() && mDataNeedUpdate)) {
                        if (mRecognizer != null) {
                            if ("main".equals("scene"))
                                mRecognizer.compileFixUserData("grammar " + "main" + ";", dataString,
                                        grammarDataPath);
                            else
                                mRecognizer.compileFixUserData(jsgf, dataString, grammarDataPath);
                            if (!mModelReady) {
                                ArrayList<String> modelFiles = new ArrayList<String>();
                                modelFiles.add(grammarDataPath);
                                if (mRecognizer != null) {
                                    mRecognizer.initGrammarModel(modelFiles);
                                    mModelReady = true;
                                }
                            } else {
                                addResetGrammarModel("main", grammarDataPath);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "pathMain: " + grammarDataPath + ", exists: " + dataFile.exists()
                                + ", isDataNeedUpdate: " + mDataNeedUpdate);
                    }
                } else {
                    // Per-tag mode compiles each tag into its own file, using the saved path from
                    // mGrammarDataFiles when one exists.
                    for (int i = 0; i < tags.size() && mGrammarStruct != null; i++) {
                        String tag = tags.get(i);

                        LogUtil.d(TAG, "tag start:" + tag);
                        String grammarPath = VuiConfig.grammarDatFolder + tag + "." + VuiConfig.spareText;

                        if (mGrammarDataFiles != null && mGrammarDataFiles.containsKey(tag)) {
                            String tempPath = mGrammarDataFiles.get(tag);
                            if (tempPath != null && !tempPath.equals("")) {
                                grammarPath = tempPath;
                            }
                        }

                        if (grammarPath == null)
                            grammarPath = "";

                        File file = new File(grammarPath);
                        if (mGrammarStruct != null && !mGrammarStruct.containsTag(tag)
                                && (!mInScene || !tag.equals("app") && !tag.equals("contact"))) {
                            String jsgf = mGrammarStruct.buildJsgf(tag);
                            String dataString = mGrammarStruct.buildData(tag);

                            LogUtil.d(TAG, "compile5 dataString:" + dataString);
                            // A tag is recompiled when its file is missing or its data has names
                            // not seen before. Empty or blank data is never compiled.
                            if (!file.exists() || (file.exists() && hasNewGrammarData(tag, dataString))) {
                                LogUtil.d(TAG, "in compile");
                                if (mRecognizer != null && dataString != null && !dataString.trim().equals("")) {
                                    LogUtil.d(TAG, "tag:" + tag);
                                    LogUtil.d(TAG, "path:" + grammarPath);
                                    // The scene tag is compiled with a bare grammar header instead
                                    // of a built JSGF.
                                    if (tag.equals("scene")) {
                                        mRecognizer.compileFixUserData("grammar " + tag + ";", dataString, grammarPath);
                                    } else {
                                        mRecognizer.compileFixUserData(jsgf, dataString, grammarPath);
                                    }
                                    // Records the new key so the same data is skipped at the next
                                    // compile.
                                    saveGrammarData(tag, grammarPath, buildGrammarKey(dataString));

                                    // A reset is queued only when a model is already live.
                                    if (mModelReady) {
                                        addResetGrammarModel(tag, grammarPath);
                                    }
                                }
                            } else {
                                LogUtil.d(TAG, "path: " + grammarPath + ", exists: " + file.exists());
                            }
                        }
                    }
                }
                LogUtil.d(TAG, "setUserData Finish");

                if (mGrammarListener != null) {
                    mGrammarListener.onModelCompileDone();
                }

                if (mRecognizerListener != null) {
                    mRecognizerListener.onTimeout();
                }

                if (mRecognizerListener != null) {
                    mRecognizerListener.onRelease();
                }
            }
        }
    }

    /**
     * Disables every tag before a talk type enables its own set.
     */
    private void clearGrammarTags() {
        if (mGrammarStruct != null) {
            ArrayList<String> allTags = mGrammarStruct.getTagNames();
            if (allTags != null) {
                for (int i = 0; i < allTags.size(); i++) {
                    mGrammarStruct.setEnable(allTags.get(i), false);
                }
            }
        }
    }

    /**
     * Queues the merged main model file for reset at the next startGrammarReset.
     */
    private void setMainGrammarTag() {
        addResetGrammarModel("main", VuiConfig.grammarDatFolder + "main." + VuiConfig.spareText);
    }

    /**
     * Queues the default grammar file, installed by installDefaultGrammar, as the "main" model.
     */
    private void setMultipleGrammarTag() {
        addResetGrammarModel("main", VuiConfig.defaultGrammarFolder + VuiConfig.defaultGrammarFile);
    }

    /**
     * Stops and releases the recording manager used by serverless talks. Does nothing after
     * release has set it to null.
     */
    private void stopEngineResults() {
        if (recognizerFactory != null) {
            recognizerFactory.stopRecording();
            recognizerFactory.release();
            mRecognizing = false;
        }
    }

    /**
     * Listens for the Android connectivity change broadcast. The filter field records that
     * registration happened, so the receiver is only unregistered after registering.
     */
    private void registerConnectivityReceiver() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * The receiver is unregistered only when the filter is set. Exceptions here are ignored so
     * that release can continue.
     */
    private void unregisterConnectivityReceiver() {
        try {
            if (mIntentFilter != null) {
                mContext.unregisterReceiver(mReceiver);
                mIntentFilter = null;
            }

            if (mFullVoiceCenter != null) {
                mFullVoiceCenter.releaseBroadcaster();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the downloaded update package with the system installer. FLAG_ACTIVITY_NEW_TASK is
     * needed because the context may not be an Activity.
     */
    final void openUpdateApk() {
        if (mContext != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + VuiConfig.updateFolder + "update.apk"),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Drops a pending recording timeout and stops recognition, so the timeout cannot fire after a
     * manual stop.
     */
    private void cancelRecognizerMessages() {
        if (mHandler.hasMessages(MSG_RECORDING_MESSAGE_DELAY)) {
            mHandler.removeMessages(MSG_RECORDING_MESSAGE_DELAY);
        }

        if (mRecognizer != null) {
            mRecognizer.stopRecognition();
        }
    }

    /**
     * Picks the offline or online result as described at mRecognizerOutput. For example, with
     * output on, offline protocol off and an online result of "NO_RESULT", the marker is replaced
     * by "" and an empty final result is still reported. When both results are empty, nothing is
     * reported.
     */
    final void onTalkResult() {
        LogUtil.d(TAG, "onTalkResult: offline:" + mOfflineResult + "; online:" + mOnlineResult
                + "; mRecognizerOutput:" + mRecognizerOutput + "; mUseOfflineProtocal:" + mUseOfflineProtocal);
        String result = "";

        if (mRecognizerOutput) {
            if (mUseOfflineProtocal) {
                if (!TextUtils.isEmpty(mOfflineResult)) {
                    result = mOfflineResult;
                }
            } else if (!TextUtils.isEmpty(mOnlineResult)) {
                result = mOnlineResult;
            }
        }

        if (result != null && !result.equals("")) {
            if (result.equals("NO_RESULT") || result.equals("UNRELIABLE_RESULT") || result.equals("ERROR_RESULT")) {
                result = "";
            }
            onTalkFinalResult(result);
        }
    }

    /**
     * In control mode, tells the peer that recording started, then calls the listener's onPause.
     */
    final void onTalkRecordingStart() {
        LogUtil.d(TAG, "onTalkRecordingStart ");
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            sendControlMessage(mControlConnection, "PROTOCAL_START_RECORDING");
        }
        if (mRecognizerListener != null) {
            mRecognizerListener.onPause();
        }
    }

    /**
     * Posts MSG_CANCEL_RECOGNIZER 15 seconds ahead. onTalkError, requestStartTalk and cancelTalk
     * remove it, so it only fires when no outcome or new talk comes in that time.
     */
    final void onTalkRecordingStop() {
        LogUtil.d(TAG, "onTalkRecordingStop ");
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            sendControlMessage(mControlConnection, "PROTOCAL_STOP_RECORDING");
        }
        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_RECOGNIZER, 15000L);
        LogUtil.d(TAG, "MSG_CANCEL_RECOGNIZER start");
        if (mRecognizerListener != null) {
            mRecognizerListener.onEnd();
        }
    }

    /**
     * Notifies the control peer and the listener, then marks the talk active.
     */
    private void onTalkStart() {
        LogUtil.d(TAG, "onTalkStart ");
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            sendControlMessageWithData(mControlConnection, "PROTOCAL_START_TALK", null);
        }
        if (mRecognizerListener != null) {
            mRecognizerListener.onStop();
        }
        mTalking = true;
    }

    /**
     * Mirror of onTalkStart: notifies the peer and the listener, then clears mTalking.
     */
    private void onTalkStop() {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            sendControlMessageWithData(mControlConnection, "PROTOCAL_STOP_TALK", null);
        }
        if (mRecognizerListener != null) {
            mRecognizerListener.onStart();
        }
        mTalking = false;
    }

    /**
     * Marks the result as returned, so any error or protocol that still arrives for this talk is
     * not reported.
     */
    final void onTalkCancel() {
        LogUtil.d(TAG, "onTalkCancel");
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            sendControlMessageWithData(mControlConnection, "PROTOCAL_CANCEL_TALK", null);
        }
        mResultReturned = true;

        if (mRecognizerListener != null) {
            mRecognizerListener.onCancel();
        }
    }

    /**
     * Only one session thread runs at a time: the previous one is asked to stop before a new one
     * starts with the last history tag. Its results go to sessionCallback.
     */
    private void startSessionFake() {
        if (mPvrThread != null) {
            mPvrThread.requestStop();
        }
        // The domain, app key and secret are built with intArrayToString from configuration
        // arrays.
        mPvrThread = new OnlinePvrThread("Session",
                intArrayToString(VuiConfig.nluServiceDomain),
                intArrayToString(VuiConfig.nluServiceAppkey),
                intArrayToString(VuiConfig.nluServiceSecret),
                PrivatePreference.IMEI, PrivatePreference.VERSION, mLastHistory, "", "");
        mPvrThread.setResultListener(sessionCallback);
        mPvrThread.start();
    }

    private int getRecognizerModel() {
        return mActiveModel;
    }

    private String getRecognizerType() {
        return mRecognizerType;
    }

    /**
     * Replaces any visible activation dialog with a new one. The dialog cannot be cancelled, so
     * the user must pick one of the two buttons. The system alert window type lets it show from a
     * non-Activity context.
     */
    final void showReActiveDialog() {
        LogUtil.d(TAG, "showReActiveDialog");
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("你还没有激活");
        builder.setMessage("好像网络有点问题!");
        builder.setNegativeButton("继续试用", new ProbationButton(this));
        builder.setPositiveButton("联网激活", new ActivateButton(this));

        activeDialog = builder.create();
        activeDialog.setOnShowListener(new ActiveDialogShowListener(this));
        activeDialog.setCanceledOnTouchOutside(false);
        activeDialog.setCancelable(false);
        Window window = activeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        window.setAttributes(lp);
        activeDialog.show();
    }

    /**
     * Applies every queued reset under the map lock, then empties the queue. setTalkTypeScene
     * calls it at each talk start, so models compiled during a talk switch in before the next one.
     */
    private void startGrammarReset() {
        LogUtil.d(TAG, "startGrammarReset");
        synchronized (mPendingResetGrammars) {
            for (String grammarName : mPendingResetGrammars.keySet()) {
                resetGrammarModel(grammarName, mPendingResetGrammars.get(grammarName));
            }
            mPendingResetGrammars.clear();
        }
    }

    /**
     * Handles one message from a remote client in server mode and returns the message type it
     * acted on. The client's host address is its identity for the single-talker check. The message
     * is read twice: OldData gives a legacy numeric code, and TransferData gives a type name and
     * Base64 data. A numeric code, when present, overrides the type.
     */
    String parseServerSocketData(ConnectionInfo info, String protocal) {
        ErrorUtil mErrorUtil;
        int vol = 0;
        String sampleName = "";
        DeviceInfo deviceInfo = new DeviceInfo();

        if (info != null) {
            HashMap headers = info.getHeaders();
            String uuid = headers != null && headers.get("UUID") != null ? (String) headers.get("UUID") : "";
            String name = headers != null && headers.get("NAME") != null ? (String) headers.get("NAME") : "";
            deviceInfo.setUUID(uuid);
            // The host address doubles as sampleName, the key used with isCanTalk.
            deviceInfo.setHost(info.getSocket().getInetAddress().getHostAddress());
            deviceInfo.setFriendlyName(name);
            sampleName = info.getSocket().getInetAddress().getHostAddress();
        }

        String result = "";
        connectionInfo = info;

        OldData oldData = new OldData();
        oldData.readString(protocal);
        String requestId = oldData.getmProtocal();

        TransferData preData = new TransferData();
        preData.readString(protocal);

        String type = preData.getType();
        String responseData = preData.getData();

        String dataFromBase64 = null;
        if (responseData != null) {
            LogUtil.d(TAG, "praseDataFromServerSocket data " + responseData + "type :" + type);
            try {
                // Flag 0 is Base64.DEFAULT. If decoding fails, dataFromBase64 stays null and each
                // branch treats it as empty.
                byte[] dataBytes = Base64.decode(responseData, 0);
                dataFromBase64 = new String(dataBytes, "utf8");
                LogUtil.d(TAG, " praseDataFromServerSocket dncoder data " + dataFromBase64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.w(TAG, "praseDataFromServerSocket protocal " + requestId + "  length  : " + requestId.length());

        if (!TextUtils.isEmpty(requestId)) {
            // Old clients send a numeric protocol code instead of a type name
            String codeText = requestId.replaceAll("\\D", "").trim();
            int code = -1;
            try {
                // For example "P7" becomes "7" and maps to PROTOCAL_START_MACHINE. A code with no
                // digits fails to parse, stays -1, and leaves the type unchanged.
                code = Integer.parseInt(codeText);
            } catch (Exception e) {
            }
            switch (code) {
                // Pulls the "message" value out of a JSON text by scanning quotes. For
                // {"message":"hi"}, the quote after the key is the opening quote of the value, and
                // the next one closes it, giving "hi". An empty value or a missing key gives "".
                case 0: {
                    String messageTag = "\"message\"";
                    int index1 = dataFromBase64 == null ? -1 : dataFromBase64.indexOf(messageTag);
                    if (index1 >= 0) {
                        index1 = dataFromBase64.indexOf("\"", index1 + messageTag.length());
                        int index2 = dataFromBase64.indexOf("\"", index1 + "\"".length());
                        if (index2 > index1 + "\"".length()) {
                            dataFromBase64 = dataFromBase64.substring(index1 + "\"".length(), index2);
                        } else {
                            dataFromBase64 = "";
                        }
                    } else {
                        dataFromBase64 = "";
                    }
                    type = "PROTOCAL_TALK_RESULT";
                    result = dataFromBase64;
                    break;
                }
                case 1:
                    type = "PROTOCAL_TALK_ERROR";
                    break;
                case 2:
                    type = "PROTOCAL_START_RECORDING";
                    break;
                case 3:
                    type = "PROTOCAL_START_TALK_OLD_VERSION";
                    break;
                case 4:
                    type = "PROTOCAL_STOP_TALK";
                    break;
                case 5:
                    type = "PROTOCAL_CANCEL_TALK";
                    break;
                case 6:
                    type = "PROTOCAL_TALK_VAD_STOP";
                    break;
                case 7:
                    type = "PROTOCAL_START_MACHINE";
                    break;
                case 8:
                    type = "PROTOCAL_STOP_MACHINE";
                    break;
                case 9:
                    type = "PROTOCAL_BACK_ACTION";
                    break;
                case 10:
                    type = "PROTOCAL_LETF_ACTION";
                    break;
                case 11:
                    type = "PROTOCAL_RIGHT_ACTION";
                    break;
                case 12:
                    type = "PROTOCAL_UP_ACTION";
                    break;
                case 13:
                    type = "PROTOCAL_DOWN_ACTION";
                    break;
                case 14:
                    type = "PROTOCAL_CENTER_ACTION";
                    break;
                case 15:
                    type = "PROTOCAL_VOICE_VOLUME";
                    break;
                case 16:
                    type = "PROTOCAL_RECOGNIZE_TYPE";
                    break;
                default:
                    break;
            }
        }

        // A talk result is matched against the grammar first. If it maps to a protocol, the text
        // and protocol are reported together; otherwise the text goes online through
        // putRecognizedText. Clearing clientSet frees the talk for any client.
        if (type.equals("PROTOCAL_TALK_RESULT") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_TALK_RESULT");
            if (dataFromBase64 == null) {
                dataFromBase64 = "";
            }
            String grammarProtocal = mGrammarStruct.transToFirstProtocol(dataFromBase64);
            LogUtil.d(TAG, "grammarProtocal : " + grammarProtocal + ";dataFromBase64 : " + dataFromBase64);

            if (grammarProtocal != null && !grammarProtocal.equals("")) {
                onTalkFinalResult(dataFromBase64);
                onTalkProtocol(grammarProtocal);
            } else {
                putRecognizedText(dataFromBase64);
            }
            clientSet.clear();
        } else if (type.equals("PROTOCAL_TALK_PROTOCAL") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_TALK_PROTOCAL");
            String protocol = dataFromBase64 == null ? "" : dataFromBase64;
            // The result here is only set by legacy code 0, so a typed protocol message reports an
            // empty final text before the protocol.
            onTalkFinalResult(result);
            onTalkProtocol(protocol);
            clientSet.clear();
        } else if (type.equals("PROTOCAL_TALK_ERROR") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_TALK_ERROR");
            // The error code defaults to 0 when the data is missing or not a number.
            int code = 0;
            try {
                code = Integer.parseInt(dataFromBase64);
            } catch (Exception e) {
            }
            onTalkError(new ErrorUtil(code, "遥控器未知错误"));
            clientSet.clear();
        } else if (type.equals("PROTOCAL_TALK_ERRORUTIL") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_TALK_ERRORUTIL");
            // Data arrives as "code;message", the format onTalkError sends from the control side.
            // For example "-101002;no net" gives code -101002 and message "no net". A missing
            // message keeps the text from getErrorUtil(0).
            mErrorUtil = getErrorUtil(0);

            if (dataFromBase64 != null) {
                String[] errors = dataFromBase64.split(";");
                if (errors.length > 1) {
                    mErrorUtil.message = errors[1].trim();
                }
                if (errors.length > 0) {
                    try {
                        mErrorUtil.code = Integer.parseInt(errors[0].trim());
                    } catch (Exception e) {
                    }
                }
            }
            onTalkError(mErrorUtil);
            clientSet.clear();
        } else if (type.equals("PROTOCAL_START_TALK_OLD_VERSION")) {
            LogUtil.d(TAG, "PROTOCAL_START_TALK_OLD_VERSION");
            USCLogPush.setLogServiceEvent(mContext, "LogPushMobileControl", "");
            if (isCanTalk(sampleName)) {
                LogUtil.d(TAG, "PROTOCAL_START_TALK_OLD_VERSION");
                onTalkStart();
                onTalkRecordingStart();
            } else {
                LogUtil.d(TAG, "阻止另外一个说话");
                if (mServerListener3 != null) {
                    mServerListener3.onSingleTalk(deviceInfo, "PROTOCAL_START_TALK_OLD_VERSION");
                }
            }
        } else if (type.equals("PROTOCAL_START_TALK")) {
            USCLogPush.setLogServiceEvent(mContext, "LogPushMobileControl", "");
            if (isCanTalk(sampleName)) {
                LogUtil.d(TAG, "PROTOCAL_START_TALK");
                onTalkStart();
                onTalkRecordingStart();
            } else {
                LogUtil.d(TAG, "阻止另外一个说话");
                if (mServerListener3 != null) {
                    mServerListener3.onSingleTalk(deviceInfo, "PROTOCAL_START_TALK");
                }
            }
        } else if (type.equals("PROTOCAL_START_RECORDING") && isCanTalk(sampleName)) {
            // Nothing to do here, recording was already started with the talk
        } else if (type.equals("PROTOCAL_STOP_RECORDING")) {
            LogUtil.d(TAG, "PROTOCAL_STOP_RECORDING");
            // Only the owning client can stop recording. Stopping ends its ownership, so the next
            // start may come from any client.
            if (isCanTalk(sampleName)) {
                onTalkRecordingStop();
                clientSet.clear();
            } else if (mServerListener3 != null) {
                mServerListener3.onSingleTalk(deviceInfo, "PROTOCAL_STOP_RECORDING");
            }
        } else if (type.equals("PROTOCAL_STOP_TALK") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_STOP_TALK");
            onTalkStop();
        } else if (type.equals("PROTOCAL_TALK_VAD_STOP") && isCanTalk(sampleName)) {
            // Nothing to do here
        } else if (type.equals("PROTOCAL_CANCEL_TALK")) {
            LogUtil.d(TAG, "PROTOCAL_CANCEL_TALK");
            if (isCanTalk(sampleName)) {
                onTalkCancel();
                clientSet.clear();
            } else if (mServerListener3 != null) {
                mServerListener3.onSingleTalk(deviceInfo, "PROTOCAL_CANCEL_TALK");
            }
        } else if (type.equals("PROTOCAL_START_MACHINE") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_START_MACHINE");
            if (mServerListener != null) {
                mServerListener.onStartMachine();
            } else if (mServerListener3 != null) {
                mServerListener3.onStartMachine();
            }
        } else if (type.equals("PROTOCAL_STOP_MACHINE") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_STOP_MACHINE");
            if (mServerListener != null) {
                mServerListener.onStopMachine();
            } else if (mServerListener3 != null) {
                mServerListener3.onStopMachine();
            }
        } else if (type.equals("PROTOCAL_BACK_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Back);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Back);
            }
        } else if (type.equals("PROTOCAL_LETF_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Left);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Left);
            }
        } else if (type.equals("PROTOCAL_RIGHT_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Right);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Right);
            }
        } else if (type.equals("PROTOCAL_UP_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Up);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Up);
            }
        } else if (type.equals("PROTOCAL_DOWN_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Down);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Down);
            }
        } else if (type.equals("PROTOCAL_CENTER_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Center);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Center);
            }
        } else if (type.equals("PROTOCAL_HOME_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Home);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Home);
            }
        } else if (type.equals("PROTOCAL_MENU_ACTION")) {
            if (mServerListener != null) {
                mServerListener.onControlDone(ControlKey.Menu);
            } else if (mServerListener3 != null) {
                mServerListener3.onControlDone(ControlKey.Menu);
            }
        } else if (type.equals("PROTOCAL_VOICE_VOLUME") && isCanTalk(sampleName)) {
            LogUtil.d(TAG, "PROTOCAL_VOICE_VOLUME");
            try {
                vol = Integer.parseInt(dataFromBase64);
            } catch (Exception e) {
            }
            onVoiceVolume(vol);
        } else if (type.equals("PROTOCAL_RECOGNIZE_TYPE")) {
            // Replies with the current recognizer type, which the control side stores through
            // parseClientSocketData.
            sendServerMessage(info, "PROTOCAL_RECOGNIZE_TYPE", getRecognizerType());
        } else if (type.equals("PROTOCAL_GRAMMAR_MG") || type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {
            if (mContext != null) {
                try {
                    // Sends the grammar.mg asset as text, compressed when the request asked for
                    // ZIP. The reply type is PROTOCAL_GRAMMAR_MG in both cases.
                    InputStream is = mContext.getAssets().open("grammar.mg");
                    if (is.available() > 0) {
                        byte[] buffer = new byte[is.available()];
                        is.read(buffer);
                        is.close();

                        String tmpResult = new String(buffer, "utf-8");
                        if (type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {
                            sendServerMessage(info, "PROTOCAL_GRAMMAR_MG", compressZip(tmpResult));
                        } else {
                            sendServerMessage(info, "PROTOCAL_GRAMMAR_MG", tmpResult);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA") || type.equals("PROTOCAL_GRAMMAR_DATA_ZIP")) {
            if (mGrammarStruct != null) {
                // Builds the merged data fresh for each request.
                grammarMergePath = mGrammarStruct.buildData("GRAMMAR_MAIN");
            }

            if (type.equals("PROTOCAL_GRAMMAR_DATA_ZIP")) {
                sendServerMessage(info, "PROTOCAL_GRAMMAR_DATA", compressZip(grammarMergePath));
            } else {
                sendServerMessage(info, "PROTOCAL_GRAMMAR_DATA", grammarMergePath);
            }
        } else if (type.equals("PROTOCAL_CUSTOMER_DATA")) {
            if (mServerListener != null) {
                mServerListener.onReceivedCustomDataFromControl(dataFromBase64);
            } else if (mServerListener3 != null) {
                // The v3 listener also receives the sender's UUID, host and name from the
                // connection headers.
                HashMap headers = info.getHeaders();
                String uuid = headers != null && headers.get("UUID") != null ? (String) headers.get("UUID") : "";
                String name = headers != null && headers.get("NAME") != null ? (String) headers.get("NAME") : "";

                DeviceInfo dInfo = new DeviceInfo();
                dInfo.setUUID(uuid);
                dInfo.setHost(info.getSocket().getInetAddress().getHostAddress());
                dInfo.setFriendlyName(name);

                mServerListener3.onReceivedCustomDataFromControl(dInfo, dataFromBase64);
            }
        } else if (type.equals("PROTOCAL_VOLUME_OP")) {
            // Data is split on "###". For example "set###50" gives operator "set" and operands
            // "50"; missing parts stay empty.
            String[] params = (dataFromBase64 == null ? "" : dataFromBase64).split("###");
            if (params != null) {
                String operator = "";
                String operands = "";

                if (params.length > 0) {
                    operator = params[0];
                }

                if (params.length > 1) {
                    operands = params[1];
                }
                if (mServerListener != null) {
                    mServerListener.onVolumeDone(operator, operands);
                } else if (mServerListener3 != null) {
                    mServerListener3.onVolumeDone(operator, operands);
                }
            }
        } else if (type.equals("PROTOCAL_CHANNEL_OP")) {
            String[] params = (dataFromBase64 == null ? "" : dataFromBase64).split("###");
            if (params != null) {
                String operator = "";
                String operands = "";

                if (params.length > 0) {
                    operator = params[0];
                }

                if (params.length > 1) {
                    operands = params[1];
                }

                if (mServerListener != null) {
                    mServerListener.onChannelDone(operator, operands);
                } else if (mServerListener3 != null) {
                    mServerListener3.onChannelDone(operator, operands);
                }
            }
        }

        // Returns the legacy-mapped type, so callers see the same name whichever form the client
        // used.
        return type;
    }

    /**
     * Builds a string one char per element: the char is the bitwise NOT of the element minus twice
     * its index. A null array gives an empty string. Every service key, secret and domain from
     * VuiConfig passes through here.
     */
    private static String intArrayToString(int[] array) {
        if (array == null)
            return "";

        char[] temp = new char[array.length];
        for (int i = 0; i < array.length; i++) {
            temp[i] = (char) (~array[i] - i - i);
        }
        return new String(temp);
    }

    /**
     * Always mirrors the error to the control peer as "code;message", even when a result has
     * already been reported. It reaches the listener only once per talk. It also drops the pending
     * cancel and stops serverless recording.
     */
    void onTalkError(ErrorUtil mError) {
        LogUtil.d(TAG, "onTalkError error:" + mError);
        mHandler.removeMessages(MSG_CANCEL_RECOGNIZER);
        stopEngineResults();
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            String sendMsg = String.valueOf(mError.code) + ";" + mError.message;
            sendControlMessageWithData(mControlConnection, "PROTOCAL_TALK_ERRORUTIL", sendMsg);
        }

        if (mResultReturned) {
            LogUtil.w(TAG, "onTalkError:mResultReturn=" + mResultReturned + ",ignore!");
            return;
        }
        mResultReturned = true;
        if (mRecognizerListener != null) {
            mRecognizerListener.onError(mError);
        }
    }

    /**
     * Sends a type-only message, and only in control mode. When the new channel is on, the message
     * goes there instead of the socket connection.
     */
    void sendControlMessage(AudioRecorder connection, String protocalCode) {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            TransferData dataUtil = new TransferData();
            dataUtil.setType(protocalCode);
            if (VuiConfig.vuiNewChannel.equals("ON")) {
                LogUtil.i(TAG, "sendServerSocketMessag------------------type: " + protocalCode);
                mNewChannelListener.onSetChannelData(dataUtil.toString());
            } else if (connection != null) {
                connection.setText(dataUtil.toString());
            }
        }
    }

    /**
     * The data is UTF-8 encoded into Base64 before sending. Null data falls back to a type-only
     * message through sendControlMessage.
     */
    void sendControlMessageWithData(AudioRecorder connection, String protocalCode, String data) {
        if (data != null) {
            if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
                String base64Data = "";
                try {
                    base64Data = Base64.encodeToString(data.getBytes("utf8"), 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TransferData dataUtil = new TransferData();
                dataUtil.setData(base64Data);
                dataUtil.setType(protocalCode);

                if (VuiConfig.vuiNewChannel.equals("ON")) {
                    LogUtil.i(TAG, "sendServerSocketMessag------------------type: " + protocalCode + " message:" + data);
                    mNewChannelListener.onSetChannelData(dataUtil.toString());
                } else if (connection != null) {
                    connection.setText(dataUtil.toString());
                }
            }
        } else {
            sendControlMessage(connection, protocalCode);
        }
    }

    /**
     * Server-side counterpart of sendControlMessageWithData. It sends only in server mode and
     * hands the encoded message to the connection through setUrl.
     */
    void sendServerMessage(ConnectionInfo info, String protocalCode, String data) {
        LogUtil.i(TAG, "sendServerSocketMessage: type = " + protocalCode + ";message = " + data);

        if (data != null) {
            if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
                String base64Data = "";
                try {
                    base64Data = Base64.encodeToString(data.getBytes("utf8"), 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TransferData dataUtil = new TransferData();
                dataUtil.setData(base64Data);
                dataUtil.setType(protocalCode);

                if (VuiConfig.vuiNewChannel.equals("ON")) {
                    LogUtil.i(TAG, "sendServerSocketMessag------------------type: " + protocalCode + " message:" + data);
                    mNewChannelListener.onSetChannelData(dataUtil.toString());
                } else if (info != null) {
                    LogUtil.i(TAG, "sendMsg: host = " + info.getSocket().getInetAddress().getHostAddress()
                            + ";type = " + protocalCode + ";message = " + data);
                    info.setUrl(dataUtil.toString());
                }
            }
        } else {
            sendServerTypeMessage(info, protocalCode);
        }
    }

    /**
     * Static entry point to the private activeProduct for other classes in the package.
     */
    static void access$5700(RecognizerTalk talk, boolean manual) {
        talk.activeProduct(manual);
    }

    /**
     * Writes a "date;flag" line to the activation file. When the flag differs from the stored one,
     * the dialog is dismissed and the listener gets onProgress with the flag. It then re-reads the
     * file so mFileActiveFields and readiness reflect the write. Needs mFileActiveHelper, which
     * init creates only when activation is on.
     */
    private void updateActiveFlag(String date, int flag) {
        LogUtil.d(TAG, "updateActiveFlag:date " + date + ",flag " + flag);
        mFileActiveHelper.writeToFile(
                DataTool.formatString(ActivateUtil.ACTIVATE_DATA_FORMAT, date, Integer.valueOf(flag)), false);
        if (mFileActiveFields == null || mFileActiveFields.length < 2 || mFileActiveFields[1] == null
                || !mFileActiveFields[1].equals(String.valueOf(flag))) {
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
            if (mRecognizerListener != null) {
                mRecognizerListener.onProgress(flag);
            }
        }
        updateActiveData();
    }

    private void saveGrammarData(String grammarName, String grammarPath, String grammarData) {
        LogUtil.d(TAG, "saveGrammarData: key " + grammarName + ", file " + grammarPath + ", data " + grammarData);

        if (mGrammarDataFiles == null || mGrammarDataContents == null) {
            return;
        }

        // Keys are stored in lowercase, so "Music" and "music" share one entry. The custom and
        // scene grammars are never recorded.
        grammarName = grammarName.toLowerCase();

        if ("Custom".toLowerCase().equals(grammarName) || "Scene".toLowerCase().equals(grammarName)) {
            return;
        }

        String dictName = grammarPath;
        if (dictName == null) {
            dictName = "";
        }
        String dictContent = grammarData;
        if (dictContent == null) {
            dictContent = "";
        }

        // An empty path or content never replaces a stored value, but it does create a new entry.
        // For example, ("music", "/x/music.dat", null) first stores the path with content "". A
        // later ("music", "", "|a|") keeps that path and stores "|a|".
        if (mGrammarDataFiles.containsKey(grammarName)) {
            if (!dictName.equals("")) {
                mGrammarDataFiles.put(grammarName, dictName);
            }
        } else {
            mGrammarDataFiles.put(grammarName, dictName);
        }

        if (mGrammarDataContents.containsKey(grammarName)) {
            if (!dictContent.equals("")) {
                mGrammarDataContents.put(grammarName, dictContent);
            }
        } else {
            mGrammarDataContents.put(grammarName, dictContent);
        }

        // Every call rewrites the whole resume file.
        saveGrammarResume();
    }

    /**
     * Adds one Setting item whose protocol comes from formatSettingProtocol and whose phrases are
     * the given commands. Empty command lists are ignored.
     */
    private void addSettingUserData(String operator, String operands, ArrayList<String> cmds) {
        LogUtil.d(TAG, "addSettingUserData operator" + operator + "; operands" + operands);
        if (cmds == null || cmds.size() <= 0) {
            LogUtil.d(TAG, "addSettingUserData: command is null");
            return;
        }

        String text = formatSettingProtocol(operator, operands);

        ArrayList<String> protocalTags = new ArrayList<String>();
        protocalTags.add("MESSAGE");
        protocalTags.add("Setting");

        Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
        paramMap.put("Setting", cmds);

        mGrammarStruct.addCustomItem(operator + "_" + operands, text, protocalTags, paramMap);
    }

    /**
     * Replaces the scene commands and restricts recognition to them. With allFlag, all non-scene
     * tags stay active as well. Under AIDL messaging, the fixed command types also enable their
     * callback tags. The scene data is then compiled at once and the talk callback is told the
     * scene is ready. Needs the full voice center, so fullVoiceSwitch must be on.
     */
    final void setRecognizerTypeScene(String sceneName, ArrayList<String> commands,
                                      ArrayList<String> fixedCommands, boolean allFlag, boolean isLocal) {
        if (commands == null || commands.size() == 0) {
            LogUtil.e(TAG, "commands empty!");
        }
        // A local scene sets the recognizer's extra info to "VIDEO"; otherwise it is cleared.
        if (isLocal) {
            if (mRecognizer != null)
                mRecognizer.setExtraInfo("VIDEO");
        } else if (mRecognizer != null) {
            mRecognizer.setExtraInfo("");
        }

        mInScene = true;
        scene_allflag = allFlag;
        ArrayList<String> allTags;
        if (allFlag) {
            allTags = getSceneTags();
        } else {
            allTags = new ArrayList<String>();
            allTags.add("scene");
        }
        LogUtil.d(TAG, "inScene commands size :" + commands.size() + ";fixedcommands size :" + fixedCommands.size());

        if (mFullVoiceCenter.mMessageType.equals("AIDL")) {
            clearSceneCallbacks();
        }

        LogUtil.d(TAG, "inScene commands size :" + commands.size() + ";fixedcommands size :" + fixedCommands.size());
        allTags.add("scene");

        // Gives common scene callbacks priority 3 over settings at 2. resetSceneCommand puts
        // settings back to 3.
        mGrammarStruct.setPriority("scenecallback_common", 3);
        mGrammarStruct.setPriority("setting", 2);

        if (mFullVoiceCenter.mMessageType.equals("AIDL")) {
            mGrammarStruct.setEnable("scenecallback_common", true);
            allTags.add("scenecallback_common");

            // Each fixed type enables its tags. For example, TYPE_GRID enables both scene_grid and
            // scene_number, and TYPE_LIVE enables the channel and movie callbacks at priority 3.
            if (fixedCommands != null && fixedCommands.size() > 0) {
                for (int i = 0; i < fixedCommands.size(); i++) {
                    LogUtil.d(TAG, "fixedcommands : " + fixedCommands.get(i));
                    if (fixedCommands.get(i).equals(SceneType.TYPE_LIST.toString())) {
                        mGrammarStruct.setEnable("scene_number", true);
                        allTags.add("scene_number");
                    } else if (fixedCommands.get(i).equals(SceneType.TYPE_GRID.toString())) {
                        LogUtil.d(TAG, "inScene FullVoiceType.TYPE_GRID : is true");
                        mGrammarStruct.setEnable("scene_grid", true);
                        mGrammarStruct.setEnable("scene_number", true);
                        allTags.add("scene_grid");
                        allTags.add("scene_number");
                    } else if (fixedCommands.get(i).equals(SceneType.TYPE_LIVE.toString())) {
                        mGrammarStruct.setEnable("scene_channel", true);
                        mGrammarStruct.setEnable("scenecallback_movie", true);
                        allTags.add("scene_channel");
                        allTags.add("scenecallback_movie");
                        mGrammarStruct.setPriority("scene_channel", 3);
                        mGrammarStruct.setPriority("scenecallback_movie", 3);
                        mGrammarStruct.setPriority("setting", 2);
                    } else if (fixedCommands.get(i).equals(SceneType.TYPE_TV.toString())) {
                        mGrammarStruct.setEnable("scene_channel", true);
                        allTags.add("scene_channel");
                        mGrammarStruct.setPriority("scene_channel", 3);
                        mGrammarStruct.setPriority("setting", 2);
                    } else if (fixedCommands.get(i).equals(SceneType.TYPE_VIDEO.toString())) {
                        mGrammarStruct.setEnable("scene_episode", true);
                        mGrammarStruct.setEnable("scenecallback_movie", true);
                        allTags.add("scene_episode");
                        allTags.add("scenecallback_movie");
                        allTags.add("scenecallback_list");
                        mGrammarStruct.setPriority("scenecallback_movie", 3);
                        mGrammarStruct.setPriority("scenecallback_list", 3);
                        mGrammarStruct.setPriority("setting", 2);
                    }
                }
            }
        }

        mRecognizer.setGrammarModel(allTags);

        // Old scene items are cleared before the new commands are added, so only the latest scene
        // matches.
        mGrammarStruct.clearByName("scene");

        ArrayList<String> protocalTags = new ArrayList<String>();
        protocalTags.add("MESSAGE");
        protocalTags.add("Scene");

        Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
        paramMap.put("Scene", commands);
        // The protocol template keeps {0} and {1} placeholders for the matched text and tag.
        mGrammarStruct.addCustomItem("scene", sceneName,
                "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"code\":\"ACT_VOICE_CLICK\",\"tag\":\"{1}\"}",
                protocalTags, paramMap);
        // Forces a fresh compile of the scene data even if a compile already ran.
        mDataReady = true;
        mFixDataCompiled = false;
        compileFixData();

        if (mTalkCallback != null) {
            mTalkCallback.onSceneCommandDone(sceneName);
        }
    }

    void setRecognizerTags(ArrayList tags) {
        if (mRecognizer != null) {
            mRecognizer.setGrammarModel(tags);
        }
    }

    private void sendServerTypeMessage(ConnectionInfo info, String protocalCode) {
        if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
            TransferData dataUtil = new TransferData();
            dataUtil.setType(protocalCode);
            if (VuiConfig.vuiNewChannel.equals("ON")) {
                LogUtil.i(TAG, "sendServerSocketMessag------------------type: " + protocalCode);
                mNewChannelListener.onSetChannelData(dataUtil.toString());
            } else if (info != null) {
                info.setUrl(dataUtil.toString());
            }
        }
    }

    /**
     * When activation is on, a stored flag of "0" starts the talk directly. Any other flag, or no
     * activation file, goes through the probation check. With activation off, talks always start.
     */
    private void startTalkWithLocation(String type, String lat, String lon, String province) {
        LogUtil.d(TAG, "startTalk: type " + type + ", lat " + lat + ", lng " + lon + ", city " + province);
        if (VuiConfig.extraText.equals("ON")) {
            if (mFileActiveFields != null && mFileActiveFields.length >= 2) {
                LogUtil.d(TAG, "activate fileContent[1] :" + mFileActiveFields[1]);
                if (mFileActiveFields[1].equals("0")) {
                    requestStartTalk(type, lat, lon, province);
                } else {
                    checkProbationStart(type, lat, lon, province);
                }
            } else {
                LogUtil.d(TAG, "requestStartTalkWithUnActive");
                checkProbationStart(type, lat, lon, province);
            }
        } else {
            requestStartTalk(type, lat, lon, province);
        }
    }

    /**
     * Rebuilds the custom grammar from a map of "operator;operands" keys to ";"-separated phrases,
     * then compiles it. For example, key "volume;up" with value "louder;turn up" becomes item
     * volume_up with two phrases. A key without ';' gets empty operands. allFlag keeps all
     * non-scene tags active; otherwise only "custom" is active.
     */
    void setCustomUserData(boolean allFlag, HashMap<String, String> map) {
        LogUtil.d(TAG, "setCustomUserData");
        if (mRecognizer == null || mGrammarStruct == null) {
            LogUtil.d(TAG, "mRecognizer or mGrammarStruct is null");
            return;
        }
        if (map == null || map.size() == 0) {
            LogUtil.e(TAG, "data empty!");
            return;
        }

        if (allFlag) {
            if (mRecognizer != null) {
                mRecognizer.setGrammarModel(getSceneTags());
            }
        } else {
            ArrayList<String> tags = new ArrayList<String>();
            tags.add("custom");
            if (mRecognizer != null) {
                mRecognizer.setGrammarModel(tags);
            }
        }

        if (mGrammarStruct != null) {
            mGrammarStruct.clearByName("custom");
            for (String key : map.keySet()) {
                String value = map.get(key);
                if (key == null) {
                    LogUtil.e(TAG, "Key null,value" + value);
                    continue;
                }
                String[] keys = key.split(";");
                if (keys.length <= 0) {
                    LogUtil.e(TAG, "Key illegal:" + key);
                    continue;
                }
                String operator = keys[0];
                String operands = keys.length > 1 ? keys[1] : "";
                String text = formatSettingProtocol(operator, operands);

                ArrayList<String> protocalTags = new ArrayList<String>();
                protocalTags.add("MESSAGE");
                protocalTags.add("Custom");

                Map<String, List<String>> paramMap = new HashMap<String, List<String>>();
                ArrayList<String> cmds = new ArrayList<String>();
                cmds.addAll(Arrays.asList(value.split(";")));
                paramMap.put("Custom", cmds);
                mGrammarStruct.addCustomItem(operator + "_" + operands, text, protocalTags, paramMap);
            }
            mDataReady = true;
            mFixDataCompiled = false;
            mDataNeedUpdate = false;
            compileFixData();
        }
    }

    private void activeDate(int code) {
        updateActiveFlag(ActivateUtil.generateDate(), code);
    }

    /**
     * A talk starts when the activation window has passed or probation is already set. Otherwise
     * the activation dialog is shown and no talk starts.
     */
    private void checkProbationStart(String type, String lat, String lon, String province) {
        if (!isWithinPushTime()) {
            LogUtil.d(TAG, "!is over push time");
            requestStartTalk(type, lat, lon, province);
        } else if (isProbationOver()) {
            LogUtil.d(TAG, "isTried");
            requestStartTalk(type, lat, lon, province);
        } else {
            LogUtil.d(TAG, "show probation dialog");
            showReActiveDialog();
        }
    }

    /**
     * Reports only names that are not in the stored key. Removed names do not count. For data
     * "Tom;\nJerry;" and stored key "|Tom|", the names are Tom and Jerry, "|Jerry|" is missing, so
     * it returns true. Data with no CJK, letter or digit characters, or with no stored key, is
     * handled before the loop: the first returns false and the second true.
     */
    private boolean hasNewGrammarData(String tag, String data) {
        if (data != null && !data.equals("")) {
            String newData = data.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9])", "").trim();
            if (newData != null && !newData.equals("")) {
                String[] nameList = data.replaceAll(";", "").replaceAll("\r\n", "\n").split("\n");

                String savedData = mGrammarDataContents.get(tag);
                if (savedData != null && !savedData.equals("")) {
                    for (int i = 0; i < nameList.length; i++) {
                        if (!savedData.contains("|" + nameList[i] + "|")) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }

                LogUtil.d(TAG, "hasNewGrammarData: false");
            }
        }
        return false;
    }

    /**
     * Gets the humanized name for a handler message.
     */
    String getRecognizerMessageName(int what) {
        // MSG_CANCEL_RECOGNIZER has no case here, so it logs as "Unknown".
        String s;
        switch (what) {
            case MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY:
                s = "MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY";
                break;
            case MSG_CONTROL_SEND_GRAMMAR_DATA_MESSAGE_DELAY:
                s = "MSG_CONTROL_SEND_GRAMMAR_DATA_MESSAGE_DELAY";
                break;
            case MSG_RECORDING_MESSAGE_DELAY:
                s = "MSG_RECORDING_MESSAGE_DELAY";
                break;
            case MSG_START_RECORDING:
                s = "MSG_START_RECORDING";
                break;
            case MSG_STOP_RECORDING:
                s = "MSG_STOP_RECORDING";
                break;
            case MSG_START_WAKEUP_RECORDING:
                s = "MSG_START_WAKEUP_RECORDING";
                break;
            case MSG_STOP_WAKEUP_RECORDING:
                s = "MSG_STOP_WAKEUP_RECORDING";
                break;
            default:
                s = "Unknown";
                break;
        }
        return s;
    }

    /**
     * Picks the 1.0 array form or the newer object form by nluVersion. String.format fills %1$s
     * with the operator and %2$s with the operands, and leaves {0} for the spoken text.
     */
    private String formatSettingProtocol(String operator, String operands) {
        String json;
        if ("1.0".equals(VuiConfig.nluVersion)) {
            json = "[{\"rc\":\"0\",\"id\":\"test_id\",\"message\":\"{0}\",\"domain\":\"SETTING\",\"hasAnswer\":false,\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"unsupportedText\":\"很抱歉，暂不支持设置功能.\",\"history\":\"SETTING\"}]";
        } else {
            json = "{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.setting\",\"code\":\"SETTING_EXEC\",\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"history\":\"cn.gardario.setting\"}";
        }
        return String.format(json, operator, operands);
    }

    /**
     * Static entry point to the private activeDate.
     */
    static void access$8900(RecognizerTalk talk, int code) {
        talk.activeDate(code);
    }

    /**
     * Starts one recognition talk. It resets per-talk state, chooses the talk mode and the active
     * tags, and starts recognition, plus serverless recording when isServerless is set. No talk
     * starts while the activation dialog is showing.
     */
    private void requestStartTalk(String type, String lat, String lon, String province) {
        LogUtil.d(TAG, "requestStartTalk: type " + type + ",lat " + lat + ",lng " + lon + ",city " + province);
        USCLogPush.setLogServiceEvent(mContext, "LogPushControlButton", "");
        if (isCanceling) {
            LogUtil.d(TAG, "isCanceling: " + isCanceling + ", set 'isCanceling' value to false");
            isCanceling = false;
        }
        mError = null;
        mResultReturned = false;
        mHandler.removeMessages(MSG_CANCEL_RECOGNIZER);
        if (activeDialog != null && activeDialog.isShowing()) {
            LogUtil.e(TAG, "active dialog showing,start talk failed!");
            if (mRecognizerListener != null) {
                // Reports directly to the listener, not through onTalkError, so the control peer
                // is not told.
                mRecognizerListener.onError(new ErrorUtil(-101012, VuiConfig.notActivatedMessage));
            }
            return;
        }

        if (wakeupOperate != null) {
            isTalkPending = true;
            talkType = type;
            talkLat = lat;
            longitude = lon;
            city = province;
        }

        isTalkPending = false;

        if (type == null || type.equals("")) {
            type = "TYPE_COMMAND";
        }

        String talkMode = "";
        if (mRecognizer == null) {
            // The recognizer is created on first use if init has not made one.
            initRecognizer();
        }

        String modelIndex = mRecognizer.getRecognizerMode();
        boolean isNetWorkConnect = Network.hasNetWorkConnect();
        String netType = Network.judgeCurrentNetTpe(mContext);

        LogUtil.d(TAG, "startTalk type = " + type + ";NetType= " + netType + " NetMode= " + VuiConfig.recognizerMode);

        // Mode choice by example: in DEFAULT with no network, an engine mode of MODE_ONLINE fails
        // with -101002, while MODE_MIX runs offline. WIFI_ONLINE_ONLY treats any non-WiFi network
        // as no network. For an unknown mode string, talkMode stays "" and is passed on as is.
        if (VuiConfig.recognizerMode.equals("DEFAULT")) {
            if (isNetWorkConnect) {
                talkMode = modelIndex;
            } else {
                if (!MODE_MIX.equals(modelIndex) && !MODE_OFFLINE.equals(modelIndex)) {
                    onTalkError(getErrorUtil(-101002));
                    return;
                }
                talkMode = MODE_OFFLINE;
            }
        } else if (VuiConfig.recognizerMode.equals("WIFI_ONLINE_ONLY")) {
            if (netType.equals("TYPE_WIFI")) {
                talkMode = modelIndex;
            } else {
                if (!MODE_MIX.equals(modelIndex) && !MODE_OFFLINE.equals(modelIndex)) {
                    onTalkError(getErrorUtil(-101002));
                    return;
                }
                talkMode = MODE_OFFLINE;
            }
        } else if (VuiConfig.recognizerMode.equals("ONLINE_ONLY")) {
            if (!isNetWorkConnect) {
                onTalkError(getErrorUtil(-101002));
                return;
            }
            talkMode = MODE_ONLINE;
        } else if (VuiConfig.recognizerMode.equals("OFFLINE_ONLY")) {
            if (!MODE_MIX.equals(modelIndex) && !MODE_OFFLINE.equals(modelIndex)) {
                onTalkError(getErrorUtil(-101002));
                return;
            }
            talkMode = MODE_OFFLINE;
        }

        if (!mOfflineSupported) {
            if (talkMode.equals(MODE_OFFLINE)) {
                onTalkError(getErrorUtil(-101003));
                return;
            }
            if (MODE_MIX.equals(modelIndex) || MODE_OFFLINE.equals(modelIndex)) {
                talkMode = MODE_OFFLINE;
            }
        }

        // Sends device id, version, the last history tag, location and city along with this talk.
        if (mRecognizer != null) {
            mRecognizer.setImei(PrivatePreference.IMEI);
            mRecognizer.setExtraTag(PrivatePreference.VERSION);
            mRecognizer.setDeviceTag(mLastHistory);
            mRecognizer.setGps(lat, lon);
            mRecognizer.setClientTag(province);
        }
        mTalkMode = talkMode;
        mUseOfflineProtocal = true;
        mRecognizerOutput = false;
        startPending = false;
        OnlineResultTemp = "";
        mOriginProtocol = "#ORIGIN_OFFLINE_PROTOCOL#";
        mOnlineResult = "";
        mOfflineResult = "";

        // Arms the recording timeout only when a positive value was set.
        if (sRecordingTimeout > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_RECORDING_MESSAGE_DELAY, sRecordingTimeout);
        }

        if (isServerless) {
            int model = -1;
            switch (lastTalkMode) {
                case 0:
                    model = 6;
                    break;
                case 2:
                    break;
                default:
                    model = 1;
                    break;
            }

            if (lastTalkMode == 0) {
                resultQueue = recognizerFactory.getAudioQueue();
                recognizerFactory.setListener(recognizerEngineListener);
                recognizerFactory.startRecording(model);
                mRecognizing = true;
            } else if (lastTalkMode == 2) {
                isResponse = true;
                resultQueue = recognizerFactory.getAudioQueue();
                recognizerFactory.setListener(recognizerEngineListener);
                mHandler.sendEmptyMessage(MSG_START_RECORDING);
            } else if (lastTalkMode == 1) {
                resultQueue = recognizerFactory.getAudioQueue();
                recognizerFactory.setListener(recognizerEngineListener);
                recognizerFactory.startRecording(model);
                mRecognizing = true;
            }
        }

        // With scenes on, the talk type decides the tag set. Otherwise merged mode narrows the
        // tags to "main".
        if (VuiConfig.sceneSwitch.equals("ON")) {
            setTalkTypeScene(type);
        } else if (VuiConfig.grammarMergeSwitch.equals("ON")) {
            ArrayList<String> tags = new ArrayList<String>();
            tags.add("main");
            mRecognizer.setGrammarModel(tags);
        }
        mRecognizer.startRecognition(talkMode, type);

        onTalkStart();

        // The fake status also starts a parallel session thread for the same talk.
        if (VuiConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
            startSessionFake();
        }
    }

    /**
     * Sends the volume to the control peer and to the listener's onStatus.
     */
    void onVoiceVolume(int vol) {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            sendControlMessageWithData(mControlConnection, "PROTOCAL_VOICE_VOLUME", String.valueOf(vol));
        }
        if (mRecognizerListener != null) {
            mRecognizerListener.onStatus(vol);
        }
    }

    /**
     * Swaps a compiled model file into the recognizer under the given name, with the grammar
     * listener told before and after. The path is recorded without touching the stored content
     * key.
     */
    final void resetGrammarModel(String grammarName, String grammarPath) {
        LogUtil.d(TAG, "resetGrammarModel tag :" + grammarName + ", path: " + grammarPath);
        if (mGrammarListener != null) {
            mGrammarListener.onResetModelStart(grammarName);
        }

        if (mRecognizer != null) {
            mRecognizer.resetGrammarModel(grammarName, grammarPath);
        }

        LogUtil.d(TAG, "Recognizer resetGrammarModel done");

        saveGrammarData(grammarName, grammarPath, null);

        if (mGrammarListener != null) {
            mGrammarListener.onResetModelDone(grammarName);
        }
    }

    /**
     * Starts online activation unless the stored flag is already "0". The manual argument is only
     * logged.
     */
    private void activeProduct(boolean manual) {
        LogUtil.d(TAG, "activate mActivateCenter :" + mActivateCenter
                + ";activate_limit_day : " + VuiConfig.activateLimitDay
                + ";activate_limit_date : " + VuiConfig.activateLimitDate
                + ",manual " + manual);

        if (mActivateCenter == null) {
            LogUtil.e(TAG, "mActivateCenter null!");
            return;
        }

        if (mFileActiveFields != null && mFileActiveFields.length >= 2) {
            LogUtil.d(TAG, "activate fileContent[1] :" + mFileActiveFields[1]);
            if (!"0".equals(mFileActiveFields[1]))
                mActivateCenter.activate();
        } else {
            mActivateCenter.activate();
        }
    }

    /**
     * Maps known codes to fixed messages. Any other code keeps its value with a generic message.
     */
    ErrorUtil getErrorUtil(int code) {
        ErrorUtil error;
        switch (code) {
            case -130007:
                error = new ErrorUtil(-130007, "客户端已断开连接");
                break;
            case -130006:
                error = new ErrorUtil(-130006, "扫描失败");
                break;
            case -130005:
                error = new ErrorUtil(-130005, "客户端和服务端Vendor不一致");
                break;
            case -130004:
                error = new ErrorUtil(-130004, "服务端已断开连接");
                break;
            case -130003:
                error = new ErrorUtil(-130003, "连接超时");
                break;
            case -130002:
                error = new ErrorUtil(-130002, "未知的主机连接");
                break;
            case -130001:
                error = new ErrorUtil(-130001, "连接失败");
                break;
            case -101011:
                error = new ErrorUtil(-101011, "激活服务反馈异常");
                break;
            case -101010:
                error = new ErrorUtil(-101010, "客户端异常断开了");
                break;
            case -101009:
                error = new ErrorUtil(-101009, "只能允许一个客户端使用语音");
                break;
            case -101008:
                error = new ErrorUtil(-101008, "没有指定更新文件，请先检测更新");
                break;
            case -101007:
                error = new ErrorUtil(-101007, "自动更新服务反馈异常");
                break;
            case -101006:
                error = new ErrorUtil(-101006, "语音助手启动失败：连接异常");
                break;
            case -101005:
                error = new ErrorUtil(-101005, "语音助手启动失败：服务异常");
                break;
            case -101004:
                error = new ErrorUtil(-101004, "语音助手启动失败：端口占用");
                break;
            case -101003:
                error = new ErrorUtil(-101003, "离线语音识别不能正常工作，该设备CPU缺少指令集");
                break;
            case -101002:
                error = new ErrorUtil(-101002, "当前语音识别需要网络支持，请检查网络");
                break;
            case -101001:
                error = new ErrorUtil(-101001, "识别引擎初始化失败");
                break;
            case 0:
                error = new ErrorUtil(0, "连接成功");
                break;
            default:
                error = new ErrorUtil(code, "未知错误");
                break;
        }
        return error;
    }

    /**
     * Fills the protocol's placeholders with the message through DataTool.
     */
    final String getFormatProtocal(String protocol, String message) {
        LogUtil.d(TAG, "getFormatProtocal: protocol " + protocol + ", message " + message);
        return DataTool.formatString(protocol, message);
    }

    /**
     * Drops the recording timeout and the delayed cancel before cancelling, so neither fires
     * afterwards. The callback flag is passed on to the recognizer.
     */
    private void cancelTalk(boolean callback) {
        LogUtil.d(TAG, "cancelTalk: callback " + callback);
        if (mHandler.hasMessages(MSG_RECORDING_MESSAGE_DELAY)) {
            mHandler.removeMessages(MSG_RECORDING_MESSAGE_DELAY);
        }

        if (mHandler.hasMessages(MSG_CANCEL_RECOGNIZER)) {
            mHandler.removeMessages(MSG_CANCEL_RECOGNIZER);
        }

        if (mRecognizer != null) {
            mRecognizer.cancelRecognition(callback);
        }
    }

    /**
     * Queues a model reset for the next talk start. An empty name or path is ignored.
     */
    private void addResetGrammarModel(String grammarName, String grammarPath) {
        LogUtil.d(TAG, "addResetGrammarModel: tag " + grammarName + ", path " + grammarPath);

        if (TextUtils.isEmpty(grammarName) || TextUtils.isEmpty(grammarPath)) {
            LogUtil.w(TAG, "tag or path empty!");
            return;
        }

        synchronized (mPendingResetGrammars) {
            mPendingResetGrammars.put(grammarName, grammarPath);
        }
    }

    final void onWakeupSuccess(String result) {
        LogUtil.d(TAG, "onWakeupSuccess: result " + result);

        if (mWakeupListener != null) {
            mWakeupListener.onSuccess(result);
        }
    }

    /**
     * During the activation window, a wakeup without probation shows the activation dialog instead
     * of reporting success.
     */
    final void checkWakeupSuccess(String result) {
        if (isWithinPushTime() && !isProbationOver()) {
            showReActiveDialog();
        } else {
            onWakeupSuccess(result);
        }
    }

    /**
     * True only when the stored flag is "5", the value setProbating writes. Missing fields give
     * false.
     */
    private boolean isProbationOver() {
        if (mFileActiveFields == null || mFileActiveFields.length < 2) {
            return false;
        }
        return "5".equals(mFileActiveFields[1]);
    }

    /**
     * Builds the key used by hasNewGrammarData. For example "Tom;\nJerry;" becomes "|Tom|Jerry|".
     * The ';' characters are removed first, so the key can sit safely in the ';'-separated resume
     * file.
     */
    private String buildGrammarKey(String data) {
        String result = "";
        if (data != null && !data.equals("")) {
            result = "|" + data.replaceAll(";", "").replaceAll("\r\n", "\n").replaceAll("\n", "|") + "|";
        }
        return result;
    }

    /**
     * True while the limit date lies ahead of today, as measured by getLimitDate. A parse failure
     * counts as outside the window.
     */
    final boolean isWithinPushTime() {
        boolean within = false;
        try {
            if (ActivateUtil.getLimitDate(ActivateUtil.mDateFormat.parse(VuiConfig.activateLimitDate),
                    ActivateUtil.mDateFormat.parse(ActivateUtil.generateDate())) > 0) {
                within = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return within;
    }

    final void setProbating() {
        LogUtil.d(TAG, "setProbating");
        activeDate(5);
    }

    /**
     * Parses grammar data received from the server ("<Tag>" lines followed by entries)
     * on top of the grammar file stored at grammarMgPath.
     */
    private void readGrammarFile(String protocal) {
        // Loads the stored grammar.mg first, then sorts the received lines under their "<Tag>"
        // headers and passes them to setUserData. For example "<Contact>\nTom\n</Contact>" gives
        // Contact → [Tom]. Closing tags, lines before any header and the Setting block are
        // ignored.
        File file = new File(grammarMgPath);
        if (!file.exists() || protocal == null || protocal.equals("") || mGrammarStruct == null) {
            return;
        }
        try {
            FileInputStream fileIS = new FileInputStream(file);
            mGrammarStruct.load(fileIS);

            Map<String, List<String>> orderMap = new HashMap<String, List<String>>();
            String dataString = protocal;
            dataString = dataString.replaceAll("\r\n", "\n");
            String[] array = dataString.split("\n");
            String tempTag = "";
            if (array != null) {
                for (int i = 0; i < array.length; i++) {
                    String temp = array[i];
                    if (temp != null) {
                        temp = temp.trim();
                        if (temp.startsWith("</") && temp.endsWith(">")) {
                            continue;
                        } else if (temp.startsWith("<") && temp.endsWith(">")) {
                            tempTag = temp.substring(temp.indexOf("<") + 1, temp.indexOf(">"));
                            if (tempTag == null) {
                                tempTag = "";
                            }
                            tempTag = tempTag.trim();
                        } else if (tempTag != null && !tempTag.equals("") && !tempTag.equals("Setting")) {
                            if (orderMap.containsKey(tempTag)) {
                                orderMap.get(tempTag).add(temp);
                            } else {
                                ArrayList<String> arrayList = new ArrayList<String>();
                                arrayList.add(temp);
                                orderMap.put(tempTag, arrayList);
                            }
                        }
                    }
                }
            }
            setUserData(orderMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outside the activation window the recogniser is always ready. Inside it, it is ready only
     * when the stored flag is "0" or "5"; a missing file means not ready.
     */
    private void updateActiveData() {
        LogUtil.d(TAG, "updateActiveData");
        try {
            if (isWithinPushTime()) {
                if (mFileActiveHelper.checkFileExist()) {
                    mActiveContent = mFileActiveHelper.getFileContent();
                    LogUtil.d(TAG, "file active content: " + mActiveContent);
                    if (mActiveContent != null && mActiveContent.length() > 0) {
                        mFileActiveFields = mActiveContent.split(";");

                        if (!mFileActiveFields[1].equals("0") && !mFileActiveFields[1].equals("5")) {
                            mRecognizerListener.onReadyChanged(false);
                            LogUtil.d(TAG, "not active");
                        } else {
                            LogUtil.d(TAG, "active");
                            mRecognizerListener.onReadyChanged(true);
                        }
                    }
                } else {
                    LogUtil.d(TAG, "file active content is null");
                    mRecognizerListener.onReadyChanged(false);
                }
            } else {
                mRecognizerListener.onReadyChanged(true);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "mFileActiveHelper.getFileContent()  is empty !");
        }
    }

    /**
     * Stores the grammar.mg content from the server, then asks for the grammar data. Empty content
     * schedules another try in 10 seconds through the handler.
     */
    private void saveGrammarMg(String content) {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            if (content != null && !content.equals("")) {
                serverProtocol = content;
                FileHelper helper = new FileHelper(grammarMgPath);
                try {
                    helper.writeToFile(serverProtocol.getBytes("utf-8"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendControlMessage(mControlConnection, "PROTOCAL_GRAMMAR_DATA");
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY, 10000L);
            }
        }
    }

    /**
     * The grammar structure is created before initRecognizer, which reads its tags. The plugin
     * steps run only when their type or switch is enabled in configuration.
     */
    private void initAllExp() {
        LogUtil.d(TAG, "initallExpActivite");
        mGrammarStruct = new GrammarStruct();
        LogUtil.d(TAG, "init grammar done");

        initRecognizer();
        initControl();
        initServer();
        initWakeup();
        initUpdate();

        LogUtil.d(TAG, "init plugins done");

        registerConnectivityReceiver();
        initFullVoiceCenter();
        clearSceneCallbacks();
    }

    /**
     * Parses the received grammar data on top of the stored grammar.mg, in control mode only.
     */
    private void saveControlGrammarData(String data) {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            controlProtocol = data == null ? "" : data;
            readGrammarFile(controlProtocol);
        }
    }

    /**
     * The recording timeout is applied before the recognizer is built. The callback and the
     * default tag set are attached right away.
     */
    private void initRecognizer() {
        LogUtil.d(TAG, "initRecognizer");
        if (VuiConfig.recordingTimeout > 0) {
            setRecordingTimeout(VuiConfig.recordingTimeout);
        }

        mRecognizer = new RecognizerManager(mContext,
                intArrayToString(VuiConfig.asrServiceKey),
                intArrayToString(VuiConfig.nluServiceAppkey),
                intArrayToString(VuiConfig.nluServiceSecret),
                intArrayToString(VuiConfig.nluServiceDomain));

        mRecognizer.setCallback(recognizerListener);

        if (VuiConfig.asrServiceDomain != null) {
            mRecognizer.setUscDomain(intArrayToString(VuiConfig.asrServiceDomain));
        }

        if (mGrammarStruct != null) {
            mRecognizer.setGrammarModel(getSceneTags());
        }
    }

    /**
     * Picks the active tags from the talk type. Contact and app talks use the merged main model.
     * Multiple and confirm talks enable command and confirm on the default grammar file. Any other
     * type, such as TYPE_COMMAND, enables nine default tags. Pending resets are applied before the
     * tags are set.
     */
    private void setTalkTypeScene(String type) {
        LogUtil.d(TAG, "setTalkTypeScene: type " + type);

        ArrayList<String> allTags = new ArrayList<String>();

        if ("TYPE_CONTACT".equals(type)) {
            LogUtil.d(TAG, "IN TYPE_CONTACT");
            clearGrammarTags();
            mGrammarStruct.setEnable("contact", true);
            mGrammarStruct.setEnable("confirm", true);
            allTags.add("contact");
            allTags.add("confirm");
            setMainGrammarTag();
        }

        if ("TYPE_APP".equals(type)) {
            LogUtil.d(TAG, "IN TYPE_APP");
            clearGrammarTags();
            mGrammarStruct.setEnable("app", true);
            mGrammarStruct.setEnable("confirm", true);
            allTags.add("app");
            allTags.add("confirm");
            setMainGrammarTag();
        }

        if ("TYPE_MUTIPLE".equals(type)) {
            LogUtil.d(TAG, "IN TYPE_MUTIPLE");
            clearGrammarTags();
            mGrammarStruct.setEnable("command", true);
            allTags.add("command");
            mGrammarStruct.setEnable("confirm", true);
            allTags.add("confirm");
            setMultipleGrammarTag();
        }

        if ("TYPE_CONFIRM".equals(type)) {
            LogUtil.d(TAG, "IN TYPE_CONFIRM");
            clearGrammarTags();
            mGrammarStruct.setEnable("command", true);
            allTags.add("command");
            mGrammarStruct.setEnable("confirm", true);
            allTags.add("confirm");
            setMultipleGrammarTag();
        }

        if (allTags != null && allTags.size() == 0) {
            LogUtil.d(TAG, "allTags size is empty");
            allTags.add("contact");
            allTags.add("app");
            allTags.add("setting");
            allTags.add("music");
            allTags.add("city");
            allTags.add("audio");
            allTags.add("nav");
            allTags.add("fm");
            allTags.add("custom");

            for (int i = 0; i < allTags.size(); i++) {
                mGrammarStruct.setEnable(allTags.get(i), true);
            }
            setMainGrammarTag();
        }

        // Merged mode always recognises against "main", whatever tags were enabled above.
        if (VuiConfig.grammarMergeSwitch.equals("ON")) {
            allTags.clear();
            allTags.add("main");
        }
        startGrammarReset();
        mRecognizer.setGrammarModel(allTags);
    }

    private void initControl() {
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            LogUtil.d(TAG, "initControl");

            // Builds the control-side connection objects from VuiConfig socket settings and the
            // vendor, sharing uuidParams and controlCallback.
            mParamRequest = new ParamRequest(VuiConfig.projectVendor);
            mParamRequest.setCallback(controlCallback);

            mControlConnection = new AudioRecorder(VuiConfig.projectVendor);

            mBatchRequest = new BatchRequest(VuiConfig.projectVendor);

            mControlConnection.setLevel(VuiConfig.vuiSocketSoTimeout);
            mControlConnection.setMode(VuiConfig.vuiSocketConnectTimeout);
            mControlConnection.setTimeout(VuiConfig.vuiSocketReconnectTimes);
            mControlConnection.setRetry(VuiConfig.vuiSocketClientHeartbeatTimeout);
            mControlConnection.setPriority(VuiConfig.vuiSocketHeartbeatInterval);

            uuidParams.put("UUID", DeviceTool.getDeviceId(mContext));
            mParamRequest.setParams(uuidParams);
            mControlConnection.setParams(uuidParams);
            mBatchRequest.setParams(uuidParams);

            mBatchRequest.setCallback(controlCallback);

            if (mServiceClient == null) {
                mServiceClient = new ServiceClient(mContext, VuiConfig.projectVendor);
                mServiceClient.setCallback(controlCallback);
            }

            // grammarMgPath is set only here, so only control mode stores and reads received
            // grammar files.
            grammarMgPath = mContext.getFilesDir().getAbsolutePath() + File.separator + "grammar"
                    + File.separator + "grammar.mg";

            USCLogPush.addEventLog("projectType", "control");
        }
    }

    /**
     * Keeps only CJK characters, letters, digits and a few punctuation marks. For example "Hello,
     * world!" becomes "Helloworld!". After one fixed word substitution, the text is mirrored to
     * the control peer and reported to the listener.
     */
    private void onTalkFinalResult(String result) {
        result = result.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9.，。？！?!])", "");
        if (result.equals("登陆")) {
            result = "登录";
        }
        LogUtil.d(TAG, "onTalkResult: result:" + result);

        USCLogPush.setLogServiceEvent(mContext, "LogPushRecognizeResult", "");
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            sendControlMessageWithData(mControlConnection, "PROTOCAL_TALK_RESULT", result);
        }
        mLastResult = result;
        if (mRecognizerListener != null) {
            mRecognizerListener.onResult(result);
        }
    }

    /**
     * Builds the server-side connection and the service sender with the vendor and socket settings
     * from configuration.
     */
    private void initServer() {
        if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
            LogUtil.d(TAG, "initServer");
            mServerConnection = new AudioPlayer(VuiConfig.projectVendor);
            mServerConnection.setMode(VuiConfig.vuiSocketSoTimeout);
            mServerConnection.setLevel(VuiConfig.vuiSocketServerHeartbeatTimeout);
            mServerConnection.setTimeout(VuiConfig.vuiSocketHeartbeatInterval);

            mServiceSender = new ServiceSender(mContext, VuiConfig.projectVendor);

            uuidParams.put("UUID", DeviceTool.getDeviceId(mContext));

            mServerConnection.setParams(uuidParams);

            USCLogPush.addEventLog("projectType", "server");
        }
    }

    /**
     * Ends recognition without a cancel callback, then reports the protocol once per talk. Markers
     * and empty results become the configured no-result protocol.
     */
    final void onTalkProtocol(String result) {
        LogUtil.d(TAG, "onTalkProtocal: protocol " + result);
        cancelTalk(false);
        if (result.equals("NO_RESULT") || result.equals("UNRELIABLE_RESULT") || result.equals("ERROR_RESULT")) {
            result = "";
        }

        if (result == null || result.equals("")) {
            result = VuiConfig.onlineNoResultProtocol;
        }

        // Takes the "history" value by scanning quotes. For example {"history":"weather"} sets
        // mLastHistory to "weather", which the next talk sends as its device tag. A missing or
        // empty value gives "UNKNOWN".
        String historyTag = "\"history\"";
        int index1 = result.indexOf(historyTag);
        if (index1 >= 0) {
            index1 = result.indexOf("\"", index1 + historyTag.length());
            int index2 = result.indexOf("\"", index1 + "\"".length());
            if (index2 > index1 + "\"".length()) {
                mLastHistory = result.substring(index1 + "\"".length(), index2);
            } else {
                mLastHistory = "UNKNOWN";
            }
        } else {
            mLastHistory = "UNKNOWN";
        }

        String semanticsIdTag = "\"responseId\"";
        index1 = result.indexOf(semanticsIdTag);
        String semanticsId;
        if (index1 >= 0) {
            index1 = result.indexOf("\"", index1 + semanticsIdTag.length());
            int index2 = result.indexOf("\"", index1 + "\"".length());
            if (index2 > index1 + "\"".length()) {
                semanticsId = result.substring(index1 + "\"".length(), index2);
            } else {
                semanticsId = "UNKNOWN";
            }
        } else {
            semanticsId = "UNKNOWN";
        }
        USCLogPush.addSematicLog("semanticsId", semanticsId);

        // A scene command handled by the full voice center is not reported again
        if (mInScene && mFullVoiceCenter != null
                && mFullVoiceCenter.checkFullVoiceScene(result, mLastResult, scene_allflag)) {
            return;
        }

        // On the control side the peer handles the protocol, so it is not reported here.
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) && mControlConnection != null) {
            return;
        }

        if (mResultReturned) {
            LogUtil.w(TAG, "onTalkProtocal: mResultReturn= " + mResultReturned + ", ignore!");
            return;
        }
        mResultReturned = true;
        if (mRecognizerListener != null) {
            mRecognizerListener.onPartialResult(result);
        }
    }

    /**
     * Drops the last line, removes <tag> markers, then strips characters outside CJK, letters,
     * digits and some punctuation. For example "<s>hello</s>\nscore" becomes "hello". Text with
     * its only newline at index 0 keeps that line.
     */
    static String trimResultText(String result) {
        if (result == null || result.equals("")) {
            return "";
        }

        int index = result.lastIndexOf("\n");
        String tmp = result;
        if (index > 0) {
            tmp = tmp.substring(0, index);
        }

        tmp = tmp.replaceAll("<[a-zA-Z0-9_/]*>", "").trim();
        tmp = tmp.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9\u3002.\uFF1F\uFF01?!+])", "").trim();

        return tmp;
    }

    /**
     * Wakeup phrases come from a comma-separated configuration value. The plugin is initialised
     * only after its listener, benchmark and phrases are set.
     */
    private void initWakeup() {
        if ("ON".equals(VuiConfig.wakeupSwitch)) {
            LogUtil.d(TAG, "initWakeup");
            mWakeupCenter = new WakeupPlugin(mContext);
            mWakeupCenter.setListener(wakeupCallback);
            mWakeupCenter.setBenchmark(VuiConfig.wakeupBenchmark);

            if (VuiConfig.wakeupCommand != null && !VuiConfig.wakeupCommand.equals("")) {
                List<String> commandsList = Arrays.asList(VuiConfig.wakeupCommand.split(","));
                mWakeupCenter.setCommandData(commandsList);
            }

            mWakeupCenter.init();
        }
    }

    /**
     * Wraps the text as a DOMAIN_LOCAL free-text protocol, in array form for NLU 1.0. Both
     * placeholders get the same text.
     */
    static String transOnlineResultToFreeText(String result) {
        LogUtil.d(TAG, "transOnlineResultToFreeText: result " + result);

        String protocol = "1.0".equals(VuiConfig.nluVersion)
                ? "[{\"domain\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}]"
                : "{\"service\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}";
        return DataTool.formatString(protocol, result);
    }

    /**
     * The update domain is stored encrypted and decrypted here. Downloads always go to update.apk
     * in the update folder, which openUpdateApk then opens.
     */
    private void initUpdate() {
        if ("ON".equals(VuiConfig.updateSwitch)) {
            LogUtil.d(TAG, "initUpdate");
            mUpdateCenter = new UpdateCenter();
            mUpdateCenter.setListener(updateCallback);
            if (VuiConfig.updateServerDomain != null) {
                mUpdateCenter.setDomain(PrivatePreference.decrypt(VuiConfig.updateServerDomain));
            }
            mUpdateCenter.setVendor(VuiConfig.projectVendor);
            mUpdateCenter.setType(VuiConfig.projectType);
            mUpdateCenter.setPackage(PrivatePreference.PACKAGE);
            mUpdateCenter.setVersion(PrivatePreference.VERSION);
            mUpdateCenter.setUdid(PrivatePreference.IMEI);

            mDownloadCenter = new DownloadCenter();
            mDownloadCenter.setListener(downloadCallback);
            mDownloadCenter.setFilePath(VuiConfig.updateFolder + "update.apk");
        }
    }

    /**
     * Same setup as the update center, plus a device id built from IMEI and MAC joined by '#', and
     * the ASR key.
     */
    private void initActivate() {
        if ("ON".equals(VuiConfig.extraText)) {
            LogUtil.d(TAG, "initActivate");
            mActivateCenter = new ActivateCenter();
            mActivateCenter.setListener(activateCallback);
            if (VuiConfig.updateServerDomain != null) {
                mActivateCenter.setDomain(PrivatePreference.decrypt(VuiConfig.updateServerDomain));
            }
            mActivateCenter.setVendor(VuiConfig.projectVendor);
            mActivateCenter.setType(VuiConfig.projectType);
            mActivateCenter.setPackage(PrivatePreference.PACKAGE);
            mActivateCenter.setVersion(PrivatePreference.VERSION);
            mActivateCenter.setUdid(PrivatePreference.IMEI + "#" + PrivatePreference.MAC);
            mActivateCenter.setAppKey(intArrayToString(VuiConfig.asrServiceKey));
        }
    }

    /**
     * Only the first client that talks may keep talking until the talk ends.
     */
    private boolean isCanTalk(String requestId) {
        // For example, with an empty set, host A is added and allowed. B is then refused and A is
        // still allowed, until a finishing message clears the set. A null or empty id is always
        // allowed and never recorded.
        boolean flag = true;
        LogUtil.d(TAG, "onTalkClient size = " + clientSet.size());
        if (requestId != null && requestId.length() > 0) {
            if (clientSet.size() == 0) {
                LogUtil.d(TAG, "isCanTalk is in");
                clientSet.add(requestId);
            } else if (!clientSet.contains(requestId)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Control-side handler for messages from the server. The type is returned whether or not it
     * matched a branch.
     */
    final String parseClientSocketData(String protocal) {
        TransferData preData = new TransferData();
        preData.readString(protocal);

        String type = preData.getType();
        String responseData = preData.getData();

        String dataFromBase64 = null;
        if (responseData != null) {
            LogUtil.d(TAG, "praseDataFromClientSocket data " + responseData);
            try {
                byte[] dataBytes = Base64.decode(responseData, 0);
                dataFromBase64 = new String(dataBytes, "utf8");
                LogUtil.d(TAG, " praseDataFromClientSocket dncoder data " + dataFromBase64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type.equals("PROTOCAL_RECOGNIZE_TYPE")) {
            // Stores the type reported by the server as the local recognizer type.
            mRecognizerType = dataFromBase64;
        } else if (type.equals("PROTOCAL_GRAMMAR_MG")) {
            saveGrammarMg(dataFromBase64);
        } else if (type.equals("PROTOCAL_GRAMMAR_MG_ZIP")) {
            saveGrammarMg(uncompressZip(dataFromBase64));
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA")) {
            saveControlGrammarData(dataFromBase64);
        } else if (type.equals("PROTOCAL_GRAMMAR_DATA_ZIP")) {
            saveControlGrammarData(uncompressZip(dataFromBase64));
        } else if (type.equals("PROTOCAL_CUSTOMER_DATA")) {
            if (mControlListener != null) {
                mControlListener.onReceivedCustomDataFromServer(dataFromBase64);
            } else if (mControlListener3 != null) {
                mControlListener3.onReceivedCustomDataFromServer(dataFromBase64);
            }
        }

        return type;
    }

    private void initFullVoiceCenter() {
        if ("ON".equals(VuiConfig.fullVoiceSwitch)) {
            LogUtil.d(TAG, "initFullVoiceCenter");
            // Created only when full voice is on. Scene methods use mMessageType without a null
            // check.
            mFullVoiceCenter = new FullVoiceCenter(mContext, VuiConfig.vuiFullvoiceMessageType, fullVoiceCallback);
        }
    }

    private String compressZip(String data) {
        return ZipTool.compress(data);
    }

    /**
     * Rebuilds the grammar from scratch. A configured grammar file wins over the asset and deletes
     * the resume file, so no saved keys come back and each grammar is compiled again. Then the
     * setting commands, the resume data and the default grammar file are loaded, in that order.
     */
    final void readGrammarData() {
        LogUtil.d(TAG, "readGrammerData");
        mGrammarStruct.clearAll();
        File file = null;
        if (VuiConfig.grammarMgFile != null && !VuiConfig.grammarMgFile.equals("")) {
            file = new File(VuiConfig.grammarMgFile);
        }
        if (file != null && file.exists()) {
            try {
                mGrammarStruct.load(new FileInputStream(file));
                File resumeFile = new File(VuiConfig.grammarDatFolder + VuiConfig.resumeMgFileName);
                if (resumeFile != null && resumeFile.exists()) {
                    resumeFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mGrammarStruct.load(mContext.getAssets().open("grammar.mg"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadSettingCommands();
        readGrammarResume();
        installDefaultGrammar();
    }

    private String uncompressZip(String data) {
        return ZipTool.uncompress(data);
    }

    /**
     * Restores the saved "name;path;data" lines of compiled grammars.
     */
    private void readGrammarResume() {
        LogUtil.d(TAG, "readGrammarResume");
        try {
            FileHelper helper = new FileHelper(VuiConfig.grammarDatFolder + VuiConfig.resumeMgFileName);
            if (helper.checkFileExist()) {
                String fileContent = helper.getFileContent();
                if (fileContent != null && !fileContent.equals("")) {
                    String[] lines = fileContent.replaceAll("\r\n", "\n").split("\n");
                    if (lines != null && lines.length > 0) {
                        for (int i = 0; i < lines.length; i++) {
                            String line = lines[i];
                            if (line != null && !line.equals("")) {
                                String[] fields = line.split(";");
                                if (fields != null && fields.length > 2) {
                                    saveGrammarData(fields[0], fields[1], fields[2]);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one "name;path;key" line per tag, such as "music;/x/music.dat;|Tom|Jerry|". Missing
     * values are written as empty fields. The key set is copied first.
     */
    private void saveGrammarResume() {
        LogUtil.d(TAG, "saveGrammarResume");
        try {
            FileHelper helper = new FileHelper(VuiConfig.grammarDatFolder + VuiConfig.resumeMgFileName);
            StringBuffer buffer = new StringBuffer();
            Set<String> keys = new HashSet<String>(mGrammarDataFiles.keySet());
            synchronized (keys) {
                for (String key : keys) {
                    String path = mGrammarDataFiles.get(key);
                    String data = mGrammarDataContents.get(key);
                    if (path == null) {
                        path = "";
                    }
                    if (data == null) {
                        data = "";
                    }
                    buffer.append(key);
                    buffer.append(";");
                    buffer.append(path);
                    buffer.append(";");
                    buffer.append(data);
                    buffer.append("\n");
                }
            }
            helper.writeToFile(buffer.toString().getBytes("utf-8"), false);
            LogUtil.d(TAG, buffer.toString());
            LogUtil.d(TAG, "saveGrammarResume done!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the default grammar from the assets when the installed copy is missing or differs in size.
     */
    private void installDefaultGrammar() {
        // The asset and the installed copy are compared only by available() size. A size
        // difference deletes the copy and writes it again. When the asset is missing, an installed
        // copy is deleted. Errors are ignored.
        boolean needCopy = true;
        LogUtil.d(TAG, "installDefaultGrammar");
        try {
            if (mContext != null) {
                InputStream stream;
                try {
                    stream = mContext.getAssets().open(VuiConfig.defaultGrammarFile);
                } catch (Exception e) {
                    stream = null;
                }
                File file = new File(VuiConfig.defaultGrammarFolder + VuiConfig.defaultGrammarFile);
                if (stream != null) {
                    if (file.exists()) {
                        InputStream installedStream;
                        try {
                            installedStream = new FileInputStream(file);
                        } catch (Exception e) {
                            installedStream = null;
                        }
                        if (installedStream != null && installedStream.available() != stream.available()) {
                            file.delete();
                        } else {
                            needCopy = false;
                        }
                    }
                    if (needCopy) {
                        FileTool.copyFile(stream, file);
                    }
                } else if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With activation on, the activation file is read and activation may start before the engine
     * parts are built.
     */
    public void init() {
        LogUtil.d(TAG, "init");

        if (VuiConfig.extraText.equals("ON")) {
            mFileActiveHelper = new FileHelper(mContext.getFilesDir().getAbsolutePath() + File.separator
                    + "GardaRio/activate/activate.mg");

            updateActiveData();
            initActivate();
            if (isWithinPushTime()) {
                activeProduct(false);
            }
        }
        initAllExp();
    }

    /**
     * Unknown values fall back to 1. For example 7 gives 1 and "DEFAULT". This changes the global
     * VuiConfig.recognizerMode that every instance reads at the next talk.
     */
    public void setRecognizerModel(int model) {
        LogUtil.d(TAG, "setRecognizerModel: model =  " + model);
        switch (model) {
            case 1:
                mActiveModel = 1;
                break;
            case 2:
                mActiveModel = 2;
                break;
            case 3:
                mActiveModel = 3;
                break;
            default:
                mActiveModel = 1;
                break;
        }

        switch (getRecognizerModel()) {
            case 1:
                VuiConfig.recognizerMode = "DEFAULT";
                LogUtil.d(TAG, "model is set : DEFAULT");
                break;
            case 2:
                VuiConfig.recognizerMode = "OFFLINE_ONLY";
                LogUtil.d(TAG, "model is set : OFFLINE_ONLY");
                break;
            case 3:
                VuiConfig.recognizerMode = "ONLINE_ONLY";
                LogUtil.d(TAG, "model is set : ONLINE_ONLY");
                break;
            default:
                VuiConfig.recognizerMode = "DEFAULT";
                break;
        }
    }

    /**
     * Passes the two VAD timeouts to the recognizer. Does nothing before the recognizer exists.
     */
    public void setVolumeLevel(int silence, int voice) {
        if (mRecognizer != null) {
            mRecognizer.setVadTimeout(silence, voice);
        }
    }

    public void setListener(RecognizerListener listener) {
        mRecognizerListener = listener;
    }

    /**
     * Adds NAME to the shared headers and hands them to every connection of the current mode
     * again. Needs init to have built those connections.
     */
    public void setUserName(String userName) {
        String name = userName == null ? "" : userName;
        uuidParams.put("NAME", name);
        if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
            mParamRequest.setParams(uuidParams);
            mBatchRequest.setParams(uuidParams);
            mControlConnection.setParams(uuidParams);
        } else if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
            mServerConnection.setParams(uuidParams);
            mServiceSender.setParams(uuidParams);
        }
    }

    /**
     * Sends text for online understanding only, resetting per-talk state as a talk start would.
     * With no recognizer the error is -101001, and with no network it is -101002.
     */
    public void putCustomText(String type, String text) {
        LogUtil.d(TAG, "putCustomText type:" + type + ";text:" + text);
        boolean connected = Network.hasNetWorkConnect();
        if (mRecognizer == null) {
            onTalkError(getErrorUtil(-101001));
        } else if (connected) {
            mTalkMode = MODE_ONLINE;
            mResultReturned = false;
            mUseOfflineProtocal = true;
            mRecognizerOutput = false;
            OnlineResultTemp = "";
            mOriginProtocol = "#ORIGIN_OFFLINE_PROTOCOL#";
            mOnlineResult = "";
            mOfflineResult = "";
            mRecognizerType = type;

            if (mRecognizer != null) {
                mRecognizer.setImei(PrivatePreference.IMEI);
                mRecognizer.setExtraTag(PrivatePreference.VERSION);
                mRecognizer.setDeviceTag(mLastHistory);
                mRecognizer.setClientTag(PrivatePreference.getValue("default_city", ""));
                mRecognizer.putCustomText(mRecognizerType, text);
            }

            if (VuiConfig.vuiStatus.equals("VUI_STATUS_FAKE")) {
                startSessionFake();
            }
        } else {
            mResultReturned = false;
            onTalkError(getErrorUtil(-101002));
        }
    }

    public void startTalk(String type, String lat, String lon, String province) {
        startTalkWithLocation(type, lat, lon, province);
    }

    /**
     * Adds each list to the grammar and compiles it. When upload is on, the first netDataItemSize
     * items of known lists also go online. For example, with a limit of 100 and 250 contacts, the
     * first 100 are sent under key 1. Lists are passed as subList views.
     */
    public void setUserData(Map<String, List<String>> map) {
        LogUtil.d(TAG, "setUserData");
        if (mGrammarStruct == null) {
            return;
        }
        if (map != null && map.size() > 0) {
            synchronized (map) {
                if (map.keySet() != null) {
                    for (String key : map.keySet()) {
                        LogUtil.d(TAG, "    key :" + key + ",value :" + map.get(key));
                        if (map.get(key) != null && mGrammarStruct != null) {
                            mGrammarStruct.addCustomParams(key, map.get(key));
                        }
                    }
                }
            }

            // The online engine gets a limited part of the user data as well
            if ("ON".equals(VuiConfig.netDataUpload)) {
                Map<Integer, List<String>> netData = new HashMap<Integer, List<String>>();
                List<String> contacts = map.get("Contact");
                if (map.containsKey("Contact") && contacts != null) {
                    netData.put(1, contacts.size() >= VuiConfig.netDataItemSize
                            ? contacts.subList(0, VuiConfig.netDataItemSize) : contacts);
                }
                List<String> apps = map.get("Apps");
                if (map.containsKey("Apps") && apps != null) {
                    netData.put(2, apps.size() >= VuiConfig.netDataItemSize
                            ? apps.subList(0, VuiConfig.netDataItemSize) : apps);
                }
                List<String> songs = map.get("Song");
                if (map.containsKey("Song") && songs != null) {
                    netData.put(3, songs.size() >= VuiConfig.netDataItemSize
                            ? songs.subList(0, VuiConfig.netDataItemSize) : songs);
                }
                List<String> albums = map.get("Album");
                if (map.containsKey("Album") && albums != null) {
                    netData.put(5, albums.size() >= VuiConfig.netDataItemSize
                            ? albums.subList(0, VuiConfig.netDataItemSize) : albums);
                }
                List<String> singers = map.get("Singer");
                if (map.containsKey("Singer") && singers != null) {
                    netData.put(4, singers.size() >= VuiConfig.netDataItemSize
                            ? singers.subList(0, VuiConfig.netDataItemSize) : singers);
                }
                List<String> settings = map.get("Setting");
                if (map.containsKey("Setting") && settings != null) {
                    netData.put(6, settings.size() >= VuiConfig.netDataItemSize
                            ? settings.subList(0, VuiConfig.netDataItemSize) : settings);
                }
                LogUtil.d(TAG, "set net user data");
                if (mRecognizer != null) {
                    mRecognizer.setNetUserData(netData);
                }
            }
        }
        // Compiles even when the map is empty, so a model that has become ready still gets its
        // fixed data.
        mDataReady = true;
        mFixDataCompiled = false;
        mDataNeedUpdate = false;
        LogUtil.d(TAG, "compile fix user data");
        compileFixData();
    }

    /**
     * Marks the cancel so the next requestStartTalk can log and clear it.
     */
    public void cancel(boolean callback) {
        LogUtil.d(TAG, "cancel: callback " + callback);
        isCanceling = true;
        cancelTalk(callback);
    }

    public void putCustomUserData(boolean allFlag, HashMap<String, String> map) {
        setCustomUserData(allFlag, map);
    }

    public void writeAudioData(byte[] buffer) {
        if (mRecognizer != null) {
            mRecognizer.writePcmData(buffer);
        }
    }

    /**
     * Leaves scene mode: settings go back to priority 3, the scene items and extra info are
     * cleared, and the default non-scene tags become active. Needs the full voice center and the
     * recognizer.
     */
    public void resetSceneCommand() {
        LogUtil.d(TAG, "resetSceneCommand");
        if (mFullVoiceCenter.mMessageType.equals("AIDL")) {
            clearSceneCallbacks();
        }
        mGrammarStruct.setPriority("setting", 3);
        mRecognizer.setExtraInfo("");
        mInScene = false;
        scene_allflag = false;
        mGrammarStruct.clearByName("scene");
        mRecognizer.setGrammarModel(getSceneTags());
    }

    public void setRecordingTimeout(int time) {
        LogUtil.d(TAG, "setRecordingTimeout: time " + time);
        if (time <= 0) {
            LogUtil.w(TAG, "time <= 0,return!");
            return;
        }
        sRecordingTimeout = time;
    }

    public void setScenario(String scenario) {
        if (mRecognizer != null) {
            LogUtil.d(TAG, "setScenario:scene " + scenario);
            mRecognizer.setScenario(scenario);
        } else {
            LogUtil.w(TAG, "setScenario:mRecognizer null!");
        }
    }

    public void setGrammarPath(String grammarName, String grammarPath) {
        if (mRecognizer != null) {
            mRecognizer.setPvrPair(grammarName, grammarPath);
        }
    }

    /**
     * Turning recording off also removes the recording timeout for all instances.
     */
    public void setRecordingEnabled(boolean enable) {
        if (!enable) {
            sRecordingTimeout = -1;
        }
        mRecordingEnabled = enable;
    }

    /**
     * Clears every map and engine part, then unregisters the receiver. Most methods dereference
     * these fields, so the instance should not be used after this.
     */
    public void release() {
        LogUtil.d(TAG, "release");

        USCLogPush.pushEventLog(mContext);

        if (mGrammarDataFiles != null) {
            mGrammarDataFiles.clear();
            mGrammarDataFiles = null;
        }

        if (mGrammarDataContents != null) {
            mGrammarDataContents.clear();
            mGrammarDataContents = null;
        }

        if (mPendingResetGrammars != null) {
            mPendingResetGrammars.clear();
            mPendingResetGrammars = null;
        }

        if (uuidParams != null) {
            uuidParams.clear();
            uuidParams = null;
        }

        if (mGrammarStruct != null) {
            mGrammarStruct.clearAll();
            mGrammarStruct = null;
        }

        if (mRecognizer != null) {
            mRecognizer.release();
            mRecognizer.setCallback((EngineListener) null);
            mRecognizer = null;
        }

        if (mWakeupCenter != null) {
            mWakeupCenter.release();
            mWakeupCenter.setListener((WakeupListener) null);
            mWakeupCenter = null;
        }

        if (recognizerFactory != null) {
            recognizerFactory.release();
            recognizerFactory = null;
        }

        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        unregisterConnectivityReceiver();
        USCLogPush.setLogServiceEvent(mContext, "LogPushAppExit", "");
    }

    public void putRecognizedText(String text) {
        putCustomText(mRecognizerType, text);
    }

    public void setRecognizerFlag(boolean isFarField) {
        if (mRecognizer != null)
            mRecognizer.setFarField(isFarField);
    }

    /**
     * Returns the operator for the given type only when its mode or switch is enabled; otherwise
     * it returns null.
     */
    public Object getOperator(String type) {
        if ("OPERATE_SERVER".equals(type)) {
            if ("VUI_TYPE_SERVER".equals(VuiConfig.vuiType)) {
                return serverOperate;
            }
        } else if ("OPERATE_CONTROL".equals(type)) {
            if ("VUI_TYPE_CONTROL".equals(VuiConfig.vuiType)) {
                return controlOperate;
            }
        } else if ("OPERATE_GRAMMAR".equals(type)) {
            return grammarOperate;
        } else if ("OPERATE_WAKEUP".equals(type)) {
            if ("ON".equals(VuiConfig.wakeupSwitch)) {
                return wakeupOperate;
            }
        } else if ("OPERATE_NEW_CHANNEL".equals(type)) {
            if (VuiConfig.vuiNewChannel.equals("ON")) {
                return newChannelOperate;
            }
        } else if ("OPERATE_UPDATE".equals(type)) {
            if ("ON".equals(VuiConfig.updateSwitch)) {
                return updateOperate;
            }
        } else if ("OPERATE_FULLVOICE".equals(type) && "ON".equals(VuiConfig.fullVoiceSwitch)
                && mFullVoiceCenter != null) {
            return mFullVoiceCenter.getFullVoiceOperate();
        }

        return null;
    }

    /**
     * Stops serverless recording, asks the handler to stop recording, drops the recording timeout,
     * stops recognition and marks the talk stopped.
     */
    public void stop() {
        LogUtil.d(TAG, "stop");
        stopEngineResults();
        mHandler.sendEmptyMessage(MSG_STOP_RECORDING);
        cancelRecognizerMessages();
        onTalkStop();
    }

    /**
     * A client setting turns on noise suppression. Any other setting makes later talks serverless.
     */
    public void setTalkSetting(boolean isClient) {
        if (mRecognizer != null)
            mRecognizer.setNoiseSuppression(isClient);
        isServerless = !isClient;
    }

    public void cancel() {
        LogUtil.d(TAG, "cancel");
        cancel(true);
    }

    /**
     * The type is stored only when the recognizer already exists.
     */
    public void setRecognizerTypeName(String type) {
        LogUtil.d(TAG, "setRecognizerType: type " + type);
        if (mRecognizer != null) {
            mRecognizerType = type;
        }
    }

    public Object getControlOperator() {
        return "VUI_TYPE_CONTROL".equals(VuiConfig.vuiType) ? controlOperate : null;
    }

    /**
     * Stores the mode string as given. Values other than the four known modes leave
     * requestStartTalk's talk mode empty.
     */
    public void setAppMode(String recognizerMode) {
        VuiConfig.recognizerMode = recognizerMode;
    }

    public Object getServerOperator() {
        return "VUI_TYPE_SERVER".equals(VuiConfig.vuiType) ? serverOperate : null;
    }

    /**
     * Passes the value to the recognizer's setLanguage.
     */
    public void setCity(String city) {
        if (mRecognizer != null) {
            mRecognizer.setLanguage(city);
        }
    }

    public Object getWakeupOperator() {
        return "ON".equals(VuiConfig.wakeupSwitch) ? wakeupOperate : null;
    }

    public Object getNewChannelOperator() {
        LogUtil.i(TAG, "getNewChannelOperator.." + VuiConfig.vuiNewChannel);
        return VuiConfig.vuiNewChannel.equals("ON") ? newChannelOperate : null;
    }

    public String getVendorType() {
        return VuiConfig.vuiType;
    }
}
