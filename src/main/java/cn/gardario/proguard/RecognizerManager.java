/*
 * Wraps one of three speech recognizers (mixed, online or offline), chosen once in the constructor
 * from RecognizerPreference.recognizerType; the other two stay null. Public methods pass each
 * request to whichever recognizer exists through if/else chains, which test the three in differing
 * orders. Recognizer events reach the package-private notify methods, for example through
 * MixRecognizerListener2. Those methods wrap each event in a task that receives this object and
 * post it to a main-thread Handler. There, tasks such as VadTimeoutTask read package-private
 * fields like callback. release() clears the Handler, so events after it are only logged.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.gardario.asr.fix.pro.USCFixRecognizer;
import cn.gardario.asr.mix.pro.USCMixRecognizer;
import cn.gardario.asr.mix.pro.USCRecognizerListener;
import cn.gardario.audio.AudioFocusHelper;
import cn.gardario.common.USCError;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.RecognizerPreference;
import cn.gardario.pro.USCRecognizer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerManager {
    /**
     * Shared formatter for recording file names; the pattern has one-second resolution and no
     * extension.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
            Locale.getDefault());

    // 语义服务器地址
    String nluServer = "";

    String appId = "";

    String appSecret = "";

    String imei = "";

    String extraTag = "";

    // 设备唯一标识
    String deviceTag = "";

    String latitude = "";

    String longitude = "";

    String clientTag = "";

    String userTag = "";

    // 场景标志
    String scenario = "";

    String sessionTag = "";

    String sessionData = "";

    /**
     * Unlike the neighbouring strings, this starts as null rather than empty until setExtraInfo
     * runs.
     */
    String extraInfo;

    // 识别相关
    USCMixRecognizer mixRecognizer = null;

    USCFixRecognizer fixRecognizer = null;

    USCRecognizer uscRecognizer = null;

    /**
     * stopRecognition and cancelRecognition ask this task to stop or cancel and then drop the
     * reference.
     */
    OnlinePVRThread pendingTask = null;

    boolean vadEnabled = true;

    /**
     * Set true by cancelRecognition and cleared by startRecognition and putCustomText.
     */
    boolean cancelled;

    /** 取消识别时是否回调 */
    boolean callbackEnabled = true;

    private Handler mainHandler;

    // 语音识别结果
    private String mode;

    String recognitionType;

    /**
     * Accumulates online text: handlePartialResult appends each piece, startRecognition clears it
     * and putCustomText replaces it.
     */
    String resultText = "";

    /**
     * Holds the joined offline result lines plus the confidence built by notifyFixResult; cleared
     * at each start.
     */
    String fixResult = "";

    /**
     * Comma-joined model list stored by setGrammarModel and passed to start() of the mixed or
     * offline recognizer; it stays empty unless setGrammarModel ran while a mixed recognizer
     * existed.
     */
    private String grammarModel = "";

    // 系统录音静音控制
    private AudioFocusHelper audioFocusHelper;

    String pvrKey = null;

    String pvrValue = null;

    // 相关引用
    EngineListener callback = null;

    /**
     * Each listener holds this manager; release() detaches the active recognizer's listener and
     * nulls its field.
     */
    private USCRecognizerListener mixListener = new MixRecognizerListener2(this);

    private cn.gardario.pro.USCRecognizerListener uscListener = new OnlineListener(this);

    private cn.gardario.asr.fix.pro.USCRecognizerListener fixListener = new FixListener(this);

    ResultCallback vadTimeoutListener = new ResultCallbackAdapter(this);

    /**
     * 构造函数
     * 
     * @param nluServerUrl 语义服务器地址
     */
    public RecognizerManager(Context context, String apiKey, String appId, String appSecret, String nluServerUrl) {
        // 参数赋值
        this.appId = appId;
        this.appSecret = appSecret;
        nluServer = nluServerUrl;

        // 初始化相关项
        PrivatePreference.init(context);
        RecognizerPreference.init();
        // Handler on the main looper; every notify method delivers through it via post().
        mainHandler = new Handler(context.getMainLooper());

        // 初始化语音识别
        if (RecognizerPreference.recognizerType.equals("RECOGNIZER_TYPE_MIX")) {
            /** MIX-识别方案 */
            uscRecognizer = null;
            fixRecognizer = null;
            mixRecognizer = new USCMixRecognizer(context, apiKey);
            LogUtil.d("Recognizer","mix sdk version:" + USCMixRecognizer.getVersion());
            LogUtil.d("Recognizer","asrfix so version:" + mixRecognizer.getFixEngineVersion());
            // A null or empty asrRecognizerDomain leaves the mixed recognizer's net engine at its
            // default.
            if (RecognizerPreference.asrRecognizerDomain != null && !RecognizerPreference.asrRecognizerDomain.equals("")) {
                mixRecognizer.setNetEngine(RecognizerPreference.asrRecognizerDomain);
                LogUtil.d("Recognizer","recognizer domain:" + RecognizerPreference.asrRecognizerDomain);
            }

            // 设置监听
            mixRecognizer.setListener(mixListener);

            // 相关配置
            mixRecognizer.setOption(30,
                    PrivatePreference.getBooleanValue("super_debug", false));
            mixRecognizer.setOption(31,
                    PrivatePreference.getBooleanValue("write_log", false));
            mixRecognizer.setOption(3, false);
            
            // VAD设置
            mixRecognizer.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
                    RecognizerPreference.vadTimeoutAfterTalk);
            mixRecognizer.setNetGetResultTimeout(RecognizerPreference.netGetResultTimeout);
            mixRecognizer.setFrontResetCacheByteTime(RecognizerPreference.frontResetCacheByteTime);
            mixRecognizer.setOption(300, false);
            // 设置本地是否支持vad
            mixRecognizer.getParams().setVADEnabled(true);

            // 加载本地数据
            new MixModelLoader(this).start();

        } else if (RecognizerPreference.recognizerType.equals("RECOGNIZER_TYPE_USC")) {

            /** 在线语音 */
            mixRecognizer = null;
            fixRecognizer = null;
            uscRecognizer = new USCRecognizer(context, apiKey);
            LogUtil.d("Recognizer","usc sdk version:" + USCRecognizer.getVersion());
            if (RecognizerPreference.asrRecognizerDomain != null && !RecognizerPreference.asrRecognizerDomain.equals("")) {
                uscRecognizer.setEngine(RecognizerPreference.asrRecognizerDomain);
            }
            uscRecognizer.setListener(uscListener);
            uscRecognizer.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
                    RecognizerPreference.vadTimeoutAfterTalk);
            uscRecognizer.setSampleRate(RecognizerPreference.uploadSampleRate);
            // This check reads recordingSampleRate, while the rate passed to setSampleRate just
            // above comes from uploadSampleRate.
            if (RecognizerPreference.recordingSampleRate == 8000) {
                uscRecognizer.setOption(46, null);
            }
            uscRecognizer.setTimeout(RecognizerPreference.netGetResultTimeout);
            uscRecognizer.setOption(41, false);

            // callback is still null here because setCallback can only run after construction, so
            // onInitDone is posted to the main thread and delivered once the caller has set it.
            post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onInitDone();
                    }
                }
            });
        } else if (RecognizerPreference.recognizerType.equals("RECOGNIZER_TYPE_FIX")) {
            /** 离线 */
            uscRecognizer = null;
            mixRecognizer = null;
            fixRecognizer = new USCFixRecognizer(context, apiKey);
            LogUtil.d("Recognizer","fix sdk version:" + USCFixRecognizer.getVersion());
            fixRecognizer.setOption(3, false);
            
            // 加载离线模块
            new FixModelLoader(this).start();
            fixRecognizer.setListener(fixListener);
            fixRecognizer.setVADTimeout(RecognizerPreference.vadTimeoutBeforeTalk,
                    RecognizerPreference.vadTimeoutAfterTalk);
        }
        // Runs for every mode. When the preference already names a folder, setRecordDir stores it
        // again and enables capture on whichever recognizer was built; an empty folder leaves
        // capture off.
        setRecordDir(RecognizerPreference.recordingFolder);
        // The audio-focus helper is created only here, so requestAudioFocus and abandonAudioFocus
        // do nothing if recordingMute was false at construction.
        if (RecognizerPreference.recordingMute) {
            audioFocusHelper = new AudioFocusHelper(context);
        }
    }

    /**
     * Like the other notify methods, this only wraps the value in a task for the main thread and
     * changes no state.
     */
    void notifyVolume(int volume) {
        post(new VolumeTask(this, volume));
    }
    
    /**
     * recognizer is a numeric source code that is logged and passed on with the error;
     * startRecognition passes 3 for unsupported modes.
     */
    void notifyError(int recognizer, ErrorUtil error) {
        LogUtil.e("Recognizer", "onError: recognizer " + recognizer + ", error " + error);
        post(new ErrorTask(this, recognizer, error));
    }

    void notifyModelLoaded() {
        post(new ModelLoadedTask(this));
    }

    void notifyFixEnd(USCError error) {
        post(new FixEndTask(this, error));
    }

    /**
     * When the handler is null, which is the case after release(), the task is dropped with a
     * warning, so late recognizer events never reach the callback.
     */
    private void post(Runnable task) {
        Handler handler = mainHandler;
        if (handler != null && task != null) {
            handler.post(task);
        } else {
            LogUtil.w("Recognizer", "mHandler: " + mainHandler + ", runnable " + task);
        }
    }

    /**
     * Writes the captured frames as one file. A first pass sums the frame lengths for the header;
     * a second writes the header and then every frame. Example: two 640-byte frames give length
     * 1280, chunkSize 1316 and dataSize 1280. The fixed 16 kHz mono 16-bit format gives blockAlign
     * 1*16/8 = 2 and avgBytesPerSecond 2*16000 = 32000.
     */
    private void writeWavFile(String folder, List frames) {
        LogUtil.d("Recognizer","writeWavFile: recordingDir " + folder);
        int length = 0;
        if (frames != null && frames.size() > 0) {
            // Callers pass a fresh ArrayList copy, so both passes work on the same frames; the
            // length pass skips null entries.
            synchronized (frames) {
                for (int i = 0; i < frames.size(); i++) {
                    byte[] frame = (byte[]) frames.get(i);
                    if (frame != null) {
                        length += frame.length;
                    }
                }
            }
        }

        WavHeader header = new WavHeader();
        header.chunkSize = 36 + length;
        header.fmtSize = 16;
        header.bitsPerSample = 16;
        header.channels = 1;
        header.audioFormat = 1;
        header.samplePerSecond = 16000;
        header.blockAlign = (short) (header.channels * header.bitsPerSample / 8);
        header.avgBytesPerSecond = header.blockAlign * header.samplePerSecond;
        header.dataSize = length;
        byte[] headerBits = null;
        // If toByteArray throws, headerBits stays null, and the raw frames are written without a
        // header under a .pcm name.
        try {
            headerBits = header.toByteArray();
        } catch (IOException e1) {
        }

        // 头部为44字节时写wav文件，否则写pcm
        File file = null;
        // A header of any length other than 44 bytes is still written, but the file gets the .pcm
        // name.
        if (headerBits != null && headerBits.length == 44) {
            file = new File(folder, buildFileName("wav"));
        } else {
            file = new File(folder, buildFileName("pcm"));
        }

        // The result of mkdirs is ignored; a folder that cannot be created shows up as the
        // FileNotFoundException caught below.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // Append is false, so a recording whose name falls in the same second as an earlier
            // one overwrites it.
            fos = new FileOutputStream(file, false);
            bos = new BufferedOutputStream(fos);
            if (headerBits != null) {
                bos.write(headerBits, 0, headerBits.length);
            }

            if (frames != null && frames.size() > 0) {
                synchronized (frames) {
                    for (int i = 0; i < frames.size(); i++) {
                        byte[] data = (byte[]) frames.get(i);
                        bos.write(data);
                    }
                }
            }

            LogUtil.d("Recognizer","writeRecordFile: " + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Every failure is printed and not rethrown, so the caller cannot tell whether the
            // file was written; the finally block still closes the streams.
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes the remaining bytes before the file is closed.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fos is closed separately because bos may never have been created if opening the file
            // failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * isFinished is only logged; every piece, final or not, goes to PartialResultTask.
     */
    void notifyNetResult(String result, boolean isFinished) {
        LogUtil.d("Recognizer","onNetResult: result " + result + ", last " + isFinished);
        post(new PartialResultTask(this, result));
    }

    /**
     * Runs on the thread that delivers the recognizer event: it posts the stop notice and then
     * writes the recording synchronously when a folder is set. Mixed and offline recognizers
     * supply frames through option 10, the key setRecordDir switches on. Only the online path uses
     * recordingCache, and MixRecognizerListener2 passes null.
     */
    void notifyRecordingStop(List recordingCache) {
        LogUtil.d("Recognizer","onRecordingStop");
        post(new RecordingStopTask(this));

        if (!TextUtils.isEmpty(RecognizerPreference.recordingFolder)) {
            if (mixRecognizer != null) {
                List list = (List) mixRecognizer.getOption(10);
                if (list != null && list.size() > 0) {
                    // Copying gives writeWavFile its own list to lock and iterate.
                    writeWavFile(RecognizerPreference.recordingFolder, new ArrayList(list));
                }
            } else if (fixRecognizer != null) {
                List list = (List) fixRecognizer.getOption(10);
                if (list != null && list.size() > 0) {
                    writeWavFile(RecognizerPreference.recordingFolder, new ArrayList(list));
                }
            } else if (recordingCache != null && recordingCache.size() > 0 && uscRecognizer != null) {
                writeWavFile(RecognizerPreference.recordingFolder, new ArrayList(recordingCache));
            }
        }
    }

    /**
     * Joins the strings with newlines and appends the confidence on its own line. For example,
     * ["a", "b"] with 0.8 gives "a\nb\n0.8". An empty first string adds no separator before the
     * next, so ["", "b"] with 0.8 gives "b\n0.8". A null list leaves fixResult unchanged, and
     * nothing is posted.
     */
    void notifyFixResult(List resultList, float confidence) {
        LogUtil.d("Recognizer","onFixResult: result " + resultList + ", score " + confidence);
        if (resultList != null) {
            String result = "";
            for (int i = 0; i < resultList.size(); i++) {
                if (!TextUtils.isEmpty(result)) {
                    result += "\n";
                }
                result += (String) resultList.get(i);
            }
            setFixResult(result + "\n" + String.valueOf(confidence));
        }
    }

    void notifyNetEnd(USCError error) {
        post(new NetEndTask(this, error));
    }

    /**
     * The upload outcome is only logged; a null error means success, and nothing is posted to the
     * callback.
     */
    void notifyUploadResult(USCError error) {
        if (error == null) {
            LogUtil.d("Recognizer","onUploadUserData: success.");
        } else {
            LogUtil.e("Recognizer","onUploadUserData: error " + error);
        }
    }

    final void notifyRecordingStart() {
        LogUtil.d("Recognizer","onRecordingStart");
        post(new RecordingStartTask(this));
    }

    final void notifyVadTimeout() {
        LogUtil.d("Recognizer","onVADTimeout");
        post(new VadTimeoutTask(this));
    }

    /**
     * Reached from MixRecognizerListener2.onCancel and directly from cancelRecognition for the
     * online and offline recognizers.
     */
    final void notifyCancel() {
        LogUtil.d("Recognizer","onCancel");
        post(new CancelTask(this));
    }

    /**
     * Null pieces are skipped; any other piece is appended with no separator.
     */
    void handlePartialResult(String partialText) {
        if (partialText != null) {
            resultText += partialText;
        }
    }

    private void setFixResult(String result) {
        LogUtil.d("Recognizer","onFixResult: result " + fixResult);
        this.fixResult = result;
    }

    // 相关函数
    private String buildFileName(String suffix) {
        // The current local time in dateFormat's pattern, followed by a dot and the suffix.
        return dateFormat.format(new Date(System.currentTimeMillis())) + "." + suffix;
    }

    /**
     * Returns true only if the text parses as a JSON object. A JSON array such as "[1]", or plain
     * text, throws a JSONException, which is printed, and the result is false.
     */
    final boolean isValidJson(String fixString) {
        boolean valid = false;
        try {
            new JSONObject(fixString);
            valid = true;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return valid;
    }

    /**
     * The semantic result string is handed to the main thread unparsed.
     */
    final void notifyOnlinePvrResult(String result) {
        LogUtil.d("Recognizer","handOnlinePVRResult: result " + result);
        post(new SemanticResultTask(this, result));
    }

    // ----------------------------------------------------------------------
    // public
    // ----------------------------------------------------------------------
    public String getRecognizerMode() {
        // Any unknown or null recognizerType falls back to MODE_ONLINE.
        if ("RECOGNIZER_TYPE_MIX".equals(RecognizerPreference.recognizerType)) {
            return "MODE_MIX";
        } else if ("RECOGNIZER_TYPE_USC".equals(RecognizerPreference.recognizerType)) {
            return "MODE_ONLINE";
        } else if ("RECOGNIZER_TYPE_FIX".equals(RecognizerPreference.recognizerType)) {
            return "MODE_OFFLINE";
        }
        return "MODE_ONLINE";
    }

    /**
     * Overrides the timeouts taken from RecognizerPreference at construction on whichever
     * recognizer exists; the preference itself is not changed.
     */
    public void setVadTimeout(int vadTimeoutBeforeTalk, int vadTimeoutAfterTalk) {
        if (mixRecognizer != null) {
            mixRecognizer.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
        } else if (uscRecognizer != null) {
            uscRecognizer.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
        } else if (fixRecognizer != null) {
            fixRecognizer.setVADTimeout(vadTimeoutBeforeTalk, vadTimeoutAfterTalk);
        }
    }

    /**
     * VadTimeoutTask and the online init runnable check this for null and report nothing when it
     * is unset.
     */
    public void setCallback(EngineListener callback_) {
        callback = callback_;
    }

    /**
     * Option 200 carries the domain for the online and mixed recognizers, with online tested
     * first; the offline recognizer is not touched.
     */
    public void setUscDomain(String domain) {
        LogUtil.d("Recognizer","setUscDomain: domain " + domain);
        if (uscRecognizer != null) {
            uscRecognizer.setOption(200, domain);
        } else if (mixRecognizer != null) {
            mixRecognizer.setOption(200, domain);
        }
    }

    public void setGps(String latitude_, String longitude_) {
        LogUtil.d("Recognizer","setGPS: lat " + latitude_ + ", lng " + longitude_);
        this.latitude = latitude_;
        this.longitude = longitude_;
    }

    /**
     * The return code is only logged; it stays 0 when only the online recognizer exists.
     */
    public void compileFixUserData(String dataId, String defWord, String intention) {
        LogUtil.d("Recognizer","compileFixUserData");
        int result = 0;
        if (mixRecognizer != null) {
            result = mixRecognizer.setUserData(dataId, defWord, intention);
        } else if (fixRecognizer != null) {
            result = fixRecognizer.setUserData(dataId, defWord, intention);
        }
        LogUtil.d("Recognizer","result: " + result);
    }

    /**
     * Every key must be an Integer: the logging loop casts each one and would throw
     * ClassCastException before the map reaches the recognizer. A null map skips the logging and
     * is still passed on.
     */
    @SuppressWarnings("rawtypes")
    public void setNetUserData(Map userMap) {
        LogUtil.d("Recognizer","setNetUserData");
        if (userMap != null) {
            Set set = userMap.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                LogUtil.d("Recognizer","    key:" + key + ", value:" + userMap.get(key));
            }
        }

        if (mixRecognizer != null) {
            mixRecognizer.setNetUserData(userMap);
        } else if (uscRecognizer != null) {
            uscRecognizer.setUserData(userMap);
        }
    }

    /**
     * The mixed recognizer uses its own setter and the offline one uses option 331; the online
     * recognizer is unaffected.
     */
    public void setFarField(boolean isFar) {
        LogUtil.d("Recognizer","setFarFeild: enable " + isFar);
        if (mixRecognizer != null) {
            mixRecognizer.setFarFeild(isFar);
        } else if (fixRecognizer != null) {
            fixRecognizer.setOption(331, isFar);
        }
    }

    /**
     * 写入PCM数据，用于语音识别
     * 
     * @param src
     */
    public void writePcmData(byte[] src) {
        // Null or empty buffers are ignored. Data goes only to the mixed or online recognizer; the
        // offline recognizer is never fed from here.
        if (src == null || src.length == 0) {
            return;
        }

        if (mixRecognizer != null) {
            mixRecognizer.writePcmData(src, 0, src.length);
        } else if (uscRecognizer != null) {
            uscRecognizer.writePcmData(src, 0, src.length);
        }
    }

    /**
     * 加载语法模型
     * 
     * @param grammarModel
     */
    public boolean initGrammarModel(ArrayList grammarModel) {
        // Joins model names with commas, so ["a", "b"] becomes "a,b", and a null or empty list
        // loads "". The joined string is not kept: startRecognition uses what setGrammarModel
        // stored. Returns false when only the online recognizer exists.
        LogUtil.d("Recognizer","initGrammarModel: models " + grammarModel);
        StringBuffer buffer = new StringBuffer();
        if (grammarModel != null && grammarModel.size() > 0) {
            for (int i = 0; i < grammarModel.size(); i++) {
                if (buffer.length() > 0) {
                    buffer.append(",");
                }
                buffer.append((String) grammarModel.get(i));
            }
        }

        String models = buffer.toString();
        boolean loaded = false;
        if (mixRecognizer != null) {
            loaded = mixRecognizer.loadModel(models);
        } else if (fixRecognizer != null) {
            loaded = fixRecognizer.loadModel(models);
        }

        LogUtil.d("Recognizer","load models: " + models + ", result: " + loaded);
        return loaded;
    }

    // 停止录音，不触发取消回调
    public void stopRecognition() {
        LogUtil.d("Recognizer","stopRecognition");
        // The pending task is told to stop and its reference dropped, so a later cancel does not
        // reach it.
        if (pendingTask != null) {
            pendingTask.requestStop();
            pendingTask = null;
        }

        if (mixRecognizer != null) {
            mixRecognizer.stop();
        } else if (uscRecognizer != null) {
            uscRecognizer.stop();
        } else if (fixRecognizer != null) {
            fixRecognizer.stop();
        }
    }

    public void setImei(String imei) {
        LogUtil.d("Recognizer","setIMEI: imei " + imei);
        this.imei = imei;
    }

    /**
     * 重置语法模型
     * 
     * @param grammarID
     * @param recognizerModel
     */
    public void resetGrammarModel(String grammarID, String recognizerModel) {
        // grammarID is only logged; the model string goes to reset with an empty second argument.
        LogUtil.d("Recognizer","resetGrammarModel: tag " + grammarID + ", model: " + recognizerModel);
        int result = 0;
        if (mixRecognizer != null) {
            result = mixRecognizer.reset(recognizerModel, "");
        } else if (fixRecognizer != null) {
            result = fixRecognizer.reset(recognizerModel, "");
        }
        LogUtil.d("Recognizer","resetGrammarModel error: " + result);
        // A code of -1000 is posted as a model loading error and any other negative code as a data
        // loading error. Zero or positive codes, including the 0 left when only the online
        // recognizer exists, post nothing.
        if (result == -1000) {
            post(new ModelLoadingErrorTask(this));
        } else if (result < 0) {
            post(new DataLoadingErrorTask(this));
        }
    }

    /**
     * 预设GrammarModel，用于启动识别时赋值
     * 
     * @param grammarModel
     */
    public void setGrammarModel(ArrayList grammarModel) {
        // The list is stored only when a mixed recognizer exists; otherwise the call does nothing,
        // and grammarModel keeps its previous value.
        if (mixRecognizer != null) {
            StringBuffer buffer = new StringBuffer();
            if (grammarModel != null && grammarModel.size() > 0) {
                for (int i = 0; i < grammarModel.size(); i++) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append((String) grammarModel.get(i));
                }
            }
            this.grammarModel = buffer.toString();
        }
    }

    public void cancelRecognition(boolean callback_) {
        LogUtil.d("Recognizer","cancelRecognition: callback " + callback_);
        // Both flags are set before any cancel call, so tasks posted as a result of the cancel see
        // cancelled as true and the chosen callbackEnabled.
        cancelled = true;
        callbackEnabled = callback_;
        if (pendingTask != null) {
            pendingTask.requestCancel();
            pendingTask = null;
        }

        // The mixed branch posts no CancelTask itself; its notice arrives only if the mixed
        // recognizer reports onCancel to MixRecognizerListener2. The online and offline branches
        // post it directly.
        if (mixRecognizer != null) {
            mixRecognizer.cancel();
        } else if (uscRecognizer != null) {
            uscRecognizer.cancel();
            notifyCancel();
        } else if (fixRecognizer != null) {
            fixRecognizer.cancel();
            notifyCancel();
        }
    }

    public void release() {
        LogUtil.d("Recognizer","release");
        // The handler is cleared first, so any event raised during teardown is logged by post()
        // instead of being delivered.
        mainHandler = null;
        if (mixRecognizer != null) {
            mixRecognizer.setListener(null);
            mixListener = null;
            mixRecognizer.release();
        } else if (uscRecognizer != null) {
            uscRecognizer.setListener(null);
            uscListener = null;
        } else if (fixRecognizer != null) {
            fixRecognizer.setListener(null);
            fixListener = null;
            fixRecognizer.release();
        }

        audioFocusHelper = null;
    }

    public void setExtraTag(String tag) {
        extraTag = tag;
    }

    public void startRecognition(String mode_, String recognitionType_) {
        LogUtil.d("Recognizer","startRecognition: mode " + mode_ + ",type " + recognitionType_
                + ",mRecognizerModel " + grammarModel);
        if (mixRecognizer != null) {
            mixRecognizer.setFrameDrop(4);
        }
        mode = mode_;
        recognitionType = recognitionType_;

        // Per-session results and the cancel flag are reset before the mode check, so even a
        // rejected mode clears them.
        fixResult = "";
        resultText = "";
        cancelled = false;

        // Option 1 sets the mixed recognizer's strategy: MODE_ONLINE gives 1, MODE_OFFLINE gives 2
        // and MODE_MIX gives 0. Any other mode reports error -100001 and returns without starting.
        if (mixRecognizer != null) {
            if ("MODE_ONLINE".equals(mode)) {/* 全在线识别 */
                mixRecognizer.setOption(1, 1);
            } else if ("MODE_OFFLINE".equals(mode)) {/* 全离线识别 */
                mixRecognizer.setOption(1, 2);
            } else if ("MODE_MIX".equals(mode)) { /* 混合识别 */
                mixRecognizer.setOption(1, 0);
            } else {
                notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
                return;
            }

            LogUtil.d("Recognizer","recognizer start");
            mixRecognizer.setFrameDrop(4);
            mixRecognizer.start(grammarModel);
            LogUtil.d("Recognizer","recognizer start end");
        } else if (uscRecognizer != null) {
            if ("MODE_ONLINE".equals(mode)) {/* 全在线识别 */
                uscRecognizer.start();
            } else {
                notifyError(3, new ErrorUtil(-100001,
                        "该语音识别模式不支持"));
            }

        } else if (fixRecognizer != null) {/* 离线识别 */
            if ("MODE_OFFLINE".equals(mode)) {
                fixRecognizer.start(grammarModel);
            } else {
                notifyError(3, new ErrorUtil(-100001,
                        "该语音识别模式不支持"));
            }

        } else {
            // Reached when no recognizer was built because recognizerType matched none of the
            // known values.
            notifyError(3, new ErrorUtil(-100001, "该语音识别模式不支持"));
        }
    }

    /*
     * 设置去噪，true为开启，false为关闭
     */
    public void setNoiseSuppression(boolean isOpen) {
        // The mixed recognizer uses option 102 and the online one option 30; the offline
        // recognizer has no noise setting here.
        if (mixRecognizer != null) {
            mixRecognizer.setOption(102, isOpen);
        } else if (uscRecognizer != null) {
            uscRecognizer.setOption(30, isOpen);
        }
    }

    public void requestAudioFocus() {
        LogUtil.d("Recognizer","requestAudioFocus");
        // Both checks are needed: the helper exists only if recordingMute was true at
        // construction, and the preference may differ now.
        if (RecognizerPreference.recordingMute && audioFocusHelper != null) {
            audioFocusHelper.requestAudioFocus();
        }
    }

    /**
     * 设置附带的自定义信息
     * 
     * @param extraInfo
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Injects text as if it were an online result. Any session is cancelled without a cancel
     * callback, and the cancel flag that cancelRecognition set is cleared. The text is then stored
     * as resultText, and the net-end task is posted with a null error.
     */
    public void putCustomText(String type, String text) {
        LogUtil.d("Recognizer","putCustomText: type " + type + ", text " + text);
        // 首先停止识别
        cancelRecognition(false);
        cancelled = false;

        // 设置type和resultText
        mode = "MODE_ONLINE";
        recognitionType = type;
        resultText = text;
        notifyNetEnd(null);
    }

    public void abandonAudioFocus() {
        LogUtil.d("Recognizer","abandonAudioFocus");
        if (RecognizerPreference.recordingMute && audioFocusHelper != null) {
            audioFocusHelper.abandonAudioFocus();
        }
    }

    /**
     * setScenario:(设置场景).
     * 
     * @param scenario
     */
    public void setScenario(String scenario) {
        LogUtil.d("Recognizer","setScenario: scene " + scenario);
        this.scenario = scenario;
    }

    /**
     * 设置语义数据 带上 key，value
     * 
     * @param key
     * @param value
     */
    public void setPvrPair(String key, String value) {
        pvrKey = key;
        pvrValue = value;
    }

    /**
     * @param deviceTag 填充字段
     */
    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    /**
     * 客户标签
     * 
     * @param clientTag_
     */
    public void setClientTag(String clientTag_) {
        clientTag = clientTag_;
    }

    /**
     * 设置录音存储目录，该目录用于本地音频存储
     * 
     * @param dir
     */
    public void setRecordDir(String dir) {
        // A null or empty dir is ignored and leaves capture unchanged. Otherwise the shared
        // preference read by notifyRecordingStop is updated, and recording capture is switched on
        // for the active recognizer.
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        RecognizerPreference.recordingFolder = dir;
        if (mixRecognizer != null) {
            mixRecognizer.setOption(10, true);
        } else if (uscRecognizer != null) {
            uscRecognizer.setRecordingDataEnable(true);
        } else if (fixRecognizer != null) {
            fixRecognizer.setOption(10, true);
        }
    }

    /**
     * 设置识别语言
     * 
     * @param mode
     */
    public void setLanguage(String mode) {
        // The mixed recognizer is tested first; the offline recognizer is not affected.
        if (mixRecognizer != null) {
            mixRecognizer.setLanguage(mode);
        } else if (uscRecognizer != null) {
            uscRecognizer.setLanguage(mode);
        }
    }
}
