/*
 * Sends a ready-made JSON object as a MULTIPLE_SHOW end message with no domain or session code,
 * then releases; putMode does nothing, so output comes only through sendMultipleResult.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

/**
 * 输出多结果数据的会话
 */
public class MultipleSession extends BaseSession {

    @Override
    public void putMode(InputMode inMode) {

    }

    public void sendMultipleResult(JSONObject jsonObject) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.domain = "SESSION_END";
        baseOutMode.type = "MULTIPLE_SHOW";
        baseOutMode.originType = "MULTIPLE";
        baseOutMode.data = jsonObject;
        outputProtocol(baseOutMode.toString(), null, null);
        release();
    }
}
