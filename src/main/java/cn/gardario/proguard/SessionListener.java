package cn.gardario.proguard;

/**
 * session监听器
 */
public interface SessionListener {

    /**
     * 输出会话结果时调用该方法
     * @param msg json包
     * @param domain 服务领域（如 cn.gardario.music）
     * @param sessionCode 会话代码
     */
    void onResult(String msg, String domain, String sessionCode);

    /**
     * 会话结束时调用该方法
     */
    void onEnd();
}
